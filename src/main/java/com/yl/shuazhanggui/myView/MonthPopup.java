/*
 * Drop-down picker for three period options, anchored under a view. The constructor inflates the
 * layout and makes the popup focusable with a background, so back and outside taps can close it.
 * It then highlights the option that matches timeKey and attaches the click listeners. Each option
 * calls its Mymonth callback and then dismisses.
 */
package com.yl.shuazhanggui.myView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yl.shuazhanggui.R;

@SuppressWarnings("deprecation")
public class MonthPopup extends PopupWindow {

	private TextView a_month, two_months, three_months;// 布局控件
	private View mMenuView;
	private Context context;

	public Mymonth mymonth;

	public interface Mymonth {

		public void showA();

		public void showTwo();

		public void showThree();

	}

	public MonthPopup(Context context, Mymonth mymonth, String timeKey) {
		super();
		this.context = context;
		this.mymonth = mymonth;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.month_popup, null);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.WRAP_CONTENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		// A non-null background is what lets a PopupWindow react to outside touches and the back
		// key.
		this.setBackgroundDrawable(new BitmapDrawable());

		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// On ACTION_UP, a touch above the top of pop_layout_month dismisses. For example,
				// with a top of 40, y 10 closes the popup and y 60 does not. Returning true
				// consumes every touch on the root view.
				int height = mMenuView.findViewById(R.id.pop_layout_month).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});

		a_month = (TextView) mMenuView.findViewById(R.id.a_month);
		two_months = (TextView) mMenuView.findViewById(R.id.two_months);
		three_months = (TextView) mMenuView.findViewById(R.id.three_months);

		// timeKey is compared with three fixed strings. A key matching none leaves every option
		// unhighlighted, and a null key throws here.
		if (timeKey.equals("\u4e00\u4e2a\u6708")) {
			// The light background and blue text mark the current choice.
			a_month.setBackgroundColor(Color.rgb(245, 249, 252));
			a_month.setTextColor(context.getResources().getColor(R.color.color_blue));
		}
		if (timeKey.equals("\u4e8c\u4e2a\u6708")) {
			two_months.setBackgroundColor(Color.rgb(245, 249, 252));
			two_months.setTextColor(context.getResources().getColor(R.color.color_blue));
		}
		if (timeKey.equals("\u4e09\u4e2a\u6708")) {
			three_months.setBackgroundColor(Color.rgb(245, 249, 252));
			three_months.setTextColor(context.getResources().getColor(R.color.color_blue));
		}

		// Listeners must be attached after the findViewById calls above, because these methods use
		// the fields they set.
		aMonth();
		twoMonths();
		threeMonths();

	}

	// 一个月监听
	public void aMonth() {
		a_month.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mymonth.showA();
				dismiss();
			}
		});

	}

	// 两个月监听
	public void twoMonths() {
		two_months.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mymonth.showTwo();
				dismiss();
			}
		});
	}

	// 三个月监听
	public void threeMonths() {
		three_months.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mymonth.showThree();
				dismiss();
			}
		});
	}

	/**
	 * Shows the popup directly below parent with no offset.
	 */
	public void showWindow(View parent) {
		showAsDropDown(parent,0,0);
	}

}
