/*
 * Shows light products as cards with an image from the assets folder, titles and minimum power, in
 * one of two modes fixed when the adapter is built. In add status every card shows a delete icon
 * that reports taps to the child-click listener. Otherwise the same icon is a selection tick,
 * visible only on items marked selected.
 */
package com.britezo.godoxflash.activity.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.britezo.godoxflash.R;
import com.britezo.godoxflash.bean.LightData;
import com.britezo.godoxflash.util.ToolUtil;

import java.util.List;

public class FlashProductAdapter extends BaseQuickAdapter<LightData, BaseViewHolder> {

    Context mContext;
    /**
     * This flag stays the same for the adapter's life, so switching modes needs a new adapter.
     */
    boolean isAddStatus;
    public FlashProductAdapter(List<LightData> data, Context mContext,boolean isAddStatus) {
        super(R.layout.item_flash_data, data);
        this.mContext = mContext;
        this.isAddStatus = isAddStatus;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, LightData data) {

        // The asset path is built from the item's imageName. For example, imageName "abc" loads
        // "img/abc.png".
        baseViewHolder.setImageBitmap(R.id.iv_imageName,ToolUtil.getImageFromAssetsFile("img/"+data.getImageName()+".png",mContext));
        baseViewHolder.setText(R.id.tv_mainTitle,data.getMainTitle());
        baseViewHolder.setText(R.id.tv_subtitle,data.getSubtitle());
        baseViewHolder.setText(R.id.tv_minPower,""+data.getMinPower());
        if(isAddStatus){
            baseViewHolder.getView(R.id.iv_selected).setVisibility(View.VISIBLE);
            baseViewHolder.setBackgroundRes(R.id.iv_selected,R.mipmap.flash_item_delete);
            baseViewHolder.addOnClickListener(R.id.iv_selected);
        }else{
            // No click is registered for the icon in this mode. Both visibility branches run so
            // that reused cards match their item's selection.
            baseViewHolder.setBackgroundRes(R.id.iv_selected,R.mipmap.flash_dev_selected);
            if (data.isSelected()){
                baseViewHolder.getView(R.id.iv_selected).setVisibility(View.VISIBLE);
            }else{
                baseViewHolder.getView(R.id.iv_selected).setVisibility(View.GONE);
            }
        }


    }
}
