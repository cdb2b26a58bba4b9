/*
 * Wraps the display data and pay data shown after a successful payment and turns them into
 * null-safe questions for the page. The static factory copies the pay data, display data, its set
 * info, the pay config when present and the server-guide flag into a new model. Each text accessor
 * first asks its matching NonEmpty check and returns null when that check fails. Each check first
 * tests that the display data, and for set-info fields its set info, is present, so callers never
 * reach into a missing part.
 */
package com.talrinor.payment.quanotor.counter.ui.paysuccessset;

import com.talrinor.payment.quanotor.BaseDataModel;
import com.talrinor.payment.quanotor.counter.entity.DisplayData;
import com.talrinor.payment.quanotor.counter.entity.GoodsInfo;
import com.talrinor.payment.quanotor.counter.entity.PaySetInfo;
import com.talrinor.payment.quanotor.counter.ui.pay.PayData;
import com.talrinor.payment.quanotor.util.StringUtils;

import java.util.List;

/**
 * 支付成功页面
 */
public class PaySuccessSetModel extends BaseDataModel {

    /**
     * Both arguments must be non-null, since each is dereferenced here. The pay config is copied
     * only when the pay data reports one; otherwise the model's config is left untouched.
     */
    public static PaySuccessSetModel getPaySuccessSetModel(DisplayData mDisplayData,PayData payData){
        PaySuccessSetModel model = new PaySuccessSetModel();
        model.setPayData(payData);
        model.setDisplayData(mDisplayData);
        // The set info is read once here from the display data, which is what keeps it in step
        // with the display data's own set-info flag used by the gates below.
        model.setPaySetInfo(mDisplayData.getPaySetInfo());
        if (payData.isPayConfigEmpty() == false) {
            model.setPayConfig(payData.getPayConfig());
        }
        model.setGuideByServer(payData.isGuideByServer());
        return model;
    }

    public PaySetInfo getPaySetInfo() {
        return mPaySetInfo;
    }

    public void setPaySetInfo(PaySetInfo paySetInfo) {
        mPaySetInfo = paySetInfo;
    }

    public PayData getPayData() {
        return mPayData;
    }

    public void setPayData(PayData payData) {
        mPayData = payData;
    }

    public boolean isDisplayDataNonEmpty(){
        return mDisplayData != null;
    }

    /**
     * A popup is asked for only when the server drives the guide and display data exists; with
     * either missing the answer is false, whatever the display data's own flag says.
     */
    public boolean isNeedPopup() {
        if (isGuideByServer() && isDisplayDataNonEmpty()) {
            return mDisplayData.isNeedPopup();
        }

        return false;
    }

    public boolean isTitleNonEmpty(){
        if(isPaySetInfoNonEmpty()){
            return !StringUtils.isEmpty(mPaySetInfo.getTitle());
        }
        return false;
    }

    /**
     * Gate for every set-info accessor. It asks the display data whether it has set info rather
     * than testing mPaySetInfo, so it stays correct only while mPaySetInfo is the display data's
     * set info, as the factory arranges; replacing either one alone through its setter can let the
     * gate and the field disagree.
     */
    public boolean isPaySetInfoNonEmpty(){
        return isDisplayDataNonEmpty() && mDisplayData.isPaySetInfoNonEmpty();
    }

    public String title(){
        if(isTitleNonEmpty()){
            return mPaySetInfo.getTitle();
        }
        return null;
    }

    public boolean isDescNonEmpty(){
        if(isPaySetInfoNonEmpty()){
            return !StringUtils.isEmpty(mPaySetInfo.getDesc());
        }
        return false;
    }

    public String desc(){
        if(isDescNonEmpty()){
            return mPaySetInfo.getDesc();
        }
        return null;
    }

    public String remark(){
        if(isRemarkNonEmpty()){
            return mPaySetInfo.getRemark();
        }
        return null;
    }

    /**
     * Unlike title and desc, the emptiness test for the button text is delegated to the set info
     * itself.
     */
    public boolean isButtonTextNonEmpty(){
        if(isPaySetInfoNonEmpty()){
            return mPaySetInfo.isButtonTextNonEmpty();
        }
        return false;
    }

    public String buttonText(){
        if(isButtonTextNonEmpty()){
            return mPaySetInfo.getButtonText();
        }
        return null;
    }

