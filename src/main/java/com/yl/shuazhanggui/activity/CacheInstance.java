/*
 * Holds login, merchant and device details in two places: a single, lazily created instance whose
 * fields live only in memory, and a private shared-preferences file that survives restarts.
 * setStoredData and getStoredData both open that file by the same name, so keys written by one are
 * read back by the other. Static helpers read device identity from Build, Settings and the
 * telephony service, and isPOS matches the model against the constant list to tell payment
 * terminals from other devices. The setters and getters only copy values, and nothing shown here
 * moves the in-memory fields into the file or back.
 */
package com.yl.shuazhanggui.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.yl.shuazhanggui.SdbApplication;

import java.util.Map;

public class CacheInstance {

	private static CacheInstance INSTANCE;

	/**
	 * Built on first call and then shared, so a field set through it is seen by every later caller
	 * in the same process.
	 */
	public static CacheInstance getInstance() {
		if (INSTANCE == null) {
			INSTANCE = new CacheInstance();
		}
		return INSTANCE;
	}
//保存获得的商家和设备信息到本地
	public void setStoredData(Context c, String key, String value) {
		// commit writes synchronously before returning, so a getStoredData call right after sees
		// the new value.
		SharedPreferences sp = c.getSharedPreferences("YLPay_SharedPreference",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * All entries go into one editor and are committed once, so they are saved together; a null
	 * map still commits an empty edit, which changes nothing.
	 */
	public void setStoredData(Context c, Map<String, String> map) {
		SharedPreferences sp = c.getSharedPreferences("YLPay_SharedPreference",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		if (map != null) {
			for (Map.Entry<String, String> set : map.entrySet()) {
				editor.putString(set.getKey(), set.getValue());
			}
		}
		editor.commit();
	}
//获得本地保存的商家和设备信息
	public String getStoredData(Context c, String key) {
		SharedPreferences sp = c.getSharedPreferences("YLPay_SharedPreference",
				Context.MODE_PRIVATE);
		// A missing key gives an empty string rather than null.
		return sp.getString(key, "");
	}

	public static final boolean CODE_RESULT_HANDLE_SYNC = true;

	// 区分是否是POS机
	public boolean isPOS() {
		// The comparisons are case-sensitive and exact except the two indexOf tests, which also
		// accept models that have no constant of their own, e.g. "APOS A9".
		String m = getmodel();
		return m.equals(CacheInstance.KS_LB3)
				|| m.equals(CacheInstance.EAGLE_POS)
				|| m.equals(CacheInstance.SUNMI_t1host)
				|| (m.indexOf("SUNMI") >= 0) || m.equals(CacheInstance.SUNMI_P1)|| m.equals(CacheInstance.SUNMI_P1N)
				|| m.equals(CacheInstance.APOS_A7)
				|| m.equals(CacheInstance.APOS_A8)
				|| (m.indexOf("APOS") >= 0) || m.equals(CacheInstance.P2000L)
				|| m.equals(CacheInstance.N910) || m.equals(CacheInstance.N900);
	}

	/**
	 * These are compared with the bare Build.MODEL in isPOS, while InputAmountActivity compares
	 * some of the same texts as literals, one of them against getBrandModel, so a change here has
	 * to be mirrored there.
	 */
	public static final String APOS = "APOS";
	public static final String APOS_A7 = "APOS A7";
	public static final String APOS_A8 = "APOS A8";
	public static final String N910 = "N910";
	public static final String N900 = "N900";
	public static final String P2000L = "P2000L";
	public static final String KS_LB3 = "LB3";
	public static final String EAGLE_POS = "eagle-pos";
	public static final String SUNMI_t1host = "SUNMI-t1host";
	public static final String SUNMI_P1 = "SUNMI-P1";
	public static final String SUNMI_P1N = "SUNMI-P1N";
	public static final String SUNMI_V1 = "SUNMI-V1";
	public static final String SUNMI_V2 = "SUNMI";
	public static final String SCANNER_READ = "SCANNER_READ";
	public static final String i9100 = "i9100";

	/**
	 * Goes through the application-wide context from SdbApplication, so it can be called
	 * statically without a caller's context.
	 */
	public static String getImieNumber() {
		TelephonyManager tm = (TelephonyManager) SdbApplication.getInstance()
				.getApplicationContext()
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	public static String getAndroidId(Context c) {
		return Settings.System.getString(c.getContentResolver(),
				Settings.Secure.ANDROID_ID);
	}
	///获取机器序列号

	public static String getSerialNumber() {
		return android.os.Build.SERIAL;
	}

	/**
	 * Joins brand and model with a dash, e.g. brand "abc" and model "X1" give "abc-X1"; this
	 * joined form, not getmodel, is what InputAmountActivity tests against the text of
	 * SUNMI_t1host.
	 */
	public static String getBrandModel() {
		String brand = android.os.Build.BRAND;
		String model = android.os.Build.MODEL;
		return brand + "-" + model;

	}

	public static String getmodel() {
		return android.os.Build.MODEL;
	}

	private String dynamic_type;
///保存要扫码还是刷卡
	public String getDynamic_type() {
		return dynamic_type;
	}

	public void setDynamic_type(String dynamic_type) {
		this.dynamic_type = dynamic_type;
	}

	private String terminal_unique_no;
//保存机器序列号
	public String getTerminal_unique_no() {
		return terminal_unique_no;
	}

	public void setTerminal_unique_no(String terminal_unique_no) {
		this.terminal_unique_no = terminal_unique_no;
	}
	private String client_type;

	public String getClient_type() {
		return client_type;
	}

	public void setClient_type(String client_type) {
		this.client_type = client_type;
	}

	private String id;
//登陆用户账户ID
	public void setId(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	private String serial_no;
///设备sn号

	public void setSerial_no(String serial_no) {
		this.serial_no = serial_no;
	}

	public String getSerial_no() {
		return serial_no;
	}

	private String cashier_num;
//收银员号

	public void setCashier_num(String cashier_num) {
		this.cashier_num = cashier_num;
	}

	public String getCashier_num() {
		return cashier_num;
	}

	private String company_name;
//公司名称
	public void setCompany_name(String company_name) {
		this.company_name = company_name;
	}

	public String getCompany_name() {
		return company_name;
	}

	private String open_jukecrm;
//客户关系维护功能是否开启

	public void setOpen_jukecrm(String open_jukecrm) {
		this.open_jukecrm = open_jukecrm;
	}

	public String getOpen_jukecrm() {
		return open_jukecrm;
	}

	private String parentid;

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getParentid() {
		return parentid;
	}

	private String is_admin;

	public void setIs_admin(String is_admin) {
		this.is_admin = is_admin;
	}

	public String getIs_admin() {
		return is_admin;
	}

	private String merchant_name;
//商家名称

	public void setMerchant_name(String merchant_name) {
		this.merchant_name = merchant_name;
	}

	public String getMerchant_name() {
		return merchant_name;
	}

	private String merchant_num;
///商家号

	public void setMerchant_num(String merchant_num) {
		this.merchant_num = merchant_num;
	}

	public String getMerchant_num() {
		return merchant_num;
	}

	private String merchant_img;
//图片

	public void setMerchant_img(String merchant_img) {
		this.merchant_img = merchant_img;
	}

	public String getMerchant_img() {
		return merchant_img;
	}

	/**
	 * Kept only in memory, so it is gone when the process ends unless it was also written with
	 * setStoredData.
	 */
	private String token;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	private int user_level;
//商家级别

	public int getUserLevel() {
		return user_level;
	}

	public void setUserLevel(int user_level) {
		this.user_level = user_level;
	}

	/**
	 * The channel flags are plain ints and read 0 until a setter runs, since nothing here loads
	 * them from the preference file.
	 */
	private int alipay;

	public void setAlipay(int alipay) {
		this.alipay = alipay;
	}

	public int getAlipay() {
		return alipay;
	}

	private int weixin;

	public void setWeixin(int weixin) {
		this.weixin = weixin;
	}

	public int getWeixin() {
		return weixin;
	}

	private int baidu;

	public void setBaidu(int baidu) {
		this.baidu = baidu;
	}

	public int getBaidu() {
		return baidu;
	}

	private int yizhifu;
//翼支付

	public void setYizhifu(int yizhifu) {
		this.yizhifu = yizhifu;
	}

	public int getYizhifu() {
		return yizhifu;
	}

	private int qq;
///qq钱包

	public void setQq(int qq) {
		this.qq = qq;
	}

	public int getQq() {
		return qq;
	}

	
	private String brandid;

	public void setBrandid(String brandid) {
		this.brandid = brandid;
	}

	public String getBrandid() {
		return brandid;
	}

	/**
	 * The accessors sit above their field; lock_color is false until set.
	 */
	public void setLock_color(boolean lock_color) {
		this.lock_color = lock_color;
	}

	public boolean getLock_color() {
		return lock_color;
	}

	private boolean lock_color;
//是否开启锁屏

	//是否开启退出后台杀死进程功能
	private int backstage_killing;

	public void setBackstage_killing(int backstage_killing) {
		this.backstage_killing = backstage_killing;
	}

	public int getBackstage_killing() {
		return backstage_killing;
	}

}
