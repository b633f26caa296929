/*
 * Shows short toasts. The String and resource-id overloads take their context from
 * SdbApplication.getInstance(), so they need no caller Context.
 */
package com.yl.shuazhanggui.myView;

import android.content.Context;
import android.widget.Toast;

import com.yl.shuazhanggui.SdbApplication;

public class BToast {
	public static void show(Context context, String content) {
		Toast.makeText(context, content, Toast.LENGTH_SHORT).show();
	}
	public static void show(String content) {
		Toast.makeText(SdbApplication.getInstance().getApplicationContext(), content, Toast.LENGTH_SHORT).show();
	}
	/**
	 * The id is resolved with getString, so it must be a string resource.
	 */
	public static void show(int id){
		Toast.makeText(SdbApplication.getInstance().getApplicationContext(), SdbApplication.getInstance().getApplicationContext().getString(id), Toast.LENGTH_SHORT).show();
	}
}
