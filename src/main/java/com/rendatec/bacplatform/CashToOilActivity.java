/*
 * Lets the user set a fuel-card amount and a number of months, recomputes the charge and total
 * lines, and passes the entered values on to ConfirmRecharge. The amount, months and discount are
 * parsed as integers from the on-screen text on every action, so those text views are the shared
 * state between AddNumber, SubNumber, initPay and goToRecharge. The month is picked from a popup
 * that is built anew each time it opens. The recharge button gets its click handler only after the
 * agreement row is tapped.
 */
package com.rendatec.bacplatform;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class CashToOilActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout rl_agree_it;// <!--同意协议-->

	private ImageView ischecked;
	private TextView money_text;// <!--充值优惠卡后余额-->
	private TextView cardNum;// <!--优惠卡卡号-->
	private TextView monthNum;// <!--月数选择-->
	private TextView discountTextView;// <!--折扣-->

	private TextView rl_01_tv02;// <!--1.加油卡金额-->
	private TextView rl_02_tv02;// <!--2.月数-->
	private TextView rl_03_tv02;//<!-- 3.充值金额-->
	private TextView rl_04_tv02;// <!-- 4.费率-->
	private TextView rl_tv02;// <!--5.总计-->

	private PopupWindow mPopupWindow;

	private RelativeLayout rl_addNum;// <!--加-->
	private RelativeLayout rl_subNum;// <!--减-->
	private RelativeLayout month_number;// <!--月份选择-->
	private Button btn_recharge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cash_oil);
		// init must run after setContentView, because each findViewById in it needs the inflated
		// layout.
		init();

	}

	@Override
	public void init() {
		// 余额
		money_text = (TextView) findViewById(R.id.money_text);
		// 卡号
		cardNum = (TextView) findViewById(R.id.card_number);
		// 月份显示
		monthNum = (TextView) findViewById(R.id.month_number_tv2);
		// 加油卡金额
		rl_01_tv02 = (TextView) findViewById(R.id.rl_01_tv02);
		// 月数
		rl_02_tv02 = (TextView) findViewById(R.id.rl_02_tv02);
		// 充值金额
		rl_03_tv02 = (TextView) findViewById(R.id.rl_03_tv02);
		// 费率
		rl_04_tv02 = (TextView) findViewById(R.id.rl_04_tv02);
		// 总计
		rl_tv02 = (TextView) findViewById(R.id.rl_tv02);
		// 折扣
		discountTextView = (TextView) findViewById(R.id.discount_tv02);
		ischecked = (ImageView) findViewById(R.id.ischecked);

		// No listener is set on btn_recharge here; the agree_it branch of onClick attaches one.
		btn_recharge = (Button) findViewById(R.id.go_recharge);
		rl_addNum = (RelativeLayout) findViewById(R.id.additive);
		rl_addNum.setOnClickListener(this);

		rl_subNum = (RelativeLayout) findViewById(R.id.subtraction);
		rl_subNum.setOnClickListener(this);

		month_number = (RelativeLayout) findViewById(R.id.month_number);
		month_number.setOnClickListener(this);

		rl_agree_it = (RelativeLayout) findViewById(R.id.agree_it);
		rl_agree_it.setOnClickListener(this);

	}

	/**
	 * NewApi is suppressed for View.setBackground, which needs API level 16.
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// 减少金额
		switch (v.getId()) {
		case R.id.subtraction:
			SubNumber();
			break;
		// 增加金额
		case R.id.additive:
			AddNumber();
			break;
		// 月份选择
		case R.id.month_number:
			// Tapping the month row toggles the popup, and each opening rebuilds it in
			// initmPopupWindowView.
			if (mPopupWindow != null && mPopupWindow.isShowing()) {
				mPopupWindow.dismiss();
			} else {
				initmPopupWindowView();
				mPopupWindow.showAsDropDown(v, 0, 0);
			}
			break;
		// 同意服务协议
		case R.id.agree_it:
			// Agreeing is one-way: the check mark, the active background and the recharge handler
			// are set here, and nothing in this class resets them.
			ischecked.setVisibility(View.VISIBLE);
			btn_recharge.setBackground(getResources().getDrawable(R.drawable.btn_on));
			btn_recharge.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					goToRecharge();
				}
			});
			break;
		default:
			break;
		}
	}

	private void goToRecharge() {  

		
		// All four values come straight from the displayed text, because this class keeps no
		// separate fields for them.
		String kahao = cardNum.getText().toString();
		String jine = money_text.getText().toString();
		String yueshu = monthNum.getText().toString();
		String zhekou = discountTextView.getText().toString();
		String key = "CashToOilActivity";
		/**
		 * 跳转到充值界面
		 */
		Intent intentToConfirm = new Intent(CashToOilActivity.this, ConfirmRecharge.class);
		Bundle bundle = new Bundle();
		bundle.putString("cardNum", kahao);
		bundle.putString("money_text", jine);
		bundle.putString("monthNum", yueshu);
		// total is amount times months, so 500 and 3 give "1500"; the discount is not applied.
		// Integer.parseInt throws NumberFormatException if either text is not a plain integer.
		bundle.putString("total", String.valueOf(Integer.parseInt(jine) * Integer.parseInt(yueshu)));
		bundle.putString("discountTextView", zhekou);
		// whichActivity carries the fixed marker string "CashToOilActivity".
		bundle.putString("whichActivity", key);
		intentToConfirm.putExtras(bundle);
		startActivity(intentToConfirm);
	}

	private void initmPopupWindowView() {
		// 获取自定义布局文件choosenumber.xml的视图
		View customView = getLayoutInflater().inflate(R.layout.choosenumber,
				null, false);
		// 创建PopupWindow实例
		mPopupWindow = new PopupWindow(customView, LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		mPopupWindow.setFocusable(true);
		// 自定义view添加触摸事件
		customView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Any touch on the popup's own view closes it and drops the reference, so the next
				// tap on the month row builds a fresh popup; returning false leaves the event
				// unconsumed.
				if (mPopupWindow != null && mPopupWindow.isShowing()) {
					mPopupWindow.dismiss();
					mPopupWindow = null;
				}
				return false;
			}
		});
		TextView number_tv01 = (TextView) customView
				.findViewById(R.id.number_tv01);
		// Each option's label is read once, when the popup is built. Its click writes that label
		// to monthNum, while initPay gets the fixed count 1 to 6 for that option rather than a
		// number parsed from the label.
		final String tv01 = number_tv01.getText().toString();
		number_tv01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				monthNum.setText(tv01);
				initPay(1);
				mPopupWindow.dismiss();
			}
		});
		TextView number_tv02 = (TextView) customView
				.findViewById(R.id.number_tv02);
		final String tv02 = number_tv02.getText().toString();
		number_tv02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				monthNum.setText(tv02);
				initPay(2);
				mPopupWindow.dismiss();
			}
		});
		TextView number_tv03 = (TextView) customView
				.findViewById(R.id.number_tv03);
		final String tv03 = number_tv03.getText().toString();
		number_tv03.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				monthNum.setText(tv03);
				initPay(3);
				mPopupWindow.dismiss();
			}
		});
		TextView number_tv04 = (TextView) customView
				.findViewById(R.id.number_tv04);
		final String tv04 = number_tv04.getText().toString();
		number_tv04.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				monthNum.setText(tv04);
				initPay(4);
				mPopupWindow.dismiss();
			}
		});
		TextView number_tv05 = (TextView) customView
				.findViewById(R.id.number_tv05);
		final String tv05 = number_tv05.getText().toString();
		number_tv05.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				monthNum.setText(tv05);
				initPay(5);
				mPopupWindow.dismiss();
			}
		});

		TextView number_tv06 = (TextView) customView
				.findViewById(R.id.number_tv06);
		final String tv06 = number_tv06.getText().toString();
		number_tv06.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				monthNum.setText(tv06);
				initPay(6);
				mPopupWindow.dismiss();
			}
		});

	}

	/**
	 * 根据月数列表的动作，自动相应变化 总金额和充值
	 * 
	 * @param i 月数
	 */
	private void initPay(int i) {
		String moneyString = money_text.getText().toString();
		String discount = discountTextView.getText().toString();

		// With amount 500, discount 5 and i = 3, rl_04_tv02 shows 1500 and rl_tv02 shows 1500 +
		// (500*5)*3/100 = 1575. Integer division drops any fraction, and rl_01_tv02 and rl_03_tv02
		// keep their values.
		int num1 = Integer.parseInt(moneyString);
		int num2 = Integer.parseInt(discount);

		rl_02_tv02.setText(i + "");// 直接替换月数

		rl_04_tv02.setText((num1 * i) + "");// 直接替换充值金额

		rl_tv02.setText((num1 * i + (num1 * num2) * i / 100) + "");// 总计直接替换
	}

	/**
	 * Raises the amount by 100 and refreshes every summary line from the current months and
	 * discount. For example, amount 500, months 3 and discount 5 give 600, 30, 1800 and 1800 +
	 * 3*600*5/100 = 1890.
	 */
	private void AddNumber() {
		String moneyString = money_text.getText().toString();
		String month = monthNum.getText().toString();
		String discount = discountTextView.getText().toString();

		int num1 = Integer.parseInt(moneyString);
		int mon = Integer.parseInt(month);
		int dis = Integer.parseInt(discount);
		// 金额每次增加100
		num1 += 100;
		rl_01_tv02.setText(num1 + "");// 加油卡金额

		rl_02_tv02.setText(mon + "");// 月数

		rl_03_tv02.setText((num1 * dis) / 100 + "");// 充值金额

		rl_04_tv02.setText((num1 * mon) + "");// 费率

		rl_tv02.setText((num1 * mon + (mon * num1 * dis) / 100) + "");// 总计

		// Writing the new amount back to money_text makes the next add or subtract start from it.
		money_text.setText(num1 + "");// 更新余额
	}

	private void SubNumber() {
		String moneyString = money_text.getText().toString();
		String month = monthNum.getText().toString();
		String discount = discountTextView.getText().toString();

		int mon = Integer.parseInt(month);
		int dis = Integer.parseInt(discount);

		int num1 = Integer.parseInt(moneyString);

		// The step happens only while the amount is positive, so an amount of 0 stays 0. The lines
		// below recompute everything with the same formulas as AddNumber.
		if (num1 > 0) {
			num1 -= 100;
			money_text.setText(num1 + "");
			rl_01_tv02.setText(num1 + "");// 加油卡金额
			rl_02_tv02.setText(mon + "");// 月数
			rl_03_tv02.setText((num1 * dis) / 100 + "");// 充值金额
			rl_04_tv02.setText((num1 * mon) + "");// 费率
			rl_tv02.setText((num1 * mon + (mon * num1 * dis) / 100) + "");// 总计
			money_text.setText(num1 + "");// 更新余额
		}

	}

}
