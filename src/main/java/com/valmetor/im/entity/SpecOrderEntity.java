/*
 * Describes one order as a tree. Header fields sit on top of a list of OrderSpec groups, and each
 * group holds its own list of OrderDetail lines with goods number, quantity and unit. Both lists
 * start as empty ArrayLists, so a fresh instance can be filled through getSpeList().add and then
 * each group's getDetailList().add without null checks. All three classes implement Serializable,
 * so the whole tree can be serialized as one object graph.
 */
package com.valmetor.im.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Neither this class nor its nested classes declares a serialVersionUID. Changing any of their
 * fields changes the derived identifier and prevents reading data serialized before the change.
 */
public class SpecOrderEntity implements Serializable{

    private String orderNo;//订单编号

    private String note;

    private String managerCode;// 工程师编号

    private String sendDate;//送装时间

    /**
     * Initialised to an empty list, so getSpeList returns null only after setSpeList is passed
     * null. The getter returns the live list, so entries added through it go straight into this
     * order.
     */
    private ArrayList<OrderSpec> speList = new ArrayList<OrderSpec>();

    public String getManagerCode() {
        return managerCode;
    }

    public void setManagerCode(String managerCode) {
        this.managerCode = managerCode;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public ArrayList<OrderSpec> getSpeList() {
        return speList;
    }

    public void setSpeList(ArrayList<OrderSpec> speList) {
        this.speList = speList;
    }

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    /**
     * Has to stay Serializable because serializing SpecOrderEntity also serializes each speList
     * element; a non-serializable element would make that throw NotSerializableException.
     */
    public static class OrderSpec implements Serializable {

        private String storeNo;
        private String spetype;//订单类型
        private String tmsType;//是否配送
        private String supplyNo;//供应商编号
        private String warehouseNo;//仓库编号
        private String placeNo;//地点编号
        /**
         * Each group creates its own detail list, so details added to one group never appear in
         * another.
         */
        private ArrayList<OrderDetail> detailList = new ArrayList<OrderDetail>();

        public String getStoreNo() {
            return storeNo;
        }

        public void setStoreNo(String storeNo) {
            this.storeNo = storeNo;
        }

        public String getSpetype() {
            return spetype;
        }

        public void setSpetype(String spetype) {
            this.spetype = spetype;
        }

        public String getTmsType() {
            return tmsType;
        }

        public void setTmsType(String tmsType) {
            this.tmsType = tmsType;
        }

        public String getSupplyNo() {
            return supplyNo;
        }

        public void setSupplyNo(String supplyNo) {
            this.supplyNo = supplyNo;
        }

        public String getWarehouseNo() {
            return warehouseNo;
        }

        public void setWarehouseNo(String warehouseNo) {
            this.warehouseNo = warehouseNo;
        }

        public String getPlaceNo() {
            return placeNo;
        }

        public void setPlaceNo(String placeNo) {
            this.placeNo = placeNo;
        }

        public ArrayList<OrderDetail> getDetailList() {
            return detailList;
        }

        public void setDetailList(ArrayList<OrderDetail> detailList) {
            this.detailList = detailList;
        }
    }

    /**
     * Serializable for the same reason as OrderSpec, since it is reached through
     * OrderSpec.detailList when the order is serialized.
     */
    public static class OrderDetail implements Serializable {

        private String goodsNo;//商品编号
        /**
         * Quantity is kept as a String, as in SpecAccessor, so nothing here checks that it is
         * numeric.
         */
        private String askNum;//订货数量
        private String askUnit;//订货单位

        public String getGoodsNo() {
            return goodsNo;
        }

        public void setGoodsNo(String goodsNo) {
            this.goodsNo = goodsNo;
        }

        public String getAskNum() {
            return askNum;
        }

        public void setAskNum(String askNum) {
            this.askNum = askNum;
        }

        public String getAskUnit() {
            return askUnit;
        }

        public void setAskUnit(String askUnit) {
            this.askUnit = askUnit;
        }
    }
}
