/*
 * Runs a three-step self-registration screen: look up a customer code, check a chosen user ID,
 * then submit the sign-up. Each step is an encrypted SOAP request sent through AsyncForAll. Each
 * request stores its method name in callFrom before it runs, and onImageLoaded decrypts the reply
 * and uses that name to decide which JSON fields to read. A lookup for an unregistered customer
 * stores the server's OTP and phone number and starts the SMS Retriever. If onOTPReceived gets a
 * matching code, it saves a value under SecureIDFromAndroid in Session, and the sign-up button
 * will not submit until that value exists.
 */
package com.galsatra.client.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.galsatra.client.Interfaces.SMSReceiver;
import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.AsyncForAll;
import com.galsatra.client.control.Controller;
import com.galsatra.client.control.RijndaelCrypt;
import com.galsatra.client.control.Session;
import com.galsatra.client.control.Util;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class SignUpActivity extends AppCompatActivity implements AsyncForAll.Listener ,SMSReceiver.OTPReceiveListener {

    TextView accountno;
    EditText otpText;
    CheckBox termsConditions;
    Button buttonRequestCancel,buttonRequestAvailability,buttonRequestSignUp;
    /**
     * Method name of the most recently sent SOAP request; the reply handler switches on it, so it
     * is set before every execute call.
     */
    String callFrom="";
    /**
     * Progress dialog for SOAP requests; every branch of onImageLoaded and onError dismisses it.
     */
    ProgressDialog loading;
    /**
     * Separate progress dialog shown while waiting for the OTP SMS; onOTPReceived and onOTPTimeOut
     * dismiss it.
     */
    ProgressDialog loadding_;
    EditText enteredCustomerCode,enteredRegPhNo,enteredUserId;
    Toolbar toolbar;
    Context ctx;
    LinearLayout returnBackLayout;
    /**
     * OTP returned by a lookup for an unregistered customer; stays empty until such a reply
     * arrives.
     */
    String otp_generated ="";
    /**
     * Non-null only while registered; every place that unregisters it also sets it to null, so
     * onDestroy does not unregister it a second time.
     */
    SMSReceiver smsReceiver;
    /**
     * Trimmed mobile number from the lookup reply, kept apart from the displayed field text and
     * used to build SecureIDFromAndroid.
     */
    String phoneNo = "";
    TextView termsConditionsLink;
    Handler handler_ = new Handler();

    /**
     * ctx stays null until onCreate assigns it.
     */
    public SignUpActivity() {
        // Required empty public constructor
        ctx=null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);
        // Listeners, dialogs and Session calls below all use ctx, so it must be set before they
        // can run.
        ctx=this;

        try {
            // FLAG_SECURE blocks screenshots and screen recording of this window unless the stored
            // PackageName equals this one value; if the comparison throws, the catch skips the
            // flag and the screen still opens.
            if (!Session.getUserObject(SignUpActivity.this,"PackageName").equals("com.galsatra.client.demo")) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.bank_toolbar_logo);
        setSupportActionBar(toolbar);

        // The up arrow enabled here is handled in onOptionsItemSelected, which simply finishes.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        otpText = (EditText) findViewById(R.id.editTextOTP);
        termsConditionsLink = (TextView) findViewById(R.id.termsConditionsLink);

        accountno = (TextView) findViewById(R.id.accountno);

        enteredCustomerCode = (EditText) findViewById(R.id.enteredCustomerCode);
        enteredRegPhNo = (EditText) findViewById(R.id.enteredRegPhNo);
        enteredUserId = (EditText) findViewById(R.id.enteredUserId);
        termsConditions = (CheckBox) findViewById(R.id.termsConditions);

        buttonRequestCancel = (Button) findViewById(R.id.buttonRequestCancel);
        buttonRequestAvailability = (Button) findViewById(R.id.buttonRequestAvailability);
        buttonRequestSignUp = (Button) findViewById(R.id.buttonRequestSignUp);

        returnBackLayout=(LinearLayout)findViewById(R.id.returnBackLayout);

        // Goes back to the login screen and finishes this one, so it is not left on the back
        // stack.
        returnBackLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(getApplicationContext(), LoginActivity.class);
                startActivity(i);
                finish();
            }
        });

        // All three fields must be filled before the name check, and the phone field is only
        // filled by a successful customer-code lookup.
        buttonRequestAvailability.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String UserName=enteredUserId.getText().toString().trim();

                if (Controller.isInternet(ctx)) {
                    if (!enteredRegPhNo.getText().toString().isEmpty() && !UserName.isEmpty() && !enteredCustomerCode.getText().toString().isEmpty()) {
                        //enter character not allowed in userName
                        if (enteredUserId.getText().toString().contains("$")) {
                            Util.alertDialogShow(ctx,getString(R.string.characternotallowed));
                        }else{
                            // The $ check above matters because the request payloads use $ to
                            // separate fields; only the trimmed name is sent.
                            UserNameAvailable(UserName);
                        }
                    } else {
                        Controller.Toasty(ctx,getString(R.string.PleaseEnterCustomuserIDtoproceed));
                    }
                } else {
                    Controller.Toasty(ctx,getString(R.string.no_internet_msg));
                }
            }
        });

        // Clears only the inputs and the checkbox; otp_generated, the session value and the
        // sign-up button's enabled state are left unchanged.
        buttonRequestCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    enteredCustomerCode.setText("");
                    enteredRegPhNo.setText("");
                    enteredUserId.setText("");
                    accountno.setText("");
                    termsConditions.setChecked(false);
            }
        });

        // The lookup runs each time the customer code field loses focus while it holds text. The
        // phone field is disabled first, so its text can only come from the server reply.
        enteredCustomerCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(!hasFocus){
                    if (enteredCustomerCode.getText().toString().isEmpty()) {
                        Controller.Toasty(ctx,getString(R.string.PleaseEnterCustomercode));
                    }else{
                        if (Controller.isInternet(ctx)) {
                            enteredRegPhNo.setEnabled(false);
                            String customerCodeStr=enteredCustomerCode.getText().toString();
                            getACNTInformationForgetPWD(customerCodeStr);
                        } else {
                            Controller.Toasty(ctx,getString(R.string.no_internet_msg));
                        }

                    }
                }
            }
        });


        termsConditionsLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                customPopInfo();
            }
        });

        // Checks run in this order: terms ticked, internet, four non-empty fields, a user name of
        // at least 5 characters, then the OTP-derived session value. For example, "abcd" has 4
        // characters and gets the mandatory-fields message.
        buttonRequestSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (termsConditions.isChecked()) {
                    String CustCode = enteredCustomerCode.getText().toString().trim();
                    String MobileNo = enteredRegPhNo.getText().toString().trim();
                    String AccountNo = accountno.getText().toString().trim();
                    String UserName = enteredUserId.getText().toString().trim();
                    if (Controller.isInternet(ctx)) {
                        if (!CustCode.isEmpty() && !MobileNo.isEmpty() && !AccountNo.isEmpty() && !UserName.isEmpty()) {
                           //User name must be 5 or more characters
                            if(UserName.length()>=5) {
                                // SecureIDFromAndroid is set only when an SMS code matches
                                // otp_generated. If it is missing, the dialog's button repeats the
                                // lookup, which restarts SMS listening on success.
                                if (Session.getUserObject(ctx, "SecureIDFromAndroid")==null){
                                    new androidx.appcompat.app.AlertDialog.Builder(ctx)
                                            .setIcon(R.mipmap.ic_launcher)
                                            .setTitle(R.string.app_name)
                                            .setMessage("Phone number validation failed , Please try again !")
                                            .setPositiveButton("Regenerate OTP", new DialogInterface.OnClickListener() {
                                                public void onClick(DialogInterface dialog, int which) {
                                                    getACNTInformationForgetPWD(CustCode);
                                                }
                                            })
                                            .show();
                                } else {
                                    SignUP(CustCode, MobileNo, AccountNo, UserName);
                                }

                            }else{
                                // A name that is too short reuses the same message as empty
                                // fields.
                                Controller.Toasty(ctx,getString(R.string.All_Fields_are_mandatory));

                            }                    }else{
                            Controller.Toasty(ctx,getString(R.string.All_Fields_are_mandatory));

                        }
                    } else {
                        Controller.Toasty(ctx,getString(R.string.no_internet_msg));
                    }
                }else{

                    Controller.Toasty(ctx,getString(R.string.PleaseChecktheTermsandConditions));

                }
            }
        });
    }

    /**
     * Looks up a customer code. The payload is the code, a literal Y and the session HashKey
     * joined by $, for example "12345$Y$" followed by the key, and it is encrypted with
     * RijndaelCrypt before being sent as Values.
     */
    private void getACNTInformationForgetPWD(String CustomerCode) {

        String NAMESPACE = "http://tempuri.org/";
        final String METHOD_NAME = "getACNTInformationForgetPWD";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

        String Value = CustomerCode + "$Y$"+Session.getUserObject(ctx, "HashKey");

        String ValueEncry = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);
        Log.d("getACNTinfoForgtPWDenc", ValueEncry);

        // Set before the request starts so that onImageLoaded treats the reply as a lookup result.
        callFrom = METHOD_NAME;

        // The fifth argument false makes the dialog non-cancelable, so it stays up until a reply
        // branch or onError dismisses it.
        loading = ProgressDialog.show(this, getString(R.string.app_name),
                getString(R.string.please_wait), false, false);
        // AsyncForAll reports back through onImageLoaded or onError on this activity.
        new AsyncForAll(SignUpActivity.this, ctx).execute(Request);
    }


    /**
     * Sends only the encrypted user name, with no separators or extra fields.
     */
    private void UserNameAvailable(String Username) {

        String NAMESPACE = "http://tempuri.org/";
        final String METHOD_NAME = "UserNameAvailable";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

        String Value =Username ;


        Log.d("UnameAvaliable", METHOD_NAME);
        String ValueEncry = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);
        Log.d("UnameAvaliableEncr", ValueEncry);

        callFrom = METHOD_NAME;

        loading = ProgressDialog.show(this, getString(R.string.app_name),
                getString(R.string.please_wait), false, false);
        new AsyncForAll(SignUpActivity.this, ctx).execute(Request);
    }


    /**
     * Submits the registration, using the same callFrom and progress-dialog pattern as the other
     * requests.
     */
    private void SignUP(String CustCode,String MobileNo,String AccountNo,String UserName) {

        String NAMESPACE = "http://tempuri.org/";
        final String METHOD_NAME = "SignUP";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

        // Five fields joined by $: code, phone field text, account number, user name and the
        // session value. MobileNo is the field text as set from Controller.getXXXMobNo, not
        // phoneNo, and AccountNo is the text that the lookup reply wrote into accountno.
        String Value = CustCode + "$" + MobileNo + "$" + AccountNo + "$" + UserName + "$"+Session.getUserObject(ctx, "SecureIDFromAndroid") ;


        String ValueEncry = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);
        Log.d("SignUpEncr", ValueEncry);

        callFrom = METHOD_NAME;

        loading = ProgressDialog.show(this, getString(R.string.app_name),
                getString(R.string.please_wait), false, false);
        new AsyncForAll(SignUpActivity.this, ctx).execute(Request);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the up arrow finishes the screen, but true is returned for every item.
        if(android.R.id.home==item.getItemId())
        {
            finish();
        }
        return true;

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_none, menu);

        return true;
    }

    /**
     * Shows the terms layout in a plain Dialog whose button just dismisses it.
     */
    private void customPopInfo(){

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.info_layout);
        AppCompatButton buttonInfoDis = (AppCompatButton) dialog.findViewById(R.id.buttonInfoDis);
        buttonInfoDis.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @Override
    public void onImageLoaded(String result) {
        try {

            // A null decryption result gets the generic error. Any exception not caught by the
            // inner JSON handlers falls to the outer catch, which also dismisses loading.
            String ResDecry = RijndaelCrypt.decrypt(result);
            if (ResDecry == null) {
                Snackbar.make(enteredCustomerCode, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                loading.dismiss();
            }
            else
            {
                switch (callFrom) {
                    case "getACNTInformationForgetPWD":
                        try {
                            JSONObject jObj = new JSONObject(ResDecry);

                            // With success "1", Registered "1" clears the looked-up data and
                            // Registered "0" fills it and starts OTP reading. Any other Registered
                            // value changes nothing except dismissing the dialog.
                            if (jObj.getString("success").equals("1")) {
                                if(jObj.getString("Registered").equals("1"))
                                {
                                    Util.alertDialogShow(ctx,getString(R.string.Customercodeisalreadyregistered));
                                    enteredRegPhNo.setText("");
                                    accountno.setText("");
                                }
                                else if (jObj.getString("Registered").equals("0"))
                                {
                                    // The field shows the getXXXMobNo form, while phoneNo keeps
                                    // the trimmed raw value for the SecureIDFromAndroid value.
                                    enteredRegPhNo.setText(Controller.getXXXMobNo(jObj.getString("mobile")));
                                    accountno.setText(jObj.getString("accountno"));
                                    Controller.Toasty(ctx,getString(R.string.Pleasechooseyourcustomuserid));
                                    enteredUserId.setFocusable(true);

                                    // OTP sent by the server, compared with the one read from the SMS
                                    otp_generated ="" +jObj.getString("otp");
                                    phoneNo = jObj.getString("mobile").trim();
                                    // Starts SMS listening only after otp_generated and phoneNo
                                    // are stored, because onOTPReceived compares against them.
                                    AutoreadOTP();
                                }
                            } else {
                                //if mudalgi then ,customer code does not exist message displays.
                                if (Session.getUserObject(ctx,"PackageName").equalsIgnoreCase("com.galsatra.client.mudalgi")) {
                                    // For that package, ATMMandatoryYN "Y" shows the server's own
                                    // message instead of the generic invalid-code text.
                                    if (Session.getUserObject(ctx, "ATMMandatoryYN").equalsIgnoreCase("Y")) {
                                        Util.alertDialogShow(ctx,jObj.getString("message"));
                                    }else{
                                        Util.alertDialogShow(ctx,getString(R.string.Pleaseentervalidcustomercode));

                                    }
                                }else{
                                    Util.alertDialogShow(ctx,getString(R.string.Pleaseentervalidcustomercode));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(enteredCustomerCode, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }
                        loading.dismiss();
                        break;
                    case "UserNameAvailable":
                        try {
                            JSONObject jObj = new JSONObject(ResDecry);
                            Log.d("sessJob", callFrom);

                            if (jObj.getString("success").equals("1")) {
                               // The sign-up button is enabled only when the phone field is
                               // already filled, which happens only after a lookup for an
                               // unregistered customer.
                               if (!enteredRegPhNo.getText().toString().isEmpty())
                               {
                                   buttonRequestSignUp.setEnabled(true);

                                   // The server message and the resource string are joined
                                   // directly, with no separator added.
                                   Util.alertDialogShow(ctx,jObj.getString("message")+""+getString(R.string.Pressconfirmtocompletetheregistration));
                               }
                            } else {
                                buttonRequestSignUp.setEnabled(false);

                               Util.alertDialogShow(ctx,jObj.getString("message")+""+getString(R.string.PleasetrywithdifferentUserID));

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(enteredCustomerCode, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }
                        loading.dismiss();
                        break;
                    case "SignUP":
                        try {
                            JSONObject jObj = new JSONObject(ResDecry);
                            Log.d("sessJob", callFrom);

                            if (jObj.getString("success").equals("1")) {

                                // On success, pressing the dialog's button finishes this activity.
                                Util.alertDialogShow(ctx, getString(R.string.SignedUpsuccessfullyNowyoucanloginwithurcredentials),new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                });
                            } else {
                                Util.alertDialogShow(ctx,jObj.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(enteredCustomerCode, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }
                        loading.dismiss();
                        break;
                    // An unknown callFrom still dismisses the progress dialog, so the screen is
                    // not left blocked.
                    default:
                        loading.dismiss();
                        break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            Snackbar.make(enteredCustomerCode, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            loading.dismiss();
        }
    }

    /**
     * Shows a second non-cancelable dialog that stays up until an OTP arrives, a timeout is
     * reported, or an exception is caught.
     */
    private void AutoreadOTP()
    {
        loadding_ = ProgressDialog.show(this, getString(R.string.app_name),
                getString(R.string.please_wait), false, false);

        startSMSListener(); // start auto reading OTP

    }
    @Override
    public void onError() {
        Snackbar.make(enteredCustomerCode, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
        loading.dismiss();
    }

    /**
     * super.onBackPressed already finishes this activity; the login screen is then started with
     * FLAG_ACTIVITY_CLEAR_TOP so an existing instance is reused and the activities above it are
     * cleared.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), LoginActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the receiver if no OTP result or timeout has unregistered it yet.
        if(smsReceiver !=null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }
    /**
     * Registers the receiver for SMS_RETRIEVED_ACTION before calling startSmsRetriever, so the
     * broadcast has a listener once retrieval begins. The success and failure callbacks are empty,
     * so a start failure only reaches the user through the receiver's own callbacks.
     */
    private void startSMSListener()
    {
        try{
            smsReceiver = new SMSReceiver();
            smsReceiver.setOTPListener(this);
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(SmsRetriever.SMS_RETRIEVED_ACTION);
            registerReceiver(smsReceiver, intentFilter);

            SmsRetrieverClient client = SmsRetriever.getClient(this);
            Task<Void> task = client.startSmsRetriever();
            task.addOnSuccessListener(new OnSuccessListener<Void>() {
                @Override
                public void onSuccess(Void aVoid) {
                }
            });
            task.addOnFailureListener(new OnFailureListener() {
                @Override
                public void onFailure(Exception e) {
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    @Override
    public void onOTPReceived(String otp)
    {
        // Splits the SMS body on runs of whitespace and takes the code by position: index 6 for
        // the named package, index 4 otherwise. For example, "Use this code as 1234 to register"
        // gives tokens 0..6 and OTP "1234". A body with fewer tokens throws before the dialog is
        // dismissed.
        String[] splitStr;
        String OTP;
        String TYPE = "";
        // the OTP's position in the SMS text differs per bank package
        if(Session.getUserObject(ctx,"PackageName").equals("com.galsatra.client.mudalgi")){
            splitStr = otp.split("\\s+");
             OTP=splitStr[6].trim();
             TYPE=splitStr[7];
        }else{
            splitStr = otp.split("\\s+");
             OTP=splitStr[4].trim();
             TYPE=splitStr[5];
        }
        otpText.setText(OTP);

        // The comparison ignores case. Only a match stores the session value, which is the
        // encrypted phoneNo followed by the customer code, for example encrypt("9876543210C1"). A
        // mismatch just dismisses the dialog, so sign-up still shows the validation-failed prompt.
        if(otp_generated.equalsIgnoreCase(OTP)){

            loadding_.dismiss();

            String custCode = enteredCustomerCode.getText().toString().trim();
                String InstanceID = RijndaelCrypt.encrypt(phoneNo+custCode);
                Session.setUserObject(ctx, InstanceID, "SecureIDFromAndroid");

        } else {
            loadding_.dismiss();
        }
        // Listening stops after one message, whether or not it matched.
        if(smsReceiver !=null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }
    /**
     * Handles the receiver's timeout: dismisses the waiting dialog, stops listening and offers to
     * rerun the lookup.
     */
    @Override
    public void onOTPTimeOut()
    {
        loadding_.dismiss();
        if(smsReceiver !=null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
        new androidx.appcompat.app.AlertDialog.Builder(ctx)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(R.string.app_name)
                .setMessage("Verification failed, OTP time out!")
                .setPositiveButton("Regenerate OTP", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the untrimmed field text, unlike the sign-up button handler, which
                        // trims the code.
                        getACNTInformationForgetPWD(enteredCustomerCode.getText().toString());
                    }
                })
                .show();
    }
    /**
     * Shows the error text as a toast; loadding_ and the receiver are left as they are.
     */
    @Override
    public void onOTPReceivedError(String error)
    {
        Toast.makeText(ctx, error, Toast.LENGTH_SHORT).show();

    }
}
