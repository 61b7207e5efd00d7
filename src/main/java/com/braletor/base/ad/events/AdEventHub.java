/*
 * Passes video ad results from VideoActivity to whoever called observeAdResult, using a shared
 * PublishSubject. Subscribing replaces the subject and launches VideoActivity. The activity emits
 * the position id or an empty string through getSubject and then completes it. The subject must be
 * replaced before the activity starts, so that the activity's emissions go to the new subscriber.
 */
package com.braletor.base.ad.events;

import android.text.TextUtils;

import com.braletor.base.ad.VideoActivity;
import com.braletor.base.manager.ActivityTracker;

import rx.Observable;
import rx.functions.Func1;
import rx.subjects.PublishSubject;

public class AdEventHub {

    private static AdEventHub instance;
    private PublishSubject<String> subject;

    /**
     * Created on the first call and then kept in a static field.
     */
    public static AdEventHub getInstance() {
        if (instance == null) {
            instance = new AdEventHub();
        }
        return instance;
    }

    /**
     * The subject is replaced and the activity started inside the function, so that happens when
     * flatMap invokes it, not when this method returns.
     */
    public Observable<String> observeAdResult() {
        // Each subscription creates its own subject, so an earlier subscriber stays on the old
        // subject and does not see later results.
        return Observable.just("")
                .flatMap(new Func1<String, Observable<? extends String>>() {
                    @Override
                    public Observable<? extends String> call(String s) {
                        AdEventHub.this.subject = PublishSubject.create();
                        ActivityTracker.startActivity(VideoActivity.class.getName());
                        return AdEventHub.this.subject;
                    }
                });
    }

    /**
     * Creates a subject lazily so VideoActivity can emit even without observeAdResult. A
     * PublishSubject drops values when nothing is subscribed, and once completed it stays
     * completed until observeAdResult replaces it.
     */
    public PublishSubject<String> getSubject() {
        if (subject == null) {
            subject = PublishSubject.create();
        }
        return subject;
    }

    public void checkNotEmpty(String test) {
        if (TextUtils.isEmpty(test)) {

        }
    }
}