    public String amount(){
        if(isAmountNonEmpty()){
            return mDisplayData.getAmount();
        }
        return null;
    }

    public boolean isAmountNonEmpty(){
        if(isDisplayDataNonEmpty()){
            return !StringUtils.isEmpty(mDisplayData.getAmount());
        }
        return false;
    }

    public boolean isOrderPayDescNonEmpty(){
        if(isDisplayDataNonEmpty()){
            return mDisplayData.isOrderPayDescNonEmpty();
        }
        return false;
    }

    public boolean isGoodsInfoNonEmpty(){
        if(isDisplayDataNonEmpty()){
            return mDisplayData.isGoodsInfoNonEmpty();
        }
        return false;
    }

    /**
     * The literal is the receiver of equals, so a null set type gives false rather than throwing;
     * since the type holds one value, at most one of this and isSetSmallFree is true.
     */
    public boolean isSetMobilePwd(){
        if(isPaySetInfoNonEmpty()){
            return "pwd".equals(mPaySetInfo.getSetType());
        }
        return false;
    }

    public boolean isSetSmallFree(){
        if(isPaySetInfoNonEmpty()){
            return "smallfree".equals(mPaySetInfo.getSetType());
        }
        return false;
    }

    /**
     * The set button needs both a label and the display data's need-set flag; for example, text
     * present but need-set false gives false.
     */
    public boolean isShowNeedSetButton(){
        if(isButtonTextNonEmpty()){
            return isNeedSet();
        }
        return false;
    }

    public boolean isNeedSet(){
        if(isDisplayDataNonEmpty()){
            return mDisplayData.isNeedSet();
        }
        return false;
    }

    public String protocalUrl(){
        if(isProtocalUrlNonEmpty()){
            return mPaySetInfo.getProtocalUrl();
        }
        return null;
    }

    public boolean isAuthDescNonEmpty(){
        if(isDisplayDataNonEmpty()){
            return mDisplayData.isAuthDescNonEmpty();
        }
        return false;
    }

    public boolean isAuthNameNonEmpty(){
        if(isDisplayDataNonEmpty()){
            return !StringUtils.isEmpty(mDisplayData.getAuthName());
        }
        return false;
    }

    public String authDesc(){
        if(isAuthDescNonEmpty()){
            return mDisplayData.getAuthDesc();
        }
        return null;
    }

    public String authName(){
        if(isAuthNameNonEmpty()){
            return mDisplayData.getAuthName();
        }
        return null;
    }

    /**
     * Same null and empty test as the other gates, written inline instead of through
     * isDisplayDataNonEmpty.
     */
    public boolean isFeedbackUrlNonEmpty() {
        return mDisplayData != null && !StringUtils.isEmpty(mDisplayData.getFeedbackUrl());
    }

    public String feedbackUrl() {
        if (isFeedbackUrlNonEmpty()) {
            return mDisplayData.getFeedbackUrl();
        }
        return null;
    }

    public String orderPayDesc() {
        if (isOrderPayDescNonEmpty()) {
            return mDisplayData.getOrderPayDesc();
        }
        return null;
    }

    /**
     * Only the display data is checked here, not the list, so an empty or null list can come back;
     * callers wanting content should ask isGoodsInfoNonEmpty first.
     */
    public List<GoodsInfo> goodsInfos(){
        if(isDisplayDataNonEmpty()){
            return mDisplayData.getGoodsInfo();
        }
        return null;
    }

    public boolean isProtocalUrlNonEmpty(){
        if(isPaySetInfoNonEmpty()){
            return !StringUtils.isEmpty(mPaySetInfo.getProtocalUrl());
        }
        return false;
    }

    public boolean isRemarkNonEmpty(){
        if(isPaySetInfoNonEmpty()){
            return !StringUtils.isEmpty(mPaySetInfo.getRemark());
        }
        return false;
    }

    public DisplayData getDisplayData() {
        return mDisplayData;
    }

    public void setDisplayData(DisplayData displayData) {
        mDisplayData = displayData;
    }

    /**
     * Read by no gate in this class; kept so the presenter can hand it on to the password and
     * small-free flows.
     */
    private  PayData mPayData;
    /** 设置页面需要显示的内容 */
    private PaySetInfo mPaySetInfo;

    /** 展示数据 */
    private DisplayData mDisplayData;

}
