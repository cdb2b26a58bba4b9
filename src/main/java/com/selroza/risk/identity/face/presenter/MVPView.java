package com.selroza.risk.identity.face.presenter;

import android.content.Context;

/**
 * The screen side of a face presenter.
 */
public interface MVPView {

    Context getMVPContext();
}
