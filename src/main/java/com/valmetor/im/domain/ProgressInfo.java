/*
 * Plain data holder with no constructor or setters; only nodeName is public, and the other fields
 * are read through getters.
 */
package com.valmetor.im.domain;

/**
 * 施工节点（装修日志 proProcessList 的一项）：节点名称、类型、id、节点状态、图片和质检状态。
 */
public class ProgressInfo {

    public String nodeName;
    private String type;
    private String id;
    /** 节点状态，"4" 时不可选 */
    private String pointState;
    private String imgUrl;
    /** 质检状态："0" 默认，"1" 未施工完成，"2" 需请验收 */
    private String qualityState;

    /**
     * Reads nodeName; the class has no field called name.
     */
    public String getName() {
        return nodeName;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getPointState() {
        return pointState;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public String getQualityState() {
        return qualityState;
    }
}
