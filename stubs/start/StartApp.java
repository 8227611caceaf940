// Start harness (the host's part, not a test): runs the app under Robolectric the way a user starts it, against the
// stand-ins, and prints what each screen shows. Run: mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
// (-Dqcop.user=NAME -Dqcop.password=PASSWORD -Dqcop.tabid=N choose the login; the defaults are the sample BoQ checker).
package stubs.start;

import android.content.Intent;

import com.garbemex.activities.QCInitialAct;
import com.garbemex.activities.QCSelectTasksAct;
import com.garbemex.classes.QCHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void run() throws Exception {
        AppHost.startPhotoServer();
        QCInitialAct initial = AppUser.start();
        System.out.println("== Login: " + AppHost.screenText(initial));
        String user = System.getProperty("qcop.user", "checker");
        Intent home = AppUser.login(initial, user, System.getProperty("qcop.password", "checker1"));
        if (home == null) {
            System.out.println("== Login refused: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            return;
        }
        QCSelectTasksAct tasks = AppUser.home(home);
        System.out.println("== Home: " + AppHost.screenText(tasks));
        System.out.println("== Dialog: " + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        AppUser.setTabIdAndDownload(tasks, Integer.parseInt(System.getProperty("qcop.tabid", "7")));
        tasks.RefreshNotifications();
        System.out.println("== Home after the project's download: " + AppHost.screenText(tasks));
        RoboMenuItem sync = new RoboMenuItem(tasks);
        sync.setTitle("BoQ");
        tasks.onContextItemSelected(sync);
        AppHost.idleUntil("sync", () -> QCHelper.SyncMod.isEmpty());
        System.out.println("== Home after the sync menu's BoQ: " + AppHost.screenText(tasks));
    }
}
