/*
 * Shows the merchant's saved bank cards as swipe-to-reveal rows and turns taps into payment or
 * delete requests. getView binds each row, records its SwLin in mapView by position and attaches a
 * listener that keeps mTouch and showMenuTag naming the one row whose menu is open; showMainLayout
 * closes every recorded row. Tapping a closed row posts a payment request using the total_fee and
 * partner_id given to the constructor, and a successful reply opens PaymentActivity with the
 * returned QR code. Delete asks for confirmation in a dialog, posts a delete request, and on
 * success reloads the list into the same records list the caller passed in.
 */
package com.yl.shuazhanggui.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.homePage.quickPayment.PaymentActivity;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.CreditCardsResult;
import com.yl.shuazhanggui.json.PaymentResult;
import com.yl.shuazhanggui.json.Result;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.leftSlideAppearEditor.SwLin;
import com.yl.shuazhanggui.mytools.ClickIntervalUtils;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AdapterCreditCardsList extends BaseAdapter {
    private Context context;
    private OkHttpHelper mHttpHelper;
    private ArrayList<CreditCardsResult.Cards> records;
    /**
     * Maps a list position to the SwLin that last displayed it. Entries are added on every bind
     * and never removed, so showMainLayout reaches every row shown so far.
     */
    private Map<Integer, SwLin> mapView;
    /**
     * One Intent is reused for every successful payment; setClass and putExtra overwrite the same
     * fields each time.
     */
    private Intent intent = new Intent();
    private String total_fee, partner_id;//金额、partner_id
    /**
     * mTouch is true while some row's menu is out. showMenuTag holds that row's tag as reported by
     * SwLin and is set only together with mTouch = true in changeScreen.
     */
    private boolean mTouch = false;
    private String showMenuTag;

    public AdapterCreditCardsList(Context context, OkHttpHelper mHttpHelper, ArrayList<CreditCardsResult.Cards> records, String total_fee, String partner_id) {
        this.context = context;
        this.mHttpHelper = mHttpHelper;
        this.records = records;
        this.total_fee = total_fee;
        this.partner_id = partner_id;
        this.mapView = new HashMap();
    }

    @Override
    public int getCount() {
        // The count follows the shared records list, which getCreditCardsData clears and refills
        // in place.
        return records.size();
    }

    @Override
    public Object getItem(int position) {
        return records.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // A new row inflates the layout once and caches its child views in a ViewHolder on the
        // view's tag; recycled rows read the holder back.
        if (convertView == null) {

            convertView = LayoutInflater.from(context).inflate(R.layout.item_list_crdeit_cards, null);
            viewHolder = new ViewHolder();
            
            viewHolder.sw_lin = convertView.findViewById(R.id.layout);
            viewHolder.main = convertView.findViewById(R.id.main);
            viewHolder.bank_name = convertView.findViewById(R.id.bank_name);
            viewHolder.bank_card_number = convertView.findViewById(R.id.bank_card_number);
            viewHolder.delete = convertView.findViewById(R.id.delete);
            viewHolder.edit_btn = convertView.findViewById(R.id.edit_btn);
            viewHolder.delete_btn = convertView.findViewById(R.id.delete_btn);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Tags are rewritten on every bind because a recycled holder may have belonged to another
        // position.
        viewHolder.sw_lin.setTag(position);
        viewHolder.main.setTag(position);
        viewHolder.edit_btn.setTag(position);
        viewHolder.delete_btn.setTag(position);

        //滑动编辑
        mapView.put(position, viewHolder.sw_lin);

        // Each bind installs a listener that reads and writes the adapter-wide mTouch and
        // showMenuTag, so the state is shared across all rows.
        viewHolder.sw_lin.setScreenListener(new SwLin.ScreenListener() {

            @Override
            public boolean startTouch(String tag) {
                // If another row's menu is open, every row is closed and mTouch stays true. If the
                // touch is on the open row itself, mTouch is cleared. For example, with row "2"
                // open, a touch on row "5" closes all rows and returns true.
                if (mTouch)//当前有item滑出菜单
                {
                    if (showMenuTag.equals(tag))//是自己
                    {
                        mTouch = false;
                    } else {
                        int stag = Integer.parseInt(showMenuTag);

                        showMainLayout();

                    }
                }
                return mTouch;
            }

            @Override
            public void changeScreen(int screen, String tag) {
                // Screen 1 (menu shown) is recorded. When the row holding the open menu reports
                // any other screen, mTouch is cleared.
                if (screen == 1) {
                    mTouch = true;
                    showMenuTag = tag;
                } else if (tag != null && tag.equals(showMenuTag)) {
                    mTouch = false;
                }
            }

            @Override
            public void canTouch(boolean flag) {
                System.out.println("canTouch:" + flag);
                // Any call clears mTouch, whatever flag is passed.
                mTouch = false;
            }
        });
        viewHolder.main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action runs only when ClickIntervalUtils.isFastClick() returns true.
                if (ClickIntervalUtils.isFastClick()) {
                    SwLin s = mapView.get(position);

                    // When this row's menu is showing, the first tap only slides it closed; a
                    // later tap on the closed row starts the payment.
                    if (s != null
                            && s.getCurrentScreen() == 1) {
                        s.showScreen(0);
                    } else {
                        // Sends the payment request for this row's card, then closes every row's
                        // menu.
                        getPaymentData(records.get(position));//发起支付
                        showMainLayout();
                    }

                }
            }
        });

        viewHolder.bank_name.setText(records.get(position).getBankName());

        // Only the first four and the last four digits are shown. A 16-character number gets two
        // masked groups, and any other length gets a third masked group. For example,
        // "1111222233334444" becomes "1111 **** **** 4444".
        String card_no=records.get(position).getPayCardNo();
        String card_no1=card_no.substring(0,4);
        String card_no2=card_no.substring(card_no.length()-4,card_no.length());

       if (card_no.length() == 16) {
           viewHolder.bank_card_number.setText(card_no1 + " **** **** " +
                   card_no2);
       }else {
           viewHolder.bank_card_number.setText(card_no1 + " **** **** *** " +
                   card_no2);
       }

        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickIntervalUtils.isFastClick()) {
                    // The card id is passed to the dialog as a string; nothing is deleted until
                    // the dialog's delete button is pressed.
                    DeleteBankCardDialog(String.valueOf(records.get(position).getId()));//删除银行卡
                    showMainLayout();
                }

            }
        });
        viewHolder.edit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit button and delete_btn only close open menus here.
                showMainLayout();

            }
        });
        viewHolder.delete_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickIntervalUtils.isFastClick()) {
                    showMainLayout();
                }
            }
        });


        return convertView;
    }

    public void showMainLayout() {
        // Calls showScreen(0) on every SwLin recorded in mapView, which returns all swiped rows to
        // their main layout.
        for (int tag : mapView.keySet()) {
            SwLin s = mapView.get(tag);
            s.showScreen(0);
        }
    }

    /**
     * Holds one row's child views so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        RelativeLayout main;//整个布局
        SwLin sw_lin;         //滑动布局
        TextView bank_name;//银行名称
        TextView bank_card_number;//银行卡号
        TextView delete;          //删除
        TextView edit_btn;          //编辑
        TextView delete_btn;          //删除
    }

    //发起支付
    private void getPaymentData(CreditCardsResult.Cards cards) {
        // The request carries the merchant and cashier numbers from CacheInstance, the fee and
        // partner_id from the constructor, and the card's cnv, mobile, number and union_id. A
        // reply flagged as success opens PaymentActivity with payment_address set to the QR code.
        // Any other reply shows its result_msg, onError shows msg, and a transport failure shows
        // nothing.
        String url = HttpPath.httpPath3() + "unipay/?";
        Map<String, String> params = new HashMap<>();
        params.put("service", "union.Order.unionpay");
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());
        params.put("total_fee", total_fee);
        params.put("cnv", cards.getCnv());
        params.put("mobile", cards.getMobile());
        params.put("payCardNo", cards.getPayCardNo());
        params.put("union_id", cards.getUnion_id());
        params.put("cashier_num", CacheInstance.getInstance().getCashier_num());
        params.put("partner_id", partner_id);
        mHttpHelper.post(url, params, new FBSimpleCallBack<PaymentResult>(context) {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, PaymentResult paymentResult) {
                if (paymentResult.isSuccess()) {
                    intent.setClass(context, PaymentActivity.class);
                    intent.putExtra("payment_address", paymentResult.getQr_code());
                    context.startActivity(intent);
                } else {
                    BToast.show(paymentResult.getResult_msg());
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                BToast.show(msg);
            }

            @Override
            public void onFail(Request request, IOException e) {

            }
        });


    }

    //删除银行卡
    private void DeleteBankCardDialog(String id) {
        View view=LayoutInflater.from(context).inflate(R.layout.dialog_delete_bank_card, null);
        // The cast requires the root of dialog_delete_bank_card to be a RelativeLayout.
        RelativeLayout mView = (RelativeLayout) view;
        TextView cancel = mView.findViewById(R.id.cancel);
        TextView delete = mView.findViewById(R.id.delete);
        ImageView close_choice = mView.findViewById(R.id.close_choice);

        Dialog dialog = new Dialog(context);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The no-title feature is requested before the content is set, which here happens only
        // after show().
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.show();

        dialog.getWindow().setContentView(mView);

        //取消
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        //删除
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete request runs asynchronously, so the dialog closes before the server
                // replies.
                getDeleteBankCardData(id);
                dialog.dismiss();
            }
        });
        //关闭弹窗
        close_choice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    //删除银行卡
    private void getDeleteBankCardData(String id) {
        // This posts type "delete" with the merchant number and card id. A success reply triggers
        // a reload through getCreditCardsData. A failure reply shows its result_msg, and errors or
        // transport failures are silent.
        String url = HttpPath.httpPath3() + "unipay/PayCardInfoServlet?";

        Map<String, String> params = new HashMap<>();
        params.put("type", "delete");
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());//商户号
        params.put("id", id);
        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(context) {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, Result resultJson) {
                if (resultJson.isSuccess()) {

                    getCreditCardsData();

                } else {
                    BToast.show(resultJson.getResult_msg());
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {

            }

            @Override
            public void onFail(Request request, IOException e) {

            }
        });
    }

    //获取银行卡列表
    private void getCreditCardsData() {
        // This posts type "select" with the merchant number and the cashier number as user_source.
        // The reply replaces the contents of records in onSuccess.
        String url = HttpPath.httpPath3() + "unipay/PayCardInfoServlet?";
        Map<String, String> params = new HashMap<>();
        params.put("merchant_num", CacheInstance.getInstance().getMerchant_num());//商户号
        params.put("type", "select");
        params.put("user_source", CacheInstance.getInstance().getCashier_num());       //收银员编号
        mHttpHelper.post(url, params, new FBSimpleCallBack<CreditCardsResult>(context) {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, CreditCardsResult resultJson) {
                // records is the list passed to the constructor, so the caller sees it cleared and
                // refilled. On a success the list is cleared and redrawn first, so it stays empty
                // when the reply carries no cards.
                if (resultJson.isSuccess()) {
                    records.clear();//清空list
                    AdapterCreditCardsList.this.notifyDataSetChanged();//刷新列表
                    if (resultJson.getCards() != null && resultJson.getCards().size() > 0) {
                        records.addAll(resultJson.getCards());//加入新的银行卡数据
                        AdapterCreditCardsList.this.notifyDataSetChanged();//刷新列表
                    }
                } else {
                    BToast.show(resultJson.getResult_msg());
                }
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {

            }

            @Override
            public void onFail(Request request, IOException e) {

            }
        });
    }

}
