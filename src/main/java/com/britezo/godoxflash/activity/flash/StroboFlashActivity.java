/*
 * Shows and edits the flash's strobe settings: which strobe groups are on standby, the flash
 * count, the frequency and a manual power level. initData loads two stored JSON strings,
 * "flashdata" and "STROBO", into flashData and stroboData. initView and initSlide then build the
 * controls from those values. Each control writes its change into stroboData, and saveData stores
 * the whole object again under "STROBO" before sending a TC command over Bluetooth. Toggling a
 * single group instead sends a one-group command built from the matching entry of flashData's
 * groups.
 */
package com.britezo.godoxflash.activity.flash;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.base.BaseFlashActivity;
import com.britezo.godoxflash.bean.FlashData;
import com.britezo.godoxflash.bean.StroboData;
import com.britezo.godoxflash.flashbluetooth.BluetoothLeService;
import com.britezo.godoxflash.flashbluetooth.MyBluetooth;
import com.britezo.godoxflash.util.BluetoothSendData;
import com.britezo.godoxflash.util.FlySharedPreferencesHelper;
import com.britezo.godoxflash.util.Prefs;
import com.britezo.godoxflash.util.SharedPreferencesHelper;
import com.britezo.godoxflash.util.ToolUtil;
import com.britezo.godoxflash.view.PowerSeekbar;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 闪光灯频闪模式界面
 */
@ContentView(R.layout.activity_strobo_flash)
public class StroboFlashActivity extends BaseFlashActivity {

    @ViewInject(R.id.tv_head_title)
    private TextView tv_head_title;//标题
    @ViewInject(R.id.gridview)
    private GridView gridView;//所有的频闪模式组数据
    @ViewInject(R.id.denominator)
    private TextView bigNumTextView;//手动模式-大数
    @ViewInject(R.id.extra)
    private TextView smallNumTextView;//手动模式-小数

    @ViewInject(R.id.num)
    private TextView numTextView;

    @ViewInject(R.id.countBox)
    private LinearLayout countBoxView;//闪频次数View
    @ViewInject(R.id.hzBox)
    private LinearLayout hzBoxView;//闪频频率View

    /**
     * Found inside countBoxView and hzBoxView instead of being injected, because both boxes use
     * the same seekbar id.
     */
    private SeekBar countSeekBar;//闪频次数进度条
    private SeekBar hzSeekBar;//闪频频率进度条
    @ViewInject(R.id.count)
    private TextView countTextView;//闪频次数
    @ViewInject(R.id.hz)
    private TextView hzTextView;//闪频频率
    /**
     * These defaults are replaced by the stored times and hertz in initCountAndHzView.
     */
    private int count = 4;//闪频次数
    private int hz = 4;//闪频频率
    @ViewInject(R.id.fraction)//手势移动的部分区域
    private LinearLayout fractionBox;

    //闪光灯数据部分
    boolean isLoginSuccess;//是否已经登录成功
    //配光的参数
    StroboData stroboData;//频闪数据

    /**
     * Horizontal touch positions kept between touch events, so that ACTION_UP can measure how far
     * the finger moved.
     */
    private float startX = 0;//手势移动
    private float endX = 0;
    /**
     * Zero shows power as a fraction such as 1/64 plus tenths; any other value shows a single
     * number from 1.0 to 8.0.
     */
    private int displayStyle = 0;//判断是小数or整数

    /**
     * Power in tenths, kept between 10 and 80 by addPower and subPower. For example, 43 gives
     * manualDecimalNum 4.3, manualBigNum 2^(10-4) = 64 and manualSmallNum 0.3, which is shown as
     * "64" and "+0.3".
     */
    int decimalPower;//手动模式下的功率
    int manualBigNum;//手动模式大数
    float manualDecimalNum;//手动模式小数
    float manualSmallNum;//手动模式小数部分

    /**
     * Grid positions index this list, not the full stored list, so they differ once any group is
     * hidden.
     */
    List<StroboData.StroboGroupData> showStroboGroupData = new ArrayList<>();//所有要展示的频闪组数据
    @ViewInject(R.id.tv_model)
    TextView tv_model;// 模块信息

