/*
 * Draws each flash group as a card with its name, lamp and sound icons, mode, power value and
 * minimum power, and turns horizontal swipes on the power value into power changes. The display
 * style is read once from shared preferences when the adapter is built and chooses between a
 * power-of-two fraction and a decimal reading. convert reads the lamp and sound switches from the
 * HomePageFragment's flashData. A swipe calls the fragment's addGroupPower or subGroupPower and
 * then redraws the whole list. Taps on add, sub and ly_click_item go to the adapter's item-child
 * click listener.
 */
package com.britezo.godoxflash.activity.adapter;

import android.graphics.Color;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.britezo.godoxflash.MyApp;
import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.fragment.HomePageFragment;
import com.britezo.godoxflash.bean.FlashData;
import com.britezo.godoxflash.util.FlySharedPreferencesHelper;
import com.britezo.godoxflash.util.ToolUtil;
import com.britezo.godoxflash.view.CustomLinearLayout;

import java.util.List;

public class FlashGroupAdapter extends BaseQuickAdapter<FlashData.FlashGroupData, BaseViewHolder> {
     private HomePageFragment homePageFragment;
     /**
      * 0 selects the fraction display and any other value selects decimals. The DISPLAYSTYLE key
      * is read only in the constructor.
      */
     int style=0;
     View.OnTouchListener listener;
     /**
      * These swipe coordinates belong to the adapter, not to a row. Every card's touch listener
      * shares them, and each ACTION_DOWN resets them.
      */
     private float startX = 0;
     private float endX = 0;

