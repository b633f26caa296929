/*
 * Lets the user pick one card voucher and one customer group, then posts a request to send that
 * voucher to the server. The groups arrive as three parallel extras (ids, names, counts) and feed
 * a selectable adapter whose selected index starts at -1. The voucher is chosen in
 * SendCardVoucherListActivity, launched with request code 10, whose result fills the title, type
 * text and picture. A result under request code 13 can narrow the send to specific member openids
 * within one group. Sending is allowed only once groups exist and both a voucher and a group are
 * selected, and a hint dialog stays up until the request returns.
 */
package com.yl.shuazhanggui.activity.customerManagement.gatherGuest.sendCardVoucherMessage;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.adapter.AdapterChooseSendPacket;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.Result;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.HintDialog;
import com.yl.shuazhanggui.mytools.Adapter_content_Adapter;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SendCardVoucherActivity extends BaseActivity implements View.OnClickListener {
    private ScrollView scrollview;
    private Button button_back;
    private TextView title_text;
    private LinearLayout add_option;
    private TextView choose_text;
    private LinearLayout selected_item;
    private ImageView image_send;
    private TextView title_textView;
    private TextView type_text;
    private ImageView delete_selected;
    private TextView choose_send_packet_text;
    private ListView choose_send_packet;
    private Button send;
    private LinearLayout no_group_information;

    private AdapterChooseSendPacket adapter;

    private OkHttpHelper mHttpHelper;

    /**
     * Parallel lists in which index i of each describes the same group; onCreate replaces these
     * empty defaults with the extras before initView reads them.
     */
    private ArrayList<Integer> id_list = new ArrayList<Integer>();
    private ArrayList<String> name_list = new ArrayList<String>();
    private ArrayList<Integer> num_list = new ArrayList<Integer>();

    /**
     * Id of the chosen voucher; null means nothing is selected, which blocks sending, and the
     * delete button puts it back to null.
     */
    private String id;
    private String title;
    private String card_type;

    /**
     * Member openid returned under request code 13; the empty string means send to the whole group
     * selected in the adapter, otherwise send to these members within category_id.
     */
    private String openid = "";
    private int category_id;

    /**
     * Reused for each launch of the voucher list with request code 10.
     */
    private Intent intent = new Intent();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_card_voucher_message);

        mHttpHelper = OkHttpHelper.getInstance();

        //获取分组信息
        id_list = getIntent().getIntegerArrayListExtra("id_list");
        name_list = getIntent().getStringArrayListExtra("name_list");
        num_list = getIntent().getIntegerArrayListExtra("num_list");

        initView();
    }

    private void initView() {
        scrollview = (ScrollView) findViewById(R.id.scrollview);
        scrollview.smoothScrollTo(0, 20);

        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);

        title_text = (TextView) findViewById(R.id.title_text);
        title_text.setText("发送卡券");

        add_option = (LinearLayout) findViewById(R.id.add_option);
        add_option.setOnClickListener(this);

        choose_text = (TextView) findViewById(R.id.choose_text);
        choose_text.setText("选择卡券");

        selected_item = (LinearLayout) findViewById(R.id.selected_item);

        image_send = (ImageView) findViewById(R.id.image_send);

        title_textView = (TextView) findViewById(R.id.title_textView);

        type_text = (TextView) findViewById(R.id.type_text);

        delete_selected = (ImageView) findViewById(R.id.delete_selected);
        delete_selected.setOnClickListener(this);

        choose_send_packet_text = (TextView) findViewById(R.id.choose_send_packet_text);

        choose_send_packet = (ListView) findViewById(R.id.choose_send_packet);
        // The final argument 1 is passed to the adapter as is; setId(-1) marks that no group is
        // selected, which onClick checks before sending.
        adapter = new AdapterChooseSendPacket(this, mHttpHelper, id_list, name_list, num_list, 1);
        adapter.setId(-1);
        choose_send_packet.setAdapter(adapter);

        send = (Button) findViewById(R.id.send);
        send.setOnClickListener(this);

        no_group_information = (LinearLayout) findViewById(R.id.no_group_information);
        // The empty-state panel stays visible unless at least one group was passed in.
        if (id_list.size() > 0) {
            no_group_information.setVisibility(View.GONE);
        }

        //判断是否显示引导界面
        if (CacheInstance.getInstance().getStoredData(this, "guide_show").isEmpty()) {
            showGuide();
            CacheInstance.getInstance().setStoredData(this, "guide_show", "1");
        }
    }

    //引导界面
    private void showGuide() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.guide_show_popup_window, null);
        ImageView imageView = contentView.findViewById(R.id.imageView);

        // On one specific brand and model pair, the text area is fixed at 360 pixels tall and the
        // second guide image is used.
        if (CacheInstance.getBrandModel().equals("SUNMI-t1host") && CacheInstance.getmodel().equals("eagle-pos")) {
            TextView textView = contentView.findViewById(R.id.textView);
            ViewGroup.LayoutParams lp = textView.getLayoutParams();
            lp.height = 360;
            textView.setLayoutParams(lp);

            Adapter_content_Adapter.setImageViewGuide2(imageView);
        } else {
            Adapter_content_Adapter.setImageViewGuide(imageView);
        }

        final Dialog dialog = new AlertDialog.Builder(this, R.style.show_guide_dialog).create();
        dialog.show();
        // The content view is set after show(), so it replaces the dialog's default content; a tap
        // anywhere on it closes the guide.
        dialog.getWindow().setContentView(contentView);
        //点击关闭引导
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                dialog.dismiss();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.send:
                // The checks run in the order groups, voucher, group selection, so only the first
                // missing item is reported and no request is sent.
                if (id_list.size() == 0) {
                    BToast.show("无分组信息！");
                    return;
                }
                if (id == null) {
                    BToast.show("请选择一张卡券！");
                    return;
                }
                if (adapter.getId() == -1) {
                    BToast.show("请选择分组！");
                    return;
                }
                getSendCardVouchersData();
                break;
            case R.id.add_option:
                // The chosen voucher comes back in onActivityResult under request code 10.
                intent.setClass(this, SendCardVoucherListActivity.class);
                startActivityForResult(intent, 10);
                break;
            case R.id.delete_selected:
                // Clearing id returns the screen to the choose-voucher state, so Send refuses
                // until another voucher is picked.
                id = null;
                add_option.setVisibility(View.VISIBLE);
                selected_item.setVisibility(View.GONE);
                delete_selected.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            default:
                break;
            case 10:
                if (resultCode == RESULT_OK) {
                    id = data.getStringExtra("id");
                    title = data.getStringExtra("title");
                    card_type = data.getStringExtra("card_type");

                    title_textView.setText(title);
                    type_text.setText(card_type);

                    // The type text maps to a code: the (微) types give 3 to 5 and the (普) types
                    // give 0 to 2, while any other text keeps -1 and leaves the previous picture
                    // in place. For example, "(普)优惠券" gives 1, which shows the coupons picture.
                    int type = -1;
                    switch (card_type) {
                        default:
                            break;
                        case "(微)代金券":
                            type = 3;
                            break;
                        case "(微)优惠券":
                            type = 4;
                            break;
                        case "(微)礼品券":
                            type = 5;
                            break;
                        case "(普)代金券":
                            type = 0;
                            break;
                        case "(普)优惠券":
                            type = 1;
                            break;
                        case "(普)礼品券":
                            type = 2;
                            break;
                    }
                    // Codes n and n+3 share a picture, so the two prefixes differ only in the text
                    // shown.
                    switch (type) {
                        default:
                            break;
                        case 0:
                            image_send.setImageResource(R.drawable.vouchers_details_page);
                            break;
                        case 1:
                            image_send.setImageResource(R.drawable.coupons_details_page);
                            break;
                        case 2:
                            image_send.setImageResource(R.drawable.gift_certificate_details_page);
                            break;
                        case 3:
                            image_send.setImageResource(R.drawable.vouchers_details_page);
                            break;
                        case 4:
                            image_send.setImageResource(R.drawable.coupons_details_page);
                            break;
                        case 5:
                            image_send.setImageResource(R.drawable.gift_certificate_details_page);
                            break;
                    }

                    // Swaps the add button for the selected-voucher row and its delete icon.
                    add_option.setVisibility(View.GONE);
                    selected_item.setVisibility(View.VISIBLE);
                    delete_selected.setVisibility(View.VISIBLE);
                }
                break;
            case 13:
                if (resultCode == RESULT_OK) {
                    //获取指定会员openid
                    openid = data.getStringExtra("openid");
                    // The default id_list.get(0) is evaluated even when the extra is present, so
                    // this branch needs at least one group in id_list.
                    category_id = data.getIntExtra("category_id", id_list.get(0));

                    //获取选择组名的id
                    for (int i = 0; i < id_list.size(); i++) {
                        if (id_list.get(i) == category_id) {
                            adapter.setId(i);
                        }
                    }
                    // Change_color is 0 for whole-group sends and 1 when specific members were
                    // chosen, and notifyDataSetChanged redraws the rows with it.
                    if (openid.equals("")) {
                        adapter.setChange_color(0);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.setChange_color(1);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;
        }
    }

    /**
     * Posts a sendMessage request with type wxcard and flag 1 for the selected voucher. The dialog
     * opens before the post and is closed in the success, error and failure callbacks alike, but
     * only success shows the server's message.
     */
    private void getSendCardVouchersData() {
        //dialog
        StartHintDialog();
        String url = HttpPath.httpPath2() + "?g=AppApi&m=Oder";
        Map<String, String> params = new HashMap<>();
        params.put("a", "sendMessage");
        params.put("token", CacheInstance.getInstance().getToken());
        params.put("type", "wxcard");
        params.put("id", id);
        params.put("flag", "1");
        // Without an openid, the group id comes from the adapter position: position 2, for
        // example, sends id_list.get(2). With an openid, the category_id from request code 13 is
        // sent together with open_ids.
        if (openid.equals("")) {
            params.put("category_id", String.valueOf(id_list.get(adapter.getId())));
        } else {
            params.put("category_id", String.valueOf(category_id));
            params.put("open_ids", openid);
        }
        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, Result result) {
                //dialog
                ShutHintDialog();
                BToast.show(result.getResult_msg());
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                //dialog
                ShutHintDialog();
            }

            @Override
            public void onFail(Request request, IOException e) {
                //dialog
                ShutHintDialog();
            }
        });
    }

    HintDialog hintDialog = null;

    /**
     * Created lazily and then reused, so the start and shut calls act on the same dialog.
     */
    public HintDialog getHintDialog() {
        if (hintDialog == null)
            hintDialog = new HintDialog(this);
        return hintDialog;
    }

    private void StartHintDialog() {
        // The dialog opens only while sendDelayedBegin is 0.
        if (sendDelayedBegin == 0)
            getHintDialog().setTitle("正在发送...").show();
    }

    private void ShutHintDialog() {
        // When a start time was recorded, the elapsed whole seconds go into delayedTimes and both
        // timestamps reset to 0. For example, starts 2500 ms apart give 2, because long division
        // truncates.
        if (sendDelayedBegin != 0) {
            sendDelayedEnd = System.currentTimeMillis();
            delayedTimes = (sendDelayedEnd - sendDelayedBegin) / 1000;
            sendDelayedEnd = 0;
            sendDelayedBegin = 0;
        }
        if (getHintDialog() != null)
            getHintDialog().dismiss();
    }

    @Override
    protected void onDestroy() {
        // Releases this activity's reference to the shared helper instance.
        mHttpHelper = null;
        super.onDestroy();
    }

    //dialog
    private long sendDelayedBegin = 0;
    private long sendDelayedEnd = 0;
    private long delayedTimes = 0;

}
