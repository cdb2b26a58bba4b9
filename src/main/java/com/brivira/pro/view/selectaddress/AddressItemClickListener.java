package com.brivira.pro.view.selectaddress;

import com.brivira.pro.view.selectaddress.model.Region;

/**
 * A region of the address selector's list was picked.
 */
public interface AddressItemClickListener {
    /**
     * @param tabIndex the tab (level) the list belonged to, 0 for the first
     * @param position the region's position in that list
     */
    void onItemClick(AddressSelector selector, Region region, int tabIndex, int position);
}
