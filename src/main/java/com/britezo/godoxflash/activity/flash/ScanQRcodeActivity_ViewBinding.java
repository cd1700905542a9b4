/*
 * Fills ScanQRcodeActivity's tv_head_title and routes taps on the back, photo and camera views to
 * pressBack, pickPicture and takePicture. The three click views are kept only in this object, not
 * in the activity, so unbind can detach their listeners and drop them. Building with only the
 * activity searches its window's decor view, and a missing id fails right here.
 */
package com.britezo.godoxflash.activity.flash;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.britezo.godoxflash.R;

/**
 * Binds the views and click handlers of ScanQRcodeActivity and releases them in unbind, so
 * every field set here has a matching null in unbind.
 */
public class ScanQRcodeActivity_ViewBinding implements Unbinder {
  private ScanQRcodeActivity target;

  private View ivActivityBackView;

  private View tvPhotoView;

  private View tvCameraView;

  @UiThread
  public ScanQRcodeActivity_ViewBinding(ScanQRcodeActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ScanQRcodeActivity_ViewBinding(final ScanQRcodeActivity target, View source) {
    this.target = target;

    View view;
    target.tv_head_title = Utils.findRequiredViewAsType(source, R.id.tv_head_title, "field 'tv_head_title'", TextView.class);
    // Bound only for the click handler, so no target field is set and unbind nulls only the
    // kept view.
    view = Utils.findRequiredView(source, R.id.iv_activity_back, "method 'pressBack'");
    ivActivityBackView = view;
    // A debounced listener ignores a tap that arrives before the re-enable it posts to the main
    // thread has run, so a quick double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pressBack();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_photo, "method 'pickPicture'");
    tvPhotoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.pickPicture();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_camera, "method 'takePicture'");
    tvCameraView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.takePicture();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ScanQRcodeActivity target = this.target;
    // target is cleared on the first unbind, so a second call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_head_title = null;

    // Each listener is cleared before its view reference is dropped; the listeners capture target,
    // so this releases the activity from the views.
    ivActivityBackView.setOnClickListener(null);
    ivActivityBackView = null;
    tvPhotoView.setOnClickListener(null);
    tvPhotoView = null;
    tvCameraView.setOnClickListener(null);
    tvCameraView = null;
  }
}
