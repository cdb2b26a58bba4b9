/*
 * Lets a user who signs in by phone number choose a password, then sends it with the phone number
 * and country code from the launching intent to the login helper. Submitting checks the text,
 * locks the form with setLoading, and the callback decides the outcome: success opens the main
 * screen, errors and most failures show a toast, and one band of failure codes opens a web page
 * instead.
 */
package com.brivira.pro.business.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brivira.pro.R;
import com.brivira.pro.business.main.MainActivity;
import com.brivira.pro.utils.LoginUtils;
import com.brivira.pro.utils.WebNavigator;

import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;

/**
 * 手机号登录--设置密码
 */
public class JDPhoneNumSetPasswordActivity extends Activity {
    private EditText passwordEdit;
    private Button submitButton;
    private ProgressBar progressBar;
    private String phoneNum;
    private String countryCode;
    private TextView titleView;
    private ImageView backButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phonenum_login_setpwd);
        // Both extras are null when the intent lacks them; they are used only when passing the
        // password in submitPassword.
        phoneNum = getIntent().getStringExtra("phoneNum");
        countryCode = getIntent().getStringExtra("countryCode");
        try {
            // initViews must run first, because bindListeners sets listeners on the buttons it
            // looks up.
            initViews();
            bindListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void initViews() {
        titleView = findViewById(R.id.jdPhoneNumLoginTitle);
        backButton = findViewById(R.id.jdPhoneNumLoginBack);
        titleView.setText(getResources().getString(R.string.setPassword));
        passwordEdit = findViewById(R.id.pwd);
        submitButton = findViewById(R.id.phonenum_login_setPwd);
        progressBar = findViewById(R.id.phoneLoginpBar_setPwd);

    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back does not leave at once; the screen closes only from the dialog's button.
                showBackConfirmDialog(JDPhoneNumSetPasswordActivity.this, "点击“返回”将中断注册，确定返回？");
            }
        });
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitPassword();
            }
        });
    }

    private void submitPassword() {
        String pwd = passwordEdit.getText().toString();
        // An empty field is ignored without a message; only a non-empty password shorter than six
        // characters gets a toast.
        if (TextUtils.isEmpty(pwd)) {
            return;
        }
        if (pwd.length() < 6) {
            Toast.makeText(JDPhoneNumSetPasswordActivity.this, "密码不能小于六位数", Toast.LENGTH_SHORT).show();
            return;
        }
        // Disables the button during the request so repeated taps cannot send the password twice;
        // beforeHandleResult undoes this.
        setLoading(true);

        LoginUtils.getLoginHelper().setPasswordForPhoneNumLogin4JD(phoneNum, pwd, countryCode, new OnCommonCallback() {
            @Override
            public void beforeHandleResult() {
                setLoading(false);
            }

            @Override
            public void onSuccess() {
                Toast.makeText(JDPhoneNumSetPasswordActivity.this, "已登录成功", Toast.LENGTH_LONG).show();
                goToMain();
            }

            @Override
            public void onError(ErrorResult error) {
                // Falls back to an empty string so the toast never gets a null message.
                String msg = error.getErrorMsg() != null ? error.getErrorMsg() : "";
                Toast.makeText(JDPhoneNumSetPasswordActivity.this,msg, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFail(FailResult fail) {
                // Reply codes from -128 to -113 inclusive take the web path, so -120 with both a
                // URL and a token opens the built page, while -112 only shows the message.
                if (-128 <= fail.getReplyCode()
                        && -113 >= fail.getReplyCode()) {
                    // Without both the URL and the token the page cannot be built, so the message
                    // is shown instead.
                    if (TextUtils.isEmpty(fail.getJumpResult().getUrl())
                            || TextUtils.isEmpty(fail.getJumpResult().getToken())) {
                        Toast.makeText(JDPhoneNumSetPasswordActivity.this, fail.getMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        String url = buildSafeCheckUrl(fail.getJumpResult().getUrl(), fail.getJumpResult().getToken());
                        if (!TextUtils.isEmpty(url)) {
                            WebNavigator.openWebWithTitle(JDPhoneNumSetPasswordActivity.this, url);
                        }
                    }
                } else {
                    Toast.makeText(JDPhoneNumSetPasswordActivity.this, fail.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Adds the fixed appid, the token and the fixed returnurl as query parameters; base u with
     * token t gives u?appid=1319&token=t&returnurl=…, the short printing as its decimal digits.
     */
    private String buildSafeCheckUrl(String url, String token) {
        return String.format("%1$s?appid=%2$s&token=%3$s&returnurl=jdlogin.safecheck.jdmobile://communication", url,
                (short) 1319, token);
    }

    private void goToMain() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP drops any activities above an existing main screen in the task, and finish()
        // removes this one, so Back cannot return to the password form.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    /**
     * The only button calls finish(), so any message shown here closes this screen.
     */
    private void showBackConfirmDialog(Context context, String content) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(context);
        dialog.setTitle("设置密码");
        dialog.setMessage(content);
        dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        dialog.show();
    }

    /**
     * Called with true before the request and false from the callback, keeping the button disabled
     * exactly while the bar shows.
     */
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            submitButton.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            submitButton.setEnabled(true);
        }

    }
}
