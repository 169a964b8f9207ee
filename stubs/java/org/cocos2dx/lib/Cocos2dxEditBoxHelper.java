/*
 * Stand-in for the survey SDK's customised org.cocos2dx.lib.Cocos2dxEditBoxHelper (upstream has
 * only the layout constructor). The engine asks it for native edit boxes; no engine runs here, so
 * it only keeps the layout, the hosting view and the activity.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxEditBoxHelper {
    private final ResizeLayout mFrameLayout;
    private final Cocos2dxHelper.Cocos2dxHelperListener mView;
    private Activity mActivity;

    public Cocos2dxEditBoxHelper(ResizeLayout layout, Cocos2dxHelper.Cocos2dxHelperListener view) {
        mFrameLayout = layout;
        mView = view;
    }

    public void setActivity(Activity activity) {
        mActivity = activity;
    }
}
