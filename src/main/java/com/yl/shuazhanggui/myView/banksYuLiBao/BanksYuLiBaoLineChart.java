/*
 * Draws a line chart inside a striped, gridded frame and pops up the exact value of a point when
 * the user taps near it. setData supplies the x labels and y values, and each onDraw recomputes
 * the chart size and the pixel height of every value into Axis. onTouchEvent reads Axis and the
 * sizes left by the last draw, sets clickIndex and redraws, so a draw has to happen before taps
 * can hit. Only the values from index 1 on are drawn as the line, while the y scale uses all of
 * them.
 */
package com.yl.shuazhanggui.myView.banksYuLiBao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.yl.shuazhanggui.R;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 折线图控件
 * 起始基准坐标为 ：
 * 		刚好是x轴和y轴的交点
 */
public class BanksYuLiBaoLineChart extends View {

	/**
	 * Set in each onDraw from the view width and read by onTouchEvent and showDatails, so both
	 * stay 0 until the first draw.
	 */
	private int maxWidth;
	private int maxHeight;
	
	private ArrayList<String> XAxis;
	private ArrayList<Double> YAxis;
	/**
	 * Pixel height above the x axis of each YAxis value, rebuilt on every draw.
	 */
	private ArrayList<Double> Axis;
	
	private int columnChartColor;
	private int lineColor;
	private int fillAlpha;
	private int axisColor;
	private int axisTextColor;
	private int stuffTextSize;		//用于文字转化
	private int realStuffTextSize;  //用于文字输出
	
	/**
	 * -1 means no point is selected; otherwise it indexes Axis and YAxis.
	 */
	private int clickIndex = -1;
	
	Paint mPaint = new Paint();
	TextPaint tPaint = new TextPaint();
	private PopupWindow mPopWin;
	
