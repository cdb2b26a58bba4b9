/*
 * Defines string keys as public static final String constants and nothing else: there are no
 * methods, no mutable state and no required call order. Every value is a compile-time constant, so
 * the Java compiler copies it into each class that reads it, and a changed value reaches only
 * callers that are recompiled. Most values have the shape Class_method_KIND with exactly two
 * underscores, where KIND is ERROR or EXCEPTION. A few values are instead the constant's own
 * upper-snake name. The comment lines only group the keys by screen or flow and have no effect on
 * any value.
 */
package com.talrinor.payment.quanotor.bury;

/**
 * toast
 */

public class ToastBuryName {

    //报错-通用
    public static final String BT_FACE_VERIFY_PRESENTER_SHOW_CONTROL_VIEW_ERROR = "BtFaceVerifyPresenter_showControlView_ERROR";//活体验证 报错
    /**
     * Other code receives the mixed-case value, not the constant name: the constant spells
     * PAY_NEW_ERROR_DIALOG while the value joins it as PayNewErrorDialog, so a text search on one
     * form will not find the other.
     */
    public static final String PAY_NEW_ERROR_DIALOG_SHOW_CONTROL_DIALOG_ERROR = "PayNewErrorDialog_showControlDialog_ERROR";    //支付流程 展示报错 失败
    public static final String SMALL_FREE_CHECK_PASSWORD_PRESENTER_PROCESS_ERROR_CONTROL_ERROR = "SmallFreeCheckPasswordPresenter_processErrorControl_ERROR";//免密 报错
    /**
     * The value's first segment is JDPay while the constant spells JD_PAY, and String.equals is
     * case-sensitive, so the casing of each segment must be kept exactly as written.
     */
    public static final String JD_PAY_ENTRANCE_ERROR_ERROR = "JDPay_entranceError_ERROR";//总入口报错
    public static final String GUIDE_VERIFY_FACE_PAY_PRESENTER_SHOW_CONTROL_DIALOG_ERROR = "GuideVerifyFacePayPresenter_showControlDialog_ERROR";//启用刷脸并支付页面错误
    public static final String OPEN_FACE_PAY_CHECK_PASSWORD_PRESENTER_PROCESS_ERROR_CONTROL_ERROR = "OpenFacePayCheckPasswordPresenter_processErrorControl_ERROR";//校验支付密码失败
    public static final String JD_PAY_ACTIVITY_EXIT_SDK_ERROR = "JDPayActivity_exitSdk_ERROR";//退出sdk失败
    public static final String SMALL_FREE_INFO_SET_PRESENTER_PROCESS_ERROR_CONTROL_ERROR = "SmallFreeInfoSetPresenter_processErrorControl_ERROR";//免密信息设置页面，ERROR
    /**
     * This key and the next differ only in the first segment, BtFaceSmsVerifyPresenter against
     * BtFaceVerifyPresenter; their method and kind segments are identical, so only that first
     * segment keeps them apart.
     */
    public static final String BT_FACE_SMS_VERIFY_PRESENTER_ON_VERIFY_RESULT_ERROR = "BtFaceSmsVerifyPresenter_onVerifyResult_ERROR";
    public static final String BT_FACE_VERIFY_PRESENTER_ON_VERIFY_RESULT_ERROR = "BtFaceVerifyPresenter_onVerifyResult_ERROR";//banktoken免密校验结果
    /**
     * The CounterActivity prefix carries onShowError, processErrorControl, toModifyPhoneNumber and
     * exit here, plus checkQuickPayOrderInfo further down, so all five share the text before the
     * first underscore.
     */
    public static final String COUNTER_ACTIVITY_ON_SHOW_ERROR_ERROR = "CounterActivity_onShowError_ERROR";//展示 报错 支付总控 onShowError  message
    public static final String COUNTER_ACTIVITY_PROCESS_ERROR_CONTROL_ERROR = "CounterActivity_processErrorControl_ERROR";
    public static final String COUNTER_ACTIVITY_TO_MODIFY_PHONE_NUMBER_ERROR = "CounterActivity_toModifyPhoneNumber_ERROR";//修改手机号
    public static final String COUNTER_ACTIVITY_EXIT_ERROR = "CounterActivity_exit_ERROR";//退出 支付总控

    // exception
    public static final String BT_FACE_VERIFY_PRESENTER_GO_IDENTITY_FACE_EXCEPTION = "BtFaceVerifyPresenter_goIdentityFace_EXCEPTION";//活体验证 跳转失败
    /**
     * All five keys in this group end in _EXCEPTION, and no key elsewhere in the class does, so
     * code that filters on the suffix sees these five apart from every _ERROR key.
     */
    public static final String GUIDE_VERIFY_FACE_PAY_PRESENTER_GO_IDENTITY_FACE_EXCEPTION = "GuideVerifyFacePayPresenter_goIdentityFace_EXCEPTION";//启用刷脸并支付页面
    public static final String BT_FACE_SMS_VERIFY_PRESENTER_GO_IDENTITY_FACE_EXCEPTION = "BtFaceSmsVerifyPresenter_goIdentityFace_EXCEPTION";//活体验证 短信验证失败 后 跳转 活体 失败
    public static final String CARD_OPTIMIZE_BT_QUICK_PRESENTER_TO_OCR_EXCEPTION = "CardOptimizeBtQuickPresenter_toOcr_EXCEPTION";//优化卡 banktoken 去 扫卡 失败
    /**
     * This value repeats the upper-snake constant name, so splitting it on underscores gives eight
     * parts (GUIDE, TO, SET, MOBILE, PASSWORD, PRESENTER, DATA, EXCEPTION), where
     * BtFaceVerifyPresenter_goIdentityFace_EXCEPTION gives three.
     */
    public static final String GUIDE_TO_SET_MOBILE_PASSWORD_PRESENTER_DATA_EXCEPTION = "GUIDE_TO_SET_MOBILE_PASSWORD_PRESENTER_DATA_EXCEPTION";

