package com.garbemex.tables;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garbemex.classes.QCHelper;

import java.io.File;

/**
 * Opens the SQLite file named by QCHelper.PathFileDbQCop at construction time. Tables are created
 * by their own classes, not here.
 */
public class QCSQLiteDB extends SQLiteOpenHelper {

	public QCSQLiteDB(Context context) {
		super(context, makeParent(QCHelper.PathFileDbQCop), null, 1);
	}

	private static String makeParent(String path) {
		new File(path).getParentFile().mkdirs();
		return path;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
