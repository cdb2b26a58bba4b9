/*
 * Checks a race in BasePush between a slow stop and a restart. Through a FilePush whose publisher
 * blocks inside stop(), the test restarts the push and gives a new audio codec header while the
 * old stop is still pending. Once stop is released, the push must end up started with the header
 * kept.
 */
package com.quanorio.media.live.push;

import static org.junit.Assert.assertTrue;

import com.quanorio.media.live.base.AVAdaptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.ByteBuffer;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class BasePushTest {

    /** A codec header given after start() but before the push's thread starts it is kept, so the track's frames are written. */
    @Test
    public void headerGivenWhileThePushIsStartingIsKept() throws Exception {
        final CountDownLatch inStop = new CountDownLatch(1);
        final CountDownLatch stopping = new CountDownLatch(1);
        // All publisher calls succeed at once except stop, which signals inStop and then blocks
        // until stopping is counted down.
        BasePush push = new FilePush() {
            @Override
            protected Publisher createPublisher() {
                return new Publisher() {
                    @Override
                    public void setOnPubEvent(AVAdaptor.OnPubEvent listener) {
                    }

                    @Override
                    public int start(String url) {
                        return 0;
                    }

                    @Override
                    public int writeFrame(int type, long pts, ByteBuffer data, boolean keyFrame) {
                        return 0;
                    }

                    @Override
                    public int stop() {
                        inStop.countDown();
                        try {
                            stopping.await();
                        } catch (InterruptedException e) {
                            // Restores the interrupt flag so the push's thread can still see it
                            // after stop returns.
                            Thread.currentThread().interrupt();
                        }
                        return 0;
                    }

                    @Override
                    public void release() {
                    }

                    @Override
                    public long getPropertyLong(int key) {
                        return 0;
                    }

                    @Override
                    public String getPropertyString(int key) {
                        return null;
                    }
                };
            }
        };
        push.setUrl("first.mp4");
        push.start();
        // The first header is given and the push stopped, so the push's thread must run the
        // publisher's stop.
        push.setAudioExtra(ByteBuffer.wrap(new byte[]{1}));
        push.stop();
        assertTrue(inStop.await(10, TimeUnit.SECONDS)); // the push's thread is stopped and waits in the publisher's stop
        // With the thread held in stop, the second start and its header arrive before that thread
        // can start the publisher again.
        push.setUrl("second.mp4");
        push.start();
        push.setAudioExtra(ByteBuffer.wrap(new byte[]{2}));
        // Releasing the publisher's stop lets the push's thread finish stopping and carry out the
        // pending start.
        stopping.countDown();

        long end = System.currentTimeMillis() + 10000;
        // Waits up to 10 s for the restart; the header given during the stop must then still count
        // as received.
        while (!push.isStarted() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(push.isStarted());
        assertTrue(push.isAudioExtraGot());
        push.release();
    }
}
