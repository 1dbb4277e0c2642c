/*
 * Checks that a callback made with an object name and a method name logs its message, under the
 * Unity tag, as Object.Method(argument).
 */
package com.elnotro.english;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class U3DCallbackTest {

    @Test
    public void sendsTheResultToTheObjectsMethod() {
        new U3DCallback("Shop", "OnPaid").SendMessage("ok");

        assertEquals("Shop.OnPaid(ok)", ShadowLog.getLogsForTag("Unity").get(0).msg);
    }
}
