/*
 * Settings screen for the call lock, with four tappable icons: lock on/off, all contacts, selected
 * contacts and passcode. Each icon's image is chosen from a stored preference flag, except the
 * selected-contacts icon. That icon follows whether the database holds any selected numbers, and
 * that result is written back to preferences on create and on every resume. Passcode creation and
 * change run in dialogs that store the passcode through SharedPreferencesUtil, and enabling the
 * lock needs a stored passcode. A banner ad loads on create, and an interstitial is shown on most
 * taps when one is loaded, then reloaded after it closes.
 */
package com.landavo.security.calllocker.incomingcall;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.landavo.security.calllocker.incomingcall.db.DBManager;
import com.landavo.security.calllocker.incomingcall.db.DatabaseHelper;
import com.landavo.security.calllocker.incomingcall.utilits.AdmobAdsUtils;
import com.landavo.security.calllocker.incomingcall.utilits.SharedPreferencesUtil;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;
import java.util.ArrayList;

public class SettingActivity extends Activity implements OnClickListener {

    private ImageView enableLock, allcontact, selectContact, password;
    private boolean checkLock, enableallcontact, selectcont;
    private String savePassword;
    /**
     * Static reference to the live activity; onDestroy clears it only while it still points at
     * that same instance.
     */
    public static Context mainContext;
    private DatabaseHelper myDB;
    ArrayList<String> contactList;
    public Button dlg_add, cancel, dlg_newadd, newcancel;
    EditText etPasscode, etrePasscode, etOldPasscode, etNewPasscode, etreNewPasscode;
    /**
     * Created in onCreate before any click can arrive, since every onClick branch except selected
     * contacts dereferences it.
     */
    private InterstitialAd mInterstitialAd;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // Ads are set up first so that mInterstitialAd is never null by the time the user taps an
        // icon.
        BannerAdmob();
        InterstitialAdmob();

        // The database must be ready before the contact query below. initialized() calls
        // SharedPreferencesUtil.init, which has to run before the get calls that follow.
        initializedDB();
        initialized();
        checkLock = SharedPreferencesUtil.get("enable");
        if (!checkLock) {

            enableLock.setImageResource(R.drawable.disable);
        } else {
            enableLock.setImageResource(R.drawable.enable);
        }

        enableallcontact = SharedPreferencesUtil.get("contacts");
        if (!enableallcontact) {

            allcontact.setImageResource(R.drawable.disableallcontact);
        } else {
            allcontact.setImageResource(R.drawable.enableallcontact);
        }

