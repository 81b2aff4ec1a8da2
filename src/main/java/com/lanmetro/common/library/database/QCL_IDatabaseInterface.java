package com.lanmetro.common.library.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;

/** A table's upgrade steps: save its rows before the schema changes, restore them after. */
public interface QCL_IDatabaseInterface {
	boolean beforeUpgradeVersion(SQLiteDatabase db, Context context, ArrayList<HashMap<String, Object>> saveArray, int oldVersion, int newVersion);

	boolean afterUpgradeVersion(SQLiteDatabase db, Context context, ArrayList<HashMap<String, Object>> saveArray, int oldVersion, int newVersion);
}
