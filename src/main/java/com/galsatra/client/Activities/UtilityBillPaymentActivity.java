/*
 * Utility bill form that reveals its parts step by step. A tap on the electricity section shows
 * the operator picker, any operator selection shows the biller-name section, and any supplier
 * selection shows the account field and pay button. Pay hands the supplier and consumer number to
 * BillerActivity. A Spinner with items normally reports its initial selection once it has been
 * laid out, so these sections can appear without a user tap.
 */
package com.galsatra.client.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.Session;

public class UtilityBillPaymentActivity extends MyBaseActivity{
    Context context;
    Toolbar toolbar ;
    LinearLayout electricitylayout,operatorLayout,billernameLayout;
    Spinner select_supplier,select_operator;
    EditText edittext_accountID ;
    Button paynowBTF ;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bbps_utilitybillpayment);
        context = this;
        try {
            // The secure flag is set unless the stored "PackageName" equals this fixed package
            // string. If Session returns null, equals throws, the catch logs it, and the screen
            // continues without the flag.
            if (!Session.getUserObject(this, "PackageName").equals("com.galsatra.client.demo"))
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        } catch (Exception e) {
            e.printStackTrace();
        }

        toolbar = findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.bank_toolbar_logo);
        setSupportActionBar(toolbar);
        // Enables the toolbar's up arrow, which onOptionsItemSelected handles as
        // android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
    }
    /**
     * Must run after setContentView, because every lookup here reads the inflated layout.
     */
    private void init(){
        electricitylayout = findViewById(R.id.electricity);
        operatorLayout = findViewById(R.id.operatorLayout);
        billernameLayout = findViewById(R.id.billernameLayout);
        edittext_accountID= findViewById(R.id.edittext_accountID);
        paynowBTF = findViewById(R.id.paynowBTF);
        select_operator = findViewById(R.id.select_operator);
        select_supplier = findViewById(R.id.select_supplier);
        // Opens BillerActivity with the chosen supplier and consumer number.
        paynowBTF.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), BillerActivity.class);
                // getSelectedItem() needs the supplier spinner to have at least one item; with
                // none it returns null and toString throws.
                i.putExtra("supplier", select_supplier.getSelectedItem().toString());
                // The value is only trimmed; an empty consumer number is passed on unchecked.
                i.putExtra("consumerId", edittext_accountID.getText().toString().trim());
                startActivity(i);


            }
        });
        electricitylayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                operatorLayout.setVisibility(View.VISIBLE);
            }
        });
        select_operator.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                billernameLayout.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        select_supplier.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                edittext_accountID.setVisibility(View.VISIBLE);
                paynowBTF.setVisibility(View.VISIBLE);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }
    /**
     * Home closes the screen; every item, including unhandled ones, reports itself as consumed by
     * returning true.
     */
    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
        }
        return true;
    }

    /**
     * Returning true makes the inflated home_none menu visible.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_none, menu);
        return true;
    }



}
