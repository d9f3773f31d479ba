/*
 * Settings screen for a call lock: it toggles lock and all-contacts flags kept in shared
 * preferences, sets or changes a passcode through dialogs, and opens a contact picker. onCreate
 * loads a banner and an interstitial ad, opens the database, and binds the four image views to
 * this click listener. It then paints each toggle from the stored flags. onResume repaints the
 * selected-contact toggle from the database each time the screen returns. The lock can be switched
 * on only once a non-empty passcode is stored. Several actions show the interstitial only when one
 * has already loaded, and closing it starts the next load.
 */
package com.elletor.incoming.calllock.callsecurity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.landavo.security.calllocker.incomingcall.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.landavo.security.calllocker.incomingcall.SelectedContactActivity;
import com.landavo.security.calllocker.incomingcall.db.DBManager;
import com.landavo.security.calllocker.incomingcall.db.DatabaseHelper;
import com.landavo.security.calllocker.incomingcall.utilits.AdmobAdsUtils;
import com.landavo.security.calllocker.incomingcall.utilits.SharedPreferencesUtil;

import java.io.IOException;
import java.util.ArrayList;

public class SettingActivity extends Activity implements View.OnClickListener {
    private ImageView enableLock;
    private ImageView allcontact;
    private ImageView selectContact;
    /**
     * Cached lock flag. It is read again from preferences before each toggle, so the stored value,
     * not this cache, decides the new state.
     */
    private boolean checkLock;
    private boolean enableallcontact;
    private boolean selectcont;
    /**
     * Static reference to the live instance. initialized sets it, and onDestroy clears it only
     * while it still points at this activity.
     */
    public static Context mainContext;
    private ImageView password;
    private String savePassword;
    /**
     * Phone numbers of the contacts marked as selected in the database. Whether the list is empty
     * decides the selected-contact icon and flag.
     */
    ArrayList<String> contactList;
    private DatabaseHelper myDB;
    public Button dlg_add, dlg_newadd, cancel, newcancel;
    EditText etPasscode, etrePasscode;
    EditText etOldPasscode, etNewPasscode, etreNewPasscode;
    /**
     * One interstitial reused across clicks and dialogs. The listener reloads it after each close.
     */
    private InterstitialAd mInterstitialAd;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        BannerAdmob();
        InterstitialAdmob();
        // The database must be open before the selected-contact query further down runs.
        initializedDB();
        // Finds the views and initialises the preferences helper. Both must happen before the flag
        // reads and setImageResource calls below.
        initialized();
        // Lock off and lock on each show their own drawable. onClick toggles between the same two
        // drawables.
        checkLock = SharedPreferencesUtil.get("enable");
        if (!checkLock) {
            enableLock.setImageResource(android.support.design.R.drawable.design_snackbar_background);
        } else {
            enableLock.setImageResource(R.drawable.eight_btn_bg);
        }
        enableallcontact = SharedPreferencesUtil.get("contacts");
        if (!enableallcontact) {
            allcontact.setImageResource(R.drawable.disable);
        } else {
            allcontact.setImageResource(R.drawable.enable);
        }
        // Also writes the selectcontact flag so it mirrors the database. For example, three stored
        // numbers paint the enabled icon and store true, and an empty list stores false.
        contactList = myDB.getOnlySelectedContactNumbers();
        if (contactList.size() > 0) {
            selectContact.setImageResource(R.drawable.enableallcontact);
            SharedPreferencesUtil.setSelectContact("selectcontact", true);
        } else {
            selectContact.setImageResource(R.drawable.disableallcontact);
            SharedPreferencesUtil.setSelectContact("selectcontact", false);
        }
    }

    /**
     * DBManager is initialised with the application context and the helper is fetched from it.
     * createDataBase and openDataBase are then called in that order. An IOException is only
     * printed.
     */
    private void initializedDB() {
        DBManager.initialized(getApplicationContext());
        DBManager.getDBManagerInstance();
        myDB = DBManager.getDatabaseHelperInstanceNow();
        try {
            myDB.createDataBase();
            myDB.openDataBase();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @SuppressWarnings("deprecation")
    private void initialized() {
        contactList = new ArrayList<String>();
        mainContext = SettingActivity.this;
        SharedPreferencesUtil.init(SettingActivity.this);
        enableLock = findViewById(R.id.setting);
        allcontact = findViewById(R.id.allcontact);
        selectContact = findViewById(R.id.selectedcontact);
        password = findViewById(R.id.password);
        enableLock.setOnClickListener(this);
        allcontact.setOnClickListener(this);
        selectContact.setOnClickListener(this);
        password.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Repeats the onCreate check so that selections made in the contact picker show up when
        // this screen returns.
        contactList = myDB.getOnlySelectedContactNumbers();
        if (contactList.size() > 0) {
            selectContact.setImageResource(R.drawable.enableallcontact);
            SharedPreferencesUtil.setSelectContact("selectcontact", true);
        } else {
            selectContact.setImageResource(R.drawable.disableallcontact);
            SharedPreferencesUtil.setSelectContact("selectcontact", false);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check means a newer instance that has already replaced the static reference
        // is not cleared.
        if (mainContext == this) {
            mainContext = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting:
                // The ad is shown only if a load has finished. Otherwise the toggle still runs,
                // just without an ad.
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                checkLock = SharedPreferencesUtil.get("enable");
                savePassword = SharedPreferencesUtil.getPassword("password");
                Log.d("check ", checkLock + "");
                // Turning the lock on needs a stored passcode. With an empty one, a toast asks for
                // it and the flag stays false. Turning it off needs no check.
                if (!checkLock) {
                    if (!savePassword.equals("")) {

                        enableLock.setImageResource(R.drawable.eight_btn_bg);
                        SharedPreferencesUtil.setBoolean("enable", true);

                    } else {
                        Toast.makeText(getApplicationContext(), "Please First Set Passcode.", 1000).show();

                    }
                } else {
                    SharedPreferencesUtil.setBoolean("enable", false);
                    enableLock.setImageResource(android.support.design.R.drawable.design_snackbar_background);
                }
                break;

            case R.id.password:
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }

                String oldpassword = SharedPreferencesUtil.getPassword("password");

                // An empty stored passcode opens the first-time dialog. Otherwise the change
                // dialog opens, which also asks for the old passcode.
                if (oldpassword.equals("")) {
                    showAddPasscodeDialog();
                } else {
                    showAddNewPasscodeDialog();
                }
                break;
            case R.id.allcontact:
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                // Flips the stored all-contacts flag and swaps the icon to match the new value.
                enableallcontact = SharedPreferencesUtil.get("contacts");
                if (!enableallcontact) {
                    SharedPreferencesUtil.setAllContact("contacts", true);
                    allcontact.setImageResource(R.drawable.enable);
                } else {
                    SharedPreferencesUtil.setAllContact("contacts", false);
                    allcontact.setImageResource(R.drawable.disable);
                }
                break;
            case R.id.selectedcontact:
                // Only starts the picker. The selected-contact icon and flag are refreshed in
                // onResume when this screen comes back.
                startActivity(new Intent(SettingActivity.this, SelectedContactActivity.class));
                selectcont = SharedPreferencesUtil.getSelectContact("selectcontact");
                break;
        }
    }

    /**
     * Builds a dialog with two passcode fields. The field references are kept in activity fields
     * so getPasscode and getRePasscode can read them. On a match the passcode is saved, the dialog
     * closes, and the interstitial may show.
     */
    public void showAddPasscodeDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_addpassword);
        dialog.setTitle("Passcode Setting ");
        etPasscode = dialog.findViewById(R.id.et_passcode);
        etrePasscode = dialog.findViewById(R.id.et_re_passcode);
        dlg_add = dialog.findViewById(R.id.dlg_btn_add);
        cancel = dialog.findViewById(R.id.dlg_btn_cancel);
        dlg_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String password = getPasscode();
                String repassword = getRePasscode();
                // When both fields are empty the click does nothing. Otherwise the equality check
                // decides: 1234 and 1234 saves, while 1234 and 4321 shows the mismatch toast and
                // keeps the dialog open.
                if (!TextUtils.isEmpty(password) || !TextUtils.isEmpty(repassword)) {
                    if (password.equals(repassword)) {
                        SharedPreferencesUtil.setPassword("password", password);
                        dialog.dismiss();
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }

                    } else {
                        Toast.makeText(getApplicationContext(), "Password Not Matched", 1000).show();
                    }

                }

            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reads the field bound by the most recent showAddPasscodeDialog call.
     */
    public String getPasscode() {
        return etPasscode.getText().toString();
    }

    public String getRePasscode() {
        return etrePasscode.getText().toString();
    }


    /**
     * Change dialog. The typed old passcode must equal the stored one, and the new entry must
     * equal its repeat, before the new entry replaces the stored value. Each failure shows its own
     * toast and leaves the dialog open.
     */
    public void showAddNewPasscodeDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_addnewpassword);
        dialog.setTitle("New Passcode Setting ");
        etOldPasscode = dialog.findViewById(R.id.et_oldpasscode);
        etNewPasscode = dialog.findViewById(R.id.et_newpasscode);
        etreNewPasscode = dialog.findViewById(R.id.et_re_newpasscode);
        dlg_newadd = dialog.findViewById(R.id.dlg_btn_add);
        newcancel = dialog.findViewById(R.id.dlg_btn_cancel);
        dlg_newadd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                String newpassword = getNewPasscode();
                String renewpassword = getReNewPasscode();
                String oldpassword = getOldPasscode();
                String oldpass = SharedPreferencesUtil.getPassword("password");
                // Goes ahead only if a passcode is stored and at least one new field is filled;
                // otherwise the click does nothing. For example, with 1111 stored, typing old 1111
                // and new 2222 twice saves 2222. Typing old 1234 shows the wrong-old toast.
                if ((!TextUtils.isEmpty(newpassword) || !TextUtils.isEmpty(renewpassword)) && !TextUtils.isEmpty(oldpass)) {
                    if (oldpassword.equals(oldpass)) {
                        if (newpassword.equals(renewpassword)) {
                            SharedPreferencesUtil.setPassword("password", newpassword);
                            dialog.dismiss();
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            }

                        } else {
                            Toast.makeText(getApplicationContext(), "Passcode Not Matched", 1000).show();
                        }
                    } else {
                        Toast.makeText(getApplicationContext(), "Wrong Old Passcode", 1000).show();
                    }
                }
            }
        });
        newcancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * These three getters read the fields bound by the most recent showAddNewPasscodeDialog call.
     */
    public String getOldPasscode() {
        return etOldPasscode.getText().toString();
    }

    public String getNewPasscode() {
        return etNewPasscode.getText().toString();
    }

    public String getReNewPasscode() {
        return etreNewPasscode.getText().toString();
    }


    /**
     * Loads the banner in the layout's ad view with a default request. The view must exist in
     * activity_setting, which is why this runs after setContentView.
     */
    public void BannerAdmob() {
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
    }

    /**
     * Creates the interstitial with the configured ad unit and starts the first load right away.
     * The close listener requests a fresh ad so a later click can find one loaded.
     */
    public void InterstitialAdmob() {
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(AdmobAdsUtils.interstitial);
        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
    }

    /**
     * A plain default request is used for every load, both the first one and each reload after a
     * close.
     */
    protected void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
}
