/*
 * Drives the app's credential screens under Robolectric against the bank server that BankCase
 * starts: forgot password, forgot user ID and forgot access PIN, sign-up, password, PIN and MMID
 * changes, login mode, logout, session timeout, deregistration and language. Each test chains
 * screens by taking the Intent one activity starts (nextStarted) and building the next activity
 * from it. It checks both what the user sees (toasts, dialog messages, snackbars) and the customer
 * record the server now holds. Private helpers near the end type into fields, trigger focus loss,
 * find popups, press dialog buttons and broadcast SMS Retriever results.
 */
package com.galsatra.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galsatra.client.Activities.AccessPinGenActivity;
import com.galsatra.client.Activities.ChangePassActivity;
import com.galsatra.client.Activities.HomeActivity;
import com.galsatra.client.Activities.LoginActivity;
import com.galsatra.client.Activities.MmidGenActivity;
import com.galsatra.client.Activities.MpinGenActivity;
import com.galsatra.client.Activities.PpsDashboardActivity;
import com.galsatra.client.Activities.SignUpActivity;
import com.galsatra.client.Activities.SplashActivity;
import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.RijndaelCrypt;
import com.galsatra.client.control.Session;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import bank.Bank;

public class CredentialsTest extends BankCase {

    /**
     * Resets HomeActivity's static login state before each test, so a timeout or timer left by an
     * earlier test cannot leak in. timedOut and the drawer password test both assert on these
     * fields.
     */
    @Before
    public void signedOut() {
        HomeActivity.LoginTimeOut = "IN";
        HomeActivity.timer = null;
    }

