/*
 * Holds one coupon journal entry's amounts and its date string. Every amount defaults to
 * BigDecimal.ZERO, so the getters return zero rather than null until a setter or constructor
 * replaces it.
 */
package com.rendatec.javabeans;

import java.math.BigDecimal;

// 油券流水信息对象
public class GasolineJournalInfo {
	private BigDecimal capital = BigDecimal.ZERO;
	private BigDecimal preferential = BigDecimal.ZERO;
	
	private BigDecimal returnedCapital = BigDecimal.ZERO;
	private BigDecimal returnedPreferential = BigDecimal.ZERO;
	private String date;
	public GasolineJournalInfo() {
		super();
	}
	
	/**
	 * Sets only the returned amounts and the date, so capital and preferential keep their zero
	 * defaults; passing null here replaces a zero default with null.
	 */
	public GasolineJournalInfo(BigDecimal returnedCapital,
			BigDecimal returnedPreferential, String date) {
		super();
		this.returnedCapital = returnedCapital;
		this.returnedPreferential = returnedPreferential;
		this.date = date;
	}

	public BigDecimal getCapital() {
		return capital;
	}

	public void setCapital(BigDecimal capital) {
		this.capital = capital;
	}

	public BigDecimal getPreferential() {
		return preferential;
	}

	public void setPreferential(BigDecimal preferential) {
		this.preferential = preferential;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public BigDecimal getReturnedCapital() {
		return returnedCapital;
	}

	public void setReturnedCapital(BigDecimal returnedCapital) {
		this.returnedCapital = returnedCapital;
	}

	public BigDecimal getReturnedPreferential() {
		return returnedPreferential;
	}

	public void setReturnedPreferential(BigDecimal returnedPreferential) {
		this.returnedPreferential = returnedPreferential;
	}
}
