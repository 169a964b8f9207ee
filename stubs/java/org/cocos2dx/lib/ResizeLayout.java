/*
 * Stand-in for cocos2d-x's org.cocos2dx.lib.ResizeLayout: the frame that holds the GL view and
 * the engine's edit boxes.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.widget.FrameLayout;

public class ResizeLayout extends FrameLayout {

    public ResizeLayout(Context context) {
        super(context);
    }
}
