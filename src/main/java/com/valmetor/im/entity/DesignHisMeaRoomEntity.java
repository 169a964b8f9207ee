/*
 * Room list entry with community, house number, house type, order number, creation time and a type
 * value.
 */
package com.valmetor.im.entity;

//设计师首页 设计服务 历史测绘 房间列表entity
public class DesignHisMeaRoomEntity {
    public String community;//小区名称
    public String houseNumber;//房号
    public String houseType;//房屋户型
    public String ordersNo;//订单号
    public String createDate;//创建时间
    public String type;

    /**
     * Prints five fields but leaves out type, and null fields print as null.
     */
    @Override
    public String toString() {
        return "DesignHisMeaRoomEntity{" +
                "community='" + community + '\'' +
                ", houseNumber='" + houseNumber + '\'' +
                ", houseType='" + houseType + '\'' +
                ", ordersNo='" + ordersNo + '\'' +
                ", createDate='" + createDate + '\'' +
                '}';
    }
}
