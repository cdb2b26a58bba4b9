/*
 * Compound view for one option row on the combination-payment screen. It shows an icon, a title
 * with an optional smaller description line, an amount, and two optional extra rows, each made of
 * a divider, a label and option text. Every constructor calls init, which inflates the layout into
 * this view and builds one span that sizes and recolors description text. A click on either extra
 * row's label or option is reported to a single OptionEventListener as ACTION_EXTRA1 or
 * ACTION_EXTRA2; the dividers take no clicks.
 */
package com.branorio.pay.core.combination;

import android.content.Context;
import android.content.res.Resources;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.res.ResourcesCompat;

import com.branorio.pay.R;
import com.branorio.pay.core.PayCore;
import com.branorio.v2.lib.util.OnClick;

/**
 * 组合项
 */
public class JPPCombinationPayOptionView extends ConstraintLayout {
    /**
     * These action codes are passed to onOptionClick: 1 for the first extra row and 2 for the
     * second.
     */
    public final static int ACTION_EXTRA1 = 1;
    public final static int ACTION_EXTRA2 = 2;

    protected ImageView iconView;
    protected TextView contentView;
    protected TextView amountView;

    protected View extraDivider1;
    protected TextView extraLabel1View;
    protected TextView extraOption1View;

    protected View extraDivider2;
    protected TextView extraLabel2View;
    protected TextView extraOption2View;

    /**
     * Read once in init; sizeSpan applies it whenever text is drawn.
     */
    protected int subtitleColor;
    /**
     * One instance is created per view and reused by every setContent call.
     */
    protected AbsoluteSizeSpan sizeSpan;

    protected OptionEventListener eventListener;

    private final View.OnClickListener clickListener = OnClick.create(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clicks made before a listener is set are dropped.
            if (null == eventListener) return;

            if (v == extraLabel1View || v == extraOption1View) {
                eventListener.onOptionClick(ACTION_EXTRA1);
            } else if (v == extraLabel2View || v == extraOption2View) {
                eventListener.onOptionClick(ACTION_EXTRA2);
            }
        }
    });

    public JPPCombinationPayOptionView(Context context) {
        super(context);
        init(context);
    }

    public JPPCombinationPayOptionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public JPPCombinationPayOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    protected void init(Context context) {
        final Resources resources = context.getResources();

        subtitleColor = ResourcesCompat.getColor(resources, R.color.jpp_combination_subtitle, context.getTheme());

        // Overriding updateDrawState makes this one span set the subtitle color as well as the
        // absolute text size.
        sizeSpan = new AbsoluteSizeSpan(resources.getDimensionPixelSize(R.dimen.jp_widget_text_04)) {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(subtitleColor);
            }
        };

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with attach set to true makes the layout's views children of this
        // ConstraintLayout, and the findViewById calls below depend on that.
        inflater.inflate(R.layout.jpp_combination_pay_option, this, true);

        iconView = (ImageView) findViewById(R.id.jpp_combination_option_icon);

        contentView = (TextView) findViewById(R.id.jpp_combination_content);

        amountView = (TextView) findViewById(R.id.jpp_combination_amount);

        extraDivider1 = findViewById(R.id.jpp_combination_extra_divider1);
        extraLabel1View = (TextView) findViewById(R.id.jpp_combination_extra_label1);
        extraLabel1View.setOnClickListener(clickListener);
        extraOption1View = (TextView) findViewById(R.id.jpp_combination_extra_option1);
        extraOption1View.setOnClickListener(clickListener);

        extraDivider2 = findViewById(R.id.jpp_combination_extra_divider2);
        extraLabel2View = (TextView) findViewById(R.id.jpp_combination_extra_label2);
        extraLabel2View.setOnClickListener(clickListener);
        extraOption2View = (TextView) findViewById(R.id.jpp_combination_extra_option2);
        extraOption2View.setOnClickListener(clickListener);
    }

    public void setContent(CharSequence title, CharSequence desc) {
        SpannableStringBuilder spannable = new SpannableStringBuilder(title);
        if (!TextUtils.isEmpty(desc)) {
            // Example: title "Card" and desc "limit 500" produce "Card\nlimit 500", and the span
            // covers indices 4 to 14, so the newline and the description are small and
            // subtitle-colored.
            final int beginning = spannable.length();
            spannable.append('\n').append(desc);
            // The span is inclusive at its start and exclusive at its end, so text inserted at
            // index 4 takes the small style and text appended after the description does not.
            spannable.setSpan(sizeSpan, beginning, spannable.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        contentView.setText(spannable);
    }

    public void setAmount(CharSequence amount) {
        amountView.setText(amount);
    }

    public void setIcon(String iconUrl) {
        if (TextUtils.isEmpty(iconUrl)) {
            // Resource 0 clears the image, so a row with no URL shows no icon rather than an
            // earlier one.
            iconView.setImageResource(0);
        } else {
            // The image loads through PayCore's image loader, with the application context passed
            // to defaultCache.
            PayCore.getImageLoader().uri(iconUrl).defaultCache(getContext().getApplicationContext()).to(iconView).load();
        }
    }

    public void setEventListener(OptionEventListener listener) {
        this.eventListener = listener;
    }

    /**
     * The divider, label and option of the first extra row always share one visibility.
     */
    public void setExtraGroup1Visibile(int visibility) {
        extraDivider1.setVisibility(visibility);
        extraLabel1View.setVisibility(visibility);
        extraOption1View.setVisibility(visibility);
    }

    public void setExtraLabel1(CharSequence label) {
        extraLabel1View.setText(label);
    }

    public void setExtraOption1(CharSequence option) {
        extraOption1View.setText(option);
    }

    /**
     * A hint only shows while the option text is empty, which is why callers clear the text after
     * setting the hint.
     */
    public void setExtraOptionHint1(CharSequence prompt) {
        extraOption1View.setHint(prompt);
    }

    public void setExtraGroup2Visibile(int visibility) {
        extraDivider2.setVisibility(visibility);
        extraLabel2View.setVisibility(visibility);
        extraOption2View.setVisibility(visibility);
    }

    public void setExtraLabel2(CharSequence label) {
        extraLabel2View.setText(label);
    }

    public void setExtraOption2(CharSequence label) {
        extraOption2View.setText(label);
    }

    public void setExtraOptionHint2(CharSequence prompt) {
        extraOption2View.setHint(prompt);
    }

    public static interface OptionEventListener {
        public void onOptionClick(int action);
    }
}
