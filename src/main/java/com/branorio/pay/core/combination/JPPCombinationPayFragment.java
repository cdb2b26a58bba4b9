/*
 * Fragment for the combination-payment screen, which shows a master and a slave payment option
 * side by side. It relies on a CombinationPresenter. In onCreate the fragment attaches itself to
 * the presenter and registers the presenter as an event observer; on a fresh onViewCreated it asks
 * the presenter for data. render and bindOption then draw both options, and only the "JDP_BAITIAO"
 * channel gets installment and coupon rows. Taps on those rows post installment events, load
 * coupons or request payment, while the select and action buttons post the combination info or
 * hand off to the presenter. onDestroy undoes the registration.
 */
package com.branorio.pay.core.combination;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.branorio.pay.R;
import com.branorio.pay.log.JPPLog;
import com.branorio.pay.base.JPPBaseFragment;
import com.branorio.pay.core.bean.CombinationChannelBean;
import com.branorio.pay.core.bean.CouponBean;
import com.branorio.pay.core.bean.InstallmentBean;
import com.branorio.pay.core.event.EventCodes;
import com.branorio.pay.core.event.JPRequestEvent;
import com.branorio.pay.core.installment.JPPInstallmentEvent;
import com.branorio.pay.core.pay.err.ControlBean;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.OnClick;

/**
 * 组合支付界面
 */
public class JPPCombinationPayFragment extends JPPBaseFragment {

