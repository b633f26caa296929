/*
 * Shows a paged list of online orders for one of four industries (云餐饮, 云酒店, 云商城, 智慧点餐), picked
 * from stored flags, and lets the user switch industry from a popup menu. popPosition holds the
 * current industry as "0" to "3", and reLoading dispatches on it to one of four near-identical
 * POST requests. Each request appends the returned page to its own record list and tells that
 * list's adapter. All four share the page counter, the requests counter and
 * pullToRefreshLayoutStats. Pull-to-refresh, picking an industry and returning from
 * OnlineOrderEditorActivity reset page to 1 and empty the shown list. Load-more just asks for the
 * next page and ends its spinner through loadMoreHandler once a response arrives.
 */
package com.yl.shuazhanggui.activity.bills.functionalSupport.onlineOrder;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.adapter.AdapterHotel;
import com.yl.shuazhanggui.adapter.AdapterRepast;
import com.yl.shuazhanggui.adapter.AdapterStore;
import com.yl.shuazhanggui.adapter.AdapterWisdom;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.json.OrderManagementHotelResult;
import com.yl.shuazhanggui.json.OrderManagementRepastResult;
import com.yl.shuazhanggui.json.OrderManagementStoreResult;
import com.yl.shuazhanggui.json.OrderManagementWisdomResult;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.myView.CustomToast;
import com.yl.shuazhanggui.myView.OrderRecordPopup;
import com.yl.shuazhanggui.myView.refresh.PullToRefreshLayout;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;
import com.yl.shuazhanggui.okhttp.Util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Acts as its own listener for pull-to-refresh and for the back and edit_list buttons, so
 * onRefresh, onLoadMore and onClick below are called by those widgets.
 */
public class OnlineOrderActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, View.OnClickListener {

    //Services
    private OkHttpHelper mHttpHelper;

    //Widgets
    private Button button_back, edit_list;
    /**
     * The list view shows one industry at a time; only the adapter that matches popPosition is
     * bound to listView.
     */
    private PullToRefreshLayout ptrl;
    private ListView listView;
    private TextView isRecode;
    private OrderRecordPopup popup;
    /**
     * Each adapter is built over the record list of its industry and is replaced with a new one
     * whenever that industry is selected again.
     */
    private AdapterRepast adapter_repast;
    private AdapterHotel adapter_hotels;
    private AdapterStore adapter_store;
    private AdapterWisdom adapter_wisdom;