    //失败
    public static final String PAY_NEW_ERROR_DIALOG_DEFAULT_BTN_CLICK_ERROR = "PayNewErrorDialog_defaultBtnClick_ERROR";//支付失败 defaultBtnClick 确定
    /**
     * The heading above reads as a failure group, yet every value under it still ends in _ERROR,
     * because headings never feed into the values.
     */
    public static final String CARD_OPTIMIZE_BT_QUICK_PRESENTER_GET_CARD_INFO_ERROR = "CardOptimizeBtQuickPresenter_getCardInfo_ERROR";//getCardInfo 失败
    public static final String CARD_OPTIMIZE_BT_QUICK_PRESENTER_TO_BIND_CARD_SMS_ERROR = "CardOptimizeBtQuickPresenter_toBindCardSMS_ERROR";//BT快捷 去卡 失败
    public static final String CARD_OPTIMIZE_BT_QUICK_PRESENTER_BT_QUICK_PAY_SEND_SMS_ERROR = "CardOptimizeBtQuickPresenter_btQuickPaySendSMS_ERROR";//BT快捷 发短信失败
    /**
     * The method segment checkModelData is shared with the ChannelModel, CardOptimizeModel and
     * CardModel keys, so these four differ only in the first segment.
     */
    public static final String CARD_INFO_MODEL_CHECK_MODEL_DATA_ERROR = "CardInfoModel_checkModelData_ERROR";//CardinfoModel 报错
    public static final String CONFIRM_ADDRESS_PRESENTER_TO_BIND_CARD_SMS_ERROR = "ConfirmAddressPresenter_toBindCardSMS_ERROR";//confirm 页banktoken 去卡 失败
    public static final String SMALL_FREE_SET_INFO_UTIL_ON_FAILURE_ERROR = "SmallFreeSetInfoUtil_onFailure_ERROR";//信息设置 回调失败onFail
    /**
     * switchOnVerifyFailure is a different method segment from onVerifyFailure;
     * GuideFingerprintPayPresenter uses the same switchOnVerifyFailure segment further down, so
     * grouping by method puts those two keys together.
     */
    public static final String FINGERPRINT_CHECK_PASSWORD_PRESENTER_SWITCH_ON_VERIFY_FAILURE_ERROR = "FingerprintCheckPasswordPresenter_switchOnVerifyFailure_ERROR";//指纹校验密码 onVerifyFailure
    public static final String OPEN_FACE_PAY_CHECK_PASSWORD_PRESENTER_ON_VERIFY_FAILURE_ERROR = "OpenFacePayCheckPasswordPresenter_onVerifyFailure_ERROR";//检验密码结果失败onVerifyFailure
    /**
     * The OpenFacePayCheckPasswordPresenter prefix has five keys spread over several groups:
     * processErrorControl, onVerifyFailure, onInternalVerifyFailure, onFailure and onSuccess.
     */
    public static final String OPEN_FACE_PAY_CHECK_PASSWORD_PRESENTER_ON_INTERNAL_VERIFY_FAILURE_ERROR = "OpenFacePayCheckPasswordPresenter_onInternalVerifyFailure_ERROR";//校验密码失败 onInternalVerifyFailure
    public static final String BT_FACE_SMS_VERIFY_PRESENTER_ON_VERIFY_FAILURE_ERROR = "BtFaceSmsVerifyPresenter_onVerifyFailure_ERROR";//短信验证失败onVerifyFailure
    public static final String CHANNEL_MODEL_CHECK_MODEL_DATA_ERROR = "ChannelModel_checkModelData_ERROR";//channel 检查报错
    public static final String QUICK_TO_CARD_PRESENTER_ON_VERIFY_FAILURE_ERROR = "QuickToCardPresenter_onVerifyFailure_ERROR";//去卡校验失败回调onVerifyFailure
    public static final String QUICK_TO_CARD_PRESENTER_ON_FAILURE_ERROR = "QuickToCardPresenter_onFailure_ERROR";//去卡回调失败onFailure
    /**
     * Like the data exception key above, this value is the upper-snake constant name itself; the
     * two share the GUIDE_TO_SET_MOBILE_PASSWORD_PRESENTER start and differ only in what follows
     * it, ERROR against DATA_EXCEPTION.
     */
    public static final String GUIDE_TO_SET_MOBILE_PASSWORD_PRESENTER_ERROR = "GUIDE_TO_SET_MOBILE_PASSWORD_PRESENTER_ERROR";
    public static final String COMBINE_PAYMENT_PRESENTER_ON_FAILURE_ERROR = "CombinePaymentPresenter_onFailure_ERROR";
    public static final String CARD_INFO_PRESENTER_BIND_CARD_PAY_ERROR = "CardInfoPresenter_bindCardPay_ERROR";//绑定银行卡支付
    /**
     * PaySetPresenter has a second key, onFailure, in the ToastErrorCode group; the two values
     * differ only in their method segment.
     */
    public static final String PAY_SET_PRESENTER_ON_SHOW_ERROR_ERROR = "PaySetPresenter_onShowError_ERROR";


