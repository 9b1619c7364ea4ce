/*
 * Exercises the loan dashboard, the jewel, vehicle and personal loan screens, and utility bill
 * payment, each reached by tapping through from a logged-in home screen. Helpers at the bottom
 * open each screen, pick spinner entries by their text, move the seek bars by touch, wait out
 * progress dialogs and press dialog buttons. Results are checked in the bank's in-memory data.
 * Submitted applications are the last entry of its references array, document uploads sit under
 * loanUploads by customer and document code, and bill payments show as account balances and the
 * bill's status. Pictures and invoices come from a small PNG written to the cache directory and
 * returned through the activity-result path.
 */
package com.galsatra.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsatra.client.Activities.BillSummeryActivity;
import com.galsatra.client.Activities.BillerActivity;
import com.galsatra.client.Activities.HomeActivity;
import com.galsatra.client.Activities.Loan_DashboardActivity;
import com.galsatra.client.Activities.Loan_JewelActivity;
import com.galsatra.client.Activities.Loan_PersonalActivity;
import com.galsatra.client.Activities.Loan_VehicleActivity;
import com.galsatra.client.Activities.UtilityBillPaymentActivity;
import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.Session;
import com.pspl.widget.IndicatorSeekBar;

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
import java.io.FileOutputStream;
import java.nio.file.Files;

import bank.Bank;

public class LoansTest extends BankCase {

