/*
 * Groups one card's accounts into two lists, unfinished and finished. Either getter returns null
 * if the source omitted that list.
 */
package com.rendatec.javabeans;

import java.util.ArrayList;
import java.util.List;

/**
 * 一张加油卡的加油券账户：进行中和已完成
 */
public class GasolineAccountInfo {
	private String cardNo;
	private String cardName;
	private ArrayList<GasolineAccount> unFinishedAccounts;
	private ArrayList<GasolineAccount> finishedAccounts;

	public String getCardNo() {
		return cardNo;
	}
	public String getCardName() {
		return cardName;
	}
	public List<GasolineAccount> getUnFinishedAccounts() {
		return unFinishedAccounts;
	}
	public List<GasolineAccount> getFinishedAccounts() {
		return finishedAccounts;
	}
}
