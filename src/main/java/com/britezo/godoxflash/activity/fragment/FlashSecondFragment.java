/*
 * Drives a second page of flash controls with four buttons: export, import, a standby toggle and
 * strobo. On setup it looks up the fragment tagged "main" in the activity's fragment manager as a
 * HomePageFragment, and reads and writes the standby flag in that fragment's flashData. A standby
 * click repaints the button, then stores, saves and sends the new value through the home page. A
 * strobo click sends all Bluetooth data through the home page at once and again 500 ms later, then
 * opens the strobo screen. All four buttons share one 1000 ms click window.
 */
package com.britezo.godoxflash.activity.fragment;

import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.FlashMainActivity;
import com.britezo.godoxflash.activity.base.BaseFragment;
import com.britezo.godoxflash.activity.flash.ExportActivity;
import com.britezo.godoxflash.activity.flash.ImportActivity;
import com.britezo.godoxflash.activity.flash.StroboFlashActivity;

public class FlashSecondFragment extends BaseFragment implements View.OnClickListener {
    @BindView(R.id.export_box)
    LinearLayout export_box;
    @BindView(R.id.import_box)
    LinearLayout import_box;
    @BindView(R.id.standby)
    LinearLayout standby;
    @BindView(R.id.standby_img)
    ImageView standby_img;
    @BindView(R.id.standby_text)
    TextView standby_text;
    @BindView(R.id.strobo)
    LinearLayout strobo;
    /**
     * Created on the thread that builds the fragment, so its posts run there. Used only for the
     * delayed strobo resend and emptied in onDestroyView.
     */
    Handler handler = new Handler();

    private FragmentManager manager;
    private HomePageFragment homePageFragment;
    /**
     * Local copy of the standby state. It is seeded from flashData in initData, flipped on each
     * accepted standby click, and cleared by cancelStandby. It stays false when the home page or
     * its data is absent.
     */
    boolean isStandby;
    /**
     * Time in ms of the last accepted click, shared by every button. Its starting value of 0 lets
     * the first click through, since the current time is far above 1000.
     */
    private long lastClickTime;

    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_flash_second, container, false);
    }

    @Override
    protected void initEventAndData() {
        manager = getActivity().getSupportFragmentManager();
        // May be null if no fragment with tag "main" is in this activity's manager; the standby
        // and strobo branches check for this.
        homePageFragment = (HomePageFragment) manager.findFragmentByTag("main");

        // Runs before the listeners are set, so the button already shows the stored state when the
        // first click can arrive.
        initData();

        export_box.setOnClickListener(this);
        import_box.setOnClickListener(this);
        standby.setOnClickListener(this);
        strobo.setOnClickListener(this);
    }

    /**
     * Changes only this fragment's flag and the button's look. flashData and FlashMainActivity are
     * not written here.
     */
    public void cancelStandby(){
        isStandby = false;
        standby_img.setBackgroundResource(R.mipmap.standby_normal);
        standby_text.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * If flashData is missing, isStandby keeps its current value. The activity is told only in the
     * on case; the off case just repaints.
     */
    private void initData(){
        if (homePageFragment != null&&homePageFragment.flashData!=null){
            isStandby = homePageFragment.flashData.isStandby();
        }
        if (isStandby){
            standby_img.setBackgroundResource(R.mipmap.standby_clicked);
            standby_text.setTextColor(getResources().getColor(R.color.selected_text));
            ((FlashMainActivity)getActivity()).setStandbyStatus(true);
        }else {
            standby_img.setBackgroundResource(R.mipmap.standby_normal);
            standby_text.setTextColor(getResources().getColor(R.color.white));
        }

    }

    @Override
    public void onClick(View v) {
        long currentTime = System.currentTimeMillis();
        // Example: accepted clicks at 5000 ms and 5800 ms give a difference of 800, which is at
        // most 1000, so the second is dropped. A dropped click leaves lastClickTime at 5000, so a
        // click at 6001 passes.
        if ((currentTime - lastClickTime) <= 1000) {//时间差不够不做处理
            return;
        }
        lastClickTime = currentTime;
        switch (v.getId()){
            case R.id.export_box:
                startActivity(new Intent(getActivity(), ExportActivity.class));
                break;
            case R.id.import_box:
                startActivity(new Intent(getActivity(), ImportActivity.class));
                break;
            case R.id.standby:
                // Flipped before painting so the icon, text colour and activity call all follow
                // the new value. The activity is called only when standby turns on.
                isStandby = !isStandby;
                if (isStandby){
                    standby_img.setBackgroundResource(R.mipmap.standby_clicked);
                    standby_text.setTextColor(getResources().getColor(R.color.selected_text));
                    ((FlashMainActivity)getActivity()).setStandbyStatus(true);
                }else {
                    standby_img.setBackgroundResource(R.mipmap.standby_normal);
                    standby_text.setTextColor(getResources().getColor(R.color.white));
                }
                // The new state is stored, saved, then sent, in that order, so the command carries
                // the updated value, when the home page and its flash data are there.
                if (homePageFragment != null && homePageFragment.flashData != null) {
                    homePageFragment.flashData.setStandby(isStandby);
                    homePageFragment.saveFlashData();
                    homePageFragment.sendTCCommand();
                }
                break;
            case R.id.strobo:
                // isGoMultiPage is set before the first send so that call already sees it. With no
                // home page, nothing is sent, but the strobo screen still opens.
                if (homePageFragment != null) {
                    homePageFragment.isGoMultiPage = true;
                    homePageFragment.sendAllBluetoothData(true);

                    // Drops any resend still waiting, so at most one delayed send is queued.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            homePageFragment.sendAllBluetoothData(true);

                        }
                    }, 500);
                }
                // Opened right after posting, so the second send runs about 500 ms after the new
                // screen starts.
                startActivity(new Intent(getActivity(), StroboFlashActivity.class));
                break;

        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removes a resend still pending so it cannot run after this fragment's views are gone.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