    @Test
    public void loanDashboardShowsTheCategoriesAndOpensTheirScreens() {
        Loan_DashboardActivity dashboard = dashboard();
        GridView grid = dashboard.findViewById(R.id.gridView);
        // Titles are read from the grid's laid-out children, which dashboard() already waited for,
        // in this order.
        String[] labels = {"Jewel Loan", "Business Loan", "Housing Loan", "Vehicle Loan", "Personal Loan"};
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], ((TextView) grid.getChildAt(i).findViewById(R.id.tvLoanName)).getText().toString());
        }
        // Business Loan and Housing Loan both open the personal loan screen, while Vehicle Loan
        // opens its own screen.
        assertEquals(Loan_PersonalActivity.class.getName(), tile(dashboard, 1).getComponent().getClassName());
        assertEquals(Loan_PersonalActivity.class.getName(), tile(dashboard, 2).getComponent().getClassName());
        assertEquals(Loan_VehicleActivity.class.getName(), tile(dashboard, 3).getComponent().getClassName());
        // These session values are the ones left by the last tile tapped, Vehicle Loan.
        assertEquals("4", Session.getUserObject(app, "categorycode"));
        assertEquals("401", Session.getUserObject(app, "SchemeCode"));
    }

    @Test
    public void vehicleLoanApplicationGetsItsCode() {
        // The scheme at spinner position 2 is the one that appears as Four Wheeler Loan in the
        // submitted details.
        Loan_VehicleActivity vehicle = vehicle(dashboard(), 2);
        ((EditText) vehicle.findViewById(R.id.edit_costvehicle)).setText("800000");
        ((EditText) vehicle.findViewById(R.id.edit_loanamt_req_progress)).setText("600000");
        select(vehicle.findViewById(R.id.instal_frquency), "Monthly");
        // The tenure is set through the bar, so the 24 months in the details come from this drag.
        drag(vehicle.findViewById(R.id.indicatorSeekbar), 24);
        ((EditText) vehicle.findViewById(R.id.tv_currentIncome)).setText("90000");
        select(vehicle.findViewById(R.id.instal_frquency), "Monthly");
        select(vehicle.findViewById(R.id.loan_purpose), "New vehicle");
        // Choosing the EMI option shows up in the details as ReduceBalanceEmi 1.
        vehicle.findViewById(R.id.emi_Radiobutton).performClick();
        // settled lets any progress dialog raised by the steps above close before confirming.
        settled();
        vehicle.findViewById(R.id.vehicle_confirmBtn).performClick();
        // Confirm asks for approval first; yes() accepts it and the application is sent.
        assertEquals(vehicle.getString(R.string.loan_app_confirm), dialogMessage());
        yes();

        // The first application stored in the data gets the code LOA000001.
        assertEquals("Your loan application is submitted. Loan Appilication Code: LOA000001", dialogMessage());
        JSONObject application = lastReference();
        assertEquals("LoanApplication", application.optString("Kind"));
        JSONObject details = application.optJSONObject("Details");
        // Monthly is sent as M, the purpose as PUR001, and the vehicle cost as the Security value.
        assertEquals("Four Wheeler Loan 600000 24 90000 M PUR001 1 800000", details.optString("SchemeName") + " " + details.optString("LoanAmount") + " "
                + details.optString("Months") + " " + details.optString("Income") + " " + details.optString("FrequencyCode") + " "
                + details.optString("PurposeCode") + " " + details.optString("ReduceBalanceEmi") + " " + details.optString("Security"));
        // Accepting the result dialog finishes the screen.
        yes();
        assertTrue(vehicle.isFinishing());
    }

    @Test
    public void vehicleLoanDocumentIsAttachedViewedAndReplaced() throws Exception {
        // Both permissions are granted up front, so picking a picture goes ahead without a
        // permission prompt.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        Loan_VehicleActivity vehicle = vehicle(dashboard(), 1);
        ListView documents = vehicle.findViewById(R.id.listView);
        assertEquals("Income Proof", ((TextView) documents.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        // A picture attached from the form itself, before any document is opened, shows there.
        vehicle.findViewById(R.id.layout_uploadperforminvoice).performClick();
        // Item 1 of the chooser starts a picking activity, and its result is delivered straight
        // back with the PNG's file URI.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        shadowOf(vehicle).receiveResult(shadowOf(vehicle).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        assertNotNull(((ImageView) vehicle.findViewById(R.id.vehicleImage)).getDrawable());
        ShadowLog.clear();

        // Opening the first document gives a dialog with one row per attribute.
        Dialog dialog = openDocument(documents);
        attribute(dialog).setText("45000");
        // The rows redraw, e.g. when the keyboard shows: the label stays and the field keeps what was typed.
        ListView rows = dialog.findViewById(R.id.docListview);
        View typed = rows.getChildAt(0);
        ((ArrayAdapter<?>) rows.getAdapter()).notifyDataSetChanged();
        // The wait is for the list to rebuild the row as a new view, so the next assertion reads
        // the redrawn row.
        waitUntil(() -> rows.getChildAt(0) != null && rows.getChildAt(0) != typed);
        assertEquals("Income 45000", ((TextView) ((ViewGroup) rows.getChildAt(0)).getChildAt(0)).getText() + " " + attribute(dialog).getText());
        dialog.findViewById(R.id.layout_attchments).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(vehicle).getNextStartedActivityForResult();
        // The document's picture comes through the same result path as the form's picture did.
        shadowOf(vehicle).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        dialog.findViewById(R.id.vehicle_confirmBtn).performClick();
        // The upload finishes in the background, and its toast names the document.
        waitUntil(() -> "Income Proof uploaded".equals(ShadowToast.getTextOfLatestToast()));
        // Uploads are stored by customer code and then document code, with typed values under
        // values and the picture text under Image.
        JSONObject upload = Bank.data.optJSONObject("loanUploads").optJSONObject(CUSTOMER).optJSONObject("DOC01");
        assertEquals("45000", upload.optJSONObject("values").optString("Income"));
        String image = upload.optString("Image");
        assertFalse(image.isEmpty());

        dialog = openDocument(documents);
        // Reopened, the dialog refills the field and the picture from the stored upload.
        assertEquals("45000", attribute(dialog).getText().toString());
        assertNotNull(((ImageView) dialog.findViewById(R.id.imageView2)).getDrawable());
        attribute(dialog).setText("52000");
        dialog.findViewById(R.id.vehicle_confirmBtn).performClick();
        // Confirming a document that was already uploaded asks before replacing it.
        assertEquals("Are you sure want to update this document?", dialogMessage());
        yes();
        waitUntil(() -> "52000".equals(Bank.data.optJSONObject("loanUploads").optJSONObject(CUSTOMER).optJSONObject("DOC01").optJSONObject("values").optString("Income")));
        // Changing only a value leaves the stored image exactly as it was.
        assertEquals(image, Bank.data.optJSONObject("loanUploads").optJSONObject(CUSTOMER).optJSONObject("DOC01").optString("Image"));
        // The first 40 characters of the image text are enough to find it in the log if it had
        // been written there.
        assertNotLogged(CUSTOMER, "45000", "52000", image.substring(0, 40));
    }

    @Test
    public void jewelLoanConfirmSendsTheChosenJewelsAndTheirPhoto() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
        // Tile 0 is Jewel Loan.
        Loan_JewelActivity jewel = Robolectric.buildActivity(Loan_JewelActivity.class, tile(dashboard(), 0)).setup().get();
        jewel.findViewById(R.id.jewel_addBtn).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        RecyclerView list = types.findViewById(R.id.jewelList);
        waitUntil(() -> list.getChildCount() > 2);
        // Rows 0 and 2 are chosen, and confirm writes their names into the jewel field, joined by
        // a comma and a space.
        list.getChildAt(0).performClick();
        list.getChildAt(2).performClick();
        types.findViewById(R.id.confirm).performClick();
        assertEquals("Anklet, Bangle", ((EditText) jewel.findViewById(R.id.tv_jewel)).getText().toString());
        ((EditText) jewel.findViewById(R.id.tv_jewel_quantity)).setText("3");
        ((EditText) jewel.findViewById(R.id.tv_jewel_grossweight)).setText("25.5");
        ((EditText) jewel.findViewById(R.id.tv_jewel_netweight)).setText("22.0");
        jewel.findViewById(R.id.layout_uploadimg1).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowActivity.IntentForResult pick = shadowOf(jewel).getNextStartedActivityForResult();
        shadowOf(jewel).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture())));
        // The log is cleared just before confirm, so the check below sees only what confirming
        // wrote.
        ShadowLog.clear();
        jewel.findViewById(R.id.jewel_confirmBtn).performClick();

        assertEquals("Your loan application is submitted. Loan Appilication Code: LOA000001", dialogMessage());
        // The application code must show in the dialog but not in the log.
        assertNotLogged("LOA000001");
        JSONObject details = lastReference().optJSONObject("Details");
        assertEquals("Gold Jewel Loan Anklet, Bangle 3 25.5 22.0", details.optString("SchemeName") + " " + details.optString("Jewels") + " "
                + details.optString("Quantity") + " " + details.optString("GrossWeight") + " " + details.optString("Security"));
        // The photo is sent as Base64; decoding it to an 8-pixel-wide bitmap matches the 8 by 8
        // picture attached.
        byte[] photo = android.util.Base64.decode(details.optString("Document"), android.util.Base64.DEFAULT);
        assertEquals(8, BitmapFactory.decodeByteArray(photo, 0, photo.length).getWidth());
        yes();
        assertTrue(jewel.isFinishing());
    }

    /** The Personal Loan and Business Loan tiles each apply for their scheme with the bars' amount and tenure and the invoice. */
    @Test
    public void personalAndBusinessLoansApplyWithTheirInvoice() throws Exception {
        // The invoice picker needs this permission.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Loan_DashboardActivity dashboard = dashboard();
        File invoice = picture();
        // Each row holds the tile position, the scheme name, the amount bar maximum, the tenure
        // bar maximum in months and the expected code. The second application gets LOA000002
        // because the first stays in the data.
        String[][] loans = {{"4", "Personal Loan", "300000", "48", "LOA000001"}, {"1", "Business Loan", "2500000", "84", "LOA000002"}};
        for (String[] loan : loans) {
            Loan_PersonalActivity personal = personal(dashboard, Integer.parseInt(loan[0]));
            // Both maxima are cast to long so they print as 300000 rather than 300000.0.
            assertEquals(loan[2] + " " + loan[3], (long) ((IndicatorSeekBar) personal.findViewById(R.id.loanamt_indicatorSeekbar)).getMax()
                    + " " + (long) ((IndicatorSeekBar) personal.findViewById(R.id.indicatorSeekbar)).getMax());
            drag(personal.findViewById(R.id.loanamt_indicatorSeekbar), 150000);
            drag(personal.findViewById(R.id.indicatorSeekbar), 24);
            // The amount is read from the screen rather than assumed to be 150000, and is compared
            // without its trailing " Rs".
            String amount = ((TextView) personal.findViewById(R.id.tv_loanamt_req_progress)).getText().toString();
            assertEquals("24 Months", ((TextView) personal.findViewById(R.id.progress)).getText().toString());

            personal.findViewById(R.id.layout_uploadperforminvoice).performClick();
            ShadowActivity.IntentForResult pick = shadowOf(personal).getNextStartedActivityForResult();
            // The invoice is picked through a GET_CONTENT request, not the chooser dialog that the
            // vehicle and jewel screens show.
            assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
            shadowOf(personal).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(invoice)));
            // The field shows the picked file's path.
            assertEquals(invoice.getPath(), ((EditText) personal.findViewById(R.id.edit_uploadperforminvoice)).getText().toString());
            personal.findViewById(R.id.personal_confirmBtn).performClick();

            assertEquals("Your loan application is submitted. Loan Appilication Code: " + loan[4], dialogMessage());
            JSONObject details = lastReference().optJSONObject("Details");
            assertEquals(loan[1] + " " + amount.replace(" Rs", "") + " 24", details.optString("SchemeName") + " " + details.optString("LoanAmount") + " " + details.optString("Months"));
            // The document must be exactly the invoice's bytes once the Base64 is decoded.
            assertArrayEquals(Files.readAllBytes(invoice.toPath()), android.util.Base64.decode(details.optString("Document"), android.util.Base64.DEFAULT));
            yes();
            assertTrue(personal.isFinishing());
        }
    }

    @Test
    public void utilityBillIsShownAndPaidFromAnAccount() {
        // This consumer number has a bill due.
        BillSummeryActivity summary = summary(bills(), "1100245678");
        waitUntil(() -> summary.findViewById(R.id.paybillBTF).getVisibility() == View.VISIBLE);
        String shown = ((TextView) summary.findViewById(R.id.tv_billDetails)).getText().toString();
        // shown is passed as the failure message so that a failed check prints the whole text.
        assertTrue(shown, shown.contains("Biller: Electricity Biller\nConsumer number: 1100245678\nName: Ravi Kumar") && shown.endsWith("Amount: Rs 14,830.00"));

        select(summary.findViewById(R.id.select_account), "001101000246");
        summary.findViewById(R.id.paybillBTF).performClick();
        yes();
        // This message prints the amount ungrouped, although the summary showed 14,830.00.
        assertEquals("Bill of Rs 14830.00 paid to Electricity Biller. Reference No: BIL000001", dialogMessage());
        // 85250 − 14830 = 70420 is left in the paying account, checked with a 0.001 tolerance for
        // the double.
        assertEquals(85250 - 14830, balance("001101000246"), 0.001);
        assertEquals("Paid", Bank.data.optJSONArray("bills").optJSONObject(0).optString("Status"));
        yes();
        assertTrue(summary.isFinishing());
    }

    @Test
    public void loanScreensRefuseWhatTheirRulesForbid() throws Exception {
        Loan_DashboardActivity dashboard = dashboard();
        Loan_VehicleActivity vehicle = vehicle(dashboard, 1);
        EditText cost = vehicle.findViewById(R.id.edit_costvehicle), amount = vehicle.findViewById(R.id.edit_loanamt_req_progress);
        cost.setText("200000");
        amount.setText("180000");
        drag(vehicle.findViewById(R.id.indicatorSeekbar), 12);
        select(vehicle.findViewById(R.id.instal_frquency), "Monthly");
        vehicle.findViewById(R.id.emi_Radiobutton).performClick();
        // A cost of 200000 with 180000 requested is refused with the limit message ending in "more
        // than 150000.0".
        assertEquals(vehicle.getString(R.string.minium_loan_txy_error) + " and more than 150000.0", ShadowToast.getTextOfLatestToast());
        cost.setText("100000");
        amount.setText("120000");
        vehicle.findViewById(R.id.emi_Radiobutton).performClick();
        // 120000 requested against a 100000 cost gives the amount-less message.
        assertEquals(vehicle.getString(R.string.loan_amount_less), ShadowToast.getTextOfLatestToast());
        amount.setText("");
        vehicle.findViewById(R.id.emi_Radiobutton).performClick();
        // With the amount empty, the message comes back with the same 150000.0, so that figure
        // does not follow the cost, which is now 100000.
        assertEquals(vehicle.getString(R.string.minium_loan_txy_error) + " and more than 150000.0", ShadowToast.getTextOfLatestToast());
        vehicle.findViewById(R.id.vehicle_confirmBtn).performClick();
        // Without current income, confirm stops at a toast.
        assertEquals(vehicle.getString(R.string.please_enter_current_amount), ShadowToast.getTextOfLatestToast());
        // The absence of any references array means nothing was submitted.
        assertNull(Bank.data.optJSONArray("references"));

        Loan_JewelActivity jewel = Robolectric.buildActivity(Loan_JewelActivity.class, tile(dashboard, 0)).setup().get();
        jewel.findViewById(R.id.jewel_addBtn).performClick();
        RecyclerView list = ShadowDialog.getLatestDialog().findViewById(R.id.jewelList);
        waitUntil(() -> list.getChildCount() > 4);
        // Rows 0 to 4 are tapped; the fifth is refused, leaving the first four chosen.
        for (int i = 0; i < 5; i++) list.getChildAt(i).performClick();
        assertEquals("Maximum only four type of jewel can be selected at a time", ShadowToast.getTextOfLatestToast());
        // Reopened, the list shows the four as chosen: tapping the first lets it go.
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        jewel.findViewById(R.id.jewel_addBtn).performClick();
        RecyclerView again = ShadowDialog.getLatestDialog().findViewById(R.id.jewelList);
        waitUntil(() -> again.getChildCount() > 4);
        // Row 0 is Anklet, so tapping it unselects it and leaves rows 1 to 3.
        again.getChildAt(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        assertEquals("Armlet, Bangle, Bolotie", ((EditText) jewel.findViewById(R.id.tv_jewel)).getText().toString());

        // The bank lowers the personal loan scheme's maximum after the screen has its limits.
        Loan_PersonalActivity personal = personal(dashboard, 4);
        // The change is made after the screen has loaded its limits, so the bar still reaches
        // 250000 and only the bank's own check refuses the amount.
        Bank.data.getJSONArray("loanSchemes").getJSONObject(5).put("MaximumSanctionAmt", 200000);
        drag(personal.findViewById(R.id.loanamt_indicatorSeekbar), 250000);
        personal.findViewById(R.id.personal_confirmBtn).performClick();
        // The bank's reason gives the maximum with two decimals.
        assertEquals("Applying Loan having problem , Reason: Loan amount exceeds the scheme's maximum of 200000.00", dialogMessage());
        assertNull(Bank.data.optJSONArray("references"));
    }

    @Test
    public void billSummaryRefusesAnUnknownConsumerAndALowBalance() {
        UtilityBillPaymentActivity bills = bills();
        BillSummeryActivity unknown = summary(bills, "1100999999");
        // An unknown consumer gets a dialog, and the pay button stays hidden.
        assertEquals("No bill is due for consumer number 1100999999 with Electricity Biller", dialogMessage());
        assertEquals(View.GONE, unknown.findViewById(R.id.paybillBTF).getVisibility());
        yes();

        BillSummeryActivity summary = summary(bills, "1100245678");
        waitUntil(() -> summary.findViewById(R.id.paybillBTF).getVisibility() == View.VISIBLE);
        select(summary.findViewById(R.id.select_account), "001201000246");
        summary.findViewById(R.id.paybillBTF).performClick();
        yes();
        // This account holds 12500, less than the 14830 bill, so the payment is refused with the
        // balance and the bill status left unchanged.
        assertEquals("Insufficient balance in account 001201000246", dialogMessage());
        assertEquals(12500, balance("001201000246"), 0.001);
        assertEquals("Due", Bank.data.optJSONArray("bills").optJSONObject(0).optString("Status"));
    }

    /** The loan dashboard, opened from the Home tile after a real login. */
    private Loan_DashboardActivity dashboard() {
        HomeActivity home = home();
        tap(home, R.string.apply_loan);
        Loan_DashboardActivity dashboard = Robolectric.buildActivity(Loan_DashboardActivity.class, nextStarted(home)).setup().get();
        GridView grid = dashboard.findViewById(R.id.gridView);
        // The wait for five laid-out tiles lets tile() click children directly.
        waitUntil(() -> grid.getChildCount() == 5);
        return dashboard;
    }

    /** What tapping the dashboard's tile starts. */
    private static Intent tile(Loan_DashboardActivity dashboard, int position) {
        ((GridView) dashboard.findViewById(R.id.gridView)).getChildAt(position).performClick();
        return nextStarted(dashboard);
    }

    /** The vehicle loan screen, opened from its tile, with the scheme at this spinner position chosen. */
    private static Loan_VehicleActivity vehicle(Loan_DashboardActivity dashboard, int scheme) {
        Loan_VehicleActivity vehicle = Robolectric.buildActivity(Loan_VehicleActivity.class, tile(dashboard, 3)).setup().get();
        Spinner purposes = vehicle.findViewById(R.id.loan_purpose);
        // The purposes adapter is set once the screen's requests return, and the scheme is chosen
        // only after that.
        waitUntil(() -> purposes.getAdapter() != null);
        ((Spinner) vehicle.findViewById(R.id.loan_schemesSpinner)).setSelection(scheme, false);
        // Choosing a scheme shows the form and fills the document list; both are awaited before
        // use.
        waitUntil(() -> vehicle.findViewById(R.id.loanForm_layout).getVisibility() == View.VISIBLE && ((ListView) vehicle.findViewById(R.id.listView)).getChildCount() > 0);
        settled();
        return vehicle;
    }

    /** The personal loan screen, opened from the tile at this position, once it has the scheme's limits. */
    private static Loan_PersonalActivity personal(Loan_DashboardActivity dashboard, int position) {
        Loan_PersonalActivity personal = Robolectric.buildActivity(Loan_PersonalActivity.class, tile(dashboard, position)).setup().get();
        settled();
        return personal;
    }

    /** The utility bill screen, opened from the Home tile after a real login. */
    private UtilityBillPaymentActivity bills() {
        HomeActivity home = home();
        tap(home, R.string.bill_payment);
        return Robolectric.buildActivity(UtilityBillPaymentActivity.class, nextStarted(home)).setup().get();
    }

    /** The bill summary for the consumer number entered on the electricity bill form. */
    private static BillSummeryActivity summary(UtilityBillPaymentActivity bills, String consumerId) {
        bills.findViewById(R.id.electricity).performClick();
        select(bills.findViewById(R.id.select_operator), "State Electricity Board");
        select(bills.findViewById(R.id.select_supplier), "Electricity Biller");
        // The pay-now button shows only once both operator and supplier are chosen.
        waitUntil(() -> bills.findViewById(R.id.paynowBTF).getVisibility() == View.VISIBLE);
        ((EditText) bills.findViewById(R.id.edittext_accountID)).setText(consumerId);
        bills.findViewById(R.id.paynowBTF).performClick();
        // The biller screen and then the summary are each built from the intent the previous
        // screen started.
        BillerActivity biller = Robolectric.buildActivity(BillerActivity.class, nextStarted(bills)).setup().get();
        biller.findViewById(R.id.paynowBTF).performClick();
        return Robolectric.buildActivity(BillSummeryActivity.class, nextStarted(biller)).setup().get();
    }

    private static Dialog openDocument(ListView documents) {
        documents.getChildAt(0).findViewById(R.id.tv_name).performClick();
        // The dialog, its list and at least one row are all awaited, since the rows fill after it
        // opens.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.docListview) != null
                && ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.docListview)).getChildCount() > 0);
        return ShadowDialog.getLatestDialog();
    }

    /** The first attribute's field in the document dialog. */
    private static EditText attribute(Dialog dialog) {
        // In each row, child 0 is the label and child 1 is the field.
        return (EditText) ((ViewGroup) ((ListView) dialog.findViewById(R.id.docListview)).getChildAt(0)).getChildAt(1);
    }

    private File picture() throws Exception {
        // Every call writes to the same path, replacing the file.
        File f = new File(app.getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            // The 8 by 8 bitmap is written as PNG, which is lossless, so the quality of 100 has no
            // effect.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    private static void select(Spinner spinner, String entry) {
        // Every position is compared with the text, so if two match, the later one is selected. If
        // none matches, the wait below never succeeds.
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equals(entry)) spinner.setSelection(i);
        }
        waitUntil(() -> spinner.getSelectedItem().toString().equals(entry));
    }

    /** Drags the bar to the value. */
    private static void drag(IndicatorSeekBar bar, float value) {
        waitUntil(() -> bar.getWidth() > 0);
        // Maps the value onto the track between the paddings. For a bar from 0 to 48 over a
        // 480-pixel track with 20 pixels of left padding, 24 lands at 20 + 24 / 48 × 480 = 260.
        float x = bar.getPaddingLeft() + (value - bar.getMin()) / (bar.getMax() - bar.getMin()) * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        // DOWN and UP at the same x make a tap at that point of the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 1, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 1, 0));
    }

    /** Waits until no progress dialog is showing. */
    private static void settled() {
        // The condition holds when there is no dialog (null is never an instance of
        // ProgressDialog), when the newest dialog is of another kind, or when it is closed.
        waitUntil(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog) || !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Presses the positive button of the newest dialog. */
    private static void yes() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The newest dialog may be either the AndroidX or the platform AlertDialog, and each has
        // its own getButton.
        if (d instanceof androidx.appcompat.app.AlertDialog) {
            ((androidx.appcompat.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        } else {
            ((android.app.AlertDialog) d).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        // Waits for that dialog to close, so the next step sees what pressing it led to.
        waitUntil(() -> !d.isShowing());
    }

    private static JSONObject lastReference() {
        // optJSONArray returns null when nothing was submitted, so this helper is used only after
        // a submission.
        JSONArray refs = Bank.data.optJSONArray("references");
        return refs.optJSONObject(refs.length() - 1);
    }
}
