/*
 * Compresses a list of image paths with Luban off the main thread and hands the output paths to a
 * listener on the main thread. Original sizes are logged first on the caller's thread. The map
 * step calls onStart and runs the blocking compression on an io scheduler thread. The subscriber
 * then logs the new sizes and fills the result list before calling onAccept.
 */
package com.valmetor.im.util;

import android.content.Context;

import com.hyphenate.easeui.utils.LogUtils;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;

public class LubanUtils {

    /**
     * The returned list is the one the subscriber fills later, so it is still empty when compress
     * returns, and onAccept receives that same instance. A null listener is allowed, but a null
     * paths list throws in the first loop.
     */
    public static ArrayList<String> compress(Context context, List<String> paths, ICompressListener listener) {
        final ArrayList<String> compressImg = new ArrayList<String>();
        final List<File> files = new ArrayList<>();
        for (String path : paths) files.add(new File(path));

        StringBuffer stringBuffer = new StringBuffer();
        for (File file : files) {
            stringBuffer.append(file.getName() + "图片大小:" + FileUtil.getReadableFileSize(file.length()) + "  ");
        }
        LogUtils.i("luBan", stringBuffer);

        Flowable.just(paths)
                .observeOn(Schedulers.io())
                .map(new Function<List<String>, List<File>>() {
                    @Override
                    public List<File> apply(List<String> strings) throws Exception {
                        if (listener != null) listener.onStart();
                        return Luban.with(context).load(paths).get();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<File>>() {

                    @Override
                    public void accept(List<File> list) throws Exception {
                        StringBuffer stringBuffer = new StringBuffer();
                        for (File file : list) {
                            stringBuffer.append(file.getName() + "压缩大小:" + FileUtil.getReadableFileSize(file.length()) + "  ");
                            compressImg.add(file.getPath());
                        }
                        LogUtils.i("luBan", stringBuffer);
                        if (listener != null) listener.onAccept(compressImg);
                    }
                }, new Consumer<Throwable>() {

                    // On failure onAccept is never called, although onStart may already have run,
                    // and a toast is the only signal to the user.
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        LogUtils.i("luBan", throwable.toString());
                        DialogUtil.ToastMessage(context, "图片压缩失败！");
                    }
                });

        return compressImg;
    }


    public interface ICompressListener {

        void onStart();
        void onAccept(ArrayList<String> compressImg);

    }

}
