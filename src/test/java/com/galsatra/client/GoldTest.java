/*
 * Drives the gold buy and sell screen under Robolectric after a real login, and checks both what
 * the screen shows and what reaches the bank data behind it. Each test reaches the screen by
 * tapping the last row of My Accounts on the home screen, then builds the activity from the intent
 * that tap started. From there, helpers click, pick spinner positions and type the way a customer
 * would. Deals are confirmed through an OTP popup that is found among the window manager's views.
 * Results are read back from the gold account record, the customer's account transactions and the
 * screen's own text.
 */
package com.galsatra.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.galsatra.client.Activities.Gold_TWMActivity;
import com.galsatra.client.Activities.HomeActivity;
import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.Session;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import bank.Bank;
import bank.Gold;

public class GoldTest extends BankCase {

    /** The screen opened from the gold row of My Accounts after a real login, once it has the accounts. */
    private Gold_TWMActivity open() {
        // setup runs the activity through create, start and resume. The wait asks for more than
        // one spinner entry because the accounts arrive after the screen shows, and position 0 is
        // not an account: choosing it gets the select-account toast.
        Gold_TWMActivity gold = Robolectric.buildActivity(Gold_TWMActivity.class, goldRow()).setup().get();
        waitUntil(() -> ((Spinner) gold.findViewById(R.id.accountNos)).getCount() > 1);
        return gold;
    }

    /** What tapping the gold row of My Accounts starts, after a real login. */
    private Intent goldRow() {
        HomeActivity home = home();
        tap(home, R.string.my_account);
        waitUntil(() -> home.findViewById(R.id.accountList) != null);
        ListView accounts = home.findViewById(R.id.accountList);
        // The gold row is the last row, after one row per account. A null view is enough for
        // performItemClick to reach the list's listener.
        accounts.performItemClick(null, accounts.getCount() - 1, 0);
        Intent row = nextStarted(home);
        // Clearing the log here means later log checks see only what the gold screen wrote, not
        // the login.
        ShadowLog.clear();
        return row;
    }

