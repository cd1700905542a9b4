/*
 * Hosts the app's three bottom-tab pages (home, device, user) in the fl_main container, swapping
 * them with fragment replace transactions and recolouring each tab's icon and label so only the
 * current one looks selected. The current tab index in mLocation must match the order of
 * mListFragment (0 home, 1 device, 2 user), and every switch method updates both together. The
 * device and user tabs need a stored login flag; without it a hint dialog offers to open
 * LoginActivity instead. Startup binds the Bluetooth service, shows a firmware notice once, asks
 * for Android 12 Bluetooth permissions and sets up a standby overlay that a long press dismisses.
 */
package com.britezo.godoxflash.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.base.BaseActivity;
import com.britezo.godoxflash.activity.base.BaseFragment;
import com.britezo.godoxflash.activity.fragment.DeviceFragment;
import com.britezo.godoxflash.activity.fragment.HomePageFragment;
import com.britezo.godoxflash.activity.fragment.MyFragment;
import com.britezo.godoxflash.activity.login.LoginActivity;
import com.britezo.godoxflash.dialog.FirmworkNoticeDialog;
import com.britezo.godoxflash.dialog.HintDialog;
import com.britezo.godoxflash.dialog.UserNoticeDialog;
import com.britezo.godoxflash.flashbluetooth.MyBluetooth;
import com.britezo.godoxflash.util.Prefs;
import com.britezo.godoxflash.view.CustomRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout and tab setup happen in initEventAndData; initView does nothing.
 */
public class FlashMainActivity extends BaseActivity {

    @BindView(R.id.iv_homepage)
    ImageView iv_homepage;
    @BindView(R.id.tv_homepage)
    TextView tv_homepage;

    @BindView(R.id.iv_device)
    ImageView iv_device;
    @BindView(R.id.tv_device)
    TextView tv_device;

    @BindView(R.id.iv_user)
    ImageView iv_user;
    @BindView(R.id.tv_user)
    TextView tv_user;

    @BindView(R.id.rl_main)
    CustomRelativeLayout rl_main;
    @BindView(R.id.ly_standby_all)
    LinearLayout ly_standby_all;

