/*
 * Menu screen that opens one of three PPS screens (register, cheque details, request details) and
 * takes part in the shared inactivity logout. onPause schedules LogOutTimerTask on
 * HomeActivity.timer; the task sets LoginTimeOut to "OUT" and TAGLOGINCHECK to "FINISH". onResume
 * logs out when the flag is "OUT" and otherwise cancels the pending timer. Once TAGLOGINCHECK is
 * "FINISH", this instance schedules no further timers.
 */
package com.galsatra.client.Activities;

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

import androidx.appcompat.widget.Toolbar;

import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.Controller;
import com.galsatra.client.control.Session;

import java.util.Timer;
import java.util.TimerTask;

public class PpsDashboardActivity extends MyBaseActivity {
    Button pps_registerBtn,pps_chequedetailBtn,pps_requestdetailBtn;
    Context ctx;
    private Toolbar toolbar;
    boolean back=false;
    String customercode="";
    /**
     * Becomes "FINISH" when the logout timer fires, stopping onPause from scheduling another
     * timer.
     */
    String TAGLOGINCHECK ="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pps_dashbord);
        ctx=this;
        // Blocks screenshots and screen recording unless the stored package name is the demo one;
        // exceptions here are only printed.
        try {
            if (!Session.getUserObject(this,"PackageName").equals("com.galsatra.client.demo")){
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        toolbar = findViewById( R.id.toolbar);
        toolbar.setLogo(R.drawable.bank_toolbar_logo);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pps_registerBtn=findViewById(R.id.pps_registerBtn);
        pps_chequedetailBtn=findViewById(R.id.pps_chequedetailBtn);
        pps_requestdetailBtn=findViewById(R.id.pps_requestdetailBtn);
        // Each button opens its screen without finishing this one, so back returns to this menu.
        pps_registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent enquiry = new Intent(ctx, PpsRegisterActivity.class);
                startActivity(enquiry);
            }
        });
        pps_chequedetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent enquiry = new Intent(ctx, PpsChequeDetailActivity.class);
                startActivity(enquiry);
            }
        });
        pps_requestdetailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent enquiry = new Intent(ctx, PpsRequestDetailActivity.class);
                startActivity(enquiry);
            }
        });


    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen.
        if (android.R.id.home==item.getItemId()) {
            // Action on back key.
            finish();
        }
        switch (item.getItemId()) {
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the full home menu; this class handles none of its items, so selections fall
        // through to the superclass.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;


    }
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        stopHandler();//stop first and then start
        startHandler();
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (HomeActivity.LoginTimeOut.equals("OUT")){
            logOutAuto();
        }else{
            if(HomeActivity.timer!=null) {
                HomeActivity.timer.cancel();
                Log.i("MainAct", "cancel timer");
                HomeActivity.timer = null;
            }
        }
    }
    void logOutAuto(){
        // On acknowledgement, login replaces the current task, and the shared timer is cancelled
        // and cleared before the flag is reset to "IN".
        Controller.alertDialogShowOlyYes(getApplicationContext(), "Time session time out, please login again.", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent it = new Intent(PpsDashboardActivity.this, LoginActivity.class);
                // setFlags replaces any earlier flags with a fresh-task combination; the CLEAR_TOP
                // added next is already included in it.
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                        Intent.FLAG_ACTIVITY_NEW_TASK |
                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                PpsDashboardActivity.this.startActivity(it);
                PpsDashboardActivity.this.finish();
                HomeActivity.timer.cancel();
                Log.i("MainAct", "cancel timer");
                HomeActivity.timer = null;
                HomeActivity.LoginTimeOut="IN";
            }
        });



    }
    @Override
    protected void onPause() {
        super.onPause();
        // Skips scheduling once the timer has fired for this instance; otherwise a new timer fires
        // after HomeActivity.seconds seconds.
        if (!TAGLOGINCHECK.equals("FINISH")){
            HomeActivity.timer = new Timer();
            Log.i("Dashboard", "Invoking logout timer");
            PpsDashboardActivity.LogOutTimerTask logoutTimeTask = new PpsDashboardActivity.LogOutTimerTask();
            HomeActivity.timer.schedule(logoutTimeTask, HomeActivity.seconds*1000);
        }

    }
    /**
     * Runs on the timer's thread and only sets flags; the logout itself waits for the next
     * onResume.
     */
    public class LogOutTimerTask extends TimerTask {

        @Override
        public void run() {
            HomeActivity.LoginTimeOut="OUT";
            TAGLOGINCHECK="FINISH";
        }
    }
}
