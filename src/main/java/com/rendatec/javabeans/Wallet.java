/*
 * Holds a time string with a double income value; the no-argument constructor leaves time null and
 * inconme at 0.0 until set.
 */
package com.rendatec.javabeans;

public class Wallet {
	private String time;
	private double inconme;
	public Wallet(String time, double inconme) {
		super();
		this.time = time;
		this.inconme = inconme;
	}
	public Wallet() {
		super();
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public double getInconme() {
		return inconme;
	}
	public void setInconme(double inconme) {
		this.inconme = inconme;
	}
	
}
