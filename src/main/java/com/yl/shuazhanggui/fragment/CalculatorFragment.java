/*
 * Turns keypad taps into an amount string held in one StringBuilder, with at most two digits after
 * the decimal point. Every edit reports the new text through OnCalculator.valueChanged. The
 * confirm key, the image tap and a Handler message with what 0 each pass the text to
 * OnCalculator.confirm and then empty the buffer. The buffer starts as "0", but onCreateView
 * already calls hide(), so with a listener set the keypad starts from an empty buffer.
 */
package com.yl.shuazhanggui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.yl.shuazhanggui.R;

public class CalculatorFragment extends Fragment implements View.OnClickListener {

	public static final String TAG = CalculatorFragment.class.getSimpleName();

	private Button buttonNumber00, buttonNumberPoint, buttonNumber0,
			buttonNumber1, buttonNumber2, buttonNumber3, buttonNumber4,
			buttonNumber5, buttonNumber6, buttonNumber7, buttonNumber8,
			buttonNumber9, buttonDeleteBack, buttonClear, buttonConfirm;

	private OnCalculator onCalculator;

	/**
	 * Lets other code trigger a confirm by sending a message with what 0; other messages go
	 * straight to the normal Handler dispatch. Built with the no-argument Handler constructor, it
	 * is bound to the looper of the thread that creates the fragment.
	 */
	public Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			switch (msg.what) {
			case 0:
				System.out.println("CalculatorFragment.onCreateView(...).new Handler() {...}.dispatchMessage()");
					confirm();
				break;

			default:
				break;
			}
			super.dispatchMessage(msg);
		}
	};

	private ImageView calculator_image;
	private LinearLayout calculator_li;

	/**
	 * The framework recreates fragments through this constructor, so after recreation the listener
	 * is null until setOnCalculator is called again.
	 */
	public CalculatorFragment() {
	}

	public CalculatorFragment(OnCalculator onCalculator) {

		this.setOnCalculator(onCalculator);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	/**
	 * Edit buffer shared by all key cases; it becomes empty after hide, confirm, clear or deleting
	 * the last character, and the digit cases treat "0" and empty differently.
	 */
	private StringBuilder sb = new StringBuilder("0");

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_calculator, container,
				false);

		// Sends the current text to confirm and clears the buffer before the keys are wired, so
		// each new view starts from an empty buffer when a listener is set.
		hide();

		buttonNumber00 = (Button) view.findViewById(R.id.button_00);
		buttonNumberPoint = (Button) view.findViewById(R.id.button_point);
		buttonNumber0 = (Button) view.findViewById(R.id.button_0);
		buttonNumber1 = (Button) view.findViewById(R.id.button_1);
		buttonNumber2 = (Button) view.findViewById(R.id.button_2);
		buttonNumber3 = (Button) view.findViewById(R.id.button_3);
		buttonNumber4 = (Button) view.findViewById(R.id.button_4);
		buttonNumber5 = (Button) view.findViewById(R.id.button_5);
		buttonNumber6 = (Button) view.findViewById(R.id.button_6);
		buttonNumber7 = (Button) view.findViewById(R.id.button_7);
		buttonNumber8 = (Button) view.findViewById(R.id.button_8);
		buttonNumber9 = (Button) view.findViewById(R.id.button_9);
		buttonDeleteBack = (Button) view.findViewById(R.id.button_x);
		buttonClear = (Button) view.findViewById(R.id.button_c);
		buttonConfirm = (Button) view.findViewById(R.id.button_confirm);
		calculator_image = (ImageView) view.findViewById(R.id.calculator_image);

		buttonNumber00.setOnClickListener(this);
		buttonNumberPoint.setOnClickListener(this);
		buttonNumber0.setOnClickListener(this);
		buttonNumber1.setOnClickListener(this);
		buttonNumber2.setOnClickListener(this);
		buttonNumber3.setOnClickListener(this);
		buttonNumber4.setOnClickListener(this);
		buttonNumber5.setOnClickListener(this);
		buttonNumber6.setOnClickListener(this);
		buttonNumber7.setOnClickListener(this);
		buttonNumber8.setOnClickListener(this);
		buttonNumber9.setOnClickListener(this);
		buttonDeleteBack.setOnClickListener(this);
		buttonClear.setOnClickListener(this);
		buttonConfirm.setOnClickListener(this);
		calculator_image.setOnClickListener(this);

		// Only the single-digit keys get an Integer tag, and onClick reads the digit from it, so
		// the 00 and point keys need their own cases.
		buttonNumber0.setTag(0);
		buttonNumber1.setTag(1);
		buttonNumber2.setTag(2);
		buttonNumber3.setTag(3);
		buttonNumber4.setTag(4);
		buttonNumber5.setTag(5);
		buttonNumber6.setTag(6);
		buttonNumber7.setTag(7);
		buttonNumber8.setTag(8);
		buttonNumber9.setTag(9);

		return view;
	}

	public void setOnCalculator(OnCalculator onCalculator) {
		this.onCalculator = onCalculator;
	}

	public interface OnCalculator {
		public void valueChanged(String value);

		public void confirm(String value);

		public void hideCalculator();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.button_00:
				// at most two decimal places
				if (sb.indexOf(".") > 0){
					String[] str = sb.toString().split("\\.");
					if(str.length == 2){
						for (int i = 0; i < str.length; i++) {
							if(!str[str.length-1].isEmpty()){
								if (str[str.length-1].length() == 2) {
									return;
								}
							}
						}
					}
				}
			
				// On "0" the value stays "0" but the listener is still notified; an empty buffer
				// becomes "0", and one decimal digit gets one zero.
				if(!sb.toString().equals("0")){
					// Examples: "12" becomes "1200", "12." becomes "12.00", and "1.5" becomes
					// "1.50".
					sb.append(sb.length() == 0 || sb.indexOf(".") > 0 && sb.length() - sb.indexOf(".") == 2 ? "0" : "00");
					valueChange();
				}
				if(sb.toString().equals("0")){
					sb.replace(0, 1, "0");// 00 ->0
					valueChange();
				}
				break;

			case R.id.button_point:
				if (sb.indexOf(".") < 0) {
					// On an empty buffer, replace at index 0 inserts "0", so the point key turns
					// "" into "0." and the point never sits at index 0.
					if (sb.toString() == null || sb.toString().equals("")) {
						sb.replace(0, 1, "0");
					}
					sb.append(".");
					valueChange();
				}
				break;
			case R.id.button_0:
				if(sb.indexOf(".")>0){
					String[] str = sb.toString().split("\\.");
					if(str.length == 2){
					for (int i = 0; i < str.length; i++) {
							if(!str[str.length-1].isEmpty()){
								if(str[str.length-1].length() == 2){
									return;
								}
							}
					   }
					}
				}
				// Empty or nonzero buffers get a "0" appended, so "5" becomes "50" and "" becomes
				// "0"; a lone "0" is left as it is, which blocks leading zeros.
				if(!sb.toString().equals("0")){
					sb.append(v.getTag().toString());
					valueChange();
				}
				if(sb.toString().equals("0")){
					sb.replace(0, 1, v.getTag().toString());
					valueChange();
				}
				break;

			case R.id.button_1:
			case R.id.button_2:
			case R.id.button_3:
			case R.id.button_4:
			case R.id.button_5:
			case R.id.button_6:
			case R.id.button_7:
			case R.id.button_8:
			case R.id.button_9:
				Integer integer = (Integer) v.getTag();
				if (sb.indexOf(".") > 0) {
					String[] str = sb.toString().split("\\.");
					if (str.length == 2) {
						for (int i = 0; i < str.length; i++) {
							if (!str[str.length - 1].isEmpty()) {
								if (str[str.length - 1].length() == 2) {
									return;
								}
							}

						}
					}
				}
				// A lone "0" is replaced, so "0" then 7 gives "7", while "0." then 7 appends to
				// give "0.7".
				if (sb.toString().equals("0")) {
					sb.replace(0, 1, integer.toString());
				} else {
					sb.append(integer.toString());
				}
				valueChange();
				break;

			case R.id.button_x:

				// Reports the change even when the last character goes, which leaves an empty
				// buffer rather than "0".
				if (sb.length() > 0) {
					sb.deleteCharAt(sb.length() - 1);
					if (sb.length() <= 0) {
						sb.append("");
					}
					valueChange();
				}
				break;

			case R.id.button_c:

				if (sb.length() > 0) {
					sb.delete(0, sb.length());
					sb.append("");
					valueChange();
				}
				break;

			case R.id.button_confirm:
				confirm();
				break;
			case R.id.calculator_image:
				hide();
				break;
		}

	}

	public void valueChange() {

		if (onCalculator != null) {
			onCalculator.valueChanged(sb.toString());
		}
	}

	/**
	 * Same steps as confirm(): the text is delivered first and the buffer is emptied after; with
	 * no listener, nothing is sent and the text is kept.
	 */
	public void hide() {
		if (onCalculator != null) {
			onCalculator.confirm(sb.toString());
			sb.delete(0, sb.length());
		}
	}

	public void confirm() {
		if (onCalculator != null) {
			onCalculator.confirm(sb.toString());
			sb.delete(0, sb.length());
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public void onDetach() {
		super.onDetach();
	}

}
