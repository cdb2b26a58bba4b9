/*
 * Callback for a tap on an address row, with its position and address.
 */
package com.brivira.pro.business.guide.adapter;

import com.brivira.pro.business.main.bean.UserAddressInfo;

public interface OnAddressClickListener {

    void onAddressClick(int position, UserAddressInfo item);
}
