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
 * 聚宝-购买时间分布：应用里没有聚宝分布图的接口，直接打开聚宝粉丝管理，
 * 以购买时间的分组（flag 1-3）为选项卡，查看顾客并群发卡券
 */
public class JuBaoBuyTimeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(this, JuBaoFansManagementActivity.class);
        // The two lists are parallel, with three entries each: the id at index i belongs to the
        // name at index i.
        intent.putIntegerArrayListExtra("id_list", new ArrayList<>(Arrays.asList(1, 2, 3)));
        intent.putStringArrayListExtra("name_list", new ArrayList<>(Arrays.asList("近30天消费", "30-90天消费", "90天以上未消费")));
        startActivity(intent);
        finish();
    }
}
