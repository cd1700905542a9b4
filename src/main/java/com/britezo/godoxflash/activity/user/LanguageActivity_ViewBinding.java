/*
 * Links LanguageActivity's title and list views by id under a root view and routes debounced
 * back-arrow clicks to pressBack. unbind sets both fields and the listener to null, and throws if
 * it is called a second time.
 */
package com.britezo.godoxflash.activity.user;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britezo.godoxflash.R;

public class LanguageActivity_ViewBinding implements Unbinder {
  private LanguageActivity target;

  private View ivActivityBackView;

  @UiThread
  public LanguageActivity_ViewBinding(LanguageActivity target) {
    // The decor view is used as the root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LanguageActivity_ViewBinding(final LanguageActivity target, View source) {
    this.target = target;

    View view;
    target.tv_head_title = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'tv_head_title'", TextView.class);
    // Throws if rl_language is missing or is not a RecyclerView.
    target.rl_language = Utils.findRequiredViewAsType(source, R.id.rl_language, "field 'rl_language'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_activity_back, "method 'pressBack'");
    ivActivityBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pressBack();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    LanguageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_head_title = null;
    target.rl_language = null;

    ivActivityBackView.setOnClickListener(null);
    ivActivityBackView = null;
  }
}
