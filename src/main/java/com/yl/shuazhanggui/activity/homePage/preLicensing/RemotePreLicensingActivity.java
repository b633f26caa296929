/*
 * Starts a remote pre-authorization from an amount, a room number and a phone number that the user
 * enters. The ok button checks the three fields in order and calls step1. step1 builds a long URL
 * from the cached merchant, cashier and terminal data plus the entered values, and posts it with
 * its MD5 to a first endpoint. When that reply's result_code is SUCCESS, its result_msg goes to
 * step2 as the code to send by SMS to the entered phone. The progress dialog opened in step1 stays
 * up until step2 finishes or either request fails.
 */
package com.yl.shuazhanggui.activity.homePage.preLicensing;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.json.RemotePreResult;
import com.yl.shuazhanggui.json.Result;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.HintDialog;
import com.yl.shuazhanggui.mytools.SysUtils;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 远程预授权 界面
 */
public class RemotePreLicensingActivity extends BaseActivity {

    /**
     * Set to null in onDestroy; step2 checks for that before posting.
     */
    private OkHttpHelper mHttpHelper;   //请求调度
    HintDialog hintDialog = null;       //进度的提示对话框

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.activity_remote_pre);
        mHttpHelper = OkHttpHelper.getInstance();
        initView();
    }
    /**
     * 返回 和 下一步 按钮监听
     */
    private void initView() {
        findViewById(R.id.button_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are checked in the order mount, num, phone. The first empty one shows
                // its toast and stops, so with num and phone both blank only the room-number
                // message appears.
                EditText et = (EditText) findViewById(R.id.mount);
                // Because of trim, input made only of spaces counts as empty.
                String mount = et.getText().toString().trim();
                if (mount.length() == 0) {
                    BToast.show("金额不能为空");
                    return;
                }

                et = (EditText) findViewById(R.id.num);
                String num =et.getText().toString().trim();
                if (num.length() == 0) {
                    BToast.show("房间号不能为空");
                    return;
                }

                et = (EditText) findViewById(R.id.phone);
                String phone = et.getText().toString().trim();
                if (phone.length() == 0) {
                    BToast.show("手机号不能为空");
                    return;
                }

               step1(mount,num,phone);

            }
        });
    }

    private void step1(String mount,String num,String phone) {

        // The merchant name is URL-encoded twice, room and phone once, and the amount and cached
        // ids are inserted as they are. For example, a space in the name becomes + after the first
        // pass and %2B after the second.
        String longUrl="https://pre-b.payment.example/ui/web/alipay-auth?merchant_num="
                +CacheInstance.getInstance().getMerchant_num()
                + "&name=" + URLEncoder.encode(URLEncoder.encode(CacheInstance.getInstance().getMerchant_name()))
                +"&cashier_num=" +CacheInstance.getInstance().getCashier_num()
                +"&terminal_unique_no=" + CacheInstance.getInstance().getTerminal_unique_no() + "&money=" + mount+"&room="+URLEncoder.encode(num)+"&phone="+URLEncoder.encode(phone);

        // The digest of the whole long URL is computed by SysUtils.MD5 and sent below as the size
        // parameter.
        String md5 = SysUtils.MD5(longUrl);


        //第一次是生产下面的网址
        String url = "http://shortlink.example/short/init";
        Map<String, String> params = new HashMap<String, String>();
        params.put("longUrl", longUrl);
        params.put("size", md5);

        // On the success path the dialog is not closed here; it stays open through step2.
        StartHintDialog("正在发起远程预授权！");
        //网络访问路径
        System.out.println("Bundle===" + url + params);
        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, Result result) {
                // Requires a non-null result whose result_code is exactly "SUCCESS". Its
                // result_msg is then passed to step2 as the code to send.
                if(result!=null&&"SUCCESS".equals(result.getResult_code())){
                    //传入第一个网络访问返回的收款码地址
                    step2(result.getResult_msg(),phone);
                }else{
                    ShutHintDialog();
                    // Shows the server's message when there is one, otherwise a generic failure
                    // text.
                    if(result!=null&&result.getResult_msg()!=null)
                        BToast.show(result.getResult_msg());
                    else
                        BToast.show("发起远程预授权失败！");
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                // An HTTP error shows msg and closes the dialog. An I/O failure only closes it.
                BToast.show(msg);
                ShutHintDialog();
            }

            @Override
            public void onFail(Request request, IOException e) {
                ShutHintDialog();
            }

        });

    }

    private void step2(String code,String phone) {
        // Returns without posting if onDestroy has already cleared the helper, since the first
        // reply can arrive after the activity is gone.
        if (mHttpHelper == null) {
            return;
        }

        //第二次是发送下面的网址
        String url = "https://app.payment.example/checkstand/v3/sendBatchSms";
        Map<String, String> params = new HashMap<String, String>();
        // The phone number is sent under both phoneNumber and phone, alongside a fixed template
        // code.
        params.put("code", code);
        params.put("phoneNumber",phone);
        params.put("TemplateCode", "SMS_TEMPLATE_CODE");
        params.put("phone", phone);

        //网络访问路径
        System.out.println("Bundle===" + url + params);
        mHttpHelper.post(url, params, new FBSimpleCallBack<RemotePreResult>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, RemotePreResult result) {
                // Success here requires a non-null result whose code is exactly "OK"; every other
                // case reports failure.
                if(result!=null&&"OK".equals(result.getCode())){
                    ShutHintDialog();
                    BToast.show("发起远程预授权成功！");

                }else{
                    ShutHintDialog();
                    if(result!=null&&result.getMessage()!=null)
                        BToast.show(result.getMessage());
                    else
                        BToast.show("发起远程预授权失败！");
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                BToast.show(msg);
                ShutHintDialog();
            }

            @Override
            public void onFail(Request request, IOException e) {
                ShutHintDialog();
            }

        });

    }

    /**
     * 启动Dialog
     */
    private void StartHintDialog(String title) {
        // The dialog is created once and reused, and both branches set the new title before
        // showing it.
        if(hintDialog==null){
            hintDialog = new HintDialog(this);
            hintDialog.setTitle(title).show();
        }else{
            hintDialog.setTitle(title).show();
        }
    }

    /**
     * 关闭Dialog
     */
    private void ShutHintDialog() {
        if (hintDialog != null) {
            hintDialog.dismiss();
        }
    }


    @Override
    protected void onDestroy() {
        mHttpHelper = null;
        super.onDestroy();
    }
}
