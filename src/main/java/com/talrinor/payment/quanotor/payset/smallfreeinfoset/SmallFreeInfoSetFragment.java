/*
 * Shows the password-free page for a presenter set through setPresenter before the view is
 * created; onViewCreated then starts it. initSmallFreeInfoView adds one RadioGroup of amounts to
 * the content area and wires the open button and the bottom link. showSmallInfoList fills that
 * group from the result data, and a change of choice goes to changeSmallFreeAmount by index. The
 * second button only acts once showNotSetButton wires it to onNotSetClick.
 */
package com.talrinor.payment.quanotor.payset.smallfreeinfoset;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jd.lib.quanotor.R;
import com.talrinor.payment.quanotor.bury.BuryManager;
import com.talrinor.payment.quanotor.core.ui.SimplePageFragment;
import com.talrinor.payment.quanotor.counter.entity.PayWayResultData;
import com.talrinor.payment.quanotor.counter.entity.SmallFreeInfo;

import java.util.List;

/**
 * The password-free payment page: the amounts to choose from (one per row), the real-name note,
 * "open" and "not now", and the bottom text that links to its description.
 */
public class SmallFreeInfoSetFragment extends SimplePageFragment implements SmallFreeInfoSetContract.View {

    private SmallFreeInfoSetContract.Presenter mPresenter;
    /**
     * Holds the amount rows; it is null until initSmallFreeInfoView runs, so the list methods do
     * nothing before that.
     */
    private RadioGroup mAmounts;
    /**
     * Opened by a tap on the bottom text; set by updateBottomLogo.
     */
    private String mBottomUrl;

    public static SmallFreeInfoSetFragment newInstance() {
        return new SmallFreeInfoSetFragment();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (mPresenter != null) {
            mPresenter.start();
        }
    }

    @Override
    public void setPresenter(SmallFreeInfoSetContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void initSmallFreeInfoTitleBar() {
        showText(mTitle, getString(R.string.jdpay_small_free_title));
    }

    @Override
    public void initSmallFreeInfoView() {
        // A new group is made only when there is none or the old one no longer sits in mContent,
        // as happens after the view was recreated.
        if (mAmounts == null || mAmounts.getParent() != mContent) {
            // the presenter calls this again on each chosen amount: the page keeps its one list
            mAmounts = new RadioGroup(getActivity());
            mContent.addView(mAmounts, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mButton.setText(R.string.jdpay_small_free_open);
        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.setSmallFreeIsOpen();
                }
            }
        });
        // Hidden here; showNotSetButton later sets its text and its click.
        mSecondButton.setVisibility(View.GONE);
        mBottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mBottomUrl) && getActivity() != null) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(mBottomUrl)));
                }
            }
        });
    }

    @Override
    public void showNotSetButton(String text) {
        showText(mSecondButton, text);
        mSecondButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPresenter != null) {
                    mPresenter.onNotSetClick();
                }
            }
        });
    }

    @Override
    public void hideBottomLogo() {
        mBottom.setVisibility(View.GONE);
    }

    @Override
    public void updateBottomLogo(String url) {
        mBottomUrl = url;
        // With an empty URL the bottom gets null text, and a tap on it does nothing.
        showText(mBottom, TextUtils.isEmpty(url) ? null : getString(R.string.jdpay_small_free_desc));
    }

    @Override
    public void hiddenSmallInfoList() {
        if (mAmounts != null) {
            mAmounts.setVisibility(View.GONE);
        }
    }

    @Override
    public void showSmallInfoList(PayWayResultData data) {
        if (mAmounts == null || data == null) {
            return;
        }
        mAmounts.setVisibility(View.VISIBLE);
        // The listener is detached first, so removing the old rows and checking the open amount
        // below do not reach the presenter as a user's choice.
        mAmounts.setOnCheckedChangeListener(null);
        mAmounts.removeAllViews();
        List<SmallFreeInfo> infos = data.getSmallFreeInfo();
        if (infos == null) {
            return;
        }
        for (int i = 0; i < infos.size(); i++) {
            RadioButton button = new RadioButton(getActivity());
            // Ids start at 1 so that no row uses -1, which is RadioGroup's id for no choice; the
            // third amount, index 2, gets id 3 and is reported back as 2.
            button.setId(i + 1);
            button.setText(infos.get(i).getDesc());
            button.setChecked(TextUtils.equals(infos.get(i).getPid(), data.getOpenSmallFreeId()));
            mAmounts.addView(button);
        }
        mAmounts.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // checkedId is -1 when the choice is cleared, and that case is not passed on.
                if (mPresenter != null && checkedId > 0) {
                    mPresenter.changeSmallFreeAmount(checkedId - 1);
                }
            }
        });
    }

    @Override
    public void showRealNameDes(String amount) {
        // Without an amount the note gets null text.
        showText(mSub, TextUtils.isEmpty(amount) ? null : getString(R.string.jdpay_small_free_real_name, amount));
    }

    @Override
    public void notifySmallFreeInfoDataSetChanged() {
        if (mPresenter != null) {
            showSmallInfoList(mPresenter.getPayWayResultData());
        }
    }

    @Override
    public void smallFreeBury(SmallFreeInfo info) {
        if (info != null) {
            // The click event name ends with the amount's pid; for example, pid 50 gives
            // PAY_PAYSET_FREEPASSWORD_AMOUNT_50.
            BuryManager.getJPBury().onClick("PAY_PAYSET_FREEPASSWORD_AMOUNT_" + info.getPid(), SmallFreeInfoSetFragment.class);
        }
    }

    @Override
    public void showProgress() {
        // Shows the base page's progress, with no message.
        showProgress(null);
    }

    @Override
    public void showDialog() {
        showMessageDialog(getString(R.string.jdpay_small_free_failed));
    }
}
