/*
 * Sends a Volley request whose body is multipart form data, with file parts first and plain string
 * parameters after them. The constructor checks that the name and file lists exist and match in
 * length, then sets a long, no-retry timeout. getBody builds the MultipartEntity and stores it,
 * and getBodyContentType reads that stored entity, so getBody has to run first. URL, parameters
 * and listener delivery are handled by ResponseEntityRequest.
 */
package com.hyphenate.easeui.http;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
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

public class MultipartRequest extends ResponseEntityRequest {

    /**
     * Parallel to fileParamNames: the file at index i is sent under the name at index i. Both
     * lists are kept by reference, not copied.
     */
    private List<File> files;
    private List<String> fileParamNames;

    /**
     * Null until getBody runs, then replaced on every getBody call. getBodyContentType reports the
     * content type, including the boundary, of the body that was built last.
     */
    private MultipartEntity mEntity = null;

    /**
     * @param url           请求地址
     * @param params        参数Map(Key-value),不带File表单参数
     * @param listener      接口
     * @param files         文件列表
     * @param fileParamName 文件表单关键字
     */
    public MultipartRequest(String url, Map<String, String> params,
                            Response.Listener<ResponseEntity> listener, List<String> fileParamName,
                            List<File> files, Response.ErrorListener errorListener, Context context) {
        // The checks run after super, so a bad argument throws RuntimeException only after the
        // base request has been constructed.
        super(url, params, listener, errorListener, context);
        if (fileParamName == null) {
            throw new RuntimeException("fileParamName is null");
        }
        if (files == null) {
            throw new RuntimeException("files is null");
        }
        // Sizes must match because getBody pairs names and files by index; for example 2 names
        // with 1 file throws here rather than while sending.
        if (fileParamName.size() != files.size()) {
            throw new RuntimeException("paramNames's num is not equals files's num");
        }
        this.fileParamNames = fileParamName;
        this.files = files;
        // DefaultRetryPolicy(240000, 0, 1): 60 * 1000 * 4 = 240 000 ms is a 4-minute timeout, and
        // 0 retries means a failed upload is not sent again.
        setRetryPolicy(new DefaultRetryPolicy(60 * 1000 * 4, 0, 1));//设置超时间为60 * 1000 * 4
    }


    /**
     * Precondition: getBody must have run, since mEntity is null before that and this call would
     * throw NullPointerException.
     */
    @Override
    public String getBodyContentType() {
        return mEntity.getContentType().getValue();
    }


    /**
     * Rebuilds the whole multipart body in memory on each call: file parts in list order, then one
     * text part per parameter encoded with the platform default charset. The entity is then
     * written into a byte array. A null name or a null file at any index throws RuntimeException.
     */
    @Override
    public byte[] getBody() throws AuthFailureError {
        // A fresh entity on each call, so a second getBody does not append the same parts twice.
        mEntity = new MultipartEntity();

        ByteArrayOutputStream bos = null;
        byte[] body = null;

        try {
            // 添加文件参数
            for (int i = 0; i < fileParamNames.size(); i++) {
                // Per-element checks happen here because the constructor only compared list sizes;
                // a null entry is caught only when the body is built.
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

            // 设置其他普通参数
            for (Map.Entry<String, String> entry : getParams().entrySet()) {
                mEntity.addPart(entry.getKey(),
                        new StringBody(entry.getValue(), Charset.defaultCharset()));

            }
            // The whole body, file contents included, is held in memory, so a large file needs at
            // least that many bytes of heap.
            bos = new ByteArrayOutputStream();
            mEntity.writeTo(bos);
            body = bos.toByteArray();
            bos.flush();
        } catch (IOException e) {
            // On IOException the error is logged and rethrown, so the request fails instead of
            // going out with an empty body.
            VolleyLog.e("IOException writing to ByteArrayOutputStream");
            throw new RuntimeException("failed to write multipart body", e);
        } finally {
            // Close errors are ignored; closing a ByteArrayOutputStream has no effect anyway.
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
