/*
 * Creates the new-card screen, a CardInfoFragment2 that takes all its behaviour from its base;
 * newInstance attaches an empty argument bundle.
 */
package com.quanotor.payment.generalflow.counter.module.addcard;

import android.os.Bundle;

import com.quanotor.payment.generalflow.counter.bankcard.cardinfo.CardInfoFragment2;

/**
 * The card-info screen of a new card.
 */
public class AddCardFragment extends CardInfoFragment2 {

    public static AddCardFragment newInstance() {
        AddCardFragment fragment = new AddCardFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }
}
