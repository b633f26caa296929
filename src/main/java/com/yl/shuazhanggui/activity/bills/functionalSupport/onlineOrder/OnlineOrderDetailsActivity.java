/*
 * Shows one online order's details and prints it as a receipt on the terminal the app is running
 * on. onCreate reads the order type, order id and a check-in flag from the launching Intent, finds
 * the views, and then getDate posts one of four detail requests and attaches the goods adapter for
 * that type. Each request's onSuccess fills the header views and builds two positional String
 * arrays, print_data and details_of_the_data, and appends goods to the list that the adapter
 * shares. The print button picks one of five print methods by device model or brand string, and
 * each does nothing until a successful response has set print_data. Printer handles are prepared
 * at different moments: printer and the service binding in onCreate, and printer2 on every
 * onResume.
 */
package com.yl.shuazhanggui.activity.bills.functionalSupport.onlineOrder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.newland.mtype.module.common.printer.Printer;
import com.newland.mtype.module.common.printer.PrinterResult;
import com.newland.mtype.module.common.printer.PrinterStatus;
import com.newland.mtype.module.common.printer.ThrowType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;
import com.dallanex.payplugin.DallaNex;
import com.dallanex.payplugin.bean.PrintInfo;
import com.dallanex.payplugin.callback.BasePrintCallback;
import com.dallanex.payplugin.handle.PrintUtils;
import com.yl.shuazhanggui.R;
import com.yl.shuazhanggui.activity.BaseActivity;
import com.yl.shuazhanggui.activity.CacheInstance;
import com.yl.shuazhanggui.activity.FormatTextActivity;
import com.yl.shuazhanggui.adapter.AdapterHotelsListGoods;
import com.yl.shuazhanggui.adapter.AdapterListOrderDetails;
import com.yl.shuazhanggui.adapter.AdapterRepastListGoods;
import com.yl.shuazhanggui.adapter.AdapterStoreListGoods;
import com.yl.shuazhanggui.adapter.AdapterWisdomListGoods;
import com.yl.shuazhanggui.debug.HttpPath;
import com.yl.shuazhanggui.differentModelsPrinters.LandiA8Device.device.PrinterImpl;
import com.yl.shuazhanggui.differentModelsPrinters.N900Device.N900Device;
import com.yl.shuazhanggui.json.HotelsDetailsPageResult;
import com.yl.shuazhanggui.json.RepastDetailsPageResult;
import com.yl.shuazhanggui.json.StoreDetailsPageResult;
import com.yl.shuazhanggui.json.WisdomDetailsPageResult;
import com.yl.shuazhanggui.myView.CustomToast;
import com.yl.shuazhanggui.mytools.ClickIntervalUtils;
import com.yl.shuazhanggui.mytools.TimeStamp;
import com.yl.shuazhanggui.okhttp.FBSimpleCallBack;
import com.yl.shuazhanggui.okhttp.OkHttpHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data moves one way: Intent extras become request parameters, response fields fill the views and
 * the print arrays, and those arrays feed the printers. The four records_* lists and their
 * adapters are keyed by the same popPosition values, "0" to "3".
 */
public class OnlineOrderDetailsActivity extends BaseActivity implements View.OnClickListener {

