/*
 * Shows three pairs of toggle buttons (adjustment step, group count, display style) and keeps each
 * pair's selection in preferences read through FlySharedPreferencesHelper. initEventAndData
 * restores the selections from those preferences, writing defaults for unset values, and loads the
 * saved flash data JSON. Clicks flip the pair and persist the new value. Choosing the 0.3 step
 * also rewrites the saved flash data so visible groups' values are rounded down to a multiple of
 * ten.
 */
package com.britezo.godoxflash.activity.flash;

import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.base.BaseActivity;
import com.britezo.godoxflash.bean.FlashData;
import com.britezo.godoxflash.util.FlySharedPreferencesHelper;
import com.britezo.godoxflash.util.SharedPreferencesHelper;
import com.ruffian.library.widget.RTextView;

import java.util.List;

public class FlashSettingActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.rt_step1)
    RTextView rt_step1;
    @BindView(R.id.rt_step2)
    RTextView rt_step2;

    @BindView(R.id.rt_groupnum1)
    RTextView rt_groupnum1;
    @BindView(R.id.rt_groupnum2)
    RTextView rt_groupnum2;
    @BindView(R.id.rt_freestyle1)
    RTextView rt_freestyle1;
    @BindView(R.id.rt_freestyle2)
    RTextView rt_freestyle2;


    @BindView(R.id.tv_head_title)
    TextView tv_head_title;
    /**
     * Current step, kept in line with the STEPSTYLE preference; the step click cases compare
     * against it to ignore a tap on the already selected step.
     */
    private float step = 0.3f;
    public FlashData flashData = new FlashData();
    private Gson gson = new Gson();
    @Override
    protected int getLayoutId() {
        return R.layout.activity_flash_setting;
    }

    @Override
    protected void initEventAndData() {
        //step1 = 0.1 step2 0.3
         String flashDataStr = SharedPreferencesHelper.getString(this,"flashdata");
         // Replaced by whatever the stored JSON parses to, so it can be null; the rounding in
         // onClick checks for that before walking the groups.
         flashData = gson.fromJson(flashDataStr,FlashData.class);

        // A stored 0 is treated as unset: it selects the 0.3 button and writes 0.3 back. Any other
        // stored value, such as 0.1, selects the first button and becomes the current step.
        float stepStyle = FlySharedPreferencesHelper.getFloat("STEPSTYLE");
        if (stepStyle == 0 || stepStyle == 0.3f) {
            rt_step1.setSelected(false);
            rt_step2.setSelected(true);
            step = 0.3f;
            FlySharedPreferencesHelper.setFloat("STEPSTYLE", 0.3f);
        } else {
            rt_step1.setSelected(true);
            rt_step2.setSelected(false);
            step = stepStyle;
        }

        // 0 means unset, so the first button is shown and 3 is stored. 3 and 5 map to the two
        // buttons. Any other value leaves both buttons in their layout state.
        int groupNum = FlySharedPreferencesHelper.getInt(this,"GROUPNUM");
        if (groupNum == 0) {
            rt_groupnum1.setSelected(true);
            rt_groupnum2.setSelected(false);
            FlySharedPreferencesHelper.setInt(this,"GROUPNUM",3);
        }else if (groupNum == 3) {
            rt_groupnum1.setSelected(true);
            rt_groupnum2.setSelected(false);
        }else if (groupNum == 5){
            rt_groupnum1.setSelected(false);
            rt_groupnum2.setSelected(true);
        }

        // 1 selects freestyle1 and 0 selects freestyle2. Because 0 is also what an unset key reads
        // as, a fresh install shows freestyle2 without storing anything.
        int displayStyle = FlySharedPreferencesHelper.getInt(this,"DISPLAYSTYLE");
        if (displayStyle == 0) {
            rt_freestyle1.setSelected(false);
            rt_freestyle2.setSelected(true);
        }else if (displayStyle == 1) {
            rt_freestyle1.setSelected(true);
            rt_freestyle2.setSelected(false);
        }


        // All six buttons share onClick, which switches on the view id.
        rt_step1.setOnClickListener(this);
        rt_step2.setOnClickListener(this);

        rt_groupnum1.setOnClickListener(this);
        rt_groupnum2.setOnClickListener(this);

        rt_freestyle1.setOnClickListener(this);
        rt_freestyle2.setOnClickListener(this);
    }

    @Override
    protected void initView() {
        tv_head_title.setText(getString(R.string.threeSectionWord1));
    }

    @OnClick(R.id.iv_activity_back)
    public void pressBack() {
        finish();
    }

    @Override
    public void onClick(View view) {
        // Each case selects one button of a pair, clears the other and stores the pair's value, so
        // each pair stays mutually exclusive.
        switch (view.getId()) {
            case R.id.rt_freestyle1://1:自由调节
                rt_freestyle1.setSelected(true);
                rt_freestyle2.setSelected(false);
                FlySharedPreferencesHelper.setInt(this, "DISPLAYSTYLE", 1);
                break;
            case R.id.rt_freestyle2://0::区域修改
                rt_freestyle1.setSelected(false);
                rt_freestyle2.setSelected(true);
                FlySharedPreferencesHelper.setInt(this, "DISPLAYSTYLE", 0);
                break;
            case R.id.rt_groupnum1:
                rt_groupnum1.setSelected(true);
                rt_groupnum2.setSelected(false);
                FlySharedPreferencesHelper.setInt(this,"GROUPNUM",3);
                break;
            case R.id.rt_groupnum2:
                rt_groupnum1.setSelected(false);
                rt_groupnum2.setSelected(true);
                FlySharedPreferencesHelper.setInt(this,"GROUPNUM",5);
                break;
            // Returns early when 0.1 is already active, so the preference is not rewritten. This
            // step leaves the saved flash data unchanged.
            case R.id.rt_step1:
                if (step == 0.1f) {
                    return;
                }
                rt_step1.setSelected(true);
                rt_step2.setSelected(false);
                FlySharedPreferencesHelper.setFloat("STEPSTYLE", 0.1f);
                initFlashData();
                step = 0.1f;
                break;
            // Returning here also skips the rounding below, so rounding only happens when moving
            // from another step to 0.3.
            case R.id.rt_step2:
                if (step == 0.3f) {
                    return;
                }
                rt_step1.setSelected(false);
                rt_step2.setSelected(true);
                FlySharedPreferencesHelper.setFloat("STEPSTYLE", 0.3f);
                initFlashData();
                step = 0.3f;
                //将当前的flashData置为0.3的样式
                 if(flashData != null){
                     List<FlashData.FlashGroupData> groups = flashData.getGroups();
                     // Hidden groups are skipped. For the rest, isModel decides whether decimal
                     // power or the auto number is rounded.
                     for(FlashData.FlashGroupData groupData :groups){
                         if(!groupData.isHidden()){
                             if(groupData.isModel()){
                                 // With integer values, /10*10 truncates to a multiple of ten,
                                 // e.g. 47 → 4 → 40.
                                 groupData.setDecimalPower(groupData.getDecimalPower()/10*10);
                             }else{
                                groupData.setAutoNum(groupData.getAutoNum()/10*10);
                             }
                         }
                     }
                 }
                 // Saves the result under the same "flashdata" key that initEventAndData read.
                 SharedPreferencesHelper.setString(this,"flashdata",gson.toJson(flashData));
                 break;
        }
    }

    private void initFlashData(){

    }
}
