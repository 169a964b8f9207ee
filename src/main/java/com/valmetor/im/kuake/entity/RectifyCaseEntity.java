/*
 * Rectification case detail: customer, check item and package name, a button flag and a grade,
 * plus a timeline of ListBean records with images, people, state and a finish flag. ListBean is a
 * static nested class, so it can be created without an outer instance.
 */
package com.valmetor.im.kuake.entity;

import java.util.ArrayList;
import java.util.List;

public class RectifyCaseEntity {
    public List<ListBean> list;

    public String address;

    public String userName;

    public String checkItemName;

    public String pkgTypeName;

    public boolean isBtn;

    public int grade;

    public static class ListBean {
        public String createTime;

        public String content;

        public int type;

        public String pkgDocumentDetailNo;

        public String createUserName;

        public String chargeUserName;

        public ArrayList<String> imgList;

        public String reviewTime;

        public int state;

        // 0是不能完成 1是能整改通过
        public int isFinish;
    }
}
