/*
 * Shows the cashier screen and forwards the user's taps to a CashierPresenter. onCreate builds the
 * spans the setters reuse, attaches this fragment to the presenter and registers the presenter as
 * an event observer. onCreateView inflates the layout and looks up the views, and onViewCreated
 * wires the remaining click targets and asks the presenter to render, after which the presenter
 * fills the screen through the package-private setters. These setters write text or images and
 * hide a row or view when its content is empty, and most return early when the fragment is not
 * added. One shared click listener routes taps to presenter calls, and onDestroy unregisters and
 * detaches the presenter.
 */
package com.branorio.pay.core.cashier;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.core.content.res.ResourcesCompat;

import com.branorio.pay.R;
import com.branorio.pay.base.JPPBaseFragment;
import com.branorio.pay.core.PayCore;
import com.branorio.pay.core.bean.RecommendBean;
import com.branorio.pay.dialog.JPPDialogNormalOptionItemBean;
import com.branorio.pay.dialog.NormalOptionItemFactory;
import com.branorio.pay.log.PayLogger;
import com.branorio.v2.lib.event.JPEvent;
import com.branorio.v2.lib.event.JPEventManager;
import com.branorio.v2.lib.util.OnClick;
import com.branorio.v2.widget.dialog.JPOptionDialogItemBean;
import com.branorio.v2.widget.dialog.JPOptionsDialog;
import com.branorio.v2.widget.dialog.JPOptionsDialogBean;

import java.util.ArrayList;

public class JPPCashierFragment extends JPPBaseFragment {

    /**
     * Must be set before onCreate, which uses it without a null check; the null checks in
     * onViewCreated, the click handler and the dialog cover a fragment whose presenter was never
     * set.
     */
    private CashierPresenter presenter;
    public CashierPresenter getPresenter() {
        return presenter;
    }
    public void setPresenter(CashierPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The view fields are assigned in onCreateView and are null before it, so setters that skip
     * the isAdded check, such as setAccount, setInstallment, setTitleRightIcon and setActionIcon,
     * may only be called once the view exists.
     */
    private TextView actionText;
    private ImageView actionIcon;
    private View actionView;
    private TextView amountText;
    private TextView forexText;
    private TextView topTipText;
    private TextView discountTipText;

    private TextView accountLabel;
    private TextView accountText;

    private TextView installmentLabel;
    private TextView installmentText;
    /**
     * Row fields hold the label's parent view, the same view the setters hide, and also act as
     * click targets.
     */
    private View installmentRow;

    private TextView couponLabel;
    private TextView couponText;
    private TextView couponTip;
    private View couponRow;

    private TextView commonCouponLabel;
    private TextView commonCouponText;
    private TextView commonCouponTip;
    private View commonCouponRow;

    private TextView recommendText1;
    private TextView recommendText2;
    private TextView recommendText3;
    private Button recommendButton;

    private TextView payChannelTitle;
    private TextView payChannelTip;
    private ImageView payChannelIcon;
    private View payChannelView;

    /**
     * Loads only while the fragment is added and has a context; an empty url leaves whatever image
     * is already shown, unlike setPayChannel, which clears its icon.
     */
    void loadLogo(String url) {
        if (!isAdded()) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }

        if (!TextUtils.isEmpty(url)) {
            PayCore.getImageLoader()
                    .uri(url)
                    .defaultCache(context.getApplicationContext())
                    .to(logoImage)
                    .load();
        }
    }

    private ImageView logoImage;
    private ImageView titleLeftImage;
    private ImageView titleRightImage;
    /**
     * A resource id of 0 hides the icon; any other id shows it.
     */
    void setTitleRightIcon(@DrawableRes int resId) {
        titleRightImage.setImageResource(resId);
        titleRightImage.setVisibility(resId == 0 ? View.GONE :View.VISIBLE);
    }

    /**
     * An icon id of 0 hides the icon, while the text is always set from textResId.
     */
    void setActionIcon(@StringRes int textResId, @DrawableRes int iconResId) {
        actionIcon.setImageResource(iconResId);
        actionIcon.setVisibility(iconResId == 0 ? View.GONE :View.VISIBLE);

        actionText.setText(textResId);
    }

