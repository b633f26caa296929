/*
 * Resizes individual views to fractions of the screen size, read from MainActivity's static
 * getScreenWidth and getScreenHeight values, so those must hold the screen size before any call or
 * sizes come out as zero. Each method takes the view's current layout params, overwrites width
 * and/or height, and sets them back so a new layout pass is requested. Several methods cast the
 * params to LinearLayout or RelativeLayout params, so the view must already sit in a parent of
 * that type and have params, or the call throws.
 */
package com.yl.shuazhanggui.mytools;

import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yl.shuazhanggui.activity.MainActivity;
import com.yl.shuazhanggui.myView.LockPatternView;
import com.yl.shuazhanggui.myView.banksYuLiBao.BanksYuLiBaoLineChart;

/**
 * 用来设置每个适配器条目的样式
 */

public class Adapter_content_Adapter {

    /**
     * 二维码图片，边长为屏幕高度的三分之一
     */
    public static void setImageViewQRcode(ImageView imageView){
        // Square side of one third of screen height; the max width and height are set to the same
        // value as the layout size.
        int WidthHeight = MainActivity.getScreenHeight/3;
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = WidthHeight;
        lp.height = WidthHeight;
        imageView.setMaxWidth(WidthHeight);
        imageView.setMaxHeight(WidthHeight);
        imageView.setLayoutParams(lp);
    }

    /**
     * 上传img
     */
    public static void setImageViewUpload(ImageView imageView){
        int WidthHeight = MainActivity.getScreenWidth/4;
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = WidthHeight;
        lp.height = WidthHeight;
        imageView.setMaxWidth(WidthHeight);
        imageView.setMaxHeight(WidthHeight);
        imageView.setLayoutParams(lp);
    }

    /**
     * 首页会议工具
     */
    public static void setLinearLayoutHome(LinearLayout linearLayout){
        // Only height changes; width keeps whatever the layout XML gave.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        lp.height = MainActivity.getScreenWidth/3;
        linearLayout.setLayoutParams(lp);
    }

    /**
     * 首页的FrameLayout容器
     */
    public static void setFrameLayout(FrameLayout frameLayout){
        // The cast requires a RelativeLayout parent, unlike the LinearLayout casts elsewhere.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) frameLayout.getLayoutParams();
        lp.height = MainActivity.getScreenHeight/2;
        frameLayout.setLayoutParams(lp);
    }

    /**
     * 聚合付款整个容器
     */
    public static void setRelativeLayoutUnifiedPayment(RelativeLayout relativeLayout){
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
        // Integer division runs before multiplication, so results truncate low: at width 1080,
        // 1080/50*41 = 21*41 = 861 rather than 885, and 1080/20*21 = 1134.
        lp.width = MainActivity.getScreenWidth/50*41;
        lp.height = MainActivity.getScreenWidth/20*21;
        relativeLayout.setLayoutParams(lp);
    }

    /**
     * 聚合付款整个容器
     */
    public static void setRelativeLayoutUnifiedPayment2(RelativeLayout relativeLayout){
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
        // Same shape as the method above but scaled from screen height: at height 1920, width
        // 1920/25*16 = 1216 and height 1920/25*19 = 1444.
        lp.width = MainActivity.getScreenHeight/25*16;
        lp.height = MainActivity.getScreenHeight/25*19;
        relativeLayout.setLayoutParams(lp);
    }

    /**
     * 商家列表的上面Ｖｉｅｗ
     */
    public static void setLinearLayoutMerchantList(LinearLayout linearLayout){
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        lp.height = MainActivity.getScreenWidth/6;
        linearLayout.setLayoutParams(lp);
    }

