/*
 * Android screen where a signed-in customer picks one of their accounts and sets or updates its
 * limit through a SOAP service. On create it fetches the account list with an encrypted request.
 * The reply fills a spinner and a map from account label to current limit. Choosing an account
 * copies its limit into the field and labels the button CONFIRM or UPDATE. Confirming sends the
 * customer code, account and limit. Both requests share callFrom and the loading dialog, and the
 * lifecycle hooks run an idle-logout timer held in static HomeActivity fields.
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
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.AsyncForAll;
import com.galsatra.client.control.Controller;
import com.galsatra.client.control.RijndaelCrypt;
import com.galsatra.client.control.Session;
import com.galsatra.client.control.Util;
import com.google.android.material.snackbar.Snackbar;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class PpsRegisterActivity extends MyBaseActivity implements AsyncForAll.Listener {

    /**
     * Maps each spinner label "account - scheme" to that account's limit string. LinkedHashMap
     * keeps server order with the "Select" placeholder first. It stays null until the first
     * successful list load.
     */
    Map<String, String> AcntListArr;
    boolean back = false;
    Context ctx;
    EditText setLimit;
    Spinner accountNos;
    Button confirmBtn, cancelBtn;
    String customercode = "";
    /**
     * Set to "FINISH" by the timer task once the logout delay has passed, after which onPause
     * stops scheduling new timers.
     */
    String TAGLOGINCHECK = "";
    private Toolbar toolbar;
    ProgressDialog loading;
    /**
     * Holds the name of the last SOAP method sent, and onImageLoaded reads the reply according to
     * it. The non-cancelable progress dialog keeps the user from starting a second request from
     * this screen while one is pending.
     */
    String callFrom;
    String android_id = "";
    /**
     * Account number parsed from the selected label. The spinner listener fills it and the confirm
     * button sends it.
     */
    String accNO = "";

    String[] AcntListMobArr = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pps_register);

        ctx = this;
        try {
            // FLAG_SECURE keeps the window out of screenshots and non-secure displays, except when
            // the stored package name is the demo one. If the lookup throws, the flag is skipped.
            if (!(Session.getUserObject(ctx, "PackageName").equals("com.galsatra.client.demo"))) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        toolbar = findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.bank_toolbar_logo);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //UI mapping
        accountNos = findViewById(R.id.accountNos);
        setLimit = findViewById(R.id.setLimit);
        confirmBtn = findViewById(R.id.confirmBtn);
        cancelBtn = findViewById(R.id.cancelBtn);

        customercode = Session.getUserObject(ctx, "customerCode");
        android_id = Session.getUserObject(ctx, "SecureIDFromAndroid");

        // Starts the account-list fetch before the listeners are attached, so the spinner stays
        // empty until the reply arrives.
        refresh();

        accountNos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                String accountNosStr = accountNos.getSelectedItem().toString();
                // The "Select" placeholder leaves the limit field and accNO unchanged.
                if (!accountNosStr.equals("Select")) {
                    if (AcntListArr != null) {
                        String AccBal = AcntListArr.get(accountNosStr);
                        // A label such as "12345 - Savings" splits on "-" into "12345 " and "
                        // Savings", and trimming the first part gives accNO "12345".
                        String[] separated = accountNosStr.split("-");
                        accNO = separated[0].trim();
                        String scheme = separated[1];
                        setLimit.setText(AccBal);
                        // A limit of "0" or "0.00" is treated as not yet registered, so the button
                        // reads CONFIRM. Any other value labels it UPDATE.
                        if (AccBal.equals("0") || AccBal.equals(null) || AccBal.equals("0.00")) {
                            confirmBtn.setText("CONFIRM");
                        } else {
                            confirmBtn.setText("UPDATE");
                        }
                    } else {
                        Controller.Toasty(ctx, getString(R.string.Pleaserefreshonce));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        //Confirm button listener
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Controller.isInternet(ctx)) {
                    boolean val = confirmBtnValidate();
                    if (val) {
                        String setlimit = setLimit.getText().toString();
                        // Sends the limit text exactly as typed, since validation only rejects
                        // empty, "0" and "0.00".
                        PPSRegisteration(customercode, accNO, setlimit);
                    }
                } else {
                    Controller.Toasty(ctx, getString(R.string.no_internet_msg));
                }

            }
        });

        //Cancel button
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetAll();
            }
        });
    }

    /**
     * Returns true only when a real account is selected and the limit text is non-empty and not
     * literally "0" or "0.00". Otherwise it toasts the first failing check. The comparison is on
     * text, so "0.0" passes.
     */
    private boolean confirmBtnValidate() {
        String setLimitStr = setLimit.getText().toString();
        if (accountNos.getSelectedItem() != null && !accountNos.getSelectedItem().toString().equals("Select")) {
            boolean valid = true;
            if (setLimitStr.isEmpty() || setLimitStr.equals("0.00") || setLimitStr.equals("0")) {
                Controller.Toasty(ctx, "Please enter Limit");
                valid = false;
            }
            return valid;
        } else {
            Controller.Toasty(ctx, getString(R.string.PleaseselectAccountno));
        }
        return false;
    }

    /**
     * Reloads the account list when online. It is called at create and from the refresh menu item.
     */
    void refresh() {
        if (Controller.isInternet(ctx)) {
            GetCustAccountListForPPS(customercode);
        } else {
            Controller.Toasty(ctx, getString(R.string.no_internet_msg));
        }
    }

    /**
     * Encrypts the customer code alone into the "Values" property. The reply is handled in
     * onImageLoaded under "GetCustAccountListForPPS".
     */
    private void GetCustAccountListForPPS(String customercode) {
        String METHOD_NAME = "GetCustAccountListForPPS";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Value = customercode;
        Log.d("CustAccList", METHOD_NAME);
        String ValueEncry = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);
        Log.d("CustAccListEncry", ValueEncry);
        callFrom = METHOD_NAME;
        // The dialog is not cancelable, so the screen stays blocked until onImageLoaded or onError
        // dismisses it.
        loading = ProgressDialog.show(ctx, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(this, ctx).execute(Request);
    }

    private void PPSRegisteration(String customercode,String accountnumber,String setlimit) {
        String METHOD_NAME = "PPSRegisteration";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        // Fields are joined with "$" before encryption, e.g. code C1, account 12345 and limit 500
        // give "C1$12345$500".
        String Value = customercode + "$" + accountnumber + "$" + setlimit;
        Log.d("CustAccList", METHOD_NAME);
        String ValueEncry = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);
        Log.d("CustAccListEncry", ValueEncry);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(ctx, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(this, ctx).execute(Request);
    }

    /**
     * Decrypts the reply, then parses JSON according to callFrom. A null or "Failed" plaintext, or
     * any exception, shows a snackbar and dismisses the dialog.
     */
    @Override
    public void onImageLoaded(String result) {
        try {
            String RescDecry = RijndaelCrypt.decrypt(result);
            Log.d("RescDecry", callFrom + "");
            if (RescDecry != null && !RescDecry.equals("Failed")) {
                Log.d("Result", result);
                switch (callFrom) {
                    case "GetCustAccountListForPPS":
                        try {
                            JSONObject nn = new JSONObject(RescDecry);
                            // The list reply uses lowercase "success" and "message" keys, while
                            // the registration reply below uses "Success" and "Message". Each must
                            // match its service's reply exactly.
                            if (nn.getString("success").equals("1")) {
                                JSONArray AcntList = nn.getJSONArray("AcntList");
                                // The map is rebuilt on every successful load so that removed
                                // accounts drop out. On a failed load any earlier map is kept and
                                // bound to the spinner again.
                                AcntListArr = new LinkedHashMap<String, String>();
                                AcntListArr.put("Select", "Select");
                                for (int i = 0; i < AcntList.length(); i++) {
                                    JSONObject c = AcntList.getJSONObject(i);
                                    AcntListArr.put(c.getString("AccountNumber") + " - " + c.getString("SchemeName"),
                                            c.getString("PPSAmountLimit"));
                                }
                            } else {
                                Controller.Toasty(ctx, nn.getString("message"));
                                loading.dismiss();
                            }
                            if (AcntListArr != null) {
                                // Setting a new adapter puts the spinner back on "Select".
                                setSpinners(accountNos, AcntListArr.keySet().toArray(new String[AcntListArr.keySet().size()]));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Util.alertDialogShow(ctx, getString(R.string.something_went_wrong));
                        }
                        loading.dismiss();
                        break;
                    case "PPSRegisteration":
                        try {
                            JSONObject c = new JSONObject(RescDecry);
                            if (c.getString("Success").equals("1")) {
                                Util.alertDialogShow(ctx, c.getString("Message"),
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                loading.dismiss();
                                                resetAll();
                                                GetCustAccountListForPPS(customercode);

                                            }
                                        }
                                );
                            } else {
                                Util.alertDialogShow(ctx, c.getString("Message"));
                                resetAll();
                                loading.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Util.alertDialogShow(ctx, getString(R.string.something_went_wrong));
                        }
                        // Runs after either branch, so the progress dialog closes even while the
                        // success alert is still waiting.
                        loading.dismiss();
                        break;
                }
            } else {
                Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                loading.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
            loading.dismiss();
        }
    }

    /**
     * Builds the adapter with the application context, using the custom layouts for the closed and
     * dropdown views.
     */
    private void setSpinners(Spinner spr, String[] array) {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.custom_spinner, array);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        spr.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Selecting index 0 picks "Select", which the listener ignores, so accNO keeps its last value.
     * Validation still blocks confirming until a real account is chosen.
     */
    private void resetAll() {
        accountNos.setSelection(0, true);
        setLimit.setText("");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation finishes the screen without returning, so control falls through to the
        // later checks and super.
        if (android.R.id.home == item.getItemId()) {
            finish();
        }
        if (item.getItemId() == R.id.action_refresh) {
            refresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    /**
     * Called when the async request fails. It shows the generic message and releases the blocking
     * dialog.
     */
    @Override
    public void onError() {
        Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
        loading.dismiss();
    }

    //Auto Logout On Screen Touch
    @Override
    public void onUserInteraction() {
        // Stopping and then starting on every touch restarts the inactivity handler, so each
        // interaction resets the countdown.
        super.onUserInteraction();
        stopHandler();//stop first and then start
        startHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // "OUT" means the background timer fired while the screen was paused, so the session is
        // ended. Otherwise the pending timer is cancelled because the user came back in time.
        if (HomeActivity.LoginTimeOut.equals("OUT")) {
            logOutAuto();
        } else {
            if (HomeActivity.timer != null) {
                HomeActivity.timer.cancel();
                Log.i("MainAct", "cancel timer");
                HomeActivity.timer = null;
            }
        }
    }

    void logOutAuto() {
        // On acknowledgement it clears the whole task stack and opens login. It then drops the
        // shared timer and sets the state to "IN" for the next session.
        Controller.alertDialogShowOlyYes(getApplicationContext(), "Time session time out, please login again.", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent it = new Intent(PpsRegisterActivity.this, LoginActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
                finish();
                HomeActivity.timer.cancel();
                Log.i("MainAct", "cancel timer");
                HomeActivity.timer = null;
                HomeActivity.LoginTimeOut = "IN";
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Schedules logout after HomeActivity.seconds seconds away from the screen; for example,
        // 300 seconds gives a delay of 300000 ms. If it fires before onResume, onResume logs out.
        if (!TAGLOGINCHECK.equals("FINISH")) {
            HomeActivity.timer = new Timer();
            Log.i("Dashboard", "Invoking logout timer");
            LogOutTimerTask logoutTimeTask = new LogOutTimerTask();
            HomeActivity.timer.schedule(logoutTimeTask, HomeActivity.seconds * 1000);
        }
    }

    /**
     * Runs on the Timer's background thread and only sets flags, so no UI is touched there. The
     * logout dialog is shown later from onResume.
     */
    public class LogOutTimerTask extends TimerTask {
        @Override
        public void run() {
            HomeActivity.LoginTimeOut = "OUT";
            TAGLOGINCHECK = "FINISH";
        }
    }
}
