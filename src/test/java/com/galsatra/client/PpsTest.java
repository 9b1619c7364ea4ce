/*
 * Robolectric tests for the Positive Pay screens (limit registration, cheque submission, cheque
 * list and detail) and for the NPCI MMID screen (generate, view, cancel, name enquiry, IMPS
 * status). Each screen is reached by a real sign-in followed by taps. The helpers build on one
 * another: home signs in with a chosen PackageName in the session, tile finds a grid item by its
 * title and builds the activity it starts, and pps goes through the Positive Pay dashboard to one
 * of its buttons. Tests then fill fields, tap confirm, and check the dialog or toast text together
 * with the server state in Bank.data, which changes as requests succeed. The offline test builds
 * each screen directly and expects its first request to end in the failure message.
 */
package com.galsatra.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsatra.client.Activities.HomeActivity;
import com.galsatra.client.Activities.LoginActivity;
import com.galsatra.client.Activities.ManageMMIDActivity;
import com.galsatra.client.Activities.PpsChequeDetailActivity;
import com.galsatra.client.Activities.PpsDashboardActivity;
import com.galsatra.client.Activities.PpsRegisterActivity;
import com.galsatra.client.Activities.PpsRequestDetailActivity;
import com.galsatra.client.Models.GridItem;
import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.Session;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Base64;

import bank.Bank;

public class PpsTest extends BankCase {
    /**
     * Used as PackageName, this value makes the home grid offer the MMID tile; the last test shows
     * the tile is absent under the app's own package.
     */
    private static final String MUDALGI = "com.galsatra.client.mudalgi";
    /**
     * Base64 PNG bytes that pickPhoto writes to a file and returns as the gallery pick.
     */
    private static final String PNG = "iVBORw0KGgoAAAANSUhEUgAAABgAAAAYCAIAAABvFaqvAAAAH0lEQVR42mOYsGQdVRDDqEGjBo0aNGrQqEGjBg28QQCiyTy9/SDtbwAAAABJRU5ErkJggg==";

    @Test
    public void registerAndUpdateAPositivePayLimit() throws Exception {
        PpsRegisterActivity reg = pps(R.id.pps_registerBtn, PpsRegisterActivity.class);
        Spinner accounts = reg.findViewById(R.id.accountNos);
        EditText limit = reg.findViewById(R.id.setLimit);
        TextView confirm = reg.findViewById(R.id.confirmBtn);
        // The account spinner is filled by a request, so the test waits for all three entries
        // before selecting one.
        waitUntil(() -> accounts.getCount() == 3);

        // An account with no limit yet shows 0.00 and a CONFIRM button; once registered, the same
        // account shows its stored limit and UPDATE.
        select(accounts, "001101000246 - Savings Bank");
        assertEquals("0.00", limit.getText().toString());
        assertEquals("CONFIRM", confirm.getText().toString());
        limit.setText("50000");
        // The log is cleared here so the closing assertNotLogged covers only what the register and
        // update requests wrote.
        ShadowLog.clear();
        confirm.performClick();
        assertEquals("Positive pay limit of Rs. 50000.00 registered for account 001101000246", dialogMessage());
        // The server stores the limit with two decimals, so the 50000 typed is kept as 50000.00.
        assertEquals("50000.00", Bank.data.getJSONObject("ppsLimits").getString("001101000246"));
        ok();

        // After OK the test waits for the screen to settle: the spinner must have an adapter and
        // the dialog must be closed before the account is selected again.
        waitUntil(() -> accounts.getAdapter() != null && !ShadowDialog.getLatestDialog().isShowing());
        select(accounts, "001101000246 - Savings Bank");
        assertEquals("50000.00", limit.getText().toString());
        assertEquals("UPDATE", confirm.getText().toString());
        limit.setText("75000");
        confirm.performClick();
        assertEquals("Positive pay limit of Rs. 75000.00 updated for account 001101000246", dialogMessage());
        assertEquals("75000.00", Bank.data.getJSONObject("ppsLimits").getString("001101000246"));
        assertNotLogged(CUSTOMER, "50000", "75000", "PPSAmountLimit");
    }

