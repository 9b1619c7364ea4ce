/*
 * Drives beneficiary management and fund transfers through the app's screens with Robolectric.
 * Each test opens a screen from HomeActivity's drawer with drawer(), which selects the menu item
 * and passes the started intent to started(); later screens follow the same intent chain. Forms
 * are filled through their views, and outcomes are read from the next alert (alert() also closes
 * it with OK), toasts, list rows and account balances. Spinners and lists fill in later, so
 * select() and rows() wait for data before touching them. Amounts are checked against starting
 * balances: for example, SB at 85250 falls to 83750 after a 1500 transfer.
 */
package com.galsatra.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galsatra.client.Activities.BeneficiaryActivity;
import com.galsatra.client.Activities.FundTransferActivity;
import com.galsatra.client.Activities.GenerateQRcodeActivity;
import com.galsatra.client.Activities.HomeActivity;
import com.galsatra.client.Activities.IMPSActivity;
import com.galsatra.client.Activities.MmidGenActivity;
import com.galsatra.client.Activities.MpinGenActivity;
import com.galsatra.client.Activities.NEFTRTGSActivity;
import com.galsatra.client.Activities.SameBankActivity;
import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.Session;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

public class TransferTest extends BankCase {
    /**
     * These account numbers are typed, selected and expected back; by the balance checks below, SB
     * starts at 85250, CA at 12500 and MEENA_SB at 15000.
     */
    private static final String SB = "001101000246", CA = "001201000246", MEENA = "100020571", MEENA_SB = "002101000571";

    private <T extends Activity> T drawer(HomeActivity home, int item, Class<T> screen) {
        // The listener is called directly with the menu's item, without opening or tapping the
        // drawer; if the id is not in nav_view's menu, findItem gives null.
        home.onNavigationItemSelected(((NavigationView) home.findViewById(R.id.nav_view)).getMenu().findItem(item));
        return started(home, screen);
    }

