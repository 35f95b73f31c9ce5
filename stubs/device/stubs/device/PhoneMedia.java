/*
 * Device stand-in: the phone's media player. Robolectric's MediaPlayer plays nothing by itself;
 * here any URL plays as a minute of audio, prepared at once.
 */
package stubs.device;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowMediaPlayer;

public class PhoneMedia implements TestEnvironmentLifecyclePlugin {
    public static final int DURATION = 60000;

    @Override
    public void onSetupApplicationState() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
    }
}
