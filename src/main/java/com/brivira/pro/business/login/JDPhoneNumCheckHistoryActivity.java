/*
 * Second step of a phone-number login, where the user confirms ownership by typing a past delivery
 * recipient; the phone number and country code arrive as intent extras. The login button runs
 * doLogin, which validates, shows a progress state and passes both values to the login helper with
 * a callback. That callback turns each result into a toast, a confirmation dialog or a web page,
 * and on success opens MainActivity and finishes. showActionDialog takes an action tag so one
 * builder serves every follow-up, and both the header back button and the back key ask for
 * confirmation before leaving.
 */
package com.brivira.pro.business.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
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

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnCommonCallback;
import jd.wjlogin_sdk.common.listener.PhoneLoginFailProcessor;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;

public class JDPhoneNumCheckHistoryActivity extends Activity {
    private final String TAG = "CheckHistoryActivity";

    /**
     * The "86" default is replaced in onCreate by the countryCode extra, which is null when the
     * intent does not carry it.
     */
    private String phoneNum,countryCode = "86";
    private EditText phoneNumInput;
    private ProgressBar progressBar;
    private Button loginButton;
    private ImageView backButton;
    private TextView titleView;
    private WJLoginHelper loginHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.phonenum_login_checkhistory);
        phoneNum = getIntent().getStringExtra("phoneNum");
        countryCode = getIntent().getStringExtra("countryCode");
        // If a view lookup or getting the helper throws, the error is only printed and
        // bindListeners may not have run, leaving the buttons without listeners.
        try {
            initViews();
            loginHelper = LoginUtils.getLoginHelper();
            bindListeners();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initViews() {
        phoneNumInput = (EditText) findViewById(R.id.phonenum);
        loginButton = (Button) findViewById(R.id.phonenum_login);
        progressBar = (ProgressBar) findViewById(R.id.phoneLoginpBar);
        titleView = (TextView) findViewById(R.id.header_title);
        backButton = (ImageView) findViewById(R.id.header_back);

        titleView.setText("短信验证码登录");


    }

    private void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showActionDialog("点击“返回”将中断操作，确定返回？", "", "确定", "back", "");
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doLogin();
            }
        });
    }

    private void doLogin() {
        String checkHistoryStr = phoneNumInput.getText().toString();
        // Checks the phone number from the intent, not the text field: it must start with "1" and
        // be 11 or 12 characters long, so "1" followed by ten digits passes while a 10-digit
        // number is rejected before any request.
        if(TextUtils.isEmpty(phoneNum) || !phoneNum.startsWith("1") || phoneNum.length() < 11 || phoneNum.length() > 12){
            Toast.makeText(JDPhoneNumCheckHistoryActivity.this, "手机号码格式错误", Toast.LENGTH_LONG).show();
            return;
        }
        // The text field holds the recipient name to check; an empty entry also stops here, so
        // setLoading runs only when both inputs are present.
        if(TextUtils.isEmpty(checkHistoryStr)){
            Toast.makeText(JDPhoneNumCheckHistoryActivity.this, "历史收货人不能为空", Toast.LENGTH_LONG).show();
            return;
        }
        // Keeps the button disabled until the callback clears loading, so a second tap cannot send
        // a parallel request.
        setLoading(true);
        LoginUtils.getLoginHelper().checkHistory4JDPhoneNumLoginNew(phoneNum, countryCode,checkHistoryStr,new OnCommonCallback(
                new PhoneLoginFailProcessor(){
                @Override
                public void onCommonHandler(FailResult result){
                    Toast.makeText(JDPhoneNumCheckHistoryActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
                @Override
                public void onSendMsg(FailResult result) {
                    Log.d(TAG, "getMessageCode onSendMsg Message");
                    // The verification page needs both the jump URL and its token; if either is
                    // empty only the message is shown.
                    if(TextUtils.isEmpty(result.getJumpResult().getUrl())||TextUtils.isEmpty(result.getJumpResult().getToken())){
                        Toast.makeText(JDPhoneNumCheckHistoryActivity.this,result.getMessage(),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    String message = result.getMessage();
                    // The "fengkong" dialog opens this token-bearing URL only after the user
                    // confirms.
                    String url = buildSafeCheckUrl(result.getJumpResult().getUrl(), result.getJumpResult().getToken());
                    showActionDialog(message, "", "确定", "fengkong", url);
                }
                @Override
                public void onSendMsgWithoutDialog(FailResult result) {
                    Log.d(TAG, "getMessageCode onSendMsgWithoutDialog Message");
                    if(TextUtils.isEmpty(result.getJumpResult().getUrl())||TextUtils.isEmpty(result.getJumpResult().getToken())){
                        Toast.makeText(JDPhoneNumCheckHistoryActivity.this,result.getMessage(),Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Builds the same URL as onSendMsg but opens it at once, with no dialog.
                    String url = buildSafeCheckUrl(result.getJumpResult().getUrl(), result.getJumpResult().getToken());
                    if(!TextUtils.isEmpty(url)){
                        WebNavigator.openWebWithTitle(JDPhoneNumCheckHistoryActivity.this,url);
                    }
                }
                @Override
                public void handleBetween0x77And0x7a(FailResult result) {
                    Log.d(TAG, "getMessageCode handleBetween0x77And0x7a Message");
                    // This range needs only the URL, which the "upgrade" dialog opens unchanged,
                    // without the appid and token parameters.
                    if(TextUtils.isEmpty(result.getJumpResult().getUrl())){
                        Toast.makeText(JDPhoneNumCheckHistoryActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    try {
                        showActionDialog(result.getMessage(), "", "确定", "upgrade", result.getJumpResult().getUrl());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void handleBetween0x7bAnd0x7e(FailResult result) {
                    Log.d(TAG, "getMessageCode handleBetween0x7bAnd0x7e Message");
                    // Shows the message with one button and no follow-up action.
                    showMessageDialog(result.getMessage(), "确定");
                }
                @Override
                public void handle0xb4(final FailResult result){
                    String message = result.getMessage();
                    Log.d(TAG,"getMsg handle0xb4 message" + message + "  code="+result.getReplyCode());
                    showActionDialog(message, "密码登录", "确定", "toLogin", "");
                }
                @Override
                public void accountNotExist(FailResult result) {
                    showActionDialog(result.getMessage(), "去注册", "确定", "toRegist", "");
                }
                @Override
                public void handle0x73(FailResult result){

                }

            }){
                @Override
                public void beforeHandleResult() {
                    // Loading is cleared in this hook rather than in each result handler.
                    setLoading(false);
                }
                @Override
                public void onSuccess() {
                    Toast.makeText(JDPhoneNumCheckHistoryActivity.this, "已登录成功", Toast.LENGTH_LONG).show();
                    goToMain();
                }
                @Override
                public void onError(ErrorResult error) {
                    // A null error message becomes an empty toast instead of the text "null".
                    String msg = error.getErrorMsg()!=null?error.getErrorMsg():"";
                    Toast.makeText(JDPhoneNumCheckHistoryActivity.this, "" + msg, Toast.LENGTH_LONG).show();
                }
                @Override
                public void onFail(FailResult result) {
                }
            });

    }

    /**
     * Toggles the progress bar and the button together, so the button is never enabled while the
     * bar shows.
     */
    private void setLoading(boolean isLoading) {
        if (isLoading) {
            loginButton.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            loginButton.setEnabled(true);
        }
    }

    private void goToMain() {
        Intent intent = new Intent(JDPhoneNumCheckHistoryActivity.this, MainActivity.class);
        startActivity(intent);
        // Finishing removes this screen, so going back from MainActivity does not return to the
        // check.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 按返回键
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Returning true consumes the back key, so the activity stays until the user confirms
            // the dialog's "back" action.
            showActionDialog("", "点击“返回”将中断操作，确定返回？", "确定", "back", "");

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goToPhoneLogin(){
        Intent intent = new Intent(JDPhoneNumCheckHistoryActivity.this, JDPhoneNumLoginActivity.class);
        startActivity(intent);
        finish();
    }

    private String buildSafeCheckUrl(String url, String token) {
        final String template = "%1$s?appid=%2$s&token=%3$s&returnurl=jdlogin.safecheck.jdmobile://communication";
        // Puts url, a fixed appid and the token into the template, always adding "?" before the
        // query: for url U and token T the result starts "U?appid=1319&token=T&returnurl="
        // followed by the fixed return scheme.
        return String.format(template, url, Short.valueOf((short) 1319), token);
    }

    /**
     * action picks what the positive button does: "upgrade" and "fengkong" open url in a titled
     * web page and "back" finishes the activity, after which the dialog is dismissed; the negative
     * button only dismisses.
     */
    private void showActionDialog(CharSequence message, String title, String positiveStr, final String action, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(message);

        builder.setPositiveButton(positiveStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if ("toLogin".equals(action)) {

                } else if ("upgrade".equals(action)) {
                    WebNavigator.openWebWithTitle(JDPhoneNumCheckHistoryActivity.this, url);
                } else if ("fengkong".equals(action)) {
                    WebNavigator.openWebWithTitle(JDPhoneNumCheckHistoryActivity.this, url);
                }else if("back".equals(action)){
                    finish();
                }
                dialog.dismiss();
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Single-button dialog for results that need no follow-up navigation.
     */
    private void showMessageDialog( String msg, String positiveStr) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton(positiveStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }
}