    /**
     * One listener serves the back icon, the select text and the action button, which are told
     * apart by object identity.
     */
    private final View.OnClickListener clickListener = OnClick.create(new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            if (v == backIcon) { // 退出
                JPEventManager.post(new JPEvent(65536, JPPCombinationPayFragment.class.getName()));
            } else if (v == selectView) { // 选择
                if (null == controller) return;

                CombinationInfoBean result = controller.getCombinationInfo();
                // Posts event 112 with the presenter's current combination info, which may still
                // be null if no data has arrived.
                JPEventManager.post(new JPEvent(112, JPPCombinationPayFragment.class.getName(), result));
            } else if (v == actionButton) {
                if (null == controller) return;
                controller.postCombinationData();
            }
        }
    });

    /**
     * Must be set through setController before onCreate. Otherwise no observer is registered, no
     * data is requested and the taps that need it do nothing.
     */
    private CombinationPresenter controller;

    public CombinationPresenter getController() {
        return controller;
    }

    public void setController(CombinationPresenter controller) {
        this.controller = controller;
    }

    // 标题栏
    private ImageView backIcon;
    // 提示信息
    private TextView tipView;
    // 主要区域
    private View panel;
    // 主要区域：主选
    private JPPCombinationPayOptionView masterOptionView;
    // 主要区域：副选
    private JPPCombinationPayOptionView slaveOptionView;
    // 选择
    private TextView selectView;
    // 访问按钮及其文字
    private View actionButton;
    private TextView actionText;
    // 品牌信息
    private TextView brandText;

    /**
     * core进行数据绘制。
     *
     * @param data 组合数据
     */
    void render(CombinationInfoBean data) {
        // data must be non-null, and so must controller, since the brand text is read from it. An
        // empty tip collapses the tip view with GONE, so it takes no space.
        if (!TextUtils.isEmpty(data.tip)) {
            tipView.setText(data.tip);
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }

        brandText.setText(controller.getExtra());

        bindOption(masterOptionView, data.masterChannel);

        // The slave option is looked up from data each time. When none is found, the slave row and
        // the action text keep their old content, yet the panel below is still made visible.
        CombinationChannelBean secondaryChannelBean = data.findSlaveOption();
        if (null != secondaryChannelBean) {
            bindOption(slaveOptionView, secondaryChannelBean);
            actionText.setText(secondaryChannelBean.payButtonText);
        } else {
            JPPLog.e("SlaveChannel is null");
        }

        // The panel, select view and action button only become visible here, after binding, so
        // none of them shows before data arrives.
        panel.setVisibility(View.VISIBLE);
        selectView.setVisibility(View.VISIBLE);
        actionButton.setVisibility(View.VISIBLE);
        showButtons();
    }

    /**
     * Both option rows show once the data is bound.
     */
    private void showButtons() {
        masterOptionView.setVisibility(View.VISIBLE);
        slaveOptionView.setVisibility(View.VISIBLE);
    }

    /**
     * 绑定组合项。
     *
     * @param optionView 组合项视图
     * @param channel    支付工具数据
     */
    void bindOption(JPPCombinationPayOptionView optionView, CombinationChannelBean channel) {
        // setContent puts limitDesc on a second line in a smaller, subtitle-colored style.
        optionView.setContent(channel.desc, channel.limitDesc);
        optionView.setAmount(channel.amount);
        optionView.setIcon(channel.logoUrl);

        // 处理京东白条附加数据。
        if ("JDP_BAITIAO".equals(channel.id)) {
            InstallmentBean installmentData = channel.installment;

            // Installment rows need at least one option. With none, both groups hide, so a coupon
            // row never appears without an installment row.
            if (null != installmentData && null != installmentData.options && !installmentData.options.isEmpty()) {
                // 1. 分期区域
                // 1.1 设置标签。
                optionView.setExtraLabel1(installmentData.label);
                // 1.2 设置选中信息。
                InstallmentBean.OptionBean selected = installmentData.findSelectedOption();
                // The selected option's text goes into the hint while the text is cleared, so the
                // hint is what the user sees. If nothing is selected, the earlier text and hint
                // stay.
                if (null != selected) {
                    optionView.setExtraOptionHint1(selected.selectText);
                    optionView.setExtraOption1(null);
                }
                // 1.3 显示区域。
                optionView.setExtraGroup1Visibile(View.VISIBLE);

                // 2. 优惠券区域。
                CouponBean couponData = channel.coupon;
                // The coupon row appears only when the coupon has a non-empty label.
                if (null != couponData && !TextUtils.isEmpty(couponData.label)) {
                    // 2.1 标签
                    optionView.setExtraLabel2(couponData.label);
                    // 2.2 提示、结果。
                    if (TextUtils.isEmpty(couponData.totalCountInfo)) {
                        // 2.2.1 沒有優惠券。
                        optionView.setExtraOptionHint2(getText(R.string.jpp_coupon_no_coupon));
                        optionView.setExtraOption2(null);
                    } else if (TextUtils.isEmpty(couponData.avaliableCountInfo)) {
                        // 2.2.2 沒有可用優惠券
                        optionView.setExtraOptionHint2(getText(R.string.jpp_coupon_no_available));
                        optionView.setExtraOption2(null);
                    } else if (TextUtils.isEmpty(couponData.selectedId)) {
                        // 2.2.3 選擇優惠券。
                        optionView.setExtraOptionHint2(getText(R.string.jpp_coupon_choose));
                        optionView.setExtraOption2(null);
                    } else if ("JDPCOUPONDISUSE".equals(couponData.selectedId)) {
                        // 2.2.4 不使用優惠券。
                        optionView.setExtraOptionHint2(getText(R.string.jpp_coupon_not_use));
                        optionView.setExtraOption2(null);
                    } else {
                        // 2.2.4 使用優惠券，按當前分期查找優惠券數據。
                        CouponBean.OptionBean optionData = couponData.findOption(couponData.selectedId, installmentData.selectedId);
                        if (null != optionData && !TextUtils.isEmpty(optionData.info)) {
                            // 2.2.4.1 当前分期存储有优惠券数据。
                            optionView.setExtraOption2(optionData.info);
                        } else {
                            // 2.2.4.1 缺少指定分期版本对应的优惠券数据。
                            controller.loadInstallment(channel, installmentData.selectedId);
                            // 2.2.4.2 优惠券显示为待选择状态。
                            optionView.setExtraOptionHint2(getText(R.string.jpp_coupon_choose));
                            optionView.setExtraOption2(null);
                        }
                    }

                    // 2.3 显示区域。
                    optionView.setExtraGroup2Visibile(View.VISIBLE);
                } else {
                    optionView.setExtraGroup2Visibile(View.GONE);
                }
            } else {
                optionView.setExtraGroup1Visibile(View.GONE);
                optionView.setExtraGroup2Visibile(View.GONE);
            }
        } else {
            optionView.setExtraGroup1Visibile(View.GONE);
            optionView.setExtraGroup2Visibile(View.GONE);
        }
    }

    /**
     * 向core发送支付工具请求。
     *
     * @param channel 选择的支付工具数据
     */
    void requestChannelPay(CombinationChannelBean channel) {
        if (null == controller || null == controller.getCombinationInfo()) {
            JPPLog.e("CombinationData is null");
            return;
        }

        // Payment is requested only when both installment and coupon data exist; otherwise the tap
        // ends with just a log line.
        if (null == channel.installment) {
            JPPLog.e("Installment is null");
            return;
        }

        if (null == channel.coupon) {
            JPPLog.e("Coupon is null");
            return;
        }

        // 表示对应的是主选(17)还是副选(18)。
        int payIndex = !controller.getCombinationInfo().masterChannel.id.equals(channel.id) ? 18 : 17;

        JPEventManager.post(new JPRequestEvent(80, JPPCombinationPayFragment.class.getName(), channel, payIndex));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The registration here is paired with removal in onDestroy. setView runs before any view
        // exists, so the presenter must not draw until onViewCreated has requested data.
        if (null != controller) {
            controller.setView(this);
            JPEventManager.addObserver(controller);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated with no parent, so its root layout parameters are not resolved
        // against the container.
        View rootView = inflater.inflate(R.layout.jpp_combination_pay, null, false);

        backIcon = (ImageView) rootView.findViewById(R.id.img_title_left);
        backIcon.setOnClickListener(clickListener);

        tipView = (TextView) rootView.findViewById(R.id.jpp_combination_tip);

        panel = rootView.findViewById(R.id.jpp_combinataion_panel);

        masterOptionView = rootView.findViewById(R.id.jpp_combinataion_option_master);
        masterOptionView.setEventListener(masterListener);

        slaveOptionView = rootView.findViewById(R.id.jpp_combinataion_option_slave);
        slaveOptionView.setEventListener(slaveListener);

        selectView = (TextView) rootView.findViewById(R.id.jpp_combination_select);
        selectView.setOnClickListener(clickListener);

        actionButton = rootView.findViewById(R.id.jpp_combination_action);
        actionButton.setOnClickListener(clickListener);

        actionText = (TextView) rootView.findViewById(R.id.jpp_combination_action_text);

        brandText = (TextView) rootView.findViewById(R.id.jpp_brand);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Without a presenter the fragment stays blank: no data is ever requested.
        if (null == controller) {
            return;
        }

        // Data is requested only on a fresh creation; when saved state is restored, no request is
        // made here.
        if (null == savedInstanceState) {
            // 向core请求渲染数据。
            controller.requestCombination();
        }
    }

    @Override
    public void onDestroy() {
        // The presenter stops observing before its view reference is cleared, which stops it from
        // reaching this fragment after it is destroyed.
        if (null != controller) {
            JPEventManager.removeObserver(controller);
            controller.setView(null);
        }

        super.onDestroy();
    }

    void handleControl(final ControlBean control) {
    }

    /**
     * Master-row taps check the presenter, its data and masterChannel in turn, and log and stop at
     * the first one that is missing.
     */
    private final JPPCombinationPayOptionView.OptionEventListener masterListener = new JPPCombinationPayOptionView.OptionEventListener() {
        @Override
        public void onOptionClick(int action) {
            if (null == controller) {
                JPPLog.e("CombinationData is null");
                return;
            }

            CombinationInfoBean data = controller.getCombinationInfo();

            if (null == data) {
                JPPLog.e("CombinationData is null");
                return;
            }


            CombinationChannelBean masterData = data.masterChannel;
            if (null == masterData) {
                JPPLog.e("MasterChannel is null");
                return;
            }

            if (action == JPPCombinationPayOptionView.ACTION_EXTRA1) { // 点击分期。
                if (null != masterData.installment) {

                    // 17 marks the master slot in the installment event, as it does in
                    // requestChannelPay.
                    JPEventManager.post(new JPPInstallmentEvent(EventCodes.INSTALLMENT_CHANGED, JPPCombinationPayFragment.class.getName(), 17,
                            masterData.id, masterData.installment));
                } else {
                    JPPLog.e("Master installment is null");
                }
            } else if (action == JPPCombinationPayOptionView.ACTION_EXTRA2) { // 点击优惠券。
                if (null != masterData.coupon) {
                    // hasMore means the coupon list is incomplete, so the presenter loads the rest
                    // instead of starting payment; otherwise the tap goes straight to
                    // requestChannelPay.
                    if (masterData.coupon.hasMore) {
                        // 优惠券数据缺失，进行加载。
                        controller.loadCoupon(masterData);
                    } else {
                        requestChannelPay(masterData);
                    }
                } else {
                    JPPLog.e("Master Coupon is null");
                }
            }
        }
    };

    /**
     * Same flow as masterListener, but it acts on the option findSlaveOption returns and uses slot
     * 18.
     */
    private final JPPCombinationPayOptionView.OptionEventListener slaveListener = new JPPCombinationPayOptionView.OptionEventListener() {
        @Override
        public void onOptionClick(int action) {
            if (null == controller) {
                JPPLog.e("CombinationData is null");
                return;
            }

            CombinationInfoBean data = controller.getCombinationInfo();

            if (null == data) {
                JPPLog.e("CombinationData is null");
                return;
            }

            CombinationChannelBean slaveData = data.findSlaveOption();
            if (null == slaveData) {
                JPPLog.e("SlaveChannel is null");
                return;
            }

            if (action == JPPCombinationPayOptionView.ACTION_EXTRA1) { // 点击分期
                if (null != slaveData.installment) {
                    JPEventManager.post(new JPPInstallmentEvent(EventCodes.INSTALLMENT_CHANGED, JPPCombinationPayFragment.class.getName(), 18,
                            slaveData.id, slaveData.installment));
                } else {
                    JPPLog.e("Slave installment is null");
                }
            } else if (action == JPPCombinationPayOptionView.ACTION_EXTRA2) { // 点击优惠券
                if (null != slaveData.coupon) {
                    if (slaveData.coupon.hasMore) {
                        controller.loadCoupon(slaveData);
                    } else {
                        requestChannelPay(slaveData);
                    }
                } else {
                    JPPLog.e("Slave Coupon is null");
                }
            }
        }
    };
}