    private <T extends Activity> T started(Activity from, Class<T> screen) {
        Intent next = nextStarted(from);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        // The screen is built from that very intent, so its extras arrive as the app sent them,
        // and setup() runs it to resumed.
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    /** Taps a FundTransfer card and answers the MPIN/MMID popup it shows. */
    private void verify(FundTransferActivity fund, int card, String pin) {
        fund.findViewById(card).performClick();
        // This takes the most recent popup window, so the card's click must show its popup at
        // once; otherwise an older popup, or null, would be answered.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        ((EditText) popup.getContentView().findViewById(R.id.OTPCode)).setText(pin);
        // Confirming sends the code, and the result is either a started screen or an alert such as
        // Invalid MPIN.
        popup.getContentView().findViewById(R.id.confirmOTPPassword).performClick();
    }

    /** The message of the alert that shows next, which is then closed with OK. */
    private static String alert() {
        String message = dialogMessage();
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after OK lets work posted by the button run, such as a finish or the next dialog,
        // before the caller checks for it.
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    private static void select(Activity screen, int spinner, int position) {
        // Positions count from zero, so selecting 1 waits for at least two entries; on the
        // transfer screens 1 is SB and 2 is CA, as the balance checks show.
        waitUntil(() -> ((Spinner) screen.findViewById(spinner)).getCount() > position);
        ((Spinner) screen.findViewById(spinner)).setSelection(position);
    }

    private static void pay(Activity screen, String amount) {
        ((EditText) screen.findViewById(R.id.transferAmountText)).setText(amount);
        ((EditText) screen.findViewById(R.id.transferRemarkText)).setText("Rent");
        // Every payment gets the remark Rent, and its outcome arrives as an alert for the caller
        // to read.
        screen.findViewById(R.id.transferConfirm).performClick();
    }

    /** The beneficiaries the list shows, as "name account", once it shows some. */
    private static String rows(BeneficiaryActivity ben) {
        RecyclerView list = ben.findViewById(R.id.beneficiaryMangeList);
        // This waits for at least one row, so an empty list would stall here; the disable test
        // reads the adapter count for that case instead.
        waitUntil(() -> list.getChildCount() > 0);
        StringBuilder rows = new StringBuilder();
        // In a RecyclerView the child views are the rows laid out, not every item of the adapter.
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.append(((TextView) list.getChildAt(i).findViewById(R.id.textTitle)).getText()).append(' ')
                    .append(((TextView) list.getChildAt(i).findViewById(R.id.textHint)).getText()).append('\n');
        }
        return rows.toString();
    }

    /** After a listed one was viewed: the form is open again, and a number is sent with the name looked up for it; nothing is logged. */
    @Test
    public void addASameBankBeneficiaryWithTheAccountLookedUp() {
        HomeActivity home = home();
        // Earlier log output is cleared so that the closing assertNotLogged covers only what this
        // test triggers.
        ShadowLog.clear();
        BeneficiaryActivity ben = drawer(home, R.id.beneficiaryMange, BeneficiaryActivity.class);
        assertEquals("Meena Sharma " + MEENA_SB + "\n", rows(ben));
        ((RecyclerView) ben.findViewById(R.id.beneficiaryMangeList)).getChildAt(0).performClick();
        ben.findViewById(R.id.Same_Status_EnquiryCancel).performClick();
        ben.findViewById(R.id.floatingAddBeniButton).performClick();
        // Viewing a listed beneficiary fills this form, so these checks confirm the add button
        // brings back editable fields.
        assertTrue(ben.findViewById(R.id.SameBeneficiaryTransLimitText).isEnabled());
        assertTrue(ben.findViewById(R.id.SameBeneficiaryEmailIDText).isEnabled());
        EditText account = ben.findViewById(R.id.SameBeneficiaryAccNoText);
        account.setText(CA);
        EditText mobile = ben.findViewById(R.id.SameBeneficiaryMobNoText);
        mobile.setText(MOBILE);
        ((EditText) ben.findViewById(R.id.SameBeneficiaryTransLimitText)).setText("10000");
        ben.findViewById(R.id.same_Status_EnquiryConfirm).performClick();
        // Confirming before the account has been looked up is refused with a toast.
        assertEquals(ben.getString(R.string.Please_enter_proper_account_no), ShadowToast.getTextOfLatestToast());

        // Losing focus on the account field starts the lookup; the mobile field turning disabled
        // marks that it has finished, and it keeps the typed number.
        account.getOnFocusChangeListener().onFocusChange(account, false);
        waitUntil(() -> !mobile.isEnabled());
        assertEquals(MOBILE, mobile.getText().toString());
        ben.findViewById(R.id.same_Status_EnquiryConfirm).performClick();

        // The name in this message was never typed, so it must come from the lookup of CA.
        assertEquals("Beneficiary Ravi Kumar added", alert());
        waitUntil(() -> rows(ben).contains(CA));
        // The list reloads after the add, and the new row follows the existing one.
        assertEquals("Meena Sharma " + MEENA_SB + "\nRavi Kumar " + CA + "\n", rows(ben));
        // Neither the entered nor the looked-up values, nor CUSTOMER, may reach the log since the
        // clear above.
        assertNotLogged(CUSTOMER, CA, MOBILE, MEENA_SB, "9876501234", "Ravi Kumar");
    }

    @Test
    public void addAnOtherBankBeneficiaryWithTheIfscLookedUp() {
        BeneficiaryActivity ben = drawer(home(), R.id.beneficiaryMange, BeneficiaryActivity.class);
        // The test waits for the same-bank list before switching, so its rows are not mistaken for
        // the other bank's.
        rows(ben);
        ben.findViewById(R.id.otherBankButton).performClick();
        // An exact match ends the wait only once the other-bank list has replaced the same-bank
        // one.
        waitUntil(() -> rows(ben).equals("Suresh Rao 30114422556\n"));
        ((RecyclerView) ben.findViewById(R.id.beneficiaryMangeList)).getChildAt(0).performClick();
        ben.findViewById(R.id.Other_Status_EnquiryCancel).performClick();
        ben.findViewById(R.id.floatingAddBeniButton).performClick();
        assertTrue(ben.findViewById(R.id.OtherBeneficiaryNameText).isEnabled());
        assertTrue(ben.findViewById(R.id.OtherBeneficiaryTransLimitText).isEnabled());
        ((EditText) ben.findViewById(R.id.OtherBeneficiaryNameText)).setText("Anita Desai");
        ((EditText) ben.findViewById(R.id.OtherBeneficiaryAccNoText)).setText("50100234567");
        ((EditText) ben.findViewById(R.id.OtherBeneficiaryMobNoText)).setText("9845098450");
        EditText ifsc = ben.findViewById(R.id.OtherBeneficiaryBankIFSCText);
        ifsc.setText("HDFC0001234");
        // Losing focus on the IFSC field starts the lookup that fills bank and branch name; the
        // wait keys on the bank name, and the branch must be filled by then.
        ifsc.getOnFocusChangeListener().onFocusChange(ifsc, false);
        EditText bank = ben.findViewById(R.id.OtherBeneficiaryBankNameText);
        waitUntil(() -> bank.getText().toString().equals("HDFC Bank"));
        assertEquals("Koramangala", ((EditText) ben.findViewById(R.id.OtherBeneficiaryBankBranchNameText)).getText().toString());
        ((EditText) ben.findViewById(R.id.OtherBeneficiaryTransLimitText)).setText("100000");
        ben.findViewById(R.id.Other_Status_EnquiryConfirm).performClick();

        assertEquals("Beneficiary Anita Desai added", alert());
        waitUntil(() -> rows(ben).contains("Anita"));
        // The new beneficiary is listed after the existing one.
        assertEquals("Suresh Rao 30114422556\nAnita Desai 50100234567\n", rows(ben));
        assertNotLogged("50100234567", "9845098450");
    }

    /** Then a refresh without a connection ends its wait with a message. */
    @Test
    public void disableABeneficiary() {
        BeneficiaryActivity ben = drawer(home(), R.id.beneficiaryMange, BeneficiaryActivity.class);
        rows(ben);
        ((RecyclerView) ben.findViewById(R.id.beneficiaryMangeList)).getChildAt(0).performClick();
        // Tapping the row fills the same-bank form with that beneficiary's account.
        assertEquals(MEENA_SB, ((EditText) ben.findViewById(R.id.SameBeneficiaryAccNoText)).getText().toString());
        ben.findViewById(R.id.same_Status_EnquiryDisable).performClick();
        // The first alert asks for confirmation, and its OK goes ahead with the disable; the
        // second alert reports the result.
        assertEquals(ben.getString(R.string.Are_you_sure_want_to_Disable_Account), alert());

        assertEquals("Beneficiary Meena Sharma disabled", alert());
        // The adapter count is read because, with no rows left, rows() would wait for children
        // that never come.
        waitUntil(() -> ((RecyclerView) ben.findViewById(R.id.beneficiaryMangeList)).getAdapter().getItemCount() == 0);

        // offline() comes before the refresh, so the request the refresh makes cannot get through.
        offline();
        ben.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        wentWrong(ben);
    }

    @Test
    public void sameBankTransferToABeneficiary() throws Exception {
        FundTransferActivity fund = drawer(home(), R.id.fundTransfer, FundTransferActivity.class);
        // The same-bank card takes 9000001, the value the QR test accepts as MMID; NEFT and IMPS
        // take 4321, which the refused-PIN test accepts as MPIN after 1111 fails.
        verify(fund, R.id.samebankcardView, "9000001");
        SameBankActivity same = started(fund, SameBankActivity.class);
        select(same, R.id.fromAccountNos, 1);
        select(same, R.id.beneficiaryNos, 1);
        pay(same, "1500");

        // The reference has the form Bank.reference builds: the first three letters of the kind,
        // upper-cased, and the count of recorded references plus one in six digits, so an empty
        // record gives SAM000001.
        assertEquals("Transfer of 1500.00 successful. Reference No. SAM000001", alert());
        // A successful same-bank transfer closes the screen.
        assertTrue(same.isFinishing());
        // SB falls to 85250 - 1500 = 83750 and MEENA_SB rises to 15000 + 1500 = 16500; the delta
        // absorbs double rounding.
        assertEquals(85250 - 1500, balance(SB), 0.001);
        assertEquals(15000 + 1500, balance(MEENA_SB), 0.001);
    }

    @Test
    public void neftTransferToAnOtherBankBeneficiary() throws Exception {
        FundTransferActivity fund = drawer(home(), R.id.fundTransfer, FundTransferActivity.class);
        verify(fund, R.id.NeftRtgscardView, "4321");
        NEFTRTGSActivity neft = started(fund, NEFTRTGSActivity.class);
        select(neft, R.id.fromAccountNos, 1);
        select(neft, R.id.beneficiaryNos, 1);
        pay(neft, "2000");

        assertEquals("Transfer of 2000.00 successful. Reference No. NEF000001", alert());
        // Only the debit is checked, since the payee's account is at another bank.
        assertEquals(85250 - 2000, balance(SB), 0.001);
    }

    @Test
    public void impsTransferByAccountAndIfsc() throws Exception {
        FundTransferActivity fund = drawer(home(), R.id.fundTransfer, FundTransferActivity.class);
        verify(fund, R.id.IMPScardView, "4321");
        IMPSActivity imps = started(fund, IMPSActivity.class);
        // Position 2 is CA, whose 12500 pays this transfer.
        select(imps, R.id.fromAccountNos, 2);
        ((EditText) imps.findViewById(R.id.BeneficiaryAccntNoText)).setText(MEENA_SB);
        ((EditText) imps.findViewById(R.id.BeneficiaryIFSCText)).setText("AGSB0000002");
        pay(imps, "1000");

        assertEquals("Transfer of 1000.00 successful. Reference No. IMP000001", alert());
        // CA falls to 12500 - 1000 = 11500, and the typed account with its IFSC is credited as
        // MEENA_SB: 15000 + 1000 = 16000.
        assertEquals(12500 - 1000, balance(CA), 0.001);
        assertEquals(15000 + 1000, balance(MEENA_SB), 0.001);
    }

    /** Each account's generated QR, picked as a gallery picture in Scan QR, pays into that account. */
    @Test
    public void generateAQrCodeAndPayByScanningIt() throws Exception {
        HomeActivity home = home();
        GenerateQRcodeActivity qr = drawer(home, R.id.generateQRcode, GenerateQRcodeActivity.class);
        String[] accounts = {SB, CA};
        // This spinner holds exactly the two accounts, so position i is accounts[i], unlike the
        // transfer screens, where SB is position 1.
        assertEquals(accounts.length, ((Spinner) qr.findViewById(R.id.accountNos)).getCount());
        for (int i = 0; i < accounts.length; i++) {
            select(qr, R.id.accountNos, i);
            waitUntil(() -> ((ImageView) qr.findViewById(R.id.qrImage)).getDrawable() != null);
            // Each account's QR is saved as a lossless PNG in the cache folder, so the gallery
            // pick below can hand over its file URI.
            File png = new File(app.getCacheDir(), "qr" + i + ".png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                ((BitmapDrawable) ((ImageView) qr.findViewById(R.id.qrImage)).getDrawable()).getBitmap().compress(Bitmap.CompressFormat.PNG, 100, out);
            }

            // Scan QR on the dashboard opens the same-bank screen marked as coming from there.
            tap(home, R.string.scan_qrcode);
            SameBankActivity same = started(home, SameBankActivity.class);
            assertEquals("Dashboard", same.getIntent().getStringExtra("From"));
            // Both permissions are granted before the scan button is pressed, so it shows its list
            // without asking.
            shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES);
            // The button offers a list whose item 1 is the gallery; the picker it launches is
            // answered below with the saved PNG.
            same.findViewById(R.id.scanQRButton).performClick();
            ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
            ShadowActivity.IntentForResult pick = shadowOf(same).getNextStartedActivityForResult();
            shadowOf(same).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
            // Reading the picture must decode the QR into the payee's name and the chosen account.
            assertEquals("Ravi Kumar\n" + accounts[i], ((TextView) same.findViewById(R.id.qrPayeeText)).getText().toString());

            // Each QR is paid from the other account: when i is 0, CA pays into SB; when i is 1,
            // SB pays into CA.
            String from = accounts[1 - i];
            // Balances are read before paying, so the second pass allows for the first.
            double fromBalance = balance(from), toBalance = balance(accounts[i]);
            // 2 - i gives the paying account's position: 2 (CA) when i is 0, and 1 (SB) when i is
            // 1.
            select(same, R.id.fromAccountNos, 2 - i);
            ((EditText) same.findViewById(R.id.mmidText)).setText("9000002");
            pay(same, "700");
            // A wrong MMID is refused without recording a reference or moving money, which is why
            // the passes are numbered SAM000001 and SAM000002.
            assertEquals("Invalid MMID", alert());
            ((EditText) same.findViewById(R.id.mmidText)).setText("9000001");
            pay(same, "700");
            // The fixed prefix only fits while i + 1 stays a single digit.
            assertEquals("Transfer of 700.00 successful. Reference No. SAM00000" + (i + 1), alert());
            assertEquals(fromBalance - 700, balance(from), 0.001);
            assertEquals(toBalance + 700, balance(accounts[i]), 0.001);
        }
    }

