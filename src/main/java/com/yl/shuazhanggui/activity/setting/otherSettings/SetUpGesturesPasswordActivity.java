/*
 * Overrides back and finish so the caller learns how the screen ended. Finishing after a
 * successful save sets RESULT_OK; leaving with back keeps Android's default result,
 * RESULT_CANCELED.
 */
package com.yl.shuazhanggui.activity.setting.otherSettings;

import com.yl.shuazhanggui.activity.MandatorySettingsGesturesPasswordActivity;

/**
 * 修改手势密码：绘制两次、校验并保存在登录账号对应的键下，与强制设置页相同；
 * 不同的是可以返回，设置成功后以RESULT_OK回到ModifyGesturesPasswordActivity（请求码55）
 */
public class SetUpGesturesPasswordActivity extends MandatorySettingsGesturesPasswordActivity {

    // 按返回键离开时为true，此时不返回RESULT_OK
    private boolean cancelled = false;

    @Override
    public void onBackPressed() {
        // The flag is set before finish() because finish reads it to decide the result.
        cancelled = true;
        finish();
    }

    @Override
    public void finish() {
        // 父类只在手势密码保存成功后调用finish()
        if (!cancelled) {
            // Must be set before super.finish(), because the result is delivered from the
            // finishing activity.
            setResult(RESULT_OK);
        }
        super.finish();
    }
}
