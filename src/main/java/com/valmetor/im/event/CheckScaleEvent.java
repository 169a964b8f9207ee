/*
 * Carries a refresh flag; CheckScaleListActivity reloads tab counts on receiving one.
 */
package com.valmetor.im.event;

public class CheckScaleEvent {
    public boolean isRefresh;

    public CheckScaleEvent() {
    }

    public CheckScaleEvent(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }
}
