/*
 * Four int counters for groups of rectification records.
 */
package com.valmetor.im.kuake.entity;

public class RectifyListCountEntity {
    public int othChangeCount;

    public int myChangeCount;

    public int finishCount;

    public int reviewCount;
}
