/*
 * Forwards saving, listing and deleting of new measure-room records to the DemoDBManager
 * singleton, and holds their table and column names as public constants. The Context given at
 * construction goes along only with the save and list calls. Delete calls pick rows without it.
 */
package com.valmetor.im.easemob.db;

import android.content.Context;

import com.valmetor.im.entity.DesignHisMeaRoomEntity;

import java.util.List;

/**
 * 新量房dao
 */

public class DesiNewMeaDao {
    public static final String COLUMN_NAME_TYPE = "type";
    public static final String TABLE_DESIGN_NEW_MEASURE_ROOM = "design_new_measure_room";
    //账号
    public static final String COLUMN_NAME_FROM = "username";
    public static final String COLUMN_NAME_ORDERNO = "orderNo";
    public static final String COLUMN_NAME_COMMUNITY = "community";
    public static final String COLUMN_NAME_HOUSENUM = "houseNumber";
    public static final String COLUMN_NAME_HOUSETYPE = "houseType";
    public static final String COLUMN_NAME_TIME = "measureTime";

    private Context mContext;

    public DesiNewMeaDao(Context context) {
        mContext = context;
    }

    /**
     * 存放新量房实体类
     */
    public void saveNewMeaRoom(DesignHisMeaRoomEntity meaRoom) {
        DemoDBManager.getInstance().saveNewMeaRoom(mContext, meaRoom);
    }

    /**
     * 获取新量房实体类列表
     */
    public List<DesignHisMeaRoomEntity> getNewMeaRoomList() {
        return DemoDBManager.getInstance().getNewMeaRoomList(mContext);
    }

    /**
     * 通过OrderNo删除单条信息
     *
     * @param orderNo
     */
    public void delete(String orderNo) {
        // Removes only the records whose orderNo matches; other orders stay.
        DemoDBManager.getInstance().deleteNewMeaRoom(orderNo);
    }

    public void deleteAll() {
        // Goes through the manager's deleteMeaRoomAll, with no filter by order or account.
        DemoDBManager.getInstance().deleteMeaRoomAll();
    }
}