    @Test
    public void submitAChequeWithItsPhotoForPositivePay() throws Exception {
        PpsChequeDetailActivity form = pps(R.id.pps_chequedetailBtn, PpsChequeDetailActivity.class);
        Spinner accounts = form.findViewById(R.id.accountNos);
        waitUntil(() -> accounts.getCount() == 3);
        // Selecting the current account fills the holder name and the limit from the server; the
        // limit text is trimmed before the comparison.
        select(accounts, "001201000246 - Current Account");
        assertEquals("Ravi Kumar", ((EditText) form.findViewById(R.id.acc_holder_name)).getText().toString());
        assertEquals("25000.00", ((EditText) form.findViewById(R.id.chq_limit)).getText().toString().trim());

        EditText chequeNo = form.findViewById(R.id.chk_number);
        chequeNo.setText("000114");
        // Leaving the cheque number field triggers its check, and a number not yet in use gets a
        // dialog saying it can be registered.
        leave(chequeNo, form.findViewById(R.id.chk_amt));
        assertEquals("Cheque No 000114 can be registered for positive pay", dialogMessage());
        ok();
        ((EditText) form.findViewById(R.id.chk_amt)).setText("30000");
        // Tapping the date area opens a DatePickerDialog, which the test drives directly.
        form.findViewById(R.id.fromdatetimeInner).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero, so 11 is December; the field shows it back as 12 in a
        // day/month/year text.
        picker.updateDate(2026, 11, 15);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle lets the date listener write the chosen date into fromdatetime.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("15/12/2026", text(form, R.id.fromdatetime));
        ((EditText) form.findViewById(R.id.payee_name)).setText("Lakshmi Stores");
        ((EditText) form.findViewById(R.id.chkremark)).setText("Shop rent");
        // The joint radio option is sent as the action Return, as the record check below shows.
        form.findViewById(R.id.jointRadio).performClick();

        pickPhoto(form);

        // Bank.data already holds one cheque at index 0, so this one becomes request ID 2 and sits
        // at index 1.
        form.findViewById(R.id.confirmBtn).performClick();
        assertEquals("Cheque No 000114 registered for positive pay, request ID 2", dialogMessage());
        JSONObject cheque = Bank.data.getJSONArray("ppsCheques").getJSONObject(1);
        assertEquals("001201000246 000114 30000 15/12/2026 Lakshmi Stores Return Shop rent", cheque.getString("AccountNumber") + " "
                + cheque.getString("ChequeNo") + " " + cheque.getString("ChequeAmount") + " " + cheque.getString("ChequeDate") + " "
                + cheque.getString("PayeeName") + " " + cheque.getString("Action") + " " + cheque.getString("Remark"));
        // The image is decoded with the MIME decoder, which skips line breaks; a non-empty result
        // shows the photo was sent with the request.
        assertTrue(Base64.getMimeDecoder().decode(cheque.getString("ChequeImage")).length > 0);
        ok();
        // After OK the form resets: the cheque number is empty and the image view is hidden again.
        assertEquals("", chequeNo.getText().toString());
        assertEquals(View.GONE, form.findViewById(R.id.chequeImage).getVisibility());
    }

    /** The photo chooser tells its items apart by their English texts, which stay English under Hindi. */
    @Test
    public void aChequePhotoIsPickedUnderHindi() throws Exception {
        // The session language starts as English, so the change below comes from the language
        // dialog.
        Session.setUserObject(app, "en", "userLocalLang");
        LoginActivity login = login();
        // showevents opens the language choice; item 1 is checked and confirmed, and the locale
        // assertion shows it is Hindi.
        login.findViewById(R.id.showevents).performClick();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().setItemChecked(1, true);
        ok();
        PpsChequeDetailActivity form = pps(R.id.pps_chequedetailBtn, PpsChequeDetailActivity.class);
        // The newly built form picks up the Hindi locale.
        assertEquals("hi", form.getResources().getConfiguration().getLocales().get(0).getLanguage());

        pickPhoto(form);
    }

