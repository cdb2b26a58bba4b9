/*
 * Cold-start entry screen that asks for privacy consent on first use and then routes onward after
 * a short delay. initData checks a first-use flag. On first run it shows a consent dialog built
 * from linked spans, and declining opens a second dialog. Agreeing clears the flag, starts the
 * delayed entry and runs app-wide initialisation. Returning users skip the dialog and enter after
 * a longer delay. Entry reports a daily-active record and calls navigateNext, which picks the
 * guide or main screen and forwards the three deep-link extras held in fields.
 */
package com.brivira.pro.business.main;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.jd.jr.autodata.api.QidianAnalysis;
import com.jd.jr.autodata.storage.reportbean.DAUInfo;
import com.jd.jrapp.library.sgm.watch.ApmTimeWatcher;
import com.brivira.pro.R;
import com.brivira.pro.base.BaseActivity;
import com.brivira.pro.base.BaseContract;
import com.brivira.pro.business.guide.GuideActivity;
import com.brivira.pro.business.recommend.feed.SingleFeedContainerActivity;
import com.brivira.pro.startup.AppInit;
import com.brivira.pro.utils.AbTestUtils;
import com.brivira.pro.utils.DeviceFingerprint;
import com.brivira.pro.view.dialog.PrivacyDialog;
import com.brivira.pro.view.webview.OriginWebActivity;

/**
 * description：冷启动页
 */

public class PortalActivity extends BaseActivity {

    /**
     * Default-preferences key that reads true when absent. Only the Agree button writes false, so
     * declining or quitting leaves the consent dialog to appear again on the next launch.
     */
    public static final String FIRST_USE_KEY = "sp_first_use";

    /**
     * Deep-link extras, read from the launching intent on both the first-use and returning paths.
     */
    String targetTag;
    String source;
    String body;

    @Override
    protected void onCreate(Bundle state) {
        // The start and end marks bracket all of onCreate, including the base setup, under the
        // same tag that onWindowFocusChanged uses.
        ApmTimeWatcher.recordLaunchMethodTimeStart("Main");
        // The fullscreen and translucent-navigation flags are set before super.onCreate, so the
        // base setup already runs in a fullscreen window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        super.onCreate(state);
        ApmTimeWatcher.recordLaunchMethodTimeEnd("Main");
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_portal;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Times the base focus handling under the same tag as onCreate. The marks run on every
        // focus change, whether focus is gained or lost.
        ApmTimeWatcher.recordLaunchMethodTimeStart("Main");
        super.onWindowFocusChanged(hasFocus);
        ApmTimeWatcher.recordLaunchMethodTimeEnd("Main");

    }

    /**
     * Left empty: all the work for this screen happens in initData and the dialogs it opens.
     */
    @Override
    protected void initViews() {
    }

