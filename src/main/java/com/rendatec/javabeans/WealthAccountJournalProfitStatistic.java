/*
 * Bundles a profit history of journal entries, its largest and total profit, and the owning wealth
 * account into one result object. The constructor stores every reference as given and checks
 * nothing, so maxProfit and totalProfit agree with journalList only if whoever built the object
 * computed them from it. MyWalletListAdapter takes a list of these entries plus a double maximum
 * for scaling its bars.
 */
package com.rendatec.javabeans;

import java.math.BigDecimal;
import java.util.List;

public class WealthAccountJournalProfitStatistic {

	private List<WealthAccountJournalInfo> journalList;
	
	private BigDecimal maxProfit;
	
	private BigDecimal totalProfit;
	
	private WealthAccount wealthAccount;

	public WealthAccountJournalProfitStatistic(
			List<WealthAccountJournalInfo> journalList, BigDecimal maxProfit,
			BigDecimal totalProfit, WealthAccount wealthAccount) {
		super();
		this.journalList = journalList;
		this.maxProfit = maxProfit;
		this.totalProfit = totalProfit;
		this.wealthAccount = wealthAccount;
	}

	public WealthAccountJournalProfitStatistic() {
	}

	public List<WealthAccountJournalInfo> getJournalList() {
		return journalList;
	}

	public void setJournalList(List<WealthAccountJournalInfo> journalList) {
		this.journalList = journalList;
	}

	public BigDecimal getMaxProfit() {
		return maxProfit;
	}

	public void setMaxProfit(BigDecimal maxProfit) {
		this.maxProfit = maxProfit;
	}

	public BigDecimal getTotalProfit() {
		return totalProfit;
	}

	public void setTotalProfit(BigDecimal totalProfit) {
		this.totalProfit = totalProfit;
	}

	public WealthAccount getWealthAccount() {
		return wealthAccount;
	}

	public void setWealthAccount(WealthAccount wealthAccount) {
		this.wealthAccount = wealthAccount;
	}
}
