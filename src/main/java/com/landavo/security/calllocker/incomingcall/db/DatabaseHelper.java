/*
 * Provides a prebuilt SQLite database shipped in assets. createDataBase copies that database into
 * the app's database directory when it is missing, and openDataBase opens it read-write into one
 * static handle. The contact query methods open that handle if needed and pass it to
 * SelectedContactTable, which does the actual SQL. onCreate and onUpgrade are empty, so the schema
 * comes only from the copied file. Opens and closes are reference-counted, and only the last close
 * releases the handle.
 */
package com.landavo.security.calllocker.incomingcall.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.landavo.security.calllocker.incomingcall.utilits.BlacklistedContact;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class DatabaseHelper extends SQLiteOpenHelper  {

    /**
     * Static and shared by every caller. It is set by the first counted open and nulled when the
     * count falls back to zero.
     */
    private static SQLiteDatabase myDataBase;
    private static final int DATABASE_VERSION = 4;
    private static final String DATABASE_NAME = "callblocker.sql";
    /**
     * This must be the directory where SQLiteOpenHelper keeps DATABASE_NAME, because checkDataBase
     * and copyDataBase both look here.
     */
    private static String DATABASE_PATH;

  private SelectedContactTable mSelectedContactTable;

    /**
     * Number of outstanding openDataBase calls not yet matched by close.
     */
    private AtomicInteger openCount = new AtomicInteger();
    private Context context;
    private static DatabaseHelper myDataBaseHelper;

    private DatabaseHelper(Context context) {

        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        this.context = context;
        // For example, this gives the parent of the database file plus a slash, so appending
        // DATABASE_NAME yields the full file path.
        DATABASE_PATH = context.getDatabasePath(DATABASE_NAME).getParent() + "/";
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    @Override
    public synchronized void close() {

        if (myDataBase != null) {

            // Only the close that brings the count to zero closes the handle. With two opens, the
            // first close leaves it open. super.close releases any handle made through
            // getReadableDatabase.
            if (openCount.decrementAndGet() == 0) {
                myDataBase.close();
                myDataBase = null;
            }

        }
        super.close();
    }

    public void createDataBase() throws IOException {
        boolean mDataBaseExist = checkDataBase();
        if (mDataBaseExist) {
            Log.d("DBTest", "DB already exists");
        } else {
            // Opening through SQLiteOpenHelper creates the database directory and file first, so
            // the FileOutputStream below has a path to write to; the copy then overwrites that
            // file.
            this.getReadableDatabase();

            try {
                copyDataBase();
                Log.d("DBTEST", "DB copied");
            } catch (Exception mException) {
                // Any failure is rethrown as an Error, not an IOException, so callers that catch
                // IOException do not catch it.
                throw new Error("Error Coping Database");
            }
        }
    }

    public boolean checkDataBase() {
        String myPath = DATABASE_PATH + DATABASE_NAME;
        File dbFile = new File(myPath);
        return dbFile.exists();
    }

    public void copyDataBase() throws IOException {
        InputStream mInputStream = context.getAssets().open(DATABASE_NAME);
        String outFileName = DATABASE_PATH + DATABASE_NAME;

        OutputStream mOutputStream = new FileOutputStream(outFileName);

        byte[] buffer = new byte[1024];
        int mLength;

        // Copies in 1024-byte chunks until read returns -1 at end of stream.
        while ((mLength = mInputStream.read(buffer)) > 0) {
            mOutputStream.write(buffer, 0, mLength);
        }
        mOutputStream.flush();

        mOutputStream.close();
        mInputStream.close();

    }

    public synchronized void openDataBase() throws SQLException {
        // Only the call that raises the count to 1 opens the file; later calls reuse the same
        // handle.
        if (openCount.incrementAndGet() == 1) {
            myDataBase = SQLiteDatabase.openDatabase(DATABASE_PATH + DATABASE_NAME, null, SQLiteDatabase.OPEN_READWRITE);
        }
    }


    /**
     * The table object is fetched once and then cached on this helper.
     */
    public synchronized SelectedContactTable getSelectedContactTableInstanceNow() {
        if (mSelectedContactTable == null) {
            mSelectedContactTable = SelectedContactTable.getSelectedContactInstance();
        }

        return mSelectedContactTable;
    }


    /**
     * Singleton: the context from the first call is kept, and contexts passed to later calls are
     * ignored.
     */
    public static synchronized DatabaseHelper getInstanceDataBaseHelper(Context context) {
        if (myDataBaseHelper == null) {
            myDataBaseHelper = new DatabaseHelper(context);
        }
        return myDataBaseHelper;
    }

    /**
     * Each query method opens the file through openDataBase if it is not open, so that open is
     * counted too and a later close closes it.
     */
    public int insertOrIgnoreContactTable(BlacklistedContact blacklistedContact) {
        if (myDataBase == null) {
            openDataBase();
        }
        return getSelectedContactTableInstanceNow().insertOrIgnoreContactTable(myDataBase, blacklistedContact);
    }

    public int deleteSelectedContactIndividual(String number){
        if (myDataBase == null) {
            openDataBase();
        }
        return getSelectedContactTableInstanceNow().deleteSelectedContactIndividual(myDataBase,number);
    }
    public Cursor getAllSelectedContact() {
        if (myDataBase == null) {
            openDataBase();
        }
        return getSelectedContactTableInstanceNow().getBlacklistedContactsCursor(myDataBase);

    }

    public ArrayList<String> getOnlySelectedContactNumbers(){
        if (myDataBase == null) {
            openDataBase();
        }
        return getSelectedContactTableInstanceNow().getBlacklistedPhoneNumbers(myDataBase);
    }
}
