/*
 * A station with its position, an optional rating and a detail object. Because it is Serializable,
 * serializing it also serializes the detail, so that type must be serializable too.
 */
package com.rendatec.javabeans;

import java.io.Serializable;

/**
 * 加油站：位置、评分和详情
 */
public class Location implements Serializable {

	private static final long serialVersionUID = 2907415336021733142L;
	private Long id;
	private String name;
	private String address;
	/**
	 * Primitive coordinates read 0.0 when absent, unlike rating, which can be null.
	 */
	private double latitude;
	private double longitude;
	// 评分，未评分时为空
	private Double rating;
	private GasStationDetail detail;

	public Long getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getAddress() {
		return address;
	}
	public double getLatitude() {
		return latitude;
	}
	public double getLongitude() {
		return longitude;
	}
	public Double getRating() {
		return rating;
	}
	public GasStationDetail getDetail() {
		return detail;
	}
}
