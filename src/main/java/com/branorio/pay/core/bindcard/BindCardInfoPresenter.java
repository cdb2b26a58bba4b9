/*
 * Holds the server data for the bind-card page (the card pin bean, URIs, token and channel) and
 * turns it into show/edit decisions and dialogs for JPPBindCardInfoFragment, reached through the
 * inherited view field. The host fills this state through the setters before the page asks. Each
 * check on cardPin or its realName goes through hasCardPin or hasRealName, so a missing bean reads
 * as false or null. User actions leave as JPEvents posted on JPEventManager with the fragment
 * class name as sender. The only event it handles in return is a chosen cert type, id 149, and the
 * region at the end maps the page's own question names onto these checks one to one.
 */
package com.branorio.pay.core.bindcard;

import com.branorio.pay.core.bean.RealNameBean;

import android.text.TextUtils;

import com.branorio.pay.R;
import com.branorio.pay.base.BasePresenter2;
import com.branorio.pay.core.bean.CertType;
import com.branorio.pay.core.bean.PayChannelBean;
import com.branorio.pay.core.bean.UrisBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.browser.JPPBrowserBean;
import com.branorio.pay.core.pay.Pay;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.pay.core.pay.err.ControlItemBean;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.event.JPEventObserver;
import com.branorio.v2.lib.util.JPLog;

import java.util.ArrayList;
import java.util.List;

public class BindCardInfoPresenter extends BasePresenter2<JPPBindCardInfoFragment> implements JPEventObserver {
    /**
     * Type codes for showVerifyDialog: 1 and 16 (1 << 4). Any other value still opens a dialog,
     * but with an empty title and empty text.
     */
    public static final int DIALOG_TYPE_CREDENTIAL = 1;
    public static final int DIALOG_TYPE_PHONE = 1 << 4;

    // 证件类型：身份证
    public static final String CERT_TYPE_ID = "ID";
    /**
     * Compared against cardPin.bankCardType; isCreditValidate compares CREDIT with the constant
     * first, so a null card type gives false.
     */
    public static final String BANK_CARD_TYPE_CREDIT = "CREDIT";
    public static final String BANK_CARD_TYPE_DEBIT = "DEBIT";

    /**
     * Most checks below read this bean, and while it is null they return false.
     */
    protected CardPinBean cardPin;
    protected UrisBean uris;
    protected String token;
    protected String cardNo;
    protected String bankName;
    protected String phone;
    protected PayChannelBean channel;
    protected JPPBootBean bootBean;
    protected String fragmentTag;
    protected String lastFragmentTag;
    /**
     * currentFragmentTag is what isVerifyBankNumberPage compares against.
     */
    protected String currentFragmentTag;

    public void setCurrentFragmentTag(String currentFragmentTag) {
        this.currentFragmentTag = currentFragmentTag;
    }

    public void setLastFragmentTag(String lastFragmentTag) {
        this.lastFragmentTag = lastFragmentTag;
    }


    public String getFragmentTag() {
        return fragmentTag;
    }

    public void setFragmentTag(String fragmentTag) {
        this.fragmentTag = fragmentTag;
    }

    public CardPinBean getCardPin() {
        return cardPin;
    }

    public void setCardPin(CardPinBean cardPin) {
        this.cardPin = cardPin;
    }

    public UrisBean getUris() {
        return uris;
    }

