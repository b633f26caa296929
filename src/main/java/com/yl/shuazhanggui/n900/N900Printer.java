/*
 * Prints a receipt on the terminal's printer by turning text lines into one image. print starts a
 * worker thread that checks the printer status. It then builds a vertical layout of text and code
 * images from the lines with add, renders that layout to a bitmap with generatBitmap, configures
 * the printer and sends the bitmap. The shared main-looper handler is how the worker thread
 * reaches the UI.
 */
package com.yl.shuazhanggui.n900;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.printer.PrinterResult;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.printer.ThrowType;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.mytools.BarCodeGenerateUtils;

import java.util.concurrent.TimeUnit;

public class N900Printer{
	
	/**
	 * Bound to the main looper so the worker thread can show a toast; print posts to it only when
	 * the status check fails.
	 */
	static Handler handler=new Handler(Looper.getMainLooper());
	
	/**
	 * Returns at once, and all printer work runs on a new thread. On success the optional callback
	 * runs on that worker thread, not the UI thread, so a caller that touches views must post back
	 * itself. Exceptions are only printed, and a non-NORMAL status never reaches the callback.
	 */
	public static void print(final Context context,final String[] lines,final Printer printer,final PrintComlete printComlete){
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				// Any status other than NORMAL ends the job before a view or bitmap is built.
				if (printer.getStatus() != PrinterStatus.NORMAL) {
					handler.post(new Runnable() {
						
						@Override
						public void run() {
							BToast.show("打印机不正常！");
						}
					});
					return;
				}
				try {
					// 生成打印view
					LinearLayout ll = add(context, lines);
					// 把View变成bitmap
					Bitmap img = generatBitmap(ll);
					// 初始化printer
					printer.init();
					// 设置打印浓度
					printer.setDensity(8);
					// 自动设置打印阈值
					printer.autoSetThreshold(true);
					
					// 开始打印
					PrinterResult printResult = printer.print(0, img, 2 * 60, TimeUnit.SECONDS);
					Log.i("===",printResult.toString());
					// This feed and the callback run only when the print succeeds; print itself
					// waits up to 120 s (2 * 60).
					if (printResult != PrinterResult.SUCCESS) {
						return;
					}
					printer.paperThrow(ThrowType.BY_LINE, 2);
					if(printComlete!=null){
						printComlete.complete();
					}
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}).start();
		
	}
	
	/**
	 * Turns each line into one view, checking markers in order so the first match wins: a line
	 * starting with {enlarge} that also contains === gets size 16, not 10. Marker removal uses
	 * replace, which drops every occurrence, then trim, so "{qrcode} ABC" encodes "ABC". Text
	 * views are 380 px wide, and image views wrap their bitmap.
	 */
	private static LinearLayout add(Context context,String[] datas){
		LinearLayout ll=new LinearLayout(context);
		ll.setBackgroundColor(Color.WHITE);
		ll.setOrientation(LinearLayout.VERTICAL);
		for(int i=0;i<datas.length;i++){
			if(datas[i].startsWith("{qrcode}")){
				Bitmap img=BarCodeGenerateUtils.generateQRCode(datas[i].replace("{qrcode}", "").trim());
				ImageView iv=new ImageView(context);
				iv.setImageBitmap(img);
				ll.addView(iv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}else if(datas[i].startsWith("{barcode}")){
				Bitmap img=BarCodeGenerateUtils.generateBarCode(datas[i].replace("{barcode}", "").trim());
				ImageView iv=new ImageView(context);
				iv.setImageBitmap(img);
				ll.addView(iv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}else if(datas[i].startsWith("{enlarge}")){
				TextView tv=new TextView(context);
				tv.setText(datas[i].replace("{enlarge}", "").trim());
				tv.setTextColor(Color.GRAY);
				tv.setTextSize(16);
				ll.addView(tv, new LinearLayout.LayoutParams(380, LinearLayout.LayoutParams.WRAP_CONTENT));
			}else if(datas[i].contains("===")){
				TextView tv=new TextView(context);
				tv.setText(datas[i]);
				tv.setTextColor(Color.GRAY);
				tv.setTextSize(10);
				ll.addView(tv, new LinearLayout.LayoutParams(380, LinearLayout.LayoutParams.WRAP_CONTENT));
			}else{
				TextView tv=new TextView(context);
				tv.setText(datas[i]);
				tv.setTextColor(Color.GRAY);
				tv.setTextSize(12);
				ll.addView(tv, new LinearLayout.LayoutParams(380, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			
		}
		return ll;
	}
	
	/**
	 * Measuring with UNSPECIFIED lets the layout take its natural width and height, and layout
	 * must run before buildDrawingCache or the cache has no size. The bitmap is made from the
	 * cache before the cache is disabled and destroyed.
	 */
	private static Bitmap generatBitmap(LinearLayout linearLayout){
		linearLayout.setDrawingCacheEnabled(true);
		linearLayout.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		linearLayout.layout(0, 0, linearLayout.getMeasuredWidth(),
				linearLayout.getMeasuredHeight());

		linearLayout.buildDrawingCache();
		Bitmap bitmap = Bitmap.createBitmap(linearLayout.getDrawingCache());
		linearLayout.setDrawingCacheEnabled(false);
		linearLayout.destroyDrawingCache();
		return bitmap;
	}

	public interface PrintComlete{
		public void complete();
	}
}
