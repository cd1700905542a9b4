/*
 * Lists the available languages, with a tick on the selected one and a divider under every row
 * except the last.
 */
package com.britezo.godoxflash.activity.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.britezo.godoxflash.R;
import com.britezo.godoxflash.bean.LanguageData;

import java.util.List;

public class LanguageAdapter extends BaseQuickAdapter<LanguageData, BaseViewHolder> {
    public LanguageAdapter(List<LanguageData> data) {
        super(R.layout.item_language, data);
    }

    @Override
    protected void convert(BaseViewHolder baseViewHolder, LanguageData language) {
        baseViewHolder.setText(R.id.tv_name, language.getName());
        if (language.isSelected()) {
            baseViewHolder.getView(R.id.iv_selected).setVisibility(View.VISIBLE);
        } else {
            baseViewHolder.getView(R.id.iv_selected).setVisibility(View.GONE);
        }
        // Comparing the position with the data size hides only the last row's divider. For
        // example, with 4 languages, position 3 hides it and positions 0 to 2 show it.
        if (baseViewHolder.getPosition() == getData().size() - 1) {
            baseViewHolder.getView(R.id.view_line).setVisibility(View.GONE);
        } else {
            baseViewHolder.getView(R.id.view_line).setVisibility(View.VISIBLE);
        }


    }
}
