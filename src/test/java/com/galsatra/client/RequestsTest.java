/*
 * Robolectric tests that drive the service-request screens reached from the home screen's request
 * tile, type into their forms and check the toast, alert or view they answer with, and the records
 * left in `Bank.data`. Each test starts from `enquiry()`, which opens `EnquiryActivity` and waits
 * until its account spinner is loaded. The helpers `select` and `pick` fill spinners and date
 * pickers. `answer()` reads the alert's message and dismisses it, so the next confirm opens a
 * fresh dialog. Expected numbers such as `CHE000001` and reads of `references` at index 0 assume
 * each test starts with no stored references.
 */
package com.galsatra.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galsatra.client.Activities.BillComplaintStatus;
import com.galsatra.client.Activities.EnquiryActivity;
import com.galsatra.client.Activities.HomeActivity;
import com.galsatra.client.Activities.NewAccountStatement;
import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.Session;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;


import bank.Bank;

public class RequestsTest extends BankCase {
    /**
     * Two of the customer's account numbers as the spinners list them; they also key the arrays
     * under `cheques` in `Bank.data` that `cheque()` reads.
     */
    private static final String SB = "001101000246", CA = "001201000246";

    @Test
    public void chequeBookRequestGetsAReferenceNumber() throws Exception {
        EnquiryActivity e = enquiry();
        e.findViewById(R.id.Cheque_Book_Request).performClick();
        assertEquals(e.getString(R.string.REQUESTFORCHEQUEBOOK), text(e, R.id.headerOfTrans));
        select(e, R.id.Cheque_RequestAccountNo, SB);
        select(e, R.id.Cheque_RequestModeDelivery, "Courier to address");
        e.findViewById(R.id.Cheque_Book_RequestConfirm).performClick();
        // The account and delivery mode are chosen but the leaves field is empty, so the screen
        // answers with a toast and does not send anything.
        assertEquals(e.getString(R.string.All_Fields_are_mandatory), ShadowToast.getTextOfLatestToast());

        ((EditText) e.findViewById(R.id.ChequeRequestNoLeaves)).setText("25");
        e.findViewById(R.id.Cheque_Book_RequestConfirm).performClick();
        // This is the first reference made in the test, so the counter after the `CHE` prefix is
        // `000001`.
        assertEquals("Cheque book of 25 leaves requested for account " + SB + " (Courier to address). Reference No CHE000001", answer());
        JSONObject ref = Bank.data.getJSONArray("references").getJSONObject(0);
        assertEquals("ChequeBook", ref.getString("Kind"));
        assertEquals(25, ref.getJSONObject("Details").getInt("Leaves"));
        // The stored delivery mode is the code `C`, not the spinner label `Courier to address`.
        assertEquals("C", ref.getJSONObject("Details").getString("ModeOfDelivery"));
        // After a successful request the leaves field is emptied.
        assertEquals("", text(e, R.id.ChequeRequestNoLeaves));
    }

    /** Reads the account's issued cheques, then stops one of them. */
    @Test
    public void stopPaymentOfAnIssuedCheque() throws Exception {
        EnquiryActivity e = enquiry();
        e.findViewById(R.id.Cheque_Stop_Payment).performClick();
        e.findViewById(R.id.Cheque_Stop_PaymentIssuedCheques).performClick();
        // Without a chosen account, the issued-cheques button only shows a toast.
        assertEquals(e.getString(R.string.PleaseselectAccountnotoviewIssuedCheques), ShadowToast.getTextOfLatestToast());

        select(e, R.id.Cheque_Stop_PaymentAccountNo, CA);
        e.findViewById(R.id.Cheque_Stop_PaymentIssuedCheques).performClick();
        // The issued-cheques list arrives after the tap, so the test waits until an `AlertDialog`
        // with a list view is showing.
        waitUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        ListView issued = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        assertEquals(2, issued.getAdapter().getCount());
        // Entry 1 of the current account's list is cheque 000113, a single-leaf issue, so its
        // starting and ending numbers are the same.
        assertEquals("Account No: " + CA + "\nDate Of Issue: 11/12/2026\nStarting No: 000113\nEnding No: 000113\n", issued.getAdapter().getItem(1));
        ShadowDialog.getLatestDialog().dismiss();

        select(e, R.id.Cheque_Stop_PaymentMode, "Lost");
        ((EditText) e.findViewById(R.id.ChequeNumber_Stop_PaymentText)).setText("000113");
        ((EditText) e.findViewById(R.id.Cheque_Stop_PaymentAmtText)).setText("9000");
        e.findViewById(R.id.Cheque_Stop_PaymentConfirm).performClick();
        assertEquals("Payment of cheque 000113 stopped (Lost). Reference No STO000001", answer());
        // Stopping cheque 000113 sets `Status` on entry 1 of the current account's stored cheques.
        assertEquals("Stopped", cheque(CA, 1).getString("Status"));
    }

