/*
 * Runs a login screen with three routes: phone number plus SMS code, login through an installed
 * companion app that returns a token by broadcast, and WeChat authorization. Requesting a code
 * goes validateAndRequestCode → requestSessionId → the verifyHelper challenge through
 * verifyCallback when the SDK asks for one → requestSmsCode, which starts a Timer-driven resend
 * countdown. Tapping login runs verifySmsCodeAndLogin. Each successful route calls
 * sendLoginResult, and uiHandler on the main looper does the rest: ads loading, a LoginEvent post,
 * stored-pin bookkeeping and an animation whose listener, onAnimationFinished, performs any
 * pending jump and closes the screen. The text watchers also feed uiHandler, which keeps the
 * phone-filled and code-filled flags that, together with the protocol flag, choose the login
 * button's background.
 */
package com.brivira.pro.business.login

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.BroadcastReceiver
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import com.airbnb.lottie.LottieAnimationView
import com.blankj.utilcode.util.KeyboardUtils
import com.blankj.utilcode.util.SPUtils
import com.jd.jrapp.push.PushManager
import com.jd.verify.g
import com.jd.verify.i
import com.brivira.pro.MXXQApplication
import com.brivira.pro.R
import com.brivira.pro.base.optimeze.BasePresenter2
import com.brivira.pro.base.optimeze.MvpView
import com.brivira.pro.base.optimeze.OptimizeBaseActivity
import com.brivira.pro.bean.AdsHtmlResponse
import com.brivira.pro.business.login.ads.AdsHtmlContract
import com.brivira.pro.business.login.ads.AdsHtmlPresenter
import com.brivira.pro.business.login.country.OnRegisterCallback
import com.brivira.pro.business.mine.event.LoginEvent
import com.brivira.pro.business.recommend.view.operation.OperationJumpResponse
import com.brivira.pro.business.recommend.view.operation.OperationNavigator
import com.brivira.pro.utils.BiometricTokenHelper
import com.brivira.pro.utils.DeviceUtils2
import com.brivira.pro.utils.EventReporter
import com.brivira.pro.utils.LoginUtils
import com.brivira.pro.utils.PhoneUtils2
import com.brivira.pro.utils.SpUtils
import com.brivira.pro.utils.ToastHelper
import com.brivira.pro.utils.UrlRouter
import com.brivira.pro.utils.WebNavigator
import com.brivira.pro.utils.analytics.QidianReporter
import com.brivira.pro.utils.router.SchemaRouter
import com.brivira.pro.view.webview.WebActivity
import com.brivira.pro.wxapi.WXEntryActivity

import jd.wjlogin_sdk.common.WJLoginHelper
import jd.wjlogin_sdk.common.listener.OnCommonCallback
import jd.wjlogin_sdk.common.listener.OnDataCallback
import jd.wjlogin_sdk.common.listener.OnLoginCallback
import jd.wjlogin_sdk.common.listener.PhoneLoginFailProcessor
import jd.wjlogin_sdk.common.listener.UnionLoginFailProcessor
import jd.wjlogin_sdk.model.ErrorResult
import jd.wjlogin_sdk.model.FailResult
import jd.wjlogin_sdk.model.SuccessResult
import jd.wjlogin_sdk.model.WXTokenInfo

import kotlin.jvm.JvmStatic
import kotlin.math.max

import org.greenrobot.eventbus.EventBus
import org.json.JSONObject

import java.util.ArrayList
import java.util.Timer
import java.util.TimerTask

/**
 * Implements View.OnClickListener for the seven views registered in initViews,
 * LoginAnimator.AnimationListener for the post-login animation, AdsHtmlView for the presenter's
 * ads response, and OnRegisterCallback, whose onSelected and onFailed receive WeChat results after
 * WXEntryActivity.setCallback(this) in initData.
 */
