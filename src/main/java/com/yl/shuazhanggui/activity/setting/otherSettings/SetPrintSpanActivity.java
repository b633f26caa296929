/*
 * Edits one int, "old" in the "SetSpan_SharedPreference" file, which defaults to 1. The input must
 * parse to a positive integer; otherwise a toast is shown and nothing is saved. A valid value is
 * saved and the screen closes.
 */
package com.yl.shuazhanggui.activity.setting.otherSettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.myView.BToast;

/**
 * 打印时间跨度：当日流水筛选打印时允许的最长天数，DailyListingScreeningFragment从
 * "SetSpan_SharedPreference"的"old"读取（未设置时为1天）
 */
public class SetPrintSpanActivity extends BaseActivity implements View.OnClickListener {

    private Button button_back;
    private EditText print_span;
    private Button save;
    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_print_span);
        sp = getSharedPreferences("SetSpan_SharedPreference", Context.MODE_PRIVATE);
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        print_span = (EditText) findViewById(R.id.print_span);
        // Shows 1 when no value has been saved yet, the same default the reader uses.
        print_span.setText(String.valueOf(sp.getInt("old", 1)));
        save = (Button) findViewById(R.id.save);
        save.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.save:
                int days;
                try {
                    // Empty text, non-digits and numbers too large for an int all throw
                    // NumberFormatException and become 0, so one check below rejects them all.
                    days = Integer.parseInt(print_span.getText().toString().trim());
                } catch (NumberFormatException e) {
                    days = 0;
                }
                // For example, "7" is saved as 7, while "0", "-3" and "abc" (treated as 0) are
                // rejected.
                if (days < 1) {
                    BToast.show("请输入大于0的天数！");
                    return;
                }
                // commit writes synchronously, so the value is already stored when the screen
                // closes.
                sp.edit().putInt("old", days).commit();
                BToast.show("设置成功！");
                onBackPressed();
                break;
        }
    }
}
