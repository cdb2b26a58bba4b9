/*
 * Coordinates the pages of an Android payment flow hosted in an AppCompatActivity, turning events
 * from those pages into controller calls or new pages. Pages post JPEvents that onJPEvent routes
 * by event type, then by id, then by request id or sender class name, either to submit methods on
 * the PayFlowController or to show* methods. Each show* method builds a presenter, binds it to a
 * new fragment and pushes that fragment on the host back stack, often under a tag such as
 * TAG_CASHIER, TAG_VERIFY or TAG_SETTING_HOME so that popToTag can return there later. State is
 * shared through the controller's PrepareBean and boot bean: channel selection, coupon,
 * installment and Baitiao card choices are written into those beans in place before pages are
 * popped. Back presses, back-to-home events and risk-control dialog options are also mapped here
 * onto popping pages, cancelling or finishing the flow.
 */
package com.branorio.pay.core;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.branorio.fragment.JPFragmentLifecycleController;
import com.branorio.module.JPModuleLoader;
import com.branorio.pay.R;
import com.branorio.pay.core.event.EventCodes;
import com.branorio.pay.loading.PayContext;
import com.branorio.pay.util.PackageChecker;
import com.branorio.pay.log.PayLogger;
import com.branorio.pay.base.BasePayFlow;
import com.branorio.pay.base.JPPBaseFragment;
import com.branorio.pay.cert.DigitalCertInstallBean;
import com.branorio.pay.cert.JPPMCert;
import com.branorio.pay.core.baitiao.BTBankCardBean;
import com.branorio.pay.core.baitiao.BTBankCardPresenter;
import com.branorio.pay.core.baitiao.BTConfirmPresenter;
import com.branorio.pay.core.baitiao.BTInfoBean;
import com.branorio.pay.core.baitiao.JPPBTBankcardFragment;
import com.branorio.pay.core.baitiao.JPPBTConfirmEvent;
import com.branorio.pay.core.baitiao.JPPBTConfirmFragment;
import com.branorio.pay.core.bean.ActiveInfo;
import com.branorio.pay.core.bean.CombinationChannelBean;
import com.branorio.pay.core.bean.InstallmentBean;
import com.branorio.pay.core.bean.JPPCloseSdkBean;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.bean.PasswordPageBean;
import com.branorio.pay.core.bean.PayChannelBean;
import com.branorio.pay.core.bean.PayResultBean;
import com.branorio.pay.core.bean.PaySettingTypeBean;
import com.branorio.pay.core.bean.PayWayBean;
import com.branorio.pay.core.bean.PrepareBean;
import com.branorio.pay.core.bean.SMSInfoBean;
import com.branorio.pay.core.bean.UiInfoBean;
import com.branorio.pay.core.bindcard.BindCardInfoPresenter;
import com.branorio.pay.core.bindcard.JPPBindCardInfoBean;
import com.branorio.pay.core.bindcard.JPPBindCardInfoFragment;
import com.branorio.pay.core.bindcard.JPPBindCardPayBean;
import com.branorio.pay.core.bindcard.JPPH5QuickBind2PayFragment;
import com.branorio.pay.core.bindcard.JPPQuickBindChoseCardTypeFragment;
import com.branorio.pay.core.bindcard.JPPQuickBindChoseCardTypePresenter;
import com.branorio.pay.core.bindcard.JPPSilentBindCardFragment;
import com.branorio.pay.core.bindcard.JPPSilentBindCardInfoBean;
import com.branorio.pay.core.bindcard.JPPVerifyBankNumberFragment;
import com.branorio.pay.core.bindcard.JPPVerifyBankNumberPresenter;
import com.branorio.pay.core.bindcard.QuickBind2PayPresenter;
import com.branorio.pay.core.bindcard.QuickBindBankBean;
import com.branorio.pay.core.bindcard.SilentBindCardPresenter;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.browser.JPPBrowserBean;
import com.branorio.pay.core.browser.JPPBrowserFragment;
import com.branorio.pay.core.browser.JPPBrowserPayParamBean;
import com.branorio.pay.core.browser.JPPBrowserPayResultBean;
import com.branorio.pay.core.browser.JPPBrowserPresenter;
import com.branorio.pay.core.cashier.CashierPresenter;
import com.branorio.pay.core.cashier.CashierPresenterBinder;
import com.branorio.pay.core.cashier.JPPCashierFragment;
import com.branorio.pay.core.channel.JPPPayChannelFragment;
import com.branorio.pay.core.channel.JPPPayChannelPresenter;
import com.branorio.pay.core.channel.JPPPayChannelSelectEvent;
import com.branorio.pay.core.combination.CombinationInfoBean;
import com.branorio.pay.core.combination.CombinationPartSuccessBean;
import com.branorio.pay.core.combination.CombinationPresenter;
import com.branorio.pay.core.combination.JPPCombinationContinueFragment;
import com.branorio.pay.core.combination.JPPCombinationContinuePresenter;
import com.branorio.pay.core.combination.JPPCombinationPartSuccessFragment;
import com.branorio.pay.core.combination.JPPCombinationPartSuccessPresenter;
import com.branorio.pay.core.combination.JPPCombinationPayFragment;
import com.branorio.pay.core.commoncoupon.CommonCouponPresenter2;
import com.branorio.pay.core.commoncoupon.JPPCommonCouponFragment;
import com.branorio.pay.core.commoncoupon.JPPCommonCouponSelectEvent;
import com.branorio.pay.core.coupon.CouponPresenter2;
import com.branorio.pay.core.coupon.JPPCouponFragment;
import com.branorio.pay.core.coupon.JPPCouponSelectEvent;
import com.branorio.pay.core.event.JPPControlEvent;
import com.branorio.pay.core.event.JPRequestEvent;
import com.branorio.pay.core.installment.InstallmentPresenter2;
import com.branorio.pay.core.installment.JPPInstallmentEvent;
import com.branorio.pay.core.installment.JPPInstallmentFragment;
import com.branorio.pay.core.installment.JPPInstallmentSelectEvent;
import com.branorio.pay.core.pay.CombinationPay;
import com.branorio.pay.core.pay.Pay;
import com.branorio.pay.core.pay.PreparePay;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.pay.core.pay.err.ControlItemBean;
import com.branorio.pay.core.paysetting.JPPPaySettingEvent;
import com.branorio.pay.core.paysetting.JPPPaySettingFragment;
import com.branorio.pay.core.paysetting.JPPPaySettingPresenter;
import com.branorio.pay.core.paysetting.JPPSmallFreeOptionEvent;
import com.branorio.pay.core.paysetting.JPPaySetBean;
import com.branorio.pay.core.paysetting.ObtainPaySetting;
import com.branorio.pay.core.paysetting.PaySettingStatusBean;
import com.branorio.pay.core.smallfree.JPPSmallFreeOptionFragment;
import com.branorio.pay.core.smallfree.JPPSmallFreeToggleFragment;
import com.branorio.pay.core.smallfree.SmallFreeOptionPresenter;
import com.branorio.pay.core.smallfree.SmallFreeTogglePresenter;
import com.branorio.pay.core.success.DefaultPayGuidePresenter;
import com.branorio.pay.core.success.JPPGuide4DefaultPayFragment;
import com.branorio.pay.core.success.JPPPaySuccessAnimationFragment;
import com.branorio.pay.core.success.JPPPaySuccessResultFragment;
import com.branorio.pay.core.success.JPPRealNameSuccessFragment;
import com.branorio.pay.core.success.PaySuccessAnimationPresenter;
import com.branorio.pay.core.success.PaySuccessResultPresenter;
import com.branorio.pay.core.success.RealNameSuccessPresenter;
import com.branorio.pay.core.verify.JPPFullLongPasswordFragment;
import com.branorio.pay.core.verify.JPPFullPasswordFragment;
import com.branorio.pay.core.verify.JPPLongPasswordFragment;
import com.branorio.pay.core.verify.JPPPasswordFragment;
import com.branorio.pay.core.verify.JPPPasswordInputBean;
import com.branorio.pay.core.verify.JPPSMSFragment;
import com.branorio.pay.core.verify.JPPSMSFullFragment;
import com.branorio.pay.core.verify.JPPSMSInputBean;
import com.branorio.pay.core.verify.JPPUnReceiveCheckPhoneFragment;
import com.branorio.pay.core.verify.JPPUnReceiveCheckPhonePayBean;
import com.branorio.pay.core.verify.JPPUpSMSFragment;
import com.branorio.pay.core.verify.PasswordVerifyPresenter;
import com.branorio.pay.core.verify.SmsFullPresenter;
import com.branorio.pay.core.verify.SmsPresenter;
import com.branorio.pay.core.verify.UnReceiveCheckPhonePresenter;
import com.branorio.pay.core.verify.UpSmsPresenter;
import com.branorio.pay.crossborder.CrossBorderRealNamePresenter;
import com.branorio.pay.crossborder.JPPCrossBorderRealNameEvent;
import com.branorio.pay.crossborder.JPPCrossBorderRealNameFragment;
import com.branorio.pay.dialog.ErrorDialogFactory;
import com.branorio.pay.dialog.JPPErrorDialogItemBean;
import com.branorio.pay.verify.face.FaceVerifyResultBean;
import com.branorio.pay.verify.fingerprint.FingerprintVerifyResultBean;
import com.branorio.pay.verify.fingerprint.JPPFingerPrintToggleEvent;
import com.branorio.pay.verify.fingerprint.JPPMFingerprint;
import com.branorio.usercase.Flow;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.JPObjects;
import com.branorio.v2.lib.util.JPUtils;
import com.branorio.v2.widget.dialog.JPOptionDialogItemBean;
import com.branorio.v2.widget.dialog.JPOptionsDialog;
import com.branorio.v2.widget.toast.JPToast;

import java.util.ArrayList;
import java.util.List;

/**
 * Base class for concrete pay flows, with H as the host activity and UC as the controller type.
 * Every method casts getController() to PayFlowController rather than relying on UC, and
 * subclasses must supply closeWithResult.
 */
public abstract class AbstractPayFlow<H extends AppCompatActivity, UC extends PayFlowController> extends BasePayFlow<H, UC> {

    /**
     * Back-stack tags grouping related pages; hasTag, popToTag and prepareTag work on these names,
     * and onBackPressed reads the top entry's name to pick its action. TAG_CROSS_BORDER is the tag
     * of the cross-border real-name page.
     */
    public static final String TAG_CASHIER = "cashier";
    public static final String TAG_VERIFY = "verify";
    public static final String TAG_COMBINATION = "combination";
    public static final String TAG_CROSS_BORDER = "cbrn";
    public static final String TAG_SETTING_HOME = "setting_home";
    public static final String TAG_SETTING = "setting";
    public static final String TAG_GUIDING = "guiding";
    public static final String TAG_CERT = "cert";

