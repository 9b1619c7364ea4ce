/*
 * Lets a signed-in customer set a new access PIN or change an existing one, sends the request to
 * the server and then moves the user on. onCreate reads the customer code, the device ID, the
 * "From" extra and the session flag AccessPINYN, and these choose which inputs are shown and
 * whether the confirm button calls RegisterAccessMPIN or ResetAccessMPIN. Both request methods
 * join their fields with "$", pass the string through RijndaelCrypt.encrypt, record the method
 * name in callFrom, show the loading dialog and run an AsyncForAll task with this activity as
 * listener. The reply comes back through onImageLoaded or onError, which use callFrom to pick a
 * handler and dismiss the dialog opened before the call.
 */
package com.galsatra.client.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.AsyncForAll;
import com.galsatra.client.control.Controller;
import com.galsatra.client.control.GSNUtils;
import com.galsatra.client.control.RijndaelCrypt;
import com.galsatra.client.control.Session;
import com.galsatra.client.control.Util;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Acts as the AsyncForAll.Listener for its own requests, so onImageLoaded and onError always refer
 * to a call this screen started.
 */
public class AccessPinGenActivity extends MyBaseActivity implements AsyncForAll.Listener {
    private Toolbar toolbar;
    Context ctx;
    ProgressDialog loading;
    EditText AccesspinNumberText, ReEnterAccesspinNumberText, AccesspinOLDNumberText;
    Button AccessPINGenConfirm;
    /**
     * Holds the "From" intent extra; this class compares it with "ForgotPass", "FirstLogin" and
     * "LOGIN", and it starts empty so the equals checks have a receiver before onCreate assigns
     * it.
     */
    String From = "";
    TextView floatingSkipButton;
    LinearLayout requestContainer;

