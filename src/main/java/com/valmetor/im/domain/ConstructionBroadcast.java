/*
 * Carries an order's news, stop-work, comment, image and worker data as public mutable fields with
 * no checks. Its only behaviour is the item view type, read and replaced through its getter and
 * setter.
 */
package com.valmetor.im.domain;

import com.hyphenate.easeui.entity.HealthyListEntity;
import com.valmetor.im.constant.Constance;

import java.util.ArrayList;

public class ConstructionBroadcast {

    public boolean  userHealth;

    public String orderNo;
    public  int newsReasonType;

    public String formatNewsDate;
    public int projectDays;
    public String formatCommentTime;
    public int newsType;
    public String newsWorkerInfo;
    public String stopWorkReason;
    public String stopWorkType;
    public String stopWorkTypeName;
    public String stopWorkReasonName;


    public String stopExplain;

    public String comtContent;
    public int comtStar;

    public int newData;
    public String newsDateStr;

    public ArrayList<String> masImgList;
    public ArrayList<String> consImgList;


    /**
     * Raw ArrayList, so element types are unchecked and readers must cast.
     */
    public ArrayList imgList;

    public String newsContent;
    public String newsTitle;
    public int newsState;
    public int newsSegment;

    public ArrayList<HealthyListEntity> workInfoDTOList;

    /**
     * This initializer runs before either constructor body, so the no-arg constructor keeps
     * TYPE_LEVEL_1 and the int constructor overwrites it.
     */
    public int itemViewType = Constance.TYPE_LEVEL_1;

    public ConstructionBroadcast(){
        ;
    }

    public int getItemViewType() {
        return itemViewType;
    }

    public void setItemViewType(int itemViewType) {
        this.itemViewType = itemViewType;
    }



    public ConstructionBroadcast(int itemViewType){
        this.itemViewType = itemViewType;
    }



}
