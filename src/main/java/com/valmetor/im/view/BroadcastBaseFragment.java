/*
 * Base class for the broadcast fragments, holding the shared stage widgets, a progress dialog and
 * optional EventBus registration. onActivityCreated looks up the stage row, label and arrow in the
 * fragment's view, so subclass layouts must contain those ids. It registers with the default bus
 * only when a subclass has set isRegisterEventBus to true by then. The deprecated stage picker
 * fills a popup list from dateItems, writes the picked name into the label and the picked point
 * into the static pointId and pointType, and resets the arrow icon when the popup is dismissed.
 */
package com.valmetor.im.view;

import android.app.Fragment;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valmetor.im.R;
import com.valmetor.im.adapter.ConstructionStageAdapter;
import com.valmetor.im.domain.ProgressInfo;
import com.valmetor.im.widget.SupportPopupWindow;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BroadcastBaseFragment extends Fragment implements PopupWindow.OnDismissListener {
    /**
     * 施工状态（在建）
     */
    protected static final int BE_UNDER_CONSTRUCTION_STATE = 0;
    /**
     * 施工状态（已完成）
     */
    protected static final int COMPLETION_CONSTRUCTION_STATE = 1;

    protected List<ProgressInfo> dateItems = new ArrayList<ProgressInfo>();

    protected ProgressDialog pDialog;

    /**
     * 施工阶段
     */
    protected TextView mStageTextView;

    /**
     * 施工阶段图标（下拉箭头）
     */
    protected ImageView spinnerArrow;

    /**
     * Static, so one value is shared by every fragment of this hierarchy in the process: a point
     * chosen in one tab is what the other tabs read as well.
     */
    protected static String pointId;//点id

    protected static String pointType;//点类型

    //拆改完成标识
    protected Integer lockType;

    /**
     * Checked only in onActivityCreated, so a subclass has to set it before that callback for
     * registration to happen.
     */
    protected boolean isRegisterEventBus = false;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        RelativeLayout layout = (RelativeLayout) getView().findViewById(R.id.stage_layout);
        mStageTextView = (TextView) getView().findViewById(R.id.stage);
        spinnerArrow = (ImageView) getView().findViewById(R.id.spinner_arrow);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        // The isRegistered check keeps a repeated onActivityCreated from registering the same
        // instance twice.
        if (!EventBus.getDefault().isRegistered(this) && isRegisterEventBus) {
            EventBus.getDefault().register(this);
        }
    }
    /**
     * 选择施工点
     */
    @Deprecated
    protected void showConstructionStageWindow(View view) {

        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View popupView = inflater.inflate(R.layout.ikj_list_dialog, null);
        ConstructionStageAdapter adapter = new ConstructionStageAdapter(getActivity(), dateItems);

        //直接选择列表
        ListView listView = (ListView) popupView.findViewById(R.id.list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ProgressInfo date = (ProgressInfo) parent.getAdapter().getItem(position);
                //施工点状态不为"4"时才更新选择
                if (!date.getPointState().equals("4")) {
                    mStageTextView.setText(date.getName());
                    // Appending "" turns the type and id into their string forms for the static
                    // fields.
                    pointType = date.getType() + "";
                    pointId = date.getId() + "";
                }
                closePopupWindow();
            }
        });

        Display display = getActivity().getWindowManager().getDefaultDisplay();

        // Full width, as tall as the display and focusable, so it covers the area below the anchor
        // and takes touch input.
        mPopupWindow = new SupportPopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, display.getHeight(), true);
        mPopupWindow.setOnDismissListener(this);
        mPopupWindow.setAnimationStyle(R.style.status_popwin_anim_style);
        ColorDrawable cd = new ColorDrawable(0x99232323);
        mPopupWindow.setBackgroundDrawable(cd);

        popupView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                closePopupWindow();
                return false;
            }
        });

        mPopupWindow.showAsDropDown(view);
    }
    @Deprecated
    private void closePopupWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            // The field is cleared after dismissing, so the next showConstructionStageWindow
            // builds a new window; dismiss also triggers onDismiss, which turns the arrow back
            // down.
            mPopupWindow.dismiss();
            mPopupWindow.setBackgroundDrawable(null);
            mPopupWindow = null;
        }
    }
    private SupportPopupWindow mPopupWindow;
    @Override
    public void onDismiss() {
        // Runs on every dismissal, whether closePopupWindow or the window itself closed the popup.
        spinnerArrow.setImageResource(R.drawable.spinner_arrow_down);
    }
    protected void showProgressDialog(String name) {
        // If a dialog is already showing, it is reused with the new message so that
        // dismissProgressDialog always reaches the one on screen.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.setMessage(name);
            return;
        }
        pDialog = new ProgressDialog(getActivity());
        pDialog.setMessage(name);
        pDialog.setCanceledOnTouchOutside(false);//不允许点别的地方取消对话框
        pDialog.show();
    }
    protected void dismissProgressDialog() {
        if (pDialog != null && pDialog.isShowing()) {
            // The reference is kept after dismiss; the next showProgressDialog finds it not
            // showing and creates a fresh dialog.
            pDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered unconditionally, whether or not onActivityCreated registered this instance.
        EventBus.getDefault().unregister(this);
    }

    public static int getBeUnderConstructionState() {
        return BE_UNDER_CONSTRUCTION_STATE;
    }

}
