/*
 * Shows one card voucher's details from the string extras that CardVoucherListActivity puts on the
 * Intent. onCreate reads seven extras into fields, and initView then uses them to pick images and
 * fill text views. When is_expire is "0" the type image comes from card_type and the audit badge
 * from is_check. When it is "1" a grey image and an expired badge are shown instead. The back
 * button leaves through onBackPressed.
 */
package com.yl.shuazhanggui.activity.customerManagement.gatherGuest.cardVouchersMessageList;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;

/**
 * 卡券详情
 */
public class CardVoucherDetailsActivity extends BaseActivity implements View.OnClickListener {

	private Button button_back;
	
	/**
	 * Each string holds the Intent extra of the same key, read in onCreate; initView calls equals
	 * on is_expire, and on card_type and is_check when is_expire is "0", so these extras must be
	 * supplied.
	 */
	private String card_type;
	private String title;
	private String total;
	private String is_check;
	private String count;
	private String usetime;
	private String is_expire;
	
	private TextView title_text, card_type_total, get_number, use_number;
	private ImageView card_type_image,review_status;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_card_vouchers_details);
		
		// Read before initView, which depends on every one of these fields.
		card_type = getIntent().getStringExtra("card_type");
		title = getIntent().getStringExtra("title");
		total = getIntent().getStringExtra("total");
		is_check = getIntent().getStringExtra("is_check");
		count = getIntent().getStringExtra("count");
		usetime = getIntent().getStringExtra("usetime");
		is_expire = getIntent().getStringExtra("is_expire");
		
		initView();
	}

	private void initView() {
		
		button_back = (Button)findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		
		card_type_image = (ImageView)findViewById(R.id.card_type_image);
		review_status = (ImageView)findViewById(R.id.review_status);
		
		// Only "0" and "1" are handled; any other value leaves both images as the layout defines
		// them.
		if(is_expire.equals("0")){
			
			// A string switch matches by equals; the (普) and (微) forms of each kind share one
			// drawable, and an unlisted type keeps the layout's image.
			switch (card_type) {
				case "(普)代金券" :
					card_type_image.setImageResource(R.drawable.vouchers_details_page);
					break;
					
				case "(微)代金券" :
					card_type_image.setImageResource(R.drawable.vouchers_details_page);
					break;
				
				case "(普)优惠券" :
					card_type_image.setImageResource(R.drawable.coupons_details_page);
					break;
					
				case "(微)优惠券" :
					card_type_image.setImageResource(R.drawable.coupons_details_page);
					break;
					
				case "(普)礼品券" :
					card_type_image.setImageResource(R.drawable.gift_certificate_details_page);
					break;
					
				case "(微)礼品券" :
					card_type_image.setImageResource(R.drawable.gift_certificate_details_page);
					break;
				default :
					break;
			}
			
			// Only "1" counts as approved; "0" or any other value shows the not-audited badge.
			if(is_check.equals("1")){
				review_status.setImageResource(R.drawable.approved);
			}else{
				review_status.setImageResource(R.drawable.not_audit);
			}
			
			
		}else if(is_expire.equals("1")){
			// Expired cards get the same grey image whatever their type, and is_check is not
			// consulted.
			card_type_image.setImageResource(R.drawable.vouchers_details_grey);
			review_status.setImageResource(R.drawable.expired);
		}
		
		title_text = (TextView)findViewById(R.id.title_text);
		title_text.setText(title);
		
		card_type_total = (TextView)findViewById(R.id.card_type_total);
		// For example card_type "(普)代金券" and total "5" give "(普)代金券(5张)".
		card_type_total.setText(card_type + "(" + total + "张)");
		
		get_number = (TextView)findViewById(R.id.get_number);
		get_number.setText(count);
		
		use_number = (TextView)findViewById(R.id.use_number);
		use_number.setText(usetime);
		
	}

	@Override
	public void onClick(View v) {
		// Only the back button has this activity as its click listener.
		switch (v.getId()) {
			
			case R.id.button_back :
				onBackPressed();
				break;
	
			default:
				break;
		}
	}
}