    @ViewInject(R.id.ly_progress)
    LinearLayout ly_progress;
    @ViewInject(R.id.iv_power_flag)
    ImageView iv_power_flag;
    @ViewInject(R.id.tv_minPower1)
    TextView tv_minPower1;
    @ViewInject(R.id.tv_minPower8)
    TextView tv_minPower8;
    TextView tv_minpower;
    @ViewInject(R.id.ly_mipower_box)
    LinearLayout ly_mipower_box;
    /**
     * Measured width of ly_progress. It stays 0 until the runnable posted by setManualText has
     * run, and addPower and subPower reuse the cached value.
     */
    int ly_flag_width;
    /**
     * Pixel offset added to every computed marker position.
     */
    int flag_marginleft = 10;
    Gson gson = new Gson();
    private FlashData flashData = new FlashData();
    private int step;
    /**
     * Stays an empty list when no flash data is stored, so saveData(data) then sends nothing.
     */
    private List<FlashData.FlashGroupData> groupData = new ArrayList<>();
    @ViewInject(R.id.power_seekbar)
    PowerSeekbar power_seekbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Data must load before the views are built, because initView reads stroboData and the
        // derived power fields.
        super.onCreate(savedInstanceState);
        initData();
        initView();
        initSlide();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        isLoginSuccess = Prefs.getInstance().getBoolean("isloginsuccess", false);
        //发TC命令相关的数据
        String flashDataStr = SharedPreferencesHelper.getString(this, "flashdata");
        // If nothing is stored and Gson returns null, flashData stays null and sendTCCommand sends
        // nothing.
        flashData = gson.fromJson(flashDataStr, FlashData.class);
        if (flashData != null) {
            groupData = flashData.getGroups();
        }

        String STROBOStr = SharedPreferencesHelper.getString(this, "STROBO");
        stroboData = gson.fromJson(STROBOStr, StroboData.class);
        // Groups marked hidden are left out of the grid but stay in stroboData's full list.
        for (int i = 0; i < stroboData.getGroupDataList().size(); i++) {//将隐藏的模式去掉
            if (!stroboData.getGroupDataList().get(i).isHidden()) {
                showStroboGroupData.add(stroboData.getGroupDataList().get(i));
            }
        }

