/*
 * Plain holder for a dialog's title, content, link, mark and two pop flags.
 */
package com.valmetor.im.labour.entity;

/**
 * 用工弹窗信息
 */
public class LabourDialogEntity {

    public String content;
    public String mark;
    public boolean pop;
    public String title;
    public String url;
    public boolean userTypePop;
}
