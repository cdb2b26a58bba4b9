/*
 * Runs the SMS-code login step for a phone number handed over in the launching Intent. onCreate
 * reads the number, country code, sid, token, an optional countdown length and a message, then
 * builds the views, starts the resend countdown at once and wires the buttons. The get-code button
 * calls the helper's send request, and the login button calls the check request. Each request
 * carries a PhoneLoginFailProcessor that turns each failure kind into a toast, a dialog, a web
 * page or another screen. startCountdown runs a one-second Timer on a background thread that posts
 * button updates to the UI thread and shares countdownSeconds with it under the activity lock.
 */
package com.brivira.pro.business.login;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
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

import java.util.Timer;
import java.util.TimerTask;

import jd.wjlogin_sdk.common.WJLoginHelper;
import jd.wjlogin_sdk.common.listener.OnDataCallback;
import jd.wjlogin_sdk.common.listener.OnLoginCallback;
import jd.wjlogin_sdk.common.listener.PhoneLoginFailProcessor;
import jd.wjlogin_sdk.model.ErrorResult;
import jd.wjlogin_sdk.model.FailResult;
import jd.wjlogin_sdk.model.SuccessResult;

/**
 * 手机短信验证码登录
 */
public class JDPhoneNumCheckMsgActivity extends Activity {


    /**
     * Log tag: the fully qualified class name.
     */
    private static final String TAG = JDPhoneNumCheckMsgActivity.class.getName();

    private WJLoginHelper loginHelper;

    private EditText msgCodeInput;
    private Button getMsgButton;
    private Button loginButton;
    private ProgressBar progressBar;
    private TextView titleView;
    private ImageView backView;


