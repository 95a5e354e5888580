/*
 * Takes a code and a new password from two text fields and, when the confirm button is tapped,
 * posts them with the "id" extra of the launching intent to the reset endpoint through
 * Util.httpStringPost. On a successful response it hides the progress indicator, shows a toast and
 * opens LoginActivity.
 */
package com.rendatec.bacplatform;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Response;
import com.rendatec.utils.Util;

import java.util.HashMap;
import java.util.Map;

public class ResetLoginPwdActivity extends BaseActivity implements
        View.OnClickListener {
    private EditText mEt_code;
    private EditText mEt_newPwd;
    private String code_str;
    private String newPwd_str;
    private Button mBtn_reset;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_login_pwd);
    }

    @Override
    public void init() {
        // The view with id et_username is read as the code and phone_hint as the new password, and
        // resetLoginPwd depends on these two bindings.
        mEt_code = (EditText) findViewById(R.id.et_username);
        mEt_newPwd = (EditText) findViewById(R.id.phone_hint);
        mBtn_reset = (Button) findViewById(R.id.loginpassword_ok_btn);
        mBtn_reset.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.loginpassword_ok_btn:
            resetLoginPwd();
            break;

        default:
            break;
        }
    }

    private void resetLoginPwd() {
        Response.Listener<String> sL = new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                dismissLoadingProgress();
                Log.i("TAG----success", response);
                showToast("重置成功，请重新登录");
                // LoginActivity is started without finishing this activity, so this activity stays
                // in the back stack.
                Intent intentToLogin=new Intent(ResetLoginPwdActivity.this,LoginActivity.class);
                startActivity(intentToLogin);
            }
        };
        code_str = mEt_code.getText().toString();
        newPwd_str = mEt_newPwd.getText().toString();
        // The checks run in order and stop at the first empty field, so the request is sent only
        // when both are non-empty; length is tested without trimming, so spaces alone pass.
        if (code_str.length() <= 0) {
            showToast(R.string.phone_none);
        } else if (newPwd_str.length() <= 0) {
            showToast(R.string.password_none);
        } else {
            showLoadingProgress();
            String path = "https://app.example:10080/bac/app/security/reset/password";
            Map<String, String> map = new HashMap<String, String>();
            // The account id is not typed in; it comes from the "id" extra that the caller put on
            // the intent.
            String id_str = getIntent().getStringExtra("id");
            map.put("id", id_str);
            map.put("code", code_str);
            map.put("password", newPwd_str);

            // The loading progress shown above is dismissed in sL's onResponse.
            Util.httpStringPost(path, sL, this, map);
        }

    }

}
