/*
 * Drives SettingActivity and SelectedContactActivity under Robolectric and checks what they show
 * and store. Each toggle is read back by the drawable resource its ImageView was created from,
 * messages by the last toast, and state through SharedPreferencesUtil. The @Before method resets
 * the database singletons by reflection, so every test opens its own database. PhoneContacts
 * answers the picker's query, and pick plays both the add button and the picker's reply.
 */
package com.landavo.security.calllocker.incomingcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;
import com.landavo.security.calllocker.incomingcall.db.DBManager;
import com.landavo.security.calllocker.incomingcall.db.DatabaseHelper;
import com.landavo.security.calllocker.incomingcall.utilits.SharedPreferencesUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    /**
     * DBManager and DatabaseHelper keep one helper and one open database per process, and the
     * sandbox outlives each test's own database folder: each test starts them anew.
     */
    @Before
    public void forgetDatabaseSingletons() throws Exception {
        // The private static fields are found by name, so renaming them in DatabaseHelper or
        // DBManager makes every test fail here with NoSuchFieldException.
        DatabaseHelper helper = (DatabaseHelper) staticField(DatabaseHelper.class, "myDataBaseHelper").get(null);
        // Both are null before the first test opens a screen. Otherwise the helper is closed
        // first, then the raw database if it is still open.
        if (helper != null) {
            helper.close();
        }
        SQLiteDatabase open = (SQLiteDatabase) staticField(DatabaseHelper.class, "myDataBase").get(null);
        if (open != null && open.isOpen()) {
            open.close();
        }
        // Clearing the fields after closing makes the next DBManager call build a new helper
        // instead of handing back a closed one.
        staticField(DatabaseHelper.class, "myDataBase").set(null, null);
        staticField(DatabaseHelper.class, "myDataBaseHelper").set(null, null);
        staticField(DBManager.class, "mDatabaseHelper").set(null, null);
    }

    private static Field staticField(Class<?> owner, String name) throws Exception {
        // getDeclaredField sees only fields declared in that very class; setAccessible lets get
        // and set reach private ones.
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    private static int shownImage(Activity activity, int viewId) {
        // Compares resource ids, not pixels: the result is the id the drawable was inflated from,
        // such as R.drawable.disable.
        return shadowOf(((ImageView) activity.findViewById(viewId)).getDrawable()).getCreatedFromResId();
    }

    private static void type(Dialog dialog, int fieldId, String text) {
        ((EditText) dialog.findViewById(fieldId)).setText(text);
    }

    @Test
    public void freshInstallShowsEverythingOffAndLoadsTheBanner() {
        // A fresh install stores no passcode and no flags, so every toggle shows its disabled
        // drawable and a flag never written reads false.
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);

        assertEquals(R.drawable.disable, shownImage(activity, R.id.setting));
        assertEquals(R.drawable.disableallcontact, shownImage(activity, R.id.allcontact));
        assertEquals(R.drawable.disableselect, shownImage(activity, R.id.selectedcontact));
        assertTrue(activity.findViewById(R.id.adView) instanceof AdView);
        assertFalse(SharedPreferencesUtil.getSelectContact("selectcontact"));
    }

    @Test
    public void firstPasscodeIsSavedOnlyWhenBothEntriesMatch() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        activity.findViewById(R.id.password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // Both fields are empty: the dialog stays open and no toast is shown.
        dialog.findViewById(R.id.dlg_btn_add).performClick();
        assertTrue(dialog.isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());

        type(dialog, R.id.et_passcode, "1234");
        type(dialog, R.id.et_re_passcode, "4321");
        dialog.findViewById(R.id.dlg_btn_add).performClick();
        assertEquals("Password Not Matched", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // A mismatch saves nothing, so the password still reads as the empty default.
        assertEquals("", SharedPreferencesUtil.getPassword("password"));

        // Only the repeat is retyped; the first field keeps 1234 from before.
        type(dialog, R.id.et_re_passcode, "1234");
        dialog.findViewById(R.id.dlg_btn_add).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("1234", SharedPreferencesUtil.getPassword("password"));
    }

    @Test
    public void changingThePasscodeChecksTheOldOneAndTheRepeat() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        // The passcode is stored after the screen is up, yet the click shows the change form with
        // an old-passcode field, so the form is chosen at click time.
        SharedPreferencesUtil.setPassword("password", "1234");
        activity.findViewById(R.id.password).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();

        // Only the old passcode is filled; with new and repeat empty, the click saves nothing and
        // the dialog stays.
        type(dialog, R.id.et_oldpasscode, "1234");
        dialog.findViewById(R.id.dlg_btn_add).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("1234", SharedPreferencesUtil.getPassword("password"));

        // 9999 is refused even though the new passcode and its repeat agree.
        type(dialog, R.id.et_oldpasscode, "9999");
        type(dialog, R.id.et_newpasscode, "5678");
        type(dialog, R.id.et_re_newpasscode, "5678");
        dialog.findViewById(R.id.dlg_btn_add).performClick();
        assertEquals("Wrong Old Passcode", ShadowToast.getTextOfLatestToast());

        type(dialog, R.id.et_oldpasscode, "1234");
        // Fields keep their text between clicks, so now the old passcode is right and only the
        // repeat differs, 5679 against 5678.
        type(dialog, R.id.et_re_newpasscode, "5679");
        dialog.findViewById(R.id.dlg_btn_add).performClick();
        assertEquals("Passcode Not Matched", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals("1234", SharedPreferencesUtil.getPassword("password"));

        type(dialog, R.id.et_re_newpasscode, "5678");
        dialog.findViewById(R.id.dlg_btn_add).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("5678", SharedPreferencesUtil.getPassword("password"));
    }

    @Test
    public void lockTurnsOnOnlyWithAPasscodeAndTogglesBack() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);

        // With no stored passcode the click only shows a toast; the image and the enable flag stay
        // off.
        activity.findViewById(R.id.setting).performClick();
        assertEquals("Please First Set Passcode.", ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.disable, shownImage(activity, R.id.setting));
        assertFalse(SharedPreferencesUtil.get("enable"));

        // The passcode is written after setup, so this click proves the check reads preferences at
        // click time.
        SharedPreferencesUtil.setPassword("password", "1234");
        activity.findViewById(R.id.setting).performClick();
        assertEquals(R.drawable.enable, shownImage(activity, R.id.setting));
        assertTrue(SharedPreferencesUtil.get("enable"));

        activity.findViewById(R.id.setting).performClick();
        assertEquals(R.drawable.disable, shownImage(activity, R.id.setting));
        assertFalse(SharedPreferencesUtil.get("enable"));
    }

    @Test
    public void allContactsTogglesAndIsShownAgainOnANewScreen() {
        SettingActivity activity = Robolectric.setupActivity(SettingActivity.class);
        activity.findViewById(R.id.allcontact).performClick();
        assertEquals(R.drawable.enableallcontact, shownImage(activity, R.id.allcontact));
        assertTrue(SharedPreferencesUtil.get("contacts"));

        // A new instance takes the stored contacts flag on create, so it shows the enabled
        // drawable before any click.
        SettingActivity reopened = Robolectric.setupActivity(SettingActivity.class);
        assertEquals(R.drawable.enableallcontact, shownImage(reopened, R.id.allcontact));
        reopened.findViewById(R.id.allcontact).performClick();
        assertEquals(R.drawable.disableallcontact, shownImage(reopened, R.id.allcontact));
        assertFalse(SharedPreferencesUtil.get("contacts"));
    }

    @Test
    public void otherSettingScreenTurnsItsLockOnOnceAPasscodeIsStored() {
        // A second SettingActivity class from another package; its clicks write the same enable
        // key that SharedPreferencesUtil reads here.
        Activity activity = Robolectric.setupActivity(com.elletor.incoming.calllock.callsecurity.SettingActivity.class);
        SharedPreferencesUtil.setPassword("password", "1234");

        activity.findViewById(R.id.setting).performClick();
        assertTrue(SharedPreferencesUtil.get("enable"));
        // Compares with a freshly created instance, so the clicked screen must show what a new
        // screen derives from the stored flag, without naming the drawable.
        assertEquals(shownImage(Robolectric.setupActivity(activity.getClass()), R.id.setting), shownImage(activity, R.id.setting));

        activity.findViewById(R.id.setting).performClick();
        assertFalse(SharedPreferencesUtil.get("enable"));
        assertEquals(shownImage(Robolectric.setupActivity(activity.getClass()), R.id.setting), shownImage(activity, R.id.setting));
    }

    /** Stands in for the phone's contacts app: phone row N is "Contact N" with number "555-000N". */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Returns one row holding exactly the requested columns, ignoring selection and sort.
            // For example, a URI ending in 2 queried for name and number gives Contact 2 and
            // 555-0002.
            MatrixCursor cursor = new MatrixCursor(projection);
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                // Any column other than NUMBER gets the name text, so DISPLAY_NAME is served
                // without being matched.
                row[i] = projection[i].equals(Phone.NUMBER) ? "555-000" + uri.getLastPathSegment()
                        : "Contact " + uri.getLastPathSegment();
            }
            cursor.addRow(row);
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /**
     * Clicks add and checks that the outgoing intent picks from phone rows. It then returns the
     * result with data pointing at row phoneId; receiveResult matches the request to its request
     * code and calls onActivityResult.
     */
    private static void pick(SelectedContactActivity screen, String phoneId, int result) {
        screen.findViewById(R.id.add_contact).performClick();
        Intent request = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, request.getAction());
        assertEquals(Phone.CONTENT_URI, request.getData());
        shadowOf(screen).receiveResult(request, result,
                new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, phoneId)));
    }

    @Test
    public void selectedContactsAreAddedOnceRemovedByAClickAndShownOnTheSettings() {
        // Registers PhoneContacts under the contacts authority, so the resolver query on a picked
        // phone URI reaches it.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        settings.get().findViewById(R.id.selectedcontact).performClick();
        // Robolectric records started activities without launching them, so the test builds the
        // contact screen itself from the same intent.
        Intent started = shadowOf(settings.get()).getNextStartedActivity();
        assertEquals(SelectedContactActivity.class.getName(), started.getComponent().getClassName());

        SelectedContactActivity screen = Robolectric.buildActivity(SelectedContactActivity.class, started).setup().get();
        // Picks rows 1, 2, 1 again and a cancelled 3. The repeat leaves one row for 555-0001 and
        // the cancel returns early, so two rows remain.
        pick(screen, "1", Activity.RESULT_OK);
        pick(screen, "2", Activity.RESULT_OK);
        pick(screen, "1", Activity.RESULT_OK);
        pick(screen, "3", Activity.RESULT_CANCELED);
        ListView list = (ListView) screen.findViewById(R.id.contact_list);
        // populateItems lays out the list's children, which getChildAt below needs.
        shadowOf(list).populateItems();
        assertEquals(2, list.getCount());
        assertEquals("Contact 1", ((TextView) list.getChildAt(0).findViewById(android.R.id.text1)).getText().toString());
        assertEquals("555-0002", ((TextView) list.getChildAt(1).findViewById(android.R.id.text2)).getText().toString());

        // Deletes Contact 1, found by its number; Contact 2 remains.
        shadowOf(list).performItemClick(0);
        assertEquals(1, list.getCount());
        // Pause and resume make SettingActivity recompute the selected-contact toggle from the
        // stored contacts: with one left, it shows enableselect and sets the selectcontact flag.
        settings.pause().resume();
        assertEquals(R.drawable.enableselect, shownImage(settings.get(), R.id.selectedcontact));
        assertTrue(SharedPreferencesUtil.getSelectContact("selectcontact"));

        shadowOf(list).performItemClick(0);
        assertEquals(0, list.getCount());
        settings.pause().resume();
        assertEquals(R.drawable.disableselect, shownImage(settings.get(), R.id.selectedcontact));
        assertFalse(SharedPreferencesUtil.getSelectContact("selectcontact"));

        // With the helper closed under the running screen, resume must still show disableselect
        // and not throw.
        DBManager.getDatabaseHelperInstanceNow().close();
        settings.pause().resume();
        assertEquals(R.drawable.disableselect, shownImage(settings.get(), R.id.selectedcontact));
    }
}
