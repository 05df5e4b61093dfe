package de.miritec.wws1;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import de.miritec.library.common.Crypter_mais;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.function.BooleanSupplier;

import wwsserver.WwsServer;

/** Base of the app's tests: the server replacement on a free loopback port, and the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest
{
    protected WwsServer server;
    protected Context context;

    @Before
    public void startServer() throws Exception
    {
        server = WwsServer.start(0);
        System.setProperty("wws1.server", "http://127.0.0.1:" + server.getPort());
        context = RuntimeEnvironment.getApplication();
        // LocalBroadcastManager is a JVM-wide singleton: drop the receivers of earlier tests' activities
        java.lang.reflect.Field lbm = androidx.localbroadcastmanager.content.LocalBroadcastManager.class.getDeclaredField("mInstance");
        lbm.setAccessible(true);
        lbm.set(null, null);
    }

    @After
    public void stopServer()
    {
        server.stop();
        System.clearProperty("wws1.server");
    }

    /** Credentials as UserActivity's save stores them. */
    protected void saveUser(String user, String password)
    {
        MainActivity.handleMemVar(context, 1, 1, 4, user, null);
        MainActivity.handleMemVar(context, 1, 1, 5, Crypter_mais.crypt(password), null);
    }

    /** The controller of the last launch(), to pause/resume MainActivity as the system does. */
    protected ActivityController<MainActivity> mainController;

    /** Starts the app as the launcher does and gives it the first window focus. */
    protected MainActivity launch()
    {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ActivityController<MainActivity> controller = mainController = Robolectric.buildActivity(MainActivity.class, intent).setup();
        controller.windowFocusChanged(true);
        return controller.get();
    }

    /** Asserts that the control is shown whole inside the window, wide enough to tap (32 dp), and returns it. */
    protected static View onScreen(View v)
    {
        Rect r = new Rect();
        assertTrue(v.isShown() && v.getGlobalVisibleRect(r) && r.width() == v.getWidth() && r.height() == v.getHeight()
                && v.getWidth() >= 32 * v.getResources().getDisplayMetrics().density);
        return v;
    }

    /** Runs the main looper until the condition holds (the server answers on other threads). */
    protected static void waitFor(BooleanSupplier condition)
    {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end)
        {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            try { Thread.sleep(20); } catch (InterruptedException e) { return; }
        }
        throw new AssertionError("condition not reached in time");
    }
}
