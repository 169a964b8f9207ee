// Stand-in for AdvancedLuban's OnMultiCompressListener (me.shaohui.advancedluban, not served by the
// registry); written from the app's callers (InternalBrowserActivity, OrderPkgChangeActivity).
package me.shaohui.advancedluban;

import java.io.File;
import java.util.List;

/**
 * 多图压缩回调：onStart 在 launch 时（调用线程）回调，onSuccess / onError 在主线程回调。
 */
public interface OnMultiCompressListener {

    void onStart();

    /** 压缩后的文件，顺序与传入的一致 */
    void onSuccess(List<File> fileList);

    void onError(Throwable e);
}
