/*
 * Serializable sign-in location: address, latitude and longitude as strings, and a skip flag.
 */
package com.valmetor.im.taskpackage.entity;

import java.io.Serializable;

public class TaskPackageSignInEntity implements Serializable {

    public String address;
    public String lat;
    public String lon;
    public int skipFlag;
}
