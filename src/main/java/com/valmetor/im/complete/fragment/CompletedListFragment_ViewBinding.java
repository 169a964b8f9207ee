/*
 * Fills CompletedListFragment's list, refresh layout, prompt text, empty-state layout and frame
 * fields from its layout with ButterKnife. unbind sets them back to null and can be called only
 * once.
 */
package com.valmetor.im.complete.fragment;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.valmetor.im.R;

public class CompletedListFragment_ViewBinding implements Unbinder {
  private CompletedListFragment target;

  public CompletedListFragment_ViewBinding(CompletedListFragment target, View source) {
    this.target = target;

    // Each required lookup throws if the id is missing or the view has another type, so a layout
    // change without matching ids fails at bind time.
    target.mListView = Utils.findRequiredViewAsType(source, R.id.list, "field 'mListView'", RecyclerView.class);
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_layout, "field 'swipeRefreshLayout'", SwipeRefreshLayout.class);
    target.promptMsg = Utils.findRequiredViewAsType(source, R.id.prompt_msg, "field 'promptMsg'", TextView.class);
    target.layoutEmputy = Utils.findRequiredViewAsType(source, R.id.search_not_results_layout, "field 'layoutEmputy'", LinearLayout.class);
    target.broadcastListLayout = Utils.findRequiredViewAsType(source, R.id.broadcast_list_layout, "field 'broadcastListLayout'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    CompletedListFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

      // After this, the fragment's request callbacks see null for swipeRefreshLayout and
      // layoutEmputy and skip touching them.
      target.mListView = null;
      target.swipeRefreshLayout = null;
      target.promptMsg = null;
      target.layoutEmputy = null;
      target.broadcastListLayout = null;
  }
}
