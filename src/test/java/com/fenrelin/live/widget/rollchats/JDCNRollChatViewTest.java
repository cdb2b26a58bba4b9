/*
 * Feeds the chat roll one message every 20 ms of looper time while its buffer time is 50 ms, and
 * checks that the adapter ends up holding items. The view is wired with setAdapter, setBufferTime
 * and setUp, in that order, before any message is sent.
 */
package com.fenrelin.live.widget.rollchats;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.Collections;

/** The chat roll: lines sent in a busy room still show once the buffer time has passed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JDCNRollChatViewTest {

    @Test
    public void linesArrivingFasterThanTheBufferTimeAreStillShown() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The adapter is built with null and filled by the view.
        JDCNRollChatAdapter adapter = new JDCNRollChatAdapter(null);
        JDCNRollChatView chat = new JDCNRollChatView(activity);
        // A 50 ms buffer is longer than the 20 ms gap between messages, so each message arrives
        // before the previous buffer time has passed.
        chat.setAdapter(adapter).setBufferTime(50).setUp();
        for (int i = 0; i < 10; i++) {
            JDCNRollChatMsg msg = new JDCNRollChatMsg();
            msg.sendUserName = "fan" + i;
            msg.sendUserNameColor = "";
            msg.content = "hello";
            chat.sendMultiMsg(Collections.singletonList(msg));
            // Ten sends span 200 ms of looper time, and no extra idling follows, so items must
            // appear within that span.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        assertTrue(adapter.getItemCount() > 0);
    }
}