    //提示
    public static final String CARD_OPTIMIZE_FRAGMENT_NEXT_STEP_ERROR = "CardOptimizeFragment_nextStep_ERROR";//优化卡界面 next_step"点击异常
    /**
     * This key sits under the prompt heading but still ends in _ERROR, so nothing in the value
     * itself marks it as a prompt.
     */
    public static final String CHECK_LONG_PASSWORD_BEFORE_SET_SHORT_MODEL_INIT_DATA_ERROR = "CheckLongPasswordBeforeSetShortModel_initData_ERROR";//免密前查验长密码界面 头部提示
    public static final String PAY_COMBINATION_BY_FRAGMENT_SHOW_ERROR_DIALOG_ERROR = "PayCombinationByFragment_showErrorDialog_ERROR";//支付组合界面（组合支付工具选择界面） 报错
    /**
     * The method segment is onSuccess but the kind is still ERROR, as with the
     * CrossBorderPresenter, OpenFacePayCheckPasswordPresenter and CardOptimizeBtQuickPresenter
     * onSuccess keys. The suffix does not follow from the callback named in the middle segment.
     */
    public static final String CARD_OPTIMIZE_PRESENTER_ON_SUCCESS_ERROR = "CardOptimizePresenter_onSuccess_ERROR";// 本地保存卡相关
    /**
     * SetMobilePayPasswordFragment has only this onFinish key; the presenter keys of the same flow
     * are in the last group.
     */
    public static final String SET_MOBILE_PAY_PASSWORD_FRAGMENT_ON_FINISH_ERROR = "SetMobilePayPasswordFragment_onFinish_ERROR";

    /**
     * The three coupon keys here share the onFailure method segment and differ in the first
     * segment. The CouponPresenter and CombineCouponPresenter onFailure keys are in the later
     * ERROR group.
     */
    public static final String COMMON_COUPON_PRESENTER_ON_FAILURE_ERROR = "CommonCouponPresenter_onFailure_ERROR";        // 普通优惠券切换失败
    public static final String COMMON_COUPON_QUICK_TO_CARD_PRESENTER_ON_FAILURE_ERROR = "CommonCouponQuickToCardPresenter_onFailure_ERROR";// 普通优惠券带卡切换失败
    public static final String COMBINE_COUPON_PASSIVE_PRESENTER_ON_FAILURE_ERROR = "CombineCouponPassivePresenter_onFailure_ERROR";// 新优惠券被动切换失败





