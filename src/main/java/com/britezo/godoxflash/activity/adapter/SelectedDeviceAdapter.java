/*
 * Shows each chosen light as a small entry with an image from the assets folder and its main
 * title.
 */
package com.britezo.godoxflash.activity.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.britezo.godoxflash.R;
import com.britezo.godoxflash.bean.LightData;
import com.britezo.godoxflash.util.ToolUtil;

import java.util.List;

public class SelectedDeviceAdapter extends BaseQuickAdapter<LightData, BaseViewHolder> {

    public SelectedDeviceAdapter(List<LightData> data) {
        super(R.layout.item_selected_device, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, LightData data) {
        // The path is built as img/<imageName>.png and loaded with BaseQuickAdapter's inherited
        // mContext.
        baseViewHolder.setImageBitmap(R.id.iv_imageUrl,ToolUtil.getImageFromAssetsFile("img/"+data.getImageName()+".png",mContext));
        baseViewHolder.setText(R.id.tv_light_name,data.getMainTitle());
    }
}
