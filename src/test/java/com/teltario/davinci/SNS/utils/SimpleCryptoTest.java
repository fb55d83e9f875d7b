/*
 * A password encrypted under one seed must come back unchanged with that seed. Under another seed
 * it must either throw or decrypt to something else, and both outcomes count as a pass.
 */
package com.teltario.davinci.SNS.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SimpleCryptoTest {

    @Test
    public void savedPasswordComesBackOnlyWithItsServiceSeed() throws Exception {
        String saved = SimpleCrypto.encrypt("twitter", "s3cret pässword");
        // The non-ASCII "ä" checks that the round trip keeps characters beyond ASCII.
        assertNotEquals("s3cret pässword", saved);
        assertEquals("s3cret pässword", SimpleCrypto.decrypt("twitter", saved));

        String other;
        // A wrong seed may throw or yield other text; either way the assertion below only requires
        // that the password is not recovered.
        try {
            other = SimpleCrypto.decrypt("plurk", saved);
        } catch (Exception e) {
            other = null; // the callers drop the saved login on this
        }
        assertNotEquals("s3cret pässword", other);
    }
}
