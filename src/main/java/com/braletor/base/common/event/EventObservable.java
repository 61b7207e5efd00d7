package com.braletor.base.common.event;

import java.util.Observable;

public class EventObservable extends Observable {

    /**
     * Hands the event to every observer.
     */
    public void notifyEvent(Object data) {
        setChanged();
        notifyObservers(data);
    }
}
