/*
 * Carries a checkout's payment summary between Android components as a Parcelable. The summary
 * holds money amounts kept as strings, several int flags and a list of payment channels. Each
 * channel (PayChannelListBean) holds its limits, card data, coupon counts and a list of
 * installment plans (PlanListBean), and each plan may hold coupons (CouponBean). At every level,
 * writeToParcel writes fields in a fixed order, and the protected Parcel constructor, called
 * through the static CREATOR, must read them back in that same order because a Parcel stores
 * values by position, not by name. No arithmetic is done on the amounts here; the few derived
 * getters only pick a field, a list position or a first element.
 */
package com.brivira.pro.business.pay.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * The only declared constructor takes a Parcel, so Java does not supply a no-argument constructor
 * for this class, and code outside its package and subclasses gets instances through CREATOR.
 */
public class PayChannelsInfo implements Parcelable{


    /**
     * deliveryMoney : 邮费
     * goodsMoney : 商品金额
     * totalMoney : 合计实付金额
     * additionalJson : 用于支付加价过程中的字段（不用）
     * transferJson : 当使用虚拟卡选择支付传递到订单卡的参数（不用）
     * requireUUID : uuid。购物完成后做删除购物车做的数据标识
     * payChannelList : 支付方式列表
     */

    private String additionalJson;
    /**
     * Money values stay as the strings they were set to. Nothing in this class parses or checks
     * them, so null or non-numeric text passes through getters and the parcel unchanged.
     */
    private String deliveryMoney;
    private String goodsMoney;
    private String totalMoney;
    private String transferJson;
    private String requireUUID;
    /**
     * The channel list is parcelled after every scalar field. A null list is written as a null
     * marker and comes back null rather than empty, so readers must handle both null and empty.
     */
    private List<PayChannelListBean> payChannelList;
    private String deliveryCoupon; //邮费优惠卷
    private String goodsCoupon;//商品优惠卷
    private String discount;//会员折扣
    private String exclusivePrice;//专享价
    private String exclusiveGoodsMoney; //合并付款时，专享价商品的总金额
    private String limitCountDesc;// 限购时的文案
    private String subsidyTotalMoney;// 绍介补贴
    private String weixinTotalMoney;// 微信支付的时现金额
    private String weixinsubsidyTotalMoney;//微信合并付款时的红装金额
    /**
     * Java leaves these five ints at 0 until they are set. On the wire they form one contiguous
     * block of ints, and reordering them in only one of writeToParcel and the constructor would
     * silently swap values rather than fail.
     */
    private int stockStatus; //库存不足
    private int promotionType;// 专享价
    private int weiXinPromotionType;// 微信的专享价
    private int newUser;// 新人专享
    private int baitiaoFirst; // 是否是下单首月0息 0：不显示 1显示
    /**
     * taxMoney and taxDesc are the first two strings after the int block in the parcel layout.
     */
    private String taxMoney;
    private String taxDesc;// 税额

    private String weixinPromotionPrice;// 微信的专享价

    private String promotionPrice;// 专享价

    private String originGoodsTotalPrice;// 商品原价总金额

    /**
     * Kept as an opaque string with no accessor logic. In the parcel it sits just before
     * requireUUID, which is the last string written.
     */
    private String verifyAuthUser;

    public String getOriginGoodsTotalPrice() {
        return originGoodsTotalPrice;
    }

    public void setOriginGoodsTotalPrice(String originGoodsTotalPrice) {
        this.originGoodsTotalPrice = originGoodsTotalPrice;
    }

    public String getVerifyAuthUser() {
        return verifyAuthUser;
    }

    public void setVerifyAuthUser(String verifyAuthUser) {
        this.verifyAuthUser = verifyAuthUser;
    }

    public String getPromotionPrice() {
        return promotionPrice;
    }

    public void setPromotionPrice(String promotionPrice) {
        this.promotionPrice = promotionPrice;
    }

    public String getWeixinPromotionPrice() {
        return weixinPromotionPrice;
    }

    public void setWeixinPromotionPrice(String weixinPromotionPrice) {
        this.weixinPromotionPrice = weixinPromotionPrice;
    }

    public String getTaxMoney() {
        return taxMoney;
    }

    public void setTaxMoney(String taxMoney) {
        this.taxMoney = taxMoney;
    }

    public String getTaxDesc() {
        return taxDesc;
    }

    public void setTaxDesc(String taxDesc) {
        this.taxDesc = taxDesc;
    }

    public String getExclusiveGoodsMoney() {
        return exclusiveGoodsMoney;
    }

    public void setExclusiveGoodsMoney(String exclusiveGoodsMoney) {
        this.exclusiveGoodsMoney = exclusiveGoodsMoney;
    }

    public int getNewUser() {
        return newUser;
    }

    public void setNewUser(int newUser) {
        this.newUser = newUser;
    }

    public int getBaitiaoFirst() {
        return baitiaoFirst;
    }

    public void setBaitiaoFirst(int baitiaoFirst) {
        this.baitiaoFirst = baitiaoFirst;
    }

    public String getWeixinsubsidyTotalMoney() {
        return weixinsubsidyTotalMoney;
    }

    public void setWeixinsubsidyTotalMoney(String weixinsubsidyTotalMoney) {
        this.weixinsubsidyTotalMoney = weixinsubsidyTotalMoney;
    }

    public int getWeiXinPromotionType() {
        return weiXinPromotionType;
    }

    public void setWeiXinPromotionType(int weiXinPromotionType) {
        this.weiXinPromotionType = weiXinPromotionType;
    }

    public String getWeixinTotalMoney() {
        return weixinTotalMoney;
    }

    public void setWeixinTotalMoney(String weixinTotalMoney) {
        this.weixinTotalMoney = weixinTotalMoney;
    }