    /** Each account's issued cheques, on both buttons, after another account's were shown. */
    @Test
    public void issuedChequesFollowTheChosenAccount() {
        EnquiryActivity e = enquiry();
        e.findViewById(R.id.Cheque_Stop_Payment).performClick();
        select(e, R.id.Cheque_Stop_PaymentAccountNo, SB);
        // Switching accounts and reopening the list must show the new account's cheques, not the
        // list shown before.
        assertEquals(SB, issuedAccount(e, R.id.Cheque_Stop_PaymentIssuedCheques));
        select(e, R.id.Cheque_Stop_PaymentAccountNo, CA);
        assertEquals(CA, issuedAccount(e, R.id.Cheque_Stop_PaymentIssuedCheques));

        // Back returns to the buttons. The status-enquiry screen has its own issued-cheques
        // button, checked here after the stop-payment screen last showed the current account.
        e.onBackPressed();
        e.findViewById(R.id.Cheque_Status_Enquiry).performClick();
        select(e, R.id.Cheque_EnquiryAccountNo, SB);
        assertEquals(SB, issuedAccount(e, R.id.Cheque_Status_EnquiryIssuedCheques));
    }

    @Test
    public void revokeAStoppedCheque() throws Exception {
        EnquiryActivity e = enquiry();
        e.findViewById(R.id.Cheque_RevokeStop_Payment).performClick();
        select(e, R.id.Cheque_RevokeStop_PaymentAccountNo, SB);
        ((EditText) e.findViewById(R.id.Cheque_RevokeStop_PaymentText)).setText("000042");
        e.findViewById(R.id.Cheque_RevokeStop_PaymentConfirm).performClick();
        // Cheque 000042 is not stopped, so the answer carries no reference number.
        assertEquals("Payment of cheque 000042 is not stopped", answer());

        ((EditText) e.findViewById(R.id.Cheque_RevokeStop_PaymentText)).setText("000043");
        e.findViewById(R.id.Cheque_RevokeStop_PaymentConfirm).performClick();
        // The counter is still `000001`, so the refused revoke above created no reference.
        assertEquals("Stop payment of cheque 000043 revoked. Reference No REV000001", answer());
        // Cheque 000043 is entry 2 of the savings account's stored cheques.
        assertEquals("Revoked", cheque(SB, 2).getString("Status"));
    }

    /** Then one sent without a connection ends its wait with a message. */
    @Test
    public void chequeStatusEnquiry() {
        EnquiryActivity e = enquiry();
        e.findViewById(R.id.Cheque_Status_Enquiry).performClick();
        select(e, R.id.Cheque_EnquiryAccountNo, CA);
        ((EditText) e.findViewById(R.id.Cheque_Status_EnquiryChequeText)).setText("000999");
        e.findViewById(R.id.Cheque_Status_EnquiryConfirm).performClick();
        // An unknown cheque number gives this message.
        assertEquals("Cheque 000999 is not issued on account " + CA, answer());
        // Unlike the cheque-book form, this one keeps the typed number after answering.
        assertEquals("000999", text(e, R.id.Cheque_Status_EnquiryChequeText));

        ((EditText) e.findViewById(R.id.Cheque_Status_EnquiryChequeText)).setText("000112");
        e.findViewById(R.id.Cheque_Status_EnquiryConfirm).performClick();
        // The amount is shown with two decimals and the status text follows the colon.
        assertEquals("Cheque 000112 of 18/11/2026 for Rs 2500.00: Paid", answer());

        // The same confirm is repeated after `offline()`, so `wentWrong` checks the screen's
        // response to a failed request.
        offline();
        e.findViewById(R.id.Cheque_Status_EnquiryConfirm).performClick();
        wentWrong(e);
    }

