/*
 * Sends one payment-confirmation request and, when the server answers that the result must be
 * waited for, polls for the final result before returning. execute picks a service path from the
 * request's flags, posts ReqBean through PayHttpService and stores the parsed response in
 * lastResp. If nextStep asks to wait, the caller thread blocks in await while a PollTask on a
 * one-thread pool repeatedly runs QueryPayResult through query, each round overwriting lastResp,
 * until isCompleted holds; the task then signals the caller, who returns the latest response.
 * queryLock both guards query rounds and carries the condition that hands control back. The nested
 * beans are the request, the response and the card, identity, address and extra-option payloads,
 * the Parcelable ones writing and reading their fields in one fixed order.
 */
package com.branorio.pay.core.pay;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.branorio.pay.base.BaseRequest;
import com.branorio.pay.core.TextTemplate;
import com.branorio.pay.core.baitiao.BTExclusion;
import com.branorio.pay.core.bean.BasePayReqBean;
import com.branorio.pay.core.bean.CombinationChannelBean;
import com.branorio.pay.core.bean.CouponBean;
import com.branorio.pay.core.bean.InstallmentBean;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.bean.PayResultBean;
import com.branorio.pay.core.bean.PayResultPollBean;
import com.branorio.pay.core.bean.UiInfoBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.combination.CombinationPartSuccessBean;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.pay.core.service.PayHttpService;
import com.branorio.pay.log.PayLogger;
import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPExclusion;
import com.branorio.v2.lib.annotation.JPGenericType;
import com.branorio.v2.lib.annotation.JPName;
import com.branorio.v2.lib.encryption.JPEncryption;
import com.branorio.v2.lib.encryption.JPSignatureSupport;
import com.branorio.v2.lib.util.JPDigest;
import com.branorio.v2.lib.util.JPObjects;
import com.branorio.v2.lib.util.JPUtils;
import com.branorio.v2.net.http.HttpRequest;
import com.branorio.v2.net.http.HttpRequestAdapter;
import com.branorio.v2.net.http.HttpResponse;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Input is ReqBean; output is the server envelope JPPRespBean with RespBean data and a ControlBean
 * part, taken either straight from the pay call or from the last poll round.
 */
public class Pay extends BaseRequest<Pay.ReqBean, JPPRespBean<Pay.RespBean, ControlBean>> {

    /**
     * Builds the request from the API it supplies and executes both the pay call and every query
     * round.
     */
    private final PayHttpService service;

    /**
     * One worker and a SynchronousQueue, so a task is only handed to an idle worker; DiscardPolicy
     * silently drops a task submitted while the worker is busy or after shutdown.
     */
    private final ThreadPoolExecutor pollThread = new ThreadPoolExecutor(1, 1, 60L, TimeUnit.SECONDS, new SynchronousQueue<>(), new ThreadPoolExecutor.DiscardPolicy());
    /**
     * Counts query rounds that got the lock; it starts at zero and is only incremented, so the
     * maxPolls cap in isCompleted counts every round this instance has run.
     */
    private final AtomicInteger queryCount = new AtomicInteger();

    /**
     * Latest known response, written by the caller thread in execute and by the poll thread in
     * query; volatile so each side sees the other's writes.
     */
    private volatile JPPRespBean<RespBean, ControlBean> lastResp;
    /**
     * Created lazily by the first query round and reused by every later round, as is queryInput
     * below.
     */
    private volatile QueryPayResult query;
    private volatile QueryPayResult.ReqBean queryInput;

    /**
     * Held by the caller from just before the poll task is submitted until it parks on
     * queryCondition, and only tried by query, so a round cannot run while the caller is still
     * setting up.
     */
    private final Lock queryLock = new ReentrantLock();
    /**
     * Replaced with a fresh condition on each await call, under queryLock, before the task that
     * signals it is submitted.
     */
    private Condition queryCondition = queryLock.newCondition();

