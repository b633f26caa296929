/*
 * Holds one decoded list response: a total record count plus a list of Lists rows, on top of
 * whatever Result carries. Each row is a flat bean of string fields with a getter and setter per
 * field. Nothing here parses or checks values; callers read the rows through the getters after the
 * object is filled in.
 */
package com.yl.shuazhanggui.json;

import java.util.List;

public class WeChatCardListResult extends Result {
	/**
	 * Stored apart from lists and never compared with lists.size(), so the two can disagree.
	 */
	private int record_count;
	/**
	 * Stays null until setLists is called, so callers should expect null as well as an empty list.
	 */
	private List<Lists> lists;
	
	public void setRecord_count(int record_count) {
		this.record_count = record_count;
	}

	public int getRecord_count() {
		return record_count;
	}

	public void setLists(List<Lists> lists) {
		this.lists = lists;
	}

	public List<Lists> getLists() {
		return lists;
	}
	
	/**
	 * Non-static inner class, so each row needs an enclosing WeChatCardListResult instance to be
	 * created.
	 */
	public class Lists{
		private String orderid;// 明细id
		/**
		 * Every field is a String, including flags and amounts, so any comparison or arithmetic
		 * must parse the text first.
		 */
		private String code;// 交易类型(0充值1消费)
		private String createtime;// 创建时间
		private String cashier_num;// 收银员编号
		private String cat;// 交易类型(刷卡,会员卡消费)
		private String money;// 交易金额
		private String payprice;// 实付款金额
		private String score;// 当前积分
		private String scoremoney;// 抵扣金额
		private String paid;// 支付状态(0未支付1已支付)
		private String datatype;// 日期类型(0=>今天1=>本周)
		private String scoreadd;// 积分加减
		private String price;// 发生金额
		private String rechargeprice;// 发生金额
		public void setOrderid(String orderid) {
			this.orderid = orderid;
		}
		public String getOrderid() {
			return orderid;
		}
		public void setCode(String code) {
			this.code = code;
		}
		public String getCode() {
			return code;
		}
		public void setCreatetime(String createtime) {
			this.createtime = createtime;
		}
		public String getCreatetime() {
			return createtime;
		}
		public void setCashier_num(String cashier_num) {
			this.cashier_num = cashier_num;
		}
		public String getCashier_num() {
			return cashier_num;
		}
		public void setCat(String cat) {
			this.cat = cat;
		}
		public String getCat() {
			return cat;
		}
		public void setMoney(String money) {
			this.money = money;
		}
		public String getMoney() {
			return money;
		}
		public void setPayprice(String payprice) {
			this.payprice = payprice;
		}
		public String getPayprice() {
			return payprice;
		}
		public void setScore(String score) {
			this.score = score;
		}
		public String getScore() {
			return score;
		}
		public void setScoremoney(String scoremoney) {
			this.scoremoney = scoremoney;
		}
		public String getScoremoney() {
			return scoremoney;
		}
		public void setPaid(String paid) {
			this.paid = paid;
		}
		public String getPaid() {
			return paid;
		}
		public void setDatatype(String datatype) {
			this.datatype = datatype;
		}
		public String getDatatype() {
			return datatype;
		}
		public void setScoreadd(String scoreadd) {
			this.scoreadd = scoreadd;
		}
		public String getScoreadd() {
			return scoreadd;
		}
		public void setPrice(String price) {
			this.price = price;
		}
		public String getPrice() {
			return price;
		}
		public void setRechargeprice(String rechargeprice) {
			this.rechargeprice = rechargeprice;
		}
		public String getRechargeprice() {
			return rechargeprice;
		}
		
	}
}