	/**
	 * XML文件中调用这个构造函数来实例化对象
	 */
	public BanksYuLiBaoLineChart(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	public BanksYuLiBaoLineChart(Context context) {
		this(context, null);
	}

	
	private void init(){
		columnChartColor = Color.rgb(237, 248, 251);
		lineColor = Color.rgb(0, 162, 172);
		fillAlpha = 0;
		axisColor = Color.rgb(235, 242, 242);
		axisTextColor = Color.rgb(176, 176, 176);
		stuffTextSize = 12;
		// Converts the sp size to pixels for the current screen density.
		realStuffTextSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, stuffTextSize, getResources().getDisplayMetrics());
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		//改变坐标比例
		maxWidth = (int)(getWidth() * 0.85);
		// For example a 1000 px wide view gives maxWidth 850 and maxHeight 510.
		maxHeight = (int)(maxWidth * 0.6);
		
		canvas.save();
		// Moves the origin to where the axes meet, so negative y goes up the chart.
		canvas.translate(maxWidth * 0.1f, getHeight() - maxWidth * 0.13f);
		
		mPaint.setColor(columnChartColor);
		mPaint.setStyle(Paint.Style.FILL);
		
		//画间隔的背景柱
		float w = maxWidth / 13f * 2;
		// Draws stripes over the slots from w to 2w, 3w to 4w and 5w to 6w; with maxWidth 1300, w
		// is 200.
		for(int i = 1; i < 6; i += 2){
			canvas.drawRect(w * i, - maxHeight, w * (i + 1), 0f, mPaint);
		}
		
		//画轴
		mPaint.setColor(axisColor);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(2f);
		canvas.drawLine(0f, 0f, maxWidth, 0f, mPaint);
		canvas.drawLine(0f, 0f, 0f, - maxHeight, mPaint);
		
		//+++，x轴坐标点字符
		tPaint.setColor(axisTextColor);
		tPaint.setTextSize(realStuffTextSize);
		if(XAxis != null && XAxis.size() != 0){
			// i/10 runs from 0 to 6, so the first seven labels are drawn, each centred on x =
			// (i/10)*w and placed just below the axis.
			for(int i = 0; i < 70; i+= 10){
				Rect rect = new Rect();
				tPaint.getTextBounds(XAxis.get(i / 10), 0, XAxis.get(i / 10).length(), rect);
				
				canvas.drawText(XAxis.get(i / 10), (i / 10) * w - rect.width() / 2f, rect.height() + 10, tPaint);
			}
		}
		//---，获取最小值、最大值、以及4等分的最大值和最小值
		double bottom = getMinData(YAxis);
		double top = getMaxData(YAxis);
		DecimalFormat df =new DecimalFormat("0.000");
		// The range is split into quarters; bottom 2 and top 4 give ticks 2.000, 2.500, 3.000,
		// 3.500, 4.000.
		double one = bottom + ((top - bottom) / 4);
		double two = one + ((top - bottom) / 4);
		double three = two + ((top - bottom) / 4);
		String[] yItems = {df.format(bottom), df.format(one), df.format(two), df.format(three), df.format(top)};
		
		//+++，画Y轴等分线及刻度文字
		mPaint.setColor(axisColor);
		mPaint.setStrokeWidth(2f);
		Rect rect = new Rect();
		tPaint.getTextBounds("0", 0, 1, rect);
		float per = maxHeight * 0.2f;
		float digitWidth = rect.width();
		for(int i = 0; i < yItems.length; i++){
			// Grid lines sit at 10%, 30%, 50%, 70% and 90% of maxHeight and start at 0.8w, which
			// leaves room for the labels.
			canvas.drawLine(w * 0.8f, per * (i + 0.5f) * (- 1), maxWidth, per * (i + 0.5f) * (- 1), mPaint);
			//字符
			tPaint.getTextBounds(yItems[i], 0, yItems[i].length(), rect);
			// Each label's right edge ends one digit width before 0.85w, and the label is centred
			// on its grid line.
			canvas.drawText(yItems[i], - rect.width() - digitWidth + w * 0.85f, - (per*(i+0.5f) - rect.height() / 2f), tPaint);
		}
		
		//+++,计算出点坐标点数据
		Axis = new ArrayList<Double>();
		// 根据起始最大值和最小值，算出一个偏转基础
		double base = top - bottom;
		// A flat series would divide by zero, so every point then lands at the lowest band.
		if(base == 0) base = 1;
		if(YAxis != null && YAxis.size() != 0){
			for(int i = 0; i < YAxis.size(); i++){
				// Values are mapped into the middle 75% of the height: with bottom 2 and top 4, a
				// value of 3 gives 0.75*0.5+0.125 = 0.5 of maxHeight.
				Axis.add((0.75*((YAxis.get(i) - bottom) / base) * maxHeight) + (0.125f * maxHeight));
			}
		}
		
		//---，画折线（从第二个点开始）
		Path lPath = new Path();
		Path fPath = new Path();
		if(Axis.size() > 1){
			// Point i is placed at x = w*i, so the value at index 0 is never plotted.
			lPath.moveTo(w * 1, (float)(- Axis.get(1)));
			
			for(int i = 2; i < Axis.size(); i++){
				lPath.lineTo(w * i, (float)(- Axis.get(i)));
			}
		}
		// The fill area is the line closed down to the x axis, from maxWidth back to 0.
		fPath.addPath(lPath);
		fPath.lineTo(maxWidth, 0);
		fPath.lineTo(0, 0);
		fPath.close();
		
		mPaint.setColor(lineColor);
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeWidth(4f);
		canvas.drawPath(lPath, mPaint);
		
		//+++ ，设置点击
		if(Axis.size() != 0 && clickIndex != -1){
			mPaint.setStyle(Paint.Style.FILL);
			canvas.drawCircle(w * clickIndex, (float)(- Axis.get(clickIndex)), 8, mPaint);	
		}
		
		//---，颜色填充
		mPaint.setColor(Color.argb(fillAlpha, 
				Color.red(lineColor), 
				Color.green(lineColor), 
				Color.blue(lineColor)));
		mPaint.setStyle(Paint.Style.FILL);
		canvas.drawPath(fPath, mPaint);
		
		canvas.restore();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The hit test uses its own spacing; with maxWidth 850 it is about 141.7 - 11.8 = 129.9
		// px.
		float w = maxWidth / 6f - (maxWidth / 72f);
		
		float x = event.getX();
		float y = event.getY();
		float datax = 0,datay = 0;
		for(int i = 1; i < Axis.size(); i++){
			datax = w * i;
			datay = (float)(- Axis.get(i));
			// Subtracts the same translation onDraw uses, then counts a hit when the touch lies
			// within half a spacing across and 10% of maxHeight up or down of point i.
			if((x - maxWidth * 0.1f - datax < w / 2 && x - maxWidth * 0.1f - datax > -w / 2) && 
					(y - (getHeight() - maxWidth * 0.13f) - datay < maxHeight * 0.1f && y - (getHeight() - maxWidth * 0.13f) - datay > -maxHeight * 0.1f)){
				clickIndex = i;
				invalidate();
				showDatails(i, datax, datay);
				return true;
				
			}else{
				// Each point missed before a hit clears the selection and the popup, and the first
				// hit stops the loop.
				if(mPopWin != null) mPopWin.dismiss();
				clickIndex = -1;
				invalidate();
			}
		}
		
		return super.onTouchEvent(event);
	}

