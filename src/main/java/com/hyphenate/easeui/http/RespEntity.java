/*
 * Common response envelope: string recode, message remsg and a raw Map redata. recode "1", held in
 * BUSI_SUCCESS_CODE, marks success.
 */
package com.hyphenate.easeui.http;

import java.util.Map;

/**
 * 外部系统一般返回格式
 */

public class RespEntity {
    /**
     * 返回码
     */
    public String recode;
    /**
     * 返回信息
     */
    public String remsg;
    /**
     * 返回的数据
     */
    public Map redata;
    /**
     * 成功的标志
     */
    public static final String BUSI_SUCCESS_CODE = "1";

    /**
     * Only remsg is quoted; recode and redata are printed bare, redata through the map's own
     * toString.
     */
    @Override
    public String toString() {
        return "RespEntity{" +
                "recode=" + recode +
                ", remsg='" + remsg + '\'' +
                ", redata=" + redata +
                '}';
    }
}
