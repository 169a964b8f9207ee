/*
 * Response with message, code, group id and an exsist value, all kept as strings.
 */
package com.valmetor.im.entity;

public class GroupIdEntity {
    public String msg;
    public String code;
    public String groupId;
    public String exsist;
}