        // The stored float is compared exactly with 0.1f: a 0.1 step style gives 1, and anything
        // else gives 3.
        if (FlySharedPreferencesHelper.getFloat("STEPSTYLE") == 0.1f) {
            step = 1;
        } else {
            step = 3;
        }
        //判断手动配光数据是不是小数
        displayStyle = FlySharedPreferencesHelper.getInt(context, "DISPLAYSTYLE");
        decimalPower = stroboData.getDecimalPower();
        manualDecimalNum = (float) (0.1 * decimalPower);
        // decimalPower / 10 is integer division, so every value from 40 to 49 gives 2^6 = 64.
        manualBigNum = (int) Math.pow(2.0, (10 - decimalPower / 10));
        manualSmallNum = (float) (0.1 * (decimalPower % 10));
    }

    /**
     * 初始化顶部标题
     */
    private void initHead() {
        tv_head_title.setText(getString(R.string.sevenSectionWord6));
        tv_model.setVisibility(View.GONE);
    }

    /**
     * 后退
     *
     * @param view
     */
    @Event(R.id.bt_head_back)
    private void clickBackKey(View view) {
        finish();
    }
    @Event(R.id.bt_sync)
    private void clickButtonTest(View view) {
        // Fires a test flash, then resends the current settings.
        MyBluetooth.getMyBluetooth().FlashTest(null);
        sendTCCommand();
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    /**
     * 初始化View
     */
    private void initView() {
        initHead();
        initGridView();
        initCountAndHzView();
        // A nonzero style hides the fraction box and shows the 1.0 to 8.0 range. Style 0 shows the
        // 1/512 to 1/4 range, with the tenths view hidden.
        if (displayStyle != 0) {
            numTextView.setVisibility(View.VISIBLE);
            fractionBox.setVisibility(View.GONE);
            tv_minPower1.setText("min 1.0");
            tv_minPower8.setText("max 8.0");

        } else {
            numTextView.setVisibility(View.GONE);
            fractionBox.setVisibility(View.VISIBLE);
            smallNumTextView.setVisibility(View.GONE);

            tv_minPower1.setText("min 1/512");
            tv_minPower8.setText("max 1/4");
        }
        setManualText();
    }

    /**
     * 初始化整个界面滑动监听
     */
    private void initSlide() {
        View.OnTouchListener onTouchListener = new View.OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // endX is reset on touch down, so a tap with no move is not a swipe.
                        startX = event.getX();
                        endX = startX;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        endX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // A move of more than 10 pixels counts as a swipe. Right raises power by
                        // 10 tenths and left lowers it, each followed by a save and a send;
                        // shorter moves change nothing.
                        if (endX - startX > 0 && Math.abs(endX - startX) > 10) {
                            slideSet(true);
                            saveData();

                        } else if (startX - endX > 0 && Math.abs(endX - startX) > 10) {
                            slideSet(false);
                            saveData();
                        }
                        break;
                    default:
                        break;
                }
                // The down event is consumed so that the same view also receives the MOVE and UP
                // events.
                return true;
            }
        };
        fractionBox.setOnTouchListener(onTouchListener);
        numTextView.setOnTouchListener(onTouchListener);
    }

    /**
     * 滑动界面的操作
     */
    private void slideSet(boolean isAdd) {
        if (isAdd) {
            // A step of 10 tenths moves power by one whole unit, for example 43 to 53.
            addPower(10);
        } else {
            subPower(10);
        }
    }

    /**
     * 初始化闪频次数和频率View
     */
    private void initCountAndHzView() {
        //闪频次数
        countSeekBar = countBoxView.findViewById(R.id.seekbar);
        // Progress comes from stroboData before the listeners are attached, so setting it here
        // does not trigger a save.
        hzSeekBar = hzBoxView.findViewById(R.id.seekbar);
        hz =stroboData.getHertz();
        count=stroboData.getTimes();
        countTextView.setText("" + count);
        countSeekBar.setProgress(count);
        hzSeekBar.setProgress(hz);
        hzTextView.setText("" + hz);
        countSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0 is treated as 1, so a count of zero is never stored.
                if (progress == 0) {
                    count = 1;
                } else {
                    count = progress;
                }
                updateCount();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Saving and sending happen only when the user releases the thumb, not on every
                // progress change.
                saveData();
            }
        });
        //闪频频率
        hzSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (progress == 0) {
                    hz = 1;
                } else {
                    hz = progress;
                }
                updateHz();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                saveData();
            }
        });
        //调节次数点击事件
        //增加
        countBoxView.findViewById(R.id.add_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Count is capped at 100 here and cannot go below 1 in the sub handler.
                if (count == 100) {
                    return;
                }
                count++;
                updateCount();
                saveData();
            }
        });
        //减少
        countBoxView.findViewById(R.id.sub_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (count == 1) {
                    return;
                }
                count--;
                updateCount();
                saveData();
            }
        });
        //调节频率点击事件
        //增加
        hzBoxView.findViewById(R.id.add_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Frequency uses the same 1 to 100 bounds as the count.
                if (hz == 100) {
                    return;
                }
                hz++;
                updateHz();
                saveData();
            }
        });
        //减少
        hzBoxView.findViewById(R.id.sub_img).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hz == 1) {
                    return;
                }
                hz--;
                updateHz();
                saveData();
            }
        });

    }

    @Event(R.id.sub_img)
    private void onClickSub(View v) {
        // setManualText is called again so that the marker is placed using a freshly measured
        // width.
        subPower(10);
        setManualText();
        saveData();
    }

    @Event(R.id.add_img)
    private void onClickAdd(View v) {
        addPower(10);
        setManualText();
        saveData();
    }

    /**
     * 更新闪频次数
     */
    private void updateCount() {
        // Keeps the label, the seekbar and stroboData in agreement. The caller decides whether to
        // save.
        countTextView.setText("" + count);
        countSeekBar.setProgress(count);
        stroboData.setTimes(count);
    }

    /**
     * 更新闪频频率
     */
    private void updateHz() {
        hzTextView.setText("" + hz);
        hzSeekBar.setProgress(hz);
        stroboData.setHertz(hz);
    }

    /**
     * 初始化GridView
     */
    private void initGridView() {
        GridAdapter adapter = new GridAdapter();
        gridView.setAdapter(adapter);
    }

    /**
     * 频闪组开关列表适配器
     */
    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return showStroboGroupData.size();
        }

        @Override
        public Object getItem(int position) {
            return showStroboGroupData.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, because rows are looked up only by position.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Recycled rows are reused, so the name, switch image and listener are all set
                // again on every bind.
                convertView = context.getLayoutInflater().inflate(R.layout.item_strobo_grid, null);
            }

            TextView nameView = convertView.findViewById(R.id.name);
            final ImageView switchImg = convertView.findViewById(R.id.switch_img);
            nameView.setText(showStroboGroupData.get(position).getName());
            // The position is read back from the tag on click, so a recycled view reports the row
            // it currently shows.
            switchImg.setTag(position);
            // Standby false shows the switch as on.
            if (!showStroboGroupData.get(position).isStandby()) {
                switchImg.setBackgroundResource(R.mipmap.switch_on);
            } else {
                switchImg.setBackgroundResource(R.mipmap.switch_off);
            }
            switchImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView iv = (ImageView) v;
                    int position = (int) v.getTag();
                    if (showStroboGroupData == null || showStroboGroupData.get(position) == null) {
                        return;
                    }
                    // Flips standby on the shown group, then updates the image to match before
                    // saving that group alone.
                    showStroboGroupData.get(position).setStandby(!showStroboGroupData.get(position).isStandby());
                    if (showStroboGroupData.get(position).isStandby()) {
                        iv.setBackgroundResource(R.mipmap.switch_off);

                    } else {
                        iv.setBackgroundResource(R.mipmap.switch_on);

                    }
                    saveData(showStroboGroupData.get(position));
                }
            });

            return convertView;
        }
    }

    /**
     * 设置手动模式功率文本内容
     */
    private void setManualText() {
        // Posting delays the width reading until ly_progress has been laid out. A direct call in
        // onCreate could read a width of 0.
        ly_progress.post(new Runnable() {
            @Override
            public void run() {
                ly_flag_width = ly_progress.getWidth();
                int marginleft = 0;
                // For example, with a width of 500 and decimalPower 43, the margin is (int)(0.43 *
                // 500) + 10 = 225.
                marginleft = (int) ((float) decimalPower / 100 * ly_flag_width) + flag_marginleft;

                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                        , LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.setMargins(marginleft, 0, 0, 0);
                iv_power_flag.setLayoutParams(layoutParams);

            }

        });
        if (displayStyle == 0) {
            bigNumTextView.setText("" + manualBigNum);
            smallNumTextView.setText("+" + ToolUtil.covernOneDecimal(manualSmallNum));
        } else {
            numTextView.setText(ToolUtil.covernOneDecimal(manualDecimalNum));
        }
    }

    /**
     * Writes the toggled group back into the full stored list by matching name, then sends a
     * single-group command. The index i found in the full list, which includes hidden groups, is
     * also used to pick the entry from groupData, so the two lists are assumed to share order. If
     * no name matches, i stays 0 and the first group is sent; nothing is sent when no stored group
     * is at i.
     */
    private void saveData(StroboData.StroboGroupData data) {
        int i = 0;
        for (int j = 0; j < stroboData.getGroupDataList().size(); j++) {
            if (data.getName().equals(stroboData.getGroupDataList().get(j).getName())) {
                stroboData.getGroupDataList().set(j, data);
                i = j;
                break;
            }
        }
        SharedPreferencesHelper.setString(this, "STROBO", gson.toJson(stroboData));
        if (i < groupData.size()) {
            FlashData.FlashGroupData flashGroupData = groupData.get(i);
            // Builds a command for one flash group, carrying the toggled group's standby flag.
            BluetoothLeService.getInstance().TCCommand(BluetoothSendData.getInstance(StroboFlashActivity.this).getSingleGroupData(flashGroupData, true, data.isStandby()), null);
        }

    }

    private void saveData() {
        // The store is written first, so the local settings persist even when sendTCCommand sends
        // nothing.
        SharedPreferencesHelper.setString(this, "STROBO", gson.toJson(stroboData));
        sendTCCommand();
    }

    /**
     * 手动模式功率增加
     *
     * @param step 要增加的数值
     */
    private void addPower(int step) {
        // Nothing changes at the 80 maximum or when the value is below 10, which leaves the stored
        // power as it was.
        if (decimalPower < 10 || decimalPower >= 80) {
            return;
        }

        if (step == 1) {
            decimalPower = decimalPower + step;
        } else {
            // For steps other than 1 or 10, such as 3, a value ending in 3 jumps by 4. This gives
            // 10, 13, 17, 20, stepping by thirds of a unit.
            if (decimalPower % 10 == 3 && step != 10) {
                decimalPower = decimalPower + 4;
            } else {
                decimalPower = decimalPower + step;
            }
        }

        // An overshoot is clamped, for example 75 + 10 = 85 becomes 80.
        if (decimalPower > 80) {
            decimalPower = 80;
        }

        manualDecimalNum = (float) (0.1 * decimalPower);
        manualBigNum = (int) Math.pow(2.0, (10 - decimalPower / 10));
        manualSmallNum = (float) (0.1 * (decimalPower % 10));

        bigNumTextView.setText("" + manualBigNum);
        smallNumTextView.setText("+" + ToolUtil.covernOneDecimal(manualSmallNum));
        numTextView.setText(ToolUtil.covernOneDecimal(manualDecimalNum));
        int marginleft = 0;
        // The cached width is used here, so the marker falls at the 10-pixel offset if this runs
        // before the width has been measured.
        marginleft = (int) ((float) decimalPower / 100 * ly_flag_width) + flag_marginleft;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(marginleft, 0, 0, 0);
        iv_power_flag.setLayoutParams(layoutParams);


        // Only the in-memory data is updated here; the caller persists it through saveData.
        stroboData.setDecimalPower(decimalPower);

    }

    /**
     * 手动模式功率减少
     *
     * @param step 要减少的数值
     */
    private void subPower(int step) {
        // Nothing changes at the 10 minimum or when the value is above 80.
        if (decimalPower <= 10 || decimalPower > 80) {
            return;
        }
        if (step == 1) {
            decimalPower = decimalPower - step;
        } else {
            // This mirrors addPower's thirds: a value ending in 7 drops by 4, for example 17 to
            // 13.
            if (decimalPower % 10 == 7 && step != 10) {
                decimalPower = decimalPower - 4;
            } else {
                decimalPower = decimalPower - step;
            }
        }
        // An undershoot is clamped, for example 15 - 10 = 5 becomes 10.
        if (decimalPower < 10) {
            decimalPower = 10;
        }

        manualDecimalNum = (float) (0.1 * decimalPower);
        manualBigNum = (int) Math.pow(2.0d, (double) (10 - decimalPower / 10));
        manualSmallNum = (float) (0.1 * (double) (decimalPower % 10));
        bigNumTextView.setText("" + manualBigNum);
        smallNumTextView.setText("+" + ToolUtil.covernOneDecimal(manualSmallNum));
        numTextView.setText(ToolUtil.covernOneDecimal(manualDecimalNum));

        int marginleft = 0;
        marginleft = (int) ((float) decimalPower / 100 * ly_flag_width) + flag_marginleft;

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT
                , LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(marginleft, 0, 0, 0);
        iv_power_flag.setLayoutParams(layoutParams);

        stroboData.setDecimalPower(decimalPower);

    }

    /**
     * 发送TC命令
     */
    public void sendTCCommand() {
        // Commands go out only after a successful login and with stored flash data. Settings are
        // still saved locally either way.
        if (isLoginSuccess && flashData != null) {
            BluetoothLeService.getInstance().TCCommand(
                    BluetoothSendData.getInstance(this)
                            .getTCCommand(flashData, 0, new ArrayList<>(), true), null);
        }
    }
}
