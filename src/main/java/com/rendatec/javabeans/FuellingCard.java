/*
 * Holds a card number and its owner's name, read-only through getters.
 */
package com.rendatec.javabeans;

/**
 * 加油卡：卡号和持卡人
 */
public class FuellingCard {
	private String cardNo;
	private String cardOwner;

	public String getCardNo() {
		return cardNo;
	}
	public String getCardOwner() {
		return cardOwner;
	}
}
