/*
 * Wraps one list of FuellingCard objects, read back through getList.
 */
package com.rendatec.javabeans;

import java.util.List;

/**
 * 分页返回的加油卡列表
 */
public class Page {
	private List<FuellingCard> list;

	public List<FuellingCard> getList() {
		return list;
	}
}
