/*
 * Edits the settings of one flash group and stores every change. The device-wide FlashData and
 * this group's FlashGroupData arrive as JSON Intent extras. initView parses them through initData
 * and then sets up the lamp, sound and standby switches, the manual or auto power display, the
 * PROP/FREE lamp choice and the device grid from them. Each user action (a click, a swipe,
 * releasing the seekbar, a long press on the standby overlay, or returning from the device editor)
 * changes flashGroupData and then calls saveFlashData. That method sends the group over Bluetooth
 * when logged in, copies the group back into flashData by name and writes the whole flashData JSON
 * to shared preferences. The back button and the back key both finish with result 0x72.
 */
package com.britezo.godoxflash.activity.flash;

import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.adapter.SelectedDeviceAdapter;
import com.britezo.godoxflash.activity.base.BaseActivity;
import com.britezo.godoxflash.bean.FlashData;
import com.britezo.godoxflash.bean.LightData;
import com.britezo.godoxflash.flashbluetooth.BluetoothLeService;
import com.britezo.godoxflash.util.BluetoothSendData;
import com.britezo.godoxflash.util.FlySharedPreferencesHelper;
import com.britezo.godoxflash.util.Prefs;
import com.britezo.godoxflash.util.SharedPreferencesHelper;
import com.britezo.godoxflash.util.ToolUtil;
import com.britezo.godoxflash.view.CustomLinearLayout;
import com.britezo.godoxflash.view.PowerSeekbar;

import java.util.ArrayList;
import java.util.List;

/**
 * Screen for a single group. Manual power is held as an integer decimalPower in tenths and auto
 * compensation as autoNum in tenths, and both are mirrored into flashGroupData before saving.
 */
public class FlashGroupActivity extends BaseActivity implements View.OnClickListener {
    TextView tv_minpower;
    @BindView(R.id.tv_minpower_decimal)
    TextView tv_minpower_decimal;
    @BindView(R.id.disable_lamp)
    LinearLayout disable_lamp;
    @BindView(R.id.disable_voice)
    LinearLayout disable_voice;
    @BindView(R.id.ly_standby_group)
    LinearLayout ly_standby_group;
    @BindView(R.id.fraction)
    LinearLayout fraction;
    @BindView(R.id.seekbar)
    SeekBar seekbar;
    /**
     * Increment for the add and sub buttons, in tenths: 1 when the stored STEPSTYLE is 0.1,
     * otherwise 3. The add and sub rules turn a step of 3 into thirds (0.3, 0.4, 0.3). Swipes
     * always pass 10.
     */
    private int step = 1;
    Gson gson = new Gson();
    FlashData flashData;
    FlashData.FlashGroupData flashGroupData;
    @BindView(R.id.lamp_switch)
    ImageView lamp_switch;
    @BindView(R.id.sound_switch)
    ImageView sound_switch;
    @BindView(R.id.standby_switch)
    ImageView standby_switch;
    @BindView(R.id.iv_power_flag)
    ImageView iv_power_flag;
    @BindView(R.id.tv_min_power)
    TextView tv_min_power;
    @BindView(R.id.power_seekbar)
    PowerSeekbar power_seekbar;
    /**
     * minPowerDecimal is the group's minimum power converted by ToolUtil.toDecimal, and manual
     * decimalPower is kept at or above ten times it. autoNum is the auto value in tenths, kept
     * within -30..30.
     */
    float minPowerDecimal, autoNum;
    @BindView(R.id.rv_device)
    RecyclerView rv_device;
    @BindView(R.id.rt_manual)
    TextView rt_manual;
    @BindView(R.id.rt_auto)
    TextView rt_auto;
    @BindView(R.id.tv_model)
    TextView tv_model;
    @BindView(R.id.denominator)
    TextView denominator;
    @BindView(R.id.extra)
    TextView extra;
    @BindView(R.id.num)
    TextView num;
    @BindView(R.id.rt_prop)
    TextView rt_prop;
    @BindView(R.id.rt_free)
    TextView rt_free;
    @BindView(R.id.tv_power_num)
    TextView tv_power_num;
    /**
     * Display style read from DISPLAYSTYLE. A value of 0 shows manual power as a fraction
     * (denominator plus extra); any other value shows it as one decimal number in num.
     */
    private int style = 0;

    @BindView(R.id.tv_head_title)
    TextView tv_head_title;

    @BindView(R.id.ly_group_status)
    CustomLinearLayout ly_group_status;

