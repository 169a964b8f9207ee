/*
 * Vertical index strip of 27 labels, A–Z plus "#", each given an equal slice of the view's height.
 * onDraw paints every label centered in its slice and highlights mChoose. dispatchTouchEvent maps
 * the touch Y to a slice and stores it in mChoose. It then notifies the listener, shows the letter
 * in the optional TextView and redraws. Lifting or cancelling the touch clears the selection and
 * hides that TextView.
 */
package com.valmetor.im.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧 A–Z 字母索引条：按住或滑动到某个字母时回调，并在 setTextView 给的 TextView 中放大显示该字母。
 */
public class SideBar extends View {

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    public static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private static final int COLOR_NORMAL = 0xFF666666;
    private static final int COLOR_CHOOSE = 0xFF3399FF;
    private static final int BG_PRESSED = 0x22000000;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no letter is selected; any other value is an index into LETTERS.
     */
    private int mChoose = -1;
    private TextView mTextDialog;
    private OnTouchingLetterChangedListener mListener;

    public SideBar(Context context) {
        this(context, null);
    }

    public SideBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // The text size is 12 sp turned into pixels, so it follows the user's font scale.
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getHeight();
        int width = getWidth();
        // With a 540 px height, each of the 27 slices is 20 px tall.
        float singleHeight = height / (float) LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? COLOR_CHOOSE : COLOR_NORMAL);
            mPaint.setFakeBoldText(i == mChoose);
            // Subtracting half of descent plus ascent (ascent is negative) moves the baseline so
            // the glyph is vertically centered on the slice middle.
            float y = singleHeight * i + singleHeight / 2 - (mPaint.descent() + mPaint.ascent()) / 2;
            canvas.drawText(LETTERS[i], width / 2f, y, mPaint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        int height = getHeight();
        // Uses the same split as onDraw. With height 540, a touch at y = 100 gives 100 / 540 × 27
        // = 5, the letter "F". Before layout the height is 0, and -1 stands for no letter.
        int index = height > 0 ? (int) (event.getY() / height * LETTERS.length) : -1;
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            setBackgroundColor(Color.TRANSPARENT);
            mChoose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
            invalidate();
            // Returning true consumes the whole gesture, so the events never reach this view's own
            // onTouchEvent.
            return true;
        }
        setBackgroundColor(BG_PRESSED);
        // The listener fires only when the finger moves into a different letter. Touches at or
        // below the view's bottom give an index of 27 or more and are ignored.
        if (index != mChoose && index >= 0 && index < LETTERS.length) {
            mChoose = index;
            if (mListener != null) {
                mListener.onTouchingLetterChanged(LETTERS[index]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(LETTERS[index]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
            invalidate();
        }
        return true;
    }
}
