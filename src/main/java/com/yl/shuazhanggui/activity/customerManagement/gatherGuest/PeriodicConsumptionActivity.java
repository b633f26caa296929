/*
 * Reuses the purchase-amount chart page unchanged except for the title, subtitle, category window
 * and analysis sentence, which these overrides supply. The request, chart and navigation are
 * inherited.
 */
package com.yl.shuazhanggui.activity.customerManagement.gatherGuest;

/**周期性消费客户
 * 与购买金额分布相同的图表页，取第16到22个分类（分类id 17-23）
 */
public class PeriodicConsumptionActivity extends DistributionPurchaseMoneyActivity {

    @Override
    protected String getTitleText() {
        return "周期性消费客户";
    }

    @Override
    protected String getSubtitleText() {
        return "（按顾客的消费周期分组）";
    }

    @Override
    protected int getFirstCategory() {
        return 16;
    }

    @Override
    protected int getEndCategory() {
        return 23;
    }

    @Override
    protected String getAnalysisText(int total) {
        return "你有<font color='#ff3300'>" + total
                + "</font>个顾客的消费有明显的周期规律，建议在他们的消费周期到来之前发送卡券或消息，提醒他们再次到店消费。";
    }
}
