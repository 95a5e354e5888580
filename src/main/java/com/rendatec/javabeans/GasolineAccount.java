/*
 * One account with a start date as text, a principal and a cycle count. The primitive fields read
 * 0 when the source leaves them out.
 */
package com.rendatec.javabeans;

/**
 * 加油券账户：开始日期、每月本金和月数
 */
public class GasolineAccount {
	private Long id;
	private String startDate;
	private double principal;
	private int predeterminedCycle;

	public Long getId() {
		return id;
	}
	public String getStartDate() {
		return startDate;
	}
	public double getPrincipal() {
		return principal;
	}
	public int getPredeterminedCycle() {
		return predeterminedCycle;
	}
}
