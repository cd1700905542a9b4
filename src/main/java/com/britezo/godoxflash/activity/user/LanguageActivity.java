/*
 * Lets the user pick the app language from a two-row list, English and simplified Chinese.
 * initView turns the saved set_language preference into a row index, builds the rows with that row
 * marked selected, and attaches the adapter to a vertical list. Tapping a different row marks only
 * that row as selected, saves and applies the choice through AppLanguageUtils, then starts
 * FlashMainActivity in a new task and kills the current process, so the app starts again in the
 * chosen language.
 */
package com.britezo.godoxflash.activity.user;

import android.content.Intent;
import android.os.Process;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.FlashMainActivity;
import com.britezo.godoxflash.activity.adapter.LanguageAdapter;
import com.britezo.godoxflash.activity.base.BaseActivity;
import com.britezo.godoxflash.bean.LanguageData;
import com.britezo.godoxflash.util.AppLanguageUtils;
import com.britezo.godoxflash.util.Prefs;

import java.util.ArrayList;
import java.util.List;

public class LanguageActivity extends BaseActivity {

    @BindView(R.id.rl_language)
    RecyclerView rl_language;
    @BindView(R.id.tv_head_title)
    TextView tv_head_title;

    List<LanguageData> languageData = new ArrayList<>();
    LanguageAdapter languageAdapter;
    /**
     * Row labels; index 0 is handled as english and index 1 as chinese, in both initData and the
     * click handler.
     */
    String languageArray[] = new String[]{"English", "中文简体"};

    /**
     * Index of the selected row; a click on this same index does nothing.
     */
    int currentPos = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_language;
    }

    @Override
    protected void initView() {
        tv_head_title.setText(getString(R.string.flash_select_language));
        // A missing preference counts as chinese, so on first use row 1 starts selected.
        String currentLan = Prefs.getInstance().getString("set_language", "chinese");
        if (currentLan.equals("chinese")) {
            currentPos = 1;
        } else if (currentLan.equals("english")) {
            currentPos = 0;
        } else {
            // Any other saved value gives 2, which matches neither row, so no row starts selected.
            currentPos = 2;
        }
        // Must run before setAdapter because it creates languageAdapter.
        initData();
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        rl_language.setLayoutManager(layoutManager);
        rl_language.setAdapter(languageAdapter);
    }

    @Override
    protected void initEventAndData() {

    }

    private void initData() {
        LanguageData languages = new LanguageData();
        languages.setName(languageArray[0]);
        if (currentPos == 0) {
            languages.setSelected(true);
        }
        languageData.add(languages);
        LanguageData languages1 = new LanguageData();
        languages1.setName(languageArray[1]);
        if (currentPos == 1) {
            languages1.setSelected(true);
        }
        languageData.add(languages1);
        languageAdapter = new LanguageAdapter(languageData);
        languageAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                // Tapping the row that is already selected skips saving and the restart.
                if (currentPos != position) {
                    currentPos = position;
                    for (LanguageData temp : languageData) {
                        temp.setSelected(false);
                    }
                    languageData.get(position).setSelected(true);
                    // Clears every row's flag and sets only the tapped one, so exactly one row
                    // shows as selected.
                    languageAdapter.setNewData(languageData);

                    if (position == 0) {
                        onChangeAppLanguage("english");
                    }
                    if (position == 1) {
                        onChangeAppLanguage("chinese");
                    }
                    if (position == 2) {
                        onChangeAppLanguage("fanti");
                    }
                    // CLEAR_TASK together with NEW_TASK removes the existing back stack, leaving
                    // the main screen as the only activity.
                    Intent intent = new Intent(LanguageActivity.this, FlashMainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);

                    // Ending the process right after startActivity makes the app start again and
                    // read the saved language from the beginning.
                    Process.killProcess(Process.myPid());
                }
            }
        });
    }

    /**
     * Saves the same key that initView reads, then applies the language to this context.
     */
    private void onChangeAppLanguage(String language) {
        Prefs.getInstance().saveString("set_language", language);
        AppLanguageUtils.changeAppLanguage(this, language);
    }

    @OnClick(R.id.iv_activity_back)
    public void pressBack() {
        finish();
    }
}
