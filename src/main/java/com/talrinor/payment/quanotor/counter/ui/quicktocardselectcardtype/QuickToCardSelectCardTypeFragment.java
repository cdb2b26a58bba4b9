/*
 * Shows the card type choice of a quick bind. The title and the two buttons are set up first, then
 * the presenter's start fills in the bank and the bottom text through showBank. Each button passes
 * one of the presenter's card type constants: debit for the main button, credit for the second.
 */
package com.talrinor.payment.quanotor.counter.ui.quicktocardselectcardtype;

import android.os.Bundle;
import android.view.View;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.core.ui.SimplePageFragment;

/** The card type choice of a quick bind: debit card (main button) or credit card. */
public class QuickToCardSelectCardTypeFragment extends SimplePageFragment implements QuickToCardSelectCardTypeContract.View {
    private QuickToCardSelectCardTypeContract.Presenter mPresenter;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showText(mTitle, getString(R.string.jdpay_quick_card_type_title));
        mButton.setText(R.string.jdpay_quick_card_type_debit);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.selectCardType(QuickToCardSelectCardTypePresenter.DEBIT);
                }
            }
        });
        showText(mSecondButton, getString(R.string.jdpay_quick_card_type_credit));
        mSecondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.selectCardType(QuickToCardSelectCardTypePresenter.CREDIT);
                }
            }
        });
        // start runs after the listeners are set. If setPresenter was not called before the view
        // was created, the page shows no bank and its buttons do nothing.
        if (mPresenter != null) {
            mPresenter.start();
        }
    }

    @Override
    public void setPresenter(QuickToCardSelectCardTypeContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showBank(String bankDesc, String bottomDesc) {
        // The bank text goes into the main text area and the bottom text below it.
        showText(mMain, bankDesc);
        showText(mBottom, bottomDesc);
    }
}
