/*
 * Shows a dialog with five star images and OK and cancel buttons so the user can pick a rating
 * from 1 to 5 and post it for the gas station held in GasInformationActivity.location. Tapping
 * star N repaints the stars through imageScoreChange(N) and stores N in score. OK calls rate(),
 * which sends the rating only once a star has been picked and then closes the dialog; cancel
 * closes it without sending. The context given to the constructor must be a
 * GasInformationActivity, because rate() casts it for the request.
 */
package com.rendatec.bacplatform;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.rendatec.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class ScoreDialog extends Dialog implements View.OnClickListener,
        Response.ErrorListener {
    private ImageView mImageView1;
    private ImageView mImageView2;
    private ImageView mImageView3;
    private ImageView mImageView4;
    private ImageView mImageView5;
    private Button btn_score_ok;
    private Button btn_score_cancle;
    /**
     * Used to load the star drawables and, in rate(), cast to GasInformationActivity as the
     * request's context.
     */
    Context context;
    /**
     * 0 means no star picked yet, and rate() sends nothing while it is 0; onClick sets it to 1–5.
     */
    private int score = 0;// 跟踪选择了几个星星

    public ScoreDialog(Context context) {
        super(context);
        this.context = context;
    }

    public ScoreDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.scoredialog);
        // init must run after setContentView, because findViewById returns null until the layout
        // is inflated.
        init();
    }

    public void init() {
        mImageView1 = (ImageView) findViewById(R.id.score_image1);
        mImageView1.setOnClickListener(this);
        mImageView2 = (ImageView) findViewById(R.id.score_image2);
        mImageView2.setOnClickListener(this);
        mImageView3 = (ImageView) findViewById(R.id.score_image3);
        mImageView3.setOnClickListener(this);
        mImageView4 = (ImageView) findViewById(R.id.score_image4);
        mImageView4.setOnClickListener(this);
        mImageView5 = (ImageView) findViewById(R.id.score_image5);
        mImageView5.setOnClickListener(this);
        btn_score_ok = (Button) findViewById(R.id.btn_score_ok);
        btn_score_ok.setOnClickListener(this);
        btn_score_cancle = (Button) findViewById(R.id.btn_score_cancle);
        btn_score_cancle.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Each star tap repaints the stars and then replaces score, so the last tap wins: tapping
        // star 4 and then star 2 leaves score 2 with two stars lit.
        switch (v.getId()) {
        case R.id.score_image1:

            imageScoreChange(1);
            score = 1;
            break;
        case R.id.score_image2:
            imageScoreChange(2);
            score = 2;
            break;
        case R.id.score_image3:
            imageScoreChange(3);
            score = 3;
            break;
        case R.id.score_image4:
            imageScoreChange(4);
            score = 4;
            break;
        case R.id.score_image5:
            imageScoreChange(5);
            score = 5;
            break;
        case R.id.btn_score_ok:
            // With no star picked, rate() returns false and the dialog stays open.
            if (rate()) {
                dismiss();
            }
            break;
        case R.id.btn_score_cancle:
            dismiss();
            break;
        default:
            break;
        }
    }

    /*
     * 将前 level 颗星设为高亮，其余设为灰色
     */
    public void imageScoreChange(int level) {
        // All five stars go gray first, so lowering the level clears stars lit earlier; the
        // branches below then light stars 1 to level. For example, level 3 lights stars 1–3 and
        // leaves 4 and 5 gray, while a level outside 1–5 leaves all of them gray.
        mImageView1.setImageDrawable(context.getResources().getDrawable(
                R.drawable.score_icon_rate_gray));
        mImageView2.setImageDrawable(context.getResources().getDrawable(
                R.drawable.score_icon_rate_gray));
        mImageView3.setImageDrawable(context.getResources().getDrawable(
                R.drawable.score_icon_rate_gray));
        mImageView4.setImageDrawable(context.getResources().getDrawable(
                R.drawable.score_icon_rate_gray));
        mImageView5.setImageDrawable(context.getResources().getDrawable(
                R.drawable.score_icon_rate_gray));
        if (level == 1) {
            mImageView1.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.score_icon_rate));
        } else if (level == 2) {

            mImageView1.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.score_icon_rate));
            mImageView2.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.score_icon_rate));

        } else if (level == 3) {
            mImageView1.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.score_icon_rate));
            mImageView2.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.score_icon_rate));
            mImageView3.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.score_icon_rate));

        } else if (level == 4) {
            mImageView1.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.score_icon_rate));
            mImageView2.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.score_icon_rate));
            mImageView3.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.score_icon_rate));
            mImageView4.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.score_icon_rate));

        } else if (level == 5) {
            mImageView1.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.score_icon_rate));
            mImageView2.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.score_icon_rate));
            mImageView3.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.score_icon_rate));
            mImageView4.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.score_icon_rate));
            mImageView5.setImageDrawable(context.getResources().getDrawable(
                    R.drawable.score_icon_rate));
        }
    }

    /*
     * 评分功能http请求
     */
    public boolean rate() {
        // The success listener only logs the body; nothing in this dialog changes based on the
        // server's answer.
        Response.Listener<String> sL = new Response.Listener<String>() {
            // rate加油站
            @Override
            public void onResponse(String response) {
                Log.i("TAG----success", response);

            }
        };
        // Guard for the no-selection case, which onClick treats as "do not dismiss".
        if (score == 0) {
            return false;
        } else {
            String path = "https://app.example:10080/bac/app/gas-station/rate";
            Map<String, String> map = new HashMap<String, String>();
            // Both values are sent as strings built by concatenation, so a score of 4 is sent as
            // "4".
            map.put("id", GasInformationActivity.location.getId() + "");
            map.put("rating", score + "");
            // The cast fails with a ClassCastException if the dialog was built with any other kind
            // of Context.
            Util.httpStringPost(path, sL, (GasInformationActivity) context, map);
            // True means the request was handed to Util.httpStringPost, not that the server
            // accepted it, so the dialog closes before any response arrives.
            return true;
        }

    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }

}
