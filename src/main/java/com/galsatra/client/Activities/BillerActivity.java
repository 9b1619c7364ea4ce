/*
 * Shows the bill payment biller screen, and when pay now is tapped it opens BillSummeryActivity,
 * passing along every extra this activity was started with.
 */
package com.galsatra.client.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.appcompat.widget.Toolbar;

import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.Session;

public class BillerActivity extends MyBaseActivity {
    Context context;
    Toolbar toolbar;
    Button paynowBTF;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbps_biller);
        context = this;
        try {
            String PackageName = Session.getUserObject(BillerActivity.this, "PackageName");
            // The secure window flag is set unless the stored package name matches the single demo
            // value; any failure while reading it is only logged.
            if (!PackageName.equals("com.galsatra.client.demo")) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
        //setup toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.bank_toolbar_logo);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        paynowBTF = (Button) findViewById(R.id.paynowBTF);

        paynowBTF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // All extras of the incoming intent are copied into the new one, so the summary
                // screen receives the same keys this screen was given.
                Intent i = new Intent(getApplicationContext(), BillSummeryActivity.class);
                i.putExtras(getIntent());
                BillerActivity.this.startActivity(i);

            }
        });


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (android.R.id.home == id) {
            // finish activity
            finish();

        }


        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the home_none menu; taps on its items reach onOptionsItemSelected, where only
        // home acts.
        getMenuInflater().inflate(R.menu.home_none, menu);
        return true;
    }
}