    public String getSubsidyTotalMoney() {
        return subsidyTotalMoney;
    }

    public void setSubsidyTotalMoney(String subsidyTotalMoney) {
        this.subsidyTotalMoney = subsidyTotalMoney;
    }

    public int getPromotionType() {
        return promotionType;
    }

    public void setPromotionType(int promotionType) {
        this.promotionType = promotionType;
    }

    public String getLimitCountDesc() {
        return limitCountDesc;
    }

    public void setLimitCountDesc(String limitCountDesc) {
        this.limitCountDesc = limitCountDesc;
    }

    public String getExclusivePrice() {
        return exclusivePrice;
    }

    public void setExclusivePrice(String exclusivePrice) {
        this.exclusivePrice = exclusivePrice;
    }

    public String getDeliveryCoupon() {
        return deliveryCoupon;
    }

    public void setDeliveryCoupon(String deliveryCoupon) {
        this.deliveryCoupon = deliveryCoupon;
    }

    public String getGoodsCoupon() {
        return goodsCoupon;
    }

    public void setGoodsCoupon(String goodsCoupon) {
        this.goodsCoupon = goodsCoupon;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }

    public String getRequireUUID() {
        return requireUUID;
    }

    public void setRequireUUID(String requireUUID) {
        this.requireUUID = requireUUID;
    }

    public String getAdditionalJson() {
        return additionalJson;
    }

    public void setAdditionalJson(String additionalJson) {
        this.additionalJson = additionalJson;
    }

    public String getDeliveryMoney() {
        return deliveryMoney;
    }

    public void setDeliveryMoney(String deliveryMoney) {
        this.deliveryMoney = deliveryMoney;
    }

    public String getGoodsMoney() {
        return goodsMoney;
    }

