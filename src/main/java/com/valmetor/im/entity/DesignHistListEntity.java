/*
 * Read-only result holding a code and the list of practice measurement records; it has no setters.
 */
package com.valmetor.im.entity;

import java.util.List;

//设计师 练习量房历史
public class DesignHistListEntity {
    private String code;
    private List<DesignHisMeaRoomEntity> list;

    public String getCode() {
        return code;
    }

    public List<DesignHisMeaRoomEntity> getList() {
        return list;
    }
}
