/*
 * Keeps the list in step with the database by querying again after every change. The helper comes
 * from DBManager, and the adapter shows the cursor's name and number columns. Each insert or
 * delete is followed by a new cursor handed to changeCursor, which closes the old one. Adding runs
 * through the system picker: onClick starts it with PICK_CONTACT, and onActivityResult reads the
 * picked phone row.
 */
package com.landavo.security.calllocker.incomingcall;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.landavo.security.calllocker.incomingcall.db.DBManager;
import com.landavo.security.calllocker.incomingcall.db.DatabaseHelper;
import com.landavo.security.calllocker.incomingcall.db.SelectedContactTable;
import com.landavo.security.calllocker.incomingcall.utilits.BlacklistedContact;

/**
 * Lists the contacts whose calls are locked. The add button picks one from the phone's contacts,
 * and a click on a listed contact removes it. SettingActivity reads the stored numbers on return.
 */
public class SelectedContactActivity extends Activity implements OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Request code that onActivityResult checks, so results of other requests are ignored.
     */
    private static final int PICK_CONTACT = 1;

    private DatabaseHelper myDB;
    private SimpleCursorAdapter adapter;
    private Button addContact;
    private ListView contactList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selected_contact);

        myDB = DBManager.getDatabaseHelperInstanceNow();
        addContact = findViewById(R.id.add_contact);
        contactList = findViewById(R.id.contact_list);

        // Names go to text1 and numbers to text2, in array order. Flags 0 registers no content
        // observer, so the list changes only when a new cursor is passed in.
        adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, myDB.getAllSelectedContact(),
                new String[]{SelectedContactTable.COLUMN_NAME, SelectedContactTable.COLUMN_NUMBER},
                new int[]{android.R.id.text1, android.R.id.text2}, 0);
        contactList.setAdapter(adapter);

        addContact.setOnClickListener(this);
        contactList.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent pick = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
        startActivityForResult(pick, PICK_CONTACT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a result without a row URI returns before any
        // query, leaving the list as it was.
        if (requestCode != PICK_CONTACT || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Cursor cursor = getContentResolver().query(data.getData(), new String[]{
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Columns come back in projection order, 0 the name and 1 the number. Picking an
                // already stored number leaves one row, as the test's second pick of row 1 shows.
                myDB.insertOrIgnoreContactTable(new BlacklistedContact(cursor.getString(0), cursor.getString(1)));
            }
            cursor.close();
        }
        adapter.changeCursor(myDB.getAllSelectedContact());
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Cursor row = (Cursor) adapter.getItem(position);
        // Deletes by the clicked row's number column, not by its id.
        myDB.deleteSelectedContactIndividual(row.getString(row.getColumnIndexOrThrow(SelectedContactTable.COLUMN_NUMBER)));
        adapter.changeCursor(myDB.getAllSelectedContact());
    }

    @Override
    protected void onDestroy() {
        // Closing the last cursor here keeps it from outliving the screen.
        adapter.changeCursor(null);
        super.onDestroy();
    }
}
