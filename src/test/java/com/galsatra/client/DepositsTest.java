package com.galsatra.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ViewAnimator;

import androidx.appcompat.app.AlertDialog;

import com.galsatra.client.Activities.CalculatorActivity;
import com.galsatra.client.Activities.DownloadActivity;
import com.galsatra.client.Activities.HomeActivity;
import com.galsatra.client.Activities.LoginActivity;
import com.galsatra.client.Activities.OpenAccountActivity;
import com.galsatra.client.Models.GridItem;
import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.Controller;
import com.galsatra.client.control.Session;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.text.PDFTextStripper;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

import bank.Bank;

public class DepositsTest extends BankCase {
    private static final String SAVINGS = "001101000246", CURRENT = "001201000246";

    @Test
    public void openADepositAccountWithoutAndWithNominee() throws Exception {
        OpenAccountActivity open = tile(home(), R.string.open_account, OpenAccountActivity.class);
        LocalDate today = processingDate();

        select(open.findViewById(R.id.scheme_form), "FIXED DEPOSIT");
        debitAccount(open, SAVINGS);
        text(open, R.id.edittext_depositAmount, "90000");
        assertEquals(open.getString(R.string.Enteredamountisgreaterthenavailableaccountbalance), dialogMessage());
        press(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        assertEquals("", text(open, R.id.edittext_depositAmount));
        text(open, R.id.edittext_depositAmount, "50000");
        select(open.findViewById(R.id.spIntrestFreq), "Yearly");
        calculate(open, "12");
        double interest = 50000 * 7.00 * ChronoUnit.DAYS.between(today, today.plusMonths(12)) / 36500;
        assertEquals("7.00%", text(open, R.id.edittext_rateofInterest));
        assertEquals(Controller.priceWithDecimal(interest), text(open, R.id.edittext_Interestamt));
        assertEquals(Controller.priceWithDecimal(50000 + interest), text(open, R.id.edittext_maturity_amount));
        assertEquals(today.plusMonths(12).format(DateTimeFormatter.ofPattern("dd/MM/yyyy")), text(open, R.id.edittext_Maturity_date));
        open.findViewById(R.id.depositconfirmBTF).performClick();
        String message = dialogMessage();
        JSONObject fd = applications().getJSONObject(0);
        assertTrue(message, message.contains(fd.getString("TempAccountNumber")));
        assertEquals(85250 - 50000, balance(SAVINGS), 0.001);
        assertEquals(money(50000 + interest), fd.getString("MaturityAmount"));
        assertEquals(today.plusMonths(12).toString(), fd.getString("DateOfMaturity"));
        assertEquals(0, fd.getJSONArray("DepAcntNomineeDetails").length());
        ShadowDialog.getLatestDialog().dismiss();

        // a money multiple certificate from the current account: compounded every quarter, with a nominee
        select(open.findViewById(R.id.scheme_form), "MONEY MULTIPLE CERTIFICATE");
        assertEquals("Quarterly", ((Spinner) open.findViewById(R.id.spIntrestFreq)).getSelectedItem());
        debitAccount(open, CURRENT);
        text(open, R.id.edittext_depositAmount, "10000");
        calculate(open, "36");
        double maturity = 10000 * Math.pow(1 + 7.75 * 3 / 1200, 12);
        assertEquals(Controller.priceWithDecimal(maturity), text(open, R.id.edittext_maturity_amount));
        open.findViewById(R.id.addnomineeLink).performClick();
        text(open, R.id.edittext_nomineeName, "Asha Kumar");
        open.findViewById(R.id.fromdatetimeInner).performClick();
        pickDate(1985, 2, 5);
        select(open.findViewById(R.id.sp_nominiRelationship), "Spouse");
        ((android.widget.CheckBox) open.findViewById(R.id.chkbox_nomineeAdress)).setChecked(true);
        open.findViewById(R.id.depositconfirmBTF).performClick();
        dialogMessage();
        JSONObject mmc = applications().getJSONObject(1);
        assertEquals(12500 - 10000, balance(CURRENT), 0.001);
        assertEquals(money(maturity - 10000), mmc.getString("InterestAmount"));
        JSONObject nominee = mmc.getJSONArray("DepAcntNomineeDetails").getJSONObject(0);
        assertEquals("Asha Kumar", nominee.getString("NomineeName"));
        assertEquals("1985-03-05", nominee.getString("DateOfBirth"));
        assertEquals("Spouse", nominee.getString("RelationShip"));
        assertEquals(serverCustomer(CUSTOMER).getString("CustomerAddress"), nominee.getString("AddressDetails"));
    }

    private void debitAccount(OpenAccountActivity open, String account) {
        select(open.findViewById(R.id.sameaccountNos), account);
        Spinner instruction = open.findViewById(R.id.spOperatingInstruction);
        waitUntil(() -> instruction.getSelectedItemPosition() == 1);
    }

    /** Enters the months and presses Done on the days, which asks for the interest. */
    private void calculate(OpenAccountActivity open, String months) {
        text(open, R.id.edittextPeriod_months, months);
        ((EditText) open.findViewById(R.id.edittextPeriod_days)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitUntil(() -> !text(open, R.id.edittext_maturity_amount).isEmpty());
    }

    /** Signs in as the customer; answers the home screen once its data is in. */
    private HomeActivity home() {
        HomeActivity.LoginTimeOut = "IN";
        registeredDevice(MOBILE, CUSTOMER);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        waitUntil(() -> ((ViewAnimator) login.findViewById(R.id.simpleViewAnimator)).getChildCount() > 0);
        ((EditText) login.findViewById(R.id.email)).setText("ravikumar");
        ((EditText) login.findViewById(R.id.password)).setText("Ravi@1234");
        login.findViewById(R.id.userid_login_button).performClick();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, nextStarted(login)).setup().get();
        waitUntil(() -> Session.getUserObject(app, "GetSchemesAccountAll") != null && Session.getUserObject(app, "CustomerDOB") != null);
        return home;
    }

    /** Taps the dashboard tile; answers the screen it starts. */
    private static <T extends Activity> T tile(HomeActivity home, int title, Class<T> screen) {
        GridView grid = home.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((GridItem) grid.getItemAtPosition(i)).getTitle().equals(home.getString(title))) {
                grid.getAdapter().getView(i, null, grid).findViewById(R.id.cardView).performClick();
            }
        }
        Intent next = nextStarted(home);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void select(Spinner spinner, String item) {
        waitUntil(() -> spinner.getCount() > 1);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(item)) spinner.setSelection(i, false);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(item, spinner.getSelectedItem().toString());
    }

    private static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        press(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Clicks the view and runs what the click posts. */
    private static void press(android.view.View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static void text(Activity screen, int id, String text) {
        ((TextView) screen.findViewById(id)).setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private LocalDate processingDate() {
        return LocalDate.parse(Session.getUserObject(app, "ProcessingDate"), DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    /** The account's balance in the server's data. */
    private static double balance(String account) throws Exception {
        JSONArray accounts = serverCustomer(CUSTOMER).getJSONArray("accounts");
        double balance = 0;
        for (int i = 0; i < accounts.length(); i++) {
            JSONArray t = accounts.getJSONObject(i).getJSONArray("transactions");
            for (int j = 0; accounts.getJSONObject(i).getString("AccountNumber").equals(account) && j < t.length(); j++) {
                balance += t.getJSONObject(j).optDouble("Credit", 0) - t.getJSONObject(j).optDouble("Debit", 0);
            }
        }
        return balance;
    }

    /** The deposit applications in the server's data. */
    private static JSONArray applications() throws Exception {
        Field data = Bank.class.getDeclaredField("data");
        data.setAccessible(true);
        return ((JSONObject) data.get(null)).getJSONArray("depositApplications");
    }

    /** The text of the PDF the screen opened. */
    private static String pdf(Intent view) throws Exception {
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        try (InputStream in = new URL(view.getDataString()).openStream(); PDDocument pdf = Loader.loadPDF(in.readAllBytes())) {
            return new PDFTextStripper().getText(pdf);
        }
    }

    private static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }
}
