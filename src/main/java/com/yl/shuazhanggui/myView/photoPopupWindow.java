/*
 * Bottom sheet with take-photo, pick-photo and cancel buttons, reporting the choice through
 * Myphoto. The constructor sets a full-width, focusable, animated popup over a half-transparent
 * black background. It closes on taps above the button panel and then wires the three buttons.
 * Take and pick call their callback before dismissing; cancel only dismisses.
 */
package com.yl.shuazhanggui.myView;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import com.yl.shuazhanggui.R;

public class photoPopupWindow extends PopupWindow {

	Context context;
	
	public interface Myphoto{
		public void showtake();
		public void showselec();
	}
	
	public Myphoto myphoto;
	
	private View mMenuView;

	@SuppressWarnings("deprecation")
	public photoPopupWindow(Activity context, Myphoto myphoto) {
		super();
		this.context = context;
		this.myphoto=myphoto;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.layout_popupwindow_pic, null);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		// 0x80000000 is ARGB black at alpha 0x80, which dims the screen behind the sheet.
		this.setBackgroundDrawable(new ColorDrawable(0x80000000));

		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// A release above the top of pop_layout dismisses; releases inside the panel are
				// consumed without effect.
				int height = mMenuView.findViewById(R.id.pop_layout).getTop();
				int y = (int) event.getY();
				if (event.getAction() == MotionEvent.ACTION_UP) {
					if (y < height) {
						dismiss();
					}
				}
				return true;
			}
		});
		
		// Each method looks up its own button, so the layout must contain takePhotoBtn,
		// pickPhotoBtn and cancelBtn.
		photograph();
		select();
		confirm();

	}

	
	public void photograph(){
		//拍照
		Button take = (Button) mMenuView.findViewById(R.id.takePhotoBtn);
		take.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback runs before dismiss, while the popup is still showing.
				myphoto.showtake();
				dismiss();
			}
		});
	}
	
	public void select(){
		//选择照片
		Button selete = (Button) mMenuView.findViewById(R.id.pickPhotoBtn);
		selete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myphoto.showselec();
				dismiss();
			}
		});
	}
	
	public void confirm(){
		//取消
		Button cancel = (Button) mMenuView.findViewById(R.id.cancelBtn);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void showWindow(View parent) {
		// Places the sheet at the bottom centre of parent's window; parent only supplies the
		// window.
		showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

}