    /**
     * Filled by TextTemplate.fillPlaceholders in execute: a BT call with an external value passes
     * external and an empty string, a non-BT call without nextMethod passes external and
     * bizMethod.
     */
    private static final String URL_TEMPLETE = "service/$0pay$1";
    /**
     * Used only for non-BT calls that set nextMethod, filled from external, nextMethod and
     * bizMethod.
     */
    private static final String URL_TEMPLETE_NEXT_METHOD = "service/$0$1$2";
    /**
     * Fixed path for BT calls whose external value is empty.
     */
    private static final String URL_BT_INTERNAL = "service/btQuickPayConfirm";

    public static final String NEXT_STEP_INPUT_SMS = "InputSMS";
    public static final String NEXT_STEP_INPUT_BIG_SMS = "InputBigSMS";
    public static final String NEXT_STEP_VOICE = "InputRiskDownVoice";
    public static final String NEXT_STEP_SMS = "InputRiskDownSMS";
    public static final String NEXT_STEP_CTRL_DIALOG = "Dialog";

    /**
     * Of the step values, this class itself acts only on these two: WAIT in the pay response
     * starts polling, FINISH in a polled response ends it.
     */
    public static final String NEXT_STEP_WAIT = "JDP_CYCLE_CHECKRESULT";
    public static final String NEXT_STEP_FINISH = "JDP_FINISH";

    public static final String NEXT_STEP_CASHIER_1 = "PayInfo";
    public static final String NEXT_STEP_CASHIER_2 = "TOSELECTPAYCHANNEL";
    public static final String NEXT_STEP_PASSWORD = "JDP_CHECKPWD";

    public static final String NEXT_STEP_FACE = "FaceDetect";
    public static final String NEXT_STEP_SMS_UP = "ConfirmUpSMS";

    /**
     * Fallbacks when the response has no pollConfig: wait 2000 ms, then query at most 20 times
     * with 1000 ms between rounds. Example: about 2 s + 19 × 1 s = 21 s plus request time, inside
     * await's 60-second limit.
     */
    public static final int DEFAULT_POLL_DELAY = 2000;
    public static final int DEFAULT_POLL_PERIOD = 1000;
    public static final int DEFAULT_POLL_MAX_TIMES = 20;

    public Pay(PayHttpService service) {
        this.service = service;
    }

    /**
     * Runs on the caller's thread and blocks until the pay response, and any polling, is done;
     * output gets the result and the poll pool is shut down at the end of every call, whether
     * polling ran or not.
     */
    @Override
    public void execute() throws Throwable {
        // A random secret is generated only when the caller supplied none, so a preset key is
        // kept.
        if (TextUtils.isEmpty(input.secretKey))
            input.secretKey = JPUtils.createRandom(16);

        // url
        String url = input.isBT ?
                TextUtils.isEmpty(input.external) ?
                        URL_BT_INTERNAL :
                        TextTemplate.fillPlaceholders(URL_TEMPLETE, input.external, "") :
                TextUtils.isEmpty(input.nextMethod) ?
                        TextTemplate.fillPlaceholders(URL_TEMPLETE, input.external, input.bizMethod) :
                        TextTemplate.fillPlaceholders(URL_TEMPLETE_NEXT_METHOD, input.external, input.nextMethod, input.bizMethod);

        // request
        HttpRequestAdapter request = service.getApi().createRequest(url, input);
        // Hands the secret to the request adapter under extra key 1 so it travels with this
        // request.
        request.putExtra(1, input.getSecretKey());

        // execute
        HttpRequest httpRequest = (HttpRequest) request.request(PayLogger.getLogger());
        // The generic type tells the converter to build JPPRespBean with RespBean data and a
        // ControlBean part.
        HttpResponse response = service.execute(httpRequest, new JPGenericType(JPPRespBean.class, RespBean.class, ControlBean.class));

        // parse response
        lastResp = (JPPRespBean<RespBean, ControlBean>) httpRequest.getResponseConverter().convert(response);

        // poll
        if (lastResp != null && lastResp.data != null && NEXT_STEP_WAIT.equals(lastResp.data.nextStep)) {
            // Reached only when the parsed response and its data are non-null and nextStep is
            // WAIT; any other response goes straight to output.
            PayLogger.log("start poll");
            // Returns whatever lastResp holds when polling ends or the wait times out.
            output = await(lastResp);
            PayLogger.log("end poll");
        } else {
            output = lastResp;
        }

        // destroy thread pool
        pollThread.shutdown();
    }

