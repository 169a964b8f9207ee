/*
 * Reply to a report submission: a code, a message and two int flags.
 */
package com.valmetor.im.kuake.entity;

public class CheckSubReportProEntity {
    public String code;
    public String msg;
    public int pkgChange;
    public int skipFlag;
}
