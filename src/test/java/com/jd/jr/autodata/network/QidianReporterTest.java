/*
 * Checks filterDuplicates on a batch in which each record is prefixed by the $:$ separator. The
 * same record given twice, ctm timestamp and all, must come back once.
 */
package com.jd.jr.autodata.network;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class QidianReporterTest {

    @Test
    public void aRecordCachedTwiceIsSentOnce() {
        String record = "{\"typ\":\"1\",\"ctm\":\"1700000000123\"}";

        // The input is separator, record, separator, record; the expected output keeps the first
        // copy with its leading separator.
        String sent = QidianReporter.getInstance().filterDuplicates("$:$" + record + "$:$" + record);

        assertEquals("$:$" + record, sent);
    }
}