    /** A reference the transfers record (here an NEFT one) is found under its own type only. */
    @Test
    public void referenceNumberStatus() throws Exception {
        // An NEFT reference is stored directly with this status text. The returned number is then
        // searched under two request types.
        String number = Bank.reference("NEFT", CUSTOMER, "Credited to the beneficiary", new JSONObject());
        EnquiryActivity e = enquiry();
        e.findViewById(R.id.Reference_Num_status).performClick();
        ((EditText) e.findViewById(R.id.referenceNumberText)).setText(number);
        e.findViewById(R.id.ChequeRequestRadio).performClick();
        e.findViewById(R.id.referenceNumberConfirm).performClick();
        // The number exists, but with the cheque-request type selected it is not found.
        assertEquals("No request of this type has reference number " + number, answer());

        e.findViewById(R.id.ChequeNEFTorRTGSRadio).performClick();
        e.findViewById(R.id.referenceNumberConfirm).performClick();
        // The status text given to `Bank.reference` comes back unchanged after the date.
        assertEquals("Reference No " + number + " of 16/12/2026: Credited to the beneficiary", answer());
    }

    @Test
    public void standingInstructionIsRegistered() throws Exception {
        EnquiryActivity e = enquiry();
        e.findViewById(R.id.Standing_Instruction).performClick();
        select(e, R.id.Standing_InstructionsFromAccountNo, SB);
        ((EditText) e.findViewById(R.id.Standing_InstructionsToAccountNo)).setText("002101000571");
        select(e, R.id.Standing_InstructionsFrequency, "Monthly");
        ((EditText) e.findViewById(R.id.Standing_InstructionsAmtText)).setText("500");
        // Months are 0-based: 0 and 11 give January and December, shown as 05/01/2027 and
        // 05/12/2027.
        pick(e, R.id.Standing_InstructionsStartDateImg, 2027, 0, 5);
        pick(e, R.id.Standing_InstructionsEndDateImg, 2027, 11, 5);
        e.findViewById(R.id.Standing_InstructionsConfirm).performClick();
        // The typed amount 500 is shown as `Rs 500.00`, and the spinner's `Monthly` appears in
        // lower case.
        assertEquals("Standing instruction registered: Rs 500.00 monthly from " + SB + " to 002101000571, 05/01/2027 to 05/12/2027."
                + " Reference No STA000001", answer());
        JSONObject si = Bank.data.getJSONArray("references").getJSONObject(0).getJSONObject("Details");
        // The frequency is stored as the code `M`.
        assertEquals("M", si.getString("Frequency"));
        assertEquals("002101000571", si.getString("ToAccount"));
        // The log was cleared in `enquiry()`, so this checks that the customer ID, both account
        // numbers and the customer's name never appeared in any log line written during this
        // request.
        assertNotLogged(CUSTOMER, SB, "002101000571", "Ravi Kumar");
    }

    @Test
    public void statementByEmailForAPeriod() {
        EnquiryActivity e = enquiry();
        e.findViewById(R.id.AccountStatement_InEmail).performClick();
        select(e, R.id.StatementAccountNo, SB);
        e.findViewById(R.id.AccountStatement_InEmailConfirm).performClick();
        // An account is chosen but no statement-type radio is checked, so the screen answers with
        // a toast.
        assertEquals(e.getString(R.string.PleaseselectTypeofReference), ShadowToast.getTextOfLatestToast());

        e.findViewById(R.id.dateWiseStatementRadio).performClick();
        // Month 10 is November, so days 1 and 30 give the period 01/11/2026 to 30/11/2026.
        pick(e, R.id.dateWiseStatementStartDateImg, 2026, 10, 1);
        pick(e, R.id.dateWiseStatementEndDateImg, 2026, 10, 30);
        e.findViewById(R.id.AccountStatement_InEmailConfirm).performClick();
        assertEquals("The statement of account " + SB + " from 01/11/2026 to 30/11/2026 (2 transactions) will be mailed to ravi.kumar@mail.example",
                answer());
    }