    @Test
    public void fundTransferGatesAndTheMmidAndMpinNotSetDialogs() {
        HomeActivity home = home();
        // setUserObject takes the value, then the key: MMID and MPIN are marked not generated, and
        // IMPSYN set to D hides the IMPS card.
        Session.setUserObject(app, "N", "MMIDYN");
        Session.setUserObject(app, "N", "MPINYN");
        Session.setUserObject(app, "D", "IMPSYN");
        FundTransferActivity fund = drawer(home, R.id.fundTransfer, FundTransferActivity.class);
        assertEquals(View.GONE, fund.findViewById(R.id.IMPScardView).getVisibility());

        // With no MMID generated, the same-bank card offers to generate one, and OK opens
        // MmidGenActivity.
        fund.findViewById(R.id.samebankcardView).performClick();
        assertEquals(fund.getString(R.string.MMIDNotGeneratedYetFundtransfernotavailableuntilgenerateMMIDYouwanttoGenerate), alert());
        assertEquals(MmidGenActivity.class.getName(), nextStarted(fund).getComponent().getClassName());
        // The NEFT/RTGS card checks the MPIN instead and leads to MpinGenActivity.
        fund.findViewById(R.id.NeftRtgscardView).performClick();
        assertEquals(fund.getString(R.string.MMPINNotGeneratedYetFundtransfernotavailableuntilgenerateMPINYouwanttoGenerate), alert());
        assertEquals(MpinGenActivity.class.getName(), nextStarted(fund).getComponent().getClassName());

        // With NEFTEnable at 0, the same-bank card gives the not-available message and closes the
        // screen, even though MMID is still not generated, so this flag is checked first.
        Session.setUserObject(app, "0", "NEFTEnable");
        fund.findViewById(R.id.samebankcardView).performClick();
        assertEquals(fund.getString(R.string.Fundtransfernotavailable), alert());
        assertTrue(fund.isFinishing());
    }

