// Pending: runs once the start block (LoginUtils, QidianReporter, this part's screens) is in the build; then move to src/test/java (same path).
package com.brivira.pro.business.recommend.view.operation;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.brivira.pro.business.login.JDPhoneNumLoginActivity;
import com.brivira.pro.business.recommend.FeedTestSupport;
import com.brivira.pro.business.recommend.feed.SingleFeedContainerActivity;
import com.brivira.pro.business.recommend.feed.SingleFeedImageActivity;
import com.brivira.pro.business.recommend.model.TopActivityResponse.ActivityMaterial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** An operation block's tap as HomeOperationView hands it over: a login-gated block asks a signed-out user to sign in; otherwise the play type picks the image feed or the video feed of the goods. */
@RunWith(RobolectricTestRunner.class)
public class OperationNavigatorTest {

    @Test
    public void gatedBlockAsksForLoginThenPlayTypePicksTheFeed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FeedTestSupport.signOut();
        ActivityMaterial imageFeed = new ActivityMaterial("1", "http://127.0.0.1/img/act.png", 1, "100004", 0, 1, 1);

        OperationNavigator.INSTANCE.openMaterial(activity, imageFeed);
        assertEquals(JDPhoneNumLoginActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        FeedTestSupport.signIn();
        OperationNavigator.INSTANCE.openMaterial(activity, imageFeed);
        Intent image = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleFeedImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals("100004", image.getStringExtra("extra_sku"));

        OperationNavigator.INSTANCE.openMaterial(activity, new ActivityMaterial("3", null, 2, "100006", 0, 0, 0));
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(SingleFeedContainerActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("100006", video.getStringExtra("extra_sku"));
        assertEquals("home", video.getStringExtra("extra_source"));
    }
}
