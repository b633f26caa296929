/*
 * Shows the merchant's collection QR code in one of two modes and lets the user save it, enlarge
 * it or switch modes. On create, and again when the add screen returns, an empty stored
 * "payment_code_id" loads the unified code and any other value loads the fixed code. A fixed-code
 * response that is not a success falls back to the unified request. The network callbacks write
 * image_url and href_url, which a later tap on the code forwards to the enlarged view. An upward
 * fling on add_payment_code opens the add screen for result 55, which triggers the reload.
 */
package com.yl.shuazhanggui.activity.homePage.selfHelpCollectMoneyQrCode;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.FixedPaymentCodeResult;
import com.yl.shuazhanggui.json.UnifiedPaymentResult;
import com.yl.shuazhanggui.myView.CustomToast;
import com.yl.shuazhanggui.mytools.Adapter_content_Adapter;
import com.yl.shuazhanggui.mytools.ClickIntervalUtils;
import com.yl.shuazhanggui.mytools.ImageUtils;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The activity is its own click, touch and gesture listener, so one instance handles button taps,
 * raw touches on add_payment_code and the fling that comes out of them.
 */
public class SelfHelpCollectMoneyQrCodeActivity extends BaseActivity implements View.OnClickListener, GestureDetector.OnGestureListener, View.OnTouchListener {
    private Button button_back, save_photo_album;
    private OkHttpHelper mHttpHelper;
    private ImageView qrcode;
    private TextView payment_code_store,price,prompt_text;
    private LinearLayout add_payment_code;
    private RelativeLayout payment_code_bg;
    //    设置屏幕的最小滑动距离
    private static final int FLING_MIN_DISTANCE = 50;
    //    设置X轴的最小滑动速度
    private static final int FLING_MIN_VELOCITY = 0;
    /**
     * Built in initView with this activity as the listener; it only receives events forwarded by
     * onTouch, so only gestures on add_payment_code reach onFling.
     */
    private GestureDetector mGestureDetector = null;
    /**
     * One Intent is reused by onClick and onFling; setClass only changes the target, so extras put
     * by a code tap stay on it when it later starts the add screen.
     */
    private Intent intent = new Intent();
    /**
     * Set by whichever request succeeded last; href_url is only set by the fixed-code response, so
     * after a unified load it keeps its earlier value, or null if none.
     */
    private String image_url;
    private String href_url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unified_payment);
        mHttpHelper = OkHttpHelper.getInstance();
        initView();
        // An empty stored id means no fixed code has been chosen, so the unified code is
        // requested; the same test is repeated in onActivityResult.
        if (CacheInstance.getInstance().getStoredData(this, "payment_code_id").isEmpty()) {
            getUnifiedPaymentData();
        } else {
            getFixedQrCodeData();
        }
    }

    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        save_photo_album = (Button) findViewById(R.id.save_photo_album);
        save_photo_album.setOnClickListener(this);
        payment_code_bg = (RelativeLayout) findViewById(R.id.payment_code_bg);
        qrcode = (ImageView) findViewById(R.id.qrcode);
        // This one brand and model pair gets the alternative layout and image sizing; every other
        // device uses the default sizing.
        if (CacheInstance.getBrandModel().equals("SUNMI-t1host") && CacheInstance.getmodel().equals("eagle-pos")) {
            Adapter_content_Adapter.setRelativeLayoutUnifiedPayment2(payment_code_bg);
            Adapter_content_Adapter.setImageViewUnifiedPayment2(qrcode);
        } else {
            Adapter_content_Adapter.setRelativeLayoutUnifiedPayment(payment_code_bg);
            Adapter_content_Adapter.setImageViewUnifiedPayment(qrcode);
        }
        qrcode.setOnClickListener(this);
        price = (TextView) findViewById(R.id.price);
        payment_code_store = (TextView) findViewById(R.id.payment_code_store);
        add_payment_code = (LinearLayout) findViewById(R.id.add_payment_code);
        prompt_text = (TextView) findViewById(R.id.prompt_text);
        mGestureDetector = new GestureDetector(this);
        add_payment_code.setOnTouchListener(this);
        add_payment_code.setFocusable(true);
        // onDown returns false, so the detector alone does not claim the down event; making the
        // view clickable lets its own touch handling consume it, so later move and up events still
        // reach onTouch and a fling can be detected.
        add_payment_code.setClickable(true);
        add_payment_code.setLongClickable(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.save_photo_album:
                // Saving runs only when ClickIntervalUtils.isFastClick() returns true, so a tap it
                // rejects does nothing.
                if (ClickIntervalUtils.isFastClick()) {
                    SavePicture();
                }
                break;
            case R.id.qrcode:
                // Only reachable in fixed mode, because the unified success handler turns off
                // clicking on the code.
                intent.setClass(this, BiggestPaymentCodeActivity.class);
                intent.putExtra("image_url", image_url);
                intent.putExtra("href_url", href_url);
                startActivity(intent);
                break;
        }
    }

    private void SavePicture() {
        // Renders the whole background layout, not just the code image, then scales and
        // center-crops it to 950 by 1235 pixels.
        Bitmap bitmap = ThumbnailUtils.extractThumbnail(ImageUtils.getViewBitmap(payment_code_bg), 950, 1235);
        // The millisecond timestamp in the name gives each save its own file instead of
        // overwriting the previous one.
        String imageName = "/qrCode" + System.currentTimeMillis() + ".jpg";
        ImageUtils.saveFile(this, bitmap, imageName);
        ImageDialog();
    }

