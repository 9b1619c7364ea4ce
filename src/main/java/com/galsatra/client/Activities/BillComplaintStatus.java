/*
 * Looks up a bill-payment complaint by reference number. The reference and the signed-in
 * customer's code go encrypted as one SOAP property to BillComplaintStatusEnquiry through
 * AsyncForAll, which answers in onImageLoaded with the encrypted reply or in onError. A blocking
 * progress dialog spans each request. Every touch restarts MyBaseActivity's idle countdown, and on
 * resume a timed-out session shows the dialog that leads back to login.
 */
package com.galsatra.client.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.AsyncForAll;
import com.galsatra.client.control.Controller;
import com.galsatra.client.control.RijndaelCrypt;
import com.galsatra.client.control.Session;
import com.galsatra.client.control.Util;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Shows the status of a bill-payment complaint from its reference number.
 */
public class BillComplaintStatus extends MyBaseActivity implements AsyncForAll.Listener {
    Context ctx;
    Toolbar toolbar;
    /**
     * Shown non-cancelable for each request; onImageLoaded dismisses it before parsing and onError
     * after a failure.
     */
    ProgressDialog loading;
    EditText complaintNumberText;
    TextView complaintStatusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bill_complaint_status);
        ctx = this;
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.bank_toolbar_logo);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        complaintNumberText = (EditText) findViewById(R.id.complaintNumberText);
        complaintStatusText = (TextView) findViewById(R.id.complaintStatusText);
        findViewById(R.id.complaintStatusConfirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimmed first, so input of only spaces counts as empty and sends nothing.
                String complaintNo = complaintNumberText.getText().toString().trim();
                if (complaintNo.isEmpty()) {
                    Controller.Toasty(ctx, getString(R.string.PleaseselectEnterReferenceNumber));
                } else if (Controller.isInternet(ctx)) {
                    BillComplaintStatusEnquiry(complaintNo);
                } else {
                    Controller.Toasty(ctx, getString(R.string.no_internet_msg));
                }
            }
        });
    }

    private void BillComplaintStatusEnquiry(String complaintNo) {
        SoapObject Request = new SoapObject("http://tempuri.org/", "BillComplaintStatusEnquiry");
        // Values is the reference and the customer code joined by "$" and encrypted with
        // RijndaelCrypt; reference C12 and code 345 give "C12$345" before encryption.
        Request.addProperty("Values", RijndaelCrypt.encrypt(complaintNo + "$" + Session.getUserObject(ctx, "customerCode")));
        // Hides the last answer so it never stands beside a new query's wait or error.
        complaintStatusText.setVisibility(View.GONE);
        // The last argument makes the dialog non-cancelable, so the user cannot start a second
        // enquiry until a reply or error dismisses it.
        loading = ProgressDialog.show(ctx, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(this, ctx).execute(Request);
    }

    @Override
    public void onImageLoaded(String result) {
        loading.dismiss();
        // The reply comes back encrypted the same way and must decrypt to JSON holding Success.
        String ResDecry = RijndaelCrypt.decrypt(result);
        try {
            JSONObject nn = new JSONObject(ResDecry);
            // Only Success "1" shows the four fields, one per line; any other value shows the
            // server's Message.
            if (nn.getString("Success").equals("1")) {
                complaintStatusText.setText("Complaint No: " + nn.getString("ComplaintNo") + "\nBiller: " + nn.getString("Biller")
                        + "\nRegistered On: " + nn.getString("ComplaintDate") + "\nStatus: " + nn.getString("Status"));
                complaintStatusText.setVisibility(View.VISIBLE);
            } else {
                Util.alertDialogShow(ctx, nn.getString("Message"));
            }
        } catch (JSONException | NullPointerException e) {
            // A reply that is not JSON or lacks a field ends as a generic error snackbar.
            e.printStackTrace();
            onError();
        }
    }

    @Override
    public void onError() {
        // Reached also from onImageLoaded's catch, where the dialog is already gone.
        if (loading.isShowing())
            loading.dismiss();
        Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onUserInteraction() {
        // Each touch drops the pending idle logout and posts it again, so the countdown runs
        // HomeActivity.seconds from the last touch.
        super.onUserInteraction();
        stopHandler();
        startHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // LoginTimeOut "OUT" marks a timed-out session; the dialog's only button sends the user to
        // login.
        if (HomeActivity.LoginTimeOut.equals("OUT")) {
            Controller.alertDialogShowOlyYes(ctx, getString(R.string.timesessiontimeoutpleaseloginagain), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent it = new Intent(BillComplaintStatus.this, LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK leaves the login screen as the only activity, so
                    // Back cannot return to signed-in screens.
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(it);
                    finish();
                    // Reset so the login flow does not meet the timeout dialog again.
                    HomeActivity.LoginTimeOut = "IN";
                }
            });
        } else if (HomeActivity.timer != null) {
            // The timer the previous screen started on leaving stops while this one is in use.
            HomeActivity.timer.cancel();
            HomeActivity.timer = null;
        }
    }
}
