/*
 * Builds the settings screen, which shows the signed-in cashier's avatar, phone number, role and
 * current merchant, and sends each tapped row to another settings screen. On creation it inflates
 * the layout, binds views and click listeners, then posts a version check. If the server reports a
 * higher version code, an update marker appears, and tapping the row downloads the APK on a
 * background thread and hands it to the system installer. Off Wi‑Fi, a confirm dialog comes first.
 * The downloaded file's URI is kept under "updatedFile" so a later tap can reuse it. Logging out
 * and returning from shop selection each reset push and voice-reminder state.
 */
package com.yl.shuazhanggui.fragment;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.SdbApplication;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.LoginActivity;
import com.yl.shuazhanggui.activity.setting.ConnectBTPairedActivity;
import com.yl.shuazhanggui.activity.setting.NetWorkTestingActivity;
import com.yl.shuazhanggui.activity.setting.PushNotificationsActivity;
import com.yl.shuazhanggui.activity.setting.SelectShopActivity;
import com.yl.shuazhanggui.activity.setting.SetUpActivity;
import com.yl.shuazhanggui.activity.setting.SoundOptionsActivity;
import com.yl.shuazhanggui.activity.setting.otherSettings.ModifyGesturesPasswordActivity;
import com.yl.shuazhanggui.activity.setting.selfHelpPayPollingService.VoiceRemindService;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.Result;
import com.yl.shuazhanggui.json.UpdatedVersionResult;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.GlideCircleTransform;
import com.yl.shuazhanggui.mytools.IsWifiUtils;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置界面
 */
public class SetUp_F extends Fragment implements View.OnClickListener{
	private LinearLayout merchant_name_selection;//选择商户名；

