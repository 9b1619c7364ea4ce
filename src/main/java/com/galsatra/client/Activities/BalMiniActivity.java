/*
 * Shows one account's details and mini statement. On creation it reads the account number and type
 * from the intent extras and sends the encrypted account number as a getTransactions SOAP request
 * through AsyncForAll. The reply comes back in onImageLoaded, which decrypts it and hands the JSON
 * array to setVal for rendering. The callFrom field records which request is in flight so the
 * shared callback can route the reply, and the swipe spinner is switched on before the request and
 * off in every callback branch. Separately, onPause, onResume and LogOutTimerTask share static
 * fields on HomeActivity to log the user out after time spent away from the screen.
 */
package com.galsatra.client.Activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.AsyncForAll;
import com.galsatra.client.control.Controller;
import com.galsatra.client.control.RijndaelCrypt;
import com.galsatra.client.control.Session;
import com.google.android.material.snackbar.Snackbar;

import java.math.BigDecimal;
import java.text.Format;
import java.text.NumberFormat;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Acts as the AsyncForAll listener, so both the success and the error callbacks for its request
 * arrive in this activity.
 */
public class BalMiniActivity extends MyBaseActivity implements AsyncForAll.Listener {
    Toolbar toolbar;

    /**
     * Account number from the "accNo" extra; it is used both as the request value and in the
     * header text.
     */
    String AccNo;

    TextView accountType;
    TextView accountno;
    TextView accountBalance;
    RelativeLayout buttonShowHideMiniStatement;
    LinearLayout miniStatementLayout;
    LinearLayout listContainer;
    /**
     * Name of the last request sent; it is set just before execute and compared in onImageLoaded
     * to pick the handler.
     */
    String callFrom = "";
    String acType;
    /**
     * Closing balance of the last transaction row parsed; it starts empty so the header can still
     * be built if parsing fails before any row.
     */
    String ClosingBal = "";
    /**
     * Taken from the first transaction row only, in setVal.
     */
    String DateOfActOpening;
    String IFSC;
    Format format;


    SwipeRefreshLayout swipeView;
    Context context;

