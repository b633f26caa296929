/*
 * Shows a screen with one button; each press decodes a drawable resource into a bitmap on the UI
 * thread and passes it to FormatTextActivity.goToPrintBitmapData, so the image is decoded again on
 * every click.
 */
package com.yl.shuazhanggui;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.FormatTextActivity;

public class PrintTestActivity extends BaseActivity {
    private Button print;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_test);
        print=(Button)findViewById(R.id.print_button);
        print.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FormatTextActivity.goToPrintBitmapData(BitmapFactory.decodeResource(getResources(), R.drawable.print_wei));
            }
        });
    }
}