    //当前展示的Fragment的位置
    private int mLocation = 0;
    //要展示的Fragment的集合
    private List<BaseFragment> mListFragment = new ArrayList<>();
    /**
     * The fragment instances are kept in fields as well as in the list so the standby long-press
     * handler can reach the home fragment's data and commands directly.
     */
    HomePageFragment homePageFragment;
    DeviceFragment deviceFragment;
    MyFragment myFragment;
    /**
     * Read only once, in initEventAndData, so a login that changes the stored flag while this
     * activity lives is not seen by the tab guards.
     */
    boolean isLoginSuccess;
    /**
     * Per-instance guard: even if initEventAndData ran again, the firmware notice would not be
     * shown twice by the same activity.
     */
    boolean isNotice = true;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_flash_main;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initEventAndData() {
        // Called for its side effect; the returned object is discarded before the service is bound
        // to this activity.
        MyBluetooth.getMyBluetooth();
        MyBluetooth.bindBluetoothLeService(FlashMainActivity.this);
        isLoginSuccess = Prefs.getInstance().getBoolean("isloginsuccess",false);
        //创建要展示的Fragment的集合
        mListFragment.clear();
        // New fragments are built on each call, and the list is cleared first so indices 0, 1 and
        // 2 always point at these three instances.
        homePageFragment = new HomePageFragment();
        deviceFragment = new DeviceFragment();
        myFragment = new MyFragment();
        mListFragment.add(homePageFragment);
        mListFragment.add(deviceFragment);
        mListFragment.add(myFragment);
        //将集合中的第一个Fragment放到帧布局中
        replaceFragment(mListFragment.get(mLocation), mLocation);

        // Only the home tab is coloured here; the other tabs keep whatever look the layout gives
        // them.
        iv_homepage.setBackgroundResource(R.mipmap.home_selected);
        tv_homepage.setTextColor(getResources().getColor(R.color.selected_text));

        //长按待机遮罩退出待机
        ly_standby_all.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // Undoes setStandbyStatus(true) and also clears the standby flag in the home
                // fragment's data, saves it and sends the home fragment's commands. Returning
                // false leaves the long press unconsumed.
                ly_standby_all.setVisibility(View.GONE);
                rl_main.setmIsIntercept(false);
                homePageFragment.flashData.setStandby(false);
                homePageFragment.saveFlashData();
                homePageFragment.sendTCCommand();
                homePageFragment.cancelStandby();
                return false;
            }
        });

        //首次进入显示固件规范提示
        if (Prefs.getInstance().getBoolean("isfirstnotice",true) && isNotice){
            FirmworkNoticeDialog dialog = new FirmworkNoticeDialog(FlashMainActivity.this);
            dialog.setOnListener(new UserNoticeDialog.ClickListener() {
                @Override
                public void cancle() {
                    dialog.dismiss();
                }

                @Override
                public void confirm() {
                    Prefs.getInstance().saveBoolean("isfirstnotice",false);
                    dialog.dismiss();
                }
            });
            dialog.setCanceledOnTouchOutside(true);
            dialog.show();
            isNotice = false;
        }

        // BLUETOOTH_SCAN and BLUETOOTH_CONNECT are runtime permissions only from API 31, so older
        // devices skip the request. The callback is empty, so a grant triggers nothing further
        // here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {//版本为Android12及以上的手机
            checkPermission(new CheckPermListener() {
                @Override
                public void superPermission() {
                }
            }, R.string.permiss_tip, Manifest.permission.BLUETOOTH_SCAN,Manifest.permission.BLUETOOTH_CONNECT);
        }

    }

    @OnClick(R.id.ly_homepage)
    public void switchHomePage(){
        // Re-tapping the tab that is already shown does nothing, so the fragment is not replaced
        // with itself.
        if(mLocation!=0) {
            mLocation = 0;
            replaceFragment(mListFragment.get(0), mLocation);
            iv_homepage.setBackgroundResource(R.mipmap.home_selected);
            tv_homepage.setTextColor(getResources().getColor(R.color.selected_text));
            iv_device.setBackgroundResource(R.mipmap.device_no_select);
            tv_device.setTextColor(getResources().getColor(R.color.white));
            iv_user.setBackgroundResource(R.mipmap.user_no_select);
            tv_user.setTextColor(getResources().getColor(R.color.white));
        }
    }

    @OnClick(R.id.ly_device)
    public void switchDevice(){
        if(mLocation!=1) {
            // When not logged in, mLocation and the tab colours stay as they were. Confirm opens
            // LoginActivity and finishes this activity; cancel or an outside tap only closes the
            // dialog.
            if (isLoginSuccess){
                mLocation = 1;
                replaceFragment(mListFragment.get(1), mLocation);
                iv_homepage.setBackgroundResource(R.mipmap.home_no_select);
                tv_homepage.setTextColor(getResources().getColor(R.color.white));
                iv_device.setBackgroundResource(R.mipmap.device_selected);
                tv_device.setTextColor(getResources().getColor(R.color.selected_text));
                iv_user.setBackgroundResource(R.mipmap.user_no_select);
                tv_user.setTextColor(getResources().getColor(R.color.white));
            }else {
                HintDialog hintDialog = new HintDialog(this,getString(R.string.viewfinder_text36), false,getString(R.string.viewfinder_text37));
                hintDialog.setOnListener(new HintDialog.ClickListener() {
                    @Override
                    public void cancle() {
                        hintDialog.dismiss();
                    }

                    @Override
                    public void confirm() {
                        hintDialog.dismiss();
                        startActivity(new Intent(FlashMainActivity.this, LoginActivity.class));
                        finish();
                    }
                });
                hintDialog.setCanceledOnTouchOutside(true);
                hintDialog.show();
            }
        }
    }

    @OnClick(R.id.ly_my)
    public void switchMyPage(){
        if(mLocation!=2) {
            // Same login gate and dialog as the device tab, for index 2.
            if (isLoginSuccess){
                mLocation = 2;
                replaceFragment(mListFragment.get(2), mLocation);
                iv_homepage.setBackgroundResource(R.mipmap.home_no_select);
                tv_homepage.setTextColor(getResources().getColor(R.color.white));
                iv_device.setBackgroundResource(R.mipmap.device_no_select);
                tv_device.setTextColor(getResources().getColor(R.color.white));
                iv_user.setBackgroundResource(R.mipmap.user_selected);
                tv_user.setTextColor(getResources().getColor(R.color.selected_text));
            }else {
                HintDialog hintDialog = new HintDialog(this,getString(R.string.viewfinder_text36), false,getString(R.string.viewfinder_text37));
                hintDialog.setOnListener(new HintDialog.ClickListener() {
                    @Override
                    public void cancle() {
                        hintDialog.dismiss();
                    }

                    @Override
                    public void confirm() {
                        hintDialog.dismiss();
                        startActivity(new Intent(FlashMainActivity.this, LoginActivity.class));
                        finish();
                    }
                });
                hintDialog.setCanceledOnTouchOutside(true);
                hintDialog.show();
            }
        }
    }

    /**
     * Unlike switchDevice, this skips both the already-selected check and the login check, and
     * always replaces the fragment and recolours the tabs.
     */
    public void switchDevicePage(){
        mLocation = 1;
        replaceFragment(mListFragment.get(1), mLocation);
        iv_homepage.setBackgroundResource(R.mipmap.home_no_select);
        tv_homepage.setTextColor(getResources().getColor(R.color.white));
        iv_device.setBackgroundResource(R.mipmap.device_selected);
        tv_device.setTextColor(getResources().getColor(R.color.selected_text));
        iv_user.setBackgroundResource(R.mipmap.user_no_select);
        tv_user.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * 替换Fragment
     */
    private void replaceFragment(Fragment fragment,int location){
        //1.获取Fragment的管理器，在这个管理器中就能够对Fragment进行切换
        FragmentManager fragmentMgr = getSupportFragmentManager();
        //2.开启事务，添加、替换或者移除Fragment
        FragmentTransaction transaction = fragmentMgr.beginTransaction();
        // Only the home fragment gets a tag, so a lookup by "main" finds it only while the home
        // tab is showing. replace removes the previous fragment from fl_main, and the same
        // instances from the list are reused on each switch.
        if(location==0){
            transaction.replace(R.id.fl_main,fragment,"main");
        }else {
            transaction.replace(R.id.fl_main, fragment);
        }
        // commit schedules the transaction; the fragment is not in place until the manager runs
        // it.
        transaction.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Toggles the overlay and rl_main's intercept flag as a pair, without touching the home
     * fragment's stored standby state, unlike the long-press handler.
     */
    public void setStandbyStatus(boolean isStandby){
        if (isStandby){
            ly_standby_all.setVisibility(View.VISIBLE);
            rl_main.setmIsIntercept(true);
        }else {
            ly_standby_all.setVisibility(View.GONE);
            rl_main.setmIsIntercept(false);
        }
    }

}
