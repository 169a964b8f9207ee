/*
 * Stand-in for cocos2d-x's org.cocos2dx.lib.Cocos2dxHelper as the survey SDK customised it
 * (setJMMView is not upstream). No native engine runs here, so the helper only keeps the context,
 * the view that hosts the engine and whether the engine is running.
 */
package org.cocos2dx.lib;

import android.content.Context;

public class Cocos2dxHelper {
    private static Context sContext;
    private static Cocos2dxHelperListener sJMMView;
    private static boolean sActive;

    /** What the engine asks of the view that hosts it. */
    public interface Cocos2dxHelperListener {
        void showDialog(String title, String message);

        void runOnGLThread(Runnable runnable);
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static void setJMMView(Cocos2dxHelperListener view) {
        sJMMView = view;
    }

    public static void onResume() {
        sActive = true;
    }

    public static void onPause() {
        sActive = false;
    }
}
