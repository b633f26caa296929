/*
 * Same photo sheet as photoPopupWindow, with the same layout, animation, dimmed background and
 * tap-above-to-close handling. It reports through MyphotoDetails instead. The differently named
 * methods let one class implement both callback interfaces without clashes. Take and pick notify
 * the listener and then dismiss; cancel only dismisses.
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

public class photoPopupWindowDetails extends PopupWindow {

	private View mMenuView;
	private Context context;

	public MyphotoDetails myphoto;

	public interface MyphotoDetails {
		public void showtakeDetails();

		public void showselecDetails();
	}

	@SuppressWarnings("deprecation")
	public photoPopupWindowDetails(Activity context, MyphotoDetails myphoto) {
		super();
		this.context = context;
		this.myphoto = myphoto;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.layout_popupwindow_pic, null);
		this.setContentView(mMenuView);
		this.setWidth(LayoutParams.MATCH_PARENT);
		this.setHeight(LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.PopupAnimation);
		// Half-transparent black background; being non-null, it also enables outside-touch and
		// back-key dismissal.
		this.setBackgroundDrawable(new ColorDrawable(0x80000000));

		mMenuView.setOnTouchListener(new View.OnTouchListener() {

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// A touch released above pop_layout's top edge closes the sheet; every touch on
				// the root view is consumed.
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

		// Wiring runs last, after mMenuView has been inflated and assigned, because each method
		// searches it.
		photograph();
		select();
		confirm();

	}

	public void photograph() {
		// 拍照
		Button take = (Button) mMenuView.findViewById(R.id.takePhotoBtn);
		take.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				myphoto.showtakeDetails();
				dismiss();
			}
		});

	}

	public void select() {
		// 选择照片
		Button selete = (Button) mMenuView.findViewById(R.id.pickPhotoBtn);
		selete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener is notified first and the popup is dismissed afterwards.
				myphoto.showselecDetails();

				dismiss();
			}
		});
	}

	public void confirm() {
		// 取消
		Button cancel = (Button) mMenuView.findViewById(R.id.cancelBtn);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel triggers no callback, so the listener is not told when the user backs
				// out.
				dismiss();
			}
		});
	}

	public void showWindow(View parent) {
		// Shown at the bottom centre of parent's window with no offset.
		showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

}
