/*
 * Opens the video screen with a "logo" open type and a Unity object and method. It checks that the
 * screen plays the raw logo resource. Once the video completes, the screen should finish and send
 * that method a message with an empty argument.
 */
package com.elnotro.english;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    @Test
    public void playsTheLogoThenTellsUnityAndFinishes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VideoPlayActivity.class)
                .putExtra(CommonUtil.ENUM_PARAM.eParam_OpenType.toString(), "logo")
                .putExtra(CommonUtil.ENUM_PARAM.eParam_ObjectName.toString(), "Splash")
                .putExtra(CommonUtil.ENUM_PARAM.eParam_FuncName.toString(), "OnLogoDone");
        VideoPlayActivity activity = Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.video_view));

        assertEquals("android.resource://com.elnotro.english/" + R.raw.logo, video.getVideoURIString());
        // Completion is triggered by hand through the listener the activity set on the view,
        // because nothing actually plays under Robolectric.
        video.getOnCompletionListener().onCompletion(null);
        assertTrue(activity.isFinishing());
        assertEquals("Splash.OnLogoDone()", ShadowLog.getLogsForTag("Unity").get(0).msg);
    }
}
