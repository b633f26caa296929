/*
 * Shows a view built by the caller in a dialog with a transparent window background, using the
 * size and outside-touch behavior chosen on the Builder. The Builder collects the settings and
 * converts dp to pixels with the context's density. build() then copies these settings into the
 * dialog. The content view and the window size are applied in onCreate.
 */
package com.yl.shuazhanggui.myView.spotsDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 自定义内容的对话框，由 Builder 配置：内容 view、宽高（dp）、点外面是否关闭、内容里控件的点击事件。
 * The content is set when the dialog is first shown, so requestWindowFeature may still be called
 * between build() and show().
 */
public class CustomDialog extends Dialog {

    private View view;
    private boolean cancelTouchout;
    private int width, height;

    private CustomDialog(Builder builder) {
        super(builder.context);
        view = builder.view;
        cancelTouchout = builder.cancelTouchout;
        width = builder.width;
        height = builder.height;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(view);
        setCanceledOnTouchOutside(cancelTouchout);
        Window window = getWindow();
        // Removes the default window background, so only the content view's own background shows.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams lp = window.getAttributes();
        // Either a pixel size derived from dp or WRAP_CONTENT, which is the Builder's default when
        // widthdp or heightdp is not called.
        lp.width = width;
        lp.height = height;
        window.setAttributes(lp);
    }

    public static final class Builder {

        private Context context;
        private View view;
        private boolean cancelTouchout;
        private int width = WindowManager.LayoutParams.WRAP_CONTENT;
        private int height = WindowManager.LayoutParams.WRAP_CONTENT;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * 对话框内容
         */
        public Builder view(View view) {
            this.view = view;
            return this;
        }

        /**
         * 宽度，单位 dp
         */
        public Builder widthdp(int val) {
            width = dp(val);
            return this;
        }

        /**
         * 高度，单位 dp
         */
        public Builder heightdp(int val) {
            height = dp(val);
            return this;
        }

        /**
         * 点对话框外面是否关闭
         */
        public Builder cancelTouchout(boolean val) {
            cancelTouchout = val;
            return this;
        }

        /**
         * 内容里 id 为 viewRes 的控件的点击事件；先调 view()
         */
        public Builder addViewOnclick(int viewRes, View.OnClickListener listener) {
            // The listener is attached at once to the content view found by id, so it is in place
            // before the dialog is built or shown.
            view.findViewById(viewRes).setOnClickListener(listener);
            return this;
        }

        public CustomDialog build() {
            return new CustomDialog(this);
        }

        private int dp(int val) {
            // Rounds to the nearest pixel: 45dp at density 1.5 gives 67.5 + 0.5 = 68.
            return (int) (val * context.getResources().getDisplayMetrics().density + 0.5f);
        }
    }
}
