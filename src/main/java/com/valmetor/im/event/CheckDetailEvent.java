/*
 * Carries either a refresh flag or a CheckDetailsContentEntity; each constructor sets at most one,
 * leaving the other false or null.
 */
package com.valmetor.im.event;

import com.valmetor.im.kuake.entity.CheckDetailsContentEntity;

public class CheckDetailEvent {

    public boolean isRefresh;
    public CheckDetailsContentEntity contentEntity;

    public CheckDetailEvent() {
    }

    public CheckDetailEvent(boolean isRefresh) {
        this.isRefresh = isRefresh;
    }

    public CheckDetailEvent(CheckDetailsContentEntity entity) {
        this.contentEntity = entity;
    }
}
