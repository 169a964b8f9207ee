/*
 * Detail of a parent check task for one delivery package: workers, last result, note and images,
 * whether rectification is allowed, and the category list whose ParentCheckPkgDetailsEntity items
 * form the expandable detail tree; it is Serializable.
 */
package com.valmetor.im.kuake.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ParentCheckDetailsEntity implements Serializable {
    public List<CheckHeaderPicListEntity> workers;

    // 上次检核结果0-未评分，
    // 1-请重做，
    // 2-验收合格，
    // 3-资料合格，
    // 4-资料不达标
    public int checkState;

    public String checkedResultNote; // 检核说明

    public ArrayList<String> picUrlList; // 图片地址

    public String pkgTypeNo;

    public String pkgDetailNo;

    public String pkgTypeName;

    public int change; // 是否能整改

    public ArrayList<String> checkImgList;

    public List<ParentCheckPkgDetailsEntity> checkPkgDocumentAndDetailList;

    public int checkTypePr;
}
