/*
 * Lists fan groups for a send screen and keeps track of one selected group. Group ids, names and
 * member counts come in three parallel lists indexed by row position. Each bind first resets the
 * row to a grey, collapsed look. The row whose position equals id is then styled blue or orange
 * according to change_color, and it starts a POST that fills its detail panel with this month's
 * send counts and up to four recent sends. Tapping a row's body selects that row, while tapping
 * the group picker opens FansManagementActivity for a result in the host activity chosen by
 * sendFrom.
 */
package com.yl.shuazhanggui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.customerManagement.gatherGuest.fansManagement.FansManagementActivity;
import com.yl.shuazhanggui.activity.customerManagement.gatherGuest.sendCardVoucherMessage.SendCardVoucherActivity;
import com.yl.shuazhanggui.activity.customerManagement.gatherGuest.sendCardVoucherMessage.SendFriendVouchersActivity;
import com.yl.shuazhanggui.activity.customerManagement.gatherGuest.sendCardVoucherMessage.SendMessageActivity;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.GroupSendInformationResult;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdapterChooseSendPacket extends BaseAdapter {

	private Context context;
	/**
	 * Position of the selected row, defaulting to 0. getView compares it with the row position,
	 * not with a group id.
	 */
	private int id;// activity获取与传值
	/**
	 * A value of 0 styles the selected row blue with the all-fans text. Any other value gives
	 * orange with the partial-fans text.
	 */
	private int change_color;// activity获取与传值
	/**
	 * Group ids parallel to name_list and num_list, where one index describes one group in all
	 * three lists. getCount uses name_list, so the other two lists must be at least as long.
	 */
	private ArrayList<Integer> id_list = new ArrayList<Integer>();// activity获取与传值
	private ArrayList<String> name_list = new ArrayList<String>();// activity获取与传值
	private ArrayList<Integer> num_list = new ArrayList<Integer>();// activity获取与传值
	/**
	 * Chooses the host activity and request code when the picker is opened. 1 gives
	 * SendCardVoucherActivity with 13, 2 gives SendMessageActivity with 14, and 3 gives
	 * SendFriendVouchersActivity with 15. Any other value opens nothing.
	 */
	private int sendFrom;

	private OkHttpHelper mHttpHelper;

	public AdapterChooseSendPacket(Context context, OkHttpHelper okHttpHelper, ArrayList<Integer> id_list, ArrayList<String> name_list, ArrayList<Integer> num_list, int from) {
		this.context = context;
		this.mHttpHelper = okHttpHelper;
		this.id_list = id_list;
		this.name_list = name_list;
		this.num_list = num_list;
		this.sendFrom = from;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getChange_color() {
		return change_color;
	}

	public void setChange_color(int change_color) {
		this.change_color = change_color;
	}

	@Override
	public int getCount() {
		return name_list.size();
	}

	@Override
	public Object getItem(int position) {
		return name_list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder holder;

		if (convertView == null) {

			convertView = LayoutInflater.from(context).inflate(R.layout.item_list_choose_send_packet, null);

			holder = new ViewHolder();
			holder.relativeLayout_bg = (RelativeLayout) convertView.findViewById(R.id.relativeLayout_bg);//整体布局

			holder.linearLayout = (LinearLayout) convertView.findViewById(R.id.linearLayout);// 选择分组
			holder.image_user_send = (ImageView) convertView.findViewById(R.id.image_user_send);// 发送人的头像
			holder.group_number = (TextView) convertView.findViewById(R.id.group_number);// 分组的人数

			holder.bg_line = (TextView) convertView.findViewById(R.id.bg_line);// 中间的竖线

			holder.relativeLayout = (RelativeLayout) convertView.findViewById(R.id.relativeLayout);// 点击选中

			holder.group_name = (TextView) convertView.findViewById(R.id.group_name);// 分组的名字
			holder.choose_send = (ImageView) convertView.findViewById(R.id.choose_send);// 选中的时候的那个小黄点


			holder.linearLayout_selected = (LinearLayout) convertView.findViewById(R.id.linearLayout_selected);// 选中的分组的详细事件
			holder.all_fans = (TextView) convertView.findViewById(R.id.all_fans);// 该分组里的所有粉丝
			holder.has_been_sent = (TextView) convertView.findViewById(R.id.has_been_sent);// 已发送

			// 代金券、 优惠券、 消息 的linearLayout, 图片和 文字
			// 由于我没写死数组下标，所以要从 这里 得到 holder里linearLayout[i] 的 id
			for(int i = 0; i < holder.linear_layout.length; ++i) {
				// Slot i takes the i-th id from each id array. For example, slot 0 gets
				// linearLayout1, imageView1 and textView1.
				holder.linear_layout[i] = (LinearLayout)convertView.findViewById(holder.linear[i]);
				holder.image_view[i] = (ImageView)convertView.findViewById(holder.imageView[i]);
				holder.text_view[i] = (TextView)convertView.findViewById(holder.textView[i]);
			}

			holder.more_and_more = (TextView) convertView.findViewById(R.id.more_and_more);// 更多/收起

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// ******************************************************************************************
		//********************************** 设置 holder控件 ********************************************
		// ******************************************************************************************
		holder.relativeLayout_bg.setBackgroundResource(R.drawable.buttonstyle12);// 整体布局
		// Every bound row is first put back into the grey, collapsed state. This stops styling
		// left over from a previously selected row on a recycled view from showing up on another
		// position.
		holder.image_user_send.setImageResource(R.drawable.user_send_grey);// 头像
		holder.group_number.setText(String.valueOf(num_list.get(position)));// 人数
		holder.group_number.setTextColor(context.getResources().getColor(R.color.tv_face_gray));//设置group_number 数字字体颜色
		holder.bg_line.setBackgroundResource(R.drawable.line_grey);// 竖线
		holder.group_name.setText(name_list.get(position));// 分组名字
		holder.group_name.setTextColor(context.getResources().getColor(R.color.tv_face_gray));//设置分组名字颜色
		holder.choose_send.setVisibility(View.GONE);// 小黄点

		holder.linearLayout_selected.setVisibility(View.GONE);// 分组详细信息
		holder.more_and_more.setVisibility(View.GONE);//更多/收起 按钮
		// Clearing the pending id makes any reply still in flight for this holder's previous row
		// count as stale in onSuccess.
		holder.requestCategoryId = null;// 当前绑定没有请求分组详情



		// 默认 第0个 分组 被选中,而且id变成了 0，changcolor也变成了 蓝色
		if(id == position) {

			// 蓝色
			if(change_color == 0) {
				holder.relativeLayout_bg.setBackgroundResource(R.drawable.buttonstyle11);// 整体布局
				holder.image_user_send.setImageResource(R.drawable.user_send_blue);// 头像
				holder.group_number.setTextColor(context.getResources().getColor(R.color.color_blue));//设置group_number 数字字体颜色
				holder.bg_line.setBackgroundResource(R.drawable.line_blue);// 中间竖线
				holder.group_name.setTextColor(context.getResources().getColor(R.color.color_blue));// 分组名字
				holder.choose_send.setImageResource(R.drawable.choose_send_blue);// 选中的时候的 那个黄点
				holder.all_fans.setText("(已选择此分组全部粉丝)");
			} else {
				holder.relativeLayout_bg.setBackgroundResource(R.drawable.buttonstyle14);// 整体布局
				holder.image_user_send.setImageResource(R.drawable.user_send_orange);// 头像
				holder.group_number.setTextColor(context.getResources().getColor(R.color.color_orange));//设置group_number 数字字体颜色
				holder.bg_line.setBackgroundResource(R.drawable.line_orange);// 中间竖线
				holder.group_name.setTextColor(context.getResources().getColor(R.color.color_orange));// 分组名字
				holder.choose_send.setImageResource(R.drawable.choose_send_orange);// 选中的时候的 那个黄点
				holder.all_fans.setText("(已选择此分组部分粉丝)");
			}

			// Every rebind of the selected row, including each one caused by notifyDataSetChanged,
			// sends a fresh detail request. The request is keyed by the group id at this position,
			// not by the position itself.
			holder.group_name.setText(name_list.get(position));// 分组名字
			holder.choose_send.setVisibility(View.VISIBLE);// 小黄点

			// 显示弹出的详细 选中分组详情 界面
			// 这里的 数组下标 应该得到 分组的 id
			getGroupSendInformationData(holder, id_list.get(position));

		}

		// 当是最后一个的时候，赶紧把 分组详情 的界面隐藏了吧
		if(id_list.size()-1 == position) {
			// On the last row the detail panel is made INVISIBLE, so it still takes up space. The
			// request above has already been sent, and a later matching reply sets the panel back
			// to VISIBLE.
			holder.linearLayout_selected.setVisibility(View.INVISIBLE);
		}


		// ************** 点击事件 ************************************************************************************
		//选择分组
		holder.linearLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The picker receives the full id list, the full name list and the tapped
				// position, so it can open on that group.
				Intent intent = new Intent();
				intent.setClass(context, FansManagementActivity.class);

				// 通过intent来传递现在点击的位置，修改的话，直接点击某个分组，这里有分组的id
				intent.putIntegerArrayListExtra("id_list", id_list);
				intent.putStringArrayListExtra("name_list", name_list);
				intent.putExtra("radio_button_id", position);
				// 1: 发送卡券, 2: 发送消息, 3: 发送朋友券
				if(sendFrom == 1) {
					((SendCardVoucherActivity)context).startActivityForResult(intent, 13);
				} else if(sendFrom == 2) {
					((SendMessageActivity)context).startActivityForResult(intent, 14);
				} else if(sendFrom == 3) {
					((SendFriendVouchersActivity)context).startActivityForResult(intent, 15);
				}
			}
		});

		// 选中分组
		holder.relativeLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Selecting a row resets change_color to 0, meaning blue, and redraws all rows.
				// The redraw turns the old selection grey and sends a detail request for the new
				// one.
				setId(position);
				setChange_color(0);
				notifyDataSetChanged();
			}
		});


		return convertView;
	}

	/**
	 * Posts getCateInfo for one group, with the cached token and the category id, and fills the
	 * holder's detail panel from the GroupSendInformationResult. The category id is stored on the
	 * holder before the request is sent. That way a reply arriving after the holder has been
	 * rebound to another row can be recognised and dropped.
	 */
	private void getGroupSendInformationData(final ViewHolder holder, final int category_id) {
		holder.requestCategoryId = category_id;

		// **********************************************************************************
		// ***************** 1、拼接网络请求 URL *******************************************
		// **********************************************************************************
		String url = HttpPath.httpPathCustomerManagement + "?g=AppApi&m=Oder";

		// ********************************************************************************
		// ************************ 2、参数组装成键值对 *******************************************
		// ********************************************************************************
		Map<String, String> params = new HashMap<>();
		params.put("a", "getCateInfo");
		params.put("token", CacheInstance.getInstance().getToken());
		params.put("category_id", String.valueOf(category_id));

		// ******************************************************************************
		// ************************ 3、post 网络请求 *******************************************
		// ******************************************************************************

		mHttpHelper.post(url, params, new FBSimpleCallBack<GroupSendInformationResult>(context) {

			// 请求网络之前
			@Override
			public void onRequestBefore(Request request) {

			}

			// 成功后显示所有的数据
			@Override
			public void onSuccess(Response response, GroupSendInformationResult t) {

				// 该 holder 已绑定到其他行时不再更新
				if(holder.requestCategoryId == null || holder.requestCategoryId != category_id) {
					// The reply is stale because the holder was reset or is now waiting for
					// another group. For example, a reply for group 7 that arrives after the row
					// was rebound to request group 9 is ignored.
					return;
				}

				// 请求成功
				if(t.is_success()){

					// 可以显示了
					holder.linearLayout_selected.setVisibility(View.VISIBLE);

					// 先把 几个 linearLayout 隐藏了
					for(int i = 0; i < holder.linear_layout.length; ++i) {
						// All four slots are hidden first, so slots shown by an earlier, longer
						// list do not stay visible.
						holder.linear_layout[i].setVisibility(View.GONE);
					}

					// 1、如果 lists 为空，只显示发送次数为0
					if(t.getLists() != null && t.getLists().size() > 0 /*有值*/) {
						// 2、先设置 发了多少次，发了多少次消息
						holder.has_been_sent.setText("此分组本月已发送" + t.getCard_num() + "次卡券，" + t.getMpnews_num() + "次消息");
						// 如果小于 4 个，那么就全部显示了
						int size = t.getLists().size();
						// 如果 显示的是发送了4个以上
						if(size > 4) {
							// At most four entries are shown. With six entries only the first four
							// appear and the more/collapse button becomes visible. With four or
							// fewer, the button stays GONE as getView left it.
							size = 4;
							holder.more_and_more.setVisibility(View.VISIBLE);
						}
						for(int i = 0; i < size; i++) {
							holder.linear_layout[i].setVisibility(View.VISIBLE);
							// 卡券显示卡券图标，其余显示消息图标
							if(t.getLists().get(i).getType().equals("wxcard")) {
								holder.image_view[i].setImageResource(R.drawable.card_voucher);
							} else {
								holder.image_view[i].setImageResource(R.drawable.message);
							}
							// 显示title 的名字
							holder.text_view[i].setText(t.getLists().get(i).getTitle());
						}
					} else {
						// When lists is null or empty, fixed zero counts are shown instead of the
						// server's card_num and mpnews_num.
						holder.has_been_sent.setText("此分组本月已发送0次卡券，0次消息");
					}
				}
			}

			// 请求出错
			@Override
			public void onError(Response response, int code, String msg, Exception e) {


			}

			// Network failures, like error responses, change nothing. The panel stays in the state
			// getView left it in.
			@Override
			public void onFail(Request request, IOException e) {

			}
		});
	}

	static class ViewHolder {

		RelativeLayout relativeLayout_bg;// 整个item

		LinearLayout linearLayout;
		ImageView image_user_send;
		TextView group_number;
		TextView bg_line;
		RelativeLayout relativeLayout;
		TextView group_name;
		ImageView choose_send;

		LinearLayout linearLayout_selected;

		TextView all_fans;// 该分组里的所有粉丝
		TextView has_been_sent;// 已发送

		/**
		 * Four detail slots that line up with the four id arrays below. Their length caps the
		 * number of recent sends that can be listed.
		 */
		LinearLayout[] linear_layout = new LinearLayout[4];
		ImageView[] image_view = new ImageView[4];
		TextView[] text_view = new TextView[4];
		int [] imageView = {
				R.id.imageView1, R.id.imageView2, R.id.imageView3, R.id.imageView4
		};
		int [] linear = {
				R.id.linearLayout1, R.id.linearLayout2, R.id.linearLayout3, R.id.linearLayout4
		};

		int [] textView = {
				R.id.textView1, R.id.textView2, R.id.textView3, R.id.textView4
		};

		TextView more_and_more;

		/**
		 * Group id whose detail request this holder is waiting for. It is null when the current
		 * bind made no request.
		 */
		Integer requestCategoryId;// 当前绑定请求详情的分组 id
	}
}
