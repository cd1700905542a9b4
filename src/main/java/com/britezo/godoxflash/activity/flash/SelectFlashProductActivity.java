/*
 * Lets the user pick flash units from a bundled JSON catalog and hands the chosen set, with the
 * smallest minimum power among them, back to the caller as an activity result. initView loads the
 * catalog through initFlashData, which tags every entry with its section and row, and then
 * attaches one adapter for the three category tabs and one for the current tab's entries. The
 * catalog's LightData objects are shared by the product list, the selected list and the bottom
 * dialog, so a selection flag set through one of them shows in the others. Each toggle, removal or
 * clear adjusts addTotal and recomputes minPower from the selected list.
 */
package com.britezo.godoxflash.activity.flash;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.britezo.godoxflash.MyApp;
import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.adapter.FlashProductAdapter;
import com.britezo.godoxflash.activity.adapter.FlashTypeAdapter;
import com.britezo.godoxflash.activity.base.BaseActivity;
import com.britezo.godoxflash.bean.LightBean;
import com.britezo.godoxflash.bean.LightData;
import com.britezo.godoxflash.bean.LightType;
import com.britezo.godoxflash.dialog.AlertDialog;
import com.britezo.godoxflash.util.DensityUtil;
import com.britezo.godoxflash.util.ToolUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SelectFlashProductActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.tv_head_title)
    TextView tv_head_title;
    @BindView(R.id.rv_flash_type)
    RecyclerView rv_flash_type;
    @BindView(R.id.rv_flash_data)
    RecyclerView rv_flash_data;
    @BindView(R.id.selected_sum)
    TextView selected_sum;
    @BindView(R.id.tv_min_power)
    TextView tv_min_power;
    @BindView(R.id.tv_apply_power)
    TextView tv_apply_power;
    @BindView(R.id.iv_add_box)
    ImageView iv_add_box;
    FlashTypeAdapter flashTypeAdapter;
    FlashProductAdapter flashProductAdapter;
    /**
     * flashProductAdapter shows the current tab's entries; selectedFlashAdapter backs the dialog
     * list and is created anew each time the dialog opens.
     */
    FlashProductAdapter selectedFlashAdapter;
    List<LightType> typeList = new ArrayList<>();
    /**
     * After loading, this points at the current section's own catalog list rather than a copy, so
     * selection flags written through it land in lightBean.
     */
    List<LightData> lightDataList = new ArrayList<>();
    List<LightData> selectedflashDataList = new ArrayList<>();//选取的灯

    /**
     * Kept equal to the size of selectedflashDataList by every path that changes that list.
     */
    int addTotal = 0;//增加的灯
    LightBean lightBean;
    /**
     * Tab index, also used directly as the section index into lightBean.
     */
    int currentFlashType = 0;
    AlertDialog addFlashDialog;
    /**
     * With from == 1 this is seeded from the "minpower" extra; otherwise it stays 0 until the
     * first toggle or clear, which makes apply refuse with a toast.
     */
    int minPower;// 最小功率的灯

    /**
     * Flipped on each tap of the add box: true means the last tap opened the dialog.
     */
    boolean isShowAddFlash = false;

    /**
     * Caller mode from the "from" extra: 1 restores a prior selection and applies with result 111,
     * 2 applies with result 112, and any other value never finishes on apply.
     */
    int from = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_flash_product;
    }

    @Override
    protected void initEventAndData() {
        iv_add_box.setOnClickListener(this);
        tv_apply_power.setOnClickListener(this);
        flashTypeAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Clears every tab flag and marks only the tapped one; e.g. tapping position 2
                // swaps the product list to section 2, whose entries keep the flags set on earlier
                // visits.
                currentFlashType = position;
                for (int i = 0; i < typeList.size(); i++) {
                    typeList.get(i).setSelected(false);
                }
                typeList.get(position).setSelected(true);
                flashTypeAdapter.setNewData(typeList);
                lightDataList = lightBean.getData().get(currentFlashType).getCellModel();
                flashProductAdapter.setNewData(lightDataList);
            }
        });

        flashProductAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The flag is read before it is flipped further down, so an already selected entry
                // is removed and an unselected one is added.
                if (lightDataList.get(position).isSelected()) {
                    addTotal--;
                    for (int i = 0; i < selectedflashDataList.size(); i++) {
                        // Removes only the first entry with the same section and row; the break
                        // stops after one.
                        if (selectedflashDataList.get(i).getSection() == lightDataList.get(position).getSection()
                                && selectedflashDataList.get(i).getRow() == lightDataList.get(position).getRow()) {
                            selectedflashDataList.remove(i);
                            break;
                        }
                    }
                } else {
                    addTotal++;
                    selectedflashDataList.add(lightDataList.get(position));
                }
                lightDataList.get(position).setSelected(!lightDataList.get(position).isSelected());
                flashProductAdapter.setNewData(lightDataList);
                selected_sum.setText(addTotal + "");

                // The minimum starts at 512, so picks of 300 and 120 give 120, and an empty list
                // gives 512 as clearing all does. Any value above 512 is capped at 512.
                minPower = 512;
                if (selectedflashDataList.size() > 0) {
                    for (int i = 0; i < selectedflashDataList.size(); i++) {
                        if (minPower > selectedflashDataList.get(i).getMinPower()) {
                            minPower = selectedflashDataList.get(i).getMinPower();
                        }
                    }
                }
                tv_min_power.setText(minPower + "");
            }
        });
    }

    @OnClick(R.id.iv_activity_back)
    public void pressBack() {
        setResult(112);
        finish();
    }

    @Override
    protected void initView() {
        tv_head_title.setText(getString(R.string.flash_word14));
        initFlashData();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_flash_type.setLayoutManager(linearLayoutManager);
        flashTypeAdapter = new FlashTypeAdapter(typeList, this);
        rv_flash_type.setAdapter(flashTypeAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        rv_flash_data.setLayoutManager(layoutManager);
        flashProductAdapter = new FlashProductAdapter(lightDataList, this, false);
        rv_flash_data.setAdapter(flashProductAdapter);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setResult(112);
            finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private Gson gson = new Gson();

    private void initFlashData() {
        from = getIntent().getIntExtra("from", 1);

        // The tab position is used as the section index, so these three tabs must be in the same
        // order as the sections in the JSON.
        LightType type = new LightType();
        type.setTypeName(getString(R.string.flash_word11));
        type.setSelected(true);
        typeList.add(type);
        LightType type1 = new LightType();
        type1.setTypeName(getString(R.string.flash_word12));
        typeList.add(type1);
        LightType type2 = new LightType();
        type2.setTypeName(getString(R.string.flash_word13));
        typeList.add(type2);
        try {
            BufferedReader reader;
            // Chinese locale reads lights.json, any other reads lights_en.json; section and row
            // indices passed in by the caller are applied to whichever file is loaded.
            if (MyApp.getInstance().isChineseLanguage()) {
                reader = new BufferedReader(new InputStreamReader(getResources().getAssets().open("lights.json")));
            } else {
                reader = new BufferedReader(new InputStreamReader(getResources().getAssets().open("lights_en.json")));
            }
            StringBuilder result = new StringBuilder();
            String line = null;
            // readLine drops line breaks, which JSON parsing does not need.
            while ((line = reader.readLine()) != null) {
                result.append(line);
            }
            reader.close();
            lightBean = gson.fromJson(result.toString(), LightBean.class);

            // Stamps each entry with its position, e.g. the third entry of the second section gets
            // section 1 and row 2; these indices are how selections are matched and restored.
            for (int i = 0; i < lightBean.getData().size(); i++) {
                for (int j = 0; j < lightBean.getData().get(i).getCellModel().size(); j++) {
                    lightBean.getData().get(i).getCellModel().get(j).setSection(i);
                    lightBean.getData().get(i).getCellModel().get(j).setRow(j);
                }
            }

            /**
             * 恢复传入的已选灯
             */
            if (from == 1) {
                String lightData = getIntent().getStringExtra("lightdata");
                List<LightData> xLight = gson.fromJson(lightData, new TypeToken<List<LightData>>() {
                }.getType());
                if (xLight != null && xLight.size() > 0) {
                    for (LightData ld : xLight) {
                        if (ld.getSection() < 0 && ld.getRow() < 0) {//作为一次性灯 可以任意选择
                            continue;
                        }
                        lightBean.getData().get(ld.getSection()).getCellModel().get(ld.getRow()).setSelected(true);//mark as selected
                        LightData lightData2 = lightBean.getData().get(ld.getSection()).getCellModel().get(ld.getRow());
                        selectedflashDataList.add(lightData2);//放入待添加的队列里
                    }
                }
                // The count starts at the number of restored lights.
                if (selectedflashDataList != null) {
                    addTotal = selectedflashDataList.size();
                }
                selected_sum.setText(addTotal + "");
                // The passed-in minimum is shown as is; it is not recomputed from the restored
                // lights.
                minPower = getIntent().getIntExtra("minpower", 512);
                tv_min_power.setText(minPower + "");
            }

            // currentFlashType is still 0 here, so the first tab's entries are shown.
            lightDataList = lightBean.getData().get(currentFlashType).getCellModel();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_add_box:
                // Odd taps build and show a new bottom dialog; even taps dismiss it if it is still
                // showing.
                isShowAddFlash = !isShowAddFlash;
                if (isShowAddFlash) {
                    addFlashDialog = new AlertDialog.Builder(this).setContentView(R.layout.dialog_flash_add)
                            .fromBottom(true)
                            .setBottomMargin(80)
                            .setWidthAndHeight(0, DensityUtil.dip2px(this, 320.0F))
                            .show();
                    TextView tv_selected_num = addFlashDialog.findViewById(R.id.tv_selected_num);//当前已选数量
                    LinearLayout ly_clear_flash = addFlashDialog.findViewById(R.id.ly_clear_flash);//清空所有
                    RecyclerView rv_flash_selected = addFlashDialog.findViewById(R.id.rv_flash_selected);
                    tv_selected_num.setText(String.format(getString(R.string.flash_word15), addTotal));
                    // Wraps the activity's own selectedflashDataList, so removals in the dialog
                    // change the list that apply sends back.
                    selectedFlashAdapter = new FlashProductAdapter(selectedflashDataList, this, true);
                    LinearLayoutManager manager = new LinearLayoutManager(this);
                    manager.setOrientation(LinearLayoutManager.VERTICAL);
                    rv_flash_selected.setLayoutManager(manager);
                    rv_flash_selected.setAdapter(selectedFlashAdapter);

                    selectedFlashAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                            switch (view.getId()) {
                                case R.id.iv_selected://移除已选择
                                    // Indices are read before the entry is removed, so the
                                    // matching catalog entry can still be unmarked afterwards.
                                    if (selectedflashDataList.size() > 0) {
                                        int section = selectedflashDataList.get(position).getSection();
                                        int row = selectedflashDataList.get(position).getRow();
                                        /**
                                         * 1.将内置的灯置为非选中-排除一次性的灯
                                         * 2.刷新列表
                                         * 3.刷新
                                         */
                                        if (section >= 0 && row >= 0) {
                                            lightBean.getData().get(section).getCellModel().get(row).setSelected(false);
                                        }
                                        // Refreshes the current tab so a cleared flag is visible
                                        // even when the removed light belongs to another section.
                                        lightDataList = lightBean.getData().get(currentFlashType).getCellModel();
                                        flashProductAdapter.setNewData(lightDataList);
                                        selectedflashDataList.remove(position);
                                        selectedFlashAdapter.setNewData(selectedflashDataList);
                                        addTotal--;
                                        tv_selected_num.setText(String.format(getString(R.string.flash_word15), addTotal));
                                        selected_sum.setText(addTotal + "");
                                        // Recomputed from what remains, e.g. minimums 64 and 16
                                        // give 16, and after removing the 16 entry the result is
                                        // 64.
                                        minPower = 512;
                                        if (selectedflashDataList.size() > 0) {
                                            for (int i = 0; i < selectedflashDataList.size(); i++) {
                                                if (minPower > selectedflashDataList.get(i).getMinPower()) {
                                                    minPower = selectedflashDataList.get(i).getMinPower();
                                                }
                                            }
                                        }
                                        tv_min_power.setText(minPower + "");
                                    }
                                    break;
                            }
                        }
                    });

                    ly_clear_flash.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            selectedflashDataList.clear();
                            selectedFlashAdapter.setNewData(selectedflashDataList);
                            addTotal = 0;
                            tv_selected_num.setText(String.format(getString(R.string.flash_word15), addTotal));
                            selected_sum.setText(addTotal + "");
                            // Covers sections 0 to 2, the three tabs built in initFlashData.
                            for (int i = 0; i < 3; i++) {
                                for (int j = 0; j < lightBean.getData().get(i).getCellModel().size(); j++) {
                                    lightBean.getData().get(i).getCellModel().get(j).setSelected(false);
                                }
                            }
                            lightDataList = lightBean.getData().get(currentFlashType).getCellModel();
                            flashProductAdapter.setNewData(lightDataList);
                            // An empty selection shows 512, the same starting value the toggle
                            // path uses.
                            minPower = 512;
                            tv_min_power.setText(minPower + "");
                        }
                    });
                } else {
                    if (addFlashDialog != null && addFlashDialog.isShowing()) {
                        addFlashDialog.dismiss();
                    }
                }
                break;
            case R.id.tv_apply_power:
                // A minimum of 0 blocks apply with a toast and leaves the activity open.
                if (minPower == 0) {
                    ToolUtil.showShort(this, getString(R.string.viewfinder_text8));
                    return;
                }
                // The result carries "minpower" and "lights", the selected list as JSON; only the
                // result code differs between the two modes.
                if (from == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("minpower", minPower);
                    intent.putExtra("lights", gson.toJson(selectedflashDataList));
                    setResult(111, intent);
                    finish();
                }

                if (from == 2) {
                    Intent intent = new Intent();
                    intent.putExtra("minpower", minPower);
                    intent.putExtra("lights", gson.toJson(selectedflashDataList));
                    setResult(112, intent);
                    finish();
                }

                break;
        }
    }
}