    /**
     * Presses Buy or Sell first, then picks the account by spinner position. Idling the main
     * looper lets the selection listener run before the test reads the form.
     */
    private static void choose(Activity gold, int option, int account) {
        gold.findViewById(option).performClick();
        ((Spinner) gold.findViewById(R.id.accountNos)).setSelection(account);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the weight or the amount and moves on, as the customer does: the screen works out the other. */
    private static void type(Activity gold, int field, String value) {
        gold.findViewById(field).requestFocus();
        ((EditText) gold.findViewById(field)).setText(value);
        // Moving focus to the description is the customer moving on. Tests that set both fields
        // directly skip this step and supply a matching pair themselves.
        gold.findViewById(R.id.description).requestFocus();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The OTP popup, once it shows. */
    private static View otpPopup(Activity a) {
        // A one-slot array lets the lambda record the view it finds, because locals captured by a
        // lambda must be effectively final.
        View[] popup = new View[1];
        waitUntil(() -> {
            // The popup is its own window rather than a dialog, so it is searched for among all
            // views the shadow window manager holds. If more than one contains the OTP field, the
            // last one wins.
            for (View v : ((ShadowWindowManagerImpl) Shadow.extract(a.getWindowManager())).getViews()) {
                if (v.findViewById(R.id.OTPCode) != null) popup[0] = v;
            }
            return popup[0] != null;
        });
        return popup[0];
    }

    private static void enterOtp(View popup, String otp) {
        ((EditText) popup.findViewById(R.id.OTPCode)).setText(otp);
        // The looper is idled after confirm so that the result dialog or toast exists before the
        // caller asserts.
        popup.findViewById(R.id.confirmOTPPassword).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private JSONObject goldAccount() {
        // The record is looked up by the number the screen stored in the session, so it follows
        // whichever gold account the screen opened.
        return Gold.account(Session.getUserObject(app, "GAccountNumber"));
    }

    private JSONObject lastDeal() throws Exception {
        JSONArray deals = goldAccount().getJSONArray("deals");
        // Deals are appended, so the last entry is the one made by the latest confirm.
        return deals.getJSONObject(deals.length() - 1);
    }

    private static JSONObject lastTransaction(String customerCode, int account) throws Exception {
        // The account argument indexes the server's accounts array, not the spinner.
        JSONArray t = serverCustomer(customerCode).getJSONArray("accounts").getJSONObject(account).getJSONArray("transactions");
        return t.getJSONObject(t.length() - 1);
    }

    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theGoldAccountIsOpenedAndTheLiveRatesShown() throws Exception {
        // With the first gold account record removed, the screen must still end with a number in
        // the session, a matching record and a zero holding.
        Bank.data.getJSONArray("goldAccounts").remove(0);
        Gold_TWMActivity gold = open();
        assertEquals("001901010246", Session.getUserObject(app, "GAccountNumber"));
        assertNotNull(goldAccount());
        assertEquals("Account Number : 001901010246", text(gold, R.id.accountNumber));
        assertEquals("Live 24k Gold Buy Rate : 7250.00", text(gold, R.id.liveBuyRate));
        assertEquals("Live 24k Gold Sell Rate : 7100.00", text(gold, R.id.liveSellRate));
        assertEquals("Balance Holding : 0.00000 gms", text(gold, R.id.balanceHolding));
        // There are three entries; positions 1 and 2 are the accounts the other tests choose.
        assertEquals(3, ((Spinner) gold.findViewById(R.id.accountNos)).getCount());
    }

    @Test
    public void buyingByAmountWithTheOtpDebitsTheAccountAndAddsTheGold() throws Exception {
        Gold_TWMActivity gold = open();
        // The holding starts at 2.5 grams, so the buy below should take it to 4.5.
        assertEquals("Balance Holding : 2.50000 gms", text(gold, R.id.balanceHolding));
        choose(gold, R.id.buyButton, 1);
        // At the buy rate of 7250.00, an amount of 14500 works out to 14500 / 7250 = 2.00000
        // grams, which is read from the weight field two lines down.
        type(gold, R.id.enter_amount, "14500");
        // 85250.00 is the balance of the account at spinner position 1 before any debit.
        assertEquals("85250.00", text(gold, R.id.Available_Balance));
        assertEquals("2.00000", text(gold, R.id.enter_weight));
        ((EditText) gold.findViewById(R.id.description)).setText("Festival");
        gold.findViewById(R.id.confirmBtn).performClick();

        // The code typed is the one the bank stored on the gold account record.
        enterOtp(otpPopup(gold), goldAccount().getString("otp"));
        assertEquals("Transaction Successfull", dialogMessage());
        assertEquals("14500.00", lastTransaction(CUSTOMER, 0).getString("Debit"));
        JSONObject deal = lastDeal();
        assertEquals("2026-12-16", deal.getString("Transactiondate"));
        // A buy is stored as type 1, together with the weight, the buy rate used and the typed
        // description.
        assertEquals("1 2.00000 7250.00 Festival", deal.getString("PurchaseOrSale") + " " + deal.getString("Goldweight") + " "
                + deal.getString("GoldRate") + " " + deal.getString("Description"));
        ok();
        // Once the success dialog is closed, the holding should read 2.5 + 2.0 = 4.5 grams. The
        // wait allows for that refresh arriving later.
        waitUntil(() -> text(gold, R.id.balanceHolding).equals("Balance Holding : 4.50000 gms"));
        // Neither the customer code nor either account number may appear in the log.
        assertNotLogged(CUSTOMER, "001101000246", "001901010246");
    }

    @Test
    public void sellingByWeightWithARegeneratedOtpCreditsTheAccount() throws Exception {
        Gold_TWMActivity gold = open();
        choose(gold, R.id.sellButton, 1);
        // Selling 1.5 grams at the sell rate of 7100.00 gives 1.5 × 7100 = 10650.00 in the amount
        // field.
        type(gold, R.id.enter_weight, "1.5");
        assertEquals("10650.00", text(gold, R.id.enter_amount));
        gold.findViewById(R.id.confirmBtn).performClick();

        View popup = otpPopup(gold);
        // The first code is kept so the wait below can tell the regenerated code apart from it.
        String first = goldAccount().getString("otp");
        popup.findViewById(R.id.regenerateOTP).performClick();
        // optString returns an empty string instead of throwing if the record has no otp at that
        // moment.
        waitUntil(() -> !first.equals(goldAccount().optString("otp")));
        // The popup is looked up again after regeneration rather than reusing the earlier
        // reference.
        enterOtp(otpPopup(gold), goldAccount().getString("otp"));
        assertEquals("Transaction Successfull", dialogMessage());
        assertEquals("10650.00", lastTransaction(CUSTOMER, 0).getString("Credit"));
        JSONObject deal = lastDeal();
        // A sale is stored as type 2, with the weight as typed (1.5) and the sell rate.
        assertEquals("2 1.5 7100.00 2026-12-16", deal.getString("PurchaseOrSale") + " " + deal.getString("Goldweight") + " "
                + deal.getString("GoldRate") + " " + deal.getString("Transactiondate"));
        ok();
        // 2.5 − 1.5 leaves 1.0 gram.
        waitUntil(() -> text(gold, R.id.balanceHolding).equals("Balance Holding : 1.00000 gms"));
    }

    /** With no account list, because the connection is lost or the bank refuses it, the form asks for an account. */
    @Test
    public void withoutTheAccountListTheFormAsksForAnAccount() {
        Intent row = goldRow();
        // The row intent is taken while online, so only the gold screen's own requests meet the
        // lost connection.
        offline();
        Gold_TWMActivity gold = Robolectric.buildActivity(Gold_TWMActivity.class, row).setup().get();
        // The loading dialog closes once the request fails, and the form is used only after that.
        waitUntil(() -> !ShadowDialog.getLatestDialog().isShowing());
        choose(gold, R.id.buyButton, 0);
        type(gold, R.id.enter_weight, "1");
        // With no accounts loaded, only position 0 exists, so typing a weight gets the
        // select-account toast instead of a result.
        assertEquals(gold.getString(R.string.PleaseselectAccountno), ShadowToast.getTextOfLatestToast());

        online();
        // The gold account number is a real one but the customer code is unknown, so the bank
        // refuses the account request with the toast awaited below.
        Session.setUserObject(app, "001901010246", "GAccountNumber");
        Session.setUserObject(app, "100099999", "customerCode");
        // The same row intent is reused, and this second screen reads the session values set just
        // above.
        Gold_TWMActivity refused = Robolectric.buildActivity(Gold_TWMActivity.class, row).setup().get();
        waitUntil(() -> "Invalid customer code".equals(ShadowToast.getTextOfLatestToast()));
        choose(refused, R.id.sellButton, 0);
        type(refused, R.id.enter_weight, "1");
        assertEquals(refused.getString(R.string.PleaseselectAccountno), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHistoryListsEachDeal() throws Exception {
        Gold_TWMActivity gold = open();
        // The history rows arrive after their request returns, so the test waits for both rows to
        // exist.
        gold.findViewById(R.id.historyButton).performClick();
        RecyclerView list = gold.findViewById(R.id.history_recyclerView);
        waitUntil(() -> list.getChildCount() == 2);
        View buy = list.getChildAt(0), sell = list.getChildAt(1);
        // Each row reads date, Buy or Sell, amount with Cr or Dr, and narration. The buy shows Cr
        // and the sale shows Dr, and amounts are grouped with commas.
        assertEquals("2026-11-15 Buy 20,850 Cr First gold purchase", row(buy));
        assertEquals("2026-12-01 Sell 3,510 Dr Part sale", row(sell));
        assertEquals("Gold Weight : 0.50000 gms", ((TextView) sell.findViewById(R.id.goldweight)).getText().toString());
    }

    /**
     * Joins the four text fields of a history row with spaces, so a row can be compared as one
     * string.
     */
    private static String row(View row) {
        return ((TextView) row.findViewById(R.id.dateStatement)).getText() + " " + ((TextView) row.findViewById(R.id.PurchaseorSell)).getText()
                + " " + ((TextView) row.findViewById(R.id.AmtStatement)).getText() + " " + ((TextView) row.findViewById(R.id.narrationStatement)).getText();
    }

    @Test
    public void aSaleOverTheHoldingABuyOverTheBalanceAndAWrongOtpAreRefused() throws Exception {
        Gold_TWMActivity gold = open();
        // Position 0 is not an account, so confirm must be refused even though 5075 produced a
        // weight.
        choose(gold, R.id.buyButton, 0);
        type(gold, R.id.enter_amount, "5075");
        // Resetting first lets showedToast prove that the toast came from this confirm.
        ShadowToast.reset();
        gold.findViewById(R.id.confirmBtn).performClick();
        assertTrue(ShadowToast.showedToast(gold.getString(R.string.PleaseselectAccountno)));

        // Both fields are then set to a matching pair: 18000 / 7100 ≈ 2.53521 grams, which is more
        // than the 2.5 grams held, so the sale is refused.
        choose(gold, R.id.sellButton, 1);
        ((EditText) gold.findViewById(R.id.enter_amount)).setText("18000");
        ((EditText) gold.findViewById(R.id.enter_weight)).setText("2.53521");
        gold.findViewById(R.id.confirmBtn).performClick();
        assertEquals("Please enter the amount less then balance amount", ShadowToast.getTextOfLatestToast());

        // 13000 / 7250 ≈ 1.79310 grams. The amount is over the balance of the account at position
        // 2, so no OTP is issued, as the record check confirms.
        choose(gold, R.id.buyButton, 2);
        ((EditText) gold.findViewById(R.id.enter_amount)).setText("13000");
        ((EditText) gold.findViewById(R.id.enter_weight)).setText("1.79310");
        gold.findViewById(R.id.confirmBtn).performClick();
        assertEquals("Please enter the amount less then available balance", ShadowToast.getTextOfLatestToast());
        assertFalse(goldAccount().has("otp"));

        // One gram costs 7250.00, which is within that balance, so this confirm opens the OTP
        // popup.
        type(gold, R.id.enter_weight, "1");
        gold.findViewById(R.id.confirmBtn).performClick();
        View popup = otpPopup(gold);
        String otp = goldAccount().getString("otp");
        // An empty code gets the mandatory-field toast, and the popup stays open for the next try.
        enterOtp(popup, "");
        assertEquals(gold.getString(R.string.OTPfieldmandatory), ShadowToast.getTextOfLatestToast());
        // The test picks whichever of the two codes differs from the issued one, so the entry is
        // wrong in every case.
        enterOtp(popup, otp.equals("000000") ? "111111" : "000000");
        assertEquals(gold.getString(R.string.InvalidOTPPleaseenterproperOTP), ShadowToast.getTextOfLatestToast());
        // The second account's last transaction is still the cheque already in the data, so no
        // debit went through.
        assertEquals("Cheque 000112", lastTransaction(CUSTOMER, 1).getString("Description"));
    }
}