    /**
     * Takes poll timing from the pay response or the defaults and blocks the caller up to 60
     * seconds while a PollTask runs. Example: pollFirst 3000, pollFrequency 5000, pollTotal 20
     * need about 3 s + 19 × 5 s = 98 s, so the wait ends at 60 s and returns the newest finished
     * round's response while the task keeps polling.
     */
    protected JPPRespBean<RespBean, ControlBean> await(JPPRespBean<RespBean, ControlBean> result) {
        final int pollFirst, pollFrequency, pollTotal;

        // result.data is non-null here because execute checks it before calling await.
        final PayResultPollBean pollConfigInfo = result.data.pollConfig;

        if (pollConfigInfo != null) {
            pollFirst = pollConfigInfo.pollFirst;
            pollFrequency  = pollConfigInfo.pollFrequency;
            pollTotal = pollConfigInfo.pollTotal;

        } else {
            pollFirst = DEFAULT_POLL_DELAY;
            pollFrequency = DEFAULT_POLL_PERIOD;
            pollTotal = DEFAULT_POLL_MAX_TIMES;
        }

        // Locking before submitting the task means the task's closing signalAll cannot run until
        // this thread is parked in await, which releases the lock; without it a signal sent early
        // would be lost and the caller would sit out the full timeout.
        try {
            // block poll complete
            queryLock.lock();
            queryCondition = queryLock.newCondition();
            // async
            pollThread.execute(new PollTask(pollFirst, pollFrequency, pollTotal));
            // Returns on the task's signal or after 60 seconds; the timeout flag is ignored and
            // lastResp is returned either way.
            queryCondition.await(60, TimeUnit.SECONDS);

        } catch (Throwable e) {
            // Interruption and other errors are only logged; the caller still gets lastResp.
            PayLogger.log(e);

        } finally {
            queryLock.unlock();
        }

        return lastResp;
    }

    /**
     * One poll round on the poll thread: reuses the query input, refreshes checkResultParam, runs
     * QueryPayResult synchronously and stores its output in lastResp. If queryLock is busy, as
     * before the caller has started waiting, the round is skipped without being counted.
     */
    private void query() {
        // skip this round while another thread holds the lock
        if (!queryLock.tryLock())
            return;

        try {
            // Counted before the request runs, so a round that throws still counts toward
            // maxPolls.
            queryCount.incrementAndGet();

            // Filled from input through JPObjects.copy only once; later rounds reuse the object
            // and change only checkResultParam.
            if (queryInput == null) {
                queryInput = new QueryPayResult.ReqBean();
                JPObjects.copy(queryInput, input);
            }

            // Sends checkResultParam from the newest response, pay or query, or null when there is
            // none.
            queryInput.checkResultParam = lastResp != null && lastResp.data != null ? lastResp.data.checkResultParam : null;

            if (query == null) {
                query = new QueryPayResult(service);
            }
            query.setInput(queryInput);
            query.execute();

            // May store null, which isCompleted treats as finished.
            lastResp = query.getOutput();

        } catch (Throwable e) {
            // On failure lastResp keeps its previous value and the loop moves on to the next
            // round.
            PayLogger.log(e);

        } finally {
            queryLock.unlock();
        }
    }

    /**
     * Runs on pollThread: sleeps initialDelay ms, calls query until isCompleted holds, sleeping
     * pollInterval ms before each round once one has been counted, then wakes the caller blocked
     * in await.
     */
    private class PollTask implements Runnable {

        final int initialDelay, pollInterval, maxPolls;

        private PollTask(int initialDelay, int pollInterval, int maxPolls) {
            this.initialDelay = initialDelay;
            this.pollInterval = pollInterval;
            this.maxPolls = maxPolls;
        }

