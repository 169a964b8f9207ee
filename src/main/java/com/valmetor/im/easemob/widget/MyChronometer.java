/*
 * View that counts elapsed time like a Chronometer but keeps counting while its window is hidden.
 * It does this by reporting a fixed visibility to the base class.
 */
package com.valmetor.im.easemob.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Chronometer;

public class MyChronometer extends Chronometer {

    public MyChronometer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MyChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyChronometer(Context context) {
        super(context);
    }

    /**
     * The visibility argument is thrown away. Every change is forwarded as VISIBLE, so the base
     * class never sees a GONE or INVISIBLE window and never pauses its updates for that reason.
     */
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        // 始终按可见处理，APP退到后台时计时也不会停止
        super.onWindowVisibilityChanged(VISIBLE);
    }
}