    @Test
    public void viewTheSubmittedChequesAndOneInDetail() throws Exception {
        PpsRequestDetailActivity list = pps(R.id.pps_requestdetailBtn, PpsRequestDetailActivity.class);
        RecyclerView rows = list.findViewById(R.id.recyclerView);
        // One row is expected once the list request returns: the cheque already held in Bank.data.
        waitUntil(() -> rows.getChildCount() == 1);
        View row = rows.getChildAt(0);
        assertEquals("001201000246", ((TextView) row.findViewById(R.id.tvAccNo)).getText().toString());
        assertEquals("Sri Ganesh Traders", ((TextView) row.findViewById(R.id.tvpayeeName)).getText().toString());

        // The log is cleared so the final assertNotLogged covers only the detail and refresh
        // requests.
        ShadowLog.clear();
        // Tapping a row fetches its detail and shows it in layout_accdetail together with the
        // cheque image.
        row.findViewById(R.id.cardView).performClick();
        waitUntil(() -> list.findViewById(R.id.layout_accdetail).getVisibility() == View.VISIBLE);
        // The detail fields are joined with spaces so a single comparison reports every mismatch
        // at once.
        assertEquals("000113 12/12/2026 42000 Stock purchase Pass", text(list, R.id.tv_ChqNo) + " " + text(list, R.id.tv_ChqDate) + " "
                + text(list, R.id.tv_ChqAmount) + " " + text(list, R.id.tv_Remark) + " " + text(list, R.id.tv_Action));
        assertNotNull(((ImageView) list.findViewById(R.id.chequeImage)).getDrawable());

        // a cut-off cheque image ends in the failure message
        list.onBackPressed();
        // A one-character ChequeImage cannot be made into a picture, so the detail request ends in
        // the failure message.
        Bank.data.getJSONArray("ppsCheques").getJSONObject(0).put("ChequeImage", "A");
        rows.getChildAt(0).findViewById(R.id.cardView).performClick();
        wentWrong(list);

        // a refresh that finds no cheques leaves the rows on screen; a tap on one asks the server again
        Bank.data.put("ppsCheques", new JSONArray());
        shadowOf(list).clickMenuItem(R.id.action_refresh);
        assertEquals("No Cheque detail is registered", dialogMessage());
        ok();
        // The row from the earlier load is still on screen; tapping it asks for request ID 1,
        // which the server no longer has.
        rows.getChildAt(0).findViewById(R.id.cardView).performClick();
        // The toast follows a request, so the test waits for it instead of reading it at once.
        waitUntil(() -> "No cheque detail with request ID 1".equals(ShadowToast.getTextOfLatestToast()));
        assertNotLogged(CUSTOMER, "Sri Ganesh Traders", "Stock purchase", "PPSCheqList");
    }

    @Test
    public void aLostConnectionEndsTheWaitWithAMessageAndConfirmThenAsksForAnAccount() {
        // The sign-in happens before going offline, so each screen below is the one that meets the
        // lost connection.
        home(app.getPackageName());
        offline();
        // Each screen is built directly, without tiles; wentWrong checks that its first request
        // ends in the failure message.
        PpsRegisterActivity reg = Robolectric.buildActivity(PpsRegisterActivity.class).setup().get();
        wentWrong(reg);
        // No accounts were loaded, so confirm is refused for lack of a selected account.
        reg.findViewById(R.id.confirmBtn).performClick();
        assertEquals(reg.getString(R.string.PleaseselectAccountno), ShadowToast.getTextOfLatestToast());
        PpsChequeDetailActivity form = Robolectric.buildActivity(PpsChequeDetailActivity.class).setup().get();
        wentWrong(form);
        form.findViewById(R.id.confirmBtn).performClick();
        assertEquals(form.getString(R.string.PleaseselectAccountno), ShadowToast.getTextOfLatestToast());
        wentWrong(Robolectric.buildActivity(PpsRequestDetailActivity.class).setup().get());
        wentWrong(Robolectric.buildActivity(ManageMMIDActivity.class).setup().get());
    }

