/*
 * Sends free-text user feedback to a server endpoint. The submit button trims the text into
 * feedback_content and rejects it if empty; otherwise it calls getSubmitFeedbackData, which reads
 * that field and posts it, so the field must be set before the call. Touches that reach the
 * activity itself hide the soft keyboard.
 */
package com.yl.shuazhanggui.activity.setting.otherSettings;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.Result;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.CustomToast;
import com.yl.shuazhanggui.mytools.ClickIntervalUtils;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    private Button button_back;
    private EditText feedback;
    private Button submit;
    public OkHttpHelper mHttpHelper;
    private String feedback_content;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        mHttpHelper = OkHttpHelper.getInstance();
        initView();
    }

    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        feedback = (EditText) findViewById(R.id.feedback);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                //返回
                onBackPressed();
                break;
            case R.id.submit:
                //提交
                if (ClickIntervalUtils.isFastClick()) {
                    feedback_content = feedback.getText().toString().trim();
                    // Whitespace-only input such as "   " trims to "" and gets the enter-content
                    // prompt instead of a request.
                    if (feedback_content == null || feedback_content.equals("")) {
                        BToast.show("请输入内容！");
                    } else {
                        getSubmitFeedbackData();
                    }
                }
                break;
        }
    }

    //提交
    private void getSubmitFeedbackData() {
        String url = HttpPath.httpPathWeekTrade + "?m=Api";
        Map<String, String> params = new HashMap<>();
        params.put("c", "Index");
        params.put("a", "add_callback_info");
        params.put("feedback_info", feedback_content);
        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(this) {

            @Override
            public void onSuccess(Response response, Result result) {
                if (result.is_success()) {
                    feedback.setText("");
                    BToast.show(result.getResult_msg());
                } else {
                    BToast.show(result.getResult_msg());
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                // HTTP errors show the message passed to the callback for 1000 ms; onFail and
                // onRequestBefore do nothing here.
                CustomToast.showToast(FeedbackActivity.this, msg, 1000);
            }

            @Override
            public void onFail(Request request, IOException e) {
            }

            @Override
            public void onRequestBefore(Request request) {
            }
        });
    }

    //点击空白收键盘
    public boolean onTouchEvent(MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if ((event.getAction() == MotionEvent.ACTION_DOWN)        //按下
                && (this.getCurrentFocus() != null)                //输入框获得焦点
                && (this.getCurrentFocus().getWindowToken() != null)) {    //输入框已显示
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        mHttpHelper = null;
        super.onDestroy();

    }

}
