/*
 * Shows a spinner above one line of white text on a dark box, built in code when the dialog is
 * created. The message is fixed at construction.
 */
package com.yl.shuazhanggui.myView.spotsDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中对话框：转圈和一行提示文字，点外面不会关闭。
 */
public class SpotsDialog extends Dialog {

    private CharSequence message;

    public SpotsDialog(Context context) {
        this(context, "加载中...");
    }

    public SpotsDialog(Context context, CharSequence message) {
        super(context);
        this.message = message;
        // Requested in the constructor because window features must be set before setContentView
        // runs in onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCanceledOnTouchOutside(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With the window background transparent, only the layout's translucent black box is
        // visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Converts 16dp of padding on every side into pixels.
        int padding = (int) (16 * getContext().getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(padding, padding, padding, padding);
        layout.setBackgroundColor(Color.argb(0xCC, 0, 0, 0));
        layout.addView(new ProgressBar(getContext()));
        TextView text = new TextView(getContext());
        text.setText(message);
        text.setTextColor(Color.WHITE);
        layout.addView(text);
        setContentView(layout);
    }
}
