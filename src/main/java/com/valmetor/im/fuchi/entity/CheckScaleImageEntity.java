/*
 * Groups NetPicEntity pictures in imgs under a name and an int imgType.
 */
package com.valmetor.im.fuchi.entity;

import com.valmetor.im.entity.NetPicEntity;

import java.util.List;

public class CheckScaleImageEntity {

    public String name;
    public int imgType;
    public List<NetPicEntity> imgs;
}
