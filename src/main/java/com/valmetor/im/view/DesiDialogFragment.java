/*
 * Shows a centred dialog for choosing a house layout. It starts with a text built from three room
 * counts passed as arguments, which the user can replace by picking an entry of the
 * design_house_type array in a MeaRoomPickerView. The confirm and cancel buttons dismiss the
 * dialog and then notify the optional DialogFragmentOperatingListener. Every dismissal also
 * reaches the optional OnDialogDismissListener through onDismiss. The back key is consumed and
 * outside touches are ignored, so the dialog cannot be cancelled that way.
 */
package com.valmetor.im.view;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.valmetor.im.R;
import com.valmetor.im.widget.MeaRoomPickerView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DesiDialogFragment extends DialogFragment implements DialogInterface.OnKeyListener {


    private DialogFragmentOperatingListener dialogFragmentOperatingListener;
    private OnDialogDismissListener onDialogDismissListener;
    private WindowManager.LayoutParams mlayParams;
    private Window mWindow;
    private TextView content;
    private TextView ensure;
    private TextView cancel;
    private View inflate;
    private MeaRoomPickerView pvOptions;

    /**
     * Replaced in initView by the resource array. The picker callback indexes this field by the
     * selected position when a choice is made.
     */
    private List<String> options1Items = new ArrayList<>();

    public TextView getContent() {
        return content;
    }

    /**
     * initView reassigns content, ensure and cancel from the layout, so views set through these
     * setters before the view is created are replaced.
     */
    public void setContent(TextView content) {
        this.content = content;
    }

    public TextView getEnsure() {
        return ensure;
    }

    public void setEnsure(Button ensure) {
        this.ensure = ensure;
    }

    public TextView getCancel() {
        return cancel;
    }

    public void setCancel(Button cancel) {
        this.cancel = cancel;
    }

    public void setDialogFragmentOperatingListener(DialogFragmentOperatingListener dialogFragmentOperatingListener) {
        this.dialogFragmentOperatingListener = dialogFragmentOperatingListener;
    }

    public void setOnDialogDismissListener(OnDialogDismissListener onDialogDismissListener) {
        this.onDialogDismissListener = onDialogDismissListener;
    }

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private static final String ARG_PARAM3 = "param3";

    private String mBeddingRooms;
    private String mLivingRooms;
    private String mWashingRooms;
    /**
     * Holds the last picked label, which is only displayed and is not passed to either listener.
     */
    private String mSelectHouseType;

    public DesiDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @param param3 Parameter 3.
     * @return A new instance of fragment DesiDialogFragment.
     */
    public static DesiDialogFragment newInstance(String param1, String param2, String param3) {
        // Kept in the fragment's arguments Bundle so that the counts are still available when the
        // fragment is recreated.
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        args.putString(ARG_PARAM3, param3);
        DesiDialogFragment fragment = new DesiDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 去除标题栏
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 点击 Dialog 外部不消失
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(this);
        mWindow = getDialog().getWindow();
        // These attributes are kept so that the window can be moved later, once the picker opens.
        mlayParams = mWindow.getAttributes();
        // 居中显示
        mWindow.setGravity(Gravity.CENTER);
        inflate = inflater.inflate(R.layout.custom_dialog_design_measure_complete, container);

        return inflate;

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }


    private void initView() {
        // Without arguments the three counts stay null, and concatenation shows "null" in their
        // places. With "2", "1", "1" the text reads 2室1厅1卫.
        if (getArguments() != null) {
            mBeddingRooms = getArguments().getString(ARG_PARAM1);
            mLivingRooms = getArguments().getString(ARG_PARAM2);
            mWashingRooms = getArguments().getString(ARG_PARAM3);
        }
        content = (TextView) inflate.findViewById(R.id.tv_content);
        content.setText(mBeddingRooms+"室"+mLivingRooms+"厅"+mWashingRooms+"卫");
        ensure = (TextView) inflate.findViewById(R.id.tv_ensure);
        cancel = (TextView) inflate.findViewById(R.id.tv_cancel);
        // 户型选择器
        pvOptions = new MeaRoomPickerView.Builder(getActivity(), new MeaRoomPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                // Only the first column is used; options2 and options3 are ignored.
                mSelectHouseType = options1Items.get(options1);
                content.setText(mSelectHouseType);
            }
        }).build();
        // Assigned after the builder. The callback reads the field only when a choice is made, so
        // it sees this list.
        options1Items = Arrays.asList(getResources().getStringArray(R.array.design_house_type));
        pvOptions.setPicker(options1Items);

        inflate.findViewById(R.id.rl_selectHouseType).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pvOptions.show();
                // 选择器弹出后把对话框移到底部、选择器上方
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // With BOTTOM gravity, y is an offset from the bottom edge. For example, a
                        // pvHeight of 600 gives 700. Nothing here moves the window back to the
                        // centre.
                        mlayParams.gravity = Gravity.BOTTOM;
                        mlayParams.y = pvOptions.pvHeight + 100;
                        mWindow.setAttributes(mlayParams);
                    }
                }, 400);

            }
        });

        ensure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancel();
            }
        });

    }


    private void onConfirm() {
        // Both buttons dismiss first, so onDismiss also notifies the dismiss listener besides the
        // operating listener.
        dismiss();
        if (dialogFragmentOperatingListener != null) {
            dialogFragmentOperatingListener.OnConfirm();
        }
    }

    private void onCancel() {
        dismiss();
        if (dialogFragmentOperatingListener != null) {
            dialogFragmentOperatingListener.OnCancel();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDialogDismissListener != null) {
            onDialogDismissListener.onDismiss(dialog);
        }
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Returning true for both the down and up events of the back key consumes it; all other
        // keys go on as normal.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            //这里必需返回true代表消耗掉该按键事件，否则该事件继续传递到下一层级。
            return true;
        }
        return false;
    }


    /**
     * Called from onDismiss, whether the dialog was closed by a button or in any other way.
     */
    public interface OnDialogDismissListener {
        void onDismiss(DialogInterface dialog);
    }

    // 确定与取消事件监听
    public interface DialogFragmentOperatingListener {
        /**
         * 确认事件监听
         */
        void OnConfirm();

        /**
         * 取消事件监听
         */
        void OnCancel();
    }


}
