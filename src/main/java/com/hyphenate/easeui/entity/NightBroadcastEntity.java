/*
 * Evening report data: start date, staff and work text, a list of picture URL and id pairs, and a
 * list of worker image URL, name and id entries.
 */
package com.hyphenate.easeui.entity;

import java.util.List;

public class NightBroadcastEntity {
    public String startDate;
    public String workMember;
    public String workContent;

    public List<WmsImgList> wmsImgList;

    public List<ImgUrls> imgUrls;

    public class ImgUrls {
        public String imgUrl, workerName,id;

    }

    public class WmsImgList {
        public String picUrl, id;

    }
}
