/*
 * Decoration log page data: order number, the broadBtn value, member list, house details, progress
 * entries and the total page count used for paging.
 */
package com.valmetor.im.entity;

import com.valmetor.im.domain.ProgressInfo;
import com.valmetor.im.domain.UserInfo;

import java.util.List;

public class DecorationLogInfoEntity {
    public String orderNo;
    public int broadBtn;
    public List<UserInfo> proMemberList;
    public HouseInfo houseInfo;
    public List<ProgressInfo> proProcessList;
    public int totalPageNum; //日志列表总页数

    /**
     * Non-static inner class, so every HouseInfo is bound to an enclosing DecorationLogInfoEntity
     * instance.
     */
    public class HouseInfo {
        public String address;
        public String community;
        public String houseType;
        public String area;
        public String userName;
        public int orderState;
    }
}
