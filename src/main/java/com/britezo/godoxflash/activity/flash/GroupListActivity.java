/*
 * Shows a 16-cell grid labelled A–F then 0–9, one cell per group in the flash data JSON passed in
 * the intent. Each cell is styled from its group's hidden flag. Tapping a visible cell hides that
 * group locally. Tapping a hidden cell opens SelectFlashProductActivity and, when a result comes
 * back, returns the chosen product data with result code 112. OK returns the edited group list as
 * JSON with code 113, while back returns 113 without it.
 */
package com.britezo.godoxflash.activity.flash;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.base.BaseActivity;
import com.britezo.godoxflash.bean.FlashData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupListActivity extends BaseActivity {

    @BindView(R.id.gridview)
    GridView gridview;

    /**
     * Cell labels. A cell's position is also used directly as the index into groupData, so the
     * group list needs an entry for each of the 16 cells.
     */
    private List<Map<String, String>> datas = new ArrayList<>();

    private List<FlashData.FlashGroupData> groupData = new ArrayList<>();


    @BindView(R.id.tv_head_title)
    TextView tv_head_title;

    private Gson gson = new Gson();

    /**
     * Remembered because onActivityResult must report which cell opened the product picker.
     */
    private int clickPos; //点击的位置
    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_list;
    }

    @Override
    protected void initEventAndData() {
        String flashDataStr = getIntent().getStringExtra("flashdata");
        FlashData flashData = gson.fromJson(flashDataStr,FlashData.class);
        groupData = flashData.getGroups();
        initGridView();
    }

    @Override
    protected void initView() {
        tv_head_title.setText(getString(R.string.sevenSectionWord23));
    }


    private void initGridView() {
        // 'A'+i yields A to F for i = 0..5.
        for (int i = 0; i < 6; i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", String.valueOf((char) ('A'+i)));
            datas.add(map);
        }

        // The inclusive bound gives the ten digits 0–9, making 16 cells in total.
        for (int i = 0; i <= 9; i++) {
            Map<String, String> map = new HashMap<String, String>();
            map.put("name", i + "");
            datas.add(map);
        }

        final SimpleAdapter adapter = new GridAdapter(this, datas,
                R.layout.item_groups, new String[]{"name"}, new int[]{R.id.name});
        gridview.setAdapter(adapter);

        gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                clickPos = pos;
                // A hidden group is assigned through the product picker, with request code 112.
                if (groupData.get(pos).isHidden()) {

                    Intent intent = new Intent(GroupListActivity.this,SelectFlashProductActivity.class);
                    intent.putExtra("from",2);
                    startActivityForResult(intent,112);

                } else {
                    // Hiding changes only the local list. It reaches the caller only through
                    // clickOk.
                    groupData.get(pos).setHidden(true);
                    adapter.notifyDataSetChanged();
                }
            }
        });
    }

    @OnClick(R.id.iv_activity_back)
    public void pressBack() {
        // Result 113 with an empty intent carries no "groupdata", so local hides are not returned.
        setResult(113,new Intent());
        finish();
    }


    @OnClick(R.id.tv_group_ok)
    public void clickOk(){
        Intent intent = new Intent();
        intent.putExtra("groupdata",gson.toJson(groupData));
        setResult(113,intent);
        finish();
    }

    private void setStatus(int pos, TextView tv, ImageView imageView) {
        // With no groups, cells keep the look SimpleAdapter gave them.
        if (groupData.size() <= 0) {
            return;
        }
        // A visible group gets a white square and tag "1". The lights icon appears only when the
        // group has more than one light.
        if (!groupData.get(pos).isHidden()) {
            tv.setBackgroundResource(R.drawable.square_white);
            tv.setTextColor(ContextCompat.getColor(this,R.color.white));
            tv.setTag("1");
            if(groupData.get(pos).getLight() != null && groupData.get(pos).getLight().size() > 1){
                imageView.setVisibility(View.VISIBLE);
            }else{
                imageView.setVisibility(View.GONE);
            }

        } else {
            tv.setBackgroundResource(R.drawable.square_gray);
            tv.setTextColor(ContextCompat.getColor(this,R.color.gray));
            tv.setTag("0");
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent means the picker returned nothing, and this screen stays open. A
        // missing "minpower" extra is passed on as 512.
        if(requestCode == 112 && data != null){
            Intent intent = new Intent();
            int minPower = data.getIntExtra("minpower",512);
            intent.putExtra("minpower",minPower);
            intent.putExtra("clickPos",clickPos);
            intent.putExtra("lights",data.getStringExtra("lights"));
            // Finishing here returns the picked product and the tapped position. Hides made
            // earlier in this screen are not included on this path.
            setResult(112,intent);
            finish();
        }
    }

    private class GridAdapter extends SimpleAdapter {

        /**
         * SimpleAdapter fills the name text from "name"; getView then restyles each cell through
         * setStatus.
         */
        public GridAdapter(Context context, List<? extends Map<String, ?>> data,
                           int resource, String[] from, int[] to) {
            super(context, data, resource, from, to);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            FrameLayout bgLay = (FrameLayout) super.getView(position, convertView, parent);
            TextView nameView = bgLay.findViewById(R.id.name);
            ImageView imageView = bgLay.findViewById(R.id.iv_lights);
            setStatus(position, nameView, imageView);
            return bgLay;
        }
    }
}
