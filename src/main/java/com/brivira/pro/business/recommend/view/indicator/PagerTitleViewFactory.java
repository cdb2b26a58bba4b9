/*
 * Declares one method, createTitleView, that produces a new title view object on demand.
 */
package com.brivira.pro.business.recommend.view.indicator;

public interface PagerTitleViewFactory {
    net.lucode.hackware.magicindicator.buildins.commonnavigator.a.d createTitleView();
}
