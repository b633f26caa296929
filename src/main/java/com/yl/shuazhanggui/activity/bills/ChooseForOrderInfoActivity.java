/*
 * Lets the user pick order filters from a screening panel and hands the choice back to the screen
 * that launched it. onCreate fills orderTypeData from the "orderTypeList" extra and gives it to a
 * new ScreeningFragment unless one was restored, and the fragment then reports through the
 * OnScreening callbacks. synchronizeOption stores the selected indexes in resultIntent. determine
 * then adds orderType and room_number to that same intent and finishes, so any indexes
 * synchronized earlier travel with the result.
 */
package com.yl.shuazhanggui.activity.bills;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.fragment.ScreeningFragment;
import com.yl.shuazhanggui.json.OrderTypeResult;

import java.util.ArrayList;
import java.util.List;

public class ChooseForOrderInfoActivity extends BaseActivity implements ScreeningFragment.OnScreening {
    private ScreeningFragment screening_F;
    /**
     * Both callbacks share this intent, so extras written by synchronizeOption are still on it
     * when determine returns it.
     */
    Intent resultIntent = new Intent();
    private List<OrderTypeResult.ResultDataBean> orderTypeData = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_for_order_info);
        // A rotation or a restore brings the panel back; the screen keeps hold of it.
        screening_F = (ScreeningFragment) getSupportFragmentManager().findFragmentById(R.id.screening_view);
        orderTypeData.clear();
        orderTypeData.addAll((List<OrderTypeResult.ResultDataBean>) getIntent().getSerializableExtra("orderTypeList"));

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (screening_F == null) {
            // Only a freshly created panel receives orderTypeData; a restored one keeps whatever
            // list it held before.
            screening_F = new ScreeningFragment(this,orderTypeData);
            transaction.add(R.id.screening_view, screening_F);
        } else {
            transaction.show(screening_F);
        }
        transaction.commit();
        Button back = (Button) findViewById(R.id.button_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChooseForOrderInfoActivity.this.finish();
            }
        });
    }

    @Override
    public void determine(String all_merchant, String all_cashier, String orderType, String startTime, String endTime, String room_number) {
        resultIntent.putExtra("orderType", orderType);
        resultIntent.putExtra("room_number", room_number);
        // The caller gets result code 200 rather than RESULT_OK, so it must test for 200. The
        // merchant, cashier and time arguments are not returned.
        setResult(200, resultIntent);
        finish();
    }

    @Override
    public void synchronizeOption(int pay_type, int paytrace_type) {
        resultIntent.putExtra("orderTypeIndex", pay_type);
        resultIntent.putExtra("orderTypeIndex2", paytrace_type);
    }
}