    @Test
    public void generateViewAndCancelTheNpciMmid() throws Exception {
        // The MMID tile is only offered under MUDALGI, so home is signed in under that package.
        ManageMMIDActivity mmid = tile(home(MUDALGI), R.string.npci_mmid, ManageMMIDActivity.class);
        Spinner accounts = mmid.findViewById(R.id.MMID_RequestAccountNo);
        waitUntil(() -> accounts.getCount() == 3);

        // Each request button opens its own form on the same screen, and back returns to the
        // choice of forms.
        mmid.findViewById(R.id.Generate_MMID_Request).performClick();
        // MMID spinners list bare account numbers, unlike the Positive Pay spinners, which append
        // the account type.
        select(accounts, "001101000246");
        assertEquals("Customer Name : Ravi Kumar", text(mmid, R.id.AcntNo_CustomerName));
        mmid.findViewById(R.id.MMID_RequestConfirm).performClick();
        // The server makes the MMID, so the expected message is built from the number Bank.data
        // now holds.
        String message = dialogMessage();
        String number = Bank.data.getJSONObject("npciMmids").getJSONObject("001101000246").getString("MMID");
        assertEquals("MMID " + number + " generated for account 001101000246 and mobile " + MOBILE, message);
        ok();

        mmid.onBackPressed();
        mmid.findViewById(R.id.ViewMMID_Request).performClick();
        select(mmid.findViewById(R.id.ViewMMID_AccountNo), "001101000246");
        mmid.findViewById(R.id.ViewMMID_RequestConfirm).performClick();
        // Viewing shows the same MMID both in the dialog and in Customer_NPCIMMID.
        assertEquals(number, dialogMessage());
        assertEquals(number, text(mmid, R.id.Customer_NPCIMMID));
        ok();

        mmid.onBackPressed();
        mmid.findViewById(R.id.Cancel_MMID_Request).performClick();
        // No account is chosen again before this confirm; it is the generate form's button, and
        // its spinner still holds 001101000246 from the generate step.
        mmid.findViewById(R.id.MMID_RequestConfirm).performClick();
        assertEquals("MMID of account 001101000246 cancelled", dialogMessage());
        assertFalse(Bank.data.getJSONObject("npciMmids").has("001101000246"));
    }

    @Test
    public void nameEnquiryByMobileAndMmidOrByAccountAndIfsc() {
        ManageMMIDActivity mmid = tile(home(MUDALGI), R.string.npci_mmid, ManageMMIDActivity.class);
        // All three forms on this screen load account spinners; the test waits for the
        // name-enquiry one.
        waitUntil(() -> ((Spinner) mmid.findViewById(R.id.NameEnquiry_RequestAccountNo)).getCount() == 3);

        // P2P enquiry looks up the beneficiary by mobile number and a seven-digit MMID.
        mmid.findViewById(R.id.P2P_NAME_Request).performClick();
        select(mmid.findViewById(R.id.NameEnquiry_RequestAccountNo), "001101000246");
        ((EditText) mmid.findViewById(R.id.BeneficiaryMobileNoText)).setText("9876501234");
        ((EditText) mmid.findViewById(R.id.BeneficiaryMMIDText)).setText("9002571");
        mmid.findViewById(R.id.NameEnquiry_RequestConfirm).performClick();
        assertEquals("Beneficiary Name : Meena Sharma", dialogMessage());
        ok();

        mmid.onBackPressed();
        // P2A shows p2a_layout and looks up by account number and IFSC; the IFSC is typed in lower
        // case and still matches.
        mmid.findViewById(R.id.P2A_NAME_Request).performClick();
        assertEquals(View.VISIBLE, mmid.findViewById(R.id.p2a_layout).getVisibility());
        ((EditText) mmid.findViewById(R.id.BeneficiaryAccntNoText)).setText("002101000571");
        ((EditText) mmid.findViewById(R.id.BeneficiaryIFSCText)).setText("agsb0000002");
        mmid.findViewById(R.id.NameEnquiry_RequestConfirm).performClick();
        assertEquals("Beneficiary Name : Meena Sharma", dialogMessage());
    }