    @Test
    public void depositApplicationsAndTheirDetails() throws Exception {
        EnquiryActivity e = enquiry();
        e.findViewById(R.id.newAccount_statement).performClick();
        // `nextStarted(e)` supplies the intent the tile tap started, and it is built into a real
        // `NewAccountStatement`.
        NewAccountStatement s = Robolectric.buildActivity(NewAccountStatement.class, nextStarted(e)).setup().get();
        RecyclerView list = s.findViewById(R.id.beneficiaryMangeList);
        // The rows are filled after setup, so the test waits for both applications to be laid out.
        waitUntil(() -> list.getAdapter() != null && list.getChildCount() == 2);
        assertEquals("TDA0000017", text(list.getChildAt(0), R.id.tvAccNo));
        assertEquals("14/12/2026", text(list.getChildAt(0), R.id.tvAppliedDate));
        assertEquals("Pending", text(list.getChildAt(0), R.id.tvStaus));
        assertEquals("Cancelled", text(list.getChildAt(1), R.id.tvStaus));

        // Tapping a row's card opens its detail layout for that application. The maturity date is
        // one year after the applied date 14/12/2026.
        list.getChildAt(0).findViewById(R.id.cardView).performClick();
        assertEquals(View.VISIBLE, s.findViewById(R.id.layout_accdetail).getVisibility());
        assertEquals("TDA0000017", text(s.findViewById(R.id.layout_accdetail), R.id.tv_ref_no));
        assertEquals("14/12/2027", text(s.findViewById(R.id.layout_accdetail), R.id.tv_maturity_date));
        assertEquals("Lakshmi Kumar", text(s.findViewById(R.id.layout_accdetail), R.id.tv_nominee_name));
        assertEquals("02/09/1984", text(s.findViewById(R.id.layout_accdetail), R.id.tv_nomineedob));
        // The cancel section stays hidden for this application.
        assertEquals(View.GONE, s.findViewById(R.id.Layout_cancle).getVisibility());
        // Back from the detail view returns to the list instead of finishing the activity.
        s.onBackPressed();
        assertEquals(View.VISIBLE, list.getVisibility());
        assertFalse(s.isFinishing());
    }

    @Test
    public void billComplaintStatus() {
        EnquiryActivity e = enquiry();
        e.findViewById(R.id.Bill_enquiry_status).performClick();
        BillComplaintStatus b = Robolectric.buildActivity(BillComplaintStatus.class, nextStarted(e)).setup().get();
        b.findViewById(R.id.complaintStatusConfirm).performClick();
        // An empty reference field is refused with a toast before anything is sent.
        assertEquals(b.getString(R.string.PleaseselectEnterReferenceNumber), ShadowToast.getTextOfLatestToast());

        ((EditText) b.findViewById(R.id.complaintNumberText)).setText("BC2026120052");
        b.findViewById(R.id.complaintStatusConfirm).performClick();
        // An unknown complaint number is answered in an alert.
        assertEquals("No bill complaint has reference number BC2026120052", answer());

        ((EditText) b.findViewById(R.id.complaintNumberText)).setText("BC2026120041");
        b.findViewById(R.id.complaintStatusConfirm).performClick();
        // A known complaint is shown in `complaintStatusText` rather than an alert, so the test
        // waits for that view to appear.
        waitUntil(() -> b.findViewById(R.id.complaintStatusText).getVisibility() == View.VISIBLE);
        // Only the last three lines of the status text are compared.
        assertTrue(text(b, R.id.complaintStatusText).endsWith("Biller: BESCOM Electricity\nRegistered On: 11/12/2026\nStatus: Under review with the biller"));
    }

