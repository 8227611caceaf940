package com.garbemex;

import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garbemex.activities.QCActivityAct;
import com.garbemex.activities.QCImagesAct;
import com.garbemex.activities.QCSelectTasksAct;
import com.garbemex.activities.QCTabBarAct;
import com.garbemex.activities.SelectLocation;
import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.vl.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import stubs.start.AppHost;

import static com.garbemex.BoQEntryTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** J10: a BoQ photo through the camera, listed, shown, and sent by FTP at the next sync (run under the photo server lock). */
@RunWith(RobolectricTestRunner.class)
public class BoQPhotoTest {
    @After
    public void clearSyncMode() {
        QCHelper.SyncMod = ""; // an entry's own upload leaves it set, and the next test's full download would not end
    }

    @Test
    public void cameraPhotoIsSavedListedShownAndUploaded() throws Exception {
        AppHost.startPhotoServer();
        QCSelectTasksAct home = TestApp.loginAndDownload("sub", "sub1", 5);
        QCTabBarAct tabs = openTask(home, R.id.btnTaskBoQ);
        QCActivityAct entry = location(tabs, tab(tabs, "SELECT LOCATION", SelectLocation.class), 2);
        enter(entry, 2, -1, "30");
        AppHost.idleUntil("upload", () -> central("SELECT COUNT(*) FROM tblActAuditTrail WHERE PDA_ID=5").equals("1"));

        cardIcon(entry, 0, 1).performClick();
        assertEquals("No Photo found.", ShadowToast.getTextOfLatestToast());
        cardIcon(entry, 0, 0).performClick();
        shadowOf(entry).receiveResult(shadowOf(entry).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals("User cancelled the Photo capture.", ShadowToast.getTextOfLatestToast());

        cardIcon(entry, 0, 0).performClick();
        Intent camera = shadowOf(entry).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri output = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals("com.garbemex.qcop.vl.provider", output.getAuthority());
        File photo = new File(QCHelper.PathPhotosOfProject, output.getLastPathSegment());
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        }
        shadowOf(entry).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("Photo Saved", ShadowToast.getTextOfLatestToast());
        assertEquals(480, BitmapFactory.decodeFile(photo.getPath()).getWidth());
        SQLiteDatabase db = SQLiteDatabase.openDatabase(QCHelper.PathProjectDbQCop, null, SQLiteDatabase.OPEN_READONLY);
        assertEquals("1|P1_T5_A1_1.jpg|1|Yes", DatabaseUtils.stringForQuery(db, "SELECT COUNT(*) || '|' || ImageName || '|' || ActID"
                + " || '|' || NewRec FROM tblPivotActImage WHERE TabID=5", null));
        db.close();

        cardIcon(entry, 0, 1).performClick();
        QCImagesAct images = TestApp.next(entry, QCImagesAct.class);
        LinearLayout shown = images.findViewById(R.id.LL_ImagesMain);
        assertEquals(1, shown.getChildCount());
        assertEquals(480, ((BitmapDrawable) ((ImageView) shown.getChildAt(0)).getDrawable()).getBitmap().getWidth());

        syncBoQ(home);
        assertTrue(new File(AppHost.photoRoot, "Acme/DfctImages/1/P1_T5_A1_1.jpg").exists());
        assertEquals("1", central("SELECT COUNT(*) FROM tblPivotActImage WHERE TabID=5 AND ActID=1 AND ImageName='P1_T5_A1_1.jpg'"));
    }
}
