/*
 * Binds a list of bill records to ListView rows and decides what a tap on a row does. getView
 * inflates item_list_offline_charge_sheet once for each row view that is not recycled and caches
 * its child views in a ViewHolder. It then works out the payment label, icon, price text and
 * colour, and status text from each record's dynamic type, transaction status, client type,
 * cashier number and trace number. Summary totals passed in through the four setters are shared by
 * all rows, but only rows whose getAccording_hidden() is true show them. A tap either asks the
 * owning Bill_F or OrderReconciliationActivity to run queryOrderNo, or opens
 * OfflineChargeSheetDetailsActivity with the record's fields as string extras.
 */
package com.yl.shuazhanggui.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.bills.OfflineChargeSheetDetailsActivity;
import com.yl.shuazhanggui.activity.bills.OrderReconciliationActivity;
import com.yl.shuazhanggui.fragment.Bill_F;
import com.yl.shuazhanggui.json.RecordsResult.Lists;

import java.util.ArrayList;

/**
 * 账单列表的适配器
 */
public class AdapterOfflineChargeSheet extends BaseAdapter {
    /**
     * The list passed in by the caller is stored as is, not copied. Changes the caller makes to it
     * show up here once the list view asks for rows again.
     */
    private ArrayList<Lists> records;
    /**
     * Used to inflate rows, read colours and start the details screen. When no fragment is given,
     * the POS query click also casts this to OrderReconciliationActivity.
     */
    private Context context;


    /**
     * When non-null, this must be a Bill_F, because the N910 POS click casts it to that type to
     * call queryOrderNo.
     */
    private Fragment fragment;

    /**
     * records must not be null, since getCount and getView read it directly. No fragment is
     * stored, so the N910 "pos" click queries through the context, an OrderReconciliationActivity.
     */
    public AdapterOfflineChargeSheet(Context context, ArrayList<Lists> records) {
        this.context = context;
        this.records = records;
    }

    /**
     * Use this constructor when the list lives in a Bill_F. The POS query click then goes to the
     * fragment instead of the context.
     */
    public AdapterOfflineChargeSheet(Context context, ArrayList<Lists> records, Fragment fragment) {
        this.context = context;
        this.records = records;
        this.fragment = fragment;
    }

    /**
     * This and the three summary strings below are read each time getView binds a row. A value set
     * after some rows are bound only appears on rows bound later.
     */
    private String income_amount;

    public void setIncome_amount(String income) {
        this.income_amount = income;
    }

    public String getIncome_amount() {
        return income_amount;
    }

    private String record_count;

    public void setRecord_count(String record_count) {
        this.record_count = record_count;
    }

    public String getRecord_count() {
        return record_count;
    }

    private String total_amount;

    public void setTotal_amount(String total_amount) {
        this.total_amount = total_amount;
    }

    public String getTotal_amount() {
        return total_amount;
    }

    private String refund_amount;

    public void setRefund_amount(String refund_amount) {
        this.refund_amount = refund_amount;
    }

    public String getRefund_amount() {
        return refund_amount;
    }