    //悦享贷ERROR
    public static final String RECEIPT_LOAN_SHORT_CUT_PRESENTER_ON_FAILURE_ERROR = "ReceiptLoanShortCutPresenter_onFailure_ERROR";// 悦享贷/提现付款界面 onFailure，respCode!=00
    /**
     * The getBTQuickPayConfirmParam method segment also appears in the BtFaceVerifyPresenter and
     * PaySMSPresenterLoanFace keys, where only the first segment tells them apart.
     */
    public static final String RECEIPT_LOAN_SHORT_CUT_PAY_PASSWORD_PRESENTER_GET_BT_QUICK_PAY_CONFIRM_PARAM_ERROR = "ReceiptLoanShortCutPayPasswordPresenter_getBTQuickPayConfirmParam_ERROR";// 悦享贷/提现付款界面 BT 拼装
    public static final String RECEIPT_LOAN_SHORT_CUT_PRESENTER_ON_INTERNAL_VERIFY_FAILURE_ERROR = "ReceiptLoanShortCutPresenter_onInternalVerifyFailure_ERROR";// 悦享贷/提现付款界面 onInternalVerifyFailure
    public static final String RECEIPT_LOAN_SHORT_CUT_PRESENTER_ON_VERIFY_FAILURE_ERROR = "ReceiptLoanShortCutPresenter_onVerifyFailure_ERROR";// 悦享贷/提现付款界面 onVerifyFailure
    /**
     * Both prefixes in this group carry onFailure, onInternalVerifyFailure and onVerifyFailure
     * keys. ReceiptLoanShortCutPayPasswordPresenter also has getBTQuickPayConfirmParam and
     * processErrorControl keys.
     */
    public static final String RECEIPT_LOAN_SHORT_CUT_PAY_PASSWORD_PRESENTER_ON_FAILURE_ERROR = "ReceiptLoanShortCutPayPasswordPresenter_onFailure_ERROR";// 悦享贷/提现免密 onFailure，respCode!=00
    public static final String RECEIPT_LOAN_SHORT_CUT_PAY_PASSWORD_PRESENTER_ON_INTERNAL_VERIFY_FAILURE_ERROR= "ReceiptLoanShortCutPayPasswordPresenter_onInternalVerifyFailure_ERROR";// 悦享贷/提现免密 onInternalVerifyFailure
    public static final String RECEIPT_LOAN_SHORT_CUT_PAY_PASSWORD_PRESENTER_ON_VERIFY_FAILURE_ERROR = "ReceiptLoanShortCutPayPasswordPresenter_onVerifyFailure_ERROR";// 悦享贷/提现免密onVerifyFailure
    public static final String RECEIPT_LOAN_SHORT_CUT_PAY_PASSWORD_PRESENTER_PROCESS_ERROR_CONTROL_ERROR= "ReceiptLoanShortCutPayPasswordPresenter_processErrorControl_ERROR";// 悦享贷/提现免密 报错
    // ERROR
    public static final String AREA_PICK_PRESENTER_ON_FAILURE_ERROR = "AreaPickPresenter_onFailure_ERROR";//addrParams onFailure
    public static final String AREA_PICK_PRESENTER_ON_INTERNAL_VERIFY_FAILURE_ERROR = "AreaPickPresenter_onInternalVerifyFailure_ERROR";//addrParams 打开页面onInternalVerifyFailure
    /**
     * CardOptimizePresenter has keys for onFailure, onVerifyFailure, bindCardPay, onFail,
     * onInternalVerifyFailure and getCardInfo here, plus onSuccess under the prompt heading.
     * onFail and onFailure are distinct segments, so their values never compare equal.
     */
    public static final String CARD_OPTIMIZE_PRESENTER_ON_FAILURE_ERROR = "CardOptimizePresenter_onFailure_ERROR";
    public static final String CARD_OPTIMIZE_PRESENTER_ON_VERIFY_FAILURE_ERROR = "CardOptimizePresenter_onVerifyFailure_ERROR";
    public static final String CONFIRM_ADDRESS_PRESENTER_ON_VERIFY_FAILURE_ERROR = "ConfirmAddressPresenter_onVerifyFailure_ERROR";
    public static final String CONFIRM_ADDRESS_PRESENTER_ON_INTERNAL_VERIFY_FAILURE_ERROR = "ConfirmAddressPresenter_onInternalVerifyFailure_ERROR";
    /**
     * The showErrorDialog method segment recurs across many keys, each with its own first segment,
     * such as ContinueToPayFragment, CardInfoFragment or CardOptimizeFragment.
     */
    public static final String CONTINUE_TO_PAY_FRAGMENT_SHOW_ERROR_DIALOG_ERROR = "ContinueToPayFragment_showErrorDialog_ERROR";
    public static final String COUNTER_PRESENTER_ON_VERIFY_FAILURE_ERROR = "CounterPresenter_onVerifyFailure_ERROR";
    public static final String COUNTER_PRESENTER_ON_INTERNAL_VERIFY_FAILURE_ERROR = "CounterPresenter_onInternalVerifyFailure_ERROR";
    public static final String COUPON_PRESENTER_ON_FAILURE_ERROR = "CouponPresenter_onFailure_ERROR";
    public static final String CARD_INFO_FRAGMENT_SHOW_ERROR_DIALOG_ERROR = "CardInfoFragment_showErrorDialog_ERROR";
    public static final String COMBINE_COUPON_PRESENTER_ON_FAILURE_ERROR = "CombineCouponPresenter_onFailure_ERROR";
    public static final String CARD_OPTIMIZE_FRAGMENT_SHOW_ERROR_DIALOG_ERROR = "CardOptimizeFragment_showErrorDialog_ERROR";
    public static final String PAY_INFO_PRESENTER_ON_FAILURE_ERROR = "PayInfoPresenter_onFailure_ERROR";
    /**
     * CardPresenter, CardOptimizePresenter and CardOptimizeBtQuickPresenter each have a
     * getCardInfo key. All three can be grouped by method segment while remaining separate keys.
     */
    public static final String CARD_PRESENTER_GET_CARD_INFO_ERROR = "CardPresenter_getCardInfo_ERROR";
    public static final String CARD_OPTIMIZE_PRESENTER_BIND_CARD_PAY_ERROR = "CardOptimizePresenter_bindCardPay_ERROR";
    public static final String CARD_OPTIMIZE_BT_QUICK_PRESENTER_ON_SUCCESS_ERROR = "CardOptimizeBtQuickPresenter_onSuccess_ERROR";
    /**
     * onFail here and onFailure a few lines below are separate method segments under one prefix,
     * so CardOptimizeBtQuickPresenter has two failure keys that compare unequal.
     */
    public static final String CARD_OPTIMIZE_BT_QUICK_PRESENTER_ON_FAIL_ERROR = "CardOptimizeBtQuickPresenter_onFail_ERROR";
    public static final String CARD_OPTIMIZE_PRESENTER_ON_FAIL_ERROR = "CardOptimizePresenter_onFail_ERROR";
    public static final String CARD_OPTIMIZE_PRESENTER_ON_INTERNAL_VERIFY_FAILURE_ERROR = "CardOptimizePresenter_onInternalVerifyFailure_ERROR";
    public static final String CARD_OPTIMIZE_BT_QUICK_PRESENTER_ON_FAILURE_ERROR = "CardOptimizeBtQuickPresenter_onFailure_ERROR";
    public static final String CARD_OPTIMIZE_PRESENTER_GET_CARD_INFO_ERROR = "CardOptimizePresenter_getCardInfo_ERROR";
    public static final String CARD_OPTIMIZE_MODEL_CHECK_MODEL_DATA_ERROR = "CardOptimizeModel_checkModelData_ERROR";
    public static final String CARD_MODEL_CHECK_MODEL_DATA_ERROR = "CardModel_checkModelData_ERROR";
    public static final String CARD_OPTIMIZE_BT_QUICK_PRESENTER_ON_VERIFY_FAILURE_ERROR = "CardOptimizeBtQuickPresenter_onVerifyFailure_ERROR";
    public static final String CONFIRM_ADDRESS_PRESENTER_ON_FAILURE_ERROR = "ConfirmAddressPresenter_onFailure_ERROR";
    /**
     * This CounterActivity key sits away from the other CounterActivity keys near the top; its
     * place in the file does not change its value.
     */
    public static final String COUNTER_ACTIVITY_CHECK_QUICK_PAY_ORDER_INFO_ERROR = "CounterActivity_checkQuickPayOrderInfo_ERROR";
    public static final String SMALL_FREE_CHECK_PASSWORD_PRESENTER_ON_FAILURE_ERROR = "SmallFreeCheckPasswordPresenter_onFailure_ERROR";
    /**
     * The SmallFreeCheckPasswordPresenter and SmallFreeInfoSetPresenter verify-failure keys use
     * smallFreeOnVerifyFailure and smallSetInfoOnVerifyFailure rather than plain onVerifyFailure,
     * so an exact match on the method segment needs these full names.
     */
    public static final String SMALL_FREE_CHECK_PASSWORD_PRESENTER_SMALL_FREE_ON_VERIFY_FAILURE_ERROR = "SmallFreeCheckPasswordPresenter_smallFreeOnVerifyFailure_ERROR";
    public static final String SMALL_FREE_INFO_SET_PRESENTER_SMALL_SET_INFO_ON_VERIFY_FAILURE_ERROR = "SmallFreeInfoSetPresenter_smallSetInfoOnVerifyFailure_ERROR";
    public static final String SMALL_FREE_INFO_SET_PRESENTER_ON_FAILURE_ERROR = "SmallFreeInfoSetPresenter_onFailure_ERROR";
    public static final String CONTINUE_PAYMENT_PRESENTER_ON_FAILURE_ERROR = "ContinuePaymentPresenter_onFailure_ERROR";
    /**
     * GuideFingerprintPayPresenter has keys for onFailure, switchOnVerifyFailure,
     * processErrorControl and onShowError, and GuideFingerprintPayFragment has a separate
     * showErrorDialog key.
     */
    public static final String GUIDE_FINGERPRINT_PAY_PRESENTER_ON_FAILURE_ERROR = "GuideFingerprintPayPresenter_onFailure_ERROR";
    public static final String GUIDE_FINGERPRINT_PAY_PRESENTER_SWITCH_ON_VERIFY_FAILURE_ERROR = "GuideFingerprintPayPresenter_switchOnVerifyFailure_ERROR";
    /**
     * GuideVerifyFacePayPresenter has keys for onFailure, onVerifyFailure and onVerifyResult here,
     * alongside its showControlDialog and goIdentityFace keys near the top.
     */
    public static final String GUIDE_VERIFY_FACE_PAY_PRESENTER_ON_FAILURE_ERROR = "GuideVerifyFacePayPresenter_onFailure_ERROR";
    public static final String GUIDE_FINGERPRINT_PAY_PRESENTER_PROCESS_ERROR_CONTROL_ERROR = "GuideFingerprintPayPresenter_processErrorControl_ERROR";
    public static final String GUIDE_VERIFY_FACE_PAY_PRESENTER_ON_VERIFY_FAILURE_ERROR = "GuideVerifyFacePayPresenter_onVerifyFailure_ERROR";
    public static final String GUIDE_VERIFY_FACE_PAY_PRESENTER_ON_VERIFY_RESULT_ERROR = "GuideVerifyFacePayPresenter_onVerifyResult_ERROR";
    public static final String GUIDE_FINGERPRINT_PAY_FRAGMENT_SHOW_ERROR_DIALOG_ERROR = "GuideFingerprintPayFragment_showErrorDialog_ERROR";
    public static final String OPEN_FACE_PAY_CHECK_PASSWORD_PRESENTER_ON_FAILURE_ERROR = "OpenFacePayCheckPasswordPresenter_onFailure_ERROR";
    public static final String GUIDE_FINGERPRINT_PAY_PRESENTER_ON_SHOW_ERROR_ERROR = "GuideFingerprintPayPresenter_onShowError_ERROR";
    public static final String FINGERPRINT_CHECK_PASSWORD_PRESENTER_ON_FAILURE_ERROR = "FingerprintCheckPasswordPresenter_onFailure_ERROR";
    public static final String FINGERPRINT_CHECK_PASSWORD_PRESENTER_PROCESS_ERROR_CONTROL_ERROR = "FingerprintCheckPasswordPresenter_processErrorControl_ERROR";
    //ToastErrorCode
    public static final String BT_FACE_SMS_VERIFY_PRESENTER_ON_FAILURE_ERROR = "BtFaceSmsVerifyPresenter_onFailure_ERROR";
    /**
     * Keys below the ToastErrorCode heading keep the Class_method_ERROR shape, because the heading
     * only groups them.
     */
    public static final String CHECK_LONG_PASSWORD_BEFORE_SET_SHORT_FRAGMENT_SHOW_ERROR_DIALOG_ERROR = "CheckLongPasswordBeforeSetShortFragment_showErrorDialog_ERROR";
    public static final String CARD_INFO_FRAGMENT_ON_CLICK_ERROR = "CardInfoFragment_onClick_ERROR";
    public static final String BT_FACE_VERIFY_PRESENTER_GET_BT_QUICK_PAY_CONFIRM_PARAM_ERROR = "BtFaceVerifyPresenter_getBTQuickPayConfirmParam_ERROR";
    public static final String CONTROL_INFO_ON_BUTTON_CLICK_ERROR = "ControlInfo_onButtonClick_ERROR";
    /**
     * The Login keys differ in both segments: LoginModel with init, LoginPresenter with
     * onInternalVerifyFailure and LoginFragment with showErrorDialog.
     */
    public static final String LOGIN_MODEL_INIT_ERROR = "LoginModel_init_ERROR";
    public static final String PAY_CHECK_PHONE_NUMBER_FRAGMENT_SHOW_ERROR_DIALOG_ERROR = "PayCheckPhoneNumberFragment_showErrorDialog_ERROR";
    public static final String PAY_SMS_FRAGMENT_SHOW_ERROR_DIALOG_ERROR = "PaySMSFragment_showErrorDialog_ERROR";
    public static final String PAY_UPSMS_FRAGMENT_SHOW_ERROR_DIALOG_ERROR = "PayUPSMSFragment_showErrorDialog_ERROR";
    public static final String CHANNEL_FRAGMENT_SHOW_ERROR_DIALOG_ERROR = "ChannelFragment_showErrorDialog_ERROR";
    public static final String OPEN_FACE_PAY_CHECK_PASSWORD_PRESENTER_ON_SUCCESS_ERROR = "OpenFacePayCheckPasswordPresenter_onSuccess_ERROR";
    public static final String LOGIN_PRESENTER_ON_INTERNAL_VERIFY_FAILURE_ERROR = "LoginPresenter_onInternalVerifyFailure_ERROR";
    public static final String PAY_SET_PRESENTER_ON_FAILURE_ERROR = "PaySetPresenter_onFailure_ERROR";
    public static final String GUIDE_PAY_TOOL_PRESENTER_ON_FAILURE_ERROR = "GuidePayToolPresenter_onFailure_ERROR";
    public static final String COUNTER_PRESENTER_ON_FAILURE_ERROR = "CounterPresenter_onFailure_ERROR";
    /**
     * PaySMSPresenter and PayUPSMSPresenter both have showControlDialog keys. "PayUPSMSPresenter"
     * does not start with "PaySMSPresenter", so a prefix check on one never picks up the other.
     */
    public static final String PAY_SMS_PRESENTER_SHOW_CONTROL_DIALOG_ERROR = "PaySMSPresenter_showControlDialog_ERROR";
    public static final String PAY_UPSMS_PRESENTER_SHOW_CONTROL_DIALOG_ERROR = "PayUPSMSPresenter_showControlDialog_ERROR";
    /**
     * PlatformAdapter_onFailure_ERROR is the only value whose first segment ends in Adapter.
     */
    public static final String PLATFORM_ADAPTER_ON_FAILURE_ERROR = "PlatformAdapter_onFailure_ERROR";
    /**
     * This value is the upper-snake constant name, unlike the fragment keys beside it. Splitting
     * it on underscores gives eight parts (PAY, PROTOCOL, SMS, FRAGMENT, SHOW, ERROR, DIALOG,
     * ERROR), where theirs give three.
     */
    public static final String PAY_PROTOCOL_SMS_FRAGMENT_SHOW_ERROR_DIALOG_ERROR = "PAY_PROTOCOL_SMS_FRAGMENT_SHOW_ERROR_DIALOG_ERROR";
    public static final String PAY_CHECK_CARD_AND_PHONE_FRAGMENT_SHOW_ERROR_DIALOG_ERROR = "PayCheckCardAndPhoneFragment_showErrorDialog_ERROR";
    public static final String PAY_CHECK_PASSWORD_FRAGMENT_SHOW_ERROR_DIALOG_ERROR = "PayCheckPasswordFragment_showErrorDialog_ERROR";
    /**
     * The plain PaySMSPresenter keys are split between groups: onFailure and showControlDialog are
     * here, while onRequestVerifyFailure, onRequestFailure and onVerifyFailure are in the
     * PaySMSPresenter ERROR group below.
     */
    public static final String PAY_SMS_PRESENTER_ON_FAILURE_ERROR = "PaySMSPresenter_onFailure_ERROR";

