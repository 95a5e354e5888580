/*
 * Collects the app's server endpoint strings, two key names, and a process-wide copy of the
 * signed-in user's profile. Every endpoint is the shared base prefix plus a path, so changing that
 * prefix repoints all of them at once. UserGeneralInfo keeps the profile in static fields that
 * setUserInfo fills from a Principal; other code reads them directly, so they reflect whichever
 * user was set last.
 */
package com.rendatec.utils;

import com.rendatec.javabeans.Principal;

public class Config {
	
	/**
	 * Every URL below is a compile-time constant built from this one, so Java inlines the full
	 * strings into the classes that reference them. Those classes must be recompiled to pick up a
	 * change here.
	 */
	private static final String BASE_PATH_PREFIX = "https://app.fuel.example:10080/api/app/";

	//登录
	public static final String URL_LOGIN = BASE_PATH_PREFIX + "mobile_security_check";

	//注册
	public static final String URL_REGIST = BASE_PATH_PREFIX + "security/register";
	
	//注册成功激活
	public static final String URL_REGIST_ACTIVE = BASE_PATH_PREFIX + "security/active";

	// 加油券开卡协议
	public static final String URL_COUPON_AGREE = BASE_PATH_PREFIX + "gasonline/agreement";

	//登出
	public static final String URL_LOGOUT = BASE_PATH_PREFIX + "logout";
	
	//修改邮箱
	public static final String URL_CHANGE_EMAIL_ADDRESS = BASE_PATH_PREFIX + "security/change-email";

	//修改登录密码
	public static final String URL_CHANGE_LOGIN_PASSWORD = BASE_PATH_PREFIX + "security/change/password";

	//修改支付密码
	public static final String URL_CHANGE_PAY_PASSWORD = BASE_PATH_PREFIX + "security/change/payment-password";

	//通过验证码重置登录密码
	public static final String URL_RESET_PWD_BY_CODE = BASE_PATH_PREFIX + "security/reset/password";

	// 重置登录密码
	public static final String URL_RESET_PWD = BASE_PATH_PREFIX + "security/reset/password";

	// 重置支付密码
	public static final String URL_RESET_PAY_PASSWORD = BASE_PATH_PREFIX + "security/reset/payment-password";

	// 重置支付密码前提交身份证号
	public static final String URL_COLLECT_IDCARD_NUMBER = BASE_PATH_PREFIX + "security/reset/before-payment-password";

	//修改邮寄地址
	public static final String URL_CHANGE_POST_ADDRESS = BASE_PATH_PREFIX + "security/change-address";

	//关于
	public static final String URL_ABOUT_US = BASE_PATH_PREFIX + "default/about-us";
	
	//恒赢协议
	public static final String URL_AGREEMENT = BASE_PATH_PREFIX + "wealth-account/wealth-agreement";

	// 查询当前用户
	public static final String URL_CURRENT_USER = BASE_PATH_PREFIX + "customer/getcurrentuser";
	
	//检查油卡
	public static final String URL_CHECK_CARD = BASE_PATH_PREFIX + "card/check-fuellingcard";
	
	//获取账户油卡信息
	public static final String URL_GET_CARDS = BASE_PATH_PREFIX + "card/fuellingcards";
	
	/**
	 * The card endpoints share the card/ path; this one saves a card and sits next to the check
	 * and list endpoints above.
	 */
	public static final String URL_SAVE_CARD = BASE_PATH_PREFIX + "card/save-fuellingcard";
	
	/**
	 * Discount lookup for cards, in the same card/ group.
	 */
	public static final String URL_GET_DISCOUNT = BASE_PATH_PREFIX + "card/discount";
	
	/**
	 * Wealth-account payment and info share the wealth-account/ path with the agreement and
	 * profit-statistic endpoints.
	 */
	public static final String URL_PAY_JUYOUJIN=BASE_PATH_PREFIX+"wealth-account/payment";
	
	public static final String URL_GET_WEALTHACCOUNTINFO=BASE_PATH_PREFIX+"wealth-account/info";
	
	//获取收益统计
	public static final String URL_WEALTH_PROFIT = BASE_PATH_PREFIX + "wealth-account/profit-statistic";

	// 用户帐号
	public static final String USER_ACCOUNT_KEY = "user_account";
	
	/**
	 * These are key names, not endpoints, so they carry no base prefix; this one pairs with
	 * USER_ACCOUNT_KEY.
	 */
	public static final String USER_PWD_KEY = "user_pwd";
	
	// 获取广告
	public static final String URL_HOME_ADS = BASE_PATH_PREFIX + "default/advertisements";

	// 加油券详情
	public static final String URL_COUPON_DETAIL = BASE_PATH_PREFIX + "gasonline/details";

	// 优惠券统计信息
	public static final String URL_COUPON_STATISTIC = BASE_PATH_PREFIX + "gasonline/accounts";

	//优惠券流水统计信息
	public static final String URL_COUPON_STATISTIC_DETAIL = BASE_PATH_PREFIX + "gasonline/journals";
	
	//获取广告详细内容
	public static final String URL_HOME_ADS_DETAIL = BASE_PATH_PREFIX + "default/advertisement";
	
	//方案计划
	public static final String URL_COUPON_PLAN = BASE_PATH_PREFIX + "gasonline/plans";
	
	//方案计划的计算
	public static final String URL_COUPON_COUNT = BASE_PATH_PREFIX + "gasonline/counts";
	
	//记录附加信息
	public static final String URL_RECORD_CODE = BASE_PATH_PREFIX + "security/additional-info-record";
	
	//充值配置
	public static final String URL_RECHARGE_CONFIG = BASE_PATH_PREFIX + "default/recharge-config";
	
	// 加油站信息查询
	public static final String URL_GAS_STATION = BASE_PATH_PREFIX + "gas-station/search";
	
	//加油站评分
	public static final String URL_GAS_SCORE = BASE_PATH_PREFIX + "gas-station/rate";
	
	//加油站反馈
	public static final String URL_GAS_COMMENT = BASE_PATH_PREFIX + "gas-station/feedback";
	
	//易宝支付
	public static final String URL_YEEPAY = BASE_PATH_PREFIX + "payment/goyeepayment";
	
	//交易流水
	public static final String URL_GAS_BILL = BASE_PATH_PREFIX + "security/transaction-journals";
	
	/**
	 * All fields are static, so one profile exists per process. The boolean flags read false and
	 * the other fields null until setUserInfo runs, and they keep the last user's values until it
	 * runs again.
	 */
	public static class UserGeneralInfo {
		public static boolean firstLogin = false;
		public static boolean gestureEnabled = false;
		
		public static Long Id;
		public static String nickName;
		public static String gender;
		public static String phone;
		public static String email;
		public static String idCard;
		public static String address;
		public static String registerDate;
		public static boolean wealthAccountBanding = false;
		// 支付密码已设定
		public static boolean paymentPasswordSet = false;
		
		/**
		 * Overwrites every field from the given Principal, including with any null values it
		 * returns. A null user throws NullPointerException at the first getter call, before any
		 * field changes.
		 */
		public static void setUserInfo(Principal user){
			Id = user.getId();
			nickName = user.getNickName();
			gender = user.getGender();
			phone = user.getPhone();
			email = user.getEmail();
			idCard = user.getIdCard();
			address = user.getAddress();
			registerDate = user.getRegisterDate();
			firstLogin = user.isFirstLogin();
			gestureEnabled = user.isGestureEnabled();
			wealthAccountBanding = user.isWealthAccountBanding();
			paymentPasswordSet = user.isPaymentPasswordSet();
		}
	}
}
