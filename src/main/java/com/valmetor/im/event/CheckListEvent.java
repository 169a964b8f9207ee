/*
 * Carries one refresh flag, false unless passed to the constructor.
 */
package com.valmetor.im.event;

public class CheckListEvent {

    public boolean isRefresh;

    public CheckListEvent() {
    }

    public CheckListEvent(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }
}
