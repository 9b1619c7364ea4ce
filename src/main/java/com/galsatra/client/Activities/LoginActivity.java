/*
 * Runs the sign-in screen of a banking client: user ID and password login, six-digit PIN login,
 * forgot-password and forgot-user-ID popups, binding this device to the user by OTP, rotating
 * greeting images and a language switch. Each server call builds a SOAP request whose only
 * "Values" property is a "$"-joined string encrypted with RijndaelCrypt. It stores the service
 * name in callFrom and runs AsyncForAll with this activity as listener. onImageLoaded decrypts the
 * reply and dispatches on callFrom, so only the latest request's name is kept. Login replies go
 * through loginResp, which fills Session, checks the device binding and opens the next screen
 * through LoginSuccess.
 */
package com.galsatra.client.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ActionMode;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewAnimator;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.galsatra.client.Interfaces.SMSReceiver;
import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.AsyncForAll;
import com.galsatra.client.control.Controller;
import com.galsatra.client.control.GSNUtils;
import com.galsatra.client.control.PinEntryEditText;
import com.galsatra.client.control.RijndaelCrypt;
import com.galsatra.client.control.Session;
import com.galsatra.client.control.Util;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.auth.api.phone.SmsRetrieverClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputLayout;

import java.io.ByteArrayOutputStream;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * A login screen that offers login via email/password.
 */
public class LoginActivity extends AppCompatActivity implements AsyncForAll.Listener, SMSReceiver.OTPReceiveListener {
    /**
     * Static, so these values outlive a single instance of this activity for the life of the
     * process. ServerAccessPinGen becomes "YES" or "NO" in loginResp from the reply's AccessPinYN,
     * and LoginSuccess reads it to decide whether the access PIN setup screen opens. FirstLogin is
     * set to "Yes" only on the "NO" branch.
     */
    public static String ServerAccessPinGen = "";
    /**
     * otpStrFromServer is filled by the AccessMPINOTP reply and again by the
     * DeRegisterandRegisterCustomerOTP reply. Whichever of those replies came last supplies the
     * code that popupWindowMPIN and popupWindowRegisterDeviceID compare the typed OTP against.
     * OLdAccessPINfromServer holds the AccessPin value from the AccessMPINOTP reply.
     */
    public static String OLdAccessPINfromServer = "";
    public static String otpStrFromServer = "";
    /**
     * Set to "YES" or "NO" in loginResp only when the reply's SameBankTransfer is "Y". Otherwise
     * it keeps its previous value, which starts as an empty string.
     */
    public static String ServerMMIDGen = "";
    public static String FirstLogin = "";
    private ViewAnimator simpleViewAnimator;
    private EditText mEmailView, mPasswordView, otpText, customerCode, mobileNumber, OTPCode, input_ip, accNo;
    /**
     * version goes into both login payloads. onCreate fills it from the installed package's
     * version name, and the toolbar long-press overrides it with a fixed string. PACKAGE_NAME is
     * also copied into Session under "PackageName", and several checks in this class compare that
     * stored value against specific package names.
     */
    public static String version;
    public static String PACKAGE_NAME;
    RadioButton mButton, uidButton, custcodeRadio, accnumRadio;
    Toolbar toolbar1;
    Boolean login = false, getCustDetail = false, confirmForget = false, ipVisible = true;
    Context ctx;
    final Handler handler = new Handler();
    LinearLayout mpinLayout, userIdLayout, forgotPasswordLayout, OTPPasswordLayout, ipLayout;
    RadioGroup rdogrp, rdgroupalert;
    TextView forgot_password_button, forgetaccessPIN, newRegisterLink, otp, tv_user_login,forgotUserIDLink,
            AccountNumber,CustomerCode_,tv_version;
    Button userid_login_button, mpin_sign_in_button,saveIp;
    AppCompatButton buttonCancel, buttonOkay;
    /**
     * Three progress dialogs are kept apart. loading covers most requests, loodding covers the
     * DeRegisterandRegisterCustomerOTP request, and loadding_ covers both the wait for an SMS and
     * the new-device registration request. Each reply case dismisses the dialog its own request
     * showed, and onError dismisses every one that exists.
     */
    ProgressDialog loading, loadding_;
    /**
     * callFrom names the service of the most recent request and is the switch key in
     * onImageLoaded. ServerMpinGen starts empty, and LoginSuccess treats that like "NO" because it
     * only tests for "YES". otp_generated and phoneNo come from the user ID login reply; they are
     * used when the SMS retriever delivers a code.
     */
    String callFrom = "", ServerMpinGen = "", otp_generated = "", phoneNo = "", IP = null;
    boolean OtpGot = false,ipSetUp = false;
    PinEntryEditText pinEntry;String BASE_URL = null;
    /**
     * Each entry's index must match both the code-to-index mapping in the showevents click handler
     * and the switch in showLanguageDialog: 0 en, 1 hi, 2 kn, 3 te.
     */
    final CharSequence[] languages = {"English", "हिन्दी", "ಕನ್ನಡ", "తెలుగు"};
    int selectedPosition;
    Handler handler_ = new Handler();
    /**
     * Sent as the fifth "$" field of the ServiceAuth payload. onCreate sets it to "N" when the
     * stored InstanceID matches the decrypted stored device ID, and to "Y" otherwise. A successful
     * new-device registration resets it to "N".
     */
    String OTPYN = "N";
    ProgressDialog loodding;
    /**
     * InstanceID is the mobile number followed by the customer code in clear text. deviceID is the
     * Session value "SecureIDFromAndroid", which after registration is the encryption of that same
     * concatenation. Comparing InstanceID with the decryption of deviceID therefore tells whether
     * this device is bound to the user.
     */
    String InstanceID = "", deviceID = "";
    /**
     * Non-null only while an SMS retriever receiver is registered. Every unregister path sets it
     * back to null, so onDestroy never unregisters the same receiver twice.
     */
    private SMSReceiver smsReceiver;
    String customercode = "";
    TextInputLayout textInputAccNo, textInputCustCode;

