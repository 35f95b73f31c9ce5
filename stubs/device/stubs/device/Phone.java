/*
 * Device stand-in: the phone the app runs on here, on Robolectric. It is the test runner: it runs
 * the ad server stand-in beside the app and does what Android would do for it: opens the app from
 * its launcher icon, starts the activities and services the app asks for, hands other apps'
 * intents (store, email, share) to nobody but keeps them, goes back, and lets time pass.
 */
package stubs.device;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import stubs.adserver.AdServer;

public class Phone extends RobolectricTestRunner {

    public Phone(Class<?> testClass) throws InitializationError {
        super(testClass);
        AdServer.start();
    }

    /** The ad server runs outside the sandbox: the app and the tests see the one instance. */
    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubs.adserver").build();
    }

    private static Object owner;
    private static final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    private static final Map<ComponentName, Service> services = new HashMap<>();
    private static final List<Intent> otherApps = new ArrayList<>();
    private static int startId;
    private static Bitmap screen;

    /** State belongs to one application: a new test starts a new phone. */
    private static void ensureOwner() {
        if (owner != RuntimeEnvironment.getApplication()) {
            owner = RuntimeEnvironment.getApplication();
            stack.clear();
            services.clear();
            otherApps.clear();
        }
    }

    /** Opens the app from its launcher icon and returns the activity that is then shown. */
    public static Activity launch() {
        ensureOwner();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        return open(RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg));
    }

    /** Starts an activity of the app, as a tap on a notification would, and lets the app run. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) {
        ensureOwner();
        try {
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity current = foreground();
            if (current != null && !current.isFinishing())
                top().pause().stop();
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
        return run(0);
    }

    /** A tap on a list's row, as a finger would give it, then lets the app run. */
    public static Activity tap(ListView list, int position) {
        run(0);
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        return run(0);
    }

    /** A tap on a view, then lets the app run. */
    public static Activity tap(View view) {
        view.performClick();
        return run(0);
    }

    /** Recreates the activity shown, as a turn of the phone would. */
    public static Activity recreate() {
        top().recreate();
        return run(0);
    }

    /** The app's service of that class, once the app has started it. */
    public static <T extends Service> T service(Class<T> type) {
        ensureOwner();
        for (Service service : services.values())
            if (type.isInstance(service))
                return type.cast(service);
        return null;
    }

    /** The Back key. */
    public static Activity back() {
        foreground().onBackPressed();
        return run(0);
    }

    public static Activity foreground() {
        ensureOwner();
        return stack.isEmpty() ? null : top().get();
    }

    private static ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** What the app asked other apps to open (store, email, share), oldest first. */
    public static List<Intent> otherApps() {
        ensureOwner();
        return otherApps;
    }

    /**
     * Lets millis of the phone's time pass, a tenth of a second at a time: the main thread runs,
     * started services and activities start, finished activities close.
     */
    public static Activity run(long millis) {
        ensureOwner();
        long passed = 0;
        do {
            long step = Math.min(100, millis - passed);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(step));
            passed += step;
            refreshScreen();
        } while (dispatch() || passed < millis);
        return foreground();
    }

    /** The display draws the screen shown, which moves animations such as a drawer's on. */
    private static void refreshScreen() {
        Activity shown = foreground();
        if (shown == null)
            return;
        View decor = shown.getWindow().getDecorView();
        if (decor.getWidth() > 0 && decor.getHeight() > 0) {
            if (screen == null || screen.getWidth() != decor.getWidth() || screen.getHeight() != decor.getHeight())
                screen = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(screen));
        }
    }

    /**
     * Runs the phone until the condition holds, in real time as well, for work on other threads
     * such as the network; fails after timeoutMillis.
     */
    public static void waitFor(BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end)
                throw new AssertionError("The phone waited " + timeoutMillis + " ms in vain");
            run(100);
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static boolean dispatch() {
        boolean acted = false;
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        Intent service;
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        while ((service = app.getNextStartedService()) != null) {
            // This phone has only the app's own services (no Play services).
            if (service.getComponent() == null || !pkg.equals(service.getComponent().getPackageName()))
                continue;
            acted = true;
            Service running = services.get(service.getComponent());
            if (running == null) {
                try {
                    Class<? extends Service> type = (Class<? extends Service>) Class.forName(service.getComponent().getClassName());
                    services.put(service.getComponent(), Robolectric.buildService(type, service).create().startCommand(0, ++startId).get());
                } catch (ClassNotFoundException e) {
                    throw new IllegalArgumentException(e);
                }
            } else {
                running.onStartCommand(service, 0, ++startId);
            }
        }
        Intent next;
        while ((next = app.getNextStartedActivity()) != null) {
            acted = true;
            if (next.getComponent() != null && pkg.equals(next.getComponent().getPackageName())) {
                open(next);
            } else {
                otherApps.add(next);
            }
        }
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (!stack.get(i).get().isFinishing())
                continue;
            acted = true;
            boolean shown = i == stack.size() - 1;
            ActivityController<? extends Activity> finished = stack.remove(i);
            if (shown) {
                finished.pause().stop();
                if (!stack.isEmpty())
                    top().restart().resume();
            }
            finished.destroy();
        }
        return acted;
    }

    /** The visible text of the screen shown, with what each view is, and of a dialog over it. */
    public static String screen() {
        Activity activity = foreground();
        StringBuilder out = new StringBuilder("Screen: " + activity.getClass().getSimpleName() + "\n");
        describe(activity.getWindow().getDecorView(), "  ", out);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            out.append("Dialog over it:\n");
            describe(dialog.getWindow().getDecorView(), "  ", out);
        }
        return out.toString();
    }

    private static void describe(View view, String indent, StringBuilder out) {
        // Hidden, or off the screen like a closed drawer.
        if (view.getVisibility() != View.VISIBLE || !view.getGlobalVisibleRect(new Rect()))
            return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
            if (shown != null && shown.length() > 0)
                out.append(indent).append(view.getClass().getSimpleName()).append(": ").append(shown).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                describe(group.getChildAt(i), indent, out);
        }
    }

    /** Draws the screen shown, and a dialog over it, into target/screens/<name>.png. */
    public static File capture(String name) throws IOException {
        View decor = foreground().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View top = dialog.getWindow().getDecorView();
            canvas.save();
            canvas.translate((decor.getWidth() - top.getWidth()) / 2f, (decor.getHeight() - top.getHeight()) / 2f);
            top.draw(canvas);
            canvas.restore();
        }
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        return file;
    }
}