    /**
     * Built in onCreate with the label colour plus strike-through and fake bold, and reused on
     * each setDiscountTip call to mark the original price.
     */
    private ForegroundColorSpan originalPriceSpan;
    /**
     * iconResId goes in the end slot of the compound drawables, where 0 means no icon; empty text
     * hides the whole tip.
     */
    void setTopTip(CharSequence text, @DrawableRes int iconResId) {

        if (!isAdded()) {
            return;
        }

        topTipText.setCompoundDrawablesWithIntrinsicBounds(0, 0, iconResId, 0);
        topTipText.setText(text);
        topTipText.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Content-colour span for the discount line under the pay channel title, built in onCreate.
     */
    private ForegroundColorSpan contentTextSpan;
    /**
     * Pixel size for the first character of the amount, built in onCreate from a dimension
     * resource.
     */
    private AbsoluteSizeSpan amountSymbolSpan;
    /**
     * A null or empty amount returns early and keeps the previous text and visibility. A leading
     * digit gets a ¥ prefix, and the size span always covers the first character, so "12.50"
     * becomes "¥12.50" with the ¥ at the symbol size, while "$3" keeps its text and sizes the "$".
     */
    void setAmount(CharSequence amount) {
        if (!isAdded() || TextUtils.isEmpty(amount)) {
            return;
        }
        SpannableStringBuilder amountText = new SpannableStringBuilder(amount);

        if (!TextUtils.isEmpty(amount) && Character.isDigit(amount.charAt(0))) {
            amountText.insert(0, "¥");
        }
        // Index 0 to 1 is the ¥ only when it was inserted above.
        amountText.setSpan(amountSymbolSpan, 0, 1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        this.amountText.setText(amountText);
        this.amountText.setVisibility(TextUtils.isEmpty(amountText) ? View.GONE : View.VISIBLE);
    }

    /**
     * Null arguments become empty strings. A non-empty original price gets the strike-through span
     * and two spaces before the tip, so "¥20" and "save 5" give "¥20  save 5" with only "¥20"
     * struck; both empty hides the view.
     */
    void setDiscountTip(CharSequence originalPrice, CharSequence tip) {

        if (!isAdded()) {
            return;
        }

        if (originalPrice == null) {
            originalPrice = "";
        }

        if (tip == null) {
            tip = "";
        }

        SpannableStringBuilder sb = new SpannableStringBuilder(originalPrice);
        if (sb.length() > 0) {
            // INCLUSIVE_EXCLUSIVE keeps text appended at the end outside the span, so the spaces
            // and the tip are not struck through.
            sb.setSpan(originalPriceSpan, 0, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            sb.append(' ')
                    .append(' ');
        }
        sb.append(tip);
        discountTipText.setText(sb);
        discountTipText.setVisibility(TextUtils.isEmpty(sb) ? View.GONE : View.VISIBLE);
    }

    /**
     * The icon is loaded from logoUrl, or cleared when it is empty. A non-empty title is shown
     * with the discount tip on a second line in the content colour, and only then is payTip
     * written; with an empty title both texts keep their old values. The view hides only when
     * logo, title and payTip are all empty, so a discount tip alone does not keep it visible.
     */
    void setPayChannel(String logoUrl, String title, String payTip, String discountTip) {
        if (!isAdded()) {
            return;
        }
        Context context = getContext();
        if (context == null) {
            return;
        }

        if (!TextUtils.isEmpty(logoUrl)) {
            PayCore.getImageLoader()
                    .uri(logoUrl)
                    .defaultCache(context.getApplicationContext())
                    .to(payChannelIcon)
                    .load();
        } else {
            payChannelIcon.setImageBitmap(null);
        }

        if (!TextUtils.isEmpty(title)) {
            SpannableStringBuilder sb = new SpannableStringBuilder(title);
            if (!TextUtils.isEmpty(discountTip)) {
                sb.append('\n');
                // start is taken after the newline, so the colour span covers the discount text
                // only.
                int start = sb.length();
                sb.append(discountTip);
                sb.setSpan(contentTextSpan, start, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            }
            payChannelTitle.setText(sb);
            payChannelTip.setText(payTip);
        }
        if (TextUtils.isEmpty(logoUrl) && TextUtils.isEmpty(title) && TextUtils.isEmpty(payTip)) {
            // The payChannelLayout is invisible
            payChannelView.setVisibility(View.GONE);
        } else {
            payChannelView.setVisibility(View.VISIBLE);
        }

    }

    void setForex(CharSequence forex) {
        if (!isAdded()) {
            return;
        }

        forexText.setText(forex);
        forexText.setVisibility(TextUtils.isEmpty(forex) ? View.GONE : View.VISIBLE);
    }

    /**
     * Hides the label's parent row when either value is empty; with no isAdded check, the views
     * must already exist.
     */
    void setAccount(String title, String account) {
        View root = (View) accountLabel.getParent();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(account)) {
            root.setVisibility(View.GONE);
        } else {
            accountLabel.setText(title);
            accountText.setText(account);
            root.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rule as setAccount, applied to the installment row.
     */
    void setInstallment(String title, String description) {
        View root = (View) installmentLabel.getParent();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(description)) {
            root.setVisibility(View.GONE);
        } else {
            installmentLabel.setText(title);
            installmentText.setText(description);
            root.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the coupon row when title or description is empty. With hasSelected the description is
     * the text; otherwise the text is cleared and the description becomes the hint, so an
     * unselected coupon reads as a placeholder. An empty tip hides the tip line.
     */
    void setCoupon(String title, String description, String tip, boolean hasSelected) {
        if (!isAdded()) {
            return;
        }

        View root = (View) couponLabel.getParent();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(description)) {
            root.setVisibility(View.GONE);
        } else {
            couponLabel.setText(title);
            if (hasSelected) {
                couponText.setText(description);
                couponText.setHint(null);
            } else {
                couponText.setText(null);
                couponText.setHint(description);
            }
            couponTip.setText(tip);
            couponTip.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
            root.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same rules as setCoupon, applied to the common coupon row.
     */
    void setCommonCoupon(String title, String description, String tip, boolean hasSelected) {

        if (!isAdded()) {
            return;
        }

        View root = (View) commonCouponLabel.getParent();
        if (TextUtils.isEmpty(title) || TextUtils.isEmpty(description)) {
            root.setVisibility(View.GONE);
        } else {
            commonCouponLabel.setText(title);
            if (hasSelected) {
                commonCouponText.setText(description);
                commonCouponText.setHint(null);
            } else {
                commonCouponText.setText(null);
                commonCouponText.setHint(description);
            }
            commonCouponTip.setText(tip);
            commonCouponTip.setVisibility(TextUtils.isEmpty(tip) ? View.GONE : View.VISIBLE);
            root.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the whole block only when all three lines are empty; otherwise each line is shown or
     * hidden by its own text.
     */
    void setRecommend(String text1, String text2, String text3) {

        if (!isAdded()) {
            return;
        }

        View root = (View) recommendText1.getParent();
        if (TextUtils.isEmpty(text1) && TextUtils.isEmpty(text2) && TextUtils.isEmpty(text3)) {
            root.setVisibility(View.GONE);
        } else {
            recommendText1.setText(text1);
            recommendText1.setVisibility(TextUtils.isEmpty(text1) ? View.GONE : View.VISIBLE);
            recommendText2.setText(text2);
            recommendText2.setVisibility(TextUtils.isEmpty(text2) ? View.GONE : View.VISIBLE);
            recommendText3.setText(text3);
            recommendText3.setVisibility(TextUtils.isEmpty(text3) ? View.GONE : View.VISIBLE);
            root.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads the common coupon row's current visibility, so it must run after setCommonCoupon: a
     * drawable background while that row is visible, a flat colour otherwise.
     */
    void updateCouponBackground() {
        if (commonCouponRow.getVisibility() == View.VISIBLE) {
            couponRow.setBackgroundResource(R.drawable.jpp_cashier_installment_coupon_bg);
        } else {
            couponRow.setBackgroundResource(R.color.jpp_cashier_installment_coupon_bg);
        }
    }

    /**
     * Created on first use and then reused, so its click listener is attached only once.
     */
    private JPOptionsDialog recommendDialog;
    /**
     * Returns when the fragment is not added, when there is no recommend data, or when the dialog
     * is already showing, so repeated taps do not stack dialogs. The two option items and the
     * texts are rebuilt from the current recommend data on every call.
     */
    private void showRecommendDialog() {
        Context context = getContext();
        if (!isAdded() || context == null) {
            return;
        }

        if (presenter == null ||
                presenter.prepareData == null ||
                presenter.prepareData.recommend == null) {
            return;
        }

        if (recommendDialog != null && recommendDialog.isShowing()) {
            return;
        }

        final RecommendBean recommendBean = presenter.prepareData.recommend;

        if (recommendDialog == null) {
            recommendDialog = new JPOptionsDialog(context, R.style.Theme_AppCompat_JDPay_Dialog_Transparent);
            recommendDialog.setOnItemClickListener(new JPOptionsDialog.OnItemClickListener() {
                @Override
                public void onItemClick(JPOptionsDialog dialog, int position, JPOptionDialogItemBean item) {

                    // Dismissed before the presenter check, so the dialog closes even without a
                    // presenter.
                    dialog.dismiss();

                    if (presenter == null) {
                        return;
                    }

                    if (item instanceof JPPDialogNormalOptionItemBean) {
                        // Type 1 also selects the recommended channel; every normal option item,
                        // whatever its type, then marks Baitiao as selected.
                        if (((JPPDialogNormalOptionItemBean) item).type == 1) {
                            presenter.selectRecommendedChannel();
                        }
                        presenter.setBaitiaoSelected(true);
                    } else {
                        PayLogger.error("Recommend dialog except:" +
                                JPPDialogNormalOptionItemBean.class.getName()
                                + " current:" + item.getClass().getName()
                        );
                    }
                }
            });
        }

        JPPDialogNormalOptionItemBean positiveItem = NormalOptionItemFactory.createPositiveOption(context, recommendBean.confirm);
        JPPDialogNormalOptionItemBean negativeItem = NormalOptionItemFactory.createNegativeOption(context, recommendBean.reject);

        // Positive option first, negative second; the listener reacts to each item's type, not its
        // position.
        ArrayList<JPOptionDialogItemBean> optionItems = new ArrayList<>(2);
        optionItems.add(positiveItem);
        optionItems.add(negativeItem);

        JPOptionsDialogBean data = new JPOptionsDialogBean(recommendBean.title, recommendBean.message, optionItems);
        recommendDialog.setDataSource(data);

        recommendDialog.show();
    }

    /**
     * Builds the spans once per fragment instance, since the setters only reuse them. Then it
     * attaches this view and registers the presenter as an event observer, both undone in
     * onDestroy.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getContext is non-null here because onCreate runs after the fragment is attached.
        Context context = getContext();
        Resources resources = getResources();
        Resources.Theme theme = context.getTheme();

        @ColorInt
        int originalPriceColor = ResourcesCompat.getColor(resources, R.color.jpp_cashier_original_price_label, theme);

        originalPriceSpan = new ForegroundColorSpan(originalPriceColor) {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setStrikeThruText(true);
                ds.setFakeBoldText(true);
            }
        };
        contentTextSpan = new ForegroundColorSpan(ResourcesCompat.getColor(resources, R.color.jpp_content_text, theme));

        amountSymbolSpan = new AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.jpp_cashier_amount_symbol));

        presenter.attachView(this);
        JPEventManager.addObserver(presenter);
    }

    /**
     * Looks up the views and wires the installment, coupon, common coupon and recommend clicks
     * here, the rest in onViewCreated; this works because clickListener is a field initialised at
     * construction.
     */
    @Override
    public View
    onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's layout parameters are not resolved
        // against the container.
        View view = inflater.inflate(R.layout.jpp_cashier, null);

        titleLeftImage = (ImageView) view.findViewById(R.id.img_title_left);
        titleRightImage = (ImageView) view.findViewById(R.id.img_title_right);

        actionView = view.findViewById(R.id.jpp_action);
        actionIcon = (ImageView) view.findViewById(R.id.jpp_action_icon);
        actionText = (TextView) view.findViewById(R.id.jpp_action_text);

        topTipText = (TextView) view.findViewById(R.id.jpp_cashier_top_tip);
        amountText = (TextView) view.findViewById(R.id.jpp_cashier_amount);

        discountTipText = (TextView) view.findViewById(R.id.jpp_cashier_discount_tip);

        logoImage = (ImageView) view.findViewById(R.id.jpp_logo);

        forexText = (TextView) view.findViewById(R.id.jpp_forex);

        accountLabel = (TextView) view.findViewById(R.id.jpp_cashier_account_label);
        accountText = (TextView) view.findViewById(R.id.jpp_cashier_account_text);

        installmentLabel = (TextView) view.findViewById(R.id.jpp_cashier_installment_label);
        installmentText = (TextView) view.findViewById(R.id.jpp_cashier_installment_text);
        // The row is the label's parent, the same view setInstallment hides.
        installmentRow = (View) installmentLabel.getParent();
        installmentRow.setOnClickListener(clickListener);

        couponLabel = (TextView) view.findViewById(R.id.jpp_cashier_coupon_label);
        couponText = (TextView) view.findViewById(R.id.jpp_cashier_coupon_text);
        couponTip = (TextView) view.findViewById(R.id.jpp_cashier_coupon_tip);
        couponRow = (View) couponLabel.getParent();
        couponRow.setOnClickListener(clickListener);

        commonCouponLabel = (TextView) view.findViewById(R.id.jpp_cashier_common_coupon_label);
        commonCouponText = (TextView) view.findViewById(R.id.jpp_cashier_common_coupon_text);
        commonCouponTip = (TextView) view.findViewById(R.id.jpp_cashier_common_coupon_tip);
        commonCouponRow = (View) commonCouponLabel.getParent();
        commonCouponRow.setOnClickListener(clickListener);

        recommendText1 = (TextView) view.findViewById(R.id.jpp_cashier_recommend_text1);
        recommendText2 = (TextView) view.findViewById(R.id.jpp_cashier_recommend_text2);
        recommendText3 = (TextView) view.findViewById(R.id.jpp_cashier_recommend_text3);
        recommendButton = (Button) view.findViewById(R.id.jpp_cashier_recommend);

        recommendButton.setOnClickListener(clickListener);

        payChannelView = view.findViewById(R.id.jpp_cashier_paychannel);
        // Looked up inside the pay channel view, so these ids must belong to that sub-layout.
        payChannelIcon = (ImageView) payChannelView.findViewById(R.id.jpp_simple_paychannel_icon);
        payChannelTitle = (TextView) payChannelView.findViewById(R.id.jpp_simple_paychannel_title);
        payChannelTip = (TextView) payChannelView.findViewById(R.id.jpp_simple_paychannel_tip);

        return view;
    }

    /**
     * Rendering is requested only after every listener is set, and is skipped when no presenter is
     * set.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {

        titleLeftImage.setOnClickListener(clickListener);
        titleRightImage.setOnClickListener(clickListener);

        actionView.setOnClickListener(clickListener);

        topTipText.setOnClickListener(clickListener);

        payChannelView.setOnClickListener(clickListener);

        if (presenter != null) {
            presenter.renderCashier();
        }
    }

    /**
     * A field initialiser, so it exists before onCreateView uses it. A tap is ignored without a
     * presenter; otherwise it is matched by view identity.
     */
    private final View.OnClickListener clickListener = OnClick.create(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (presenter == null) {
                return;
            }
            if (v == titleLeftImage) {
                // Posts event code 65536 tagged with this class name instead of calling the
                // presenter.
                JPEventManager.post(new JPEvent(65536, JPPCashierFragment.class.getName()));
            } else if (v == titleRightImage) {
                presenter.openHelpPage();
            } else if (v == payChannelView){
                // Tapping the pay channel view posts a back event through the presenter.
                presenter.postBackEvent();
            } else if (v == actionView) {
                presenter.onActionClick();
            } else if (v == topTipText) {
                // 顶部提示点击不做处理
            } else if (v == installmentRow) {
                presenter.showInstallmentSelector();
            } else if (v == couponRow) {
                // The coupon row calls submitPay and the common coupon row calls requestPay on the
                // presenter.
                presenter.submitPay();
            } else if (v == commonCouponRow) {
                presenter.requestPay();
            } else if (v == recommendButton) {
                showRecommendDialog();
            }
        }
    });

    /**
     * Unregisters and detaches before super.onDestroy, mirroring onCreate; the presenter field
     * itself keeps its reference.
     */
    @Override
    public void onDestroy() {

        if (presenter != null) {
            JPEventManager.removeObserver(presenter);

            presenter.attachView((JPPCashierFragment) null);
        }

        super.onDestroy();
    }
}