//    弹出对话框
    private void ImageDialog() {
        LinearLayout mView = (LinearLayout) LayoutInflater.from(this).inflate(
                R.layout.dialog_wechat_membership_card_successful, null);
        TextView state = (TextView) mView.findViewById(R.id.state);
        state.setText("图片已保存，可用于打印张贴！");
        state.setTextSize(15);
        // Minimum width is 80 percent of the display width; on a 1080-pixel-wide display that is
        // 864 pixels.
        mView.setMinimumWidth((int) (this.getWindowManager().getDefaultDisplay().getWidth() * 0.8));// 设置对话框的宽度
        final Dialog dialog = new Dialog(this);
        Window window = dialog.getWindow();
        // The background is fully transparent, so only the inflated layout is drawn.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));// 去除对话框边框
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        dialog.show();
        window.setContentView(mView);
        // The worker thread sleeps in 100 ms steps until 1000 ms have passed since the start, then
        // dismisses, so the confirmation stays up for about one second without blocking the UI
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                while (System.currentTimeMillis() - startTime < 1000) {
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        dialog.dismiss();
                    }
                }
                dialog.dismiss();
            }
        }).start();
    }


//    获取通用收款码
    private void getUnifiedPaymentData() {
        // onDestroy sets the helper to null, so a call made after destruction, for example from
        // onActivityResult, returns here without sending a request.
        if (mHttpHelper == null) return;
        // The merchant number goes in the query string; the POST body map stays empty.
        final String url = HttpPath.httpPath2() + "?g=Wap&m=CashierPayfreeApi&a=codePay&" + "merchant_num=" + CacheInstance.getInstance().getMerchant_num();
        Map<String, String> params = new HashMap<String, String>();
        System.out.println("===" + url + params);
        mHttpHelper.post(url, params, new FBSimpleCallBack<UnifiedPaymentResult>(SelfHelpCollectMoneyQrCodeActivity.this) {

            @Override
            public void onSuccess(Response response, UnifiedPaymentResult result) {
                // A response that is not a success leaves the screen as it was. A success switches
                // to unified mode: code taps are disabled, the price is hidden and the store name
                // comes from the cached merchant name.
                if (result.is_success()) {
                    prompt_text.setText("上拉设置固定收款码");
                    payment_code_bg.setBackgroundResource(R.drawable.payment_code_bg);
                    qrcode.setClickable(false);
                    price.setVisibility(View.INVISIBLE);
                    image_url = result.getResult_data().getImg();
                    payment_code_store.setText(CacheInstance.getInstance().getMerchant_name());
                    Glide.with(getApplicationContext()).load(result.getResult_data().getImg()).
                            fitCenter().placeholder(R.color.white).crossFade().skipMemoryCache(true).
                            diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .error(R.color.white).into(qrcode);
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {

            }

            @Override
            public void onFail(Request request, IOException e) {

            }

            @Override
            public void onRequestBefore(Request request) {

            }

        });

    }


    //    获取固定收款码
    private void getFixedQrCodeData() {
        // The fixed code is looked up by the stored id, with the session token, both sent as POST
        // parameters.
        final String url = HttpPath.httpPath2() + "?g=AppApi&m=FixedEwm&a=getInfoById";
        Map<String, String> params = new HashMap<>();
        params.put("token", CacheInstance.getInstance().getToken());
        params.put("id", CacheInstance.getInstance().getStoredData(this, "payment_code_id"));
        System.out.println("===" + url);
        mHttpHelper.post(url, params, new FBSimpleCallBack<FixedPaymentCodeResult>(SelfHelpCollectMoneyQrCodeActivity.this) {

            @Override
            public void onSuccess(Response response, FixedPaymentCodeResult result) {
                // A success switches to fixed mode: code taps open the enlarged view and the price
                // is shown with a yuan sign, e.g. money "10.00" becomes "￥10.00".
                if (result.is_success()) {
                    prompt_text.setText("上拉设置通用收款码");
                    payment_code_bg.setBackgroundResource(R.drawable.payment_code_bg_wechat);
                    qrcode.setClickable(true);
                    price.setVisibility(View.VISIBLE);
                    image_url = result.getData().getEwm();
                    href_url = result.getData().getHref_url();
                    price.setText("￥" + result.getData().getMoney());
                    payment_code_store.setText(result.getData().getName());
                    // A fixed code with an empty name shows the cached merchant name instead.
                    if (result.getData().getName().isEmpty()) {
                        payment_code_store.setText(CacheInstance.getInstance().getMerchant_name());
                    }
                    Glide.with(getApplicationContext()).load(result.getData().getEwm()).
                            fitCenter().placeholder(R.color.white).crossFade().skipMemoryCache(true).
                            diskCacheStrategy(DiskCacheStrategy.RESULT)
                            .error(R.color.white).into(qrcode);
                } else {
                    // Falls back to the unified code so the screen still shows something to scan
                    // when the stored id is not accepted.
                    getUnifiedPaymentData();
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                // Shows the server message in a toast for 1000 ms; the mode and image stay
                // unchanged.
                CustomToast.showToast(SelfHelpCollectMoneyQrCodeActivity.this, msg, 1000);
            }

            @Override
            public void onFail(Request request, IOException e) {

            }

            @Override
            public void onRequestBefore(Request request) {

            }
        });
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent motionEvent, MotionEvent motionEvent1, float velocityX, float velocityY) {
        // Screen y grows downward, so start minus end y measures an upward swipe. From y 800 to y
        // 700 the difference is 100, which is over 50. The horizontal velocity must also be
        // nonzero to pass the greater-than-0 test, and then the add screen opens with request 55.
        if (motionEvent.getY() - motionEvent1.getY() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            intent.setClass(this, AddPaymentCodeActivity.class);
            startActivityForResult(intent, 55);
        } else if (motionEvent1.getY() - motionEvent.getY() > FLING_MIN_DISTANCE && Math.abs(velocityX) > FLING_MIN_VELOCITY) {

        }
        Log.e("onFling", "onFling");
        // Returning false does not affect the navigation; the detector result is simply passed
        // back through onTouch.
        return false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch on add_payment_code goes through the detector, which calls the gesture
        // methods above.
        return mGestureDetector.onTouchEvent(event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 55 reloads from the stored id without checking resultCode, so the mode is
        // refreshed even when the add screen is closed without saving.
        switch (requestCode) {
            case 55:
                if (CacheInstance.getInstance().getStoredData(this, "payment_code_id").isEmpty()) {
                    getUnifiedPaymentData();
                } else {
                    getFixedQrCodeData();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clearing the helper makes the guard in getUnifiedPaymentData skip requests after
        // destruction.
        mHttpHelper = null;
        super.onDestroy();
    }
}