    //Attributes
    private String repast_boolean, hotel_boolean, store_boolean, wisdom_boolean;
    /**
     * Each list gets the rows of every page fetched for its industry, in arrival order, and is
     * emptied before a fresh load starts from page 1.
     */
    private ArrayList<OrderManagementRepastResult.OrderManagementRepastListFields> records_repast = new ArrayList<>();
    private ArrayList<OrderManagementHotelResult.OrderManagementHotelListFields> records_hotel = new ArrayList<>();
    private ArrayList<OrderManagementStoreResult.OrderManagementStoreListFields> records_store = new ArrayList<>();
    private ArrayList<OrderManagementWisdomResult.OrderManagementWisdomListFields> records_wisdom = new ArrayList<>();
    /**
     * sendDelayedBegin records when a refresh or load-more starts. delayedTimes is the delay given
     * to the finish messages; it starts at 0 and no method in this class changes it, so those
     * messages are queued with no delay.
     */
    private long sendDelayedBegin = 0, sendDelayedEnd = 0, delayedTimes = 0;
    /**
     * page is the next page to request. It starts at 1 and goes up by one only when a page comes
     * back with rows. It is reset to 1 on pull-to-refresh and on any change of industry.
     * pullToRefreshLayoutStats is SUCCEED after a page with rows and NO_MORE after an empty one, and is handed
     * to loadmoreFinish.
     */
    private int page = 1, page_size = 10, pullToRefreshLayoutStats;
    /**
     * popPosition codes the current industry: "0" 云餐饮, "1" 云酒店, "2" 云商城, "3" 智慧点餐. reLoading,
     * onRefresh and onActivityResult all switch on it. takeaway is sent unchanged with every list
     * request.
     */
    private String takeaway = "100", popPosition = "0";
    /**
     * Set only by onLoadMore and cleared by finishLoadMore after it posts, so at most one
     * load-more finish is sent per pull.
     */
    private Handler loadMoreHandler;
    /**
     * Incremented by each list request; a callback compares its own number with this to tell
     * whether it answers the latest request.
     */
    private int requests;
    Calendar calendar = Calendar.getInstance();
    Date endDate = new Date();
    /**
     * Day of month minus one, e.g. 14 on the 15th, which is then passed as -14 days to
     * Util.Date.getDate to derive startDate from endDate.
     */
    int nowDate = calendar.get(Calendar.DAY_OF_MONTH) - 1;
    Date startDate = Util.Date.getDate(endDate, Calendar.DATE, -nowDate);
    /**
     * Menu labels in the order they were added to the popup; the item click listener reads the
     * clicked label from here by position.
     */
    private ArrayList<String> itemList = new ArrayList<>();// 下拉框类型list

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_online_order);

        // One shared OkHttpHelper is used for all four list requests.
        mHttpHelper = OkHttpHelper.getInstance();

        //默认显示云餐饮页面，如果没有云餐饮则显示他页面
        repast_boolean = CacheInstance.getInstance().getStoredData(OnlineOrderActivity.this, "repast_boolean");
        hotel_boolean = CacheInstance.getInstance().getStoredData(OnlineOrderActivity.this, "hotel_boolean");
        store_boolean = CacheInstance.getInstance().getStoredData(OnlineOrderActivity.this, "store_boolean");
        wisdom_boolean = CacheInstance.getInstance().getStoredData(OnlineOrderActivity.this, "wisdom_boolean");

        // The four flags must be read before initView, because displaysCategory chooses the first
        // industry from them.
        initView();
    }

    private void initView() {
        button_back = (Button) findViewById(R.id.button_back);
        button_back.setOnClickListener(this);
        edit_list = (Button) findViewById(R.id.edit_list);
        edit_list.setOnClickListener(this);

        ptrl = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        ptrl.setOnRefreshListener(this);
        listView = (ListView) findViewById(R.id.content_view);
        isRecode = (TextView) findViewById(R.id.isRecode);
        // The popup gets two listeners: picking a menu item switches industry, and its separate
        // click target opens the order-type editor.
        popup = new OrderRecordPopup(OnlineOrderActivity.this);
        popup.setOnItemClickListener(popmenuItemClickListener);
        popup.setOnClickListener(popmenuClickListener);

        // Picks the starting industry and, if one is enabled, starts the first load.
        displaysCategory();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_back:
                onBackPressed();
                break;
            case R.id.edit_list:
                // The menu is rebuilt from freshly read flags before it is shown, so a flag
                // changed elsewhere appears at once.
                chooseIndustry();//选择行业
                popup.showAsDropDown(v);
                break;
            default:
                break;
        }
    }

    private void displaysCategory() {
        // An empty repast flag counts as enabled, so with nothing stored 云餐饮 is the default. The
        // checks run in a fixed priority: if repast is "false" but hotel and store are both
        // "true", only 云酒店 is chosen.
        if (repast_boolean.equals("true") || repast_boolean.isEmpty()) {//默认
            popup.setSelected_item("云餐饮");
            itemList.add("云餐饮");
            popup.addItem("云餐饮");
            popPosition = "0";
            adapter_repast = new AdapterRepast(OnlineOrderActivity.this, popPosition, records_repast);
            listView.setAdapter(adapter_repast);
        }else{
            if (hotel_boolean.equals("true")) {//云酒店
                popup.setSelected_item("云酒店");
                itemList.add("云酒店");
                popup.addItem("云酒店");
                popPosition = "1";
                adapter_hotels = new AdapterHotel(OnlineOrderActivity.this, popPosition, records_hotel);
                listView.setAdapter(adapter_hotels);
            }else{
                if (store_boolean.equals("true")) {//云商城
                    popup.setSelected_item("云商城");
                    itemList.add("云商城");
                    popup.addItem("云商城");
                    popPosition = "2";
                    adapter_store = new AdapterStore(OnlineOrderActivity.this, popPosition, records_store);
                    listView.setAdapter(adapter_store);
                }else{
                    if (wisdom_boolean.equals("true")) {//智慧点餐
                        popup.setSelected_item("智慧点餐");
                        itemList.add("智慧点餐");
                        popup.addItem("智慧点餐");
                        popPosition = "3";
                        adapter_wisdom = new AdapterWisdom(OnlineOrderActivity.this, popPosition, records_wisdom);
                        listView.setAdapter(adapter_wisdom);
                    }else{//行业列表都没有
                        // No industry is enabled: an empty repast adapter is still bound, so a
                        // later pull-to-refresh under popPosition "0" has an adapter to notify.
                        // The hint stays shown and no request is sent.
                        popPosition = "0";
                        adapter_repast = new AdapterRepast(OnlineOrderActivity.this, popPosition, records_repast);
                        listView.setAdapter(adapter_repast);
                        isRecode.setVisibility(View.VISIBLE);
                        isRecode.setText("请添加订单类型");
                        return;
                    }
                }
            }
        }
        // Reached only when one of the four industries was chosen, with page still at its starting
        // value 1.
        reLoading();
    }

    //选择行业
    private void chooseIndustry() {
        // itemList is emptied and refilled in the same order as the popup items, repast first, so
        // a clicked position maps to the right label.
        itemList.clear();
        popup.addItem("null");
        repast_boolean = CacheInstance.getInstance().getStoredData(OnlineOrderActivity.this, "repast_boolean");
        hotel_boolean = CacheInstance.getInstance().getStoredData(OnlineOrderActivity.this, "hotel_boolean");
        store_boolean = CacheInstance.getInstance().getStoredData(OnlineOrderActivity.this, "store_boolean");
        wisdom_boolean = CacheInstance.getInstance().getStoredData(OnlineOrderActivity.this, "wisdom_boolean");

        // As in displaysCategory, an empty repast flag still lists 云餐饮.
        if (repast_boolean.equals("true") || repast_boolean.isEmpty()) {
            itemList.add("云餐饮");
            popup.addItem("云餐饮");
        }
        if (hotel_boolean.equals("true")) {
            itemList.add("云酒店");
            popup.addItem("云酒店");
        }
        if (store_boolean.equals("true")) {
            itemList.add("云商城");
            popup.addItem("云商城");
        }
        if (wisdom_boolean.equals("true")) {
            itemList.add("智慧点餐");
            popup.addItem("智慧点餐");
        }
    }

    //添加订单类型
    private final int ORDER_RECORD = 111;

    /**
     * Opens the order-type editor for a result; onActivityResult then reads the flags again, since
     * the editor may have changed them.
     */
    View.OnClickListener popmenuClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            intent.setClass(OnlineOrderActivity.this, OnlineOrderEditorActivity.class);
            startActivityForResult(intent, ORDER_RECORD);

            // The menu is closed right after the editor starts.
            popup.dismiss();
        }

    };

    //权限重置
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Runs for any resultCode, including a cancelled editor, so the list is always reset after
        // returning.
        if (requestCode == ORDER_RECORD) {
            repast_boolean = CacheInstance.getInstance().getStoredData(OnlineOrderActivity.this, "repast_boolean");
            hotel_boolean = CacheInstance.getInstance().getStoredData(OnlineOrderActivity.this, "hotel_boolean");
            store_boolean = CacheInstance.getInstance().getStoredData(OnlineOrderActivity.this, "store_boolean");
            wisdom_boolean = CacheInstance.getInstance().getStoredData(OnlineOrderActivity.this, "wisdom_boolean");

            // The hint is shown before loading and hidden only by a response that brings rows.
            isRecode.setVisibility(View.VISIBLE);
            isRecode.setText("请添加订单类型");
            // Whatever industry ends up selected, loading starts again from the first page.
            page = 1;
            // Only four flags that are each exactly "false" take this path; an empty flag does
            // not. The repast list is emptied and no request is sent, so the 请添加订单类型 hint stays.
            if(repast_boolean.equals("false") && hotel_boolean.equals("false") && store_boolean.equals("false") && wisdom_boolean.equals("false")){
                popup.setSelected_item("云餐饮");
                records_repast.clear();
                popPosition = "0";
                adapter_repast = new AdapterRepast(OnlineOrderActivity.this, popPosition, records_repast);
                listView.setAdapter(adapter_repast);
            }else{
                // Unlike displaysCategory, an empty repast flag does not select 云餐饮 here. If no
                // flag is "true" but not all are "false", the adapter and popPosition stay as they
                // were, that list is emptied, and reLoading requests that industry again.
                if (repast_boolean.equals("true")) {//默认
                    popup.setSelected_item("云餐饮");
                    popPosition = "0";
                    records_repast.clear();
                    adapter_repast = new AdapterRepast(OnlineOrderActivity.this, popPosition, records_repast);
                    listView.setAdapter(adapter_repast);
                }else{
                    if (hotel_boolean.equals("true")) {//云酒店
                        popup.setSelected_item("云酒店");
                        popPosition = "1";
                        records_hotel.clear();
                        adapter_hotels = new AdapterHotel(OnlineOrderActivity.this, popPosition, records_hotel);
                        listView.setAdapter(adapter_hotels);
                    }else{
                        if (store_boolean.equals("true")) {//云商城
                            popup.setSelected_item("云商城");
                            popPosition = "2";
                            records_store.clear();
                            adapter_store = new AdapterStore(OnlineOrderActivity.this, popPosition, records_store);
                            listView.setAdapter(adapter_store);
                        }else{
                            if (wisdom_boolean.equals("true")) {//智慧点餐
                                popup.setSelected_item("智慧点餐");
                                popPosition = "3";
                                records_wisdom.clear();
                                adapter_wisdom = new AdapterWisdom(OnlineOrderActivity.this, popPosition, records_wisdom);
                                listView.setAdapter(adapter_wisdom);
                            }else{
                                switch (popPosition) {
                                    case "0":
                                        records_repast.clear();
                                        adapter_repast.notifyDataSetChanged();
                                        break;
                                    case "1":
                                        records_hotel.clear();
                                        adapter_hotels.notifyDataSetChanged();
                                        break;
                                    case "2":
                                        records_store.clear();
                                        adapter_store.notifyDataSetChanged();
                                        break;
                                    case "3":
                                        records_wisdom.clear();
                                        adapter_wisdom.notifyDataSetChanged();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }
                    }
                }
                // Loads page 1 of whichever industry popPosition now names.
                reLoading();
            }
        }
    }

    //item点击监听
    AdapterView.OnItemClickListener popmenuItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // position must fall inside itemList, which holds only the industries added by the
            // last chooseIndustry call.
            popup.setSelected_item(itemList.get(position));
            isRecode.setVisibility(View.VISIBLE);
            // This no-records text stays until a response with rows hides it.
            isRecode.setText(R.string.no_transaction_records);
            page = 1;
            // Matching is on the label text, so it must equal the strings added in chooseIndustry
            // exactly.
            switch (itemList.get(position)) {
                case "云餐饮":
                    popPosition = "0";
                    records_repast.clear();
                    adapter_repast = new AdapterRepast(OnlineOrderActivity.this, popPosition, records_repast);
                    listView.setAdapter(adapter_repast);
                    break;
                case "云酒店":
                    popPosition = "1";
                    records_hotel.clear();
                    adapter_hotels = new AdapterHotel(OnlineOrderActivity.this, popPosition, records_hotel);
                    listView.setAdapter(adapter_hotels);
                    break;
                case "云商城":
                    popPosition = "2";
                    records_store.clear();
                    adapter_store = new AdapterStore(OnlineOrderActivity.this, popPosition, records_store);
                    listView.setAdapter(adapter_store);
                    break;
                case "智慧点餐":
                    popPosition = "3";
                    records_wisdom.clear();
                    adapter_wisdom = new AdapterWisdom(OnlineOrderActivity.this, popPosition, records_wisdom);
                    listView.setAdapter(adapter_wisdom);
                    break;
                default:
                    break;
            }
            // The request starts before the menu closes; both run on the UI thread, so the order
            // has no effect on the response.
            reLoading();
            popup.dismiss();
        }

    };

    //网络数据加载
    public void reLoading() {
        // Any popPosition other than "0" to "3" sends no request.
        switch (popPosition) {
            case "0":
                getOrderManagementRepastListData();
                break;
            case "1":
                getOrderManagementHotelListData();
                break;
            case "2":
                getOrderManagementStoreListData();
                break;
            case "3":
                getOrderManagementWisdomListData();
                break;
            default:
                break;
        }
    }

    //订单列表接口（云餐饮）
    private void getOrderManagementRepastListData() {
        // All four list requests post to the same endpoint with a="orderlist" and differ mainly in
        // the from value, here "repast".
        String url = HttpPath.httpPath2() + "?g=User&m=OrderApi";
        Map<String, String> params = new HashMap<>();
        params.put("a", "orderlist");
        params.put("from", "repast");
        // Numbered before posting, e.g. if the user switches industry while request 3 is in
        // flight, request 4 is sent and the late reply to 3 sees 3 != 4 and adds nothing.
        final int request = ++requests;
        params.put("takeaway", takeaway);
        params.put("token", CacheInstance.getInstance().getToken());
        // page is the next page to fetch and page_size stays 10, so page 2 asks for the second
        // block of ten orders.
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(page_size));
        // orderid and tel are always sent, as empty strings.
        params.put("orderid", "");
        params.put("tel", "");

        mHttpHelper.post(url, params, new FBSimpleCallBack<OrderManagementRepastResult>(this) {

            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, OrderManagementRepastResult result) {
                // A null or unsuccessful result changes nothing, so page and
                // pullToRefreshLayoutStats keep their last values. An empty page shows the 没有订单
                // toast and leaves page unchanged, so the next load asks for the same page again.
                // A response to any but the latest list request is ignored.
                if (request == requests && result != null && result.isSuccess()) {
                    if (result.getLists() != null && result.getLists().size() > 0) {
                        isRecode.setVisibility(View.GONE);
                        page += 1;
                        records_repast.addAll(result.getLists());
                        adapter_repast.notifyDataSetChanged();
                        pullToRefreshLayoutStats = PullToRefreshLayout.SUCCEED;
                    } else {
                        BToast.show("没有订单");
                        pullToRefreshLayoutStats = PullToRefreshLayout.NO_MORE;
                    }
                }
                // Called on every outcome, ignored replies included, so a waiting load-more
                // spinner is always ended.
                finishLoadMore();
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                // The server message is shown for 1000 ms; page and pullToRefreshLayoutStats keep
                // their previous values.
                CustomToast.showToast(OnlineOrderActivity.this, msg, 1000);
                finishLoadMore();
            }

            @Override
            public void onFail(Request request, IOException e) {
                // A network failure shows nothing to the user and only ends a pending load-more.
                finishLoadMore();
            }

        });
    }

    //订单列表接口（云酒店）
    private void getOrderManagementHotelListData() {
        // Same request as the repast one, with from set to "hotels".
        String url = HttpPath.httpPath2() + "?g=User&m=OrderApi";
        Map<String, String> params = new HashMap<>();
        params.put("a", "orderlist");
        params.put("from", "hotels");
        final int request = ++requests;
        params.put("takeaway", takeaway);
        params.put("token", CacheInstance.getInstance().getToken());
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(page_size));
        params.put("orderid", "");
        params.put("tel", "");

        mHttpHelper.post(url, params, new FBSimpleCallBack<OrderManagementHotelResult>(this) {

            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, OrderManagementHotelResult result) {
                // Same rules as the repast response: only the latest successful reply with rows
                // advances page and fills records_hotel.
                if (request == requests && result != null && result.isSuccess()) {
                    if (result.getLists() != null && result.getLists().size() > 0) {
                        isRecode.setVisibility(View.GONE);
                        page += 1;
                        records_hotel.addAll(result.getLists());
                        adapter_hotels.notifyDataSetChanged();
                        pullToRefreshLayoutStats = PullToRefreshLayout.SUCCEED;
                    } else {
                        BToast.show("没有订单");
                        pullToRefreshLayoutStats = PullToRefreshLayout.NO_MORE;
                    }
                }
                finishLoadMore();
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                CustomToast.showToast(OnlineOrderActivity.this, msg, 1000);
                finishLoadMore();
            }

            @Override
            public void onFail(Request request, IOException e) {
                finishLoadMore();
            }

        });
    }

    //订单列表接口（云商城）
    private void getOrderManagementStoreListData() {
        // Same request as the repast one, with from set to "store".
        String url = HttpPath.httpPath2() + "?g=User&m=OrderApi";
        Map<String, String> params = new HashMap<>();
        params.put("a", "orderlist");
        params.put("from", "store");
        final int request = ++requests;
        params.put("takeaway", takeaway);
        params.put("token", CacheInstance.getInstance().getToken());
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(page_size));
        params.put("orderid", "");
        params.put("tel", "");

        mHttpHelper.post(url, params, new FBSimpleCallBack<OrderManagementStoreResult>(this) {

            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, OrderManagementStoreResult result) {
                // Only the latest successful reply with rows advances page and fills
                // records_store.
                if (request == requests && result != null && result.isSuccess()) {
                    if (result.getLists() != null && result.getLists().size() > 0) {
                        isRecode.setVisibility(View.GONE);
                        page += 1;
                        records_store.addAll(result.getLists());
                        adapter_store.notifyDataSetChanged();
                        pullToRefreshLayoutStats = PullToRefreshLayout.SUCCEED;
                    } else {
                        BToast.show("没有订单");
                        pullToRefreshLayoutStats = PullToRefreshLayout.NO_MORE;
                    }
                }
                finishLoadMore();
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                CustomToast.showToast(OnlineOrderActivity.this, msg, 1000);
                finishLoadMore();
            }

            @Override
            public void onFail(Request request, IOException e) {
                finishLoadMore();
            }

        });
    }

    //订单列表接口（智慧点餐）
    private void getOrderManagementWisdomListData() {
        // Same request as the repast one, with from set to "liverepast" and the cached brandid
        // added.
        String url = HttpPath.httpPath2() + "?g=User&m=OrderApi";
        Map<String, String> params = new HashMap<>();
        params.put("a", "orderlist");
        params.put("from", "liverepast");
        final int request = ++requests;
        params.put("takeaway", takeaway);
        params.put("token", CacheInstance.getInstance().getToken());
        params.put("page", String.valueOf(page));
        params.put("page_size", String.valueOf(page_size));
        params.put("orderid", "");
        params.put("tel", "");
        params.put("brandid", CacheInstance.getInstance().getBrandid());

        mHttpHelper.post(url, params, new FBSimpleCallBack<OrderManagementWisdomResult>(this) {

            @Override
            public void onRequestBefore(Request request) {
            }

            @Override
            public void onSuccess(Response response, OrderManagementWisdomResult result) {
                // Only the latest successful reply with rows advances page and fills
                // records_wisdom.
                if (request == requests && result != null && result.isSuccess()) {
                    if (result.getLists() != null && result.getLists().size() > 0) {
                        isRecode.setVisibility(View.GONE);
                        page += 1;
                        records_wisdom.addAll(result.getLists());
                        adapter_wisdom.notifyDataSetChanged();
                        pullToRefreshLayoutStats = PullToRefreshLayout.SUCCEED;
                    } else {
                        BToast.show("没有订单");
                        pullToRefreshLayoutStats = PullToRefreshLayout.NO_MORE;
                    }
                }
                finishLoadMore();
            }

            @Override
            public void onError(Response response, int code, String msg, Exception e) {
                CustomToast.showToast(OnlineOrderActivity.this, msg, 1000);
                finishLoadMore();
            }

            @Override
            public void onFail(Request request, IOException e) {
                finishLoadMore();
            }

        });
    }

    //下拉刷新
    @Override
    public void onRefresh(final PullToRefreshLayout pullToRefreshLayout) {
        // A refresh always starts again from the first page of the current industry.
        page = 1;
        switch (popPosition) {
            case "0":
                // Removing a list's own elements from it empties it; the adapter is told so the
                // old rows go away before page 1 comes back.
                records_repast.removeAll(records_repast);
                adapter_repast.notifyDataSetChanged();
                break;
            case "1":
                records_hotel.removeAll(records_hotel);
                adapter_hotels.notifyDataSetChanged();
                break;
            case "2":
                records_store.removeAll(records_store);
                adapter_store.notifyDataSetChanged();
                break;
            case "3":
                records_wisdom.removeAll(records_wisdom);
                adapter_wisdom.notifyDataSetChanged();
                break;
            default:
                break;
        }
        // reLoading runs after page is reset and the list is emptied, so page 1 is not added on
        // top of stale rows.
        reLoading();
        sendDelayedBegin = System.currentTimeMillis();
        // The refresh spinner is ended right after the request is sent, without waiting for the
        // response, and always with SUCCEED.
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件刷新完毕了哦！
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
            }
        }.sendEmptyMessageDelayed(0, delayedTimes);
    }

    //上拉加载
    @Override
    public void onLoadMore(final PullToRefreshLayout pullToRefreshLayout) {
        // Unlike onRefresh, nothing is cleared here, so the next page is appended. loadmoreFinish
        // gets whatever pullToRefreshLayoutStats holds when the message runs. The message is sent
        // once the response has arrived.
        sendDelayedBegin = System.currentTimeMillis();
        // Kept in a field so that the request callback, through finishLoadMore, can post the
        // finish message after the response.
        loadMoreHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // 千万别忘了告诉控件加载完毕了哦！
                pullToRefreshLayout.loadmoreFinish(pullToRefreshLayoutStats);
            }
        };
        // The handler must be set before reLoading so any callback that finishes the request finds
        // it.
        reLoading();
    }

    /**
     * Each request callback ends here; for loads not started by load-more, loadMoreHandler is null
     * and nothing happens.
     */
    private void finishLoadMore() {
        if (loadMoreHandler != null) {
            loadMoreHandler.sendEmptyMessageDelayed(0, delayedTimes);
            // Clearing the field makes later callbacks do nothing until the next onLoadMore, so
            // the spinner gets one finish per pull.
            loadMoreHandler = null;
        }
    }

    @Override
    public void onDestroy() {
        // The helper reference is dropped and the four record lists are emptied before the base
        // class teardown.
        mHttpHelper = null;
        records_repast.clear();
        records_hotel.clear();
        records_store.clear();
        records_wisdom.clear();
        super.onDestroy();
    }
}
