/*
 * Guides a user through setting or changing an MPIN. A prompt panel can be skipped, or it can be
 * expanded into a form where the MPIN is typed twice, and a matching pair triggers an OTP request.
 * Each server call builds a SOAP request with one encrypted "Values" property, records its method
 * name in callFrom, shows the shared loading dialog and runs AsyncForAll. AsyncForAll's
 * onImageLoaded callback decrypts the reply and dispatches on callFrom. The returned OTP is kept
 * in otpStrFromServer and checked against the user's entry in a popup before CreationMPIN is sent,
 * and success marks MPINYN as "Y" and routes onward through goIn. onPause and onResume share
 * HomeActivity's static timer and LoginTimeOut flag to log the user out after inactivity.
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

public class MpinGenActivity extends MyBaseActivity implements AsyncForAll.Listener {
    Context ctx;
    private Toolbar toolbar;
    LinearLayout requestContainer,MpinRegContainer;
    EditText MpinNumberText,ReEnterMpinNumberText;
    TextView floatingSkipButton,headerOfTrans;
    /**
     * Shared progress dialog; each request replaces it, and each branch of the reply handler and
     * onError dismisses it.
     */
    ProgressDialog loading;
    Button MpinAskConfirm,MpinGenConfirm;
    /**
     * Filled from the launching intent's "From" extra; "LOGIN" turns back navigation into a logout
     * prompt and makes a successful creation store SkipMpin as "NO".
     */
    String From="";
    String OLdAccessPINfromServer="";
    String customerCode="";
    String TAGLOGINCHECK="";
    TextView Heading;
    /**
     * Holds the OTP from the latest MPINOTP or ReGenOTPCforMPINOTP reply; each regeneration
     * overwrites it, so only the newest code is accepted in the popup.
     */
    String otpStrFromServer="";
    boolean OtpGot=false;
    private String android_id="";
    /**
     * Set to the method name just before each request so onImageLoaded knows which reply format to
     * parse; a later request overwrites it.
     */
    private String callFrom="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mpin_gen);
        ctx=this;
        // Blocks screenshots and screen recording unless the stored package name is the demo one;
        // any exception here, such as one from a null stored value, is only printed, so the screen
        // still opens.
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
        customerCode=Session.getUserObject(ctx,"customerCode");
        android_id=Session.getUserObject(ctx,"SecureIDFromAndroid");
        // The launching intent must carry extras, because From is later compared with "LOGIN" when
        // going back and after MPIN creation.
        From=getIntent().getExtras().getString("From");
        // "Y" means an MPIN already exists for this customer; see the branch at the end of
        // onCreate.
        String ServerMpinGen=Session.getUserObject(ctx,"MPINYN");
        requestContainer=findViewById(R.id.requestContainer);
        MpinRegContainer=findViewById(R.id.MpinRegContainer);
        floatingSkipButton=findViewById(R.id.floatingSkipButton);
        headerOfTrans=findViewById(R.id.headerOfTrans);
        MpinNumberText=findViewById(R.id.MpinNumberText);
        ReEnterMpinNumberText=findViewById(R.id.ReEnterMpinNumberText);
        MpinAskConfirm=findViewById(R.id.MpinAskConfirm);
        MpinGenConfirm=findViewById(R.id.MpinGenConfirm);
        // Hides the prompt and the skip button and reveals the two MPIN entry fields.
        MpinAskConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                requestContainer.setVisibility(View.GONE);
                floatingSkipButton.setVisibility(View.GONE);
                MpinRegContainer.setVisibility(View.VISIBLE);
            }
        });
        MpinGenConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The MPIN itself is not sent yet: validation and a connectivity check come first,
                // then only an OTP is requested, and creation waits for the OTP to be confirmed in
                // the popup.
                boolean val=validate();
                if (val){
                    if (Controller.isInternet(ctx)){
                        MPINOTP(customerCode);
                    }else {
                        Controller.Toasty(ctx,getString(R.string.no_internet_msg));
                    }

                }

            }
        });
        // Skipping records SkipMpin as "YES" and moves on without contacting the server.
        floatingSkipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goIn("YES");
            }
        });
        // When an MPIN already exists, the prompt and skip option are bypassed and the confirm
        // button is relabelled for modification; the OTP and creation flow that follows is the
        // same.
        if (ServerMpinGen.equals("Y")){
            requestContainer.setVisibility(View.GONE);
            floatingSkipButton.setVisibility(View.GONE);
            MpinRegContainer.setVisibility(View.VISIBLE);
            MpinGenConfirm.setText(getString(R.string.ModifyMPIN));
        }
    }
    /**
     * Saves val as SkipMpin, then picks the next screen. If LoginActivity.ServerAccessPinGen is
     * "YES" it goes to HomeActivity; otherwise it goes to HomeActivity only when SkipAccesspin is
     * "YES", and to AccessPinGenActivity when that value is anything else or unset. For example,
     * with ServerAccessPinGen "NO" and SkipAccesspin null, the result is AccessPinGenActivity.
     * finish() removes this screen, so back does not return here.
     */
    void goIn(String val){
        Session.setUserObject(ctx,val,"SkipMpin");

        String SkipAccesspinVal=Session.getUserObject(ctx,"SkipAccesspin");
        Intent i;
        if (!LoginActivity.ServerAccessPinGen.equals("YES")){
            if (SkipAccesspinVal!=null){
                if (SkipAccesspinVal.equals("YES")){
                    i=new Intent(MpinGenActivity.this, HomeActivity.class);
                }else {
                    i=new Intent(MpinGenActivity.this, AccessPinGenActivity.class);

                }
            }else {
                i=new Intent(MpinGenActivity.this, AccessPinGenActivity.class);

            }

        }else {
            i=new Intent(MpinGenActivity.this, HomeActivity.class);
        }
        // Every destination receives From as "FirstLogin".
        i.putExtra("From","FirstLogin");
        startActivity(i);
        finish();
    }
    /**
     * Only emptiness and equality of the two entries are checked here; for example "1234" and
     * "1243" fail with the mismatch message, and no length or digit rule is applied.
     */
    private boolean validate() {
        String MpinNumberTextStr=MpinNumberText.getText().toString();
        String ReEnterMpinNumberTextStr=ReEnterMpinNumberText.getText().toString();
        if (MpinNumberTextStr.isEmpty()||ReEnterMpinNumberTextStr.isEmpty()){
            GSNUtils.ToastMsg(ctx,getString(R.string.All_Fields_are_mandatory));
            return false;
        }
        if (!MpinNumberTextStr.equals(ReEnterMpinNumberTextStr)){
            GSNUtils.ToastMsg(ctx,getString(R.string.BothEnteredMPINsarenotmatchingpleasetryagain));
            return false;
        }
        return true;
    }
    /**
     * Asks for confirmation; "yes" clears the session through Controller.sessionOff, opens
     * LoginActivity and closes every activity of this task with finishAffinity, while "no" just
     * closes the dialog.
     */
    private void onLogOut() {
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(R.string.app_name)
                .setMessage(getString(R.string.AreyousurewanttoLogout))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Controller.sessionOff(ctx);
                        Intent intent = new Intent(MpinGenActivity.this, LoginActivity.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        finishAffinity();
                    }
                })
                .setNegativeButton(getString(R.string.no), null)
                .show();
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves like the hardware back key, prompting a logout when the
        // screen was opened from login.
        if (android.R.id.home==item.getItemId()) {
            // Action on back key.
            if (From.equals("LOGIN")){
                onLogOut();
            }else {
                super.onBackPressed();
            }
        }
        switch (item.getItemId()) {
        }
        return super.onOptionsItemSelected(item);
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflates the home_none menu, so no extra actions appear on this screen.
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
     * Joins MPIN, customer code and device ID with "$" before encrypting, so MPIN 1234, code 55
     * and device ab12 travel as the encrypted form of "1234$55$ab12"; the server splits on that
     * separator.
     */
    private void CreationMPIN(String MPIN, String CustomerCode, String DeviceID){
        String METHOD_NAME = "CreationMPIN";
        SoapObject Request = new SoapObject("http://tempuri.org/",METHOD_NAME);
        String Values=MPIN+"$"+CustomerCode+"$"+DeviceID ;
        Log.d(METHOD_NAME,METHOD_NAME);

        String ValueEncry=RijndaelCrypt.encrypt(Values);
        Request.addProperty("Values",ValueEncry);
        Log.d("CreationMPINencry",ValueEncry);

        callFrom=METHOD_NAME;
        // The last argument makes the dialog non-cancelable, so the user cannot dismiss it; it
        // stays until the reply handler or onError dismisses it.
        loading = ProgressDialog.show(this, getString(R.string.app_name), getString(R.string.please_wait),false, false);
        new AsyncForAll(this, ctx).execute(Request);
    }
    /**
     * Requests an OTP for the MPIN change; only the encrypted customer code is sent, and the reply
     * is handled in the "MPINOTP" case.
     */
    private void MPINOTP(String CustomerCode){
        String METHOD_NAME = "MPINOTP";
        SoapObject Request = new SoapObject("http://tempuri.org/",METHOD_NAME);
        String Values=CustomerCode ;
        Log.d(METHOD_NAME,METHOD_NAME);

        String ValueEncry=RijndaelCrypt.encrypt(Values);
        Request.addProperty("Values",ValueEncry);
        Log.d("MPINOTPencry",ValueEncry);
        callFrom=METHOD_NAME;
        loading = ProgressDialog.show(this, getString(R.string.app_name), getString(R.string.please_wait),false, false);
        new AsyncForAll(this, ctx).execute(Request);
    }
    /**
     * Same request shape as MPINOTP but under a different method name, so its reply is routed to
     * its own case; it is reached from the popup's regenerate link.
     */
    private void ReGenOTPCforMPINOTP(String CustomerCode){
        String METHOD_NAME = "ReGenOTPCforMPINOTP";
        SoapObject Request = new SoapObject("http://tempuri.org/",METHOD_NAME);
        String Value=CustomerCode ;
        Log.d("ReGenOTPforMPINOTP",METHOD_NAME);

        String ValueEncry=RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values",ValueEncry);
        Log.d("ReGenOTPforMPINOTPEncr",ValueEncry);

        callFrom=METHOD_NAME;
        loading = ProgressDialog.show(this, getString( R.string.app_name), getString( R.string.please_wait),false, false);
        new AsyncForAll(this, ctx).execute(Request);
    }
    /**
     * Decrypts the reply first; a null result or the literal "Failed" shows the generic error
     * snackbar. Other exceptions in this method are only printed.
     */
    @Override
    public void onImageLoaded(String result) {
        String ResDecry;
        try {
            ResDecry = RijndaelCrypt.decrypt(result);
            if (ResDecry!=null&&!ResDecry.equals("Failed")){
                Log.d("Result",result);
                JSONObject jObj=null;
                switch (callFrom){
                    case "CreationMPIN":
                        try {
                            jObj=new JSONObject(ResDecry);
                            Log.d("sessJob",callFrom);
                            // The creation reply uses capitalised "Success" and "Message" keys,
                            // while the OTP replies below use lowercase "success", "message" and
                            // "otp"; each case must read the keys its reply uses.
                            if (jObj.getString("Success").equals("1")){
                                // Navigation waits for the user to acknowledge the message. MPINYN
                                // is then stored as "Y", and goIn receives "NO" when opened from
                                // login or "YES" otherwise.
                                Util.alertDialogShow(ctx, jObj.getString("Message"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Session.setUserObject(ctx,"Y","MPINYN");
                                        if (From.equals("LOGIN")){
                                            goIn("NO");
                                        }else {
                                            goIn("YES");
                                        }
                                    }
                                });
                            }else {
                                Util.alertDialogShow(ctx, jObj.getString("Message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(toolbar,getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        }
                        // Dismissed after success, failure or a JSON parse error alike, so the
                        // dialog never outlives this branch.
                        loading.dismiss();
                        break;
                    case "MPINOTP":
                        try {
                            jObj=new JSONObject(ResDecry);
                            if (jObj.getString("success").equals("1")){
                                GSNUtils.ToastMsg(ctx,jObj.getString("message"));
                                // The OTP must be stored before the popup opens, because the
                                // popup's confirm button compares against it.
                                otpStrFromServer=jObj.getString("otp");
                                popupWindow();
                            }else {
                                Util.alertDialogShow(ctx, jObj.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(toolbar,getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        }
                        loading.dismiss();
                        break;
                    case "ReGenOTPCforMPINOTP":
                        try {
                            jObj=new JSONObject(ResDecry);
                            if (jObj.getString("success").equals("1")){
                                GSNUtils.ToastMsg(ctx,jObj.getString("message"));
                                otpStrFromServer=jObj.getString("otp");
                                popupWindow();
                            }else {
                                Util.alertDialogShow(ctx, jObj.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(toolbar,getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        }
                        loading.dismiss();
                        break;
                    case "VerifyMPIN":
                        try {
                            jObj=new JSONObject(ResDecry);
                            Log.d("sessJob",callFrom);
                            if (jObj.getString("success").equals("1")){
                            }else {
                                Util.alertDialogShow(ctx,jObj.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(toolbar,getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        }
                        loading.dismiss();
                        break;
                    // Unknown callFrom values only close the progress dialog.
                    default:
                        loading.dismiss();
                        break;
                }

            }else {
                Snackbar.make(toolbar,getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                loading.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Called by AsyncForAll when the request itself fails; it shows the generic message and
     * releases the progress dialog.
     */
    @Override
    public void onError() {
        Snackbar.make(toolbar,getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
        loading.dismiss();
    }
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        stopHandler();//stop first and then start
        startHandler();
    }
    /**
     * Shows a full-screen OTP popup. Confirm compares the typed code locally with otpStrFromServer
     * and, on a match, closes the popup and sends CreationMPIN with the re-entered MPIN, which
     * equals the first entry after validate. Regenerate closes the popup and requests a new OTP,
     * whose reply opens a fresh popup. Cancel only closes it, after which the user must press the
     * confirm button again to get an OTP.
     */
    private void popupWindow(){
        //initialize the LayoutInflater
        LayoutInflater mLayoutInflater = (LayoutInflater)
                getSystemService(LAYOUT_INFLATER_SERVICE);
        //inflate the OTP layout
        View popupView = mLayoutInflater.inflate(R.layout.custom_otp_alert, null);

        // Passing true makes the popup focusable so the OTP field can receive keyboard input.
        final  PopupWindow popupWindow = new PopupWindow(
                popupView,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT, true);

        popupView.setFocusable(true);

        final EditText OTPCode=popupView.findViewById(R.id.OTPCode);
        Heading=popupView.findViewById(R.id.Heading);
        TextView regenerateOTP=popupView.findViewById(R.id.regenerateOTP);
        Button cancel_actionOTP=(AppCompatButton) popupView.findViewById(R.id.cancel_action);
        Button confirmOTPPassword=(AppCompatButton) popupView.findViewById(R.id.confirmOTPPassword);

        confirmOTPPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Controller.isInternet(ctx)){
                    String OTPCodeStr=OTPCode.getText().toString();
                    if (!OTPCodeStr.isEmpty()){
                        if (otpStrFromServer.equals(OTPCodeStr)){
                            popupWindow.dismiss();
                            CreationMPIN(ReEnterMpinNumberText.getText().toString(),customerCode,android_id);
                        }else {
                            Controller.Toasty(ctx,getString(R.string.InvalidOTPPleaseenterproperOTP));
                        }
                    }else {
                        Controller.Toasty(ctx, getString(R.string.OTPfieldmandatory));
                    }

                }else {
                    Controller.Toasty(ctx,getString(R.string.no_internet_msg));
                }


            }
        });
        cancel_actionOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();

            }
        });
        regenerateOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                if (Controller.isInternet(ctx)){
                    ReGenOTPCforMPINOTP(customerCode);
                }else {
                    Controller.Toasty(ctx,getString(R.string.no_internet_msg));
                }

            }
        });

        //finally, show the popup window on app
        popupWindow.showAtLocation(toolbar, Gravity.CENTER, 0, 0);

    }
    @Override
    protected void onResume() {
        super.onResume();

        // "OUT" means the inactivity timer fired while the screen was paused, so the user is
        // logged out. Otherwise the pending timer is cancelled and cleared so it cannot fire while
        // the user is active.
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
        // After the user acknowledges, login opens in a new task that replaces this one, and the
        // flag is reset to "IN" so the next screen does not log out again.
        Controller.alertDialogShowOlyYes(getApplicationContext(), getString(R.string.timesessiontimeoutpleaseloginagain), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent it = new Intent(MpinGenActivity.this, LoginActivity.class);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                MpinGenActivity.this.startActivity(it);
                MpinGenActivity.this.finish();
                HomeActivity.LoginTimeOut="IN";

            }
        });



    }
    @Override
    protected void onPause() {
        super.onPause();
        // A fresh timer is created on each pause and fires after HomeActivity.seconds seconds; for
        // example, 300 gives 300000 ms. The next onResume cancels it.
        HomeActivity.timer = new Timer();
        Log.i("Dashboard", "Invoking logout timer");
        MpinGenActivity.LogOutTimerTask logoutTimeTask = new MpinGenActivity.LogOutTimerTask();
        HomeActivity.timer.schedule(logoutTimeTask, HomeActivity.seconds*1000);
    }
    /**
     * Only flips the shared flag on the timer's thread; the actual logout happens on the next
     * onResume.
     */
    public class LogOutTimerTask extends TimerTask {

        @Override
        public void run() {
            HomeActivity.LoginTimeOut="OUT";
        }
    }
}
