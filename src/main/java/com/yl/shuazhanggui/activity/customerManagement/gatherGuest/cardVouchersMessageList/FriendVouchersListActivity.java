/*
 * Lists friend vouchers from the server in pages of ten, with pull-to-refresh and load-more.
 * getFriendVouchersListData sends the token and current page; a non-empty page is appended and
 * moves pages on, while an empty page toasts and marks NO_MORE. onRefresh restarts at page 1 on an
 * emptied list and bumps listGeneration so a response to an earlier request is ignored. onLoadMore
 * fetches the next page and leaves a handler that ShutHintDialog sends when the reply or failure
 * arrives. A zero sendDelayedBegin means the first load, which shows the loading dialog; nonzero
 * means a timed refresh or load-more.
 */
package com.yl.shuazhanggui.activity.customerManagement.gatherGuest.cardVouchersMessageList;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.adapter.AdapterFriendVouchersList;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.FriendVouchersListResult;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.CustomToast;
import com.yl.shuazhanggui.myView.HintDialog;
import com.yl.shuazhanggui.myView.refresh.PullToRefreshLayout;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 好友代金券列表
 */
public class FriendVouchersListActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener  {
	
	private Button button_back;
	private LinearLayout no_card_voucher_information;
	private PullToRefreshLayout ptrl;
	/**
	 * Wraps the records list; call notifyDataSetChanged after changing records.
	 */
	private AdapterFriendVouchersList adapter;
	private ListView listView;
	public OkHttpHelper mHttpHelper;
	
	/**
	 * Shared with the adapter and only ever changed in place.
	 */
	private ArrayList<FriendVouchersListResult.Data >records = new ArrayList<FriendVouchersListResult.Data >();
	/**
	 * Page to request next, from 1; it moves on only after a page with rows, so empty or failed
	 * pages are retried.
	 */
	private int pages = 1;
	/**
	 * Set by each successful response: SUCCEED after a page with records, NO_MORE after an empty page.
	 * onLoadMore's handler passes this value to loadmoreFinish once its response has been handled.
	 */
	private int pullToRefreshLayoutStats;
	/** Pending load-more finish, sent once the load-more response has been handled. */
	private Handler loadMoreHandler;
	/** Advanced by each refresh so responses to earlier requests are not added to the new list. */
	private int listGeneration = 0;
	
