/*
 * The base for the transfer screens. A subclass calls setUp from onCreate, which sets the layout,
 * blocks screenshots, sets up the toolbar and fills the from-account spinner from the stored
 * GetSchemes JSON. send() encrypts the request values, records the operation name in callFrom,
 * shows a progress dialog and runs AsyncForAll with this activity as listener. The reply comes
 * back on the main thread to onImageLoaded or onError, which both close the dialog. onPause and
 * onResume share HomeActivity's static timer and LoginTimeOut flag to log the user out after
 * HomeActivity.seconds away from the screen.
 */
package com.galsatra.client.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.MenuItem;
import android.view.WindowManager;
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

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * What the three transfer screens share: the from-account list, amount and remark, the request
 * and its reply (the reference number, or the server's error), and the session timeout.
 */
public abstract class TransferActivity extends MyBaseActivity implements AsyncForAll.Listener {
    Context ctx;
    private Toolbar toolbar;
    /**
     * Created by send; onImageLoaded and onError both dismiss it, so they expect send to have run
     * first.
     */
    ProgressDialog loading;
    /**
     * callFrom holds the operation name of the latest request and decides how its reply is read.
     * TAGLOGINCHECK becomes "FINISH" when the logout timer fires, and after that onPause schedules
     * no new timer.
     */
    String callFrom, customercode, TAGLOGINCHECK = "";
    Spinner fromAccountNos;
    EditText transferAmountText, transferRemarkText;
    Button transferConfirm;

    /** Called from onCreate with the screen's layout. */
    void setUp(int layout) {
        setContentView(layout);
        ctx = this;
        try {
            // If PackageName was never stored the lookup returns null and equals throws; the catch
            // absorbs it and the secure flag stays unset.
            if (!Session.getUserObject(this, "PackageName").equals("com.galsatra.client.demo")) {
                // FLAG_SECURE keeps the window out of screenshots and the recent-apps preview.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        toolbar = findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.bank_toolbar_logo);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null only because setSupportActionBar ran on the line above,
        // so these two calls must stay in this order.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        customercode = Session.getUserObject(ctx, "customerCode");
        fromAccountNos = findViewById(R.id.fromAccountNos);
        transferAmountText = findViewById(R.id.transferAmountText);
        transferRemarkText = findViewById(R.id.transferRemarkText);
        transferConfirm = findViewById(R.id.transferConfirm);
        // Position 0 of the spinner is always the "Select" entry, and the accounts follow it.
        setSpinner(fromAccountNos, accountList(ctx));
    }

    /** "Select" and the customer's accounts as "number - scheme", from the dashboard's GetSchemes. */
    static ArrayList<String> accountList(Context ctx) {
        ArrayList<String> list = new ArrayList<>();
        list.add("Select");
        try {
            // Missing or malformed JSON, or a row without one of the two keys, jumps to the catch,
            // so the list keeps the rows read so far and always at least "Select".
            JSONArray mm = new JSONArray(Session.getUserObject(ctx, "GetSchemesAccountAll"));
            for (int i = 0; i < mm.length(); i++) {
                // For example, {"AccountNumber":"1001","SchemeName":"SB"} becomes "1001 - SB",
                // which fromAccount splits back into "1001".
                list.add(mm.getJSONObject(i).getString("AccountNumber") + " - " + mm.getJSONObject(i).getString("SchemeName"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Subclasses can reuse this for their other spinners so every one gets the same row and
     * drop-down layouts.
     */
    void setSpinner(Spinner spr, ArrayList<String> list) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(ctx, R.layout.custom_spinner, list);
        adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        spr.setAdapter(adapter);
    }

    /** The chosen from-account's number. */
    String fromAccount() {
        // The part before the first " - " is kept. "1001 - SB" gives "1001", and "Select" comes
        // back unchanged because it has no separator.
        return fromAccountNos.getSelectedItem().toString().split(" - ")[0];
    }

    void send(String METHOD_NAME, String Values) {
        // The request is named for the operation, and its only property, "Values", carries the
        // whole encrypted payload.
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        Request.addProperty("Values", RijndaelCrypt.encrypt(Values));
        // This must be set before execute so onImageLoaded routes the reply to the right handler;
        // a second send before the first reply overwrites it.
        callFrom = METHOD_NAME;
        // The dialog is not cancelable, so only onImageLoaded or onError can close it.
        loading = ProgressDialog.show(ctx, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        // An AsyncTask instance can run only once, so each request gets a new AsyncForAll.
        new AsyncForAll(this, ctx).execute(Request);
    }

    /** The GetBeneficiaryAcntList reply, for the screens that list beneficiaries. */
    void beneficiaries(JSONObject jObj) throws JSONException {
    }

    @Override
    public void onImageLoaded(String result) {
        // The dialog is dismissed first so it closes on every path below, including the early
        // return.
        loading.dismiss();
        String RescDecry = RijndaelCrypt.decrypt(result);
        // decrypt returns null for a missing or foreign text, and the service's plain "Failed" is
        // treated the same way; in both cases the reply is not parsed.
        if (RescDecry == null || RescDecry.equals("Failed")) {
            Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).show();
            return;
        }
        try {
            JSONObject jObj = new JSONObject(RescDecry);
            // A beneficiary list reply skips the Success check and goes to the subclass's
            // beneficiaries method.
            if (callFrom.equals("GetBeneficiaryAcntList")) {
                beneficiaries(jObj);
            } else if (jObj.getString("Success").equals("1")) {
                // Success "1": the server's message is shown, and OK closes the screen. A missing
                // Success or Message key throws JSONException and falls to the generic error.
                Util.alertDialogShow(ctx, jObj.getString("Message"), (dialogInterface, i) -> finish());
            } else {
                // On any other Success value the server's message is shown and the screen stays
                // open so the entries can be changed.
                Util.alertDialogShow(ctx, jObj.getString("Message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Util.alertDialogShow(ctx, getString(R.string.something_went_wrong));
        }
    }

    @Override
    public void onError() {
        loading.dismiss();
        // This is reached when the call itself threw (see AsyncForAll.failed), not when the server
        // refused the transfer.
        Util.alertDialogShow(ctx, getString(R.string.something_went_wrong));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow enabled in setUp simply closes this screen.
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch or key press restarts the inherited idle handler.
        stopHandler();
        startHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // "OUT" means the timer set in onPause fired while the user was away. Otherwise the
        // pending timer is cancelled because the user came back in time. The null check covers a
        // resume with no prior onPause timer.
        if (HomeActivity.LoginTimeOut.equals("OUT")) {
            logOutAuto();
        } else if (HomeActivity.timer != null) {
            HomeActivity.timer.cancel();
            HomeActivity.timer = null;
        }
    }

    void logOutAuto() {
        // The dialog has one button, and the user stays on this screen until it is pressed.
        Controller.alertDialogShowOlyYes(ctx, getString(R.string.timesessiontimeoutpleaseloginagain), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent it = new Intent(ctx, LoginActivity.class);
                // NEW_TASK together with CLEAR_TASK empties the task, so Back cannot return to
                // signed-in screens from the login screen.
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(it);
                finish();
                // The shared timeout state is reset so the next login starts "IN" with no timer
                // running.
                if (HomeActivity.timer != null) HomeActivity.timer.cancel();
                HomeActivity.timer = null;
                HomeActivity.LoginTimeOut = "IN";
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!TAGLOGINCHECK.equals("FINISH")) {
            // This replaces the shared static timer, so the last paused screen owns it.
            HomeActivity.timer = new Timer();
            Log.i("Transfer", "Invoking logout timer");
            // The delay is in milliseconds; for example, seconds = 300 gives 300000 ms, or five
            // minutes.
            HomeActivity.timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // This runs on the Timer's background thread and only sets flags. The logout
                    // dialog itself appears at the next onResume.
                    HomeActivity.LoginTimeOut = "OUT";
                    TAGLOGINCHECK = "FINISH";
                }
            }, HomeActivity.seconds * 1000);
        }
    }
}
