/*
 * Reason dictionary node. Each node has a value and name for itself, a value and name for one
 * child entry, and a list of further nodes of the same type. Nesting therefore has no fixed depth.
 * Accessors are plain and do no checks.
 */
package com.valmetor.im.entity;

import java.util.ArrayList;

public class CategoryReasonEntity {
    /**
     * The int fields default to 0 when not set, so an unset value cannot be told apart from a real
     * 0.
     */
    private int dictVal;
    private String dictName;
    private int dictChildVal;
    private String dictChildName;
    /**
     * May be null when a node has no children, so check for null before iterating. The getter
     * returns this same list, and edits made through it change the node.
     */
    private ArrayList<CategoryReasonEntity> delayChildDicts;

    public int getDictVal() {
        return dictVal;
    }

    public void setDictVal(int dictVal) {
        this.dictVal = dictVal;
    }

    public String getDictName() {
        return dictName;
    }

    public void setDictName(String dictName) {
        this.dictName = dictName;
    }

    public int getDictChildVal() {
        return dictChildVal;
    }

    public void setDictChildVal(int dictChildVal) {
        this.dictChildVal = dictChildVal;
    }

    public String getDictChildName() {
        return dictChildName;
    }

    public void setDictChildName(String dictChildName) {
        this.dictChildName = dictChildName;
    }

    public ArrayList<CategoryReasonEntity> getDelayChildDicts() {
        return delayChildDicts;
    }

    public void setDelayChildDicts(ArrayList<CategoryReasonEntity> delayChildDicts) {
        this.delayChildDicts = delayChildDicts;
    }
}