        @Override
        public void run() {
            // A zero or negative delay starts the first round at once; an interrupt only cuts the
            // sleep short.
            if (initialDelay > 0) {
                try {
                    TimeUnit.MILLISECONDS.sleep(initialDelay);
                } catch (InterruptedException ignore) {
                }
            }
            // Checked before each round against the latest response, so a finished result ends the
            // loop without another query; maxPolls of zero or less ends it before any query.
            while (!isCompleted(lastResp, maxPolls)) {
                try {
                    // No pause before the first counted round; while tryLock fails and the count
                    // is still zero, rounds are retried without sleeping.
                    if (queryCount.get() > 0)
                        try {
                            TimeUnit.MILLISECONDS.sleep(pollInterval);
                        } catch (InterruptedException ignore) {
                        }
                    query();

                } catch (Throwable e) {
                    PayLogger.log(e);
                }
            }
            try {
                // Taking the lock makes this wait until the caller is parked in await, or has left
                // it, before signalling.
                queryLock.lock();
                queryCondition.signalAll();
            } finally {
                queryLock.unlock();
            }
        }
    }

    /**
     * Polling stops on a null or failed response, a response with no data, a FINISH step, or once
     * queryCount reaches maxPolls; any other nextStep, WAIT included, keeps it going. Example:
     * with maxPolls 20, after the 20th counted round the count is 20 and the loop stops even if
     * the step is still WAIT.
     */
    protected boolean isCompleted(JPPRespBean<RespBean, ControlBean> result, int maxPolls) {
        if (result == null || result.isFailure()) {
            return true;
        }

        if (result.data == null) {
            return true;
        }

        if (NEXT_STEP_FINISH.equals(result.data.nextStep)) {
            return true;
        }

        return queryCount.get() >= maxPolls;
    }

    @Override
    public int getId() {
        return 64;
    }

    /**
     * Body of the pay call and the source of each query round's input. JPName gives each field its
     * wire name; nextMethod, external and isBT carry JPExclusion and in this class serve only to
     * choose the service path in execute.
     */
    public static class ReqBean extends BasePayReqBean implements JPSignatureSupport {

        // 入参
        @JPName("source")
        public String source;
        @JPName("authOrderInfo")
        public String authOrderInfo;
        @JPName("businessType")
        public String businessType;
        @JPName("bizMethod")
        public String bizMethod;

        // util
        @JPName("recommendMark")
        public String remommend;
        @JPName("fingerPayVersion")
        public String fingerVersion = "3";

        // controller
        @JPName("signResult")
        public String signResult;
        @JPExclusion
        public String nextMethod;
        @JPExclusion
        public String external;
        @JPExclusion
        public boolean isBT;

        // BaiTiao
        @JPName("btQuickCode")
        public String code; // 白条码
        @JPName("idNo")
        @JPEncryption
        @BTExclusion
        public String identity; // 身份证号或护照号

        @JPName("originalPricePay")
        @JPEncryption
        @BTExclusion
        public boolean isOriginalPricePay; // 原价支付

        // Bank Card & Address & User
        @JPName("cardHolder")
        @JPEncryption
        @BTExclusion
        public String cardHolder; // 持卡人
        @JPName("cardNo")
        @JPEncryption
        @BTExclusion
        public String cardNo; // 卡号
        @JPName("isCertExists")
        @JPEncryption
        @BTExclusion
        public boolean isCertExists; // 持卡人证件信息是否已存在
        @JPName("realName")
        @JPEncryption
        @BTExclusion
        public String realname; // 持卡人姓名
        @JPName("addressInfo")
        @JPEncryption
        @BTExclusion
        public Address address; // 地址信息

        // Pay Request
        @JPName("activeCode")
        @JPEncryption
        public String smsCode; // 短信验证码
        @JPName("pcPwd")
        @JPEncryption
        public String longPwd; // 长支付密码
        @JPName("mobilePayPwd")
        @JPEncryption
        public String shortPwd; // 短支付密码
        @JPName("cardInfo")
        public String cardToken;
        @JPName("birthDay")
        @JPEncryption
        public String birthday;
        @JPName("bankCard")
        @JPEncryption
        public BankCardBean card;
        @JPName("payEnum")
        public String payEnum;
        @JPName("payWayType")
        public String payWayType;
        @JPName("payChannelId")
        public String payChannelId;
        @JPName("token")
        public String payChannelToken;
        @JPName("channelSign")
        public String payChannelSign;
        @JPName("downgradePayWay")
        public String downgradePayWay;
        @JPName("signData")
        public String sign;

