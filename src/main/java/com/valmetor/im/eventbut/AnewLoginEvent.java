package com.valmetor.im.eventbut;

public class AnewLoginEvent {
    /**
     * Set by the constructor and changed through setAnew.
     */
    private boolean isAnew;

    public AnewLoginEvent(boolean isAnew) {
        this.isAnew = isAnew;
    }

    public boolean isAnew() {
        return this.isAnew;
    }

    public void setAnew(boolean anew) {
        this.isAnew = anew;
    }
}
