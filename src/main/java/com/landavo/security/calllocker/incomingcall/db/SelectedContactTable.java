/*
 * Runs one statement per call on selected_contact, using a SQLiteDatabase the caller passes in.
 * The class therefore holds no connection, and its one instance from getSelectedContactInstance
 * carries no state. Both reads sort by _id.
 */
package com.landavo.security.calllocker.incomingcall.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.landavo.security.calllocker.incomingcall.utilits.BlacklistedContact;

import java.util.ArrayList;

/**
 * Queries on the selected_contact table of the prebuilt database. A number is stored once: the
 * column is UNIQUE, so inserting it again is ignored.
 */
public class SelectedContactTable {

    public static final String TABLE_NAME = "selected_contact";
    public static final String COLUMN_ID = "_id";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_NUMBER = "number";

    /**
     * Created on first request; synchronized so two threads cannot each make one.
     */
    private static SelectedContactTable mSelectedContactTable;

    private SelectedContactTable() {
    }

    public static synchronized SelectedContactTable getSelectedContactInstance() {
        if (mSelectedContactTable == null) {
            mSelectedContactTable = new SelectedContactTable();
        }
        return mSelectedContactTable;
    }

    /**
     * Returns the new row's id, or -1 when the number is already stored.
     */
    public int insertOrIgnoreContactTable(SQLiteDatabase db, BlacklistedContact blacklistedContact) {
        ContentValues values = new ContentValues();
        values.put(COLUMN_NAME, blacklistedContact.getName());
        values.put(COLUMN_NUMBER, blacklistedContact.getNumber());
        // insertWithOnConflict returns a long; the cast keeps -1 as -1 and leaves row ids below
        // 2^31 unchanged.
        return (int) db.insertWithOnConflict(TABLE_NAME, null, values, SQLiteDatabase.CONFLICT_IGNORE);
    }

    /**
     * Returns how many rows were deleted.
     */
    public int deleteSelectedContactIndividual(SQLiteDatabase db, String number) {
        // The number is bound as an argument and must match the stored text exactly, so "555-0001"
        // does not remove "5550001".
        return db.delete(TABLE_NAME, COLUMN_NUMBER + " = ?", new String[]{number});
    }

    public Cursor getBlacklistedContactsCursor(SQLiteDatabase db) {
        // The caller owns the returned cursor and must close it.
        return db.query(TABLE_NAME, new String[]{COLUMN_ID, COLUMN_NAME, COLUMN_NUMBER},
                null, null, null, null, COLUMN_ID);
    }

    public ArrayList<String> getBlacklistedPhoneNumbers(SQLiteDatabase db) {
        ArrayList<String> numbers = new ArrayList<>();
        Cursor cursor = db.query(TABLE_NAME, new String[]{COLUMN_NUMBER}, null, null, null, null, COLUMN_ID);
        // moveToNext starts before the first row and visits each one; an empty table gives an
        // empty list.
        while (cursor.moveToNext()) {
            numbers.add(cursor.getString(0));
        }
        cursor.close();
        return numbers;
    }
}
