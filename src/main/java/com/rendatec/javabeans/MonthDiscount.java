/*
 * Pairs a month's total recharge with the amount actually paid; both fields start null, since
 * neither has an initializer or constructor assignment.
 */
package com.rendatec.javabeans;

import java.math.BigDecimal;

public class MonthDiscount {
	private BigDecimal totalRecharge;
	private BigDecimal actualPayment;
	public BigDecimal getTotalRecharge() {
		return totalRecharge;
	}
	public void setTotalRecharge(BigDecimal totalRecharge) {
		this.totalRecharge = totalRecharge;
	}
	public BigDecimal getActualPayment() {
		return actualPayment;
	}
	public void setActualPayment(BigDecimal actualPayment) {
		this.actualPayment = actualPayment;
	}

}
