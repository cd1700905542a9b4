/*
 * Lists flash scenes fetched from a remote service each time the screen resumes. Tapping a scene
 * marks it selected and opens a bottom dialog whose import, share, delete and cancel buttons route
 * back to onClick. Import stores the scene's flash data under the "flashdata" preference that
 * FlashSettingActivity reads. Delete removes the scene on the server and then locally, and share
 * hands its JSON and id to SharePageActivity. Every subscription goes into one CompositeDisposable
 * that is cleared in onDestroy.
 */
package com.britezo.godoxflash.activity.flash;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.adapter.FlashSceneAdapter;
import com.britezo.godoxflash.activity.base.BaseActivity;
import com.britezo.godoxflash.bean.FlashBean;
import com.britezo.godoxflash.bean.FlashData;
import com.britezo.godoxflash.bean.FlashJsonData;
import com.britezo.godoxflash.bean.ImportFlashBean;
import com.britezo.godoxflash.bean.NodataBean;
import com.britezo.godoxflash.dialog.AlertDialog;
import com.britezo.godoxflash.net.RetrofitManager;
import com.britezo.godoxflash.util.NetworkUtil;
import com.britezo.godoxflash.util.SharedPreferencesHelper;
import com.britezo.godoxflash.util.ToolUtil;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class ImportActivity extends BaseActivity implements View.OnClickListener {

    @BindView(R.id.iv_activity_back)
    ImageView iv_activity_back;

    @BindView(R.id.tv_head_title)
    TextView tv_head_title;

    @BindView((R.id.rv_scene))
    RecyclerView rv_scene;

    @BindView(R.id.iv_scan)
    ImageView iv_scan;

    /**
     * Holds the scene list the adapter shows; a successful fetch replaces that list.
     */
    ImportFlashBean importFlashBean = new ImportFlashBean();

    /**
     * The most recently shown bottom dialog; the dialog buttons dismiss it in onClick.
     */
    AlertDialog dialog;

    FlashSceneAdapter flashSceneAdapter;

    Gson gson = new Gson();
    private CompositeDisposable disposables = new CompositeDisposable();
    /**
     * Index of the last accepted tap; import, share and delete all read the scene at this index.
     */
    int currentPostion;

    /**
     * Time of the last accepted item tap, used to drop taps that come too quickly.
     */
    private long lastClickTime;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_import;
    }

    @Override
    protected void initEventAndData() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        rv_scene.setLayoutManager(linearLayoutManager);

        if (importFlashBean == null) {
            importFlashBean = new ImportFlashBean();
        }

        // Built with whatever list exists now; the fetch in onResume later swaps in the fetched
        // data through setNewData.
        flashSceneAdapter = new FlashSceneAdapter(importFlashBean.getFlashSceneDataList());
        flashSceneAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                long nowTime = System.currentTimeMillis();
                // Taps within 1000 ms of the last accepted tap are dropped, and only accepted taps
                // update the time. For example, with acceptance at 5000 ms, a tap at 5800 is
                // ignored and a tap at 6100 is accepted (1100 > 1000).
                if ((nowTime - lastClickTime) <= 1000) {
                    return;
                }
                lastClickTime = nowTime;
                currentPostion = i;
                // Clears every flag before setting the tapped one, so only one scene shows as
                // selected.
                for (FlashJsonData flashJsonData : importFlashBean.getFlashSceneDataList()) {
                    flashJsonData.setSelect(false);
                }
                importFlashBean.getFlashSceneDataList().get(i).setSelect(true);
                flashSceneAdapter.setNewData(importFlashBean.getFlashSceneDataList());
                // A new dialog is created on each accepted tap. Its four buttons use this activity
                // as listener, so their clicks land in onClick.
                AlertDialog.Builder builder = new AlertDialog.Builder(ImportActivity.this);
                dialog = builder.setContentView(R.layout.dialog_scene_edit)
                        .fromBottom(true)
                        .fullWidth()
                        .show();

                TextView tv_import = dialog.findViewById(R.id.tv_import);
                TextView tv_share = dialog.findViewById(R.id.tv_share);
                TextView tv_delete_scene = dialog.findViewById(R.id.tv_delete_scene);
                TextView rt_cancel = dialog.findViewById(R.id.rt_cancel);

                tv_import.setOnClickListener(ImportActivity.this);
                tv_share.setOnClickListener(ImportActivity.this);
                tv_delete_scene.setOnClickListener(ImportActivity.this);
                rt_cancel.setOnClickListener(ImportActivity.this);
            }
        });
        rv_scene.setAdapter(flashSceneAdapter);
        iv_activity_back.setOnClickListener(this);
        iv_scan.setOnClickListener(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Fetching on every resume refreshes the list after returning from scanning or sharing.
        // Without a network nothing is requested and the current list stays.
        if (NetworkUtil.isNetworkAvailable(ImportActivity.this)) {
            RetrofitManager.INSTANCE.getService()
                    .getFlashDataList()
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Observer<FlashBean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                            disposables.add(d);
                        }

                        @Override
                        public void onNext(FlashBean flashBean) {
                            // A false status leaves the list unchanged, and errors are ignored
                            // here.
                            if (flashBean.isStatus()) {
                                importFlashBean.setFlashSceneDataList(flashBean.getData());
                                initAction();
                            }

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    private void initAction() {
        flashSceneAdapter.setNewData(importFlashBean.getFlashSceneDataList());


    }

    @Override
    protected void initView() {
        tv_head_title.setText(getString(R.string.flash_word24));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing disposes any pending requests, so their callbacks do not update a destroyed
        // activity.
        disposables.clear();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_activity_back:
                finish();
                break;
            case R.id.iv_scan:
                startActivity(new Intent(this, ScanQRcodeActivity.class));
                break;
            case R.id.rt_cancel:
                if (dialog != null) {
                    dialog.dismiss();
                }
                break;
            // The dialog is closed first. With no network nothing more happens and no message is
            // shown.
            case R.id.tv_delete_scene:
                if (dialog != null) {
                    dialog.dismiss();
                }
                //获取当前场景的Id
                if (NetworkUtil.isNetworkAvailable(ImportActivity.this)) {
                    // Uses the scene at the position captured at tap time; the reply removes that
                    // scene, not the one at the position then.
                    FlashJsonData scene = importFlashBean.getFlashSceneDataList().get(currentPostion);
                    int id = scene.getId();
                    try {
                        RetrofitManager.INSTANCE.getService()
                                .deleteByFlashId(id)
                                .subscribeOn(Schedulers.io())
                                .observeOn(AndroidSchedulers.mainThread())
                                .subscribe(new Observer<NodataBean>() {
                                    @Override
                                    public void onSubscribe(Disposable d) {
                                        disposables.add(d);
                                    }

                                    @Override
                                    public void onNext(NodataBean nodataBean) {
                                        //提示删除结果
                                        ToolUtil.showShort(ImportActivity.this, nodataBean.getMsg());
                                        if (nodataBean.isStatus()) {
                                            // remove(Object) drops the first element equal to the
                                            // captured scene, and the list is then pushed to the
                                            // adapter again.
                                            importFlashBean.getFlashSceneDataList().remove(scene);
                                            flashSceneAdapter.setNewData(importFlashBean.getFlashSceneDataList());
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        // Any failed request is reported as a missing network.
                                        ToolUtil.showShort(ImportActivity.this, getString(R.string.error_no_network));
                                    }

                                    @Override
                                    public void onComplete() {

                                    }
                                });
                    } catch (Exception e) {

                    }
                }
                break;
            case R.id.tv_import:
                if (dialog != null) {
                    dialog.dismiss();
                }
                // Import needs no network. It overwrites the stored flash data with the selected
                // scene's data and closes the screen.
                FlashData flashData = importFlashBean.getFlashSceneDataList().get(currentPostion).getJsonData().getFlashdata();
                //将数据保存
                SharedPreferencesHelper.setString(this,"flashdata",gson.toJson(flashData));
                ToolUtil.showShort(this,getString(R.string.viewfinder_text7));
                finish();
                break;
            case R.id.tv_share:
                // Without a network only a toast appears, and the dialog stays open because
                // dismissing happens inside this branch.
                if (NetworkUtil.isNetworkAvailable(ImportActivity.this)) {
                if (dialog != null) {
                    dialog.dismiss();
                }
                int id = importFlashBean.getFlashSceneDataList().get(currentPostion).getId();
                Intent intent = new Intent(ImportActivity.this, SharePageActivity.class);
                // The scene's JSON payload and its server id are passed together so the share
                // screen can use both.
                intent.putExtra("flashscenedata",gson.toJson(importFlashBean.getFlashSceneDataList().get(currentPostion).getJsonData()));
                intent.putExtra("id",id);
                startActivity(intent);
                }else {
                    ToolUtil.showShort(this,getString(R.string.scenes_share_no_network));
                }
                break;
        }

    }


}