    @Test
    public void forgotPasswordSetsANewPasswordThatLogsIn() throws Exception {
        // The device is registered beforehand, so the final sign-in reaches Home without the SMS
        // OTP step that the deregistration test exercises.
        registeredDevice(MOBILE, CUSTOMER);
        LoginActivity login = login();
        View p = popup(() -> login.findViewById(R.id.forgot_password_button).performClick());
        EditText code = p.findViewById(R.id.customerCode);
        // A short code is refused with a toast as soon as the field loses focus.
        code.setText("1000");
        // leave() calls the field's focus listener directly, because the app validates the code
        // and fetches the customer when focus is lost.
        leave(code);
        assertEquals(login.getString(R.string.InvalidCodePleaseprovidevalidCustomercode), ShadowToast.getTextOfLatestToast());
        code.setText(CUSTOMER);
        leave(code);
        // The lookup reply arrives on another thread, so the test polls until the account number
        // is filled in.
        waitUntil(() -> text(p, R.id.AccountNumber).equals("001101000246"));
        // Only the last four digits of the mobile number are shown.
        assertEquals("XXXXXX9999", text(p, R.id.mobileNumber));
        p.findViewById(R.id.confirmForgetPassword).performClick();
        // The first confirm asks the server for an OTP and reveals the OTP entry layout.
        waitUntil(() -> p.findViewById(R.id.OTPPasswordLayout).isShown());
        // The OTP is read from the server's record instead of from an SMS. otherThan then gives a
        // value that is guaranteed wrong.
        String otp = serverCustomer(CUSTOMER).getString("otp");
        ((EditText) p.findViewById(R.id.OTPCode)).setText(otherThan(otp));
        p.findViewById(R.id.confirmForgetPassword).performClick();
        assertEquals(login.getString(R.string.InvalidOTPPleaseentervalidOTP), ShadowToast.getTextOfLatestToast());
        ((EditText) p.findViewById(R.id.OTPCode)).setText(otp);
        p.findViewById(R.id.confirmForgetPassword).performClick();
        // The "From" extra of ForgotPass is what later hides the old-password field on the change
        // screen.
        Intent change = nextStarted(login);
        assertEquals("ForgotPass", change.getStringExtra("From"));
        // None of the OTP, the account number or the full mobile number may reach the device log
        // during this flow.
        assertNotLogged(otp, "001101000246", MOBILE);

        // the popup opened again starts at the customer code, not at an OTP already passed
        popup(() -> login.findViewById(R.id.forgot_password_button).performClick()).findViewById(R.id.confirmForgetPassword).performClick();
        // Confirming an empty popup gives the all-fields toast, which shows the flow restarted at
        // the code step.
        assertEquals(login.getString(R.string.All_Fields_are_mandatory), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(login).getNextStartedActivity());

        // The change screen is built from the captured Intent so that it receives the extras.
        ChangePassActivity cp = Robolectric.buildActivity(ChangePassActivity.class, change).setup().get();
        assertFalse(cp.findViewById(R.id.oldPass).isShown());
        changePassword(cp, null, "Ravi@5678", "Ravi@5679");
        assertTrue(ShadowToast.showedToast(cp.getString(R.string.NewpasswordandReEnteredpasswordarenotsimilar)));
        changePassword(cp, null, "Ravi@5678", "Ravi@5678");
        // The expected text joins the server's message with the string resource, with no space in
        // between.
        assertEquals("Password changed successfully." + cp.getString(R.string.Nowyoucanloginwithnewpassword), dialogMessage());
        ok();
        assertEquals(LoginActivity.class.getName(), nextStarted(cp).getComponent().getClassName());
        // The server now stores the new password.
        assertEquals("Ravi@5678", serverCustomer(CUSTOMER).getString("password"));

        LoginActivity again = login();
        signIn(again, "ravikumar", "Ravi@1234");
        // After the change, the old password is refused with a dialog.
        assertEquals(again.getString(R.string.InvaliduserPleaseEntercorrectcredentials), dialogMessage());
        signIn(again, "ravikumar", "Ravi@5678");
        assertEquals(HomeActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void forgotUserIdByCustomerCodeAndByAccountNumber() throws Exception {
        // This test registers no device, because the user-ID lookup does not need one.
        LoginActivity login = login();
        View p = popup(() -> login.findViewById(R.id.forgotUserIDLink).performClick());
        EditText code = p.findViewById(R.id.customerCode);
        code.setText(CUSTOMER);
        leave(code);
        // The customer code label fills in once the lookup reply has been handled.
        waitUntil(() -> text(p, R.id.CustomerCode_).equals(CUSTOMER));
        p.findViewById(R.id.confirmForgetPassword).performClick();
        waitUntil(() -> p.findViewById(R.id.OTPPasswordLayout).isShown());
        String otp = serverCustomer(CUSTOMER).getString("otp");
        ((EditText) p.findViewById(R.id.OTPCode)).setText(otherThan(otp));
        p.findViewById(R.id.confirmForgetPassword).performClick();
        assertEquals(login.getString(R.string.InvalidOTPPleaseentervalidOTP), ShadowToast.getTextOfLatestToast());
        ((EditText) p.findViewById(R.id.OTPCode)).setText(otp);
        p.findViewById(R.id.confirmForgetPassword).performClick();
        assertEquals("Your user ID is ravikumar", dialogMessage());
        ok();

        View q = popup(() -> login.findViewById(R.id.forgotUserIDLink).performClick());
        // The radio button switches the popup to lookup by account number.
        q.findViewById(R.id.accnumRadio).performClick();
        EditText account = q.findViewById(R.id.accNo);
        account.setText("002101000571");
        leave(account);
        // Looking up this account resolves to a different customer, whose OTP is read at the next
        // confirm.
        waitUntil(() -> text(q, R.id.CustomerCode_).equals("100020571"));
        q.findViewById(R.id.confirmForgetPassword).performClick();
        waitUntil(() -> q.findViewById(R.id.OTPPasswordLayout).isShown());
        ((EditText) q.findViewById(R.id.OTPCode)).setText(serverCustomer("100020571").getString("otp"));
        q.findViewById(R.id.confirmForgetPassword).performClick();
        assertEquals("Your user ID is meenas", dialogMessage());
    }

    @Test
    public void forgotAccessPinSetsANewPinThatLogsIn() throws Exception {
        registeredDevice(MOBILE, CUSTOMER);
        // With AccessPINYN set to "Y" before the login screen is built, mButton leads to PIN entry
        // (used again at the end of this test).
        Session.setUserObject(app, "Y", "AccessPINYN");
        LoginActivity login = login();
        login.findViewById(R.id.mButton).performClick();
        View p = popup(() -> login.findViewById(R.id.forgetaccessPIN).performClick());
        String otp = serverCustomer(CUSTOMER).getString("otp");
        // otp() sends a wrong OTP, then the right one. For LoginActivity no success dialog comes
        // in between.
        Intent next = otp(login, p, otp);
        assertEquals("ForgotPass", next.getStringExtra("From"));

        AccessPinGenActivity pin = Robolectric.buildActivity(AccessPinGenActivity.class, next).setup().get();
        // Reached through ForgotPass, the screen hides the old access PIN field, and pins() leaves
        // it empty.
        assertFalse(pin.findViewById(R.id.AccesspinOLDNumberText).isShown());
        pins(pin, null, "654321", "654320");
        assertTrue(ShadowToast.showedToast(pin.getString(R.string.BothEnteredAccessPINsarenotmatchingpleasetryagain)));
        pins(pin, null, "654321", "654321");
        assertEquals("Access PIN changed successfully. Now you can login with new Access PIN", dialogMessage());
        ok();
        assertEquals(LoginActivity.class.getName(), nextStarted(pin).getComponent().getClassName());
        assertEquals("654321", serverCustomer(CUSTOMER).getString("accessPin"));

        LoginActivity again = login();
        again.findViewById(R.id.mButton).performClick();
        ((EditText) again.findViewById(R.id.txt_pin_entry)).setText("654321");
        assertEquals(HomeActivity.class.getName(), nextStarted(again).getComponent().getClassName());
    }

    @Test
    public void signUpMakesAUserWhoseFirstLoginChangesThePassword() throws Exception {
        LoginActivity login = login();
        login.findViewById(R.id.newRegisterLink).performClick();
        SignUpActivity su = Robolectric.buildActivity(SignUpActivity.class, nextStarted(login)).setup().get();
        EditText code = su.findViewById(R.id.enteredCustomerCode);
        code.setText(CUSTOMER);
        leave(code);
        // A customer code that is already signed up is refused with a dialog.
        assertEquals(su.getString(R.string.Customercodeisalreadyregistered), dialogMessage());
        ok();
        code.setText("100030812");
        // Only the lookup is garbled. Its reply decrypts to nothing, so the screen shows the
        // failure message.
        garble("getACNTInformationForgetPWD");
        leave(code);
        wentWrong(su);
        // With the server unreachable, the test waits until no dialog of any kind is left.
        offline();
        leave(code);
        waitUntil(CredentialsTest::noDialog);
        // With no operations named, the relay forwards every call, so the lookup succeeds through
        // it.
        garble();
        leave(code);
        waitUntil(() -> text(su, R.id.accountno).equals("001101000812"));
        assertEquals("XXXXXX2345", text(su, R.id.enteredRegPhNo));
        // The pending sign-up record is held live, so its "otp" field can be re-read as the server
        // replaces it.
        JSONObject pending = signupCustomer("100030812");
        String wrong = pending.getString("otp");
        // An SMS carrying a wrong OTP shows no dialog and stores no device ID.
        sms("<#> Your AGS OTP " + otherThan(wrong) + " SIGNUP hash");
        assertTrue(noDialog());
        assertNull(Session.getUserObject(app, "SecureIDFromAndroid"));

        EditText user = su.findViewById(R.id.enteredUserId);
        user.setText("ravikumar");
        su.findViewById(R.id.buttonRequestAvailability).performClick();
        assertEquals("User ID ravikumar is already taken." + su.getString(R.string.PleasetrywithdifferentUserID), dialogMessage());
        ok();
        user.setText("arjunrao");
        su.findViewById(R.id.buttonRequestAvailability).performClick();
        assertEquals("User ID arjunrao is available." + su.getString(R.string.Pressconfirmtocompletetheregistration), dialogMessage());
        ok();
        // Sign-up is refused until the terms checkbox is ticked.
        su.findViewById(R.id.buttonRequestSignUp).performClick();
        assertEquals(su.getString(R.string.PleaseChecktheTermsandConditions), ShadowToast.getTextOfLatestToast());
        ((CheckBox) su.findViewById(R.id.termsConditions)).setChecked(true);
        su.findViewById(R.id.buttonRequestSignUp).performClick();
        // Signing up before the phone is verified fails. The server then issues a fresh OTP, and
        // the test waits for it at the next wait.
        assertEquals("Phone number validation failed , Please try again !", dialogMessage());
        ok();
        waitUntil(() -> !wrong.equals(pending.optString("otp")));
        String timedOut = pending.getString("otp");
        // sms(null) broadcasts a TIMEOUT status instead of a message.
        sms(null);
        assertEquals("Verification failed, OTP time out!", dialogMessage());
        ok();
        waitUntil(() -> !timedOut.equals(pending.optString("otp")));
        sms("<#> Your AGS OTP " + pending.getString("otp") + " SIGNUP hash");
        assertTrue(noDialog());
        // The stored device ID decrypts to mobile plus customer code, the same concatenation
        // registeredDevice builds: "9845012345" + "100030812".
        assertEquals("9845012345100030812", RijndaelCrypt.decrypt(Session.getUserObject(app, "SecureIDFromAndroid")));
        su.findViewById(R.id.buttonRequestSignUp).performClick();
        assertEquals(su.getString(R.string.SignedUpsuccessfullyNowyoucanloginwithurcredentials), dialogMessage());
        ok();
        assertTrue(su.isFinishing());
        assertNotLogged("arjunrao", wrong, timedOut);
        JSONObject arjun = serverCustomer("100030812");
        // A new sign-up is marked on the server for a password change at first login.
        assertEquals("Y", arjun.getString("FirstLogin"));

        LoginActivity first = login();
        // The first login uses the password the server generated at sign-up.
        signIn(first, "arjunrao", arjun.getString("password"));
        Intent change = nextStarted(first);
        assertEquals("FirstLogin", change.getStringExtra("From"));
        ChangePassActivity cp = Robolectric.buildActivity(ChangePassActivity.class, change).setup().get();
        // Empty fields show the mandatory toast followed by ChangePasswordfailed, which is the
        // latest toast.
        changePassword(cp, null, "", "");
        assertEquals(cp.getString(R.string.ChangePasswordfailed), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast(cp.getString(R.string.All_Fields_are_mandatory)));
        changePassword(cp, null, "Arjun@2026", "Arjun@2026");
        // The success text is not checked here; the call only waits for the dialog so that ok()
        // has something to press.
        dialogMessage();
        ok();
        LoginActivity second = login();
        signIn(second, "arjunrao", "Arjun@2026");
        // After the first-login change, the next login goes on to MPIN setup rather than Home.
        assertEquals(MpinGenActivity.class.getName(), nextStarted(second).getComponent().getClassName());
    }

    @Test
    public void passwordChangeFromTheDrawerChecksTheOldPassword() throws Exception {
        // The controller is kept so that Home can be paused once another screen is in front.
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, homeIntent()).setup();
        drawer(controller.get(), R.id.resetPass);
        Intent change = nextStarted(controller.get());
        controller.pause();
        // The drawer passes the signed-in customer's code to the change screen.
        assertEquals(CUSTOMER, change.getStringExtra("customerCode"));
        ChangePassActivity cp = Robolectric.buildActivity(ChangePassActivity.class, change).setup().get();
        // The checks cover a wrong old password, a new password equal to the old one, a failed
        // regex rule (no capital or symbol) and a disallowed '$'. None of these reaches the
        // server, as the assertion after them shows.
        changePassword(cp, "Wrong@123", "Ravi@5678", "Ravi@5678");
        assertTrue(ShadowToast.showedToast(cp.getString(R.string.Pleaseprovidecorrectoldpassword)));
        changePassword(cp, "Ravi@1234", "Ravi@1234", "Ravi@1234");
        assertTrue(ShadowToast.showedToast(cp.getString(R.string.OldandNewpasswordsaresimilarpleaseprovidedifferentnewpassword)));
        changePassword(cp, "Ravi@1234", "ravi5678", "ravi5678");
        assertEquals(cp.getString(R.string.regex_validation), dialogMessage());
        ok();
        changePassword(cp, "Ravi@1234", "Ravi@56$8", "Ravi@56$8");
        assertEquals(cp.getString(R.string.characternotallowed), dialogMessage());
        ok();
        assertEquals("Ravi@1234", serverCustomer(CUSTOMER).getString("password"));
        // Toasts are cleared so that showedToast can only match the toast from the offline
        // attempt.
        ShadowToast.reset();
        offline();
        changePassword(cp, "Ravi@1234", "Ravi@5678", "Ravi@5678");
        waitUntil(() -> ShadowToast.showedToast(cp.getString(R.string.ChangePasswordfailed)));
        // After the offline failure, the progress dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // A garbled reply ends in a snackbar, and the button is enabled again so the user can
        // retry.
        garble("UpdateForgetPassword");
        changePassword(cp, "Ravi@1234", "Ravi@5678", "Ravi@5678");
        waitUntil(() -> cp.findViewById(R.id.snackbar_text) != null);
        assertTrue(cp.findViewById(R.id.changePassButton).isEnabled());
        online();
        changePassword(cp, "Ravi@1234", "Ravi@5678", "Ravi@5678");
        dialogMessage();
        ok();
        Intent next = nextStarted(cp);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Login opens with FLAG_ACTIVITY_CLEAR_TASK, so back cannot return to signed-in screens.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertEquals("Ravi@5678", serverCustomer(CUSTOMER).getString("password"));
        // the login screen starts a new session: the old session's timer (Home's) no longer runs
        login();
        assertNull(HomeActivity.timer);
    }

    @Test
    public void firstLoginSetsMpinAndAccessPinAndSkipsMmid() throws Exception {
        // This customer's device is registered locally and on the server, so sign-in goes straight
        // to MPIN setup.
        registeredDevice("9876501234", "100020571");
        serverCustomer("100020571").put("registered", true);
        LoginActivity login = login();
        signIn(login, "meenas", "Meena@2026");
        MpinGenActivity mpin = Robolectric.buildActivity(MpinGenActivity.class, nextStarted(login)).setup().get();
        mpin.findViewById(R.id.MpinAskConfirm).performClick();
        // Mismatched MPINs open no OTP popup; a toast is shown instead.
        assertNull(pinsWithOtp(mpin, R.id.MpinNumberText, R.id.ReEnterMpinNumberText, R.id.MpinGenConfirm, "1357", "1358"));
        assertEquals(mpin.getString(R.string.BothEnteredMPINsarenotmatchingpleasetryagain), ShadowToast.getTextOfLatestToast());
        View p = pinsWithOtp(mpin, R.id.MpinNumberText, R.id.ReEnterMpinNumberText, R.id.MpinGenConfirm, "1357", "1357");
        // Regenerating opens a new popup, and the OTP is read from the server only after it opens,
        // so it is the current one.
        View regenerated = popup(() -> p.findViewById(R.id.regenerateOTP).performClick());
        Intent next = otp(mpin, regenerated, serverCustomer("100020571").getString("otp"));
        assertEquals(AccessPinGenActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1357", serverCustomer("100020571").getString("mpin"));

        AccessPinGenActivity pin = Robolectric.buildActivity(AccessPinGenActivity.class, next).setup().get();
        pin.findViewById(R.id.AccessPINAskConfirm).performClick();
        // In first-time setup the old access PIN is left empty.
        pins(pin, null, "246810", "246810");
        assertEquals("Access PIN set successfully.", dialogMessage());
        ok();
        MmidGenActivity mmid = Robolectric.buildActivity(MmidGenActivity.class, nextStarted(pin)).setup().get();
        // Skipping MMID goes to Home and records SkipMmid as "YES".
        mmid.findViewById(R.id.floatingSkipButton).performClick();
        assertEquals(HomeActivity.class.getName(), nextStarted(mmid).getComponent().getClassName());
        assertEquals("YES", Session.getUserObject(app, "SkipMmid"));

        LoginActivity again = login();
        signIn(again, "meenas", "Meena@2026");
        assertEquals(HomeActivity.class.getName(), nextStarted(again).getComponent().getClassName());
        // On the next login the session records MPIN and access PIN as set, and MMID as not set.
        assertEquals("Y", Session.getUserObject(app, "MPINYN"));
        assertEquals("Y", Session.getUserObject(app, "AccessPINYN"));
        assertEquals("N", Session.getUserObject(app, "MMIDYN"));
    }

    @Test
    public void mpinMmidAndAccessPinAreModifiedFromTheDrawer() throws Exception {
        HomeActivity home = home();
        // The log is cleared so that assertNotLogged at the end of the block sees only these
        // screens' output.
        ShadowLog.clear();
        drawer(home, R.id.mmidSetting);
        MmidGenActivity mmid = Robolectric.buildActivity(MmidGenActivity.class, nextStarted(home)).setup().get();
        // The confirm button reads ModifyMMID, because an MMID already exists for this customer.
        assertEquals(mmid.getString(R.string.ModifyMMID), text(mmid, R.id.MmidGenConfirm));
        failsOffline(mmid, () -> {
            ((EditText) mmid.findViewById(R.id.MmidNumberText)).setText("9000777");
            ((EditText) mmid.findViewById(R.id.ReEnterMmidNumberText)).setText("9000777");
            mmid.findViewById(R.id.MmidGenConfirm).performClick();
        });
        View p = pinsWithOtp(mmid, R.id.MmidNumberText, R.id.ReEnterMmidNumberText, R.id.MmidGenConfirm, "9000777", "9000777");
        ((EditText) p.findViewById(R.id.OTPCode)).setText("");
        p.findViewById(R.id.confirmOTPPassword).performClick();
        assertEquals(mmid.getString(R.string.OTPfieldmandatory), ShadowToast.getTextOfLatestToast());
        // Off the login screen, otp() dismisses a success dialog before the next screen starts.
        assertEquals(HomeActivity.class.getName(), otp(mmid, p, serverCustomer(CUSTOMER).getString("otp")).getComponent().getClassName());
        assertEquals("9000777", serverCustomer(CUSTOMER).getString("mmid"));

        drawer(home, R.id.mpinSetting);
        MpinGenActivity mpin = Robolectric.buildActivity(MpinGenActivity.class, nextStarted(home)).setup().get();
        failsOffline(mpin, () -> {
            ((EditText) mpin.findViewById(R.id.MpinNumberText)).setText("8642");
            ((EditText) mpin.findViewById(R.id.ReEnterMpinNumberText)).setText("8642");
            mpin.findViewById(R.id.MpinGenConfirm).performClick();
        });
        p = pinsWithOtp(mpin, R.id.MpinNumberText, R.id.ReEnterMpinNumberText, R.id.MpinGenConfirm, "8642", "8642");
        assertEquals(HomeActivity.class.getName(), otp(mpin, p, serverCustomer(CUSTOMER).getString("otp")).getComponent().getClassName());
        assertEquals("8642", serverCustomer(CUSTOMER).getString("mpin"));
        // Neither the customer code, the new MMID nor the stored device ID may appear in the log.
        assertNotLogged(CUSTOMER, "9000777", Session.getUserObject(app, "SecureIDFromAndroid"));

        drawer(home, R.id.accessPinSetting);
        AccessPinGenActivity pin = Robolectric.buildActivity(AccessPinGenActivity.class, nextStarted(home)).setup().get();
        pins(pin, "123456", "123456", "123456");
        assertTrue(ShadowToast.showedToast(pin.getString(R.string.OldandNewpinsaresimilarpleaseprovidedifferentnewpassword)));
        // A wrong old PIN passes the local checks and is refused with the server's message.
        pins(pin, "111111", "222222", "222222");
        assertEquals("Old access PIN is wrong", dialogMessage());
        ok();
        failsOffline(pin, () -> pins(pin, "123456", "222222", "222222"));
        pins(pin, "123456", "222222", "222222");
        assertEquals("Access PIN changed successfully. Now you can login with new Access PIN", dialogMessage());
        ok();
        assertEquals(LoginActivity.class.getName(), nextStarted(pin).getComponent().getClassName());
        assertEquals("222222", serverCustomer(CUSTOMER).getString("accessPin"));
    }

    @Test
    public void loginModeFromTheDrawerDecidesWhatTheLoginScreenOffers() throws Exception {
        HomeActivity home = home();
        drawer(home, R.id.setLoginMode);
        // Position 1 of the login-mode list is stored on the server as LoginBy "2".
        choose(1);
        assertEquals("Login mode updated.", dialogMessage());
        assertEquals("2", serverCustomer(CUSTOMER).getString("LoginBy"));

        LoginActivity login = login();
        // The login screen then offers only MPIN login, hiding the user-ID button and fields.
        assertTrue(login.findViewById(R.id.mpinLayout).isShown());
        assertFalse(login.findViewById(R.id.uidButton).isShown());
        assertFalse(login.findViewById(R.id.userIDlayout).isShown());
    }

    @Test
    public void logoutFromTheDrawerAndByBack() throws Exception {
        HomeActivity home = home();
        home.onBackPressed();
        assertEquals(home.getString(R.string.AreyousurewanttoLogout), dialogMessage());
        // Answering no to the logout question keeps Home open.
        button(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(home.isFinishing());
        drawer(home, R.id.nav_logout);
        assertEquals(home.getString(R.string.AreyousurewanttoLogout), dialogMessage());
        ok();
        Intent next = nextStarted(home);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        assertTrue(home.isFinishing());
    }

    @Test
    public void theSessionTimesOutOnEveryScreenAfterTheServersTimeout() throws Exception {
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class, homeIntent()).setup();
        HomeActivity home = controller.get();
        // The timeout comes from the server: 300 seconds.
        assertEquals(300, HomeActivity.seconds);

        // idle on a screen in front: MyBaseActivity's handler after the server's 300 s
        drawer(home, R.id.mpinSetting);
        // The order copies a real switch of screens: the new screen starts, Home pauses, then the
        // new screen resumes.
        ActivityController<MpinGenActivity> mpin = Robolectric.buildActivity(MpinGenActivity.class, nextStarted(home)).create().start();
        controller.pause();
        mpin.resume().visible();
        // User interaction restarts the idle countdown from this moment.
        mpin.get().onUserInteraction();
        // At 299 s the session is still in. Two more seconds make 301 > 300, which times it out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(299));
        assertEquals("IN", HomeActivity.LoginTimeOut);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        timedOut(mpin.get());

        // A different screen built on its own gets the same 300 s timeout.
        Activity pps = Robolectric.buildActivity(PpsDashboardActivity.class).setup().get();
        pps.onUserInteraction();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(301));
        timedOut(pps);

        // away from the app: the screen's own timer (shortened here), then the dialog on return
        HomeActivity.seconds = 1;
        // Resuming and pausing Home starts its background timer, now 1 s. The test polls until the
        // static flag reads OUT.
        controller.resume().pause();
        waitUntil(() -> HomeActivity.LoginTimeOut.equals("OUT"));
        // Coming back to Home shows the timeout dialog.
        controller.resume();
        timedOut(home);
    }

    @Test
    public void deregisteredDeviceNeedsTheOtpAgain() throws Exception {
        HomeActivity home = home();
        offline();
        // Offline, the confirmed deregistration closes its dialog and starts nothing.
        drawer(home, R.id.deregister);
        ok();
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(home).getNextStartedActivity());
        online();
        drawer(home, R.id.deregister);
        assertEquals(home.getString(R.string.deregisterwiththisdevice), dialogMessage());
        ok();
        // A successful deregistration starts an ACTION_DELETE intent and then shows the
        // confirmation.
        assertEquals(Intent.ACTION_DELETE, nextStarted(home).getAction());
        assertEquals("This device is de-registered.", dialogMessage());
        // The local device ID is cleared, and the server marks the device unregistered.
        assertNull(Session.getUserObject(app, "SecureIDFromAndroid"));
        assertFalse(serverCustomer(CUSTOMER).getBoolean("registered"));

        LoginActivity login = login();
        signIn(login, "ravikumar", "Ravi@1234");
        // Sign-in on an unregistered device waits for an SMS: a receiver is registered and no
        // screen starts yet.
        waitUntil(() -> !shadowOf(app).getRegisteredReceivers().isEmpty());
        assertNull(shadowOf(login).getNextStartedActivity());
        // An SMS with the current OTP completes sign-in and re-registers the device on the server.
        sms("<#> Your AGS OTP " + serverCustomer(CUSTOMER).getString("otp") + " LOGIN hash");
        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(serverCustomer(CUSTOMER).getBoolean("registered"));
    }