    /**
     * OriginalPricePay and RecommendPay each have one onFailure and one onVerifyFailure key,
     * giving four values with two underscores each.
     */
    public static final String ORIGINAL_PRICE_PAY_ON_FAILURE_ERROR="OriginalPricePay_onFailure_ERROR";
    public static final String ORIGINAL_PRICE_PAY_ON_VERIFY_FAILURE_ERROR="OriginalPricePay_onVerifyFailure_ERROR";
    public static final String RECOMMEND_PAY_ON_FAILURE_ERROR="RecommendPay_onFailure_ERROR";
    public static final String RECOMMEND_PAY_ON_VERIFY_FAILURE_ERROR="RecommendPay_onVerifyFailure_ERROR";
    /**
     * BankCardOriginalPay has three keys, for originalPay, onFailure and onVerifyFailure; they
     * differ only in their method segment.
     */
    public static final String BANK_CARD_ORIGINAL_PAY_ORIGINAL_PAY_ERROR = "BankCardOriginalPay_originalPay_ERROR";//裸付卡支付
    public static final String BANK_CARD_ORIGINAL_PAY_ON_FAILURE_ERROR = "BankCardOriginalPay_onFailure_ERROR";//裸付卡支付 回调失败
    public static final String BANK_CARD_ORIGINAL_PAY_ON_VERIFY_FAILURE_ERROR = "BankCardOriginalPay_onVerifyFailure_ERROR";//裸付卡支付 短信校验失败