    @Override
    public int getCount() {
        // A null records list makes this throw. An empty list gives zero rows.
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View layout, ViewGroup parent) {
        ViewHolder holder;
        // A null layout means the list has no view to recycle. Only then is the row inflated and
        // its children looked up. Recycled rows reuse the holder stored in their tag.
        if (layout == null) {
            layout = LayoutInflater.from(context).inflate(
                    R.layout.item_list_offline_charge_sheet, null);
            // 缓存UI控件
            holder = new ViewHolder();
            holder.main = (HorizontalScrollView) layout
                    .findViewById(R.id.main);
            holder.income_amount = (TextView) layout
                    .findViewById(R.id.income_amount);
            holder.record_count = (TextView) layout
                    .findViewById(R.id.record_count);
            holder.total_amount = (TextView) layout
                    .findViewById(R.id.total_amount);
            holder.refund_amount = (TextView) layout
                    .findViewById(R.id.refund_amount);

            holder.layout_onItemClick = (LinearLayout) layout
                    .findViewById(R.id.layout_onItemClick);
            holder.order_id = (TextView) layout.findViewById(R.id.order_id);
            holder.offline_image = (ImageView) layout
                    .findViewById(R.id.offline_image);
            holder.payment_methods = (TextView) layout
                    .findViewById(R.id.payment_methods);
            holder.item_price = (TextView) layout.findViewById(R.id.item_price);
            holder.item_time = (TextView) layout.findViewById(R.id.item_time);
            holder.payment_status = (TextView) layout
                    .findViewById(R.id.payment_status);
            // The holder is kept in the view's tag so that the else branch can get it back without
            // calling findViewById again.
            layout.setTag(holder);
        } else {
            holder = (ViewHolder) layout.getTag();
        }
        // This record is captured as final, so the click listener below refers to the record bound
        // at this moment.
        final Lists record = (Lists) getItem(position);

        holder.order_id.setText(record.getTrace_num());

        //交易时间
        holder.item_time.setText("交易时间：" + record.getTrans_begin());
        //  单子类型 1.微信  2.支付宝  3.百度钱包  4.支付宝  5.翼支付  6.银联 7.pos 8.快捷支付 9.QQ
        switch (String.valueOf(record.getDynamic_type())) {
            // Dynamic type sets the default label and icon; for example, 7 gives the POS card
            // label and card icon. Types 2 and 4 show the same Alipay label. Any value outside 1
            // to 9 leaves the label and icon as they were.
            case "1":
                holder.payment_methods.setText("微信收款（元）");
                holder.offline_image.setImageResource(R.drawable.bill_wechat);
                break;
            case "2":
                holder.payment_methods.setText("支付宝收款（元）");
                holder.offline_image.setImageResource(R.drawable.bill_alipay);
                break;
            case "3":
                holder.payment_methods.setText("百度收款（元）");
                holder.offline_image.setImageResource(R.drawable.bill_baidu);
                break;
            case "4":
                holder.payment_methods.setText("支付宝收款（元）");
                holder.offline_image.setImageResource(R.drawable.bill_alipay);
                break;
            case "5":
                holder.payment_methods.setText("翼支付收款（元）");
                holder.offline_image.setImageResource(R.drawable.bill_wing_payment);
                break;
            case "6":
                holder.payment_methods.setText("银联支付收款（元）");
                holder.offline_image.setImageResource(R.drawable.quick_payment_logo);
                break;
            case "7":
                holder.payment_methods.setText("POS刷卡收款（元）");
                holder.offline_image.setImageResource(R.drawable.bill_pay_by_card);
                break;
            case "8":
                holder.payment_methods.setText("快捷支付收款（元）");
                holder.offline_image.setImageResource(R.drawable.bill_quick_payment);
                break;
            case "9":
                holder.payment_methods.setText("QQ收款（元）");
                holder.offline_image.setImageResource(R.drawable.bill_qq);
                break;
            default:
        }
        /**
         * 订单状态：
         * 0.下单未支付
         * 1.支付成功
         * 3. 已退款
         */
        switch (String.valueOf(record.getTrans_status())) {
            // Status 0 first shows the plain total in blue as unpaid. The client-type switch below
            // may then replace the label, status and icon for pre-authorisation records.
            case "0":

                holder.offline_image
                        .setImageResource(R.drawable.bill_did_not_pay);
                holder.item_price.setText(String.valueOf(record.getTotal_fee()));
                holder.item_price.setTextColor(context.getResources().getColor(
                        R.color.color_blue));
                holder.payment_status.setText("未支付");
                // 正常的预授权
                switch (record.getClient_type()) {
                    // Client type must not be null here, since a switch on a null String throws a
                    // NullPointerException. Types not listed keep the unpaid text set above.
                    case "freeze_0": {
                        // POS card records (dynamic type 7) are checked before the trace number.
                        // The other branches read trace_num.charAt(0), so trace_num must be
                        // non-empty when the type is not 7.
                        if ("7".equals(String.valueOf(record.getDynamic_type()))) {//刷卡
                            holder.payment_methods.setText("POS刷卡预授权（元）");
                            holder.payment_status.setText("未冻结");
                            holder.offline_image.setImageResource(R.drawable.bill_pay_by_card_not);
                        } else if ("1".equals(record.getTrace_num().charAt(0) + "")) {
                            holder.payment_methods.setText("微信预授权（元）");
                            holder.payment_status.setText("冻结失败");
                        } else {//其它支付
                            holder.payment_methods.setText("支付宝预授权（元）");
                            holder.payment_status.setText("冻结失败");
                        }
                        break;
                    }
                    // Same choice as freeze_0 but with the success status. The non-POS branches
                    // also restore the WeChat or Alipay icon that matches the label.
                    case "freeze_1": {
                        //微信和其它支付类型
                        if ("7".equals(String.valueOf(record.getDynamic_type()))) {//刷卡
                            holder.payment_methods.setText("POS刷卡预授权（元）");
                            holder.payment_status.setText("冻结成功");
                            holder.offline_image.setImageResource(R.drawable.bill_pay_by_card);
                        } else {
                            if ("1".equals(record.getTrace_num().charAt(0) + "")) {
                                holder.payment_methods.setText("微信预授权（元）");
                                holder.offline_image.setImageResource(R.drawable.bill_wechat);
                            } else {//其它支付
                                holder.payment_methods.setText("支付宝预授权（元）");
                                holder.offline_image.setImageResource(R.drawable.bill_alipay);
                            }

                            holder.payment_status.setText("冻结成功");
                        }
                        break;
                    }

                    // freeze_3 always shows the POS revoked text and card icon, whatever the
                    // dynamic type is.
                    case "freeze_3": {
                        holder.payment_methods.setText("POS刷卡预授权（元）");
                        holder.payment_status.setText("撤销成功");
                        holder.offline_image.setImageResource(R.drawable.bill_pay_by_card);
                        break;
                    }
                    // The dynamic-type check is empty, so freeze_2 shows the same POS revoked text
                    // as freeze_3 for every record.
                    case "freeze_2": {
                        if ("7".equals(String.valueOf(record.getDynamic_type()))) {//刷卡

                        }
                        holder.payment_methods.setText("POS刷卡预授权（元）");
                        holder.payment_status.setText("撤销成功");
                        holder.offline_image.setImageResource(R.drawable.bill_pay_by_card);
                        break;
                    }
                    // Here only the trace number's first character picks WeChat or Alipay. Dynamic
                    // type is not checked, so a type 7 record also goes through charAt(0).
                    case "unfreeze_1": {
                        //微信和其它支付类型
                        if ("1".equals(record.getTrace_num().charAt(0) + "")) {
                            holder.payment_methods.setText("微信预授权（元）");
                            holder.offline_image.setImageResource(R.drawable.bill_wechat);
                        } else {//其它支付
                            holder.payment_methods.setText("支付宝预授权（元）");
                            holder.offline_image.setImageResource(R.drawable.bill_alipay);
                        }
                        holder.payment_status.setText("解冻成功");
                        break;
                    }

                    default:
                        break;
                }

                break;
            case "1":        // 支付成功
                // Cashier numbers autoali, autowx and autojd switch the icon to
                // bill_offline_since. A later refund check can still replace that icon, so the
                // order of these steps decides which icon is shown.
                if (record.getCashier_num().equals("autoali") || record.getCashier_num().equals("autowx") || record.getCashier_num().equals("autojd"))  {

                    holder.offline_image
                            .setImageResource(R.drawable.bill_offline_since);
                }
                // Paid records show the total with a leading "+".
                holder.item_price.setText("+" + record.getTotal_fee());
                holder.item_price.setTextColor(context.getResources().getColor(
                        R.color.color_blue));
                holder.payment_status.setText("已支付");

                // 退款申请金额 == 0
                if (Double.valueOf(records.get(position).getRefund_fee()) == 0) {
                } else { // 退款申请金额 != 0
                    // 全额退款

                    holder.offline_image.setImageResource(R.drawable.bill_refund);
                    // Any non-zero refund marks the row as refunded and shows the total with "-".
                    // Double.valueOf(...) == 0 unboxes and compares numbers, so a refund of "0.00"
                    // counts as zero and keeps the paid display.
                    holder.item_price.setText("-" + record.getTotal_fee());
                    holder.item_price.setTextColor(context.getResources().getColor(R.color.sales_volume));
                    holder.payment_status.setText("已退款");

                    // 部分退款

                    if (Double.valueOf(record.getTotal_fee()) - Double.valueOf(record.getRefund_fee()) > 0.00) {
                        // Example: total 10.00 and refund 3.00 give 7.00 > 0, so the status
                        // becomes partly refunded while the price still reads "-" plus the total.
                        // With a refund of 10.00 the difference is 0 and the status stays fully
                        // refunded.
                        holder.payment_status.setText("已部分退款");
                    }
                }

                // 冻结状态的处理方式
                if (record.getClient_type().equals("freeze_0")
                        || record.getClient_type().equals("freeze_1")
                        || record.getClient_type().equals("unfreeze_1")
                        || record.getClient_type().equals("freezepay_1")
                        || record.getClient_type().equals("freezerefund_1")
                        || record.getClient_type().equals("freezerefund_3") //微信, 支付宝，POS刷卡
                        ) {

                    // For these pre-authorisation client types only the label changes. The price,
                    // colour, icon and status already chosen above stay. POS card records are
                    // labelled by type 7, and the rest by the first character of the trace number.
                    if ("7".equals(String.valueOf(record.getDynamic_type()))) { // 刷卡
                        holder.payment_methods.setText("POS刷卡预授权（元）");

                    } else {
                        if ("1".equals(record.getTrace_num().charAt(0) + "")) { //微信

                            holder.payment_methods.setText("微信预授权（元）");
                        } else {  //支付宝

                            holder.payment_methods.setText("支付宝预授权（元）");
                        }

                    }

                }
                break;

            // Status 3 always starts as fully refunded, showing "-" plus the total in the
            // sales_volume colour.
            case "3":
                // 已退款
                holder.offline_image.setImageResource(R.drawable.bill_refund);
                holder.item_price.setText("-" + record.getTotal_fee());
                holder.item_price.setTextColor(context.getResources().getColor(R.color.sales_volume));
                holder.payment_status.setText("已退款");

                if (Double.valueOf(record.getTotal_fee()) - Double.valueOf(record.getRefund_fee()) > 0.00) {
                    // Example: total 10 and refund 4 leave 6 > 0, so the price shows the total
                    // with no sign and the status shows partly refunded. A full refund keeps the
                    // "-" text.
                    holder.item_price.setText(record.getTotal_fee() + "");
                    // 已部分退款
                    holder.payment_status.setText("已部分退款");
                }

                // 冻结状态的处理方式
                if (record.getClient_type().equals("freeze_0")
                        || record.getClient_type().equals("freeze_1")
                        || record.getClient_type().equals("unfreeze_1")
                        || record.getClient_type().equals("freezepay_1")
                        || record.getClient_type().equals("freezerefund_1")
                        ) {
                    // Same label override as in status 1, but this list of client types does not
                    // include freezerefund_3.
                    if ("7".equals(String.valueOf(record.getDynamic_type()))) { // 刷卡
                        holder.payment_methods.setText("POS刷卡预授权（元）");

                    } else {
                        if ("1".equals(record.getTrace_num().charAt(0) + "")) {

                            holder.payment_methods.setText("微信预授权（元）");
                        } else {
                            holder.payment_methods.setText("支付宝预授权（元）");

                        }

                    }
                }

                break;

            // Status 2 and 4 show the plain total with their status text.
            case "2":
            case "4":
                // showStatus turns the code into text, so status 2 and 4 differ only in their
                // status text.
                holder.item_price.setText(String.valueOf(record.getTotal_fee()));
                holder.item_price.setTextColor(context.getResources().getColor(
                        R.color.color_blue));
                holder.payment_status.setText(showStatus(String.valueOf(record.getTrans_status())));
                break;
            default:
                break;
        }

        // The summary header is hidden first on every bind. A recycled row that showed the header
        // before would otherwise keep it.
        holder.main.setVisibility(View.GONE);
        // Rows flagged by getAccording_hidden() show the adapter-wide totals from the setters, so
        // every flagged row shows the same four values.
        if (record.getAccording_hidden()) {
            holder.main.setVisibility(View.VISIBLE);
            holder.income_amount.setText(income_amount);
            holder.record_count.setText(record_count);
            holder.total_amount.setText(total_amount);
            holder.refund_amount.setText(refund_amount);
        }

        // A new listener is set on each bind. This replaces the one from the row's earlier record,
        // so a tap always acts on the record bound last.
        holder.layout_onItemClick.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                /**
                 * N910机型下的刷卡、未支付订单：
                 * pos类型执行冻结交易查询，其它跳转详情
                 */
                if (CacheInstance.getmodel().equals("N910") && String.valueOf(record.getDynamic_type()).equals("7") &&
                        String.valueOf(record.getTrans_status()).equals("0")) {
                    // This branch runs only on an N910 model, for dynamic type 7 and status 0.
                    // Client type "pos" starts a query through the owner instead of opening
                    // details. The cast used follows which constructor built this adapter.
                    if (record.getClient_type().equals("pos")) {
                        // 如果是POS的类型并且 状态是1.刷卡  2. 未支付的 就执行冻结交易查询
                        if (fragment != null) {
                            ((Bill_F) fragment).queryOrderNo(records.get(position));
                        } else { // 订单对账界面（不带 fragment）用它自己的查询
                            ((OrderReconciliationActivity) context).queryOrderNo(records.get(position));
                        }
                    } else if (record.getClient_type().equals("freeze_1")) {
                        // 如果是冻结的状态 就跳转到 冻结状态详情界面OfflineChargeSheetDetailsActivity
                        Intent intent = new Intent();
                        // Within this N910 branch the dynamic type is always 7. So of the two
                        // flags below, only a8_gone is put, never upy.
                        intent.setClass(context, OfflineChargeSheetDetailsActivity.class);
                        // 交易金额
                        intent.putExtra("itemjine", String.valueOf(records.get(position).getTotal_fee()));
                        // 支付类型
                        intent.putExtra("dynamictype", String.valueOf(records.get(position).getDynamic_type()));
                        // 交易时间
                        intent.putExtra("itemtime", records.get(position).getTrans_begin());
                        // 流水号
                        intent.putExtra("tracementNumber", records.get(position).getTrace_num());
                        // 收银员
                        intent.putExtra("cashiernum", records.get(position).getCashier_num());
                        // 商品标题
                        intent.putExtra("trans_subject", records.get(position).getTrans_subject());
                        // 交易类型
                        intent.putExtra("trans_type", records.get(position).getTrans_type());
                        // 交易状态
                        intent.putExtra("trans_status", String.valueOf(records.get(position).getTrans_status()));

                        // 退款金额
                        intent.putExtra("item_refund_amount", String.valueOf(records.get(position).getRefund_fee()));
                        // 交易类型
                        intent.putExtra("client_type", records.get(position).getClient_type());
                        // 商户号
                        intent.putExtra("merchant_num", records.get(position).getMerchant_num());
                        // 支付宝订单号
                        intent.putExtra("alipay_order_no", records.get(position).getOut_trans_no());
                        // 支付宝授权码
                        intent.putExtra("authorization_number", records.get(position).getAli_trade_no());

                        // token
                        intent.putExtra("token", records.get(position).getToken());
                        // Each value is passed as a string extra. The key names form the contract
                        // with OfflineChargeSheetDetailsActivity, so renaming a key here changes
                        // what that screen receives.
                        intent.putExtra("discount_fee", String.valueOf(records.get(position).getDiscount_fee()));

                        // 快捷支付专用
                        if (String.valueOf(record.getDynamic_type()).equals("8")) {
                            // The checks use else-if, so at most one of upy and a8_gone is put:
                            // upy for type 8, a8_gone for type 7.
                            intent.putExtra("upy", "1");
                        } else if (String.valueOf(record.getDynamic_type()).equals("7")) {
                            intent.putExtra("a8_gone", "1");
                        }

                        // 刷卡的预授权状态
                        intent.putExtra("pos_freeze_txt", records.get(position).getPos_freeze_txt());
                        // The extras read records.get(position) at the moment of the tap, while
                        // the checks use the record captured when the row was bound. These are the
                        // same object as long as the list is not changed between binding and
                        // tapping.
                        context.startActivity(intent);
                    } else {
                        // N910 POS unpaid records with any other client type open the details
                        // screen with the same set of extras as the freeze_1 branch.
                        Intent intent = new Intent();
                        intent.setClass(context, OfflineChargeSheetDetailsActivity.class);
                        // 交易金额
                        intent.putExtra("itemjine", String.valueOf(records.get(position).getTotal_fee()));
                        // 支付类型
                        intent.putExtra("dynamictype", String.valueOf(records.get(position).getDynamic_type()));
                        // 交易时间
                        intent.putExtra("itemtime", records.get(position).getTrans_begin());
                        // 流水号
                        intent.putExtra("tracementNumber", records.get(position).getTrace_num());
                        // 收银员
                        intent.putExtra("cashiernum", records.get(position).getCashier_num());
                        // 商品标题
                        intent.putExtra("trans_subject", records.get(position).getTrans_subject());
                        // 交易类型
                        intent.putExtra("trans_type", records.get(position).getTrans_type());
                        // 交易状态
                        intent.putExtra("trans_status", String.valueOf(records.get(position).getTrans_status()));

                        // 退款金额
                        intent.putExtra("item_refund_amount", String.valueOf(records.get(position).getRefund_fee()));
                        // 交易类型
                        intent.putExtra("client_type", records.get(position).getClient_type());
                        // 商户号
                        intent.putExtra("merchant_num", records.get(position).getMerchant_num());
                        // 支付宝订单号
                        intent.putExtra("alipay_order_no", records.get(position).getOut_trans_no());
                        // 支付宝授权码
                        intent.putExtra("authorization_number", records.get(position).getAli_trade_no());

                        // token
                        intent.putExtra("token", records.get(position).getToken());

                        intent.putExtra("discount_fee", String.valueOf(records.get(position).getDiscount_fee()));
                        // 快捷支付专用
                        if (String.valueOf(record.getDynamic_type()).equals("8")) {
                            intent.putExtra("upy", "1");
                        } else if (String.valueOf(record.getDynamic_type()).equals("7")) {
                            intent.putExtra("a8_gone", "1");
                        }

                        // 刷卡的预授权状态
                        intent.putExtra("pos_freeze_txt", records.get(position).getPos_freeze_txt());
                        context.startActivity(intent);
                    }
                } else {
                    // Every tap outside the N910, type 7, status 0 case opens the details screen.
                    // Here the dynamic type can be anything, so either flag may be set.
                    Intent intent = new Intent();
                    intent.setClass(context, OfflineChargeSheetDetailsActivity.class);
                    // 交易金额
                    intent.putExtra("itemjine", String.valueOf(records.get(position).getTotal_fee()));
                    // 支付类型
                    intent.putExtra("dynamictype", String.valueOf(records.get(position).getDynamic_type()));
                    // 交易时间
                    intent.putExtra("itemtime", records.get(position).getTrans_begin());
                    // 流水号
                    intent.putExtra("tracementNumber", records.get(position).getTrace_num());
                    // 收银员
                    intent.putExtra("cashiernum", records.get(position).getCashier_num());
                    // 商品标题
                    intent.putExtra("trans_subject", records.get(position).getTrans_subject());
                    // 交易类型
                    intent.putExtra("trans_type", records.get(position).getTrans_type());
                    // 交易状态
                    intent.putExtra("trans_status", String.valueOf(records.get(position).getTrans_status()));

                    // 退款金额
                    intent.putExtra("item_refund_amount", String.valueOf(records.get(position).getRefund_fee()));
                    // 交易类型
                    intent.putExtra("client_type", records.get(position).getClient_type());
                    // 商户号
                    intent.putExtra("merchant_num", records.get(position).getMerchant_num());
                    // 支付宝订单号
                    intent.putExtra("alipay_order_no", records.get(position).getOut_trans_no());
                    // 支付宝授权码
                    intent.putExtra("authorization_number", records.get(position).getAli_trade_no());

                    // token
                    intent.putExtra("token", records.get(position).getToken());

                    intent.putExtra("discount_fee", String.valueOf(records.get(position).getDiscount_fee()));
                    // 快捷支付专用
                    if (String.valueOf(record.getDynamic_type()).equals("8")) {
                        intent.putExtra("upy", "1");
                    } else if (String.valueOf(record.getDynamic_type()).equals("7")) {
                        intent.putExtra("a8_gone", "1");
                    }

                    // 刷卡的预授权状态
                    intent.putExtra("pos_freeze_txt", records.get(position).getPos_freeze_txt());
                    // Starting the activity from the stored context means the caller must pass a
                    // context that can launch activities.
                    context.startActivity(intent);
                }
            }
        });
        // The same view, newly inflated or recycled, is returned filled in for this position.
        return layout;
    }

    /**
     * Holds the row's child views so that findViewById runs only once for each inflated row.
     */
    static class ViewHolder {
        HorizontalScrollView main;           // 头部
        TextView income_amount;            // 总收入
        TextView record_count;            // 总笔数
        TextView total_amount;            // 交易总金额
        TextView refund_amount;            // 退款总金额

        /**
         * The clickable area that gets the listener set in getView.
         */
        LinearLayout layout_onItemClick;

        TextView order_id;                // 订单号
        ImageView offline_image;        // 线下方式
        TextView payment_methods;        // 支付方式
        TextView item_price;                // 订单金额
        /**
         * Shows the transaction start time with its prefix.
         */
        TextView item_time;
        TextView payment_status;        // 支付状态

    }

    // 订单状态码转为显示文字
    private String showStatus(String status) {
        // Codes outside 1 to 4 fall through the switch and return this empty string. The only call
        // in this adapter passes 2 or 4.
        String orderStatus = "";
        // The status arrives as a string made with String.valueOf, so the cases match on text and
        // not on numbers.
        switch (status) {
            case "1": {
                orderStatus = "支付成功";
            }
            break;
            case "2": {
                orderStatus = "订单取消";
            }
            break;
            case "3": {
                orderStatus = "退款成功";
            }
            break;
            case "4": {
                orderStatus = "待付款";
            }
            break;
        }
        return orderStatus;
    }

}
