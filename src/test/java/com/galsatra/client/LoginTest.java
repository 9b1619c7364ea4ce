/*
 * Robolectric tests that drive LoginActivity through each way of signing in: user ID and password
 * on a registered device, the access PIN, first-time device registration by SMS OTP, an OTP
 * regeneration that fails offline, and the demo switch. Each test builds a fresh login screen,
 * types into its fields and checks the error, dialog or toast that results, or the activity it
 * starts next. Some tests build that next activity from the captured intent and inspect it. The
 * sms helper imitates the Play services SMS Retriever by broadcasting its intent and draining the
 * main looper. newOtp polls the server's customer record until a different OTP appears.
 */
package com.galsatra.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galsatra.client.Activities.HomeActivity;
import com.galsatra.client.Activities.LoginActivity;
import com.galsatra.client.Activities.MpinGenActivity;
import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.RijndaelCrypt;
import com.galsatra.client.control.Session;
import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends BankCase {

    @Test
    public void userIdLoginOnARegisteredDeviceOpensHomeWithTheCustomer() {
        // The device is registered first, so a correct password goes straight to the home screen
        // and skips the OTP step exercised in the device-registration test.
        registeredDevice(MOBILE, CUSTOMER);
        LoginActivity login = login();

        // An empty user ID is reported as an error on the email field itself, not in a dialog.
        signIn(login, "", "whatever");
        assertEquals(login.getString(R.string.error_field_required), ((EditText) login.findViewById(R.id.email)).getError().toString());

        signIn(login, "ravikumar", "Wrong@123");
        assertEquals(login.getString(R.string.InvaliduserPleaseEntercorrectcredentials), dialogMessage());

        signIn(login, "ravikumar", "Ravi@1234");
        Intent next = nextStarted(login);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        // A successful login leaves the logout timeout, in seconds, in the session under
        // AgentLogOuttimeInSec.
        assertEquals("300", Session.getUserObject(app, "AgentLogOuttimeInSec"));

        // HomeActivity is built from the captured intent so it gets whatever extras the login put
        // there.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        // The drawer header is filled after setup, so the test waits for a non-empty name before
        // it compares the header fields.
        waitUntil(() -> ((TextView) header.findViewById(R.id.username)).getText().length() > 0);
        assertEquals("Ravi Kumar", ((TextView) header.findViewById(R.id.username)).getText().toString());
        assertEquals(CUSTOMER, ((TextView) header.findViewById(R.id.customerCode)).getText().toString());
        assertEquals("Main Branch", ((TextView) header.findViewById(R.id.branchName)).getText().toString());
        // The tile grid may be created and filled after setup, so the test waits for both its
        // presence and a non-zero count.
        waitUntil(() -> home.findViewById(R.id.gridView) != null && ((GridView) home.findViewById(R.id.gridView)).getCount() > 0);
        GridView tiles = home.findViewById(R.id.gridView);
        assertEquals(10, tiles.getCount());
        // The account list lands in the session string GetSchemesAccountAll; the test only looks
        // for one account number inside it.
        waitUntil(() -> Session.getUserObject(app, "GetSchemesAccountAll") != null);
        assertTrue(Session.getUserObject(app, "GetSchemesAccountAll").contains("001101000246"));
    }

    @Test
    public void accessPinLoginWhenTheDeviceIsRegistered() {
        registeredDevice(MOBILE, CUSTOMER);
        // AccessPINYN set to Y makes the login screen show the PIN button that is checked next.
        Session.setUserObject(app, "Y", "AccessPINYN");
        LoginActivity login = login();
        assertEquals(View.VISIBLE, login.findViewById(R.id.mButton).getVisibility());
        login.findViewById(R.id.mButton).performClick();

        ((EditText) login.findViewById(R.id.txt_pin_entry)).setText("654321");
        // No confirm tap follows the typing, so entering six digits is itself the attempt; a wrong
        // PIN brings up the invalid-credentials dialog.
        assertEquals(login.getString(R.string.InvaliduserPleaseEntercorrectcredentials), dialogMessage());
        ((EditText) login.findViewById(R.id.txt_pin_entry)).setText("123456");
        // Replacing the text with the right PIN makes a second attempt, and that one opens home.
        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    @Test
    public void aNewDeviceIsRegisteredByTheSmsOtp() throws Exception {
        // No device is registered in this test, so a correct password starts SMS OTP verification
        // instead of opening home.
        LoginActivity login = login();
        signIn(login, "meenas", "Meena@2026");
        // The client never shows the OTP, so the test reads it from the server's customer record
        // once that record has one.
        waitUntil(() -> serverCustomer("100020571").has("otp"));
        String otp = serverCustomer("100020571").getString("otp");

        // The code sent is sure to differ from the real one: 111111 if the real OTP is 000000, and
        // 000000 otherwise.
        sms(login, "<#> Your AGS OTP " + (otp.equals("000000") ? "111111" : "000000") + " LOGIN hash");
        assertEquals("OTP Mismatch !", ShadowToast.getTextOfLatestToast());
        // A mismatch leaves the server record unregistered.
        assertFalse(serverCustomer("100020571").getBoolean("registered"));

        signIn(login, "meenas", "Meena@2026");
        // Signing in again makes the server issue a new OTP, and newOtp waits until it replaces
        // the first one.
        String timedOut = newOtp(otp);
        // A null message makes sms broadcast a TIMEOUT status with no text.
        sms(login, null);
        assertEquals("OTP Time out! verification failed, Please try again !", dialogMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Tapping OK on the timeout dialog leads to another OTP, which the test keeps as lost.
        String lost = newOtp(timedOut);
        // With the connection off, even the right OTP cannot be confirmed, so the failure message
        // shows and no secure ID is stored.
        offline();
        sms(login, "<#> Your AGS OTP " + lost + " LOGIN hash");
        wentWrong(login);
        assertNull(Session.getUserObject(app, "SecureIDFromAndroid"));

        // Once back online, a fresh sign-in must produce an OTP different from lost before the
        // matching SMS is sent.
        online();
        signIn(login, "meenas", "Meena@2026");
        waitUntil(() -> !lost.equals(serverCustomer("100020571").optString("otp")));
        sms(login, "<#> Your AGS OTP " + serverCustomer("100020571").getString("otp") + " LOGIN hash");
        // A newly verified device goes on to MPIN generation rather than to home.
        assertEquals(MpinGenActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertTrue(serverCustomer("100020571").getBoolean("registered"));
        // The stored secure ID decrypts to the mobile number with the customer code appended:
        // 9876501234 followed by 100020571.
        assertEquals("9876501234100020571", RijndaelCrypt.decrypt(Session.getUserObject(app, "SecureIDFromAndroid")));
        // None of the OTPs, the mobile number or the customer code may appear in the log.
        assertNotLogged(otp, lost, "9876501234", "100020571");
    }

    @Test
    public void anOtpRequestForADeviceOfAnotherCustomerThatFailsLeavesNoDialog() {
        // The device belongs to CUSTOMER, so signing in as a different user brings up the OTP
        // popup for that user.
        registeredDevice(MOBILE, CUSTOMER);
        LoginActivity login = login();
        signIn(login, "meenas", "Meena@2026");
        // The one-element array lets the lambda hand back the popup it found.
        PopupWindow[] otp = new PopupWindow[1];
        waitUntil(() -> (otp[0] = shadowOf(app).getLatestPopupWindow()) != null && otp[0].isShowing());
        // Going offline before the regenerate tap makes that request fail; the test then expects
        // the failure message with no dialog left behind.
        offline();
        otp[0].getContentView().findViewById(R.id.regenerateOTP).performClick();
        wentWrong(login);
    }

    @Test
    public void theDemoSwitchLogsInAtTheDemoServerSetting() {
        LoginActivity login = login();
        // A long press on the toolbar switches to the demo server and stores DEMO_URL as baseIp in
        // the session.
        login.findViewById(R.id.toolbar1).performLongClick();
        assertEquals("You have activated the demo account. Please login with the demo login credentials.", ShadowToast.getTextOfLatestToast());
        assertEquals(login.getString(R.string.DEMO_URL), Session.getUserObject(app, "baseIp"));

        // Under the demo setting the login reaches home even though this test registered no
        // device.
        signIn(login, "ravikumar", "Ravi@1234");
        assertEquals(HomeActivity.class.getName(), nextStarted(login).getComponent().getClassName());
    }

    /** The SMS Retriever's broadcast of this message, or of its timeout for null. */
    private void sms(LoginActivity login, String message) {
        // The intent carries what the SMS Retriever broadcasts: a Status extra and the message
        // text.
        Intent sms = new Intent(SmsRetriever.SMS_RETRIEVED_ACTION);
        // A null message becomes a TIMEOUT status and any other message becomes SUCCESS; for a
        // timeout the message extra is null.
        sms.putExtra(SmsRetriever.EXTRA_STATUS, new Status(message == null ? CommonStatusCodes.TIMEOUT : CommonStatusCodes.SUCCESS));
        sms.putExtra(SmsRetriever.EXTRA_SMS_MESSAGE, message);
        // The broadcast is held back until some receiver is registered, because a broadcast sent
        // before that would reach nobody.
        waitUntil(() -> !shadowOf(app).getRegisteredReceivers().isEmpty());
        app.sendBroadcast(sms);
        // Idling the main looper delivers the broadcast and runs the work the receiver posts
        // before the caller asserts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The screen shows its failure message and no dialog is left on it. */
    /** The OTP the server makes after this one. */
    private static String newOtp(String old) {
        // The array lets the lambda keep the last OTP it read so that it can be returned.
        String[] otp = new String[1];
        // Polls the server record until its otp differs from old.
        waitUntil(() -> !old.equals(otp[0] = serverCustomer("100020571").optString("otp")));
        return otp[0];
    }
}