	/**
	 * 显示详细信息
	 */
	private void showDatails(int i, float datax, float datay) {
		// Keeps at most one popup open.
		if(mPopWin != null) mPopWin.dismiss();
		
		View view = LayoutInflater.from(getContext()).inflate(R.layout.custom_marker_view, null);
		TextView content = (TextView)view.findViewById(R.id.tvContent);
		DecimalFormat df =new DecimalFormat("0.0000");
		// Shows four decimals, one more than the axis labels.
		content.setText(df.format(YAxis.get(i)));
		mPopWin = new PopupWindow(view, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);	
		mPopWin.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		mPopWin.setFocusable(false);
		// The offsets shift the popup from below the view's lower left corner; datay is negative,
		// so the popup rises toward the point.
		mPopWin.showAsDropDown(this, (int)(datax - maxWidth / 17f), (int)(datay - maxHeight * 0.4f));	
		mPopWin.update();
	}
	
	@Override
	protected void onDetachedFromWindow() {
		// Closes the popup together with the view, since it is shown in a separate window.
		if(mPopWin != null) mPopWin.dismiss();
		super.onDetachedFromWindow();
	}
	
	/**
	 * 获取最大的数字
	 */
	private double getMaxData(ArrayList<Double> list){
		// NaN is returned for a null or empty list.
		double max = Double.NaN;
		if(list != null && list.size() != 0){
			max = list.get(0);
			for(int i = 1; i < list.size(); i++){
				if(max < list.get(i)){
					max = list.get(i);
				}
			}
		}
		return max;
	}
	
	/**
	 * 获取最小的数字
	 */
	private double getMinData(ArrayList<Double> list){
		double min = Double.NaN;
		if(list != null && list.size() != 0){
			min = list.get(0);
			for(int i = 1; i < list.size(); i++){
				if(min > list.get(i)){
					min = list.get(i);
				}
			}
		}
		return min;
	}
	
	/**
	 * 外部接口设置
	 */
	public void setData(ArrayList<String> XAxis, ArrayList<Double> YAxis){
		// The lists are stored as given, so changes made to them later show on the next draw.
		this.XAxis = XAxis;
		this.YAxis = YAxis;
		// Clears the selection, because the old index may not exist in the new data.
		clickIndex = -1;
		invalidate();
	}
	
	public void setLineColor(int color){
		this.lineColor = color;
		invalidate();
	}
	
	/**
	 * Alpha goes from 0 (transparent) to 255 (opaque) and applies only to the area under the line.
	 */
	public void setFillAlpha(int alpha){
		this.fillAlpha = alpha;
		invalidate();
	}
	
	public void setAxisColor(int color){
		this.axisColor = color;
		invalidate();
	}
	
	public void setAxisTextColor(int color){
		this.axisTextColor = color;
		invalidate();
	}
	
	public void setAxisTextSize(int stuffTextSize){
		this.stuffTextSize = stuffTextSize;
		// Keeps the pixel size in step with the sp value that was passed in.
		realStuffTextSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, stuffTextSize, getResources().getDisplayMetrics());
		invalidate();
	}
	
}