    /**
     * Request code given to startActivityForResult when openBrowser hands a uri that does not
     * start with "http" to the system through an ACTION_VIEW intent.
     */
    public static final int REQUEST_BROWSER_RESULT = 2100;

    public static final int REQUEST_EXTRA_RESULT = 2101;

    /**
     * Event id handled in onJPEvent: it pops the top page, or passes the press to the activity
     * when at most one back-stack entry is left.
     */
    public static final int EVENT_BACK_TO_HOME = 0x10000;
    public static final int EVENT_RESERVED = 0x10001;

    /**
     * Channel list modes. showPayChannelList passes one to the list presenter through
     * setChannelMode, and a returning selection event (id 49) carries it as requestId to choose
     * between the normal, combination and cashier branches.
     */
    public static final int REQ_CHANNEL_NORMAL = 1;
    public static final int REQ_CHANNEL_COMBINATION = 2;
    public static final int REQ_CHANNEL_CASHIER = 3;

    public static final int REQ_SETTING_OPTION = 4;
    /**
     * Request ids travel in JPRequestEvent.requestId and are passed into presenters as mode or
     * source, so that when a page posts back, the handler can tell which feature opened it.
     * REQ_PAY_START also serves as the step id for goToStep and formatString.
     */
    public static final int REQ_INSTALLMENT_PAY = 16;
    public static final int REQ_PAY_SETTING = 17;
    public static final int REQ_SMALL_FREE_TOGGLE = 18;
    public static final int REQ_PAY_START = 32;

    /**
     * Step id passed to goToStep after a successful cross-border real-name check, returning the
     * flow to its cashier step.
     */
    public static final int REQ_BACK_TO_CASHIER = 33;

    public static final int REQ_COUPON_FRAGMENT = 48;
    /**
     * On a successful face verification these two ids route the token to the Baitiao submit
     * methods: REQ_CHANNEL_ALT to submitBtFaceToken and REQ_CHANNEL_SELECT_NEW to
     * submitBtFaceTokenWithCard.
     */
    public static final int REQ_CHANNEL_SELECT_NEW = 49;

    public static final int REQ_CHANNEL_ALT = 50;

    /**
     * A failed face verification under this id downgrades the pay way to the mobile password and
     * opens a password page. Under any other id a failure only shows a toast and writes a log
     * line.
     */
    public static final int REQ_FACE_VERIFY = 51;

    /**
     * Used by events 36 and 128: REQ_INSTALLMENT opens a full-screen password page and later pops
     * back to setting home, while REQ_INSTALLMENT_SELECT uses the normal page and then finishes
     * the flow with the pay-success status.
     */
    public static final int REQ_INSTALLMENT = 64;

    public static final int REQ_INSTALLMENT_SELECT = 65;

    public static final int REQ_COUPON_EVENT = 80;

    public static final int REQ_COUPON_SELECT = 81;

    /**
     * REQ_SMALL_FREE_OPTION and REQ_GUIDE_DEFAULT_PAY play the same roles for the small-free
     * option (event 129) and the default-pay guide. The guide request also puts the small-free
     * toggle page under TAG_GUIDING.
     */
    public static final int REQ_SMALL_FREE_OPTION = 96;

    public static final int REQ_GUIDE_DEFAULT_PAY = 97;

    /**
     * A cert toggle opened with this source is added with the third addFragment argument set to
     * true; other sources use the two-argument form.
     */
    public static final int REQ_CERT_TOGGLE = 112;

    public static final int REQ_COMBINATION_CONTINUE = 128;

    /**
     * Default mode of showPassword and showLongPassword. Event 37 submits the entered password to
     * the controller only when the request id equals this value.
     */
    public static final int REQ_PASSWORD_INPUT = 144;

    /**
     * A single binder reused for every return to the cashier. showCashier refreshes its
     * prepareData and baitiaoSelected before each pop and registers it at most once for the
     * FRAGMENT_PRE_ATTACHED lifecycle point.
     */
    private final CashierPresenterBinder cashierBackState = new CashierPresenterBinder();

    /**
     * The risk-control options dialog currently shown, if any. showControl declines to open a
     * second one while it is showing, and the item click handler sets it back to null after
     * dismissing it.
     */
    protected JPOptionsDialog optionsDialog;

    public AbstractPayFlow(H activity, PayContext payContext) {
        super(activity, payContext);
    }

    /**
     * Lets the base class handle the press first; only when that does not consume it does this
     * method decide from the back stack. Example: entries [cashier, layer, verify] give sum 2 with
     * verify on top, so none of the branches apply and false is returned.
     */
    @Override
    public boolean onBackPressed() {
        boolean consumed = super.onBackPressed();
        if (!consumed) {
            FragmentManager hostFm = activity.getSupportFragmentManager();
            FragmentManager.BackStackEntry backStackEntry = null;
            int sum = 0;
            // Entries named "layer" are not counted as pages. After the loop backStackEntry holds
            // the top entry, or null when the stack is empty.
            for (int i = 0, len = hostFm.getBackStackEntryCount(); i < len; i++) {
                backStackEntry = hostFm.getBackStackEntryAt(i);
                if (!"layer".equals(backStackEntry.getName())) {
                    sum++;
                }
            }
            PayLogger.debug("Fragment:" + sum + " isAllowCancel:" + this.isAllowCancel());
            // A guiding page on top always finishes with success, whatever the page count. Here
            // and in the setting-home branch, consumed stays false, so the caller still sees the
            // press as not consumed.
            if (backStackEntry != null && TAG_GUIDING.equals(backStackEntry.getName())) {
                finishWithAction("JDP_PAY_SUCCESS");
            } else if (backStackEntry != null && sum <= 1 && TAG_SETTING_HOME.equals(backStackEntry.getName())) {
                this.backToHome();
            } else if (sum <= 1 && !this.isAllowCancel()) {
                // 对于只剩一个页面的情况，做取消退出处理
                this.exitFlow();
                consumed = true;
            }
        }
        return consumed;
    }

    /**
     * Returning home ends the flow through the controller's cancel, the same result as onCancel.
     */
    @Override
    public void backToHome() {
        ((PayFlowController) getController()).cancel();
    }

    /**
     * Leaving the flow ends it with the cancel result.
     */
    @Override
    public void onCancel() {
        ((PayFlowController) getController()).cancel();
    }

    /**
     * Hands the status string to the controller to end the flow; onBackPressed uses it with the
     * pay-success status when a guiding page is on top.
     */
    public void finishWithAction(String action) {
        ((PayFlowController) getController()).finishWithStatus(action);
    }