     public FlashGroupAdapter(List<FlashData.FlashGroupData> list, HomePageFragment homePageFragment) {

         super(R.layout.item_group, list);
         style= FlySharedPreferencesHelper.getInt(MyApp.getAppContext(),"DISPLAYSTYLE");
         this.homePageFragment = homePageFragment;
     }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, FlashData.FlashGroupData flashData) {
        int decimalPower =  flashData.getDecimalPower() ;

        baseViewHolder.setText(R.id.tv_group_name, flashData.getName());


        // The lamp icon is shown on only when both the fragment-wide lamp switch and this group's
        // lamp flag are true. In every other case it is set to off.
        if (homePageFragment!=null&&homePageFragment.flashData.isLampOn()) {
            if (flashData.isLampOn()) {
                baseViewHolder.setBackgroundRes(R.id.iv_lampOn, R.mipmap.item_lamp_on);
            } else {
                baseViewHolder.setBackgroundRes(R.id.iv_lampOn, R.mipmap.item_lamp_off);
            }

        } else {
            baseViewHolder.setBackgroundRes(R.id.iv_lampOn, R.mipmap.item_lamp_off);
        }
        if (homePageFragment!=null&&homePageFragment.flashData.isVoice()) {
            if (flashData.isVoice()) {
                baseViewHolder.setBackgroundRes(R.id.iv_sound, R.mipmap.item_sound_on);
            } else {
                baseViewHolder.setBackgroundRes(R.id.iv_sound, R.mipmap.item_sound_off);
            }
        } else {
            baseViewHolder.setBackgroundRes(R.id.iv_sound, R.mipmap.item_sound_off);
        }
        // true means manual mode, as the comment below says: the manual box is shown. false shows
        // the auto value instead.
        if (flashData.isModel()) {
            //手动模式
            baseViewHolder.getView(R.id.tv_autonum).setVisibility(View.GONE);
            baseViewHolder.getView(R.id.manualBox).setVisibility(View.VISIBLE);
            if (style == 0) {
                // Integer division drives this. For example, decimalPower 23 gives bigNum 2^(10-2)
                // = 256 and smallNum 3*0.1 = 0.3, shown as "256" and "+0.3".
                int bigNum = (int) (Math.pow(2, 10 - decimalPower / 10));
                float smallNum = (float) ((decimalPower % 10) * 0.1);
                baseViewHolder.setText(R.id.manualBigNum, bigNum + "");
                baseViewHolder.setText(R.id.manualSmallNum, "+" + smallNum);
            }else {
                // Decimal style shows the raw value divided by ten, so 23 is shown as "2.3". The
                // text view replaces the manual box.
                baseViewHolder.setText(R.id.tv_autonum, "" + flashData.getDecimalPower()/10f);
                baseViewHolder.getView(R.id.tv_autonum).setVisibility(View.VISIBLE);
                baseViewHolder.getView(R.id.manualBox).setVisibility(View.GONE);
                baseViewHolder.setTextColor(R.id.tv_autonum,Color.WHITE);
            }
            baseViewHolder.getView(R.id.tv_min_power).setVisibility(View.VISIBLE);

        } else {
            baseViewHolder.getView(R.id.tv_autonum).setVisibility(View.VISIBLE);
            baseViewHolder.getView(R.id.manualBox).setVisibility(View.GONE);
            // Positive auto values get an explicit plus sign, and negative ones already carry a
            // minus. For example, 5 shows "+0.5", -7 shows "-0.7" and 0 shows "0.0".
            if (flashData.getAutoNum() > 0) {
                baseViewHolder.setText(R.id.tv_autonum, "+" + (float) flashData.getAutoNum()/10);
            } else {
                baseViewHolder.setText(R.id.tv_autonum, "" + (float) flashData.getAutoNum()/10);
            }
            baseViewHolder.getView(R.id.tv_min_power).setVisibility(View.GONE);
        }
        // Standby shows the overlay and turns on the top layout's intercept flag. Both branches
        // set the flag so a reused card does not keep the previous group's setting.
        if (flashData.isStandby()) {
            baseViewHolder.getView(R.id.ly_standby).setVisibility(View.VISIBLE);
            ((CustomLinearLayout)baseViewHolder.getView(R.id.ly_item_top)).setmIsIntercept(true);
        } else {
            baseViewHolder.getView(R.id.ly_standby).setVisibility(View.GONE);
            ((CustomLinearLayout)baseViewHolder.getView(R.id.ly_item_top)).setmIsIntercept(false);
        }
        baseViewHolder.setText(R.id.tv_model, flashData.isModel() ? homePageFragment.getActivity().getString(R.string.sevenSectionWord17)  : homePageFragment.getActivity().getString(R.string.sevenSectionWord18));


        // Style 0 shows the minimum power as "1/n", so 128 shows "1/128". Other styles leave the
        // formatting to ToolUtil.toDecimal.
        if(style==0){
            baseViewHolder.setText(R.id.tv_min_power,  "1/" + flashData.getMinPower());
        }else{
            baseViewHolder.setText(R.id.tv_min_power, ToolUtil.toDecimal(flashData.getMinPower()));
        }
        baseViewHolder.addOnClickListener(R.id.add);
        baseViewHolder.addOnClickListener(R.id.sub);
        baseViewHolder.addOnClickListener(R.id.ly_click_item);

        // A new listener is made on every bind so it holds this card's flashData. The field keeps
        // only the most recent one.
        listener =new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action =event.getAction();
                switch (action){
                    // Setting endX equal to startX makes a tap with no movement a zero-distance
                    // gesture, which changes nothing.
                    case MotionEvent.ACTION_DOWN:
                        startX=event.getX();
                        endX=startX;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        endX=event.getX();
                        break;
                    case MotionEvent.ACTION_UP:
                        // Only a move of more than 10 pixels counts. For example, a press at 100
                        // lifted at 115 adds 10 to the group's power, while 100 to 95 does
                        // nothing.
                        if(endX-startX>0&& Math.abs(endX-startX)>10){
                            Log.i("carl","向右滑动，增加");
                            homePageFragment.addGroupPower(10,flashData);
                            notifyDataSetChanged();
                        }else if(startX-endX>0&& Math.abs(endX-startX)>10){
                            Log.i("carl","向左,减少");
                            homePageFragment.subGroupPower(10,flashData);
                            notifyDataSetChanged();
                        }

                        break;
                    default:
                        break;
                }
                // Returning true consumes every event, which is what keeps ACTION_MOVE and
                // ACTION_UP arriving after ACTION_DOWN. It also means the views' own touch
                // handling does not run.
                return true;
            }
        };
        // Both displays share the listener because, depending on mode and style, only one of them
        // is visible.
        baseViewHolder.getView(R.id.tv_autonum).setOnTouchListener(listener);
        baseViewHolder.getView(R.id.manualBox).setOnTouchListener(listener);
    }
}
