/*
 * Shows the page named by the "URL" intent extra in a WebView and copies each page title into
 * tvTitle. Links with an http or https scheme stay inside the WebView, and other schemes go to the
 * system. initData calls loadUrl on webView, which only initWidget assigns, so initWidget must run
 * first. When a page asks for a file upload, onShowFileChooser stores its callback and takeFile
 * opens an image picker. The picker result then passes through onActivityResult and onResult into
 * onActivityResultAboveL, which answers the callback once and clears it. The back button walks
 * WebView history before it closes the activity.
 */
package com.quavara.cdgou.web;

import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quavara.base.BaseActivity;
import com.quavara.cdgou.R;
import com.quavara.cdgou.databinding.ActivityWebBinding;

public class WebActivity extends BaseActivity<ActivityWebBinding> {
    /**
     * Request code used both to start the picker and to recognise its result.
     */
    public final static int WEB_FILECHOOSER_RESULTCODE = 0;

    private String mUrl;
    private WebView webView;
    private TextView tvTitle;
    private WebViewClient mWebViewClient;
    private WebChromeClient mWebChromeClient;

    private ValueCallback<Uri> mUploadMessage;
    /**
     * Pending upload callback from the page; null means no upload is waiting.
     */
    private ValueCallback<Uri[]> mUploadCallbackAboveL;
    @Override
    protected ActivityWebBinding bindingView() {
        return ActivityWebBinding.inflate(getLayoutInflater());
    }

    @Override
    protected void initData() {
        super.initData();
        mUrl = getIntent().getStringExtra("URL");
        // A missing or empty URL closes the activity without loading anything.
        if ((mUrl == null) || ("".equals(mUrl))) {
            finish();
            return;
        }
        webView.loadUrl(mUrl);
    }

    @Override
    protected void initWidget() {
        super.initWidget();
        tvTitle = findViewById(R.id.tvTitle);
        webView = findViewById(R.id.webView);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);//支持javaScript
        ws.setUseWideViewPort(true);//大视图
        ws.setLoadWithOverviewMode(true);//和setUseWideViewPort(true)一起解决网页自适应问题
        ws.setSupportZoom(true);//缩放
        ws.setBuiltInZoomControls(true);//启用内置缩放装置
        ws.setDisplayZoomControls(false);//隐藏原生的缩放控件
        // LOAD_CACHE_ELSE_NETWORK uses cached content even when it has expired and goes to the
        // network only when nothing is cached.
        ws.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);//优先使用缓存
        ws.setAllowFileAccess(true);//设置可以访问文件
        ws.setJavaScriptCanOpenWindowsAutomatically(true);//支持通过JS打开新窗口
        ws.setLoadsImagesAutomatically(true);//支持自动加载图片
        ws.setDefaultTextEncodingName("utf-8");//设置编码格式
        // Both factory methods create their client once and return the same instance on later
        // calls.
        webView.setWebViewClient(newWebViewClient());
        webView.setWebChromeClient(newWebChromeClient());
    }

    private WebViewClient newWebViewClient() {
        if (mWebViewClient == null) {
            mWebViewClient = new WebViewClient() {

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    String url = request.getUrl().toString();
                    try {
                        // 拦截非网络请求或跳转其他应用
                        if (url.startsWith("http:") || url.startsWith("https:")) {
                            view.loadUrl(url);
                        } else {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            startActivity(intent);
                        }
                        return true;
                    } catch (Exception e) {
                        return false;
                    }
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Clearing history once the start URL finishes means back on that page closes
                    // the activity. The exact string comparison does not match a redirected URL.
                    if (url.equals(mUrl)) {
                        webView.clearHistory();
                    }
                }
            };
        }
        return mWebViewClient;
    }

    private WebChromeClient newWebChromeClient() {
        if (mWebChromeClient == null) {
            mWebChromeClient = new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    super.onReceivedTitle(view, title);
                    tvTitle.setText(title);
                }

                @Override
                public boolean onShowFileChooser(final WebView webView, ValueCallback<Uri[]> filePathCallback,
                                                 FileChooserParams fileChooserParams) {
                    // An older pending callback is answered with null first, so it is not
                    // overwritten while its page is still waiting.
                    if (mUploadCallbackAboveL != null) {
                        mUploadCallbackAboveL.onReceiveValue(null);
                        mUploadCallbackAboveL = null;
                    }
                    mUploadCallbackAboveL = filePathCallback;
                    takeFile();
                    // Returning true tells the WebView that this activity will deliver the result
                    // through the stored callback.
                    return true;
                }
            };
        }
        return mWebChromeClient;
    }

    private void takeFile() {
        Intent i = new Intent(Intent.ACTION_PICK, null);
        // Only images from external storage are offered, whatever types fileChooserParams lists.
        i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(i, WEB_FILECHOOSER_RESULTCODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        onResult(requestCode, resultCode, intent);
    }

    //获取选择的文件的返回
    public void onResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == WEB_FILECHOOSER_RESULTCODE) {
            // A result that arrives when no callback is pending is ignored.
            if (null == mUploadMessage && null == mUploadCallbackAboveL) return;
            if (mUploadCallbackAboveL != null) { //5.0以上获取返回的文件
                onActivityResultAboveL(requestCode, resultCode, data);
            }
        }
    }

    //5.0以上获取返回的文件
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent data) {
        if (requestCode != WEB_FILECHOOSER_RESULTCODE || mUploadCallbackAboveL == null) {
            return;
        }
        Uri[] results = null;
        // Cancel or any non-OK result leaves results null, and the page is then told that nothing
        // was chosen.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                String dataString = data.getDataString();
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A non-null data string replaces any ClipData array. A result carrying both a
                // data URI and two clip items therefore delivers a one-element array.
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        // Both branches answer the callback exactly once and clear it, so a later result cannot
        // answer the same request again.
        if (null != results) {
            mUploadCallbackAboveL.onReceiveValue(results);//这个方法接收一个Uri[]类型参数,所以将上面获取的uri放入一个Uri[]中
            mUploadCallbackAboveL = null;//用null来判断，是否回调过，禁止回调两次
        } else {
            mUploadCallbackAboveL.onReceiveValue(results);
            mUploadCallbackAboveL = null;
        }
    }


    public void onBackClick(View view) {
        checkFinish();
    }

    /**
     * Each back press steps one page back in WebView history, and the activity finishes when there
     * is no history or no WebView.
     */
    private void checkFinish() {
        if (webView != null) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else {
            finish();
        }
    }

}