    public void openBrowser(JPPBrowserBean bean, boolean isMustInApp) {
        if (TextUtils.isEmpty(bean.uri)) {
            PayLogger.error("No url");
            return;
        }
        JPPBootBean bootBean = ((PayFlowController) getController()).getBootBean();
        if (!bean.uri.startsWith("http")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(bean.uri));
            activity.startActivityForResult(intent, REQUEST_BROWSER_RESULT);
        } else if (!isMustInApp && (PackageChecker.isInstalled(bootBean.packageName) || PackageChecker.isTrusted(bootBean.packageName))) {
            JPPBrowserPresenter presenter = new JPPBrowserPresenter();
            presenter.setBrowserBean(bean);
            presenter.setBootBean(((PayFlowController) getController()).getBootBean());
            JPPBrowserFragment fragment = new JPPBrowserFragment();
            fragment.setPresenter(presenter);
            addFragment(fragment);
        } else {
            JPPBrowserPresenter presenter = new JPPBrowserPresenter();
            presenter.setBrowserBean(bean);
            presenter.setBootBean(((PayFlowController) getController()).getBootBean());
            JPPBrowserFragment fragment = new JPPBrowserFragment();
            fragment.setPresenter(presenter);
            addFragment(fragment);
        }
    }

    /**
     * Returns null while the controller has no prepare data yet. Handlers write coupon and
     * installment choices into the bean returned here.
     */
    public PayChannelBean getSelectedChannel() {
        PrepareBean prepareBean = ((PayFlowController) getController()).getPrepareBean();
        return prepareBean != null ? prepareBean.getSelectedPayChannel() : null;
    }

    /**
     * Looks a channel up by id in the current prepare data, returning null when there is no
     * prepare data.
     */
    public PayChannelBean getPayChannel(String channelId) {
        PrepareBean prepareBean = ((PayFlowController) getController()).getPrepareBean();
        return prepareBean != null ? prepareBean.getPayChannel(channelId) : null;
    }

    /**
     * With a cashier page already on the stack, the new data is not pushed into its presenter
     * directly. It is stored in the binder, the binder is registered for the pre-attach lifecycle
     * point unless already present (so repeated returns do not stack callbacks), and the stack is
     * popped back to the cashier tag. Otherwise a new cashier page is built and added under
     * TAG_CASHIER.
     */
    public void showCashier(PrepareBean bean, boolean isBaitiaoSelected) {
        // 返回收银台页面
        if (hasTag(TAG_CASHIER)) {
            PayLogger.info("Back to Cashier");
            JPFragmentLifecycleController controller = getFragmentLifecycleController();
            cashierBackState.prepareData = bean;
            cashierBackState.baitiaoSelected = isBaitiaoSelected;
            if (!controller.hasCallback(JPFragmentLifecycleController.Lifecycle.FRAGMENT_PRE_ATTACHED, cashierBackState)) {
                controller.addCallback(JPFragmentLifecycleController.Lifecycle.FRAGMENT_PRE_ATTACHED, cashierBackState);
            }
            popToTag(TAG_CASHIER);
        } else {
            PayLogger.info("Add Cashier");
            CashierPresenter presenter = new CashierPresenter();
            JPPBootBean bootBean = ((PayFlowController) getController()).getBootBean();
            presenter.setBootBean(bootBean);
            presenter.setPrepareData(bean);
            presenter.setBaitiaoSelected(isBaitiaoSelected);
            JPPCashierFragment fragment = new JPPCashierFragment();
            fragment.setPresenter(presenter);
            addFragment(fragment, TAG_CASHIER);
        }
    }

    /**
     * Returns false when there is no controller, when the event carries unexpected data for its
     * id, or when no branch matches. Most handled cases return true, even some that only log. Type
     * checks for JPPBTConfirmEvent and JPPControlEvent come before the id checks, so they take
     * precedence over any id; the cross-border real-name type is tested last, so an event of that
     * type with a listed id goes to the id's branch instead.
     */
    @Override
    public boolean onJPEvent(JPEvent event) {
        PayFlowController flowController = ((PayFlowController) getController());
        if (flowController == null) {
            PayLogger.error("Not found UserCase");
            return false;
        }

        final int id = event.id;
        PayLogger.info("Event:" + id + " From:" + event.from);

        if (event instanceof JPPBTConfirmEvent) {
            // 保存的白条信息
            JPPBTConfirmEvent btcEvent = (JPPBTConfirmEvent) event;
            // The Baitiao confirm page posts the name, identity and mobile the user entered; they
            // go to the controller in that order.
            flowController.submitIdentification(btcEvent.name, btcEvent.identity, btcEvent.mobile);
        } else if (event instanceof JPPControlEvent) {
            // 处理风控
            final ControlBean controlBean = (ControlBean) event.data;
            // The event data is cast to ControlBean without a type check.
            showControl(controlBean);
        } else if (event.id == 65541) {
            this.onFingerprintSuccess();
        } else if (event.id == 65542) {
            this.onFingerprintCancel();
        } else if (id == 32) {
            // 支付流程
            final String eventFrom = event.from;
            // A face result counts only when the event is also a JPRequestEvent, because the
            // requestId decides where the token goes.
            if (event.data instanceof FaceVerifyResultBean && event instanceof JPRequestEvent) {
                JPRequestEvent requestEvent = (JPRequestEvent) event;
                FaceVerifyResultBean data = (FaceVerifyResultBean) event.data;

                if (requestEvent.requestId == REQ_FACE_VERIFY) {
                    // Code 0 means verified, and the token goes to the controller.
                    if (data.code == 0) {
                        flowController.submitFaceToken(data.token);
                    } else {
                        if (!TextUtils.isEmpty(data.message)) {
                            JPToast.makeText(activity, data.message, Toast.LENGTH_SHORT).show();
                        }
                        // 切换支付方式为密码
                        flowController.setDowngradePayWay("mobilePwd");
                        PrepareBean prepareBean = flowController.getPrepareBean();

                        PasswordPageBean pageBean = new PasswordPageBean(prepareBean.isSecurityKeyboard);
                        // The forget-password link is taken from modifyPcPwdUrl for the long
                        // password and from modifyPwdUrl for the short one; when uris is null the
                        // page gets no link.
                        if (flowController.isLongPwdSet()) {
                            if (prepareBean.uris != null) {
                                pageBean.forgetUrl = prepareBean.uris.modifyPcPwdUrl;
                            }
                            showLongPassword(pageBean, null);
                        } else {
                            if (prepareBean.uris != null) {
                                pageBean.forgetUrl = prepareBean.uris.modifyPwdUrl;
                            }
                            showPassword(pageBean, null);
                        }
                    }
                } else {
                    // Under other request ids a failure neither downgrades the pay way nor opens a
                    // page; the user stays on the current page after the toast.
                    if (data.code == 0) {
                        if (requestEvent.requestId == REQ_CHANNEL_ALT) {
                            flowController.submitBtFaceToken(data.token);
                        } else if (requestEvent.requestId == REQ_CHANNEL_SELECT_NEW) {
                            flowController.submitBtFaceTokenWithCard(data.token);
                        } else {
                            flowController.submitFaceToken(data.token);
                        }
                    } else {
                        if (!TextUtils.isEmpty(data.message)) {
                            JPToast.makeText(activity, data.message, Toast.LENGTH_SHORT).show();
                        }
                        PayLogger.error("人脸核验失败, Code:" + data.code + " Message:" + data.message + " Token:" + data.token);
                    }
                }
            } else if (JPPSMSFragment.class.getName().equals(eventFrom)) {
                // 向UserCase提交SMSCode
                flowController.submitSmsCode(((JPPSMSInputBean) event.data).getCode());
            } else if (JPPUpSMSFragment.class.getName().equals(event.from)) {
                // The up-SMS page sends only a confirmation, with no event data read.
                flowController.submitSmsConfirm();
            } else if (JPPSMSFullFragment.class.getName().equals(event.from)) {
                // 向UserCase提交短信验证码
                flowController.submitSmsCode(((JPPSMSInputBean) event.data).getCode());
            } else if (JPPCashierFragment.class.getName().equals(event.from)) {
                // 收银台页继续支付
                flowController.continueCheckout();
            } else if (JPPCombinationPayFragment.class.getName().equals(event.from)) {
                // The combination pay page and the combination continue page submit the same
                // CombinationInfoBean. Other data is only logged and the event still counts as
                // handled.
                if (event.data instanceof CombinationInfoBean) {
                    flowController.submitCombination((CombinationInfoBean) event.data);
                } else {
                    PayLogger.error("Miss CombinationPay.RespBean");
                }
            } else if (JPPCombinationContinueFragment.class.getName().equals(event.from)) {
                if (event.data instanceof CombinationInfoBean) {
                    flowController.submitCombination((CombinationInfoBean) event.data);
                } else {
                    PayLogger.error("Miss CombinationPay.RespBean");
                }
            } else if (JPPBindCardInfoFragment.class.getName().equals(event.from)) {
                // Bind-card info needs a JPPBindCardPayBean; anything else is logged as a warning
                // and the event still returns true.
                if (event.data instanceof JPPBindCardPayBean) {
                    flowController.submitBindCard((JPPBindCardPayBean) event.data);
                } else {
                    PayLogger.warn("Bind card info data except:" + JPPBindCardPayBean.class.getName() + " This:" + event.data);
                }
            } else if (JPPH5QuickBind2PayFragment.class.getName().equals(event.from)) {
                // H5快捷绑卡二要素
                flowController.submitBasicPay();
            } else if (JPPUnReceiveCheckPhoneFragment.class.getName().equals(event.from) && event.data instanceof JPPUnReceiveCheckPhonePayBean) {
                // 无短信弹层校验提交
                flowController.submitUnReceivePhone((JPPUnReceiveCheckPhonePayBean) event.data);
            }
        } else if (id == 38) {
            JPPBootBean bootBean = ((PayFlowController) getController()).getBootBean();
            if (event.data instanceof JPPBrowserPayParamBean) {
                JPPBrowserPayParamBean params = (JPPBrowserPayParamBean) event.data;
                PreparePay.ReqBean reqBean = new PreparePay.ReqBean();
                reqBean.appId = params.appId;
                reqBean.appPackage = bootBean.packageName;
                reqBean.sessionKey = bootBean.session;
                reqBean.sessionKeyMode = params.mode;
                reqBean.payParam = params.payParam;

                PayLogger.info("h5 to prepare pay");
                // Start Pay To Cashier
                flowController.formatString(REQ_PAY_START, reqBean);
            } else {
                return false;
            }
        } else if (id == 257) { // 新添加银行卡(也会显示单独的绑卡页面)
            final PrepareBean prepareBean = ((PayFlowController) getController()).getPrepareBean();
            final PayChannelBean channelBean = prepareBean.getPayChannel("JDP_ADD_NEWCARD");
            if (channelBean == null) {
                PayLogger.error("跳转绑卡页时未找到对应PayChannel");
                return false;
            }
            showBankNumberVerify(channelBean, prepareBean.uris != null? prepareBean.uris.supportBankUrl: null, null);
        } else if (id == 112) {
            // The data is cast without a check. The slave option's id is preselected in the
            // combination channel list; without one only an error is logged.
            CombinationInfoBean info = (CombinationInfoBean) event.data;
            CombinationChannelBean channelBean = info.findSlaveOption();
            if (channelBean != null) {
                showCombinationChannels(channelBean.id, info.options);
            } else {
                PayLogger.error("没有组合支付备选项");
            }
        } else if (id == 48) {
            if (JPPCouponFragment.class.getName().equals(event.from)) {
                showPayChannelSelector(AbstractPayFlow.REQ_CHANNEL_CASHIER);
            } else {
                showPayChannelSelector(AbstractPayFlow.REQ_CHANNEL_NORMAL);
            }
        } else if (id == 49) {
            // What happens depends on requestId. In normal mode, a combination-enabled channel
            // opens the combined pay page. The add-new-card channel opens bank number verification
            // unless isQrLimit is set, and with isQrLimit the event is consumed with no action.
            // Any other channel becomes the selection.
            if (event instanceof JPPPayChannelSelectEvent) {
                JPPPayChannelSelectEvent channelSelectEvent = (JPPPayChannelSelectEvent) event;
                PayChannelBean selectedChannel = channelSelectEvent.selected;
                // A selection event carrying no channel is reported as not handled.
                if (selectedChannel == null) {
                    return false;
                }
                if (channelSelectEvent.requestId == REQ_CHANNEL_NORMAL) {
                    if (selectedChannel.isCombinationEnabled) {
                        showCombinationPay(selectedChannel, flowController.getPrepareBean().businessType
                                , flowController.getBootBean().appId, flowController.getBootBean().payParam);
                        return true;
                    }
                    if ("JDP_ADD_NEWCARD".equals(selectedChannel.id)) {
                        if (!selectedChannel.isQrLimit) {
                            PrepareBean prepareBean = ((PayFlowController) getController()).getPrepareBean();
                            showBankNumberVerify(selectedChannel, prepareBean.uris != null? prepareBean.uris.supportBankUrl: null, null);
                            return true;
                        } else {
                            return true;
                        }
                    }
                    // In normal mode an ordinary channel becomes the selection in the prepare
                    // data, and the top page is popped unless event.from names the cashier
                    // fragment.
                    PrepareBean prepareBean = flowController.getPrepareBean();
                    if (prepareBean != null) {
                        prepareBean.setSelectedPayChannel(selectedChannel);
                    }
                    if (!JPPCashierFragment.class.getName().equals(channelSelectEvent.from)) {
                        popFragment();
                    }
                } else if (channelSelectEvent.requestId == REQ_CHANNEL_CASHIER) {
                    PrepareBean prepareBean = flowController.getPrepareBean();
                    if (prepareBean != null) {
                        PayChannelBean preSelectedChannel = prepareBean.getSelectedPayChannel();
                        if (preSelectedChannel != null && preSelectedChannel.equals(channelSelectEvent.selected)) {
                            popFragment();
                        } else {
                            prepareBean.setSelectedPayChannel(channelSelectEvent.selected);
                            if (hasTag(TAG_CASHIER)) {
                                popToTag(TAG_CASHIER);
                            } else {
                                popFragment();
                            }
                        }
                    }
                } else if (channelSelectEvent.requestId == REQ_CHANNEL_COMBINATION) {
                    popFragment();
                }
            } else {
                PayLogger.error("Miss PayChannelBean for select pay channel");
            }
        } else if (event.id == 36) {
            PayLogger.debug("Verify password from " + event.from);
            // 密码支付流程
            if (event instanceof JPRequestEvent) {
                JPRequestEvent requestEvent = (JPRequestEvent) event;

                if (requestEvent.requestId == REQ_INSTALLMENT || requestEvent.requestId == REQ_INSTALLMENT_SELECT
                        || requestEvent.requestId == REQ_SMALL_FREE_OPTION
                        || requestEvent.requestId == REQ_GUIDE_DEFAULT_PAY) {
                    PaySettingStatusBean statusBean = (PaySettingStatusBean) requestEvent.data;

                    if ("pcPwd".equals(statusBean.checkType)) {
                        PasswordPageBean pageBean = new PasswordPageBean(statusBean.safeKeyboard, statusBean.modifyPcPwdUrl);
                        if (requestEvent.requestId == REQ_INSTALLMENT || requestEvent.requestId == REQ_SMALL_FREE_OPTION) {
                            // The tip string is read through the current fragment's resources, so
                            // a current fragment must exist at this point.
                            showFullLongPassword(pageBean, getCurrentFragment().getResources().getString(R.string.jpp_check_pc_pwd_tips), requestEvent.requestId);
                        } else {
                            showLongPasswordWithRequest(pageBean, null, requestEvent.requestId);
                        }
                    } else if ("pwd".equals(statusBean.checkType)) {
                        PasswordPageBean pageBean = new PasswordPageBean(statusBean.safeKeyboard, statusBean.modifyPwdUrl);
                        if (requestEvent.requestId == REQ_INSTALLMENT || requestEvent.requestId == REQ_SMALL_FREE_OPTION) {
                            showFullPassword(pageBean, getCurrentFragment().getResources().getString(R.string.jpp_check_pwd_tips), requestEvent.requestId);
                        } else {
                            showPasswordWithRequest(pageBean, null, requestEvent.requestId);
                        }
                    }
                }
            } else {
                PayLogger.error("Password event except:" + JPRequestEvent.class.getName() + " This:" + event);
                return false;
            }
        } else if (event.id == 37) {
            if (event instanceof JPRequestEvent) {
                if (REQ_PASSWORD_INPUT == ((JPRequestEvent) event).requestId) {
                    if (JPPPasswordFragment.class.getName().equals(event.from) || JPPFullPasswordFragment.class.getName().equals(event.from)) {
                        flowController.submitShortPwd(((JPPPasswordInputBean) event.data).getPassword());
                    } else if (JPPLongPasswordFragment.class.getName().equals(event.from) || JPPFullLongPasswordFragment.class.getName().equals(event.from)) {
                        flowController.submitLongPwd(((JPPPasswordInputBean) event.data).getPassword());
                    }
                }
            } else {
                return false;
            }
        } else if (id == 33) {
            flowController.resendSms();
        } else if (event.id == 34) {
            showCheckPhone();
        } else if (id == 35) {
            flowController.refreshCardInfo();
        } else if (id == EventCodes.INSTALLMENT_SELECT) {
            if (event instanceof JPPInstallmentSelectEvent) {
                JPPInstallmentSelectEvent installmentEvent = (JPPInstallmentSelectEvent) event;
                if (installmentEvent.requestId == REQ_INSTALLMENT_PAY) {
                    PayChannelBean payChannelBean = getSelectedChannel();
                    if (payChannelBean != null && payChannelBean.installment != null) {
                        payChannelBean.installment.selectedId = installmentEvent.selectedId;
                    }
                }
                popFragment();
            }
        } else if (id == EventCodes.INSTALLMENT_CHANGED) {
            if (event instanceof JPPInstallmentEvent) {
                JPPInstallmentEvent installmentEvent = (JPPInstallmentEvent) event;
                if (installmentEvent.channelId != null && installmentEvent.installment != null) {
                    PayChannelBean channelBean = getPayChannel(installmentEvent.channelId);
                    if (channelBean != null) {
                        channelBean.installment = installmentEvent.installment;
                    }
                    showInstallment(installmentEvent.requestId, installmentEvent.installment);
                } else {
                    PayLogger.error("Channel id or installment is null");
                }
            } else {
                PayLogger.error("Installment event except:" + JPRequestEvent.class.getName() + " This:" + event);
            }
        } else if (id == 80) {
            if (event instanceof JPRequestEvent) {
                JPRequestEvent couponEvent = (JPRequestEvent) event;
                JPPBootBean bootBean = ((PayFlowController) getController()).getBootBean();
                if (couponEvent.data instanceof CombinationChannelBean) {
                    showCombinationCoupon(couponEvent.requestId, (CombinationChannelBean) couponEvent.data, bootBean);
                } else if (couponEvent.data instanceof PayChannelBean) {
                    PayChannelBean channelBean = (PayChannelBean) couponEvent.data;
                    PayChannelBean selectedChannel = getSelectedChannel();
                    if (selectedChannel != null) {
                        selectedChannel.coupon = channelBean.coupon;
                    } else {
                        PayLogger.error("Couldn't found PayChannel(" + channelBean.id + ")");
                    }
                    showCoupon(REQ_PAY_START, channelBean, bootBean);
                } else {
                    PayLogger.error("Unknown event data");
                }
            } else {
                PayLogger.error("Coupon event except:" + JPRequestEvent.class.getName() + " This:" + event);
            }
        } else if (id == EventCodes.COUPON_SELECT) {
            if (event instanceof JPPCouponSelectEvent) {
                JPPCouponSelectEvent couponSelectEvent = (JPPCouponSelectEvent) event;
                if (couponSelectEvent.requestId == REQ_PAY_START) {
                    PayChannelBean channelBean = getSelectedChannel();
                    if (channelBean != null && channelBean.coupon != null && channelBean.installment != null) {
                        channelBean.coupon = couponSelectEvent.coupon;
                        channelBean.installment = couponSelectEvent.installment;
                    }
                }
                popFragment();
            } else {
                PayLogger.error("CouponSelect event except:" + JPPCouponSelectEvent.class.getName() + " This:" + event);
                return false;
            }
        } else if (id == 96) {
            // 通用优惠券
            if (event instanceof JPRequestEvent) {
                JPRequestEvent requestEvent = (JPRequestEvent) event;
                JPPBootBean bootBean = ((PayFlowController) getController()).getBootBean();
                PayChannelBean channelBean = (PayChannelBean) requestEvent.data;
                showCommonCoupon(requestEvent.requestId, channelBean, bootBean);
            } else {
                PayLogger.error("Coupon event except:" + JPRequestEvent.class.getName() + " This:" + event);
                return false;
            }
        } else if (id == 97) {
            // 通用优惠券选中
            if (event instanceof JPPCommonCouponSelectEvent) {
                JPPCommonCouponSelectEvent commonCouponSelectEvent = (JPPCommonCouponSelectEvent) event;
                PayChannelBean channelBean = getSelectedChannel();
                if (channelBean != null) {
                    channelBean.commonCoupon = commonCouponSelectEvent.coupon;
                }
                popFragment();
            } else {
                PayLogger.error("Coupon event except:" + JPPCommonCouponSelectEvent.class.getName() + " This:" + event);
                return false;
            }
        } else if (id == 161) {
            // 白条银行卡列表
            BTInfoBean infoBean = flowController.getBtInfo();
            if (infoBean != null && infoBean.cards != null && !infoBean.cards.isEmpty()) {
                showBaitiaoBankcards(infoBean.selectedCardId, infoBean.cards);
            } else {
                PayLogger.error("Show batitiao bankcard list but no BTInfoBean");
                return false;
            }
        } else if (id == 162) {
            // 白条银行卡选中
            if (event.data instanceof BTBankCardBean) {
                flowController.setSelectedCardId(((BTBankCardBean) event.data).id);
            } else {
                PayLogger.error("Except event.data is " + BTBankCardBean.class.getName() + " Current is " + event.data);
            }
            popFragment();
        } else if (event.id == 65538) {
            if (event.data instanceof JPPBrowserBean) {
                JPPBrowserBean uriBean = (JPPBrowserBean) event.data;
                openBrowser(uriBean, uriBean.isInternal);
            } else {
                PayLogger.error("Open uri event.data except:" + JPPBrowserBean.class.getName() + " current:" + event.data);
                return false;
            }
        } else if (event.id == 16) {
            if (event.data instanceof JPPaySetBean) {
                showPaySetting((JPPaySetBean) event.data);
            } else {
                PayLogger.error("Pay setting event.data except:" + JPPaySetBean.class.getName() + " current:" + event.data);
                return false;
            }
        } else if (event.id == 20) {
            if (event instanceof JPRequestEvent) {
                JPRequestEvent requestEvent = (JPRequestEvent) event;
                showDigitalCertToggle(event.data instanceof ObtainPaySetting.RespBean?
                        ((ObtainPaySetting.RespBean) requestEvent.data).brand: null, requestEvent.requestId);
            } else {
                PayLogger.error("Digital Cert event except " + JPRequestEvent.class.getName() + " Current:" + event.getClass().getName());
                return false;
            }
        } else if (event.id == 21) {
            if (event instanceof JPRequestEvent) {
                JPRequestEvent requestEvent = (JPRequestEvent) event;
                DigitalCertInstallBean bean = (DigitalCertInstallBean) event.data;
                showDigitalCertInstall(requestEvent.requestId, bean);
            } else {
                PayLogger.error("Digital Cert install event except " + JPRequestEvent.class.getName() + " Current:" + event.getClass().getName());
                return false;
            }
        } else if (event.id == 22) {
            String bizType = flowController.getBootBean().bizType;
            switch (bizType) {
                case "JDPAY_DIGITAL_CERT_INSTALL":
                    if (event.data instanceof JPPCloseSdkBean) {
                        JPPCloseSdkBean closeBean = (JPPCloseSdkBean) event.data;
                        flowController.finishPay(closeBean.status, (Pay.RespBean) null);
                    } else {
                        PayLogger.warn("DigitalCert exit event except data is " + JPPCloseSdkBean.class.getName() + " Current is " + event.data);
                    }
                    break;
                case "JDPAY_PAY_SETTING":
                    popToTag(TAG_SETTING_HOME);
                    break;
                default:
                    popFragment();
                    break;
            }
        } else if (event.id == 18) {
            PayLogger.debug("ID_SETTING_SMALL_FREE");
            if (event instanceof JPPPaySettingEvent) {
                JPPPaySettingEvent paySettingEvent = (JPPPaySettingEvent) event;
                PayWayBean payWayBean = paySettingEvent.payWayBean;
                final boolean selected = JPPPaySettingFragment.class.getName().equals(event.from);
                SmallFreeTogglePresenter presenter = new SmallFreeTogglePresenter();
                presenter.setTipText(paySettingEvent.brand);
                presenter.setBootBean(flowController.getBootBean());
                presenter.setBizType(paySettingEvent.requestId);
                presenter.setSelected(selected);
                presenter.setPayWay(payWayBean);
                JPPSmallFreeToggleFragment fragment = new JPPSmallFreeToggleFragment();
                fragment.setPresenter(presenter);
                prepareTag(TAG_VERIFY, 1);
                if (REQ_GUIDE_DEFAULT_PAY == paySettingEvent.requestId) {
                    addFragment(fragment, TAG_GUIDING);
                } else {
                    addFragment(fragment, TAG_SETTING, true);
                }
            } else {
                return false;
            }
        } else if (event.id == 130) {
            if (event instanceof JPPSmallFreeOptionEvent) {
                JPPSmallFreeOptionEvent optionEvent = (JPPSmallFreeOptionEvent) event;
                PaySettingStatusBean statusBean = optionEvent.statusBean;
                SmallFreeOptionPresenter presenter = new SmallFreeOptionPresenter();
                presenter.setHintText(optionEvent.brand);
                presenter.setPaySettingStatus(statusBean);
                presenter.setSourceType(optionEvent.requestId);
                presenter.setEnabled(optionEvent.requestId == REQ_SMALL_FREE_OPTION);
                JPPSmallFreeOptionFragment fragment = new JPPSmallFreeOptionFragment();
                fragment.setPresenter(presenter);
                addFragment(fragment);
            } else {
                return false;
            }
        } else if (event.id == 129) {
            if (event instanceof JPRequestEvent) {
                JPRequestEvent requestEvent = (JPRequestEvent) event;
                if (requestEvent.requestId == REQ_SMALL_FREE_OPTION) {
                    popToTag(TAG_SETTING_HOME);
                } else if (requestEvent.requestId == REQ_GUIDE_DEFAULT_PAY) {
                    flowController.finishWithStatus("JDP_PAY_SUCCESS");
                } else {
                    return false;
                }
            } else {
                PayLogger.warn("Fingerprint toggle event except:" + JPRequestEvent.class.getName() + " This:" + event);
                return false;
            }
        } else if (event.id == 19) {
            PayLogger.info("Fingerprint toggle event");
            if (event instanceof JPPFingerPrintToggleEvent) {
                JPPFingerPrintToggleEvent fingerPrintToggleEvent = (JPPFingerPrintToggleEvent) event;

                // The settings flow has no pay prepare that loads the module: it is loaded here.
                // When it cannot be loaded the event is not handled.
                if (getFingerprint() == null) {
                    initFingerprint();
                }
                JPPMFingerprint fingerprint = getFingerprint();
                if (null == fingerprint) {
                    PayLogger.error("Couldn't load " + JPPMFingerprint.class.getName());
                    return false;
                }

                // The verify tag is prepared before the fingerprint module shows its toggle, with
                // this flow passed as the page host.
                prepareTag(TAG_VERIFY, 1);
                PaySettingTypeBean settingTypeBean = fingerPrintToggleEvent.settingTypeBean;
                fingerprint.showFingerprintToggle(this, fingerPrintToggleEvent.requestId, flowController.getBootBean(), settingTypeBean, fingerPrintToggleEvent.brand);
            } else {
                return false;
            }
        } else if (event.id == 128) {
            if (event instanceof JPRequestEvent) {
                JPRequestEvent requestEvent = (JPRequestEvent) event;
                if (requestEvent.requestId == REQ_INSTALLMENT) {
                    popToTag(TAG_SETTING_HOME);
                } else if (requestEvent.requestId == REQ_INSTALLMENT_SELECT) {
                    flowController.finishWithStatus("JDP_PAY_SUCCESS");
                } else {
                    return false;
                }
            } else {
                PayLogger.warn("Fingerprint toggle event except:" + JPRequestEvent.class.getName() + " This:" + event);
                return false;
            }
        } else if (id == 144) {
            // 快捷绑卡-选择银行卡类型
            QuickBindBankBean bean = (QuickBindBankBean) event.data;
            JPPQuickBindChoseCardTypePresenter presenter = new JPPQuickBindChoseCardTypePresenter();
            presenter.setBankBean(bean);
            presenter.setBootBean(((PayFlowController) getController()).getBootBean());
            JPPQuickBindChoseCardTypeFragment fragment = new JPPQuickBindChoseCardTypeFragment();
            fragment.setPresenter(presenter);
            addFragment(fragment);
        } else if (event.id == 147) {
            if (event.data instanceof JPPBindCardInfoBean) {
                JPPBindCardInfoBean card = (JPPBindCardInfoBean) event.data;
                final PrepareBean prepareBean = flowController.getPrepareBean();
                // During Baitiao activation the card token is copied into the BT info before the
                // info page opens. Missing BT info is only logged and the page still opens.
                if (prepareBean.isBaitiaoActivation()) {
                    BTInfoBean btInfo = flowController.getBtInfo();
                    if (btInfo != null) {
                        btInfo.token = card.token;
                    } else {
                        PayLogger.error("白条快捷绑卡缺少" + BTInfoBean.class.getName() + "数据 From:" + event.from);
                    }
                }
                showBindCardInfo(card, event.from);
            } else {
                PayLogger.warn("Bind card info data except:" + JPPBindCardInfoBean.class.getName() + " This:" + event.data);
                return false;
            }
        } else if (event.id == 148) {
            // A browser pay result goes straight to the controller; other data returns false.
            if (event.data instanceof JPPBrowserPayResultBean) {
                JPPBrowserPayResultBean payResultBean = (JPPBrowserPayResultBean) event.data;
                flowController.submitBrowserResult(payResultBean);
            } else {
                return false;
            }
        } else if (event.id == 150) {
            if (event.data instanceof JPPSilentBindCardInfoBean) {
                JPPSilentBindCardInfoBean bean = (JPPSilentBindCardInfoBean) event.data;
                flowController.submitSilentBindCard(bean);
            } else {
                return false;
            }
        } else if (event.id == EVENT_BACK_TO_HOME) {
            // the first page's back leaves as the system back does (popping it left an empty page)
            if (activity.getSupportFragmentManager().getBackStackEntryCount() > 1) {
                popFragment();
            } else {
                activity.onBackPressed();
            }
        } else if (event.id == 65539) {
            if (event.data instanceof JPPCloseSdkBean) {
                JPPCloseSdkBean bean = (JPPCloseSdkBean) event.data;
                Pay.RespBean respBean = new Pay.RespBean();
                PayResultBean resultBean = new PayResultBean();
                resultBean.errorCode = bean.errorCode;
                resultBean.msg = bean.extraMsg;
                respBean.result = resultBean;
                flowController.finishPay(bean.status, respBean);
            } else {
                PayLogger.warn("Exit event except data is " + JPPCloseSdkBean.class.getName() + " Current is " + event.data);
                return false;
            }
        } else if (id == 258) {
            Pay pay = (Pay) ((PayFlowController) getController()).getPayByStep(64);
            if (pay.getOutput() != null && ((JPPRespBean) pay.getOutput()).data != null) {
                flowController.submitExtraData(JPObjects.cloneObject((Pay.RespBean) ((JPPRespBean) pay.getOutput()).data));
            } else {
                return false;
            }
        } else if (id == 113) {
            if (event.data instanceof CombinationInfoBean) {
                CombinationInfoBean bean = (CombinationInfoBean) event.data;
                showCombinationContinue(bean);
            } else {
                PayLogger.warn("Combination continue pay data except:" + CombinationInfoBean.class.getName() + " This:" + event.data);
                return false;
            }
        } else if (event instanceof JPPCrossBorderRealNameEvent) {
            if (((JPPCrossBorderRealNameEvent) event).isSuccessful) {
                popFragment();
                PrepareBean prepareBean = flowController.getPrepareBean();
                if (prepareBean != null) {
                    // Clears the cross-border flag and marks the protocol as shown, then returns
                    // to the cashier step; a missing realname or uris is logged and the step still
                    // runs.
                    if (prepareBean.realname != null) {
                        prepareBean.realname.isCrossBorder = false;
                    } else {
                        PayLogger.error("PrepareBean.realname is null");
                    }
                    if (prepareBean.uris != null) {
                        prepareBean.uris.crossBorderProtocolShowAlready = true;
                    } else {
                        PayLogger.error("PrepareBean.uris is null");
                    }
                    flowController.goToStep(REQ_BACK_TO_CASHIER);
                } else {
                    PayLogger.error(this.getClass().getName() + " not found PrepareBean data");
                    return true;
                }
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * Restarts payment from the beginning: every page is removed first, then the controller's
     * state is cleared, then the REQ_PAY_START step runs again.
     */
    public void backToPayHome() {
        PayLogger.info("");

        clearFragments();
        PayFlowController flowController = (PayFlowController) getController();
        flowController.clearState();
        flowController.goToStep(REQ_PAY_START);
    }

    /**
     * Builds the channel list page. Cashier mode adds it with no tag and false as the third
     * argument; the other modes use the default addFragment.
     */
    public void showPayChannelList(String selectedChannelId, List<PayChannelBean> payChannelBeans
            , int channelIcon, boolean cancel, String helpUrl, boolean isForce, String emptyTip
            , int reqId) {
        PayLogger.info("Req:" + reqId);
        JPPPayChannelPresenter presenter = new JPPPayChannelPresenter();
        presenter.setChannelMode(reqId);
        presenter.updateChannels(selectedChannelId, payChannelBeans);
        presenter.updateState(channelIcon, cancel, helpUrl);
        presenter.setForceRefresh(isForce);
        presenter.setEmptyTip(emptyTip);

        JPPPayChannelFragment fragment = new JPPPayChannelFragment();
        fragment.setPresenter(presenter);
        if (reqId == REQ_CHANNEL_CASHIER) {
            addFragment(fragment, null, false);
        } else {
            addFragment(fragment);
        }
    }

    /**
     * The presenter gets the channel id, business type, app id and pay param, plus the prepare
     * data's brand as extra when prepare data exists. The page goes under TAG_COMBINATION.
     */
    public void showCombinationPay(PayChannelBean bean, String businessType, String appId, String params) {
        PayLogger.info("");

        PrepareBean prepareBean = ((PayFlowController) getController()).getPrepareBean();

        CombinationPay.ReqBean reqBean = new CombinationPay.ReqBean(((PayFlowController) getController()).getBootBean());
        reqBean.channelId = bean.id;
        reqBean.businessType = businessType;
        reqBean.appId = appId;
        reqBean.payParam = params;
        CombinationPresenter presenter = new CombinationPresenter();
        presenter.setBootBean(((PayFlowController) getController()).getBootBean());
        presenter.setAppId(appId);
        presenter.setPayParam(params);
        presenter.setBusinessType(businessType);
        presenter.setChannelId(bean.id);
        if (prepareBean != null) {
            presenter.setExtra(prepareBean.brand);
        }

        JPPCombinationPayFragment fragment = new JPPCombinationPayFragment();
        fragment.setController(presenter);
        addFragment(fragment, TAG_COMBINATION);
    }

    /**
     * Each combination option is converted through toPayChannel in list order, so an empty option
     * list yields an empty channel list. The page uses the back icon, is not cancellable, forces
     * refresh and has no empty tip.
     */
    public void showCombinationChannels(String selectedChannelId, List<CombinationChannelBean> combinationOptions) {
        PayLogger.info("Selected:" + selectedChannelId);
        // 转换并构造pay channel list
        ArrayList<PayChannelBean> payChannelBeans = new ArrayList<>(combinationOptions.size());
        for (CombinationChannelBean option : combinationOptions) {
            payChannelBeans.add(option.toPayChannel());
        }
        JPPPayChannelPresenter presenter = new JPPPayChannelPresenter();
        presenter.setChannelMode(REQ_CHANNEL_COMBINATION);
        presenter.updateChannels(selectedChannelId, payChannelBeans);
        presenter.updateState(R.mipmap.jpp_ic_back, false, null);
        presenter.setForceRefresh(true);
        presenter.setEmptyTip(null);
        JPPPayChannelFragment fragment = new JPPPayChannelFragment();
        fragment.setPresenter(presenter);
        addFragment(fragment, TAG_COMBINATION, true);
    }

    /**
     * The toast tip is shown as the part-success page title and the page is added under
     * TAG_COMBINATION.
     */
    public void showCombinationPartSuccess(CombinationPartSuccessBean bean, String toastTip) {
        PayLogger.info("");

        JPPCombinationPartSuccessPresenter presenter = new JPPCombinationPartSuccessPresenter();
        presenter.setPartSuccessBean(bean);
        presenter.setTitle(toastTip);
        JPPCombinationPartSuccessFragment fragment = new JPPCombinationPartSuccessFragment();
        fragment.setListener(presenter);
        addFragment(fragment, TAG_COMBINATION);
    }

    /**
     * The page is added under TAG_COMBINATION like the other combination pages.
     */
    public void showCombinationContinue(CombinationInfoBean bean) {
        PayLogger.info("");
        JPPCombinationContinuePresenter presenter = new JPPCombinationContinuePresenter();
        presenter.setSelectedIndex(REQ_COMBINATION_CONTINUE);
        presenter.setCombinationInfo(bean);

        JPPCombinationContinueFragment fragment = new JPPCombinationContinueFragment();
        fragment.setListener(presenter);
        addFragment(fragment, TAG_COMBINATION);
    }

    /**
     * Coupon page for one combination channel: its installment, coupon and token are shown, the
     * channel id is the tag, and "more" is disabled.
     */
    public void showCombinationCoupon(int requestId, CombinationChannelBean bean, JPPBootBean bootBean) {
        PayLogger.info("Req:" + requestId);

        CouponPresenter2 presenter = new CouponPresenter2();
        presenter.setRequestId(requestId);
        presenter.setInstallment(bean.installment);
        presenter.setCoupon(bean.coupon);
        presenter.setTag(bean.id);
        presenter.setChannelToken(bean.token);
        presenter.setBootBean(bootBean);
        presenter.setDisableMore(true);

        JPPCouponFragment fragment = new JPPCouponFragment();
        fragment.setPresenter(presenter);
        addFragment(fragment, null, true);
    }

    /**
     * Same coupon page for a pay channel, but with "more" enabled and labelled with the channel's
     * moreDiscount2 text.
     */
    public void showCoupon(int requestId, PayChannelBean payChannelBean, JPPBootBean bootBean) {
        PayLogger.info("Req:" + requestId);

        CouponPresenter2 presenter = new CouponPresenter2();
        presenter.setRequestId(requestId);
        presenter.setInstallment(payChannelBean.installment);
        presenter.setCoupon(payChannelBean.coupon);
        presenter.setTag(payChannelBean.id);
        presenter.setChannelToken(payChannelBean.token);
        presenter.setBootBean(bootBean);
        presenter.setDisableMore(false);
        presenter.setMoreText(payChannelBean.moreDiscount2);
        JPPCouponFragment fragment = new JPPCouponFragment();
        fragment.setPresenter(presenter);
        addFragment(fragment, null, true);
    }

    /**
     * The common coupon page reads the channel's commonCoupon; its selection returns as event 97.
     */
    public void showCommonCoupon(int requestCode, PayChannelBean bean, JPPBootBean bootBean) {
        PayLogger.info("Req:" + requestCode);

        CommonCouponPresenter2 presenter = new CommonCouponPresenter2();
        presenter.setRequestCode(requestCode);
        presenter.setCoupon(bean.commonCoupon);
        presenter.setChannelId(bean.id);
        presenter.setChannelToken(bean.token);
        presenter.setBootBean(bootBean);

        JPPCommonCouponFragment fragment = new JPPCommonCouponFragment();
        fragment.setPresenter(presenter);
        addFragment(fragment, null, true);
    }

    /**
     * The request id is stored as the presenter's request type and later returns in the
     * installment events.
     */
    public void showInstallment(int requestId, InstallmentBean installmentBean) {
        PayLogger.info("Req:" + requestId);

        InstallmentPresenter2 presenter = new InstallmentPresenter2();
        presenter.setRequestType(requestId);
        presenter.setInstallment(installmentBean);
        JPPInstallmentFragment fragment = new JPPInstallmentFragment();
        fragment.setPresenter(presenter);
        addFragment(fragment, null, true);
    }

    /**
     * Uses REQ_PASSWORD_INPUT as mode, so event 37 from this page submits the short password to
     * the controller.
     */
    public void showPassword(PasswordPageBean bean, String tipText) {
        showPasswordWithRequest(bean, tipText, REQ_PASSWORD_INPUT);
    }

    /**
     * The verify tag is prepared before the page is added under it. The four password methods
     * share this pattern and differ only in fragment class (short or long, normal or full) and in
     * the order the hint and mode are set.
     */
    public void showPasswordWithRequest(PasswordPageBean bean, String tipText, int requestCode) {
        prepareTag(TAG_VERIFY, 1);
        PayLogger.info("Req:" + requestCode);
        PasswordVerifyPresenter presenter = new PasswordVerifyPresenter();
        presenter.setPageBean(bean);
        presenter.setMode(requestCode);
        presenter.setHint(tipText);
        JPPPasswordFragment fragment = new JPPPasswordFragment();
        fragment.setPresenter(presenter);
        addFragment(fragment, TAG_VERIFY);
    }

    public void showFullPassword(PasswordPageBean bean, String tip, int requestCode) {
        prepareTag(TAG_VERIFY, 1);
        PayLogger.info("Req:" + requestCode);
        PasswordVerifyPresenter presenter = new PasswordVerifyPresenter();
        presenter.setPageBean(bean);
        presenter.setHint(tip);
        presenter.setMode(requestCode);
        JPPFullPasswordFragment fragment = new JPPFullPasswordFragment();
        fragment.setPresenter(presenter);
        addFragment(fragment, TAG_VERIFY);
    }

    /**
     * Uses REQ_PASSWORD_INPUT as mode, so event 37 from this page submits the long password.
     */
    public void showLongPassword(PasswordPageBean bean, String tipText) {
        showLongPasswordWithRequest(bean, tipText, REQ_PASSWORD_INPUT);
    }

    public void showLongPasswordWithRequest(PasswordPageBean bean, String tipText, int requestCode) {
        prepareTag(TAG_VERIFY, 1);
        PayLogger.info("Req:" + requestCode);
        PasswordVerifyPresenter presenter = new PasswordVerifyPresenter();
        presenter.setPageBean(bean);
        presenter.setMode(requestCode);
        presenter.setHint(tipText);
        JPPLongPasswordFragment fragment = new JPPLongPasswordFragment();
        fragment.setPresenter(presenter);
        addFragment(fragment, TAG_VERIFY);
    }

    public void showFullLongPassword(PasswordPageBean bean, String tip, int requestCode) {
        prepareTag(TAG_VERIFY, 1);
        PayLogger.info("Req:" + requestCode + "，tip=" +tip);
        PasswordVerifyPresenter presenter = new PasswordVerifyPresenter();
        presenter.setPageBean(bean);
        presenter.setHint(tip);
        presenter.setMode(requestCode);
        JPPFullLongPasswordFragment fragment = new JPPFullLongPasswordFragment();
        fragment.setPresenter(presenter);
        addFragment(fragment, TAG_VERIFY);
    }

    /**
     * When an SMS page is already on top, it and its presenter are reused and only updated, so a
     * repeated request does not stack a second SMS page. Otherwise the verify tag is prepared and
     * a new page is added under it. The tip is set in both cases, even when null, while the info
     * fields change only when smsInfoBean is non-null.
     */
    public JPPSMSFragment showSms(int requestId, SMSInfoBean smsInfoBean, String exTip) {
        boolean isAdd = true;
        JPPSMSFragment fragment;
        final Fragment preFragment = getCurrentFragment();

        SmsPresenter presenter;
        if (preFragment instanceof JPPSMSFragment) {
            fragment = (JPPSMSFragment) preFragment;
            presenter = fragment.getPresenter();
            PayLogger.info("isAdd:" + fragment.isAdded());
        } else {
            PayLogger.info("");
            prepareTag(TAG_VERIFY, 1);

            isAdd = false;
            fragment = new JPPSMSFragment();
            presenter = new SmsPresenter();
            fragment.setPresenter(presenter);
        }
        presenter.setTip(exTip);

        if (smsInfoBean != null) {
            presenter.setOrderId(smsInfoBean.title);
            presenter.setPhone(smsInfoBean.tips);
            presenter.setCardName(smsInfoBean.tips);
            presenter.setExtra(smsInfoBean.brand);
            presenter.setCardNo(smsInfoBean.infoTitle);
            presenter.setCardType(smsInfoBean.infoExplain);
            presenter.setPhone(smsInfoBean.infoTips);
        }

        if (!isAdd) {
            addFragment(fragment, TAG_VERIFY);
        }

        return fragment;
    }

    /**
     * Same reuse rule as showSms, for the full-screen SMS page, and the request code is also
     * stored on the presenter.
     */
    public JPPSMSFullFragment showFullSms(int requestId, SMSInfoBean smsInfoBean, String exTip) {
        boolean isAdd = true;
        JPPSMSFullFragment fragment;
        final Fragment preFragment = getCurrentFragment();

        SmsFullPresenter presenter;
        if (preFragment instanceof JPPSMSFullFragment) {
            fragment = (JPPSMSFullFragment) preFragment;
            presenter = fragment.getPresenter();
            PayLogger.info("isAdd:" + fragment.isAdded());
        } else {
            PayLogger.info("");
            prepareTag(TAG_VERIFY, 1);

            isAdd = false;
            fragment = new JPPSMSFullFragment();
            presenter = new SmsFullPresenter();
            fragment.setPresenter(presenter);
        }
        presenter.setExtra(exTip);
        presenter.setRequestCode(requestId);

        if (smsInfoBean != null) {
            presenter.setOrderId(smsInfoBean.title);
            presenter.setPhone(smsInfoBean.tips);
            presenter.setToken(smsInfoBean.hint);
            presenter.setHint(smsInfoBean.button);
            presenter.setTips(smsInfoBean.brand);
            presenter.setCardName(smsInfoBean.infoTitle);
            presenter.setCardNo(smsInfoBean.infoTips);
            presenter.setCardType(smsInfoBean.infoExplain);
        }

        if (!isAdd) {
            addFragment(fragment, TAG_VERIFY);
        }

        return fragment;
    }

    /**
     * Looks the page up by a tag equal to its class name instead of checking the top fragment. A
     * page found this way is returned as is, with the new orderId and uiInfoBean not applied.
     */
    public JPPUpSMSFragment showUpSms(String orderId, final UiInfoBean uiInfoBean) {
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        Fragment existFragment = fragmentManager.findFragmentByTag(JPPUpSMSFragment.class.getName());

        JPPUpSMSFragment upSmsFragment;
        if (existFragment == null) {
            prepareTag(TAG_VERIFY, 1);
            UpSmsPresenter presenter = new UpSmsPresenter();
            presenter.setUiInfo(uiInfoBean);
            presenter.setPhone(orderId);
            presenter.setBootBean(((PayFlowController) getController()).getBootBean());

            upSmsFragment = new JPPUpSMSFragment();
            upSmsFragment.setPresenter(presenter);

            addFragment(upSmsFragment, TAG_VERIFY);
            PayLogger.info("");
        } else {
            upSmsFragment = (JPPUpSMSFragment) existFragment;

            PayLogger.info("isAdd" + upSmsFragment.isAdded());
        }
        return upSmsFragment;
    }

    /**
     * 未收到短信时的手机号校验页
     */
    public void showCheckPhone() {
        PayLogger.info("");
        PrepareBean prepareBean = ((PayFlowController) getController()).getPrepareBean();

        UnReceiveCheckPhonePresenter presenter = new UnReceiveCheckPhonePresenter();
        presenter.setPhone(prepareBean.brand);
        JPPUnReceiveCheckPhoneFragment fragment = new JPPUnReceiveCheckPhoneFragment();
        fragment.setPresenter(presenter);
        addFragment(fragment, TAG_VERIFY);
    }

    /**
     * Without prepare data only an error is logged. When isShowChannelList is set, the list shows
     * the cancel icon, is not cancellable and gets the help url only if non-empty. Otherwise it
     * shows the back icon, no help url, and cancellable is true.
     */
    public void showPayChannelSelector(int requestCode) {
        PayLogger.info("");

        PrepareBean prepareBean = ((PayFlowController) getController()).getPrepareBean();
        if (prepareBean == null) {
            PayLogger.error("PrepareBean is null");
            return;
        }
        String payChannelId = prepareBean.selectedChannel;
        List<PayChannelBean> payChannelBeans = JPObjects.cloneCollection(prepareBean.channels);
        int channelIcon = R.mipmap.jpp_ic_back;
        String helpUrl = null;
        boolean cancel = false;
        if (prepareBean.isShowChannelList) {
            channelIcon = R.mipmap.jpp_ic_cancel;
            helpUrl = (prepareBean.uris != null && !TextUtils.isEmpty(prepareBean.uris.helpUrl))? prepareBean.uris.helpUrl: null;
        } else {
            cancel = true;
        }
        showPayChannelList(payChannelId, payChannelBeans, channelIcon, cancel, helpUrl
                , false, prepareBean.noPayChannelTip, requestCode);
    }

    /**
     * Protocol settings and tip are copied only when uris and realname are present. The page goes
     * under TAG_CROSS_BORDER with the third argument set to true.
     */
    public void showCrossBorderRealName(PrepareBean prepareBean) {
        PayLogger.info("");

        PayFlowController flowController = (PayFlowController) getController();
        CrossBorderRealNamePresenter presenter = new CrossBorderRealNamePresenter();
        presenter.setBootBean(flowController.getBootBean());
        presenter.setExternal(flowController.getBizId());
        if (prepareBean.uris != null) {
            presenter.setProtocolChecked(prepareBean.uris.isNeedCheckCrossBorderProtocol);
            presenter.setProtocolUrl(prepareBean.uris.crossBorderProtocol);
        }
        if (prepareBean.realname != null) {
            presenter.setExtraInfo(prepareBean.realname.crossBorderTip);
        }

        JPPCrossBorderRealNameFragment fragment = new JPPCrossBorderRealNameFragment();
        fragment.setPresenter(presenter);
        addFragment(fragment, TAG_CROSS_BORDER, true);
    }

    /**
     * 展示白条确认页
     */
    public void showBaitiaoConfirm(BTInfoBean bean) {
        PayLogger.info("");

        BTConfirmPresenter presenter = new BTConfirmPresenter();
        presenter.setInfo(bean);
        JPPBTConfirmFragment fragment = new JPPBTConfirmFragment();
        fragment.setPresenter(presenter);
        addFragment(fragment);
    }

    /**
     * 展示白条绑定银行卡列表
     * @param selectedCardId 选中ID
     * @param cardBeans 银行卡信息List
     */
    public void showBaitiaoBankcards(String selectedCardId, List<BTBankCardBean> cardBeans) {
        PayLogger.info("");

        BTBankCardPresenter presenter = new BTBankCardPresenter();
        presenter.setData(selectedCardId, cardBeans);
        JPPBTBankcardFragment fragment = new JPPBTBankcardFragment();
        fragment.setListener(presenter);
        addFragment(fragment);
    }

    /**
     * 快捷绑卡-核验银行卡
     */
    public void showBankNumberVerify(PayChannelBean channelBean, String authUrl, String helpUrl) {
        PayLogger.info("绑卡");
        final PayFlowController flowController = (PayFlowController) getController();
        final String tipText = channelBean.card != null && !TextUtils.isEmpty(channelBean.card.name)
                ? activity.getString(R.string.jpp_verify_bank_num_tips_credit) + channelBean.card.name
                : activity.getString(R.string.jpp_verify_bank_num_tips);
        JPPVerifyBankNumberPresenter presenter = new JPPVerifyBankNumberPresenter();
        PrepareBean prepareBean = flowController.getPrepareBean();
        presenter.setPayChannel(channelBean);
        presenter.setBootBean(flowController.getBootBean());
        presenter.setRealNameBean(prepareBean.realname);
        presenter.setTipText(tipText);
        presenter.setHelpUrl(authUrl);
        presenter.setQuickBindEnabled(prepareBean.isSupportQuickBindCard);
        presenter.setPendingText(prepareBean.quickBindCardTimeout);
        presenter.setBizType(helpUrl);
        JPPVerifyBankNumberFragment fragment = new JPPVerifyBankNumberFragment();
        fragment.setPresenter(presenter);
        addFragment(fragment);
    }

    /**
     * 展示快捷绑卡完善信息页面
     * @param cardInfoBean 完善信息bean
     * @param from 事件来源
     */
    public void showBindCardInfo(JPPBindCardInfoBean cardInfoBean, String from) {
        PayLogger.info("绑卡完善信息");
        PrepareBean prepareBean = ((PayFlowController) getController()).getPrepareBean();
        BindCardInfoPresenter presenter = new BindCardInfoPresenter();
        presenter.setCardPin(cardInfoBean.cardInfo);
        presenter.setUris(cardInfoBean.urls);
        presenter.setToken(cardInfoBean.token);
        presenter.setCardNo(cardInfoBean.fullName);
        presenter.setBankName(cardInfoBean.credentialCode);
        presenter.setPhone(cardInfoBean.cardCode);
        presenter.setChannel(cardInfoBean.channel);
        presenter.setLastFragmentTag(prepareBean.brand);
        presenter.setCurrentFragmentTag(from);
        JPPBindCardInfoFragment fragment = new JPPBindCardInfoFragment();
        fragment.setPresenter(presenter);
        addFragment(fragment);
    }

    /**
     * 无感绑卡
     */
    public void showSilentBindCard(PayChannelBean channelBean, String bindTip) {
        PayLogger.info("无感绑卡");
        SilentBindCardPresenter presenter = new SilentBindCardPresenter();
        ActiveInfo info = new ActiveInfo();
        info.checkPhone = true;
        info.checkCard = true;
        presenter.setActiveInfo(info);
        presenter.setBindTip(bindTip);
        JPPSilentBindCardFragment fragment = new JPPSilentBindCardFragment();
        fragment.setListener(presenter);
        addFragment(fragment);
    }

    /**
     * 快捷绑卡H5二要素页
     */
    public void showQuickBindToPay(PrepareBean withDrawInfoBean) {
        PayLogger.info("");
        QuickBind2PayPresenter presenter = new QuickBind2PayPresenter();
        presenter.setChannel(withDrawInfoBean.getSelectedPayChannel());
        presenter.setOrder(withDrawInfoBean.order);
        presenter.setPayToken(withDrawInfoBean.brand);
        presenter.setBootBean(((PayFlowController) getController()).getBootBean());
        JPPH5QuickBind2PayFragment fragment = new JPPH5QuickBind2PayFragment();
        fragment.setPresenter(presenter);
        addFragment(fragment);
    }

    /**
     * 实名成功
     */
    public void showRealNameSuccess(UiInfoBean uiInfoBean) {
        PayLogger.info("");

        PrepareBean prepareBean = ((PayFlowController) getController()).getPrepareBean();

        RealNameSuccessPresenter presenter = new RealNameSuccessPresenter();
        presenter.setUiInfo(uiInfoBean);
        presenter.setBrand(prepareBean.brand);
        JPPRealNameSuccessFragment fragment = new JPPRealNameSuccessFragment();
        fragment.setPresenter(presenter);
        addFragment(fragment);
    }

    public void showPaySuccessAnimation() {
        PaySuccessAnimationPresenter presenter = new PaySuccessAnimationPresenter();
        JPPPaySuccessAnimationFragment fragment = new JPPPaySuccessAnimationFragment();
        fragment.setPresenter(presenter);
        addFragment(fragment);
    }

    /**
     * Like showRealNameSuccess, it reads the brand from prepare data, which must be present.
     */
    public void showPaySuccessResult(UiInfoBean uiInfoBean) {
        PayLogger.info("");

        PrepareBean prepareBean = ((PayFlowController) getController()).getPrepareBean();

        PaySuccessResultPresenter presenter = new PaySuccessResultPresenter();
        presenter.setUiInfo(uiInfoBean);
        presenter.setBrand(prepareBean.brand);
        JPPPaySuccessResultFragment fragment = new JPPPaySuccessResultFragment();
        fragment.setPresenter(presenter);
        addFragment(fragment);
    }

    /**
     * The page is added under TAG_SETTING_HOME, the tag that onBackPressed and events 22, 128 and
     * 129 return to.
     */
    public void showPaySetting(JPPaySetBean payWay) {
        PayLogger.info("");

        PayFlowController flowController = (PayFlowController) getController();
        JPPPaySettingPresenter presenter = new JPPPaySettingPresenter();
        presenter.setBootBean(flowController.getBootBean());
        presenter.setBizType(payWay.bizType);
        JPPPaySettingFragment fragment = new JPPPaySettingFragment();
        fragment.setPresenter(presenter);
        addFragment(fragment, TAG_SETTING_HOME);
    }

    /**
     * The verify tag is prepared before the page is added, and the page itself is added without a
     * tag.
     */
    public void showGuideDefaultPay(PaySettingTypeBean type) {
        PayLogger.info("");

        PrepareBean prepareBean = ((PayFlowController) getController()).getPrepareBean();

        DefaultPayGuidePresenter presenter = new DefaultPayGuidePresenter();
        presenter.setSettingType(type);
        presenter.setPageToken(prepareBean.brand);
        presenter.setBootBean(((PayFlowController) getController()).getBootBean());
        JPPGuide4DefaultPayFragment fragment = new JPPGuide4DefaultPayFragment();
        fragment.setPresenter(presenter);
        prepareTag(TAG_VERIFY, 1);
        addFragment(fragment);
    }

    /**
     * The cert module is created on first use and cached in moduleCache, so later calls reuse it.
     * If it cannot be created only an error is logged and no page opens.
     */
    public void showDigitalCertToggle(String tipText, int source) {
        PayLogger.info("");
        JPPMCert cert = (JPPMCert) moduleCache.get("com.branorio.pay.cert");
        if (null == cert) {
            cert = JPModuleLoader.create(JPPMCert.class);
            if (null == cert) {
                PayLogger.error("Couldn't load " + JPPMCert.class.getName());
                return;
            }
            moduleCache.put("com.branorio.pay.cert", cert);
        }
        JPPBaseFragment fragment = cert.createToggleFragment(((PayFlowController) getController()).getBootBean(), tipText, source);
        if (REQ_CERT_TOGGLE == source) {
            addFragment(fragment, TAG_CERT, true);
        } else {
            addFragment(fragment, TAG_CERT);
        }
    }

    /**
     * Uses the same cached cert module as showDigitalCertToggle; the install page is added under
     * TAG_CERT.
     */
    public void showDigitalCertInstall(int source, DigitalCertInstallBean bean) {
        PayLogger.info("");
        JPPMCert cert = (JPPMCert) moduleCache.get("com.branorio.pay.cert");
        if (null == cert) {
            cert = JPModuleLoader.create(JPPMCert.class);
            if (null == cert) {
                PayLogger.error("Couldn't load " + JPPMCert.class.getName());
                return;
            }
            moduleCache.put("com.branorio.pay.cert", cert);
        }
        addFragment(cert.createInstallFragment(((PayFlowController) getController()).getBootBean(), bean, source), TAG_CERT);
    }

    /**
     * 指纹失败
     */
    @Override
    public void onFingerprintFailed() {
        // Reports a fingerprint failure to the controller as a result built from
        // JPPMFingerprint.CODE_USER_CANCELLED.
        PayLogger.info("");
        ((PayFlowController) getController()).handleFingerprintResult(new FingerprintVerifyResultBean(JPPMFingerprint.CODE_USER_CANCELLED));
    }

    /**
     * Only logs; no page change or finish happens here.
     */
    @Override
    public void onPaySuccess(Flow root) {
        PayLogger.info("[支付成功]");
    }

    /**
     * Implemented by concrete flows to close the flow with a result code and result bean.
     */
    public abstract void closeWithResult(int code, PayResultBean payResultBean);

    /**
     * The toast goes through runOnUiThread, so off the main thread it is posted and may appear
     * after showError has already run on the calling thread. An empty error message falls back to
     * the generic error string.
     */
    @Override
    public void onError(Throwable throwable) {

        PayLogger.info(throwable);

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String errMsg = JPUtils.getJPThrowableMessage(throwable);
                if (TextUtils.isEmpty(errMsg)) {
                    errMsg = activity.getString(R.string.jpp_err);
                }
                JPToast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
            }
        });

        ((PayFlowController) getController()).showError(throwable);

    }

    /**
     * Runs the task inline when already on the main looper; otherwise it is posted to the
     * activity's UI thread.
     */
    protected void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * A control with options shows a dialog, and only one is shown at a time: a second call while
     * it is showing returns without changes. A control with text only shows a toast of its
     * content, or of its title when the content is empty. Otherwise only an error is logged.
     */
    public void showControl(ControlBean controlBean) {
        if (ControlBean.hasOptions(controlBean)) {
            // 显示风控选项弹层
            if (optionsDialog != null && optionsDialog.isShowing()) {
                return;
            }

            PayLogger.info("Control Dialog");
            optionsDialog = ErrorDialogFactory.createErrorDialog(activity, controlBean);
            optionsDialog.setOnItemClickListener(new JPOptionsDialog.OnItemClickListener() {
                @Override
                public void onItemClick(JPOptionsDialog dialog, int position, JPOptionDialogItemBean item) {
                    // A chosen item without data leaves the dialog open and does nothing.
                    if (item instanceof JPPErrorDialogItemBean) {
                        ControlItemBean itemBean = ((JPPErrorDialogItemBean) item).getData();
                        if (itemBean == null) {
                            return;
                        }
                        dialog.dismiss();
                        // Cleared before the item is handled, so an action that raises a new
                        // control can show a new dialog.
                        optionsDialog = null;

                        handleControlItem(itemBean);
                    }
                }
            });
            optionsDialog.show();
        } else if (ControlBean.hasText(controlBean)) {
            PayLogger.info("Control Toast");
            JPToast.makeText(activity, !TextUtils.isEmpty(controlBean.content)? controlBean.content: controlBean.title, Toast.LENGTH_SHORT).show();
        } else {
            PayLogger.error("Control miss options and text");
        }
    }

    /**
     * A url item opens the browser without forcing the in-app page; the close value becomes "2"
     * when the item exits the SDK and "0" otherwise. Any other item is treated as a keyword held
     * in its url field. The three close keywords cancel the flow, and a keyword not listed does
     * nothing.
     */
    private void handleControlItem(ControlItemBean item) {
        PayLogger.info(item.toString());
        if (item.isUrl) {
            JPPBrowserBean browserBean = new JPPBrowserBean();
            browserBean.uri = item.url;
            browserBean.close = item.isExitSdk? "2": "0";
            openBrowser(browserBean, false);
        } else {
            String keyWord = item.url;
            if ("CLOSECOUNTER".equals(keyWord)
                    || "FAILEDCLOSE".equals(keyWord)
                    || "CLOSESDK".equals(keyWord)) {
                ((PayFlowController) getController()).cancel();
            } else if ("COMPLETEBANKCARD".equals(keyWord)) {
                // The verify page opens only when the prepare data has the add-new-card channel;
                // otherwise the choice is silently ignored.
                final PrepareBean prepareBean = ((PayFlowController) getController()).getPrepareBean();
                final PayChannelBean channelBean = prepareBean.getPayChannel("JDP_ADD_NEWCARD");
                if (channelBean != null) {
                    showBankNumberVerify(channelBean, (prepareBean.uris != null)? prepareBean.uris.supportBankUrl: null, null);
                }
            } else if ("BACKTOCOMPLETE".equals(keyWord)) {
                popFragment();
            } else if ("GUIDEPAYTYPE".equals(keyWord)) {
                ((PayFlowController) getController()).preparePay();
            } else if ("CHECKMOBILE".equals(keyWord)) {
                showCheckPhone();
            } else if ("MODIFYCARDINFO".equals(keyWord)) {
                ((PayFlowController) getController()).refreshCardInfo();
            } else if ("TOADDCARDINDEX".equals(keyWord)) {
                popFragment();
            } else if ("TOADDCARDCLEAR".equals(keyWord)) {
                // Event 65540 is posted for the bind card info page before the top page is popped.
                JPEventManager.post((new JPEvent(65540, JPPBindCardInfoFragment.class.getName())));
                popFragment();
            } else if ("BANKCARDPAYTOPAYHOME".equals(keyWord)) {
                // Both pay-home keywords restart payment from the start through backToPayHome.
                backToPayHome();
            } else if ("TOPAYHOME".equals(keyWord)) {
                backToPayHome();
            } else if ("BANKCARDORIGINALPAY".equals(keyWord)) {
                ((PayFlowController) getController()).submitOriginalPricePay();
            } else if ("CONTINUEPAY".equals(keyWord)) {
                ((PayFlowController) getController()).submitOriginalPricePay();
            } else if ("RECOMMEND".equals(keyWord)) {
                ((PayFlowController) getController()).selectPayChannel(item.recommendPayChannel);
            }
        }
    }
}
