/*
 * Callback through which guide fragments report a gender, age or interest pick.
 */
package com.brivira.pro.business.guide;

public interface GuideDataListener {
    void onGuideDataChanged(int position,Object data);
}
