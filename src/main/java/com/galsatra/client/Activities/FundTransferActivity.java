/*
 * Shows a fund-transfer menu with three cards: same-bank, NEFT/RTGS and IMPS. Service flags read
 * from Session decide which cards are visible and what a tap does: open the transfer screen, offer
 * to generate an MMID or MPIN, or ask for the code in a popup. The code is encrypted with the
 * customer code and sent as a SOAP request through AsyncForAll. The reply comes back to
 * onImageLoaded, which uses callFrom to route it and, on success, sets a flag so later taps skip
 * the popup. onPause and onResume share an inactivity logout timer with HomeActivity through its
 * static fields.
 */
package com.galsatra.client.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.AsyncForAll;
import com.galsatra.client.control.Controller;
import com.galsatra.client.control.RijndaelCrypt;
import com.galsatra.client.control.Session;
import com.galsatra.client.control.Util;
import com.google.android.material.snackbar.Snackbar;

import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Implementing AsyncForAll.Listener lets the requests started here report back to onImageLoaded or
 * onError on this instance.
 */
public class FundTransferActivity extends MyBaseActivity implements AsyncForAll.Listener {
    Context ctx;
    CardView samebankcardView, IMPScardView, NeftRtgscardView;
    private Toolbar toolbar;
    /**
     * Flags are cached when the screen is created and again on refresh. The click handlers compare
     * these cached copies against "Y" and "D", but read NEFTEnable fresh from Session on every
     * tap.
     */
    String ServerMmidGen, ServerMpinGen, _NEFTYN, _RTGSYN, _IMPSYN;
    /**
     * TAGLOGINCHECK becomes "FINISH" only inside LogOutTimerTask; after that, onPause stops
     * scheduling new logout timers.
     */
    String customercode = "", TAGLOGINCHECK = "";
    /**
     * Created by VerifyMPIN or VerifyMMID and dismissed in onImageLoaded or onError, so those
     * callbacks expect a request to have been started first.
     */
    ProgressDialog loading;
    /**
     * Holds the SOAP method name of the latest request; onImageLoaded switches on it to decide how
     * to read the reply.
     */
    String callFrom;
    /**
     * Once set true, these stay true for the life of this activity instance. One successful MPIN
     * check therefore unlocks both the NEFT/RTGS and the IMPS card.
     */
    boolean VerifyMmid = false, VerifyMpin = false;
    /**
     * Records which card asked for the MPIN, so a successful verification opens that card's
     * screen. Each card sets it before calling popupWindowVMpin.
     */
    private String MPINVerifyType = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fund_transfer);
        this.ctx = this;
        // If the package-name lookup returns null, the equals call throws; the catch keeps the
        // screen loading, just without the secure-window flag.
        try {
            // Block screenshots outside the demo build
            if (!Session.getUserObject(this, "PackageName").equals("com.galsatra.client.demo")) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.bank_toolbar_logo);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // These reads must come before initVals, which dereferences the NEFT, RTGS and IMPS flags
        // straight away.
        customercode = Session.getUserObject(ctx, "customerCode");
        ServerMmidGen = Session.getUserObject(ctx, "MMIDYN");
        ServerMpinGen = Session.getUserObject(ctx, "MPINYN");
        _NEFTYN = Session.getUserObject(ctx, "NEFT");
        _RTGSYN = Session.getUserObject(ctx, "RTGS");
        _IMPSYN = Session.getUserObject(ctx, "IMPSYN");

        initVals();
    }

    /**
     * Re-reads the flags without touching card visibility, which only initVals sets. New values
     * affect only which branch later taps take. With no connection, the old values are kept and a
     * toast is shown.
     */
    void refresh() {
        if (Controller.isInternet(ctx)) {
            ServerMmidGen = Session.getUserObject(ctx, "MMIDYN");
            ServerMpinGen = Session.getUserObject(ctx, "MPINYN");
            _NEFTYN = Session.getUserObject(ctx, "NEFT");
            _RTGSYN = Session.getUserObject(ctx, "RTGS");
            _IMPSYN = Session.getUserObject(ctx, "IMPSYN");
        } else {
            Controller.Toasty(ctx, getString(R.string.no_internet_msg));
        }
    }

    private void initVals() {
        samebankcardView = (CardView) findViewById(R.id.samebankcardView);
        NeftRtgscardView = (CardView) findViewById(R.id.NeftRtgscardView);
        IMPScardView = (CardView) findViewById(R.id.IMPScardView);

        // The card hides only when both flags are "D". For example, NEFT "D" with RTGS "Y" keeps
        // it visible. Any value other than "D" also keeps it shown, and the tap handler then
        // checks for "Y".
        if (_NEFTYN.equals("D") && _RTGSYN.equals("D")) {
            NeftRtgscardView.setVisibility(View.GONE);
        }
        if (_IMPSYN.equals("D")) {
            IMPScardView.setVisibility(View.GONE);
        }

        // Checks run in this order: connection, then NEFTEnable equal to "1" (which gates all
        // three cards), then MMID generated, then MMID already verified in this instance.
        samebankcardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Controller.isInternet(ctx)) {
                    if (Session.getUserObject(ctx, "NEFTEnable").equals("1")) {
                        if (ServerMmidGen.equals("Y")) {
                            if (VerifyMmid) {
                                Intent intent = new Intent(FundTransferActivity.this, SameBankActivity.class);
                                intent.putExtra("From", "Direct");
                                startActivity(intent);
                            } else {
                                popupWindowVMmid();
                            }
                        } else {
                            new AlertDialog.Builder(ctx).setIcon(R.mipmap.ic_launcher).setTitle(R.string.app_name).setMessage(getString(R.string.MMIDNotGeneratedYetFundtransfernotavailableuntilgenerateMMIDYouwanttoGenerate)).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent mmidSet = new Intent(FundTransferActivity.this, MmidGenActivity.class);
                                    mmidSet.putExtra("From", "HOME");
                                    startActivity(mmidSet);
                                }
                            }).setNegativeButton(getString(R.string.no), null).show();
                        }
                    } else {
                        // This overload attaches a listener, so acknowledging the alert closes the
                        // whole fund-transfer screen.
                        Util.alertDialogShow(ctx, getString(R.string.Fundtransfernotavailable), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        });
                    }
                } else {
                    Controller.Toasty(ctx, getString(R.string.no_internet_msg));
                }
            }
        });

        // Unlike the same-bank card, this path is gated on MPIN generation and MPIN verification,
        // not on MMID.
        NeftRtgscardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Controller.isInternet(ctx)) {
                    if (Session.getUserObject(ctx, "NEFTEnable").equals("1")) {
                        if (ServerMpinGen.equals("Y")) {
                            // Either service being "Y" is enough to proceed; the unavailable alert
                            // appears only when neither is.
                            if (_NEFTYN.equals("Y") || _RTGSYN.equals("Y")) {
                                if (VerifyMpin) {
                                    Intent intent = new Intent(FundTransferActivity.this, NEFTRTGSActivity.class);
                                    startActivity(intent);
                                } else {
                                    // Set before showing the popup, because the verification reply
                                    // is routed by this value once it arrives.
                                    MPINVerifyType = "NEFTRTGS";
                                    popupWindowVMpin();
                                }
                            } else {
                                Util.alertDialogShow(ctx, getString(R.string.NEFTRTGSnotavailable));
                            }
                        } else {
                            callMPINHome();
                        }
                    } else {
                        Util.alertDialogShow(ctx, getString(R.string.Fundtransfernotavailable), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        });
                    }
                } else {
                    Controller.Toasty(ctx, getString(R.string.no_internet_msg));
                }
            }
        });

        IMPScardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Controller.isInternet(ctx)) {
                    if (Session.getUserObject(ctx, "NEFTEnable").equals("1")) {
                        if (ServerMpinGen.equals("Y")) {
                            if (_IMPSYN.equals("Y")) {
                                if (VerifyMpin) {
                                    Intent intent = new Intent(FundTransferActivity.this, IMPSActivity.class);
                                    startActivity(intent);
                                } else {
                                    MPINVerifyType = "IMPS";
                                    popupWindowVMpin();
                                }
                            } else {
                                Util.alertDialogShow(ctx, getString(R.string.IMPSTransferNotAvailable));
                            }
                        } else {
                            callMPINHome();
                        }
                    } else {
                        Util.alertDialogShow(ctx, getString(R.string.Fundtransfernotavailable), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                finish();
                            }
                        });
                    }
                } else {
                    Controller.Toasty(ctx, getString(R.string.no_internet_msg));
                }
            }
        });
    }

    /**
     * Offers to open MpinGenActivity with From set to "HOME". Choosing "no" only closes the dialog
     * and leaves this screen as it was.
     */
    private void callMPINHome() {
        new AlertDialog.Builder(ctx).setIcon(R.mipmap.ic_launcher).setTitle(R.string.app_name).setMessage(getString(R.string.MMPINNotGeneratedYetFundtransfernotavailableuntilgenerateMPINYouwanttoGenerate)).setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent mpinSet = new Intent(FundTransferActivity.this, MpinGenActivity.class);
                mpinSet.putExtra("From", "HOME");
                startActivity(mpinSet);
            }
        }).setNegativeButton(getString(R.string.no), null).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // There is no return here, so after the back-confirmation dialog is shown the item still
        // falls through to the super call.
        if (android.R.id.home == item.getItemId()) {
            onBackPressed();
        }

        if (item.getItemId() == R.id.action_refresh) {
            refresh();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    /**
     * The raw result is decrypted first; a null or "Failed" plaintext counts as a failure. Each
     * switch branch dismisses the progress dialog, then parses the JSON and treats Success "1" as
     * verified. For example, after VerifyMPIN with MPINVerifyType "IMPS", a reply decrypting to
     * Success "1" sets VerifyMpin and opens IMPSActivity. Any other value shows the server's
     * Message. The outer catch covers decryption or other runtime errors.
     */
    @Override
    public void onImageLoaded(String result) {
        try {
            String RescDecry = RijndaelCrypt.decrypt(result);
            Log.d("RescDecry", callFrom + "");
            if (RescDecry != null && !RescDecry.equals("Failed")) {
                Log.d("Result", result);
                switch (callFrom) {
                    case "VerifyMMID":
                        loading.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(RescDecry);
                            if (jObj.getString("Success").equals("1")) {
                                VerifyMmid = true;
                                Intent i = new Intent(this, SameBankActivity.class);
                                i.putExtra("From", "Direct");
                                startActivity(i);
                            } else {
                                Util.alertDialogShow(ctx, jObj.getString("Message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        }
                        break;
                    case "VerifyMPIN":
                        loading.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(RescDecry);
                            if (jObj.getString("Success").equals("1")) {
                                VerifyMpin = true;
                                // Compared case-insensitively. If neither type matches, for
                                // example when it is still empty, the flag is set but no screen
                                // opens.
                                if (MPINVerifyType.equalsIgnoreCase("NEFTRTGS")) {
                                    Intent intent = new Intent(FundTransferActivity.this, NEFTRTGSActivity.class);
                                    startActivity(intent);
                                } else if (MPINVerifyType.equalsIgnoreCase("IMPS")) {
                                    Intent intent = new Intent(FundTransferActivity.this, IMPSActivity.class);
                                    startActivity(intent);
                                }
                            } else {
                                Util.alertDialogShow(ctx, jObj.getString("Message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        }
                        break;
                    default:
                        loading.dismiss();
                        break;
                }
            } else {
                Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                loading.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
            loading.dismiss();
        }

    }

    /**
     * Only closes the progress dialog; no message is shown, and callFrom and the verification
     * flags stay unchanged.
     */
    @Override
    public void onError() {
        loading.dismiss();
    }

    /**
     * Every touch or key event calls the inherited stopHandler and then startHandler, restarting
     * that pair on each interaction.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        stopHandler();
        startHandler();
    }

    /**
     * Joins the MPIN and customer code with "$" and encrypts the result into the single "Values"
     * property. For example, MPIN "1234" with customer "C01" gives the plaintext "1234$C01".
     * callFrom is set before execute so the reply is routed to the MPIN branch. The progress
     * dialog is created non-cancelable, so it stays until the callback dismisses it.
     */
    private void VerifyMPIN(String MPIN, String CustomerCode) {
        String METHOD_NAME = "VerifyMPIN";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Value = MPIN + "$" + CustomerCode;
        String ValueEncry = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);
        Log.d(METHOD_NAME + "Encry", ValueEncry);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(this, getResources().getString(R.string.app_name), getResources().getString(R.string.please_wait), false, false);
        new AsyncForAll(this, ctx).execute(Request);
    }

    /**
     * Builds the request the same way as VerifyMPIN, but the method name routes the reply to the
     * MMID branch and SameBankActivity.
     */
    private void VerifyMMID(String MMID, String CustomerCode) {
        String METHOD_NAME = "VerifyMMID";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Value = MMID + "$" + CustomerCode;
        String ValueEncry = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);
        Log.d(METHOD_NAME + "Encry", ValueEncry);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(this, getResources().getString(R.string.app_name), getResources().getString(R.string.please_wait), false, false);
        new AsyncForAll(this, ctx).execute(Request);
    }

    /**
     * Reuses the OTP layout as a full-screen focusable popup centred over the toolbar. It hides
     * the regenerate link, relabels the heading for MPIN and applies Controller.filter2 to the
     * input.
     */
    private void popupWindowVMpin() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.custom_otp_alert, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupView.setFocusable(true);

        final EditText OTPCode = (EditText) popupView.findViewById(R.id.OTPCode);
        OTPCode.setFilters(new InputFilter[]{Controller.filter2});
        TextView Heading = (TextView) popupView.findViewById(R.id.Heading);
        TextView regenerateOTP = (TextView) popupView.findViewById(R.id.regenerateOTP);
        regenerateOTP.setVisibility(View.GONE);
        Button cancel_actionOTP = (AppCompatButton) popupView.findViewById(R.id.cancel_action);
        Button confirmOTPPassword = (AppCompatButton) popupView.findViewById(R.id.confirmOTPPassword);
        Heading.setText(R.string.VerifyMPIN);
        confirmOTPPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Controller.isInternet(ctx)) {
                    String OTPCodeStr = OTPCode.getText().toString();
                    // The entered text is stored in Session before the empty check, so even an
                    // empty entry overwrites the saved value.
                    Session.setUserObject(ctx, OTPCodeStr, "Enetered_MPIN");
                    // On empty input the popup stays open with a toast. Otherwise the request is
                    // started before the popup is dismissed.
                    if (OTPCodeStr.isEmpty()) {
                        Controller.Toasty(ctx, getString(R.string.PleaseEntervalidMPIN));
                    } else {
                        VerifyMPIN(OTPCodeStr, customercode);
                        popupWindow.dismiss();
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

        popupWindow.showAtLocation(this.toolbar, Gravity.CENTER, 0, 0);

    }

    /**
     * Mirrors popupWindowVMpin for the MMID. It stores the entry under "Enetered_MMID", and an
     * empty entry shows the MPIN validation text.
     */
    private void popupWindowVMmid() {
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = layoutInflater.inflate(R.layout.custom_otp_alert, null);
        final PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popupView.setFocusable(true);

        final EditText OTPCode = (EditText) popupView.findViewById(R.id.OTPCode);
        OTPCode.setFilters(new InputFilter[]{Controller.filter2});
        TextView Heading = (TextView) popupView.findViewById(R.id.Heading);
        TextView regenerateOTP = (TextView) popupView.findViewById(R.id.regenerateOTP);
        regenerateOTP.setVisibility(View.GONE);
        Button cancel_actionOTP = (AppCompatButton) popupView.findViewById(R.id.cancel_action);
        Button confirmOTPPassword = (AppCompatButton) popupView.findViewById(R.id.confirmOTPPassword);
        Heading.setText(R.string.VerifyMMID);
        confirmOTPPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Controller.isInternet(ctx)) {
                    String OTPCodeStr = OTPCode.getText().toString();
                    Session.setUserObject(ctx, OTPCodeStr, "Enetered_MMID");
                    if (OTPCodeStr.isEmpty()) {
                        Controller.Toasty(ctx, getString(R.string.PleaseEntervalidMPIN));
                    } else {
                        VerifyMMID(OTPCodeStr, customercode);
                        popupWindow.dismiss();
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

        popupWindow.showAtLocation(this.toolbar, Gravity.CENTER, 0, 0);

    }

    /**
     * LoginTimeOut is "OUT" only if the logout timer fired while the app was away, which forces a
     * logout. Otherwise the pending timer is cancelled, so returning in time keeps the session.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (HomeActivity.LoginTimeOut.equals("OUT")) {
            logOutAuto();
        } else {
            if (HomeActivity.timer != null) {
                HomeActivity.timer.cancel();
                Log.i("MainAct", "cancel timer");
                HomeActivity.timer = null;
            }
        }
    }

    /**
     * The dialog is built on the application context. Confirming starts LoginActivity with flags
     * that clear the task, finishes this screen, drops the shared timer and resets LoginTimeOut to
     * "IN".
     */
    void logOutAuto() {
        Controller.alertDialogShowOlyYes(getApplicationContext(), "Time session time out, please login again.", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent it = new Intent(FundTransferActivity.this, LoginActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
                finish();
                HomeActivity.timer.cancel();
                Log.i("MainAct", "cancel timer");
                HomeActivity.timer = null;
                HomeActivity.LoginTimeOut = "IN";
            }
        });
    }

    /**
     * Each pause creates a fresh Timer in the static HomeActivity.timer and schedules
     * LogOutTimerTask after HomeActivity.seconds × 1000 milliseconds. For example, 300 seconds
     * gives a 300000 ms delay. After the task has fired once, TAGLOGINCHECK blocks any further
     * scheduling.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!TAGLOGINCHECK.equals("FINISH")) {
            HomeActivity.timer = new Timer();
            Log.i("Dashboard", "Invoking logout timer");
            LogOutTimerTask logoutTimeTask = new LogOutTimerTask();
            HomeActivity.timer.schedule(logoutTimeTask, HomeActivity.seconds * 1000);
        }
    }

    /**
     * Back never leaves the screen directly; only the confirmation's positive button calls finish.
     */
    @Override
    public void onBackPressed() {
        Util.alertDialogShow(ctx, "Are you sure want to exit from current operation?", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                finish();
            }
        });
    }

    /**
     * Runs on the Timer's background thread and only sets flags. The actual logout happens on the
     * next onResume, which sees LoginTimeOut as "OUT".
     */
    public class LogOutTimerTask extends TimerTask {

        @Override
        public void run() {
            HomeActivity.LoginTimeOut = "OUT";
            TAGLOGINCHECK = "FINISH";
        }
    }


}
