/*
 * Forces the user to set a gesture password: this page ignores the back key and closes only once
 * two matching drawings have been saved. Each finished drawing comes in through onPatternDetected,
 * which sets step and calls updateView. At step 2, updateView calls confirm_gestures_password,
 * which moves to step 3 and calls updateView again to clear the grid for the second drawing. At
 * step 4, either the password is saved and the page finishes, or the mismatch is shown and the
 * user draws again. The bottom button restarts from step 1.
 */
package com.yl.shuazhanggui.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.LockPatternView;
import com.yl.shuazhanggui.mytools.Adapter_content_Adapter;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

//强制设置手势密码，此页面不响应返回键，必须设置手势密码
public class MandatorySettingsGesturesPasswordActivity extends BaseActivity implements View.OnClickListener, LockPatternView.OnPatternListener {
    /**
     * Result of comparing the second drawing with the first, set in onPatternDetected and read
     * only by the STEP_4 branch of updateView.
     */
    private boolean confirm = false;
    private LockPatternView lockPatternView;// 解锁视图
    private TextView top;
    private TextView bottom;
    /**
     * Drives which branch updateView runs, always one of STEP_1 to STEP_4.
     */
    private int step;// 第几步的标志
    private static final int STEP_1 = 1;// 正在设置
    private static final int STEP_2 = 2;// 请再次绘制
    private static final int STEP_3 = 3;// 确认设置
    private static final int STEP_4 = 4;// 与首次密码绘制不一致

    /**
     * 选中的图案
     */
    private List<LockPatternView.Cell> choosePattern;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        CacheInstance.getInstance().setLock_color(false);

        setContentView(R.layout.activity_mandatory_set_gestures_password);
        initView();

        // Custom toast view shown once when the page opens, pinned to the top with a 50 pixel
        // vertical offset.
        View view = getLayoutInflater().inflate(R.layout.my_toast, null);
        Toast toast = new Toast(getApplicationContext());
        toast.setView(view);
        toast.setGravity(Gravity.TOP, 0, 50);
        toast.show();
    }

    private void initView() {
        lockPatternView = (LockPatternView) findViewById(R.id.lock_pattern);
        //兼容特定一体机型号
        if (CacheInstance.getBrandModel().equals("SUNMI-t1host") || CacheInstance.getmodel().equals("eagle-pos")) {
            // For either of these two device strings, the view is handed to this static setter
            // before the listener is attached.
            Adapter_content_Adapter.setLockPatternView(lockPatternView);
        }
        lockPatternView.setOnPatternListener(this);
        top = (TextView) findViewById(R.id.top);
        bottom = (TextView) findViewById(R.id.bottom);
        bottom.setOnClickListener(this);
        // Starting at step 1 makes updateView clear the grid, enable input and drop any earlier
        // first pattern.
        step = STEP_1;
        updateView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottom:
                // The bottom button is only made visible after a mismatch. Pressing it discards
                // the first drawing, because STEP_1 nulls choosePattern.
                top.setVisibility(View.VISIBLE);
                top.setText("请绘制手势密码");
                top.setTextColor(getResources().getColor(R.color.color_blue));
                bottom.setVisibility(View.GONE);//底部清除按钮隐藏
                step = STEP_1;// 手势设置，当前步骤为第1步
                updateView();
                break;
        }
    }

    private void updateView() {
        switch (step) {
            case STEP_1:
                //第一次设置手势密码
                choosePattern = null;
                confirm = false;
                lockPatternView.clearPattern();// 清除当前手势
                lockPatternView.enableInput();// 使手势可用
                break;

            case STEP_2:
                //保存第一次设置的手势密码，第一次手势绘制完成，准备进行手势密码确认的时候（第一次手势绘制完成到手指离开屏幕）
                top.setVisibility(View.VISIBLE);
                top.setText("请再次绘制手势密码");
                lockPatternView.disableInput();// 使手势不可用
                // Input stays disabled until this call reaches STEP_3, which clears the grid and
                // enables input again for the second drawing.
                confirm_gestures_password();// 刷新视图
                break;
            case STEP_3:
                // 请再次绘制手势密码
                lockPatternView.clearPattern();// 清除当前手势
                lockPatternView.enableInput();
                break;

            case STEP_4:
                //第二次手势绘制完成（确认手势密码）
                if (confirm) {
                    lockPatternView.disableInput();// 使手势不可用
                    // With step at 4, confirm_gestures_password saves the pattern and finishes, so
                    // input is never enabled again.
                    confirm_gestures_password();
                } else {
                    lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                    // The wrong state stays on screen for 500 ms before the grid clears. Input is
                    // enabled at once, and choosePattern is kept, so the next drawing is compared
                    // with the same first pattern.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            lockPatternView.clearPattern();
                        }
                    }, 500);
                    lockPatternView.enableInput();
                    top.setVisibility(View.VISIBLE);
                    top.setText("与首次密码绘制不一致，请再次绘制");
                    top.setTextColor(getResources().getColor(R.color.sales_volume));//设置成红色
                    bottom.setVisibility(View.VISIBLE);//底部清除按钮显示
                }
                break;
        }
    }

    /**
     * Acts only at step 2 or step 4; at any other step it does nothing.
     */
    public void confirm_gestures_password() {
        if (step == STEP_2) {
            step = STEP_3;
            updateView();
        } else if (step == STEP_4) {
            System.out.println("toString()------" + choosePattern.hashCode());

            //过滤其它符号，只留手势顺序密码值
            String regEx = "[^0-9]";
            Pattern p = Pattern.compile(regEx);
            Matcher m = p.matcher(choosePattern.toString());
            // The key passed is the stored login_account value, so the gesture password is saved
            // per account.
            CacheInstance.getInstance().setStoredData(this, CacheInstance.getInstance().getStoredData(this, "login_account"), m.replaceAll("").trim());

            top.setVisibility(View.VISIBLE);
            top.setText("手势密码设置成功");
            top.setTextColor(getResources().getColor(R.color.color_blue));
            BToast.show("手势密码设置成功！");
            finish();
        }
    }

    @Override
    public void onPatternStart() {
        // Hides the prompt while a drawing is in progress; each later branch makes it visible
        // again.
        top.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPatternCleared() {
    }

    @Override
    public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
    }

    @Override
    public void onPatternDetected(List<LockPatternView.Cell> pattern) {
        // A drawing with fewer than 4 cells changes neither step nor choosePattern. For example, 3
        // cells on the first try leave the page waiting for a first drawing.
        if (pattern.size()<4){
            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    lockPatternView.clearPattern();
                }
            }, 500);
            top.setVisibility(View.VISIBLE);
            top.setText("至少连接绘制4个点");
            top.setTextColor(getResources().getColor(R.color.sales_volume));//设置成红色
        }else if (choosePattern == null) {
            // Copied into a new list so the stored first pattern does not share the list object
            // passed in.
            choosePattern = new ArrayList<>(pattern);
            step = STEP_2;
            updateView();
        } else {
            //第一、二次手势密码绘制完成
            if (choosePattern.equals(pattern)) {
                confirm = true;
            } else {
                confirm = false;
            }
            step = STEP_4;
            updateView();
        }
    }

    @Override
    public void onBackPressed() {
        // 不响应返回键
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
