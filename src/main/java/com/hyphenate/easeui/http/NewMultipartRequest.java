/*
 * Sends a multipart POST through VolleyHttpRequest and reports through an HttpCallBack. The body
 * carries a required group of named files, an optional second group, and plain string parameters.
 * The constructor validates only the first group and sets a 4-minute, no-retry timeout. getBody
 * writes first-group files, then second-group files, then parameters into one in-memory body, and
 * keeps the entity so getBodyContentType can report its content type. An IOException while writing
 * is turned into an AuthFailureError, which getBody's signature allows.
 */
package com.hyphenate.easeui.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyLog;

import internal.org.apache.http.entity.mime.MultipartEntity;
import internal.org.apache.http.entity.mime.content.FileBody;
import internal.org.apache.http.entity.mime.content.StringBody;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.util.List;
import java.util.Map;

/**
 * 带文件上传的请求
 */

public class NewMultipartRequest extends VolleyHttpRequest<Object> {

    /**
     * First, required group; the file at index i is sent under the name at index i.
     */
    private List<File> files;
    private List<String> fileParamNames;
    /**
     * Second, optional group. getBody skips it when fileParamNames2 is null or empty, and
     * otherwise reads files2 at each index of fileParamNames2.
     */
    private List<File> files2;
    private List<String> fileParamNames2;

    private MultipartEntity mEntity = null;

    /**
     * @param url           请求地址
     * @param params        参数Map(Key-value),不带File表单参数
     * @param httpCallBack  接口
     * @param files         文件列表
     * @param fileParamName 文件表单关键字
     */
    public NewMultipartRequest(String url, Map<String, String> params,
                            HttpCallBack httpCallBack, List<String> fileParamName,
                            List<File> files,List<String> fileParamName2,
                            List<File> files2, Context context) {
        // The method is always POST; the callback and context go to the base class.
        super(Method.POST, url, params, httpCallBack, context);
        if (fileParamName == null) {
            throw new RuntimeException("fileParamName is null");
        }
        if (files == null) {
            throw new RuntimeException("files is null");
        }
        // Only the first group must match in length; for example 3 names and 3 files pass, while 3
        // names and 2 files throw.
        if (fileParamName.size() != files.size()) {
            throw new RuntimeException("paramNames's num is not equals files's num");
        }
        this.fileParamNames = fileParamName;
        this.files = files;
        this.fileParamNames2 = fileParamName2;
        this.files2 = files2;
        // 60 * 1000 * 4 = 240 000 ms, a 4-minute timeout, with 0 retries and backoff multiplier 1.
        setRetryPolicy(new DefaultRetryPolicy(60 * 1000 * 4, 0, 1));//设置超时间为60 * 1000 * 4
    }


    /**
     * Precondition: getBody must have run first, because mEntity stays null until then.
     */
    @Override
    public String getBodyContentType() {
        return mEntity.getContentType().getValue();
    }


    /**
     * Builds the complete body anew on each call and stores the entity for getBodyContentType. A
     * null name or file in either group throws RuntimeException.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        // A fresh entity on each call keeps a repeated getBody from adding every part twice.
        mEntity = new MultipartEntity();

        ByteArrayOutputStream bos = null;
        byte[] body = null;

        try {
            // 添加文件参数
            for (int i = 0; i < fileParamNames.size(); i++) {
                if (fileParamNames.get(i) == null) {
                    throw new RuntimeException("the value of fileParamNames at index "
                            + i + "is null");
                }
                if (files.get(i) == null) {
                    throw new RuntimeException("the value of files at index " + i
                            + "is null");
                }
                mEntity.addPart(fileParamNames.get(i), new FileBody(files.get(i)));
            }
            // The second group is written only for a non-null, non-empty name list. files2 is read
            // with the same index i, so it needs at least as many entries as fileParamNames2.
            if (fileParamNames2 != null && !fileParamNames2.isEmpty()) {
                for (int i = 0; i < fileParamNames2.size(); i++) {
                    // These are the same per-index null checks as for the first group.
                    if (fileParamNames2.get(i) == null) {
                        throw new RuntimeException("the value of fileParamNames at index "
                                + i + "is null");
                    }
                    if (files2.get(i) == null) {
                        throw new RuntimeException("the value of files at index " + i
                                + "is null");
                    }
                    mEntity.addPart(fileParamNames2.get(i), new FileBody(files2.get(i)));
                }
            }

            // 设置其他参数
            for (Map.Entry<String, String> entry : getParams().entrySet()) {
                mEntity.addPart(entry.getKey(),
                        new StringBody(entry.getValue(), Charset.defaultCharset()));

            }
            // The whole body, both file groups included, is held in memory before it is returned.
            bos = new ByteArrayOutputStream();
            mEntity.writeTo(bos);
            body = bos.toByteArray();
            bos.flush();
        } catch (IOException e) {
            // On IOException the error is logged and passed on to the request's error handling.
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
            throw new AuthFailureError("IOException writing to ByteArrayOutputStream", e);
        } finally {
            // Close errors are ignored; closing a ByteArrayOutputStream has no effect.
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e) {

                }
            }
        }

        return body;

    }

}