	/**
	 * Created lazily by getHintDialog.
	 */
	HintDialog hintDialog = null;
	/*延时刷新数据 */
	private long sendDelayedBegin  = 0;
	/**
	 * Temporary used only in ShutHintDialog, reset to 0 after use.
	 */
	private long sendDelayedEnd    = 0;
	/**
	 * Duration of the last timed request in milliseconds, used as the refresh indicator's delay;
	 * starts at 0.
	 */
	private long delayedTimes      = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_vouchers_list);
		mHttpHelper = OkHttpHelper.getInstance();
		initView();
		// The first request runs with sendDelayedBegin 0, so the dialog is shown.
		getFriendVouchersListData();
	}

	private void initView() {
		
		button_back = (Button)findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		
		no_card_voucher_information = (LinearLayout)findViewById(R.id.no_card_voucher_information);
		
		ptrl = ((PullToRefreshLayout) findViewById(R.id.refresh_view));
		ptrl.setOnRefreshListener(this);
		listView = (ListView)findViewById(R.id.content_view);
		
		adapter = new AdapterFriendVouchersList(this, records);
		listView.setAdapter(adapter);
		
		listView.setOnItemClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			
			case R.id.button_back :
				onBackPressed();
				break;
	
			default:
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

		Intent intent = new Intent();
		// Keys match those read by FriendVouchersDetailsActivity; no usetime is sent.
		intent.setClass(FriendVouchersListActivity.this, FriendVouchersDetailsActivity.class);
		intent.putExtra("card_type", records.get(position).getCard_type());
		intent.putExtra("title", records.get(position).getTitle());
		intent.putExtra("total", records.get(position).getTotal());
		intent.putExtra("is_check", records.get(position).getIs_check());
		intent.putExtra("count", records.get(position).getCount());
		intent.putExtra("is_expire", records.get(position).getIs_expire());
		startActivity(intent);
	}
	
	
	/** 刷新和加载更多 */
	@Override
	public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {

		pages = 1;
		// Bumped before the request so only this request's response matches the new generation.
		listGeneration++;
		records.removeAll(records);
		adapter.notifyDataSetChanged();

		// Makes StartHintDialog skip the dialog and ShutHintDialog measure the request.
		sendDelayedBegin = System.currentTimeMillis();
		getFriendVouchersListData();
		
		// Finishes the refresh after the previous request's duration, not this one's; with
		// delayedTimes still 0 it finishes immediately.
		new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 千万别忘了告诉控件刷新完毕了哦！
				pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
			}
		}.sendEmptyMessageDelayed(0, delayedTimes);
	}

	@Override
	public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {

		// Neither pages nor listGeneration changes, so the response appends the page after the
		// last non-empty one.
		sendDelayedBegin = System.currentTimeMillis();
		getFriendVouchersListData();
		
		// pullToRefreshLayoutStats is read when the message runs, after ShutHintDialog sends it.
		loadMoreHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// 千万别忘了告诉控件加载完毕了哦！
				pullToRefreshLayout.loadmoreFinish(pullToRefreshLayoutStats);
			}
		};
	}
	
	
	private void getFriendVouchersListData() {

		StartHintDialog();
		// Snapshot compared in onSuccess to drop a response from before a refresh.
		final int generation = listGeneration;

		String httpURL = HttpPath.httpPath2() + "?g=AppApi&m=Oder";

		Map<String, String> params = new HashMap<>();
		params.put("a", "friendcardList");
		params.put("token", CacheInstance.getInstance().getToken());
		params.put("pages", String.valueOf(pages));
		// Rows per page.
		params.put("listRows", "10");

		mHttpHelper.post(httpURL, params, new FBSimpleCallBack<FriendVouchersListResult>(this) {

			@Override
			public void onRequestBefore(Request request) {

			}

			@Override
			public void onSuccess(Response response, FriendVouchersListResult result) {
				ShutHintDialog(); 

				// Stale, null or unsuccessful results only close the dialog and leave
				// pullToRefreshLayoutStats unchanged.
				if (generation == listGeneration && result != null && result.is_success()) {

					if (result.getData() != null && result.getData().size() > 0){
						// Hides the no-vouchers placeholder.
						no_card_voucher_information.setVisibility(View.GONE);
						pages++;
						records.addAll(result.getData());
						adapter.notifyDataSetChanged();
						pullToRefreshLayoutStats = PullToRefreshLayout.SUCCEED;

					}else {
						// NO_MORE here is what a pending load-more will report.
						BToast.show("无卡券信息");
						pullToRefreshLayoutStats = PullToRefreshLayout.NO_MORE;
					}
				}
			}

			@Override
			public void onError(Response response, int code, String msg, Exception e) {
				// Shows the server message for 1000; like onFail, it leaves
				// pullToRefreshLayoutStats at its last value.
				ShutHintDialog(); 

				CustomToast.showToast(FriendVouchersListActivity.this, msg, 1000);
			}

			@Override
			public void onFail(Request request, IOException e) {
				ShutHintDialog();
			}
		});
	}
	
	
	public HintDialog getHintDialog() {
		if (hintDialog == null) {
			hintDialog = new HintDialog(this);
		}
		return hintDialog;
	}
	
	/** 判断是不是第一次请求数据(第一次的话，显示加载Dialog；不是第一次，则不显示) */
	private void StartHintDialog() {
		// Only the call from onCreate reaches here with 0, since refresh and load-more set it
		// first.
		if (sendDelayedBegin == 0) {
			getHintDialog().setTitle("正在加载数据...").show();
		}
	}
	
	/** 若为刷新或加载更多，计算请求耗时作为延时；然后隐藏加载Dialog */
	private void ShutHintDialog() {
		// Timing is skipped for the first load.
		if (sendDelayedBegin != 0) {
			sendDelayedEnd = System.currentTimeMillis();
			// Milliseconds, the unit of the delay it is used for: a 2500 ms request gives 2500.
			delayedTimes   = sendDelayedEnd - sendDelayedBegin;
			sendDelayedEnd   = 0;
			sendDelayedBegin = 0;
		}
		// Fires the waiting load-more finish at most once, then clears it.
		if (loadMoreHandler != null) {
			loadMoreHandler.sendEmptyMessage(0);
			loadMoreHandler = null;
		}
		// The dialog is dismissed for every outcome.
		if (getHintDialog() != null) {
			getHintDialog().dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		mHttpHelper = null;
		// Clears the list the adapter also holds.
		records.clear();
		super.onDestroy();
	}
}
