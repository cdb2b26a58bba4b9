/*
 * Contract for keeping GuideModelCallback listeners and notifying them of a change.
 */
package com.brivira.pro.business.guide.presenter;

import com.brivira.pro.business.guide.GuideModelCallback;

public interface GuideDispatcher {

    void addListener(GuideModelCallback listener);

    void removeListener(GuideModelCallback listener);

    void notifyChanged();
}
