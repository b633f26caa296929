/*
 * Offers three send actions in a dialog and forwards the caller's three parallel lists to the
 * chosen screen. The constructor inflates the layout, shows the dialog at once, and wires every
 * clickable view to this listener. onClick starts SendFriendVouchersActivity,
 * SendCardVoucherActivity or SendMessageActivity with the same extras and then dismisses; the
 * close view only dismisses.
 */
package com.yl.shuazhanggui.myView;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.customerManagement.gatherGuest.sendCardVoucherMessage.SendCardVoucherActivity;
import com.yl.shuazhanggui.activity.customerManagement.gatherGuest.sendCardVoucherMessage.SendFriendVouchersActivity;
import com.yl.shuazhanggui.activity.customerManagement.gatherGuest.sendCardVoucherMessage.SendMessageActivity;

import java.util.ArrayList;

public class ChooseTypeDialog implements View.OnClickListener {
	private LinearLayout send_card_voucher, send_friend_vouchers, send_message;
	private ImageView close_choice;

	private Context context;

	/**
	 * These starting lists are replaced by the constructor arguments, which are stored by
	 * reference.
	 */
	private ArrayList<Integer> id_list = new ArrayList<Integer>();
	private ArrayList<String> name_list = new ArrayList<String>();
	private ArrayList<Integer> num_list = new ArrayList<Integer>();

	private Dialog dialog = null;

	/**
	 * One Intent is reused for every click: setClass replaces the target and putExtra overwrites
	 * the same keys, so each launch carries the current lists.
	 */
	private Intent intent = new Intent();

	public ChooseTypeDialog(Context context, ArrayList<Integer> id_list, ArrayList<String> name_list, ArrayList<Integer> num_list) {
		this.context = context;
		this.id_list = id_list;
		this.name_list = name_list;
		this.num_list = num_list;

		RelativeLayout mView = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.dialog_choose_type, null);
		dialog = new AlertDialog.Builder(context).create();
		// The content view is set after show() because AlertDialog installs its own layout when
		// first shown, which would replace an earlier setContentView.
		dialog.show();
		dialog.getWindow().setContentView(mView);

		close_choice = (ImageView) mView.findViewById(R.id.close_choice);
		close_choice.setOnClickListener(this);

		send_friend_vouchers = (LinearLayout) mView.findViewById(R.id.send_friend_vouchers);
		send_friend_vouchers.setOnClickListener(this);

		send_card_voucher = (LinearLayout) mView.findViewById(R.id.send_card_voucher);
		send_card_voucher.setOnClickListener(this);

		send_message = (LinearLayout) mView.findViewById(R.id.send_message);
		send_message.setOnClickListener(this);
	}

	public void onClick(View v) {
		switch (v.getId()) {
		// 关闭弹窗
		case R.id.close_choice:
			dialog.dismiss();
			break;
		// 赠送好友优惠劵
		case R.id.send_friend_vouchers:
			intent.setClass(context, SendFriendVouchersActivity.class);
			// Target activities must read the keys id_list, name_list and num_list.
			intent.putIntegerArrayListExtra("id_list", id_list);
			intent.putStringArrayListExtra("name_list", name_list);
			intent.putIntegerArrayListExtra("num_list", num_list);
			context.startActivity(intent);
			dialog.dismiss();
			break;
		// 发放会员卡优惠券
		case R.id.send_card_voucher:
			intent.setClass(context, SendCardVoucherActivity.class);
			intent.putIntegerArrayListExtra("id_list", id_list);
			intent.putStringArrayListExtra("name_list", name_list);
			intent.putIntegerArrayListExtra("num_list", num_list);
			context.startActivity(intent);
			dialog.dismiss();
			break;
		// 发送短信
		case R.id.send_message:
			intent.setClass(context, SendMessageActivity.class);
			intent.putIntegerArrayListExtra("id_list", id_list);
			intent.putStringArrayListExtra("name_list", name_list);
			intent.putIntegerArrayListExtra("num_list", num_list);
			context.startActivity(intent);
			dialog.dismiss();
			break;

		}

	}

	/**
	 * Redisplays the same dialog after a dismiss; the constructor has already shown it once.
	 */
	public void show() {
		dialog.show();
	}
}
