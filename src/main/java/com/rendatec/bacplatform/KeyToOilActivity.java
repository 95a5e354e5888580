/*
 * Drives a fuel-card top-up screen. The user picks or types a card number, steps an amount in
 * hundreds, chooses a number of months from a popup, and is then sent to ConfirmRecharge with the
 * card, amount, months, total and payable figure in a Bundle. onCreate wires the card field to a
 * drop-down filled by getHistoryCards, whose response fills two parallel lists and may pre-fill a
 * locally stored card. init reads the stored discount rates into two percent views. AddNumber,
 * SubNumber and initPay then derive every displayed sum by reading views back with parseInt, so
 * the on-screen text is the shared state. checkFuellingCard verifies a card with the server, asks
 * the user to confirm it, saves it and opens the same confirmation screen.
 */
package com.rendatec.bacplatform;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response;
import com.rendatec.javabeans.FuellingCard;
import com.rendatec.javabeans.Page;
import com.rendatec.utils.Config;
import com.rendatec.utils.Storage;
import com.rendatec.utils.Util;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the single click listener for the views registered in init; onClick dispatches on
 * the view id.
 */
public class KeyToOilActivity extends BaseActivity implements View.OnClickListener {

    private TextView discountTextView, totalTextView, ensurepayteTextView, monthNum;
    private TextView totalTextView2, ensurepayteTextView2;
    /**
     * Only mIsRecharge gets the true initializer, meaning one month is assumed until initPay says
     * otherwise. mIsAgreed is set in onCreate before any click can read it.
     */
    private Boolean mIsAgreed, mIsRecharge = true;
    private AutoCompleteTextView cardNum;
    private ArrayAdapter<String> mAdapter;
    /**
     * Holds card numbers only and is kept index-aligned with mCardNameString, which holds the same
     * cards as number, space, owner and backs the drop-down adapter.
     */
    private ArrayList<String> mCardStrings = new ArrayList<String>();
    private ArrayList<String> mCardNameString = new ArrayList<String>();
    private PopupWindow mPopupWindow;
    private EditText money_text;
    private RelativeLayout rl_addNum, rl_subNum, month_number;
    private Button btn_goRecharge;
    private String totalMoneyString;

    /**
     * Moved only by the left and right arrows and clamped to 0..size-1. Picking an item from the
     * drop-down does not change it.
     */
    private int mCurrentCard = 0; // 当前显示的卡的位置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.key_oil);
        // Agreement starts as accepted, so go_recharge_two works before any tap on agree_it.
        mIsAgreed = true;
        cardNum = (AutoCompleteTextView) findViewById(R.id.card_number);
        // The adapter wraps mCardNameString itself, so getHistoryCards can append to that list and
        // then call notifyDataSetChanged to refresh the suggestions.
        mAdapter = new ArrayAdapter<String>(this, R.layout.drop_down_item, R.id.tv_content, mCardNameString);
        cardNum.setAdapter(mAdapter);

