/*
 * Backs the quick bind-card screen where the user picks a card type for a chosen bank and is then
 * sent to the bank's binding page. The fragment view comes through the base presenter, while the
 * boot and bank beans are set through setters and read by most other methods. The chosen card type
 * is cached in selectCardTypeData, which getSelectCardTypeData fills from the bank defaults or
 * onJPEvent replaces on a card-type change. requestBindBankUrl sends app, session, bank and type
 * data to a use case and, on a usable URL, posts a browser event; protocol links and back also
 * post events instead of navigating. Only the bank bean is written to a Parcel.
 */
package com.branorio.pay.core.bindcard;

import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.selroza.risk.biometric.core.BiometricManager;
import com.branorio.pay.R;
import com.branorio.pay.base.BasePresenter2;
import com.branorio.pay.core.PayCore;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.browser.JPPBrowserBean;
import com.branorio.usercase.Flow;
import com.branorio.usercase.FlowCallback;
import com.branorio.usercase.Step;
import com.branorio.usercase.step.SimpleStep;
import com.branorio.v2.exception.JPException;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.event.JPEventObserver;
import com.branorio.v2.lib.util.JPLog;

public class JPPQuickBindChoseCardTypePresenter extends BasePresenter2<JPPQuickBindChoseCardTypeFragment>
        implements Parcelable, JPEventObserver {

    /**
     * Supplies app id, pay parameters and session fields for the bind-URL request; it is not
     * written to the parcel, so a presenter rebuilt from a Parcel has it null until setBootBean
     * runs again.
     */
    protected JPPBootBean bootBean;
    protected QuickBindBankBean bankBean;

    /**
     * Cached card-type choice, null until getSelectCardTypeData resolves a default or an event
     * with id 145 replaces it; requestBindBankUrl reads the field directly, so a selection must
     * exist before that call.
     */
    private QuickBindCardTypeBean selectCardTypeData;

    public JPPQuickBindChoseCardTypePresenter() {
    }

    public void setBootBean(JPPBootBean bootBean) {
        this.bootBean = bootBean;
    }

    public void setBankBean(QuickBindBankBean bankBean) {
        this.bankBean = bankBean;
    }

    /**
     * True only when the bank has a protocol whose url and name are both non-empty;
     * buildProtocolText dereferences protocol without repeating this check.
     */
    public boolean isProtocolValid() {
        return (bankBean.protocol != null && !TextUtils.isEmpty(bankBean.protocol.url) && !TextUtils.isEmpty(bankBean.protocol.name));
    }

    /**
     * Builds prefix followed by protocol name, with only the name part clickable and tinted; for a
     * 5-character prefix and an 8-character name both spans cover indices 5 to 13. Returns null
     * when the view is null or not added, because resources and theme come from it.
     */
    public SpannableStringBuilder buildProtocolText() {
        if (view != null && view.isAdded()) {
            Resources resources = view.getResources();
            final Resources.Theme theme = view.getContext().getTheme();

            String protocolName = bankBean.protocol.name;

            ClickableSpan clickSpan = new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    JPPBrowserBean bean = new JPPBrowserBean(bankBean.protocol.url, true);
                    JPEvent jpEvent = new JPEvent(65538, JPPQuickBindChoseCardTypeFragment.class.getName(), bean);
                    JPEventManager.post(jpEvent);
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    ds.setUnderlineText(false);
                }
            };
            String prefix = view.getResources().getString(R.string.jpp_protocol_prefix);
            SpannableStringBuilder span = new SpannableStringBuilder();
            span.append(prefix).append(protocolName);
            span.setSpan(clickSpan, prefix.length(), prefix.length() + protocolName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            int titleTextColor = ResourcesCompat.getColor(resources, R.color.jpp_title_text, theme);
            ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(titleTextColor);
            span.setSpan(foregroundColorSpan, prefix.length(), prefix.length() + protocolName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            return span;
        }
        return null;
    }

    /**
     * Resolves the selection lazily and caches it. With a defaultCardType, the first list item
     * whose type equals it wins, so list [A, B] with default B returns B; with an empty default
     * the first item is used. A default that matches nothing, or a null or empty list, returns
     * null without caching, so later calls try again.
     */
    public QuickBindCardTypeBean getSelectCardTypeData() {
        if (selectCardTypeData == null) {
            if (!TextUtils.isEmpty(bankBean.defaultCardType) && bankBean.cardTypeList != null) {
                for (QuickBindCardTypeBean item : bankBean.cardTypeList) {
                    if (bankBean.defaultCardType.equals(item.type)) {
                        selectCardTypeData = item;
                        return item;
                    }
                }
            }

            if (TextUtils.isEmpty(bankBean.defaultCardType) && bankBean.cardTypeList != null && !bankBean.cardTypeList.isEmpty()) {
                selectCardTypeData = bankBean.cardTypeList.get(0);
                return selectCardTypeData;
            }

            return selectCardTypeData;
        } else {
            return selectCardTypeData;
        }
    }

    @Override
    public boolean onJPEvent(JPEvent event) {
        if (view == null || !view.isAdded()) {
            return false;
        }
        // 卡种发生变更
        if (145 == event.id) {
            if (event.data instanceof QuickBindCardTypeBean) {
                selectCardTypeData = (QuickBindCardTypeBean) event.data;
                view.updateSelectedType(this.selectCardTypeData);
            }
        }
        return false;
    }

    /**
     * Restores only bankBean, in the same order writeToParcel wrote it.
     */
    protected JPPQuickBindChoseCardTypePresenter(Parcel in) {
        bankBean = in.readParcelable(QuickBindBankBean.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(bankBean, flags);
    }

    public static final Creator<JPPQuickBindChoseCardTypePresenter> CREATOR = new Creator<JPPQuickBindChoseCardTypePresenter>() {
        @Override
        public JPPQuickBindChoseCardTypePresenter createFromParcel(Parcel source) {
            return new JPPQuickBindChoseCardTypePresenter(source);
        }

        @Override
        public JPPQuickBindChoseCardTypePresenter[] newArray(int size) {
            return new JPPQuickBindChoseCardTypePresenter[size];
        }
    };

    /**
     * Does nothing unless the view is added. Builds the request from bootBean, bankBean and the
     * current selection, adds the cached biometric token for biz id "pay" and this session, then
     * runs a two-step Flow: the URL use case on the use-case executor, then a step that posts the
     * browser event.
     */
    public void requestBindBankUrl() {
        if (view == null || !view.isAdded()) {
            return;
        }

        ObtainQuickBindBankUrl.ReqBean req = new ObtainQuickBindBankUrl.ReqBean();
        req.appId = bootBean.appId;
        req.payParam = bootBean.payParam;
        req.bankCode = bankBean.bankCode;
        req.cardType = selectCardTypeData.type;
        req.sessionKey = bootBean.session;
        req.sessionKeyMode = bootBean.mode;
        // 生物探测
        BiometricManager biometricManager = BiometricManager.getInstance();
        String biometricToken = biometricManager.getCacheTokenByBizId(view.getContext().getApplicationContext(), "pay", bootBean.session);
        req.sdkToken = biometricToken;

        ObtainQuickBindBankUrl obtainQuickBindBankUrlCase = new ObtainQuickBindBankUrl(PayCore.getHttpService());
        obtainQuickBindBankUrlCase.setInput(req);

        new Flow()
                // 获取快捷绑卡协议地址
                .thenWith(obtainQuickBindBankUrlCase, PayCore.getUserCaseExecutor())
                // 执行打开地址操作
                .thenWith(new SimpleStep() {
                    @Override
                    public void onExecute(Flow flow, Step self) {
                        // Reads the response from the use case handed in as self; a null,
                        // unsuccessful or url-less response throws a JPException with the generic
                        // error string, so no browser event is posted.
                        ObtainQuickBindBankUrl useCase = (ObtainQuickBindBankUrl) self;
                        JPPRespBean<ObtainQuickBindBankUrl.RespBean, ?> resp = useCase.getOutput();
                        if (resp != null && resp.isSuccessful() && resp.data != null && !TextUtils.isEmpty(resp.data.url)) {
                            JPPBrowserBean bean = new JPPBrowserBean();
                            bean.uri = resp.data.url;
                            // Sets close to "0", whereas the protocol links build their bean with
                            // the two-argument constructor and true.
                            bean.close = "0";

                            JPEvent jpEvent = new JPEvent(65538, JPPQuickBindChoseCardTypeFragment.class.getName(), bean);
                            JPEventManager.post(jpEvent);
                        } else {
                            throw new JPException(view.getString(R.string.jpp_err));
                        }
                    }
                }, PayCore.getUserCaseManager())
                // 执行
                .start(new FlowCallback() {
                    @Override
                    public void onNext(Flow result) {
                        JPLog.i("onComplete - " + result.toString());
                    }

                    @Override
                    public void onError(Throwable err) {
                        JPLog.e(err);
                        if (view != null) {
                            view.showError(err.getMessage());
                        }
                    }
                });
    }

    public void openProtocolPage() {
        // Opens the protocol of the selected card type, not the bank-level protocol used by
        // buildProtocolText; nothing is posted when no type resolves.
        QuickBindCardTypeBean bean = getSelectCardTypeData();
        if (bean != null) {
            JPPBrowserBean browserBean = new JPPBrowserBean(bean.protocol.url, true);
            JPEvent jpEvent = new JPEvent(65538, JPPQuickBindChoseCardTypeFragment.class.getName(), browserBean);
            JPEventManager.post(jpEvent);
        }
    }

    /**
     * Posts event id 65536 tagged with the fragment class name; the actual going back is left to
     * whatever observes that event.
     */
    public void goBack() {
        JPEvent jpEvent = new JPEvent(65536, JPPQuickBindChoseCardTypeFragment.class.getName());
        JPEventManager.post(jpEvent);
    }
}