        /**
         * 人脸token
         */
        @JPName("faceVerifyToken")
        public String faceVerifiedToken;
        /**
         * 大额短信升级
         */
        @JPName("upMsgConfirm")
        public boolean upSMSConfirm;

        @JPName("externalRiskCheck")
        public String externalRiskCheck;

        /**
         * FIDO相关
         */
        @JPName("fidoDeviceId")
        public String fidoDeviceId;
        @JPName("fidoSignedData")
        public String fidoSignedData;

        /**
         * 人脸
         */
        @JPName("faceBusinessId")
        public String faceBusinessId;
        @JPName("faceRequestId")
        public String faceRequestId;

        /**
         * 优惠券&&分期&&组合支付
         */
        @JPName("extraInfo")
        public ExtraInfoBean extra;

        public ReqBean() {
        }

        /**
         * Seeds package, session, source, app id and pay parameters from the boot data; every
         * other field keeps its default.
         */
        public ReqBean(JPPBootBean bootInput) {
            appPackage = bootInput.packageName;
            sessionKey = bootInput.session;
            source = bootInput.source;
            appId = bootInput.appId;
            payParam = bootInput.payParam;
        }

        /**
         * Each call draws a new nonce, so the signature changes from call to call. The MD5 input
         * is a fixed prefix, payChannelId, payWayType (empty when null or empty), nonce and ts in
         * that order; a null payChannelId joins as the text null by Java string concatenation. The
         * result is both stored in sign and returned.
         */
        @Override
        public String sign(Object... secrets) {
            nonce = JPUtils.createRandom(8);
            sign = JPDigest.md5("SIGN_SALT_PLACEHOLDER" + payChannelId + (TextUtils.isEmpty(payWayType) ? "" : payWayType) + nonce + ts);
            return sign;
        }
    }

    /**
     * Data part of pay and query responses: nextStep drives polling, checkResultParam feeds the
     * next query round and pollConfig sets poll timing.
     */
    public static class RespBean implements Parcelable, Bean {

        @JPName("nextStep")
        public String nextStep; //本地进行控制下一步操作
        @JPName("nextMethod")
        public String nextMethod; //下一步调用本地方法

        @JPName("externalRiskCheck")
        public String externalRiskCheck;

        @JPName("signResult")
        public String signResult;

        @JPName("repeatParam")
        public String smsRepeat;

        @JPName("faceToken")
        public String faceVerifyToken; //人脸认证参数
        @JPName("faceBusinessId")
        public String faceBusinessId;
        @JPName("faceRequestId")
        public String faceRequestId;

        @JPName("pollConfigInfo")
        public PayResultPollBean pollConfig;

        @JPName("reBindCardType")
        public String reBindCardType;

        @JPName("displayData")
        public UiInfoBean ui;
        @JPName("resultInfo")
        public PayResultBean result;
        /**
         * 成功
         */
        @JPName("fullSuccess")
        public boolean isComplete;

        /**
         * 部分成功
         */
        @JPName("partSuccData")
        public CombinationPartSuccessBean partSuccess;

        /**
         * 轮询参数
         */
        @JPName("checkResultParam")
        public String checkResultParam;

