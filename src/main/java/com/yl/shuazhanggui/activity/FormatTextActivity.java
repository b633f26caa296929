/*
 * Turns receipt data into text or pictures and sends them to a printer through
 * WorkService.workThread as a series of commands. Each command's arguments travel in a Bundle
 * under positional keys. Every static print method first logs the runtime's available charsets and
 * then checks isConnected(); when there is no connection it only shows Global.toast_notconnect.
 * When connected, the text methods send charset, alignment, right-space, line-height and text-out
 * commands, then a raw write or a picture command. The activity registers an MHandler with
 * WorkService in onCreate and removes it in onDestroy, and that handler toasts the outcome of
 * write and text-out commands.
 */
package com.yl.shuazhanggui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.yl.shuazhanggui.json.RepastDetailsPageResult;
import com.yl.shuazhanggui.json.WisdomDetailsPageResult;
import com.yl.shuazhanggui.myView.BToast;
import com.yl.shuazhanggui.mytools.BarCodeGenerateUtils;
import com.yl.shuazhanggui.mytools.Global;
import com.yl.shuazhanggui.mytools.WorkService;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

public class FormatTextActivity extends BaseActivity {
   
   /**
    * Formatting values shared by all print methods. Nothing in this class assigns nTextAlign
    * through nScaleTimesHeight, so they keep Java's default of 0 and every print sends 0 for them,
    * while nLineHeight sends 32.
    */
   private static int nTextAlign;
   private static int nRightSpace;
   private static int nFontSize;
   private static int nFontStyle;
   private static int nScaleTimesWidth;
   private static int nScaleTimesHeight;
   private static int nLineHeight = 32;
   /**
    * One per instance, so each onDestroy unregisters the handler that its own onCreate
    * registered.
    */
   private Handler mHandler       = null;
   private static String TAG = "FormatTextActivity";
   
