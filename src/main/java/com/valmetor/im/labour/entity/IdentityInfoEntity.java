/*
 * Holds the name and card number returned by the identity-info request.
 */
package com.valmetor.im.labour.entity;

/**
 * 身份信息
 */
public class IdentityInfoEntity {

    public String card;
    public String name;
}
