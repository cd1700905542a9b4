/*
 * Looks up the four views ImportActivity uses in its layout, stores them in the activity's fields,
 * and clears them again in unbind. The one-argument constructor searches the window's decor view,
 * while the two-argument one takes any root view. Each lookup is required, so a missing id or a
 * view of the wrong type fails here, while binding, rather than at first use.
 */
package com.britezo.godoxflash.activity.flash;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.britezo.godoxflash.R;

/**
 * Binds the views of ImportActivity and releases them in unbind. Its clicks are not bound here:
 * the activity sets itself as the listener in initEventAndData.
 */
public class ImportActivity_ViewBinding implements Unbinder {
  private ImportActivity target;

  @UiThread
  public ImportActivity_ViewBinding(ImportActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ImportActivity_ViewBinding(ImportActivity target, View source) {
    this.target = target;

    target.iv_activity_back = Utils.findRequiredViewAsType(source, R.id.iv_activity_back, "field 'iv_activity_back'", ImageView.class);
    target.tv_head_title = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'tv_head_title'", TextView.class);
    target.rv_scene = Utils.findRequiredViewAsType(source, R.id.rv_scene, "field 'rv_scene'", RecyclerView.class);
    target.iv_scan = Utils.findRequiredViewAsType(source, R.id.iv_scan, "field 'iv_scan'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ImportActivity target = this.target;
    // unbind can run only once: the first call clears target, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_activity_back = null;
    target.tv_head_title = null;
    target.rv_scene = null;
    target.iv_scan = null;
  }
}