    @Override
    protected void initData() {
        // The flag defaults to true, so a fresh install, or one whose preferences were cleared,
        // takes the consent path.
        if(SPUtils.getInstance().getBoolean(FIRST_USE_KEY, true)) {
            // A missing intent leaves all three extras empty, so nothing is forwarded.
            Intent intent = getIntent();
            if (intent != null) {
                // getStringExtra gives null for an absent extra, and both open methods treat null
                // the same as empty.
                targetTag = intent.getStringExtra("TARGET_TAG");
                source = intent.getStringExtra("SOURCE");
                body = intent.getStringExtra("BODY");
            } else {
                targetTag = "";
                source = "";
                body = "";
            }
            //显示协议，隐私提示
            final PrivacyDialog dialog = new PrivacyDialog(this);
            dialog.setRootHeight(SizeUtils.dp2px(353));
            dialog.setTitleWithColor("用户隐私以及协议", Color.parseColor("#3A3A3A"));
            dialog.setRichContent(buildConsentText());
            // Declining does not close the consent dialog. It stacks a second dialog on top, whose
            // two buttons either quit the app or go back to the consent dialog, which is still
            // open.
            dialog.setCancelButton("不同意", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final PrivacyDialog dialogTwo = new PrivacyDialog(PortalActivity.this);
                    dialogTwo.setRootHeight(SizeUtils.dp2px(353));
                    dialogTwo.setTitleWithColor("温馨提示", Color.parseColor("#424242"));
                    dialogTwo.setRichContent(buildDeclineText());
                    dialogTwo.setCancelButton("退出应用", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Both dialogs are dismissed before finish so neither stays attached
                            // to the finishing activity. The first-use flag keeps its value of
                            // true.
                            dialogTwo.dismiss();
                            dialog.dismiss();
                            finish();
                        }
                    });
                    dialogTwo.setConfirmButton("我再想想", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Only the second dialog closes, so the consent dialog is showing
                            // again for another choice.
                            dialogTwo.dismiss();
                        }
                    });
                    dialogTwo.show();
                }
            });
            dialog.setConfirmButton("同意", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SPUtils.getInstance().put(FIRST_USE_KEY, false);
                    dialog.dismiss();
                    // Entry is posted 300 ms later on this thread's looper, so AppInit.init on the
                    // next line runs before navigateNext does. The value 300 also marks the report
                    // as the first entry after consent.
                    enterAfterDelay(300);
                    AppInit.init();
                }
            });
            dialog.show();
        } else {
            targetTag = getIntent().getStringExtra("TARGET_TAG");
            source = getIntent().getStringExtra("SOURCE");
            body = getIntent().getStringExtra("BODY");
            // Returning users wait 1000 ms. Any delay other than 300 reports the first-use value
            // "0".
            enterAfterDelay(1000);
        }
    }

    /**
     * Builds the permission explanation opened from the permission link in the consent text. It
     * joins a footer string, a grey clickable privacy-policy name and a closing full stop, then
     * sets them into an inflated layout instead of passing them as rich content.
     */
    private void showPermissionDialog(){
        SpannableString footer = new SpannableString(getResources().getString(R.string.permission_notice_footer));

        SpannableString privacyName = new SpannableString(getResources().getString(R.string.privacy_name));
        privacyName.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.gray_7d)), 0, privacyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyName.setSpan(new ClickableSpan() {
            // Not calling super skips ClickableSpan's default link colour and underline, so the
            // ForegroundColorSpan colour set above stays visible. The underline is switched off
            // explicitly as well.
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // Opens the privacy policy in the in-app web activity. This dialog is not
                // dismissed, so it is still there on return.
                OriginWebActivity.start(PortalActivity.this, "https://portal.example/community/#/privacyMain");
            }
        }, 0, privacyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString fullStop = new SpannableString("。");

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(footer).append(privacyName).append(fullStop);

        View v = View.inflate(this, R.layout.layout_allow_permission, null);
        TextView textView = v.findViewById(R.id.tv_footer);
        // LinkMovementMethod is what lets taps reach the ClickableSpan. Without it the privacy
        // name would be drawn but would not respond.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(ssb);

        final PrivacyDialog dialog = new PrivacyDialog(this);
        dialog.setTitle("App权限调用说明");
        dialog.addContentView(v);
        // Uses text size 16 for the button. The button and the close control both just dismiss,
        // and neither stores any state.
        dialog.setConfirmButtonWithSize("我知道了", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        }, 16);
        dialog.setCloseListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Shared entry step for both paths. It initialises the device fingerprint and builds the
     * daily-active record at once, then after msec milliseconds it navigates away and sends the
     * record. The msec value also marks the path, for example 300 gives "2" and 1000 gives "0".
     */
    private void enterAfterDelay(long msec){
        DeviceFingerprint.init(PortalActivity.this);
        String isFirstUse = msec==300 ? "2" : "0";//300 为同意协议后的首次进入
        final DAUInfo dauInfo = new DAUInfo("", isFirstUse, AppUtils.getAppVersionName(), "", "", "", "YOUR_APP_ID");
        // new Handler() binds to the calling thread's looper, here the main thread, so
        // navigateNext runs on the UI thread. The report is sent after startActivity and finish
        // have already been called.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                navigateNext();
                QidianAnalysis.getInstance(PortalActivity.this).reportDAUData(dauInfo);
            }
        }, msec);
    }

    /**
     * Text for the decline dialog: a prefix, an orange clickable privacy-policy name, then a
     * suffix.
     */
    private SpannableStringBuilder buildDeclineText() {
        SpannableString prefix = new SpannableString(getResources().getString(R.string.privacy_notice_prefix));

        SpannableString privacyName = new SpannableString(getResources().getString(R.string.privacy_name));
        privacyName.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_8000)), 0, privacyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyName.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                OriginWebActivity.start(PortalActivity.this, "https://portal.example/community/#/privacyMain");
            }
        }, 0, privacyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString suffix = new SpannableString(getResources().getString(R.string.privacy_notice_suffix));

        SpannableStringBuilder ssb = new SpannableStringBuilder();
        ssb.append(prefix).append(privacyName).append(suffix);
        return ssb;
    }

    /**
     * Assembles the consent body from a prefix, the user-agreement link, the connective 和 ("and"),
     * the privacy-policy link, an enumeration comma, the permission link and a suffix. The first
     * two links open the in-app web page, with and without a user-type query parameter.
     */
    private SpannableStringBuilder buildConsentText() {

        SpannableString prefix = new SpannableString(getResources().getString(R.string.privacy_content_prefix));

        SpannableString userAgreement = new SpannableString(getResources().getString(R.string.privacy_user_agreement));
        userAgreement.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_8000)), 0, userAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        userAgreement.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                OriginWebActivity.start(PortalActivity.this, "https://portal.example/community/#/privacyMain?type=user");
            }
        }, 0, userAgreement.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString privacyName = new SpannableString(getResources().getString(R.string.privacy_name));
        privacyName.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_8000)), 0, privacyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        privacyName.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                OriginWebActivity.start(PortalActivity.this, "https://portal.example/community/#/privacyMain");
            }
        }, 0, privacyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString permission = new SpannableString(getResources().getString(R.string.privacy_permission));
        permission.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.orange_8000)), 0, permission.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        permission.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                // Unlike the other two links, this one stays on the screen and opens a local
                // dialog above the consent dialog.
                showPermissionDialog();
            }
        }, 0, permission.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString suffix = new SpannableString(getResources().getString(R.string.privacy_content_suffix));
        SpannableStringBuilder span = new SpannableStringBuilder();
        // Appending a Spanned keeps its spans, so each link keeps its colour and click handler at
        // its new offset in the joined text.
        span.append(prefix).append(userAgreement).append("和").append(privacyName).append("、").append(permission).append(suffix);

        return span;
    }

    /**
     * Reads IS_OPEN_GUIDE from the separate mxxqApp preferences file, not the default file that
     * holds the first-use flag. A missing value counts as false and sends the user to the guide.
     */
    private void navigateNext() {
        boolean isOpen = SPUtils.getInstance("mxxqApp").getBoolean("IS_OPEN_GUIDE", false);
        if (isOpen) {  //跳转首页
            openMainScreen(targetTag, source, body);
        } else {//跳转引导
            openGuideScreen(targetTag, source, body);
        }

    }


    /**
     * 跳转首页
     *
     * @param targetTag
     * @param source
     * @param body
     */
    private void openMainScreen(String targetTag, String source, String body) {
        Intent intent;
        // When the test check is on, MainActivity opens. Otherwise the single-feed container
        // opens, tagged with an extra_source of ABTEST.
        if (AbTestUtils.isTestEnabled()) {
            intent = new Intent(this, MainActivity.class);
        } else {
            intent = new Intent(this, SingleFeedContainerActivity.class);
            intent.putExtra("extra_source", "ABTEST");
        }

        // All three extras must be non-empty, and all three are passed on.
        if (!TextUtils.isEmpty(targetTag) && !TextUtils.isEmpty(source) && !TextUtils.isEmpty(body)) {
            intent.putExtra("TARGET_TAG", targetTag);
            intent.putExtra("SOURCE", source);
            intent.putExtra("BODY", body);
        }

        startActivity(intent);
        // finish removes the portal from the back stack, so Back from the next screen does not
        // come here again.
        finish();
    }

    /**
     * 跳转引导页面
     *
     * @param targetTag
     * @param source
     * @param body
     */
    private void openGuideScreen(String targetTag, String source, String body) {
        Intent intent = new Intent(this, GuideActivity.class);

        // Uses the same all-or-nothing check as openMainScreen, but the tag it forwards is the
        // fixed value scheme, not the incoming targetTag. Source and body pass through unchanged.
        if (!TextUtils.isEmpty(targetTag) && !TextUtils.isEmpty(source) && !TextUtils.isEmpty(body)) {
            intent.putExtra("TARGET_TAG", "scheme");
            intent.putExtra("SOURCE", source);
            intent.putExtra("BODY", body);
        }

        startActivity(intent);
        finish();
    }

    @Override
    protected BaseContract.BasePresenter2 createPresenter() {
        // No presenter is created; this screen makes no contract calls.
        return null;
    }
}
