/*
 * Checks first start and login: a wrong password and an inactive user each get no home intent and
 * their own toast, while a valid login returns the intent for QCSelectTasksAct, makes project 1
 * active and opens a home screen that greets the user with the project name and the version.
 */
package com.garbemex;

import android.content.Intent;

import com.garbemex.activities.QCInitialAct;
import com.garbemex.activities.QCSelectTasksAct;
import com.garbemex.classes.QCHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.start.AppHost;
import stubs.start.AppUser;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest {
    @Test
    public void firstStartDownloadsMasterDataAndLoginChecksPassword() throws Exception {
        QCInitialAct act = AppUser.start();
        // login returns null when it refuses, and the reason is left in the latest toast.
        assertNull(AppUser.login(act, "checker", "wrong"));
        assertEquals("Invalid user name or password.", ShadowToast.getTextOfLatestToast());
        assertNull(AppUser.login(act, "gone", "gone1"));
        assertEquals("User is inactive.", ShadowToast.getTextOfLatestToast());

        Intent home = AppUser.login(act, "checker", "checker1");
        assertEquals(QCSelectTasksAct.class.getName(), home.getComponent().getClassName());
        assertEquals(1, QCHelper.ActiveProject.PID);
        String screen = AppHost.screenText(AppUser.home(home));
        assertTrue(screen, screen.contains("Welcome checker, You are logged into : Alpha Tower"));
        assertTrue(screen, screen.contains("Ver: 1.0.0.5"));
    }
}
