/*
 * Holds one gas station's details as a serializable bean: opening and closing times as plain
 * strings, a list of fuel types with prices, boolean service flags, and a rating count with a
 * cumulative score. The nested Oil class describes each fuel, and GasListAdapter renders such a
 * list with one row per Oil. Every accessor reads or writes a single field directly, with no
 * validation or derived values.
 */
package com.rendatec.javabeans;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

public class GasStationDetail implements Serializable{
	
	/**
	 * Fixed serial version, so serialized instances stay readable across rebuilds while the field
	 * layout stays compatible.
	 */
	private static final long serialVersionUID = 7319993216957940887L;
	// 加油站关闭时间
	private String closingTime;
	// 加油站油
	private List<Oil> oils;
	// 加油站开始时间
	private String openingTime;
	// 加油站是否支持银联支付
	private boolean acceptingUnionPayCard;
	// 是否支持车辆修理服务
	private boolean autoRepairService;
	// 加油站是可进行发行卡
	private boolean cardIssuing;
	// 是否可充值
	private boolean cardLoading;
	// 是否有汽车清洗服务
	private boolean carWashingService;
	// 发票
	private boolean invoicing;
	// 加油站推广服务
	private boolean promoting;
	// 是否支持购物服务
	private boolean shoppingService;
	// 加油站评价次数
	private int rateTimes;
	// 加油站累计得分
	private double totalRating;
	
	/**
	 * Declared as an inner (non-static) class, so every Oil holds a reference to an enclosing
	 * GasStationDetail. Code outside this class must create one as detail.new Oil(...), and
	 * serializing an Oil also serializes that enclosing instance.
	 */
	public class Oil implements Serializable{
		private static final long serialVersionUID = 1L;
		// 油名称
		private String name;
		// 油价钱
		private BigDecimal price;
		// 是否是乙醇
		private boolean ethanolContaining;
		
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
		public BigDecimal getPrice() {
			return price;
		}
		public void setPrice(BigDecimal price) {
			this.price = price;
		}
		public boolean isEthanolContaining() {
			return ethanolContaining;
		}
		public void setEthanolContaining(boolean ethanolContaining) {
			this.ethanolContaining = ethanolContaining;
		}
		
		/**
		 * Stores the three values as given; price stays a BigDecimal with its scale, and
		 * GasListAdapter converts it to double for display.
		 */
		public Oil(String name, BigDecimal price, boolean ethanolContaining) {
			super();
			this.name = name;
			this.price = price;
			this.ethanolContaining = ethanolContaining;
		}
		public Oil(){}
	}
	public GasStationDetail(){}
	
	/**
	 * Assigns each argument straight to its field. The oil list is stored by reference, so later
	 * changes to the caller's list show through getOil. Note the parameter order: closing time
	 * comes before opening time.
	 */
	public GasStationDetail(String closingTime, List<Oil> oil, String openingTime,
			boolean acceptingUnionPayCard, boolean autoRepairService,
			boolean cardIssuing, boolean cardLoading,
			boolean carWashingService, boolean invoicing, boolean promoting,
			boolean shoppingService, int rateTimes, double totalRating) {
		super();
		this.closingTime = closingTime;
		this.oils = oil;
		this.openingTime = openingTime;
		this.acceptingUnionPayCard = acceptingUnionPayCard;
		this.autoRepairService = autoRepairService;
		this.cardIssuing = cardIssuing;
		this.cardLoading = cardLoading;
		this.carWashingService = carWashingService;
		this.invoicing = invoicing;
		this.promoting = promoting;
		this.shoppingService = shoppingService;
		this.rateTimes = rateTimes;
		this.totalRating = totalRating;
	}
	public String getClosingTime() {
		return closingTime;
	}
	public void setClosingTime(String closingTime) {
		this.closingTime = closingTime;
	}
	/**
	 * The property is exposed as oil rather than oils, so tools that introspect beans see the name
	 * oil.
	 */
	public List<Oil> getOil() {
		return oils;
	}
	public void setOil(List<Oil> oil) {
		this.oils = oil;
	}
	public String getOpeningTime() {
		return openingTime;
	}
	public void setOpeningTime(String openingTime) {
		this.openingTime = openingTime;
	}
	public boolean isAcceptingUnionPayCard() {
		return acceptingUnionPayCard;
	}
	public void setAcceptingUnionPayCard(boolean acceptingUnionPayCard) {
		this.acceptingUnionPayCard = acceptingUnionPayCard;
	}
	public boolean isAutoRepairService() {
		return autoRepairService;
	}
	public void setAutoRepairService(boolean autoRepairService) {
		this.autoRepairService = autoRepairService;
	}
	public boolean isCardIssuing() {
		return cardIssuing;
	}
	public void setCardIssuing(boolean cardIssuing) {
		this.cardIssuing = cardIssuing;
	}
	public boolean isCardLoading() {
		return cardLoading;
	}
	public void setCardLoading(boolean cardLoading) {
		this.cardLoading = cardLoading;
	}
	public boolean isCarWashingService() {
		return carWashingService;
	}
	public void setCarWashingService(boolean carWashingService) {
		this.carWashingService = carWashingService;
	}
	public boolean isInvoicing() {
		return invoicing;
	}
	public void setInvoicing(boolean invoicing) {
		this.invoicing = invoicing;
	}
	public boolean isPromoting() {
		return promoting;
	}
	public void setPromoting(boolean promoting) {
		this.promoting = promoting;
	}
	public boolean isShoppingService() {
		return shoppingService;
	}
	public void setShoppingService(boolean shoppingService) {
		this.shoppingService = shoppingService;
	}
	public int getRateTimes() {
		return rateTimes;
	}
	public void setRateTimes(int rateTimes) {
		this.rateTimes = rateTimes;
	}
	/**
	 * This is only the cumulative score; nothing in this class divides it by rateTimes, so a
	 * rateTimes of zero needs no guard here.
	 */
	public double getTotalRating() {
		return totalRating;
	}
	public void setTotalRating(double totalRating) {
		this.totalRating = totalRating;
	}

}
