package com.britezo.godoxflash.activity.flash;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.base.BaseActivity;
import com.britezo.godoxflash.util.PermissionsUtil;

/**
 * Authorisation settings: one row each for the bluetooth, photo (storage) and camera permissions
 * the app asks for, showing whether it is granted. Tapping a row asks for a permission that is not
 * granted yet, and opens the app's page in the system settings for one that is, since only there
 * can it be taken back.
 */
public class AuthorizeSetting extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.ly_bluetooth)
    LinearLayout ly_bluetooth;
    @BindView(R.id.ly_photo)
    LinearLayout ly_photo;
    @BindView(R.id.ly_camera)
    LinearLayout ly_camera;
    @BindView(R.id.tv_head_title)
    TextView tv_head_title;

    TextView tv_bluetooth_state;
    TextView tv_photo_state;
    TextView tv_camera_state;

    /**
     * The same permissions the app asks for where it uses them: bluetooth scan and connect from
     * Android 12 (location before it), storage for the gallery, and the camera.
     */
    String[] bluetoothPermissions = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
            ? new String[]{Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT}
            : new String[]{Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    /**
     * Both storage permissions form one row: the photo row shows and requests the pair together.
     */
    String[] photoPermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    String[] cameraPermissions = {Manifest.permission.CAMERA};

    @Override
    protected int getLayoutId() {
        return R.layout.activity_authorize_setting;
    }

    @Override
    protected void initView() {
        tv_head_title.setText(getString(R.string.screens_authorize_setting));
        tv_bluetooth_state = findViewById(R.id.tv_bluetooth_state);
        tv_photo_state = findViewById(R.id.tv_photo_state);
        tv_camera_state = findViewById(R.id.tv_camera_state);
    }

    @Override
    protected void initEventAndData() {
        ly_bluetooth.setOnClickListener(this);
        ly_photo.setOnClickListener(this);
        ly_camera.setOnClickListener(this);
    }

    /**
     * Refreshed on every resume, so a change made in the system settings shows on return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        showStates();
    }

    private void showStates() {
        showState(tv_bluetooth_state, bluetoothPermissions);
        showState(tv_photo_state, photoPermissions);
        showState(tv_camera_state, cameraPermissions);
    }

    private void showState(TextView textView, String[] permissions) {
        // A row shows granted only when hasPermissions accepts the whole array, so one denied
        // permission marks the row denied.
        if (PermissionsUtil.hasPermissions(this, permissions)) {
            textView.setText(getString(R.string.screens_permission_granted));
        } else {
            textView.setText(getString(R.string.screens_permission_denied));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_bluetooth:
                changePermission(bluetoothPermissions);
                break;
            case R.id.ly_photo:
                changePermission(photoPermissions);
                break;
            case R.id.ly_camera:
                changePermission(cameraPermissions);
                break;
        }
    }

    private void changePermission(String[] permissions) {
        if (PermissionsUtil.hasPermissions(this, permissions)) {
            // Granted permissions can only be revoked on the app's system settings page. onResume
            // redraws the rows when the user comes back.
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
            startActivity(intent);
        } else {
            // On a grant the rows are redrawn at once, without waiting for the next resume.
            checkPermission(new CheckPermListener() {
                @Override
                public void superPermission() {
                    showStates();
                }
            }, R.string.permiss_tip, permissions);
        }
    }

    public void pressBack() {
        finish();
    }
}
