/*
 * Creates the card-update screen of a pay channel, a CardInfoFragment2 that takes all its
 * behaviour from its base; newInstance attaches an empty argument bundle.
 */
package com.quanotor.payment.generalflow.counter.module.realname;

import android.os.Bundle;

import com.quanotor.payment.generalflow.counter.bankcard.cardinfo.CardInfoFragment2;

/**
 * The card-info screen of a channel's card update.
 */
public class RealNameFragment extends CardInfoFragment2 {

    public static RealNameFragment newInstance() {
        RealNameFragment fragment = new RealNameFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
}
