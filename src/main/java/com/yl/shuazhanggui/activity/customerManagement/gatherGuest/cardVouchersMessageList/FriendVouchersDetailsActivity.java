/*
 * Shows one friend voucher's details from six Intent extras supplied by
 * FriendVouchersListActivity, reusing the card voucher details layout. initView picks the type
 * image and audit badge when is_expire is "0", or a grey image and expired badge when it is "1".
 * The use-count row and its companion view are hidden.
 */
package com.yl.shuazhanggui.activity.customerManagement.gatherGuest.cardVouchersMessageList;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;

/**
 * 好友代金券详情
 */
public class FriendVouchersDetailsActivity extends BaseActivity implements View.OnClickListener {
	
	private Button button_back;
	
	/**
	 * Each string holds the Intent extra of the same key; is_expire must be present, as must
	 * card_type and is_check when is_expire is "0".
	 */
	private String card_type;
	private String title;
	private String total;
	private String is_check;
	private String count;
	private String is_expire;
	
	private TextView title_text, card_type_total, get_number;
	private ImageView card_type_image,review_status;
	private View use_number_view;
	private RelativeLayout use_number_layout;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_vouchers_details);
		
		card_type = getIntent().getStringExtra("card_type");
		title = getIntent().getStringExtra("title");
		total = getIntent().getStringExtra("total");
		is_check = getIntent().getStringExtra("is_check");
		count = getIntent().getStringExtra("count");
		is_expire = getIntent().getStringExtra("is_expire");
		
		
		initView();
	}

	private void initView() {
		
		button_back = (Button)findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		
		card_type_image = (ImageView)findViewById(R.id.card_type_image);
		review_status = (ImageView)findViewById(R.id.review_status);
		
		if(is_expire.equals("0")){
			
			// Only 代金券 and 兑换券 are mapped; any other type keeps the layout's image.
			switch (card_type) {
				case "代金券" :
					card_type_image.setImageResource(R.drawable.vouchers_details_page);
					break;
				case "兑换券" :
					card_type_image.setImageResource(R.drawable.exchange_details_page);
					break;
				default :
					break;
			}
			// Only "1" shows the approved badge; every other value shows not audited.
			if(is_check.equals("1")){
				review_status.setImageResource(R.drawable.approved);
			}else{
				review_status.setImageResource(R.drawable.not_audit);
			}
		}else if(is_expire.equals("1")){
			// Expired vouchers share one grey image and ignore is_check.
			card_type_image.setImageResource(R.drawable.vouchers_details_grey);
			review_status.setImageResource(R.drawable.expired);
		}
		
		title_text = (TextView)findViewById(R.id.title_text);
		title_text.setText(title);
		
		card_type_total = (TextView)findViewById(R.id.card_type_total);
		// For example "代金券" with total "3" reads "代金券(3张)".
		card_type_total.setText(card_type + "(" + total + "张)");
		
		get_number = (TextView)findViewById(R.id.get_number);
		get_number.setText(count);
		
		/*好友券不显示使用次数*/
		use_number_layout = (RelativeLayout)findViewById(R.id.use_number_layout);
		use_number_layout.setVisibility(View.GONE);
		use_number_view = (View)findViewById(R.id.use_number_view);
		use_number_view.setVisibility(View.GONE);
		
	}

	@Override
	public void onClick(View v) {
		// Only the back button is wired to this listener.
		switch (v.getId()) {
			
			case R.id.button_back :
				onBackPressed();
				break;
	
			default:
				break;
		}
	}
}
