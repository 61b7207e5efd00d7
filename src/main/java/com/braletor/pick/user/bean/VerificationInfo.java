/*
 * Plain holder for a single delay_time string, exposed through a getter and setter.
 */
package com.braletor.pick.user.bean;

public class VerificationInfo {
    private String delay_time;

    public String getDelay_time() {
        return delay_time;
    }

    public void setDelay_time(String delay_time) {
        this.delay_time = delay_time;
    }
}
