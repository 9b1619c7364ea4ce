/*
 * Loads the bill for the supplier and consumer number passed in as extras, then pays it. Both
 * requests go through send, which encrypts a "$"-joined value string into a SOAP call to the named
 * method, records that method in callFrom and shows a blocking progress dialog; AsyncForAll
 * answers in onImageLoaded or onError. onImageLoaded uses callFrom to tell the details reply,
 * which fills the text and the account spinner, from the payment reply, whose OK closes the
 * screen.
 */
package com.galsatra.client.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.AsyncForAll;
import com.galsatra.client.control.Controller;
import com.galsatra.client.control.RijndaelCrypt;
import com.galsatra.client.control.Session;
import com.galsatra.client.control.Util;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Shows the bill due for the supplier and consumer number chosen on UtilityBillPaymentActivity
 * and pays it from one of the customer's accounts.
 */
public class BillSummeryActivity extends MyBaseActivity implements AsyncForAll.Listener {
    Context context;
    Toolbar toolbar;
    TextView tv_billDetails;
    Spinner select_account;
    Button paybillBTF;
    ProgressDialog loading;
    /**
     * callFrom names the last method sent, so onImageLoaded knows which reply it holds; supplier
     * and consumerId come from the launching intent.
     */
    String callFrom = "", supplier, consumerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbps_billsummery);
        context = this;
        try {
            // The window is flagged secure, blocking screenshots and screen recording, unless the
            // stored PackageName is the demo one; any exception while checking leaves it
            // unflagged.
            if (!Session.getUserObject(this, "PackageName").equals("com.galsatra.client.demo"))
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        toolbar = findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.bank_toolbar_logo);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tv_billDetails = findViewById(R.id.tv_billDetails);
        select_account = findViewById(R.id.select_account);
        paybillBTF = findViewById(R.id.paybillBTF);
        supplier = getIntent().getStringExtra("supplier");
        consumerId = getIntent().getStringExtra("consumerId");
        paybillBTF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A cancelable confirmation; only its positive button sends PayBill with customer
                // code, SecureIDFromAndroid, chosen account, supplier and consumer number, in that
                // order.
                Util.alertDialogShowCancelable(context, "Pay this bill from account " + select_account.getSelectedItem() + "?", (dialog, which) ->
                        send("PayBill", Session.getUserObject(context, "customerCode") + "$" + Session.getUserObject(context, "SecureIDFromAndroid") + "$"
                                + select_account.getSelectedItem() + "$" + supplier + "$" + consumerId));
            }
        });
        // The details request starts at once: customer code, supplier and consumer number,
        // "$"-joined.
        send("GetBillDetails", Session.getUserObject(context, "customerCode") + "$" + supplier + "$" + consumerId);
    }

    private void send(String method, String values) {
        SoapObject Request = new SoapObject("http://tempuri.org/", method);
        Request.addProperty("Values", RijndaelCrypt.encrypt(values));
        // Set before the request so the reply is matched to this method; the non-cancelable dialog
        // keeps a second request from overwriting it meanwhile.
        callFrom = method;
        loading = ProgressDialog.show(context, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(this, context).execute(Request);
    }

    @Override
    public void onImageLoaded(String result) {
        loading.dismiss();
        try {
            JSONObject reply = new JSONObject(RijndaelCrypt.decrypt(result));
            // A Success other than "1" shows the server's Message for either method.
            if (!reply.getString("Success").equals("1")) {
                Util.alertDialogShow(context, reply.getString("Message"));
            } else if (callFrom.equals("GetBillDetails")) {
                tv_billDetails.setText("Biller: " + supplier + "\nConsumer number: " + consumerId + "\nName: " + reply.getString("ConsumerName")
                        + "\nBill number: " + reply.getString("BillNumber") + "\nBill date: " + reply.getString("BillDate")
                        + "\nDue date: " + reply.getString("DueDate") + "\nAmount: Rs " + Controller.priceToString(reply.getString("BillAmount")));
                // Each account's AccountNumber becomes a spinner entry; the selected entry's text
                // is what the payment sends.
                JSONArray accounts = reply.getJSONArray("Accounts");
                ArrayList<String> numbers = new ArrayList<>();
                for (int i = 0; i < accounts.length(); i++) {
                    numbers.add(accounts.getJSONObject(i).getString("AccountNumber"));
                }
                ArrayAdapter<String> adapter = new ArrayAdapter<>(context, R.layout.custom_spinner, numbers);
                adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
                select_account.setAdapter(adapter);
                // The pay button is made visible here, after details and accounts have loaded.
                paybillBTF.setVisibility(View.VISIBLE);
            } else {
                // Paid: OK closes the screen.
                Util.alertDialogShow(context, reply.getString("Message"), (dialog, which) -> finish());
            }
        } catch (Exception e) {
            // Any exception, such as a reply missing a field, ends as a generic error snackbar.
            e.printStackTrace();
            Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void onError() {
        // No isShowing check is needed here, since send shows the dialog before it starts the
        // request this callback answers.
        loading.dismiss();
        Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
        }
        // Returns true for every item, so no item reaches the superclass.
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_none, menu);
        return true;
    }
}