    /** The checks the screen makes before sending anything, and a request switched off for the customer. */
    @Test
    public void formChecksStopBadRequestsOnTheDevice() throws Exception {
        EnquiryActivity e = enquiry();
        e.findViewById(R.id.Cheque_Book_Request).performClick();
        select(e, R.id.Cheque_RequestAccountNo, SB);
        select(e, R.id.Cheque_RequestModeDelivery, "Collect at branch");
        ((EditText) e.findViewById(R.id.ChequeRequestNoLeaves)).setText("101");
        e.findViewById(R.id.Cheque_Book_RequestConfirm).performClick();
        // The number of leaves must be below 100, so 101 is refused.
        assertEquals(e.getString(R.string.PleaseEnterNoofleavesBelow100), ShadowToast.getTextOfLatestToast());
        // Back closes the form and returns to the request buttons.
        e.onBackPressed();

        e.findViewById(R.id.Standing_Instruction).performClick();
        select(e, R.id.Standing_InstructionsFromAccountNo, SB);
        ((EditText) e.findViewById(R.id.Standing_InstructionsToAccountNo)).setText(SB);
        select(e, R.id.Standing_InstructionsFrequency, "Yearly");
        ((EditText) e.findViewById(R.id.Standing_InstructionsAmtText)).setText("500");
        pick(e, R.id.Standing_InstructionsStartDateImg, 2027, 5, 1);
        // The start date is 1 June 2027 and the end date is 1 January 2027, so the start is after
        // the end.
        pick(e, R.id.Standing_InstructionsEndDateImg, 2027, 0, 1);
        e.findViewById(R.id.Standing_InstructionsConfirm).performClick();
        // With both the same accounts and reversed dates, the accounts message is the one shown.
        assertEquals(e.getString(R.string.PleaseenterFromToBothdifferentaccountnumbers), ShadowToast.getTextOfLatestToast());
        ((EditText) e.findViewById(R.id.Standing_InstructionsToAccountNo)).setText(CA);
        e.findViewById(R.id.Standing_InstructionsConfirm).performClick();
        assertEquals(e.getString(R.string.StartDateshouldbelesserorequaltotheEndDate), ShadowToast.getTextOfLatestToast());
        // None of the refused requests stored a reference, so the `references` key is still
        // absent.
        assertFalse(Bank.data.has("references"));

        // Setting the session value `ChequeStatusEnquiry` to `N` makes that tile answer with the
        // disabled message instead of opening its form.
        Session.setUserObject(app, "N", "ChequeStatusEnquiry");
        e.onBackPressed();
        e.findViewById(R.id.Cheque_Status_Enquiry).performClick();
        assertEquals(e.getString(R.string.ChequeStatusEnquirydisabledPleasecontactbranch), answer());
        // The buttons stay visible after the disabled message.
        assertEquals(View.VISIBLE, e.findViewById(R.id.buttonsContainer).getVisibility());
    }

    /** Logs in with user ID and password, waits for the dashboard's account list and taps its request tile; the log starts empty. */
    private EnquiryActivity enquiry() {
        HomeActivity home = home();
        // The log is cleared after login, so `assertNotLogged` only sees what the request screens
        // write.
        ShadowLog.clear();
        tap(home, R.string.request_service);
        EnquiryActivity e = Robolectric.buildActivity(EnquiryActivity.class, nextStarted(home)).setup().get();
        // Three entries in the cheque-request spinner mark the account list as loaded. The tests
        // use the screen's spinners only after this.
        waitUntil(() -> ((Spinner) e.findViewById(R.id.Cheque_RequestAccountNo)).getCount() == 3);
        return e;
    }

    private static String text(Object parent, int id) {
        // Accepts either a `View`, for list rows and detail layouts, or an `Activity`. Any other
        // type fails the cast.
        View v = parent instanceof View ? ((View) parent).findViewById(id) : ((android.app.Activity) parent).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    private static void select(EnquiryActivity e, int spinner, String item) {
        Spinner s = e.findViewById(spinner);
        // Every position is checked, so if the label appears twice the last match wins.
        for (int i = 0; i < s.getCount(); i++) {
            if (s.getItemAtPosition(i).equals(item)) s.setSelection(i);
        }
        // If the label is absent the selection stays unchanged and this assertion fails.
        assertEquals(item, s.getSelectedItem());
    }

    /** Taps the calendar image and sets the date in the picker it opens (month 0-based). */
    private static void pick(EnquiryActivity e, int image, int year, int month, int day) {
        e.findViewById(image).performClick();
        // Relies on the tapped image having just opened a `DatePickerDialog`.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper lets work posted by the button click run, so the date is set
        // before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The account of the first cheque in the issued-cheques list the button shows, which is then closed. */
    private static String issuedAccount(EnquiryActivity e, int button) {
        // The dialog open before the click is kept so the wait can tell the new list from a
        // leftover dialog.
        Dialog before = ShadowDialog.getLatestDialog();
        e.findViewById(button).performClick();
        waitUntil(() -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog() instanceof AlertDialog);
        String first = (String) ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getItem(0);
        ShadowDialog.getLatestDialog().dismiss();
        // The first line of an entry is `Account No: ` followed by the number, so only the number
        // is returned.
        return first.split("\n")[0].substring("Account No: ".length());
    }

    /** The server's message in the alert, which is then closed. */
    private static String answer() {
        String message = dialogMessage();
        Dialog d = ShadowDialog.getLatestDialog();
        // Closing the alert returns to the form, so the next confirm's answer is read from a new
        // dialog.
        d.dismiss();
        return message;
    }

    private static JSONObject cheque(String account, int i) throws Exception {
        // Stored cheques are arrays keyed by account number and read by position. A missing
        // account or position throws.
        return Bank.data.getJSONObject("cheques").getJSONArray(account).getJSONObject(i);
    }

}