    public void setGoodsMoney(String goodsMoney) {
        this.goodsMoney = goodsMoney;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getTransferJson() {
        return transferJson;
    }

    public void setTransferJson(String transferJson) {
        this.transferJson = transferJson;
    }

    /**
     * Returns the stored list itself, so a caller that adds, removes or re-marks channels changes
     * this object and what a later writeToParcel emits.
     */
    public List<PayChannelListBean> getPayChannelList() {
        return payChannelList;
    }

    /**
     * Stores the given reference as is; a null argument makes the parcel carry a null list marker.
     */
    public void setPayChannelList(List<PayChannelListBean> payChannelList) {
        this.payChannelList = payChannelList;
    }

    public int getStockStatus() {
        return stockStatus;
    }

    public void setStockStatus(int stockStatus) {
        this.stockStatus = stockStatus;
    }



    /**
     * One payment channel offered at checkout. Some storage is reached under more than one name:
     * isCheckPay through getIsCheckPay/setIsCheckPay and isSelected/setSelected, couponType
     * through getCouponType and three alias getters, and logo through getLogo and getLogoUrl.
     * Changing one of these fields therefore changes what every one of its accessors returns.
     */
    public static class PayChannelListBean implements Parcelable{
        /**
         * channelId : 0 支付渠道标识
         * channelName : 储蓄卡快捷	支付渠道名称
         * quickSingleLimit : 1000.00	储蓄卡快捷支付单笔限额。	若无返回-1
         * quickDayLimit : 1000.00	储蓄卡快捷支付日限额。	若无返回-1
         * isBankInMaintainnce : true	当前时间银行是否在升级维护中。
         * payToken : 支付渠道凭证。仅当渠道为银行卡渠道时有效
         * availableLimit : 3.0	用户进行额度支付的可用额度。	若无返回-1
         * defaultPlanId : 6	默认分期。
         * recommendPlanId : 4	推荐分期
         * remark:appdata	联合支付传参数
         * assignedAmount:appdata 分配金额
         * creditProductType : 类型,区分是信用卡还是账户余额
         * prizeAmount：可用悟豆
         * discount：会员折扣
         * defaultPay：默认支付方式的id
         * couponDesc：优惠券文案
         *
         * couponType：优惠券类型 对应couponType字段
         *
         * canNotUseDesc : 如果不可以用，原因
         * hasBenjinCoupon : true	是否有本金优惠券。若有只展示本金优惠券。否则展示所有优惠券
         * planList : 支付渠道为账户余额时才有
         *
         *
         * guideOpen:表示信用卡列表新用户引导框是否打开 true 打开
         *
         */

        private String channelId;
        private String channelName;
        private String quickSingleLimit;
        private String quickDayLimit;
        /**
         * Read through getIsBankInMaintainnce and parcelled as one byte between quickDayLimit and
         * defaultPlanId.
         */
        private boolean isBankInMaintainnce;
        private String availableLimit;
        /**
         * String form of a plan number. getPlanIndex matches it against String.valueOf(plan), so
         * it must be plain decimal text: "6" matches plan 6, but "06" or " 6" does not and yields
         * index 0.
         */
        private String defaultPlanId;
        private String recommendPlanId;
        private String remark;
        private String assignedAmount;
        private String creditProductType;
        private String canNotUseDesc;
        private boolean hasBenjinCoupon;
        /**
         * Installment plans for this channel. getPlanIndex searches it by plan number, and it is
         * parcelled as one typed list between canNotUseDesc and bankNo.
         */
        private List<PlanListBean> planList;
        /**
         * bankNo, bankName, cardType and cardNoShort are parcelled consecutively, straight after
         * planList.
         */
        private String bankNo;
        private String bankName;
        private String cardType;
        private String cardNoShort;
        private String prizeAmount;
        private String discount;
        private String defaultPay;
        private String couponDesc;
        /**
         * Backs getCouponType, getChannelTagR, getChannelType and getPayCode, so all four always
         * return the same value.
         */
        private String couponType;

        private int bindCard;// 1：没有绑定  2：有绑定

        public String getActiveUrl() {
            return activeUrl;
        }

        public void setActiveUrl(String activeUrl) {
            this.activeUrl = activeUrl;
        }

        /**
         * Declaration order inside the class means nothing to Java. What fixes activeUrl's place
         * on the wire is writeToParcel, where it sits between baitiaoFirstDesc and bindCard.
         */
        private String activeUrl;

        private String baitiaoFirstDesc;

        public String getBaitiaoFirstDesc() {
            return baitiaoFirstDesc;
        }

        public void setBaitiaoFirstDesc(String baitiaoFirstDesc) {
            this.baitiaoFirstDesc = baitiaoFirstDesc;
        }

        /**
         * One selection flag with two accessor pairs. Marking a row through setSelected is seen by
         * getIsCheckPay, and the flag travels as the last byte of the channel's parcel layout.
         */
        private boolean isCheckPay;
        public boolean getIsCheckPay() {
            return isCheckPay;
        }

        /**
         * The parameter name differs from the field, so the bare assignment reaches the field
         * without needing this.
         */
        public void setIsCheckPay(boolean checkPay) {
            isCheckPay = checkPay;
        }

        /** The checkout sheet marks the tapped channel row under this name. */
        public boolean isSelected() {
            return isCheckPay;
        }

        /**
         * Writes the same field as setIsCheckPay; there is no separate selected state to keep in
         * step.
         */
        public void setSelected(boolean selected) {
            isCheckPay = selected;
        }

        /** The channel's coupon type ("ZJ" = beans deducted), read under these names by the sheet and adapters. */
        public String getChannelTagR() {
            return couponType;
        }

        /**
         * Same value as getCouponType and getChannelTagR; this class has no separate channel-type
         * field.
         */
        public String getChannelType() {
            return couponType;
        }

        /**
         * Also returns couponType, so comparing a pay code against a channel type compares a field
         * with itself.
         */
        public String getPayCode() {
            return couponType;
        }

        /**
         * Alias of getLogo; both read the logo field.
         */
        public String getLogoUrl() {
            return logo;
        }

        /** Position in planList of the channel's default plan (defaultPlanId), else 0. */
        public int getPlanIndex() {
            // The search needs both the list and the id; if either is null the loop is skipped and
            // the method falls through to 0.
            if (planList != null && defaultPlanId != null) {
                for (int i = 0; i < planList.size(); i++) {
                    // Compares the int plan, converted to text, with the id string. For plans [3,
                    // 6, 12] and defaultPlanId "6", the loop returns 1. If plan numbers repeat,
                    // the first matching position wins.
                    if (String.valueOf(planList.get(i).getPlan()).equals(defaultPlanId)) {
                        return i;
                    }
                }
            }
            // 0 covers a null list, a null id, no match and an empty list alike, so it does not
            // prove planList has an element. Check the size before calling planList.get with this
            // result.
            return 0;
        }

        public String getCreditMjDesc() {
            return creditMjDesc;
        }

        public void setCreditMjDesc(String creditMjDesc) {
            this.creditMjDesc = creditMjDesc;
        }

        /**
         * Parcelled between assignedAmount and prizeAmount, even though it is declared here among
         * the accessors.
         */
        private String creditMjDesc;


        public String getAvailableLimit() {
            return availableLimit;
        }

        public void setAvailableLimit(String availableLimit) {
            this.availableLimit = availableLimit;
        }

        /**
         * canUse : true	是否可以使用。
         * logo : logo地址

         * plansExpand : true	是否展开。否则自动折叠。
         *
         * shouldAmount : 1000.00	商品金额减去分配金额。若高，显示1000，若小于0，显示0
         * shouldAmount :1300.05    总金额减去套现金额。若高，显示1300.05，若小于等于0，显示0
         * canUseCount : 2	当前可以使用的优惠券数量
         * cannotUseCount : 3	当前不可以使用的优惠券数量
         *
         * cardAd :true 当前可以使用的优惠券点击出现广告是否需要跳转广告，如果不跳转只要不可用就一直出现广告。
         * recommand : true	推荐分期的标记
         * recommendShow : true	是否显示推荐标记。
         * userCouponsCount : 18	用户优惠券数量
         *
         * isCheckPay：选中支付标识
         *
         *
         */



        private boolean canUse;
        private String logo;
        private boolean plansExpand;
        private String shouldAmount;
        /**
         * The coupon counts are independent ints. Nothing here ties canUseCount plus
         * cannotUseCount to userCouponsCount.
         */
        private int canUseCount;
        private int cannotUseCount;
        private boolean cardAd;
        private boolean recommand;
        private boolean recommendShow;
        private int userCouponsCount;

        public String getDiscountAmount() {
            return discountAmount;
        }

        public void setDiscountAmount(String discountAmount) {
            this.discountAmount = discountAmount;
        }

        /**
         * pwdLevel : 1	1:弱密码 2:强密码。如果是弱密码，前端展示输入旧密码样式。否则展示普通输入密码样式，并显示忘记密码选项。
         * needCombine : false	是否需要拆单。联合支付为true。单一支付为false。前端按这个标记做判断。
         *
         * creditProductType ::: 类型,区分是信用卡还是账户余额
         *
         * realAmount ::: 真实金额
         *
         * discountAmount ::: 直降金额
         */
        private String pwdLevel;
        /**
         * A plain boolean with Java default false. On the wire it is a byte between logo and
         * payDesc.
         */
        private boolean needCombine;
        private String realAmount;
        /**
         * discountAmount at channel level is separate from the discountAmount in each
         * PlanListBean; the two are set and parcelled independently.
         */
        private String discountAmount;

        private String payToken;//20，1（现金支付优惠券，即优惠券仅用于本金支付）。对应字段为payToken，公式为优惠金额+优惠券仅用于类型。

        private String payDesc;//优惠券使用介绍

        public String getPayDesc() {
            return payDesc;
        }

        public void setPayDesc(String payDesc) {
            this.payDesc = payDesc;
        }

        /**
         * Default false; parcelled as a byte right after discountAmount.
         */
        private boolean guideOpen;


        public String getCouponDesc() {
            return couponDesc;
        }

        public void setCouponDesc(String couponDesc) {
            this.couponDesc = couponDesc;
        }

        public String getCouponType() {
            return couponType;
        }

        public void setCouponType(String couponType) {
            this.couponType = couponType;
        }

        public String getDefaultPay() {
            return defaultPay;
        }

        public void setDefaultPay(String defaultPay) {
            this.defaultPay = defaultPay;
        }

        public String getDiscount() {
            return discount;
        }

        public void setDiscount(String discount) {
            this.discount = discount;
        }

        public String getPrizeAmount() {
            return prizeAmount;
        }

        public void setPrizeAmount(String prizeAmount) {
            this.prizeAmount = prizeAmount;
        }

        public String getChannelId() {
            return channelId;
        }

        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        public String getChannelName() {
            return channelName;
        }

        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        public String getQuickSingleLimit() {
            return quickSingleLimit;
        }

        public void setQuickSingleLimit(String quickSingleLimit) {
            this.quickSingleLimit = quickSingleLimit;
        }

        public String getQuickDayLimit() {
            return quickDayLimit;
        }

        public void setQuickDayLimit(String quickDayLimit) {
            this.quickDayLimit = quickDayLimit;
        }

        /**
         * The getter uses the get prefix on a boolean and keeps the field's spelling, so renaming
         * either affects callers that use this exact name.
         */
        public boolean getIsBankInMaintainnce() {
            return isBankInMaintainnce;
        }

        public void setIsBankInMaintainnce(boolean isBankInMaintainnce) {
            this.isBankInMaintainnce = isBankInMaintainnce;
        }

        public String getPayToken() {
            return payToken;
        }

        public void setPayToken(String payToken) {
            this.payToken = payToken;
        }

        public String getDefaultPlanId() {
            return defaultPlanId;
        }

        public void setDefaultPlanId(String defaultPlanId) {
            this.defaultPlanId = defaultPlanId;
        }

        public String getRecommendPlanId() {
            return recommendPlanId;
        }

        public void setRecommendPlanId(String recommendPlanId) {
            this.recommendPlanId = recommendPlanId;
        }

        public String getAssignedAmount() {
            return assignedAmount;
        }

        public void setAssignedAmount(String assignedAmount) {
            this.assignedAmount = assignedAmount;
        }

        /**
         * Channel-level availability, separate from the canUse flag each plan and each coupon
         * carries for itself.
         */
        public boolean getCanUse() {
            return canUse;
        }

        public void setCanUse(boolean canUse) {
            this.canUse = canUse;
        }


        public String getLogo() {
            return logo;
        }

        public void setLogo(String logo) {
            this.logo = logo;
        }

        public boolean getPlansExpand() {
            return plansExpand;
        }

        public void setPlansExpand(boolean plansExpand) {
            this.plansExpand = plansExpand;
        }

        /**
         *
         * @return 可用优惠券数量
         */
        public int getCanUseCount() {
            return canUseCount;
        }

        public void setCanUseCount(int canUseCount) {
            this.canUseCount = canUseCount;
        }

        /**
         *
         * @return 不可用优惠券数量
         */
        public int getCannotUseCount() {
            return cannotUseCount;
        }

        public void setCannotUseCount(int cannotUseCount) {
            this.cannotUseCount = cannotUseCount;
        }

        public boolean getCardAd() {
            return cardAd;
        }

        public void setCardAd(boolean cardAd) {
            this.cardAd = cardAd;
        }

        public boolean getRecommand() {
            return recommand;
        }

        public void setRecommand(boolean recommand) {
            this.recommand = recommand;
        }

        public boolean getRecommendShow() {
            return recommendShow;
        }

        public void setRecommendShow(boolean recommendShow) {
            this.recommendShow = recommendShow;
        }

        public int getUserCouponsCount() {
            return userCouponsCount;
        }

        public void setUserCouponsCount(int userCouponsCount) {
            this.userCouponsCount = userCouponsCount;
        }

        public String getPwdLevel() {
            return pwdLevel;
        }

        public void setPwdLevel(String pwdLevel) {
            this.pwdLevel = pwdLevel;
        }

        public boolean getNeedCombine() {
            return needCombine;
        }

        public void setNeedCombine(boolean needCombine) {
            this.needCombine = needCombine;
        }

        public String getRealAmount() {
            return realAmount;
        }

        public void setRealAmount(String realAmount) {
            this.realAmount = realAmount;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getShouldAmount() {
            return shouldAmount;
        }

        public void setShouldAmount(String shouldAmount) {
            this.shouldAmount = shouldAmount;
        }

        public String getCanNotUseDesc() {
            return canNotUseDesc;
        }

        public void setCanNotUseDesc(String canNotUseDesc) {
            this.canNotUseDesc = canNotUseDesc;
        }

        public boolean getHasBenjinCoupon() {
            return hasBenjinCoupon;
        }

        public void setHasBenjinCoupon(boolean hasBenjinCoupon) {
            this.hasBenjinCoupon = hasBenjinCoupon;
        }

        public boolean getGuideOpen() {
            return guideOpen;
        }

        public void setGuideOpen(boolean guideOpen) {
            this.guideOpen = guideOpen;
        }

        /**
         * Returns the live list, not a copy; getPlanIndex and the parcel both see any change made
         * through it.
         */
        public List<PlanListBean> getPlanList() {
            return planList;
        }

        public void setPlanList(List<PlanListBean> planList) {
            this.planList = planList;
        }

        public String getCreditProductType() {
            return creditProductType;
        }

        public void setCreditProductType(String creditProductType) {
            this.creditProductType = creditProductType;
        }

        public String getBankNo() {
            return bankNo;
        }

        public void setBankNo(String bankNo) {
            this.bankNo = bankNo;
        }

        public String getBankName() {
            return bankName;
        }

        public void setBankName(String bankName) {
            this.bankName = bankName;
        }

        public String getCardType() {
            return cardType;
        }

        public void setCardType(String cardType) {
            this.cardType = cardType;
        }

        public String getCardNoShort() {
            return cardNoShort;
        }

        public void setCardNoShort(String cardNoShort) {
            this.cardNoShort = cardNoShort;
        }

        public int getBindCard() {
            return bindCard;
        }

        public void setBindCard(int bindCard) {
            this.bindCard = bindCard;
        }

        /**
         * One installment option of a channel. plan is the number of installments as an int, while
         * the money figures are strings. The parcel layout covers the scalar fields but not
         * couponList, so a plan rebuilt from a parcel has couponList null.
         */
        public static class PlanListBean implements Parcelable {
            /**
             * canUse : false	是否可以使用本期限。
             * plan : 3	几期分期
             * firstPay : 0.00	首付费用
             * fee: 0.55 服务费
             * laterPay : 0.50	后期付款费用
             * planFee : 1.05	分期费用
             * planInfo: 10100,10101 使用优惠券的id
             * total : 0.00	费用合计
             * useOrder : false	是否为推荐分期
             *
             * couponList:信用卡本期数据对应的优惠券数据
             */

            private boolean canUse;
            private String fee;
            private String firstPay;
            private String laterPay;
            private int plan;
            private String planFee;
            private String rate;
            private String total;
            private boolean useOrder;

            /**
             * Parcelled after planInfo and before maxFee, although declared here.
             */
            private String realPayAmount;

            public String getMaxFee() {
                return maxFee;
            }

            public void setMaxFee(String maxFee) {
                this.maxFee = maxFee;
            }

            private String maxFee;// 费率

            public int getRightInterestPlan() {
                return rightInterestPlan;
            }

            public void setRightInterestPlan(int rightInterestPlan) {
                this.rightInterestPlan = rightInterestPlan;
            }

            private int rightInterestPlan; // 0不免息， 1 免息

            public int getExclusivePlan() {
                return exclusivePlan;
            }

            public void setExclusivePlan(int exclusivePlan) {
                this.exclusivePlan = exclusivePlan;
            }

            /**
             * Declared after rightInterestPlan but written before it. Both are ints, so the reader
             * must keep exclusivePlan first or the two flags silently trade values.
             */
            private int exclusivePlan;


            public String getDiscountAmount() {
                return discountAmount;
            }

            public void setDiscountAmount(String discountAmount) {
                this.discountAmount = discountAmount;
            }

            private String discountAmount;

            public String getPlanInfo() {
                return planInfo;
            }

            public void setPlanInfo(String planInfo) {
                this.planInfo = planInfo;
            }

            private String planInfo;

            public String getRealPayAmount() {
                return realPayAmount;
            }

            public void setRealPayAmount(String realPayAmount) {
                this.realPayAmount = realPayAmount;
            }

            /**
             * 对应couponList中的优惠券
             */
            private List<CouponBean> couponList;

            /** The coupon this plan applies: its first coupon's discount, else the plan's discount. */
            public String getCouponSkuId() {
                // Only the first coupon is consulted. For coupons with discounts "5.00" then
                // "3.00", the result is "5.00", and it is null if that coupon's discount is null.
                if (couponList != null && !couponList.isEmpty()) {
                    return couponList.get(0).getDiscount();
                }
                // Reached when couponList is null or empty. That includes every plan read back
                // from a parcel, because couponList is not in its layout. The value is the plan's
                // discountAmount, which may itself be null.
                return discountAmount;
            }

            public boolean getCanUse() {
                return canUse;
            }

            public void setCanUse(boolean canUse) {
                this.canUse = canUse;
            }

            public String getFee() {
                return fee;
            }

            public void setFee(String fee) {
                this.fee = fee;
            }

            public String getFirstPay() {
                return firstPay;
            }

            public void setFirstPay(String firstPay) {
                this.firstPay = firstPay;
            }

            public String getLaterPay() {
                return laterPay;
            }

            public void setLaterPay(String laterPay) {
                this.laterPay = laterPay;
            }

            /**
             * The int compared as text by PayChannelListBean.getPlanIndex, so its decimal form is
             * what must equal defaultPlanId.
             */
            public int getPlan() {
                return plan;
            }

            public void setPlan(int plan) {
                this.plan = plan;
            }

            public String getPlanFee() {
                return planFee;
            }

            public void setPlanFee(String planFee) {
                this.planFee = planFee;
            }

            public String getRate() {
                return rate;
            }

            public void setRate(String rate) {
                this.rate = rate;
            }

            public String getTotal() {
                return total;
            }

            public void setTotal(String total) {
                this.total = total;
            }

            public boolean getUseOrder() {
                return useOrder;
            }

            public void setUseOrder(boolean useOrder) {
                this.useOrder = useOrder;
            }


            public List<CouponBean> getCouponList() {
                return couponList;
            }

            public void setCouponList(List<CouponBean> couponList) {
                this.couponList = couponList;
            }

            /**
             * One coupon attached to a plan. Its parcel layout holds canUse and five strings;
             * plans is not written, so a CouponBean read from a parcel has plans null.
             */
            public static class CouponBean implements Parcelable {


                /**
                 * couponInfo : 1 优惠券id(payToken)：20品类类型：1（现金支付优惠券，即优惠券仅用于本金支付）。10000（本次借款服务费）。对应字段为payToken，公式为优惠金额+优惠券仅用于类型。
                 * canUse : true 是否可用
                 * couponType : 1 现金支付券
                 * discount : 0.01 优惠金额
                 * discountType : 0 折扣类型（0系数型1常数型）
                 * realAmount : 4000 可用额度（不是金额）
                 * plans:3：可以在那些分期里用。可多选例如：[1,2,3,4,5,6,7,8,9,10,11,12]
                 */

                private String couponInfo;
                private boolean canUse;
                private String couponType;
                private String discount;
                private String discountType;
                private String realAmount;
                /**
                 * Plan numbers this coupon applies to, boxed as Integer. Java leaves it null until
                 * it is set.
                 */
                private List<Integer> plans;

                public boolean getCanUse() {
                    return canUse;
                }

                public void setCanUse(boolean canUse) {
                    this.canUse = canUse;
                }


                public String getCouponInfo() {
                    return couponInfo;
                }

                public void setCouponInfo(String couponInfo) {
                    this.couponInfo = couponInfo;
                }

                public String getCouponType() {
                    return couponType;
                }

                public void setCouponType(String couponType) {
                    this.couponType = couponType;
                }

                public String getDiscount() {
                    return discount;
                }

                public void setDiscount(String discount) {
                    this.discount = discount;
                }

                public String getDiscountType() {
                    return discountType;
                }

                public void setDiscountType(String discountType) {
                    this.discountType = discountType;
                }

                public List<Integer> getPlans() {
                    return plans;
                }

                public void setPlans(List<Integer> plans) {
                    this.plans = plans;
                }

                public String getRealAmount() {
                    return realAmount;
                }

                public void setRealAmount(String realAmount) {
                    this.realAmount = realAmount;
                }


                @Override
                public int describeContents() {
                    // 0 tells Android the parcel holds no file descriptors, which fits because
                    // only strings and bytes are written.
                    return 0;
                }

                @Override
                public void writeToParcel(Parcel dest, int flags) {
                    // A boolean travels as a single byte, 1 or 0. The constructor treats any
                    // non-zero byte as true.
                    dest.writeByte(this.canUse ? (byte) 1 : (byte) 0);
                    // The reader pairs values by position only. Swapping two writeString calls
                    // here without the same swap in the constructor would exchange those fields'
                    // values with no error.
                    dest.writeString(this.couponInfo);
                    dest.writeString(this.couponType);
                    dest.writeString(this.discount);
                    dest.writeString(this.discountType);
                    dest.writeString(this.realAmount);
                }

                /**
                 * Reads canUse and then the five strings in the exact order writeToParcel wrote
                 * them; only CREATOR and code in this package or subclasses can call it.
                 */
                protected CouponBean(Parcel in) {
                    this.canUse = in.readByte() != 0;
                    this.couponInfo = in.readString();
                    this.couponType = in.readString();
                    this.discount = in.readString();
                    this.discountType = in.readString();
                    this.realAmount = in.readString();
                }

                /**
                 * Android rebuilds parcelled objects through a public static field named CREATOR.
                 * createFromParcel and newArray only delegate to buildFromParcel and buildArray,
                 * which do the construction.
                 */
                public static final Creator<CouponBean> CREATOR = new Creator<CouponBean>() {
                    public CouponBean buildFromParcel(Parcel su) {
                        return new CouponBean(su);
                    }

                    // Returns an array of nulls of the requested size, as the Creator contract
                    // expects; callers fill it themselves.
                    public CouponBean[] buildArray(int size) {
                        return new CouponBean[size];
                    }

                    @Override
                    public CouponBean createFromParcel(Parcel source) {
                        return buildFromParcel(source);
                    }

                    @Override
                    public CouponBean[] newArray(int size) {
                        return buildArray(size);
                    }
                };
            }


            @Override
            public void writeToParcel(Parcel dest, int flags) {
                // Layout: the canUse byte, three strings, the plan int, three strings, the
                // useOrder byte, four strings (discountAmount, planInfo, realPayAmount, maxFee),
                // then two ints. Each plan inside a channel's typed list is written this way.
                dest.writeByte(this.canUse ? (byte) 1 : (byte) 0);
                dest.writeString(this.fee);
                dest.writeString(this.firstPay);
                dest.writeString(this.laterPay);
                // plan is written as an int between the string groups. Reading it as a string, or
                // out of place, would shift every later value.
                dest.writeInt(this.plan);
                dest.writeString(this.planFee);
                dest.writeString(this.rate);
                dest.writeString(this.total);
                dest.writeByte(this.useOrder ? (byte) 1 : (byte) 0);
                dest.writeString(this.discountAmount);
                dest.writeString(this.planInfo);
                dest.writeString(this.realPayAmount);
                dest.writeString(this.maxFee);
                // exclusivePlan precedes rightInterestPlan here and in the constructor; both are
                // ints, so a mismatch would go unnoticed.
                dest.writeInt(this.exclusivePlan);
                dest.writeInt(this.rightInterestPlan);
            }


            @Override
            public int describeContents() {
                // Same 0 as the other levels, since plans write only strings, ints and bytes.
                return 0;
            }

            /**
             * Mirrors writeToParcel read for read. Adding a field means adding a matching read at
             * the same position, or every later field shifts.
             */
            protected PlanListBean(Parcel in) {
                this.canUse = in.readByte() != 0;
                this.fee = in.readString();
                this.firstPay = in.readString();
                this.laterPay = in.readString();
                this.plan = in.readInt();
                this.planFee = in.readString();
                this.rate = in.readString();
                this.total = in.readString();
                this.useOrder = in.readByte() != 0;
                this.discountAmount = in.readString();
                this.planInfo = in.readString();
                this.realPayAmount = in.readString();
                this.maxFee = in.readString();
                this.exclusivePlan = in.readInt();
                this.rightInterestPlan = in.readInt();
            }

            /**
             * The channel constructor passes this CREATOR to createTypedArrayList, so each plan in
             * a parcelled channel is rebuilt through buildFromParcel.
             */
            public static final Creator<PlanListBean> CREATOR = new Creator<PlanListBean>() {
                public PlanListBean buildFromParcel(Parcel su) {
                    return new PlanListBean(su);
                }

                public PlanListBean[] buildArray(int size) {
                    return new PlanListBean[size];
                }

                @Override
                public PlanListBean createFromParcel(Parcel source) {
                    return buildFromParcel(source);
                }

                @Override
                public PlanListBean[] newArray(int size) {
                    return buildArray(size);
                }
            };
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Forty-five entries, one for each of the channel's 45 fields, with the plan list as
            // the 25th. Every later read in the constructor depends on this exact sequence.
            dest.writeString(this.availableLimit);
            dest.writeByte(this.canUse ? (byte) 1 : (byte) 0);
            dest.writeInt(this.canUseCount);
            dest.writeInt(this.cannotUseCount);
            dest.writeByte(this.cardAd ? (byte) 1 : (byte) 0);
            dest.writeString(this.channelId);
            dest.writeString(this.channelName);
            dest.writeString(this.creditProductType);
            dest.writeString(this.discountAmount);
            dest.writeByte(this.guideOpen ? (byte) 1 : (byte) 0);
            dest.writeByte(this.hasBenjinCoupon ? (byte) 1 : (byte) 0);
            dest.writeString(this.logo);
            dest.writeByte(this.needCombine ? (byte) 1 : (byte) 0);
            dest.writeString(this.payDesc);
            dest.writeString(this.payToken);
            dest.writeByte(this.plansExpand ? (byte) 1 : (byte) 0);
            dest.writeString(this.pwdLevel);
            dest.writeString(this.realAmount);
            dest.writeByte(this.recommand ? (byte) 1 : (byte) 0);
            dest.writeByte(this.recommendShow ? (byte) 1 : (byte) 0);
            dest.writeString(this.shouldAmount);
            dest.writeInt(this.userCouponsCount);
            dest.writeString(this.remark);
            dest.writeString(this.canNotUseDesc);
            // Each plan is written through its own writeToParcel, so the plan layout sits nested
            // inside this one. A null planList is written as a null marker.
            dest.writeTypedList(this.planList);
            dest.writeString(this.bankNo);
            dest.writeString(this.bankName);
            dest.writeString(this.cardType);
            dest.writeString(this.cardNoShort);
            dest.writeString(this.quickSingleLimit);
            dest.writeString(this.quickDayLimit);
            dest.writeByte(this.isBankInMaintainnce ? (byte) 1 : (byte) 0);
            dest.writeString(this.defaultPlanId);
            dest.writeString(this.recommendPlanId);
            dest.writeString(this.assignedAmount);
            dest.writeString(this.creditMjDesc);
            dest.writeString(this.prizeAmount);
            dest.writeString(this.discount);
            dest.writeString(this.defaultPay);
            dest.writeString(this.couponDesc);
            dest.writeString(this.couponType);
            dest.writeString(this.baitiaoFirstDesc);
            dest.writeString(this.activeUrl);
            // bindCard is the only int after the plan list; the earlier ints are canUseCount,
            // cannotUseCount and userCouponsCount.
            dest.writeInt(this.bindCard);
            // isCheckPay is the final byte, so the channel marked through setSelected stays marked
            // after the list is parcelled.
            dest.writeByte(this.isCheckPay ? (byte) 1 : (byte) 0);
        }


        /**
         * Reads in exactly the order writeToParcel wrote. An insertion in one method but not the
         * other shifts every later field and can make a string read land on an int or a list slot.
         */
        protected PayChannelListBean(Parcel in) {
            this.availableLimit = in.readString();
            this.canUse = in.readByte() != 0;
            this.canUseCount = in.readInt();
            this.cannotUseCount = in.readInt();
            this.cardAd = in.readByte() != 0;
            this.channelId = in.readString();
            this.channelName = in.readString();
            this.creditProductType = in.readString();
            this.discountAmount = in.readString();
            this.guideOpen = in.readByte() != 0;
            this.hasBenjinCoupon = in.readByte() != 0;
            this.logo = in.readString();
            this.needCombine = in.readByte() != 0;
            this.payDesc = in.readString();
            this.payToken = in.readString();
            this.plansExpand = in.readByte() != 0;
            this.pwdLevel = in.readString();
            this.realAmount = in.readString();
            this.recommand = in.readByte() != 0;
            this.recommendShow = in.readByte() != 0;
            this.shouldAmount = in.readString();
            this.userCouponsCount = in.readInt();
            this.remark = in.readString();
            this.canNotUseDesc = in.readString();
            // createTypedArrayList returns null when a null list was written; otherwise it
            // rebuilds each plan through PlanListBean.CREATOR.
            this.planList = in.createTypedArrayList(PlanListBean.CREATOR);
            this.bankNo = in.readString();
            this.bankName = in.readString();
            this.cardType = in.readString();
            this.cardNoShort = in.readString();
            this.quickSingleLimit = in.readString();
            this.quickDayLimit = in.readString();
            this.isBankInMaintainnce = in.readByte() != 0;
            this.defaultPlanId = in.readString();
            this.recommendPlanId = in.readString();
            this.assignedAmount = in.readString();
            this.creditMjDesc = in.readString();
            this.prizeAmount = in.readString();
            this.discount = in.readString();
            this.defaultPay = in.readString();
            this.couponDesc = in.readString();
            this.couponType = in.readString();
            this.baitiaoFirstDesc = in.readString();
            this.activeUrl = in.readString();
            this.bindCard = in.readInt();
            // Last read, matching the last byte written, so the selection mark is restored on the
            // rebuilt channel.
            this.isCheckPay = in.readByte() != 0;
        }

        /**
         * Used by the outer constructor's createTypedArrayList to rebuild each channel in
         * payChannelList.
         */
        public static final Creator<PayChannelListBean> CREATOR = new Creator<PayChannelListBean>() {
            public PayChannelListBean buildFromParcel(Parcel su) {
                return new PayChannelListBean(su);
            }

            // Returns a null-filled array of the requested size for the Creator contract.
            public PayChannelListBean[] buildArray(int size) {
                return new PayChannelListBean[size];
            }

            @Override
            public PayChannelListBean createFromParcel(Parcel source) {
                return buildFromParcel(source);
            }

            @Override
            public PayChannelListBean[] newArray(int size) {
                return buildArray(size);
            }
        };
    }

    @Override
    public int describeContents() {
        // 0 again: the outer layout, like its nested ones, carries no file descriptors.
        return 0;
    }

    /**
     * This is the outer wire layout. The 14 strings are followed by the 5 ints, then the remaining
     * 7 strings and the channel list. Only fields written here come back from a parcel, so a field meant to survive the
     * trip has to be added here and, at the same position, in the constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.additionalJson);
        dest.writeString(this.deliveryMoney);
        dest.writeString(this.goodsMoney);
        dest.writeString(this.totalMoney);
        dest.writeString(this.transferJson);
        dest.writeString(this.deliveryCoupon);
        dest.writeString(this.goodsCoupon);
        dest.writeString(this.discount);
        dest.writeString(this.exclusivePrice);
        dest.writeString(this.exclusiveGoodsMoney);
        dest.writeString(this.limitCountDesc);
        dest.writeString(this.subsidyTotalMoney);
        dest.writeString(this.weixinTotalMoney);
        dest.writeString(this.weixinsubsidyTotalMoney);
        dest.writeInt(this.stockStatus);
        dest.writeInt(this.promotionType);
        dest.writeInt(this.weiXinPromotionType);
        dest.writeInt(this.newUser);
        dest.writeInt(this.baitiaoFirst);
        dest.writeString(this.taxMoney);
        dest.writeString(this.taxDesc);
        dest.writeString(this.weixinPromotionPrice);
        dest.writeString(this.promotionPrice);
        dest.writeString(this.originGoodsTotalPrice);
        dest.writeString(this.verifyAuthUser);
        // requireUUID is written after verifyAuthUser although it is declared much earlier.
        // Position in this method, not declaration order, defines the wire layout.
        dest.writeString(this.requireUUID);
        // Channels go last, each carrying its nested plans, so the outer, channel and plan layouts
        // must all match their readers for the list to come back intact.
        dest.writeTypedList(this.payChannelList);
    }


    /**
     * The only declared constructor. It reads the 14 strings, the 5 ints, the 7 strings and the
     * channel list in the same order writeToParcel wrote them.
     */
    protected PayChannelsInfo(Parcel in) {
        this.additionalJson = in.readString();
        this.deliveryMoney = in.readString();
        this.goodsMoney = in.readString();
        this.totalMoney = in.readString();
        this.transferJson = in.readString();
        this.deliveryCoupon = in.readString();
        this.goodsCoupon = in.readString();
        this.discount = in.readString();
        this.exclusivePrice = in.readString();
        this.exclusiveGoodsMoney = in.readString();
        this.limitCountDesc = in.readString();
        this.subsidyTotalMoney = in.readString();
        this.weixinTotalMoney = in.readString();
        this.weixinsubsidyTotalMoney = in.readString();
        // stockStatus starts the int block; the five readInt calls must stay in this order to keep
        // each flag on its own field.
        this.stockStatus = in.readInt();
        this.promotionType = in.readInt();
        this.weiXinPromotionType = in.readInt();
        this.newUser = in.readInt();
        this.baitiaoFirst = in.readInt();
        this.taxMoney = in.readString();
        this.taxDesc = in.readString();
        this.weixinPromotionPrice = in.readString();
        this.promotionPrice = in.readString();
        this.originGoodsTotalPrice = in.readString();
        this.verifyAuthUser = in.readString();
        this.requireUUID = in.readString();
        // Null when a null list was written. Otherwise each channel is rebuilt by
        // PayChannelListBean.CREATOR, which in turn rebuilds that channel's plans.
        this.payChannelList = in.createTypedArrayList(PayChannelListBean.CREATOR);
    }

    /**
     * Android's Parcel reading looks up this public static CREATOR field by name to rebuild a
     * PayChannelsInfo; renaming it or making it non-static breaks that lookup.
     */
    public static final Parcelable.Creator<PayChannelsInfo> CREATOR = new Parcelable.Creator<PayChannelsInfo>() {
        public PayChannelsInfo buildFromParcel(Parcel su) {
            return new PayChannelsInfo(su);
        }

        // Allocates an array of nulls of the given size, which newArray hands back unchanged.
        public PayChannelsInfo[] buildArray(int size) {
            return new PayChannelsInfo[size];
        }

        @Override
        public PayChannelsInfo createFromParcel(Parcel source) {
            // Delegates straight to buildFromParcel, so the Parcel is read only by the protected
            // constructor.
            return buildFromParcel(source);
        }

        @Override
        public PayChannelsInfo[] newArray(int size) {
            return buildArray(size);
        }
    };
}
