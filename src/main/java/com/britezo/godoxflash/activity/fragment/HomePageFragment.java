/*
 * Drives the home screen for setting flash power: it loads the stored FlashData JSON, or builds
 * sixteen hidden default groups named A–F and 0–9, lists the non-hidden groups, and lets the user
 * step power up or down for one group or for all shown groups at once. On each resume the chain
 * initData → initGroupView → saveStroboData → refreshFragment rebuilds state. refreshFragment
 * folds the shown groups into flashData's aggregate mode, highest decimalPower and lowest
 * minPower, then redraws the range control. Button presses and swipes go through
 * addPower/subPower, which check limits against every shown group, record the step in
 * powerStepList and send the aggregate command; addGroupPower/subGroupPower then apply the step
 * per group, persist it and recompute the aggregate. A one-second Timer, restarted after each
 * step, posts to the handler, which zeroes the displayed running total and step history and
 * resends all groups.
 */
package com.britezo.godoxflash.activity.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.britezo.godoxflash.MyApp;
import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.adapter.FlashGroupAdapter;
import com.britezo.godoxflash.activity.base.BaseFragment;
import com.britezo.godoxflash.activity.flash.FlashGroupActivity;
import com.britezo.godoxflash.activity.flash.GroupListActivity;
import com.britezo.godoxflash.bean.FlashData;
import com.britezo.godoxflash.bean.LightData;
import com.britezo.godoxflash.bean.StroboData;
import com.britezo.godoxflash.flashbluetooth.BluetoothLeService;
import com.britezo.godoxflash.flashbluetooth.CommandPolicyDataCallback;
import com.britezo.godoxflash.flashbluetooth.MyBluetooth;
import com.britezo.godoxflash.util.BluetoothSendData;
import com.britezo.godoxflash.util.FlySharedPreferencesHelper;
import com.britezo.godoxflash.util.Prefs;
import com.britezo.godoxflash.util.SharedPreferencesHelper;
import com.britezo.godoxflash.util.ToolUtil;
import com.britezo.godoxflash.view.CustomLinearLayout;
import com.britezo.godoxflash.view.PowerSeekbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.lang3.StringUtils;

/**
 * Handles the add, sub and test buttons through onClick; the long-click and touch callbacks return
 * false, so those events fall through to default handling.
 */
public class HomePageFragment extends BaseFragment implements View.OnClickListener, View.OnLongClickListener, View.OnTouchListener {

    private static final String TAG = "HomePageFragment";

