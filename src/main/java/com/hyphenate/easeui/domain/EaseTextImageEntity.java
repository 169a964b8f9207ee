/*
 * Plain data holder for one message: its type, two titles, body text, image URL list, link and a
 * string-to-string parameter map.
 */
package com.hyphenate.easeui.domain;

import java.util.List;
import java.util.Map;

public class EaseTextImageEntity {
    public String msgType;
    public String msgSuperTitle;
    public String msgSubTitle;
    public String msgContent;
    public List<String> msgImgList;
    public String msglink;
    public Map<String,String>msgParme;
}
