/*
 * Shows a bottom sheet dialog with hour and minute wheels, starting from an "H:M" time read from a
 * TextView, and passes the chosen time to a SelectDate callback. selectDateDialog builds the
 * dialog through newDataDialog, then wires the buttons and wheels. The wheel listeners keep
 * mCurHour and mCurMinute up to date, and the confirm button formats them as "HH:mm:ss" and closes
 * the dialog.
 */
package com.yl.shuazhanggui.myView.datepicker;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.yl.shuazhanggui.R;

import java.text.SimpleDateFormat;

public class DailyListingDatePicker {

	private int style;
	private Context context;
	private Dialog dialog_time;
	private TextView determine;
	private TextView cancel;
	private String time;
	private int mCurHour;
	private int mCurMinute;
	private DateNumericAdapter hourAdapter;
	private DateNumericAdapter minuteAdapter;
	private SimpleDateFormat format;
	private int mCurDay;
	private SelectDate selectDate;
	/**
	 * 0 makes the seconds ":00", 1 makes them ":59"; any other value leaves time unset.
	 */
	private int flag=0;
	StringBuffer buffer;
	
	public DailyListingDatePicker(Context context,int style,SelectDate selectDate) {
		super();
		this.context = context;
		this.style = style;
		this.selectDate = selectDate;
	}
	
	public DailyListingDatePicker(Context context,SelectDate selectDate) {
		super();
		this.context = context;
		// Uses the full-screen dialog style unless the caller passes one.
		this.style = R.style.Dialog_Fullscreen;
		this.selectDate = selectDate;
	}
	
	public DailyListingDatePicker(Context context,SelectDate selectDate,int flag) {
		super();
		this.context = context;
		this.style = R.style.Dialog_Fullscreen;
		this.selectDate = selectDate;
		this.flag = flag;
	}
	
   /**
    * tv_time must hold two integers split by ':', or the parse fails before the dialog is shown.
    */
   public void selectDateDialog(TextView tv_time) {
		
	    final View inflate = newDataDialog(R.layout.daily_listing_picker_date);
		
	    determine=(TextView) inflate.findViewById(R.id.determine);
	    cancel= (TextView) inflate.findViewById(R.id.cancel);
	    WheelView hours = (WheelView) inflate.findViewById(R.id.hours);
	    WheelView minutes = (WheelView) inflate.findViewById(R.id.minutes);
	    
	    String[] split =  tv_time.getText().toString().trim().split(":");
	    mCurHour = Integer.valueOf(split[0]);
	    mCurMinute = Integer.valueOf(split[1]);
	    determine.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {

				// Each part below 10 gets a leading zero: hour 9 and minute 5 give "09:05:00", or
				// "09:05:59" when flag is 1.
				if(flag==0){
    				if(mCurHour < 10 && mCurMinute < 10){
    					time = "0" + mCurHour + ":0" + mCurMinute+":00";
    				}else if(mCurHour < 10){
    					time = "0" + mCurHour + ":" + mCurMinute+":00";
    				}else if(mCurMinute < 10){
    					time = mCurHour + ":0" + mCurMinute+":00";
    				}else {
    					time = mCurHour + ":" + mCurMinute+":00";
    				}
				}else if(flag==1){
					if(mCurHour < 10 && mCurMinute < 10){
    					time = "0" + mCurHour + ":0" + mCurMinute+":59";
    				}else if(mCurHour < 10){
    					time = "0" + mCurHour + ":" + mCurMinute+":59";
    				}else if(mCurMinute < 10){
    					time = mCurHour + ":0" + mCurMinute+":59";
    				}else {
    					time = mCurHour + ":" + mCurMinute+":59";
    				}
				}
					
				// Hands over the time, then closes the dialog.
				selectDate.calendarDate(time);
				dialog_time.dismiss();
			}
		});

	    cancel.setOnClickListener(new OnClickListener() {
			
			public void onClick(View v) {
				dialog_time.dismiss();
			}

		});
	    
	    // Covers hours 0 to 23; the wheel starts at the hour parsed from the text.
	    hourAdapter = new DateNumericAdapter(context, 0, 23,0);
	    hours.setViewAdapter(hourAdapter);
		hours.setCurrentItem(mCurHour);
	    hours.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				// Stores the new wheel index as the hour, so the value formatted on confirm
				// matches what the wheel shows.
				mCurHour = newValue;		
			}
		});
	    
	    // Covers minutes 0 to 59 and follows the same pattern as the hour wheel.
	    minuteAdapter = new DateNumericAdapter(context, 0, 59,0);
	    minutes.setViewAdapter(minuteAdapter);
	    minutes.setCurrentItem(mCurMinute);
	    minutes.addChangingListener(new OnWheelChangedListener() {
			public void onChanged(WheelView wheel, int oldValue, int newValue) {
				mCurMinute = newValue;
			}
		});
	    
		dialog_time.show();
	}
	
	
	
	public interface SelectDate{
		public void calendarDate(String time);
	}


	/**
	 * Creates a new dialog on every call, anchored to the bottom of the screen and as wide as the
	 * screen; context must be an Activity so its display width can be read.
	 */
	private View newDataDialog(int layoutID) {
		buffer = new StringBuffer();
		dialog_time = new Dialog(context, style);
		dialog_time.requestWindowFeature(Window.FEATURE_NO_TITLE);
		View inflate = LayoutInflater.from(context).inflate(layoutID, null);	
		
		int screenWidth=((Activity)context).getWindowManager().getDefaultDisplay().getWidth();
		Window window = dialog_time.getWindow(); 
		WindowManager.LayoutParams wl = window.getAttributes(); 
		window.setWindowAnimations(R.style.addresspickerstyle);
        window.setGravity(Gravity.BOTTOM);
				
		wl.x = 0; 
		wl.y = 0; 	
		inflate.setMinimumWidth(screenWidth+0);
		dialog_time.setContentView(inflate,wl);
		return inflate;
	}
	
	/**
	 * Sets the wheel text to size 20 in a sans-serif face.
	 */
	private class DateNumericAdapter extends NumericWheelAdapter {
		
		int currentItem;
		int currentValue;
		
		public DateNumericAdapter(Context context, int minValue, int maxValue,int current) {
			super(context, minValue, maxValue);
			this.currentValue = current;
			setTextSize(20);
		}
		
		@Override
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		@Override
		public CharSequence getItemText(int index) {
			// Records the last index asked for before returning the base class text.
			currentItem = index;
			return super.getItemText(index);
		}

	}
}
