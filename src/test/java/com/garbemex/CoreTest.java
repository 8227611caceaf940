/*
 * Robolectric tests of storage and kept settings. One writes tblPackage rows through the list
 * class and reads them back, both through its own query and straight from the SQLite file. The
 * other checks that a Tablet ID entered after login survives a cleared in-memory QCHelper.Settings
 * and a fresh start activity. Both tests work through static fields of QCHelper, so each sets or
 * clears the field it depends on before use.
 */
package com.garbemex;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;

import com.garbemex.activities.QCInitialAct;
import com.garbemex.activities.QCSelectTasksAct;
import com.garbemex.activities.QCTabBarAct;
import com.garbemex.classes.QCHelper;
import com.garbemex.tables.QCSQLiteDB;
import com.garbemex.tables.tblPackage;
import com.garbemex.tables.tblPackageArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubs.start.AppHost;
import stubs.start.AppUser;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CoreTest {
    /** tblPackage's table is made by QCHelper.getCreateTableQuery in the file PathFileDbQCop names; rows go in and come back. */
    @Test
    public void tableClassWritesAndReadsTheFileNamedByPathFileDbQCop() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        // Set before any helper or list is created so that they resolve to this file; the raw read
        // at the end opens the same path.
        String file = ctx.getFilesDir().getPath() + "/Database/Project_Id_9/" + QCHelper.DBNAME;
        QCHelper.PathFileDbQCop = file;
        QCSQLiteDB helper = new QCSQLiteDB(ctx);
        tblPackage.createTableIfDoesNotExist(helper.getWritableDatabase());
        // Called twice on purpose: the second call must not fail when the table already exists.
        tblPackage.createTableIfDoesNotExist(helper.getWritableDatabase());
        helper.close();
        tblPackageArrayList list = new tblPackageArrayList(ctx);
        for (String name : new String[] { "Concrete", "Masonry" }) {
            tblPackage p = new tblPackage();
            // IDs follow the list size, so Concrete gets PackageID and WorkOrderID 1 and Masonry
            // gets 2 for both.
            p.PackageID = list.size() + 1;
            p.PackageName = name;
            p.PrjID = 9;
            p.WorkOrderID = list.size() + 1;
            list.add(p);
        }
        list.open();
        list.writeDataToSQLite();
        list.close();

        tblPackageArrayList back = new tblPackageArrayList(ctx);
        back.open();
        // Project 9 with second argument 2 returns only Masonry, the row whose IDs are 2, so the
        // second argument filters out one of the two written rows.
        back.querySelectAll(9, 2);
        back.close();
        assertEquals(1, back.size());
        assertEquals("Masonry", back.get(0).PackageName);
        assertEquals(2, back.get(0).PackageID);

        SQLiteDatabase db = SQLiteDatabase.openDatabase(file, null, SQLiteDatabase.OPEN_READONLY);
        // Read straight from the file, bypassing the list class, to show that both rows landed
        // there with PrimaryKey 1 and 2 in insertion order.
        Cursor c = db.rawQuery("SELECT PrimaryKey, PackageName FROM tblPackage ORDER BY PrimaryKey", null);
        StringBuilder rows = new StringBuilder();
        while (c.moveToNext())
            rows.append(c.getInt(0)).append(c.getString(1)).append(' ');
        c.close();
        db.close();
        assertEquals("1Concrete 2Masonry ", rows.toString());
    }

    /** The Tablet ID written by QCSettings.writeXml() is read at the next start: the kept session shows no Tablet ID dialog
     * and, with the project not downloaded yet, goes on to its full download. */
    @Test
    public void tabletIdIsKeptAcrossARestart() throws Exception {
        // After checker logs in, the latest dialog is the Tablet ID prompt; typing 7 and pressing
        // OK must store it in QCHelper.Settings.
        QCSelectTasksAct home = AppUser.home(AppUser.login(AppUser.start(), "checker", "checker1"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText("7");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work posted by the click before TabID is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, QCHelper.Settings.TabID);
        shadowOf(home).getNextStartedActivity(); // the download is not run here
        home.finish();

        QCHelper.Settings = null; // the process ends; the next start reads the stored file
        QCInitialAct again = Robolectric.buildActivity(QCInitialAct.class).setup().get();
        assertEquals(7, QCHelper.Settings.TabID);
        // AutoSync must also come back from the stored file, as 0.
        assertEquals(0, QCHelper.Settings.AutoSync);
        // Waits until the start activity launches a screen instead of showing the login form.
        AppHost.idleUntil("kept session", () -> shadowOf(again).peekNextStartedActivity() != null);
        QCSelectTasksAct next = AppUser.next(again, QCSelectTasksAct.class);
        // No dialog means the Tablet ID prompt is not asked again.
        assertNull(AppHost.dialogMessage());
        // The project was not downloaded in the first run, so home goes on to QCTabBarAct for the
        // full download.
        assertEquals(QCTabBarAct.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }
}
