/*
 * Lists saved scenes, each with an image loaded by Glide, a name and a time. The chosen scene is
 * marked through the container's selected state. Every bind hides the import panel and shows the
 * image.
 */
package com.britezo.godoxflash.activity.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.britezo.godoxflash.R;
import com.britezo.godoxflash.bean.FlashJsonData;

import java.util.List;

public class FlashSceneAdapter extends BaseQuickAdapter<FlashJsonData, BaseViewHolder> {

    public FlashSceneAdapter(List<FlashJsonData> data) {
        super(R.layout.item_flash_scene, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, FlashJsonData data) {
        // setSelected lets state-list drawables on ly_scene highlight the chosen scene.
        baseViewHolder.getView(R.id.ly_scene).setSelected(data.isSelect());
        baseViewHolder.getView(R.id.ly_import_scene).setVisibility(View.GONE);
        baseViewHolder.getView(R.id.iv_image).setVisibility(View.VISIBLE);
        // mContext is the context held by BaseQuickAdapter. Glide loads the image path into the
        // row asynchronously.
        Glide.with(mContext).load(data.getImagePath()).into((ImageView) baseViewHolder.getView(R.id.iv_image));
        if (data != null) {
            baseViewHolder.setText(R.id.tv_scene_name, data.getSceneName());
            baseViewHolder.setText(R.id.tv_scene_time, data.getSceneTime());
        }


    }
}