    @Test
    public void impsTransactionStatusFromTheTransfersReferences() throws Exception {
        ManageMMIDActivity mmid = tile(home(MUDALGI), R.string.npci_mmid, ManageMMIDActivity.class);
        waitUntil(() -> ((Spinner) mmid.findViewById(R.id.CheckStatus_RequestAccountNo)).getCount() == 3);
        // Bank.reference records an IMPS transaction for CUSTOMER with status Success and an
        // amount, and returns the reference number the status check then uses.
        String ref = Bank.reference("IMPS", CUSTOMER, "Success", new JSONObject().put("Amount", "500.00"));

        mmid.findViewById(R.id.CHECK_STATUS_Request).performClick();
        select(mmid.findViewById(R.id.CheckStatus_RequestAccountNo), "001101000246");
        ((EditText) mmid.findViewById(R.id.TrnsactionRefNoText)).setText(ref);
        mmid.findViewById(R.id.CheckStatus_RequestConfirm).performClick();
        assertEquals("IMPS transaction " + ref + " of 16/12/2026 : Success", dialogMessage());
    }

    @Test
    public void positivePayFormsRefuseMissingOrBadInputAndKnownCheques() throws Exception {
        PpsRegisterActivity reg = pps(R.id.pps_registerBtn, PpsRegisterActivity.class);
        Spinner regAccounts = reg.findViewById(R.id.accountNos);
        waitUntil(() -> regAccounts.getCount() == 3);
        // Confirm with no account chosen gives the select-account toast.
        reg.findViewById(R.id.confirmBtn).performClick();
        assertEquals(reg.getString(R.string.PleaseselectAccountno), ShadowToast.getTextOfLatestToast());
        select(regAccounts, "001101000246 - Savings Bank");
        ((EditText) reg.findViewById(R.id.setLimit)).setText("");
        reg.findViewById(R.id.confirmBtn).performClick();
        assertEquals("Please enter Limit", ShadowToast.getTextOfLatestToast());

        PpsChequeDetailActivity form = Robolectric.buildActivity(PpsChequeDetailActivity.class).setup().get();
        Spinner accounts = form.findViewById(R.id.accountNos);
        waitUntil(() -> accounts.getCount() == 3);
        form.findViewById(R.id.confirmBtn).performClick();
        assertEquals(form.getString(R.string.PleaseselectAccountno), ShadowToast.getTextOfLatestToast());
        EditText chequeNo = form.findViewById(R.id.chk_number);
        // A cheque number containing $ is refused when the field loses focus, and the field is
        // emptied.
        chequeNo.setText("12$4");
        leave(chequeNo, form.findViewById(R.id.chk_amt));
        assertEquals("Invalid cheque number", ShadowToast.getTextOfLatestToast());
        assertEquals("", chequeNo.getText().toString());

        // The savings account has no positive pay registration in this test, so a cheque number on
        // it is refused.
        select(accounts, "001101000246 - Savings Bank");
        chequeNo.setText("000200");
        leave(chequeNo, form.findViewById(R.id.chk_amt));
        assertEquals("Account 001101000246 is not registered for positive pay", dialogMessage());
        assertEquals("", chequeNo.getText().toString());
        ok();
        // On the current account, 000113 is the cheque already held in Bank.data.
        select(accounts, "001201000246 - Current Account");
        chequeNo.setText("000113");
        leave(chequeNo, form.findViewById(R.id.chk_amt));
        assertEquals("Cheque No 000113 is already registered on 12/12/2026", dialogMessage());
        ok();

        // Every field but the payee name is filled, which is enough to get the mandatory-fields
        // toast.
        chequeNo.setText("000115");
        ((EditText) form.findViewById(R.id.chk_amt)).setText("100");
        ((EditText) form.findViewById(R.id.fromdatetime)).setText("16/12/2026");
        ((EditText) form.findViewById(R.id.payee_name)).setText("");
        ((EditText) form.findViewById(R.id.chkremark)).setText("Rent");
        form.findViewById(R.id.confirmBtn).performClick();
        assertEquals("All fields are mandatory", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.payee_name)).setText("A$B");
        form.findViewById(R.id.confirmBtn).performClick();
        assertEquals(form.getString(R.string.characternotallowed), dialogMessage());
        // Neither attempt created a record, so only the original cheque remains.
        assertEquals(1, Bank.data.optJSONArray("ppsCheques").length());
    }

    @Test
    public void mmidFormsRefuseMissingInputAShortMmidAndUnknownReferences() {
        ManageMMIDActivity mmid = tile(home(MUDALGI), R.string.npci_mmid, ManageMMIDActivity.class);
        waitUntil(() -> ((Spinner) mmid.findViewById(R.id.MMID_RequestAccountNo)).getCount() == 3);
        // All three MMID forms use this same mandatory-fields message.
        String mandatory = mmid.getString(R.string.All_Fields_are_mandatory);

        mmid.findViewById(R.id.Generate_MMID_Request).performClick();
        mmid.findViewById(R.id.MMID_RequestConfirm).performClick();
        assertEquals(mandatory, ShadowToast.getTextOfLatestToast());
        mmid.onBackPressed();

        mmid.findViewById(R.id.P2P_NAME_Request).performClick();
        select(mmid.findViewById(R.id.NameEnquiry_RequestAccountNo), "001101000246");
        ((EditText) mmid.findViewById(R.id.BeneficiaryMobileNoText)).setText("9876501234");
        ((EditText) mmid.findViewById(R.id.BeneficiaryMMIDText)).setText("900257");
        mmid.findViewById(R.id.NameEnquiry_RequestConfirm).performClick();
        assertEquals(mandatory, ShadowToast.getTextOfLatestToast());
        ((EditText) mmid.findViewById(R.id.BeneficiaryMMIDText)).setText("9002572");
        mmid.findViewById(R.id.NameEnquiry_RequestConfirm).performClick();
        assertEquals("No beneficiary found for mobile 9876501234 and MMID 9002572", dialogMessage());
        ok();
        mmid.onBackPressed();

        mmid.findViewById(R.id.CHECK_STATUS_Request).performClick();
        select(mmid.findViewById(R.id.CheckStatus_RequestAccountNo), "001101000246");
        // Without a reference number the status check is refused before any lookup.
        mmid.findViewById(R.id.CheckStatus_RequestConfirm).performClick();
        assertEquals(mandatory, ShadowToast.getTextOfLatestToast());
        ((EditText) mmid.findViewById(R.id.TrnsactionRefNoText)).setText("IMP999999");
        mmid.findViewById(R.id.CheckStatus_RequestConfirm).performClick();
        assertEquals("No IMPS transaction found with reference number IMP999999", dialogMessage());
    }

    @Test
    public void theMmidTileIsMudalgisButTheScreenWorksUnderAnyPackage() throws Exception {
        HomeActivity home = home(app.getPackageName());
        GridView grid = home.findViewById(R.id.gridView);
        // Under the app's own package, no grid item may carry the MMID title; the loop checks
        // every item through the adapter.
        for (int i = 0; i < grid.getCount(); i++) {
            assertFalse(home.getString(R.string.npci_mmid).equals(((GridItem) grid.getAdapter().getItem(i)).getTitle()));
        }

        // Built directly, the screen still loads accounts and generates an MMID, but P2P name
        // enquiry answers with p2pnameequirynotavailable.
        ManageMMIDActivity mmid = Robolectric.buildActivity(ManageMMIDActivity.class).setup().get();
        waitUntil(() -> ((Spinner) mmid.findViewById(R.id.MMID_RequestAccountNo)).getCount() == 3);
        mmid.findViewById(R.id.P2P_NAME_Request).performClick();
        assertEquals(mmid.getString(R.string.p2pnameequirynotavailable), dialogMessage());
        ok();
        mmid.findViewById(R.id.Generate_MMID_Request).performClick();
        select(mmid.findViewById(R.id.MMID_RequestAccountNo), "001201000246");
        mmid.findViewById(R.id.MMID_RequestConfirm).performClick();
        // Only the end of the message is checked, because the MMID number is generated.
        assertTrue(dialogMessage().endsWith(" generated for account 001201000246 and mobile " + MOBILE));
        assertTrue(Bank.data.getJSONObject("npciMmids").has("001201000246"));
    }

    /** Signs the demo customer in through the real login, the app built as the given package; the home screen. */
    private HomeActivity home(String packageName) {
        // LoginTimeOut is static, so without this reset it would keep whatever an earlier test
        // left in it.
        HomeActivity.LoginTimeOut = "IN";
        registeredDevice(MOBILE, CUSTOMER);
        LoginActivity login = login();
        // PackageName is set after the login screen is created and before sign-in, so the home
        // screen built next sees the chosen package.
        Session.setUserObject(app, packageName, "PackageName");
        signIn(login, "ravikumar", "Ravi@1234");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, nextStarted(login)).setup().get();
        waitUntil(() -> home.findViewById(R.id.gridView) != null && ((GridView) home.findViewById(R.id.gridView)).getCount() > 0);
        return home;
    }

    /** Taps the home tile with this title; the screen it starts. */
    private static <T extends Activity> T tile(HomeActivity home, int title, Class<T> screen) {
        GridView grid = home.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getCount(); i++) {
            // Rows are made through the adapter instead of read from the grid's children, so items
            // that were never laid out are reached too.
            View row = grid.getAdapter().getView(i, null, grid);
            if (((TextView) row.findViewById(R.id.tvLoanName)).getText().toString().equals(home.getString(title))) {
                row.findViewById(R.id.cardView).performClick();
                // The started intent is turned into a real activity so that its setup runs.
                return Robolectric.buildActivity(screen, nextStarted(home)).setup().get();
            }
        }
        throw new AssertionError("No tile " + home.getString(title));
    }

    /** Signs in, taps the Positive Pay tile and then the button; the screen it opens. */
    private <T extends Activity> T pps(int button, Class<T> screen) {
        // Each call signs in again under the app's own package before opening the dashboard.
        PpsDashboardActivity dashboard = tile(home(app.getPackageName()), R.string.positive_pay, PpsDashboardActivity.class);
        dashboard.findViewById(button).performClick();
        return Robolectric.buildActivity(screen, nextStarted(dashboard)).setup().get();
    }

    private static void select(Spinner spinner, String item) {
        for (int i = 0; i < spinner.getCount(); i++) {
            // The item's toString must match exactly, so callers pass the full label text.
            if (spinner.getItemAtPosition(i).toString().equals(item)) {
                spinner.setSelection(i);
                // Idling runs the selection listener, which may fill other fields, before the
                // caller asserts.
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        throw new AssertionError("No " + item);
    }

    /** Picks the cheque photo from the gallery through the form's photo chooser. */
    private void pickPhoto(PpsChequeDetailActivity form) throws Exception {
        // Camera and image permissions are granted up front so the chooser goes on without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        form.findViewById(R.id.floatingAddImgButton).performClick();
        // Item 1 of the chooser is the gallery, as the ACTION_PICK check that follows confirms.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
        // The PNG is written under the app's files so the result can carry a file URI that the
        // form opens.
        File png = new File(app.getFilesDir(), "cheque.png");
        Files.write(png.toPath(), Base64.getDecoder().decode(PNG));
        // The result is handed back to the form as if the gallery had returned the file; the form
        // then shows chequeImage.
        shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
        assertEquals(View.VISIBLE, form.findViewById(R.id.chequeImage).getVisibility());
    }

    /** Moves the focus from one field to the next, as the user does. */
    private static void leave(View field, View next) {
        field.requestFocus();
        // The second requestFocus takes focus away from field and fires its focus-change listener;
        // the idle then lets any request and dialog it starts finish.
        next.requestFocus();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps OK on the showing alert. */
    private static void ok() {
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The idle runs the work that follows the OK tap before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
