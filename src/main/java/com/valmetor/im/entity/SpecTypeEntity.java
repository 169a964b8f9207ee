/*
 * Holds a set of string fields and a list of Spec entries as plain serializable data, with no
 * logic beyond getters and setters. Each accessor pair reads or writes its field directly, with no
 * checks, copies or conversions. Spec entries describe one item each through owner, store,
 * warehouse, supply, place and type strings plus an int flag. Spec is a non-static inner class, so
 * every Spec instance belongs to an enclosing SpecTypeEntity and must be created through one.
 * Serializable on both classes lets a whole entity, list included, be written as one object graph.
 */
package com.valmetor.im.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * @作用：特征条件
 */
public class SpecTypeEntity implements Serializable {

    private String orderNo;
    private String suitName;
    private String speAsk;
    private String managerCode;
    /**
     * Held as one String, not a collection, so any list structure inside it is left to the code
     * that reads it.
     */
    private String workTypeList;
    /**
     * Like workTypeList, this is a single String rather than a collection.
     */
    private String accessorList;
    /**
     * Starts as an empty list, so getSpeList returns a non-null list until setSpeList replaces it,
     * and setSpeList will store null if given null.
     */
    private ArrayList<Spec> speList = new ArrayList<>();
    /**
     * Dates here and in planWorkingDate and workingDate are kept as unparsed Strings, so no format
     * or order between them is checked.
     */
    private String sendDate;
    private String note;

    private String projectName;
    private String planWorkingDate;
    private String workingDate;
    /**
     * 提醒信息
     */
    private String askMsg;

    public String getSendDate() {
        return sendDate;
    }

    public void setSendDate(String sendDate) {
        this.sendDate = sendDate;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getProjectName() {
        return projectName;
    }

    public void setProjectName(String projectName) {
        this.projectName = projectName;
    }

    public String getPlanWorkingDate() {
        return planWorkingDate;
    }

    public void setPlanWorkingDate(String planWorkingDate) {
        this.planWorkingDate = planWorkingDate;
    }

    public String getWorkingDate() {
        return workingDate;
    }

    public void setWorkingDate(String workingDate) {
        this.workingDate = workingDate;
    }

    public String getAskMsg() {
        return askMsg;
    }

    public void setAskMsg(String askMsg) {
        this.askMsg = askMsg;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getSuitName() {
        return suitName;
    }

    public void setSuitName(String suitName) {
        this.suitName = suitName;
    }


    public String getSpeAsk() {
        return speAsk;
    }

    public void setSpeAsk(String speAsk) {
        this.speAsk = speAsk;
    }

    public String getManagerCode() {
        return managerCode;
    }

    public void setManagerCode(String managerCode) {
        this.managerCode = managerCode;
    }

    public String getWorkTypeList() {
        return workTypeList;
    }

    public void setWorkTypeList(String workTypeList) {
        this.workTypeList = workTypeList;
    }

    public String getAccessorList() {
        return accessorList;
    }

    public void setAccessorList(String accessorList) {
        this.accessorList = accessorList;
    }

    /**
     * Returns the stored list itself, so a caller that adds or removes entries changes this
     * entity's contents directly.
     */
    public ArrayList<Spec> getSpeList() {
        return speList;
    }

    /**
     * Keeps the given list reference, so later changes the caller makes through that same list
     * also show up here.
     */
    public void setSpeList(ArrayList<Spec> speList) {
        this.speList = speList;
    }

    /**
     * Being an inner class, each Spec holds a hidden reference to its SpecTypeEntity, and
     * serializing one Spec therefore also writes the enclosing entity, its speList and the other
     * entries in it.
     */
    public class Spec implements Serializable {

        private String id;
        private String speinfoNo;
        private String ownerId;
        private String ownerName;
        private String storeNo;
        private String warehouseNo;
        private String storeName;
        private String supplyNo;
        private String supplyName;
        private String placeNo;
        private String placeName;
        private String speTypeName;

        private String tmsType;
        /**
         * Also a single String, not a list of detail objects.
         */
        private String detailList;
        private String spetype;

        /**
         * An int field, so it reads 0 until setIsManagerAsk is called, and no range of values is
         * enforced by the setter.
         */
        private int isManagerAsk;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSpeinfoNo() {
            return speinfoNo;
        }

        public void setSpeinfoNo(String speinfoNo) {
            this.speinfoNo = speinfoNo;
        }

        public String getStoreNo() {
            return storeNo;
        }

        public void setStoreNo(String storeNo) {
            this.storeNo = storeNo;
        }

        public String getSupplyNo() {
            return supplyNo;
        }

        public void setSupplyNo(String supplyNo) {
            this.supplyNo = supplyNo;
        }

        public String getPlaceNo() {
            return placeNo;
        }

        public void setPlaceNo(String placeNo) {
            this.placeNo = placeNo;
        }

        public String getOwnerId() {
            return ownerId;
        }

        public void setOwnerId(String ownerId) {
            this.ownerId = ownerId;
        }

        public String getWarehouseNo() {
            return warehouseNo;
        }

        public void setWarehouseNo(String warehouseNo) {
            this.warehouseNo = warehouseNo;
        }


        public String getOwnerName() {
            return ownerName;
        }

        public void setOwnerName(String ownerName) {
            this.ownerName = ownerName;
        }




        /**
         * Reads warehouseName, which is declared further down the class; Java fields are visible
         * throughout the class regardless of where they are declared.
         */
        public String getWarehouseName() {
            return warehouseName;
        }

        public void setWarehouseName(String warehouseName) {
            this.warehouseName = warehouseName;
        }

        public String getStoreName() {
            return storeName;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public String getSupplyName() {
            return supplyName;
        }

        public void setSupplyName(String supplyName) {
            this.supplyName = supplyName;
        }

        public String getPlaceName() {
            return placeName;
        }

        public void setPlaceName(String placeName) {
            this.placeName = placeName;
        }

        public String getSpeTypeName() {
            return speTypeName;
        }

        public void setSpeTypeName(String speTypeName) {
            this.speTypeName = speTypeName;
        }


        private String warehouseName;//仓库名称

        public String getDetailList() {
            return detailList;
        }

        public void setDetailList(String detailList) {
            this.detailList = detailList;
        }

        public String getTmsType() {
            return tmsType;
        }

        public void setTmsType(String tmsType) {
            this.tmsType = tmsType;
        }

        public String getSpetype() {
            return spetype;
        }

        public void setSpetype(String spetype) {
            this.spetype = spetype;
        }

        public int getIsManagerAsk() {
            return isManagerAsk;
        }

        public void setIsManagerAsk(int isManagerAsk) {
            this.isManagerAsk = isManagerAsk;
        }
    }

}
