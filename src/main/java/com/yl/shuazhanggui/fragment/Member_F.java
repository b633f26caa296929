/*
 * Shows the member menu, where each of seven rows opens a member-related activity. Some rows pass
 * an integer extra that selects the mode of the shared target screen. RechargeConsumptionActivity
 * serves both consumption recharge and point recharge, and WeChatMembershipCardListActivity serves
 * both recharge and consumption records. The rows are wired to this fragment's single onClick,
 * which switches on the view id.
 */
package com.yl.shuazhanggui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.member.cardWriteOff.CardWriteOffActivity;
import com.yl.shuazhanggui.activity.member.membershipCardTrend.MembershipCardTrendActivity;
import com.yl.shuazhanggui.activity.member.membershipList.WeChatCardMemberActivity;
import com.yl.shuazhanggui.activity.member.rechargeConsumption.RechargeConsumptionActivity;
import com.yl.shuazhanggui.activity.member.rechargeConsumptionRecord.WeChatMembershipCardListActivity;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

public class Member_F extends Fragment implements View.OnClickListener {
    private LinearLayout card_vouchers_verification;//卡券核销
    private LinearLayout consumption_recharge;//消费充值
    private LinearLayout recharge_record;//充值记录
    private LinearLayout consumption_record;//消费记录
    private LinearLayout membership_list;//会员列表
    private LinearLayout membership_card_trend;//会员卡趋势
    private LinearLayout ll_integral_recharge;//积分充值
    /**
     * One Intent is reused for most rows, so extras put by an earlier click stay on it for later
     * launches. The point-recharge row builds its own Intent instead.
     */
    private Intent intent = new Intent();
    private OkHttpHelper mHttpHelper;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means the root's XML layout parameters are not resolved
        // against the container.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.member_f, null);
        mHttpHelper = OkHttpHelper.getInstance();
        initView(view);
        return view;
    }

    private void initView(View view) {
        card_vouchers_verification = (LinearLayout) view.findViewById(R.id.card_vouchers_verification);
        card_vouchers_verification.setOnClickListener(this);
        consumption_recharge = (LinearLayout) view.findViewById(R.id.consumption_recharge);
        consumption_recharge.setOnClickListener(this);
        recharge_record = (LinearLayout) view.findViewById(R.id.recharge_record);
        recharge_record.setOnClickListener(this);
        consumption_record = (LinearLayout) view.findViewById(R.id.consumption_record);
        consumption_record.setOnClickListener(this);
        membership_list = (LinearLayout) view.findViewById(R.id.membership_list);
        membership_list.setOnClickListener(this);
        membership_card_trend = (LinearLayout) view.findViewById(R.id.membership_card_trend);
        membership_card_trend.setOnClickListener(this);
        ll_integral_recharge = (LinearLayout) view.findViewById(R.id.ll_integral_recharge);
        ll_integral_recharge.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each case sets the target class on the shared Intent, adds an extra where a mode is
        // needed, and starts the activity.
        switch (v.getId()) {
            case R.id.card_vouchers_verification:
                intent.setClass(getActivity(), CardWriteOffActivity.class);
                startActivity(intent);
                break;
            case R.id.consumption_recharge:
                intent.setClass(getActivity(), RechargeConsumptionActivity.class);
                // Mode 0 opens RechargeConsumptionActivity for consumption recharge. The
                // point-recharge row below passes 2 to the same screen.
                intent.putExtra("recharge_or_consumption", 0);
                startActivity(intent);
                break;
            case R.id.recharge_record:
                intent.setClass(getActivity(), WeChatMembershipCardListActivity.class);
                // payment_method 1 opens the list as recharge records, and the consumption row
                // passes 0 to the same activity.
                intent.putExtra("payment_method", 1);
                startActivity(intent);
                break;
            case R.id.consumption_record:
                intent.setClass(getActivity(), WeChatMembershipCardListActivity.class);
                intent.putExtra("payment_method", 0);
                startActivity(intent);
                break;
            case R.id.membership_list:
                intent.setClass(getActivity(), WeChatCardMemberActivity.class);
                startActivity(intent);
                break;
            case R.id.membership_card_trend:
                intent.setClass(getActivity(), MembershipCardTrendActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_integral_recharge:
                Intent intent_intergal = new Intent(getActivity(), RechargeConsumptionActivity.class);
                intent_intergal.putExtra("recharge_or_consumption", 2);
                startActivity(intent_intergal);
                break;
        }
    }
    @Override
    public void onDestroy() {
        // Drops the reference to the helper instance before the fragment is destroyed.
        mHttpHelper = null;
        super.onDestroy();
    }
}