    // PayInfoPresenter ERROR
    public static final String PAY_INFO_PRESENTER_ON_VERIFY_FAILURE_ERROR = "PayInfoPresenter_onVerifyFailure_ERROR";
    //PaySMSPresenter ERROR
    public static final String PAY_SMS_PRESENTER_ON_REQUEST_VERIFY_FAILURE_ERROR = "PaySMSPresenter_onRequestVerifyFailure_ERROR";
    /**
     * onRequestFailure and onRequestVerifyFailure sit beside onFailure and onVerifyFailure under
     * the same prefix. All four are distinct method segments, so they give four different keys.
     */
    public static final String PAY_SMS_PRESENTER_ON_REQUEST_FAILURE_ERROR = "PaySMSPresenter_onRequestFailure_ERROR";
    public static final String PAY_SMS_PRESENTER_ON_VERIFY_FAILURE_ERROR = "PaySMSPresenter_onVerifyFailure_ERROR";
    /**
     * The first segments from here on extend PaySMSPresenter with BankCard, DigitalCer, LoanFace,
     * Loan or OpenFacePay. startsWith("PaySMSPresenter") matches all of them, while
     * startsWith("PaySMSPresenter_") matches only the plain PaySMSPresenter keys.
     */
    public static final String PAY_SMS_PRESENTER_BANK_CARD_USE_COME_BANK_CARD_ERROR = "PaySMSPresenterBankCard_useComeBankCard_ERROR";
    /**
     * The method segment getCertError already contains Error, so this value holds the word twice:
     * once inside the method segment and once as the ERROR kind.
     */
    public static final String PAY_SMS_PRESENTER_DIGITAL_CER_GET_CERT_ERROR_ERROR = "PaySMSPresenterDigitalCer_getCertError_ERROR";
    public static final String PAY_SMS_PRESENTER_DIGITAL_CER_ON_FAILURE_ERROR = "PaySMSPresenterDigitalCer_onFailure_ERROR";
    public static final String PAY_SMS_PRESENTER_LOAN_FACE_GET_BT_QUICK_PAY_CONFIRM_PARAM_ERROR = "PaySMSPresenterLoanFace_getBTQuickPayConfirmParam_ERROR";
    public static final String PAY_SMS_PRESENTER_LOAN_FACE_ON_FAILURE_ERROR = "PaySMSPresenterLoanFace_onFailure_ERROR";
    public static final String PAY_SMS_PRESENTER_LOAN_FACE_ON_REQUEST_FAILURE_ERROR = "PaySMSPresenterLoanFace_onRequestFailure_ERROR";
    public static final String PAY_SMS_PRESENTER_LOAN_FACE_ON_REQUEST_VERIFY_FAILURE_ERROR = "PaySMSPresenterLoanFace_onRequestVerifyFailure_ERROR";
    public static final String PAY_SMS_PRESENTER_LOAN_FACE_ON_VERIFY_FAILURE_ERROR = "PaySMSPresenterLoanFace_onVerifyFailure_ERROR";
    public static final String PAY_SMS_PRESENTER_LOAN_FACE_SHOW_CONTROL_DIALOG_ERROR = "PaySMSPresenterLoanFace_showControlDialog_ERROR";
    /**
     * PaySMSPresenterLoanFace begins with PaySMSPresenterLoan, so a prefix check on
     * PaySMSPresenterLoan alone catches both groups of six keys. Only the full first segment up to
     * the underscore separates them.
     */
    public static final String PAY_SMS_PRESENTER_LOAN_ON_FAILURE_ERROR = "PaySMSPresenterLoan_onFailure_ERROR";
    public static final String PAY_SMS_PRESENTER_LOAN_ON_REQUEST_FAILURE_ERROR = "PaySMSPresenterLoan_onRequestFailure_ERROR";
    public static final String PAY_SMS_PRESENTER_LOAN_ON_REQUEST_VERIFY_FAILURE_ERROR = "PaySMSPresenterLoan_onRequestVerifyFailure_ERROR";
    public static final String PAY_SMS_PRESENTER_LOAN_ON_VERIFY_FAILURE_ERROR = "PaySMSPresenterLoan_onVerifyFailure_ERROR";
    /**
     * repeatSendSMS appears as a method segment only in this PaySMSPresenterLoan key.
     */
    public static final String PAY_SMS_PRESENTER_LOAN_REPEAT_SEND_SMS_ERROR = "PaySMSPresenterLoan_repeatSendSMS_ERROR";
    public static final String PAY_SMS_PRESENTER_LOAN_SHOW_CONTROL_DIALOG_ERROR = "PaySMSPresenterLoan_showControlDialog_ERROR";
    /**
     * PaySMSPresenterOpenFacePay has four keys in this block: onFailure, onRequestFailure,
     * onRequestVerifyFailure and showControlDialog.
     */
    public static final String PAY_SMS_PRESENTER_OPEN_FACE_PAY_ON_FAILURE_ERROR = "PaySMSPresenterOpenFacePay_onFailure_ERROR";
    public static final String PAY_SMS_PRESENTER_OPEN_FACE_PAY_ON_REQUEST_FAILURE_ERROR = "PaySMSPresenterOpenFacePay_onRequestFailure_ERROR";
    public static final String PAY_SMS_PRESENTER_OPEN_FACE_PAY_ON_REQUEST_VERIFY_FAILURE_ERROR = "PaySMSPresenterOpenFacePay_onRequestVerifyFailure_ERROR";
    public static final String PAY_SMS_PRESENTER_OPEN_FACE_PAY_SHOW_CONTROL_DIALOG_ERROR = "PaySMSPresenterOpenFacePay_showControlDialog_ERROR";
    //pay_upsms_fragment ERROR
    public static final String PAY_UPSMS_PRESENTER_ON_FAILURE_ERROR = "PayUPSMSPresenter_onFailure_ERROR";
    /**
     * PayUPSMSPresenter reuses the method segments onFailure, onVerifyFailure,
     * onRequestVerifyFailure and onRequestFailure with its own first segment; its
     * showControlDialog key is in the ToastErrorCode group.
     */
    public static final String PAY_UPSMS_PRESENTER_ON_VERIFY_FAILURE_ERROR = "PayUPSMSPresenter_onVerifyFailure_ERROR";
    public static final String PAY_UPSMS_PRESENTER_ON_REQUEST_VERIFY_FAILURE_ERROR = "PayUPSMSPresenter_onRequestVerifyFailure_ERROR";
    public static final String PAY_UPSMS_PRESENTER_ON_REQUEST_FAILURE_ERROR = "PayUPSMSPresenter_onRequestFailure_ERROR";

