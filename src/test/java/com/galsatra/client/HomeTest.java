/*
 * Checks the home screen and the screens reached from it after a real login: the dashboard tiles,
 * My Accounts, the mini statement, the profile and Contact Us. Where a test needs different flags
 * or customer details, the server copy of the customer is changed before home() so that the login
 * picks the change up. Each screen reached by a tap is built with Robolectric from the intent that
 * tap started, and is checked against the same server data. One test stands apart: it builds a
 * bare activity holding a RecyclerView with ItemArrayAdapter to count what a long press on a row
 * reports.
 */
package com.galsatra.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galsatra.client.Activities.BalMiniActivity;
import com.galsatra.client.Activities.ContactUsActivity;
import com.galsatra.client.Activities.EnquiryActivity;
import com.galsatra.client.Activities.Gold_TWMActivity;
import com.galsatra.client.Activities.HomeActivity;
import com.galsatra.client.Activities.Loan_DashboardActivity;
import com.galsatra.client.Activities.ProfileActivity;
import com.galsatra.client.Activities.UtilityBillPaymentActivity;
import com.galsatra.client.Adapters.ItemArrayAdapter;
import com.galsatra.client.Models.Item;
import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.Session;
import com.google.android.material.navigation.NavigationView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HomeTest extends BankCase {

    /**
     * Asks the adapter for a fresh view at every position instead of reading the grid's children,
     * so tiles not laid out on screen are still read. Nine tiles yield nine titles.
     */
    private static List<String> tiles(HomeActivity home) {
        GridView grid = home.findViewById(R.id.gridView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++) {
            titles.add(text(grid.getAdapter().getView(i, null, grid), R.id.tvLoanName));
        }
        return titles;
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the class name of the next activity the screen started, so a tap can be compared
     * with an activity class.
     */
    private static String started(Activity from) {
        return nextStarted(from).getComponent().getClassName();
    }

    /**
     * Taps the My Accounts tile and waits for the list, which exists only after the tap is
     * handled.
     */
    private static ListView myAccounts(HomeActivity home) {
        tap(home, R.string.my_account);
        waitUntil(() -> home.findViewById(R.id.accountList) != null);
        return home.findViewById(R.id.accountList);
    }

    @Test
    public void dashboardShowsTheTilesByTheirFlagsAndOpensThem() throws Exception {
        // The flags are set before home() so the login hands them to the dashboard. Positive pay
        // is set to N but keeps its tile in the expected list; only tapping it differs.
        serverCustomer(CUSTOMER).getJSONObject("flags").put("PPSYN", "N").put("ScanQRYN", "D");
        HomeActivity home = home();
        // These are the expected titles in display order, and the grid must match the list
        // exactly, with nothing extra.
        List<String> expected = new ArrayList<>();
        for (int title : new int[]{R.string.my_account, R.string.fundtransfer, R.string.request_service, R.string.calculator,
                R.string.download, R.string.open_account, R.string.positive_pay, R.string.apply_loan, R.string.bill_payment}) {
            expected.add(home.getString(title));
        }
        assertEquals(expected, tiles(home));

        tap(home, R.string.positive_pay);
        // The tile whose flag is N gives a not-available message instead of opening a screen.
        assertEquals(home.getString(R.string.PPSnotavailable), dialogMessage());
        tap(home, R.string.apply_loan);
        assertEquals(Loan_DashboardActivity.class.getName(), started(home));
        tap(home, R.string.bill_payment);
        assertEquals(UtilityBillPaymentActivity.class.getName(), started(home));
    }

    @Test
    public void myAccountsListsTheAccountsThenGoldAndOpensThem() throws Exception {
        HomeActivity home = home();
        ListView list = myAccounts(home);
        JSONArray accounts = serverCustomer(CUSTOMER).getJSONArray("accounts");
        // The list has one row per server account plus the gold row at the end.
        assertEquals(accounts.length() + 1, list.getCount());
        View first = list.getAdapter().getView(0, null, list);
        assertEquals(accounts.getJSONObject(0).getString("AccountNumber"), text(first, R.id.textTitle));

        // Tapping an account row starts the mini statement, with the account number and scheme
        // name passed as the extras accNo and acType.
        list.performItemClick(first, 0, 0);
        Intent balMini = nextStarted(home);
        assertEquals(BalMiniActivity.class.getName(), balMini.getComponent().getClassName());
        assertEquals(accounts.getJSONObject(0).getString("AccountNumber"), balMini.getStringExtra("accNo"));
        assertEquals(accounts.getJSONObject(0).getString("SchemeName"), balMini.getStringExtra("acType"));

        // Position accounts.length() is the gold row, one past the last account.
        list.performItemClick(null, accounts.length(), 0);
        assertEquals(Gold_TWMActivity.class.getName(), started(home));
    }

    @Test
    public void miniStatementShowsTheAccountsTransactionsAndItsBalance() throws Exception {
        HomeActivity home = home();
        ListView list = myAccounts(home);
        list.performItemClick(null, 0, 0);
        Intent statement = nextStarted(home);
        // The log is cleared before the statement screen starts, so the later assertNotLogged
        // covers only that screen.
        ShadowLog.clear();
        BalMiniActivity bal = Robolectric.buildActivity(BalMiniActivity.class, statement).setup().get();
        JSONObject account = serverCustomer(CUSTOMER).getJSONArray("accounts").getJSONObject(0);
        JSONArray transactions = account.getJSONArray("transactions");
        LinearLayout rows = bal.findViewById(R.id.listContainer);
        // Rows are added after the statement request returns, one per transaction, so the wait
        // compares the row count with the server data.
        waitUntil(() -> rows.getChildCount() == transactions.length());

        JSONObject last = transactions.getJSONObject(transactions.length() - 1);
        assertEquals(last.getString("Description"), text(rows.getChildAt(rows.getChildCount() - 1), R.id.narrationStatement));
        // A debit row shows the amount, a space and the Dr label.
        assertEquals(last.getString("Debit") + " " + bal.getString(R.string.dr), text(rows.getChildAt(rows.getChildCount() - 1), R.id.AmtStatement));
        // The expected balance is the ClosingBalance of the first entry stored in the session
        // under GetSchemesAccountAll, compared as text.
        String balance = new JSONArray(Session.getUserObject(app, "GetSchemesAccountAll")).getJSONObject(0).getString("ClosingBalance");
        assertTrue(text(bal, R.id.accountBalance).endsWith(bal.getString(R.string.balance) + balance));
        assertTrue(text(bal, R.id.accountno).contains(account.getString("AccountNumber")));

        // The toggle button makes the statement layout visible.
        bal.findViewById(R.id.buttonShowHideMiniStatement).performClick();
        assertEquals(View.VISIBLE, bal.findViewById(R.id.miniStatementLayout).getVisibility());
        assertNotLogged(account.getString("AccountNumber"), last.getString("Description"), balance);

        // no transactions, at a bank that shows the balance as a number: the refresh ends with no balance
        account.put("transactions", new JSONArray());
        Session.setUserObject(app, "BNK00062", "Bankcode");
        // The label followed by "/-" is what the screen shows when the refresh leaves no balance.
        assertEquals(bal.getString(R.string.balance) + "/-", text(statement(statement), R.id.accountBalance));
        offline();
        // The same intent opened offline must end in the failure that wentWrong checks.
        wentWrong(statement(statement));
    }

    /** The statement screen, once its refresh has ended. */
    private static BalMiniActivity statement(Intent intent) {
        // A fresh statement screen is built each time, and the swipe layout stopping its refresh
        // marks that the text is final.
        BalMiniActivity bal = Robolectric.buildActivity(BalMiniActivity.class, intent).setup().get();
        waitUntil(() -> !((SwipeRefreshLayout) bal.findViewById(R.id.swipe)).isRefreshing());
        return bal;
    }

    @Test
    public void aLongPressedListRowIsHandledOnce() {
        // A plain Activity is enough because only the adapter is under test, with one item.
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rows = new RecyclerView(screen);
        rows.setLayoutManager(new LinearLayoutManager(screen));
        ItemArrayAdapter adapter = new ItemArrayAdapter(R.layout.list_items, new ArrayList<>(Arrays.asList(new Item("Ravi", new String[]{"SB"}))));
        // A one-slot array counts listener calls from inside the lambda.
        int[] clicks = {0};
        adapter.setClickListener((view, position) -> clicks[0]++);
        rows.setAdapter(adapter);
        screen.setContentView(rows);
        shadowOf(Looper.getMainLooper()).idle();
        View row = rows.getChildAt(0);
        // DOWN comes at time 0, then a full second passes, longer than the platform's long-press
        // wait, then UP at 1000 ms. Exactly one call must reach the listener, neither zero nor
        // two.
        row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        row.dispatchTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 1, 1, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, clicks[0]);
    }

    @Test
    public void profileShowsTheCustomerDetailsAndLinksToContactUs() throws Exception {
        // The name is set before home() so the login picks it up. The screen must show it without
        // the full stop, as the expected list has it.
        serverCustomer(CUSTOMER).put("customername", "Ravi K. Kumar");
        HomeActivity home = home();
        ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.nav_header_layout).performClick();
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, nextStarted(home)).setup().get();
        JSONObject c = serverCustomer(CUSTOMER);
        // Every expected value except the name comes straight from the server record, in the same
        // order as the profile fields on the right.
        assertEquals(Arrays.asList(c.getString("customerCode"), "Ravi K Kumar", c.getString("CustomerDOB"),
                        c.getString("MobileNo"), c.getString("CustomerAddress"), c.getString("PANNo"), c.getString("EMailID"), c.getString("PassportNo")),
                Arrays.asList(text(profile, R.id.edit_customercode), text(profile, R.id.edit_fullname), text(profile, R.id.edit_dob),
                        text(profile, R.id.edit_mobileno), text(profile, R.id.edit_address), text(profile, R.id.edit_pan),
                        text(profile, R.id.edit_email), text(profile, R.id.edit_passport)));

        profile.findViewById(R.id.tv_contact_us).performClick();
        assertEquals(ContactUsActivity.class.getName(), started(profile));
    }

    @Test
    public void contactUsFromEnquiryShowsTheBranchStoredAtLogin() {
        HomeActivity home = home();
        // Contact Us is reached through the request-service screen, not straight from home.
        tap(home, R.string.request_service);
        EnquiryActivity enquiry = Robolectric.buildActivity(EnquiryActivity.class, nextStarted(home)).setup().get();
        enquiry.findViewById(R.id.Contact_us).performClick();
        ContactUsActivity contact = Robolectric.buildActivity(ContactUsActivity.class, nextStarted(enquiry)).setup().get();
        // The address parts are joined with commas and no spaces.
        assertEquals(Arrays.asList("Main Branch", "12 MG Road,Bengaluru Urban,Karnataka,India", "AGSB0000001", "080-22334455",
                        "9845000001", "main@agsbank.example", "www.agsbank.example"),
                Arrays.asList(text(contact, R.id.tv_branch_name), text(contact, R.id.tv_bank_address), text(contact, R.id.tv_ifsc),
                        text(contact, R.id.tv_contact), text(contact, R.id.tv_mobile), text(contact, R.id.tv_email),
                        text(contact, R.id.tv_website)));
    }
}
