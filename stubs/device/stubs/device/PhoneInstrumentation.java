/*
 * Device stand-in: this phone has no Play services to bind, so their advertising id service is
 * declared unbindable (the Facebook SDK binds it and would otherwise get a null binder).
 */
package stubs.device;

import android.app.Instrumentation;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowInstrumentation;

@Implements(Instrumentation.class)
public class PhoneInstrumentation extends ShadowInstrumentation {

    public PhoneInstrumentation() {
        getUnbindableActions().add("com.google.android.gms.ads.identifier.service.START");
    }
}
