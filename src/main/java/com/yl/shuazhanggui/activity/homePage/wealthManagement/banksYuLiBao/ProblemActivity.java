/*
 * Presents a list of seven help questions plus a hotline entry, and routes every tap through the
 * single onClick. A tap either closes the screen, opens ProblemDetailsActivity with a "problem"
 * extra naming the tapped row, or asks for confirmation before a phone call. The extra values
 * "problem_1" to "problem_7" are the keys ProblemDetailsActivity switches on to pick its headline
 * and text, so both classes must use the same strings. initView must run after setContentView,
 * because findViewById only finds views in the inflated layout.
 */
package com.yl.shuazhanggui.activity.homePage.wealthManagement.banksYuLiBao;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;

public class ProblemActivity extends BaseActivity implements View.OnClickListener {

    private Button button_back;
    private LinearLayout problem_1, problem_2, problem_3, problem_4, problem_5, problem_6, problem_7;
    private LinearLayout customer_service_hotline;

    /**
     * One Intent is reused for every question tap. setClass and putExtra with the same "problem"
     * key overwrite the previous values, so each launch carries only the latest question key.
     */
    private Intent intent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_problem);
        initView();
    }

    /**
     * Binds each row and registers this activity as its click listener. A view not registered here
     * never reaches onClick, and an id missing from the layout makes findViewById return null, so
     * the following setOnClickListener call fails.
     */
    private void initView() {
        button_back = findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        problem_1 = findViewById(R.id.problem_1);
        problem_1.setOnClickListener(this);
        problem_2 = findViewById(R.id.problem_2);
        problem_2.setOnClickListener(this);
        problem_3 = findViewById(R.id.problem_3);
        problem_3.setOnClickListener(this);
        problem_4 = findViewById(R.id.problem_4);
        problem_4.setOnClickListener(this);
        problem_5 = findViewById(R.id.problem_5);
        problem_5.setOnClickListener(this);
        problem_6 = findViewById(R.id.problem_6);
        problem_6.setOnClickListener(this);
        problem_7 = findViewById(R.id.problem_7);
        problem_7.setOnClickListener(this);
        customer_service_hotline = findViewById(R.id.customer_service_hotline);
        customer_service_hotline.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the clicked view's id; an id not listed matches no case and does nothing.
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.problem_1:
                // For example, tapping problem_3 sets the extra to "problem_3", and
                // ProblemDetailsActivity then shows the third headline and text.
                intent.setClass(ProblemActivity.this, ProblemDetailsActivity.class);
                intent.putExtra("problem", "problem_1");
                startActivity(intent);
                break;
            case R.id.problem_2:
                intent.setClass(ProblemActivity.this, ProblemDetailsActivity.class);
                intent.putExtra("problem", "problem_2");
                startActivity(intent);
                break;
            case R.id.problem_3:
                intent.setClass(ProblemActivity.this, ProblemDetailsActivity.class);
                intent.putExtra("problem", "problem_3");
                startActivity(intent);
                break;
            case R.id.problem_4:
                intent.setClass(ProblemActivity.this, ProblemDetailsActivity.class);
                intent.putExtra("problem", "problem_4");
                startActivity(intent);
                break;
            case R.id.problem_5:
                intent.setClass(ProblemActivity.this, ProblemDetailsActivity.class);
                intent.putExtra("problem", "problem_5");
                startActivity(intent);
                break;
            case R.id.problem_6:
                intent.setClass(ProblemActivity.this, ProblemDetailsActivity.class);
                intent.putExtra("problem", "problem_6");
                startActivity(intent);
                break;
            case R.id.problem_7:
                intent.setClass(ProblemActivity.this, ProblemDetailsActivity.class);
                intent.putExtra("problem", "problem_7");
                startActivity(intent);
                break;
            case R.id.customer_service_hotline:
                CustomerServiceHotline();
                break;
        }
    }

    /**
     * Shows a confirm/cancel dialog before calling 95188. The dialog is the only confirmation,
     * because ACTION_CALL places the call directly and requires the CALL_PHONE permission;
     * without that permission the dialer is opened with the number instead.
     */
    private void CustomerServiceHotline() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        builder.setTitle("提示");
        builder.setMessage("确认拨打95188？");
        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Dismissing first removes the dialog before the call or dialer screen comes up.
                dialog.dismiss();
                String phone_number = "95188";
                if (phone_number != null && !phone_number.isEmpty()){
                    // This local intent shadows the shared field, so the question intent held by
                    // the activity is left untouched by the call.
                    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"+phone_number));
                    try {
                        startActivity(intent);
                    } catch (SecurityException e) {
                        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+phone_number)));
                    }
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancel only closes the dialog; no call is placed and no dialer is opened.
                dialog.dismiss();
            }
        });
        builder.create().show();
    }
}
