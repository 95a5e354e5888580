/*
 * Serializable snapshot of a wealth account: a nullable id, three money amounts that start at
 * BigDecimal.ZERO, and an opening date kept as a string. The getters return the stored references,
 * and the setters accept null, which replaces a zero default.
 */
package com.rendatec.javabeans;

import java.io.Serializable;
import java.math.BigDecimal;

public class WealthAccount implements Serializable{

	/**
	 * Fixed serial version keeps serialized forms readable while the fields stay compatible.
	 */
	private static final long serialVersionUID = -4633661547344663075L;
	private Long id;
	// 本金
	private BigDecimal balance = BigDecimal.ZERO;
	// 累计收益
	private BigDecimal accumulatedIncome = BigDecimal.ZERO;
	// 最近一次收益
	private BigDecimal latestProfit = BigDecimal.ZERO ;
	// 开户日期
	private String openingDate;
	
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	public BigDecimal getBalance() {
		return balance;
	}
	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}
	public BigDecimal getAccumulatedIncome() {
		return accumulatedIncome;
	}
	public void setAccumulatedIncome(BigDecimal accumulatedIncome) {
		this.accumulatedIncome = accumulatedIncome;
	}
	public BigDecimal getLatestProfit() {
		return latestProfit;
	}
	public void setLatestProfit(BigDecimal latestProfit) {
		this.latestProfit = latestProfit;
	}
	public String getOpeningDate() {
		return openingDate;
	}
	public void setOpeningDate(String openingDate) {
		this.openingDate = openingDate;
	}

}