   public static int nQrcodetype = 0;
   public static int nQrcodeWidth = 4;
   public static int nErrorCorrectionLevel = 3;
   
   
   @Override
   protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
       // MHandler holds only a weak reference to this activity, so the registration kept by
       // WorkService does not by itself keep a finished activity reachable through the handler.
       mHandler = new MHandler(this);
       // Registering here lets WorkService deliver print results to this handler while the
       // activity lives.
       WorkService.addHandler(mHandler);
   }
   
   @Override
   protected void onDestroy() {
       super.onDestroy();
       // Must run before the field is set to null, because afterwards the reference to the
       // registered handler is gone.
       WorkService.delHandler(mHandler);
       mHandler = null;
   }
   
   
   // 支付签购单打印，Dynamic_type 为支付方式名称
   public static void goToScanPrintData(String wxname,String trace_num, String trans_card_num, String trans_time, String transType, String trans_amount, String total_fee,String Dynamic_type) {
            // Builds the merchant copy: header, merchant name and number from CacheInstance,
            // terminal and operator numbers, order number and type, card number, time, amounts and
            // a signature block. For Dynamic_type "X" the first line reads "X支付签购单(商户存根)".
            String msg1=Dynamic_type+"支付签购单(商户存根)  \n";
            String msg2="商户名称:"+wxname+"\n";
            String msg3="商户编号:"+CacheInstance.getInstance().getMerchant_num()+"\n";
            String msg4="终端编号:"+CacheInstance.getImieNumber()+"  \n操作员号:"+CacheInstance.getInstance().getCashier_num() +"\n";
            String msg5="订单编号:"+trace_num+"\n交易类型:"+transType+"\n";
            String msg6="支付卡号:"+trans_card_num+"\n";
            String msg7="日期时间:"+trans_time+"\n";
            String msg8="应收金额(元):"+trans_amount+"\n实收金额(元):"+total_fee+"\n-------------------------";
            String msg9="\n付款人签名：\n\n\n-------------------------\n本人确认以上交易,同意将其计入本卡账户\n\n\n-------------------------\n\n\n";
            
            // Logs each charset's display name at verbose level. The loop runs size() times and
            // calls next() once per pass, so it walks the collection exactly once. It has no
            // effect on what is printed.
            Map<String, Charset> charsetMap = Charset.availableCharsets(); 
            Collection<Charset>  charsetColl = charsetMap.values(); 
            Iterator<Charset> iter = charsetColl.iterator(); 
            for (int i = 0; i < charsetColl.size(); i++) { 
                Log.v(TAG, iter.next().displayName());
            }
    
           
            // Nothing is sent unless the work thread reports a connection.
            if(WorkService.workThread.isConnected()){
               byte[] addBytes = new byte[0];
                // 持卡人存根未打印
                String customertext = Dynamic_type + "支付签购单(持卡人存根) 请妥善保管\n请使用"+Dynamic_type+"扫码:\n" + msg2 +  msg3 + msg4 +  msg5 + msg6 +msg7+ msg8+"\n\n\n\n";
                
                // The merchant copy is msg1 through msg9 in order. msg8 ends with a dashed rule,
                // and msg9 adds blank signature lines and a confirmation line.
                String text = msg1+msg2+msg3+msg4+msg5+msg6+msg7+msg8+msg9;
                // The text is sent with the encoding name GBK, so it must hold characters GBK can
                // represent. Charset 15 and codepage 255 go with it in the charset command.
                String encoding = "GBK";
                int charset = 15;
                int codepage = 255;
                Bundle dataCP = new Bundle();
                Bundle dataAlign = new Bundle();
                Bundle dataRightSpace = new Bundle();
                Bundle dataLineHeight = new Bundle();
                Bundle dataTextOut = new Bundle();
                Bundle dataWrite = new Bundle();
                // Each Bundle carries one command's arguments under positional keys: intpara1 to
                // intpara5 for ints, strpara1 and strpara2 for strings, and bytespara1 for bytes.
                dataCP.putInt("intpara1", charset);
                dataCP.putInt("intpara2", codepage);
                dataAlign.putInt("intpara1", nTextAlign);
                dataRightSpace.putInt("intpara1", nRightSpace);
                dataLineHeight.putInt("intpara1", nLineHeight);
                dataTextOut
                        .putString("strpara1", text);
                dataTextOut.putString("strpara2", encoding);
                // Text-out takes the text and the encoding name as strings, then five ints: offset
                // 0, width scale, height scale, font size and font style.
                dataTextOut.putInt("intpara1", 0);
                dataTextOut.putInt("intpara2", nScaleTimesWidth);
                dataTextOut.putInt("intpara3",
                        nScaleTimesHeight);
                dataTextOut.putInt("intpara4", nFontSize);
                dataTextOut.putInt("intpara5", nFontStyle);
                // The write command carries an empty array with offset 0 and length 0, so it adds
                // no bytes after the text.
                dataWrite.putByteArray("bytespara1", addBytes);
                dataWrite.putInt("intpara1", 0);
                dataWrite.putInt("intpara2", addBytes.length);
                // The settings are sent before CMD_TEXT_OUT, and CMD_WRITE comes last. Every text
                // print method in this class uses this same order.
                WorkService.workThread.handleCmd(
                        Global.CMD_CHARSET, dataCP);
                WorkService.workThread.handleCmd(
                        Global.CMD_ALIGN, dataAlign);
                WorkService.workThread.handleCmd(
                        Global.CMD_RIGHT_SPACE, dataRightSpace);
                WorkService.workThread.handleCmd(
                        Global.CMD_LINE_HEIGHT, dataLineHeight);
                WorkService.workThread.handleCmd(
                        Global.CMD_TEXT_OUT, dataTextOut);
                WorkService.workThread.handleCmd(
                        Global.CMD_WRITE, dataWrite);
                               
            }else{
            
            // When there is no connection the user sees Global.toast_notconnect through BToast,
            // and no command is queued.
            BToast.show(Global.toast_notconnect);   
        } 
            
        }
   
	
	   // 持卡人存根打印
	   public static void goToScanPrintData2(String wxname,String trace_num, String trans_card_num, String trans_time, String transType, String trans_amount, String total_fee,String Dynamic_type) {
	        
	       // Prints the cardholder copy of a payment slip. Its field lines match
	       // goToScanPrintData, so both copies of one transaction show the same data.
	       String msg1=Dynamic_type+"支付签购单(商户存根)  \n";
	       String msg2="商户名称:"+wxname+"\n";
	       String msg3="商户编号:"+CacheInstance.getInstance().getMerchant_num()+"\n";
	       String msg4="终端编号:"+CacheInstance.getImieNumber()+"  \n操作员号:"+CacheInstance.getInstance().getCashier_num() +"\n";
	       String msg5="订单编号:"+trace_num+"\n交易类型:"+transType+"\n";
	       String msg6="支付卡号:"+trans_card_num+"\n";
	       String msg7="日期时间:"+trans_time+"\n";
	       String msg8="应收金额(元):"+trans_amount+"\n实收金额(元):"+total_fee+"\n-------------------------";
	       
	       Map<String, Charset> charsetMap = Charset.availableCharsets(); 
	       Collection<Charset>  charsetColl = charsetMap.values(); 
	       Iterator<Charset> iter = charsetColl.iterator(); 
	       for (int i = 0; i < charsetColl.size(); i++) { 
	           Log.v(TAG, iter.next().displayName());
	       }
	
	      
	       if(WorkService.workThread.isConnected()){
	          byte[] addBytes = new byte[0];
	           // The cardholder copy starts with its own header and reuses msg2 through msg8.
	           // Unlike the merchant copy it has no signature block and ends with four newlines.
	           // For Dynamic_type "X" it opens with "X支付签购单(持卡人存根) 请妥善保管" followed by "请使用X扫码:".
	           String customertext = Dynamic_type + "支付签购单(持卡人存根) 请妥善保管\n请使用"+Dynamic_type+"扫码:\n" + msg2 +  msg3 + msg4 +  msg5 + msg6 +msg7+ msg8+"\n\n\n\n";
	           
	           String text = customertext;
	           String encoding = "GBK";
	           int charset = 15;
	           int codepage = 255;
	           Bundle dataCP = new Bundle();
	           Bundle dataAlign = new Bundle();
	           Bundle dataRightSpace = new Bundle();
	           Bundle dataLineHeight = new Bundle();
	           Bundle dataTextOut = new Bundle();
	           Bundle dataWrite = new Bundle();
	           dataCP.putInt("intpara1", charset);
	           dataCP.putInt("intpara2", codepage);
	           dataAlign.putInt("intpara1", nTextAlign);
	           dataRightSpace.putInt("intpara1", nRightSpace);
	           dataLineHeight.putInt("intpara1", nLineHeight);
	           dataTextOut
	                   .putString("strpara1", text);
	           dataTextOut.putString("strpara2", encoding);
	           dataTextOut.putInt("intpara1", 0);
	           dataTextOut.putInt("intpara2", nScaleTimesWidth);
	           dataTextOut.putInt("intpara3",
	                   nScaleTimesHeight);
	           dataTextOut.putInt("intpara4", nFontSize);
	           dataTextOut.putInt("intpara5", nFontStyle);
	           dataWrite.putByteArray("bytespara1", addBytes);
	           dataWrite.putInt("intpara1", 0);
	           dataWrite.putInt("intpara2", addBytes.length);
	           WorkService.workThread.handleCmd(
	                   Global.CMD_CHARSET, dataCP);
	           WorkService.workThread.handleCmd(
	                   Global.CMD_ALIGN, dataAlign);
	           WorkService.workThread.handleCmd(
	                   Global.CMD_RIGHT_SPACE, dataRightSpace);
	           WorkService.workThread.handleCmd(
	                   Global.CMD_LINE_HEIGHT, dataLineHeight);
	           WorkService.workThread.handleCmd(
	                   Global.CMD_TEXT_OUT, dataTextOut);
	           WorkService.workThread.handleCmd(
	                   Global.CMD_WRITE, dataWrite);
	                          
	       }else{
	       
	       BToast.show(Global.toast_notconnect);   
		   } 
	           
	   }
   
   
   /*
    * 餐饮订单打印
    */
   public static void goToPrintRepastData(String[] print_data,ArrayList<RepastDetailsPageResult.RepastList> records_repast) {
		// print_data is read at indices 0 to 5, so it needs at least six entries, or an
		// ArrayIndexOutOfBoundsException is thrown. Index 5 is the total printed after 合计.
		String msg1="欢迎您订餐\n\n收银编号:"+ print_data[0];
		String msg2="\n订单号:"+ print_data[1]+"\n点餐方式:"+print_data[2];
		String msg3="\n就餐人数:"+ print_data[3]+"\n付款状态:"+print_data[4];
		String msg4="\n\n-------------------------------\n"
				+ "菜品     单价（元）    数量\n"
				+ "-------------------------------\n";
		
		// Each dish becomes one line of name, price and count, separated by four spaces. A dish
		// named A priced 12 with count 2 gives "A    12    2份". An empty list leaves only the
		// table header and the total.
		StringBuffer buffer=new StringBuffer();
		for(int i=0;i<records_repast.size();i++){
			buffer.append(records_repast.get(i).getName()+"    ");
			buffer.append(records_repast.get(i).getPrice()+"    ");
			buffer.append(records_repast.get(i).getNum()+"份\n");
		}
		
		String msg5="\n-------------------------------\n\n"
		  		+ "合计："+ print_data[5] +"元\n\n\n";
	       
	       Map<String, Charset> charsetMap = Charset.availableCharsets(); 
	       Collection<Charset>  charsetColl = charsetMap.values(); 
	       Iterator<Charset> iter = charsetColl.iterator(); 
	       for (int i = 0; i < charsetColl.size(); i++) { 
	           Log.v(TAG, iter.next().displayName());
	       }
	
	      
	       // Sends the same command sequence as the payment slips, with this order text in
	       // text-out.
	       if(WorkService.workThread.isConnected()){
	          byte[] addBytes = new byte[0];
	           // The StringBuffer is appended through its toString(), which places the dish lines
	           // between the table header and the total.
	           String text = msg1+msg2+msg3+msg4+buffer+msg5;
	           String encoding = "GBK";
	           int charset = 15;
	           int codepage = 255;
	           Bundle dataCP = new Bundle();
	           Bundle dataAlign = new Bundle();
	           Bundle dataRightSpace = new Bundle();
	           Bundle dataLineHeight = new Bundle();
	           Bundle dataTextOut = new Bundle();
	           Bundle dataWrite = new Bundle();
	           dataCP.putInt("intpara1", charset);
	           dataCP.putInt("intpara2", codepage);
	           dataAlign.putInt("intpara1", nTextAlign);
	           dataRightSpace.putInt("intpara1", nRightSpace);
	           dataLineHeight.putInt("intpara1", nLineHeight);
	           dataTextOut
	                   .putString("strpara1", text);
	           dataTextOut.putString("strpara2", encoding);
	           dataTextOut.putInt("intpara1", 0);
	           dataTextOut.putInt("intpara2", nScaleTimesWidth);
	           dataTextOut.putInt("intpara3",
	                   nScaleTimesHeight);
	           dataTextOut.putInt("intpara4", nFontSize);
	           dataTextOut.putInt("intpara5", nFontStyle);
	           dataWrite.putByteArray("bytespara1", addBytes);
	           dataWrite.putInt("intpara1", 0);
	           dataWrite.putInt("intpara2", addBytes.length);
	           WorkService.workThread.handleCmd(
	                   Global.CMD_CHARSET, dataCP);
	           WorkService.workThread.handleCmd(
	                   Global.CMD_ALIGN, dataAlign);
	           WorkService.workThread.handleCmd(
	                   Global.CMD_RIGHT_SPACE, dataRightSpace);
	           WorkService.workThread.handleCmd(
	                   Global.CMD_LINE_HEIGHT, dataLineHeight);
	           WorkService.workThread.handleCmd(
	                   Global.CMD_TEXT_OUT, dataTextOut);
	           WorkService.workThread.handleCmd(
	                   Global.CMD_WRITE, dataWrite);
	                          
	       }else{
	       
	       BToast.show(Global.toast_notconnect);   
		   } 
   }
	
   /*
    * 酒店订单打印
    */
   public static void goToPrintHotelData(String[] print_data){
	   // print_data is read at indices 0 to 10, so it needs at least eleven entries. Index 5 is
	   // the total price, and indices 6 and 7 are the check-in and check-out times.
	   String msg1="安捷付酒店订单详情(商户存根)\n";
	   String msg2="订单号:"+print_data[0]+"\n";
	   String msg3="姓名:"+print_data[1]+"\n";
	   String msg4="电话:"+print_data[2]+"\n房间类型:"+print_data[3]+"\n";
	   String msg5="房间数量:"+print_data[4]+"\n总价:"+print_data[5]+"\n";
	   String msg6="入住时间:"+print_data[6]+"\n";
	   String msg7="退房时间:"+print_data[7]+"\n";
	   String msg8="付款方式:"+print_data[8]+"\n状态:"+print_data[9]+"\n下单渠道:"+print_data[10];
	   String msg9="\n\n-------------------------\n\n";
	   
	       Map<String, Charset> charsetMap = Charset.availableCharsets(); 
	       Collection<Charset>  charsetColl = charsetMap.values(); 
	       Iterator<Charset> iter = charsetColl.iterator(); 
	       for (int i = 0; i < charsetColl.size(); i++) { 
	           Log.v(TAG, iter.next().displayName());
	       }
	
	      
	       if(WorkService.workThread.isConnected()){
	          byte[] addBytes = new byte[0];
	           // The text ends with msg9, a dashed rule between blank lines, which sets
	           // consecutive prints apart on the paper.
	           String text = msg1+msg2+msg3+msg4+msg5+msg6+msg7+msg8+msg9;
	           String encoding = "GBK";
	           int charset = 15;
	           int codepage = 255;
	           Bundle dataCP = new Bundle();
	           Bundle dataAlign = new Bundle();
	           Bundle dataRightSpace = new Bundle();
	           Bundle dataLineHeight = new Bundle();
	           Bundle dataTextOut = new Bundle();
	           Bundle dataWrite = new Bundle();
	           dataCP.putInt("intpara1", charset);
	           dataCP.putInt("intpara2", codepage);
	           dataAlign.putInt("intpara1", nTextAlign);
	           dataRightSpace.putInt("intpara1", nRightSpace);
	           dataLineHeight.putInt("intpara1", nLineHeight);
	           dataTextOut
	                   .putString("strpara1", text);
	           dataTextOut.putString("strpara2", encoding);
	           dataTextOut.putInt("intpara1", 0);
	           dataTextOut.putInt("intpara2", nScaleTimesWidth);
	           dataTextOut.putInt("intpara3",
	                   nScaleTimesHeight);
	           dataTextOut.putInt("intpara4", nFontSize);
	           dataTextOut.putInt("intpara5", nFontStyle);
	           dataWrite.putByteArray("bytespara1", addBytes);
	           dataWrite.putInt("intpara1", 0);
	           dataWrite.putInt("intpara2", addBytes.length);
	           WorkService.workThread.handleCmd(
	                   Global.CMD_CHARSET, dataCP);
	           WorkService.workThread.handleCmd(
	                   Global.CMD_ALIGN, dataAlign);
	           WorkService.workThread.handleCmd(
	                   Global.CMD_RIGHT_SPACE, dataRightSpace);
	           WorkService.workThread.handleCmd(
	                   Global.CMD_LINE_HEIGHT, dataLineHeight);
	           WorkService.workThread.handleCmd(
	                   Global.CMD_TEXT_OUT, dataTextOut);
	           WorkService.workThread.handleCmd(
	                   Global.CMD_WRITE, dataWrite);
	                          
	       }else{
	       
	       BToast.show(Global.toast_notconnect);   
		   } 
   }

   /*
    * 商城订单打印
    */
   public static void goToPrintStoreData(String[] print_data){
	   // print_data is read at indices 0 to 12, so it needs at least thirteen entries. Indices 11
	   // and 12 are the order and delivery times, placed in msg9 before the closing rule.
	   String msg1="安捷付商城订单详情(商户存根)\n";
	   String msg2="订单号:"+print_data[0]+"\n";
	   String msg3="姓名:"+print_data[1]+"\n";
	   String msg4="电话:"+print_data[2]+"\n数量:"+print_data[3]+"\n";
	   String msg5="总价:"+print_data[4]+"\n付款状态:"+print_data[5]+"\n";
	   String msg6="发货状态:"+print_data[6]+"\n";
	   String msg7="付款方式:"+print_data[7]+"\n";
	   String msg8="取货方式:"+print_data[8]+"\n状态:"+print_data[9]+"\n买家留言:"+print_data[10];
	   String msg9="\n下单时间："+print_data[11]+"\n发货时间:"+print_data[12]+"\n\n-------------------------\n\n";
	   
	       Map<String, Charset> charsetMap = Charset.availableCharsets(); 
	       Collection<Charset>  charsetColl = charsetMap.values(); 
	       Iterator<Charset> iter = charsetColl.iterator(); 
	       for (int i = 0; i < charsetColl.size(); i++) { 
	           Log.v(TAG, iter.next().displayName());
	       }
	
	      
	       if(WorkService.workThread.isConnected()){
	          byte[] addBytes = new byte[0];
	           String text = msg1+msg2+msg3+msg4+msg5+msg6+msg7+msg8+msg9;
	           String encoding = "GBK";
	           int charset = 15;
	           int codepage = 255;
	           Bundle dataCP = new Bundle();
	           Bundle dataAlign = new Bundle();
	           Bundle dataRightSpace = new Bundle();
	           Bundle dataLineHeight = new Bundle();
	           Bundle dataTextOut = new Bundle();
	           Bundle dataWrite = new Bundle();
	           dataCP.putInt("intpara1", charset);
	           dataCP.putInt("intpara2", codepage);
	           dataAlign.putInt("intpara1", nTextAlign);
	           dataRightSpace.putInt("intpara1", nRightSpace);
	           dataLineHeight.putInt("intpara1", nLineHeight);
	           dataTextOut
	                   .putString("strpara1", text);
	           dataTextOut.putString("strpara2", encoding);
	           dataTextOut.putInt("intpara1", 0);
	           dataTextOut.putInt("intpara2", nScaleTimesWidth);
	           dataTextOut.putInt("intpara3",
	                   nScaleTimesHeight);
	           dataTextOut.putInt("intpara4", nFontSize);
	           dataTextOut.putInt("intpara5", nFontStyle);
	           dataWrite.putByteArray("bytespara1", addBytes);
	           dataWrite.putInt("intpara1", 0);
	           dataWrite.putInt("intpara2", addBytes.length);
	           WorkService.workThread.handleCmd(
	                   Global.CMD_CHARSET, dataCP);
	           WorkService.workThread.handleCmd(
	                   Global.CMD_ALIGN, dataAlign);
	           WorkService.workThread.handleCmd(
	                   Global.CMD_RIGHT_SPACE, dataRightSpace);
	           WorkService.workThread.handleCmd(
	                   Global.CMD_LINE_HEIGHT, dataLineHeight);
	           WorkService.workThread.handleCmd(
	                   Global.CMD_TEXT_OUT, dataTextOut);
	           WorkService.workThread.handleCmd(
	                   Global.CMD_WRITE, dataWrite);
	                          
	       }else{
	       
	       BToast.show(Global.toast_notconnect);   
		   } 
   }

   
   /*
    * 智慧楼宇订单打印
    */
   public static void goToPrintWisdomData(String[] print_data,ArrayList<WisdomDetailsPageResult.WisdomList> records_wisdom) {

	// Uses the same layout and the same print_data indices 0 to 5 as goToPrintRepastData, taking
	// the item lines from the WisdomList records.
	String msg1="欢迎您订餐\n\n收银编号:"+ print_data[0];
	String msg2="\n订单号:"+ print_data[1]+"\n点餐方式:"+print_data[2];
	String msg3="\n就餐人数:"+ print_data[3]+"\n付款状态:"+print_data[4];
	String msg4="\n\n-------------------------------\n"
			+ "菜品     单价（元）    数量\n"
			+ "-------------------------------\n";
	
	// Item lines are built as in the repast print: name, price, and count with 份, one record per
	// line.
	StringBuffer buffer=new StringBuffer();
	for(int i=0;i<records_wisdom.size();i++){
		buffer.append(records_wisdom.get(i).getName()+"    ");
		buffer.append(records_wisdom.get(i).getPrice()+"    ");
		buffer.append(records_wisdom.get(i).getNum()+"份\n");
	}
	
	String msg5="\n-------------------------------\n\n"
	  		+ "合计："+ print_data[5] +"元\n\n\n";
       
       Map<String, Charset> charsetMap = Charset.availableCharsets(); 
       Collection<Charset>  charsetColl = charsetMap.values(); 
       Iterator<Charset> iter = charsetColl.iterator(); 
       for (int i = 0; i < charsetColl.size(); i++) { 
           Log.v(TAG, iter.next().displayName());
       }

      
       // The connection check and command sequence match the other text prints.
       if(WorkService.workThread.isConnected()){
          byte[] addBytes = new byte[0];
           String text = msg1+msg2+msg3+msg4+buffer+msg5;
           String encoding = "GBK";
           int charset = 15;
           int codepage = 255;
           Bundle dataCP = new Bundle();
           Bundle dataAlign = new Bundle();
           Bundle dataRightSpace = new Bundle();
           Bundle dataLineHeight = new Bundle();
           Bundle dataTextOut = new Bundle();
           Bundle dataWrite = new Bundle();
           dataCP.putInt("intpara1", charset);
           dataCP.putInt("intpara2", codepage);
           dataAlign.putInt("intpara1", nTextAlign);
           dataRightSpace.putInt("intpara1", nRightSpace);
           dataLineHeight.putInt("intpara1", nLineHeight);
           dataTextOut
                   .putString("strpara1", text);
           dataTextOut.putString("strpara2", encoding);
           dataTextOut.putInt("intpara1", 0);
           dataTextOut.putInt("intpara2", nScaleTimesWidth);
           dataTextOut.putInt("intpara3",
                   nScaleTimesHeight);
           dataTextOut.putInt("intpara4", nFontSize);
           dataTextOut.putInt("intpara5", nFontStyle);
           dataWrite.putByteArray("bytespara1", addBytes);
           dataWrite.putInt("intpara1", 0);
           dataWrite.putInt("intpara2", addBytes.length);
           WorkService.workThread.handleCmd(
                   Global.CMD_CHARSET, dataCP);
           WorkService.workThread.handleCmd(
                   Global.CMD_ALIGN, dataAlign);
           WorkService.workThread.handleCmd(
                   Global.CMD_RIGHT_SPACE, dataRightSpace);
           WorkService.workThread.handleCmd(
                   Global.CMD_LINE_HEIGHT, dataLineHeight);
           WorkService.workThread.handleCmd(
                   Global.CMD_TEXT_OUT, dataTextOut);
           WorkService.workThread.handleCmd(
                   Global.CMD_WRITE, dataWrite);
                          
       }else{
       
       BToast.show(Global.toast_notconnect);   
	   } 
    }
   
   /*
    * 自助支付订单打印
    */
   public static void goToPrintIndependentPayData(String merchant_name,String merchant_num,String trace_num,String cashier_num,String trans_type,String trans_time,String total_fee) {
       
	   // Every field comes from the arguments rather than CacheInstance, so the caller must supply
	   // the merchant and operator numbers.
	   String msg1="自助支付订单(商户存根)请妥善保管\n";
       String msg2="商户名称:"+ merchant_name+"\n";
       String msg3="商户编号:"+ merchant_num+"\n";
       String msg4="订单号:"+ trace_num+"\n";
       String msg5="操作员:"+ cashier_num+"\n";
       String msg6="交易类型:"+ trans_type+"\n";
       String msg7="日期时间:"+ trans_time+"\n";
       String msg8="实收金额(元):"+ total_fee+"\n\n-------------------------\n\n";
       
       Map<String, Charset> charsetMap = Charset.availableCharsets(); 
       Collection<Charset>  charsetColl = charsetMap.values(); 
       Iterator<Charset> iter = charsetColl.iterator(); 
       for (int i = 0; i < charsetColl.size(); i++) { 
           Log.v(TAG, iter.next().displayName());
       }

      
       if(WorkService.workThread.isConnected()){
           // Here the text is built inside the connected branch. The command sequence is
           // unchanged.
           String text = msg1+msg2+msg3+msg4+msg5+msg6+msg7+msg8;
          
           byte[] addBytes = new byte[0];
           
           String encoding = "GBK";
           int charset = 15;
           int codepage = 255;
           Bundle dataCP = new Bundle();
           Bundle dataAlign = new Bundle();
           Bundle dataRightSpace = new Bundle();
           Bundle dataLineHeight = new Bundle();
           Bundle dataTextOut = new Bundle();
           Bundle dataWrite = new Bundle();
           dataCP.putInt("intpara1", charset);
           dataCP.putInt("intpara2", codepage);
           dataAlign.putInt("intpara1", nTextAlign);
           dataRightSpace.putInt("intpara1", nRightSpace);
           dataLineHeight.putInt("intpara1", nLineHeight);
           dataTextOut
                   .putString("strpara1", text);
           dataTextOut.putString("strpara2", encoding);
           dataTextOut.putInt("intpara1", 0);
           dataTextOut.putInt("intpara2", nScaleTimesWidth);
           dataTextOut.putInt("intpara3",
                   nScaleTimesHeight);
           dataTextOut.putInt("intpara4", nFontSize);
           dataTextOut.putInt("intpara5", nFontStyle);
           dataWrite.putByteArray("bytespara1", addBytes);
           dataWrite.putInt("intpara1", 0);
           dataWrite.putInt("intpara2", addBytes.length);
           WorkService.workThread.handleCmd(
                   Global.CMD_CHARSET, dataCP);
           WorkService.workThread.handleCmd(
                   Global.CMD_ALIGN, dataAlign);
           WorkService.workThread.handleCmd(
                   Global.CMD_RIGHT_SPACE, dataRightSpace);
           WorkService.workThread.handleCmd(
                   Global.CMD_LINE_HEIGHT, dataLineHeight);
           WorkService.workThread.handleCmd(
                   Global.CMD_TEXT_OUT, dataTextOut);
           WorkService.workThread.handleCmd(
                   Global.CMD_WRITE, dataWrite);
                          
       }else{
       
       BToast.show(Global.toast_notconnect);   
   } 
       
   }
 
   /*
    * 收款明细打印
    */
   public static void goToPrintChargeListDetailsData(String dynamic_type,String merchant_name,String merchant_num,String trace_num,String cashier_num,String trans_type,String trans_time,String total_fee,String refund_amount) {
       
	   // Same layout as goToPrintIndependentPayData, except that the header comes from
	   // dynamic_type and a refunded-amount line follows the amount received.
	   String msg1=dynamic_type+"订单(商户存根)请妥善保管\n";
       String msg2="商户名称:"+ merchant_name+"\n";
       String msg3="商户编号:"+ merchant_num+"\n";
       String msg4="订单号:"+ trace_num+"\n";
       String msg5="操作员:"+ cashier_num+"\n";
       String msg6="交易类型:"+ trans_type+"\n";
       String msg7="日期时间:"+ trans_time+"\n";
       String msg8="实收金额(元):"+ total_fee+"\n已退款金额(元):"+refund_amount+"\n\n-------------------------\n\n";
       
       Map<String, Charset> charsetMap = Charset.availableCharsets(); 
       Collection<Charset>  charsetColl = charsetMap.values(); 
       Iterator<Charset> iter = charsetColl.iterator(); 
       for (int i = 0; i < charsetColl.size(); i++) { 
           Log.v(TAG, iter.next().displayName());
       }

      
       if(WorkService.workThread.isConnected()){
           String text = msg1+msg2+msg3+msg4+msg5+msg6+msg7+msg8;
          
           byte[] addBytes = new byte[0];
           
           String encoding = "GBK";
           int charset = 15;
           int codepage = 255;
           Bundle dataCP = new Bundle();
           Bundle dataAlign = new Bundle();
           Bundle dataRightSpace = new Bundle();
           Bundle dataLineHeight = new Bundle();
           Bundle dataTextOut = new Bundle();
           Bundle dataWrite = new Bundle();
           dataCP.putInt("intpara1", charset);
           dataCP.putInt("intpara2", codepage);
           dataAlign.putInt("intpara1", nTextAlign);
           dataRightSpace.putInt("intpara1", nRightSpace);
           dataLineHeight.putInt("intpara1", nLineHeight);
           dataTextOut
                   .putString("strpara1", text);
           dataTextOut.putString("strpara2", encoding);
           dataTextOut.putInt("intpara1", 0);
           dataTextOut.putInt("intpara2", nScaleTimesWidth);
           dataTextOut.putInt("intpara3",
                   nScaleTimesHeight);
           dataTextOut.putInt("intpara4", nFontSize);
           dataTextOut.putInt("intpara5", nFontStyle);
           dataWrite.putByteArray("bytespara1", addBytes);
           dataWrite.putInt("intpara1", 0);
           dataWrite.putInt("intpara2", addBytes.length);
           WorkService.workThread.handleCmd(
                   Global.CMD_CHARSET, dataCP);
           WorkService.workThread.handleCmd(
                   Global.CMD_ALIGN, dataAlign);
           WorkService.workThread.handleCmd(
                   Global.CMD_RIGHT_SPACE, dataRightSpace);
           WorkService.workThread.handleCmd(
                   Global.CMD_LINE_HEIGHT, dataLineHeight);
           WorkService.workThread.handleCmd(
                   Global.CMD_TEXT_OUT, dataTextOut);
           WorkService.workThread.handleCmd(
                   Global.CMD_WRITE, dataWrite);
                          
       }else{
       
       BToast.show(Global.toast_notconnect);   
   } 
       
   }

   /*
    * 固定收款码打印
    */
   public static void goToPrintFixedReceivingQrCodeData(String href_url) {
       
       Map<String, Charset> charsetMap = Charset.availableCharsets(); 
       Collection<Charset>  charsetColl = charsetMap.values(); 
       Iterator<Charset> iter = charsetColl.iterator(); 
       for (int i = 0; i < charsetColl.size(); i++) { 
           Log.v(TAG, iter.next().displayName());
       }

      
       if(WorkService.workThread.isConnected()){
        // The text-out command carries an empty string, so what reaches the paper is the settings
        // followed by the picture.
        String text = "";
        byte[] addBytes = new byte[0];
        
        String encoding = "GBK";
        int charset = 15;
        int codepage = 255;
        Bundle dataCP = new Bundle();
        Bundle dataAlign = new Bundle();
        Bundle dataRightSpace = new Bundle();
        Bundle dataLineHeight = new Bundle();
        Bundle dataTextOut = new Bundle();
        Bundle dataWrite = new Bundle();
        dataCP.putInt("intpara1", charset);
        dataCP.putInt("intpara2", codepage);
        dataAlign.putInt("intpara1", nTextAlign);
        dataRightSpace.putInt("intpara1", nRightSpace);
        dataLineHeight.putInt("intpara1", nLineHeight);
        dataTextOut
                .putString("strpara1", text);
        dataTextOut.putString("strpara2", encoding);
        dataTextOut.putInt("intpara1", 0);
        dataTextOut.putInt("intpara2", nScaleTimesWidth);
        dataTextOut.putInt("intpara3",
                nScaleTimesHeight);
        dataTextOut.putInt("intpara4", nFontSize);
        dataTextOut.putInt("intpara5", nFontStyle);
        dataWrite.putByteArray("bytespara1", addBytes);
        dataWrite.putInt("intpara1", 0);
        dataWrite.putInt("intpara2", addBytes.length);
        
                String strQrcode = href_url;
                // An empty URL returns before any command is sent. A null URL throws at length().
                if (strQrcode.length() == 0) {
                    return;
                }

                // The picture command takes the bitmap under parce1 and two ints, here 380 in
                // intpara1 and 400 in intpara2.
                int nWidthX = 380;
                int necl = 400;
                Bundle data = new Bundle();
                // The QR bitmap is generated from the URL by BarCodeGenerateUtils and placed in
                // the Bundle as a Parcelable.
                data.putParcelable("parce1", BarCodeGenerateUtils.generateQRCode(strQrcode));
                data.putInt("intpara1", nWidthX);
                data.putInt("intpara2",necl);
                WorkService.workThread.handleCmd(
                        Global.CMD_CHARSET, dataCP);
                WorkService.workThread.handleCmd(
                        Global.CMD_ALIGN, dataAlign);
                WorkService.workThread.handleCmd(
                        Global.CMD_RIGHT_SPACE, dataRightSpace);
                WorkService.workThread.handleCmd(
                        Global.CMD_LINE_HEIGHT, dataLineHeight);
                WorkService.workThread.handleCmd(
                        Global.CMD_TEXT_OUT, dataTextOut);
                // The picture takes the place of CMD_WRITE as the last command, after the settings
                // and the empty text.
                WorkService.workThread.handleCmd(Global.CMD_PRINT_PICTURE, data);
       }else{
       
       BToast.show(Global.toast_notconnect);   
   } 
       
   }


   /*
    * 日结清单打印
    */
   public static void goToPrintDailyListingData(String print_str) {
       
       Map<String, Charset> charsetMap = Charset.availableCharsets(); 
       Collection<Charset>  charsetColl = charsetMap.values(); 
       Iterator<Charset> iter = charsetColl.iterator(); 
       for (int i = 0; i < charsetColl.size(); i++) { 
           Log.v(TAG, iter.next().displayName());
       }

      
       if(WorkService.workThread.isConnected()){
        // The caller supplies the whole text, so line breaks and layout come from print_str, which
        // is sent as is with the usual commands.
        String text = print_str;
        byte[] addBytes = new byte[0];
        
        String encoding = "GBK";
        int charset = 15;
        int codepage = 255;
        Bundle dataCP = new Bundle();
        Bundle dataAlign = new Bundle();
        Bundle dataRightSpace = new Bundle();
        Bundle dataLineHeight = new Bundle();
        Bundle dataTextOut = new Bundle();
        Bundle dataWrite = new Bundle();
        dataCP.putInt("intpara1", charset);
        dataCP.putInt("intpara2", codepage);
        dataAlign.putInt("intpara1", nTextAlign);
        dataRightSpace.putInt("intpara1", nRightSpace);
        dataLineHeight.putInt("intpara1", nLineHeight);
        dataTextOut
                .putString("strpara1", text);
        dataTextOut.putString("strpara2", encoding);
        dataTextOut.putInt("intpara1", 0);
        dataTextOut.putInt("intpara2", nScaleTimesWidth);
        dataTextOut.putInt("intpara3",
                nScaleTimesHeight);
        dataTextOut.putInt("intpara4", nFontSize);
        dataTextOut.putInt("intpara5", nFontStyle);
        dataWrite.putByteArray("bytespara1", addBytes);
        dataWrite.putInt("intpara1", 0);
        dataWrite.putInt("intpara2", addBytes.length);
        WorkService.workThread.handleCmd(
                Global.CMD_CHARSET, dataCP);
        WorkService.workThread.handleCmd(
                Global.CMD_ALIGN, dataAlign);
        WorkService.workThread.handleCmd(
                Global.CMD_RIGHT_SPACE, dataRightSpace);
        WorkService.workThread.handleCmd(
                Global.CMD_LINE_HEIGHT, dataLineHeight);
        WorkService.workThread.handleCmd(
                Global.CMD_TEXT_OUT, dataTextOut);
        WorkService.workThread.handleCmd(
                Global.CMD_WRITE, dataWrite);
                       
       }else{
       
       BToast.show(Global.toast_notconnect);   
   } 
       
   }

   /*
    * 打印图片
    */
   public static void goToPrintBitmapData(Bitmap bitmap) {
       
       Map<String, Charset> charsetMap = Charset.availableCharsets(); 
       Collection<Charset>  charsetColl = charsetMap.values(); 
       Iterator<Charset> iter = charsetColl.iterator(); 
       for (int i = 0; i < charsetColl.size(); i++) { 
           Log.v(TAG, iter.next().displayName());
       }

      
       // Checks the connection like the others, but when connected it sends an alignment and a
       // picture instead of text.
       if(WorkService.workThread.isConnected()){
        String text = "预授权签购单";
        byte[] addBytes = new byte[0];
        
        String encoding = "GBK";
        int charset = 15;
        int codepage = 255;
        Bundle dataCP = new Bundle();
        Bundle dataAlign = new Bundle();
        Bundle dataRightSpace = new Bundle();
        Bundle dataLineHeight = new Bundle();
        Bundle dataTextOut = new Bundle();
        Bundle dataWrite = new Bundle();
        dataCP.putInt("intpara1", charset);
        dataCP.putInt("intpara2", codepage);
        // Alignment and right-space values are the literals 50 and 100 here, not the shared
        // statics.
        dataAlign.putInt("intpara1", 50);
        dataRightSpace.putInt("intpara1", 100);
        dataLineHeight.putInt("intpara1", nLineHeight);
        dataTextOut
                .putString("strpara1", text);
        dataTextOut.putString("strpara2", encoding);
        dataTextOut.putInt("intpara1", 0);
        dataTextOut.putInt("intpara2", nScaleTimesWidth);
        dataTextOut.putInt("intpara3",
                nScaleTimesHeight);
        dataTextOut.putInt("intpara4", nFontSize);
        dataTextOut.putInt("intpara5", nFontStyle);
        dataWrite.putByteArray("bytespara1", addBytes);
        dataWrite.putInt("intpara1", 0);
        dataWrite.putInt("intpara2", addBytes.length);
        int nWidthX = 60;
        int necl = 0;
        Bundle data = new Bundle();
        // The caller's bitmap is placed in the Bundle under parce1, with 60 and 0 as the two int
        // arguments.
        data.putParcelable("parce1", bitmap);
        data.putInt("intpara1", nWidthX);
        data.putInt("intpara2",necl);
      
        // Three commands are sent, in this order: alignment, right space, then the picture.
        WorkService.workThread.handleCmd(
                Global.CMD_ALIGN, dataAlign);
        WorkService.workThread.handleCmd(
                Global.CMD_RIGHT_SPACE, dataAlign);
        WorkService.workThread.handleCmd(Global.CMD_PRINT_PICTURE, data);
       }else{
            
       BToast.show(Global.toast_notconnect);   
   } 

   
   }
	
  
   /**
    * Empty SeekBar callback. Nothing in this class reacts to seek-bar touches.
    */
   public void onStartTrackingTouch(SeekBar seekBar) {

   }

   public void onStopTrackingTouch(SeekBar seekBar) {

   }

   /**
    * Returns false, so a long click is reported as not handled.
    */
   public boolean onLongClick(View view) {
       return false;
   }

   /**
    * Maps each char to exactly one byte, so the result is as long as the input. А..п
    * (0x410..0x43F) map to 128..175, р..я (0x440..0x44F) map to 224..239, and Ё, ё, Ї, ї, Ў, ў map
    * to 240, 241 and 244..247. Any other char keeps its code.
    */
   static byte[] EncodeToCP866(String data) {
       byte[] retval = null;

       char[] alphaChars = data.toCharArray();

       retval = new byte[alphaChars.length];

       for (int i = 0; i < alphaChars.length; i++) {
           char chr = alphaChars[i];
           int ch = (int) chr;
           // For example, 'Б' (0x411) gives 0x411 - 0x410 + 128 = 129, and 'я' (0x44F) gives 0x44F
           // - 0x440 + 224 = 239.
           if (ch >= 0x410 && ch <= 0x43F) // А..п
               ch = ch - 0x410 + 128;
           else if (ch >= 0x440 && ch <= 0x44F) // р..я
               ch = ch - 0x440 + 224;
           else if (ch == 0x401) // Ё
               ch = 240;
           else if (ch == 0x451) // ё
               ch = 241;
           else if (ch == 0x407) // Ї
               ch = 244;
           else if (ch == 0x457) // ї
               ch = 245;
           else if (ch == 0x40E) // Ў
               ch = 246;
           else if (ch == 0x45E) // ў
               ch = 247;

           // The cast keeps only the low eight bits. Values 128 to 255 become negative bytes that
           // still carry the same bit pattern, so ASCII passes through unchanged and chars above
           // 0xFF lose their high bits.
           retval[i] = (byte) ch;
       }
       return retval;
   }

   /**
    * The handler is created in onCreate on the main thread, so it binds to that thread's Looper,
    * and result messages from WorkService are handled there.
    */
   static class MHandler extends Handler {
       /**
        * A weak reference, so a message that arrives after the activity is gone does not keep it
        * alive. In that case get() returns null.
        */
       WeakReference<BaseActivity> mActivity;

       MHandler(BaseActivity activity) {
           mActivity = new WeakReference<BaseActivity>(activity);
       }

       @Override
       public void handleMessage(Message msg) {
           BaseActivity theActivity = mActivity.get();
           switch (msg.what) {
               // Write and text-out results fall through to the same toast: arg1 equal to 1 shows
               // Global.toast_success, and any other value shows Global.toast_fail.
               case Global.MSG_WRITE_RESULT:// 打印结果
               case Global.MSG_TEXT_OUT_RESULT:
                   int result = msg.arg1;

                      Toast.makeText(
                               theActivity,
                              result == 1 ? Global.toast_success
                                       : Global.toast_fail, Toast.LENGTH_SHORT)
                               .show();
                          // The raw result code is also logged at verbose level.
                          Log.v(TAG, "Result: " + result);
                          break;
                      

               // Other message types are ignored.
               default:
                   break;
           }
       }
   }


}