        public RespBean() {
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; a field added to one must
         * go at the same position in the other. pollConfig is not in the parcel and stays null on
         * a copy built here.
         */
        protected RespBean(Parcel in) {
            nextStep = in.readString();
            nextMethod = in.readString();
            externalRiskCheck = in.readString();
            signResult = in.readString();
            faceVerifyToken = in.readString();
            faceBusinessId = in.readString();
            faceRequestId = in.readString();
            smsRepeat = in.readString();
            reBindCardType = in.readString();
            // The boolean travels as one byte, 1 for true and 0 for false.
            isComplete = in.readByte() != 0;
            // Nested parcelables are read with their own class loaders; a null written by
            // writeParcelable reads back as null.
            ui = in.readParcelable(UiInfoBean.class.getClassLoader());
            result = in.readParcelable(PayResultBean.class.getClassLoader());
            partSuccess = in.readParcelable(CombinationPartSuccessBean.class.getClassLoader());
            checkResultParam = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(nextStep);
            dest.writeString(nextMethod);
            dest.writeString(externalRiskCheck);
            dest.writeString(signResult);
            dest.writeString(faceVerifyToken);
            dest.writeString(faceBusinessId);
            dest.writeString(faceRequestId);
            dest.writeString(smsRepeat);
            dest.writeString(reBindCardType);
            dest.writeByte((byte) (isComplete ? 1 : 0));
            dest.writeParcelable(ui, flags);
            dest.writeParcelable(result, flags);
            dest.writeParcelable(partSuccess, flags);
            dest.writeString(checkResultParam);
        }

        public static final Creator<RespBean> CREATOR = new Creator<RespBean>() {
            @Override
            public RespBean createFromParcel(Parcel source) {
                return new RespBean(source);
            }

            @Override
            public RespBean[] newArray(int size) {
                return new RespBean[size];
            }
        };
    }

    /**
     * Card details sent as ReqBean.card, with the holder's certificate nested as
     * IdentificationBean; every field carries JPEncryption.
     */
    public static class BankCardBean implements Parcelable, Bean {
        @JPName("bankCardNum")
        @JPEncryption
        public String number;
        @JPName("bankName")
        @JPEncryption
        public String name;
        @JPName("bankCardType")
        @JPEncryption
        public String type;
        @JPName("bankCodeEn")
        @JPEncryption
        public String abbreviation;
        @JPName("telephone")
        @JPEncryption
        public String telephone;
        @JPName("validYear")
        @JPEncryption
        public String indateYear;
        @JPName("validMonth")
        @JPEncryption
        public String indateMonth;
        @JPName("certInfo")
        @JPEncryption
        public IdentificationBean identification;

        public BankCardBean() {
        }

        /**
         * Same order as writeToParcel, ending with the nested identification.
         */
        protected BankCardBean(Parcel in) {
            number = in.readString();
            name = in.readString();
            type = in.readString();
            abbreviation = in.readString();
            telephone = in.readString();
            indateYear = in.readString();
            indateMonth = in.readString();
            identification = in.readParcelable(IdentificationBean.class.getClassLoader());
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(number);
            dest.writeString(name);
            dest.writeString(type);
            dest.writeString(abbreviation);
            dest.writeString(telephone);
            dest.writeString(indateYear);
            dest.writeString(indateMonth);
            dest.writeParcelable(identification, flags);
        }

        public static final Creator<BankCardBean> CREATOR = new Creator<BankCardBean>() {
            @Override
            public BankCardBean createFromParcel(Parcel source) {
                return new BankCardBean(source);
            }

            @Override
            public BankCardBean[] newArray(int size) {
                return new BankCardBean[size];
            }
        };
    }

    /**
     * Certificate type, number and holder name, nested in BankCardBean.
     */
    public static class IdentificationBean implements Parcelable, Bean {

        /**
         * A certType value this class defines; type is not checked against it here.
         */
        public static final String TYPE_ID = "ID";

        @JPName("certType")
        @JPEncryption
        public String type;
        @JPName("certNum")
        @JPEncryption
        public String number;
        @JPName("fullName")
        @JPEncryption
        public String name;

        public IdentificationBean() {
        }

        protected IdentificationBean(Parcel in) {
            type = in.readString();
            number = in.readString();
            name = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(number);
            dest.writeString(name);
        }

        public static final Creator<IdentificationBean> CREATOR = new Creator<IdentificationBean>() {
            @Override
            public IdentificationBean createFromParcel(Parcel source) {
                return new IdentificationBean(source);
            }

            @Override
            public IdentificationBean[] newArray(int size) {
                return new IdentificationBean[size];
            }
        };
    }

    /**
     * Province, city, area and town ids and names plus detail and type, sent as ReqBean.address.
     */
    public static class Address implements Parcelable, Bean {
        @JPName("provinceId")
        @JPEncryption
        public String provinceId;