    /**
     * Read from Prefs in initEventAndData. When false, saveFlashData still stores the data locally
     * but sends nothing.
     */
    boolean isLoginSuccess;

    /**
     * Touch positions of the current gesture on num or fraction, compared on ACTION_UP to decide
     * whether it was a swipe.
     */
    private float startX = 0, endX = 0;
    /**
     * Replaced by the group's own light list in initData, so the grid shows the devices of this
     * group.
     */
    List<LightData> selectedflashDataList = new ArrayList<>();
    SelectedDeviceAdapter selectedDeviceAdapter;
    @BindView(R.id.ly_flag)
    LinearLayout ly_flag;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_flash_group;
    }


    //调试得到的位置修正值
    int flag_marginleft = -10;
    @BindView(R.id.ly_on_status)
    LinearLayout ly_on_status;
    @BindView(R.id.ly_free)
    LinearLayout ly_free;

    @BindView(R.id.ly_mipower_box)
    LinearLayout ly_mipower_box;

    /**
     * Pixel width of the power seekbar's progress drawable, measured in the post callback after
     * layout. It is 0 until then, and the marker position is then set by the margins alone.
     */
    int ly_flag_width;
    /**
     * decimalPower is manual power in tenths, so 73 means 7.3. manualBigNum is the fraction
     * denominator derived from it.
     */
    int decimalPower, manualBigNum;
    @BindView(R.id.sub)
    ImageView sub;
    @BindView(R.id.add)
    ImageView add;
    @BindView(R.id.tv_modify_flash)
    TextView tv_modify_flash;
    /**
     * Derived from decimalPower together in initData and setControlStatusView: 73 gives
     * manualDecimalNum 7.3 and manualSmallNum 0.3.
     */
    float manualDecimalNum, manualSmallNum;

    @Override
    protected void initEventAndData() {
        isLoginSuccess = Prefs.getInstance().getBoolean("isloginsuccess", false);
        sub.setOnClickListener(this);
        add.setOnClickListener(this);
        tv_modify_flash.setOnClickListener(this);
        lamp_switch.setOnClickListener(this);
        rt_prop.setOnClickListener(this);
        rt_free.setOnClickListener(this);
        sound_switch.setOnClickListener(this);
        standby_switch.setOnClickListener(this);
        rt_manual.setOnClickListener(this);
        rt_auto.setOnClickListener(this);

        // FREE-mode lamp slider. Each change updates the group and the percent label at once, but
        // the data is saved and sent only when the finger lifts, so one drag produces a single
        // command.
        seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                flashGroupData.setProgress(progress);
                tv_power_num.setText(progress + "%");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                saveFlashData();
            }
        });

        // A long press on the standby overlay leaves standby. It runs the same four steps as
        // switching standby off and then saves. It returns false, so the long press is not
        // reported as consumed.
        ly_standby_group.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                flashGroupData.setStandby(false);
                standby_switch.setBackgroundResource(R.mipmap.switch_off);
                ly_group_status.setmIsIntercept(false);
                ly_standby_group.setVisibility(View.GONE);
                saveFlashData();
                return false;
            }
        });
    }

    @Override
    protected void initView() {
        initData();
        // initData must run first, because every line below reads flashGroupData, flashData, style
        // or the manual values it fills in.
        tv_head_title.setText(getString(R.string.sevenSectionWord12) + flashGroupData.getName());
        minPowerDecimal = Float.parseFloat(ToolUtil.toDecimal(flashGroupData.getMinPower()));
        GridLayoutManager manager = new GridLayoutManager(this, 5);
        rv_device.setLayoutManager(manager);
        selectedDeviceAdapter = new SelectedDeviceAdapter(selectedflashDataList);
        rv_device.setAdapter(selectedDeviceAdapter);

        //手动电量进度条，递增比例*10
        power_seekbar.setProgress((int) (minPowerDecimal * 10));
        // The minimum label is the child of ly_mipower_box at the integer part of minPowerDecimal;
        // a minimum of 3.5 picks the child at index 3.
        tv_minpower = (TextView) ly_mipower_box.getChildAt((int) minPowerDecimal);
        String minpower = ToolUtil.covernOneDecimal(minPowerDecimal);
        Log.i("FlashGroup", minpower);
        // Style 0 labels the minimum as the fraction 1/minPower; other styles use the converted
        // decimal.
        if (style == 0) {
            tv_minpower.setText("min 1/" + flashGroupData.getMinPower());
        } else {
            tv_minpower.setText("min " + minpower);
        }
        tv_min_power.setText("1/" + flashGroupData.getMinPower());
        // Posted so that it runs after layout, when the seekbar's width and its drawable's bounds
        // have been set.
        power_seekbar.post(new Runnable() {
            @Override
            public void run() {
                //控件加载完成后的回调，保证获取数据有效性
                Log.d("FlashGroup", "onDraw: seekbar's width:" + power_seekbar.getWidth());
                Log.d("FlashGroup", "onDraw: progressbar's width:" + power_seekbar.getProgressDrawable().getBounds().width());
                //有效的进度条bar值
                ly_flag_width = power_seekbar.getProgressDrawable().getBounds().width();
                //动态调节显示电量的流水位置
                int flag_left = (int) (decimalPower / 100f * ly_flag_width)
                        + (power_seekbar.getWidth() - ly_flag_width) / 2 + flag_marginleft;
                // The marker's left margin is the power share of the drawable width, plus half the
                // space beside the drawable, plus the correction. For example, seekbar width 1000,
                // drawable width 900 and decimalPower 50 give 450 + 50 - 10 = 490.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(flag_left, 0, 0, 0);
                iv_power_flag.setLayoutParams(params);
            }
        });

        //机子禁用时，开关灯不可设置
        if (!flashData.isLampOn()) {
            // When the lamp is off at device level, the group's lamp switch is locked and the
            // disabled overlay is shown. The group's own stored value is still drawn below.
            lamp_switch.setEnabled(false);
            disable_lamp.setVisibility(View.VISIBLE);
        }
        if (flashGroupData.isLampOn()) {
            lamp_switch.setBackgroundResource(R.mipmap.switch_on);
        } else {
            lamp_switch.setBackgroundResource(R.mipmap.switch_off);
        }

        //机子禁用时，声音不可设置
        if (!flashData.isVoice()) {
            // Same rule for sound: when voice is off at device level, the group's sound switch is
            // locked.
            sound_switch.setEnabled(false);
            disable_voice.setVisibility(View.VISIBLE);
        }
        if (flashGroupData.isVoice()) {
            sound_switch.setBackgroundResource(R.mipmap.switch_on);
        } else {
            sound_switch.setBackgroundResource(R.mipmap.switch_off);
        }

        //群组待机
        if (flashGroupData.isStandby()) {
            // Standby on shows the overlay and calls setmIsIntercept(true) on the group status
            // layout. The swipe handler also ignores swipes while standby is on.
            standby_switch.setBackgroundResource(R.mipmap.switch_on);
            ly_group_status.setmIsIntercept(true);
            ly_standby_group.setVisibility(View.VISIBLE);
        } else {
            standby_switch.setBackgroundResource(R.mipmap.switch_off);
        }

        // isModel true means manual mode and false means auto, as the button selection below
        // shows.
        if (flashGroupData.isModel()) {
            rt_manual.setSelected(true);
            rt_auto.setSelected(false);
            tv_model.setText(getString(R.string.sevenSectionWord17));

            // Fraction parts come from initData; decimalPower 73 shows denominator 8 and extra
            // +0.3.
            denominator.setText(manualBigNum + "");
            extra.setText("+" + manualSmallNum);

            if (style == 1) {
                num.setText(manualDecimalNum + "");
            }

            iv_power_flag.setVisibility(View.VISIBLE);
            tv_model.setSelected(false);
            ly_mipower_box.setVisibility(View.VISIBLE);
        } else {
            rt_manual.setSelected(false);
            rt_auto.setSelected(true);
            tv_model.setText(getString(R.string.sevenSectionWord18));
            autoNum = flashGroupData.getAutoNum();
            // 自动模式
            if (autoNum > 0) {
                // autoNum is in tenths, so 15 shows +1.5 and -7 shows -0.7. Only positive values
                // get a plus sign.
                num.setText("+" + ToolUtil.covernOneDecimal((float) (autoNum * 0.1)));
            } else {
                num.setText(ToolUtil.covernOneDecimal((float) (autoNum * 0.1)));
            }
            num.setVisibility(View.VISIBLE);
            fraction.setVisibility(View.GONE);
            iv_power_flag.setVisibility(View.GONE);
            tv_model.setSelected(true);
            ly_mipower_box.setVisibility(View.GONE);
        }
        // Any lamp value other than "PROP" is treated as FREE, which shows the slider restored
        // from the stored progress.
        if (flashGroupData.getLamp().equals("PROP")) {
            rt_prop.setSelected(true);
            rt_free.setSelected(false);
            ly_free.setVisibility(View.GONE);
        } else {
            rt_prop.setSelected(false);
            rt_free.setSelected(true);
            ly_free.setVisibility(View.VISIBLE);
            seekbar.setProgress(flashGroupData.getProgress());
            tv_power_num.setText(flashGroupData.getProgress() + "%");
        }
        initSlide();
    }


    //在num上左右滑动调节电量
    private void initSlide() {
        // One listener serves both num and fraction. It returns true for every event, so it
        // consumes the whole gesture.
        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    // Touch down sets endX equal to startX, so a tap without movement gives a
                    // distance of zero.
                    case MotionEvent.ACTION_DOWN:
                        startX = event.getX();
                        endX = startX;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        endX = event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // While standby is on, swipes change nothing and save nothing.
                        if (flashGroupData.isStandby())
                            return true;
                        // A swipe counts only if the finger moved more than 10 pixels. endX is
                        // reset on touch down, so a tap with no ACTION_MOVE is not a swipe.
                        if (endX - startX > 0 && Math.abs(endX - startX) > 10) {
                            //向右滑动，加电量
                            addPower(10);
                            saveFlashData();
                        } else if ((startX - endX) > 0 && Math.abs(endX - startX) > 10) {
                            //向左滑动，减电量
                            subPower(10);
                            saveFlashData();
                        }
                        break;
                }
                return true;
            }
        };
        num.setOnTouchListener(listener);
        fraction.setOnTouchListener(listener);
    }

    private void initData() {
        // The code below uses flashGroupData directly, so the group extra must be present and
        // valid JSON.
        String flashdata = getIntent().getStringExtra("flashdata");
        flashData = gson.fromJson(flashdata, FlashData.class);
        String flashgroupdata = getIntent().getStringExtra("flashgroupdata");
        flashGroupData = gson.fromJson(flashgroupdata, FlashData.FlashGroupData.class);
        if (flashGroupData != null) {
            selectedflashDataList = flashGroupData.getLight();
        }
        // This compares the stored float exactly with 0.1f; any other stored value selects a step
        // of 3.
        if (FlySharedPreferencesHelper.getFloat("STEPSTYLE") == 0.1f) {
            step = 1;
        } else {
            step = 3;
        }

        // Picks which power view is visible for the rest of the screen's life. In a non-zero
        // style, manual mode shows num in white, and rt_auto later switches it to auto_color.
        style = FlySharedPreferencesHelper.getInt(this, "DISPLAYSTYLE");
        if (style == 0) {
            num.setVisibility(View.GONE);
            fraction.setVisibility(View.VISIBLE);
        } else {
            num.setVisibility(View.VISIBLE);
            fraction.setVisibility(View.GONE);
            if (flashGroupData.isModel()) {
                num.setTextColor(Color.WHITE);
            }
        }
        decimalPower = flashGroupData.getDecimalPower();
        manualDecimalNum = (float) (decimalPower * 0.1);
        // The denominator is 2 raised to 10 minus the whole-number part, using integer division:
        // 73 gives 73/10 = 7 and 2^3 = 8, 100 gives 1, and 0 gives 1024.
        manualBigNum = (int) Math.pow(2, 10 - (decimalPower / 10));
        // The leftover tenths: 73 % 10 = 3, which gives 0.3.
        manualSmallNum = (float) ((decimalPower % 10) * 0.1);
    }


    @Override
    protected void onResume() {
        super.onResume();

    }

    @OnClick(R.id.iv_activity_back)
    public void pressBack() {
        // Result code 0x72 is set on both exit paths, this button and the back key.
        setResult(0x72);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Handled here so that the hardware back key returns the same result as the back button
        // instead of taking the default path.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(0x72);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        // Every branch except the device editor falls through to saveFlashData at the end, so each
        // toggle, mode change or button step is stored and sent at once.
        switch (v.getId()) {
            case R.id.add:
                //加电量
                addPower(step);
                break;
            case R.id.sub:
                //减电量
                subPower(step);
                break;
            case R.id.tv_modify_flash:
                //编辑器材编组
                Intent intent = new Intent(this, SelectFlashProductActivity.class);
                // The editor receives from=1, the group's lights as JSON and the current minimum.
                // Its answer comes back in onActivityResult under request 0x6f.
                intent.putExtra("from", 1);
                intent.putExtra("lightdata", gson.toJson(flashGroupData.getLight()));
                intent.putExtra("minpower", flashGroupData.getMinPower());
                startActivityForResult(intent, 0x6f);
                // Returns instead of breaking, so nothing is saved until the editor answers.
                return;
            case R.id.lamp_switch:
                //开关灯
                flashGroupData.setLampOn(!flashGroupData.isLampOn());
                if (flashGroupData.isLampOn()) {
                    lamp_switch.setBackgroundResource(R.mipmap.switch_on);
                } else {
                    lamp_switch.setBackgroundResource(R.mipmap.switch_off);
                }
                break;
            case R.id.sound_switch:
                //开关声音
                flashGroupData.setVoice(!flashGroupData.isVoice());
                if (flashGroupData.isVoice()) {
                    sound_switch.setBackgroundResource(R.mipmap.switch_on);
                } else {
                    sound_switch.setBackgroundResource(R.mipmap.switch_off);
                }
                break;
            case R.id.standby_switch:
                // Standby on and off always change the overlay and setmIsIntercept together, the
                // same as the long-press exit path.
                flashGroupData.setStandby(!flashGroupData.isStandby());
                if (flashGroupData.isStandby()) {
                    standby_switch.setBackgroundResource(R.mipmap.switch_on);
                    ly_group_status.setmIsIntercept(true);
                    ly_standby_group.setVisibility(View.VISIBLE);
                } else {
                    standby_switch.setBackgroundResource(R.mipmap.switch_off);
                    ly_group_status.setmIsIntercept(false);
                    ly_standby_group.setVisibility(View.GONE);
                }
                break;
            case R.id.rt_manual:
                //切换为手动模式
                rt_manual.setSelected(true);
                rt_auto.setSelected(false);
                tv_model.setText(getString(R.string.sevenSectionWord17));
                flashGroupData.setModel(true);
                iv_power_flag.setVisibility(View.VISIBLE);
                // In style 0, manual mode shows the fraction view; other styles reuse num with the
                // formatted decimal value.
                if (style == 0) {
                    num.setVisibility(View.GONE);
                    fraction.setVisibility(View.VISIBLE);
                    denominator.setText(manualBigNum + "");
                    extra.setText("+" + manualSmallNum);
                } else {
                    num.setText(ToolUtil.covernOneDecimal(manualDecimalNum));
                }
                tv_model.setSelected(false);
                num.setTextColor(getResources().getColor(R.color.white));
                ly_mipower_box.setVisibility(View.VISIBLE);
                break;
            case R.id.rt_auto:
                //切换为自动模式
                rt_manual.setSelected(false);
                rt_auto.setSelected(true);
                tv_model.setText(getString(R.string.sevenSectionWord18));
                flashGroupData.setModel(false);
                num.setVisibility(View.VISIBLE);
                fraction.setVisibility(View.GONE);
                iv_power_flag.setVisibility(View.GONE);
                // Switching to auto always resets compensation to 0 and stores that, so the
                // previous auto value is dropped.
                autoNum = 0;
                num.setText(ToolUtil.covernOneDecimal(autoNum));
                flashGroupData.setAutoNum((int) autoNum);
                tv_model.setSelected(true);
                num.setTextColor(getResources().getColor(R.color.auto_color));
                ly_mipower_box.setVisibility(View.GONE);
                break;
            // PROP hides the free slider and FREE shows it. The string stored here is what
            // initView tests when the screen reopens.
            case R.id.rt_prop:
                rt_prop.setSelected(true);
                rt_free.setSelected(false);
                ly_free.setVisibility(View.GONE);
                flashGroupData.setLamp("PROP");
                break;
            case R.id.rt_free:
                rt_prop.setSelected(false);
                rt_free.setSelected(true);
                ly_free.setVisibility(View.VISIBLE);
                flashGroupData.setLamp("FREE");

                break;
        }
        saveFlashData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the device-editor request is handled, and only when it returned data. The minimum
        // defaults to 512 if that extra is absent.
        if (requestCode == 0x6f && data != null) {
            //器材编辑返回
            int minpower = data.getIntExtra("minpower", 512);
            String json = data.getStringExtra("lights");
            List<LightData> lightData = gson.fromJson(json, new TypeToken<List<LightData>>() {
            }.getType());
            // The group's light list and the grid adapter both take the list the editor returned.
            flashGroupData.setLight(lightData);
            if (selectedDeviceAdapter != null) {
                selectedDeviceAdapter.setNewData(lightData);
            }
            if (flashGroupData.getMinPower() != minpower) {
                // If current manual power is below the new minimum, it is raised to ten times the
                // whole-number part of the minimum. For example, a converted minimum of 5.0 and
                // decimalPower 30 give 50, and setControlStatusView then redraws and stores that
                // value.
                if ((decimalPower * 0.1) < Float.parseFloat(ToolUtil.toDecimal(minpower))) {
                    //当前电量低于新的最小电量时，提升到最小电量
                    decimalPower = ((int) Float.parseFloat(ToolUtil.toDecimal(minpower))) * 10;
                    flashGroupData.setDecimalPower(decimalPower);
                    setControlStatusView();
                }

                flashGroupData.setMinPower(minpower);
                tv_min_power.setText("1/" + minpower);
                minPowerDecimal = Float.parseFloat(ToolUtil.toDecimal(minpower));
                power_seekbar.setProgress((int) (minPowerDecimal * 10));
                // Clears the old minimum label before taking the child for the new one, so only
                // one "min" label is shown.
                tv_minpower.setText("");
                tv_minpower = (TextView) ly_mipower_box.getChildAt((int) minPowerDecimal);
                if (style == 0) {
                    tv_minpower.setText("min 1/" + minpower);
                } else {
                    tv_minpower.setText("min " + ToolUtil.covernOneDecimal(minPowerDecimal));
                }
            }
            // Saves even when only the light list changed and the minimum stayed the same.
            saveFlashData();
        }
    }

    /**
     * 保存闪光灯数据到SharePreference
     */
    private void saveFlashData() {
        // The command is sent before the local copy is updated, and it carries flashGroupData
        // itself.
        sendTCCommand(flashGroupData);
        // Groups are matched by name and only the first match is replaced. With no match,
        // flashData is still written, but without this group's changes.
        for (int i = 0; i < flashData.getGroups().size(); i++) {
            if (flashGroupData.getName().equals(flashData.getGroups().get(i).getName())) {
                flashData.getGroups().set(i, flashGroupData);
                break;
            }
        }
        // The entire device record, with all of its groups, is rewritten under the key
        // "flashdata".
        SharedPreferencesHelper.setString(FlashGroupActivity.this, "flashdata", gson.toJson(flashData));
    }

    //加电量
    private void addPower(int step) {

        // In the auto branch autoNum stays within -30..30 tenths; in the manual branch
        // decimalPower stays within the minimum times ten up to 100.
        if (!flashGroupData.isModel()) {
            // A swipe (step 10) from a value strictly between 20 and 30 would pass 30, so it does
            // nothing instead of clamping.
            if (step == 10 && (autoNum < 30 && autoNum > 20))
                return;
            //自动模式下控制电量,边界值不包含30
            if (autoNum < 30 && autoNum >= -30) {
                //累加
                if (step == 1) {
                    autoNum += step;
                } else if ((autoNum % 10 == 3 || ((autoNum < 0) && (Math.abs(autoNum) % 10 == 7)))
                        && step != 10) {
                    // With a step of 3 this makes thirds: 0, 3, 7, 10 going up. Java's % keeps the
                    // sign, so negatives use the absolute-value test: -10, -7, -3, 0.
                    autoNum += 4;
                } else {
                    autoNum += step;
                }
                // Caps the button step at 30; at 30 itself the range test above already blocks any
                // change.
                if (autoNum > 30)
                    autoNum = 30;
                if (autoNum > 0) {
                    num.setText("+" + ToolUtil.covernOneDecimal((float) (autoNum * 0.1)));
                } else {
                    num.setText(ToolUtil.covernOneDecimal((float) (autoNum * 0.1)));
                }
            }
            // Stored even when nothing changed, for example when already at 30.
            flashGroupData.setAutoNum((int) autoNum);
        } else {
            // A swipe from 91..99 would pass 100, so it is ignored.
            if (step == 10 && (decimalPower < 100 && decimalPower > 90))
                return;
            //手动模式下控制电量,边界值包含100
            if (decimalPower >= (minPowerDecimal * 10) && decimalPower < 100) {
                //累加
                if (step == 1) {
                    decimalPower += step;
                } else if (decimalPower % 10 == 3 && step != 10) {
                    // The same thirds pattern in manual mode: 70, 73, 77, 80.
                    decimalPower += 4;
                } else {
                    decimalPower += step;
                }
                if (decimalPower > 100)
                    decimalPower = 100;
                // Recomputes the fraction parts, stores decimalPower in the group and moves the
                // marker.
                setControlStatusView();
            }
        }
    }

    //减电量
    private void subPower(int step) {

        if (!flashGroupData.isModel()) {
            //自动模式下控制电量,边界值不包含-30
            if (step == 10 && (autoNum > -30 && autoNum < -20))
                return;
            // The range is open at -30, so subtracting stops once -30 is reached.
            if (autoNum <= 30 && autoNum > -30) {
                //累减
                if (step == 1) {
                    autoNum -= step;
                } else if ((autoNum % 10 == 7 || ((autoNum < 0) && (Math.abs(autoNum) % 10 == 3)))
                        && step != 10) {
                    // Mirror of the add rule with a step of 3: 10, 7, 3, 0, -3, -7, -10. -3 takes
                    // the 4 because its absolute value ends in 3.
                    autoNum -= 4;
                } else {
                    autoNum -= step;
                }
                // Floors the result at -30, so -28 minus 3 gives -30.
                if (autoNum < -30)
                    autoNum = -30;
                if (autoNum > 0) {
                    num.setText("+" + ToolUtil.covernOneDecimal((float) (autoNum * 0.1)));
                } else {
                    num.setText(ToolUtil.covernOneDecimal((float) (autoNum * 0.1)));
                }
            }
            // Stored after every call, even when the value is already at -30 and did not change.
            flashGroupData.setAutoNum((int) autoNum);
        } else {
            // A swipe within the first ten tenths above the minimum is ignored, mirroring the
            // 91..99 rule in addPower.
            if (step == 10 && (decimalPower > minPowerDecimal * 10 && decimalPower < (minPowerDecimal * 10 + 10)))
                return;
            //手动模式下控制电量,边界值包含100
            if (decimalPower > (minPowerDecimal * 10) && decimalPower <= 100) {
                //累减
                if (step == 1) {
                    decimalPower -= step;
                } else if (decimalPower % 10 == 7 && step != 10) {
                    // Thirds on the way down: 80, 77, 73, 70.
                    decimalPower -= 4;
                } else {
                    decimalPower -= step;
                }
                // Power never goes below the minimum. A minimum of 3.0 and decimalPower 32 with
                // step 3 give 29, which is clamped to 30.
                if (decimalPower < minPowerDecimal * 10)
                    decimalPower = (int) (minPowerDecimal * 10);
                setControlStatusView();
            }
        }
    }

    //发指令：发送单组控制指令
    private void sendTCCommand(FlashData.FlashGroupData groupData) {
        // Sends only when the login flag read at start is true; otherwise changes are saved
        // locally only.
        if (isLoginSuccess) {
            BluetoothSendData bluetoothSendData = BluetoothSendData.getInstance(FlashGroupActivity.this);
            // The payload is built for this group alone from the group object passed in.
            BluetoothLeService.getInstance().TCCommand(bluetoothSendData.getSingleGroupData(groupData, false, true), null);
        }
    }

    //手动模式下，用于更新界面
    private void setControlStatusView() {
        manualDecimalNum = (float) (decimalPower * 0.1);
        manualBigNum = (int) Math.pow(2, 10 - (decimalPower / 10));
        manualSmallNum = (float) ((decimalPower % 10) * 0.1);

        denominator.setText(manualBigNum + "");
        // The extra part is formatted through covernOneDecimal here, so 0.3 shows as +0.3.
        extra.setText("+" + ToolUtil.covernOneDecimal(manualSmallNum));
        num.setText(ToolUtil.covernOneDecimal(manualDecimalNum));

        // Keeps the group's stored value in step with the field, since saveFlashData serializes
        // flashGroupData and not decimalPower.
        flashGroupData.setDecimalPower(decimalPower);

        //动态调节显示电量的流水位置
        int flag_left = (int) (decimalPower / 100f * ly_flag_width)
                + (power_seekbar.getWidth() - ly_flag_width) / 2 + flag_marginleft;
        // The same marker placement as in initView's post callback, using the drawable width
        // measured there.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(flag_left, 0, 0, 0);
        iv_power_flag.setLayoutParams(params);
    }
}
