package com.galsatra.client;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.galsatra.client.Activities.HomeActivity;
import com.galsatra.client.Activities.LoginActivity;
import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.RijndaelCrypt;
import com.galsatra.client.control.Session;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import bank.Bank;
import bank.BankServer;

/** Runs the app's screens against the bank server stand-in, started on URL_VAL's port. */
@RunWith(RobolectricTestRunner.class)
public abstract class BankCase {
    protected static final String CUSTOMER = "100010246", MOBILE = "9999999999";
    protected Application app;
    private BankServer server;
    private HttpServer relay;

    @Before
    public void startServer() throws Exception {
        app = RuntimeEnvironment.getApplication();
        String url = app.getString(com.galsatra.client.agsBank.R.string.URL_VAL);
        server = new BankServer(java.net.URI.create(url).getPort());
        Session.setUserObject(app, url, "baseIp");
        Session.setUserObject(app, app.getPackageName(), "PackageName");
    }

    @After
    public void stopServer() {
        server.stop();
        if (relay != null) relay.stop(0);
    }

    /** Points the app at a closed port, so that every call fails as on a lost connection. */
    protected void offline() {
        Session.setUserObject(app, "http://127.0.0.1:1/service1.asmx", "baseIp");
    }

    /** Points the app back at the server, after offline() or garble(). */
    protected void online() {
        Session.setUserObject(app, app.getString(R.string.URL_VAL), "baseIp");
    }

    /** Points the app at a relay to the server that answers the named operations with text that decrypts to nothing. */
    protected void garble(String... operations) throws Exception {
        String url = app.getString(R.string.URL_VAL);
        if (relay != null) relay.stop(0);
        relay = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        relay.createContext("/", exchange -> {
            byte[] request = exchange.getRequestBody().readAllBytes();
            String action = exchange.getRequestHeaders().getFirst("SOAPAction");
            String op = action.substring(action.lastIndexOf('/') + 1).replace("\"", "");
            byte[] reply;
            if (Arrays.asList(operations).contains(op)) {
                reply = ("<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><" + op + "Response><" + op
                        + "Result>garbled</" + op + "Result></" + op + "Response></soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
            } else {
                HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
                con.setDoOutput(true);
                con.setRequestProperty("SOAPAction", action);
                try (OutputStream out = con.getOutputStream()) {
                    out.write(request);
                }
                reply = (con.getResponseCode() < 400 ? con.getInputStream() : con.getErrorStream()).readAllBytes();
            }
            exchange.sendResponseHeaders(200, reply.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(reply);
            }
        });
        relay.start();
        Session.setUserObject(app, "http://127.0.0.1:" + relay.getAddress().getPort() + "/service1.asmx", "baseIp");
    }

    /** Waits until the screen shows the failure message; no please-wait dialog is left by then. */
    protected static void wentWrong(Activity screen) {
        waitUntil(() -> shows(screen.getWindow().getDecorView(), screen.getString(R.string.something_went_wrong)));
        assertTrue(!busy());
    }

    protected static boolean busy() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof ProgressDialog && d.isShowing());
    }

    private static boolean shows(View v, String text) {
        boolean found = v instanceof TextView && ((TextView) v).getText().toString().equals(text);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) found |= shows(((ViewGroup) v).getChildAt(i), text);
        return found;
    }

    /** Fails if the device log holds any of these texts. */
    protected static void assertNotLogged(String... secrets) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            for (String secret : secrets) {
                assertTrue(item.tag + " logs " + secret, !String.valueOf(item.msg).contains(secret) && !item.tag.contains(secret));
            }
        }
    }

    /** Runs the main looper until the condition holds (replies arrive on other threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The next activity the screen starts, once it has. */
    protected static Intent nextStarted(Activity activity) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The message of the newest dialog showing a message, once one shows. */
    protected static String dialogMessage() {
        String[] text = new String[1];
        waitUntil(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            TextView message = d == null ? null : d.findViewById(android.R.id.message);
            return d != null && d.isShowing() && message != null && (text[0] = message.getText().toString()).length() > 0
                    && !text[0].equals(app().getString(com.galsatra.client.agsBank.R.string.please_wait));
        });
        return text[0];
    }

    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A fresh login screen, once the greetings are in; screens started before it are let go. */
    protected static LoginActivity login() {
        while (shadowOf(app()).getNextStartedActivity() != null) {
        }
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitUntil(() -> ((ViewAnimator) login.findViewById(R.id.simpleViewAnimator)).getChildCount() > 0);
        return login;
    }

    protected static void signIn(LoginActivity login, String user, String password) {
        ((EditText) login.findViewById(R.id.email)).setText(user);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.userid_login_button).performClick();
    }

    /** Home after a real login of the customer on this registered device, once its data is in. */
    protected HomeActivity home() {
        HomeActivity.LoginTimeOut = "IN";
        registeredDevice(MOBILE, CUSTOMER);
        LoginActivity login = login();
        signIn(login, "ravikumar", "Ravi@1234");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, nextStarted(login)).setup().get();
        waitUntil(() -> Session.getUserObject(app, "GetSchemesAccountAll") != null && Session.getUserObject(app, "customername") != null
                && Session.getUserObject(app, "BankIFSCcode") != null && home.findViewById(R.id.gridView) != null);
        return home;
    }

    /** Taps the dashboard tile with this title. */
    protected static void tap(HomeActivity home, int title) {
        GridView grid = home.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getCount(); i++) {
            View tile = grid.getAdapter().getView(i, null, grid);
            if (((TextView) tile.findViewById(R.id.tvLoanName)).getText().toString().equals(home.getString(title))) tile.findViewById(R.id.cardView).performClick();
        }
    }

    /** This device as registered for the customer, as a finished device registration leaves it. */
    protected void registeredDevice(String mobile, String customerCode) {
        Session.setUserObject(app, RijndaelCrypt.encrypt(mobile + customerCode), "SecureIDFromAndroid");
        Session.setUserObject(app, mobile + customerCode, "InstanceID");
    }

    /** The account's balance in the server's data. */
    protected static double balance(String accountNumber) {
        return Bank.balance(Bank.account(accountNumber));
    }

    protected static JSONObject serverCustomer(String customerCode) {
        return Bank.customer(customerCode);
    }
}