    /**
     * Builds the screen and wires every listener. It first calls Controller.sessionOff and points
     * "baseIp" at the configured URL. It then records the package name and version and requests
     * the greetings list, whose reply decides which login modes appear. Finally it computes OTPYN
     * from the stored device binding.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        ctx = this;
        Controller.sessionOff(ctx);
        toolbar1 = findViewById(R.id.toolbar1);
        ipLayout =  findViewById(R.id.ipLayout);
        input_ip =(EditText) findViewById(R.id.input_ip);
         saveIp = (Button) findViewById(R.id.saveIp);
        // The default server address is written to Session on every creation. A demo address
        // chosen by the toolbar long-press therefore lasts only until the activity is created
        // again, including the restart done by setLocale.
        Session.setUserObject(ctx, ctx.getResources().getString(R.string.URL_VAL), "baseIp");
        IP = getString(R.string.URL_VAL);

              ( findViewById(R.id.showevents)) .setOnClickListener(v -> {
                            // Here we get the current selected language from Session
                            String lang = Session.getUserObject(ctx, "userLocalLang");

                            // Here we are checking the selected language code and
                            // update the selectedPosition value
                            // so it can be highlighted when showing the selection dialog.
                            switch (lang) {
                                // Maps the stored language code to its index in languages so the
                                // dialog opens with that entry checked. A code other than these
                                // four opens no dialog at all.
                                case "en":
                                    selectedPosition = 0; showLanguageDialog(selectedPosition);
                                    break;
                                case "hi":
                                    selectedPosition = 1; showLanguageDialog(selectedPosition);
                                    break;
                                case "kn":
                                    selectedPosition = 2; showLanguageDialog(selectedPosition);
                                    break;
                                case "te":
                                    selectedPosition = 3; showLanguageDialog(selectedPosition);
                                    break;
                            }
                        });

        // The installed package's name and version are read here. On NameNotFoundException,
        // version keeps whatever value it already had, which is null on the first creation in the
        // process.
        try {
            PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(getPackageName(), 0);
            version = pInfo.versionName;
            PACKAGE_NAME = pInfo.packageName;
            Log.i("TAG", "PACKAGE_NAME: " + PACKAGE_NAME);
            Session.setUserObject(getApplication(), PACKAGE_NAME, "PackageName");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Long-pressing the toolbar switches this session to the demo server. It replaces
        // "baseIp", stores an encrypted fixed identifier as the device ID and overrides version.
        // Returning false reports the long-click as not consumed.
        toolbar1.setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                Session.setUserObject(ctx, getString(R.string.DEMO_URL), "baseIp");//demo server
                IP = getString(R.string.DEMO_URL);
                String dynamic = RijndaelCrypt.encrypt("9999999999" + "100010246");
                Session.setUserObject(getApplication(), dynamic, "SecureIDFromAndroid");

                version = "2.0.8.3";
                Controller.Toasty(ctx, "You have activated the demo account. Please login with the demo login credentials.");
                return false;
            }
        });

        // FLAG_SECURE keeps the window content out of screenshots and off non-secure displays, and
        // it is skipped only for one package name. If "PackageName" is missing, the resulting
        // NullPointerException is caught and the flag is not set.
        try {
            if (!Session.getUserObject(ctx, "PackageName").equals("com.galsatra.client.demo")) {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Set up the login form.
        mEmailView = (EditText) findViewById(R.id.email);
        newRegisterLink = (TextView) findViewById(R.id.newRegisterLink);

        mPasswordView = (EditText) findViewById(R.id.password);
        // IME_NULL is the action id reported for the Enter key rather than an IME action button,
        // so pressing Enter in the password field submits the form.
        mPasswordView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                if (id == EditorInfo.IME_NULL) {
                    attemptLogin();
                    return true;
                }
                return false;
            }
        });


        userid_login_button = (Button) findViewById(R.id.userid_login_button);
        forgot_password_button = (TextView) findViewById(R.id.forgot_password_button);

        mpin_sign_in_button = (Button) findViewById(R.id.mpin_sign_in_button);
        forgotUserIDLink= (TextView) findViewById(R.id.forgotUserIDLink);

        mpinLayout = (LinearLayout) findViewById(R.id.mpinLayout);
        userIdLayout = (LinearLayout) findViewById(R.id.userIDlayout);
        rdogrp = (RadioGroup) findViewById(R.id.radiogrp);
        forgetaccessPIN = (TextView) findViewById(R.id.forgetaccessPIN);
        tv_user_login = (TextView) findViewById(R.id.tv_user_login);
        tv_version = (TextView) findViewById(R.id.tv_version);
        tv_version.setText("Ver " + version);


        userIdLayout.setVisibility(View.VISIBLE);

        TextView tv_user_login_username = (TextView) findViewById(R.id.tv_user_login_username);

        // An empty stored customer name shows the generic sign-in title; any other name hides that
        // title and greets the user by name. A missing name throws NullPointerException, which is
        // caught, leaving the layout as inflated.
        try {
            if (Session.getUserObject(ctx, "customername").equalsIgnoreCase("")) {
                tv_user_login.setText(getString(R.string.action_sign_in));
            } else {
                tv_user_login.setVisibility(View.GONE);
                tv_user_login_username.setVisibility(View.VISIBLE);
                tv_user_login_username.setText(getString(R.string.hello) + " " + Session.getUserObject(ctx, "customername"));
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        mButton = (RadioButton) findViewById(R.id.mButton);
        uidButton = (RadioButton) findViewById(R.id.uidButton);
        pinEntry = (PinEntryEditText) findViewById(R.id.txt_pin_entry);
        // resetVal only touches the user ID, password and PIN fields, which are all bound by this
        // point even though otpText is looked up afterwards.
        resetVal();
        otpText = (EditText) findViewById(R.id.editTextOTP);

        // Without internet the greeting request is never sent, so the login-mode radio buttons and
        // layouts keep the visibility they have at this point.
        if (Controller.isInternet(ctx)) {
            GetGreetingsList(Session.getUserObject(ctx, "SecureIDFromAndroid"));
        } else {
            Controller.Toasty(ctx, getString(R.string.no_internet_msg));
        }
        // Choosing the PIN option hides the user ID form, shows the PIN boxes and focuses them.
        // The PIN sign-in button stays hidden because entering the sixth digit submits on its own.
        rdogrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (i) {
                    case R.id.mButton:
                        userIdLayout.setVisibility(View.GONE);
                        mpinLayout.setVisibility(View.VISIBLE);
                        mpin_sign_in_button.setVisibility(View.GONE);
                        pinEntry.focus();
                        break;
                    case R.id.uidButton:
                        userIdLayout.setVisibility(View.VISIBLE);
                        mpinLayout.setVisibility(View.GONE);
                        break;
                }
            }
        });

        // Decides OTPYN for the password login. For example, a stored InstanceID "A1" and a
        // deviceID that decrypts to "a1" compare equal ignoring case, giving "N". If either value
        // is missing the result is "Y". An exception while decrypting skips the assignment, so
        // OTPYN keeps its initial "N".
        try {
            InstanceID = Session.getUserObject(ctx, "InstanceID");
            deviceID = (Session.getUserObject(ctx, "SecureIDFromAndroid"));
            if (deviceID != null && InstanceID != null) {
                if (InstanceID.equalsIgnoreCase(RijndaelCrypt.decrypt(deviceID))) {
                    OTPYN = "N";
                    Log.e("OTPYN", OTPYN + "2:");
                } else if (!InstanceID.equalsIgnoreCase(RijndaelCrypt.decrypt(deviceID))) {
                    OTPYN = "Y";
                    Log.e("OTPYN", OTPYN + "3:");
                }
            } else {
                OTPYN = "Y";
                Log.e("OTPYN", OTPYN + "1:");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        userid_login_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Controller.isInternet(ctx))
                    attemptLogin();
                else
                    Controller.Toasty(ctx, getString(R.string.no_internet_msg));
            }
        });

        // When the sixth character arrives, sends ServiceAuthAccessMPIN with device ID, PIN and
        // version joined by "$", for example deviceId$123456$version, encrypted into "Values".
        // Shorter input only keeps the sign-in button hidden. The reply goes through loginResp,
        // like a password login.
        if (pinEntry != null) {
            pinEntry.setOnPinEnteredListener(new PinEntryEditText.OnPinEnteredListener() {
                @Override
                public void onPinEntered(CharSequence mpin) {
                    String MPINval = mpin.toString();
                    if (MPINval.length() == 6) {
                        mpin_sign_in_button.setVisibility(View.GONE);
                        if (Controller.isInternet(ctx)) {
                            String METHOD_NAME = "ServiceAuthAccessMPIN";
                            SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
                            String Values = Session.getUserObject(ctx, "SecureIDFromAndroid") + "$" + MPINval + "$" + version;

                            String ValuesEncrypt = RijndaelCrypt.encrypt(Values);
                            Request.addProperty("Values", ValuesEncrypt);
                            Log.d("ServiceAuthMPINEncry :", ValuesEncrypt);
                            callFrom = METHOD_NAME;
                            // loading must be assigned before execute, because the reply handling
                            // in loginResp dismisses it.
                            loading = ProgressDialog.show(LoginActivity.this, getString(R.string.app_name), getString(R.string.please_wait), false, false);
                            new AsyncForAll(LoginActivity.this, ctx).execute(Request);
                        } else {
                            Controller.Toasty(ctx, getString(R.string.no_internet_msg));
                        }
                    } else {
                        mpin_sign_in_button.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            pinEntry.setError(true);
            Toast.makeText(ctx, "FAIL", Toast.LENGTH_SHORT).show();
            pinEntry.postDelayed(new Runnable() {
                @Override
                public void run() {
                    pinEntry.setText(null);
                }
            }, 1000);
        }

        // The forgot-password link consumes no long-click, so a long press is reported as not
        // handled; a normal tap opens the forgot-password popup below.
        forgot_password_button.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                return false;
            }
        });

        // The two forgot links each open their own popup. forgetaccessPIN instead requests an OTP
        // first and opens its popup only from the server reply.
        forgot_password_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow();
            }
        });

        forgetaccessPIN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MPINOTP();
            }
        });

        newRegisterLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent vu = new Intent(LoginActivity.this, SignUpActivity.class);
                startActivity(vu);
            }
        });
        forgotUserIDLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupForgotUserID();
            }
        });

        simpleViewAnimator = (ViewAnimator) findViewById(R.id.simpleViewAnimator);

        // Touching the greeting banner pauses rotation. Any action other than ACTION_UP cancels
        // the animation and every pending runnable on handler, and lifting the finger starts a new
        // rotation chain. Returning true consumes the whole gesture, so ACTION_UP is delivered
        // here.
        simpleViewAnimator.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    rotateGreetings();
                } else {
                    simpleViewAnimator.clearAnimation();
                    handler.removeCallbacksAndMessages(null);
                }
                return true;
            }
        });
        mEmailView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
            }
        });

        // Returning false from onCreateActionMode stops the text-selection action mode from
        // starting, so no copy, cut or paste bar appears for the user ID field. The password field
        // below gets the same callback.
        mEmailView.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });

        mPasswordView.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }
        });
    }

    /**
     * Posts a runnable that advances the animator after 3000 ms and then re-posts itself, so
     * images change every 3 seconds. The rotation continues until handler's callbacks are removed
     * by a touch or onDestroy. Each call starts its own chain, separate from any chain already
     * posted.
     */
    public void rotateGreetings() {
        // Rotates the greeting images every 3 seconds
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                simpleViewAnimator.showNext();
                handler.postDelayed(this, 3000);
            }
        }, 3000);
    }

    /**
     * Validates the form and sends ServiceAuth. The password is checked only when it is non-empty,
     * so an empty password passes; the user ID must be non-empty. When both fail, focus goes to
     * the user ID field because it is checked last. For example, user ID "" and password "abc"
     * give both errors and focus the user ID field.
     */
    private void attemptLogin() {
        // Reset errors.
        mEmailView.setError(null);
        mPasswordView.setError(null);

        // Store values at the time of the login attempt.
        String email = mEmailView.getText().toString();
        String password = mPasswordView.getText().toString();

        boolean cancel = false;
        View focusView = null;

        if (!TextUtils.isEmpty(password) && !isPasswordValid(password)) {
            mPasswordView.setError(getString(R.string.error_invalid_password));
            focusView = mPasswordView;
            cancel = true;
        }

        if (TextUtils.isEmpty(email)) {
            mEmailView.setError(getString(R.string.error_field_required));
            focusView = mEmailView;
            cancel = true;
        }

        if (cancel) {
            focusView.requestFocus();
        } else {
            login = true;
            getCustDetail = false;
            confirmForget = false;

            String METHOD_NAME = "ServiceAuth";

            SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
            // Field order is userId$password$version$deviceId$OTPYN$HashKey. A null Session value
            // becomes the text "null" in this concatenation.
            String Values = email + "$" + password + "$" + version + "$" + Session.getUserObject(ctx, "SecureIDFromAndroid") + "$" + OTPYN + "$" + Session.getUserObject(ctx, "HashKey");

            String ValuesEncrypt = RijndaelCrypt.encrypt(Values);
            Request.addProperty("Values", ValuesEncrypt);
            Log.d("ServiceAuthEncry :", ValuesEncrypt);

            callFrom = METHOD_NAME;
            loading = ProgressDialog.show(LoginActivity.this, getString(R.string.app_name), getString(R.string.please_wait), false, false);
            new AsyncForAll(LoginActivity.this, ctx).execute(Request);
        }
    }

    /**
     * Looks up account details for the forgot-password popup, sending customerCode$N$HashKey. The
     * reply case writes the masked mobile number and the account number into view fields that
     * popupWindow must have bound already.
     */
    private void getACNTInformationForgetPWD(String CustomerCode) {
        String METHOD_NAME = "getACNTInformationForgetPWD";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Value = CustomerCode + "$" + "N" + "$" + Session.getUserObject(ctx, "HashKey");
        Log.d("AcntInfoForgetPWD:", METHOD_NAME);
        String ValueEncry = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);
        Log.d("AcntInfoForgetPWDEncry:", ValueEncry);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(LoginActivity.this, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(LoginActivity.this, ctx).execute(Request);
    }

    /**
     * Asks the server to send the forgot-password OTP for the account number shown in the popup,
     * together with the stored device ID. The reply switches the popup to its OTP stage.
     */
    private void ForgetPWSConf(String AccountNumber) {
        String METHOD_NAME = "ForgetPWSConf";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Value = AccountNumber + "$" + Session.getUserObject(ctx, "SecureIDFromAndroid");
        Log.d("ForgetPWSConf", METHOD_NAME);
        String ValueEncry = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);
        Log.d("ForgetPWSConfEncry", ValueEncry);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(LoginActivity.this, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(LoginActivity.this, ctx).execute(Request);
    }

    /**
     * Type is "CUST" when the key is a customer code and "ACNT" when it is an account number, so
     * the payload reads Type$key. The reply fills the mobile number, account number and customer
     * code in the forgot-user-ID popup.
     */
    private void getACNTInformationForgetUserID(String Type, String CustCodeActNo) {
        String METHOD_NAME = "getACNTInformationForgetUserID";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Value = Type + "$" + CustCodeActNo;
        Log.d("AcntInfoForgetuserId:", METHOD_NAME);
        String ValueEncry = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);
        Log.d("AcntInfForgtUsrIDEncry:", ValueEncry);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(LoginActivity.this, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(LoginActivity.this, ctx).execute(Request);
    }

    /**
     * Uses the same payload shape as ForgetPWSConf, accountNumber$deviceId, but is tagged
     * ForgotUserIDConf so its reply is handled in that case.
     */
    private void ForgotUserIDConf(String AccountNumber) {
        String METHOD_NAME = "ForgotUserIDConf";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Value = AccountNumber + "$" + Session.getUserObject(ctx, "SecureIDFromAndroid");
        Log.d("ForgetPWSConf", METHOD_NAME);
        String ValueEncry = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);
        Log.d("ForgetPWSConfEncry", ValueEncry);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(LoginActivity.this, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(LoginActivity.this, ctx).execute(Request);
    }

    /**
     * Final step of the forgot-user-ID flow, sent only after the typed OTP matches. The payload is
     * customerCode$accountNumber$deviceId, and its reply only shows the server message and clears
     * OtpGot.
     */
    private void SendForgotUserID(String CustomerCode, String AccountNumber) {
        String METHOD_NAME = "SendForgotUserID";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Value =CustomerCode+ "$" +AccountNumber+ "$" +Session.getUserObject(ctx, "SecureIDFromAndroid") ;
        Log.d("SendForgotUserID", METHOD_NAME);
        String ValueEncry = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);
        Log.d("SendForgotUserIDEncry", ValueEncry);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(LoginActivity.this, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(LoginActivity.this, ctx).execute(Request);
    }

    /**
     * Requires more than three characters, so "abcd" passes and "abc" fails.
     */
    private boolean isPasswordValid(String password) {
        return (password.length() > 3);
    }

    /**
     * Receives every AsyncForAll reply, decrypts it and dispatches on callFrom. A null decryption
     * or the literal "Failed" shows a generic error and dismisses every existing progress dialog.
     * Any exception thrown inside is printed and swallowed, so a parsing failure never reaches the
     * caller.
     */
    @Override
    public void onImageLoaded(String result) {
        try {
            String ResDecry = RijndaelCrypt.decrypt(result);
            Log.d("ResDecry", "" + callFrom);

            // Most cases check a "success" key in lower case. The new-device registration, contact
            // and greeting replies use "Success", so each case must read the key spelling its own
            // service returns.
            if (ResDecry != null && !ResDecry.equals("Failed")) {
                switch (callFrom) {
                    // Both login variants share loginResp, which also dismisses loading.
                    case "ServiceAuthAccessMPIN": {
                        loginResp(ResDecry);
                        break;
                    }
                    case "ServiceAuth": {
                        loginResp(ResDecry);
                        break;
                    }
                    case "getACNTInformationForgetPWD": {
                        loading.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(ResDecry);
                            Log.d("sessJob", callFrom);

                            // "success" "1" with "Registered" "1" fills the popup; "Registered"
                            // "0" only shows the server message and leaves the fields empty. With
                            // the fields empty, the OK button finds no account number and asks for
                            // all fields. Any other success value also clears the main login
                            // fields.
                            if (jObj.getString("success").equals("1")) {
                                if (jObj.getString("Registered").equals("1")) {
                                    mobileNumber.setText(Controller.getXXXMobNo(jObj.getString("mobile")));
                                    AccountNumber.setText(jObj.getString("accountno"));
                                } else if (jObj.getString("Registered").equals("0")) {
                                    Util.alertDialogShow(ctx, jObj.getString("message"));
                                }
                            } else {
                                Util.alertDialogShow(ctx, jObj.getString("message"));
                                mEmailView.setText("");
                                mPasswordView.setText("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(forgot_password_button, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        }
                        break;
                    }
                    case "ForgetPWSConf": {
                        loading.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(ResDecry);
                            Log.d("sessJob", callFrom);

                            // On success the popup enters its OTP stage. OtpGot switches the OK
                            // button to comparing the typed code with the otp view, which holds
                            // the value from this reply.
                            if (jObj.getString("success").equals("1")) {
                                OtpGot = true;
                                buttonOkay.setText(getString(R.string.ConfirmOTP));
                                forgotPasswordLayout.setVisibility(View.GONE);
                                OTPPasswordLayout.setVisibility(View.VISIBLE);
                                otp.setText(jObj.getString("otp"));
                            } else {
                                Util.alertDialogShow(ctx, jObj.getString("message"));
                                mEmailView.setText("");
                                mPasswordView.setText("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(forgot_password_button, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        }
                        break;
                    }
                    // Stores the OTP and the customer code for the access PIN reset, then opens
                    // popupWindowMPIN. Here loading is dismissed after parsing, whereas most other
                    // cases dismiss it first.
                    case "AccessMPINOTP": {
                        try {
                            JSONObject jObj = new JSONObject(ResDecry);
                            Log.d("sessJob", callFrom);

                            if (jObj.getString("success").equals("1")) {
                                GSNUtils.ToastMsg(ctx, jObj.getString("message"));
                                otpStrFromServer = jObj.getString("otp");
                                OLdAccessPINfromServer = jObj.getString("AccessPin");
                                String custcode = jObj.getString("customerCode");
                                Session.setUserObject(ctx, custcode, "customerCode");
                                popupWindowMPIN();
                            } else {
                                Util.alertDialogShow(ctx, jObj.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(forgot_password_button, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        }
                        loading.dismiss();
                        break;
                    }

                    case "GetGreetingsList": {
                        loading.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(ResDecry);
                            Log.d("sessJob", "" + callFrom);
                            String TotalRecords = jObj.getString("TotalRecords");
                            String LoginStatus = jObj.getString("LoginBy");

                            // Chooses the visible login modes from the reply's LoginBy and the
                            // stored AccessPINYN. "3" with "Y" shows both options, and "2" with
                            // "Y" selects and shows only PIN login. Anything else, or a missing
                            // device ID or AccessPINYN, shows only user ID login. For example,
                            // LoginBy "2" with AccessPINYN "N" falls to the user-ID-only branch.
                            if (Session.getUserObject(ctx, "SecureIDFromAndroid") != null && Session.getUserObject(ctx, "AccessPINYN") != null) {
                                if (LoginStatus.equals("3") && Session.getUserObject(ctx, "AccessPINYN").equals("Y")) {
                                    mButton.setVisibility(View.VISIBLE);
                                    uidButton.setVisibility(View.VISIBLE);
                                    userIdLayout.setVisibility(View.VISIBLE);
                                } else if (LoginStatus.equals("2") && Session.getUserObject(ctx, "AccessPINYN").equals("Y")) {
                                    mButton.setChecked(true);
                                    mButton.setVisibility(View.VISIBLE);
                                    mpinLayout.setVisibility(View.VISIBLE);
                                    uidButton.setVisibility(View.GONE);
                                    userIdLayout.setVisibility(View.GONE);
                                    pinEntry.focus();
                                } else if (LoginStatus.equals("1")) {
                                    uidButton.setVisibility(View.VISIBLE);
                                    userIdLayout.setVisibility(View.VISIBLE);
                                    mButton.setVisibility(View.GONE);
                                    mpinLayout.setVisibility(View.GONE);
                                } else {
                                    uidButton.setVisibility(View.VISIBLE);
                                    userIdLayout.setVisibility(View.VISIBLE);
                                    mButton.setVisibility(View.GONE);
                                    mpinLayout.setVisibility(View.GONE);
                                }
                            } else {
                                uidButton.setVisibility(View.VISIBLE);
                                userIdLayout.setVisibility(View.VISIBLE);
                                mButton.setVisibility(View.GONE);
                                mpinLayout.setVisibility(View.GONE);
                            }

                            // Each greeting's ImageData is Base64-decoded into a bitmap and added
                            // as a new ImageView; only that field affects what is shown. A missing
                            // key in any entry throws JSONException, which ends the loop and skips
                            // the animation setup.
                            if (jObj.getString("Success").equals("1")) {
                                JSONArray GreetingJsonArray = jObj.getJSONArray("GreetingsDetails");

                                for (int i = 0; i < GreetingJsonArray.length(); i++) {
                                    JSONObject c = GreetingJsonArray.getJSONObject(i);
                                    String fromDate = c.getString("FromDate");
                                    String toDate = c.getString("ToDate");
                                    String ImageData = c.getString("ImageData");
                                    String AllowTextYN = c.getString("AllowTextYN");
                                    String ImageName = c.getString("ImageName");

                                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                    byte[] imageAsBytes = baos.toByteArray();

                                    // Base64.DEFAULT accepts line breaks in the encoded text.
                                    // decodeByteArray returns null for bytes it cannot decode, and
                                    // the ImageView is then added with no image.
                                    byte[] imageBytes = Base64.decode(ImageData, Base64.DEFAULT);
                                    Bitmap decodedImage = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

                                    ImageView imageView = new ImageView(getApplicationContext());
                                    imageView.setImageBitmap(decodedImage);
                                    simpleViewAnimator.addView(imageView);
                                }
                                // Slide animations are set only when TotalRecords is not "1", so a
                                // single image never slides, yet rotation still starts below.
                                if (!TotalRecords.equals("1")) {
                                    Animation in = AnimationUtils.loadAnimation(this, android.R.anim.slide_in_left);
                                    Animation out = AnimationUtils.loadAnimation(this, android.R.anim.slide_out_right);
                                    simpleViewAnimator.setInAnimation(in);
                                    simpleViewAnimator.setOutAnimation(out);
                                }
                                // setAnimateFirstView(false) shows the first image without playing
                                // its in-animation.
                                simpleViewAnimator.setAnimateFirstView(false);
                                rotateGreetings();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    // Reply to the device re-registration OTP request. On success the OTP is kept
                    // in otpStrFromServer, and popupWindowRegisterDeviceID asks the user to type
                    // it.
                    case "DeRegisterandRegisterCustomerOTP": {
                        loodding.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(ResDecry);
                            if (jObj.getString("success").equals("1")) {

                                GSNUtils.ToastMsg(ctx, jObj.getString("message"));
                                otpStrFromServer = jObj.getString("otp");
                                popupWindowRegisterDeviceID();
                            } else {
                                Util.alertDialogShow(ctx, jObj.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(forgot_password_button, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        }

                        break;
                    }
                    // Reply to binding this device; the login fields are cleared either way.
                    // Success resets OTPYN to "N" and continues with LoginSuccess(true). Failure
                    // clears "SecureIDFromAndroid", because the new ID was stored before this
                    // request was sent.
                    case "DeRegisterandRegisterCustomerWithNewDevice": {
                        loadding_.dismiss();
                        handler_.removeCallbacks(null);
                        mEmailView.setText("");
                        mPasswordView.setText("");
                        try {
                            JSONObject jObj = new JSONObject(ResDecry);
                            if (jObj.getString("Success").equals("1")) {
                                handler_.removeCallbacks(null);
                                Util.alertDialogShow(ctx, jObj.getString("Message"));
                                OTPYN = "N";
                                LoginSuccess(true);

                            } else {
                                Util.alertDialogShow(ctx, jObj.getString("Message"));
                                Session.setUserObject(ctx, null, "SecureIDFromAndroid");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(forgot_password_button, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        }

                        break;
                    }

                    // Copies branch and contact details into Session. No progress dialog was shown
                    // for this request, so nothing is dismissed here.
                    case "GetBankContactUs": {
                        try {
                            JSONObject jObj = new JSONObject(ResDecry);
                            Log.d("sessJob", callFrom);
                            if (jObj.getString("Success").equals("1")) {
                                String BranchName = jObj.getString("BranchName");
                                // The stored address is Address,District,State,Country joined by
                                // commas, for example "Main Rd,North,StateX,CountryY".
                                String Address = jObj.getString("Address") + "," + jObj.getString("District") + "," + jObj.getString("State") + "," + jObj.getString("Country");
                                String IFSCCode = jObj.getString("IFSCCode");
                                String ContactAppend = jObj.getString("ContactAppend");
                                String mobileno = jObj.getString("mobileno");
                                String Email = jObj.getString("Email");
                                String website = jObj.getString("website");

                                Session.setUserObject(ctx, BranchName, "BranchName");
                                Session.setUserObject(ctx, Address, "BankAddress");

                                Session.setUserObject(ctx, IFSCCode, "BankIFSCcode");
                                Session.setUserObject(ctx, ContactAppend, "BankContact");
                                Session.setUserObject(ctx, mobileno, "BankMobileNo");
                                Session.setUserObject(ctx, Email, "BankEmail");
                                Session.setUserObject(ctx, website, "BankWebsite");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                    // Same shape as the forgot-password lookup, but it also fills CustomerCode_,
                    // which the final SendForgotUserID step reads back.
                    case "getACNTInformationForgetUserID": {
                        loading.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(ResDecry);
                            Log.d("sessJob", callFrom);

                            if (jObj.getString("success").equals("1")) {
                                if (jObj.getString("Registered").equals("1")) {
                                    mobileNumber.setText(Controller.getXXXMobNo(jObj.getString("mobile")));
                                    AccountNumber.setText(jObj.getString("accountno"));
                                    CustomerCode_.setText(jObj.getString("customerCode"));
                                } else if (jObj.getString("Registered").equals("0")) {
                                    Util.alertDialogShow(ctx, jObj.getString("message"));
                                }
                            } else {
                                Util.alertDialogShow(ctx, jObj.getString("message"));
                                mEmailView.setText("");
                                mPasswordView.setText("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(forgot_password_button, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        }
                        break;
                    }
                    // Same stage switch as ForgetPWSConf, applied to the forgot-user-ID popup that
                    // is currently bound to the shared view fields.
                    case "ForgotUserIDConf": {
                        loading.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(ResDecry);

                            if (jObj.getString("success").equals("1")) {
                                OtpGot = true;
                                buttonOkay.setText(getString(R.string.ConfirmOTP));
                                forgotPasswordLayout.setVisibility(View.GONE);
                                OTPPasswordLayout.setVisibility(View.VISIBLE);
                                otp.setText(jObj.getString("otp"));
                            } else {
                                Util.alertDialogShow(ctx, jObj.getString("message"));
                                mEmailView.setText("");
                                mPasswordView.setText("");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(forgot_password_button, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        }
                        break;
                    }

                    // OtpGot is cleared after either outcome, so the OK button logic starts at its
                    // lookup stage; popupForgotUserID also clears it when a popup opens.
                    case "SendForgotUserID": {
                        loading.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(ResDecry);
                            Log.d("sessJob", callFrom);

                            if (jObj.getString("success").equals("1")) {

                                Util.alertDialogShow(ctx, jObj.getString("message"));

                            } else {
                                Util.alertDialogShow(ctx, jObj.getString("message"));
                                mEmailView.setText("");
                                mPasswordView.setText("");
                            }
                            OtpGot = false;
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(forgot_password_button, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        }
                        break;
                    }
                    // Any callFrom without its own case only dismisses loading.
                    default: {
                        loading.dismiss();
                        break;
                    }
                }
            } else {
                Snackbar.make(forgot_password_button, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                loading.dismiss();
                // loodding and loadding_ stay null until their own flows have shown them, hence
                // the null checks. The stored device ID is cleared for a failed new-device
                // registration because that ID was written before the request.
                if (loodding != null) loodding.dismiss();
                if (loadding_ != null) loadding_.dismiss();
                if (callFrom.equals("DeRegisterandRegisterCustomerWithNewDevice")) Session.setUserObject(ctx, null, "SecureIDFromAndroid");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called when AsyncForAll reports a failure. It mirrors the failed-reply branch of
     * onImageLoaded, including clearing the stored device ID when the failed request was the
     * new-device registration.
     */
    @Override
    public void onError() {
        loading.dismiss();
        if (loodding != null) loodding.dismiss();
        if (loadding_ != null) loadding_.dismiss();
        if (callFrom.equals("DeRegisterandRegisterCustomerWithNewDevice")) Session.setUserObject(ctx, null, "SecureIDFromAndroid");
        Snackbar.make(forgot_password_button, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
    }

    /**
     * Handles a ServiceAuth or ServiceAuthAccessMPIN reply. "success" "1" stores the encrypted
     * password, the customer code and a long list of feature flags into Session, then branches on
     * mobile number, FirstLogin and device binding. "2" opens the store listing for this package
     * and shows the server message. Any other value shows the invalid-credentials alert. A null
     * result only shows an error and resets the form.
     */
    private void loginResp(String result) {
        if (result == null) {
            Snackbar.make(forgot_password_button, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
            loading.dismiss();
            resetVal();
        } else {
            JSONObject jObj;
            try {
                jObj = new JSONObject(result);


                if (jObj.getString("success").equals("1")) {
                    // deviceid is read before InstanceID is rebuilt, and it decides the
                    // first-login branch below; deviceID is read again later for the binding
                    // check.
                    String deviceid = Session.getUserObject(ctx, "SecureIDFromAndroid");
                    String customerCode = jObj.getString("customerCode").trim();
                    // The typed password is stored under "pSav" after Util.EncryptValNew. The
                    // first-login branch also passes it on to ChangePassActivity.
                    String passEcryPt = Util.EncryptValNew(mPasswordView.getText().toString());
                    Session.setUserObject(ctx, passEcryPt, "pSav");
                    Session.setUserObject(ctx, customerCode, "customerCode");
                    Session.setUserObject(ctx, jObj.getString("NEFTEnable"), "NEFTEnable");
                    Session.setUserObject(ctx, jObj.getString("ModifiedUsrName"), "ModifiedUsrName");
                    // String concatenation stores each array as its JSON text, so readers must
                    // parse it back into an array.
                    Session.setUserObject(ctx, "" + jObj.getJSONArray("NoOfChequeLeaves"), "NoOfChequeLeaves");
                    Session.setUserObject(ctx, "" + jObj.getJSONArray("ModeOfDelivery"), "ModeOfDelivery");
                    Session.setUserObject(ctx, "" + jObj.getJSONArray("Frequency"), "Frequency");
                    Session.setUserObject(ctx, "" + jObj.getJSONArray("StopChequeMode"), "StopChequeMode");

                    Session.setUserObject(ctx, "" + jObj.getString("MPINYN"), "MPINYN");
                    Session.setUserObject(ctx, "" + jObj.getString("MMIDYN"), "MMIDYN");
                    Session.setUserObject(ctx, "" + jObj.getString("IMPSYN"), "IMPSYN");
                    Session.setUserObject(ctx, "" + jObj.getString("ProcessingDate"), "ProcessingDate");
                    Session.setUserObject(ctx, "" + jObj.getString("BankCode"), "Bankcode");
                    Session.setUserObject(ctx, "" + jObj.getString("AccessPinYN"), "AccessPINYN");
                    Session.setUserObject(ctx, "" + jObj.getString("CustPhoto"), "CustPhoto");
                    Session.setUserObject(ctx, "" + jObj.getString("ChequeBookRequest"), "ChequeBookRequest");
                    Session.setUserObject(ctx, "" + jObj.getString("ChequeStopPayment"), "ChequeStopPayment");
                    Session.setUserObject(ctx, "" + jObj.getString("ChequeRemoveStopPayment"), "ChequeRemoveStopPayment");
                    Session.setUserObject(ctx, "" + jObj.getString("ReferenceNumberStatus"), "ReferenceNumberStatus");
                    Session.setUserObject(ctx, "" + jObj.getString("ChequeStatusEnquiry"), "ChequeStatusEnquiry");
                    Session.setUserObject(ctx, "" + jObj.getString("StandingInstruction"), "StandingInstruction");
                    Session.setUserObject(ctx, "" + jObj.getString("GetAccountStatementToEmail"), "GetAccountStatementToEmail");
                    Session.setUserObject(ctx, "" + jObj.getString("EMICalculator"), "EMICalculator");
                    Session.setUserObject(ctx, "" + jObj.getString("ResetPassword"), "ResetPassword");
                    Session.setUserObject(ctx, "" + jObj.getString("ManageBeneficiary"), "ManageBeneficiary");
                    Session.setUserObject(ctx, "" + jObj.getString("SameBankTransfer"), "SameBankTransfer");
                    Session.setUserObject(ctx, "" + jObj.getString("RTGS"), "RTGS");
                    Session.setUserObject(ctx, "" + jObj.getString("NEFT"), "NEFT");
                    Session.setUserObject(ctx, "" + jObj.getString("AllowDepAcntOpenYN"), "AllowDepAcntOpenYN");
                    Session.setUserObject(ctx, "" + jObj.getString("PPSYN"), "PPSYN");
                    Session.setUserObject(ctx, "" + jObj.getString("MobileNo").trim(), "MobileNo");
                    Session.setUserObject(ctx, "" + jObj.getString("DepositEMICalculatorYN"), "DepositEMICalculatorYN");
                    Session.setUserObject(ctx, "" + jObj.getString("LoanEMICalculatorYN"), "LoanEMICalculatorYN");
                    // These keys are written exactly as spelled here, several with a trailing
                    // space, and any reader must use the identical key to find the value.
                    Session.setUserObject(ctx, "" + jObj.getString("ScanQRYN"), "ScanQRYN ");
                    Session.setUserObject(ctx, "" + jObj.getString("YearBeginDate"), "YearBeginDate ");
                    Session.setUserObject(ctx, "" + jObj.getString("YearEndDate"), "YearEndDate ");
                    Session.setUserObject(ctx, "" + jObj.getString("AssetLiabilityRegisterYN"), "AssetLiabilityRegisterYN ");
                    Session.setUserObject(ctx, "" + jObj.getString("HBAInterestCertificateYN"), "HBAInterestCertificateYN ");
                    Session.setUserObject(ctx, "" + jObj.getString("DepositInterestCertificate"), "DepositInterestCertificate ");
                    Session.setUserObject(ctx, "" + jObj.getString("SavingsBankInterestCertificate"), "SavingsBankInterestCertificate ");
                    Session.setUserObject(ctx, "" + jObj.getString("Form15GYN"), "Form15GYN ");
                    Session.setUserObject(ctx, "" + jObj.getString("Form15HYN"), "Form15HYN ");

                    // The next two blocks store extra flags only when the stored package name
                    // equals one specific value. For other packages this method writes none of
                    // those keys.
                    if(Session.getUserObject(ctx,"PackageName").equalsIgnoreCase("com.galsatra.client.mudalgi")){
                        Session.setUserObject(ctx, "" + jObj.getString("NPCIMMIDYN"), "NPCIMMIDYN");
                        Session.setUserObject(ctx, "" + jObj.getString("P2PImpsNameEnquery"), "P2PImpsNameEnquery");
                        Session.setUserObject(ctx, "" + jObj.getString("P2AImpsNameEnquery"), "P2AImpsNameEnquery");
                        Session.setUserObject(ctx, "" + jObj.getString("P2PIMPSTransactionYN"), "P2PIMPSTransactionYN");
                        Session.setUserObject(ctx, "" + jObj.getString("P2PImpsChkTranStatusYN"), "P2PImpsChkTranStatusYN");
                        Session.setUserObject(ctx, "" + jObj.getString("P2AImpsChkTranStatusYN"), "P2AImpsChkTranStatusYN");
                    }

                    Session.setUserObject(ctx, "" + jObj.getString("SettlmentreportYN"), "SettlmentreportYN");
                    Session.setUserObject(ctx, "" + jObj.getString("RepaymentReportYN"), "RepaymentReportYN");

                    if(Session.getUserObject(ctx,"PackageName").equalsIgnoreCase("com.galsatra.clientTaqwa")){
                        Session.setUserObject(ctx, "" + jObj.getString("OtherBankQRCode"), "OtherBankQRCode");
                        Session.setUserObject(ctx, "" + jObj.getString("VPAprefixing"), "VPAprefixing");
                        Session.setUserObject(ctx, "" + jObj.getString("VPAsuffixing"), "VPAsuffixing");
                    }

                    // The OTP in this reply is kept for comparison with the code the SMS retriever
                    // delivers. InstanceID is rebuilt as mobile number plus customer code and
                    // saved, and the OTPYN check in onCreate reads the saved value later.
                    otp_generated = jObj.getString("otp");
                    phoneNo = jObj.getString("MobileNo").trim();
                    InstanceID = phoneNo + customerCode;

                    Session.setUserObject(ctx, "" + InstanceID, "InstanceID");

                    deviceID = (Session.getUserObject(ctx, "SecureIDFromAndroid"));

                    // The text "null" counts as an empty number, since getString on a JSON null
                    // yields "null".
                    if (phoneNo.equalsIgnoreCase("null") || phoneNo.equalsIgnoreCase("")) {
                        loading.dismiss();
                        Util.alertDialogShow(ctx, getString(R.string.phone_number_not_registered));
                        resetVal();
                    } else if (jObj.getString("FirstLogin").equals("N")) {
                        // For a returning user, ServerMpinGen is set only when IMPS is on and
                        // ServerMMIDGen only when same-bank transfer is on, while
                        // ServerAccessPinGen is set on both branches. The device check then
                        // follows. No stored device ID starts the SMS retriever, a match goes
                        // straight to LoginSuccess, and a mismatch requests a re-registration OTP.
                        if (jObj.getString("IMPSYN").equals("Y")) {
                            if (jObj.getString("MPINYN").equals("N")) {
                                ServerMpinGen = "NO";
                            } else {
                                ServerMpinGen = "YES";
                            }
                        }
                        if (jObj.getString("SameBankTransfer").equals("Y")) {
                            if (jObj.getString("MMIDYN").equals("N")) {
                                ServerMMIDGen = "NO";
                            } else {
                                ServerMMIDGen = "YES";
                            }
                        }
                        if (!jObj.getString("AccessPinYN").equals("N")) {
                            ServerAccessPinGen = "YES";
                        } else {
                            ServerAccessPinGen = "NO";
                            FirstLogin = "Yes";
                        }
                        // If this key is missing, getString throws here, before the device check;
                        // the catch below then handles that case.
                        Session.setUserObject(ctx, jObj.getString("AgentLogOuttimeInSec").trim(), "AgentLogOuttimeInSec");
                        if (deviceID == null || InstanceID == null) {
                            Log.e("1", "1");
                            StartSMSreceiverMethod();
                        } else if (InstanceID.equalsIgnoreCase(RijndaelCrypt.decrypt(deviceID))) {
                            Log.e("2", "2");
                            LoginSuccess(true);
                        } else if (!InstanceID.equalsIgnoreCase(RijndaelCrypt.decrypt(deviceID))) {
                            Log.e("3", "3");
                            loading.dismiss();
                            DeRegisterandRegisterCustomerOTP();
                        }
                    } else if (jObj.getString("FirstLogin").equals("Y")) {
                        // A first login without a stored device ID must bind the device by OTP
                        // first. With an ID it opens ChangePassActivity carrying the customer
                        // code, the encrypted password and the server's user name.
                        loading.dismiss();
                        if (deviceid == null) {
                            DeRegisterandRegisterCustomerOTP();
                        } else {
                            Intent iv = new Intent(LoginActivity.this, ChangePassActivity.class);
                            iv.putExtra("customerCode", customerCode);
                            iv.putExtra("passEcryPt", passEcryPt);
                            iv.putExtra("From", "FirstLogin");
                            iv.putExtra("ModifiedUsrName", jObj.getString("ModifiedUsrName"));
                            startActivity(iv);
                        }
                    }
                } else if (jObj.getString("success").equals("2")) {
                    // Opens the store page for this package, falling back to the store's front
                    // page if the package info cannot be read. The server message is then shown
                    // over this screen.
                    try {
                        PackageInfo pInfo = ctx.getPackageManager().getPackageInfo(getPackageName(), 0);
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + pInfo.packageName));
                        startActivity(intent);
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                        startActivity(new Intent(Intent.ACTION_VIEW).
                                setData(Uri.parse("https://play.google.com/store/apps")));
                    }
                    Util.alertDialogShow(ctx, jObj.getString("message"));
                    resetVal();
                } else {
                    Util.alertDialogShow(ctx, getString(R.string.InvaliduserPleaseEntercorrectcredentials));
                    resetVal();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Snackbar.make(forgot_password_button, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                // A missing AgentLogOuttimeInSec key produces an exception message that names it,
                // which this check relies on. The timeout then defaults to "60" and login proceeds
                // with LoginSuccess(true), skipping the device check. Any other parsing failure
                // only shows the generic error.
                if (e.getMessage().contains("AgentLogOuttimeInSec")) {
                    Session.setUserObject(ctx, "60", "AgentLogOuttimeInSec");
                    LoginSuccess(true);
                }
            }
            // Dismissed here for every non-null reply, including paths that already dismissed it
            // above.
            loading.dismiss();
        }
    }

    /**
     * Picks the next screen. With val true and IMPS on: if the server has no MPIN, a stored
     * SkipMpin of "YES" goes home and anything else, null included, goes to MPIN setup. An MPIN
     * without an access PIN goes to access PIN setup; otherwise home. Without IMPS only the access
     * PIN test applies, and val false always goes to MPIN setup.
     */
    private void LoginSuccess(boolean val) {
        Intent i;
        if (val) {
            String SkipMpinVal = Session.getUserObject(ctx, "SkipMpin");

            // For example, IMPSYN "Y", ServerMpinGen "YES" and ServerAccessPinGen "NO" lead to
            // AccessPinGenActivity.
            if (Session.getUserObject(ctx, "IMPSYN").equals("Y")) {
                if (!ServerMpinGen.equals("YES")) {
                    if (SkipMpinVal != null && !(SkipMpinVal.equals("YES"))) {
                        i = new Intent(this, MpinGenActivity.class);
                    } else if (SkipMpinVal != null && SkipMpinVal.equals("YES")) {
                        i = new Intent(this, HomeActivity.class);
                    } else {
                        i = new Intent(this, MpinGenActivity.class);
                    }
                } else if (!ServerAccessPinGen.equals("YES")) {
                    i = new Intent(this, AccessPinGenActivity.class);
                } else i = new Intent(this, HomeActivity.class);
            } else if (!ServerAccessPinGen.equals("YES")) {
                i = new Intent(this, AccessPinGenActivity.class);
            } else i = new Intent(this, HomeActivity.class);
        } else {
            i = new Intent(this, MpinGenActivity.class);
        }

        // GetBankContactUs is started before this activity finishes and overwrites callFrom, so
        // its reply is routed to the GetBankContactUs case.
        GetBankContactUs(Session.getUserObject(ctx, "customerCode"));
        i.putExtra("From", "LOGIN");
        startActivity(i);
        finish();
    }

    /**
     * Forgot-password popup. It rebinds the shared view fields, such as customerCode,
     * mobileNumber, AccountNumber, otp, OTPCode, the two layouts and the buttons, to this popup's
     * views. The reply cases in onImageLoaded then write into those views.
     */
    private void popupWindow() {
        OtpGot = false;
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.custom_alert, null);
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupView.setFocusable(true);
        customerCode = (EditText) popupView.findViewById(R.id.customerCode);
        mobileNumber = (EditText) popupView.findViewById(R.id.mobileNumber);

        OTPCode = (EditText) popupView.findViewById(R.id.OTPCode);
        AccountNumber = (TextView) popupView.findViewById(R.id.AccountNumber);
        otp = (TextView) popupView.findViewById(R.id.otp);
        buttonCancel = (AppCompatButton) popupView.findViewById(R.id.cancel_action);
        buttonOkay = (AppCompatButton) popupView.findViewById(R.id.confirmForgetPassword);
        OTPPasswordLayout = (LinearLayout) popupView.findViewById(R.id.OTPPasswordLayout);
        forgotPasswordLayout = (LinearLayout) popupView.findViewById(R.id.forgotPasswordLayout);
        // The lookup runs when the field loses focus, not while typing. A code of 7 or fewer
        // characters is rejected and 8 or more is sent; for example, "1234567" shows the
        // invalid-code toast.
        customerCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {

                    // code to execute when EditText loses focus
                    String customerCodeStr = customerCode.getText().toString();
                    if (!customerCodeStr.isEmpty()) {
                        if( customerCodeStr.length()>7){
                            if (Controller.isInternet(ctx)) {

                                mobileNumber.setEnabled(false);
                                getACNTInformationForgetPWD(customerCodeStr);
                                buttonOkay.setEnabled(true);
                            } else {
                                Controller.Toasty(ctx, getString(R.string.no_internet_msg));
                            }
                        }
                        else{
                            Controller.Toasty(ctx, getString(R.string.InvalidCodePleaseprovidevalidCustomercode));
                        }
                    } else {
                        Controller.Toasty(ctx, getString(R.string.PleaseprovideCustomercode));
                    }
                }
            }
        });
        // OtpGot selects the stage. False sends ForgetPWSConf with the account number filled by
        // the lookup. True compares the server's OTP, held in the otp view, with the typed code
        // exactly, and a match opens ChangePassActivity for a password reset.
        buttonOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!OtpGot) {
                    String customerCodeStr = customerCode.getText().toString();
                    String accountnoStr = AccountNumber.getText().toString();
                    if (!accountnoStr.isEmpty()) {
                        if (Controller.isInternet(ctx)) {
                            ForgetPWSConf(accountnoStr);
                        } else {
                            Controller.Toasty(ctx, getString(R.string.no_internet_msg));
                        }
                    } else {
                        GSNUtils.ToastMsg(ctx, getString(R.string.All_Fields_are_mandatory));
                    }
                } else {
                    if (OtpGot) {
                        String customerCodeStr = customerCode.getText().toString();
                        String otpStr = otp.getText().toString();
                        String OTPCodeStr = OTPCode.getText().toString();

                        if (otpStr.equals(OTPCodeStr)) {
                            Intent iv = new Intent(LoginActivity.this, ChangePassActivity.class);
                            iv.putExtra("customerCode", customerCodeStr);
                            iv.putExtra("From", "ForgotPass");
                            startActivity(iv);
                        } else {
                            Controller.Toasty(ctx, getString(R.string.InvalidOTPPleaseentervalidOTP));
                        }
                    }
                }
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.showAtLocation(mEmailView, Gravity.CENTER, 0, 0);

    }

    /**
     * Requests an OTP for resetting the access PIN, and the only payload field is the stored
     * device ID. The reply opens popupWindowMPIN, and regenerating from that popup calls this
     * method again.
     */
    private void MPINOTP() {
        String METHOD_NAME = "AccessMPINOTP";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Values = Session.getUserObject(ctx, "SecureIDFromAndroid");
        Log.d("AccessMPINOTP", METHOD_NAME);

        String ValueEncry = RijndaelCrypt.encrypt(Values);
        Request.addProperty("Values", ValueEncry);
        Log.d("AcesMPINecry", ValueEncry);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(LoginActivity.this, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(LoginActivity.this, ctx).execute(Request);
    }

    /**
     * Access PIN reset popup. The typed code must equal otpStrFromServer exactly; a match
     * dismisses the popup and opens AccessPinGenActivity with "From" set to "ForgotPass". An empty
     * code or no internet only shows a toast.
     */
    private void popupWindowMPIN() {
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.custom_otp_alert, null);
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupView.setFocusable(true);
        final EditText OTPCode = (EditText) popupView.findViewById(R.id.OTPCode);
        final TextView heading = (TextView) popupView.findViewById(R.id.Heading);
        final TextView regenerateOTP = (TextView) popupView.findViewById(R.id.regenerateOTP);
        Button cancel_actionOTP = (AppCompatButton) popupView.findViewById(R.id.cancel_action);
        Button confirmOTPPassword = (AppCompatButton) popupView.findViewById(R.id.confirmOTPPassword);
        confirmOTPPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Controller.isInternet(ctx)) {
                    String OTPCodeStr = OTPCode.getText().toString();
                    if (!OTPCodeStr.isEmpty()) {
                        if (otpStrFromServer.equals(OTPCodeStr)) {
                            popupWindow.dismiss();
                            Intent accessPinSet = new Intent(ctx, AccessPinGenActivity.class);
                            accessPinSet.putExtra("From", "ForgotPass");
                            startActivity(accessPinSet);
                        } else {
                            Controller.Toasty(ctx, getString(R.string.InvalidOTPPleaseenterproperOTP));
                        }
                    } else {
                        Controller.Toasty(ctx, getString(R.string.OTPfieldmandatory));
                    }
                } else {
                    Controller.Toasty(ctx, getString(R.string.no_internet_msg));
                }
            }
        });

        cancel_actionOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


        // Regenerating closes this popup first, and the new reply opens a fresh one.
        regenerateOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (Controller.isInternet(ctx)) {
                    MPINOTP();
                } else {
                    Controller.Toasty(ctx, getString(R.string.no_internet_msg));
                }
            }
        });

        popupWindow.showAtLocation(forgot_password_button, Gravity.CENTER, 0, 0);
    }

    /**
     * Fetches greeting images and the allowed login modes for this device.
     */
    private void GetGreetingsList(String deviceID) {
        String METHOD_NAME = "GetGreetingsList";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        // Concatenating with "" turns a null device ID into the text "null" before encryption, so
        // the request is still sent when no ID is stored.
        String Value = deviceID + "";
        Log.d("GetGreetingsList : ", METHOD_NAME);

        String ValueEncrypt = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncrypt);
        Log.d("GetGreetListEncry : ", ValueEncrypt);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(ctx, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(LoginActivity.this, ctx).execute(Request);
    }

    /**
     * Asks the server to send an OTP for rebinding this customer to the device. It uses the
     * customer code saved in Session by the login reply, and its dialog is loodding, which the
     * matching reply case dismisses.
     */
    private void DeRegisterandRegisterCustomerOTP() {
        String METHOD_NAME = "DeRegisterandRegisterCustomerOTP";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Value = Session.getUserObject(ctx, "customerCode");
        Log.d(" DeRegister : ", METHOD_NAME);

        String ValueEncrypt = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncrypt);
        Log.d(" DeRegisterEncry : ", ValueEncrypt);
        callFrom = METHOD_NAME;
        loodding = ProgressDialog.show(ctx, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(LoginActivity.this, ctx).execute(Request);
    }

    /**
     * Device rebinding popup. When the typed OTP equals otpStrFromServer, it derives the new
     * device ID and sends customerCode$deviceId as DeRegisterandRegisterCustomerWithNewDevice.
     */
    private void popupWindowRegisterDeviceID() {
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.custom_otp_alert, null);
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupView.setFocusable(true);
        final EditText OTPCode = (EditText) popupView.findViewById(R.id.OTPCode);
        final TextView heading = (TextView) popupView.findViewById(R.id.Heading);
        final TextView regenerateOTP = (TextView) popupView.findViewById(R.id.regenerateOTP);
        Button cancel_actionOTP = (AppCompatButton) popupView.findViewById(R.id.cancel_action);
        Button confirmOTPPassword = (AppCompatButton) popupView.findViewById(R.id.confirmOTPPassword);
        confirmOTPPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Controller.isInternet(ctx)) {
                    String OTPCodeStr = OTPCode.getText().toString();
                    if (!OTPCodeStr.isEmpty()) {
                        if (otpStrFromServer.equals(OTPCodeStr)) {
                            popupWindow.dismiss();

                            // The new ID is the encryption of the stored mobile number plus
                            // customer code, saved to Session before the request is sent. The
                            // failure paths clear it again because of this order.
                            phoneNo = (Session.getUserObject(ctx, "MobileNo")).trim();
                            String custcode = (Session.getUserObject(ctx, "customerCode")).trim();
                            String InstanceID = RijndaelCrypt.encrypt(phoneNo + custcode);
                            Log.e("Instance ID :", "" + InstanceID.length());
                            Session.setUserObject(ctx, InstanceID, "SecureIDFromAndroid");

                            String METHOD_NAME = "DeRegisterandRegisterCustomerWithNewDevice";
                            SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
                            String Value = Session.getUserObject(ctx, "customerCode") + "$" + Session.getUserObject(ctx, "SecureIDFromAndroid");
                            Log.d("RegistrCustNewDevice:", METHOD_NAME);

                            String ValueEncrypt = RijndaelCrypt.encrypt(Value);
                            Request.addProperty("Values", ValueEncrypt);
                            Log.d("RegstrCustNewDevcEncry:", ValueEncrypt);

                            callFrom = METHOD_NAME;
                            loadding_ = ProgressDialog.show(LoginActivity.this.ctx, getString(R.string.app_name), getString(R.string.please_wait), false, false);
                            new AsyncForAll(LoginActivity.this, ctx).execute(Request);


                        } else {
                            Controller.Toasty(ctx, getString(R.string.InvalidOTPPleaseenterproperOTP));
                        }
                    } else {
                        Controller.Toasty(ctx, getString(R.string.OTPfieldmandatory));
                    }
                } else {
                    Controller.Toasty(ctx, getString(R.string.no_internet_msg));
                }
            }
        });

        cancel_actionOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


        regenerateOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (Controller.isInternet(ctx)) {
                    DeRegisterandRegisterCustomerOTP();
                } else {
                    Controller.Toasty(ctx, getString(R.string.no_internet_msg));
                }
            }
        });
        popupWindow.showAtLocation(forgot_password_button, Gravity.CENTER, 0, 0);
    }

    /**
     * Used when no device ID is stored at login. It shows loadding_ while waiting for the SMS, and
     * the OTP callbacks below dismiss it.
     */
    private void StartSMSreceiverMethod() {
        loadding_ = ProgressDialog.show(LoginActivity.this, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        startSMSListener();
    }

    /**
     * Sends the customer code to fetch bank contact details. No progress dialog is shown, and the
     * reply only writes Session.
     */
    private void GetBankContactUs(String customercode) {
        String METHOD_NAME = "GetBankContactUs";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);

        String Value = customercode;
        Log.d("CustomerDetail : ", METHOD_NAME);

        String ValueEncrypt = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncrypt);
        Log.d("CustmerDetailEncry : ", ValueEncrypt);

        callFrom = METHOD_NAME;
        new AsyncForAll(LoginActivity.this, ctx).execute(Request);

    }
    /**
     * Forgot-user-ID popup with the same two-stage OK button as popupWindow. The lookup starts
     * from either a customer code or an account number, chosen by the radio group. In the OTP
     * stage a match sends SendForgotUserID with the customer code and account number from the
     * lookup, then closes the popup.
     */
    private void popupForgotUserID() {
        OtpGot = false;
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.custom_alert_forgotuserid, null);
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupView.setFocusable(true);
        customerCode = (EditText) popupView.findViewById(R.id.customerCode);
        mobileNumber = (EditText) popupView.findViewById(R.id.mobileNumber);

        OTPCode = (EditText) popupView.findViewById(R.id.OTPCode);
        AccountNumber = (TextView) popupView.findViewById(R.id.AccountNumber);
        CustomerCode_=(TextView) popupView.findViewById(R.id.CustomerCode_);
        otp = (TextView) popupView.findViewById(R.id.otp);
        buttonCancel = (AppCompatButton) popupView.findViewById(R.id.cancel_action);
        buttonOkay = (AppCompatButton) popupView.findViewById(R.id.confirmForgetPassword);
        buttonOkay = (AppCompatButton) popupView.findViewById(R.id.confirmForgetPassword);
        OTPPasswordLayout = (LinearLayout) popupView.findViewById(R.id.OTPPasswordLayout);
        forgotPasswordLayout = (LinearLayout) popupView.findViewById(R.id.forgotPasswordLayout);
        rdgroupalert = (RadioGroup) popupView.findViewById(R.id.rdgroupalert);
        custcodeRadio = (RadioButton) popupView.findViewById(R.id.custcodeRadio);
        accnumRadio = (RadioButton) popupView.findViewById(R.id.accnumRadio);
        accNo=  popupView.findViewById(R.id.accNo);
        textInputAccNo = (TextInputLayout)  popupView.findViewById(R.id.textInputAccNo);
        textInputCustCode = popupView.findViewById(R.id.textInputCustCode);
        // Only the input for the chosen key type is visible, so the user fills one kind of lookup
        // key at a time.
        rdgroupalert.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(rdgroupalert.getCheckedRadioButtonId() == R.id.custcodeRadio){
                    textInputCustCode.setVisibility(View.VISIBLE);
                    textInputAccNo.setVisibility(View.GONE);
                   }
                else if(rdgroupalert.getCheckedRadioButtonId() == R.id.accnumRadio){
                    textInputAccNo.setVisibility(View.VISIBLE);
                    textInputCustCode.setVisibility(View.GONE);
                }
            }
        });

        customerCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {

                    // code to execute when EditText loses focus
                    String customerCodeStr = customerCode.getText().toString();
                    String Type = "CUST";
                    if (!customerCodeStr.isEmpty()) {
                        if( customerCodeStr.length()>7){
                            if (Controller.isInternet(ctx)) {

                                mobileNumber.setEnabled(false);
                                getACNTInformationForgetUserID(Type,customerCodeStr);
                                buttonOkay.setEnabled(true);
                            } else {
                                Controller.Toasty(ctx, getString(R.string.no_internet_msg));
                            }
                        }
                        else{
                            Controller.Toasty(ctx, getString(R.string.InvalidCodePleaseprovidevalidCustomercode));
                        }
                    } else {
                        Controller.Toasty(ctx, getString(R.string.PleaseprovideCustomercode));
                    }
                }
            }
        });

        // Unlike the customer code path, an account number has no length check, and any non-empty
        // value is sent as an "ACNT" lookup. The empty-field toast still uses the customer code
        // message.
        accNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {

                    // code to execute when EditText loses focus
                    String AccountNoStr = accNo.getText().toString();
                    String Type = "ACNT";
                    if (!AccountNoStr.isEmpty()) {
                        if (Controller.isInternet(ctx)) {

                            mobileNumber.setEnabled(false);
                            getACNTInformationForgetUserID(Type,AccountNoStr);
                            buttonOkay.setEnabled(true);
                        } else {
                            Controller.Toasty(ctx, getString(R.string.no_internet_msg));
                        }

                    } else {
                        Controller.Toasty(ctx, getString(R.string.PleaseprovideCustomercode));
                    }
                }
            }
        });

        buttonOkay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!OtpGot) {
                    String customerCodeStr = customerCode.getText().toString();
                    String accountnoStr = AccountNumber.getText().toString();
                    if (!accountnoStr.isEmpty()) {
                        if (Controller.isInternet(ctx)) {
                            ForgotUserIDConf(accountnoStr);
                        } else {
                            Controller.Toasty(ctx, getString(R.string.no_internet_msg));
                        }
                    } else {
                        GSNUtils.ToastMsg(ctx, getString(R.string.All_Fields_are_mandatory));
                    }
                } else {
                    if (OtpGot) {
                        String customerCodeStr = CustomerCode_.getText().toString();
                        String otpStr = otp.getText().toString();
                        String OTPCodeStr = OTPCode.getText().toString();
                        String accountnoStr = AccountNumber.getText().toString();

                        if (otpStr.equals(OTPCodeStr)) {
                            // The customer code comes from CustomerCode_, filled by the lookup
                            // reply, not from the typed field.
                            SendForgotUserID(customerCodeStr,accountnoStr);
                            popupWindow.dismiss();
                        } else {
                            Controller.Toasty(ctx, getString(R.string.InvalidOTPPleaseentervalidOTP));
                        }
                    }
                }
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        popupWindow.showAtLocation(mEmailView, Gravity.CENTER, 0, 0);
    }

    /**
     * Stores the language code and applies it to the app resources' configuration. It then
     * restarts this activity from its own intent with animations suppressed, so the new strings
     * load. The stored "userLocalLang" is what the language button in onCreate reads.
     */
    public void setLocale(String lang) {
        Locale myLocale = new Locale(lang);
        Session.setUserObject(ctx, lang, "userLocalLang");
        Resources res = ctx.getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        // this line is very important for recreating the activity
        // as it is not recreated automatically
        Intent intent = getIntent();
        overridePendingTransition(0, 0);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        finish();
        overridePendingTransition(0, 0);
        startActivity(intent);
    }

    /**
     * SelectedPosition pre-checks an entry. On OK the checked index is read from the dialog's list
     * view, and setLocale runs only if that language differs from the stored one, so choosing the
     * current language does nothing.
     */
    public void showLanguageDialog(int SelectedPosition) {
        new AlertDialog.Builder(this)
                .setSingleChoiceItems(languages, SelectedPosition, null)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // Here we get the position of the currently selected item
                        selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();

                        // Using getUserObject to get the currently selected language code,
                        // so we can compare it against the item position set by user
                        String lang = Session.getUserObject(ctx, "userLocalLang");

                        // Checking the selectedPosition and comparing it with
                        // your language code and then
                        // passing the selectedPosition
                        // to setLocale method

                        switch (selectedPosition) {
                            case 0: // Used for changing the app language to English
                                if (!lang.equals("en")) setLocale("en");
                                break;
                            case 1: // Used for changing the app language to हिन्दी
                                if (!lang.equals("hi")) setLocale("hi");
                                break;
                            case 2: // Used for changing the app language to ಕನ್ನಡ
                                if (!lang.equals("kn")) setLocale("kn");
                                break;
                            case 3: // Used for changing the app language to తెలుగు
                                if (!lang.equals("te")) setLocale("te");
                                break;
                        }
                    }
                })
          .setTitle(getString(R.string.select_language))
                .show();
    }

    /**
     * Clears both credential fields and the PIN boxes after a failed or rejected login.
     */
    public void resetVal() {
        mEmailView.setText("");
        mPasswordView.setText("");
        pinEntry.setText("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("onresume", "onresume");
    }

    /**
     * Registers SMSReceiver for SmsRetriever.SMS_RETRIEVED_ACTION with this activity as its
     * listener, then starts the SMS retriever. The OTP callbacks below handle the results and
     * unregister the receiver. An exception here is printed, and loadding_ stays shown.
     */
    private void startSMSListener() {
        try {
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
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.e("onpause", "onpause");
    }

    /**
     * Stops the greeting rotation and unregisters the SMS receiver if a login left it registered.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    /**
     * Takes the OTP from the message by splitting on whitespace. For one package it is token 6
     * with the type in token 7, otherwise token 4 with the type in token 5, all zero-based; tokens
     * t0 to t5 give OTP t4. A case-insensitive match with otp_generated binds this device as
     * popupWindowRegisterDeviceID does.
     */
    @Override
    public void onOTPReceived(String otp) {
        String OTP = "", TYPE = "";
        if(Session.getUserObject(ctx,"PackageName").equals("com.galsatra.client.mudalgi")){
            String[] splitStr = otp.split("\\s+");
            OTP = splitStr[6].trim();
            TYPE = splitStr[7];
        }
        else{
            String[] splitStr = otp.split("\\s+");
            OTP = splitStr[4].trim();
            TYPE = splitStr[5];
        }

        // No new dialog is shown for the registration request because loadding_ from
        // StartSMSreceiverMethod is still up; the reply case dismisses it.
        String custCode = Session.getUserObject(ctx, "customerCode").trim();
        otpText.setText(OTP);
        if (otp_generated.equalsIgnoreCase(OTP)) {
            String InstanceID = RijndaelCrypt.encrypt(phoneNo + custCode);
            Log.e("Instance ID :", "" + InstanceID.length());
            Session.setUserObject(ctx, InstanceID, "SecureIDFromAndroid");

            String METHOD_NAME = "DeRegisterandRegisterCustomerWithNewDevice";
            SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
            String Value = Session.getUserObject(ctx, "customerCode") + "$" + Session.getUserObject(ctx, "SecureIDFromAndroid");
            Log.d("RegistrCustNewDevice:", METHOD_NAME);

            String ValueEncrypt = RijndaelCrypt.encrypt(Value);
            Request.addProperty("Values", ValueEncrypt);
            Log.d("RegstrCustNewDevcEncry:", ValueEncrypt);

            callFrom = METHOD_NAME;
            new AsyncForAll(this, ctx).execute(Request);

        } else {
            loadding_.dismiss();
            handler_.removeCallbacks(null);
            mEmailView.setText("");
            mPasswordView.setText("");
            Toast.makeText(ctx, "OTP Mismatch !", Toast.LENGTH_SHORT).show();
        }
        // The receiver is unregistered after both a match and a mismatch, so a second SMS is not
        // delivered to this listener.
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
    }

    /**
     * On timeout the receiver is removed and a dialog offers to log in again. attemptLogin then
     * resends ServiceAuth with whatever the form fields still hold.
     */
    @Override
    public void onOTPTimeOut() {
        loadding_.dismiss();
        if (smsReceiver != null) {
            unregisterReceiver(smsReceiver);
            smsReceiver = null;
        }
        Toast.makeText(ctx, "OTP Time out", Toast.LENGTH_SHORT).show();
        new AlertDialog.Builder(ctx).setIcon(R.mipmap.ic_launcher).setTitle(R.string.app_name).setMessage("OTP Time out! verification failed, Please try again !")
                .setPositiveButton("Regenerate OTP", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        attemptLogin();
                    }
                })
                .show();
    }

    /**
     * Only shows the error text; loadding_ and the receiver are left as they are.
     */
    @Override
    public void onOTPReceivedError(String error) {
        Toast.makeText(ctx, error, Toast.LENGTH_SHORT).show();
    }
}
