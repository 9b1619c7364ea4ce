/*
 * Lets a customer set a new password, either by changing it with the old one or, when the "From"
 * extra is "ForgotPass" or "FirstLogin", without it. A button tap checks connectivity and runs
 * validate or validateForgot. On success it sends the customer code and new password, joined by
 * "$" and encrypted, as an UpdateForgetPassword SOAP request through AsyncForAll. The reply
 * arrives in onImageLoaded, which decrypts it, reads the "success" flag and, after the user
 * confirms, routes to the login screen through onSignupSuccess. The button is disabled while a
 * request runs and enabled again in every callback path.
 */
package com.galsatra.client.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.AsyncForAll;
import com.galsatra.client.control.Controller;
import com.galsatra.client.control.RijndaelCrypt;
import com.galsatra.client.control.Session;
import com.galsatra.client.control.Util;
import com.google.android.material.snackbar.Snackbar;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Implements the AsyncForAll listener so replies come back to onImageLoaded and onError.
 */
public class ChangePassActivity extends MyBaseActivity implements AsyncForAll.Listener{

    /**
     * Change Password Activity
     */
    private Button changePassButton;
    private Toolbar toolbar;//Toolbar
    private EditText oldPass,newPass,reEnterPass;
    Context ctx;

    /**
     * Progress dialog shown in UpdateForgetPassword and dismissed in both callbacks; it is null
     * until the first request.
     */
    ProgressDialog loading;
    /**
     * userData is the session's customer code, and pasData is the stored value that validate
     * compares the encrypted old password with.
     */
    String userData,pasData;
    /**
     * Entry mode from the "From" extra; it decides whether the old password is asked for and where
     * onSignupSuccess navigates.
     */
    String From;
    String oldPassText,newPassText,reEnterPassText;
    String callFrom = "";
    /**
     * Customer code that is sent in the request; it comes from the intent extras, not from the
     * session value in userData.
     */
    String customerCodeFrom = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_pass);
        ctx=this;
        try {
            String PackageName = Session.getUserObject(ChangePassActivity.this, "PackageName");
            if (!PackageName.equals("com.galsatra.client.demo")) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
        }catch(Exception e){
            e.printStackTrace();

        }

        //setup toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.bank_toolbar_logo);
        //this will show toolbar instead of action bar
        setSupportActionBar(toolbar);

        try{
            // Reads the customer code and the entry mode passed by the caller.
            Bundle b = getIntent().getExtras();
            customerCodeFrom = b.getString("customerCode");
            From=b.getString("From");

        }catch(Exception c){
            c.printStackTrace();
        }

        userData = Session.getUserObject(ctx,"customerCode");
        pasData = Session.getUserObject(ctx,"pSav");

        oldPass=(EditText)findViewById(R.id.oldPass);
        newPass=(EditText)findViewById(R.id.newPass);
        reEnterPass=(EditText)findViewById(R.id.reEnterPass);

        changePassButton=(Button)findViewById(R.id.changePassButton);

        // In the forgot and first-login modes the old password field is hidden, and validateForgot
        // never reads it.
        if(From.equals("ForgotPass") || From.equals("FirstLogin") ){
            oldPass.setVisibility(View.GONE);
        }

        changePassButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean isInternet = Controller.isInternet(ctx);
                if(isInternet){
                    boolean isValid;
                    // The validator is chosen by mode: validateForgot ignores the old password,
                    // while validate also checks it against the stored value.
                    if(From.equals("ForgotPass") || From.equals("FirstLogin")){
                        isValid = validateForgot();
                    }else {
                        isValid = validate();
                    }
                    if (isValid) {
                        UpdateForgetPassword(customerCodeFrom);
                    } else {
                        onSignupFailed();
                    }
                }else {
                    String message = getString(R.string.no_internet_msg);
                    Controller.Toasty(ctx, message);
                }
            }
        });

    }



    /**
     *  Change Password Service
     */

    public void UpdateForgetPassword(String CustomerCode) {
        Log.d("ChangePassActivity", "changePassFunction");

        // Disables the button so a second tap cannot send another request before the reply;
        // onSignupFailed, onSignupSuccess and onImageLoaded enable it again.
        changePassButton.setEnabled(false);

        oldPassText=oldPass.getText().toString();
        newPassText=newPass.getText().toString();
        reEnterPassText=reEnterPass.getText().toString();

        final String METHOD_NAME = "UpdateForgetPassword";
        //Create request
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        // Only the customer code and the re-entered password are sent, separated by "$", which is
        // why both validators reject "$" in the password fields. For example, code C001 and
        // password Abcd@123 give C001$Abcd@123 before encryption.
        String Value = CustomerCode+"$"+reEnterPassText;



        Log.d("Changepass", METHOD_NAME);

        String ValueEncry = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values",ValueEncry);
        Log.d("ChangepassEncry", ValueEncry);

        //Variables
        callFrom = METHOD_NAME;
        // The progress dialog cannot be cancelled by the user; only the callbacks dismiss it.
        loading = ProgressDialog.show(this, getString(R.string.app_name),getString(R.string.please_wait), false, false);
        AsyncForAll task = new AsyncForAll(ChangePassActivity.this, ctx);
        task.execute(Request);
    }

    @Override
    public void onBackPressed() {
        //alert befor exit
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(getString(R.string.app_name))
                .setMessage(getString(R.string.AreyousureyouwanttoexitfromChangingpassword))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    { onSignupSuccess();
                    }

                })
                .setNegativeButton(getString(R.string.no), null)
                .show();

    }

    /**
     * For "restPass" the login screen opens with NEW_TASK, CLEAR_TOP and CLEAR_TASK; for the
     * forgot and first-login modes it opens in a new cleared task. Any other From value only
     * enables the button again and leaves this screen open.
     */
    public void onSignupSuccess(){
        changePassButton.setEnabled(true);
        if(From.equals("restPass")){
            Intent it = new Intent(this, LoginActivity.class);
            it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(it);
            finish();
        }else if(From.equals("ForgotPass") || From.equals("FirstLogin")){
            Intent it = new Intent(this, LoginActivity.class);
            it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(it);
            finish();
        }
    }

    /**
     * Shared failure path: it shows a generic failure toast and enables the button again; some
     * callers also show a more specific message.
     */
    public void onSignupFailed() {
        String message = getString(R.string.ChangePasswordfailed);
        Controller.Toasty(ctx, message);
        changePassButton.setEnabled(true);

    }

    /**
     * Runs every check and reports all failures at once: empty fields, a length under 8 or a
     * failed pattern, and "$" in any field each set valid to false with their own message. Only if
     * all of these pass does it compare the old password with the stored pSav value. It then
     * requires the new password to differ from the old one and to equal the re-entry, stopping at
     * the first mismatch.
     */
    public boolean validate() {
        boolean valid = true;
        oldPassText = oldPass.getText().toString();
        newPassText = newPass.getText().toString();
        reEnterPassText = reEnterPass.getText().toString();


        if (oldPassText.isEmpty() || newPassText.isEmpty() || reEnterPassText.isEmpty()) {
            valid = false;
            String message = getString(R.string.All_Fields_are_mandatory);
            Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
        }

        // Length is checked separately because the pattern alone accepts four characters; for
        // example, "Ab@1xyz" passes the pattern but is rejected here at 7 characters.
        if (newPassText.length() < 8||!isValidPassword(newPassText)) {
            valid = false;
            Util.alertDialogShow(ChangePassActivity.this, getString(R.string.regex_validation));
        }

        if(newPassText.contains("$") || reEnterPassText.contains("$") || oldPassText.contains("$")){
            valid = false;
            String message = getString(R.string.characternotallowed);
            Util.alertDialogShow(ChangePassActivity.this, message);
        }


        if (valid) {
            // The typed old password is encrypted with EncryptValNew so it can be compared with
            // the stored pSav value in the same form.
            String oldPassTextStr = Util.EncryptValNew(oldPassText);
            if (oldPassTextStr.equals(pasData)) {
                if (!oldPassText.equals(newPassText)) {
                    if (newPassText.equals(reEnterPassText)) {
                        valid = true;
                    } else {
                        valid = false;
                        String message = getString(R.string.NewpasswordandReEnteredpasswordarenotsimilar);
                        Controller.Toasty(ctx, message);
                    }
                } else {
                    valid = false;
                    String message = getString(R.string.OldandNewpasswordsaresimilarpleaseprovidedifferentnewpassword);
                    Controller.Toasty(ctx, message);
                }
            } else {
                valid = false;
                String message = getString(R.string.Pleaseprovidecorrectoldpassword);
                Controller.Toasty(ctx, message);
            }
        }
        return valid;
    }

    /**
     * Runs the same checks as validate minus the old password: both fields filled, a new password
     * of at least 8 characters that matches the pattern, no "$", and then the two entries equal.
     */
    public boolean validateForgot() {
        boolean valid = true;
        newPassText = newPass.getText().toString();
        reEnterPassText = reEnterPass.getText().toString();


        if (newPassText.isEmpty() || reEnterPassText.isEmpty()) {
            valid = false;
            String message = getString(R.string.All_Fields_are_mandatory);
            Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
        }

        if (newPassText.length() < 8 || !isValidPassword(newPassText)) {
            valid = false;
            Util.alertDialogShow(ChangePassActivity.this, getString(R.string.regex_validation));
        }

        if(newPassText.contains("$") || reEnterPassText.contains("$")){
            valid = false;
            Util.alertDialogShow(ChangePassActivity.this, "please use other character,$ is not allowed");
        }
        if(valid){
            if (newPassText.equals(reEnterPassText)) {
                valid = true;
            } else {
                valid = false;
                String message = getString(R.string.NewpasswordandReEnteredpasswordarenotsimilar);
                Controller.Toasty(ctx, message);
            }
        }
        return valid;
    }

    //Password needs at least 4 characters, a digit, an uppercase letter, a special character and no whitespace
    public static boolean isValidPassword(String password) {
        Pattern pattern;
        Matcher matcher;
        // Each lookahead requires one digit, one uppercase letter and one of @#%^&+=!, and
        // (?=\S+$) forbids whitespace anywhere; matches() tests the whole string. For example,
        // "Pass@123" matches, while "pass@123" fails for lack of an uppercase letter.
        String PASSWORD_PATTERN = "^(?=.*[0-9])(?=.*[A-Z])(?=.*[@#%^&+=!])(?=\\S+$).{4,}$";
        pattern = Pattern.compile(PASSWORD_PATTERN);
        matcher = pattern.matcher(password);
        return matcher.matches();
    }


    @Override
    public void onImageLoaded(String result) {
        try {
            loading.dismiss();
            changePassButton.setEnabled(true);
            String RescDecry= RijndaelCrypt.decrypt(result);
            Log.d("RescDecry", ""+callFrom);

            if(RescDecry==null){
                Snackbar.make(reEnterPass, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }else{
                if (!RescDecry.equals("Failed")) {
                    Log.d("result", result);

                    try {
                        JSONObject jObj = new JSONObject(RescDecry);
                        String resultCode = jObj.getString("success");
                        if (resultCode.equals("1")) {
                            Util.alertDialogShow(ctx,jObj.getString("message")+getString(R.string.Nowyoucanloginwithnewpassword), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    onSignupSuccess();
                                }
                            });


                        } else {
                            onSignupFailed();
                            String message = getString(R.string.InvalidDetails);
                            Controller.Toasty(ctx, message);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Snackbar.make(reEnterPass, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }
                } else {
                    onSignupFailed();
                }


            }
        } catch (Exception e){
            e.printStackTrace();
            onSignupFailed();
        }
    }

    @Override
    public void onError() {
        loading.dismiss();
        onSignupFailed();
    }

    //Auto Logout
    @Override
    public void onUserInteraction() {
        // Each user touch or key event restarts the inactivity handler from MyBaseActivity.
        super.onUserInteraction();
        stopHandler();//stop first and then start
        startHandler();
    }
}
