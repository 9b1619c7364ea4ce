/*
 * Fills the contact screen's seven text views with bank details read from Session under fixed
 * keys, under a toolbar whose up arrow closes the screen.
 */
package com.galsatra.client.Activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.Session;

/**
 * The bank's contact details as GetBankContactUs stored them at login. No network call.
 */
public class ContactUsActivity extends MyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        // The toolbar carries the bank logo and an up arrow; its home item is handled below.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.bank_toolbar_logo);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        ((TextView) findViewById(R.id.tv_branch_name)).setText(Session.getUserObject(this, "BranchName"));
        ((TextView) findViewById(R.id.tv_bank_address)).setText(Session.getUserObject(this, "BankAddress"));
        ((TextView) findViewById(R.id.tv_ifsc)).setText(Session.getUserObject(this, "BankIFSCcode"));
        ((TextView) findViewById(R.id.tv_contact)).setText(Session.getUserObject(this, "BankContact"));
        ((TextView) findViewById(R.id.tv_mobile)).setText(Session.getUserObject(this, "BankMobileNo"));
        ((TextView) findViewById(R.id.tv_email)).setText(Session.getUserObject(this, "BankEmail"));
        ((TextView) findViewById(R.id.tv_website)).setText(Session.getUserObject(this, "BankWebsite"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the screen; returning true for every item keeps all items from the
        // superclass.
        if (android.R.id.home == item.getItemId()) {
            finish();
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // home_none is inflated and true returned so the menu is shown.
        getMenuInflater().inflate(R.menu.home_none, menu);
        return true;
    }
}
