package com.valmetor.im.eventbut;

public class AnewLoginEvent {
    /**
     * Starts false and changes only through setAnew.
     */
    private boolean isAnew;

    public AnewLoginEvent(boolean isAnew) {
    }

    public boolean isAnew() {
        return this.isAnew;
    }

    public void setAnew(boolean anew) {
        this.isAnew = anew;
    }
}