    public void setUris(UrisBean uris) {
        this.uris = uris;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public PayChannelBean getChannel() {
        return channel;
    }

    public void setChannel(PayChannelBean channel) {
        this.channel = channel;
    }

    public JPPBootBean getBootBean() {
        return bootBean;
    }

    public void setBootBean(JPPBootBean bootBean) {
        this.bootBean = bootBean;
    }

    /**
     * 是否为需校验的信用卡
     */
    public boolean isCreditValidate() {
        // True only when all three hold: a card pin exists, its type is exactly CREDIT
        // (case-sensitive), and the server set isValidate.
        return hasCardPin() && BANK_CARD_TYPE_CREDIT.equals(cardPin.bankCardType)
                && cardPin.isValidate;
    }

    /**
     * 客户端是否有银行名称
     */
    public boolean hasBankName() {
        return hasCardPin() && !TextUtils.isEmpty(cardPin.bankName);
    }

    /**
     * 客户端是否手机号录入
     */
    public boolean hasPhone() {
        return hasCardPin() && !TextUtils.isEmpty(cardPin.telephone);
    }

    /**
     * 是否展示证件号
     *
     * @return 若后端未返回realName字段，不展示证件号；后端返回了realName，根据realName中的isShowCertNumMask字段判断是否展示证件号
     */
    public boolean shouldShowCertNumMask() {
        // A missing realName gives false here and in the three cert checks below, so cert fields
        // stay hidden and read-only by default.
        return hasRealName() && cardPin.realName.isShowCertNumMask;
    }

    /**
     * 证件号是否可编辑
     *
     * @return 若后端未返回realName字段，不可编辑证件号；后端返回了realName，根据realName中的isEditCertNumMask判断是否可编辑
     */
    public boolean shouldEditCertNumMask() {
        return hasRealName() && cardPin.realName.isEditCertNumMask;
    }

    /**
     * 是否展示证件类型
     *
     * @return 若后端未返回realName字段，不展示证件类型；后端返回了realName，根据realName中的isShowCertType判断是否展示证件类型
     */
    public boolean shouldShowCertType() {
        return hasRealName() && cardPin.realName.isShowCertType;
    }

    /**
     * 证件类型是否可编辑
     *
     * @return 若后端未返回realName字段，不可编辑证件类型；后端返回了realName，根据realName中的isEditCertType判断是否可编辑
     */
    public boolean shouldEditCertType() {
        return hasRealName() && cardPin.realName.isEditCertType;
    }

    /**
     * 获取证件类型描述
     */
    public String getCertTypeDesc() {
        // Fallback order is certTypeDesc as given, then the list description for certType, then
        // for defaultCertType. For example, with certTypeDesc empty and certType "ID", it returns
        // the desc of the certTypeList entry whose id is "ID", or null if none matches.
        if (hasRealName()) {
            if (!TextUtils.isEmpty(cardPin.realName.certTypeDesc)) {
                //后端返回certTypeDesc，直接返回certTypeDesc
                return cardPin.realName.certTypeDesc;
            } else if (!TextUtils.isEmpty(cardPin.realName.certType)) {
                //未返回certTypeDesc，后端返回certType，根据certType找certTypeList
                return findCertTypeDesc(cardPin.realName.certType);
            } else if (!TextUtils.isEmpty(cardPin.realName.defaultCertType)) {
                //未返回certTypeDesc和certType，后端返回defaultCertType，根据defaultCertType找certTypeList
                return findCertTypeDesc(cardPin.realName.defaultCertType);
            }
        }
        // Reached when there is no realName or when all three fields are empty.
        return null;
    }

    /**
     * 根据证件类型枚举值，查找证件类型描述
     *
     * @param certType 证件类型，枚举值
     */
    private String findCertTypeDesc(String certType) {
        // Scans certTypeList in order and returns the first entry whose id equals certType.
        // Callers pass only a non-empty value, so equals has a receiver; a null list or no match
        // gives null.
        if (hasRealName()) {
            if (cardPin.realName.certTypeList != null) {
                for (CertType _certType : cardPin.realName.certTypeList) {
                    if (certType.equals(_certType.id)) {
                        return _certType.desc;
                    }
                }
            }
        }
        return null;
    }

    /**
     * 显示证件类型弹窗Dialog
     */
    public void showCertTypeDialog() {
        if (hasRealName()) {
            // Starts empty, so with neither certType nor defaultCertType set, the dialog below is
            // skipped.
            String certType = "";
            if (!TextUtils.isEmpty(cardPin.realName.certType)) {
                certType = cardPin.realName.certType;
            } else if (!TextUtils.isEmpty(cardPin.realName.defaultCertType)) {
                certType = cardPin.realName.defaultCertType;
            }
            // The picker opens only with a preselected type and a non-empty list to choose from;
            // otherwise nothing happens. A chosen CertType is handled in onJPEvent under id 149.
            if (!TextUtils.isEmpty(certType) && cardPin.realName.certTypeList != null && !cardPin.realName.certTypeList.isEmpty()) {
                view.showCertTypeDialog(certType, view.getResources().getString(R.string.jpp_bind_card_input_credentials_type), cardPin.realName.certTypeList);
            }
        }
    }

    /**
     * 输入框提示信息是否返回
     */
    public boolean hasCommonTip() {
        return hasCardPin() && !TextUtils.isEmpty(cardPin.commonTip);
    }

    /**
     * 是否为身份证
     */
    public boolean isIdCertType() {
        if (hasRealName()) {
            // Only certType is compared, not defaultCertType, so a type that comes only from the
            // default is not treated as ID here.
            return CERT_TYPE_ID.equals(cardPin.realName.certType);
        }
        return false;
    }

    /**
     * 一般协议是否存在
     */
    public boolean hasProtocolUrl() {
        // Needs both the protocol name from the card pin and the URL from uris, the same URL that
        // openProtocol later reads.
        return hasCardPin() && !TextUtils.isEmpty(cardPin.protocolName)
                && uris != null && !TextUtils.isEmpty(uris.protocolUrl);
    }

    /**
     * 银行协议是否存在
     */
    public boolean hasBankProtocol() {
        // Channel JDP_BAITIAOQUICK never shows the bank protocol; for others, both the bank
        // protocol name and URL must be non-empty. channel must be set before this runs, because
        // its id is read before any null check.
        return !"JDP_BAITIAOQUICK".equals(channel.id)
                && hasCardPin() && !TextUtils.isEmpty(cardPin.bankProtocolName)
                && !TextUtils.isEmpty(cardPin.bankProtocolURL);
    }

    /**
     * bt协议是否存在
     */
    public boolean hasBtProtocol() {
        return uris != null && !TextUtils.isEmpty(uris.btProtocolUrl);
    }

    public boolean hasAnyProtocol() {
        // Backs isShowCheckbox: any one of the three protocols is enough to show the agreement
        // checkbox.
        return hasProtocolUrl() || hasBtProtocol() || hasBankProtocol();
    }

    /**
     * 是否需要勾选协议
     */
    public boolean shouldCheckProtocol() {
        return hasCardPin() && cardPin.checkProtocol;
    }

    /**
     * 姓名是否可编辑
     */
    public boolean shouldEditName() {
        // Either the masked-name edit flag or the full-name edit flag makes the name editable.
        return hasRealName() && (cardPin.realName.isEditNameMask || cardPin.realName.isEditFullName);
    }

    private boolean hasCardPin() {
        return cardPin != null;
    }

    private boolean hasRealName() {
        return cardPin != null && cardPin.realName != null;
    }

    public void submitBindCardPay() {
        JPLog.i("");
        Pay.BankCardBean cardBean = new Pay.BankCardBean();

        // The fragment writes the user's input into the new card bean. The presenter then adds the
        // token and channel and posts the result as event 32.
        view.fillCardBean(cardBean);

        JPPBindCardPayBean bindBean = new JPPBindCardPayBean();
        bindBean.token = token;
        bindBean.card = cardBean;
        bindBean.channel = channel;

        JPEventManager.<JPPBindCardPayBean>post(
                new JPEvent(
                        32,
                        JPPBindCardInfoFragment.class.getName(),
                        bindBean
                )
        );
    }

    /**
     * Shared by the three protocol openers. It posts the browser bean as event 65538 with the
     * fragment class name as sender.
     */
    private void openBrowser(JPPBrowserBean bean) {
        JPEventManager.<JPPBrowserBean>post(
                new JPEvent(
                        65538,
                        JPPBindCardInfoFragment.class.getName(),
                        bean
                )
        );
    }

    /**
     * uris must already be set, since protocolUrl is read without a check; hasProtocolUrl is the
     * matching guard.
     */
    public void openProtocol() {
        JPPBrowserBean bean = new JPPBrowserBean();
        bean.uri = uris.protocolUrl;
        bean.close = "0";
        openBrowser(bean);
    }

    /**
     * cardPin must already be set; hasBankProtocol is the matching guard for this URL.
     */
    public void openBankProtocol() {
        JPPBrowserBean bean = new JPPBrowserBean();
        bean.uri = cardPin.bankProtocolURL;
        bean.close = "0";
        openBrowser(bean);
    }

    /**
     * uris must already be set; hasBtProtocol is the matching guard.
     */
    public void openBtProtocol() {
        JPPBrowserBean bean = new JPPBrowserBean();
        bean.uri = uris.btProtocolUrl;
        bean.close = "0";
        openBrowser(bean);
    }

    /**
     * 显示验证dialog
     */
    public void showVerifyDialog(int type) {
        // Nothing shows while the fragment is gone or detached, because all strings come from its
        // resources.
        if (view != null && view.isAdded()) {
            String title = "";
            String desc = "";
            if (DIALOG_TYPE_CREDENTIAL == type) {
                title = view.getResources().getString(R.string.jpp_dialog_credential_code_title);
                desc = view.getResources().getString(R.string.jpp_dialog_credential_code_desc);
            } else if (DIALOG_TYPE_PHONE == type) {
                title = view.getResources().getString(R.string.jpp_dialog_phone_title);
                desc = view.getResources().getString(R.string.jpp_dialog_phone_desc);
            }
            // buildControlBean repeats the attached check and would return null, but the check
            // above has already passed here.
            view.showOptionsDialog(buildControlBean(title, desc));
        }
    }

    /**
     * 构造弹窗数据
     */
    private ControlBean buildControlBean(String title, String content) {
        if (view != null && view.isAdded()) {
            ControlBean bean = new ControlBean();
            bean.title = title;
            bean.content = content;
            ControlItemBean controlItemBean = new ControlItemBean();
            controlItemBean.button = view.getResources().getString(R.string.jpp_dialog_i_know);
            List<ControlItemBean> controlItemBeanList = new ArrayList<>();
            controlItemBeanList.add(controlItemBean);
            bean.options = controlItemBeanList;
            return bean;
        }
        return null;
    }

    /**
     * 规则说明dialog
     */
    public void showTermDialog() {
        if (view != null && view.isAdded()) {
            String content = view.getResources().getString(R.string.jpp_dialog_term_desc);
            String tip = view.getResources().getString(R.string.jpp_dialog_i_know);
            // Passes the term description, the bank term icon and the dismiss label.
            view.showTipDialog(content, R.mipmap.jpp_ic_tip_bank_term, tip);
        }
    }

    @Override
    public boolean onJPEvent(JPEvent event) {
        // While the fragment is detached, every event is refused with false. While it is attached,
        // every event returns true, including ids other than 149 that are not acted on.
        if (view != null && view.isAdded()) {
            //选择证件类型
            if (event.id == 149) {
                // Data that is not a CertType is ignored. Otherwise the fragment shows the chosen
                // type first and then closes the picker.
                if (event.data instanceof CertType) {
                    CertType certType = (CertType) event.data;
                    view.showCertType(certType);
                    view.dismissCertTypeDialog();
                }
            }
        } else {//页面未添加，不响应事件
            return false;
        }

        return true;
    }

    public boolean isVerifyBankNumberPage() {
        // Compares a class name with the tag the host stored; a null tag gives false.
        return JPPVerifyBankNumberFragment.class.getName()
                .equals(currentFragmentTag);
    }

    /**
     * 返回上一个页面
     */
    public void postBackEvent() {
        // Event 65536 carries no data, only the fragment class name as sender; onBack posts
        // through here.
        JPEventManager.<Void>post(
                new JPEvent(
                        65536,
                        JPPBindCardInfoFragment.class.getName()
                )
        );
    }

    //region the names the bind card page asks by

    /** The agreement checkbox shows when there is a protocol to agree to. */
    public boolean isShowCheckbox() {
        return hasAnyProtocol();
    }

    /** The server gave the checkbox its state. */
    public boolean hasCheckState() {
        return shouldCheckProtocol();
    }

    public boolean isShowProtocol() {
        return hasProtocolUrl();
    }

    public boolean isShowBankProtocol() {
        return hasBankProtocol();
    }

    public boolean isShowBtProtocol() {
        return hasBtProtocol();
    }

    /** The user has a real name (strong or weak). */
    public boolean isRealName() {
        // Any level other than REAL_NAME_TYPE_NO counts, while a missing realName counts as not
        // real-named.
        return hasRealName() && cardPin.realName.level != RealNameBean.REAL_NAME_TYPE_NO;
    }

    /** A weak real name only. */
    public boolean isAgeLimited() {
        return hasRealName() && cardPin.realName.level == RealNameBean.REAL_NAME_TYPE_WEEK;
    }

    public boolean isNameEditable() {
        return shouldEditName();
    }

    public boolean isShowCertNum() {
        return shouldShowCertNumMask();
    }

    public boolean isCertNumEditable() {
        return shouldEditCertNumMask();
    }

    public boolean isShowCertType() {
        return shouldShowCertType();
    }

    public boolean isCertTypeEditable() {
        return shouldEditCertType();
    }

    /**
     * The card type row depends only on whether the card pin carries a bank name.
     */
    public boolean isShowCardType() {
        return hasBankName();
    }

    /** The term (expiry) row is for credit cards the server validates. */
    public boolean isShowTerm() {
        return isCreditValidate();
    }

    public boolean isShowPhone() {
        return hasPhone();
    }

    public void onBack() {
        postBackEvent();
    }

    public void showTips(int type) {
        showVerifyDialog(type);
    }

    public void selectCertType() {
        showCertTypeDialog();
    }

    public void showTermTips() {
        showTermDialog();
    }

    public void onNext() {
        submitBindCardPay();
    }

    //endregion
}