    /**
     * Both requestMsgCode and checkMsgCodeAndLogin require it to start with "1" and have 11 or 12
     * characters before any request is sent.
     */
    private String phoneNum;
    //手机号国际地区代码，中国大陆传86，默认传86
    private String countryCode = "86";
    /**
     * Seconds left in the resend countdown. startCountdown overwrites it only with non-zero
     * values, and the timer thread decrements it once per tick down to 0.
     */
    private int countdownSeconds = 120;
    //短信验证码发送间隔时间
    public static int resendIntervalSeconds;
    /**
     * Static, so these values stay set across instances of this screen. sendTimeMillis is stamped
     * when a code is sent. Replies 31 and -55 compute the remaining wait as resendIntervalSeconds
     * minus the whole seconds elapsed since that stamp.
     */
    public static long sendTimeMillis;
    /**
     * Replaced on every startCountdown call; the old timer is cancelled first so only one ticks at
     * a time.
     */
    private Timer countdownTimer;
    private TimerTask countdownTask;
    /**
     * sid and token come from the Intent and are passed unchanged to the send-code request.
     */
    private String sid;
    private String token;
    /**
     * Countdown length from the Intent. 0, the field's default, keeps the built-in 120 seconds.
     */
    private int pwdExpireTime;
    private String message;
    /**
     * Read with a default of true. When false, the login button first shows the register tip
     * instead of checking the code.
     */
    private boolean hasRegister;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, otherwise Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.phonenum_login_checkmsg);
        phoneNum = getIntent().getStringExtra("phoneNum");
        // This replaces the "86" initializer with the Intent extra, which is null when the extra
        // is absent.
        countryCode = getIntent().getStringExtra("countryCode");
        Log.d(TAG, "onCreate  countryCode = " + countryCode);
        hasRegister = getIntent().getBooleanExtra("hasRegister", true);

        // Null or empty becomes "", so the requests and the Intents built later get a string
        // rather than null.
        countryCode = TextUtils.isEmpty(countryCode) ? "" : countryCode;
        // The field itself is the default, so a missing extra leaves it at 0.
        pwdExpireTime = getIntent().getIntExtra("pwdExpireTime", pwdExpireTime);
        message = getIntent().getStringExtra("msg");
        sid = getIntent().getStringExtra("sid");
        token = getIntent().getStringExtra("token");
        // For example, pwdExpireTime 60 gives a 60-second countdown, and 0 keeps 120.
        countdownSeconds = pwdExpireTime == 0 ? countdownSeconds : pwdExpireTime;
        if (!TextUtils.isEmpty(message)) {
            Toast.makeText(JDPhoneNumCheckMsgActivity.this, message,
                    Toast.LENGTH_SHORT).show();
        }
        // Any exception from view lookup, helper retrieval or listener binding is only printed.
        // The screen then stays up with whatever had been set before the throw.
        try {
            initViews();
            loginHelper = LoginUtils.getLoginHelper();
            bindListeners();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Looks up the views and sets the title. It then starts the countdown, so the get-code button
     * is disabled and counting as soon as the screen opens.
     */
    private void initViews() {
        msgCodeInput = (EditText) findViewById(R.id.msgCode);

        getMsgButton = (Button) findViewById(R.id.phoneLogin_getMsg);
        loginButton = (Button) findViewById(R.id.phonenum_login);
        progressBar = (ProgressBar) findViewById(R.id.phoneLoginpBar);

        titleView = (TextView) findViewById(R.id.txt_titlebar_title);
        backView = (ImageView) findViewById(R.id.layout_titlebar_back);

        titleView.setText("短信验证码登录");
        startCountdown(countdownSeconds);

    }

    /**
     * Binds the title bar back arrow, the get-code button and the login button.
     */
    private void bindListeners() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The confirm action "back" finishes the activity; cancel just dismisses the
                // dialog.
                showDialog("点击“返回”将中断操作，确定返回？", "", "确定", "back", "");
            }
        });
        getMsgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestMsgCode();
            }
        });
        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In the register path, showDialog's "regist" action calls checkMsgCodeAndLogin
                // once the user confirms the tip with its agreement and policy links.
                if (hasRegister) {
                    Log.d(TAG, "already register");
                    checkMsgCodeAndLogin();
                } else {
                    Log.d(TAG, "no register");
                    showDialog(buildRegisterTip(), "", "确定", "regist", "");
                }
            }
        });
    }

    //获取短信验证码
    private void requestMsgCode() {
        // Example: an 11-character number starting with "1" passes. A number starting with "2", or
        // one with 10 or 13 characters, gets the format toast and no request is sent.
        if (TextUtils.isEmpty(phoneNum) || !phoneNum.startsWith("1") || phoneNum.length() < 11 || phoneNum.length() > 12) {
            Toast.makeText(JDPhoneNumCheckMsgActivity.this, "手机号码格式错误",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        // Both buttons stay disabled until beforeHandleResult re-enables them.
        setLoading(true);
        // The fail processor receives failures already sorted into kinds; the outer OnDataCallback
        // overrides handle success, errors and the pre-result hook.
        loginHelper.sendMsgCodeForPhoneNumLogin4JD(phoneNum, countryCode, sid, token,
                new OnDataCallback(new PhoneLoginFailProcessor() {
                    @Override
                    public void handle0xb4(FailResult result) {
                        String message = result.getMessage();
                        Log.d(TAG, "getMsg handle0xb4 message" + message + "  code=" + result.getReplyCode());
                        showDialog(message, "密码登录", "确定", "toLogin", "");
                    }

                    @Override
                    public void onCommonHandler(FailResult result) {
                        Log.d(TAG, "sendMsgCodeForPhoneNumLogin4JD onCommonHandler countryCode = " + countryCode);
                        // Replies 31 and -55 are handled the same way: restart the countdown for
                        // whatever remains of the resend interval. Example: with a 60-second
                        // interval, a send 45 s ago gives 15. A send 70 s ago gives -10, which is
                        // clamped to 0, and startCountdown(0) then keeps the current
                        // countdownSeconds instead of zeroing it.
                        if (result.getReplyCode() == 31) {
                            String message = result.getMessage();
                            int passTime = (int) ((System.currentTimeMillis() - sendTimeMillis) / 1000);//已经过的秒数
                            int leftTime = resendIntervalSeconds - passTime;
                            if (leftTime < 0) {
                                leftTime = 0;
                            }
                            startCountdown(leftTime);
                            Log.d(TAG, "getMsg onCommonHandler code=" + result.getReplyCode());

                        } else if (result.getReplyCode() == -55) {
                            String message = result.getMessage();
                            int passTime = (int) ((System.currentTimeMillis() - sendTimeMillis) / 1000);//已经过的秒数
                            int leftTime = resendIntervalSeconds - passTime;
                            if (leftTime < 0) {
                                leftTime = 0;
                            }
                            startCountdown(leftTime);
                            Log.d(TAG, "getMsg onCommonHandler code=" + result.getReplyCode());
                        } else {
                            String message = result.getMessage();
                            Toast.makeText(JDPhoneNumCheckMsgActivity.this, message,
                                    Toast.LENGTH_SHORT).show();
                            Log.d(TAG, "getMsg onCommonHandler message" + message + "  code=" + result.getReplyCode());
                        }
                        Log.d(TAG, "getMessageCode handleBetween0x7bAnd0x7e Message");
                    }

                    @Override
                    public void accountNotExist(FailResult result) {
                        // A zero value falls back to countdownSeconds, which restarts the timer
                        // from the current remaining time.
                        int intVal = result.getIntVal();
                        if (intVal == 0) {
                            intVal = countdownSeconds;
                        }
                        startCountdown(intVal);
                        Log.d(TAG, "getMsg onCommonHandler accountNotExist");

                    }

                    @Override
                    public void handleBetween0x77And0x7a(FailResult result) {
                        // Without a URL only a toast is shown. With one, the "upgrade" dialog
                        // action opens it in the web screen.
                        if (TextUtils.isEmpty(result.getJumpResult().getUrl())) {
                            Toast.makeText(JDPhoneNumCheckMsgActivity.this, result.getMessage(), Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        try {
                            showDialog(result.getMessage(), "", "确定", "upgrade", result.getJumpResult().getUrl());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Log.d(TAG, "getMessageCode handleBetween0x77And0x7a Message");
                    }

                    @Override
                    public void handle0x73(FailResult result) {
                    }

                    @Override
                    public void handleBetween0x7bAnd0x7e(FailResult result) {
                        showSimpleDialog(result.getMessage(), "确定");
                        Log.d(TAG, "getMessageCode handleBetween0x7bAnd0x7e Message");
                    }

                    @Override
                    public void onSendMsg(FailResult result) {
                        // Both URL and token are needed to build the check URL. The "fengkong"
                        // dialog action opens the result on confirm.
                        if (TextUtils.isEmpty(result.getJumpResult().getUrl())
                                || TextUtils.isEmpty(result.getJumpResult().getToken())) {
                            Toast.makeText(JDPhoneNumCheckMsgActivity.this, result.getMessage(), Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        String url = buildSafeCheckUrl(result.getJumpResult().getUrl(), result.getJumpResult().getToken());
                        showDialog(result.getMessage(), "", "确定", "fengkong", url);
                        Log.d(TAG, "getMessageCode onSendMsg Message");
                    }

                    @Override
                    public void onSendMsgWithoutDialog(FailResult result) {
                        // Same checks as onSendMsg, but the built URL opens directly with no
                        // dialog.
                        if (TextUtils.isEmpty(result.getJumpResult().getUrl())
                                || TextUtils.isEmpty(result.getJumpResult().getToken())) {
                            Toast.makeText(JDPhoneNumCheckMsgActivity.this, result.getMessage(), Toast.LENGTH_SHORT)
                                    .show();
                            return;
                        }
                        String url = buildSafeCheckUrl(result.getJumpResult().getUrl(), result.getJumpResult().getToken());
                        if (!TextUtils.isEmpty(url)) {
                            WebNavigator.openWebWithTitle(JDPhoneNumCheckMsgActivity.this,url);
                        }
                        Log.d(TAG, "getMessageCode onSendMsgWithoutDialog Message");
                    }
                }) {


                    @Override
                    public void onSuccess(Object result) {

                        // The result is cast to SuccessResult; a null result passes through as
                        // null.
                        handleSuccess((SuccessResult) result);
                    }

                    @Override
                    public void beforeHandleResult() {
                        // Hides the progress bar and re-enables both buttons that setLoading(true)
                        // disabled.
                        setLoading(false);
                        Log.d(TAG, "getMessageCode beforeHandleResult Message");
                    }

                    public void handleSuccess(SuccessResult result) {
                        // A null result gives 0, and startCountdown(0) reuses the current
                        // countdownSeconds. The send time is stamped before the countdown starts,
                        // so later 31/-55 replies measure from this successful send.
                        int seconds = result != null ? result.getIntVal() : 0;
                        Log.d(TAG, "sendMsgCodeForPhoneNumLogin4JD onSuccess countryCode = " + countryCode);
                        sendTimeMillis = System.currentTimeMillis();
                        startCountdown(seconds);
                        Log.d(TAG, "getMsg success");
                    }

                    @Override
                    public void onError(ErrorResult error) {
                        // A null error message is shown as an empty toast.
                        String message = error.getErrorMsg() != null ? error.getErrorMsg() : "";
                        Log.d(TAG, "getMsg onError message" + message + "  code=" + error.getErrorCode());

                        Toast.makeText(JDPhoneNumCheckMsgActivity.this, message, Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFail(FailResult result) {
                    }
                });
    }

    //校验短信验证码并登录
    private void checkMsgCodeAndLogin() {
        // Runs the same phone checks as requestMsgCode, then requires a non-empty code before
        // calling the check request.
        String msgCode = msgCodeInput.getText().toString();
        if (TextUtils.isEmpty(phoneNum) || !phoneNum.startsWith("1") || phoneNum.length() < 11 || phoneNum.length() > 12) {
            Toast.makeText(JDPhoneNumCheckMsgActivity.this, "手机号码格式错误",
                    Toast.LENGTH_LONG).show();
            return;
        }

        if (TextUtils.isEmpty(msgCode)) {
            Toast.makeText(JDPhoneNumCheckMsgActivity.this, "短信验证码不能为空",
                    Toast.LENGTH_LONG).show();
            return;
        }

        setLoading(true);
        // The check request takes the phone number, the typed code and the country code. Its
        // results are routed like the send request's, with its own handling for each failure kind.
        loginHelper.checkMsgCodeForPhoneNumLogin4JD(phoneNum, msgCode, countryCode, new OnLoginCallback(new PhoneLoginFailProcessor() {
            @Override
            public void handle0xb4(FailResult result) {
                String message = result.getMessage();
                Log.d(TAG, "getMsg handle0xb4 message" + message + "  code=" + result.getReplyCode());
                showDialog(message, "密码登录", "确定", "toLogin", "");
            }

            @Override
            public void handle0x73(FailResult result) {
                // Hands the phone number and country code to the history screen and finishes this
                // one.
                goToHistory(phoneNum);
            }

            @Override
            public void onCommonHandler(FailResult result) {
                // Reply 49 goes to the set-password screen; any other common failure shows its
                // message as a toast.
                if (49 == result.getReplyCode()) {
                    goToSetPassword(phoneNum);
                } else {
                    Toast.makeText(JDPhoneNumCheckMsgActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void accountNotExist(FailResult result) {
                // Shows the server message with "去注册" as the dialog title and the action string
                // "toRegist".
                showDialog(result.getMessage(), "去注册", "确定", "toRegist", "");
            }

            @Override
            public void handleBetween0x7bAnd0x7e(FailResult result) {
                Log.d(TAG, "getMessageCode handleBetween0x7bAnd0x7e Message");
                showSimpleDialog(result.getMessage(), "确定");
            }

            @Override
            public void handleBetween0x77And0x7a(FailResult result) {
                Log.d(TAG, "getMessageCode handleBetween0x77And0x7a Message");
                // Like the send flow, an empty URL gives a toast and a non-empty one gives the
                // "upgrade" dialog.
                if (TextUtils.isEmpty(result.getJumpResult().getUrl())) {
                    Toast.makeText(JDPhoneNumCheckMsgActivity.this, result.getMessage(), Toast.LENGTH_SHORT).show();
                    return;
                }
                try {
                    showDialog(result.getMessage(), "", "确定", "upgrade", result.getJumpResult().getUrl());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSendMsg(FailResult result) {
                Log.d(TAG, "getMessageCode onSendMsg Message");
                // Needs both URL and token; the built check URL is opened from the "fengkong"
                // dialog.
                if (TextUtils.isEmpty(result.getJumpResult().getUrl())
                        || TextUtils.isEmpty(result.getJumpResult().getToken())) {
                    Toast.makeText(JDPhoneNumCheckMsgActivity.this, result.getMessage(), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                String url = buildSafeCheckUrl(result.getJumpResult().getUrl(), result.getJumpResult().getToken());
                showDialog(result.getMessage(), "", "确定", "fengkong", url);
            }

            @Override
            public void onSendMsgWithoutDialog(FailResult result) {
                Log.d(TAG, "getMessageCode onSendMsgWithoutDialog Message");
                // Same checks as onSendMsg, but the built URL opens directly with no dialog.
                if (TextUtils.isEmpty(result.getJumpResult().getUrl())
                        || TextUtils.isEmpty(result.getJumpResult().getToken())) {
                    Toast.makeText(JDPhoneNumCheckMsgActivity.this, result.getMessage(), Toast.LENGTH_SHORT)
                            .show();
                    return;
                }
                String url = buildSafeCheckUrl(result.getJumpResult().getUrl(), result.getJumpResult().getToken());
                if (!TextUtils.isEmpty(url)) {
                    WebNavigator.openWebWithTitle(JDPhoneNumCheckMsgActivity.this, url);
                }
            }
        }) {
            @Override
            public void beforeHandleResult() {
                // Re-enables the buttons and hides the progress bar before the specific handler
                // runs.
                setLoading(false);
            }

            @Override
            public void onSuccess() {
                // goToMain finishes this activity, so back does not return here after a login.
                Toast.makeText(JDPhoneNumCheckMsgActivity.this, "已登录成功", Toast.LENGTH_LONG).show();
                goToMain();
            }

            @Override
            public void onError(ErrorResult error) {
                Toast.makeText(JDPhoneNumCheckMsgActivity.this, error + "", Toast.LENGTH_LONG).show();
            }

            @Override
            public void onFail(FailResult result) {
                // Reply 115 leads to the history screen, the same destination as handle0x73.
                if (null != result && 115 == result.getReplyCode()) {
                    goToHistory(phoneNum);
                } else {
                    Toast.makeText(JDPhoneNumCheckMsgActivity.this, "" + result.getMessage(), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Forwards the phone number and country code, then finishes so this screen leaves the back
     * stack.
     */
    private void goToHistory(String phoneNum) {
        Intent intent = new Intent(JDPhoneNumCheckMsgActivity.this, JDPhoneNumCheckHistoryActivity.class);
        intent.putExtra("phoneNum", phoneNum);
        intent.putExtra("countryCode", countryCode);
        startActivity(intent);
        finish();
    }

    /**
     * Same hand-off as goToHistory, but to the set-password screen.
     */
    private void goToSetPassword(String phoneNum) {
        Intent intent = new Intent(JDPhoneNumCheckMsgActivity.this, JDPhoneNumSetPasswordActivity.class);
        intent.putExtra("phoneNum", phoneNum);
        intent.putExtra("countryCode", countryCode);
        startActivity(intent);
        finish();
    }

    /**
     * Disabling both buttons stops duplicate requests while one is in flight. Re-enabling
     * getMsgButton here can coincide with a running countdown; its next tick, at most a second
     * later, disables the button again.
     */
    private void setLoading(boolean loading) {
        if (loading) {
            getMsgButton.setEnabled(false);
            loginButton.setEnabled(false);
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
            getMsgButton.setEnabled(true);
            loginButton.setEnabled(true);
        }
    }

    /**
     * 跳转到首页
     */
    private void goToMain() {
        // Starts the main screen with no extras, then finishes.
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * 跳转到手机号登录首页
     */
    private void goToPhoneLogin() {
        // Starts the phone login entry screen and finishes this one; used by the "toLogin" dialog
        // action.
        Intent intent = new Intent(this, JDPhoneNumLoginActivity.class);
        startActivity(intent);
        finish();
    }


    /**
     * Fills the format positionally: base URL, appid, token, return URL. The short appid prints as
     * plain decimal digits through %s. The token and return URL are inserted as given, without
     * URL-encoding.
     */
    private String buildSafeCheckUrl(String url, String token) {
        short appid = 1319;
        String redirect = "jdlogin.safecheck.jdmobile://communication";
        String formatUrl = "%1$s?appid=%2$s&token=%3$s&returnurl=%4$s";
        return String.format(formatUrl, url, appid, token, redirect);
    }

    /**
     * Parameter cancel is used as the dialog title and confirm as the positive button label. The
     * action string chooses what the positive button does after it dismisses the dialog, and url
     * is used only by "upgrade" and "fengkong". The negative button, labelled "取消", only
     * dismisses.
     */
    private void showDialog(CharSequence msg, String cancel, String confirm, final String action, final String url) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(cancel);
        builder.setMessage(msg);
        builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Action strings not matched below, such as an empty one, make the confirm button
                // just dismiss.
                if ("toLogin".equals(action)) {
                    goToPhoneLogin();
                } else if ("upgrade".equals(action)) {
                    WebNavigator.openWebWithTitle(JDPhoneNumCheckMsgActivity.this,url);
                } else if ("fengkong".equals(action)) {
                    WebNavigator.openWebWithTitle(JDPhoneNumCheckMsgActivity.this,url);
                } else if ("regist".equals(action)) {
                    checkMsgCodeAndLogin();
                } else if ("back".equals(action)) {
                    finish();
                }

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        // The message TextView exists only after show(), so the link setup must follow it.
        AlertDialog alertDialog = builder.show();
        TextView messageView = (TextView) alertDialog.findViewById(android.R.id.message);
        if (null != messageView) {
            // LinkMovementMethod lets the ClickableSpans from buildRegisterTip receive taps; plain
            // text messages are unaffected.
            messageView.setMovementMethod(LinkMovementMethod.getInstance());
        }
    }

    /**
     * One-button message dialog whose button only dismisses.
     */
    private void showSimpleDialog(String msg, String confirm) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(msg);
        builder.setPositiveButton(confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    /**
     * Each link text must occur in the tip string. Otherwise indexOf returns -1 and setSpan
     * throws. Only the first occurrence of each gets a span.
     */
    private SpannableString buildRegisterTip() {
        String tip = getString(R.string.phone_login_register_tip);
        String tipMsgAgreement = getString(R.string.phone_login_register_agreement);
        String tipMsgPolicy = getString(R.string.phone_login_register_policy);

        SpannableString spannableStringNoDescrib = new SpannableString(tip);
        // The color argument is a color resource id that LinkSpan resolves when it draws; both
        // spans are neither underlined nor bold.
        spannableStringNoDescrib.setSpan(new LinkSpan(agreementListener, R.color.cc_4A90E2, false, false),
                tip.indexOf(tipMsgAgreement), tip.indexOf(tipMsgAgreement) + tipMsgAgreement.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableStringNoDescrib.setSpan(new LinkSpan(policyListener, R.color.cc_4A90E2, false, false),
                tip.indexOf(tipMsgPolicy), tip.indexOf(tipMsgPolicy) + tipMsgPolicy.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableStringNoDescrib;
    }

    /**
     * Initialized with the instance before onCreate runs, so it is set by the time
     * buildRegisterTip reads it.
     */
    private View.OnClickListener agreementListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Log.d("onClick", "Agreement");
            openAgreement();
        }

    };

    /**
     * Same as agreementListener, but for the privacy policy link.
     */
    private View.OnClickListener policyListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            Log.d("onClick", "Policy");
            openPolicy();
        }
    };


    /**
     * Opens the registration agreement page through WebNavigator.
     */
    private void openAgreement() {
        WebNavigator.openRegisterInfo(this);
    }

    /**
     * Opens the privacy policy page through WebNavigator.
     */
    private void openPolicy() {
        WebNavigator.openPrivacyPolicy(this);
    }

    /**
     * 短信重发倒计时
     *
     * @param countdowntime 倒计时时间
     */
    private void startCountdown(int countdowntime) {
        // The write shares the activity lock with the timer thread's read and decrement. A value
        // of 0 means keep the current remaining seconds.
        synchronized (this) {
            if (countdowntime != 0) {
                countdownSeconds = countdowntime;
            }
        }
        // Cancelling the previous timer keeps two timers from decrementing the same counter.
        if (null != countdownTimer) {
            countdownTimer.cancel();
        }
        countdownTimer = new Timer();
        countdownTask = new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer thread. Example for startCountdown(3): ticks at 0 s, 1 s and 2
                // s show 2, 1 and 0; the tick at 3 s finds 0 and restores the button.
                synchronized (JDPhoneNumCheckMsgActivity.this) {
                if (countdownSeconds == 0) {
                    // View changes must run on the UI thread, so each tick posts a Runnable.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getMsgButton.setEnabled(true);
                            getMsgButton.setTextColor(getResources().getColor(R.color.cc_E2231A));
                            getMsgButton.setText("获取验证码");
                            // Stops and releases the timer from the UI thread, so no ticks run
                            // until startCountdown schedules a new one.
                            if (null != countdownTask) {
                                countdownTask.cancel();
                                countdownTask = null;
                            }
                            if (null != countdownTimer) {
                                countdownTimer.cancel();
                                countdownTimer.purge();
                                countdownTimer = null;
                            }
                        }
                    });
                } else {
                    // The decremented value is captured in a final local, so the posted Runnable
                    // shows this tick's number even if later ticks change the field.
                    final int seconds = --countdownSeconds;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getMsgButton.setEnabled(false);
                            getMsgButton.setTextColor(getResources().getColor(R.color.black));
                            getMsgButton.setText(String.valueOf("重新发送(" + seconds + ")"));
                        }
                    });
                }
                }
            }
        };
        // No initial delay, then one tick every 1000 ms.
        countdownTimer.schedule(countdownTask, 0, 1000);

    }

    /**
     * Intercepts the hardware back key, and returning true keeps the default finish from running.
     * Here the prompt goes in the title slot with an empty message; the "back" action still
     * finishes on confirm.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            showDialog("", "点击“返回”将中断操作，确定返回？", "确定", "back", "");
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Clickable span that forwards taps to a View.OnClickListener and styles its text from the
     * given color resource and flags.
     */
    class LinkSpan extends ClickableSpan {

        private final View.OnClickListener listener;
        private int color;
        private boolean underlined;
        private boolean bold;

        public LinkSpan(View.OnClickListener listener, int color, boolean underlined, boolean bold) {
            this.listener = listener;
            this.color = color;
            this.underlined = underlined;
            this.bold = bold;
        }

        @Override
        public void onClick(View widget) {
            // A null listener makes the tap do nothing.
            if (null != listener) {
                listener.onClick(widget);
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // -1 leaves the paint's default link color; any other value is looked up as a color
            // resource id.
            if (-1 != color) {
                ds.setColor(getResources().getColor(color));
            }
            ds.setUnderlineText(underlined);
            ds.setFakeBoldText(bold);
        }

    }

}