    @Test
    public void languageChosenOnLoginAndDashboardShowsItsTextsAndIsAppliedAtTheNextStart() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // A signature is set on the package info before the splash screen runs.
        info.signatures = new Signature[]{new Signature("0102030405")};
        // The splash screen saves English as the language and starts login.
        Intent next = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getNextStartedActivity();
        assertEquals("en", Session.getUserObject(app, "userLocalLang"));
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        login.findViewById(R.id.showevents).performClick();
        // Position 1 picks Hindi, and the login screen restarts itself to apply it.
        choose(1);
        assertEquals("hi", Session.getUserObject(app, "userLocalLang"));
        LoginActivity hindi = Robolectric.buildActivity(LoginActivity.class, nextStarted(login)).setup().get();
        assertEquals("साइन इन करें", ((TextView) hindi.findViewById(R.id.tv_user_login)).getText().toString());
        assertEquals("hi", nextStart().getLanguage());

        HomeActivity home = home();
        String[][] languages = {{"kn", "ನನ್ನ ಖಾತೆ"}, {"te", "నా ఖాతా"}, {"en", "My Account"}};
        for (int i = 0; i < languages.length; i++) {
            home.findViewById(R.id.showevents).performClick();
            // The positions are (i + 2) % 4: 2, 3 and 0. These give kn, te and en, so the list
            // order is en, hi, kn, te.
            choose((i + 2) % 4);
            assertEquals(languages[i][0], Session.getUserObject(app, "userLocalLang"));
            HomeActivity restarted = Robolectric.buildActivity(HomeActivity.class, nextStarted(home)).setup().get();
            waitUntil(() -> restarted.findViewById(R.id.gridView) != null && ((GridView) restarted.findViewById(R.id.gridView)).getCount() > 0);
            GridView grid = restarted.findViewById(R.id.gridView);
            // The first dashboard tile's title shows the chosen language.
            assertEquals(languages[i][1], ((TextView) grid.getAdapter().getView(0, null, grid).findViewById(R.id.tvLoanName)).getText().toString());
            assertEquals(languages[i][0], nextStart().getLanguage());
            // The next choice is made on the restarted screen, because the old one was replaced.
            home = restarted;
        }
    }

    /** The locale the splash screen applies when the app starts again (from the default, English). */
    private java.util.Locale nextStart() {
        // The configuration is reset to English first, so the locale the splash screen applies can
        // only come from the saved choice.
        android.content.res.Configuration english = new android.content.res.Configuration(app.getResources().getConfiguration());
        english.setLocale(java.util.Locale.ENGLISH);
        app.getResources().updateConfiguration(english, app.getResources().getDisplayMetrics());
        return Robolectric.buildActivity(SplashActivity.class).setup().get().getResources().getConfiguration().getLocales().get(0);
    }

    private void timedOut(Activity screen) {
        String message = dialogMessage();
        // The timeout text may come either from the string resource or from a literal English
        // message.
        assertTrue(message, message.equals(app.getString(R.string.timesessiontimeoutpleaseloginagain))
                || message.equals("Time session time out, please login again."));
        ok();
        Intent next = nextStarted(screen);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        // Pressing OK sets the login state back to "IN".
        assertEquals("IN", HomeActivity.LoginTimeOut);
    }

    /** The Home intent of a real login by ravikumar on his registered device. */
    private Intent homeIntent() {
        registeredDevice(MOBILE, CUSTOMER);
        LoginActivity login = login();
        signIn(login, "ravikumar", "Ravi@1234");
        return nextStarted(login);
    }

    /**
     * performIdentifierAction fires the drawer's item handler without opening the drawer.
     */
    private void drawer(HomeActivity home, int item) {
        ((NavigationView) home.findViewById(R.id.nav_view)).getMenu().performIdentifierAction(item, 0);
    }

    /** The content of the popup window the action opens. */
    private View popup(Runnable action) {
        // The previous popup is captured so that only a different, newly shown one is accepted.
        PopupWindow before = shadowOf(app).getLatestPopupWindow();
        action.run();
        PopupWindow[] now = new PopupWindow[1];
        waitUntil(() -> (now[0] = shadowOf(app).getLatestPopupWindow()) != before && now[0].isShowing());
        return now[0].getContentView();
    }

    /** Offline, the action ends in the failure snackbar with no progress dialog left; then the server is back. */
    private void failsOffline(Activity screen, Runnable action) {
        offline();
        action.run();
        wentWrong(screen);
        online();
    }

    private static void leave(View field) {
        // The field must have a focus listener, or this throws.
        field.getOnFocusChangeListener().onFocusChange(field, false);
    }

    private static String text(Object in, int id) {
        // Looks the view up in either an Activity or a popup's content View.
        View v = in instanceof Activity ? ((Activity) in).findViewById(id) : ((View) in).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static boolean noDialog() {
        return ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing);
    }

    private static String otherThan(String otp) {
        // Always returns a six-digit value that differs from the given one: "000000" gives
        // "111111", anything else gives "000000".
        return otp.equals("000000") ? "111111" : "000000";
    }

    /** A wrong OTP is refused in the OTP popup; the right one goes on to the screen that follows. */
    private Intent otp(Activity screen, View popup, String otp) {
        EditText field = popup.findViewById(R.id.OTPCode);
        field.setText(otherThan(otp));
        popup.findViewById(R.id.confirmOTPPassword).performClick();
        assertEquals(screen.getString(R.string.InvalidOTPPleaseenterproperOTP), ShadowToast.getTextOfLatestToast());
        field.setText(otp);
        popup.findViewById(R.id.confirmOTPPassword).performClick();
        // LoginActivity moves on directly; the other screens first show a success dialog that must
        // be dismissed.
        if (!(screen instanceof LoginActivity)) {
            dialogMessage();
            ok();
        }
        return nextStarted(screen);
    }

    /** Enters a PIN twice and confirms; the OTP popup that follows, or null when none opens. */
    private View pinsWithOtp(Activity screen, int pinId, int againId, int confirm, String pin, String again) {
        ((EditText) screen.findViewById(pinId)).setText(pin);
        ((EditText) screen.findViewById(againId)).setText(again);
        // With mismatched PINs no popup opens, so the click is made without popup(), which would
        // wait until it times out.
        if (!pin.equals(again)) {
            screen.findViewById(confirm).performClick();
            return null;
        }
        return popup(() -> screen.findViewById(confirm).performClick());
    }

    private static void pins(AccessPinGenActivity screen, String old, String pin, String again) {
        ((EditText) screen.findViewById(R.id.AccesspinOLDNumberText)).setText(old == null ? "" : old);
        ((EditText) screen.findViewById(R.id.AccesspinNumberText)).setText(pin);
        ((EditText) screen.findViewById(R.id.ReEnterAccesspinNumberText)).setText(again);
        screen.findViewById(R.id.AccessPINGenConfirm).performClick();
    }

    private static void changePassword(ChangePassActivity screen, String old, String password, String again) {
        ((EditText) screen.findViewById(R.id.oldPass)).setText(old == null ? "" : old);
        ((EditText) screen.findViewById(R.id.newPass)).setText(password);
        ((EditText) screen.findViewById(R.id.reEnterPass)).setText(again);
        screen.findViewById(R.id.changePassButton).performClick();
    }

    private static void ok() {
        button(DialogInterface.BUTTON_POSITIVE);
    }

    private static void button(int which) {
        // Handles both the AndroidX and the platform AlertDialog, whichever one is the newest
        // dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        Button b = d instanceof androidx.appcompat.app.AlertDialog ? ((androidx.appcompat.app.AlertDialog) d).getButton(which)
                : ((android.app.AlertDialog) d).getButton(which);
        b.performClick();
        // Idling the looper runs the work the click posted before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks an item of the newest single-choice dialog and presses its OK button. */
    private static void choose(int position) {
        Dialog d = ShadowDialog.getLatestDialog();
        ((androidx.appcompat.app.AlertDialog) d).getListView().setItemChecked(position, true);
        ok();
    }

    /** The SMS Retriever's broadcast of this message, or of its timeout for null. */
    private void sms(String message) {
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        sms.putExtra(SmsRetriever.EXTRA_STATUS, new Status(message == null ? CommonStatusCodes.TIMEOUT : CommonStatusCodes.SUCCESS));
        sms.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message);
        // The test waits for the app's receiver to be registered; a broadcast sent before that
        // would reach no one.
        waitUntil(() -> !shadowOf(app).getRegisteredReceivers().isEmpty());
        app.sendBroadcast(sms);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A bank customer not signed up yet, in the server's data (its "signupCustomers"). */
    private static JSONObject signupCustomer(String code) throws Exception {
        // Returns null when no pending sign-up has the code.
        JSONArray pending = Bank.data.getJSONArray("signupCustomers");
        for (int i = 0; i < pending.length(); i++) {
            if (pending.getJSONObject(i).getString("customerCode").equals(code)) return pending.getJSONObject(i);
        }
        return null;
    }
}
