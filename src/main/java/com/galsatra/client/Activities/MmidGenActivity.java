/*
 * Walks a logged-in customer through setting or changing an MMID. The user enters the MMID twice,
 * the app asks a SOAP service for an OTP, checks the typed OTP against the returned one, then
 * submits the MMID with the customer code and device ID. Every request takes the same path: a
 * helper builds a SoapObject with one encrypted "Values" property, records the method name in
 * callFrom, opens a ProgressDialog in loading and hands the request to AsyncForAll, whose callback
 * onImageLoaded decrypts the reply and dispatches on callFrom. Because callFrom and loading are
 * single fields, a second request sent before a reply would overwrite both. onPause and onResume
 * share static timer state on HomeActivity to log the user out after time in the background.
 */
package com.galsatra.client.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.AsyncForAll;
import com.galsatra.client.control.Controller;
import com.galsatra.client.control.GSNUtils;
import com.galsatra.client.control.RijndaelCrypt;
import com.galsatra.client.control.Session;
import com.galsatra.client.control.Util;
import com.google.android.material.snackbar.Snackbar;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Implements AsyncForAll.Listener so that onImageLoaded and onError receive the outcome of each
 * SOAP request started here.
 */
public class MmidGenActivity extends MyBaseActivity implements AsyncForAll.Listener {
    /**
     * Filled from the "From" intent extra. The value "LOGIN" makes Back and the Up button ask to
     * log out instead of leaving the screen.
     */
    String From = "";
    Context ctx;
    String customerCode = "";
    EditText MmidNumberText, ReEnterMmidNumberText;
    TextView floatingSkipButton, headerOfTrans;
    Button MmidAskConfirm, MmidGenConfirm;
    LinearLayout requestContainer, MmidRegContainer;
    String TAGLOGINCHECK = "";
    /**
     * Each request helper replaces this dialog, and onImageLoaded or onError dismisses it, so
     * those callbacks expect a request to have been started first.
     */
    ProgressDialog loading;
    private Toolbar toolbar;
    /**
     * Holds the name of the last SOAP method sent. onImageLoaded switches on it to choose how to
     * parse the reply, so it must be set before execute is called.
     */
    private String android_id = "", callFrom = "";
    /**
     * Holds the OTP returned by MMIDOTP or ReGenOTPCforMMIDOTP. The popup compares the user's
     * input against it before CreationMMID is sent. It stays empty until the first successful OTP
     * reply.
     */
    String otpStrFromServer = "";
    TextView Heading;
    boolean OtpGot=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Only NullPointerException is caught here. A missing extra or view therefore stops setup
        // at that point instead of crashing the app.
        try {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_mmid_gen);
            ctx = this;
            try {
                // Block screenshots everywhere except in the demo build
                if (!Session.getUserObject(this, "PackageName").equals("com.galsatra.client.demo")) {
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setLogo(R.drawable.bank_toolbar_logo);
            setSupportActionBar(toolbar);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            // These session values feed the requests: customerCode goes into every call, and
            // android_id goes only into CreationMMID.
            customerCode = Session.getUserObject(ctx, "customerCode");
            android_id = Session.getUserObject(ctx, "SecureIDFromAndroid");
            // getExtras() returns null when no extras were passed. The NullPointerException that
            // follows is caught below, which leaves From as "" and skips the rest of setup.
            From = getIntent().getExtras().getString("From");

            // MMIDYN is set to "Y" after a successful CreationMMID reply, and that decides the
            // starting layout below.
            String ServerMmidGen = Session.getUserObject(ctx, "MMIDYN");

            requestContainer = (LinearLayout) findViewById(R.id.requestContainer);
            MmidRegContainer = (LinearLayout) findViewById(R.id.MmidRegContainer);
            floatingSkipButton = (TextView) findViewById(R.id.floatingSkipButton);
            headerOfTrans = (TextView) findViewById(R.id.headerOfTrans);
            MmidNumberText = (EditText) findViewById(R.id.MmidNumberText);
            ReEnterMmidNumberText = (EditText) findViewById(R.id.ReEnterMmidNumberText);
            MmidAskConfirm = (Button) findViewById(R.id.MMIDAskConfirm);

            MmidGenConfirm = (Button) findViewById(R.id.MmidGenConfirm);
            // Hides the prompt and the skip button, and shows the MMID entry form.
            MmidAskConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestContainer.setVisibility(View.GONE);
                    floatingSkipButton.setVisibility(View.GONE);
                    MmidRegContainer.setVisibility(View.VISIBLE);
                }
            });
            MmidGenConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Validation runs before the connectivity check, so field errors appear even
                    // when offline. Only the OTP request is sent here; the MMID itself is
                    // submitted later from the OTP popup.
                    boolean val = validate();
                    if (val) {
                        if (Controller.isInternet(ctx)) {
                            MMIDOTP(customerCode);
                        } else {
                            Controller.Toasty(ctx, getString(R.string.no_internet_msg));
                        }

                    }
                }
            });
            floatingSkipButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Skipping stores "YES" under SkipMmid, and a successful creation stores "NO"
                    // through the same method.
                    goIn("YES");
                }
            });
            // When an MMID already exists, the screen opens directly on the entry form and the
            // confirm button is relabelled as a modify action.
            if (ServerMmidGen.equals("Y")) {
                requestContainer.setVisibility(View.GONE);
                floatingSkipButton.setVisibility(View.GONE);
                MmidRegContainer.setVisibility(View.VISIBLE);
                MmidGenConfirm.setText(ctx.getString(R.string.ModifyMMID));
            }
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Records the skip choice, opens HomeActivity and finishes this activity, so Back from home
     * does not return here.
     */
    void goIn(String val) {
        Session.setUserObject(ctx, val, "SkipMmid");
        Intent i = new Intent(MmidGenActivity.this, HomeActivity.class);
        startActivity(i);
        finish();
    }

    /**
     * Returns true only when both fields are non-empty and equal. For example, "1234567" entered
     * twice passes, while "1234567" and "1234576" shows the mismatch toast. No length or digit
     * check is made here.
     */
    private boolean validate() {
        String MmidNumberTextStr = MmidNumberText.getText().toString();
        String ReEnterMmidNumberTextStr = ReEnterMmidNumberText.getText().toString();
        if (MmidNumberTextStr.isEmpty() || ReEnterMmidNumberTextStr.isEmpty()) {
            GSNUtils.ToastMsg(ctx, getString(R.string.All_Fields_are_mandatory));
            return false;
        } else {
            if (!MmidNumberTextStr.equals(ReEnterMmidNumberTextStr)) {
                GSNUtils.ToastMsg(ctx, getString(R.string.BothEnteredMMIDsarenotmatchingpleasetryagain));
                return false;
            }
        }
        return true;
    }

    /**
     * On Yes, clears the session through Controller.sessionOff and opens LoginActivity.
     * finishAffinity then closes this activity and those beneath it with the same affinity. No
     * does nothing except close the dialog.
     */
    private void onLogOut() {
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(R.string.app_name)
                .setMessage(getString(R.string.AreyousurewanttoLogout))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Controller.sessionOff(ctx);
                        Intent intent = new Intent(MmidGenActivity.this, LoginActivity.class);
                        startActivity(intent);
                        finishAffinity();
                    }
                })
                .setNegativeButton(getString(R.string.no), null)
                .show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like Back: coming from login it asks to log out, otherwise it leaves. Either
        // way, the call still falls through to the superclass.
        if (android.R.id.home == item.getItemId()) {
            if (From.equals("LOGIN")) {
                onLogOut();
            } else {
                super.onBackPressed();
            }

        }
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the options menu resource; returning true makes the menu show.
        getMenuInflater().inflate(R.menu.home_none, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        if (From.equals("LOGIN")) {
            onLogOut();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Joins MMID, customer code and device ID with "$" before encrypting. For example, MMID
     * 1234567, code C001 and device abc become "1234567$C001$abc".
     */
    private void CreationMMID(String MMID, String CustomerCode, String DeviceID) {
        String METHOD_NAME = "CreationMMID";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Values = MMID + "$" + CustomerCode + "$" + DeviceID;
        Log.d("CreationMMID", METHOD_NAME);
        // The whole joined string is encrypted and sent as the single Values property, the same
        // shape the OTP requests use.
        String ValuesEncry = RijndaelCrypt.encrypt(Values);
        Request.addProperty("Values", ValuesEncry);
        Log.d("CreationMMIDEncry", ValuesEncry);
        // callFrom is set before the task starts so that the reply reaches the CreationMMID branch
        // of onImageLoaded.
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(this, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(this, ctx).execute(Request);

    }

    /**
     * Asks the service for an OTP for this customer. onImageLoaded stores the reply's otp field
     * and opens the entry popup.
     */
    private void MMIDOTP(String CustomerCode) {
        String METHOD_NAME = "MMIDOTP";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Values = CustomerCode;
        Log.d("MMIDOTP", METHOD_NAME);
        String ValueEncry = RijndaelCrypt.encrypt(Values);
        Request.addProperty("Values", ValueEncry);
        Log.d("MMIDOTPencryp", ValueEncry);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(this, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(this, ctx).execute(Request);

    }
    /**
     * Uses the same request shape as MMIDOTP under another method name. Its reply is handled the
     * same way: it replaces the stored OTP and opens a new popup.
     */
    private void ReGenOTPCforMMIDOTP(String CustomerCode) {

        String METHOD_NAME = "ReGenOTPCforMMIDOTP";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Values = CustomerCode;
        Log.d("ReGenOTPCforMMIDOTP", METHOD_NAME);
        String ValueEncry = RijndaelCrypt.encrypt(Values);
        Request.addProperty("Values", ValueEncry);
        Log.d("ReGenOTPCforMMIDOTPEnr", ValueEncry);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(this, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(this, ctx).execute(Request);

    }


    /**
     * Receives the raw service string, decrypts it and dispatches on callFrom. A null or "Failed"
     * result shows a generic Snackbar without looking at callFrom. Key names differ by call:
     * CreationMMID replies use "Success" and "Message", the others use lowercase "success" and
     * "message". A missing key throws JSONException and ends in the same generic Snackbar.
     */
    @Override
    public void onImageLoaded(String result) {
        try {

            String ResDecry = RijndaelCrypt.decrypt(result);
            if (ResDecry == null || ResDecry.equals("Failed")) {
                Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                loading.dismiss();
            } else {
                Log.d("Result", result);
                switch (callFrom) {
                    case "CreationMMID":
                        try {
                            JSONObject jObj = new JSONObject(ResDecry);

                            // On success, the MMIDYN flag is saved and home is opened only when
                            // the user presses the dialog's button, not straight away.
                            if (jObj.getString("Success").equals("1")) {
                                Util.alertDialogShow(ctx, jObj.getString("Message"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Session.setUserObject(ctx, "Y", "MMIDYN");
                                        goIn("NO");
                                    }
                                });

                            } else {
                                Util.alertDialogShow(ctx, jObj.getString("Message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }
                        // Runs after either branch or a parse failure, so the progress dialog is
                        // cleared on every path that reaches this point.
                        loading.dismiss();
                        break;
                    case "MMIDOTP":
                        try {
                            JSONObject jObj = new JSONObject(ResDecry);
                            if (jObj.getString("success").equals("1")) {
                                GSNUtils.ToastMsg(ctx, jObj.getString("message"));
                                // The popup's confirm button compares the user's entry against
                                // this stored value.
                                otpStrFromServer = jObj.getString("otp");
                                popupWindow();

                            } else {
                                Util.alertDialogShow(ctx, jObj.getString("message"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }
                        loading.dismiss();
                        break;
                    case "ReGenOTPCforMMIDOTP":
                        try {
                            JSONObject jObj = new JSONObject(ResDecry);

                            if (jObj.getString("success").equals("1")) {
                                GSNUtils.ToastMsg(ctx, jObj.getString("message"));
                                otpStrFromServer = jObj.getString("otp");
                                popupWindow();

                            } else {
                                Util.alertDialogShow(ctx, jObj.getString("message"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }
                        loading.dismiss();
                        break;
                    case "VerifyMMID":
                        try {
                            JSONObject jObj = new JSONObject(ResDecry);

                            // Only failures are reported here; a success reply just closes the
                            // progress dialog.
                            if (!jObj.getString("success").equals("1")) {
                                Util.alertDialogShow(ctx, jObj.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }
                        loading.dismiss();
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called instead of onImageLoaded when the request fails. Shows the generic message and clears
     * the progress dialog the helper opened.
     */
    @Override
    public void onError() {
        Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
        loading.dismiss();
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        stopHandler();
        startHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // LoginTimeOut becomes "OUT" when the timer started in onPause fires. Otherwise the
        // pending timer is cancelled and cleared, so it cannot fire while this screen is visible.
        if (HomeActivity.LoginTimeOut.equals("OUT")) {
            logOutAuto();
        } else {
            if (!(HomeActivity.timer == null)) {
                HomeActivity.timer.cancel();
                Log.i("MainAct", "cancel timer");
                HomeActivity.timer = null;
            }
        }
    }

    void logOutAuto() {
        // Builds the dialog with the application context. Its button reopens login as a fresh task
        // and resets LoginTimeOut to "IN", so the next resume does not log out again.
        Controller.alertDialogShowOlyYes(getApplicationContext(), getString(R.string.timesessiontimeoutpleaseloginagain), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent it = new Intent(MmidGenActivity.this, LoginActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(it);
                finish();
                HomeActivity.LoginTimeOut = "IN";
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause places a new static timer in HomeActivity.timer. The delay seconds * 1000
        // converts seconds to milliseconds; for example, 300 becomes 300000 ms.
        HomeActivity.timer = new Timer();
        Log.i("Dashboard", "Invoking logout timer");
        LogOutTimerTask logoutTimeTask = new LogOutTimerTask();
        HomeActivity.timer.schedule(logoutTimeTask, HomeActivity.seconds * 1000);
    }

    /**
     * Runs on the Timer thread and only sets the shared flag; the logout itself happens in
     * onResume.
     */
    public class LogOutTimerTask extends TimerTask {
        @Override
        public void run() {
            HomeActivity.LoginTimeOut = "OUT";
        }
    }

    /**
     * Builds a full-screen OTP popup. Confirm needs connectivity, a non-empty code and an exact
     * match with otpStrFromServer before it sends CreationMMID with the re-entered MMID. Cancel
     * only closes the popup. Regenerate closes it first and then requests a new OTP, whose reply
     * opens a new popup.
     */
    private void popupWindow() {
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.custom_otp_alert, null);
        // Passing focusable true lets the popup's EditText take keyboard input and lets Back close
        // the popup.
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                true);
        popupView.setFocusable(true);
        EditText OTPCode = (EditText) popupView.findViewById(R.id.OTPCode);
        // Heading is stored in a field, while the popup's other views stay local to this call.
        Heading = (TextView) popupView
                .findViewById(R.id.Heading);
        TextView regenerateOTP = (TextView) popupView
                .findViewById(R.id.regenerateOTP);
        Button cancel_actionOTP = (AppCompatButton) popupView
                .findViewById(R.id.cancel_action);
        Button confirmOTPPassword = (AppCompatButton) popupView
                .findViewById(R.id.confirmOTPPassword);
        confirmOTPPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Controller.isInternet(ctx)) {

                    String OTPCodeStr = OTPCode.getText().toString();
                        if (!OTPCodeStr.isEmpty()) {
                            if(otpStrFromServer.equals(OTPCodeStr)) {
                                popupWindow.dismiss();
                                // Sends the text of the second MMID field. validate required both
                                // fields to match when the OTP was first requested.
                                CreationMMID(ReEnterMmidNumberText.getText().toString(), customerCode, android_id);
                            }else {
                                Controller.Toasty(ctx, getString(R.string.InvalidOTPPleaseenterproperOTP));
                            }

                        } else {


                            Controller.Toasty(ctx, getString(R.string.OTPfieldmandatory));
                        }
                    }else{
                    Controller.Toasty(ctx,getString(R.string.no_internet_msg));

                }
            }
        });
        cancel_actionOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        regenerateOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (Controller.isInternet(ctx)) {
                    ReGenOTPCforMMIDOTP(customerCode);
                }else{
                    Controller.Toasty(ctx,getString(R.string.no_internet_msg));
                }
            }
        });
        // The toolbar serves only as the anchor for a window token; Gravity.CENTER with zero
        // offsets centres the popup on screen.
        popupWindow.showAtLocation(toolbar, Gravity.CENTER, 0, 0);
    }
}
