/*
 * Robolectric tests that drive the bank client's screens from the dashboard through deposit
 * opening, the calculators and the PDF downloads. Each test checks what the screen shows and,
 * where the form sends something, what lands in the server data held by Bank. Expected figures are
 * worked out here in double arithmetic and formatted the way the screen or PDF prints them. Every
 * helper that clicks, types or selects idles the main looper afterwards, so handlers posted by
 * that action have run before the next assertion. PDFs are read back from the URL of the
 * ACTION_VIEW intent the screen started, with their text flattened to single spaces.
 */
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
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.galsatra.client.Activities.CalculatorActivity;
import com.galsatra.client.Activities.DownloadActivity;
import com.galsatra.client.Activities.HomeActivity;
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
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Locale;

import bank.Bank;

public class DepositsTest extends BankCase {
    /**
     * The two debit accounts of the customer; the tests assume a savings balance of 85250 and a
     * current balance of 12500 before any debit.
     */
    private static final String SAVINGS = "001101000246", CURRENT = "001201000246";
    /**
     * Used both to parse the session's processing date and to format every date expected on screen
     * and in the PDFs.
     */
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy");

    @Test
    public void openADepositAccountWithoutAndWithNominee() throws Exception {
        OpenAccountActivity open = tile(home(), R.string.open_account, OpenAccountActivity.class);
        LocalDate today = processingDate();

        select(open.findViewById(R.id.scheme_form), "FIXED DEPOSIT");
        // the account picked first is changed: only the holder of the one kept is sent
        debitAccount(open, CURRENT);
        // Savings holds 85250, so the 90000 typed next exceeds it and raises the balance dialog.
        debitAccount(open, SAVINGS);
        text(open, R.id.edittext_depositAmount, "90000");
        assertEquals(open.getString(R.string.Enteredamountisgreaterthenavailableaccountbalance), dialogMessage());
        press(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        // Pressing the dialog's negative button clears the amount field rather than keeping the
        // rejected 90000.
        assertEquals("", text(open, R.id.edittext_depositAmount));
        text(open, R.id.edittext_depositAmount, "50000");
        select(open.findViewById(R.id.spIntrestFreq), "Yearly");
        calculate(open, "12");
        // Simple interest on actual days over a 365-day year: for a 365-day span, 50000 × 7 × 365
        // / 36500 = 3500; a span containing 29 February gives 366 days and 3509.59.
        double interest = 50000 * 7.00 * ChronoUnit.DAYS.between(today, today.plusMonths(12)) / 36500;
        assertEquals("7.00%", text(open, R.id.edittext_rateofInterest));
        // The screen shows the amount through priceWithDecimal, while the stored application holds
        // the two-decimal form produced by money().
        assertEquals(Controller.priceWithDecimal(interest), text(open, R.id.edittext_Interestamt));
        assertEquals(Controller.priceWithDecimal(50000 + interest), text(open, R.id.edittext_maturity_amount));
        assertEquals(today.plusMonths(12).format(DMY), text(open, R.id.edittext_Maturity_date));
        open.findViewById(R.id.depositconfirmBTF).performClick();
        String message = dialogMessage();
        // The newest application is the last element of the server's array.
        JSONObject fd = applications().getJSONObject(applications().length() - 1);
        assertTrue(message, message.contains(fd.getString("TempAccountNumber")));
        // Only savings is debited: 85250 − 50000 = 35250.
        assertEquals(85250 - 50000, balance(SAVINGS), 0.001);
        assertEquals(money(50000 + interest), fd.getString("MaturityAmount"));
        assertEquals(today.plusMonths(12).toString(), fd.getString("DateOfMaturity"));
        assertEquals(0, fd.getJSONArray("DepAcntNomineeDetails").length());
        assertEquals(1, fd.getJSONArray("Operators").length());
        assertEquals(CUSTOMER, fd.getJSONArray("Operators").getJSONObject(0).getString("CustomerCode"));
        // Dismissed so the next getLatestDialog call sees the dialog raised by the next step.
        ShadowDialog.getLatestDialog().dismiss();

        // a money multiple certificate from the current account: compounded every quarter, with a nominee
        select(open.findViewById(R.id.scheme_form), "MONEY MULTIPLE CERTIFICATE");
        // Choosing this scheme preselects quarterly compounding.
        assertEquals("Quarterly", ((Spinner) open.findViewById(R.id.spIntrestFreq)).getSelectedItem());
        debitAccount(open, CURRENT);
        text(open, R.id.edittext_depositAmount, "10000");
        calculate(open, "36");
        // 36 months make 12 quarters at 7.75 × 3 / 1200 = 1.9375% each, so 10000 × 1.019375^12 ≈
        // 12589.47.
        double maturity = 10000 * Math.pow(1 + 7.75 * 3 / 1200, 12);
        assertEquals(Controller.priceWithDecimal(maturity), text(open, R.id.edittext_maturity_amount));
        open.findViewById(R.id.addnomineeLink).performClick();
        text(open, R.id.edittext_nomineeName, "Asha Kumar");
        open.findViewById(R.id.fromdatetimeInner).performClick();
        // DatePicker months are zero-based, so month 2 is March and the stored date is 1985-03-05.
        pickDate(1985, 2, 5);
        select(open.findViewById(R.id.sp_nominiRelationship), "Spouse");
        ((android.widget.CheckBox) open.findViewById(R.id.chkbox_nomineeAdress)).setChecked(true);
        open.findViewById(R.id.depositconfirmBTF).performClick();
        dialogMessage();
        JSONObject mmc = applications().getJSONObject(applications().length() - 1);
        // Current is debited: 12500 − 10000 = 2500.
        assertEquals(12500 - 10000, balance(CURRENT), 0.001);
        assertEquals(money(maturity - 10000), mmc.getString("InterestAmount"));
        JSONObject nominee = mmc.getJSONArray("DepAcntNomineeDetails").getJSONObject(0);
        assertEquals("Asha Kumar", nominee.getString("NomineeName"));
        assertEquals("1985-03-05", nominee.getString("DateOfBirth"));
        assertEquals("Spouse", nominee.getString("RelationShip"));
        // With the address box ticked, the nominee takes the customer's address from the server
        // record.
        assertEquals(serverCustomer(CUSTOMER).getString("CustomerAddress"), nominee.getString("AddressDetails"));
    }

    @Test
    public void operatorsOfAJointDebitAccount() throws Exception {
        OpenAccountActivity open = tile(home(), R.string.open_account, OpenAccountActivity.class);
        // Makes the current account joint with a second customer in the server data before the
        // form loads its holders.
        Bank.account(CURRENT).put("JointHolders", new JSONArray().put("100020571"));
        // Holder spinner entries read customer code, a slash, then name.
        String ravi = CUSTOMER + "/Ravi Kumar", meena = "100020571/Meena Sharma";
        select(open.findViewById(R.id.scheme_form), "FIXED DEPOSIT");
        select(open.findViewById(R.id.spIntrestFreq), "Yearly");
        debitAccount(open, SAVINGS);
        // Switching the debit account to the joint one reloads the instructions; four entries and
        // no pending request mean the load has finished.
        select(open.findViewById(R.id.sameaccountNos), CURRENT);
        Spinner instruction = open.findViewById(R.id.spOperatingInstruction);
        waitUntil(() -> instruction.getCount() == 4 && !busy());
        select(instruction, "Jointly");
        // Choosing Jointly fills in the operator count as 2, one per holder.
        assertEquals("2", text(open, R.id.edittext_NoOperator));
        assertTrue(open.findViewById(R.id.btn_add).isEnabled());
        // three operators for the two holders are refused
        text(open, R.id.edittext_NoOperator, "3");
        // A count of 3 does not match the two holders, so Add only raises a toast.
        addOperator(open, meena);
        assertEquals(open.getString(R.string.NoofOperatorshouldbesame), ShadowToast.getTextOfLatestToast());
        // an operator added twice is sent once, one tapped off the list is not sent
        text(open, R.id.edittext_NoOperator, "2");
        // The customer is added twice and the second holder once, yet the list holds two rows, so
        // a repeated holder is kept only once.
        addOperator(open, ravi);
        press(open.findViewById(R.id.btn_add));
        addOperator(open, meena);
        ListView operators = open.findViewById(R.id.listView);
        assertEquals(2, operators.getAdapter().getCount());
        android.view.View row = operators.getAdapter().getView(0, null, operators);
        assertEquals(meena, ((TextView) row.findViewById(R.id.tt)).getText().toString());
        // Tapping the second holder's row removes it, which is why only the customer's code is
        // sent.
        row.performClick();
        text(open, R.id.edittext_depositAmount, "10000");
        calculate(open, "12");
        open.findViewById(R.id.depositconfirmBTF).performClick();
        dialogMessage();
        JSONArray sent = applications().getJSONObject(applications().length() - 1).getJSONArray("Operators");
        assertEquals(1, sent.length());
        assertEquals(CUSTOMER, sent.getJSONObject(0).getString("CustomerCode"));
        ShadowDialog.getLatestDialog().dismiss();

        // after the form's reset the count is empty: Add refuses, the screen stays
        ShadowToast.reset();
        // The toast record was reset just above, so the assertion sees a toast from this press and
        // not the earlier one.
        addOperator(open, meena);
        assertEquals(open.getString(R.string.NoofOperatorshouldbesame), ShadowToast.getTextOfLatestToast());

        // a lost connection takes the progress dialog down and says so
        offline();
        // With the connection down, changing the debit account triggers a load that fails.
        select(open.findViewById(R.id.sameaccountNos), SAVINGS);
        wentWrong(open);
    }

    @Test
    public void offlineEmiCalculator() {
        CalculatorActivity calc = tile(home(), R.string.calculator, CalculatorActivity.class);
        text(calc, R.id.principal, "100000");
        // one year: twelve monthly instalments
        text(calc, R.id.years, "1");
        // Calculating with no rate sets an error on the rate field instead of a result.
        press(calc.findViewById(R.id.btn_calculate2));
        assertEquals(calc.getString(R.string.EnterInterestRate), ((EditText) calc.findViewById(R.id.interst)).getError().toString());
        text(calc, R.id.interst, "10.5");
        press(calc.findViewById(R.id.btn_calculate2));
        // Standard EMI: i = 10.5 / 1200 = 0.00875, growth = 1.00875^12 ≈ 1.1102, so EMI ≈ 100000 ×
        // 0.00875 × 1.1102 / 0.1102 ≈ 8815.
        double i = 10.5 / 1200, growth = Math.pow(1 + i, 12), emi = 100000 * i * growth / (growth - 1);
        // the screen works in float: the totals, twelve instalments, carry its rounding
        assertEquals(emi, amount(text(calc, R.id.emi)), 0.1);
        // A wider tolerance of 1, since twelve float instalments can drift more than one
        // instalment does.
        assertEquals(emi * 12 - 100000, amount(text(calc, R.id.interest_total)), 1);
        assertEquals(emi * 12, amount(text(calc, R.id.pay_total)), 1);
    }

    @Test
    public void depositCalculator() {
        CalculatorActivity calc = tile(home(), R.string.calculator, CalculatorActivity.class);
        press(calc.findViewById(R.id.depositButton));
        select(calc.findViewById(R.id.scheme_form), "MONEY MULTIPLE CERTIFICATE");
        text(calc, R.id.edittext_depositAmount, "50000");
        text(calc, R.id.edittextPeriod_months, "6");
        press(calc.findViewById(R.id.depositconfirmBTF));
        // With no days entered the message reads 0 days, and no slab covers 6 months for this
        // scheme.
        assertEquals("No interest slab of MONEY MULTIPLE CERTIFICATE for 6 months 0 days", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        text(calc, R.id.edittext_depositAmount, "50000");
        text(calc, R.id.edittextPeriod_months, "24");
        text(calc, R.id.edittextPeriod_days, "10");
        press(calc.findViewById(R.id.depositconfirmBTF));
        waitUntil(() -> !text(calc, R.id.edittext_maturity_amount).isEmpty());
        // 8 quarters compounded at the 1-3 year slab's 7.50%, then simple interest for the 10 days
        double interest = round(50000 * Math.pow(1 + 7.50 * 3 / 1200, 8) * (1 + 7.50 * 10 / 36500) - 50000);
        assertEquals("7.50%", text(calc, R.id.edittext_rateofInterest));
        assertEquals(interest, amount(text(calc, R.id.edittext_Interestamt)), 0.001);
        assertEquals(50000 + interest, amount(text(calc, R.id.edittext_maturity_amount)), 0.001);
        // The maturity date adds the months and then the days to the processing date.
        assertEquals(processingDate().plusMonths(24).plusDays(10).format(DMY), text(calc, R.id.edittext_Maturity_date));

        // Offline, the same press makes a request that fails, which wentWrong checks.
        offline();
        press(calc.findViewById(R.id.depositconfirmBTF));
        wentWrong(calc);
    }

    @Test
    public void loanCalculatorWithRepaymentSchedule() throws Exception {
        CalculatorActivity calc = tile(home(), R.string.calculator, CalculatorActivity.class);
        press(calc.findViewById(R.id.loanButton));
        // a personal loan at the rate the customer types, flat interest
        select(calc.findViewById(R.id.scheme_form_loan), "PERSONAL LOAN");
        text(calc, R.id.loan_edittext_Amount, "200000");
        text(calc, R.id.loan_edittextPeriod_months, "24");
        // A rate of 120 exceeds the 99.99 cap and raises a dialog; its negative button dismisses
        // it before the valid rate is typed.
        text(calc, R.id.loan_edittext_rateofInterest, "120");
        assertEquals(calc.getString(R.string.rateofIntrestiscantexceed) + "99.99!", dialogMessage());
        press(((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE));
        text(calc, R.id.loan_edittext_rateofInterest, "11");
        // Confirming opens the repayment schedule PDF through an ACTION_VIEW intent.
        press(calc.findViewById(R.id.loan_confirmBTF));
        String flat = pdf(nextStarted(calc));
        // Flat interest: principal per month 200000 / 24 ≈ 8333.33, interest per month 200000 × 11
        // / 1200 ≈ 1833.33, instalment ≈ 10166.67.
        double principal = 200000.0 / 24, interest = 200000 * 11.0 / 1200;
        assertEquals(money(principal + interest), text(calc, R.id.loan_edittext_Instalmentamt));
        // First row: number, due date one month after the processing date, instalment, principal,
        // interest, then the balance 200000 − 8333.33 = 191666.67.
        assertTrue(flat, flat.contains("1 " + processingDate().plusMonths(1).format(DMY) + " " + money(principal + interest) + " "
                + money(principal) + " " + money(interest) + " " + money(200000 - principal)));

        // a housing loan at the scheme's rate, as an EMI
        select(calc.findViewById(R.id.scheme_form_loan), "HOUSING LOAN");
        text(calc, R.id.loan_edittext_Amount, "500000");
        text(calc, R.id.loan_edittextPeriod_months, "60");
        select(calc.findViewById(R.id.emi_sp), "Yes");
        press(calc.findViewById(R.id.loan_confirmBTF));
        String schedule = pdf(nextStarted(calc));
        // i = 8.5 / 1200 and growth = (1 + i)^60, giving an EMI of about 10258 after rounding to
        // paisa.
        double i = 8.50 / 1200, growth = Math.pow(1 + i, 60), emi = round(500000 * i * growth / (growth - 1));
        // The housing scheme fills in its own rate of 8.50 in place of the typed one.
        assertEquals("8.50", text(calc, R.id.loan_edittext_rateofInterest));
        assertEquals(money(emi), text(calc, R.id.loan_edittext_Instalmentamt));
        // First-month interest is 500000 × i ≈ 3541.67; the rest of the instalment reduces the
        // principal.
        assertTrue(schedule, schedule.contains("1 " + processingDate().plusMonths(1).format(DMY) + " " + money(emi) + " "
                + money(emi - 500000 * i) + " " + money(500000 * i) + " " + money(500000 - emi + 500000 * i)));
        // The 60th row must end at a zero balance; (?s) lets .* run across the whole flattened
        // text.
        assertTrue(schedule, schedule.matches("(?s).* 60 " + processingDate().plusMonths(60).format(DMY) + " [0-9.]+ [0-9.]+ [0-9.]+ 0\\.00 .*"));
    }

    @Test
    public void interestCertificatesAndForm15G() throws Exception {
        DownloadActivity download = tile(home(), R.string.download, DownloadActivity.class);
        // Picking 1 June of a year selects the financial year from 1 April of that year to 31
        // March of the next, as the message shows.
        certificate(download, R.id.HBAintrestBtn, 2023);
        assertEquals("No accounts for this report from 1/4/2023 to 31/3/2024", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        certificate(download, R.id.savingIntrestBtn, 2026);
        String savings = pdf(nextStarted(download));
        // 3% a year on the daily balances from the first transaction (1/11/2026) to the processing date
        assertTrue(savings, savings.contains("SAVINGS BANK INTEREST CERTIFICATE") && savings.contains("Ravi Kumar (100010246)")
                && savings.contains(SAVINGS + " " + money((40000.0 * 29 + 92000.0 * 5 + 86000.0 * 5 + 85250.0 * 7) * 3.00 / 36500)));

        certificate(download, R.id.depIntcertificate, 2025);
        // 304 days from 1 June 2025 to 1 April 2026, so 200000 × 7 × 304 / 36500 ≈ 11660.27.
        long days = ChronoUnit.DAYS.between(LocalDate.of(2025, 6, 1), LocalDate.of(2026, 4, 1));
        assertTrue(pdf(nextStarted(download)).contains("001301000246 200000.00 " + money(200000 * 7.00 * days / 36500)));

        certificate(download, R.id.tv15gh, 2026);
        String form = pdf(nextStarted(download));
        // The form totals one full year of deposit interest: 200000 × 7 × 365 / 36500 = 14000.00.
        assertTrue(form, form.contains("FORM No. 15G") && form.contains("Total " + money(200000 * 7.00 * 365 / 36500)));

        certificate(download, R.id.HBAintrestBtn, 2025);
        // the housing loan's instalments 3 to 14 fall due from April 2025 to March 2026
        double principal = housingBalance(2) - housingBalance(14);
        assertTrue(pdf(nextStarted(download)).contains("001501000246 " + money(principal) + " " + money(12 * housingEmi() - principal)));
    }

    @Test
    public void assetAndLiabilityRegister() throws Exception {
        DownloadActivity download = tile(home(), R.string.download, DownloadActivity.class);
        press(download.findViewById(R.id.tvassetliablity));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The register's date field starts at the session's processing date.
        assertEquals(Session.getUserObject(app, "ProcessingDate"), ((EditText) dialog.findViewById(R.id.edittext_fromdate)).getText().toString());
        press(dialog.findViewById(R.id.generateBTN));
        String register = pdf(nextStarted(download));
        // 23 instalments of the housing loan fell due by the processing date
        double loan = housingBalance(23), assets = 85250 + 12500 + 200000;
        assertTrue(register, register.contains(SAVINGS + " Savings Bank 85250.00") && register.contains(CURRENT + " Current Account 12500.00")
                && register.contains("001301000246 FIXED DEPOSIT 200000.00") && register.contains("Total assets " + money(assets))
                && register.contains("001501000246 HOUSING LOAN " + money(loan)) && register.contains("Net worth " + money(assets - loan)));
    }

    @Test
    public void settlementSheetAndRepaymentScheduleDownloads() throws Exception {
        DownloadActivity download = tile(home(), R.string.download, DownloadActivity.class);
        press(download.findViewById(R.id.tvsettlement));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Generate is pressed before any account is chosen, once the list has loaded its two
        // entries.
        waitUntil(() -> ((Spinner) dialog.findViewById(R.id.spinneraccountNos)).getCount() == 2);
        press(dialog.findViewById(R.id.generatebtn));
        assertEquals(download.getString(R.string.PleaseselectAccountno), dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();

        loanReport(download, R.id.tvsettlement);
        String sheet = pdf(nextStarted(download));
        // 23 instalments paid, the last on 10/12/2026: 6 days' interest to the processing date
        double principal = housingBalance(23), interest = principal * 8.50 * 6 / 36500;
        assertTrue(sheet, sheet.contains("Principal outstanding " + money(principal)) && sheet.contains("Amount to settle " + money(principal + interest)));

        loanReport(download, R.id.tvrepayment);
        String schedule = pdf(nextStarted(download));
        double emi = housingEmi();
        // The first instalment falls on 10/02/2025 and carries 1200000 × 8.5 / 1200 = 8500
        // interest.
        assertTrue(schedule, schedule.contains("1 10/02/2025 " + money(emi) + " " + money(emi - 8500) + " 8500.00 " + money(1200000 - emi + 8500)));
        // The 120th row, due 10/01/2035, must clear the loan.
        assertTrue(schedule, schedule.matches("(?s).* 120 10/01/2035 [0-9.]+ [0-9.]+ [0-9.]+ 0\\.00 .*"));

        // the list lost on the way: the dialog says so, and Generate asks for an account
        offline();
        // Offline, the dialog opens but its account list fails to load, so Generate has no account
        // to use.
        press(download.findViewById(R.id.tvrepayment));
        Dialog empty = ShadowDialog.getLatestDialog();
        wentWrong(download);
        press(empty.findViewById(R.id.generatebtn));
        assertEquals(download.getString(R.string.PleaseselectAccountno), dialogMessage());
    }

    /**
     * Opens a report's dialog, sets its date to 1 June of the year (month index 5), and generates.
     */
    private static void certificate(DownloadActivity download, int button, int year) {
        press(download.findViewById(button));
        Dialog dialog = ShadowDialog.getLatestDialog();
        press(dialog.findViewById(R.id.fromdatetimeInner));
        pickDate(year, 5, 1);
        press(dialog.findViewById(R.id.generateBTN));
    }

    /**
     * Picks the housing loan account in the report dialog before generating.
     */
    private static void loanReport(DownloadActivity download, int button) {
        press(download.findViewById(button));
        Dialog dialog = ShadowDialog.getLatestDialog();
        select(dialog.findViewById(R.id.spinneraccountNos), "001501000246");
        press(dialog.findViewById(R.id.generatebtn));
    }

    /** The EMI of the customer's housing loan in the data: 1200000.00 over 120 months at 8.50%. */
    private static double housingEmi() {
        // growth is (1 + i)^120 with i = 8.5 / 1200; the result is rounded to paisa as the screens
        // show it.
        double growth = Math.pow(1 + 8.50 / 1200, 120);
        return round(1200000 * 8.50 / 1200 * growth / (growth - 1));
    }

    /** What is left of the housing loan after k instalments: P(1+i)^k - EMI((1+i)^k - 1)/i. */
    private static double housingBalance(int k) {
        double i = 8.50 / 1200, growth = Math.pow(1 + i, k);
        // Uses the rounded EMI; at k = 0 growth is 1 and the result is the full 1200000.
        return 1200000 * growth - housingEmi() * (growth - 1) / i;
    }

    /**
     * Waits until the operating instruction settles on position 1 and no request is pending, so
     * later fields read the loaded account.
     */
    private void debitAccount(OpenAccountActivity open, String account) {
        select(open.findViewById(R.id.sameaccountNos), account);
        Spinner instruction = open.findViewById(R.id.spOperatingInstruction);
        waitUntil(() -> instruction.getSelectedItemPosition() == 1 && !busy());
    }

    /**
     * Chooses the holder and presses Add, which idles the looper so any toast or list change has
     * happened.
     */
    private static void addOperator(OpenAccountActivity open, String holder) {
        select(open.findViewById(R.id.spCustDetails), holder);
        press(open.findViewById(R.id.btn_add));
    }

    /** Enters the months and presses Done on the days, which asks for the interest. */
    private void calculate(OpenAccountActivity open, String months) {
        text(open, R.id.edittextPeriod_months, months);
        ((EditText) open.findViewById(R.id.edittextPeriod_days)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Waits for the maturity field, which fills once the interest has been computed for the
        // entered period.
        waitUntil(() -> !text(open, R.id.edittext_maturity_amount).isEmpty());
    }

    /** Taps the dashboard tile; answers the screen it starts. */
    private static <T extends Activity> T tile(HomeActivity home, int title, Class<T> screen) {
        // Clicks the card of each tile whose title matches; if none matches nothing starts and
        // nextStarted fails.
        GridView grid = home.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getCount(); i++) {
            if (((GridItem) grid.getItemAtPosition(i)).getTitle().equals(home.getString(title))) {
                grid.getAdapter().getView(i, null, grid).findViewById(R.id.cardView).performClick();
            }
        }
        Intent next = nextStarted(home);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // Starts the screen with the very intent the dashboard sent and runs it through create,
        // start and resume.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    private static void select(Spinner spinner, String item) {
        // Waits for more than one entry, so items loaded after startup are present before
        // matching.
        waitUntil(() -> spinner.getCount() > 1);
        for (int i = 0; i < spinner.getCount(); i++) {
            // Selects without animation; with duplicate labels the last match wins.
            if (spinner.getItemAtPosition(i).toString().equals(item)) spinner.setSelection(i, false);
        }
        // Runs the selection listener, then the assertion fails if no entry matched.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(item, spinner.getSelectedItem().toString());
    }

    private static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, as in DatePicker.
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
        // The session holds the processing date in dd/MM/yyyy form.
        return LocalDate.parse(Session.getUserObject(app, "ProcessingDate"), DMY);
    }

    /** The deposit applications in the server's data. */
    private static JSONArray applications() throws Exception {
        return Bank.data.getJSONArray("depositApplications");
    }

    /** The text of the PDF the screen opened. */
    private static String pdf(Intent view) throws Exception {
        // Fails unless the screen asked to view a document.
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Reads the document from its URL, extracts its text and collapses all whitespace, so
        // table rows compare as single-space separated values.
        try (InputStream in = new URL(view.getDataString()).openStream(); PDDocument pdf = Loader.loadPDF(in.readAllBytes())) {
            return new PDFTextStripper().getText(pdf).replaceAll("\\s+", " ");
        }
    }

    private static double amount(String shown) {
        // Drops thousands commas and keeps the first space-separated token: "1,234.50 x" gives
        // 1234.5.
        return Double.parseDouble(shown.replace(",", "").split(" ")[0]);
    }

    private static double round(double amount) {
        // Rounds to two decimals: 8814.937 becomes 8814.94.
        return Math.round(amount * 100) / 100.0;
    }

    private static String money(double amount) {
        // Locale.US keeps a dot as the decimal sign, with no grouping: 14000 gives "14000.00".
        return String.format(Locale.US, "%.2f", amount);
    }
}