class JDPhoneNumLoginActivity : OptimizeBaseActivity(), View.OnClickListener,
    LoginAnimator.AnimationListener, AdsHtmlContract.AdsHtmlView,
    OnRegisterCallback {
    /**
     * Each starter puts at most one jump extra. If both extras were present, onAnimationFinished
     * would use the jump data and ignore the schema.
     */
    companion object LAUNCHER {
        private val TAG = JDPhoneNumLoginActivity::class.java.name


        /**
         * Key of one preference string to which the pin of each account logged in here is
         * appended, with no separator. MSG_LOGIN_RESULT runs a substring test on it so ads load
         * only for a pin not yet recorded.
         */
        private const val SP_KEY_LOGIN_USER_MAP = "sp_login_user_map"

        /**
         * Read in initData with -1 as the default and forwarded unchanged in the LoginEvent. None
         * of the starters below set it.
         */
        const val EXTRA_LOGIN_ACTION = "extra_login_action"
        const val EXTRA_JUMP_DATA = "extra_jump_data"
        const val EXTRA_JUMP_SCHEMA = "extra_jump_schema"


        /**
         * Opens the screen with no jump, so after login onAnimationFinished only finishes the
         * activity.
         */
        @JvmStatic
        fun start(ct: Context) {
            ct.startActivity(Intent(ct, JDPhoneNumLoginActivity::class.java))
        }

        /**
         * After login, onAnimationFinished hands the schema to SchemaRouter, but only when it is
         * not empty.
         */
        @JvmStatic
        fun startWithSchema(context: Context, schema: String) {
            val intent = Intent(context, JDPhoneNumLoginActivity::class.java)
            intent.putExtra(EXTRA_JUMP_SCHEMA, schema)
            context.startActivity(intent)
        }

        /**
         * The parcelable jump data is opened through OperationNavigator after the login animation
         * ends.
         */
        @JvmStatic
        fun startWithJumpData(context: Context, jumpData: OperationJumpResponse) {
            val intent = Intent(context, JDPhoneNumLoginActivity::class.java)
            intent.putExtra(EXTRA_JUMP_DATA, jumpData)
            context.startActivity(intent)
        }
    }

    /**
     * Token taken from the login broadcast. loginWithToken3 reads it, and handling login type 1
     * sets it back to null.
     */
    private var _wxToken: String? = null

    /**
     * Stays null unless registerLoginReceiver runs, which initData does only when the companion
     * app is installed. onDestroy unregisters it only when it is non-null.
     */
    private var mLoginBroadcastReceiver: BroadcastReceiver? = null

    private var jumpData: OperationJumpResponse? = null
    private var jumpSchema: String? = null

    /**
     * 微信授权
     */
    private var wxHelper: UrlRouter? = null

    /**
     * 登录相关的帮助类
     */
    private var loginHelper: WJLoginHelper? = null

    /**
     * 验证码 验证类
     */
    private var verifyHelper: i? = null

    /**
     * Owns the countdown thread. startCountdown replaces it, stopCountdown cancels and drops it,
     * and a type 0 login result cancels it.
     */
    private var mTimer: Timer? = null

    private var has = false

    /**
     * 页面进入的来源
     */
    private var loginAction = -1

    /**
     * Time of the last WeChat auth request actually sent, with -1 meaning none yet. requestWxAuth
     * compares against it to ignore taps within one second.
     */
    private var lastWxAuthTime: Long = -1

    /**
     * Number captured from the input when a code is requested or login is tapped. The session,
     * verification and SMS callbacks read this property, not the field's live text.
     */
    private var phoneNum: String = ""
    private var smsCode: String = ""
    /**
     * Filled from strVal when getCaptchaSid reports a session id through onFail. verifyCallback's
     * success branch later passes it to requestSmsCode.
     */
    private var sessionId: String = ""

    /**
     * MSG_LOGIN_RESULT later casts presenter to AdsHtmlContract.BaseAdsHtmlPresenter to call load,
     * so whatever is returned here must satisfy that cast.
     */
    override fun createPresenter(): BasePresenter2<*> {
        return createAdsHtmlPresenter()
    }

    /**
     * Returns this activity, whose showAdsHtml takes the ads response.
     */
    override fun createView(): MvpView {
        return getAdsView()
    }

    /**
     * 验证码倒计时秒数
     */
    @Volatile
    private var countdownSeconds = 60

    override fun getLayoutId(): Int {
        return R.layout.phone_num_login
    }

    /**
     * Routes taps on the close, login, get-code, two clear buttons and both third-party login
     * icons to onClick in this activity.
     */
    override fun initViews() {

        window.statusBarColor = resources.getColor(R.color.white)

        findViewById<View>(R.id.common_head_close).setOnClickListener(this)
        findViewById<View>(R.id.phone_num_login).setOnClickListener(this)
        findViewById<View>(R.id.tv_login_getcode).setOnClickListener(this)
        findViewById<View>(R.id.ll_clear_et).setOnClickListener(this)
        findViewById<View>(R.id.iv_clear_code).setOnClickListener(this)
        findViewById<View>(R.id.iv_jd_login).setOnClickListener(this)
        findViewById<View>(R.id.iv_wx_login).setOnClickListener(this)
    }
    /**
     * Handed to verifyHelper in requestSessionId. Only two overrides act: the no-argument a()
     * starts over with a fresh session id, and a(info) sends the SMS code. The other overrides
     * only log.
     */
    private var verifyCallback: g = object : g {
        override fun a(i: Int) {
            Log.d(TAG, " verifyCallback showButton:" + i)
        }

        // Re-enables the buttons; requestSessionId then disables them again at once while a new
        // getCaptchaSid call runs.
        override fun a() {
            setActionsEnabled(false)
            Log.d(TAG, "init verifyCallback invalidSessiongId countryCode = ")
            requestSessionId()
        }

        // Uses the phoneNum and sessionId properties, so both must still hold the values from the
        // request that started this challenge. The third argument is whatever info.i() returns.
        override fun a(abstractInitVerifyInfo: com.jd.verify.b.a_2) {
            Log.d(TAG, "init verifyCallback onSuccess countryCode = ")
            requestSmsCode(
                phoneNum,
                sessionId,
                abstractInitVerifyInfo.i()
            )
        }

        override fun a(s: String) {
            Log.d(TAG, " verifyCallback onFail:$s")
        }

        override fun b() {
            Log.d(TAG, " verifyCallback onSSLError:")
        }

        override fun c() {
            Log.d(TAG, " verifyCallback showCap:")
        }

        override fun d() {
            Log.d(TAG, " verifyCallback loadFail:")
        }
    }
    /**
     * Reads the three extras, fetches the helpers, wires both input watchers and the protocol
     * checkbox, builds the agreement text, and registers the token receiver only when the
     * companion app is installed.
     */
    override fun initData() {
        loginAction = intent.getIntExtra(JDPhoneNumLoginActivity.EXTRA_LOGIN_ACTION, -1)
        jumpData = intent.getParcelableExtra(JDPhoneNumLoginActivity.EXTRA_JUMP_DATA)
        jumpSchema = intent.getStringExtra(JDPhoneNumLoginActivity.EXTRA_JUMP_SCHEMA)
        // An exception from any helper setup is only printed. Fields assigned before the failure
        // keep their values, and the later ones stay null.
        try {

            loginHelper = LoginUtils.getLoginHelper()
            verifyHelper = i.a()

            Log.d(TAG, "verify init")
            verifyHelper!!.d(true)
            wxHelper = UrlRouter.getInstance()
            // Registers this activity with WXEntryActivity. The OnRegisterCallback methods
            // onSelected and onFailed continue the WeChat route.
            WXEntryActivity.setCallback(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        findViewById<View>(R.id.common_head_close).visibility = View.VISIBLE
        (findViewById<View>(R.id.common_head_title) as TextView).text = ""
        val et_login_phone = findViewById<EditText>(R.id.et_login_phone)

        et_login_phone!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                val length = charSequence.length
                Log.i(
                    "==输入==",
                    "$length==onTextChanged：${start}第二个:${before}第三个:$count"
                )
                // length - count + before is the text length before this change, so the message
                // goes out only when the field moves from empty to non-empty. Typing the first
                // digit gives 1 - 1 + 0 = 0, and pasting 11 digits into an empty field gives 11 -
                // 11 + 0 = 0. A second digit gives 2 - 1 + 0 = 1 and sends nothing.
                if (length > 0 && length - count + before == 0) {
                    uiHandler.sendEmptyMessage(MSG_PHONE_FILLED)
                } else if (length == 0) {
                    // Sent whenever the field ends up empty, whether by deleting the last
                    // character, replacing the text or tapping the clear button.
                    uiHandler.sendEmptyMessage(MSG_PHONE_EMPTY)
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })
        val et_login_code = findViewById<EditText>(R.id.et_login_code)

        et_login_code!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) {
                val length = charSequence.length
                Log.i(
                    "==输入==",
                    "$length==onTextChanged：${start}第二个:${before}第三个:$count"
                )
                // Uses the same empty-to-non-empty test as the phone field, so MSG_CODE_FILLED
                // fires once per fill, not once per keystroke.
                if (length > 0 && length - count + before == 0) {
                    uiHandler.sendEmptyMessage(MSG_CODE_FILLED)
                } else if (length == 0) {
                    uiHandler.sendEmptyMessage(MSG_CODE_EMPTY)
                }
            }

            override fun afterTextChanged(editable: Editable) {}
        })

        val cb_protocols: CheckBox = findViewById<CheckBox>(R.id.cb_protocols)
        // The button gets the active shape only when phone and code are also filled. Unchecking
        // always restores the inactive shape and shows the hint. The button is never disabled
        // here, so onClick checks protocolChecked again.
        cb_protocols.setOnCheckedChangeListener { compoundButton, isChecked ->
                setProtocolChecked(isChecked)
                if (isProtocolChecked()) {
                    findViewById<TextView>(R.id.tv_hint_pro).visibility = View.INVISIBLE
                    //条件：电话号码和短信验证码填写且登录协议被勾选
                    if (isPhoneFilled() && isCodeFilled()) {
                        findViewById<TextView>(R.id.phone_num_login).setBackgroundResource(R.drawable.login_btn_true_shape)
                    }
                } else {
                    findViewById<TextView>(R.id.tv_hint_pro).visibility = View.VISIBLE
                    findViewById<TextView>(R.id.phone_num_login).setBackgroundResource(R.drawable.login_btn_shape)
                }
            }

        // LinkMovementMethod lets the ClickableSpan pieces receive taps. The transparent highlight
        // color hides the selection tint drawn on a tapped link.
        findViewById<TextView>(R.id.tv_protocols).text = buildPrivacyText()
        findViewById<TextView>(R.id.tv_protocols).highlightColor = resources.getColor(android.R.color.transparent)
        findViewById<TextView>(R.id.tv_protocols).movementMethod = LinkMovementMethod.getInstance()
        if (loginHelper!!.isJDAppInstalled) {
            registerLoginReceiver()
        }
    }
    /**
     * Mirror of the checkbox, written only by its listener. onClick reads it before each of the
     * three login routes.
     */
    private var protocolChecked = false

    fun setProtocolChecked(isProtocolChecked: Boolean) {
        this.protocolChecked = isProtocolChecked
    }

    fun isProtocolChecked(): Boolean {
        return protocolChecked
    }
    /**
     * Set by uiHandler on MSG_PHONE_FILLED and MSG_PHONE_EMPTY. It only feeds the login button's
     * background choice.
     */
    private var phoneFilled = false

    fun setPhoneFilled(isPhoneFilled: Boolean) {
        this.phoneFilled = isPhoneFilled
    }

    fun isPhoneFilled(): Boolean {
        return phoneFilled
    }

    /**
     * Set by uiHandler on MSG_CODE_FILLED and MSG_CODE_EMPTY, for the same background decision as
     * phoneFilled.
     */
    private var codeFilled = false

    fun setCodeFilled(isSmsFilled: Boolean) {
        this.codeFilled = isSmsFilled
    }

    fun isCodeFilled(): Boolean {
        return codeFilled
    }
    /**
     * Concatenates the lead-in string with three agreement titles. Each title is colored #222222,
     * underlined and tappable, and opens its own page in WebActivity with an empty page type.
     */
    private fun buildPrivacyText(): SpannableStringBuilder {
        val prefix: SpannableString = SpannableString(resources.getString(R.string.privacy_login_content))


        val partnerAgreement: SpannableString = SpannableString(resources.getString(R.string.privacy_login_1))
        partnerAgreement.setSpan(
            ForegroundColorSpan(Color.parseColor("#222222")),
            0,
            partnerAgreement.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        // Overriding updateDrawState without calling the default replaces the standard link
        // styling. Only the underline is added, and the #222222 color span set just above stays
        // visible.
        partnerAgreement.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                clearHighlight(widget)
                WebActivity.start(
                    this@JDPhoneNumLoginActivity,
                    "https://privacy.example/community/#/privacyMain?type=partnerUser", ""
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = true
            }
        }, 0, partnerAgreement.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val userAgreement: SpannableString = SpannableString(resources.getString(R.string.privacy_login_3))
        userAgreement.setSpan(
            ForegroundColorSpan(Color.parseColor("#222222")),
            0,
            userAgreement.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        userAgreement.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                clearHighlight(widget)
                WebActivity.start(
                    this@JDPhoneNumLoginActivity,
                    "https://privacy.example/community/#/privacyMain?type=user", ""
                )
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = true
            }
        }, 0, userAgreement.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val privacyPolicy: SpannableString = SpannableString(resources.getString(R.string.privacy_login_4))
        privacyPolicy.setSpan(
            ForegroundColorSpan(Color.parseColor("#222222")),
            0,
            privacyPolicy.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        privacyPolicy.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                clearHighlight(widget)
                WebActivity.start(this@JDPhoneNumLoginActivity, "https://privacy.example/community/#/privacyMain", "")
            }

            override fun updateDrawState(ds: TextPaint) {
                ds.isUnderlineText = true
            }
        }, 0, privacyPolicy.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        val sb: SpannableStringBuilder = SpannableStringBuilder()
        // Append order is display order: lead-in, partner agreement, user agreement, privacy
        // policy.
        sb.append(prefix).append(partnerAgreement).append(userAgreement).append(privacyPolicy)

        return sb
    }
    /**
     * Runs at the start of every link tap to clear the highlight the tap draws, matching the
     * transparent color set in initData.
     */
    private fun clearHighlight(widget: View) {
        if (widget is TextView) {
            widget.highlightColor = resources.getColor(android.R.color.transparent)
        }
    }
    /**
     * Replaces the callback that requestSessionId hands to verifyHelper. The new object must also
     * pass the cast made at that call.
     */
    fun setVerifyCallback(verifyCallback: g) {
        this@JDPhoneNumLoginActivity.verifyCallback = verifyCallback
    }

    fun getVerifyCallback(): g {
        return verifyCallback
    }
    /**
     * 控制控件可用、不可用
     */
    private fun setActionsEnabled(enabled: Boolean) {
        // Passing true disables both the get-code and login buttons; passing false enables them.
        // Request methods call it with true before calling the helper and with false from their
        // result callbacks.
        if (enabled) {
            findViewById<View>(R.id.tv_login_getcode).isEnabled = false
            findViewById<View>(R.id.phone_num_login).isEnabled = false
        } else {
            findViewById<View>(R.id.tv_login_getcode).isEnabled = true
            findViewById<View>(R.id.phone_num_login).isEnabled = true
        }
    }
    /**
     * Posts MSG_LOGIN_RESULT with the login type in obj: 0 from SMS login, 1 from the broadcast
     * token login, and 2 from WeChat login or a RESULT_CODE of 200 in onNewIntent. The handler
     * branches on this value.
     */
    fun sendLoginResult(what: Int) {
        val msg = Message()
        msg.what = MSG_LOGIN_RESULT
        msg.obj = what
        uiHandler.sendMessage(msg)
    }
    /**
     * 发送短信验证码
     */
    private fun requestSmsCode(
        phoneNum: String,
        sessionId: String,
        validateSid: String
    ) {
        // Both buttons stay disabled until beforeHandleResult in the callback re-enables them.
        setActionsEnabled(true)
        // The PhoneLoginFailProcessor overrides below split the failure cases. The outer
        // OnDataCallback handles success and error, and its own onFail does nothing.
        loginHelper!!.sendMsgCodeForPhoneNumLogin4JD(
            phoneNum, "", sessionId, validateSid,
            object : OnDataCallback<SuccessResult>(object : PhoneLoginFailProcessor() {
                // Shows the message in a dialog titled 密码登录 with action toLogin, which
                // showActionDialog only dismisses.
                override fun handle0xb4(failResult: FailResult) {
                    val message = failResult.message
                    Log.d(
                        TAG,
                        "getMsg handle0xb4 message" + message + "  code=" + failResult.replyCode
                    )
                    showActionDialog(message, "密码登录", "确定", "toLogin", "")
                }

                override fun onCommonHandler(failResult: FailResult) {
                    Log.d(TAG, "sendMsgCodeForPhoneNumLogin4JD onCommonHandler countryCode = ")
                    // Reply codes 31 and -55 both resume the resend countdown from the last
                    // successful send time shared through JDPhoneNumCheckMsgActivity; they differ
                    // only in the has flag. With resendIntervalSeconds 60 and a send 45 s ago, 60
                    // - 45 = 15 seconds remain. With a send 70 s ago, max(-10, 0) = 0, and
                    // startCountdown(0) keeps the current count or uses 60 when that is 0.
                    if (failResult.replyCode == 31.toByte()) {
                        val message = failResult.message
                        val passTime =
                            ((System.currentTimeMillis() - JDPhoneNumCheckMsgActivity.sendTimeMillis) / 1000).toInt()
                        val seconds =
                            max((JDPhoneNumCheckMsgActivity.resendIntervalSeconds - passTime).toDouble(), 0.0)
                                .toInt()
                        has = false
                        startCountdown(seconds)
                        Log.d(TAG, "getMsg onCommonHandler code=" + failResult.replyCode)
                    } else if (failResult.replyCode == (-55).toByte()) {
                        val message = failResult.message
                        val passTime =
                            ((System.currentTimeMillis() - JDPhoneNumCheckMsgActivity.sendTimeMillis) / 1000).toInt()
                        val seconds =
                            max((JDPhoneNumCheckMsgActivity.resendIntervalSeconds - passTime).toDouble(), 0.0)
                                .toInt()
                        has = true
                        startCountdown(seconds)
                        Log.d(TAG, "getMsg onCommonHandler code=" + failResult.replyCode)
                    } else {
                        val message = failResult.message
                        Toast.makeText(this@JDPhoneNumLoginActivity, message, Toast.LENGTH_SHORT)
                            .show()
                        Log.d(
                            TAG,
                            "getMsg onCommonHandler message" + message + "  code=" + failResult.replyCode
                        )
                    }
                    Log.d(TAG, "getMessageCode handleBetween0x7bAnd0x7e Message")
                }

                // When the failure carries both a jump url and a token, a dialog opens whose
                // confirm loads the safe-check page built from them. Without both, the message is
                // only toasted.
                override fun onSendMsg(failResult: FailResult) {
                    if (!TextUtils.isEmpty(failResult.jumpResult.url) && !TextUtils.isEmpty(
                            failResult.jumpResult.token
                        )
                    ) {
                        val safeCheckUrl = buildSafeCheckUrl(
                            failResult.jumpResult.url, failResult.jumpResult.token
                        )
                        showActionDialog(
                            failResult.message,
                            "", "确定",
                            "fengkong", safeCheckUrl
                        )
                        Log.d(TAG, "getMessageCode onSendMsg Message")
                    } else {
                        Toast.makeText(
                            this@JDPhoneNumLoginActivity,
                            failResult.message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                // Same condition as onSendMsg, but the safe-check page opens at once with no
                // dialog first.
                override fun onSendMsgWithoutDialog(failResult: FailResult) {
                    if (!TextUtils.isEmpty(failResult.jumpResult.url) && !TextUtils.isEmpty(
                            failResult.jumpResult.token
                        )
                    ) {
                        val safeCheckUrl = buildSafeCheckUrl(
                            failResult.jumpResult.url,
                            failResult.jumpResult.token
                        )
                        if (!TextUtils.isEmpty(safeCheckUrl)) {
                            WebNavigator.openWebWithTitle(this@JDPhoneNumLoginActivity, safeCheckUrl)
                        }
                        Log.d(TAG, "getMessageCode onSendMsgWithoutDialog Message")
                    } else {
                        Toast.makeText(
                            this@JDPhoneNumLoginActivity,
                            failResult.message,
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                }

                // An intVal of 0 reuses the current countdownSeconds, otherwise intVal is the new
                // length. Because startCountdown turns a 0 count into 60, the restarted countdown
                // always has a positive length.
                override fun accountNotExist(failResult: FailResult) {
                    val seconds: Int =
                        if (failResult.intVal == 0) countdownSeconds else failResult.intVal
                    has = false
                    startCountdown(seconds)
                    Log.d(TAG, "getMsg onCommonHandler accountNotExist")
                }

                override fun handle0x73(failResult: FailResult) {
                }

                // Shows the message in a one-button dialog that only dismisses.
                override fun handleBetween0x7bAnd0x7e(failResult: FailResult) {
                    val message = failResult.message
                    showSimpleDialog(message, "确定")
                    Log.d(TAG, "getMessageCode handleBetween0x7bAnd0x7e Message")
                }

                // With no jump url, only the message is toasted. With one, the dialog's upgrade
                // action opens it in a web page. An exception while building the dialog is printed
                // and otherwise ignored.
                override fun handleBetween0x77And0x7a(failResult: FailResult) {
                    if (TextUtils.isEmpty(failResult.jumpResult.url)) {
                        Toast.makeText(
                            this@JDPhoneNumLoginActivity,
                            failResult.message,
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    try {
                        showActionDialog(
                            failResult.message as CharSequence, "", "确定",
                            "upgrade", failResult.jumpResult.url
                        )
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    Log.d(TAG, "getMessageCode handleBetween0x77And0x7a Message")
                }
            }
            ) {
                // This local countdownSeconds shadows the property. A missing result or an intVal
                // of 0 passes 0, which startCountdown turns into the current count or 60. The send
                // time stored here is the one codes 31 and -55 measure from.
                override fun onSuccess(t: SuccessResult?) {
                    val countdownSeconds: Int = t?.intVal ?: 0
                    Log.d(
                        TAG,
                        "sendMsgCodeForPhoneNumLogin4JD onSuccess countryCode = "
                    )
                    has = true
                    JDPhoneNumCheckMsgActivity.sendTimeMillis = System.currentTimeMillis()
                    startCountdown(countdownSeconds)
                    Log.d(TAG, "getMsg success")
                }

                // A null errorMsg becomes an empty string, so the toast then shows no text.
                override fun onError(error: ErrorResult) {
                    val errorMsg: String = error.errorMsg ?: ""
                    Log.d(
                        TAG,
                        "getMsg onError message" + errorMsg + "  code=" + error.errorCode
                    )
                    Toast.makeText(this@JDPhoneNumLoginActivity, errorMsg, Toast.LENGTH_LONG).show()
                }

                override fun onFail(failResult: FailResult) {
                }

                // Re-enables both buttons disabled at the start of requestSmsCode.
                override fun beforeHandleResult() {
                    setActionsEnabled(false)
                    Log.d(TAG, "getMessageCode beforeHandleResult Message")
                }
            })
    }
    /**
     * Guarded so that a second call keeps the existing receiver instead of registering another
     * one.
     */
    private fun registerLoginReceiver() {
        if (mLoginBroadcastReceiver != null) {
            return
        }
        mLoginBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                // A broadcast whose thirdToken extra is missing or empty counts as a failed
                // authorization and only toasts.
                _wxToken = intent.getStringExtra("thirdToken")
                if (!TextUtils.isEmpty(_wxToken)) {
                    loginWithToken3()
                } else {
                    Toast.makeText(this@JDPhoneNumLoginActivity, "授权登录失败", Toast.LENGTH_SHORT)
                    .show()
                }
            }
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction("com.jd.wjloginclient.jdloginreceiver")
        // InterfaceActivity (this app) sends it; from Android 13 (required from target 34) a receiver says so.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mLoginBroadcastReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(mLoginBroadcastReceiver, intentFilter)
        }
    }

    /**
     * Uses LoginUtils.getLoginHelper() directly rather than the loginHelper property. Success is
     * reported as login type 1.
     */
    private fun loginWithToken3() {
        LoginUtils.getLoginHelper().loginWithToken(_wxToken, loginCallback)
    }

    /**
     * Only onSuccess continues the flow. Errors and fails are toasted with the error text or
     * message.
     */
    private val loginCallback: OnCommonCallback = object : OnCommonCallback() {
        override fun onSuccess() {
            sendLoginResult(1)
        }

        override fun onError(error: ErrorResult) {
            Log.i("OtherAppInterface", "授权登录 error")
            Toast.makeText(this@JDPhoneNumLoginActivity, "授权登录 error=$error", Toast.LENGTH_SHORT)
                .show()
        }

        override fun onFail(failResult: FailResult) {
            Log.i("OtherAppInterface", "授权登录" + failResult.message)
            Toast.makeText(
                this@JDPhoneNumLoginActivity,
                "授权登录 fail=" + failResult.message,
                Toast.LENGTH_SHORT
            ).show()
        }
    }
    /**
     * Builds the safe-check address: the url, then ?appid=1319, &token= plus the token, and a
     * fixed returnurl parameter. For token t the query reads ?appid=1319&token=t&returnurl=…, with
     * the token inserted exactly as given.
     */
    private fun buildSafeCheckUrl(url: String, token: String): String {
        return java.lang.String.format(
            "%1\$s?appid=%2\$s&token=%3\$s&returnurl=jdlogin.safecheck.jdmobile://communication",
            url,
            1319.toShort(),
            token
        )
    }

    /**
     * 校验短信验证码并登录
     */
    private fun verifySmsCodeAndLogin() {
        val et_login_code = findViewById<EditText>(R.id.et_login_code)

        // This local smsCode, read straight from the field, shadows the property that onClick
        // fills.
        val smsCode = et_login_code!!.text.toString()
        // Checks the phoneNum property, not the field, so it relies on onClick or
        // validateAndRequestCode having stored it. A value passes when it starts with 1 and has 11
        // or 12 characters: 1 followed by ten digits passes, ten digits alone fail.
        if (TextUtils.isEmpty(phoneNum) || !phoneNum.startsWith("1") || phoneNum.length < 11 || phoneNum.length > 12) {
            ToastHelper.getInstance(this).showShort("手机号码格式错误")
            return
        }
        if (TextUtils.isEmpty(smsCode)) {
            ToastHelper.getInstance(this).showShort("短信验证码不能为空")
            return
        }
        // Buttons stay disabled until beforeHandleResult re-enables them.
        setActionsEnabled(true)
        loginHelper!!.checkMsgCodeForPhoneNumLogin4JD(
            phoneNum, smsCode, "",
            object : OnLoginCallback(
                object : PhoneLoginFailProcessor() {

                    // Same dialog as the send-code path: titled 密码登录, and its toLogin action only
                    // dismisses.
                    override fun handle0xb4(failResult: FailResult) {
                        val message = failResult.message
                        Log.d(
                            TAG,
                            "getMsg handle0xb4 message" + message + "  code=" + failResult.replyCode
                        )
                        showActionDialog(message, "密码登录", "确定", "toLogin", "")
                    }

                    override fun onCommonHandler(failResult: FailResult) {
                        // Reply code 49 opens JDPhoneNumSetPasswordActivity with the stored number
                        // and closes this screen. Any other code is toasted.
                        if (49 == failResult.replyCode.toInt()) {
                            openSetPasswordPage(phoneNum)
                        } else {
                            Toast.makeText(
                                this@JDPhoneNumLoginActivity,
                                failResult.message,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    // Requires both jump url and token before offering the safe-check dialog;
                    // otherwise the message is toasted.
                    override fun onSendMsg(failResult: FailResult) {
                        Log.d(TAG, "getMessageCode onSendMsg Message")
                        if (!TextUtils.isEmpty(failResult.jumpResult.url) && !TextUtils.isEmpty(
                                failResult.jumpResult.token
                            )
                        ) {
                            val safeCheckUrl = buildSafeCheckUrl(
                                failResult.jumpResult.url, failResult.jumpResult.token
                            )
                            showActionDialog(
                                failResult.message,
                                "", "确定",
                                "fengkong", safeCheckUrl
                            )
                        } else {
                            Toast.makeText(
                                this@JDPhoneNumLoginActivity,
                                failResult.message,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    // Same test as onSendMsg, but opens the safe-check page without asking.
                    override fun onSendMsgWithoutDialog(failResult: FailResult) {
                        Log.d(TAG, "getMessageCode onSendMsgWithoutDialog Message")
                        if (!TextUtils.isEmpty(failResult.jumpResult.url) && !TextUtils.isEmpty(
                                failResult.jumpResult.token
                            )
                        ) {
                            val safeCheckUrl = buildSafeCheckUrl(
                                failResult.jumpResult.url,
                                failResult.jumpResult.token
                            )
                            if (!TextUtils.isEmpty(safeCheckUrl)) {
                                WebNavigator.openWebWithTitle(this@JDPhoneNumLoginActivity, safeCheckUrl)
                            }
                        } else {
                            Toast.makeText(
                                this@JDPhoneNumLoginActivity,
                                failResult.message,
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }

                    override fun accountNotExist(failResult: FailResult) {
                        val message = failResult.message
                        showActionDialog(message, "去注册", "确定", "toRegist", "")
                    }

                    // Opens JDPhoneNumCheckHistoryActivity, the same target reply code 115 reaches
                    // in onFail, and closes this screen.
                    override fun handle0x73(failResult: FailResult) {
                        openHistoryPage(phoneNum)
                    }

                    // With no url the message is toasted. With one, the upgrade dialog opens it on
                    // confirm.
                    override fun handleBetween0x77And0x7a(failResult: FailResult) {
                        Log.d(TAG, "getMessageCode handleBetween0x77And0x7a Message")
                        if (TextUtils.isEmpty(failResult.jumpResult.url)) {
                            Toast.makeText(
                                this@JDPhoneNumLoginActivity,
                                failResult.message,
                                Toast.LENGTH_SHORT
                            ).show()
                            return
                        }
                        try {
                            showActionDialog(
                                failResult.message as CharSequence, "", "确定",
                                "upgrade", failResult.jumpResult.url
                            )
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }

                    override fun handleBetween0x7bAnd0x7e(t: FailResult) {
                        Log.d(TAG, "getMessageCode handleBetween0x7bAnd0x7e Message")
                        val message = t.message
                        showSimpleDialog(message, "确定")
                    }

                }
            ) {
                // Type 0 is the only result that cancels the countdown timer and plays the Lottie
                // animation before LoginAnimator.
                override fun onSuccess() {
                    sendLoginResult(0)
                }

                override fun onError(error: ErrorResult) {
                    Toast.makeText(this@JDPhoneNumLoginActivity, "" + error.toString(), Toast.LENGTH_LONG)
                        .show()
                }

                override fun onFail(failResult: FailResult) {
                    // Reply code 115 opens the history check page; every other code shows its
                    // message in a long toast.
                    if (115 == failResult.replyCode.toInt()) {
                        openHistoryPage(phoneNum)
                    } else {
                        Toast.makeText(
                            this@JDPhoneNumLoginActivity,
                            "" + failResult.message,
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }

                // Re-enables the buttons disabled before the check request.
                override fun beforeHandleResult() {
                    setActionsEnabled(false)
                }
            })
    }

    /**
     * One-button dialog whose only effect is to dismiss itself.
     */
    private fun showSimpleDialog(message: String, positive: String) {
        val builder = AlertDialog.Builder(this)
        builder.setMessage(message)
        builder.setPositiveButton(positive) { dialogInterface, which ->
            dialogInterface.dismiss()
        }
        builder.show()
    }

    /**
     * Two-button dialog whose confirm first dismisses and then runs the step named by action: back
     * finishes the activity, upgrade and fengkong open url in a web page, and regist runs
     * verifySmsCodeAndLogin. toLogin and any string with no branch only dismiss. Cancel always
     * only dismisses.
     */
    private fun showActionDialog(
        message: CharSequence,
        title: String,
        positive: String,
        action: String,
        url: String
    ) {
        val builder = AlertDialog.Builder(this)
        builder.setTitle(title)


        builder.setMessage(message)
        builder.setPositiveButton(positive) { dialogInterface, which ->
            dialogInterface.dismiss()
            when (action) {
                "back" -> finish()
                "upgrade" ->
                    WebNavigator.openWebWithTitle(this@JDPhoneNumLoginActivity, url)
                "regist"
                -> verifySmsCodeAndLogin()
                "toLogin" -> {
                }
                "fengkong" ->                     //风控弹框
                    WebNavigator.openWebWithTitle(this@JDPhoneNumLoginActivity, url)
            }
        }
        builder.setNegativeButton("取消", DismissDialogOnClickListener.listener)
        builder.show()
    }

    /**
     * Unregisters the receiver only if it was registered, stops the countdown thread, then clears
     * the handler queue. The final removeCallbacksAndMessages(null) alone drops every pending
     * message, including queued ticks and login results that would otherwise touch the views.
     */
    override fun onDestroy() {
        if (mLoginBroadcastReceiver != null) {
            unregisterReceiver(mLoginBroadcastReceiver)
        }
        stopCountdown()
        uiHandler.removeMessages(MSG_COUNTDOWN_TICK)
        uiHandler.removeMessages(MSG_COUNTDOWN_FINISH)
        uiHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }
    /**
     * Message codes for uiHandler: 1xx come from the phone watcher, 2xx from the code watcher, 30x
     * from the countdown task and 600 from sendLoginResult.
     */
    private val MSG_PHONE_FILLED = 101
    private val MSG_PHONE_EMPTY = 102
    private val MSG_CODE_FILLED = 201
    private val MSG_CODE_EMPTY = 202
    private val MSG_COUNTDOWN_TICK = 300
    private val MSG_COUNTDOWN_FINISH = 301
    private val MSG_LOGIN_RESULT = 600

    /**
     * Main-looper handler that applies every UI change requested by the watchers, the Timer thread
     * and the SDK callbacks, so all view updates happen on the main thread.
     */
    private val uiHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun dispatchMessage(msg: Message) {
            if (msg.what == MSG_PHONE_FILLED) {  //电话号码有输入，亮起登陆按钮
                setPhoneFilled(true)
                //条件：短信验证码填写且登录协议被勾选
                if (isProtocolChecked() && isCodeFilled()) {
                    findViewById<TextView>(R.id.phone_num_login).setBackgroundResource(R.drawable.login_btn_true_shape)
                }
                //电话号码输入了之后，获取验证码可点击
                findViewById<TextView>(R.id.tv_login_getcode).setEnabled(true)
                // These run even while a countdown is active. The next tick disables get-code and
                // hides the clear button again within a second.
                findViewById<LinearLayout>(R.id.ll_clear_et).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_login_getcode).setTextColor(resources.getColor(R.color.cc_278FFB))
            } else if (msg.what == MSG_PHONE_EMPTY) {  //电话号码无输入，登陆按钮不可用
                setPhoneFilled(false)
                findViewById<LinearLayout>(R.id.ll_clear_et).visibility = View.GONE
                findViewById<TextView>(R.id.tv_login_getcode).setEnabled(false)
                findViewById<TextView>(R.id.tv_login_getcode).setTextColor(resources.getColor(R.color.hintColor))
                // Resets the login button to the inactive shape whatever the code and protocol
                // flags say.
                findViewById<TextView>(R.id.phone_num_login).setBackgroundResource(R.drawable.login_btn_shape)
            } else if (msg.what == MSG_CODE_FILLED) {  //有验证码输入
                setCodeFilled(true)
                //验证码输入了之后，可删除
                findViewById<ImageView>(R.id.iv_clear_code).setVisibility(View.VISIBLE)
                //条件：电话号码填写且登录协议被勾选
                if (isProtocolChecked() && isPhoneFilled()) {
                    findViewById<TextView>(R.id.phone_num_login).setBackgroundResource(R.drawable.login_btn_true_shape)
                }
            } else if (msg.what == MSG_CODE_EMPTY) {  //无验证码输入

                setCodeFilled(false)
                findViewById<ImageView>(R.id.iv_clear_code).setVisibility(View.INVISIBLE)
                // Like the phone branch, an empty code always restores the inactive login shape.
                findViewById<TextView>(R.id.phone_num_login).setBackgroundResource(R.drawable.login_btn_shape)

            } else if (msg.what == MSG_COUNTDOWN_TICK) {
                // Each tick hides the phone clear button and disables get-code. The label uses
                // countdownSeconds as it stands when the message is handled, not when it was
                // posted.
                if (findViewById<View>(R.id.ll_clear_et) != null) {
                    findViewById<LinearLayout>(R.id.ll_clear_et).visibility = View.GONE
                }
                findViewById<TextView>(R.id.tv_login_getcode).setEnabled(false)
                findViewById<TextView>(R.id.tv_login_getcode).setTextColor(resources.getColor(R.color.gray_99))
                findViewById<TextView>(R.id.tv_login_getcode).setText("重新发送(" + countdownSeconds + ")")
            } else if (msg.what == MSG_COUNTDOWN_FINISH) {
                findViewById<LinearLayout>(R.id.ll_clear_et).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_login_getcode).setEnabled(true)
                findViewById<TextView>(R.id.tv_login_getcode).setTextColor(resources.getColor(R.color.cc_278FFB))
                findViewById<TextView>(R.id.tv_login_getcode).setText("获取验证码")
                stopCountdown()
            } else if (msg.what == MSG_LOGIN_RESULT) {
                val loginResult = msg.obj as Int
                if (loginResult == 0) {
                    //短信登录成功
                    //验证码倒计时停止
                    if (mTimer != null) {
                        mTimer!!.cancel()
                    }
                } else if (loginResult == 1) {
                    //京东APP授权登录成功
                    _wxToken = null
                }
                // 处理广告弹窗数据
                var shouldShowAds = false
                // Guide branch: when GUIDE_SKIP is stored as false and IS_COMMIT_GUIDE is not yet
                // true, ads load with the stored GUIDE_DATA categories and the pin-based load
                // below is skipped. showAdsHtml sets IS_COMMIT_GUIDE on response code 10, which
                // closes this branch for later logins.
                if (!(SpUtils.get(
                        "GUIDE_SKIP",
                        true
                    ) as Boolean) && !(SpUtils.get(
                        "IS_COMMIT_GUIDE",
                        false
                    ) as Boolean)
                ) {
                    val selectedCategories = SpUtils.getList(
                        "GUIDE_DATA"
                    )
                    (presenter as AdsHtmlContract.BaseAdsHtmlPresenter).load(
                        1,
                        selectedCategories,
                        BiometricTokenHelper.fetchToken("JDJR-MXXQ-WT")
                    )
                    shouldShowAds = true
                }
                // Otherwise ads load with an empty category list, but only when the current pin is
                // not already a substring of the stored pin string. In that case the pin is first
                // appended to that string.
                if (!shouldShowAds) {
                    val loginPinList =
                        SPUtils.getInstance().getString(JDPhoneNumLoginActivity.SP_KEY_LOGIN_USER_MAP)
                    val pin = LoginUtils.getLoginHelper().pin
                    if (!loginPinList.contains(pin)) {
                        SPUtils.getInstance().put(
                            JDPhoneNumLoginActivity.SP_KEY_LOGIN_USER_MAP,
                            loginPinList + LoginUtils.getLoginHelper().pin
                        )
                        (presenter as AdsHtmlContract.BaseAdsHtmlPresenter).load(
                            1,
                            ArrayList<Any>(),
                            BiometricTokenHelper.fetchToken("JDJR-MXXQ-WT")
                        )
                    }
                }
                //发送登录事件
                EventBus.getDefault().post(LoginEvent(loginResult, loginAction, true))
                // Type 0 plays the Lottie file first and starts LoginAnimator when it ends; types
                // 1 and 2 start LoginAnimator at once. Both pass this activity as the listener, so
                // onAnimationFinished handles the jump and the finish.
                if (loginResult == 0) {
                    findViewById<LottieAnimationView>(R.id.lottie_login)
                        .setAnimation("lottie/login.json")
                    findViewById<LottieAnimationView>(R.id.lottie_login)
                        .playAnimation()
                    findViewById<LottieAnimationView>(R.id.lottie_login).addAnimatorListener(
                        object : AnimatorListenerAdapter() {
                            // Hides the login button for as long as the Lottie animation plays.
                            override fun onAnimationStart(animation: Animator) {
                                super.onAnimationStart(animation)
                                findViewById<TextView>(R.id.phone_num_login).visibility = View.GONE
                            }

                            // The Lottie view is cancelled and hidden before LoginAnimator draws
                            // into root_view.
                            override fun onAnimationEnd(animation: Animator) {
                                super.onAnimationEnd(animation)
                                findViewById<LottieAnimationView>(R.id.lottie_login).cancelAnimation()
                                findViewById<LottieAnimationView>(R.id.lottie_login).visibility = View.GONE
                                val animator = LoginAnimator(
                                    this@JDPhoneNumLoginActivity,
                                    findViewById<View>(R.id.root_view) as ViewGroup,
                                    this@JDPhoneNumLoginActivity
                                )
                                animator.show()
                            }
                        })
                } else {
                    val animator = LoginAnimator(
                        this@JDPhoneNumLoginActivity,
                        findViewById<View>(R.id.root_view) as ViewGroup,
                        this@JDPhoneNumLoginActivity
                    )
                    animator.show()
                }
                val pin = LoginUtils.getLoginHelper().pin

                val mxxqPin = SpUtils.get("mxxq_pin", "").toString()

                // A pin different from the last stored one resets is_hint_plus_dialog to false;
                // the new pin is then saved as mxxq_pin.
                if (pin != mxxqPin) {
                    SpUtils.put("is_hint_plus_dialog", false)
                }

                SpUtils.put("mxxq_pin", pin)

                //登陆成功
                EventReporter.reportEvent("login")
                // Runs for every login type, after the pin has been saved.
                PushManager.setType(3)
                PushManager.upLoadPin()
            }
        }
    }

    /**
     * 校验手机号的正确性，并获取验证码
     */
    private fun validateAndRequestCode() {
        val et_login_phone = findViewById<EditText>(R.id.et_login_phone)
        // Stores the number in the phoneNum property that the session, verification and SMS
        // callbacks read later.
        phoneNum = et_login_phone!!.text.toString()
        // Requires a leading 1, a length of 11 or 12, and PhoneUtils2.isValidPhone. Any failure
        // shows the same format toast and sends nothing.
        if (((TextUtils.isEmpty(phoneNum) || !phoneNum.startsWith("1")) || phoneNum.length < 11) || phoneNum.length > 12 || !PhoneUtils2.isValidPhone(
                phoneNum
            )) {
            ToastHelper.getInstance(this).showShort("手机号码格式错误")
            return
        }
        if (!PhoneUtils2.isValidPhone(phoneNum)) {
            ToastHelper.getInstance(this).showShort("手机号码格式错误")
            return
        }
        // Every code request starts with a session request, whatever happened on earlier attempts.
        requestSessionId()
    }

    /**
     * 第零阶段：获取SessionId
     */
    private fun requestSessionId() {
        Log.d(TAG, " getSessionId")
        // Disabled until one of the three callbacks below re-enables the buttons.
        setActionsEnabled(true)
        // ext carries an empty country code and the stored phone number. A JSON exception is only
        // printed, and the request still goes out.
        val ext = JSONObject()
        try {
            ext.put("countryCode", "")
            ext.put("phone", phoneNum)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The outcome picks the path: onSuccess sends the code at once with empty session and
        // validate ids, while onFail with a non-empty strVal starts verifyHelper's challenge,
        // whose result comes back through verifyCallback.
        loginHelper!!.getCaptchaSid(
            3, ext,
            object : OnCommonCallback() {
                override fun onError(error: ErrorResult) {
                    setActionsEnabled(false)
                    Log.d(TAG, " getCaptchaSid onError")
                    Toast.makeText(this@JDPhoneNumLoginActivity, "提示：" + error.toString(), Toast.LENGTH_LONG)
                        .show()
                }

                override fun onSuccess() {
                    setActionsEnabled(false)
                    Log.d(TAG, " getCaptchaSid onSuccess")
                    requestSmsCode(phoneNum, "", "")
                }

                override fun onFail(failResult: FailResult) {
                    setActionsEnabled(false)
                    // strVal is kept in sessionId for verifyCallback's success branch. An empty
                    // value ends the attempt with a toast of the message.
                    sessionId = failResult.strVal
                    Log.d(TAG, " getCaptchaSid onFail:$sessionId")
                    Log.d(TAG, " getCaptchaSid onFail code :" + failResult.replyCode)
                    if (TextUtils.isEmpty(sessionId)) {
                        Toast.makeText(
                            this@JDPhoneNumLoginActivity,
                            failResult.message,
                            Toast.LENGTH_SHORT
                        ).show()
                        return
                    }
                    // Passes the session id, this activity, device info from DeviceUtils2, the
                    // stored number and verifyCallback.
                    verifyHelper!!.a(
                        sessionId,
                        this@JDPhoneNumLoginActivity,
                        DeviceUtils2.DeviceInfo2.info(),
                        phoneNum,
                        verifyCallback as com.jd.verify.a_2
                    )


                }
            })
    }
    /**
     * Single click handler for the views registered in initViews. Each login route checks its own
     * inputs before any network call.
     */
    override fun onClick(v: View) {
        when (v.id) {
            R.id.tv_login_getcode                    //获取验证码
            -> validateAndRequestCode()
            // Setting empty text fires the phone watcher, which posts MSG_PHONE_EMPTY and resets
            // the dependent views. Clearing the code works the same way through MSG_CODE_EMPTY.
            R.id.ll_clear_et                    //清除电话号码
            -> findViewById<EditText>(R.id.et_login_phone).setText("")
            R.id.iv_clear_code                    //清除验证码
            -> findViewById<EditText>(R.id.et_login_code).setText("")
            R.id.phone_num_login                    //点击登录
            -> {
                // isValidPhone is checked here first with the emptiness message, then again at the
                // end of the format chain below.
                phoneNum = findViewById<EditText>(R.id.et_login_phone).text.toString()
                if (!PhoneUtils2.isValidPhone(phoneNum)) {
                    ToastHelper.getInstance(this).showShort("手机号码不能为空")
                    return
                }

                // Each else pairs with the nearest unmatched if before it, so the chain tests a
                // leading 1, at least 11, at most 12, then validity. Failing any one toasts the
                // format error and returns; only passing all four falls through the empty block.
                if (phoneNum.startsWith("1")) if (phoneNum.length >= 11) if (phoneNum.length <= 12) if (PhoneUtils2.isValidPhone(
                        phoneNum
                    )
                ) {

                } else {
                    ToastHelper.getInstance(this).showShort("手机号码格式错误")
                    return
                } else {
                    ToastHelper.getInstance(this).showShort("手机号码格式错误")
                    return
                } else {
                    ToastHelper.getInstance(this).showShort("手机号码格式错误")
                    return
                } else {
                    ToastHelper.getInstance(this).showShort("手机号码格式错误")
                    return
                }
                // Stores the code in the smsCode property, although verifySmsCodeAndLogin reads
                // the field again on its own.
                smsCode = findViewById<EditText>(R.id.et_login_code).text.toString()
                if (TextUtils.isEmpty(smsCode)) {
                    ToastHelper.getInstance(this).showShort("请输入手机验证码")
                    return
                }
                //收起键盘
                KeyboardUtils.hideSoftInput(this)
                // Login proceeds only with the agreements checked; otherwise the hint text is
                // shown and nothing is sent.
                if (!protocolChecked) {
                    ToastHelper.getInstance(this).showShort("请勾选相关协议")
                    findViewById<TextView>(R.id.tv_hint_pro).visibility = View.VISIBLE
                    return
                }
                // The click is reported as soon as verifySmsCodeAndLogin returns, whether or not
                // it passed its own checks and sent the request.
                verifySmsCodeAndLogin()

                val adsMap = HashMap<String, Any>()
                adsMap["adClick"] = "login_click"
                adsMap["yxfk"] = "0*手机验证码登录*JDPhoneNumLoginActivity"

                QidianReporter.reportMapEvent(
                    this@JDPhoneNumLoginActivity,
                    "M7001|32651",
                    "RecommendFragment",
                    adsMap
                )
            }
            // Both third-party routes need only the checkbox, not a phone number or code.
            R.id.iv_jd_login                    //京东登录
            -> if (!protocolChecked) {

                ToastHelper.getInstance(this).showShort("请勾选相关协议")

            } else {

                // The report follows even when launchJDAppLogin returns early with its toast.
                launchJDAppLogin()
                val adsMap = HashMap<String, Any>()
                adsMap["adClick"] = "jd_login_click"
                adsMap["yxfk"] = "1*京东联合登录*JDPhoneNumLoginActivity"

                QidianReporter.reportMapEvent(
                    this@JDPhoneNumLoginActivity,
                    "M7001|32651",
                    "RecommendFragment",
                    adsMap
                )
            }
            R.id.iv_wx_login                    //微信登录
            -> if (!protocolChecked) {

                ToastHelper.getInstance(this).showShort("请勾选相关协议")

            } else {
                // Reported on every tap, including taps that requestWxAuth ignores inside its
                // one-second window.
                requestWxAuth()

                val adMap = HashMap<String, Any>()
                adMap["adClick"] = "wx_login_click"
                adMap["yxfk"] = "2*微信授权登录*JDPhoneNumLoginActivity"

                QidianReporter.reportMapEvent(
                    this@JDPhoneNumLoginActivity,
                    "M7001|32651",
                    "RecommendFragment",
                    adMap
                )
            }

            R.id.common_head_close                    //关闭
            -> finish()
        }
    }

    /**
     * 发起微信授权，一秒内的重复点击不处理
     */
    private fun requestWxAuth() {
        val currentTimeMillis = System.currentTimeMillis()
        val lastTime = lastWxAuthTime
        // Taps at 0, 600 and 1200 ms send requests at 0 and 1200 only. An ignored tap does not
        // move lastWxAuthTime, so the window always counts from the last request sent.
        if (lastTime < 0L || currentTimeMillis - lastTime > 1000) {
            wxHelper!!.sendAuthRequest()
            lastWxAuthTime = currentTimeMillis
        }
    }

    /**
     * 京东APP授权登录
     */
    private fun launchJDAppLogin() {
        // Stops with a toast when loginHelper says the companion app cannot take the API call.
        // Otherwise the app opens with a callback address, and the returned token is handled by
        // the broadcast receiver registered in initData.
        if (!loginHelper!!.isJDAppSupportAPI) {
            ToastHelper.getInstance(this).showShort("抱歉，您未安装京东商场APP或版本过低，请检查一下")
            return
        }
        // Passes the application instance, not this activity, as the context.
        loginHelper!!.openJDApp(
            MXXQApplication.getInstance(),
            "jdlogin.mxxq.jdmobile://virtual?action=mxxqProLogin",
            openAppCallback
        )
    }

    /**
     * onSuccess does nothing; only errors and fails produce a toast.
     */
    private val openAppCallback: OnCommonCallback = object : OnCommonCallback() {
        override fun onSuccess() {
        }

        override fun onError(errorResult: ErrorResult) {
            Toast.makeText(this@JDPhoneNumLoginActivity, errorResult.toString(), Toast.LENGTH_SHORT).show()
        }

        override fun onFail(failResult: FailResult) {
            Toast.makeText(this@JDPhoneNumLoginActivity, failResult.message, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * One stateless listener shared by every Cancel button. listener is the object itself, so each
     * use refers to the same instance.
     */
    internal object DismissDialogOnClickListener : DialogInterface.OnClickListener {
        val listener = DismissDialogOnClickListener
        override fun onClick(dialog: DialogInterface, which: Int) {
            dialog.dismiss()
        }
    }

    /**
     * Opens url in WebActivity with pageType passed through. The WeChat fail handlers use it with
     * labels such as 风险验证 and 异常.
     */
    fun openWebPage(url: String, pageType: String) {
        WebActivity.start(this@JDPhoneNumLoginActivity, url, pageType)
    }

    /**
     * needUpgrade only picks the message. Any exception while showing the dialog is swallowed.
     */
    private fun showWxDownloadDialog(needUpgrade: Boolean) {
        //弹出是否下载微信的对话框
        Log.i(TAG, "Prompt to dowanload wechat.")
        val msg = if (needUpgrade)
            "请升级微信到最新版本使用" else "抱歉，您尚未安装微信或者微信版本过低"
        try {
            showDownloadDialog(
                msg, "去安装",
                "取消"
            )
        } catch (e: Exception) {
        }
    }

    /**
     * Confirm first targets the stock browser activity by explicit class name. If that activity is
     * absent, the component is cleared and the plain VIEW intent is retried so any browser can
     * take it. A second failure is only printed, and the dialog dismisses either way.
     */
    private fun showDownloadDialog(msg: String, agreeButtonLabel: String, disagreeButtonLabel: String) {
        //下载
        val builder = AlertDialog.Builder(this)


        builder.setMessage(msg)
        builder.setPositiveButton(agreeButtonLabel) { dialogInterface, which ->  //跳转到微信的下载页面
            val uri = Uri.parse("http://weixin.qq.com/")
            val intent = Intent(Intent.ACTION_VIEW, uri)
            intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity")
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            try {
                startActivityForResult(intent, 0)
            } catch (e: ActivityNotFoundException) {
                intent.component = null
                try {
                    startActivityForResult(intent, 0)
                } catch (e2: ActivityNotFoundException) {
                    e2.printStackTrace()
                }
            }
            dialogInterface.dismiss()
        }
        builder.setNegativeButton(
            disagreeButtonLabel,
            DismissDialogOnClickListener.listener
        )
        builder.show()
    }
    private fun handleWxLoginError(errorCode: Int) {
        Log.i(TAG, "onWXLoginError Wechat login failed.")
        // Code -5 shows the upgrade dialog and then also reaches the generic 登录失败！ toast, because
        // only -4 and -2 return silently and -3 has its own network message.
        if (errorCode == -5)  //微信版本过低
        {
            showWxDownloadDialog(true)
        }
        if (errorCode == -4) {
            return
        }
        //弹出提示失败Toast
        val msg: String
        if (errorCode == -3) {
            msg = "\n登录失败！\n\n由于网络原因，您此次登录失败\n"
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
        } else if (errorCode == -2) {
            return
        } else {
            msg = "登录失败！"
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
        }
    }
    /**
     * Wraps the WeChat code in WXTokenInfo and logs in with wxLoginCallback. If building or
     * calling throws, the buttons are re-enabled here and the exception is printed.
     */
    private fun loginWithWxCode(wxCode: String) {
        try {
            setActionsEnabled(true)
            val wxTokenInfo = WXTokenInfo()
            wxTokenInfo.setCode(wxCode)
            loginHelper!!.wxLogin(wxTokenInfo, wxLoginCallback)
        } catch (e: Exception) {
            setActionsEnabled(false)
            e.printStackTrace()
        }
    }
    /**
     * Six of the fail handlers (handle0x6a, handle0x64, handle0x8, handle0x24, onCommonHandler,
     * handleBetween0x7bAnd0x7e) toast the message, a literal " + " and the reply code.
     * bindJDAccount and the three jump-based handlers open pages or dialogs instead. Success posts
     * login type 2.
     */
    private val wxLoginCallback: OnCommonCallback = object :
        OnCommonCallback(object : UnionLoginFailProcessor() {
            override fun handle0x6a(failResult: FailResult) {
                val msg = failResult.message
                val replyCode = failResult.replyCode
                Log.i("wxFail", msg)
                Log.i("wxFail replyCode:", "" + failResult.replyCode)
                LoginUtils.showToast("$msg + $replyCode")
            }

            override fun handle0x64(failResult: FailResult) {
                val msg = failResult.message
                val replyCode = failResult.replyCode
                Log.i("wxFail", msg)
                Log.i("wxFail replyCode:", "" + failResult.replyCode)
                LoginUtils.showToast("$msg + $replyCode")
            }

            override fun handle0x8(failResult: FailResult) {
                val msg = failResult.message
                val replyCode = failResult.replyCode
                Log.i("wxFail", msg)
                Log.i("wxFail replyCode:", "" + failResult.replyCode)
                LoginUtils.showToast("$msg + $replyCode")
            }

            override fun handle0x24(failResult: FailResult) {
                val msg = failResult.message
                val replyCode = failResult.replyCode
                Log.i("wxFail", msg)
                Log.i("wxFail replyCode:", "" + failResult.replyCode)
                LoginUtils.showToast("$msg + $replyCode")
            }

            override fun onCommonHandler(failResult: FailResult) {
                val msg = failResult.message
                val replyCode = failResult.replyCode
                Log.i("wxFail", msg)
                Log.i("wxFail replyCode:", "" + failResult.replyCode)
                LoginUtils.showToast("$msg + $replyCode")
            }

            override fun handleBetween0x7bAnd0x7e(failResult: FailResult) {
                val msg = failResult.message
                val replyCode = failResult.replyCode
                Log.i("wxFail", msg)
                Log.i("wxFail replyCode:", "" + failResult.replyCode)
                LoginUtils.showToast("$msg + $replyCode")
            }

            // With a jump url, opens the success page built from that url and the token; without
            // one, it toasts the message. The safe calls treat a missing jumpResult as an empty
            // url and token.
            override fun bindJDAccount(failResult: FailResult) {
                val msg = failResult.message
                val jumpResult = failResult.jumpResult
                val jumpUrl = jumpResult?.url ?: ""
                val token = jumpResult?.token ?: ""
                Log.i("wxFail", msg)
                Log.i("wxFail replyCode:", "" + failResult.replyCode)
                if (TextUtils.isEmpty(jumpUrl)) {
                    LoginUtils.showToast(msg)
                    return
                }
                if (jumpResult != null) {
                    openSuccessPage(jumpUrl, token)
                }
            }

            // Opens the safe-check page directly with the 风险验证 page type, using the url and token
            // as they arrive.
            override fun onSendMsgWithoutDialog(failResult: FailResult) {
                val jumpResult = failResult.jumpResult
                val token = jumpResult.token
                val jumpUrl = jumpResult.url
                val safeCheckUrl = buildSafeCheckUrl(jumpUrl, token)
                openWebPage(safeCheckUrl, "风险验证")
            }

            // A jump url opens as a web page with the 异常 page type. Without one, the message is
            // toasted.
            override fun handleBetween0x77And0x7a(failResult: FailResult) {
                val msg = failResult.message
                val jumpResult = failResult.jumpResult
                val jumpUrl = jumpResult?.url ?: ""
                Log.i("wxFail", msg)
                Log.i("wxFail replyCode:", "" + failResult.replyCode)
                if (TextUtils.isEmpty(jumpUrl)) {
                    LoginUtils.showToast(msg)
                    return
                }
                try {
                    openWebPage(jumpUrl, "异常")
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // Needs both url and token for the safe-check dialog; if either is missing, the
            // message is toasted.
            override fun onSendMsg(failResult: FailResult) {
                val msg = failResult.message
                val jumpResult = failResult.jumpResult
                val token = jumpResult?.token ?: ""
                val jumpUrl = jumpResult?.url ?: ""
                Log.i("wxFail", msg)
                Log.i("wxFail replyCode:", "" + failResult.replyCode)
                if (TextUtils.isEmpty(jumpUrl) || TextUtils.isEmpty(token)) {
                    LoginUtils.showToast(msg)
                    return
                }
                val safeCheckUrl = buildSafeCheckUrl(
                    jumpUrl,
                    token
                )
                showActionDialog(failResult.message, "", "确定", "fengkong", safeCheckUrl)
            }
        }) {
        // Re-enables the buttons disabled in loginWithWxCode.
        override fun beforeHandleResult() {
            setActionsEnabled(false)
        }

        override fun onSuccess() {
            sendLoginResult(2) //授权登录成功
        }

        override fun onError(error: ErrorResult) {
            LoginUtils.showToast("error$error")
        }

        override fun onFail(failResult: FailResult) {
        }
    }
    /**
     * 停止验证码倒计时
     */
    private fun stopCountdown() {
        // Cancels and nulls both the task and the timer, so a second call, or a call before any
        // countdown, does nothing further. startCountdown and the FINISH message both rely on
        // that.
        if (mTask != null) {
            mTask!!.cancel()
            mTask = null
        }
        if (mTimer != null) {
            mTimer!!.cancel()
            mTimer!!.purge()
            mTimer = null
        }
    }

    /**
     * 验证码倒计时
     */
    private fun startCountdown(seconds: Int) {
        // Stopping first keeps at most one Timer thread lowering the shared count.
        stopCountdown()
        // Start value: a non-zero seconds wins; zero keeps the current count unless it is 0, in
        // which case the count becomes 60. So 0 after a finished countdown gives 60, while 0 in
        // the middle of a count at 25 resumes from 25.
        synchronized(this@JDPhoneNumLoginActivity) {
            if (seconds != 0) {
                countdownSeconds = seconds
            } else if (countdownSeconds == 0) {
                countdownSeconds = 60
            }
        }
        mTimer = Timer()
        // Runs at once and then every second on the Timer thread. Each run lowers the count and
        // posts a tick, or posts FINISH once the count is 0. Starting from 3, the runs at 0, 1 and
        // 2 s post ticks showing 2, 1 and 0, and the run at 3 s posts FINISH.
        mTask = object : TimerTask() {
            override fun run() {
                // Locks on the activity, as startCountdown does, so reading and lowering the count
                // happen as one step.
                synchronized(this@JDPhoneNumLoginActivity) {
                    if (countdownSeconds == 0) {
                        uiHandler.sendEmptyMessage(MSG_COUNTDOWN_FINISH)
                    } else {
                        countdownSeconds -= 1
                        uiHandler.sendEmptyMessage(MSG_COUNTDOWN_TICK)
                    }
                }
            }
        }
        mTimer!!.schedule(mTask, 0, 1000)
    }

    /**
     * Current countdown task, kept beside mTimer so stopCountdown can cancel both.
     */
    private var mTask: TimerTask? = null

    /**
     * Same layout as buildSafeCheckUrl, but the callback parameter is named succcb and points at
     * this app's own scheme. The page opens with an empty page type.
     */
    private fun openSuccessPage(jumpUrl: String, token: String) {
        val pageUrl = java.lang.String.format(
            "%1\$s?appid=%2\$s&token=%3\$s&succcb=openapp.mxxq.jdmobile://communication",
            jumpUrl,  //跳转的url
            1319.toShort(),
            token
        ) //ticket/token
        openWebPage(pageUrl, "")
    }

    override fun onNewIntent(intent: Intent) {
        // A RESULT_CODE of 200 counts as a successful type 2 login. A missing extra reads as -100
        // and, like any other value, shows the failure toast.
        val result = intent.getIntExtra("RESULT_CODE", -100)
        if (result == 200) sendLoginResult(2) else Toast.makeText(
            this,
            "授权失败，请换种方式登录",
            Toast.LENGTH_LONG
        ).show()
        super.onNewIntent(intent)
    }

    /**
     * Passes the number with an empty country code and finishes this screen, so going back does
     * not return here; openSetPasswordPage does the same.
     */
    private fun openHistoryPage(phoneNum: String) {
        val intent = Intent(this@JDPhoneNumLoginActivity, JDPhoneNumCheckHistoryActivity::class.java)
        intent.putExtra("phoneNum", phoneNum)
        intent.putExtra("countryCode", "")
        startActivity(intent)
        finish()
    }

    private fun openSetPasswordPage(phoneNum: String) {
        val intent = Intent(this@JDPhoneNumLoginActivity, JDPhoneNumSetPasswordActivity::class.java)
        intent.putExtra("phoneNum", phoneNum)
        intent.putExtra("countryCode", "")
        startActivity(intent)
        finish()
    }

    fun createAdsHtmlPresenter(): AdsHtmlPresenter {
        return AdsHtmlPresenter()
    }

    fun getAdsView(): AdsHtmlContract.AdsHtmlView {
        return this
    }

    /**
     * Only response code 10 changes state. It marks the guide as committed, so later logins skip
     * the guide-based ads branch in MSG_LOGIN_RESULT.
     */
    override fun showAdsHtml(data: AdsHtmlResponse) {
        if (data.code == 10) {
            SpUtils.put("IS_COMMIT_GUIDE", true)
        }
    }
    /**
     * Runs as LoginAnimator's listener. jumpData with activityMaterial opens that material,
     * otherwise one with activityVO opens a SKU page, otherwise a non-empty jumpSchema is routed.
     * The activity finishes in every case, and jumpData holding neither field opens nothing
     * without trying the schema.
     */
    override fun onAnimationFinished() {
        if (jumpData != null) {
            //走交易跳转
            if (jumpData!!.activityMaterial != null) {
                OperationNavigator.openMaterial(this, jumpData!!.activityMaterial!!)
            } else if (jumpData!!.activityVO != null) {
                OperationNavigator.openSku(
                    this,
                    jumpData!!.activityVO!!,
                    jumpData!!.contentType,
                    jumpData!!.skuId
                )
            }
        } else if (jumpSchema != null && !jumpSchema!!.isEmpty()) {
            SchemaRouter.route(this, jumpSchema!!)
        }
        finish()
    }

    /**
     * Takes the WeChat authorization code and starts the account login with it through
     * loginWithWxCode.
     */
    override fun onSelected(code: String, state: String) {
        loginWithWxCode(code)
    }

    /**
     * Passes the WeChat error code to handleWxLoginError, which decides between a dialog, a toast
     * or silence.
     */
    override fun onFailed(errorCode: Int) {
        handleWxLoginError(errorCode)
    }
}
