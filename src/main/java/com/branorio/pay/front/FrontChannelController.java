/*
 * Runs the front channel-selection screen and turns its outcome into the activity's result. The
 * constructor builds a FrontChannelUserCase from the boot bean with this controller as a
 * back-reference, so the flow can call showChannelList once channels arrive. A
 * JPPPayChannelSelectEvent from the channel fragment reaches onJPEvent, which feeds the chosen
 * channel into the flow with runNext. onNext then reads that channel from the current step and
 * packs it into a success PayResultBean. Cancel, success and error each end in sendResult, which
 * serialises the bean to JSON and finishes the activity.
 */
package com.branorio.pay.front;

import android.app.Activity;
import android.text.TextUtils;
import android.widget.Toast;

import com.branorio.pay.JPPayActivity;
import com.branorio.pay.R;
import com.branorio.pay.base.BasePayFlow;
import com.branorio.pay.loading.PayContext;
import com.branorio.pay.core.bean.PayChannelBean;
import com.branorio.pay.core.bean.PayResultBean;
import com.branorio.pay.core.boot.JPPBootBean;
import com.branorio.pay.core.channel.JPPPayChannelFragment;
import com.branorio.pay.core.channel.JPPPayChannelPresenter;
import com.branorio.pay.core.channel.JPPPayChannelSelectEvent;
import com.branorio.pay.util.PayErrorMessages;
import com.branorio.pay.log.PayLogger;
import com.branorio.usercase.Flow;
import com.branorio.v2.exception.JPException;
import com.branorio.v2.json.JsonAdapter;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.util.JPLog;
import com.branorio.v2.lib.util.JPUtils;
import com.branorio.v2.widget.toast.JPToast;

import java.util.List;

public class FrontChannelController extends BasePayFlow<JPPayActivity, FrontChannelUserCase> {

    /**
     * The flow is created once in the constructor and shared by getFlow and getUserCase.
     */
    protected final FrontChannelUserCase userCase;

    @Override
    public Flow getFlow() {
        return getUserCase();
    }

    public FrontChannelController(JPPayActivity activity, PayContext payContext, JPPBootBean bootBean) {
        super(activity, payContext);
        // FrontChannelUserCase wires its steps in its own constructor, so the flow is ready as
        // soon as this returns.
        this.userCase = new FrontChannelUserCase(bootBean, this);
    }

    public FrontChannelUserCase getUserCase() {
        return userCase;
    }

    @Override
    public void onCancel() {
        sendResult(PayResultBean.createCancelResult());
    }

    //region 结果处理
    private void sendResult(final PayResultBean bean) {
        // A null bean leaves resultInfo null, so the activity is finished with a null payload
        // instead of a JSON string.
        String resultInfo = null;
        if (bean != null) {
            resultInfo = JsonAdapter.stringSafety(bean);
        }
        JPLog.i("Result:" + resultInfo);
        // This is the single exit used by cancel, success and error; the first argument is taken
        // from the boot bean through PayErrorMessages.getTimeout.
        activity.finishWithResult(PayErrorMessages.getTimeout(getUserCase().bootBean), resultInfo);
    }
    //endregion

    public void showChannelList(List<PayChannelBean> channels, String url) {
        // A fresh presenter is filled with the channels, the cancel icon and the help url (which
        // may be null) before the fragment is created and bound to it.
        JPPPayChannelPresenter presenter = new JPPPayChannelPresenter();
        // 更新数据到UI
        // 更新渠道列表
        presenter.updateChannels(null, channels);
        // 同步状态
        presenter.updateState(R.mipmap.jpp_ic_cancel, false, url);

        presenter.setForceRefresh(false);

        JPPPayChannelFragment fragment = new JPPPayChannelFragment();

        fragment.setPresenter(presenter);

        showFragment(fragment, null, false);
    }

    //region 渠道选择响应
    @Override
    public boolean onJPEvent(JPEvent event) {
        // Without a live activity the event is not consumed, so false lets other handlers see it.
        final Activity activity = getActivity();
        if (activity == null) {
            return false;
        }

        // Every channel-select event is consumed, even one with a null selection. A null selection
        // goes to the flow's onError so the activity still ends with a failure result.
        if (event instanceof JPPPayChannelSelectEvent) {
            PayChannelBean item = ((JPPPayChannelSelectEvent) event).selected;
            if (item != null) {
                getUserCase().runNext(item);
            } else {
                String errorMsg = activity.getString(R.string.jpp_err);
                getUserCase().onError(new JPException(errorMsg));

                PayLogger.e("JPPPayChannelSelectEvent.selected is null");
            }
            return true;
        }
        return false;
    }
    //endregion

    @Override
    public void onNext(Flow flow) {
        JPLog.i("");
        // The current step's input should be the PayChannelBean handed to runNext after selection;
        // any other type is reported as an error.
        final Object data = flow.getCurrent().getInput();
        if (data instanceof PayChannelBean) {
            final PayChannelBean channel = (PayChannelBean) data;
            // The channel's display fields are always copied. Order limit, day limit, phone ending
            // and bank code are copied only when the channel has a card; otherwise they keep
            // ExtraBean's defaults.
            PayResultBean.ExtraBean extraBean = new PayResultBean.ExtraBean();
            extraBean.logo = channel.logoUrl;
            extraBean.title = channel.desc;
            extraBean.subtitle = channel.limitDesc;
            extraBean.channelID = channel.id;
            if (channel.card != null) {
                extraBean.singleLimit = channel.card.orderLimit;
                extraBean.dayLimit = channel.card.dayLimit;
                extraBean.phoneEnd = channel.card.phoneEnd;
                extraBean.bankCodeEn = channel.card.bankCode;
            }
            PayResultBean bean = new PayResultBean();
            bean.extraData = extraBean;
            bean.payStatus = "JDP_PAY_SUCCESS";
            sendResult(bean);
        } else {
            String errorMsg = activity.getString(R.string.jpp_err);
            onError(new JPException(errorMsg));
        }
    }

    @Override
    public void onError(Throwable e) {
        JPLog.e(e);
        // The toast uses the throwable's message when it is non-empty, and jpp_err otherwise; for
        // example, JPException("timeout") shows "timeout". The result sent back is always the same
        // fixed failure bean with code "-1000", whatever the toast says.
        final String errorMsg = JPUtils.getJPThrowableMessage(e);

        final String message4U;
        if (TextUtils.isEmpty(errorMsg)) {
            message4U = activity.getString(R.string.jpp_err);
        } else {
            message4U = errorMsg;
        }
        JPToast.makeText(activity, message4U, Toast.LENGTH_SHORT).show();
        sendResult(new PayResultBean("JDP_PAY_FAIL", "-1000", "系统异常~请稍后重试~"));
    }

    @Override
    public void release() {
    }

}
