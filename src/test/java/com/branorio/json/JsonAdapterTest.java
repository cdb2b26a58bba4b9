/*
 * Robolectric tests of JsonAdapter. Output keys come from JPName, so the field card is written as
 * cardNo. Passing JPEncryption alone yields only the encrypted field, while passing JPExclusion
 * and JPEncryption with the default name strategy leaves both out and yields only nonce. Parsing
 * maps keys back through the same names, and objectSafety returns null for malformed or null input
 * instead of throwing.
 */
package com.branorio.json;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;
import com.branorio.v2.lib.annotation.JPExclusion;
import com.branorio.v2.lib.annotation.JPName;
import com.branorio.v2.lib.encryption.JPEncryption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonAdapterTest {

    public static class Req {
        @JPName("cardNo")
        @JPEncryption
        public String card = "6222";
        @JPName("nonce")
        public String nonce = "n1";
        @JPExclusion
        public String secretKey = "k";
    }

    @Test
    public void namesComeFromJPNameAndAnnotationsChooseTheFields() {
        Req req = new Req();
        // the part to encrypt: only JPEncryption fields
        assertEquals("{\"cardNo\":\"6222\"}", JsonAdapter.string(req, JPEncryption.class));
        // the body: JPExclusion and JPEncryption fields left out
        assertEquals("{\"nonce\":\"n1\"}", JsonAdapter.string(req, JsonAdapter.getDefaultNameStrategy(), null,
                JPExclusion.class, JPEncryption.class));
        // Parsing goes through the JPName keys, so the value under cardNo fills the field named
        // card.
        Req back = JsonAdapter.object("{\"cardNo\":\"1\",\"nonce\":\"2\"}", Req.class);
        assertEquals("1", back.card);
        assertEquals("2", back.nonce);
    }

    @Test
    public void safetyFormsGiveNullInsteadOfThrowing() {
        assertNull(JsonAdapter.objectSafety("{not json", Req.class));
        assertNull(JsonAdapter.objectSafety(null, Req.class));
    }
}
