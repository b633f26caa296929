/*
 * Lets the user pick one friend card voucher and one customer group, then posts a send request for
 * them. Group ids, names and counts arrive as intent extras and feed the group list adapter, which
 * records the chosen row with setId. The card comes back from SendFriendVouchersListActivity
 * through request code 12, and request code 15 can set a specific group and openid. The send
 * button checks the groups, the card and the group choice in turn before the request goes out, and
 * a hint dialog covers the request until its callback arrives.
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

public class SendFriendVouchersActivity extends BaseActivity implements View.OnClickListener {
    private Button button_back, send;
    private TextView title_text, title_textView, type_text, choose_text, choose_send_packet_text;
    private LinearLayout add_option, selected_item, no_group_information;
    private ImageView image_send, delete_selected;
    private ListView choose_send_packet;
    private ScrollView scrollview;
    private AdapterChooseSendPacket adapter;

    /**
     * The three group lists are parallel by index and are replaced by the intent extras in
     * onCreate, so entry i of each describes the same group.
     */
    private ArrayList<Integer> id_list = new ArrayList<Integer>();
    private ArrayList<String> name_list = new ArrayList<String>();
    private ArrayList<Integer> num_list = new ArrayList<Integer>();
    /**
     * Empty means the send goes to the whole group chosen in the adapter; a non-empty value from
     * request 15 adds open_ids to the request.
     */
    private String openid = "";
    private int category_id;

    private OkHttpHelper mHttpHelper;
    /**
     * id stays null until a card is picked, and the send button uses that null to know no card is
     * chosen yet.
     */
    private String id,title, card_type;
    private Intent intent = new Intent();
    HintDialog hintDialog = null;
    private long sendDelayedBegin = 0, sendDelayedEnd = 0, delayedTimes = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_card_voucher_message);
        mHttpHelper = OkHttpHelper.getInstance();
        // The extras must be present, because initView calls size() on id_list straight away.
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
        adapter = new AdapterChooseSendPacket(SendFriendVouchersActivity.this, mHttpHelper, id_list, name_list, num_list, 3);
        // -1 marks "no group selected"; the send button refuses to send while the adapter still
        // reports -1.
        adapter.setId(-1);
        choose_send_packet.setAdapter(adapter);
        no_group_information = (LinearLayout) findViewById(R.id.no_group_information);
        // The empty-state layout stays visible only when no groups were passed in.
        if (id_list.size() > 0) {
            no_group_information.setVisibility(View.GONE);
        }
        send = (Button) findViewById(R.id.send);
        send.setOnClickListener(this);
        // The guide is shown only while the stored guide_show value is empty, and storing "1"
        // right after keeps it from appearing on later visits.
        if (CacheInstance.getInstance().getStoredData(SendFriendVouchersActivity.this, "guide_show").isEmpty()) {
            showGuide();
            CacheInstance.getInstance().setStoredData(SendFriendVouchersActivity.this, "guide_show", "1");
        }
    }

    private void showGuide() {
        final View contentView = LayoutInflater.from(this).inflate(R.layout.guide_show_popup_window, null);
        ImageView imageView = (ImageView) contentView.findViewById(R.id.imageView);
        // For this one brand and model pair the guide text is made 360 pixels tall and a different
        // guide image is used.
        if (CacheInstance.getBrandModel().equals("SUNMI-t1host") && CacheInstance.getmodel().equals("eagle-pos")) {
            TextView textView = (TextView) contentView.findViewById(R.id.textView);
            ViewGroup.LayoutParams lp = textView.getLayoutParams();
            lp.height = 360;
            textView.setLayoutParams(lp);
            Adapter_content_Adapter.setImageViewGuide2(imageView);
        } else {
            Adapter_content_Adapter.setImageViewGuide(imageView);
        }
        final Dialog dialog = new AlertDialog.Builder(this, R.style.show_guide_dialog).create();
        dialog.show();
        // The content view is set after show(), once the dialog's window exists; tapping anywhere
        // on it closes the guide.
        dialog.getWindow().setContentView(contentView);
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
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.send:
                // The checks run in order, so with no groups the user sees the missing-groups
                // message even if a card was chosen.
                if (id_list.size() == 0) {
                    BToast.show("无分组信息！");
                } else if (id == null) {
                    BToast.show("请选择一张卡券！");
                } else if (adapter.getId() == -1) {
                    BToast.show("请选择分组！");
                } else {
                    getSendCardVouchersData();
                }
                break;
            case R.id.add_option:
                intent.setClass(this, SendFriendVouchersListActivity.class);
                // The result comes back in onActivityResult under request code 12.
                startActivityForResult(intent, 12);
                break;
            case R.id.delete_selected:
                // Clearing id makes the send button ask for a card again and brings back the add
                // option.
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
            case 12:
                if (resultCode == RESULT_OK) {
                    // The id, title and card_type extras are set by
                    // SendFriendVouchersListActivity.onItemClick.
                    id = data.getStringExtra("id");
                    title = data.getStringExtra("title");
                    card_type = data.getStringExtra("card_type");
                    title_textView.setText(title);
                    type_text.setText(card_type);
                    // card_type must not be null here, because a switch on a null string throws;
                    // any other type keeps whatever image was shown before.
                    switch (card_type) {
                        case "代金券":
                            image_send.setImageResource(R.drawable.vouchers_details_page);
                            break;
                        case "兑换券":
                            image_send.setImageResource(R.drawable.exchange_details_page);
                            break;
                    }
                    add_option.setVisibility(View.GONE);
                    selected_item.setVisibility(View.VISIBLE);
                    delete_selected.setVisibility(View.VISIBLE);
                }
                break;
            case 15:
                if (resultCode == RESULT_OK) {
                    openid = data.getStringExtra("openid");
                    // The default of the first group id is evaluated before the extra is read, so
                    // id_list must not be empty when this result arrives.
                    category_id = data.getIntExtra("category_id", id_list.get(0));
                    // The adapter selection moves to the row whose group id matches category_id;
                    // if several rows match, the last one wins.
                    for (int i = 0; i < id_list.size(); i++) {
                        if (id_list.get(i) == category_id)
                            adapter.setId(i);
                    }
                    // Change_color is 0 when no openid came back and 1 when one did, and the list
                    // is redrawn either way.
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
     * Posts the sendMessage action with type friendcard and flag 1 for the chosen card id.
     */
    private void getSendCardVouchersData() {
        StartHintDialog();
        String url = HttpPath.httpPath2() + "?g=AppApi&m=Oder";
        Map<String, String> params = new HashMap<>();
        params.put("a", "sendMessage");
        params.put("token", CacheInstance.getInstance().getToken());
        params.put("type", "friendcard");
        params.put("id", id);
        params.put("flag", "1");
        // Without an openid, the group id is read from the adapter's selected row: with id_list
        // [5, 8] and row 1 selected, category_id is "8". With an openid, the category_id from
        // request 15 is sent together with open_ids.
        if (openid.equals("")) {
            params.put("category_id", String.valueOf(id_list.get(adapter.getId())));
        } else {
            params.put("category_id", String.valueOf(category_id));
            params.put("open_ids", openid);
        }

        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(SendFriendVouchersActivity.this) {
            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, Result result) {
                // Every callback path closes the hint dialog, so it never stays up after the
                // request ends.
                ShutHintDialog();
                // Only the success path shows a message, which is the server's result_msg.
                BToast.show(result.getResult_msg());
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                ShutHintDialog();
            }

            @Override
            public void onFail(Request request, IOException e) {
                ShutHintDialog();
            }
        });
    }

    /**
     * Creates the dialog on first use and returns the same instance after that, so start and shut
     * act on one dialog.
     */
    public HintDialog getHintDialog() {
        if (hintDialog == null) {
            hintDialog = new HintDialog(this);
        }
        return hintDialog;
    }

    private void StartHintDialog() {
        // The dialog is shown only while sendDelayedBegin is 0, which is its starting value.
        if (sendDelayedBegin == 0) {
            getHintDialog().setTitle("正在发送...").show();
        }
    }

    private void ShutHintDialog() {
        // When a start time was recorded, the elapsed time is stored in whole seconds and both
        // timestamps are reset to 0.
        if (sendDelayedBegin != 0) {
            sendDelayedEnd = System.currentTimeMillis();
            delayedTimes = (sendDelayedEnd - sendDelayedBegin) / 1000;
            sendDelayedBegin = sendDelayedEnd = 0;
        }
        if (getHintDialog() != null) {
            getHintDialog().dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        mHttpHelper = null;
        super.onDestroy();
    }
}
