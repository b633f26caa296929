/*
 * Hosts a web page in a ZpWebView and lets that page upload files picked from storage or taken
 * with the camera. onCreate picks the start page from the Source extra and initView configures the
 * view. The page's file requests arrive through the OpenFileChooserCallBack, which stores the
 * pending callback in mUploadMsg or mUploadMsgs and opens showSelectPictrueDialog. The launched
 * activity reports back through onActivityResult, which routes on the request code and hands a
 * Uri, a Uri array or null to whichever callback is pending. These two fields are the shared
 * state: each path sets one and clears it to null once it has answered.
 */
package com.yl.shuazhanggui.activity.homePage;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.design.widget.BottomSheetDialog;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.json.QuickLoanResult;
import com.yl.shuazhanggui.myView.zpwebview.ZpImageUtils;
import com.yl.shuazhanggui.myView.zpwebview.ZpWebChromeClient;
import com.yl.shuazhanggui.myView.zpwebview.ZpWebView;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.File;
import java.io.IOException;

public class QuickLoanActivity extends BaseActivity implements View.OnClickListener {
    private ZpWebView browser;
    /**
     * Request codes for the three activities this screen launches; onActivityResult switches on
     * them to decide which pending callback gets the result.
     */
    public static final int REQUEST_SELECT_FILE_CODE = 100;
    private final static int REQUEST_FILE_CHOOSER_CODE = 101;
    private final static int REQUEST_FILE_CAMERA_CODE = 102;
    private String advertising_url;
    private LinearLayout linearLayout_back;
    private OkHttpHelper mHttpHelper;
    /**
     * Passed to ZpImageUtils.compressImage, together with the minimum width and height below, only
     * for photos taken with the camera.
     */
    public static final int IMAGE_COMPRESS_SIZE_DEFAULT = 400;
    public static final int COMPRESS_MIN_WIDTH = 675;
    public static final int COMPRESS_MIN_HEIGHT = 900;
    /**
     * Pending single-Uri callback from the openFileChooser path; it is set when the page asks for
     * a file and cleared to null once answered.
     */
    private ValueCallback<Uri> mUploadMsg;
    /**
     * Pending Uri[] callback from the showFileChooser path, with the same set-then-clear lifecycle
     * as mUploadMsg.
     */
    private ValueCallback<Uri[]> mUploadMsgs;
    /**
     * The file the camera is told to write to; takePictureFromCamera reads it after the capture
     * activity returns.
     */
    private File mFileFromCamera;
    private File mTakePhotoFile;
    private BottomSheetDialog selectPicDialog;
    private String url_xin;
    private String source;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_advertising_url);
        mHttpHelper = OkHttpHelper.getInstance();

        // Only the exact value application_market selects the market page, with the cached
        // merchant number appended; any other value, including a missing extra, loads the other
        // page.
        source = getIntent().getStringExtra("Source");

        /*判断传值source是否不为空并且判断字符串是否相同  确定使用那个接口*/
        if (source!=null && source.equals("application_market")){
            url_xin = "https://market.example/ui/app-market/index.html?merchant_num="+ CacheInstance.getInstance().getMerchant_num();
            Log.d("===",url_xin);
        }else {
            url_xin = "https://insurance.example/baoxian/norestaurant?fqd=%22&D11";
        }
        // initView must run before loadUrl because it is what looks up browser; until then the
        // field is null.
        initView();
        browser.loadUrl(url_xin);
    }

    /**
     * 获取广告url接口
     */
    private void getQuickLoanURL() {
        String url = "http://loan.example/unipay/RegisterJSuYun?uid=" + CacheInstance.getInstance().getCashier_num();
        mHttpHelper.get(url, false, this, new FBSimpleCallBack<QuickLoanResult>(this) {

            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, QuickLoanResult quickLoanResult) {
                if (quickLoanResult != null && quickLoanResult.getResult_code().equals("SUCCESS")) {
                    advertising_url = quickLoanResult.getURL();
                    initView();
                    browser.loadUrl(advertising_url);
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {

            }

            @Override
            public void onFail(Request request, IOException e) {

            }
        });
    }

    /**
     * Looks up the WebView and the back button, then sets up settings, link handling and the
     * file-chooser hooks; where a setter is called more than once, the last call wins.
     */
    private void initView() {
        browser = (ZpWebView) findViewById(R.id.webView);
        linearLayout_back = (LinearLayout) findViewById(R.id.linearLayout_back);
        linearLayout_back.setOnClickListener(this);

        WebSettings set = browser.getSettings();
        set.setUserAgentString(browser.getSettings().getUserAgentString() + "webJSY");

        browser.getSettings().setUseWideViewPort(true);
        browser.getSettings().setSupportZoom(true);
        browser.getSettings().setBuiltInZoomControls(true);

        browser.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        browser.getSettings().setDomStorageEnabled(true);
        browser.getSettings().setDatabaseEnabled(true);
        browser.getSettings().setAppCacheEnabled(true);
        // 设置合适 webview 进行缩放
        browser.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        browser.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        browser.getSettings().setLoadsImagesAutomatically(true);
        browser.getSettings().setLoadWithOverviewMode(true);
        browser.getSettings().setJavaScriptEnabled(true);
        browser.requestFocus();

        browser.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置合适 webview 进行缩放
        browser.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        browser.getSettings().setAppCacheEnabled(true);
        browser.getSettings().setDomStorageEnabled(true);
        browser.getSettings().supportMultipleWindows();
        browser.getSettings().setAllowContentAccess(true); // 是否可访问Content Provider的资源
        browser.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        browser.getSettings().setUseWideViewPort(true);// 设置此属性，可任意比例缩放

        browser.getSettings().setLoadWithOverviewMode(true);
        browser.getSettings().setSavePassword(true);
        browser.getSettings().setSaveFormData(true); // 支持保存数据

        browser.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        browser.getSettings().setLoadsImagesAutomatically(true); // 支持自动加载图片

        browser.getSettings().setAllowFileAccess(true); // 设置可以访问文件

        Log.d("UserAgent", browser.getSettings().getUserAgentString());

        // Every link the page follows is loaded in this same WebView; returning true keeps the
        // system from handing the URL to another app.
        browser.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        browser.setOpenFileChooserCallBack(new ZpWebChromeClient.OpenFileChooserCallBack() {

            @Override
            public void openFileChooserCallBack(ValueCallback<Uri> uploadMsg, String acceptType) {
                mUploadMsg = uploadMsg;
                // tag 0 marks the single-Uri path; tag 1 below marks the Uri[] path, which also
                // carries the page's FileChooserParams.
                showSelectPictrueDialog(0, null);
            }

            @Override
            public void showFileChooserCallBack(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                // If a newer chooser request arrives while one is still pending, the old callback
                // is first answered with null, so at most one Uri[] callback is held.
                if (mUploadMsgs != null) {
                    mUploadMsgs.onReceiveValue(null);
                }
                mUploadMsgs = filePathCallback;
                showSelectPictrueDialog(1, fileChooserParams);
            }
        });

        // The comparison is strict, so mixed content mode is set from API 22 upward and not on API
        // 21.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            browser.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }

        /*解决图片不显示*/
        browser.getSettings().setBlockNetworkImage(false);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.linearLayout_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * 物理按键事件分发
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;
        // Back first steps through WebView history; the key reaches the activity and closes it
        // only when there is no earlier page or the view is not set up.
        if (keyCode == KeyEvent.KEYCODE_BACK && browser != null && browser.canGoBack()) {
            browser.goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Answers any pending callback with null and forgets it, which tells the page nothing was
     * chosen; when nothing is pending it does nothing.
     */
    public void cancelCallback() {
        if (mUploadMsg != null) {
            mUploadMsg.onReceiveValue(null);
            mUploadMsg = null;
        }
        if (mUploadMsgs != null) {
            mUploadMsgs.onReceiveValue(null);
            mUploadMsgs = null;
        }
    }

    /**
     * Offers album, camera and cancel. Each button either launches an activity or calls
     * cancelCallback, and dismissing the dialog with back or an outside touch also reaches
     * cancelCallback through onCancel.
     */
    private void showSelectPictrueDialog(final int tag, final WebChromeClient.FileChooserParams fileChooserParams) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_bottom_select_pictrue, null);
        final AlertDialog dialog = new android.app.AlertDialog.Builder(new ContextThemeWrapper(this, R.style.Dialog_NoTitle))
                .setView(view)
                .create();
        TextView album = (TextView) view.findViewById(R.id.tv_select_pictrue_album);
        TextView camera = (TextView) view.findViewById(R.id.tv_select_pictrue_camera);
        TextView cancel = (TextView) view.findViewById(R.id.tv_select_pictrue_cancel);
        album.setOnClickListener(new View.OnClickListener() {

            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //file:// scheme 回调
                if (tag == 0) {
                    final Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("*/*");
                    startActivityForResult(Intent.createChooser(i, "File Browser"), REQUEST_FILE_CHOOSER_CODE);
                } else {
                    try {
                        // The Uri[] path builds its intent from the page's FileChooserParams; if
                        // no app can handle it, the pending callback is cancelled.
                        Intent intent = fileChooserParams.createIntent();
                        startActivityForResult(intent, REQUEST_SELECT_FILE_CODE);
                    } catch (ActivityNotFoundException e) {
                        cancelCallback();
                    }
                }
            }
        });
        camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                takeCameraPhoto();
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                cancelCallback();
            }
        });

        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface d) {
                cancelCallback();
            }
        });
        dialog.show();
    }

    public void takeCameraPhoto() {
        PackageManager packageManager = getPackageManager();
        // A device without any camera cancels the request at once, so the page receives null.
        if (!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)) {
            Toast.makeText(this, "设备无摄像头", Toast.LENGTH_SHORT).show();
            cancelCallback();
        } else {
            String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            mFileFromCamera = new File(path, System.nanoTime() + ".jpg");
            try {
                // createTempFile creates an empty file in the DCIM directory, named with the
                // Zp-plus-nanoTime prefix and a .jpg suffix; if it throws an IOException, the
                // request is cancelled.
                mTakePhotoFile = File.createTempFile("Zp" + System.nanoTime(), ".jpg", new File(path));
                mFileFromCamera = mTakePhotoFile;
                // The camera app gets a FileProvider content Uri with read and write grants; the
                // provider authority comes from the file_provider string resource.
                Uri contentUri = FileProvider.getUriForFile(this, getString(R.string.file_provider), mTakePhotoFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, REQUEST_FILE_CAMERA_CODE);
            } catch (IOException e) {
                cancelCallback();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A non-OK result answers and clears both callbacks first, so the cases below then find
        // them null: the two chooser cases return early, and the camera case has nothing left to
        // answer.
        if (resultCode != RESULT_OK) {
            cancelCallback();
        }
        switch (requestCode) {
            case REQUEST_SELECT_FILE_CODE:

                //版本号大于21的回调
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    if (null == mUploadMsgs)
                        return;
                    if (mUploadMsgs != null) {
                        // parseResult turns the result intent into a Uri array, or null when
                        // nothing was chosen.
                        mUploadMsgs.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, data));
                        mUploadMsgs = null;
                    }
                }
                break;
            case REQUEST_FILE_CHOOSER_CODE:
                //file:scheme回调
                if (null == mUploadMsg)
                    return;
                // Only an OK result that carries data yields a Uri; anything else is passed on as
                // null.
                Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
                if (mUploadMsg != null) {
                    mUploadMsg.onReceiveValue(result);
                    mUploadMsg = null;
                }
                break;
            case REQUEST_FILE_CAMERA_CODE:
                // The capture intent returns no data here, so the photo is read from
                // mFileFromCamera instead.
                takePictureFromCamera();
                break;
            default:
                break;
        }

    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void takePictureFromCamera() {
        // The temp file already exists, empty, before the camera starts, so a length of 0 means
        // nothing was written; in that case both callbacks get null.
        if (mFileFromCamera != null && mFileFromCamera.exists() && mFileFromCamera.length() > 0) {
            String imagePath = mFileFromCamera.getAbsolutePath();
            // The page receives the compressed copy, not the original, and the same file Uri goes
            // to whichever callback is pending.
            File compressedFile = ZpImageUtils.compressImage(this, imagePath, COMPRESS_MIN_WIDTH, COMPRESS_MIN_HEIGHT, IMAGE_COMPRESS_SIZE_DEFAULT);

            //通知相册更新
            sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(compressedFile)));
            Uri fileUri = Uri.fromFile(compressedFile);

            //file:scheme
            if (mUploadMsg != null) {
                mUploadMsg.onReceiveValue(fileUri);
                mUploadMsg = null;
            }

            //5.0+
            if (mUploadMsgs != null) {
                Uri[] results = new Uri[]{fileUri};
                mUploadMsgs.onReceiveValue(results);
                mUploadMsgs = null;
            }
        } else {
            if (mUploadMsg != null) {
                mUploadMsg.onReceiveValue(null);
                mUploadMsg = null;
            }
            if (mUploadMsgs != null) {
                mUploadMsgs.onReceiveValue(null);
                mUploadMsgs = null;
            }
        }
    }
}