    @BindView(R.id.first_page)
    View firstPageView;
    @BindView(R.id.second_page)
    View secondPageView;
    @BindView(R.id.rv_groups)
    RecyclerView rv_groups;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.power_seekbar)
    PowerSeekbar power_seekbar;

    /**
     * The text switches between two strings, and its selected state marks the non-model case.
     */
    @BindView(R.id.tv_model)
    TextView tv_model;//当前屏幕上所有闪光灯组的模式
    @BindView(R.id.num)
    TextView num;
    @BindView(R.id.extra)
    TextView extra;
    @BindView(R.id.fraction)
    LinearLayout fraction;
    @BindView(R.id.denominator)
    TextView denominator;
    @BindView(R.id.add)
    ImageView add;
    @BindView(R.id.sub)
    ImageView sub;
    @BindView(R.id.button_test)
    TextView button_test;
    @BindView(R.id.iv_power_flag)
    ImageView iv_power_flag;
    @BindView(R.id.ly_mipower_box)
    LinearLayout ly_mipower_box;

    /**
     * The two ViewPager pages; first also gets updateBluetoothStatus on every resume, and both
     * receive cancelStandby.
     */
    FlashFirstFragment first;
    FlashSecondFragment second;
    private List<Fragment> fragmentList;
    /**
     * Seeded from the first shown group in refreshFragment. addPower/subPower shift it together
     * with autoNum and write it to flashData.setAutoNum, and it gates the whole-stop refusal in
     * the non-model branch.
     */
    int maxAutoNum;//显示中的灯组里最大的autoNum
    /**
     * Integer division happens first: decimalPower 37 gives 37/10 = 3, so 2^(10-3) = 128;
     * decimalPower 100 gives 1.
     */
    int manualBigNum;//2的(10-decimalPower/10)次方
    /**
     * For decimalPower 37 this is 0.7.
     */
    float manualSmallNum;//decimalPower个位数乘0.1
    /**
     * For 37 it is 3.7; these three are recomputed whenever decimalPower changes.
     */
    float manualDecimalNum;//decimalPower的小数形式
    /**
     * Parsed from ToolUtil.toDecimal(flashData.getMinPower()). Times ten it is the floor that
     * decimalPower may not go below, and its integer part indexes the label in ly_mipower_box.
     */
    float minPowerDecimal;//最小功率的小数形式
    /**
     * Counts in tenths, so +3 is shown as +0.3; the handler resets it to 0 one second after the
     * last step.
     */
    int autoNum;//当前加减的累计值，显示在num上
    /**
     * Copied from flashData in initFlashRangeControleView, so each refreshFragment overwrites a
     * local change with the highest decimalPower among the shown groups.
     */
    int decimalPower;//当前的decimalPower
    boolean isLoginSuccess;
    /**
     * Time of the last accepted group-row tap, used to drop taps that come within 1000 ms.
     */
    private long lastClickTime;

    /**
     * Reset to false on every resume and passed into the aggregate command.
     */
    public boolean isGoMultiPage = false;//是否已进入多控

    /**
     * Length of the run of identical tokens at the end of powerStepList; see getPowerStepCount.
     */
    private int powerStepCount = 0;//功率加减值的计数值

    /**
     * Holds one token per accepted step (addZeroOne, addZeroThree, addOne and the sub
     * counterparts) and is cleared by the handler's reset.
     */
    private List<String> powerStepList = new ArrayList<>();
    /**
     * Replaced by the parsed JSON in initData. Its mode, decimalPower and minPower are aggregates
     * overwritten by refreshFragment, while its group list holds all sixteen groups.
     */
    public FlashData flashData = new FlashData();
    /**
     * All groups, hidden ones included; saveStroboData and sendAllGroupDataToBlueToothle address
     * it by index 0–15.
     */
    private List<FlashData.FlashGroupData> groupData = new ArrayList<>();
    /**
     * The non-hidden subset of groupData in the same order and holding the same objects, so a
     * change to a shown group also changes its entry in groupData; the adapter also uses this
     * list.
     */
    private List<FlashData.FlashGroupData> showgroupData = new ArrayList<>();
    private Gson gson = new Gson();
    /**
     * Only one reset is pending at a time, because initTimer cancels the previous Timer.
     */
    private Timer timer;
    /**
     * 1 or 3 tenths per button press; swipes always use 10.
     */
    private int step = 1;
    /**
     * Read from DISPLAYSTYLE on every resume; it also picks the format of the min-power label.
     */
    private int style = 0;//界面显示风格：0-分式、1-小数
    /**
     * Recreated around showgroupData on every resume.
     */
    FlashGroupAdapter flashGroupAdapter;
    /**
     * The child of ly_mipower_box chosen by the integer part of minPowerDecimal; it is only
     * written in model mode.
     */
    TextView tv_minpower;

    /**
     * Pixel offset added to the flag icon's computed left margin.
     */
    int flag_marginleft = -10;

    private float startX = 0;//触摸时的坐标
    private float endX = 0;
    /**
     * Non-null only while registered; the null check in registerBroadcast keeps the receiver from
     * being registered twice.
     */
    private MyBroadcastReceiver myBroadcastReceiver;

    @Override
    protected View getRootView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_homepage, container, false);
    }

    @Override
    protected void initEventAndData() {
        // Sets up the pager, the button listeners, swipe handling and a default STROBO record;
        // group data and the adapter are loaded later, in onResume.
        initFragment();
        initAction();
        initSlide();
        initStroboData();
    }

    public void registerBroadcast() {
        if (myBroadcastReceiver == null) {
            Log.i("carl", "registerReceiver");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("change_strobo");
            myBroadcastReceiver = new MyBroadcastReceiver();
            MyApp.getAppContext().registerReceiver(myBroadcastReceiver, intentFilter);
        }
    }

    public void unRegister() {
        if (myBroadcastReceiver != null) {
            // When the fragment has no activity, nothing is unregistered and the field stays set,
            // so a later call can still do it.
            if (getActivity() != null) {
                //注册时用的是Application的Context，注销时也要用同一个
                MyApp.getAppContext().unregisterReceiver(myBroadcastReceiver);
                myBroadcastReceiver = null;
            }
        }
    }

    public void onResume() {
        super.onResume();
        // The login state gates sendTCCommand and the single-group sends.
        isLoginSuccess = Prefs.getInstance().getBoolean("isloginsuccess", false);
        isGoMultiPage = false;
        // Order matters: initData loads the groups, initGroupView binds the adapter to
        // showgroupData, saveStroboData copies hidden flags by index, and refreshFragment needs
        // the shown groups to compute the aggregates and redraw.
        initData();
        initGroupView();
        saveStroboData(groupData);
        refreshFragment();
        // In either mode the running total restarts at 0.0; only the text colour and the min-power
        // box visibility differ.
        if (!flashData.isModel()) {
            autoNum = 0;
            num.setText("0.0");
            ly_mipower_box.setVisibility(View.GONE);
            num.setTextColor(getActivity().getResources().getColor(R.color.auto_color));
        } else {
            autoNum = 0;
            num.setText("0.0");
            num.setTextColor(Color.WHITE);
            ly_mipower_box.setVisibility(View.VISIBLE);
        }
        first.updateBluetoothStatus();
        // Commands go out only when logged in and TostState returns true. The aggregate send is
        // repeated a second later through the handler, so onDestroyView can still cancel it.
        if (isLoginSuccess && MyBluetooth.getMyBluetooth().TostState(getActivity())) {
            sendAllBluetoothData(false);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    sendTCCommand();
                }
            }, 1000);
        }
    }

    /**
     * Sends the aggregate command first. Only in its succeed callback, and only if the service
     * reports at least a connection, are all sixteen groups sent, and that send is moved onto the
     * UI thread through runOnUiThread.
     */
    public void sendAllBluetoothData(boolean isMulti) {
        //优先与所有闪光灯组进行通讯
        BluetoothLeService.getInstance().TCCommand(BluetoothSendData.getInstance(getActivity()).getTCCommand(flashData, powerStepCount, powerStepList, isGoMultiPage), new CommandPolicyDataCallback() {
            @Override
            public void succeed() {
                //再与所有组进行通讯
                if (MyBluetooth.getBluetoothService().isAtLeastConnected(getActivity())) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendAllGroupDataToBlueToothle(isMulti);
                        }
                    });
                }
            }

            @Override
            public void sendSucceed(byte[] tjBytes) {

            }

            // On failure nothing follows, so the all-group send is skipped.
            @Override
            public void defeated() {

            }
        });
    }

    private void initAction() {
        // Only the three global buttons go through onClick; per-group add/sub are child clicks
        // handled by the adapter listener.
        sub.setOnClickListener(this);
        add.setOnClickListener(this);
        button_test.setOnClickListener(this);
    }

    /**
     * Redraws the global control from flashData after refreshFragment has set its aggregates: it
     * copies decimalPower and its derived values, then sets the mode label, the seekbar, the
     * min-power label and the flag position.
     */
    private void initFlashRangeControleView() {
        if (style == 0) {
            num.setVisibility(View.GONE);
            fraction.setVisibility(View.VISIBLE);
        } else {
            num.setVisibility(View.VISIBLE);
            fraction.setVisibility(View.GONE);
        }
        // Example: decimalPower 10 gives manualDecimalNum 1.0, manualBigNum 2^9 = 512 and
        // manualSmallNum 0.0.
        decimalPower = flashData.getDecimalPower();
        manualDecimalNum = (float) (decimalPower * 0.1);
        manualBigNum = (int) Math.pow(2, 10 - decimalPower / 10);
        manualSmallNum = (float) (decimalPower % 10 * 0.1);

        // This branch sets the final visibility of num and fraction, after the style check above.
        if (flashData.isModel()) {
            tv_model.setText(getString(R.string.sevenSectionWord17));
            tv_model.setSelected(false);
            num.setVisibility(View.VISIBLE);
            fraction.setVisibility(View.GONE);
            iv_power_flag.setVisibility(View.GONE);
        } else {
            tv_model.setText(getString(R.string.sevenSectionWord18));
            tv_model.setSelected(true);
            num.setVisibility(View.VISIBLE);
            fraction.setVisibility(View.GONE);
            iv_power_flag.setVisibility(View.GONE);
        }
        // The seekbar works in tenths, so a parsed min power of 3.0 puts progress at 30.
        minPowerDecimal = Float.parseFloat(ToolUtil.toDecimal(flashData.getMinPower()));
        power_seekbar.setProgress((int) (minPowerDecimal * 10));
        //清空旧的最小功率显示
        for (int i = 1; i < 10; i++) {
            TextView textView2 = (TextView) ly_mipower_box.getChildAt(i);
            textView2.setText("");
        }
        // The integer part of minPowerDecimal picks which child of the box carries the label.
        tv_minpower = (TextView) ly_mipower_box.getChildAt((int) minPowerDecimal);
        String minPowerStr = ToolUtil.covernOneDecimal(minPowerDecimal);
        // In non-model mode the label stays blank, and onResume hides the box.
        if (flashData.isModel()) {
            if (style == 0) {
                tv_minpower.setText("min 1/" + flashData.getMinPower());
            } else
                tv_minpower.setText("min " + minPowerStr);
        }
        // Posted so it runs after the seekbar has been laid out, when its width and drawable
        // bounds are measured.
        power_seekbar.post(new Runnable() {
            @Override
            public void run() {
                Log.d("carl", "onDraw: seekbar's width:" + power_seekbar.getWidth());
                Log.d("carl", "onDraw: progressbar's width:" + power_seekbar.getProgressDrawable().getBounds().width());
                ly_flag_width = power_seekbar.getProgressDrawable().getBounds().width();
                // The flag sits at decimalPower percent of the progress track, shifted by half the
                // seekbar's side space and by flag_marginleft; for decimalPower 50, a 600 px track
                // and a 680 px seekbar this is 300 + 40 − 10 = 330 px.
                int marginleft = (int) (decimalPower / 100f * ly_flag_width) + (power_seekbar.getWidth() - ly_flag_width) / 2 + flag_marginleft;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(marginleft, 0, 0, 0);
                iv_power_flag.setLayoutParams(layoutParams);
            }
        });
    }

    /**
     * Width of the seekbar's progress drawable, measured in the posted runnable.
     */
    int ly_flag_width;

    //左右滑动数值区域时按整档加减功率
    private void initSlide() {
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true for every action keeps this view receiving MOVE and UP after
                // DOWN.
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        //获取按下时的坐标
                        startX = event.getX();
                        // endX starts equal to startX, so a tap without movement has zero distance
                        // and changes nothing.
                        endX = startX;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        //获取移动时的坐标
                        endX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // In standby the gesture is swallowed without a step and without
                        // restarting the reset timer.
                        if (flashData.isStandby()) {
                            return true;
                        }
                        // A drag of more than 10 px to the right adds one whole stop (10 tenths),
                        // and one to the left removes a stop; the groups change only if the
                        // aggregate step was accepted.
                        if (endX - startX > 0 && Math.abs(endX - startX) > 10) {
                            if (addPower(10)) {
                                for (FlashData.FlashGroupData flashGroupData : showgroupData) {
                                    addGroupPower(10, flashGroupData);
                                }
                                flashGroupAdapter.setNewData(showgroupData);
                                sendAllGroupDataToBlueToothle(false);
                            }
                        } else if (startX - endX > 0 && Math.abs(endX - startX) > 10) {
                            if (subPower(10)) {
                                for (FlashData.FlashGroupData flashGroupData : showgroupData) {
                                    subGroupPower(10, flashGroupData);
                                }
                                flashGroupAdapter.setNewData(showgroupData);
                                sendAllGroupDataToBlueToothle(false);
                            }
                        }
                        // Restarted after any gesture, so the reset fires one second after the
                        // last swipe.
                        initTimer();
                        break;
                }
                return true;
            }
        };
        num.setOnTouchListener(onTouchListener);
        fraction.setOnTouchListener(onTouchListener);
    }

    /**
     * Restarts the one-second reset. The previous Timer is cancelled, so only the latest step's
     * reset fires; the task runs on the Timer thread and hands off to the handler with what = 1.
     */
    private void initTimer() {
        if (timer != null) {
            timer.cancel();
        }
        timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
            }
        };
        timer.schedule(timerTask, 1000);
    }

    /**
     * Loads the step size, the display style and the stored flash data; on first launch, or when
     * no stored data parses, it builds sixteen default groups instead.
     */
    private void initData() {
        // This is an exact float comparison: STEPSTYLE must equal 0.1f for one-tenth steps, and
        // any other stored value gives thirds (3).
        if (FlySharedPreferencesHelper.getFloat("STEPSTYLE") == 0.1f)
            step = 1;
        else
            step = 3;
        style = FlySharedPreferencesHelper.getInt(getActivity(), "DISPLAYSTYLE");//0-分式，1-小数
        boolean isFirst = SharedPreferencesHelper.getBoolean(getActivity(), "isFirstOpenApp", true);
        String templeFlashdata = SharedPreferencesHelper.getString(getActivity(), "flashdata");
        // When no data is stored, the parse yields null and the code takes the default-group path.
        flashData = gson.fromJson(templeFlashdata, FlashData.class);
        Log.i("carl", "flashdata:" + templeFlashdata);
        // Normal path: the stored groups are reused and the shown list is rebuilt; nothing is
        // written back here.
        if (!isFirst && flashData != null) {
            if (flashData != null)
                groupData = flashData.getGroups();
            initShowGroups();
            return;
        }
        List<Map<String, String>> groups = new ArrayList<>();

        // (char)(j + 65) gives the letters A to F, followed by the digits 0 to 9, sixteen names in
        // all; the STROBO record and the Bluetooth sends rely on this index order.
        for (int j = 0; j < 6; j++) {
            Map<String, String> map = new HashMap<>();
            map.put("name", String.valueOf((char) (j + 65)));
            groups.add(map);
        }
        for (int j = 0; j <= 9; j++) {
            Map<String, String> map = new HashMap<>();
            map.put("name", j + "");
            groups.add(map);
        }

        groupData.clear();
        for (int i = 0; i < groups.size(); i++) {
            // Every default group starts hidden, in model mode, with decimalPower 30, minPower
            // 128, autoNum 0 and no lights; only the name is changed below.
            String defaultGroupJson = "{\"name\":\"A\",\"lampOn\":false,\"voice\":false,\"standby\":false,\"lamp\":\"PROP\",\"progress\":0,\"model\":true,\"minPower\":128," +
                    "\"autoNum\":0,\"decimalPower\":30,\"hidden\":true," +
                    "\"light\": []" +
                    "}";
            FlashData.FlashGroupData bean = gson.fromJson(defaultGroupJson, FlashData.FlashGroupData.class);
            bean.setName(groups.get(i).get("name"));
            groupData.add(bean);
        }
        // When stored data is missing but isFirst was already false, a fresh FlashData receives
        // the defaults.
        if (flashData == null)
            flashData = new FlashData();
        flashData.setGroups(groupData);
        // The defaults are not saved here; refreshFragment, called later in onResume, persists
        // them through saveFlashData.
        SharedPreferencesHelper.setBoolean(getActivity(), "isFirstOpenApp", false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("carl", "onDestroyView");
        // Stops a pending reset and drops queued messages and runnables, including the delayed
        // sendTCCommand from onResume, so none of them touch views after they are gone.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * Handles the reset posted by initTimer. When a step total is showing, it zeroes the display
     * and the step history and resends all sixteen groups; the group powers themselves are kept.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (autoNum != 0) {
                    autoNum = 0;
                    num.setText("0.0");
                    // Clearing the history means the next step starts a new run counted from 1.
                    powerStepCount = 0;
                    powerStepList.clear();
                    sendAllGroupDataToBlueToothle(false);
                }
            }
            super.handleMessage(msg);
        }
    };


    /**
     * Rebuilds the group list with a new adapter on each resume and wires long-press standby
     * toggling, per-group add/sub and opening the group editor.
     */
    private void initGroupView() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_groups.setLayoutManager(layoutManager);
        flashGroupAdapter = new FlashGroupAdapter(showgroupData, HomePageFragment.this);
        rv_groups.setAdapter(flashGroupAdapter);
        layoutManager.setSmoothScrollbarEnabled(true);
        rv_groups.setHasFixedSize(true);
        rv_groups.setNestedScrollingEnabled(false);

        flashGroupAdapter.setOnItemLongClickListener(new BaseQuickAdapter.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(BaseQuickAdapter adapter, View view, int position) {
                // A long press toggles standby: the overlay is shown or hidden,
                // CustomLinearLayout's intercept flag is set to match, and the group is sent and
                // saved.
                LinearLayout standby = view.findViewById(R.id.ly_standby);
                CustomLinearLayout ly_item_top = view.findViewById(R.id.ly_item_top);
                if (showgroupData.get(position).isStandby()) {
                    standby.setVisibility(View.GONE);
                    showgroupData.get(position).setStandby(false);
                    saveFlashData(showgroupData.get(position));
                    ly_item_top.setmIsIntercept(false);
                } else {
                    standby.setVisibility(View.VISIBLE);
                    showgroupData.get(position).setStandby(true);
                    saveFlashData(showgroupData.get(position));
                    ly_item_top.setmIsIntercept(true);
                }
                return true;
            }
        });

        flashGroupAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Per-group steps use the current step size and do not touch the global running
                // total, the timer or powerStepList.
                if (view.getId() == R.id.add) {
                    Log.i("carl", "onItemChildClick add");
                    addGroupPower(step, showgroupData.get(position));
                    adapter.notifyItemChanged(position);
                }
                if (view.getId() == R.id.sub) {
                    Log.i("carl", "onItemChildClick sub");
                    subGroupPower(step, showgroupData.get(position));
                    adapter.notifyItemChanged(position);
                }

                if (view.getId() == R.id.ly_click_item) {
                    long currentTime = System.currentTimeMillis();
                    //两次点击小于1秒忽视
                    if ((currentTime - lastClickTime) <= 1000) {
                        return;
                    } else {
                        lastClickTime = currentTime;
                    }
                    // The editor gets both the tapped group and the full flashData as JSON, under
                    // request code 0x72.
                    Intent intent = new Intent(getActivity(), FlashGroupActivity.class);
                    intent.putExtra("flashgroupdata", gson.toJson(showgroupData.get(position)));
                    intent.putExtra("flashdata", gson.toJson(flashData));
                    startActivityForResult(intent, 0x72);
                }
            }
        });
    }

    /**
     * Puts two child pages in a ViewPager, with two indicator views whose selected state follows
     * the current page.
     */
    private void initFragment() {
        fragmentList = new ArrayList<>();
        first = new FlashFirstFragment();
        second = new FlashSecondFragment();
        fragmentList.add(first);
        fragmentList.add(second);
        MyFramentPagerAdapter myFramentPagerAdapter = new MyFramentPagerAdapter(getActivity().getSupportFragmentManager());
        viewPager.setAdapter(myFramentPagerAdapter);
        firstPageView.setSelected(true);
        secondPageView.setSelected(false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    firstPageView.setSelected(true);
                    secondPageView.setSelected(false);
                } else {
                    firstPageView.setSelected(false);
                    secondPageView.setSelected(true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Opens the group list with the current data as JSON; its result arrives in onActivityResult
     * under request 0x70.
     */
    @OnClick(R.id.add_group)
    public void clickAddGroup() {
        Intent intent = new Intent(getActivity(), GroupListActivity.class);
        intent.putExtra("flashdata", gson.toJson(flashData));
        startActivityForResult(intent, 0x70);
    }


    /**
     * Long clicks are not consumed.
     */
    @Override
    public boolean onLongClick(View view) {
        return false;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_test:
                // The test button triggers the test flash, then sends only the shown groups, all
                // as not in standby because false is passed.
                MyBluetooth.getMyBluetooth().FlashTest(null);
                sendAllGroupDataToBlueToothle1(false);
                break;
            case R.id.sub:
                // The aggregate step is checked and sent first. Only when it is accepted is the
                // same step applied to every shown group, after which all sixteen groups are sent;
                // the reset timer restarts either way.
                if (subPower(step)) {
                    for (FlashData.FlashGroupData flashGroupData : showgroupData) {
                        subGroupPower(step, flashGroupData);
                    }
                    flashGroupAdapter.setNewData(showgroupData);
                    sendAllGroupDataToBlueToothle(false);
                }
                initTimer();
                break;
            case R.id.add:
                if (addPower(step)) {
                    for (FlashData.FlashGroupData flashGroupData : showgroupData) {
                        addGroupPower(step, flashGroupData);
                    }
                    flashGroupAdapter.setNewData(showgroupData);
                    sendAllGroupDataToBlueToothle(false);
                }
                initTimer();
                break;
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0x70) {
            if (resultCode == 0x70) {
                if (data != null) {
                    String jsonlight = data.getStringExtra("lights");
                    List<LightData> lightList = gson.fromJson(jsonlight, new TypeToken<List<LightData>>() {
                    }.getType());
                    // Missing extras fall back to slot 0 and min power 512.
                    int clickPos = data.getIntExtra("clickPos", 0);
                    int minPower = data.getIntExtra("minpower", 512);
                    setFlashGroup(clickPos, minPower, lightList);
                }
            }
            if (resultCode == 0x71) {
                if (data != null) {
                    String groupDataStr = data.getStringExtra("groupdata");
                    // An empty group string leaves the current groups in place.
                    if (!TextUtils.isEmpty(groupDataStr)) {
                        groupData = gson.fromJson(groupDataStr, new TypeToken<List<FlashData.FlashGroupData>>() {
                        }.getType());
                        flashData.setGroups(groupData);
                        saveFlashData();
                    }
                }
            }
        }
    }

    /***
     * 刷新Fragment最大最小功率显示
     */
    private void refreshFragment() {
        /**刷新Fragment显示的功率值*/
        flashData.setModel(true);
        // flashData starts from model true (set just above), decimalPower 10 and minPower 512,
        // then folds in each shown group: model only if all groups are, the highest decimalPower
        // and the lowest minPower. For example, groups at 30/128 and 55/256 give 55 and 128; with
        // no shown groups, these starting values stay.
        flashData.setDecimalPower(10);
        flashData.setMinPower(512);
        // maxAutoNum is seeded from the first shown group and raised to the largest autoNum; with
        // no shown groups it keeps its previous value.
        if (showgroupData != null && showgroupData.size() > 0)
            maxAutoNum = showgroupData.get(0).getAutoNum();
        for (FlashData.FlashGroupData flashGroupData : showgroupData) {
            flashData.setModel(flashData.isModel() && flashGroupData.isModel());
            if (flashData.getDecimalPower() < flashGroupData.getDecimalPower()) {
                flashData.setDecimalPower(flashGroupData.getDecimalPower());
            }
            if (flashData.getMinPower() > flashGroupData.getMinPower()) {
                flashData.setMinPower(flashGroupData.getMinPower());
            }
            if (maxAutoNum <= flashGroupData.getAutoNum()) {
                maxAutoNum = flashGroupData.getAutoNum();
            }
        }
        // Saving happens before the redraw, which copies the new aggregates into the local fields.
        saveFlashData();
        initFlashRangeControleView();
    }

    /***
     * 设置灯组
     * @param clickPos   指定的灯组
     * @param minPower   最小功率
     * @param lightList  灯列表
     */
    public void setFlashGroup(int clickPos, int minPower, List<LightData> lightList) {
        // Resets slot clickPos to the default template, keeping its name, so earlier power
        // settings are discarded; clickPos must be a valid index into groupData.
        String defaultGroupJson = "{\"name\":\"A\",\"lampOn\":false,\"voice\":false,\"standby\":false,\"lamp\":\"PROP\",\"progress\":0,\"model\":true,\"minPower\":128," +
                "\"autoNum\":0,\"decimalPower\":30,\"hidden\":true," +
                "\"light\": []" +
                "}";
        FlashData.FlashGroupData bean = gson.fromJson(defaultGroupJson, FlashData.FlashGroupData.class);
        bean.setName(groupData.get(clickPos).getName());
        groupData.set(clickPos, bean);

        // The int cast applies before the multiplication, so the fractional part of the parsed min
        // power is dropped: a parsed 2.5 would give 20, not 25.
        int minDecimalPower = (int) Float.parseFloat(ToolUtil.toDecimal(minPower)) * 10;
        groupData.get(clickPos).setDecimalPower(minDecimalPower);
        groupData.get(clickPos).setMinPower(minPower);
        // Unhiding makes the group appear in the shown list once that list is rebuilt on resume.
        groupData.get(clickPos).setHidden(false);
        groupData.get(clickPos).setLight(lightList);
        flashData.setGroups(groupData);
        saveFlashData();
    }

    /**
     * Public entry that reloads the groups from flashData and pushes the new shown list to the
     * adapter; the adapter must already exist.
     */
    public void showGroupData() {
        if (flashData != null)
            groupData = flashData.getGroups();
        initShowGroups();
        flashGroupAdapter.setNewData(showgroupData);
    }

    /**
     * Keeps groupData's order and object references for every group whose hidden flag is false.
     */
    void initShowGroups() {
        showgroupData.clear();
        for (FlashData.FlashGroupData flashGroupData : groupData) {
            if (!flashGroupData.isHidden()) {
                showgroupData.add(flashGroupData);
            }
        }
    }

    /**
     * Writes the whole flashData, aggregates included, under the flashdata key that initData reads
     * back.
     */
    public void saveFlashData() {
        Log.i("carl", "saveFlashData...");
        String flashDataJson = gson.toJson(flashData);
        SharedPreferencesHelper.setString(getActivity(), "flashdata", flashDataJson);
    }

    /**
     * Sends the single group first (only when logged in), then replaces the first group in
     * flashData with the same name and persists. The default names A–F and 0–9 are distinct.
     */
    private void saveFlashData(FlashData.FlashGroupData groupData) {
        sendTCCommand(groupData);
        for (int i = 0; i < flashData.getGroups().size(); i++) {
            if (groupData.getName().equals(flashData.getGroups().get(i).getName())) {
                flashData.getGroups().set(i, groupData);
                break;
            }
        }
        String flashDataJson = gson.toJson(flashData);
        SharedPreferencesHelper.setString(getActivity(), "flashdata", flashDataJson);
    }

    /**
     * Sent without a callback, with the flags false and true passed to getSingleGroupData.
     */
    private void sendTCCommand(FlashData.FlashGroupData groupData) {
        if (isLoginSuccess) {
            BluetoothLeService.getInstance().TCCommand(BluetoothSendData.getInstance(getActivity()).getSingleGroupData(groupData, false, true), null);
        }
    }

    /**
     * Applies one step up to a single group, then saves, sends and recomputes the aggregate;
     * standby groups are skipped entirely. Non-model groups move autoNum within −30..30, and model
     * groups move decimalPower between minPower×10 and 100.
     */
    public void addGroupPower(int step, FlashData.FlashGroupData groupData) {
        if (groupData.isStandby())
            return;
        float autoNum = groupData.getAutoNum();
        int decimalPower = groupData.getDecimalPower();
        float minPower = Float.parseFloat(ToolUtil.toDecimal(groupData.getMinPower()));
        if (!groupData.isModel()) {
            // A whole stop is refused from between 20 and 30, and then the group is not saved or
            // refreshed.
            if (step == 10 && autoNum < 30 && autoNum > 20) {
                return;
            }
            if (autoNum < 30 && autoNum >= -30) {
                // With step 3 the increment becomes 4 at 3, 13, 23 and at −7, −17, −27, so thirds
                // land on whole stops: 0 → 3 → 7 → 10, and −10 → −7 → −3 → 0. Steps of 1 and 10
                // are never widened.
                autoNum += (step == 1 || (autoNum % 10 != 3 && !(autoNum < 0 && Math.abs(autoNum) % 10 == 7)) || step == 10) ? step : 4;
                if (autoNum > 30) {
                    autoNum = 30;
                }
            }
            // Stored as an int; the float is only used for the arithmetic.
            groupData.setAutoNum((int) autoNum);
        } else {
            // The same whole-stop refusal applies near the top: from 91 to 99 a step of 10 is
            // rejected.
            if (step == 10 && decimalPower < 100 && decimalPower > 90) {
                return;
            }
            if (decimalPower >= (minPower * 10) && decimalPower < 100) {
                // Thirds follow the same pattern: 30 → 33 → 37 → 40, and 97 + 3 → 100.
                decimalPower += (step == 1 || decimalPower % 10 != 3 || step == 10) ? step : 4;
                // Clamped to 100; a group below its floor or already at 100 is left unchanged but
                // is still saved and refreshed.
                groupData.setDecimalPower((decimalPower <= 100) ? decimalPower : 100);
            }
        }
        saveFlashData(groupData);
        refreshFragment();
    }

    /**
     * Mirror of addGroupPower for one step down.
     */
    public void subGroupPower(int step, FlashData.FlashGroupData groupData) {
        if (groupData.isStandby())
            return;
        float autoNum = groupData.getAutoNum();
        int decimalPower = groupData.getDecimalPower();
        float minPower = Float.parseFloat(ToolUtil.toDecimal(groupData.getMinPower()));
        if (!groupData.isModel()) {
            // A whole stop is refused from between −30 and −20.
            if (step == 10 && autoNum > -30 && autoNum < -20) {
                return;
            }
            if (autoNum <= 30 && autoNum > -30) {
                // With step 3 the decrement widens to 4 at 7, 17, 27 and at −3, −13, −23, giving
                // 10 → 7 → 3 → 0 and 0 → −3 → −7 → −10.
                autoNum -= (step == 1 || (autoNum % 10 != 7 && !(autoNum < 0 && Math.abs(autoNum) % 10 == 3)) || step == 10) ? step : 4;
                if (autoNum < -30) {
                    autoNum = -30;
                }
            }
            groupData.setAutoNum((int) autoNum);
        } else {
            // A whole stop is refused within the first stop above the floor: with minPower×10 =
            // 30, that is values 31–39.
            if (step == 10 && decimalPower > (minPower * 10) && decimalPower < (minPower * 10) + 10) {
                return;
            }
            if (decimalPower > (minPower * 10) && decimalPower <= 100) {
                // Example: 40 → 37 → 33 (37 ends in 7, so 4 is taken) → 30; results below the
                // floor are raised to minPower×10.
                decimalPower -= (step == 1 || decimalPower % 10 != 7 || step == 10) ? step : 4;
                groupData.setDecimalPower((decimalPower < (minPower * 10)) ? (int) (minPower * 10) : decimalPower);
            }
        }
        saveFlashData(groupData);
        refreshFragment();
    }

    /**
     * Checks one step up on the aggregate shown by the global control and returns whether it was
     * accepted; callers apply the step to each shown group only on true. On success the token is
     * recorded, the run count is updated and the aggregate command is sent, all before any group
     * has changed.
     */
    private boolean addPower(int step) {
        boolean addSuccess = false;
        if (!flashData.isModel()) {
            // Refused without animation; maxAutoNum is the group maximum tracked here.
            if (step == 10 && maxAutoNum < 30 && maxAutoNum > 20) {
                return false;
            }
            // If any active shown group cannot go higher, the step is refused for all of them, and
            // the first group at its top is shaken.
            if (isGroupPowerLimit(true)) {//灯组里有达到顶部的灯
                goAnim(true);
            } else {
                if (step == 1) {
                    maxAutoNum += step;
                    autoNum += step;
                } else {
                    // The widening to 4 is decided from the running total autoNum rather than from
                    // maxAutoNum, and both move by the same amount.
                    int increase = ((autoNum % 10 != 3 && !(autoNum < 0 && Math.abs(autoNum) % 10 == 7)) || step == 10) ? step : 4;
                    autoNum += increase;
                    maxAutoNum += increase;
                }
                // The total is shown in stops, with a plus sign when positive: autoNum 7 is passed
                // on as 0.7.
                if (autoNum > 0)
                    num.setText("+" + ToolUtil.covernOneDecimal((float) (autoNum * 0.1)));
                else
                    num.setText(ToolUtil.covernOneDecimal((float) (autoNum * 0.1)));
                flashData.setAutoNum(maxAutoNum);
                addSuccess = true;
            }
        } else {
            if (step == 10 && decimalPower < 100 && decimalPower > 90) {
                return false;
            }
            // Refused at the top (100), below the floor, or when any active shown group is at its
            // limit.
            if (!(decimalPower >= (minPowerDecimal * 10)) || decimalPower >= 100 || isGroupPowerLimit(true)) {//已到顶部或灯组里有达到顶部的灯
                goAnim(true);
            } else {
                if (step == 1) {
                    decimalPower += step;
                    autoNum += step;
                } else {
                    // Both lines test autoNum before it changes, because decimalPower is updated
                    // first, so decimalPower and the running total get the same increment.
                    decimalPower += (autoNum % 10 != 3 && !(autoNum < 0 && Math.abs(autoNum) % 10 == 7) || step == 10) ? step : 4;
                    autoNum += (autoNum % 10 != 3 && !(autoNum < 0 && Math.abs(autoNum) % 10 == 7) || step == 10) ? step : 4;
                }
                if (decimalPower > 100)
                    decimalPower = 100;
                // The derived values follow the new decimalPower; refreshFragment, run by each
                // group step after this, replaces them with the recomputed group maximum.
                manualDecimalNum = (float) (decimalPower * 0.1);
                manualBigNum = (int) Math.pow(2, 10 - decimalPower / 10);
                manualSmallNum = (float) (0.1 * (decimalPower % 10));
                flashData.setDecimalPower(decimalPower);

                if (autoNum > 0)
                    num.setText("+" + ToolUtil.covernOneDecimal((float) (autoNum * 0.1)));
                else
                    num.setText(ToolUtil.covernOneDecimal((float) (autoNum * 0.1)));
                addSuccess = true;
            }
        }
        // Token names encode the direction and the size of the step (1, 3 or 10).
        if (addSuccess) {
            if (step == 1)
                powerStepList.add("addZeroOne");
            if (step == 3)
                powerStepList.add("addZeroThree");
            if (step == 10)
                powerStepList.add("addOne");
            getPowerStepCount();
            sendTCCommand();
        }
        return addSuccess;
    }

    /**
     * Mirror of addPower for one step down, with the same return contract.
     */
    private boolean subPower(int step) {
        boolean subSuccess = false;
        if (!flashData.isModel()) {
            if (step == 10 && maxAutoNum > -30 && maxAutoNum < -20) {
                return false;
            }
            if (isGroupPowerLimit(false)) {//灯组里有达到低部的灯
                goAnim(false);
            } else {
                if (step == 1) {
                    autoNum -= step;
                    maxAutoNum -= step;
                } else {
                    int decrease = ((autoNum % 10 != 7 && !(autoNum < 0 && Math.abs(autoNum) % 10 == 3)) || step == 10) ? step : 4;
                    autoNum -= decrease;
                    maxAutoNum -= decrease;
                }
                if (autoNum > 0)
                    num.setText("+" + ToolUtil.covernOneDecimal((float) (autoNum * 0.1)));
                else
                    num.setText(ToolUtil.covernOneDecimal((float) (autoNum * 0.1)));
                flashData.setAutoNum(maxAutoNum);
                subSuccess = true;
            }
        } else {
            // A whole stop is refused within one stop above the floor, for example 31–39 when
            // minPowerDecimal×10 is 30.
            if (step == 10 && decimalPower > minPowerDecimal * 10 && decimalPower < minPowerDecimal * 10 + 10) {
                return false;
            }
            // Refused at or below the floor, above 100, or when any active shown group is at its
            // bottom.
            if (!(decimalPower > (minPowerDecimal * 10)) || decimalPower > 100 || isGroupPowerLimit(false)) {//已到底部或灯组里有达到低部的灯
                goAnim(false);
            } else {
                if (step == 1) {
                    decimalPower -= step;
                    autoNum -= step;
                } else {
                    // As in addPower, both amounts are chosen from autoNum before it changes.
                    decimalPower -= (autoNum % 10 != 7 && !(autoNum < 0 && Math.abs(autoNum) % 10 == 3) || step == 10) ? step : 4;
                    autoNum -= (autoNum % 10 != 7 && !(autoNum < 0 && Math.abs(autoNum) % 10 == 3) || step == 10) ? step : 4;
                }
                // Clamped to the floor, truncated to an int.
                if (decimalPower < minPowerDecimal * 10)
                    decimalPower = (int) (minPowerDecimal * 10);
                manualDecimalNum = (float) (decimalPower * 0.1);
                manualBigNum = (int) Math.pow(2, 10 - decimalPower / 10);
                manualSmallNum = (float) (0.1 * (decimalPower % 10));
                flashData.setDecimalPower(decimalPower);

                if (autoNum > 0)
                    num.setText("+" + ToolUtil.covernOneDecimal((float) (autoNum * 0.1)));
                else
                    num.setText(ToolUtil.covernOneDecimal((float) (autoNum * 0.1)));
                subSuccess = true;
            }
        }

        if (subSuccess) {
            if (step == 1)
                powerStepList.add("subZeroOne");
            if (step == 3)
                powerStepList.add("subZeroThree");
            if (step == 10)
                powerStepList.add("subOne");
            getPowerStepCount();
            sendTCCommand();
        }
        return subSuccess;
    }


    /**
     * Forwards to both pager pages when they exist.
     */
    public void cancelStandby() {
        if (first != null)
            first.cancelStandby();
        if (second != null)
            second.cancelStandby();
    }


    /**
     * Builds the aggregate command from flashData, the current run count and the full step history
     * and sends it without a callback; nothing is sent when not logged in.
     */
    public void sendTCCommand() {
        if (isLoginSuccess) {
            BluetoothLeService.getInstance().TCCommand(BluetoothSendData.getInstance(getActivity()).getTCCommand(flashData, powerStepCount,
                    powerStepList, isGoMultiPage), null);
        }
    }


    /**
     * Counts how often the newest token repeats at the end of the list: [addOne, addOne, addOne]
     * gives 3, and a following subOne gives 1. It is called only right after a token is added, so
     * the list is not empty here.
     */
    public void getPowerStepCount() {
        if (powerStepList.size() == 1) {//第一次肯定走这里
            powerStepCount = 1;
        } else {
            if (powerStepList.get(powerStepList.size() - 1).equals(powerStepList.get(powerStepList.size() - 2))) {
                powerStepCount++;
            } else {
                powerStepCount = 0;
                powerStepCount += 1;
            }
        }
        Log.i(TAG, "powerStepCount:" + powerStepCount);
    }

    /**
     * Returns the stored STROBO record, or a new empty one when nothing is stored.
     */
    private StroboData getStrobo() {
        String stroboJson = SharedPreferencesHelper.getString(getActivity(), "STROBO");
        StroboData stroboData = null;
        if (TextUtils.isEmpty(stroboJson)) {
            stroboData = new StroboData();
        } else {
            stroboData = gson.fromJson(stroboJson, StroboData.class);
        }
        return stroboData;
    }

    /**
     * Copies each group's hidden flag onto the STROBO entry with the same index. It needs the
     * STROBO record to exist with at least as many entries as groupData, which initStroboData
     * provides in the same A–F, 0–9 order.
     */
    private void saveStroboData(List<FlashData.FlashGroupData> groupData) {
        String stroboJson = SharedPreferencesHelper.getString(getActivity(), "STROBO");
        StroboData stroboData = gson.fromJson(stroboJson, StroboData.class);

        for (int i = 0; i < groupData.size(); i++) {
            if (!groupData.get(i).isHidden()) {
                stroboData.getGroupDataList().get(i).setHidden(false);
            } else {
                stroboData.getGroupDataList().get(i).setHidden(true);
            }
        }

        SharedPreferencesHelper.setString(getActivity(), "STROBO", gson.toJson(stroboData));
    }

    /**
     * Creates the STROBO record only when none is stored: sixteen entries named like the flash
     * groups, none in standby and all hidden.
     */
    private void initStroboData() {
        String stroboJson = SharedPreferencesHelper.getString(getActivity(), "STROBO");
        if (TextUtils.isEmpty(stroboJson)) {
            StroboData stroboData = new StroboData();

            List<Map<String, String>> groups = new ArrayList<>();
            for (int j = 0; j < 6; j++) {
                Map<String, String> map = new HashMap<>();
                map.put("name", String.valueOf((char) (j + 65)));
                groups.add(map);
            }
            for (int j = 0; j <= 9; j++) {
                Map<String, String> map = new HashMap<>();
                map.put("name", j + "");
                groups.add(map);
            }
            for (int i = 0; i < 16; i++) {
                String defaultGroupJson = "{\"name\":\"A\",\"standby\":false,\"hidden\":true}";
                StroboData.StroboGroupData bean = gson.fromJson(defaultGroupJson, StroboData.StroboGroupData.class);
                bean.setName(groups.get(i).get("name"));
                stroboData.getGroupDataList().add(bean);
            }
            SharedPreferencesHelper.setString(getActivity(), "STROBO", gson.toJson(stroboData));
        }
    }

    /**
     * Builds one command row for each of the sixteen slots of flashData, hidden or not, and sends
     * them in one call; flashData must hold at least sixteen groups.
     */
    public void sendAllGroupDataToBlueToothle(boolean isGoMultiPage) {

        StroboData stroboData = getStrobo();

        // Each 11-byte row is replaced by the array that getSingleGroupData returns.
        byte[][] allTCCommands = new byte[16][11];
        for (int i = 0; i < 16; i++) {
            FlashData.FlashGroupData group = flashData.getGroups().get(i);
            boolean isStandby = false;
            // Standby comes from the STROBO entry at the same index only in multi mode; otherwise
            // every group is sent as not in standby.
            if (isGoMultiPage) {
                if (stroboData != null && stroboData.getGroupDataList().size() > 0 && isGoMultiPage) {
                    isStandby = stroboData.getGroupDataList().get(i).isStandby();
                } else {
                    isStandby = false;
                }
            }
            allTCCommands[i] = BluetoothSendData.getInstance(getActivity()).getSingleGroupData(group, isGoMultiPage, isStandby);
        }
        MyBluetooth.getBluetoothService().TCCommand(allTCCommands, null);
    }

    /**
     * Variant used by the test button: it sends only the shown groups, and nothing when none are
     * shown. It is called here with false, so the STROBO lookup is skipped.
     */
    public void sendAllGroupDataToBlueToothle1(boolean isGoMultiPage) {
        int size = showgroupData.size();
        if (size == 0)
            return;
        StroboData stroboData = getStrobo();
        byte[][] allTCCommands = new byte[size][11];
        for (int i = 0; i < size; i++) {
            FlashData.FlashGroupData group = showgroupData.get(i);
            boolean isStandby = false;
            if (isGoMultiPage) {
                if (stroboData != null && stroboData.getGroupDataList().size() > 0 && isGoMultiPage) {
                    isStandby = stroboData.getGroupDataList().get(i).isStandby();
                } else {
                    isStandby = false;
                }
            }
            allTCCommands[i] = BluetoothSendData.getInstance(getActivity()).getSingleGroupData(group, isGoMultiPage, isStandby);
        }
        MyBluetooth.getBluetoothService().TCCommand(allTCCommands, null);
    }


    /***
     * 手机震动、图标抖动
     */
    protected void goAnim(boolean isAdd) {

        // Finds the first active shown group at its limit in the requested direction, shakes its
        // row if it is on screen and vibrates for 500 ms; when there is no such group, nothing
        // happens.
        if (showgroupData != null && showgroupData.size() > 0) {
            int position = -1;
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.shake);
            for (int i = 0; i < showgroupData.size(); i++) {
                boolean isStandby = showgroupData.get(i).isStandby();
                if (!isStandby) {
                    if (isAdd) {//加
                        boolean manualPowerMax = showgroupData.get(i).getDecimalPower() == 100 && showgroupData.get(i).isModel();
                        boolean autoModelMax = showgroupData.get(i).getAutoNum() == 30 && !showgroupData.get(i).isModel();
                        if (manualPowerMax || autoModelMax) {
                            position = i;
                            break;
                        }
                    } else {
                        // The bottom for a model group is a decimalPower equal to the integer part
                        // of its min power times ten; for a non-model group it is autoNum −30.
                        boolean autoModelMin = showgroupData.get(i).getAutoNum() == -30 && !showgroupData.get(i).isModel();
                        //group最小
                        if (autoModelMin || showgroupData.get(i).getDecimalPower() == (int) (Float.parseFloat(ToolUtil.toDecimal(showgroupData.get(i).getMinPower())) * 10)
                                && showgroupData.get(i).isModel()) {
                            position = i;

                            break;
                        }
                    }
                }
            }
            if (position == -1)
                return;

            // findViewByPosition returns null for rows that are not laid out, so off-screen rows
            // get no shake, but the phone still vibrates.
            View childAt = rv_groups.getLayoutManager().findViewByPosition(position);
            if (childAt != null) {
                childAt.startAnimation(animation);
            }


            Vibrator vibrator = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
            vibrator.vibrate(500);
        }
    }

    /**
     * True when any active shown group cannot take a step in the given direction. Model groups
     * need decimalPower in [floor, 100) to go up and (floor, 100] to go down; non-model groups
     * need autoNum in [−30, 30) or (−30, 30]. Standby groups are ignored, and an empty list gives
     * false.
     */
    private boolean isGroupPowerLimit(boolean isAdd) {
        if (showgroupData == null || showgroupData.size() == 0)
            return false;
        for (FlashData.FlashGroupData flashGroupData : showgroupData) {
            if (flashGroupData.isStandby()) {
                continue;
            }
            if (flashGroupData.isModel()) {
                Float minPower = Float.parseFloat(ToolUtil.toDecimal(flashGroupData.getMinPower()));
                if (isAdd) {
                    if (!(flashGroupData.getDecimalPower() < minPower * 10) && flashGroupData.getDecimalPower() < 100)
                        continue;
                } else {
                    if (!(flashGroupData.getDecimalPower() <= minPower * 10) && flashGroupData.getDecimalPower() <= 100)
                        continue;
                }

            } else {
                if (isAdd) {
                    if (flashGroupData.getAutoNum() >= -30 && flashGroupData.getAutoNum() < 30)
                        continue;
                } else {
                    if (flashGroupData.getAutoNum() > -30 && flashGroupData.getAutoNum() <= 30)
                        continue;
                }
            }
            return true;
        }
        return false;
    }


    /**
     * Returns false, so touches reaching this listener are not consumed.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return false;
    }


    /**
     * Pager adapter that serves the two pages from fragmentList.
     */
    public class MyFramentPagerAdapter extends FragmentStatePagerAdapter {

        public MyFramentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }


    /**
     * Receives change_strobo: with a name extra it sends the group at index (default 0) in multi
     * mode, using the strobo_switch value as standby; without one it resends the aggregate
     * command.
     */
    public class MyBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String name = intent.getStringExtra("name");
            if (StringUtils.isNotEmpty(name)) {
                int index = intent.getIntExtra("index", 0);
                boolean isStandby = intent.getBooleanExtra("strobo_switch", false);
                // index must lie within groupData; it is not checked here.
                FlashData.FlashGroupData flashGroupData = groupData.get(index);
                BluetoothLeService.getInstance().TCCommand(BluetoothSendData.getInstance(getActivity()).getSingleGroupData(flashGroupData, true, isStandby), null);
            } else {
                sendTCCommand();
            }
        }
    }

}