    //Timer
    String TAGLOGINCHECK = "";
    /**
     * True while the mini statement panel is collapsed; the toggle listener flips it together with
     * the arrow rotation and the panel visibility.
     */
    boolean miniStatementHidden = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bal_mini);
        // Kept as a field so the anonymous listeners and the async callbacks can use the activity
        // as context.
        context = this;
        try {
            // FLAG_SECURE blocks screenshots and hides the window in the recent-apps preview; it
            // is set unless the stored package name equals one fixed demo value. If reading or
            // comparing the stored name throws, the exception is only logged and the flag stays
            // off.
            String PackageName = Session.getUserObject(BalMiniActivity.this, "PackageName");
            if (!PackageName.equals("com.galsatra.client.demo")) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        //setup toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.bank_toolbar_logo);
        setSupportActionBar(toolbar);

        // Shows the up arrow; pressing it arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The caller must start this screen with extras holding "accNo" and "acType"; without a
        // bundle, b is null and onCreate fails here.
        Bundle b = getIntent().getExtras();
        AccNo = b.getString("accNo");
        acType = b.getString("acType");

        format = NumberFormat.getNumberInstance(new Locale("en", "in"));
        accountType = (TextView) findViewById(R.id.accountType);
        accountno = (TextView) findViewById(R.id.accountno);
        accountBalance = (TextView) findViewById(R.id.accountBalance);
        buttonShowHideMiniStatement = (RelativeLayout) findViewById(R.id.buttonShowHideMiniStatement);
        miniStatementLayout = (LinearLayout) findViewById(R.id.miniStatementLayout);
        listContainer = (LinearLayout) findViewById(R.id.listContainer);

        swipeView = (SwipeRefreshLayout) findViewById(R.id.swipe);

        swipeView.setColorSchemeColors(getResources().getColor(android.R.color.holo_blue_dark),
                getResources().getColor(android.R.color.holo_blue_light),
                getResources().getColor(android.R.color.holo_green_light),
                getResources().getColor(android.R.color.holo_green_light));

        // A pull-down only stops the spinner at once and does not call refresh(), so reloading is
        // done through the toolbar refresh action.
        swipeView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                swipeView.setRefreshing(false);
                Log.d("Swipe", "Refreshing Number");
                (new Handler()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 3000);
            }
        });


        // Listeners
        buttonShowHideMiniStatement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Expanding rotates the button from 0 to 180 degrees and shows the panel; the
                // early return keeps the collapse branch from running in the same click.
                if (miniStatementHidden) {
                    Controller.changeRotate(buttonShowHideMiniStatement, 0.0f, 180.0f).start();
                    miniStatementHidden = false;
                    miniStatementLayout.setVisibility(View.VISIBLE);
                    return;
                }
                miniStatementLayout.setVisibility(View.GONE);
                Controller.changeRotate(buttonShowHideMiniStatement, 180.0f, 0.0f).start();
                miniStatementHidden = true;
            }
        });

        // The data loads once here; later loads come from the refresh menu item.
        refresh();
    }

    /**
     * Sends the request only when Controller.isInternet reports a connection; otherwise a toast is
     * shown and the current list and header stay as they are.
     */
    void refresh() {
        boolean isInternet = Controller.isInternet(context);
        if (isInternet) {
            getTransactions(AccNo);
        } else {
            String message = getString(R.string.no_internet_msg);
            Controller.Toasty(context, message);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The home branch finishes the activity but does not return, so the id is still tested
        // against action_refresh and then passed to the superclass.
        if (android.R.id.home == id) {
            // finish activity
            finish();
        }
        if (item.getItemId() == R.id.action_refresh) {
            refresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the home menu resource; taps on its items are handled in onOptionsItemSelected.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    // Mini statement service call
    private void getTransactions(String AccountNumber) {
        final String METHOD_NAME = "getTransactions";
        //Create request
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Value = AccountNumber;
        Log.d("getTransaction", METHOD_NAME);
        String ValueEncry = RijndaelCrypt.encrypt(Value);

        Request.addProperty("Values", ValueEncry);
        Log.d("getTransactionEncry", ValueEncry);

        //Variables
        callFrom = METHOD_NAME;
        // callFrom is set before the task starts so the callback knows which reply it gets; the
        // spinner started here is stopped in every callback branch.
        swipeView.setRefreshing(true);
        AsyncForAll task = new AsyncForAll(BalMiniActivity.this, context);
        task.execute(Request);
    }

    /**
     * Rebuilds the list from a JSON array of transaction objects. Old rows are removed first so
     * repeated refreshes do not stack, each object becomes one row through addItem, and ClosingBal
     * ends up holding the last row's value. A JSONException stops the parsing, but the header is
     * still filled in from whatever was read.
     */
    @SuppressLint("SetTextI18n")
    void setVal(String statement) {
        listContainer.removeAllViews();
        try {
            JSONArray transactions = new JSONArray(statement);

            for (int i = 0; i < transactions.length(); i++) {
                JSONObject transaction = transactions.getJSONObject(i);
                addItem(transaction);
                ClosingBal = transaction.getString("Closingbal");
            }
            // On an empty array, index 0 throws JSONException; the catch below then leaves the
            // opening date and IFSC as they were.
            DateOfActOpening = transactions.getJSONObject(0).getString("DateOfActOpening");
            IFSC = transactions.getJSONObject(0).getString("IFSC");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // One bank code gets a masked account number and a balance passed through BigDecimal with
        // a "/-" suffix; every other code gets the plain account number plus opening date and IFSC
        // lines.
        if (Session.getUserObject(context, "Bankcode").equals("BNK00062")) {
            accountno.setText(getString(R.string.a_c_no) + Controller.getXXXAccountNo(AccNo));
            accountType.setText(getString(R.string.A_c_type) + acType);
            // An empty ClosingBal is printed as it is; otherwise it is parsed as a BigDecimal, so
            // "1500.50" prints as 1500.50/-. A non-numeric value throws NumberFormatException,
            // which is caught in onImageLoaded.
            accountBalance.setText(getString(R.string.balance) + (ClosingBal.isEmpty() ? ClosingBal : new BigDecimal(ClosingBal)) + "/-");
        } else {
            accountno.setText(getString(R.string.a_c_no) + " " + AccNo);
            accountType.setText(getString(R.string.A_c_type) + " " + acType);
            // In this branch the header has three lines: the opening date, the IFSC, then the
            // balance label with the raw closing balance string.
            String Bal = "A/c Opening: " + DateOfActOpening + "\n";
            Bal += "IFSC: " + IFSC + "\n";
            accountBalance.setText(Bal + getString(R.string.balance) + ClosingBal);
        }
    }

    /**
     * Inflates one mini_state_layout row for a transaction and appends it to listContainer. If any
     * of the six keys read below is missing, getString throws before addView, so that transaction
     * is skipped and gets no row.
     */
    private void addItem(JSONObject jsonObject) {
        ViewGroup v = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.mini_state_layout, listContainer, false);
        try {
            // The results of this read and of the Closingbal read are discarded, but a missing key
            // still throws and skips the row.
            jsonObject.getString("AccountNumber").trim();
            String tDate = jsonObject.getString("Transactiondate").trim();
            String creB = jsonObject.getString("CreditBal").trim();
            String debB = jsonObject.getString("DebitBal").trim();
            String des = jsonObject.getString("Description").trim();
            jsonObject.getString("Closingbal").trim();

            TextView textView = (TextView) v.findViewById(R.id.AmtStatement);
            // An empty CreditBal marks a debit: the row shows the debit amount with the dr label
            // in the wrongMsg colour, otherwise the credit amount with the cr label in green. For
            // example, CreditBal "" and DebitBal "250.00" show 250.00 followed by the dr string.
            if (creB.isEmpty()) {
                textView.setText(String.format("%s %s", debB, getString(R.string.dr)));
                textView.setTextColor(getResources().getColor(R.color.wrongMsg));
            } else {
                textView.setText(String.format("%s %s", creB, getString(R.string.cr)));
                textView.setTextColor(getResources().getColor(R.color.material_green_800));
            }

            TextView dateStatement = (TextView) v.findViewById(R.id.dateStatement);
            dateStatement.setText(tDate);


            TextView narrationStatement = (TextView) v.findViewById(R.id.narrationStatement);
            narrationStatement.setText(des);
            listContainer.addView(v);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onImageLoaded(String result) {
        try {
            String ResDecry = RijndaelCrypt.decrypt(result);
            Log.d("ResDecry", "" + callFrom);

            if (ResDecry == null) {
                Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                swipeView.setRefreshing(false);
            } else {
                Log.d("Result", result);
                // Only getTransactions replies are rendered; for any other callFrom value the
                // spinner is just stopped.
                switch (callFrom) {
                    case "getTransactions":
                        setVal(ResDecry);
                        swipeView.setRefreshing(false);
                        break;
                    default:
                        swipeView.setRefreshing(false);
                        break;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
            Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            swipeView.setRefreshing(false);
        }
    }

    @Override
    public void onError() {
        Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
        swipeView.setRefreshing(false);
    }

    //Auto Logout
    @Override
    public void onUserInteraction() {
        // Each user touch or key event restarts the inactivity handler from MyBaseActivity.
        super.onUserInteraction();
        stopHandler();//stop first and then start
        startHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (HomeActivity.LoginTimeOut.equals("OUT")) {
            logOutAuto();
        } else {
            if (HomeActivity.timer != null) {
                HomeActivity.timer.cancel();
                Log.i("MainAct", "cancel timer");
                HomeActivity.timer = null;
            }
        }
    }

    /**
     * Shows a dialog with only a yes button. Confirming opens LoginActivity as a fresh task with
     * the back stack cleared, finishes this screen and resets the shared timer state, setting
     * LoginTimeOut back to "IN".
     */
    void logOutAuto() {
        Controller.alertDialogShowOlyYes(context, getString(R.string.timesessiontimeoutpleaseloginagain), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent it = new Intent(BalMiniActivity.this, LoginActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(it);
                BalMiniActivity.this.finish();
                // HomeActivity.timer is expected to be non-null here, because the pause that
                // scheduled the task which set "OUT" also created it.
                HomeActivity.timer.cancel();
                Log.i("MainAct", "cancel timer");
                HomeActivity.timer = null;
                HomeActivity.LoginTimeOut = "IN";
            }
        });
    }

    @Override
    protected void onPause() {
        // Unless the timeout already fired, each pause replaces HomeActivity.timer with a new
        // Timer and schedules LogOutTimerTask after HomeActivity.seconds seconds; for example,
        // seconds = 120 gives a delay of 120000 ms. The timer is a static field shared with other
        // screens, and onResume cancels it.
        super.onPause();
        if (!TAGLOGINCHECK.equals("FINISH")) {
            HomeActivity.timer = new Timer();
            Log.i("Dashboard", "Invoking logout timer");
            LogOutTimerTask logoutTimeTask = new LogOutTimerTask();
            HomeActivity.timer.schedule(logoutTimeTask, HomeActivity.seconds * 1000);
        }
    }

    /**
     * Runs on the Timer's background thread and only sets flags: LoginTimeOut becomes "OUT" for
     * onResume to act on, and TAGLOGINCHECK becomes "FINISH" so later pauses of this activity
     * schedule no new timer.
     */
    public class LogOutTimerTask extends TimerTask {
        @Override
        public void run() {
            // redirect user to login screen
            HomeActivity.LoginTimeOut = "OUT";
            TAGLOGINCHECK = "FINISH";
        }
    }

}
