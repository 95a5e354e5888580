/*
 * Pairs one date string with that day's profit. MyWalletListAdapter shows both on each row and
 * calls doubleValue on the profit, so a null profit fails when that row is drawn.
 */
package com.rendatec.javabeans;

import java.math.BigDecimal;

public class WealthAccountJournalInfo {

	private String currentDate;
	private BigDecimal currentProfit;
	public WealthAccountJournalInfo() {
	}
	
	public WealthAccountJournalInfo(String currentDate,
			BigDecimal currentProfit) {
		super();
		this.currentDate = currentDate;
		this.currentProfit = currentProfit;
	}

	public String getCurrentDate() {
		return currentDate;
	}
	public void setCurrentDate(String currentDate) {
		this.currentDate = currentDate;
	}
	public BigDecimal getCurrentProfit() {
		return currentProfit;
	}
	public void setCurrentProfit(BigDecimal currentProfit) {
		this.currentProfit = currentProfit;
	}
	 
}
