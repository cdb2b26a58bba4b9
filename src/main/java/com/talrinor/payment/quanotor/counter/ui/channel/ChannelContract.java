/*
 * Declares the channel list page's presenter and view. The presenter reacts to a chosen channel,
 * to back, and to the settings call. The view draws the title bar in a normal or custom form, the
 * help image, the disabled-channel tip, the list with its selected id, and error dialogs.
 * ChannelFragment implements the view.
 */
package com.talrinor.payment.quanotor.counter.ui.channel;

import com.talrinor.payment.quanotor.BasePresenter;
import com.talrinor.payment.quanotor.BaseView;
import com.talrinor.payment.quanotor.core.ui.CPActivity;
import com.talrinor.payment.quanotor.core.ui.CPFragment;
import com.talrinor.payment.quanotor.counter.entity.CPPayChannel;

import java.util.List;

/** The pay channel list page. */
public interface ChannelContract {

    interface Presenter extends BasePresenter {
        void selectItem(CPPayChannel channel);

        boolean onBackPressed();

        void setting();
    }

    interface View extends BaseView<Presenter> {
        CPFragment getFragmentContext();

        CPActivity getActivityContext();

        void showSetting();

        void showTitleBar(String title);

        void showCustomTitleBar(String title);

        void showHelpImg(String url);

        void showDisablePayChannelTip(String tip);

        void showChannelList(List<CPPayChannel> channels, String selectChannelId);

        void showErrorDialog(String message);

        void setIsFront(boolean isFront);
    }
}
