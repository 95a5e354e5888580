/*
 * Shows one gas station's details from a `Location` passed in the launching Intent, and lets the
 * user rate it, report an error, or start navigation to it. `onCreate` parses start and end
 * coordinates from string extras. `init` reads the station into the shared static `location` and
 * fills the name, rating stars, address, fuel list, service hours and service icons from it.
 * Clicks are handled in `onClick`: rating and error reports open bottom-anchored dialogs, and the
 * navigation row forwards the same four coordinate extras to `GoToGasActivity`.
 */
package com.rendatec.bacplatform;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rendatec.javabeans.Location;
import com.rendatec.utils.GasListAdapter;
import com.baidu.mapapi.model.LatLng;

/**
 * 加油站信息
 */
public class GasInformationActivity extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout setScore; // 设置评分layout
	private RelativeLayout btn1;
	private RelativeLayout btn2;
	private RelativeLayout btn3;
	private RelativeLayout btn4;
	private RelativeLayout btn5;
	private RelativeLayout btn6;
	private RelativeLayout btn7;
	private RelativeLayout btn8;
	private RelativeLayout setRevise; // 纠错layout
	private RelativeLayout go; // 导航layout

	private GasListAdapter gla;

	private ListView gasPrice; // 加油站油品
	private TextView gasName; // 加油站名称
	private TextView gasCount; // 评分数
	private TextView gasUpdateTime; // 加油站更新时间
	private TextView gasMarkt; // 加油站信息
	private TextView gasAddress; // 加油站地址

	private ImageView star1; // 星评1
	private ImageView star2; // 星评2
	private ImageView star3; // 星评3
	private ImageView star4; // 星评4
	private ImageView star5; // 星评5
	private TextView gi_service_ps1_text;
	private TextView gi_service_ps2_text;

	/**
	 * Static, so it is shared by every instance of this activity and replaced whenever `init`
	 * runs; `init`, `buttonGone` and the adapter setup all assume it and its detail object are
	 * non-null.
	 */
	public static Location location;
    public  LatLng st, en;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gas_information);

        // All four coordinate extras must be present and parse as decimal numbers, otherwise
        // `Double.valueOf` throws and the activity fails during creation.
        st = new LatLng(Double.valueOf(getIntent().getStringExtra("st_jd")),
                Double.valueOf(getIntent().getStringExtra("st_wd")));
        en = new LatLng(Double.valueOf(getIntent().getStringExtra("end_jd")),
                Double.valueOf(getIntent().getStringExtra("end_wd")));
        findViewById(R.id.title_left).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finishActivityOut();
                    }
                });

	}

	@Override
	public void init() {
		// The `location` extra must carry a serializable `Location` whose detail is set, since
		// almost every following step dereferences `location.getDetail()`.
		location = (Location) getIntent().getSerializableExtra("location");

		star1 = (ImageView) findViewById(R.id.star1_img);
		star2 = (ImageView) findViewById(R.id.star2_img);
		star3 = (ImageView) findViewById(R.id.star3_img);
		star4 = (ImageView) findViewById(R.id.star4_img);
		star5 = (ImageView) findViewById(R.id.star5_img);

		gi_service_ps1_text = (TextView) findViewById(R.id.gi_service_ps1_text);
		gi_service_ps2_text = (TextView) findViewById(R.id.gi_service_ps2_text);

		gasName = (TextView) findViewById(R.id.gi_gas_name_text);// 加油站名称
		gasCount = (TextView) findViewById(R.id.gi_score_text);// 评分
		gasAddress = (TextView) findViewById(R.id.gi_address_text);// 加油站地址
		gasPrice = (ListView) findViewById(R.id.information_gas_type);// 加油站油品
		gasUpdateTime = (TextView) findViewById(R.id.gi_pstime_text);// 更新时间
		gasMarkt = (TextView) findViewById(R.id.gi_market_information_text);

		// The adapter is built even when the oil list is null, but it is attached to the list view
		// only when the list exists, so a station without fuel data leaves the list empty.
		gla = new GasListAdapter(GasInformationActivity.this, location
				.getDetail().getOil());
		if (location.getDetail().getOil() != null) {
			gasPrice.setAdapter(gla);
		}

		gasName.setText(location.getName());
		// A missing rating counts as 0. The cast truncates, so a rating of 3.8 lights three stars,
		// while `gasCount` below shows the full value "3.8".
		double startcon = location.getRating() == null ? 0 : location
				.getRating();
		showStar((int) startcon);
		gasCount.setText(location.getRating() == null ? "0" : ""
				+ location.getRating());
		gasAddress.setText(location.getAddress());

		// Service hours are filled only when a closing time exists; otherwise both service texts
		// and the update time keep their layout defaults. With opening 08:00 and closing 20:00,
		// each line reads its label followed by "08:00~20:00".
		if (location.getDetail().getClosingTime() != null) {
			gasUpdateTime
					.setText(location.getDetail().getClosingTime());
			gi_service_ps1_text.setText("加油卡办理时间：");
			gi_service_ps2_text.setText("圈存机服务时间：");
			gi_service_ps1_text.setText(gi_service_ps1_text.getText()
					+ location.getDetail().getOpeningTime() + "~"
					+ location.getDetail().getClosingTime());
			gi_service_ps2_text.setText(gi_service_ps2_text.getText()
					+ location.getDetail().getOpeningTime() + "~"
					+ location.getDetail().getClosingTime());
		}

		setScore = (RelativeLayout) findViewById(R.id.gi_score_layout);
		setScore.setOnClickListener(this);

		setRevise = (RelativeLayout) findViewById(R.id.gi_change_errpr_layout);
		setRevise.setOnClickListener(this);

		btn1 = (RelativeLayout) findViewById(R.id.gi_btn1);
		btn2 = (RelativeLayout) findViewById(R.id.gi_btn2);
		btn3 = (RelativeLayout) findViewById(R.id.gi_btn3);
		btn4 = (RelativeLayout) findViewById(R.id.gi_btn4);
		btn5 = (RelativeLayout) findViewById(R.id.gi_btn5);
		btn6 = (RelativeLayout) findViewById(R.id.gi_btn6);
		btn7 = (RelativeLayout) findViewById(R.id.gi_btn7);
		btn8 = (RelativeLayout) findViewById(R.id.gi_btn8);

		// This must run after all eight buttons are bound, because it hides them by reference.
		buttonGone();

		go = (RelativeLayout) findViewById(R.id.gi_go_layout);
		go.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gi_score_layout:// 评分对话框
			showScoreDialog();
			break;
		case R.id.gi_change_errpr_layout:
			showErrorDialog();
			break;
		case R.id.gi_go_layout:
			Intent intent = new Intent();
			intent.setClass(GasInformationActivity.this,
					GoToGasActivity.class);
            // The coordinates are passed on as the original strings, not as the parsed `st` and
            // `en` values.
            intent.putExtra("end_jd", getIntent().getStringExtra("end_jd"));
            intent.putExtra("end_wd", getIntent().getStringExtra("end_wd"));
            intent.putExtra("st_jd", getIntent().getStringExtra("st_jd"));
            intent.putExtra("st_wd", getIntent().getStringExtra("st_wd"));
            startActivityIn(intent);
            break;
		default:
			break;
		}
	}

	/**
	 * Only switches stars to VISIBLE and never hides any, so stars above the score keep whatever
	 * visibility they already have. Scores of 0, negative numbers or anything above 5 change
	 * nothing.
	 */
	public void showStar(int score) {
		switch (score) {
		case 1:
			star1.setVisibility(View.VISIBLE);
			break;
		case 2:
			star1.setVisibility(View.VISIBLE);

			star2.setVisibility(View.VISIBLE);
			break;
		case 3:
			star1.setVisibility(View.VISIBLE);
			star2.setVisibility(View.VISIBLE);
			star3.setVisibility(View.VISIBLE);
			break;
		case 4:
			star1.setVisibility(View.VISIBLE);
			star2.setVisibility(View.VISIBLE);
			star3.setVisibility(View.VISIBLE);
			star4.setVisibility(View.VISIBLE);
			break;
		case 5:
			star1.setVisibility(View.VISIBLE);
			star2.setVisibility(View.VISIBLE);
			star3.setVisibility(View.VISIBLE);
			star4.setVisibility(View.VISIBLE);
			star5.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}

	/**
	 * 纠错对话框，从底部弹出
	 */
	private void showErrorDialog() {
		Dialog dialog = new MyDialog(GasInformationActivity.this,
				R.style.MyDialog);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle); // 添加动画
		dialog.setCanceledOnTouchOutside(true); // 外界点击取消
		dialog.show();

		// The width is set on the window's attributes after `show()`, so the dialog that is
		// already on screen is stretched to the full display width.
		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数
		p.width = d.getWidth(); // 宽度设置为屏幕宽度
		dialog.getWindow().setAttributes(p); // 设置生效
	}

	/**
	 * 评分对话框
	 */
	private void showScoreDialog() {
		Dialog dialog = new ScoreDialog(GasInformationActivity.this,
				R.style.ScoreDialog);
		Window window = dialog.getWindow();
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.mystyle); // 添加动画
		dialog.setCanceledOnTouchOutside(true); // 外界点击取消
		dialog.show();

		WindowManager m = getWindowManager();
		Display d = m.getDefaultDisplay(); // 为获取屏幕宽、高
		WindowManager.LayoutParams p = dialog.getWindow().getAttributes(); // 获取对话框当前的参数
		p.width = d.getWidth(); // 宽度设置为屏幕宽度
		// On a 1920-pixel-high display this gives a dialog 768 pixels tall.
		p.height = (int) (d.getHeight() * 0.4); // 高度设置为屏幕的0.4
		dialog.getWindow().setAttributes(p); // 设置生效
	}

	/**
	 * Hides each service button whose matching flag on the station detail is false. `btn4` has no
	 * flag check here and keeps its layout visibility.
	 */
	private void buttonGone() {
		if (!location.getDetail().isAcceptingUnionPayCard()) {
			btn1.setVisibility(View.GONE);
		}
		if (!location.getDetail().isCardIssuing()) {
			btn2.setVisibility(View.GONE);
		}
		if (!location.getDetail().isCardLoading()) {
			btn3.setVisibility(View.GONE);
		}
		if (!location.getDetail().isCarWashingService()) {
			btn5.setVisibility(View.GONE);
		}
		if (!location.getDetail().isAutoRepairService()) {
			btn6.setVisibility(View.GONE);
		}
		if (!location.getDetail().isShoppingService()) {
			btn7.setVisibility(View.GONE);
		}
		if (!location.getDetail().isInvoicing()) {
			btn8.setVisibility(View.GONE);
		}
	}
}