    private LinearLayout
		push_notifications,//推送消息设置；
		updated_version,//检查更新；
            sound_options;//语音设置
	/**
	 * One Intent is shared by several click branches. Each setClass replaces only the target, so
	 * any extras or flags set by an earlier branch stay on it, for example the POS bundle or the
	 * logout flags.
	 */
	private Intent intent = new Intent();
    private TextView merchant_name;
    private ImageView account_Image;
	private TextView text_tel;
    private TextView text_level;
    private Button log_out;
    private ImageView other_settings,updated_version_image;
    private LinearLayout pos_setting_btn;//POS主板设置
    private LinearLayout booth_btn;//蓝牙连接打印机设置
    /**
     * This is set only by the version-check callback when an update applies. getUpdatedData reads
     * it as the download address.
     */
    private String apk_url;
    private OkHttpHelper mHttpHelper;
	private CloudPushService mPushService;
    private TextView version_number;// 版本号；
    private LinearLayout gestures_password;
    private LinearLayout network_testing;//网络测试
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		// The layout is inflated with no parent, so the container's layout params are not applied
		// to the root.
		View view = LayoutInflater.from(getActivity()).inflate(R.layout.set_up_f, null);
		mHttpHelper= OkHttpHelper.getInstance();
		mPushService = PushServiceFactory.getCloudPushService();
		// Any exception in initView is swallowed. The views bound after the failing step then get
		// no text or listener, and the version check, which runs last, is never sent.
		try {
            initView(view);
        }catch (Exception e){
        }
		return view;
	}
	private void initView(View view) {
		other_settings = (ImageView) view.findViewById(R.id.other_settings);//右上角设置；
        other_settings.setOnClickListener(this);
        account_Image = (ImageView) view.findViewById(R.id.account_Image);//头像；
        // Shows the round placeholder while loading and on error. Skipping the memory cache makes
        // the avatar reload from the disk result cache or the network each time the view is built.
        Glide.with(getActivity()).load(CacheInstance.getInstance().getMerchant_img())
                .fitCenter().placeholder(R.drawable.head_portrait).crossFade().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.RESULT).transform(new GlideCircleTransform(getActivity()))
                .error(R.drawable.head_portrait).into(account_Image);
		text_tel = (TextView) view.findViewById(R.id.text_tel);//电话号码；
        text_tel.setText(CacheInstance.getInstance().getCashier_num());
        text_level = (TextView) view.findViewById(R.id.text_level);//等级；
        // Role codes map as 0 to administrator, 1 to store manager and 2 to cashier. Any other
        // value leaves the layout's default text.
        switch (CacheInstance.getInstance().getUserLevel()){
            case 0:
                text_level.setText("管理员");
                break;
            case 1:
                text_level.setText("店长");
                break;
            case 2:
                text_level.setText("收银员");
                break;
        }
        merchant_name_selection = (LinearLayout) view.findViewById(R.id.merchant_name_selection);//选择商户；
        merchant_name_selection.setOnClickListener(this);
        merchant_name = (TextView) view.findViewById(R.id.merchant_name);//当前商户；
        merchant_name.setText(CacheInstance.getInstance().getMerchant_name());
        sound_options = (LinearLayout) view.findViewById(R.id.sound_options);//语音设置；
        sound_options.setOnClickListener(this);
        booth_btn = (LinearLayout) view.findViewById(R.id.booth_btn);//蓝牙连接打印机设置
        booth_btn.setOnClickListener(this);
        push_notifications = (LinearLayout) view.findViewById(R.id.push_notifications);//推送设置；
        push_notifications.setOnClickListener(this);
		gestures_password = (LinearLayout) view.findViewById(R.id.gestures_password);//修改手势密码；
		gestures_password.setOnClickListener(this);
		pos_setting_btn = (LinearLayout) view.findViewById(R.id.pos_setting_btn);//POS主板设置
        // The POS row becomes visible only for these two model strings. On other devices it keeps
        // the visibility set in the layout.
        if (CacheInstance.getmodel().equals("N910")||CacheInstance.getmodel().equals("N900")){//仅N910、N900机型显示;
            pos_setting_btn.setVisibility(View.VISIBLE);
        }
        pos_setting_btn.setOnClickListener(this);
        updated_version = (LinearLayout) view.findViewById(R.id.updated_version);//检查更新；
        updated_version.setOnClickListener(this);
		updated_version_image = (ImageView) view.findViewById(R.id.updated_version_image);//检查更新；
        version_number = (TextView) view.findViewById(R.id.version_number);// 版本号；
        version_number.setText(SdbApplication.getInstance().getVersion());
        log_out = (Button) view.findViewById(R.id.log_out);//退出登录；
        log_out.setOnClickListener(this);
		network_testing = (LinearLayout) view.findViewById(R.id.network_testing);
		network_testing.setOnClickListener(this);
		// Runs after every view is bound, so the success callback can safely show
		// updated_version_image.
		getUpdatedVersionData();//检查是否有新版本；
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.merchant_name_selection://选择商户；
                // Only role 0 may switch merchant. Request code 10 is the case handled in
                // onActivityResult.
                if(CacheInstance.getInstance().getUserLevel()== 0){
                    intent.setClass(getActivity(), SelectShopActivity.class);
                    startActivityForResult(intent,10);
                }else {
                    BToast.show("你不是管理员，没有权限！");
                }
				break;
			case R.id.sound_options://语音设置
				intent.setClass(getActivity(), SoundOptionsActivity.class);
				startActivity(intent);
				break;
            case R.id.booth_btn://蓝牙连接打印机设置；
                // Devices that match this list of models or brand substrings have a built-in
                // printer, so only a toast is shown. Every other device opens Bluetooth pairing.
                if (CacheInstance.getmodel().equals("N910")||CacheInstance.getmodel().equals("N900")||CacheInstance.getBrandModel().equals("SUNMI-V1")||
						CacheInstance.getBrandModel().indexOf("SUNMI")>=0||CacheInstance.getBrandModel().equals("SUNMI-t1host")||CacheInstance.getBrandModel().equals("SUNMI-P1")
						||CacheInstance.getBrandModel().equals("SUNMI-P1N")||CacheInstance.getmodel().equals("APOS A7")||CacheInstance.getmodel().equals("APOS A8")
						||(CacheInstance.getBrandModel().indexOf("APOS")>=0)||CacheInstance.getmodel().equals("P2000L")){//判断是否是自带打印机的机型;
                    BToast.show("本机自带打印功能，直接打印即可！");
                }else {
                    intent.setClass(getActivity(), ConnectBTPairedActivity.class);
                    startActivity(intent);
                }
                break;
			case R.id.push_notifications://推送设置；
				intent.setClass(getActivity(), PushNotificationsActivity.class);
				startActivity(intent);
				break;
			case R.id.updated_version://检查更新；
				// The update marker is visible only after the version check found a newer build on
				// a device not in the excluded list. Otherwise the tap does nothing.
				if (updated_version_image.getVisibility()==View.VISIBLE){//有新版本；
					if (IsWifiUtils.isWifi(getActivity())){//wifi环境直接下载；
						getUpdatedData();
					}else{
						updatedDialog();
					}
				}
				break;
			case R.id.log_out://退出登录；
				exitDialog();
				break;
			case R.id.other_settings://右上角设置；
				intent.setClass(getActivity(), SetUpActivity.class);
				startActivity(intent);
				break;
			case R.id.gestures_password://修改手势密码
				intent.setClass(getActivity(), ModifyGesturesPasswordActivity.class);
				startActivity(intent);
				break;
			case R.id.network_testing://网络测试；
				Intent nertwork_intent = new Intent(getActivity(), NetWorkTestingActivity.class);
				startActivity(nertwork_intent);
				break;
            case R.id.pos_setting_btn:
                // Opens an external activity by explicit package and class name, with a "msg_tp"
                // extra. Because the intent is shared, that extra and the component remain on it
                // for later uses.
                intent.setComponent(new ComponentName("com.newland.caishen","com.newland.caishen.ui.activity.MainActivity"));
                Bundle bundle = new Bundle();
                bundle.putString("msg_tp", "0600");
                intent.putExtras(bundle);
                getActivity().startActivity(intent);
                break;
        }
	}
    //版本检查更新接口
    private void getUpdatedVersionData(){
        // Everything the endpoint needs is in the query string; the posted parameter map is empty.
        String url =HttpPath.httpPath2() + "?g=AppApi&m=Login&a=updataApp&token=YOUR_API_TOKEN";
        Map<String, String> params =new HashMap<String, String>();
        mHttpHelper.post(url, params, new FBSimpleCallBack<UpdatedVersionResult>(getActivity()) {
            @Override
            public void onRequestBefore(Request request) {

            }
            @Override
            public void onSuccess(Response response, UpdatedVersionResult result) {
                if (result.is_success()){
                    PackageManager manager;
                    PackageInfo info = null;
                    // If the installed package cannot be read, the server version is compared
                    // against this default of 1000.
                    int verCode=1000;
                    try {
                        manager = getActivity().getPackageManager();
                        info = manager.getPackageInfo(getActivity().getPackageName(),0);
                        verCode = info.versionCode;
                    } catch (Exception e){
                        e.printStackTrace();
                    }
                    if (result.getData()!=null&&result.getData().size()>0){
                        // Only the first entry of the data list is used. For example, an installed
                        // code of 12 and a server value of "13" give 12 < 13, so the update branch
                        // runs. A non-numeric apk_version makes Integer.valueOf throw.
                        if (verCode<Integer.valueOf(result.getData().get(0).getApk_version())){
							// This is the negation of the built-in-printer list from the Bluetooth
							// row, so those devices never see the update marker.
							if (!CacheInstance.getmodel().equals("N910")&&!CacheInstance.getmodel().equals("N900")&&!CacheInstance.getBrandModel().equals("SUNMI-V1")&&
									CacheInstance.getBrandModel().indexOf("SUNMI")<0&&!CacheInstance.getBrandModel().equals("SUNMI-t1host")&&!CacheInstance.getBrandModel().equals("SUNMI-P1")
									&&!CacheInstance.getBrandModel().equals("SUNMI-P1N")&&!CacheInstance.getmodel().equals("APOS A7")&&!CacheInstance.getmodel().equals("APOS A8")
									&&!(CacheInstance.getBrandModel().indexOf("APOS")>=0)&&!CacheInstance.getmodel().equals("P2000L")){//自带打印机的机型不提示更新;
                                apk_url=result.getData().get(0).getApk_url();
                                updated_version_image.setVisibility(View.VISIBLE);
                            }
                        }else {
                            try {
                                if (!CacheInstance.getInstance().getStoredData(getActivity(),"updatedFile").isEmpty()){
                                    String path = CacheInstance.getInstance().getStoredData(getActivity(),"updatedFile").substring(7);
                                    File f = new File(path);
                                    f.delete();
                                }
                            }catch (Exception e){

                            }
                        }
                    }
                }

            }

            // Both failure paths do nothing, so the marker stays hidden and apk_url stays unset.
            @Override
            public void onError(Response response, int code, String msg, Exception e) {

            }

            @Override
            public void onFail(Request request, IOException e) {

            }
        });
    }
    private void getUpdatedData(){
        try {
            // If no URI was stored or the value is too short, substring throws. The catch below
            // then runs the same download flow as the else branch.
            String path = CacheInstance.getInstance().getStoredData(getActivity(),"updatedFile").substring(7);
            File f = new File(path);
            // A file from an earlier download that still exists is installed directly, with no new
            // download.
            if(f.exists()){
                installApk(CacheInstance.getInstance().getStoredData(getActivity(),"updatedFile"));
            }else {
                final ProgressDialog pd;
                pd = new ProgressDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
                // The horizontal style displays the byte count that getFileFromServer reports
                // against the content length.
                pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pd.setMessage("正在下载更新");
                pd.show();
                // Network I/O runs on a worker thread. Progress updates are made from that thread.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            File file = getFileFromServer(apk_url, pd);
                            // After the download there is a three-second pause, then the URI is
                            // stored and the installer is launched.
                            sleep(3000);
                            // The file's URI string is stored so the next tap finds the file and
                            // installs it without downloading again.
                            CacheInstance.getInstance().setStoredData(getActivity(),"updatedFile",String.valueOf(Uri.fromFile(file)));
                            installApk(String.valueOf(Uri.fromFile(file)));
                            pd.dismiss();
                        } catch (Exception e) {
                            pd.dismiss();
                            e.printStackTrace();
                        }
                    }
                }.start();
            }
        }catch (Exception e){
            // This is a copy of the download branch above. It runs when reading the stored path
            // throws.
            final ProgressDialog pd;
            pd = new ProgressDialog(getActivity(), AlertDialog.THEME_HOLO_LIGHT);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.setMessage("正在下载更新");
            pd.show();
            new Thread() {
                @Override
                public void run() {
                    try {
                        File file = getFileFromServer(apk_url, pd);
                        sleep(3000);
                        CacheInstance.getInstance().setStoredData(getActivity(),"updatedFile",String.valueOf(Uri.fromFile(file)));
                        installApk(String.valueOf(Uri.fromFile(file)));
                        pd.dismiss();
                    } catch (Exception e) {
                        pd.dismiss();
                        e.printStackTrace();
                    }
                }
            }.start();
        }
    }
    //安装应用
    protected void installApk( String uri_file) {
        // A local Intent is used here instead of the shared field, so no class, extras or flags
        // from other taps reach the installer.
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        // The string is parsed back into a Uri. The APK MIME type makes the system package
        // installer handle it.
        intent.setDataAndType(Uri.parse(uri_file), "application/vnd.android.package-archive");//下载文件的路径
        startActivity(intent);
    }

    /**
     * Streams the file at uri to the external storage root while updating pd. It returns null when
     * storage is not mounted.
     */
    public static File getFileFromServer(String uri, ProgressDialog pd) throws Exception {
        //外部存储已挂载时才下载
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            URL url = new URL(uri);
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setConnectTimeout(5 * 1000);
            //获取到文件的大小
            pd.setMax(conn.getContentLength());
            InputStream is = conn.getInputStream();
            long time = System.currentTimeMillis();
            // The current time in milliseconds prefixes the name, giving "<millis>updata.apk", so
            // each download writes a new file.
            File file = new File(Environment.getExternalStorageDirectory(),time+"updata.apk");
            FileOutputStream fos = new FileOutputStream(file);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            int total=0;
            // Copies the data in 1024-byte chunks. total adds the bytes actually read, so it
            // reaches the content length once the stream ends.
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                total+=len;
                //获取当前下载量
                pd.setProgress(total);
            }
            // Streams are closed after the loop completes. An exception inside the loop propagates
            // to the caller's catch.
            fos.close();
            bis.close();
            is.close();
            return file;
        } else {
            return null;
        }
    }
    /**
     * Asks before a download over mobile data. Only the positive button starts getUpdatedData.
     */
    private void updatedDialog(){
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);// 构建对话框
        builder.setMessage("当前非wifi环境，是否更新");// 设置文本
        builder.setTitle("版本更新");// 设置标题
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                getUpdatedData();
                dialog.dismiss();

            }
        });
        builder.create().show();
    }
    //退出登录
    private void exitDialog(){
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(getActivity(), AlertDialog.THEME_HOLO_LIGHT);// 构建对话框
        builder.setTitle("退出登录");// 设置标题
        builder.setMessage("确定退出登录？");// 设置文本
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // On confirm, the stored "payment_code_id" is cleared and "direct_entry" is set to
                // "1". Push is then turned off and the voice reminder service is stopped before
                // the login screen opens.
                dialog.dismiss();
                CacheInstance.getInstance().setStoredData(getActivity(),"payment_code_id","");
                CacheInstance.getInstance().setStoredData(getActivity(),"direct_entry","1");
                turnOffPush();//关闭阿里云推送；
                Intent stopIntent =new Intent(getActivity(), VoiceRemindService.class);
                getActivity().stopService(stopIntent);
                intent.setClass(getActivity(), LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK removes the existing task, so Back cannot
                // return to this screen after logout.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });
        builder.create().show();
    }
	/**
	 * 关闭阿里云推送；
	 */
	private void turnOffPush() {
		// Both callbacks are empty, so logout continues whether or not the channel is actually
		// turned off.
		mPushService.turnOffPushChannel(new CommonCallback() {

			@Override
			public void onSuccess(String s) {

			}

			@Override
			public void onFailed(String errorCode, String errorMsg) {

			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked. The merchant name refresh and the push re-registration run
		// even when shop selection was cancelled.
		switch (requestCode) {
			case 10:
				merchant_name.setText(CacheInstance.getInstance().getMerchant_name());//当前商户名；
				// The push alias and the server-side device registration both use the current
				// session token.
				AlibabaPushAddAlias();//阿里云绑定设备别名
				getAlibabaPushAddAliasData();
				// Restarts the voice reminder service for the merchant that was just selected.
				Intent startIntent =new Intent(getActivity(), VoiceRemindService.class);//开启语音消息推送；
				getActivity().startService(startIntent);
				break;
		}
	}
	//阿里推送；
	private void AlibabaPushAddAlias(){
		// The session token becomes the push alias. The result is only logged.
		mPushService.addAlias(CacheInstance.getInstance().getToken(),new CommonCallback() {

			@Override
			public void onSuccess(String s) {
				Log.i("ContentValues", "init cloudchannel success");
			}
			@Override
			public void onFailed(String errorCode, String errorMessage) {
				Log.e("ContentValues", "init cloudchannel failed -- errorcode:" + errorCode + " -- errorMessage:" + errorMessage);
			}
		});
	}
	//阿里推送给后台发送；
	private void getAlibabaPushAddAliasData(){
		// The token and the string resource appakey_ali are concatenated straight into the URL.
		// The posted map is empty and the response is ignored.
		String url = HttpPath.httpPath3()+"unipay/aliDevice?type=add&dev=2&token="+ CacheInstance.getInstance().getToken()+getString(R.string.appkey_ali);
		Map<String, String> params =new HashMap<String, String>();
		mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(getActivity()) {
			@Override
			public void onRequestBefore(Request request) {

			}
			@Override
			public void onSuccess(Response response, Result result) {

			}
			@Override
			public void onError(Response response, int code, String msg, Exception e) {
			}
			@Override
			public void onFail(Request request, IOException e) {
			}
		});
	}
	@Override
	public void onDestroy() {
		mHttpHelper= null;
		super.onDestroy();
	}
}
