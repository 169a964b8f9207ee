// Stand-in for the image selector's LocalMedia (com.yongchun.library, not served), as the app
// modified it: besides the path it carries imgUrls / index, which AndroidJavaScript parses with Gson
// from the H5 page's "native_bigUrlImg" data.
package com.yongchun.library.model;

import java.io.Serializable;
import java.util.List;

/**
 * 一张图片：本地路径或网络地址。
 */
public class LocalMedia implements Serializable {

    private String path;

    /** H5 传来的大图地址列表 */
    public List<String> imgUrls;
    /** H5 传来的当前大图序号 */
    public String index;

    public LocalMedia(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
