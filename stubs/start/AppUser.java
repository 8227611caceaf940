// Host side of the start harness and the tests (not the app's code): drives the app the way a user does.
package stubs.start;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.widget.EditText;

import com.garbemex.activities.QCInitialAct;
import com.garbemex.activities.QCSelectTasksAct;
import com.garbemex.activities.QCTabBarAct;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.vl.R;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** Drives the app the way a user does: start, login, Tablet ID and the first full download. */
public class AppUser {
    /** Starts the app as a new process would: app statics as at start, a fresh central database. */
    public static QCInitialAct start() throws Exception {
        AppHost.settle(); // background work of an earlier run ends first
        for (Field f : QCHelper.class.getFields()) { // statics as a new process has them
            if (f.getType() == int.class) f.setInt(null, 0);
            else if (f.getType() == boolean.class) f.setBoolean(null, false);
            else if (f.getType() == List.class) f.set(null, new ArrayList<String>());
            else if (f.getType() != String.class) f.set(null, null);
            else if (f.get(null) != null && !f.getName().equals("DBNAME")) f.set(null, "");
        }
        Field cache = FileProvider.class.getDeclaredField("sCache"); // roots cached statically, but each test
        cache.setAccessible(true);                                   // has a new files folder
        ((Map<?, ?>) cache.get(null)).clear();
        AppHost.startServers();
        QCInitialAct act = Robolectric.buildActivity(QCInitialAct.class).setup().get();
        AppHost.idleUntil("login form", () -> act.findViewById(R.id.txtUserName) != null);
        return act;
    }

    /** Fills the login form and presses Login; returns the intent started, or null when refused. */
    public static Intent login(QCInitialAct act, String user, String password) {
        ((EditText) act.findViewById(R.id.txtUserName)).setText(user);
        ((EditText) act.findViewById(R.id.txtPassword)).setText(password);
        act.findViewById(R.id.btnLogin).performClick();
        return shadowOf(act).getNextStartedActivity();
    }

    public static QCSelectTasksAct home(Intent intent) {
        return Robolectric.buildActivity(QCSelectTasksAct.class, intent).setup().get();
    }

    /** Starts, logs in to project 1, answers the Tablet ID dialog and runs the full download to its end. */
    public static QCSelectTasksAct loginAndDownload(String user, String password, int tabId) throws Exception {
        return setTabIdAndDownload(home(login(start(), user, password)), tabId);
    }

    /** Answers the Tablet ID dialog on the home screen and runs the full download to its end. */
    public static QCSelectTasksAct setTabIdAndDownload(QCSelectTasksAct home, int tabId) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText txtTabID = (EditText) shadowOf(dialog).getView();
        txtTabID.setText(String.valueOf(tabId));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        QCTabBarAct tabs = Robolectric.buildActivity(QCTabBarAct.class, shadowOf(home).getNextStartedActivity()).setup().get();
        AppHost.idleUntil("full download", tabs::isFinishing);
        return home;
    }

    /** Starts the activity the given one started last. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }
}