    // account_security_entrance_guide_page
    public static final String ACCOUNT_SECURITY_ENTRANCE_GUIDE_PAGE_PRESENTER_ON_FAILURE_ERROR = "AccountSecurityEntranceGuidePagePresenter_onFailure_ERROR";
    /**
     * The third key's method segment is smallFreeCloseOnVerifyFailure rather than onVerifyFailure,
     * so matching by exact method segment needs the full name.
     */
    public static final String ACCOUNT_SECURITY_ENTRANCE_GUIDE_PAGE_PRESENTER_PROCESS_ERROR_CONTROL_ERROR = "AccountSecurityEntranceGuidePagePresenter_processErrorControl_ERROR";
    public static final String ACCOUNT_SECURITY_ENTRANCE_GUIDE_PAGE_PRESENTER_SMALL_FREE_CLOSE_ON_VERIFY_FAILURE_ERROR = "AccountSecurityEntranceGuidePagePresenter_smallFreeCloseOnVerifyFailure_ERROR";

    // cp_widget
    public static final String CP_CARD_BIN_INFO_CHECK_DATA_ERROR = "CPCardBinInfo_checkData_ERROR";
    /**
     * The CP prefix stays upper case inside the values, as CPCardBinInfo and CPCheckCodeEdit, with
     * checkData and verify as their method segments.
     */
    public static final String CP_CHECK_CODE_EDIT_VERIFY_ERROR = "CPCheckCodeEdit_verify_ERROR";

