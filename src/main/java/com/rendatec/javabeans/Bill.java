/*
 * Holds one transaction record, with exact decimal amounts and the time as text. There are no
 * setters, so the fields can only be filled by reflection, as a JSON parser does.
 */
package com.rendatec.javabeans;

import java.math.BigDecimal;

/**
 * 交易流水
 */
public class Bill {
	private String code;
	private String status;
	// yyyy-MM-dd HH:mm:ss
	private String transactionTime;
	private BigDecimal amount;
	private BigDecimal actualAmount;

	public String getCode() {
		return code;
	}
	public String getStatus() {
		return status;
	}
	public String getTransactionTime() {
		return transactionTime;
	}
	public BigDecimal getAmount() {
		return amount;
	}
	public BigDecimal getActualAmount() {
		return actualAmount;
	}
}
