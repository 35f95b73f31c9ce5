/*
 * Device stand-in: the phone's media player. Robolectric's MediaPlayer plays nothing by itself;
 * here any URL plays as twenty seconds of audio, prepared at once.
 */
package stubs.device;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.shadows.ShadowMediaPlayer;

public class PhoneMedia implements TestEnvironmentLifecyclePlugin {
    public static final int DURATION = 20000;

    @Override
    public void onSetupApplicationState() {
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(DURATION, 0));
    }
}
