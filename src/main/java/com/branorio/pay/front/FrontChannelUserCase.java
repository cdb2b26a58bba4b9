/*
 * A three-step flow that fetches payment channels, shows them, and accepts the user's choice. Step
 * TASK_OBTAIN_CHANNELS runs on PayCore's user-case executor. It POSTs an ObtainChannelReqBean
 * through FrontChannelService, converts the JSON reply, and then either passes
 * JPObjects.cloneObject(output.data) on with runNext or reports onError. Step TASK_SHOW_CHANNELS
 * runs on PayCore's user-case manager and hands the channel list and help url to the controller.
 * Step TASK_SELECT_CHANNEL receives the PayChannelBean the controller sends with runNext and calls
 * proceed. The steps are wired in the constructor.
 */
package com.branorio.pay.front;

import android.text.TextUtils;

import com.branorio.pay.R;
import com.branorio.pay.base.JPPBaseReqBean;
import com.branorio.pay.converter.JsonReqConverter;
import com.branorio.pay.converter.JsonRespConverter;
import com.branorio.pay.core.PayCore;
import com.branorio.pay.core.bean.JPPRespBean;
import com.branorio.pay.core.bean.PayChannelBean;
import com.branorio.pay.core.bean.RealNameBean;
import com.branorio.pay.core.bean.UrisBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.usercase.Flow;
import com.branorio.usercase.Step;
import com.branorio.usercase.step.PassThroughStep;
import com.branorio.v2.exception.JPException;
import com.branorio.v2.lib.Bean;
import com.branorio.v2.lib.annotation.JPGenericType;
import com.branorio.v2.lib.annotation.JPName;
import com.branorio.v2.lib.util.JPObjects;
import com.branorio.v2.net.http.BaseHttpService;
import com.branorio.v2.net.http.HttpProvider;
import com.branorio.v2.net.http.HttpRequest;
import com.branorio.v2.net.http.HttpResponse;

import java.util.List;

public class FrontChannelUserCase extends Flow {

    /**
     * 获取访问渠道
     */
    public static final int TASK_OBTAIN_CHANNELS = 1;
    /**
     * 展示访问渠道
     */
    public static final int TASK_SHOW_CHANNELS = TASK_OBTAIN_CHANNELS + 1;
    /**
     * 选择访问渠道
     */
    public static final int TASK_SELECT_CHANNEL = TASK_SHOW_CHANNELS + 1;

    /**
     * Supplies the package name and session for the request; the controller also reads it directly
     * when finishing the activity.
     */
    final JPPBootBean bootBean;
    /**
     * This back-reference is used to display the list and to resolve the jpp_err string.
     */
    final FrontChannelController channelController;

    /**
     * One service per flow, built on the HTTP provider shared through PayCore.
     */
    final FrontChannelService service = new FrontChannelService(PayCore.getHttpProvider());

    public FrontChannelUserCase(JPPBootBean bootBean, FrontChannelController channelController) {
        super();

        this.bootBean = bootBean;
        this.channelController = channelController;

        buildFlow();
    }

