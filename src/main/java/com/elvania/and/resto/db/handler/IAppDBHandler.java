/*
 * Callbacks a table handler implements to create its table and migrate it between schema versions.
 */
package com.elvania.and.resto.db.handler;

import android.database.sqlite.SQLiteDatabase;

public interface IAppDBHandler {

	public void onCreate(SQLiteDatabase db);
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