        @JPName("provinceName")
        @JPEncryption
        public String provinceName;

        @JPName("cityId")
        @JPEncryption
        public String cityId;

        @JPName("cityName")
        @JPEncryption
        public String cityName;

        @JPName("areaId")
        @JPEncryption
        public String areaId;

        @JPName("areaName")
        @JPEncryption
        public String areaName;

        @JPName("townId")
        @JPEncryption
        public String townId;

        @JPName("townName")
        @JPEncryption
        public String townName;

        @JPName("addrDetail")
        @JPEncryption
        public String address;

        @JPName("addrType")
        @JPEncryption
        public String type;

        public Address() {
        }

        /**
         * Parcel order starts with type and address and then the region pairs, unlike the
         * declaration order; reads must follow writeToParcel exactly.
         */
        protected Address(Parcel in) {
            type = in.readString();
            address = in.readString();
            provinceId = in.readString();
            provinceName = in.readString();
            cityId = in.readString();
            cityName = in.readString();
            areaId = in.readString();
            areaName = in.readString();
            townId = in.readString();
            townName = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(type);
            dest.writeString(address);
            dest.writeString(provinceId);
            dest.writeString(provinceName);
            dest.writeString(cityId);
            dest.writeString(cityName);
            dest.writeString(areaId);
            dest.writeString(areaName);
            dest.writeString(townId);
            dest.writeString(townName);
        }

        public static final Creator<Address> CREATOR = new Creator<Address>() {
            @Override
            public Address createFromParcel(Parcel source) {
                return new Address(source);
            }

            @Override
            public Address[] newArray(int size) {
                return new Address[size];
            }
        };
    }

    /**
     * 优惠券&&分期&&组合支付
     */
    public static class ExtraInfoBean implements Parcelable, Bean {

        /**
         * Sent as ReqBean.extra, holding the chosen coupon, installment plan and combination ids
         * and tokens.
         */
        @JPName("businessType")
        public String businessType;
        /**
         * Coupon
         */
        @JPName("couponPayInfo")
        public String couponToken;
        @JPName("couponId")
        public String couponId;
        /**
         * Installment
         */
        @JPName("planPayInfo")
        public String installmentToken;
        @JPName("planId")
        public String installmentId;

        @JPName("combinId")
        public String combinId;

        public ExtraInfoBean() {
        }

        /**
         * Copies ids and tokens from the installment and coupon selections; a null part leaves its
         * fields as they were, and a token is overwritten only when a selected option is found, so
         * an earlier token can stay beside a new id. combinationChannel itself must not be null,
         * as it is dereferenced at once.
         */
        public void readCombinationChannel(CombinationChannelBean combinationChannel) {
            if (combinationChannel.installment != null) {
                installmentId = combinationChannel.installment.selectedId;
                InstallmentBean.OptionBean option = combinationChannel.installment.findSelectedOption();
                if (option != null) {
                    installmentToken = option.token;
                }
            }

            if (combinationChannel.coupon != null) {
                couponId = combinationChannel.coupon.selectedId;
                CouponBean.OptionBean option = combinationChannel.coupon.findSelectedOption();
                if (option != null) {
                    couponToken = option.token;
                }
            }
        }

        /**
         * Parcel order puts installmentId before installmentToken, unlike the field order; keep
         * both methods in step.
         */
        protected ExtraInfoBean(Parcel in) {
            businessType = in.readString();
            couponToken = in.readString();
            couponId = in.readString();
            installmentId = in.readString();
            installmentToken = in.readString();
            combinId = in.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(businessType);
            dest.writeString(couponToken);
            dest.writeString(couponId);
            dest.writeString(installmentId);
            dest.writeString(installmentToken);
            dest.writeString(combinId);
        }

        public static final Creator<ExtraInfoBean> CREATOR = new Creator<ExtraInfoBean>() {
            @Override
            public ExtraInfoBean createFromParcel(Parcel source) {
                return new ExtraInfoBean(source);
            }

            @Override
            public ExtraInfoBean[] newArray(int size) {
                return new ExtraInfoBean[size];
            }
        };
    }
}
