/*
 * Holds the current user's profile and account flags. Gson fills it directly from the login reply.
 * The booleans read false when the reply leaves them out, and the object fields read null.
 */
package com.rendatec.javabeans;

/**
 * 当前用户信息（登录和 customer/getcurrentuser 返回的 JSON）
 */
public class Principal {
	private Long id;
	private String nickName;
	private String gender;
	private String phone;
	private String email;
	private String idCard;
	private String address;
	private String registerDate;
	private boolean firstLogin;
	private boolean gestureEnabled;
	/**
	 * Kept under the spelling that appears in the code, because the JSON key is matched against
	 * this field name.
	 */
	private boolean wealthAccountBanding;
	// 支付密码已设定
	private boolean paymentPasswordSet;

	public Long getId() {
		return id;
	}
	public String getNickName() {
		return nickName;
	}
	public String getGender() {
		return gender;
	}
	public String getPhone() {
		return phone;
	}
	public String getEmail() {
		return email;
	}
	public String getIdCard() {
		return idCard;
	}
	public String getAddress() {
		return address;
	}
	public String getRegisterDate() {
		return registerDate;
	}
	public boolean isFirstLogin() {
		return firstLogin;
	}
	public boolean isGestureEnabled() {
		return gestureEnabled;
	}
	public boolean isWealthAccountBanding() {
		return wealthAccountBanding;
	}
	public boolean isPaymentPasswordSet() {
		return paymentPasswordSet;
	}
}
