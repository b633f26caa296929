/*
 * Has no screen of its own: onCreate starts JuBaoFansManagementActivity with fixed group ids and
 * names and then finishes, so Back from the fans page skips this activity.
 */
package com.yl.shuazhanggui.activity.customerManagement.juBao;

import android.content.Intent;
import android.os.Bundle;

import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.customerManagement.juBao.fansManagement.JuBaoFansManagementActivity;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 聚宝-购买金额分布：应用里没有聚宝分布图的接口，直接打开聚宝粉丝管理，
 * 以消费金额的分组（flag 4-7）为选项卡，查看顾客并群发卡券
 */
public class JuBaoDistributionPurchaseMoneyActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, JuBaoFansManagementActivity.class);
        // The two lists are parallel, with four entries each: the id at index i belongs to the
        // name at index i.
        intent.putIntegerArrayListExtra("id_list", new ArrayList<>(Arrays.asList(4, 5, 6, 7)));
        intent.putStringArrayListExtra("name_list", new ArrayList<>(Arrays.asList("消费100元以下", "消费100-300元", "消费300-500元", "消费500元以上")));
        startActivity(intent);
        finish();
    }
}
