/*
 * Lists light types by name. The selected type gets a visible flag and white text, and every other
 * type gets gray text and no flag.
 */
package com.britezo.godoxflash.activity.adapter;

import android.content.Context;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.britezo.godoxflash.R;
import com.britezo.godoxflash.bean.LightType;

import java.util.List;

public class FlashTypeAdapter extends BaseQuickAdapter<LightType, BaseViewHolder> {

    Context mContext;
    public FlashTypeAdapter(List<LightType> data,Context mContext) {
        super(R.layout.item_flash_type, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, LightType lightType) {
        baseViewHolder.setText(R.id.tv_type_name, lightType.getTypeName());
        // Both branches set the flag's visibility and the text color, so a reused row never keeps
        // another type's highlight.
        if (lightType.isSelected()) {
            baseViewHolder.getView(R.id.selected_flag).setVisibility(View.VISIBLE);
            // The colors come from the resources of the context passed to this adapter's
            // constructor.
            baseViewHolder.setTextColor(R.id.tv_type_name,mContext.getResources().getColor(R.color.white));
        } else {
            baseViewHolder.getView(R.id.selected_flag).setVisibility(View.GONE);
            baseViewHolder.setTextColor(R.id.tv_type_name,mContext.getResources().getColor(R.color.text_gray));
        }
    }
}
