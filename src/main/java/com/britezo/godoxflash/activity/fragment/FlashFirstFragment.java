/*
 * Shows a quick-control panel of five tiles (bluetooth, modelling lamp, sound, channel and
 * standby) and writes each change into the FlashData held by the HomePageFragment tagged "main".
 * initEventAndData finds that fragment, copies its lamp, sound and channel state into local flags,
 * paints the tiles, then routes every tile click to onClick. Each lamp or sound toggle updates the
 * tile, the shared FlashData and all its groups, then has HomePageFragment save and send. One
 * Handler queues delayed resends, and its pending callbacks are dropped before each new action and
 * in onDestroyView. Channel picking opens a bottom dialog with a grid of eight channels per page
 * and four page tabs.
 */
package com.britezo.godoxflash.activity.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.FlashMainActivity;
import com.britezo.godoxflash.activity.base.BaseFragment;
import com.britezo.godoxflash.activity.login.LoginActivity;
import com.britezo.godoxflash.bean.FlashData;
import com.britezo.godoxflash.dialog.AlertDialog;
import com.britezo.godoxflash.dialog.HintDialog;
import com.britezo.godoxflash.flashbluetooth.BluetoothLeService;
import com.britezo.godoxflash.util.Prefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FlashFirstFragment extends BaseFragment implements View.OnClickListener {

    @BindView(R.id.ly_bluetooth)
    LinearLayout ly_bluetooth;
    @BindView(R.id.iv_bluetooth)
    ImageView iv_bluetooth;
    @BindView(R.id.tv_bluetooth)
    TextView tv_bluetooth;
    @BindView(R.id.lightBox)
    LinearLayout lightBox;
    @BindView(R.id.modLight)
    ImageView modLight;
    @BindView(R.id.soundBox)
    LinearLayout soundBox;
    @BindView(R.id.iv_sound)
    ImageView iv_sound;
    @BindView(R.id.sound_text)
    TextView sound_text;
    @BindView(R.id.ly_channel)
    LinearLayout ly_channel;
    @BindView(R.id.channel_text)
    TextView channel_text;
    @BindView(R.id.standby)
    LinearLayout standby;
    @BindView(R.id.standby_img)
    ImageView standby_img;
    @BindView(R.id.standby_text)
    TextView standby_text;
    @BindView(R.id.light_text)
    TextView light_text;


    /**
     * Local mirrors of FlashData state; isLightOn and isSoundOn start false and are overwritten in
     * initdData only when HomePageFragment and its flashData exist. isStandby is never read from
     * FlashData, so it starts false in every new instance.
     */
    boolean isLightOn = false;
    boolean isSoundOn = false;
    boolean isStandby;

    /**
     * Found by tag in initEventAndData; the lamp, sound, channel and standby handlers use it and
     * its flashData directly, so they assume both are present.
     */
    private HomePageFragment homePageFragment;
    private FragmentManager manager;
    /**
     * Time of the last accepted channel-tile click, used to ignore repeat taps within 1000 ms.
     */
    private long lastClickTime;

    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_flash_first, container, false);
    }

    @Override
    protected void initEventAndData() {
        manager = getActivity().getSupportFragmentManager();
        // If no fragment is tagged "main", homePageFragment stays null and initdData keeps the
        // default flags and channel 1.
        homePageFragment = (HomePageFragment) manager.findFragmentByTag("main");

        initdData();

        // initdData must run first so that currentChannel holds the stored channel rather than the
        // default 1.
        channel_text.setText(""+currentChannel);

        ly_bluetooth.setOnClickListener(this);
        lightBox.setOnClickListener(this);
        soundBox.setOnClickListener(this);
        ly_channel.setOnClickListener(this);
        standby.setOnClickListener(this);
    }



    /**
     * Reads FlashData only when both HomePageFragment and its flashData exist; otherwise the tiles
     * are painted from the current flags. A tile that is on shows the clicked image and
     * selected_text colour, and a tile that is off shows the normal image and white.
     */
    private void initdData() {
        if (homePageFragment != null&&homePageFragment.flashData != null) {
            isLightOn = homePageFragment.flashData.isLampOn();
            isSoundOn = homePageFragment.flashData.isVoice();
            currentChannel = homePageFragment.flashData.getChannel();
        }

        if (isLightOn) {
            modLight.setBackgroundResource(R.mipmap.lamp_clicked);
            light_text.setTextColor(getResources().getColor(R.color.selected_text));
        }else {
            modLight.setBackgroundResource(R.mipmap.lamp_normal);
            light_text.setTextColor(getResources().getColor(R.color.white));
        }

        if (isSoundOn) {
            iv_sound.setBackgroundResource(R.mipmap.sound_clicked);
            sound_text.setTextColor(getResources().getColor(R.color.selected_text));
        }else {
            iv_sound.setBackgroundResource(R.mipmap.sound_normal);
            sound_text.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * 更新蓝牙链接状态
     */
    public void updateBluetoothStatus() {
        // Does nothing when either the service instance or the host activity is absent, leaving
        // the tile as it was; otherwise any state that isAtLeastConnected accepts lights the tile.
        if (BluetoothLeService.getInstance() != null&&getActivity()!=null) {
            if (BluetoothLeService.getInstance().isAtLeastConnected(getActivity())) {
                iv_bluetooth.setBackgroundResource(R.mipmap.bluetooth_clicked);
                tv_bluetooth.setTextColor(getResources().getColor(R.color.selected_text));
            }else {
                iv_bluetooth.setBackgroundResource(R.mipmap.bluetooth_normal);
                tv_bluetooth.setTextColor(getResources().getColor(R.color.white));
            }
        }
    }



    /**
     * Backing list for the channel grid, holding the eight maps of the page being shown, each
     * keyed "channel" with the number as text. channelAdapter shares this list, so it is cleared
     * and refilled in place rather than replaced.
     */
    private List<Map<String, String>> datas = new ArrayList<>();
    /**
     * channelPage is the page shown in the dialog, and the tabs set it to 1 through 4. While the
     * user browses, it can differ from the page that holds currentChannel.
     */
    int channelPage = 1;
    int currentChannel = 1;
    TextView channel1,channel2,channel3,channel4;
    SimpleAdapter channelAdapter;
    AlertDialog channelDialog;
    private void initChannelData(){
        // Picks the page that contains currentChannel; for example, channel 13 gives (13-1)/8+1 =
        // 2.
        channelPage = (currentChannel-1)/8+1;
        // i is incremented at the top of the body, so the maps hold (channelPage-1)*8+1 through
        // (channelPage-1)*8+8, which is 9 to 16 for page 2. The method only appends, so datas must
        // already be empty.
        for (int i = (channelPage-1)*8;i<((channelPage-1)*8+8);){
            ++i;
            Map<String, String> map = new HashMap<>();
            map.put("channel", "" + i);
            datas.add(map);
        }
    }

    /**
     * Shared by the lamp, sound and channel actions, each of which removes every pending callback
     * before posting, so only the latest action's resends stay queued.
     */
    private Handler handler=new Handler();

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ly_bluetooth:
                // The device page needs the stored login flag; without it, a dialog offers to open
                // LoginActivity, and confirming also finishes this activity.
                if (Prefs.getInstance().getBoolean("isloginsuccess",false)) {
                    ((FlashMainActivity) getActivity()).switchDevicePage();
                }else {
                    final HintDialog hintDialog = new HintDialog(getActivity(), getString(R.string.viewfinder_text36), false, getString(R.string.viewfinder_text37));
                    hintDialog.setOnListener(new HintDialog.ClickListener() {
                        @Override
                        public void cancle() {
                            hintDialog.dismiss();
                        }

                        @Override
                        public void confirm() {
                            hintDialog.dismiss();
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            getActivity().finish();
                        }
                    });
                    hintDialog.setCanceledOnTouchOutside(true);
                    hintDialog.show();
                }
                break;

            case R.id.lightBox:
                // Every group follows the panel-wide lamp switch, so any per-group lamp value is
                // overwritten.
                isLightOn = !isLightOn;
                if (isLightOn ) {
                    modLight.setBackgroundResource(R.mipmap.lamp_clicked);
                    light_text.setTextColor(getResources().getColor(R.color.selected_text));
                    for (FlashData.FlashGroupData flashGroupData : homePageFragment.flashData.getGroups()) {
                        flashGroupData.setLampOn(true);
                    }
                }else {
                    modLight.setBackgroundResource(R.mipmap.lamp_normal);
                    light_text.setTextColor(getResources().getColor(R.color.white));
                    for (FlashData.FlashGroupData flashGroupData : homePageFragment.flashData.getGroups()) {
                        flashGroupData.setLampOn(false);
                    }
                }

                // FlashData is updated first so that the save, the immediate send and the group
                // display that follow all see the new lamp state.
                homePageFragment.flashData.setLampOn(isLightOn);
                homePageFragment.saveFlashData();
                homePageFragment.sendAllBluetoothData(false);
                homePageFragment.showGroupData();

                // The send is repeated after 1000 ms. Clearing first means that rapid toggles
                // leave at most one pending resend.
                if (handler!=null) {
                    handler.removeCallbacksAndMessages(null);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        homePageFragment.sendAllBluetoothData(false);
                    }
                },1000);

                break;

            case R.id.soundBox:
                // Same sequence as the lamp branch, applied to the voice flag: all groups, then
                // FlashData, save, send, group display and a resend after 1000 ms.
                isSoundOn = !isSoundOn;
                if (isSoundOn) {
                    iv_sound.setBackgroundResource(R.mipmap.sound_clicked);
                    sound_text.setTextColor(getResources().getColor(R.color.selected_text));
                    for (FlashData.FlashGroupData flashGroupData : homePageFragment.flashData.getGroups()) {
                        flashGroupData.setVoice(true);
                    }
                }else {
                    iv_sound.setBackgroundResource(R.mipmap.sound_normal);
                    sound_text.setTextColor(getResources().getColor(R.color.white));
                    for (FlashData.FlashGroupData flashGroupData : homePageFragment.flashData.getGroups()) {
                        flashGroupData.setVoice(false);
                    }
                }

                homePageFragment.flashData.setVoice(isSoundOn);
                homePageFragment.saveFlashData();
                homePageFragment.sendAllBluetoothData(false);
                homePageFragment.showGroupData();

                if (handler!=null) {
                    handler.removeCallbacksAndMessages(null);
                }
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        homePageFragment.sendAllBluetoothData(false);
                    }
                },1000);

                break;
            case R.id.ly_channel:
                // Ignores a tap within 1000 ms of the last accepted one; taps at 5000 and 5800
                // open the dialog once. lastClickTime advances only on an accepted tap.
                long time = System.currentTimeMillis();
                if (time - lastClickTime <= 1000) {
                    return;
                }
                lastClickTime = time;

                // Clearing before initChannelData appends keeps the grid at exactly eight entries.
                datas.clear();
                initChannelData();

                channelDialog = new AlertDialog.Builder(getActivity())
                        .setContentView(R.layout.dialog_group_list)
                        .fromBottom(true).fullWidth().show();
                GridView gridView = channelDialog.findViewById(R.id.gridview);
                // GridAdapter binds each map's "channel" value to R.id.channel in item_channel and
                // colours the cell of the current channel.
                channelAdapter = new GridAdapter(getActivity(), datas,
                        R.layout.item_channel, new String[]{"channel"}, new int[]{R.id.channel});


                gridView.setAdapter(channelAdapter);

                // These fields are reassigned each time the dialog opens, so the tab cases below
                // always recolour the latest dialog's tabs. The tabs use this fragment as their
                // listener, which routes their clicks to the channel1 to channel4 cases.
                channel1 = channelDialog.findViewById(R.id.channel1);
                channel2 = channelDialog.findViewById(R.id.channel2);
                channel3 = channelDialog.findViewById(R.id.channel3);
                channel4 = channelDialog.findViewById(R.id.channel4);
                TextView cancle = channelDialog.findViewById(R.id.tv_cancel);

                channel1.setOnClickListener(this);
                channel2.setOnClickListener(this);
                channel3.setOnClickListener(this);
                channel4.setOnClickListener(this);

                // Only the tab of the page being opened turns white; the other tabs keep the
                // colour set in the layout.
                if (channelPage == 1) {
                    channel1.setTextColor(Color.WHITE);
                }
                if (channelPage == 2) {
                    channel2.setTextColor(Color.WHITE);
                }
                if (channelPage == 3) {
                    channel3.setTextColor(Color.WHITE);
                }
                if (channelPage == 4) {
                    channel4.setTextColor(Color.WHITE);
                }

                gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Grid positions are 0-based within a page; position 4 on page 3 gives 5 +
                        // 16 = channel 21.
                        currentChannel = (position + 1) + (channelPage - 1) * 8;
                        channel_text.setText(""+currentChannel);
                        channelDialog.dismiss();

                        homePageFragment.flashData.setChannel(currentChannel);
                        homePageFragment.saveFlashData();
                        // sendTCCommand is called now and again at 350 ms and 700 ms, after any
                        // pending lamp, sound or channel resends have been cleared.
                        homePageFragment.sendTCCommand();

                        if (handler!=null) {
                            handler.removeCallbacksAndMessages(null);
                        }
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                homePageFragment.sendTCCommand();
                            }
                        },350);
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                homePageFragment.sendTCCommand();
                            }
                        },700);
                    }
                });

                cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        channelDialog.dismiss();
                    }
                });

                break;
            case R.id.channel1:
                // Each tab case rebuilds datas with its page's eight numbers and notifies
                // channelAdapter. It changes only what is shown: currentChannel changes only on a
                // grid tap. These cases depend on channelAdapter and the tab fields, which are set
                // only once the dialog has opened.
                channelPage = 1;
                datas.clear();
                for (int i = 1; i <=8; ++i) {
                    Map<String, String> map = new HashMap<>();
                    map.put("channel", "" + i);
                    datas.add(map);
                }
                channelAdapter.notifyDataSetChanged();
                channel1.setTextColor(Color.WHITE);
                channel2.setTextColor(getResources().getColor(R.color.text_gray));
                channel3.setTextColor(getResources().getColor(R.color.text_gray));
                channel4.setTextColor(getResources().getColor(R.color.text_gray));
                break;
            case R.id.channel2:
                channelPage = 2;
                datas.clear();
                for (int i = 9; i <=16; ++i) {
                    Map<String, String> map = new HashMap<>();
                    map.put("channel", "" + i);
                    datas.add(map);
                }
                channelAdapter.notifyDataSetChanged();
                channel1.setTextColor(getResources().getColor(R.color.text_gray));
                channel2.setTextColor(Color.WHITE);
                channel3.setTextColor(getResources().getColor(R.color.text_gray));
                channel4.setTextColor(getResources().getColor(R.color.text_gray));
                break;
            case R.id.channel3:
                channelPage = 3;
                datas.clear();
                for (int i = 17; i <=24; ++i) {
                    Map<String, String> map = new HashMap<>();
                    map.put("channel", "" + i);
                    datas.add(map);
                }
                channelAdapter.notifyDataSetChanged();
                channel1.setTextColor(getResources().getColor(R.color.text_gray));
                channel2.setTextColor(getResources().getColor(R.color.text_gray));
                channel3.setTextColor(Color.WHITE);
                channel4.setTextColor(getResources().getColor(R.color.text_gray));
                break;
            case R.id.channel4:
                channelPage = 4;
                datas.clear();
                for (int i = 25; i <=32; ++i) {
                    Map<String, String> map = new HashMap<>();
                    map.put("channel", "" + i);
                    datas.add(map);
                }
                channelAdapter.notifyDataSetChanged();
                channel1.setTextColor(getResources().getColor(R.color.text_gray));
                channel2.setTextColor(getResources().getColor(R.color.text_gray));
                channel3.setTextColor(getResources().getColor(R.color.text_gray));
                channel4.setTextColor(Color.WHITE);
                break;

            case R.id.standby:
                // Turning standby on also tells FlashMainActivity; in both directions FlashData is
                // saved and sendTCCommand is called once, with no delayed resend.
                isStandby = !isStandby;

                if (isStandby) {
                    standby_img.setBackgroundResource(R.mipmap.standby_clicked);
                    standby_text.setTextColor(getResources().getColor(R.color.selected_text));
                    ((FlashMainActivity)getActivity()).setStandbyStatus(true);
                }else {
                    standby_img.setBackgroundResource(R.mipmap.standby_normal);
                    standby_text.setTextColor(getResources().getColor(R.color.white));
                }

                homePageFragment.flashData.setStandby(isStandby);
                homePageFragment.saveFlashData();
                homePageFragment.sendTCCommand();

                break;
        }
    }

    /**
     * A SimpleAdapter over datas that gives circle_orange to the cell for currentChannel, but only
     * while the page shown is the page containing currentChannel; every other cell gets
     * circle_gray.
     */
    private class GridAdapter extends SimpleAdapter {

        public GridAdapter(Context context, List<? extends Map<String, ?>> data, int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The cast requires the root of item_channel to be a TextView.
            TextView textView = (TextView) super.getView(position, convertView, parent);
            int channelCurrent = 0;

            // Maps currentChannel to its 1-based slot within a page: 16 gives 8 rather than 0, and
            // 10 gives 2.
            if (currentChannel%8==0&&currentChannel>=8) {
                channelCurrent = 8;
            }else {
                channelCurrent = currentChannel%8;
            }
            // For example, currentChannel 10 lights position 1 only when channelPage is 2; on page
            // 1 the same position stays gray.
            if (position + 1 == channelCurrent && channelPage == (currentChannel - 1) / 8 + 1) {
                textView.setBackgroundResource(R.drawable.circle_orange);
            } else {
                textView.setBackgroundResource(R.drawable.circle_gray);
            }
            return textView;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops pending resends so that they cannot run after the view is gone.
        if (handler!=null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * 取消待命状态
     */
    public void cancelStandby() {
        // Resets only the flag and the tile; unlike the standby click, it neither saves FlashData
        // nor calls sendTCCommand.
        isStandby = false;
        standby_img.setBackgroundResource(R.mipmap.standby_normal);
        standby_text.setTextColor(getResources().getColor(R.color.white));
    }
}