        // The selected-contacts state is derived, not read: two stored numbers give the
        // enableselect image and a stored true, and an empty list gives disableselect and false.
        contactList = myDB.getOnlySelectedContactNumbers();
        if (contactList.size() > 0) {
            selectContact.setImageResource(R.drawable.enableselect);
            SharedPreferencesUtil.setSelectContact("selectcontact", true);
        } else {
            selectContact.setImageResource(R.drawable.disableselect);
            SharedPreferencesUtil.setSelectContact("selectcontact", false);
        }
    }

    private void initializedDB() {

        // Stores the application context before the helper is fetched, because the helper is built
        // from whatever context DBManager holds.
        DBManager.initialized(getApplicationContext());
        // The return value is discarded; this call only throws if initialized() above had not run.
        DBManager.getDBManagerInstance();
        myDB = DBManager.getDatabaseHelperInstanceNow();
        try {
            // On first run this copies the bundled database from assets, then openDataBase raises
            // the open count. An IOException is only printed, and the screen carries on.
            myDB.createDataBase();
            myDB.openDataBase();
        } catch (IOException e) {

            e.printStackTrace();
        }
    }

    private void initialized() {
        contactList = new ArrayList<>();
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
        // Recomputed here because the selection is edited in SelectedContactActivity, and
        // returning from it resumes this screen.
        contactList = myDB.getOnlySelectedContactNumbers();
        if (contactList.size() > 0) {
            selectContact.setImageResource(R.drawable.enableselect);
            SharedPreferencesUtil.setSelectContact("selectcontact", true);
        } else {
            selectContact.setImageResource(R.drawable.disableselect);
            SharedPreferencesUtil.setSelectContact("selectcontact", false);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The identity check stops an older instance being destroyed late from wiping a newer
        // instance's reference.
        if (mainContext == this) {
            mainContext = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.setting:
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                // The flag is re-read from preferences rather than taken from the field, so the
                // toggle acts on the stored state.
                checkLock = SharedPreferencesUtil.get("enable");
                savePassword = SharedPreferencesUtil.getPassword("password");
                Log.d("check ","" + checkLock);
                if (!checkLock) {
                    // the lock can only be enabled once a passcode exists
                    if (!savePassword.equals("")) {
                        enableLock.setImageResource(R.drawable.enable);
                        SharedPreferencesUtil.setBoolean("enable", true);
                    }
                    else
                    {
                        Toast.makeText(getApplicationContext(),"Please First Set Passcode.",1000).show();
                    }
                } else {
                    // Turning the lock off needs no passcode check.
                    SharedPreferencesUtil.setBoolean("enable", false);
                    enableLock.setImageResource(R.drawable.disable);

                }
                break;
            case R.id.password:
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                // An empty stored passcode means none has been set, so the create dialog opens;
                // otherwise the change dialog asks for the old one.
                if (SharedPreferencesUtil.getPassword("password").equals("")) {
                    showAddPasscodeDialog();
                }
                else {
                    showAddNewPasscodeDialog();
                }
                break;
            case R.id.allcontact:
                if (mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                }
                // Flips the stored all-contacts flag and swaps the icon to match it.
                enableallcontact = SharedPreferencesUtil.get("contacts");
                if (!enableallcontact) {
                    SharedPreferencesUtil.setAllContact("contacts", true);
                    allcontact.setImageResource(R.drawable.enableallcontact);

                } else {
                    SharedPreferencesUtil.setAllContact("contacts", false);
                    allcontact.setImageResource(R.drawable.disableallcontact);
                }
                break;
            case R.id.selectedcontact:
                // The icon is not updated here; onResume refreshes it once the user comes back
                // from the contact picker.
                startActivity(new Intent(SettingActivity.this,SelectedContactActivity.class));
                selectcont = SharedPreferencesUtil.getSelectContact("selectcontact");

                break;

        }
    }
    public void showAddPasscodeDialog() {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.dialog_addpassword);
        dialog.setTitle("Passcode Setting ");

        etPasscode = dialog.findViewById(R.id.et_passcode);
        etrePasscode = dialog.findViewById(R.id.et_re_passcode);
        dlg_add = dialog.findViewById(R.id.dlg_btn_add);
        cancel = dialog.findViewById(R.id.dlg_btn_cancel);
        dlg_add.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String passcode = getPasscode();
                String repasscode = getRePasscode();

                // With both entries empty nothing happens. With "" and "12" the equality check
                // fails and a toast appears. With "12" and "12" the passcode is saved and the
                // dialog closes.
                if (!TextUtils.isEmpty(passcode) || !TextUtils.isEmpty(repasscode)) {
                    if (passcode.equals(repasscode)) {
                        SharedPreferencesUtil.setPassword("password", passcode);
                        dialog.dismiss();
                        if (mInterstitialAd.isLoaded()) {
                            mInterstitialAd.show();
                        }

                    } else {
                        Toast.makeText(SettingActivity.this.getApplicationContext(), "Password Not Matched", 1000).show();

                    }
                }
            }
        });
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Reads the field bound by showAddPasscodeDialog, so it is only valid after that dialog has
     * been built.
     */
    public String getPasscode() {

        return etPasscode.getText().toString();
    }

    public String getRePasscode() {

        return etrePasscode.getText().toString();
    }
    /**
     * Change dialog. The old entry must equal the stored passcode and the two new entries must
     * match each other. Otherwise a toast appears and the dialog stays open. While both new entries
     * are empty the click does nothing.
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

        dlg_newadd.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String newpasscode = getNewPasscode();
                String renewpasscode = getReNewPasscode();
                String oldpasscode = getOldPasscode();
                String oldpass = SharedPreferencesUtil.getPassword("password");
                // A stored passcode is also required. If the stored value is empty the click does
                // nothing, even with new entries typed.
                if ((!TextUtils.isEmpty(newpasscode) || !TextUtils.isEmpty(renewpasscode)) && !TextUtils.isEmpty(oldpass)) {
                    if (oldpasscode.equals(oldpass)) {
                        if (newpasscode.equals(renewpasscode)) {
                            SharedPreferencesUtil.setPassword("password", newpasscode);
                            dialog.dismiss();
                            if (mInterstitialAd.isLoaded()) {
                                mInterstitialAd.show();
                            }
                        } else {
                            Toast.makeText(SettingActivity.this.getApplicationContext(), "Passcode Not Matched", 1000).show();
                        }
                    } else {
                        Toast.makeText(SettingActivity.this.getApplicationContext(), "Wrong Old Passcode", 1000).show();
                    }

                }
            }
        });
        newcancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * These three getters read the fields bound by showAddNewPasscodeDialog and depend on that
     * dialog existing.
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

    //Banner add
    public void BannerAdmob() {
        // Requires an AdView with id adView in activity_setting, or findViewById returns null
        // here.
        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    //interstitial ad
    public void InterstitialAdmob(){
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(AdmobAdsUtils.interstitial);
        // Reloading on close means a fresh ad can be ready for the next tap, since show is only
        // called while isLoaded is true.
        mInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                requestNewInterstitial();
            }
        });
        requestNewInterstitial();
    }
    protected void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
    }
}