    // cross_border
    public static final String CROSS_BORDER_PRESENTER_ON_FAILURE_ERROR = "CrossBorderPresenter_onFailure_ERROR";
    /**
     * CrossBorderPresenter has onFailure, onSuccess and onVerifyFailure keys, and all three end in
     * ERROR, including the onSuccess one.
     */
    public static final String CROSS_BORDER_PRESENTER_ON_SUCCESS_ERROR = "CrossBorderPresenter_onSuccess_ERROR";
    public static final String CROSS_BORDER_PRESENTER_ON_VERIFY_FAILURE_ERROR = "CrossBorderPresenter_onVerifyFailure_ERROR";

    // fragment 报错弹框
    public static final String FRONT_VERIFY_PASSWORD_FRAGMENT_SHOW_ERROR_DIALOG_ERROR = "FrontVerifyPasswordFragment_showErrorDialog_ERROR";
    /**
     * All three keys in this group share showErrorDialog as their method segment, and each first
     * segment ends in Fragment.
     */
    public static final String GUIDE_OPEN_FACE_PAY_FRAGMENT_SHOW_ERROR_DIALOG_ERROR = "GuideOpenFacePayFragment_showErrorDialog_ERROR";
    public static final String LOGIN_FRAGMENT_SHOW_ERROR_DIALOG_ERROR = "LoginFragment_showErrorDialog_ERROR";

    // pay_check_birthday
    public static final String PAY_CHECK_BIRTHDAY_PRESENTER_ON_FAILURE_ERROR = "PayCheckBirthdayPresenter_onFailure_ERROR";
    /**
     * The first segment spells Birthday, while the method segment onPayCheckBirthDayVerifyFailure
     * spells BirthDay. Because String comparison is case-sensitive, each spelling must be kept
     * exactly as written.
     */
    public static final String PAY_CHECK_BIRTHDAY_PRESENTER_ON_PAY_CHECK_BIRTH_DAY_VERIFY_FAILURE_ERROR = "PayCheckBirthdayPresenter_onPayCheckBirthDayVerifyFailure_ERROR";

    // pay_check_password
    public static final String PAY_CHECK_PASSWORD_PRESENTER_PAY_FAILURE_WITH_NO_CONTROL_ERROR = "PayCheckPasswordPresenter_payFailureWithNoControl_ERROR";

    // set_mobile_pay_password
    public static final String SET_MOBILE_PAY_PASSWORD_PRESENTER_ON_FAILURE_ERROR = "SetMobilePayPasswordPresenter_onFailure_ERROR";
    /**
     * The last group pairs onFailure and onVerifyFailure for SetMobilePayPasswordPresenter; the
     * onFinish key of SetMobilePayPasswordFragment is under the prompt heading.
     */
    public static final String SET_MOBILE_PAY_PASSWORD_PRESENTER_ON_VERIFY_FAILURE_ERROR = "SetMobilePayPasswordPresenter_onVerifyFailure_ERROR";

}
