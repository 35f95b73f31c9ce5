/*
 * The app's start on the Robolectric phone (the README's start command): opens the app from its
 * launcher icon with the device and ad server stand-ins running, lets it run for a while, then
 * prints the screen shown with its visible text and what the ad server received, and writes a PNG
 * of the screen to target/screens/start.png. It checks nothing.
 */
package stubs.device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

import stubs.adserver.AdServer;

@RunWith(Phone.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Phone.launch();
        Phone.run(2000);
        System.out.println(Phone.screen());
        System.out.println("Ad server received: " + AdServer.received());
        System.out.println("Screenshot: " + Phone.capture("start").getAbsolutePath());
    }
}