        // Tapping the field, or the arrow image below, opens the full list without typing.
        cardNum.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cardNum.showDropDown();
            }
        });
        findViewById(R.id.todown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("dropdown image", "click drop down");
                cardNum.showDropDown();
            }
        });
        cardNum.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Items are stored as number, then owner, separated by a space, so element 0 is
                // the bare card number. A string with no space yields the whole string.
                String[] strArray = ((String) parent.getItemAtPosition(position)).split(" ");
                cardNum.setText(strArray[0]);
                Log.i("item clicked---", strArray[0]);
                //收起键盘
                InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(cardNum.getWindowToken(), 0);
            }
        });
        // Starts the asynchronous card fetch; the field keeps whatever the user types until the
        // response arrives.
        getHistoryCards();
    }

    @Override
    public void init() {

        money_text = (EditText) findViewById(R.id.money_text);
        totalTextView = (TextView) findViewById(R.id.text02);
        totalTextView2 = (TextView) findViewById(R.id.rl_tv02);
        discountTextView = (TextView) findViewById(R.id.discount_tv01);
        ensurepayteTextView = (TextView) findViewById(R.id.pay_text3);
        ensurepayteTextView2 = (TextView) findViewById(R.id.rl_04_tv02);
        monthNum = (TextView) findViewById(R.id.month_number_tv2);
        // 获取到用户的折扣额参数
        String singleYieldString = Storage.getString(getApplicationContext(), "SingleYield");
        // An empty stored rate falls back to 0.00, which keeps parseDouble from throwing on empty
        // text.
        if (singleYieldString.equals("")) {
            singleYieldString = "0.00";
        }
        String yieldString = Storage.getString(getApplicationContext(), "Yield");
        if (yieldString.equals("")) {
            yieldString = "0.00";
        }

        TextView discount2 = (TextView) findViewById(R.id.discount_tv02);
        // Rates are stored as fractions and shown as whole percents, and the cast truncates: 0.035
        // becomes 3.5 and then 3. AddNumber and initPay read these views back with parseInt, so
        // they must hold integers.
        discountTextView.setText("" + (int) (Double.parseDouble(singleYieldString) * 100));
        discount2.setText("" + (int) (Double.parseDouble(yieldString) * 100));
        rl_addNum = (RelativeLayout) findViewById(R.id.additive);
        rl_addNum.setOnClickListener(this);
        rl_subNum = (RelativeLayout) findViewById(R.id.subtraction);
        rl_subNum.setOnClickListener(this);
        month_number = (RelativeLayout) findViewById(R.id.month_number);
        month_number.setOnClickListener(this);
        btn_goRecharge = (Button) findViewById(R.id.go_recharge);
        btn_goRecharge.setOnClickListener(this);
        findViewById(R.id.go_recharge_two).setOnClickListener(this);
        findViewById(R.id.agree_it).setOnClickListener(this);
        findViewById(R.id.lay_agree).setOnClickListener(this);
        findViewById(R.id.title_left).setOnClickListener(this);
        findViewById(R.id.toleft).setOnClickListener(this);
        findViewById(R.id.toright).setOnClickListener(this);

    }

    public void getHistoryCards() {
        Response.Listener<String> sListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Closes the loading indicator that was opened just before the request was sent.
                dismissLoadingProgress();
                Log.i("getcards----success", response);
                Gson gson = new Gson();
                Type type = new TypeToken<Page>() {
                }.getType();

                // The response is parsed as a Page whose list holds FuellingCard entries.
                Page page = gson.fromJson(response, type);
                List<FuellingCard> cards = page.getList();
                // Appends to the existing lists rather than replacing them, keeping the two lists
                // at equal length.
                for (int index = 0; index < cards.size(); index++) {
                    mCardNameString.add(cards.get(index).getCardNo() + " " + cards.get(index).getCardOwner());
                    mCardStrings.add(cards.get(index).getCardNo());
                }
                mAdapter.notifyDataSetChanged();
                // 显示当前用户本地保存的加油卡
                String username = Storage.getString(KeyToOilActivity.this.getApplicationContext(), Config.USER_ACCOUNT_KEY);
                // The saved card is looked up using the account name as its storage key. It is
                // applied only when both values are non-empty, and it overwrites whatever was
                // typed meanwhile.
                if(username.length() != 0){
                    String localCard = Storage.getString(getApplicationContext(), username);
                    if(localCard.length() != 0){
                        cardNum.setText(localCard);
                    }
                }
            }
        };
        showLoadingProgress();
        // Fetches the card list with a GET that carries the page parameters below.
        String path = "https://api.fuelcard.example:10080/platform/app/card/fuellingcards";
        Map<String, String> map = new HashMap<String, String>();
        // Requests the first page, with a page size of 20.
        map.put("pageNo", "1");
        map.put("pageSize", "20");
        Util.httpRequestToGetWithParams(path, sListener, this, map);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.agree_it:
                // Flips the agreement state and mirrors it on the check mark and on the background
                // and enabled state of the second recharge button.
                mIsAgreed = !mIsAgreed;
                findViewById(R.id.ischecked).setVisibility(mIsAgreed ? View.VISIBLE : View.GONE);
                findViewById(R.id.go_recharge_two).setBackgroundResource(
                        mIsAgreed ? R.drawable.btn_on : R.drawable.btn_off);
                findViewById(R.id.go_recharge_two).setEnabled(mIsAgreed);
                break;
            case R.id.go_recharge_two:// 直接充值
                // This button proceeds only after agreement; the go_recharge button calls
                // goToRechager without this check.
                if (mIsAgreed) {
                    goToRechager();
                } else {
                    showToast("请先同意以上协议");
                }
                break;
            case R.id.go_recharge:// 直接充值
                goToRechager();
                break;
            case R.id.additive:// 增加金额
                AddNumber();
                break;
            case R.id.subtraction:// 减少金额
                SubNumber();
                break;
            case R.id.month_number:// 月份选择
                // Works as a toggle: a showing popup is closed; otherwise a fresh popup is built
                // and anchored below the month row.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                } else {
                    initmPopupWindowView();
                    mPopupWindow.showAsDropDown(v, 0, 0);
                }
                break;
            case R.id.title_left:// 返回
                finishActivityOut();
                break;
            case R.id.toleft:
                // With no cards loaded the arrows do nothing. Stepping left past 0 restores 0,
                // shows a toast and returns at once.
                if (mCardNameString.size() != 0) {
                    mCurrentCard--;
                    if (mCurrentCard < 0) {
                        mCurrentCard = 0;
                        showToast("已经是第一张卡了");
                        return;
                    }
                    if(mCardNameString.size() > mCurrentCard){
                        // Shows the full display string, number and owner, with the cursor moved
                        // to its end.
                        cardNum.setText(mCardNameString.get(mCurrentCard));
                        cardNum.setSelection(mCardNameString.get(mCurrentCard).length());
                    }
                }
                break;
            case R.id.toright: // 下一张
                if (mCardNameString.size() != 0) {
                    mCurrentCard++;
                    // Stepping past the last card restores size minus 1, so the index stays valid
                    // for get.
                    if (mCurrentCard > mCardNameString.size() - 1) {
                        mCurrentCard = mCardNameString.size() - 1;
                        showToast("已经是最后一张卡了");
                        return;
                    }
                    cardNum.setText(mCardNameString.get(mCurrentCard));
                    cardNum.setSelection(mCardNameString.get(mCurrentCard).length());
                }
                break;
            case R.id.lay_agree:
                // Opens the agreement page, passing agree as the urltype extra.
                Intent intentToAgree = new Intent(this, BacAgreementWebActivity.class);
                intentToAgree.putExtra("urltype", "agree");
                startActivityIn(intentToAgree);
                break;
            default:
                break;

        }
    }

    // 购买加油包
    private void goRechargeCoupon() {
        // Opens the coupon purchase screen with no extras.
        Intent intentToBuyCoupon = new Intent(this, BuyCouponActivity.class);
        startActivityIn(intentToBuyCoupon);
    }

    // 直接充值
    private void goRechargeDirect() {
        // Opens the cash recharge screen with no extras.
        Intent intentToRecharge = new Intent(this, CashToOilActivity.class);
        startActivityIn(intentToRecharge);
    }

    // 充值
    private void goToRechager() {
        // Checks run in order: card text, then amount text, then the 10000 limit. The first
        // failing check shows a message, and nothing is sent.
        String cardString = cardNum.getText().toString().trim();
        if ("".equals(cardString)) {
            showToast("请输入卡号");
        } else if ("".equals(money_text.getText().toString())) {
            showToast("请输入充值金额");
        } else {
            if(Integer.parseInt(money_text.getText().toString()) > 10000){
                showAlertDialog("提示", "充值金额不能超过10000元");
                return;
            }
            Log.i("card num-----", cardString);
            Log.i("check card num----------", cardString.split(" ")[0]);
            // The card value passed on is the untrimmed field text. If the arrows set it, that
            // text is in the number-and-owner form.
            String kahao = this.cardNum.getText().toString();
            String jine = this.money_text.getText().toString();
            String yueshu = this.monthNum.getText().toString();
            String ensure;
            // For one month the figure comes from pay_text3; for more months it comes from
            // rl_tv02, which initPay computed.
            if (yueshu.equals("1")) {
                ensure = this.ensurepayteTextView.getText().toString();
            } else {
                ensure = this.totalTextView2.getText().toString();
            }
            // The total is the amount times the months; for example, 500 over 3 months gives 1500.
            totalMoneyString = String.valueOf(Integer.parseInt(jine) * Integer.parseInt(yueshu));
            Intent intentToConfirm = new Intent(this, ConfirmRecharge.class);
            Bundle bundle = new Bundle();
            bundle.putString("cardNum", kahao);
            bundle.putString("money_text", jine);
            bundle.putString("monthNum", yueshu);
            bundle.putString("total", totalMoneyString);
            bundle.putString("ensure", ensure);
            intentToConfirm.putExtras(bundle);
            startActivityIn(intentToConfirm);
        }
    }

    /**
     * Inflates the month chooser and wires its six options. Each call builds a new PopupWindow and
     * replaces mPopupWindow.
     */
    private void initmPopupWindowView() {

        // 获取自定义布局文件的视图
        View customView = getLayoutInflater().inflate(R.layout.choosenumber, null);
        // 创建PopupWindow实例,宽高均为自适应
        mPopupWindow = new PopupWindow(customView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable, so the popup receives key and touch input while it is shown.
        mPopupWindow.setFocusable(true);
        // 自定义view添加触摸事件
        customView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // A touch that reaches the root view closes the popup and clears the field.
                // Returning false leaves the event unconsumed.
                if (mPopupWindow != null && mPopupWindow.isShowing()) {
                    mPopupWindow.dismiss();
                    mPopupWindow = null;
                }
                return false;
            }
        });
        TextView textView1 = (TextView) customView.findViewById(R.id.number_tv01);
        // Each option puts its label text into monthNum but passes a fixed count to initPay, 1 to
        // 6 by position. goToRechager later parses monthNum as the month count, so the labels are
        // read as those counts.
        final String tv01 = textView1.getText().toString();
        textView1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthNum.setText(tv01);
                // Recomputes the multi-month panel before the popup closes.
                initPay(1);
                mPopupWindow.dismiss();
            }
        });

        TextView textView2 = (TextView) customView.findViewById(R.id.number_tv02);
        final String tv02 = textView2.getText().toString();
        textView2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthNum.setText(tv02);
                initPay(2);
                mPopupWindow.dismiss();
            }
        });

        TextView textView3 = (TextView) customView.findViewById(R.id.number_tv03);
        final String tv03 = textView3.getText().toString();
        textView3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthNum.setText(tv03);
                initPay(3);
                mPopupWindow.dismiss();
            }
        });

        TextView textView4 = (TextView) customView.findViewById(R.id.number_tv04);
        final String tv04 = textView4.getText().toString();
        textView4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthNum.setText(tv04);
                initPay(4);
                mPopupWindow.dismiss();
            }
        });

        TextView textView5 = (TextView) customView.findViewById(R.id.number_tv05);
        final String tv05 = textView5.getText().toString();
        textView5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthNum.setText(tv05);
                initPay(5);
                mPopupWindow.dismiss();
            }
        });

        TextView textView6 = (TextView) customView.findViewById(R.id.number_tv06);
        final String tv06 = textView6.getText().toString();

        textView6.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                monthNum.setText(tv06);
                initPay(6);
                mPopupWindow.dismiss();
            }
        });

    }

    /*
     * 增加充值金额
     */
    private void AddNumber() {
        // An empty amount is treated as 1, so the step below brings it to 100.
        String money = money_text.getText().toString();
        if(money.length() == 0){
            money = "1";
        }
        String payment = discountTextView.getText().toString();
        int totalint = Integer.parseInt(money);
        int ensureint = Integer.parseInt(payment);
        String monthNumString = monthNum.getText().toString();
        int MonthInter = Integer.parseInt(monthNumString);

        // The step is 100, or 99 when starting from 1, so the amount lands on round hundreds: 1
        // becomes 100, and 100 becomes 200.
        int num = 100;
        if(totalint == 1){
            num = 99;
        }
        // An increase that would pass 10000 is refused. For example, 9950 plus 100 gives 10050, so
        // the limit dialog shows and the amount stays unchanged.
        if (totalint + num > 10000){
            showAlertDialog("提示", "充值金额不能超过10000元");
            return;
        }
        totalint += num;
        // Payable discount is amount times months times percent, divided by 100 in integer math:
        // 200 for 2 months at 3 percent gives 1200/100 = 12.
        int ensureTotalint = totalint * MonthInter * ensureint / 100;

        money_text.setText(totalint + "");
        totalTextView.setText(totalint * MonthInter + "");
        ensurepayteTextView.setText(ensureTotalint + "");
        // mIsRecharge is false only when more than one month is selected, and only then does the
        // multi-month panel need refreshing.
        if (!mIsRecharge) {
            initPay(Integer.parseInt(monthNum.getText().toString()));
        }
    }

    private void SubNumber() {
        String money = money_text.getText().toString();
        if(money.length() == 0){
            money = "1";
        }
        String payment = discountTextView.getText().toString();
        int totalint = Integer.parseInt(money);
        int ensureint = Integer.parseInt(payment);
        String monthNumString = monthNum.getText().toString();
        int MonthInter = Integer.parseInt(monthNumString);

        // Amounts above 100 drop by 100, for example 250 to 150. Anything from 1 to 100 resets to
        // 1, and in that branch the total and payable views are also set to 1, with no months or
        // discount applied.
        if (totalint > 100) {
            totalint -= 100;
            int ensureTotalint = totalint * MonthInter * ensureint / 100;

            money_text.setText(totalint + "");
            totalTextView.setText(totalint * MonthInter + "");
            ensurepayteTextView.setText(ensureTotalint + "");
        } else  {
            totalint = 1;
            money_text.setText(totalint + "");
            totalTextView.setText(totalint  + "");
            ensurepayteTextView.setText(totalint  + "");
        }

        if (!mIsRecharge) {
            initPay(Integer.parseInt(monthNum.getText().toString()));
        }

    }

    /**
     * Fills the multi-month panel from the current amount and the percent in discount_tv02. It
     * sets mIsRecharge to true only for a count of 1 or less.
     */
    private void initPay(int months) {

        if (months > 1) {
            mIsRecharge = false;
        } else {
            mIsRecharge = true;
        }
        String money = money_text.getText().toString();
        if (money.length() == 0) {
            // An empty amount counts as 0, which turns every figure in the panel into 0.
            money = "0";
        }

        ((TextView) findViewById(R.id.rl_01_tv02)).setText(money);// 直冲 充值金额
        ((TextView) findViewById(R.id.rl_02_tv02)).setText(months + "");// 充值次数

        TextView discount2 = (TextView) findViewById(R.id.discount_tv02);// 加油包优惠折扣
        String discount = discount2.getText().toString();
        // With an amount of 200, 5 percent and 3 months, the bonus is 200*5/100 = 10, rl_tv02
        // shows 10*3 + 200*3 = 630, and the cash line shows 600. The bonus is truncated per month
        // before multiplying, so 150 at 3 percent gives 4 a month.
        int money1 = Integer.parseInt(money);
        int discount1 = Integer.parseInt(discount);

        ((TextView) findViewById(R.id.rl_03_tv02)).setText(money1 * discount1 / 100 + "");// 充值赠款
        ((TextView) findViewById(R.id.rl_tv02)).setText(money1 * discount1 / 100 * months + money1 * months + "");
        // This is the cash figure, amount times months, without the bonus.
        ensurepayteTextView2.setText(money1 * months + "");
    }

    /**
     * 校验充值卡
     *
     * @param carNo 卡号
     */
    public void checkFuellingCard(final String carNo) {
        // On success, the check response is parsed as a single FuellingCard and shown for the user
        // to confirm.
        Response.Listener<String> sListener = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissLoadingProgress();
                Log.i("TAG----success", response);

                Gson gson = new Gson();
                FuellingCard fuellingCard = gson.fromJson(response, FuellingCard.class);

                String cardNo = fuellingCard.getCardNo();
                // Only the last four characters of the returned card number are shown.
                String card4 = cardNo.substring(cardNo.length() - 4, cardNo.length());
                final String cardOwner = fuellingCard.getCardOwner();

                // Both values are HTML-escaped before being formatted into the message, because
                // the message is rendered with Html.fromHtml below. A null owner appears as the
                // text null.
                String info = String.format(getString(R.string.commen_dialog_message4),
                        TextUtils.htmlEncode(card4), TextUtils.htmlEncode(cardOwner == null ? "null" : cardOwner));
                final AlertDialog.Builder builder = new AlertDialog.Builder(KeyToOilActivity.this,
                        R.style.Custom_dialog);
                final AlertDialog alertDialog = builder.create();
                alertDialog.setCanceledOnTouchOutside(false);
                // The custom layout and size are applied to the window after show, replacing the
                // builder's default content.
                alertDialog.show();

                Window window = alertDialog.getWindow();

                View view = LayoutInflater.from(KeyToOilActivity.this).inflate(R.layout.dialog_alert, null);

                view.findViewById(R.id.ly_cancel).setVisibility(View.VISIBLE);
                view.findViewById(R.id.line).setVisibility(View.VISIBLE);

                ((TextView) view.findViewById(R.id.tv_title)).setText(getString(R.string.commen_dialog_title1));
                ((TextView) view.findViewById(R.id.tv_message)).setText(Html.fromHtml(info));

                view.findViewById(R.id.ly_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                    }
                });
                // Confirming saves the card under the owner name from the check response. Only
                // after the save succeeds does it open ConfirmRecharge, with the same bundle
                // goToRechager builds, read from the current fields.
                view.findViewById(R.id.ly_ok).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        alertDialog.dismiss();
                        Response.Listener<String> listener = new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                Log.i("TAG----KeyToOilActivity565", response);

                                String kahao = cardNum.getText().toString();
                                String jine = money_text.getText().toString();
                                String yueshu = monthNum.getText().toString();
                                String ensure;
                                if (yueshu.equals("1")) {
                                    ensure = ensurepayteTextView.getText().toString();
                                } else {
                                    ensure = totalTextView2.getText().toString();
                                }
                                totalMoneyString = String.valueOf(Integer.parseInt(jine) * Integer.parseInt(yueshu));
                                Intent intentToConfirm = new Intent(KeyToOilActivity.this, ConfirmRecharge.class);
                                Bundle bundle = new Bundle();
                                bundle.putString("cardNum", kahao);
                                bundle.putString("money_text", jine);
                                bundle.putString("monthNum", yueshu);
                                bundle.putString("total", totalMoneyString);
                                bundle.putString("ensure", ensure);
                                intentToConfirm.putExtras(bundle);
                                startActivityIn(intentToConfirm);
                            }
                        };
                        String savePath = "https://api.fuelcard.example:10080/platform/app/card/save-fuellingcard";
                        Map<String, String> parame = new HashMap<String, String>();
                        parame.put("cardNo", carNo);
                        parame.put("userName", cardOwner);
                        Util.httpStringPost(savePath, listener, KeyToOilActivity.this, parame);
                    }
                });

                window.setContentView(view);
                // The dialog width is 80 percent of the value from Util.getWidth; for example,
                // 1080 gives 864.
                int w = (int) (Util.getWidth(KeyToOilActivity.this.getApplicationContext()) * 0.8);
                window.setLayout(w, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        showLoadingProgress();
        String path = "https://api.fuelcard.example:10080/platform/app/card/check-fuellingcard";
        Map<String, String> map = new HashMap<String, String>();
        map.put("cardNo", carNo);
        // The check sends the card number together with the id from Util.getDeviceID.
        map.put("terminalId", Util.getDeviceID(this));
        Util.httpStringPost(path, sListener, this, map);
    }
}