    @Test
    public void wrongPinOverTheLimitAndInsufficientBalanceAreRefused() throws Exception {
        FundTransferActivity fund = drawer(home(), R.id.fundTransfer, FundTransferActivity.class);
        // 1111 is refused and no screen starts; 4321 then opens NEFT/RTGS.
        verify(fund, R.id.NeftRtgscardView, "1111");
        assertEquals("Invalid MPIN", alert());
        assertNull(shadowOf(fund).getNextStartedActivity());
        verify(fund, R.id.NeftRtgscardView, "4321");
        NEFTRTGSActivity neft = started(fund, NEFTRTGSActivity.class);
        // The beneficiary is chosen once, so the two payments below differ only in the paying
        // account.
        select(neft, R.id.beneficiaryNos, 1);

        select(neft, R.id.fromAccountNos, 1);
        // From SB, 60000 is covered by 85250 but is over the beneficiary's 50000 limit.
        pay(neft, "60000");
        assertEquals("Amount exceeds the beneficiary's transaction limit of 50000.00", alert());
        // From CA, 20000 is within the limit but over the 12500 balance.
        select(neft, R.id.fromAccountNos, 2);
        pay(neft, "20000");
        assertEquals("Insufficient balance in account " + CA, alert());
        // Neither refusal moved any money.
        assertEquals(85250, balance(SB), 0.001);
        assertEquals(12500, balance(CA), 0.001);
    }
}
