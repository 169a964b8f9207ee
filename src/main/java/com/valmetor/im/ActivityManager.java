/*
 * Process-wide singleton that holds the list of live activities, guarded by its own lock, plus
 * helpers for starting activities. BaseActivity adds and removes entries, and finishActivity
 * finishes every listed instance of one exact class. The start helpers build the Intent, adding
 * the new-task flag when the context is not an activity.
 */
package com.valmetor.im;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 打开的页面栈（BaseActivity 创建时加入、销毁时移除），以及打开页面的入口。
 */
public class ActivityManager {

    /**
     * Created eagerly; the private constructor keeps this the only instance.
     */
    private static final ActivityManager instance = new ActivityManager();

    /**
     * Guarded by this: each access goes through a synchronized method or block.
     */
    private final List<Activity> mActivities = new ArrayList<>();

    private ActivityManager() {
    }

    public static ActivityManager getInstance() {
        return instance;
    }

    public synchronized void addActivity(Activity activity) {
        mActivities.add(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        mActivities.remove(activity);
    }

    /** 关闭栈中所有 cls 类的页面 */
    public void finishActivity(Class<?> cls) {
        // Matches are copied under the lock and finished outside it, so the list is never iterated
        // while removeActivity changes it.
        List<Activity> toFinish = new ArrayList<>();
        synchronized (this) {
            for (Activity activity : mActivities) {
                // An exact class match, so subclasses of cls are not finished.
                if (activity.getClass().equals(cls)) {
                    toFinish.add(activity);
                }
            }
        }
        for (Activity activity : toFinish) {
            activity.finish();
        }
    }

    public void start(Context context, Class<?> cls) {
        context.startActivity(intent(context, cls));
    }

    /** map 的各项放进一个 Bundle，以 key 放入 Intent（目标页用 getBundleExtra(key) 读取） */
    public void start(Context context, Class<?> cls, String key, Map<String, String> map) {
        Intent intent = intent(context, cls);
        intent.putExtra(key, toBundle(map));
        context.startActivity(intent);
    }

    /**
     * A null map gives an empty Bundle. Each entry is stored as a string, so a map with "id" to
     * "7" gives a Bundle where getString("id") returns "7".
     */
    public static Bundle toBundle(Map<String, String> map) {
        Bundle bundle = new Bundle();
        if (map != null) {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }
        return bundle;
    }

    private static Intent intent(Context context, Class<?> cls) {
        Intent intent = new Intent(context, cls);
        // Starting from a context that is not an activity, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK; without it startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