    /**
     * 聚合付款二维码
     */
    public static void setImageViewUnifiedPayment(ImageView imageView){
        // At width 1080, 1080/25 = 43 then *12 gives a 516-pixel square.
        int WidthHeight = MainActivity.getScreenWidth/25*12;
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = WidthHeight;
        lp.height = WidthHeight;
        imageView.setMaxWidth(WidthHeight);
        imageView.setMaxHeight(WidthHeight);
        imageView.setLayoutParams(lp);
    }

    /**
     * 聚合付款二维码
     */
    public static void setImageViewUnifiedPayment2(ImageView imageView){
        int WidthHeight = MainActivity.getScreenHeight/3;
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = WidthHeight;
        lp.height = WidthHeight;
        imageView.setMaxWidth(WidthHeight);
        imageView.setMaxHeight(WidthHeight);
        imageView.setLayoutParams(lp);
    }

    /**
     * 导航页
     */
    public static void setImageViewGuide(ImageView imageView){
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = MainActivity.getScreenWidth;
        // Height follows the width just assigned, giving a 3:1 banner.
        lp.height = lp.width/3;
        imageView.setLayoutParams(lp);
    }

    /**
     * 大按钮
     */
    public static void setImageViewGuide2(ImageView imageView){
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = MainActivity.getScreenWidth/3;
        // Width is three times height, both from screen width: 1080 gives 360 by 120.
        lp.height = MainActivity.getScreenWidth/9;
        imageView.setLayoutParams(lp);
    }

    /**
     * 针对首页的图片
     */
    public static void setClassification(ImageView imageView){
        int WidthHeight = MainActivity.getScreenWidth/4;
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = WidthHeight;
        // Width 1080 gives 270 wide and 270/5*2 = 108 high, a 5:2 strip; dividing first drops any
        // remainder.
        lp.height = WidthHeight/5*2;
        imageView.setLayoutParams(lp);
    }

    /**
     * 图标
     */
    public static void setClassification2(ImageView imageView){
        int WidthHeight = MainActivity.getScreenWidth/8;
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = WidthHeight;
        lp.height = WidthHeight/5*2;
        imageView.setLayoutParams(lp);
    }

    /**
     * 图解要点下面的教程
     */
    public static void setImageViewGraphicDetails(ImageView imageView){
        int width = MainActivity.getScreenWidth;
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = width;
        // Height exceeds width by a third: 1080 wide gives 1080/3*4 = 1440 high.
        lp.height = width/3*4;
        imageView.setLayoutParams(lp);
    }

    /**
     * 针对ViewPpager
     */
    public static void setViewPagerLayout(ImageView imageView){
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageView.getLayoutParams();
        // Square of half the screen width; the cast needs a LinearLayout parent.
        lp.width = MainActivity.getScreenWidth/2;
        lp.height = MainActivity.getScreenWidth/2;
        imageView.setLayoutParams(lp);
    }

    /**
     * 针对LockPatternView
     */
    public static void setLockPatternView(LockPatternView lockPatternView){
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) lockPatternView.getLayoutParams();
        // Fixed 680 pixels in both directions, not scaled to the screen, so the view can be larger
        // or smaller relative to different displays.
        lp.width = 680;
        lp.height = 680;
        lockPatternView.setLayoutParams(lp);
    }

    /**
     * 配置ImageView位广告
     */
    public static void setImageViewAdvertising(ImageView imageView){
        ViewGroup.LayoutParams lp = imageView.getLayoutParams();
        lp.width = MainActivity.getScreenWidth;
        // At width 1080, 1080/104 = 10 and 10*25 = 250, so truncation makes the banner about 10
        // pixels shorter than the exact ratio.
        lp.height = lp.width/104*25;
        imageView.setLayoutParams(lp);
    }

    /**
     * 用来设置图表的比例
     */
    public static void setLineChartLayout(BanksYuLiBaoLineChart mChart){
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mChart.getLayoutParams();
        // Height is seven tenths of screen width; width is left to the layout.
        lp.height = MainActivity.getScreenWidth/10*7;
        mChart.setLayoutParams(lp);
    }



}
