/*
 * Builds a vertical list of full-width image views, one per entry in QCHelper.PhotosListToShow,
 * decoding each file from disk while the screen is created, so the caller must fill that list
 * before starting it.
 */
package com.garbemex.activities;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.garbemex.classes.QCHelper;
import com.garbemex.qcop.vl.R;

/**
 * Shows the photos named in QCHelper.PhotosListToShow. Bare names are looked up in the project's
 * photo folder; absolute paths are used as they are.
 */
public class QCImagesAct extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qcimages);

        LinearLayout ll = (LinearLayout) findViewById(R.id.LL_ImagesMain);
        for (String name : QCHelper.PhotosListToShow) {
            // A leading slash marks an absolute path; otherwise a name such as P3_T2_NC15_1.jpg
            // becomes PathPhotosOfProject + "/P3_T2_NC15_1.jpg".
            String path = name.startsWith("/") ? name : QCHelper.PathPhotosOfProject + "/" + name;
            ImageView iv = new ImageView(this);
            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            p.bottomMargin = 10;
            iv.setLayoutParams(p);
            // Keeps the aspect ratio, so a full-width image gets a matching height under
            // WRAP_CONTENT.
            iv.setAdjustViewBounds(true);
            // decodeFile returns null for a missing or unreadable file, which leaves that view
            // blank rather than stopping the list.
            iv.setImageBitmap(BitmapFactory.decodeFile(path));
            ll.addView(iv);
        }
    }

    public void btnImagesClose_click(View v) {
        this.finish();
    }
}