    private Button button_back;
    private TextView order_no,order_status,place_the_order_of_time;
    private TextView tv_total,tv_totalprice,show_text,information2,information3;	
    private Button print_the_order;
	private ScrollView scrollview;
	/**
	 * Set in onCreate only when the model is one of the two strings that onClick routes to
	 * goToPrintN900Data; on every other device it stays null.
	 */
	private Printer printer;
	private N900Device n900Device;
	/**
	 * Rebuilt on every onResume for the models that onResume checks, and used only by
	 * goToPrintA8Data.
	 */
	private PrinterImpl printer2;
	private ListView list_view_goods,list_view_order_details;
    private AdapterListOrderDetails adapter_order_details;
	private AdapterRepastListGoods adapter_repast;
	private AdapterHotelsListGoods adapter_hotels;
	private AdapterStoreListGoods adapter_store;
	private AdapterWisdomListGoods adapter_wisdom;
    /**
     * Replaced in onCreate by the "popPosition" extra. getDate and every print method switch on
     * it, and a value outside "0"–"3" matches no case, so no goods adapter is attached and no
     * receipt is printed.
     */
    private String popPosition="0";//订单类型：0点餐 1酒店 2商城 3智慧点餐
    /**
     * Sent as the id parameter of whichever detail request getDate chooses.
     */
    private String orderid = "";
    private OkHttpHelper mHttpHelper;
    /**
     * Goods rows for the four order types. getDate hands each list to its adapter, and the
     * matching onSuccess appends to it and calls notifyDataSetChanged, which is how rows appear on
     * screen.
     */
    private ArrayList<RepastDetailsPageResult.RepastList> records_repast= new ArrayList<RepastDetailsPageResult.RepastList>();
    private ArrayList<HotelsDetailsPageResult.HotelsInfo> records_hotels= new ArrayList<HotelsDetailsPageResult.HotelsInfo>();
    private ArrayList<StoreDetailsPageResult.StoreListinfo> records_store= new ArrayList<StoreDetailsPageResult.StoreListinfo>();
    private ArrayList<WisdomDetailsPageResult.WisdomList> records_wisdom= new ArrayList<WisdomDetailsPageResult.WisdomList>();
    /**
     * Detail values for AdapterListOrderDetails: 9 entries for types 0 and 3, and 6 for types 1
     * and 2. It is rebuilt on each successful response.
     */
    private String[] details_of_the_data = null;
    /**
     * Positional receipt fields, null until a detail response with status 1 arrives, which is why
     * every print path checks it first. The layout has 6 entries for types 0 and 3, 11 for hotel
     * and 13 for store, and the receipt builders read it by fixed index.
     */
    private String[] print_data = null;
    /**
     * Check-in flag taken from the "isuse" extra. Only the hotel response reads it, combining it
     * with the paid flag.
     */
    private String Isuse;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 setContentView(R.layout.activity_online_order_details);
		 mHttpHelper = OkHttpHelper.getInstance();
		 // The extras must be read before getDate: getDate switches on popPosition, and every
		 // request sends orderid.
		 popPosition = this.getIntent().getStringExtra("popPosition");
		 orderid = this.getIntent().getStringExtra("orderid");
		 Isuse = this.getIntent().getStringExtra("isuse");
		 // initView has to run before getDate, because getDate writes titles into show_text and
		 // the information views that initView looks up.
		 initView();
		 this.getDate();
        // Printer setup depends on the model. The two model strings get printer from the
        // N900Device singleton. A brand string matching the second group starts and binds the
        // print service by explicit package and action through connService. All other devices set
        // up nothing here; onResume handles the printer2 models.
        if(CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900")){
            n900Device = N900Device.getInstance(this);
            printer = n900Device.getPrinter();
        }else if(CacheInstance.getBrandModel().equals("SUNMI-V1") ||
                CacheInstance.getBrandModel().indexOf("SUNMI") >=0 ||
                CacheInstance.getBrandModel().equals("SUNMI-t1host") ||
                CacheInstance.getBrandModel().equals("SUNMI-P1") ||
                CacheInstance.getBrandModel().equals("SUNMI-P1N")){
            Intent intent=new Intent();
            intent.setPackage("woyou.aidlservice.jiuiv5");
            intent.setAction("woyou.aidlservice.jiuiv5.IWoyouService");
            startService(intent);
            bindService(intent, connService, Context.BIND_AUTO_CREATE);
        }
	}	

	private void initView() {
		scrollview = (ScrollView) this.findViewById(R.id.scrollview);
		// Scrolls the container to y = 20 as soon as the layout is set.
		scrollview.smoothScrollTo(0, 20);
		button_back = (Button)findViewById(R.id.button_back);
		button_back.setOnClickListener(this);
		show_text = (TextView)findViewById(R.id.show_text);
		order_no = (TextView)findViewById(R.id.order_no);
        order_status = (TextView)findViewById(R.id.order_status);//订单状态
        place_the_order_of_time = (TextView)findViewById(R.id.place_the_order_of_time);
        information2 = (TextView)findViewById(R.id.information2);
        list_view_goods = (ListView)findViewById(R.id.list_view_goods);
        tv_total = (TextView)findViewById(R.id.tv_total);
        tv_totalprice = (TextView)findViewById(R.id.tv_totalprice);
        information3 = (TextView)findViewById(R.id.information3);
        list_view_order_details = (ListView) findViewById(R.id.list_view_order_details);
        print_the_order = (Button) findViewById(R.id.print_the_order);
        print_the_order.setOnClickListener(this);
	}

	private void getDate() {
		// In each case the request is posted first, and only then is the adapter created over the
		// still-empty list. onSuccess later calls notifyDataSetChanged on that adapter, so it
		// depends on the callback running after this case has finished.
		switch(popPosition){
		case "0":
			getDetailsPageRepastData();
			adapter_repast = new AdapterRepastListGoods(OnlineOrderDetailsActivity.this,records_repast);
			list_view_goods.setAdapter(adapter_repast);
			break;
		  case "1":
			// Types 1–3 relabel the header and section titles before their request goes out. Type
			// 0 keeps the texts from the layout.
			show_text.setText("云酒店");
	        information2.setText("房间信息");
	        tv_total.setText("总价：￥");
	        information3.setText("入住信息");
			getDetailsPageHotelsData();
			adapter_hotels = new AdapterHotelsListGoods(OnlineOrderDetailsActivity.this,records_hotels);
			list_view_goods.setAdapter(adapter_hotels);
			break;
		  case "2":
			show_text.setText("云商城");
			information3.setText("顾客信息");
			getDetailsPageStoreData();
			adapter_store = new AdapterStoreListGoods(OnlineOrderDetailsActivity.this,records_store);
			list_view_goods.setAdapter(adapter_store);
			break;
		  case "3":
			  show_text.setText("智慧点餐");
			  getDetailsPageWisdomData();
			  adapter_wisdom = new AdapterWisdomListGoods(OnlineOrderDetailsActivity.this,records_wisdom);
				list_view_goods.setAdapter(adapter_wisdom);
				break;
		}
	
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			onBackPressed();
			break;
        case R.id.print_the_order:
            // Printing goes ahead only when isFastClick() returns true. Otherwise the tap is
            // ignored.
            if (ClickIntervalUtils.isFastClick()) {
                        // The model checks run in order and the first match wins. A device
                        // matching both the first group and a later one prints through
                        // goToPrintA8Data. A device matching none falls to goToPrintData, which
                        // formats through FormatTextActivity.
                        if(CacheInstance.getmodel().equals("APOS A7") || CacheInstance.getmodel().equals("APOS A8")
                                || CacheInstance.getBrandModel().indexOf("APOS") >=0){
                            goToPrintA8Data();
                        }else if(CacheInstance.getBrandModel().equals("SUNMI-V1") ||
                                CacheInstance.getBrandModel().indexOf("SUNMI") >=0 ||
                                CacheInstance.getBrandModel().equals("SUNMI-t1host") ||
                                CacheInstance.getBrandModel().equals("SUNMI-P1") ||
                                CacheInstance.getBrandModel().equals("SUNMI-P1N")){
                            goToPrintV1Data();
                        }else if(CacheInstance.getmodel().equals("N910") || CacheInstance.getmodel().equals("N900")){
                            goToPrintN900Data();
                        }else if(CacheInstance.getmodel().equals("P2000L")){
                            goToPrintP2000LData();
                        }else {
                            goToPrintData();
                        }
            }
            break;
        }	
	}
	
	
	//APOS打印小票
    private void goToPrintA8Data(){
        // The whole method is skipped until print_data exists. Each case builds one complete
        // string and sends it to printer2 in a single startPrint call.
        if(print_data != null){
        switch(popPosition){
        case "0":
        	//点餐
        	StringBuffer buffer = new StringBuffer();
        	// One line per dish: name, price and count, separated by four spaces and ending in 份.
        	// For example, name "A", price "12.00" and num "2" give "A    12.00    2份". An empty
        	// list leaves only the column header and the dashes.
        	for (int i = 0; i < records_repast.size(); i++) {
        		buffer.append(records_repast.get(i).getName()+"    ");
        		buffer.append(records_repast.get(i).getPrice()+"    ");
        		buffer.append(records_repast.get(i).getNum()+"份"+"\n");
			}
           // Reads indices 0–5 of the dish layout: cashier number, order id, ordering mode, diner
           // count, payment text and total. The blank lines at the end come after the total.
           String text2 ="欢迎您订餐\n\n" +
                         "收银编号:"+print_data[0]+"\n订单号:"+print_data[1]+"\n点餐方式:"+print_data[2]+"\n就餐人数:"+print_data[3]+"\n付款状态:"+print_data[4]+"\n"+
                         "\n-------------------------------\n"+"菜品     单价（元）    数量\n-------------------------------\n"+buffer+"\n-------------------------------"+"\n\n合计："+print_data[5]+"元"+"\n\n\n\n\n";
           printer2.startPrint(text2);
        	break;
        case "1":
         	//酒店
        	String text3 ="星河付云酒店订单详情(商户存根)\n订单号:"+print_data[0]+"\n姓名:"+print_data[1]+"\n电话:"+print_data[2]+"\n房间类型:"+print_data[3]+"\n房间数量:"+print_data[4]+"\n总价:"+print_data[5]+"\n入住时间:"+print_data[6]+"\n退房时间:"+print_data[7]+"\n付款方式:"+print_data[8]+"\n状态:"+print_data[9]+"\n下单渠道:"+print_data[10]+ "\n\n-------------------------\n\n\n\n\n";
            printer2.startPrint(text3);
        	break;
        case "2":
        	//商城
        	String text4 = "星河付云商城订单详情(商户存根)\n订单号:"+print_data[0]+"\n姓名:"+print_data[1]+"\n电话:"+print_data[2]+"\n数量:"+print_data[3]+"\n总价:"+print_data[4]+"\n付款状态:"+print_data[5]+"\n发货状态:"+print_data[6]+"\n付款方式:"+print_data[7]+"\n取货方式:"+print_data[8]+"\n状态:"+print_data[9]+"\n买家留言:"+print_data[10]+"\n下单时间："+print_data[11]+"\n发货时间:"+print_data[12] + "\n\n-------------------------\n\n\n\n\n";
            printer2.startPrint(text4);
        	break;
        case "3":
        	//点餐
        	StringBuffer buffer2 = new StringBuffer();
        	// Same receipt as case 0, built over records_wisdom. Both dish types store the same
        	// 6-entry print_data shape.
        	for (int i = 0; i < records_wisdom.size(); i++) {
        		buffer2.append(records_wisdom.get(i).getName()+"    ");
        		buffer2.append(records_wisdom.get(i).getPrice()+"    ");
        		buffer2.append(records_wisdom.get(i).getNum()+"份"+"\n");
			}
           String text5 ="欢迎您订餐\n\n" +
                         "收银编号:"+print_data[0]+"\n订单号:"+print_data[1]+"\n点餐方式:"+print_data[2]+"\n就餐人数:"+print_data[3]+"\n付款状态:"+print_data[4]+"\n"+
                         "\n-------------------------------\n"+"菜品     单价（元）    数量\n-------------------------------\n"+buffer2+"\n-------------------------------"+"\n\n合计："+print_data[5]+"元"+"\n\n\n\n\n";
            printer2.startPrint(text5);
        	break;
        }
    }
       
    }
    
    //通用打印小票
    private void goToPrintData(){
        // Formatting is handed to FormatTextActivity's static helpers. The dish-based types also
        // pass their goods list, because print_data holds only the header fields.
        switch(popPosition){
        case "0":
        	//点餐
        	if(print_data != null){
        		FormatTextActivity.goToPrintRepastData(print_data,records_repast);
        	}
        	break;
        case "1":
         	//酒店
        	if(print_data != null){
        		FormatTextActivity.goToPrintHotelData(print_data);
        	}
        	break;
        case "2":
        	//商城
        	if(print_data != null){
        		FormatTextActivity.goToPrintStoreData(print_data);
        	}
        	break;
        case "3":
        	//点餐
        	if(print_data != null){
        		FormatTextActivity.goToPrintWisdomData(print_data,records_wisdom);
        	}
        	break;
        }
       
    }

    //商米打印小票
    private void goToPrintV1Data(){
        // Each receipt is a sequence of calls on woyouService with mCallback. A RemoteException
        // stops the rest of that receipt's calls and is only logged.
        switch(popPosition){
            case "0":
                //点餐
                if(print_data != null){
                    try {
                        // The title is printed with alignment 1. printerInit is then called again
                        // before the body fields.
                        woyouService.printerInit(mCallback);
                        //居中
                        woyouService.setAlignment(1, mCallback);  //居中
                        woyouService.printText("欢迎您订餐\n", mCallback);
                        woyouService.printerInit(mCallback);
                        woyouService.printText("\n收银编号:"+print_data[0], mCallback);
                        woyouService.printText("\n订单号:"+print_data[1], mCallback);
                        woyouService.printText("\n点餐方式:"+print_data[2], mCallback);
                        woyouService.printText("\n就餐人数:"+print_data[3], mCallback);
                        woyouService.printText("\n付款状态:"+print_data[4], mCallback);
                        woyouService.printText("\n\n-------------------------------\n", mCallback);
                        // The column widths are 12, 12 and 10. The header and every dish row reuse
                        // the same three-cell colsText1 array, overwritten for each row, and all
                        // of them are printed with the all-zero alignment array.
                        int[] colsWidth1 = {12,12,10};
                        int[] colsAlign1 = {0,2,2};
                        String[] colsText1 = new String[3];
                        colsText1[0] = "菜品";
                        colsText1[1] = "单价（元）";
                        colsText1[2] = "数量";
                        int[] colsAlign0 = {0,0,0};
                        woyouService.printColumnsText(colsText1,colsWidth1,colsAlign0, mCallback); // 打印表头
                        woyouService.printText("-------------------------------\n", mCallback);
                        // Each dish becomes one column row. The count cell gets 份 appended, so num
                        // "3" prints as "3份".
                        for (int i = 0; i < records_repast.size(); i++) {
                            colsText1[0] = records_repast.get(i).getName();
                            colsText1[1] = records_repast.get(i).getPrice();
                            colsText1[2] =records_repast.get(i).getNum()+"份";
                            woyouService.printColumnsText(colsText1, colsWidth1,colsAlign0, mCallback);
                        }
                        woyouService.printText("-------------------------------\n\n", mCallback);
                        // The total is print_data[5], the order price, followed by lineWrap(4).
                        woyouService.printText("合计:"+print_data[5]+"元", mCallback);
                        woyouService.lineWrap(4,mCallback);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "1":
                //酒店
                if(print_data != null){
                    try { //初始化打印机
                        woyouService.printerInit(mCallback);
                        // The hotel fields appear in the same order and use the same indices as
                        // the single hotel string in goToPrintA8Data.
                        woyouService.printText("星河付云酒店订单详情(商户存根)\n", mCallback);
                        woyouService.printText("订单号:"+print_data[0], mCallback);
                        woyouService.printText("\n姓名:"+print_data[1], mCallback);
                        woyouService.printText("\n电话:"+print_data[2], mCallback);
                        woyouService.printText("\n房间类型:"+print_data[3], mCallback);
                        woyouService.printText("\n房间数量:"+print_data[4], mCallback);
                        woyouService.printText("\n总价:"+print_data[5], mCallback);
                        woyouService.printText("\n入住时间:"+print_data[6], mCallback);
                        woyouService.printText("\n退房时间:"+print_data[7], mCallback);
                        woyouService.printText("\n付款方式:"+print_data[8], mCallback);
                        woyouService.printText("\n状态:"+print_data[9], mCallback);
                        woyouService.printText("\n下单渠道:"+print_data[10], mCallback);
                        // In the hotel and store receipts the four-line wrap comes before the
                        // closing dashes, while in the dish receipts it is the last call.
                        woyouService.lineWrap(4,mCallback);
                        woyouService.printText("-------------------------\n", mCallback);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "2":
                //商城
                if(print_data != null){
                    try { //初始化打印机
                        woyouService.printerInit(mCallback);
                        // The store fields follow the 13-entry order of print_data, ending with
                        // the order time and the send time.
                        woyouService.printText("星河付云商城订单详情(商户存根)\n", mCallback);
                        woyouService.printText("订单号:"+print_data[0], mCallback);
                        woyouService.printText("\n姓名:"+print_data[1], mCallback);
                        woyouService.printText("\n电话:"+print_data[2], mCallback);
                        woyouService.printText("\n数量:"+print_data[3], mCallback);
                        woyouService.printText("\n总价:"+print_data[4], mCallback);
                        woyouService.printText("\n付款状态:"+print_data[5], mCallback);
                        woyouService.printText("\n发货状态:"+print_data[6], mCallback);
                        woyouService.printText("\n付款方式:"+print_data[7], mCallback);
                        woyouService.printText("\n取货方式:"+print_data[8], mCallback);
                        woyouService.printText("\n状态:"+print_data[9], mCallback);
                        woyouService.printText("\n买家留言:"+print_data[10], mCallback);
                        woyouService.printText("\n下单时间："+print_data[11], mCallback);
                        woyouService.printText("\n发货时间:"+print_data[12], mCallback);
                        woyouService.lineWrap(4,mCallback);
                        woyouService.printText("-------------------------\n", mCallback);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
            case "3":
                //点餐
                if(print_data != null){
                    try {
                        woyouService.printerInit(mCallback);
                        //居中
                        woyouService.setAlignment(1, mCallback);  //居中
                        woyouService.printText("欢迎您订餐\n", mCallback);
                        woyouService.printerInit(mCallback);
                        woyouService.printText("\n收银编号:"+print_data[0], mCallback);
                        woyouService.printText("\n订单号:"+print_data[1], mCallback);
                        woyouService.printText("\n点餐方式:"+print_data[2], mCallback);
                        woyouService.printText("\n就餐人数:"+print_data[3], mCallback);
                        woyouService.printText("\n付款状态:"+print_data[4], mCallback);
                        woyouService.printText("\n\n-------------------------------\n", mCallback);
                        int[] colsWidth1 = {12,12,10};
                        int[] colsAlign1 = {0,2,2};
                        String[] colsText1 = new String[3];
                        colsText1[0] = "菜品";
                        colsText1[1] = "单价（元）";
                        colsText1[2] = "数量";
                        int[] colsAlign0 = {0,0,0};
                        woyouService.printColumnsText(colsText1,colsWidth1,colsAlign0, mCallback); // 打印表头
                        woyouService.printText("-------------------------------\n", mCallback);
                        // Identical to case 0 except that it iterates over records_wisdom.
                        for (int i = 0; i < records_wisdom.size(); i++) {
                            colsText1[0] = records_wisdom.get(i).getName();
                            colsText1[1] = records_wisdom.get(i).getPrice();
                            colsText1[2] = records_wisdom.get(i).getNum()+"份";
                            woyouService.printColumnsText(colsText1, colsWidth1,colsAlign0, mCallback);
                        }
                        woyouService.printText("-------------------------------\n\n", mCallback);
                        woyouService.printText("合计:"+print_data[5]+"元", mCallback);
                        woyouService.lineWrap(4,mCallback);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }

    }

    //N900打印
    private void goToPrintN900Data(){
        // Each case starts a new Thread, so the status check, the print and the paper feed run
        // outside the click handler. When print_data is null, no thread is started.
        switch(popPosition){
            case "0":
                //点餐
                if(print_data != null){
                    //启动新线程
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //2.获取打印机状态
                            PrinterStatus printerState = printer.getStatus();
                            // Any status other than NORMAL ends the attempt with a message and
                            // prints nothing.
                            if (printerState != PrinterStatus.NORMAL) {
                                showMessage("打印失败！打印机状态不正常", 1);
                            } else {
                                try {
                                    showMessage("打印中......", 0);
                                    // Dish lines are built the same way as in goToPrintA8Data:
                                    // name, price and count with 份, one per line.
                                    StringBuffer buffer = new StringBuffer();
                                    for (int i = 0; i < records_repast.size(); i++) {
                                        buffer.append(records_repast.get(i).getName()+"    ");
                                        buffer.append(records_repast.get(i).getPrice()+"    ");
                                        buffer.append(records_repast.get(i).getNum()+"份"+"\n");
                                    }
                                    //3.组织打印内容
                                    StringBuffer sb = new StringBuffer();
                                    sb.append("\n欢迎您订餐\n");
                                    sb.append("\n收银编号:"+print_data[0]);
                                    sb.append("\n订单号:"+print_data[1]);
                                    sb.append("\n点餐方式:"+print_data[2]);
                                    sb.append("\n就餐人数:"+print_data[3]);
                                    sb.append("\n付款状态:"+print_data[4]);
                                    sb.append("\n\n-------------------------------\n");
                                    sb.append("菜品     单价（元）    数量");
                                    sb.append("\n-------------------------------\n");
                                    sb.append(buffer);
                                    sb.append("\n-------------------------------\n");
                                    sb.append("\n合计："+print_data[5]+"元\n\n\n\n");

                                    //4.执行打印
                                    printer.init();
                                    // init comes before every print. The whole text goes to print
                                    // in one call with a 60-second limit, and the result's string
                                    // form is shown. The paper feed BY_LINE 2 follows only after
                                    // print returns.
                                    PrinterResult printerResult = printer.print(sb.toString(), 60, TimeUnit.SECONDS);
                                    showMessage("打印结果：" + printerResult.toString(), 3);
                                    //5.走纸
                                    printer.paperThrow(ThrowType.BY_LINE, 2);
                                } catch (Exception e) {
                                    // Any exception from init, print or the feed is logged and
                                    // shown together with its text.
                                    e.printStackTrace();
                                    showMessage("打印异常：" + e, 1);
                                }
                            }
                        }
                    }).start();
                }
                break;
            case "1":
                //酒店
                if(print_data != null){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //2.获取打印机状态
                            PrinterStatus printerState = printer.getStatus();
                            if (printerState != PrinterStatus.NORMAL) {
                                showMessage("打印失败！打印机状态不正常", 1);
                            } else {
                                try {
                                    showMessage("打印中......", 0);
                                    //3.组织打印内容
                                    StringBuffer sb = new StringBuffer();
                                    // The hotel text puts four newlines after the channel line and
                                    // before the closing dashes.
                                    sb.append("\n星河付云酒店订单详情(商户存根)\n");
                                    sb.append("订单号:"+print_data[0]);
                                    sb.append("\n姓名:"+print_data[1]);
                                    sb.append("\n电话:"+print_data[2]);
                                    sb.append("\n房间类型:"+print_data[3]);
                                    sb.append("\n房间数量:"+print_data[4]);
                                    sb.append("\n总价:"+print_data[5]);
                                    sb.append("\n入住时间:"+print_data[6]);
                                    sb.append("\n退房时间:"+print_data[7]);
                                    sb.append("\n付款方式:"+print_data[8]);
                                    sb.append("\n状态:"+print_data[9]);
                                    sb.append("\n下单渠道:"+print_data[10] + "\n\n\n\n");
                                    sb.append("-------------------------\n");
                                    //4.执行打印
                                    printer.init();
                                    PrinterResult printerResult = printer.print(sb.toString(), 60, TimeUnit.SECONDS);
                                    showMessage("打印结果：" + printerResult.toString(), 3);
                                    //5.走纸
                                    printer.paperThrow(ThrowType.BY_LINE, 2);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showMessage("打印异常：" + e, 1);
                                }
                            }
                        }
                    }).start();
                }
                break;
            case "2":
                //商城
                if(print_data != null){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //2.获取打印机状态
                            PrinterStatus printerState = printer.getStatus();
                            if (printerState != PrinterStatus.NORMAL) {
                                showMessage("打印失败！打印机状态不正常", 1);
                            } else {
                                try {
                                    showMessage("打印中......", 0);
                                    //3.组织打印内容
                                    StringBuffer sb = new StringBuffer();
                                    // The store text takes print_data indices 0–12 in the same
                                    // order as the other store receipts.
                                    sb.append("\n星河付云商城订单详情(商户存根)\n");
                                    sb.append("订单号:"+print_data[0]);
                                    sb.append("\n姓名:"+print_data[1]);
                                    sb.append("\n电话:"+print_data[2]);
                                    sb.append("\n数量:"+print_data[3]);
                                    sb.append("\n总价:"+print_data[4]);
                                    sb.append("\n付款状态:"+print_data[5]);
                                    sb.append("\n发货状态:"+print_data[6]);
                                    sb.append("\n付款方式:"+print_data[7]);
                                    sb.append("\n取货方式:"+print_data[8]);
                                    sb.append("\n状态:"+print_data[9]);
                                    sb.append("\n买家留言:"+print_data[10]);
                                    sb.append("\n下单时间:"+print_data[11]);
                                    sb.append("\n发货时间:"+print_data[12]+"\n\n\n\n");
                                    sb.append("-------------------------\n");
                                    //4.执行打印
                                    printer.init();
                                    PrinterResult printerResult = printer.print(sb.toString(), 60, TimeUnit.SECONDS);
                                    showMessage("打印结果：" + printerResult.toString(), 3);
                                    //5.走纸
                                    printer.paperThrow(ThrowType.BY_LINE, 2);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showMessage("打印异常：" + e, 1);
                                }
                            }
                        }
                    }).start();
                }
                break;
            case "3":
                //点餐
                if(print_data != null){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            //2.获取打印机状态
                            PrinterStatus printerState = printer.getStatus();
                            if (printerState != PrinterStatus.NORMAL) {
                                showMessage("打印失败！打印机状态不正常", 1);
                            } else {
                                try {
                                    showMessage("打印中......", 0);
                                    StringBuffer buffer = new StringBuffer();
                                    // The dish list is built from records_wisdom, and the rest of
                                    // the layout is the same as case 0.
                                    for (int i = 0; i < records_wisdom.size(); i++) {
                                        buffer.append(records_wisdom.get(i).getName()+"    ");
                                        buffer.append(records_wisdom.get(i).getPrice()+"    ");
                                        buffer.append(records_wisdom.get(i).getNum()+"份"+"\n");
                                    }
                                    //3.组织打印内容
                                    StringBuffer sb = new StringBuffer();
                                    sb.append("\n欢迎您订餐\n");
                                    sb.append("\n收银编号:"+print_data[0]);
                                    sb.append("\n订单号:"+print_data[1]);
                                    sb.append("\n点餐方式:"+print_data[2]);
                                    sb.append("\n就餐人数:"+print_data[3]);
                                    sb.append("\n付款状态:"+print_data[4]);
                                    sb.append("\n\n-------------------------------\n");
                                    sb.append("菜品     单价（元）    数量");
                                    sb.append("\n-------------------------------\n");
                                    sb.append(buffer);
                                    sb.append("\n-------------------------------\n");
                                    sb.append("\n合计："+print_data[5]+"元\n\n\n\n");

                                    //4.执行打印
                                    printer.init();
                                    PrinterResult printerResult = printer.print(sb.toString(), 60, TimeUnit.SECONDS);
                                    showMessage("打印结果：" + printerResult.toString(), 3);
                                    //5.走纸
                                    printer.paperThrow(ThrowType.BY_LINE, 2);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    showMessage("打印异常：" + e, 1);
                                }
                            }
                        }
                    }).start();
                }
                break;
        }
    }
    //P2000L打印
    private void goToPrintP2000LData(){
        // P2000L prints through DallaNex: the receipt text becomes the single entry of the "spos"
        // array in a JSON object.
        JSONObject jsonObject = new JSONObject();
        JSONArray jsonArray = new JSONArray();
        // text5 stays empty when popPosition matches no case, and the print below still runs with
        // it. When print_data is null, nothing runs at all, because the whole body, including the
        // print call, sits inside that check.
        String text5 = "";
        if(print_data != null){
        switch(popPosition){
        case "0":
        	//点餐
        	StringBuffer buffer = new StringBuffer();
        	for (int i = 0; i < records_repast.size(); i++) {
        		buffer.append(records_repast.get(i).getName()+"    ");
        		buffer.append(records_repast.get(i).getPrice()+"    ");
        		buffer.append(records_repast.get(i).getNum()+"份"+"\n");
			}
           // This text matches the single string that goToPrintA8Data builds for case 0.
           text5 ="欢迎您订餐\n\n" +
                         "收银编号:"+print_data[0]+"\n订单号:"+print_data[1]+"\n点餐方式:"+print_data[2]+"\n就餐人数:"+print_data[3]+"\n付款状态:"+print_data[4]+"\n"+
                         "\n-------------------------------\n"+"菜品     单价（元）    数量\n-------------------------------\n"+buffer+"\n-------------------------------"+"\n\n合计："+print_data[5]+"元"+"\n\n\n\n\n";
        	break;
        case "1":
         	//酒店
        	text5 ="星河付云酒店订单详情(商户存根)\n订单号:"+print_data[0]+"\n姓名:"+print_data[1]+"\n电话:"+print_data[2]+"\n房间类型:"+print_data[3]+"\n房间数量:"+print_data[4]+"\n总价:"+print_data[5]+"\n入住时间:"+print_data[6]+"\n退房时间:"+print_data[7]+"\n付款方式:"+print_data[8]+"\n状态:"+print_data[9]+"\n下单渠道:"+print_data[10]+ "\n\n-------------------------\n\n\n\n\n";
        	   break;
        case "2":
        	//商城
        	text5 = "星河付云商城订单详情(商户存根)\n订单号:"+print_data[0]+"\n姓名:"+print_data[1]+"\n电话:"+print_data[2]+"\n数量:"+print_data[3]+"\n总价:"+print_data[4]+"\n付款状态:"+print_data[5]+"\n发货状态:"+print_data[6]+"\n付款方式:"+print_data[7]+"\n取货方式:"+print_data[8]+"\n状态:"+print_data[9]+"\n买家留言:"+print_data[10]+"\n下单时间："+print_data[11]+"\n发货时间:"+print_data[12] + "\n\n-------------------------\n\n\n\n\n";
        	 break;
        case "3":
        	//点餐
        	StringBuffer buffer2 = new StringBuffer();
        	for (int i = 0; i < records_wisdom.size(); i++) {
        		buffer2.append(records_wisdom.get(i).getName()+"    ");
        		buffer2.append(records_wisdom.get(i).getPrice()+"    ");
        		buffer2.append(records_wisdom.get(i).getNum()+"份"+"\n");
			}
           text5 ="欢迎您订餐\n\n" +
                         "收银编号:"+print_data[0]+"\n订单号:"+print_data[1]+"\n点餐方式:"+print_data[2]+"\n就餐人数:"+print_data[3]+"\n付款状态:"+print_data[4]+"\n"+
                         "\n-------------------------------\n"+"菜品     单价（元）    数量\n-------------------------------\n"+buffer2+"\n-------------------------------"+"\n\n合计："+print_data[5]+"元"+"\n\n\n\n\n";
        	 break;
        }

        try {
            // The whole receipt becomes one content entry built by PrintUtils.setStringContent
            // with arguments 1 and 2. A JSONException is only logged, and the print call still
            // goes ahead with whatever jsonObject then holds.
            jsonArray.put(PrintUtils.setStringContent(text5, 1, 2));
            jsonObject.put("spos", jsonArray);
        } catch (JSONException e) {
            e.printStackTrace();
        }


        //步骤3：自定义打印样式
        PrintInfo printInfo = new PrintInfo();
        // The print style has no image, the font file simsun.ttc, line spacing 4 and printGary 0.
        printInfo.imagePath = null;
        //设置打印文字的字体
        printInfo.fontType = "simsun.ttc";
        //行间距
        printInfo. lineSpace = 4;
        //打印浓度
        printInfo.printGary = 0;

        //步骤4：调用打印方法
        DallaNex.getInstance().print(jsonObject.toString(), printInfo, new BasePrintCallback() {

            // Every callback only writes its event name to standard output, so a failed print
            // gives the user no message.
            @Override
            public void onReBind(int i, String s) {
                System.out.println("onReBind");
            }
            @Override
            public void onStart() {
                System.out.println("onStart");
            }
            @Override
            public void onFinish() {
                System.out.println("onFinish");
            }

            @Override
            public void onError(int i, String s) {
                System.out.println("onError");
            }
        });
     }
    }

    //点餐详情
    private void getDetailsPageRepastData(){
        // All four detail requests post to the same endpoint with a=orderinfo, the cached token
        // and orderid. Only the from value differs: repast, hotels, store or liverepast.
        String url = HttpPath.httpPath2()+"?g=User&m=OrderApi";
        Map<String, String> params = new HashMap<>();
        params.put("a", "orderinfo");
        params.put("from","repast");
        params.put("token", CacheInstance.getInstance().getToken());
        params.put("id", orderid);
        mHttpHelper.post(url, params, new FBSimpleCallBack<RepastDetailsPageResult>(this) {
            @Override
            public void onSuccess(Response response, RepastDetailsPageResult result) {
                // Only a non-null result with status 1 updates anything. onError shows msg as a
                // toast for 1000 ms, and onFail and onRequestBefore do nothing.
                if (null != result&&result.getStatus() == 1){
                    order_no.setText(result.getInfo().getOrderid());
                    String text_status = "";//付款状态
                    // A paid flag of "1" or "0" sets both the status view and the receipt's
                    // payment text. Any other value leaves the view as it was and text_status
                    // empty.
                    if(result.getInfo().getPaid().equals("1")){
                    	order_status.setText("已支付");
                    	text_status = "已付款";
                    }else if(result.getInfo().getPaid().equals("0")){
                    	order_status.setText("未支付");
                    	text_status="未付款";
                    }
                    String order_time = ""; //下单时间
                    // A time of "0" clears the view and leaves order_time empty, so the details
                    // list also shows no time. Any other value is formatted by
                    // TimeStamp.getStrTime.
                    if(result.getInfo().getTime().equals("0")){
                    	place_the_order_of_time.setText("");
                    }else{
                    	order_time = TimeStamp.getStrTime(result.getInfo().getTime());
                        place_the_order_of_time.setText(order_time);
                    }
                    tv_totalprice.setText(result.getInfo().getPrice());
                    if(result.getInfo()!=null){
                    	String text = ""; // 就餐状态
                    	// The dining, delivery and ordering-mode codes each map only the values
                    	// listed. An unknown code yields an empty string rather than an error.
                    	if(result.getInfo().getIsuse().equals("0")){
                    		text = "未就餐";
                    	}else if(result.getInfo().getIsuse().equals("1")){
                    		text="已就餐";
                    	}
                    	String shiptype = "";
                    	if(result.getInfo().getShiptype().equals("1")){
                    		shiptype = "商家发货";
                    	}else if(result.getInfo().getShiptype().equals("2")){
                    		shiptype = "上门自提";
                    	}
                    	String take_out_status = ""; // 点餐方式
                    	switch (result.getInfo().getTakeaway()) {
    					case "0":
    						take_out_status = "在线预订";
    						break;
    					case "1":
    						take_out_status = "外卖";
    						break;
    					case "2":
    						take_out_status = "现场点餐";
    						break;
    					}
                    	// The 6-entry dish receipt array. Index 0 is the cashier number from
                    	// CacheInstance, not from the response; it is followed by the order id,
                    	// ordering mode, nums (printed as diner count), payment text and price.
                    	print_data = new String[]{CacheInstance.getInstance().getCashier_num(),result.getInfo().getOrderid(),
    							take_out_status,result.getInfo().getNums(),text_status,result.getInfo().getPrice()};
    					// Nine entries: name, tel, address, nums, ordering mode, dining text,
    					// delivery text, table names and order time.
    					details_of_the_data = new String[]{result.getInfo().getName(),result.getInfo().getTel(),
                                result.getInfo().getAddress(),result.getInfo().getNums(),take_out_status,text,shiptype,result.getInfo().getTablenames(),order_time};
                        // A new details adapter is created and set for each successful response.
                        adapter_order_details = new AdapterListOrderDetails(OnlineOrderDetailsActivity.this,popPosition,details_of_the_data);
    					list_view_order_details.setAdapter(adapter_order_details);
                        // Dishes are appended, not replaced. getDate runs only from onCreate and
                        // onDestroy clears the list, so it holds one order's dishes. A null dish
                        // list leaves the goods list empty.
                        if(result.getInfo().getDishlist() !=null) {
                            records_repast.addAll(result.getInfo().getDishlist().getList());
                            adapter_repast.notifyDataSetChanged();
                        }
                    }
                }
            }
            @Override
            public void onError(Response response, int errorCode, String msg, Exception e) {
                CustomToast.showToast(OnlineOrderDetailsActivity.this, msg,1000);
            }

            @Override
            public void onFail(Request request, IOException e) {

            }

            @Override
            public void onRequestBefore(Request request) {

            }
        });
    }

    //酒店订单详情
    private void getDetailsPageHotelsData(){
        String url = HttpPath.httpPath2()+"?g=User&m=OrderApi";
        Map<String, String> params = new HashMap<>();
        params.put("a", "orderinfo");
        params.put("from","hotels");
        params.put("token", CacheInstance.getInstance().getToken());
        params.put("id", orderid);
        mHttpHelper.post(url, params, new FBSimpleCallBack<HotelsDetailsPageResult>(this) {
            @Override
            public void onSuccess(Response response, HotelsDetailsPageResult result) {
                if (null != result&&result.getStatus() == 1){
                    order_no.setText(result.getInfo().getOrderid());
                    String text_pays = "";//付款类型
                    // Only the status view depends on the paid flag here. The receipt's payment
                    // text comes from paymode below.
                    if(result.getInfo().getPaid().equals("1")){
                    	order_status.setText("已支付");
                    }else if(result.getInfo().getPaid().equals("0")){
                    	order_status.setText("未支付");
                    }
                    if(result.getInfo().getTime().equals("0")){
                    	place_the_order_of_time.setText("");
                    }else{
                    	String order_time = TimeStamp.getStrTime(result.getInfo().getTime());
                        place_the_order_of_time.setText(order_time);
                    }
                    tv_totalprice.setText(result.getInfo().getPrice());
            		// Paymode codes "1", "4" and "5" have names. Any other code leaves text_pays
            		// empty, so both the receipt and the details show a blank payment method.
            		switch(result.getInfo().getPaymode()){
            		case "1":
            			text_pays ="支付宝";
            			break;
            		case "4":
            			text_pays = "会员卡";
            			break;
            		case "5":
            			text_pays = "微信";
            			break;
            		}
            		String text_status = "";
            		// The check-in half of the status comes from the "isuse" extra given by the
            		// caller, not from the response. Values other than "0" and "1" leave
            		// text_status empty.
            		if(result.getInfo().getPaid().equals("0") && Isuse.equals("0")){
            			// Example: paid "1" with Isuse "0" gives 已支付/未入住, which the receipt prints
            			// at index 9.
            			text_status = "未支付/未入住";
            		}else if(result.getInfo().getPaid().equals("1") && Isuse.equals("0")){
            			text_status = "已支付/未入住";
            		}else if(result.getInfo().getPaid().equals("0") && Isuse.equals("1")){
            			text_status = "未支付/已入住";
            		}else if(result.getInfo().getPaid().equals("1") && Isuse.equals("1")){
            			text_status = "已支付/已入住";
            		}
            		// The 11-entry hotel receipt array: order id, name, tel, house name, nums,
            		// price, start date, end date, payment text, combined status and channel.
            		print_data = new String[]{result.getInfo().getOrderid(),result.getInfo().getName(),
            				result.getInfo().getTel(),result.getInfo().getHousename(),result.getInfo().getNums(),result.getInfo().getPrice(),result.getInfo().getStartdate(),
            				result.getInfo().getEnddate(),text_pays,text_status,result.getInfo().getChannel_way()};
            		// Six detail entries: name, tel, start date, end date, payment text and
            		// channel.
            		details_of_the_data = new String[]{result.getInfo().getName(),result.getInfo().getTel(),
                            result.getInfo().getStartdate(),result.getInfo().getEnddate(),text_pays,result.getInfo().getChannel_way()};
                    adapter_order_details = new AdapterListOrderDetails(OnlineOrderDetailsActivity.this,popPosition,details_of_the_data);
            		list_view_order_details.setAdapter(adapter_order_details);
                  // The whole info object is added as the only row of records_hotels, so the room
                  // list shows one entry per order.
                  if(result.getInfo()!=null){
                	  records_hotels.add(result.getInfo());
                      adapter_hotels.notifyDataSetChanged();
                  }

                }
            }
            @Override
            public void onError(Response response, int errorCode, String msg, Exception e) {
                CustomToast.showToast(OnlineOrderDetailsActivity.this, msg,1000);
            }

            @Override
            public void onFail(Request request, IOException e) {

            }

            @Override
            public void onRequestBefore(Request request) {

            }
        });
    }

    //商城订单详情
    private void getDetailsPageStoreData(){
        String url = HttpPath.httpPath2()+"?g=User&m=OrderApi";
        Map<String, String> params = new HashMap<>();
        params.put("a", "orderinfo");
        params.put("from","store");
        params.put("token", CacheInstance.getInstance().getToken());
        params.put("id", orderid);
        mHttpHelper.post(url, params, new FBSimpleCallBack<StoreDetailsPageResult>(this) {
            @Override
            public void onSuccess(Response response, StoreDetailsPageResult result) {
                if (null != result&&result.getStatus() == 1){
                    order_no.setText(result.getInfo().getOrderid());
                    // The status view combines the paid and sent flags. For example, paid "0" with
                    // sent "1" shows 未支付/已发货. A flag outside "0"/"1" matches no branch and leaves
                    // the view unchanged.
                    if(result.getInfo().getPaid().equals("1") && result.getInfo().getSent().equals("1")){
                        	order_status.setText("已支付/已发货");
                    }else if(result.getInfo().getPaid().equals("0") && result.getInfo().getSent().equals("1")){
                        	order_status.setText("未支付/已发货");
                    }else if(result.getInfo().getPaid().equals("1") && result.getInfo().getSent().equals("0")){
                        	order_status.setText("已支付/未发货");
                    }else if(result.getInfo().getPaid().equals("0") && result.getInfo().getSent().equals("0")){
                        	order_status.setText("未支付/未发货");
                    }
                    String order_time = ""; // 下单时间
                    if(result.getInfo().getTime().equals("0")){
                    	place_the_order_of_time.setText("");
                    }else{
                    	order_time = TimeStamp.getStrTime(result.getInfo().getTime());
                        place_the_order_of_time.setText(order_time);
                    }
                    tv_totalprice.setText(result.getInfo().getPrice());
                    String paymode = "";// 付款类型
            		// Unlike the hotel mapping, this switch has a default branch, so an
            		// unrecognised code prints 未知 instead of a blank.
            		switch(result.getInfo().getPaymode()){
            		case "1":
            			paymode = "支付宝支付";
            			break;
            		case "3":
            			paymode = "货到付款";
            			break;
            		case "4":
            			paymode = "会员卡支付";
            			break;
            		case "5":
            			paymode = "微信支付";
            			break;
            		case "6":
            			paymode = "自助支付";
            			break;
            		default:
            			paymode = "未知";
            		}
            		// Starts as ""; for codes other than "1" and "2" it stays empty, so the
            		// receipts print a blank pickup method.
            		String shiptype = ""; // 取货方式
            		if(result.getInfo().getShiptype().equals("1")){
                		shiptype = "商家发货";
                	}else if(result.getInfo().getShiptype().equals("2")){
                		shiptype = "上门自提";
                	}
            		String paid = ""; // 付款状态
            		// The paid and sent flags are mapped a second time into separate texts for
            		// receipt indices 5 and 6.
            		if (result.getInfo().getPaid().equals("1")) {
						paid = "已支付";
					} else if (result.getInfo().getPaid().equals("0")) {
						paid = "未支付";
					}
                    String order_send = ""; // 发货状态
                    if (result.getInfo().getSent().equals("1")) {
                        order_send = "已发货";
                    } else if (result.getInfo().getSent().equals("0")) {
                        order_send = "未发货";
                    }
                    // This local String hides the order_status TextView for the rest of the
                    // method. The view was already set above, and from here on the name means the
                    // handled state, index 9 of the receipt.
                    String order_status = ""; // 订单状态
                    if (result.getInfo().getHandled().equals("0")) {
                        order_status = "未处理";
                    } else if (result.getInfo().getHandled().equals("1")) {
                        order_status = "已处理";
                    }
                    // A send time of "0" becomes the not-shipped text instead of being formatted.
                    // Any other value goes through TimeStamp.getStrTime.
                    String send_time = result.getInfo().getSendtime().equals("0")?"未发货":TimeStamp.getStrTime(result.getInfo().getSendtime());
                    // The 13-entry store receipt array. Indices 3 and 4 are the item total and the
                    // price, 10 is the seller message, and 11 and 12 are the order time and the
                    // send time.
                    print_data = new String[]{result.getInfo().getOrderid(),result.getInfo().getTruename(),
                            result.getInfo().getTel(),result.getInfo().getTotal(),result.getInfo().getPrice(),
                            paid,order_send,paymode,shiptype,order_status,result.getInfo().getSellermsg(),order_time,send_time};
                    // Six detail entries: true name, tel, payment method, pickup method, address
                    // and seller message.
                    details_of_the_data = new String[]{result.getInfo().getTruename(),result.getInfo().getTel(),
                            paymode,shiptype,result.getInfo().getAddress(),result.getInfo().getSellermsg()};
            		adapter_order_details = new AdapterListOrderDetails(OnlineOrderDetailsActivity.this,popPosition,details_of_the_data);
            		list_view_order_details.setAdapter(adapter_order_details);
                    // The list items are appended, and a null listinfo leaves the goods list
                    // empty.
                    if(result.getInfo().getListinfo() !=null) {
                        records_store.addAll(result.getInfo().getListinfo());
                        adapter_store.notifyDataSetChanged();
                    }

                }
            }
            @Override
            public void onError(Response response, int errorCode, String msg, Exception e) {
                CustomToast.showToast(OnlineOrderDetailsActivity.this, msg,1000);

            }

            @Override
            public void onFail(Request request, IOException e) {

            }

            @Override
            public void onRequestBefore(Request request) {

            }
        });
    }

    //智慧点餐详情
    private void getDetailsPageWisdomData(){
        // Same flow as getDetailsPageRepastData, but with from=liverepast. It fills records_wisdom
        // and builds the same 6-entry receipt and 9-entry details shapes.
        String url = HttpPath.httpPath2()+"?g=User&m=OrderApi";
        Map<String, String> params = new HashMap<>();
        params.put("a", "orderinfo");
        params.put("from","liverepast");
        params.put("token", CacheInstance.getInstance().getToken());
        params.put("id", orderid);
        mHttpHelper.post(url, params, new FBSimpleCallBack<WisdomDetailsPageResult>(this) {
            @Override
            public void onSuccess(Response response, WisdomDetailsPageResult result) {
                if (null != result&&result.getStatus() == 1){
                    order_no.setText(result.getInfo().getOrderid());
                    String text_status = "";//付款状态
                    if(result.getInfo().getPaid().equals("1")){
                    	order_status.setText("已支付");
                    	text_status = "已付款";
                    }else if(result.getInfo().getPaid().equals("0")){
                    	order_status.setText("未支付");
                    	text_status="未付款";
                    }
                    String order_time = ""; //下单时间
                    if(result.getInfo().getTime().equals("0")){
                    	place_the_order_of_time.setText("");
                    }else{
                    	order_time = TimeStamp.getStrTime(result.getInfo().getTime());
                        place_the_order_of_time.setText(order_time);
                    }
                    tv_totalprice.setText(result.getInfo().getPrice());
                    if(result.getInfo()!=null){
                    	String text = ""; // 就餐状态
                    	if(result.getInfo().getIsuse().equals("0")){
                    		text = "未就餐";
                    	}else if(result.getInfo().getIsuse().equals("1")){
                    		text="已就餐";
                    	}
                    	String shiptype = "";
                    	if(result.getInfo().getShiptype().equals("1")){
                    		shiptype = "商家发货";
                    	}else if(result.getInfo().getShiptype().equals("2")){
                    		shiptype = "上门自提";
                    	}
                    	String take_out_status = ""; // 点餐方式
                    	switch (result.getInfo().getTakeaway()) {
    					case "0":
    						take_out_status = "在线预订";
    						break;
    					case "1":
    						take_out_status = "外卖";
    						break;
    					case "2":
    						take_out_status = "现场点餐";
    						break;
    					}
                    	// Index 0 is again the cached cashier number, so goToPrintA8Data and the
                    	// other builders can share the dish layout for types 0 and 3.
                    	print_data = new String[]{CacheInstance.getInstance().getCashier_num(),result.getInfo().getOrderid(),
    							take_out_status,result.getInfo().getNums(),text_status,result.getInfo().getPrice()};
    					details_of_the_data = new String[]{result.getInfo().getName(),result.getInfo().getTel(),
                                result.getInfo().getAddress(),result.getInfo().getNums(),take_out_status,text,shiptype,result.getInfo().getTablenames(),order_time};
                        adapter_order_details = new AdapterListOrderDetails(OnlineOrderDetailsActivity.this,popPosition,details_of_the_data);
    					list_view_order_details.setAdapter(adapter_order_details);
                        // Appended the same way as in the repast request; a null dish list adds
                        // nothing.
                        if(result.getInfo().getDishlist() !=null) {
                            records_wisdom.addAll(result.getInfo().getDishlist().getList());
                            adapter_wisdom.notifyDataSetChanged();
                        }
                    }
                }
            }
            @Override
            public void onError(Response response, int errorCode, String msg, Exception e) {
                CustomToast.showToast(OnlineOrderDetailsActivity.this, msg,1000);
            }

            @Override
            public void onFail(Request request, IOException e) {

            }

            @Override
            public void onRequestBefore(Request request) {

            }
        });
    }
	
    @Override
    protected void onDestroy() {
    	// Drops the helper reference and empties all four goods lists. The adapters still point at
    	// these same list objects.
    	mHttpHelper = null;
        records_repast.clear();
        records_hotels.clear();
        records_store.clear();
        records_wisdom.clear();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // For the models matched here, every resume binds the device service and builds a new
        // printer2 whose crash and info hooks do nothing, then calls init. The instance from the
        // previous resume is replaced.
        if(CacheInstance.getmodel().equals("APOS A7") || CacheInstance.getmodel().equals("APOS A8")
                || CacheInstance.getBrandModel().indexOf("APOS") >=0){
            bindDeviceService();
            printer2 = new PrinterImpl(this) {
                @Override
                protected void onDeviceServiceCrash() {
                }
                @Override
                protected void displayInfo(String message) {
                }
            };
            printer2.init();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(CacheInstance.getmodel().equals("APOS A7") || CacheInstance.getmodel().equals("APOS A8")
                || CacheInstance.getBrandModel().indexOf("APOS") >=0) {
            // The service is unbound only when the stored value self_help_pay_voice is empty.
            // Otherwise the binding stays in place across the pause.
            if (CacheInstance.getInstance().getStoredData(this, "self_help_pay_voice").isEmpty()) {
                unbindDeviceService();
            }
        }
    }
}
