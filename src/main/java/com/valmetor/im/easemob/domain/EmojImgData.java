/*
 * Builds a single picture-type emoji group when the class is first loaded. Each entry pairs a
 * drawable thumbnail with a raw resource as its big icon. For each entry, a background task
 * decodes the raw resource and writes it as a PNG under the emoji directory, then sets the entry's
 * icon path on the main thread. Callers of getData receive the group immediately, so an entry's
 * icon path stays unset until its task finishes.
 */
package com.valmetor.im.easemob.domain;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.hyphenate.easeui.domain.EaseEmojicon;
import com.hyphenate.easeui.domain.EaseEmojiconGroupEntity;
import com.valmetor.im.IKJIMApplication;
import com.valmetor.im.R;
import com.valmetor.im.constant.Constance;
import com.valmetor.im.util.FileUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;

/**
 * EaseUI 表情图片实体
 */

public class EmojImgData {

    /**
     * Read at the same index as imgs, so both arrays must keep equal length and matching order.
     */
    private static int[] rawImgs = {R.raw.x_01, R.raw.x_02, R.raw.x_03, R.raw.x_04, R.raw.x_05, R.raw.x_06, R.raw.x_07,
            R.raw.x_08,};
    private static int[] imgs = {R.drawable.x_01, R.drawable.x_02, R.drawable.x_03, R.drawable.x_04, R.drawable.x_05,
            R.drawable.x_06, R.drawable.x_07, R.drawable.x_08};

    /**
     * Built once at class initialization, so the first touch of the class also starts every
     * file-writing task.
     */
    private static final EaseEmojiconGroupEntity DATA = createData();

    private static EaseEmojiconGroupEntity createData() {
        EaseEmojiconGroupEntity emojicons = new EaseEmojiconGroupEntity();
        EaseEmojicon[] datas = new EaseEmojicon[imgs.length];

        for (int i = 0; i < imgs.length; i++) {
            datas[i] = new EaseEmojicon(imgs[i], null, EaseEmojicon.Type.PICTURE);
            datas[i].setBigIcon(rawImgs[i]);
            // Codes start at 1001: index 0 gives "em_img1001", index 7 gives "em_img1008". The
            // same code names the saved file.
            datas[i].setIdentityCode("em_img" + (1000 + i + 1));
            // Each emoji gets its own task on the shared thread pool, so the writes may finish in
            // any order.
            new EmojImgTask(datas[i]).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
        emojicons.setEmojiconList(Arrays.asList(datas));
        emojicons.setIcon(R.drawable.x_icon);
        emojicons.setType(EaseEmojicon.Type.PICTURE);

        return emojicons;
    }

    public static EaseEmojiconGroupEntity getData() {
        return DATA;
    }

    /**
     * 异步将资源id转化成文件
     */
    static class EmojImgTask extends AsyncTask<Void, Void, String> {
        private EaseEmojicon easeEmojicon;

        EmojImgTask(EaseEmojicon easeEmojicon) {
            this.easeEmojicon = easeEmojicon;
        }

        @Override
        protected String doInBackground(Void... voids) {
            // The returned path is the emoji directory followed directly by the identity code,
            // with nothing inserted between them.
            String savePath = Constance.EMOJIMG_DIR + easeEmojicon.getIdentityCode();

            InputStream in = IKJIMApplication.applicationContext.getResources().openRawResource(easeEmojicon.getBigIcon());
            Bitmap bitmap;
            try {
                bitmap = BitmapFactory.decodeStream(in);
            } finally {
                // The stream is closed in finally, so it is closed even if decoding throws.
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
            //file  io写入
            FileUtil.savePngImage(Constance.EMOJIMG_DIR, bitmap, easeEmojicon.getIdentityCode());
            return savePath;
        }

        @Override
        protected void onPostExecute(String results) {
            // Runs on the main thread once the write has been attempted, and fills in the path the
            // entry lacked until now.
            easeEmojicon.setIconPath(results);
        }
    }


}
