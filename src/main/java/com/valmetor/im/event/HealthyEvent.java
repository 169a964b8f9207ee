/*
 * Carries no data; subscribers tell it apart only by its type.
 */
package com.valmetor.im.event;

public class HealthyEvent {
    public HealthyEvent() {
    }
}
