/*
 * Process-wide holder for the database helper. initialized creates the single manager and stores a
 * context, and getDatabaseHelperInstanceNow builds the helper lazily from that context, so
 * initialized must run first. All three methods synchronize on the class.
 */
package com.landavo.security.calllocker.incomingcall.db;

import android.content.Context;

public class DBManager {

	private static Context mContext;
	private static DBManager dbOnlyInstance;

	private static DatabaseHelper mDatabaseHelper;

	private DBManager() {
	}

	public synchronized static void initialized(Context context) {

		if (dbOnlyInstance == null) {
			dbOnlyInstance = new DBManager();
		}
		mContext = context;

	}

	public synchronized static DBManager getDBManagerInstance() {

		if (dbOnlyInstance == null) {

			throw new IllegalStateException(DBManager.class.getSimpleName()
					+ "Is not Initialized.");
		}

		return dbOnlyInstance;
	}

	public synchronized static DatabaseHelper getDatabaseHelperInstanceNow() {
		if (mDatabaseHelper == null) {
			mDatabaseHelper = DatabaseHelper
					.getInstanceDataBaseHelper(mContext);
		}

		return mDatabaseHelper;

	}

}
