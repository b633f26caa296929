/*
 * Lets the user pick one saved message and one customer group from a list built from the launching
 * intent, then posts a send request to the server. The three parallel lists from the intent feed a
 * group adapter whose selected index (-1 for none) decides the target group. A message is chosen
 * in SendMessageListActivity through request code 11, and that result fills id, title and
 * message_type. A result under request code 1 can instead narrow the send to specific open ids
 * within one group. A hint dialog stays up from the start of the send request until any of its
 * callbacks runs.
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

public class SendMessageActivity extends BaseActivity implements View.OnClickListener {
    private Button button_back, send;
    private TextView title_text; //标头
    private ScrollView scrollview;
    private LinearLayout add_option, no_group_information, selected_item;
    private TextView choose_text, title_textView, type_text;//选择消息文本和消息标题文本和类型文本
    private ImageView image_send, delete_selected; //选择后的消息图标和消息文本删除选择图标
    private ListView choose_send_packet; //选择发送分组

    private OkHttpHelper mHttpHelper;

    /**
     * Parallel lists indexed alike: group id, group name and member count at the same position
     * form one group row.
     */
    private ArrayList<Integer> id_list = new ArrayList<>();
    private ArrayList<String> name_list = new ArrayList<>();
    private ArrayList<Integer> num_list = new ArrayList<>();
    private AdapterChooseSendPacket adapter;

    /**
     * id stays null until a message is picked and is reset to null when the pick is deleted;
     * openid "" means the whole group is targeted.
     */
    private String id, title, openid = "";
    private int category_id = 0;
    /**
     * One Intent reused for every launch of the message list screen.
     */
    private Intent intent = new Intent();

    HintDialog hintDialog = null;

    /**
     * Timing fields shared by the hint dialog helpers; the dialog is shown only while
     * sendDelayedBegin is 0.
     */
    private long sendDelayedBegin = 0, sendDelayedEnd = 0, delayedTimes = 0;
    /**
     * 1 marks a text message; any other value is sent as an image-text message.
     */
    private int message_type; //文本消息或图文


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_card_voucher_message);

        mHttpHelper = OkHttpHelper.getInstance();

        // The launching intent must carry all three extras, because initView and onClick call
        // id_list.size() directly.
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
        title_text.setText("发送消息");

        add_option = (LinearLayout) findViewById(R.id.add_option);
        add_option.setOnClickListener(this);
        choose_text = (TextView) findViewById(R.id.choose_text);
        choose_text.setText("选择消息");
        selected_item = (LinearLayout) findViewById(R.id.selected_item);

        image_send = (ImageView) findViewById(R.id.image_send);
        title_textView = (TextView) findViewById(R.id.title_textView);
		type_text = (TextView) findViewById(R.id.type_text);

        delete_selected = (ImageView) findViewById(R.id.delete_selected);
        delete_selected.setOnClickListener(this);

        choose_send_packet = (ListView) findViewById(R.id.choose_send_packet);
        adapter = new AdapterChooseSendPacket(this, mHttpHelper, id_list, name_list, num_list, 2);
        // -1 means no group is selected yet; the send button refuses to post while the adapter
        // still reports -1.
        adapter.setId(-1);
        choose_send_packet.setAdapter(adapter);

        no_group_information = (LinearLayout) findViewById(R.id.no_group_information);
        // The empty-state view stays visible unless at least one group was passed in.
        if(id_list.size() > 0 ){
            no_group_information.setVisibility(View.GONE);
        }

        send = (Button) findViewById(R.id.send);
        send.setOnClickListener(this);

        //为了方便理解 首次进入页面显示操作指引
        if (CacheInstance.getInstance().getStoredData(this,"guide_show").isEmpty()){
            showGuide();
            CacheInstance.getInstance().setStoredData(this,"guide_show","1");
        }
    }

    private void showGuide() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.guide_show_popup_window, null);
        ImageView imageView = (ImageView) contentView.findViewById(R.id.imageView);

        // On this one brand/model pair the text area is fixed at 360 px high and a different guide
        // image is used.
        if(CacheInstance.getBrandModel().equals("SUNMI-t1host") && CacheInstance.getmodel().equals("eagle-pos")) {
            TextView textView = (TextView) contentView.findViewById(R.id.textView);
            ViewGroup.LayoutParams lp = textView.getLayoutParams();
            lp.height = 360;
            textView.setLayoutParams(lp);
            Adapter_content_Adapter.setImageViewGuide2(imageView);
        } else {
            Adapter_content_Adapter.setImageViewGuide(imageView);
        }

        // The content view is set after show() because the AlertDialog installs its own layout
        // when first shown and would replace an earlier one.
        final Dialog dialog = new AlertDialog.Builder(this, R.style.show_guide_dialog).create();
        dialog.show();
        dialog.getWindow().setContentView(contentView);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

            // Request code 11 routes the picked message back through the matching case in
            // onActivityResult.
            case R.id.add_option:
                intent.setClass(this, SendMessageListActivity.class);
                startActivityForResult(intent, 11);
                break;

            case R.id.delete_selected:
                // Clearing id makes the send button refuse until another message is picked.
                id = null;
                add_option.setVisibility(View.VISIBLE);  //恢复“请选择一条消息”按钮
                selected_item.setVisibility(View.GONE);  //隐藏选择后的消息按钮
                delete_selected.setVisibility(View.GONE);
                break;

            case R.id.send:
                // Checks run in order (groups exist, message picked, group picked), and only the
                // first failing one is reported.
                if (id_list.size() == 0) {
                    BToast.show("无分组信息！");
                    return;
                }
                if (id == null) {
                    BToast.show("请选择一条消息！");
                    return;
                }
                if(adapter.getId() == -1){
                    BToast.show("请选择分组！");
                    return;
                }
                getSendMessageData();   //请求发送消息信息接口
                break;

            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A result under request code 1 carries an openid string and a category_id that
            // selects a group row in the adapter.
            case 1:
                if (resultCode == RESULT_OK) {
                    openid = data.getStringExtra("openid");
                    // If no category_id is returned, the first group's id is the default; the loop
                    // then selects the row whose id matches, e.g. id_list [5, 8] and category_id 8
                    // select index 1, and no match leaves the old selection.
                    category_id = data.getIntExtra("category_id", id_list.get(0));
                    for(int i = 0;i <id_list.size();i++){
                        if (id_list.get(i) == category_id) {
                            adapter.setId(i);
                        }
                    }
                    // Change_color is set to 0 when no open ids were returned and to 1 otherwise,
                    // and the list is redrawn in either case.
                    if (openid.equals("")) {
                        adapter.setChange_color(0);
                        adapter.notifyDataSetChanged();
                    } else {
                        adapter.setChange_color(1);
                        adapter.notifyDataSetChanged();
                    }
                }
                break;

            case 11:  //点击进入选择消息页面
                if (resultCode == RESULT_OK){
                    id = data.getStringExtra("id");
                    title = data.getStringExtra("title");
                    // A missing message_type is treated as 1, a text message.
                    message_type = data.getIntExtra("message_type",1);

                    title_textView.setText(title);

                    if(message_type == 1){
                        type_text.setText("文本消息");
                        image_send.setImageResource(R.drawable.text_list);
                    } else {
                        type_text.setText("图文消息");
                        image_send.setImageResource(R.drawable.graphic_list);
                    }

                    add_option.setVisibility(View.GONE); //隐藏“请选择一条消息”按钮
                    selected_item.setVisibility(View.VISIBLE);  //显示选择后的消息按钮
                    delete_selected.setVisibility(View.VISIBLE); //显示消息条删除X按钮
                }
                break;

            default:
                break;
        }
    }


    //获取发送消息信息数据
    private void getSendMessageData() {
        StartHintDialog();
        String url = HttpPath.httpPath2() + "?g=AppApi&m=Oder";
        Map<String, String> params = new HashMap<>();
        params.put("a", "sendMessage");
        params.put("token", CacheInstance.getInstance().getToken());
        // The server's type is "text" for message_type 1 and "mpnews" otherwise.
        if(message_type == 1) {
            params.put("type", "text");
        } else {
            params.put("type", "mpnews");
        }
        params.put("id", id);
        params.put("flag", "1");
        // With no open ids the group id comes from the adapter's selected index, e.g. id_list [5,
        // 8] with index 1 sends category_id "8"; otherwise the category_id from the request code 1
        // result is sent with open_ids.
        if (openid.equals("")) {
            params.put("category_id", String.valueOf(id_list.get(adapter.getId())));
        } else {
            params.put("category_id", String.valueOf(category_id));
            params.put("open_ids", openid);
        }
        // Every callback closes the hint dialog; only a success shows the server's result message.
        mHttpHelper.post(url, params, new FBSimpleCallBack<Result>(this) {
            @Override
            public void onRequestBefore(Request request) {

            }

            @Override
            public void onSuccess(Response response, Result result) {
                ShutHintDialog();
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

    // 对话框
    public HintDialog getHintDialog() {
        // Created lazily once and reused, so later calls always return the same dialog.
        if (hintDialog == null) {
            hintDialog = new HintDialog(this);
        }
        return hintDialog;
    }

    private void StartHintDialog() {
        if (sendDelayedBegin == 0)
            getHintDialog().setTitle("正在发送...").show();
    }

    private void ShutHintDialog() {
        // When a start time was recorded, the elapsed time is kept in whole seconds (2500 ms gives
        // 2) and both timestamps go back to 0.
        if (sendDelayedBegin != 0) {
            sendDelayedEnd = System.currentTimeMillis();
            delayedTimes = (sendDelayedEnd - sendDelayedBegin) / 1000;
            sendDelayedEnd = 0;
            sendDelayedBegin = 0;
        }
        if (getHintDialog() != null) {
            getHintDialog().dismiss();
        }
    }
    @Override
    protected void onDestroy() {
        // The helper reference is dropped when the screen is destroyed.
        mHttpHelper = null;
        super.onDestroy();
    }

}
