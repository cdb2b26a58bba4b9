/*
 * Callback that receives a loaded list of guide tag models.
 */
package com.brivira.pro.business.guide;

import com.brivira.pro.business.guide.model.GuideDataModel;

import java.util.List;

public interface GuideModelCallback {
    void onDataLoaded(List<GuideDataModel> mlist);
}
