/*
 * Connects a HomePageFragment to its layout. It fills fifteen view fields from the root view by id
 * and routes clicks on add_group to the fragment's clickAddGroup. The add_group view is kept so
 * that unbind can both clear the fields and detach that click listener. Every lookup must find its
 * id with the right type, or construction fails with an exception.
 */
package com.britezo.godoxflash.activity.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.view.PowerSeekbar;

public class HomePageFragment_ViewBinding implements Unbinder {
  private HomePageFragment target;

  /**
   * Held only so unbind can remove the click listener. add_group is not stored in any field of the
   * fragment.
   */
  private View addGroupView;

  public HomePageFragment_ViewBinding(HomePageFragment target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPager'", ViewPager.class);
    target.rv_groups = Utils.findRequiredViewAsType(source, R.id.rv_groups, "field 'rv_groups'", RecyclerView.class);
    // Bound as plain View with no type check, unlike the typed lookups around it.
    target.firstPageView = Utils.findRequiredView(source, R.id.first_page, "field 'firstPageView'");
    target.secondPageView = Utils.findRequiredView(source, R.id.second_page, "field 'secondPageView'");
    target.tv_model = Utils.findRequiredViewAsType(source, R.id.tv_model, "field 'tv_model'", TextView.class);
    target.sub = Utils.findRequiredViewAsType(source, R.id.sub, "field 'sub'", ImageView.class);
    target.num = Utils.findRequiredViewAsType(source, R.id.num, "field 'num'", TextView.class);
    target.add = Utils.findRequiredViewAsType(source, R.id.add, "field 'add'", ImageView.class);
    target.denominator = Utils.findRequiredViewAsType(source, R.id.denominator, "field 'denominator'", TextView.class);
    target.extra = Utils.findRequiredViewAsType(source, R.id.extra, "field 'extra'", TextView.class);
    target.fraction = Utils.findRequiredViewAsType(source, R.id.fraction, "field 'fraction'", LinearLayout.class);
    target.power_seekbar = Utils.findRequiredViewAsType(source, R.id.power_seekbar, "field 'power_seekbar'", PowerSeekbar.class);
    target.ly_mipower_box = Utils.findRequiredViewAsType(source, R.id.ly_mipower_box, "field 'ly_mipower_box'", LinearLayout.class);
    target.iv_power_flag = Utils.findRequiredViewAsType(source, R.id.iv_power_flag, "field 'iv_power_flag'", ImageView.class);
    target.button_test = Utils.findRequiredViewAsType(source, R.id.button_test, "field 'button_test'", TextView.class);
    // The text "method 'clickAddGroup'" only describes the lookup in the error message if the id
    // is missing.
    View view = Utils.findRequiredView(source, R.id.add_group, "method 'clickAddGroup'");
    addGroupView = view;
    // DebouncingOnClickListener is the library's listener that filters repeated clicks before it
    // calls doClick. It is separate from the time-window checks that the fragments do on their
    // own.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Uses the constructor's target parameter, not the field, so it still refers to the
        // fragment after unbind nulls the field. Removing the listener in unbind is what stops
        // these calls.
        target.clickAddGroup();
      }
    });
  }

  @Override
  public void unbind() {
    HomePageFragment target = this.target;
    // A repeated unbind throws because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.rv_groups = null;
    target.firstPageView = null;
    target.secondPageView = null;
    target.tv_model = null;
    target.sub = null;
    target.num = null;
    target.add = null;
    target.denominator = null;
    target.extra = null;
    target.fraction = null;
    target.power_seekbar = null;
    target.ly_mipower_box = null;
    target.iv_power_flag = null;
    target.button_test = null;

    // Detaches the listener before the reference is dropped, so the view no longer calls into the
    // fragment.
    addGroupView.setOnClickListener(null);
    addGroupView = null;
  }
}
