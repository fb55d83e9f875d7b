package com.teltario.davinci.SNS;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuildTest {

    @Test
    public void appLoadsWithItsManifestAndTheGivenResourceIds() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof BuddyBuzz);
        assertEquals("BuddyBuzz", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
