/*
 * Runs the app once under Robolectric, as a launcher would, against the local server that AppTest
 * starts. It then prints the visible texts of the screen it ends on and saves that screen as a
 * PNG. start() launches the app and waits with settle() until the UI is quiet. It then opens, one
 * by one, each activity the app starts, and finally dumps texts() and a drawing of the decor view.
 */
package de.miritec.wws1;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.ThreadPoolExecutor;

/** The app's start (README "Start"), not a test: launcher start against the server replacement, prints and draws the first screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends AppTest
{
    @Test
    public void start() throws Exception
    {
        // Credentials can be passed as the system properties user and password. Without user, the
        // app starts with whatever is already stored, and a missing password becomes an empty
        // string.
        if (System.getProperty("user") != null)
            saveUser(System.getProperty("user"), System.getProperty("password", ""));
        Activity activity = launch();
        settle(activity);
        // an activity the app starts is opened as the system would
        Intent next;
        while ((next = shadowOf(activity).getNextStartedActivity()) != null && next.getComponent() != null)
        {
            // The next activity gets the same intent, a full lifecycle setup and window focus. The
            // loop stops when no further start is recorded or the intent names no component.
            activity = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().windowFocusChanged(true).get();
            settle(activity);
        }
        View root = activity.getWindow().getDecorView();
        System.out.println("Screen: " + activity.getClass().getSimpleName() + "\n" + texts(root, new StringBuilder()));
        // The bitmap has the laid-out size of the decor view, and the native graphics mode makes
        // draw() render real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is resolved against the working directory, so the image lands under target
        // there.
        File png = new File("target/start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("PNG: " + png);
    }

    /** Runs the main looper as a device does until no AsyncTask is busy and the visible texts stay the same for 2 s. */
    private static void settle(Activity activity) throws InterruptedException
    {
        String last = null;
        long since = 0;
        // since == 0 forces at least one pass. After that, the loop ends only once 2000 ms have
        // passed with no change in the texts and no busy AsyncTask thread.
        while (since == 0 || System.currentTimeMillis() - since < 2000)
        {
            shadowOf(Looper.getMainLooper()).idle();
            String now = texts(activity.getWindow().getDecorView(), new StringBuilder());
            // Any text change or running AsyncTask restarts the 2 s window. For example, a list
            // filled by a server answer at 1.5 s moves the end to 3.5 s.
            if (!now.equals(last) || ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() > 0)
            {
                last = now;
                since = System.currentTimeMillis();
            }
            // Sleeping 1 ms gives background threads time to post their results to the main looper
            // before the next idle().
            Thread.sleep(1);
        }
    }

    private static String texts(View v, StringBuilder b)
    {
        // A TextView contributes its text; any other view contributes its content description.
        CharSequence t = v instanceof TextView ? ((TextView) v).getText() : v.getContentDescription();
        // Only non-blank texts of views that are shown and have some visible area in the window
        // are listed. Each is trimmed, indented by two spaces, and has its line breaks turned into
        // " / ".
        if (t != null && t.toString().trim().length() > 0 && v.isShown() && v.getGlobalVisibleRect(new Rect()))
            b.append("  ").append(t.toString().trim().replace("\n", " / ")).append('\n');
        // Children are visited only for shown groups, so a hidden subtree is skipped whole. The
        // shared builder collects the texts in depth-first order.
        if (v.isShown() && v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts(((ViewGroup) v).getChildAt(i), b);
        return b.toString();
    }
}
