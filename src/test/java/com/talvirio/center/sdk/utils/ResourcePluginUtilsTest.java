/*
 * Checks that ResourcePluginUtils.getStringId finds a string of the packaged resources by name:
 * the id must be non-zero, since zero means not found, and must resolve to the app_name text
 * "Security".
 */
package com.talvirio.center.sdk.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcePluginUtilsTest {

    @Test
    public void findsAStringOfThePackagedResourcesByName() {
        Context context = RuntimeEnvironment.getApplication();
        int id = ResourcePluginUtils.getStringId(context, "app_name");
        assertNotEquals(0, id);
        assertEquals("Security", context.getString(id));
    }
}
