/*
 * Device stand-in: what Google Play services answers this phone for its advertising id. The
 * Robolectric phone has no Play services; this one gives one stable id for the device.
 */
package stubs.device;

import android.content.Context;
import android.os.Build;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AdvertisingIdClient.class)
public class ShadowAdvertisingIdClient {

    @Implementation
    public static AdvertisingIdClient.Info getAdvertisingIdInfo(Context context) {
        return new AdvertisingIdClient.Info(UUID.nameUUIDFromBytes(Build.FINGERPRINT.getBytes()).toString(), false);
    }
}
