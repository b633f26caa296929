/*
 * A static help screen that reuses the problem-details layout: it puts a fixed headline and fixed
 * body text about fixed-amount payment codes into two TextViews. The back button closes it, and
 * nothing is loaded or saved.
 */
package com.yl.shuazhanggui.activity.homePage.selfHelpCollectMoneyQrCode;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;

/**
 * 固定金额收款码说明（收款码选择页右上角的问号打开），沿用帮助详情页的布局
 */
public class FixedPaymentCodeInstructionsActivity extends BaseActivity implements View.OnClickListener {

    private Button button_back;
    private TextView problem_headlines, problem_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem_details);
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        problem_headlines = (TextView) findViewById(R.id.problem_headlines);
        problem_content = (TextView) findViewById(R.id.problem_content);
        problem_headlines.setText("什么是固定金额收款码");
        // The three numbered points are joined with "\n" into one string, so a single TextView
        // shows them as separate lines.
        problem_content.setText("1、固定金额收款码带有固定的金额，顾客扫码后不用输入金额，直接按收款码上的金额付款。\n"
                + "2、点击“添加固定金额收款码”，填写金额和名称并保存，即可生成一个固定金额收款码，可添加多个。\n"
                + "3、在列表中选中一个固定金额收款码后，自助收款页面显示的就是该收款码；选中“通用收款码”则恢复为顾客自己输入金额的收款码。");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
        }
    }
}
