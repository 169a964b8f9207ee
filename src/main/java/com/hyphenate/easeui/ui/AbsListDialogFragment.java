/*
 * Shows a title-less dialog listing strings and forwards item taps to a registered listener.
 * Instances must come from newInstance, which stores the array in the arguments that onCreateView
 * reads back. The listener has to be set before the first tap.
 */
package com.hyphenate.easeui.ui;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.hyphenate.easeui.R;
import com.hyphenate.easeui.adapter.AbsListDialogAdapter;

public class AbsListDialogFragment extends DialogFragment implements AdapterView.OnItemClickListener {

    private static final String ITEM_DATA = "item_data";
    private int currentPosition;//当前记录所在位置
    private ListView listView;
    private OnDialogItemClickListener onDialogItemClickListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Removes the title bar; this has to happen before the dialog's content view is set.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        Bundle arguments = getArguments();
        // getArguments is null unless the fragment was created through newInstance, in which case
        // this line throws a NullPointerException.
        String[] itemData = arguments.getStringArray(ITEM_DATA);

        View view = inflater.inflate(R.layout.ikj_list_dialog, container);

        AbsListDialogAdapter dialogAdapter = new AbsListDialogAdapter(getActivity(), 1, itemData);

        listView = (ListView) view.findViewById(R.id.list);

        listView.setAdapter(dialogAdapter);
        listView.setOnItemClickListener(this);

        return view;
    }

    /**
     * Receives the same arguments as AdapterView.OnItemClickListener, so callers get the tapped
     * position within the string array.
     */
    public interface OnDialogItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    /**
     * The array travels in the fragment arguments, so it is still there when the system recreates
     * the fragment.
     */
    public static AbsListDialogFragment newInstance(String[] datas) {
        Bundle bundle = new Bundle();
        bundle.putStringArray(ITEM_DATA, datas);

        AbsListDialogFragment dialogFragment = new AbsListDialogFragment();
        dialogFragment.setArguments(bundle);

        return dialogFragment;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setOnDialogItemClickListener(OnDialogItemClickListener onDialogItemClickListener) {
        this.onDialogItemClickListener = onDialogItemClickListener;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Forwards every tap unchanged, and the dialog is not dismissed here.
        onDialogItemClickListener.onItemClick(parent,view,position,id);
    }

}
