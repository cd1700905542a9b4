package com.britezo.godoxflash.activity.user;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britezo.godoxflash.R;

/**
 * Binds the views and click handlers of ChangeNicknameActivity and releases them in unbind, so
 * every field set here has a matching null in unbind.
 */
public class ChangeNicknameActivity_ViewBinding implements Unbinder {
  /**
   * Stays non-null until unbind, which uses null here to mean the bindings are already released.
   */
  private ChangeNicknameActivity target;

  private View tvSaveView;

  private View ivActivityBackView;

  @UiThread
  public ChangeNicknameActivity_ViewBinding(ChangeNicknameActivity target) {
    // Uses the window's decor view as the root, so every required id must be in the activity's
    // content layout.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeNicknameActivity_ViewBinding(final ChangeNicknameActivity target, View source) {
    this.target = target;

    View view;
    target.et_nickname = Utils.findRequiredViewAsType(source, R.id.et_nickname, "field 'et_nickname'", EditText.class);
    target.tv_head_title = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'tv_head_title'", TextView.class);
    // Bound only for the click handler, so no target field is set and unbind nulls only the
    // kept view.
    view = Utils.findRequiredView(source, R.id.tv_save, "method 'saveNickname'");
    tvSaveView = view;
    // The debouncing listener ignores a second click that comes before it re-enables itself, so a
    // double tap calls saveNickname once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.saveNickname();
      }
    });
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
    ChangeNicknameActivity target = this.target;
    // A second unbind fails loudly rather than silently clearing state that is already gone.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so a second unbind reaches the check above even if a later
    // step throws.
    this.target = null;

    target.et_nickname = null;
    target.tv_head_title = null;

    // Detaching the listener drops the anonymous class's hold on the activity along with the view.
    tvSaveView.setOnClickListener(null);
    tvSaveView = null;
    ivActivityBackView.setOnClickListener(null);
    ivActivityBackView = null;
  }
}
