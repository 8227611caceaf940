// Host side of the start harness (not the app's code): brings up the central SQL Server and photo server
// stand-ins, points the app's settings at them, and lets a run wait for and read what the screens show.
package stubs.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import stubs.central.CentralServer;
import stubs.photoserver.PhotoServer;

import static org.robolectric.Shadows.shadowOf;

public class AppHost {
    public static File photoRoot;

    /** Loads a fresh central database; sets qcop.central.url and qcop.server. */
    public static void startServers() throws Exception {
        System.setProperty("qcop.central.url", CentralServer.start("central"));
        System.setProperty("qcop.server", "127.0.0.1");
    }

    /** Starts the photo server (FTP port 28, HTTP port 80) once. */
    public static void startPhotoServer() throws Exception {
        if (photoRoot == null) {
            photoRoot = Files.createTempDirectory("photoserver").toFile();
            PhotoServer.start(photoRoot);
        }
    }

    /** Runs the main looper until cond holds (background work such as AsyncTasks goes on meanwhile). */
    public static void idleUntil(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting for " + what + "; dialog: " + dialogMessage());
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Waits until the AsyncTasks started so far have finished and their results reached the screen. */
    public static void settle() {
        AtomicBoolean done = new AtomicBoolean();
        AsyncTask.SERIAL_EXECUTOR.execute(() -> done.set(true));
        idleUntil("background tasks", done::get);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts a user sees on the activity: every shown TextView, button and spinner selection. */
    public static String screenText(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            sb.append(((TextView) v).getText()).append(" | ");
        else if (v instanceof TextView && ((TextView) v).getHint() != null)
            sb.append("(").append(((TextView) v).getHint()).append(") | ");
        if (v instanceof Spinner && ((Spinner) v).getSelectedItem() != null)
            sb.append("[").append(((Spinner) v).getSelectedItem()).append("] | ");
        if (v instanceof ViewGroup && !(v instanceof Spinner))
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), sb);
    }

    /** The message of the latest alert dialog still showing, or null. */
    public static String dialogMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d != null && d.isShowing() ? String.valueOf(shadowOf(d).getMessage()) : null;
    }
}
