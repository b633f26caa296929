/*
 * Shows a payment QR image enlarged to a square, with actions to save it as a JPEG or print it.
 * The image_url and href_url extras are read before initView, which sizes the view, loads the
 * image through Glide and hides the print button on the listed terminal models. Tapping the image
 * closes the screen. The print handler repeats the same model check, so href_url is only passed to
 * FormatTextActivity on devices where the button stays visible.
 */
package com.yl.shuazhanggui.activity.homePage.selfHelpCollectMoneyQrCode;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.FormatTextActivity;
import com.yl.shuazhanggui.activity.MainActivity;
import com.yl.shuazhanggui.mytools.ClickIntervalUtils;
import com.yl.shuazhanggui.mytools.ImageUtils;

public class BiggestPaymentCodeActivity extends BaseActivity implements View.OnClickListener {
    private ImageView qrcode;
    private String image_url;
    private String href_url;
    private Button save,print;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biggest_payment_code);
        image_url=getIntent().getStringExtra("image_url");
        href_url=getIntent().getStringExtra("href_url");
        initView();
    }

    private void initView(){
        qrcode=(ImageView)findViewById(R.id.qrcode);
        ViewGroup.LayoutParams lp= qrcode.getLayoutParams();

        /*横屏设备按屏幕高度的一半取尺寸*/
        if(CacheInstance.getBrandModel().equals("SUNMI-t1host")&&CacheInstance.getmodel().equals("eagle-pos")){
            // Only the SUNMI-t1host brand with the eagle-pos model uses half the screen height as
            // the side, so a height of 1080 gives a 540 by 540 view. Every other device uses the
            // full screen width.
            lp.width = MainActivity.getScreenHeight/2;
            lp.height = MainActivity.getScreenHeight/2;
        }else{
            lp.width = MainActivity.getScreenWidth;
            lp.height = MainActivity.getScreenWidth;
        }
        qrcode.setLayoutParams(lp);
        qrcode.setOnClickListener(this);

        // The memory cache is skipped while the disk keeps the transformed result; white shows
        // while the image loads and on error.
        Glide.with(getApplicationContext()).load(image_url).fitCenter()
                .placeholder(R.color.white).crossFade().skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.RESULT).error(R.color.white).into(qrcode);

        save=(Button)findViewById(R.id.save);
        save.setOnClickListener(this);
        print=(Button)findViewById(R.id.print);
        print.setOnClickListener(this);
        // Any brand model containing SUNMI or APOS hides print, so the exact SUNMI brand matches
        // add no further cases. The N910, N900, APOS A7, APOS A8 and P2000L models are tested
        // separately.
        if(CacheInstance.getmodel().equals("N910")|| CacheInstance.getmodel().equals("N900")
                ||CacheInstance.getBrandModel().equals("SUNMI-V1")||CacheInstance.getBrandModel().indexOf("SUNMI")>=0
                ||CacheInstance.getBrandModel().equals("SUNMI-t1host")||CacheInstance.getBrandModel().equals("SUNMI-P1")
                ||CacheInstance.getBrandModel().equals("SUNMI-P1N")
                ||CacheInstance.getmodel().equals("APOS A7")||CacheInstance.getmodel().equals("APOS A8")||CacheInstance.getBrandModel().indexOf("APOS")>=0
                ||CacheInstance.getmodel().equals("P2000L") )
        {
            print.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.save:
                if(ClickIntervalUtils.isFastClick()){
                    SavePicture();
                }
                break;
            case R.id.qrcode:
                onBackPressed();
                break;
            case R.id.print:
                if (ClickIntervalUtils.isFastClick()) {
                    // Printing also needs a non-null href_url; when it is missing, the tap does
                    // nothing.
                    if (href_url != null && !CacheInstance.getmodel().equals("N910") && !CacheInstance.getmodel().equals("N900")
                            && !CacheInstance.getBrandModel().equals("SUNMI-V1") && CacheInstance.getBrandModel().indexOf("SUNMI") < 0
                            && !CacheInstance.getBrandModel().equals("SUNMI-t1host") && !CacheInstance.getBrandModel().equals("SUNMI-P1")
                            && !CacheInstance.getBrandModel().equals("SUNMI-P1N")
                            && !CacheInstance.getmodel().equals("APOS A7") && !CacheInstance.getmodel().equals("APOS A8") && CacheInstance.getBrandModel().indexOf("APOS") < 0
                            && !CacheInstance.getmodel().equals("P2000L"))
                    FormatTextActivity.goToPrintFixedReceivingQrCodeData(href_url);
                }
                break;
            default:
                break;
        }
    }
    /**
     * The bitmap is taken from the view itself, so it has the view's laid-out size rather than the
     * downloaded image's. The millisecond timestamp gives each save its own file name.
     */
    private void SavePicture(){
        Bitmap bitmap = ImageUtils.getViewBitmap(qrcode);
        /*
         * 文件名的格式
         */
        String imageName="/bigQrCode"+System.currentTimeMillis()+".jpg";
        //保存图片
        ImageUtils.saveFile(this,bitmap,imageName);
        Toast.makeText(this, "图片已保存，可用于打印张贴！", Toast.LENGTH_SHORT).show();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