    private void buildFlow() {
        // The first step has no input: getInput always yields null and setInput ignores its
        // argument.
        thenWith(new Step<Void, JPPRespBean<ObtainChannelRespBean, Void>>() {

            // Set by onExecute to the last converted response, so getOutput returns null until the
            // request has completed.
            private JPPRespBean<ObtainChannelRespBean, Void> output;

            @Override
            public Void getInput() {
                return emptyInput();
            }

            @Override
            public void setInput(Void input) {
                acceptInput(input);
            }

            @Override
            public JPPRespBean<ObtainChannelRespBean, Void> getOutput() {
                return currentOutput();
            }

            @Override
            public void onExecute(Flow flow, Step<Void, JPPRespBean<ObtainChannelRespBean, Void>> current) {
                // Builds the request bean from the boot bean and obtains the HttpRequest from the
                // API adapter. It then executes the request with a JPGenericType describing
                // JPPRespBean<ObtainChannelRespBean, Void> and converts the reply with the
                // request's own response converter. Any Throwable along the way, including the
                // cast, ends up in onError.
                try {
                    // 构造请求参数
                    final ObtainChannelReqBean reqBean = new ObtainChannelReqBean(bootBean);
                    // 发起请求
                    final HttpRequest request = (HttpRequest) service.api.getPrePayChannel(reqBean).request();
                    // 请求结果
                    final HttpResponse response = service.execute(request,
                            new JPGenericType(JPPRespBean.class, ObtainChannelRespBean.class, Void.class));
                    // 结果解析
                    output = (JPPRespBean<ObtainChannelRespBean, Void>) request.getResponseConverter().convert(response);
                    // 预处理响应
                    if (output != null && output.data != null) {
                        // 结果处理
                        FrontChannelUserCase.this.runNext((Object) JPObjects.cloneObject(output.data));
                    } else {
                        // When data is missing, a non-empty server message is preferred, so a
                        // reply with data null and message "session invalid" yields
                        // JPException("session invalid"). A null reply, or an empty message, falls
                        // back to the generic jpp_err text.
                        if (output != null && !TextUtils.isEmpty(output.message)) {
                            FrontChannelUserCase.this.onError(new JPException(output.message));
                        } else {
                            final String errorMsg = channelController.getActivity().getString(R.string.jpp_err);
                            FrontChannelUserCase.this.onError(new JPException(errorMsg));
                        }
                    }
                } catch (Throwable e) {
                    // 抛出异常
                    FrontChannelUserCase.this.onError(e);
                }
            }

            @Override
            public int getId() {
                return TASK_OBTAIN_CHANNELS;
            }

            /**
             * 入参是Void的输入对象
             *
             * @return 入参Void的默认对象
             */
            public Void emptyInput() {
                // The input type is Void, so null is the only possible input.
                return null;
            }

            /**
             * 如果入参不是Void则需要覆写该方法接收输入
             *
             * @param input 预备接收的输入
             */
            public void acceptInput(Void input) {
            }

            /**
             * 获取当前缓存的输出对象
             *
             * @return 当前缓存的输出对象
             */
            public JPPRespBean<ObtainChannelRespBean, Void> currentOutput() {
                return output;
            }
        }, PayCore.getUserCaseExecutor())
                .thenWith(new PassThroughStep<ObtainChannelRespBean>() {
                    @Override
                    public int getId() {
                        return TASK_SHOW_CHANNELS;
                    }

                    @Override
                    public void onExecute(Flow flow, Step<ObtainChannelRespBean, ObtainChannelRespBean> current) {
                        // The input is the response data produced by the first step.
                        final ObtainChannelRespBean dataRespBean = getInput();
                        // The help url is passed only when the url object is present, otherwise
                        // null; the channels list is passed through as it is, even if null.
                        channelController.showChannelList(dataRespBean.channels, dataRespBean.url != null ? dataRespBean.url.helpUrl : null);
                    }
                }, PayCore.getUserCaseManager())
                .then(new PassThroughStep<PayChannelBean>() {
                    // This step is added with then and no executor, unlike the two before it.
                    @Override
                    public int getId() {
                        return TASK_SELECT_CHANNEL;
                    }

                    @Override
                    public void onExecute(Flow flow, Step<PayChannelBean, PayChannelBean> current) {
                        // Advancing here leaves the selected PayChannelBean as the current input,
                        // which the controller's onNext expects.
                        FrontChannelUserCase.this.proceed();
                    }
                });
    }

    /**
     * Registers the JSON request converter under 100 and the JSON response converter under 1000;
     * ObtainChannelApi refers to converters by these ids.
     */
    private static class FrontChannelService extends BaseHttpService {

        /**
         * Built by create from the ObtainChannelApi interface when the service is constructed.
         */
        private final ObtainChannelApi api = create(ObtainChannelApi.class);

        private FrontChannelService(HttpProvider provider) {
            super(provider, 8);

            // These ids must match requestConverter and responseConverter in the @HttpService
            // annotation; change both places together.
            this.factory.addRequestConverter(100, JsonReqConverter.class);
            this.factory.addResponseConverter(1000, JsonRespConverter.class);
        }

    }

    /**
     * JPName gives the JSON key, so selectedId is sent as "topChannelId" and payParam as
     * "selectParam".
     */
    public static class ObtainChannelReqBean extends JPPBaseReqBean {
        /**
         * 此商户的AppId
         */
        @JPName("appId")
        public String appId;
        /**
         * 支付第一优先选中渠道ID
         */
        @JPName("topChannelId")
        public String selectedId;
        /**
         * 支付参数
         */
        @JPName("selectParam")
        public String payParam;

        /**
         * Only the package name and session are filled from the boot bean; appId, selectedId and
         * payParam stay null unless set afterwards.
         */
        public ObtainChannelReqBean(JPPBootBean bootBean) {
            this.appPackage = bootBean.packageName;
            this.sessionKey = bootBean.session;
        }
    }

    /**
     * Response payload: "payChannelList" maps to channels, "certInfo" to realname and "url" to
     * url.
     */
    public static class ObtainChannelRespBean implements Bean {

        /**
         * 支付渠道
         */
        @JPName("payChannelList")
        public List<PayChannelBean> channels;

        /**
         * 实名信息
         */
        @JPName("certInfo")
        public RealNameBean realname;
        /**
         * The flow reads only helpUrl from this object, in the show step.
         */
        @JPName("url")
        public UrisBean url;

    }

}
