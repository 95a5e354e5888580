/*
 * A plan with an id, a name and an amount. It is Serializable, so it can be passed whole through
 * an Intent or Bundle.
 */
package com.rendatec.javabeans;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * 加油券方案
 */
public class GasolinePlan implements Serializable {

	private static final long serialVersionUID = -2151378720364471954L;
	private Long id;
	private String name;
	private BigDecimal amount;

	public Long getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public BigDecimal getAmount() {
		return amount;
	}
}
