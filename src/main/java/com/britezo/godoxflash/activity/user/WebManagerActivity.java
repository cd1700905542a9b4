/*
 * Shows a web page inside the activity, with the address and the page kind passed in the launching
 * Intent. initView picks the header title from boolean extras. initEventAndData then configures
 * the WebView, keeps link navigation inside it and loads the url. Only for the "isother" page does
 * it add a chrome client that turns script alerts into dialogs and answers file-upload requests by
 * launching an image picker; the pending upload callback is stored in a field and completed in
 * onActivityResult. Both the header back icon and the device back key step back through the
 * WebView history before leaving the activity.
 */
package com.britezo.godoxflash.activity.user;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.britezo.godoxflash.R;
import com.britezo.godoxflash.activity.base.BaseActivity;
import com.britezo.godoxflash.view.MyWebView;

public class WebManagerActivity extends BaseActivity {

    @BindView(R.id.rl_head)
    RelativeLayout rl_head;
    @BindView(R.id.tv_head_title)
    TextView tv_head_title;
    @BindView(R.id.webView1)
    MyWebView webView;

    @Override
    protected void initEventAndData() {
        // The page address comes from the "url" extra; the flags read below and in initView come
        // from the same Intent.
        String url=  getIntent().getStringExtra("url");
        Log.e("carl","web_activity url:"+url);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 设置可以运行JS脚本
        webSettings.setDomStorageEnabled(true);// 设置适应Html5的一些方法
        webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        // With LOAD_NO_CACHE each load fetches from the network instead of reusing cached
        // responses.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        WebViewClient webViewClient = new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Each link the page follows is loaded into this same view, and returning true
                // marks it handled, so pages pile up in the WebView history that pressBack and
                // onKeyDown walk back through.
                super.shouldOverrideUrlLoading(view, url);
                view.loadUrl(url);
                return true;
            }
        };
        webView.setWebViewClient(webViewClient);
        // Without "isother" no chrome client is set, so script alerts and file inputs get the
        // WebView's default handling.
        if(getIntent().getBooleanExtra("isother",false)){
            WebChromeClient webChromeClient = new WebChromeClient(){
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    // The dialog is non-cancelable with only an OK button, but result.confirm()
                    // runs right after show(), so the script continues without waiting for the
                    // tap; returning true tells the WebView the alert was handled here.
                    AlertDialog.Builder builder = new AlertDialog.Builder(view.getContext());
                    builder.setTitle("进入反馈").setMessage(message).setPositiveButton("确定",null);
                    builder.setCancelable(false);
                    builder.setIcon(R.mipmap.logo_launcher);
                    builder.create().show();
                    result.confirm();
                    return true;
                }

                // These three overloads carry no @Override; each ignores acceptType and capture
                // and passes the single-Uri callback to openFileChooserImpl.
                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                    openFileChooserImpl(uploadMsg);
                }

                public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                    openFileChooserImpl(uploadMsg);
                }

                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                    openFileChooserImpl(uploadMsg);
                }

                // Returning true means this activity owns filePathCallback and must call
                // onReceiveValue on it once; onActivityResult does that for request code 2.
                @SuppressLint("NewApi")
                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    openFileChooserImplForAndroid5(filePathCallback);
                    return true;
                }
            };
            webView.setWebChromeClient(webChromeClient);
        }
        webView.loadUrl(url);
    }

    @Override
    protected void initView() {
        // The checks run in order and each match overwrites the title, so the last true flag wins;
        // for example "isuser" and "isother" together show the rate-us title.
        if(getIntent().getBooleanExtra("isuser",false)){
            tv_head_title.setText(getString(R.string.title_user_agreement));
        }
        if(getIntent().getBooleanExtra("isprivacy",false)){
            tv_head_title.setText(getString(R.string.title_user_privacy));
        }
        if(getIntent().getBooleanExtra("isother",false)){
            tv_head_title.setText(getString(R.string.text_rate_us));
        }
        // Only the "use" page also turns the header background black.
        if(getIntent().getBooleanExtra("use",false)){
            tv_head_title.setText(getString(R.string.flash_word1));
            rl_head.setBackgroundColor(getColor(R.color.black));
        }
    }

    /**
     * Request codes 1 and 2 let onActivityResult tell which stored callback a picker result
     * belongs to.
     */
    final int FILECHOOSER_RESULTCODE = 1;
    /**
     * Each field holds at most one pending upload request; a second request before a result
     * arrives replaces the stored callback.
     */
    ValueCallback<Uri> mUploadMessage;
    ValueCallback<Uri[]> mUploadMessageForAndroid5;

    /**
     * Stores the callback, then opens a system chooser over the apps that can return an openable
     * image.
     */
    private void openFileChooserImpl(ValueCallback<Uri> uploadMsg) {
        mUploadMessage = uploadMsg;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);

    }

    final int FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 2;

    /**
     * Same picker as openFileChooserImpl, but builds the ACTION_CHOOSER intent by hand and uses
     * request code 2 so the result goes to the array callback.
     */
    @SuppressLint("NewApi")
    private void openFileChooserImplForAndroid5(ValueCallback<Uri[]> uploadMsg) {
        mUploadMessageForAndroid5 = uploadMsg;
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);
        contentSelectionIntent.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooserIntent, FILECHOOSER_RESULTCODE_FOR_ANDROID_5);
    }

    @SuppressLint("NewApi")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // A cancelled pick or a missing Intent yields null, which is still delivered so the
            // page learns the request ended.
            Uri result = intent == null || resultCode != RESULT_OK ? null : intent.getData();
            mUploadMessage.onReceiveValue(result);
            // Clearing the field after delivery makes a later result with this code return early
            // instead of calling the same callback twice.
            mUploadMessage = null;

        } else if (requestCode == FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
            if (null == mUploadMessageForAndroid5)
                return;
            // For the array callback a missing pick becomes an empty array instead of null; for
            // example backing out of the picker gives RESULT_CANCELED and delivers new Uri[]{}.
            Uri result = (intent == null || resultCode != RESULT_OK) ? null : intent.getData();
            if (result != null) {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{result});
            } else {
                mUploadMessageForAndroid5.onReceiveValue(new Uri[]{});
            }
            mUploadMessageForAndroid5 = null;
        }
    }

    /**
     * The back icon steps back in page history while there is any, and finishes the activity only
     * from the first page.
     */
    @OnClick({R.id.iv_activity_back})
    public void pressBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }

    /**
     * The hardware back key behaves like the back icon; when there is no history it falls through
     * to the default handling, which closes the activity.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); //goBack()表示返回WebView的上一页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_web_manager;
    }
}
