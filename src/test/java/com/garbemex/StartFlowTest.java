package com.garbemex;

import android.content.Intent;
import android.widget.EditText;

import com.garbemex.activities.QCInitialAct;
import com.garbemex.activities.QCSelectTasksAct;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.vl.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import stubs.start.AppHost;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    @Before
    public void servers() throws Exception {
        AppHost.startServers();
    }

    private QCInitialAct start() {
        QCInitialAct act = Robolectric.buildActivity(QCInitialAct.class).setup().get();
        AppHost.idleUntil("login form", () -> act.findViewById(R.id.txtUserName) != null);
        return act;
    }

    private Intent login(QCInitialAct act, String user, String password) {
        ((EditText) act.findViewById(R.id.txtUserName)).setText(user);
        ((EditText) act.findViewById(R.id.txtPassword)).setText(password);
        act.findViewById(R.id.btnLogin).performClick();
        return shadowOf(act).getNextStartedActivity();
    }

    @Test
    public void firstStartDownloadsMasterDataAndLoginChecksPassword() {
        QCInitialAct act = start();
        assertNull(login(act, "checker", "wrong"));
        assertEquals("Invalid user name or password.", ShadowToast.getTextOfLatestToast());
        assertNull(login(act, "gone", "gone1"));
        assertEquals("User is inactive.", ShadowToast.getTextOfLatestToast());

        Intent home = login(act, "checker", "checker1");
        assertEquals(QCSelectTasksAct.class.getName(), home.getComponent().getClassName());
        assertEquals(1, QCHelper.ActiveProject.PID);
        QCSelectTasksAct tasks = Robolectric.buildActivity(QCSelectTasksAct.class, home).setup().get();
        String screen = AppHost.screenText(tasks);
        System.out.println(screen);
    }
}