    Button AccessPINAskConfirm;
    LinearLayout AccessPINRegContainer;
    String customerCode = "";
    /**
     * Copy of the session value AccessPINYN; "Y" switches the screen into modify mode, and "N"
     * hides the old-PIN field.
     */
    private String ServerAccessPinGen;
    private String android_id = "";
    /**
     * Set by each request method just before its task starts and read in onImageLoaded to choose
     * the reply handler; a second request before the first replies would overwrite it and the
     * loading field.
     */
    private String callFrom = "";
    private String otpStrFromServer = "";
    TextView headerOfTrans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        try {

            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_accesspin_gen);
            ctx = this;
            try {
                // FLAG_SECURE keeps the window out of screenshots and non-secure displays; it is
                // set unless PackageName equals the listed package, and a failure reading the
                // session is only logged so the screen still opens.
                if (!Session.getUserObject(this, "PackageName").equals("com.galsatra.client.demo")) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            toolbar = findViewById(R.id.toolbar);
            toolbar.setLogo(R.drawable.bank_toolbar_logo);
            setSupportActionBar(toolbar);
            // The up arrow this enables is handled in onOptionsItemSelected, which may ask to log
            // out instead of going back.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            customerCode = Session.getUserObject(ctx, "customerCode");
            android_id = Session.getUserObject(ctx, "SecureIDFromAndroid");
            // Get Invocation Type
            Bundle bundle = getIntent().getExtras();
            From = bundle.getString("From");
            ServerAccessPinGen = Session.getUserObject(ctx, "AccessPINYN");
            try {

                Bundle bundle1 = getIntent().getExtras();
                From = bundle1.getString("From");

            } catch (Exception ex) {
                ex.printStackTrace();

            }
            requestContainer = findViewById(R.id.requestContainer);
            AccessPINRegContainer = findViewById(R.id.AccessPINRegContainer);
            floatingSkipButton = findViewById(R.id.floatingSkipButton);
            headerOfTrans = findViewById(R.id.headerOfTrans);
            AccesspinNumberText = findViewById(R.id.AccesspinNumberText);
            ReEnterAccesspinNumberText = findViewById(R.id.ReEnterAccesspinNumberText);
            AccesspinOLDNumberText = findViewById(R.id.AccesspinOLDNumberText);
            AccessPINAskConfirm = findViewById(R.id.AccessPINAskConfirm);
            AccessPINGenConfirm = findViewById(R.id.AccessPINGenConfirm);
            // Shows the PIN form and hides the request panel and skip button, the same state that
            // modify mode sets directly below.
            AccessPINAskConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestContainer.setVisibility(View.GONE);
                    floatingSkipButton.setVisibility(View.GONE);
                    AccessPINRegContainer.setVisibility(View.VISIBLE);
                }
            });
            // Skipping stores "YES" under SkipAccesspin through goIn and leaves without setting a
            // PIN.
            floatingSkipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goIn("YES");
                }
            });
            // In modify mode the user goes straight to the form, and the confirm button is
            // relabelled to say the PIN is being modified.
            if (ServerAccessPinGen.equals("Y")) {
                requestContainer.setVisibility(View.GONE);
                floatingSkipButton.setVisibility(View.GONE);
                AccessPINRegContainer.setVisibility(View.VISIBLE);
                AccessPINGenConfirm.setText(getString(R.string.ModifyaccessPIN));
            }
            // These flows never ask for the current PIN; for ForgotPass the old value is taken
            // from LoginActivity.OLdAccessPINfromServer when the request is built.
            if (From.equals("ForgotPass") || From.equals("FirstLogin")) {
                AccesspinOLDNumberText.setVisibility(View.GONE);
            }
            if (ServerAccessPinGen.equals("N")) {
                AccesspinOLDNumberText.setVisibility(View.GONE);
            }
            AccessPINGenConfirm.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Routing example: with AccessPINYN "Y" and From "FirstLogin", a matching pair
                    // is registered; with "Y" and From "ForgotPass", a reset uses the old PIN from
                    // LoginActivity; with "Y" and any other From, validate() must pass and the
                    // typed old PIN is sent; with any value other than "Y", the pair is
                    // registered.
                    if (Controller.isInternet(ctx)) {
                        // Needs the re-entered PIN to have at least 6 characters and either the
                        // old or the new one to have at least 6; otherwise all three fields are
                        // cleared so the user starts over. For example old "123456", new "12",
                        // re-entry "123456" passes here and is then rejected by the match checks.
                        if ((AccesspinOLDNumberText.getText().toString().length() >= 6 || AccesspinNumberText.getText().toString().length() >= 6) && ReEnterAccesspinNumberText.getText().toString().length() >= 6) {
                            if (ServerAccessPinGen.equals("Y")) {
                                if (From.equals("ForgotPass") || From.equals("FirstLogin")) {
                                    if (validateForgot()) {
                                        if (From.equals("ForgotPass")) {
                                            ResetAccessMPIN(android_id, LoginActivity.OLdAccessPINfromServer, Session.getUserObject(ctx, "customerCode"), ReEnterAccesspinNumberText.getText().toString());
                                        } else {
                                            RegisterAccessMPIN(customerCode, android_id, ReEnterAccesspinNumberText.getText().toString());
                                        }
                                    } else {
                                        Controller.Toasty(ctx, getString(R.string.accessPIN_failed_to_set));
                                    }
                                } else {
                                    if (validate()) {
                                        ResetAccessMPIN(android_id, AccesspinOLDNumberText.getText().toString(), customerCode, ReEnterAccesspinNumberText.getText().toString());
                                    } else {
                                        Controller.Toasty(ctx, getString(R.string.accessPIN_failed_to_set));
                                    }
                                }
                            } else {
                                // Hides the old-PIN field again in the register path, where only
                                // the new PIN and its re-entry are read.
                                AccesspinOLDNumberText.setVisibility(View.GONE);
                                if (validateForgot()) {
                                    RegisterAccessMPIN(customerCode, android_id, ReEnterAccesspinNumberText.getText().toString());
                                } else {
                                    Controller.Toasty(ctx, getString(R.string.accessPIN_failed_to_set));
                                }
                            }
                        }else {
                            GSNUtils.ToastMsg(ctx, getString(R.string.acccessPIN_length_should_be_6_digit));
                            AccesspinOLDNumberText.setText("");
                            AccesspinNumberText.setText("");
                            ReEnterAccesspinNumberText.setText("");
                        }
                    } else {
                        Controller.Toasty(ctx, getString(R.string.no_internet_msg));
                    }

                }
            });

        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Returns false on the first rule broken, showing one message: any field empty, new PIN equal
     * to old, or re-entry differing from new. Example: old "111111", new "111111" fails as too
     * similar; old "111111", new "222222", re-entry "222223" fails as not matching.
     */
    public boolean validate() {
        boolean valid = true;
        String oldPassText = AccesspinOLDNumberText.getText().toString();
        String newPassText = AccesspinNumberText.getText().toString();
        String reEnterPassText = ReEnterAccesspinNumberText.getText().toString();
        if (oldPassText.isEmpty() || newPassText.isEmpty() || reEnterPassText.isEmpty()) {
            valid = false;
            Toast.makeText(ctx, getString(R.string.All_Fields_are_mandatory), Toast.LENGTH_SHORT).show();
        }
        if (valid) {
            if (!oldPassText.equals(newPassText)) {
                if (newPassText.equals(reEnterPassText)) {
                    valid = true;
                } else {
                    valid = false;
                    Controller.Toasty(ctx, getString(R.string.NewPINandReEnteredPINarenotsimilar));
                }
            } else {
                valid = false;
                Controller.Toasty(ctx, getString(R.string.OldandNewpinsaresimilarpleaseprovidedifferentnewpassword));
            }
        }

        return valid;
    }

    /**
     * Stores val under the SkipAccesspin key, using the same (value, key) order as the AccessPINYN
     * write, then picks the next screen. It goes to HomeActivity when LoginActivity.ServerMMIDGen
     * is "YES" or the stored SkipMmid is "YES", and to MmidGenActivity otherwise, including when
     * SkipMmid was never stored. Every route passes From "FirstLogin" and finishes this activity,
     * so back does not return here.
     */
    void goIn(String val) {
        Session.setUserObject(ctx, val, "SkipAccesspin");
        String SkipMMIDVal = Session.getUserObject(ctx, "SkipMmid");
        Intent intent;
        if (!LoginActivity.ServerMMIDGen.equals("YES")) {
            if (SkipMMIDVal != null) {
                if (SkipMMIDVal.equals("YES")) {
                    intent = new Intent(AccessPinGenActivity.this, HomeActivity.class);
                } else {
                    intent = new Intent(AccessPinGenActivity.this, MmidGenActivity.class);
                }
            } else {
                intent = new Intent(AccessPinGenActivity.this, MmidGenActivity.class);
            }
        } else {
            intent = new Intent(AccessPinGenActivity.this, HomeActivity.class);
        }
        intent.putExtra("From", "FirstLogin");
        startActivity(intent);
        finish();
    }

    /**
     * Checks only the new PIN and its re-entry; unlike validate, it ignores the old-PIN field and
     * does not compare against it.
     */
    private boolean validateForgot() {
        String AccessPINNumberTextStr = AccesspinNumberText.getText().toString();
        String ReEnterAccessPINNumberTextStr = ReEnterAccesspinNumberText.getText().toString();

        if (AccessPINNumberTextStr.isEmpty() || ReEnterAccessPINNumberTextStr.isEmpty()) {
            GSNUtils.ToastMsg(ctx, getString(R.string.All_Fields_are_mandatory));
            return false;
        } else if (!AccessPINNumberTextStr.equals(ReEnterAccessPINNumberTextStr)) {
            GSNUtils.ToastMsg(ctx, getString(R.string.BothEnteredAccessPINsarenotmatchingpleasetryagain));
            return false;
        }
        return true;
    }

    /**
     * The plain payload is CustomerCode$DeviceID$MPIN, for example "C1$D1$123456" before
     * encryption. The loading dialog is neither indeterminate nor cancelable, so the user waits
     * until onImageLoaded or onError dismisses it.
     */
    private void RegisterAccessMPIN(String CustomerCode, String DeviceID, String MPIN) {
        String METHOD_NAME = "RegisterAccessMPIN";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Values = CustomerCode + "$" + DeviceID + "$" + MPIN;
        String ValueEncry = RijndaelCrypt.encrypt(Values);
        Request.addProperty("Values", ValueEncry);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(AccessPinGenActivity.this, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        AsyncForAll task = new AsyncForAll(AccessPinGenActivity.this, ctx);
        task.execute(Request);
    }

    /**
     * The field order here, DeviceID$OldMPIN$CustomerCode$MPIN, differs from the register payload,
     * so callers must pass arguments in this method's order, not in RegisterAccessMPIN's.
     */
    private void ResetAccessMPIN(String DeviceID, String OldMPIN, String CustomerCode, String MPIN) {
        String METHOD_NAME = "ResetAccessMPIN";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Values = DeviceID + "$" + OldMPIN + "$" + CustomerCode + "$" + MPIN;
        String ValueEncry = RijndaelCrypt.encrypt(Values);
        Request.addProperty("Values", ValueEncry);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(AccessPinGenActivity.this, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        AsyncForAll task = new AsyncForAll(AccessPinGenActivity.this, ctx);
        task.execute(Request);
    }

    /**
     * Asks for confirmation. Yes ends the session through Controller.sessionOff, opens
     * LoginActivity with CLEAR_TOP and closes every activity in this task with finishAffinity,
     * while No only closes the dialog.
     */
    private void onLogOut() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setIcon(R.mipmap.ic_launcher);
        builder.setTitle(R.string.app_name)
                .setMessage(getString(R.string.AreyousurewanttoLogout))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        Controller.sessionOff(ctx);
                        Intent intent = new Intent(AccessPinGenActivity.this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finishAffinity();

                    }
                })
                .setNegativeButton(getString(R.string.no), null).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When the screen was opened with From "LOGIN", the up arrow asks to log out instead of
        // returning to the previous screen; the item is still passed on to the superclass
        // afterwards.
        if (android.R.id.home == item.getItemId()) {
            if (From.equals("LOGIN")) {
                onLogOut();
            } else {
                super.onBackPressed();
            }
        }
        int id = item.getItemId();
        Log.e("Id ", "" + id);

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_none, menu);

        return true;
    }

    /**
     * Uses the same rule as the up arrow, so both exits from a "LOGIN" entry go through the logout
     * prompt.
     */
    @Override
    public void onBackPressed() {
        if (From.equals("LOGIN")) {
            onLogOut();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * A null result or the string "Failed" after decryption counts as a failure and shows the
     * generic snackbar. Otherwise the JSON reply is read, and Success "1" means the request
     * worked. Each path, including the outer catch for decrypt or parse errors, dismisses the
     * loading dialog once.
     */
    @Override
    public void onImageLoaded(String result) {
        try {
            String ResDecry = RijndaelCrypt.decrypt(result);
            Log.d("ResDecryp", "" + callFrom);
            if (ResDecry != null && !ResDecry.equals("Failed")) {
                Log.d("Result", result);
                switch (callFrom) {
                    case "RegisterAccessMPIN":
                        try {
                            JSONObject jObj = new JSONObject(ResDecry);
                            Log.d("sessJob", callFrom);
                            // On success the server message is shown, and when it is acknowledged
                            // AccessPINYN is set to "Y" in the session so later visits open in
                            // modify mode. A FirstLogin user then gets SkipAccesspin "NO" through
                            // goIn, and any other entry gets "YES".
                            if (jObj.getString("Success").equals("1")) {
                                Util.alertDialogShow(ctx, jObj.getString("Message"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Session.setUserObject(ctx, "Y", "AccessPINYN");
                                        if (From.equals("FirstLogin")) {
                                            goIn("NO");
                                        } else {
                                            goIn("YES");
                                        }

                                    }

                                });
                            } else {
                                Util.alertDialogShow(ctx, jObj.getString("Message"));
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }
                        // Dismissed after the success or error dialog is shown, or after a parse
                        // error, so the progress dialog never stays over the result.
                        loading.dismiss();
                        break;
                    case "ResetAccessMPIN":
                        try {
                            JSONObject jObj = new JSONObject(ResDecry);
                            if (jObj.getString("Success").equals("1")) {
                                // After a successful reset the message tells the user to sign in
                                // again, and acknowledging it opens LoginActivity in a fresh task,
                                // clearing all screens behind it.
                                Util.alertDialogShow(ctx, jObj.getString("Message") + " Now you can login with new Access PIN", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(AccessPinGenActivity.this, LoginActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                        startActivity(intent);
                                        finish();
                                    }
                                });
                            } else {
                                Util.alertDialogShow(ctx, jObj.getString("Message"));
                            }
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                            Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }
                        loading.dismiss();
                        break;
                    // A callFrom that matches neither request only clears the progress dialog.
                    default:
                        loading.dismiss();
                        break;
                }
            } else {
                Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                loading.dismiss();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
            Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            loading.dismiss();
        }
    }

    /**
     * The task's error callback shows the generic snackbar and dismisses the dialog. It relies on
     * loading having been set by the request method that started the task.
     */
    @Override
    public void onError() {
        Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
        loading.dismiss();
    }

    /**
     * Every touch or key event stops and restarts the handler from MyBaseActivity, so whatever it
     * schedules is timed from the latest interaction.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        stopHandler();
        startHandler();
    }
}
