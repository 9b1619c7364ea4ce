/*
 * Runs a gold buy, sell and history screen. Its data comes from SOAP requests sent through
 * AsyncForAll and answered in onImageLoaded. Every request records its method name in callFrom and
 * shows the shared loading dialog; onImageLoaded switches on callFrom to parse the JSON reply,
 * dismiss the dialog and often start the next request. Opening the screen runs a chain: gold
 * account check, current rates, gold balance, then the customer's accounts for the spinner. A
 * trade goes from confirm through Validate to an OTP request, then a popup that checks the typed
 * code, and finally the buy or sell request; onPause and onResume share static timeout state on
 * HomeActivity with LogOutTimerTask.
 */
package com.galsatra.client.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.galsatra.client.Adapters.GoldTransAdapter;
import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.AsyncForAll;
import com.galsatra.client.control.Controller;
import com.galsatra.client.control.RijndaelCrypt;
import com.galsatra.client.control.Session;
import com.galsatra.client.control.Util;
import com.google.android.material.snackbar.Snackbar;
import com.pspl.widget.IndicatorSeekBar;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Acts as both the AsyncForAll listener and the click listener for the trade buttons, so server
 * replies and button taps all arrive in this one instance and work on the same fields.
 */
public class Gold_TWMActivity extends MyBaseActivity implements AsyncForAll.Listener, View.OnClickListener {
    private Toolbar toolbar;
    Context ctx;
    LinearLayout buy_layout, history_layout;
    RecyclerView history_recyclerView;
    EditText total_amount;
    Button confirmBtn, cancelBtn;
    RadioGroup goldOption;
    RadioButton buyButton, sellButton, historyButton;
    TextView buyGoldrate, title, accountNumber, sellGoldrate, balance_amount, tv_processingDate, bal_goldweigth, liveBuyRate, liveSellRate, balanceHolding,balanceholdingAmount;
    EditText enter_amount, enter_weight, Available_Balance;
    /**
     * True selects buy mode and false selects sell mode. It is set only by the radio group
     * listener and is false until an option is checked, so the focus listeners treat a screen with
     * nothing checked as sell.
     */
    boolean screenType;
    /**
     * Name of the SOAP method sent most recently; onImageLoaded routes the reply by it. Only one
     * request can be in flight, since a second call would overwrite it before the first reply is
     * handled. The load chain keeps to this by sending each step only from the previous step's
     * reply.
     */
    String callFrom;
    Spinner  accountNos;
    /**
     * TAGLOGINCHECK becomes FINISH once the logout timer fires, which stops onPause from
     * scheduling another timer. otp holds the code from the last OTP reply, and the popup compares
     * the typed code against it.
     */
    String customercode = "", TAGLOGINCHECK = "", otp = "";
    /**
     * Single progress dialog shared by all requests; each send replaces it and each reply path
     * dismisses it.
     */
    ProgressDialog loading;
    IndicatorSeekBar grms_indicatorSeekbar;
    EditText description;
    ArrayList<GoldListItem> goldListItemArrayList = new ArrayList<>();
    /**
     * Formats dates in year-month-day order for the TransactionDate field of buy and sell
     * requests.
     */
    SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd");
    Date currentTime = Calendar.getInstance().getTime();
    /**
     * Maps each account number to its available balance text, with a Select entry first.
     * LinkedHashMap keeps that insertion order, so the spinner's position 0 stays the placeholder.
     * Null until the account list reply arrives.
     */
    Map<String, String> AcntListArr;
    Button confirmOTPPassword, cancel_actionOTP;
    String[] AcntListMobArr = null;
    /**
     * Rates are kept as the reply's strings. They are parsed for the weight and amount conversions
     * and sent unchanged as the rate in trade requests. Both are null until the rate reply
     * arrives.
     */
    String currentBuyRate, currentSellRate;
    /**
     * Boxed values from the gold balance reply, used to cap sell amounts and weights. They are
     * unboxed in comparisons, so the balance reply must have set them before any sell check runs.
     */
    Float balanceAmount,balanceWeight;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gold_twm);
        ctx = this;
        try {
            // The secure flag keeps the window out of screenshots and non-secure displays. It is
            // set unless the session's stored package name equals this literal; any exception from
            // the lookup is printed, and the flag stays off.
            if(!Session.getUserObject(this,"PackageName").equals("com.galsatra.client.demo")){
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        toolbar = findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.bank_toolbar_logo);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The customer code is read once here and feeds both the account verification request and
        // the account list request.
        customercode = Session.getUserObject(ctx, "customerCode");
        setView();


    }

    private void setView() {
        buy_layout = findViewById(R.id.buy_layout);
        history_layout = findViewById(R.id.history_layout);
        history_recyclerView = findViewById(R.id.history_recyclerView);
        total_amount = findViewById(R.id.total_amount);
        confirmBtn = findViewById(R.id.confirmBtn);
        cancelBtn = findViewById(R.id.cancelBtn);
        enter_amount = findViewById(R.id.enter_amount);
        goldOption = findViewById(R.id.goldOption);
        buyButton = findViewById(R.id.buyButton);
        sellButton = findViewById(R.id.sellButton);
        historyButton = findViewById(R.id.historyButton);
        buyGoldrate = findViewById(R.id.buyGoldrate);
        sellGoldrate = findViewById(R.id.sellGoldrate);
        balance_amount = findViewById(R.id.balance_amount);
        bal_goldweigth = findViewById(R.id.bal_goldweigth);
        description = findViewById(R.id.description);
        title = findViewById(R.id.title);
        enter_weight = findViewById(R.id.enter_weight);
        accountNumber = findViewById(R.id.accountNumber);
        tv_processingDate = findViewById(R.id.tv_processingDate);
        liveBuyRate = findViewById(R.id.liveBuyRate);
        liveSellRate = findViewById(R.id.liveSellRate);
        Available_Balance = findViewById(R.id.Available_Balance);
        accountNos = findViewById(R.id.accountNos);
        // The spinner starts with only the Select placeholder, so the listeners below can test for
        // it before any accounts are loaded.
        setSpinners(accountNos, new String[]{"Select"});
        balanceHolding = findViewById(R.id.balanceHolding);
        balanceholdingAmount = findViewById(R.id.balanceholdingAmount);
        // Starts the load chain. Without a connection nothing loads, and the rates, balances and
        // accounts stay unset until refresh is chosen from the menu.
        if (Controller.isInternet(ctx)) {
            refresh();
        } else {
            Controller.Toasty(ctx, getString(R.string.no_internet_msg));  }

        // The seekbar is only touched by cancel, which resets its tick count.
        grms_indicatorSeekbar = findViewById(R.id.grms_indicatorSeekbar);
        // Shows the session's processing date, the same value that trade requests convert into
        // their TransactionDate.
        tv_processingDate.setText(String.format(getString(R.string.processingdate) + " %s",
                Session.getUserObject(ctx, "ProcessingDate")));
        confirmBtn.setOnClickListener(this);
        cancelBtn.setOnClickListener(this);
        buyButton.setOnClickListener(this);
        sellButton.setOnClickListener(this);
        historyButton.setOnClickListener(this);
        // Radio changes switch the screen mode. A clearCheck from resetValues or cancel fires this
        // listener with -1, which matches no case, so those callers hide the layouts themselves.
        goldOption.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    // Buy mode shows the buy rate in the shared rate label and clears both inputs,
                    // so figures typed in the other mode cannot be confirmed at the wrong rate.
                    case R.id.buyButton:
                        title.setText("Buy Gold");
                        screenType = true;
                        buy_layout.setVisibility(View.VISIBLE);
                        history_layout.setVisibility(View.GONE);
                        enter_weight.setVisibility(View.VISIBLE);
                        buyGoldrate.setText("Live Gold Price : "+currentBuyRate);
                        enter_amount.setText("");
                        enter_weight.setText("");
                        break;
                    // Sell mode reuses the same label with the sell rate; enter_weight keeps
                    // whatever visibility it already had.
                    case R.id.sellButton:
                        title.setText("Sell Gold");
                        screenType = false;
                        buy_layout.setVisibility(View.VISIBLE);
                        history_layout.setVisibility(View.GONE);
                        buyGoldrate.setText("Live Gold Price : "+currentSellRate);
                        enter_amount.setText("");
                        enter_weight.setText("");
                        break;
                    // History fetches fresh rows from the server every time this option is
                    // checked.
                    case R.id.historyButton:
                        buy_layout.setVisibility(View.GONE);
                        enter_weight.setVisibility(View.VISIBLE);
                        history_layout.setVisibility(View.VISIBLE);
                        GoldTransactionHistory();
                        break;
                }
            }
        });

        // Weight takes the 5,5 limits and amount the 9,2 limits. The filter checks the text
        // already present, so each limit is reached one character past the pattern's count, as
        // traced in DecimalDigitsInputFilter.
        enter_weight.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(5, 5)});
        enter_amount.setFilters(new InputFilter[]{new DecimalDigitsInputFilter(9, 2)});
        enter_weight.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the weight field loses focus, the amount is derived from the weight at the
                // current mode's rate. For example, 2.5 g at a buy rate of 6000 gives 15000.00,
                // which is kept only if it does not exceed the available balance shown.
                if(!hasFocus){
                    // If no account is selected, the conversion is blocked with a toast and the
                    // typed weight is left as entered.
                    if(accountNos.getSelectedItem().toString().equals("Select")){
                        Controller.Toasty(ctx,getString(R.string.PleaseselectAccountno));
                    }else if(!enter_weight.getText().toString().equalsIgnoreCase("")){
                        // Sell checks the weight against the gold balance weight, not against an
                        // amount: selling 3 g against a 2.5 g holding clears both fields.
                        if(!screenType){
                            float sellWeight = Float.parseFloat(enter_weight.getText().toString());
                            if(sellWeight<=balanceWeight){
                                Float sellAmount =  sellWeight*Float.parseFloat(currentSellRate);
                                enter_amount.setText(String.format("%.2f", sellAmount));
                            }else{
                                enter_amount.setText("");
                                enter_weight.setText("");
                                // setFocusable(true) only makes the amount field focusable again;
                                // it does not move focus there.
                                enter_amount.setFocusable(true);
                                Controller.Toasty(ctx,"Customer having Low balance Cannot Proceed the transaction");
                            }
                        }else {
                            float buyWeight = Float.parseFloat(enter_weight.getText().toString());
                            float buyAmount =  buyWeight*Float.parseFloat(currentBuyRate);
                            // The buy limit is the selected account's available balance text,
                            // parsed here each time. The check above ensures an account was
                            // chosen.
                            if(buyAmount<=Float.parseFloat(Available_Balance.getText().toString())){
                                enter_amount.setText(String.format("%.2f", buyAmount));
                            }else{
                                enter_amount.setText("");
                                enter_weight.setText("");
                                enter_amount.setFocusable(true);
                                Controller.Toasty(ctx,"Customer having Low balance Cannot Proceed the transaction");
                            }
                        }
                    }
                }
            }
        });

        enter_amount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When the amount field loses focus, the weight is derived from the amount. For
                // example, 1000 at a sell rate of 6000 gives 1000 / 6000 = 0.16667 g with five
                // decimals, written only when the amount is within the limit for the mode.
                if(!hasFocus){
                    String sameaccountNosStr=accountNos.getSelectedItem().toString();
                    String enterAmount=enter_amount.getText().toString();
                    if(sameaccountNosStr.equals("Select")){
                        Controller.Toasty(ctx,getString(R.string.PleaseselectAccountno));
                    }else if(!enterAmount.equalsIgnoreCase("")){
                        // Zero or negative amounts are refused with a toast, and no weight is
                        // derived.
                        if(Float.parseFloat(enterAmount) > 0) {
                            if(!screenType){
                                float sellAmount = Float.parseFloat(enter_amount.getText().toString());
                                // Sell amounts are capped by the holding's balance amount from the
                                // balance reply. Buy amounts below are capped by the selected
                                // account's available balance instead.
                                if(sellAmount<=balanceAmount){
                                    Float sellweigth =  sellAmount/Float.parseFloat(currentSellRate);
                                    enter_weight.setText(String.format("%.5f", sellweigth));
                                }else{
                                    enter_amount.setText("");
                                    enter_weight.setText("");
                                    enter_amount.setFocusable(true);
                                    Controller.Toasty(ctx,"Customer having Low balance Cannot Proceed the transaction");
                                }
                            }else {
                                float buyAmount = Float.parseFloat(enter_amount.getText().toString());
                                if(buyAmount<=Float.parseFloat(Available_Balance.getText().toString())){
                                    Float buyweigth =  buyAmount/Float.parseFloat(currentBuyRate);
                                    enter_weight.setText(String.format("%.5f", buyweigth));
                                }else{
                                    enter_amount.setText("");
                                    enter_weight.setText("");
                                    enter_amount.setFocusable(true);
                                    Controller.Toasty(ctx,"Customer having Low balance Cannot Proceed the transaction");
                                }
                            }
                        }else{
                            Controller.Toasty(ctx,"Please enter more amount");
                        }
                    }
                }
            }
        });

        accountNos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Choosing an account copies its balance from AcntListArr into Available_Balance.
                // Selecting the placeholder leaves the previous figure in place.
                String sameaccountNosStr=accountNos.getSelectedItem().toString();
                if(!sameaccountNosStr.equals("Select")){
                    if(AcntListArr!=null){
                        String AccBal= AcntListArr.get(sameaccountNosStr);
                        Available_Balance.setText(AccBal);
                    }else{
                        Controller.Toasty(ctx,getString(R.string.Pleaserefreshonce));
                    }
                }


            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
    }

    private boolean Validate() {
        // Runs every check rather than stopping at the first, so several toasts can show at once.
        // Returns true only when no check cleared valid.
        boolean valid = true;

        if(accountNos.getSelectedItem().toString().equals("Select")){
            valid = false;
            Controller.Toasty(ctx,getString(R.string.PleaseselectAccountno));
        }if(goldOption.getCheckedRadioButtonId() == -1){
            Controller.Toasty(ctx,"Please select the option to Buy/Sell");
            valid = false;
        }
        // Empty fields are caught here, but the parsing below still runs on whatever text is
        // present.
        if(enter_amount.getText().toString().equalsIgnoreCase("") || enter_amount.length()==0){
            Controller.Toasty(ctx,"Please enter the amount");
            valid = false;
        }
        if(enter_weight.getText().toString().equalsIgnoreCase("") || enter_weight.length()==0){
            Controller.Toasty(ctx,"Please enter the weight ");
            valid = false;
        }
        String enterAmount=enter_amount.getText().toString();
        // Repeats the limits from the focus listeners, which only run when a field loses focus, so
        // confirm still enforces them.
        if(!enterAmount.equalsIgnoreCase("") ){
          if(Float.parseFloat(enterAmount)>0){
              // The buy limit needs an account selected, because Available_Balance only holds that
              // account's figure. The sell limit uses balanceAmount, which does not depend on the
              // account.
              if(goldOption.getCheckedRadioButtonId() == R.id.buyButton && !accountNos.getSelectedItem().toString().equals("Select")){
                  float buyAmount = Float.parseFloat(enter_amount.getText().toString());
                  if(buyAmount>Float.parseFloat(Available_Balance.getText().toString())) {
                      valid = false;
                      Controller.Toasty(ctx, "Please enter the amount less then available balance");
                  }
              }else if( goldOption.getCheckedRadioButtonId() == R.id.sellButton) {
                    float sellAmount=Float.parseFloat(enterAmount);
                   if(sellAmount>balanceAmount) {
                       valid = false;
                       Controller.Toasty(ctx, "Please enter the amount less then balance amount");
                   }
              }
          }else{
              valid = false;
              Controller.Toasty(ctx,"Please enter more amount");
          }

        }

        return valid;
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen but still falls through to the remaining checks. Refresh reruns
        // the whole load chain and consumes the event.
        if (android.R.id.home == item.getItemId()) {
            finish();
        }
        if (item.getItemId() == R.id.action_refresh) {
            refresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    //Sell Gold
    private void SellGoldAPi() {
        // Builds the sell request from these values: the selected account, the gold account saved
        // by the verify reply, the current sell rate and both typed values. PurchaseOrSale 2 marks
        // a sale. Only the OTP popup calls this, once the code matches.
        String METHOD_NAME = "DupSellGold";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
            Request.addProperty("AccountNumber",accountNos.getSelectedItem().toString());
            Request.addProperty("GoldAccount",Session.getUserObject(ctx,"GAccountNumber"));
            // The session's processing date is read as day/month/year and written out through SDF
            // as year-month-day. Parsing from position 0 returns null instead of throwing when the
            // text does not match.
            Request.addProperty("TransactionDate",SDF.format(new SimpleDateFormat("dd/MM/yyyy").parse(Session.getUserObject(ctx,"ProcessingDate"), new ParsePosition(0))));
            Request.addProperty("Goldweight",enter_weight.getText().toString());
            Request.addProperty("Goldrate",currentSellRate);
            Request.addProperty("PurchaseOrSale","2");
            Request.addProperty("TransactionAmount",enter_amount.getText().toString());
            Request.addProperty("TranModeAuto_Manual","");
            Request.addProperty("Description",description.getText().toString());
            Request.addProperty("Branchid",Session.getUserObject(ctx,"Branchcode"));
        // callFrom must be set before execute, so that the reply is routed to the DupSellGold
        // case.
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(ctx, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(this, ctx).execute(Request);
    }

    //Buy Gold
    private void BuyGoldAPi() {
        // Same request shape as the sell call, with PurchaseOrSale 1 marking a purchase and the
        // current buy rate. callFrom routes the reply to the DupBuyGold case.
        String METHOD_NAME = "DupBuyGold";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        Request.addProperty("AccountNumber",accountNos.getSelectedItem().toString());
        Request.addProperty("GoldAccount",Session.getUserObject(ctx,"GAccountNumber"));
        Request.addProperty("TransactionDate",SDF.format(new SimpleDateFormat("dd/MM/yyyy").parse(Session.getUserObject(ctx,"ProcessingDate"), new ParsePosition(0))));
        Request.addProperty("Goldweight",enter_weight.getText().toString());
        Request.addProperty("GoldRate",currentBuyRate);
        Request.addProperty("PurchaseOrSale","1");
        Request.addProperty("TransactionAmount",enter_amount.getText().toString());
        Request.addProperty("TranModeAuto_Manual","");
        Request.addProperty("Description",description.getText().toString());
        Request.addProperty("Branchid",Session.getUserObject(ctx,"Branchcode"));
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(ctx, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(this, ctx).execute(Request);
    }

    //get Gold Current Rate
    private void getCurrentGoldRate() {
        // Sends no parameters; the reply sets both rates and then sends the balance request.
        String METHOD_NAME = "GetCurrentGoldRate";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(ctx, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(this, ctx).execute(Request);
    }

    //History Transaction
    private void GoldTransactionHistory() {
        // Lists the gold account's transactions; the reply rebuilds the history list.
        String METHOD_NAME = "GoldTransactionHistory";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        Request.addProperty("GoldAccount",Session.getUserObject(ctx,"GAccountNumber"));
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(ctx, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(this, ctx).execute(Request);
    }

    //Verify or create gold account
    private void VerifyAndCreateGoldAccount() {
        // First step of the load chain. Its reply stores the gold account number that every later
        // gold request reads from the session.
        String METHOD_NAME = "VerifyAndCreateGoldAccount";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        Request.addProperty("CustomerCode",customercode);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(ctx, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(this, ctx).execute(Request);
    }
//AccountGoldBalanceDetails

    private void AccountGoldBalanceDetails() {
        // Third step of the load chain. It also reruns after each successful trade, so the
        // balances and sell limits follow the new holding.
        String METHOD_NAME = "AccountGoldBalanceDetails";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        Request.addProperty("GoldAccount",Session.getUserObject(this,"GAccountNumber"));
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(ctx, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(this, ctx).execute(Request);
    }
    private void CustAccountList(String customercode) {
        // Last step of the chain; the reply fills the account spinner and AcntListArr with
        // balances. The customer code goes out under the generic Values property.
        String METHOD_NAME = "GoldCustAccountList";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        Log.d("CustAccList", METHOD_NAME);
        Request.addProperty("Values", customercode);
        Log.d("CustAccListEncry", METHOD_NAME);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(ctx, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(this, ctx).execute(Request);
    }

    /**
     * Restarts the full load chain from account verification. Each step's reply sends the next, so
     * the order is verify, rates, balance, accounts.
     */
    void refresh(){
        if (Controller.isInternet(ctx)) {
            VerifyAndCreateGoldAccount();
        } else {
            Controller.Toasty(ctx, getString(R.string.no_internet_msg));  }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // LoginTimeOut becomes OUT when the timer started in onPause fired while the screen was
        // away. Otherwise the pending timer is cancelled, because the user came back in time.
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

    void logOutAuto() {
        // Shows a dialog with one button. Its action sends the user to LoginActivity on a cleared
        // task, cancels and drops the shared timer, and resets LoginTimeOut to IN, so the next
        // resume does not log out again at once.
        Controller.alertDialogShowOlyYes(getApplicationContext(), "Time session time out, please login again.",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        Intent it = new Intent(Gold_TWMActivity.this, LoginActivity.class);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(it);
                        finish();
                        // Cancel the timer
                        HomeActivity.timer.cancel();
                        Log.i("MainAct", "cancel timer");
                        HomeActivity.timer = null;
                        HomeActivity.LoginTimeOut = "IN";
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause starts a fresh shared timer that fires after HomeActivity.seconds seconds.
        // Once that task has run, TAGLOGINCHECK is FINISH and this screen starts no further
        // timers.
        if (!TAGLOGINCHECK.equals("FINISH")) {
            HomeActivity.timer = new Timer();
            Log.i("Dashboard", "Invoking logout timer");
            LogOutTimerTask logoutTimeTask = new LogOutTimerTask();
            HomeActivity.timer.schedule(logoutTimeTask, HomeActivity.seconds * 1000);
        }
    }

    @Override
    public void onBackPressed() {
        // Leaving requires confirming in a dialog. super is not called, so a back press alone does
        // not close the screen.
        Util.alertDialogShowCancelable(ctx, "Are you sure want to exit from current operation?",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        finish();
                    }
                });
    }
    @Override
    public void onImageLoaded(String result) {
        try {
            // Single reply handler for every request. A null or Failed reply shows a snackbar;
            // otherwise the case for callFrom parses the JSON. Any exception not caught inside a
            // case, such as a number parse failure, ends in the outer catch with the same
            // snackbar.
            if(result != null && !result.equals("Failed")) {
                Log.d("Result",callFrom);
                switch (callFrom) {
                    ///verify And Create Gold Account
                    case "VerifyAndCreateGoldAccount":
                        loading.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(result);
                            Log.d("sessJob", callFrom);
                            // The success flag is the string 1. Each returned row overwrites the
                            // label and the session value, so the last row's account number is the
                            // one kept.
                            if (jObj.getString("Success").equals("1")) {
                                JSONArray jsonArr = jObj.getJSONArray("VerifyCredentials");
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    JSONObject jOJ = jsonArr.getJSONObject(i);
                                    Log.e("Account a",callFrom);
                                    accountNumber.setText("Account Number : "+jOJ.getString("AccountNumber"));
                                    Session.setUserObject(ctx,jOJ.getString("AccountNumber"),"GAccountNumber");
                                }
                            } else {
                                Util.alertDialogShow(ctx, jObj.getString("Message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Runs whether or not verification succeeded or parsed, so the chain
                        // always moves on to the rates.
                        getCurrentGoldRate();
                        break;
                     //Get Current Gold Rate

                    case "GetCurrentGoldRate":
                        loading.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(result);
                            Log.d("sessJob", callFrom);
                            if (jObj.getString("Success").equals("1")) {
                                JSONArray jsonArr = jObj.getJSONArray("GoldRateDetails");
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    // Each pass reads element 0, so the rates come from the first
                                    // entry. An empty array leaves the previous rates in place.
                                    JSONObject jOJ = jsonArr.getJSONObject(0);
                                    currentBuyRate=jOJ.getString("BuyRate");
                                    currentSellRate=jOJ.getString("SellRate");
                                    // Display labels show two decimals, while the unrounded
                                    // strings stay in the rate fields for the conversions.
                                    liveSellRate.setText("Live 24k Gold Sell Rate : "+String.format("%.2f", Float.parseFloat(currentSellRate)));
                                    liveBuyRate.setText("Live 24k Gold Buy Rate : "+String.format("%.2f", Float.parseFloat(currentBuyRate)));
                                    buyGoldrate.setText(String.format("%.2f", Float.parseFloat(currentBuyRate)));
                                    sellGoldrate.setText(String.format("%.2f", Float.parseFloat(currentSellRate)));
                                }
                            } else {
                                Util.alertDialogShow(ctx, jObj.getString("Message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Next chain step, again sent whatever the outcome of the rate reply.
                        AccountGoldBalanceDetails();
                        break;
                    //Account Gold Balance Details

                    case "AccountGoldBalanceDetails":
                        loading.dismiss();

                        try {
                            JSONObject jObj = new JSONObject(result);
                            Log.d("sessJob", callFrom);
                            if (jObj.getString("Success").equals("1")) {
                                JSONArray jsonArr = jObj.getJSONArray("DateWiseBooking");
                                // Every row overwrites the balances, leaving the last row's
                                // figures. An empty array sets both to zero, so the sell checks
                                // reject any positive amount or weight.
                                if(jsonArr.length()!=0){
                                    for (int i = 0; i < jsonArr.length(); i++) {
                                        JSONObject jOJ = jsonArr.getJSONObject(i);
                                        balanceAmount=Float.parseFloat(jOJ.getString("TransactionAmount"));
                                        balanceWeight=Float.parseFloat(jOJ.getString("Goldweight"));
                                        // The balance amount is shown rounded to two decimals, but
                                        // the weight is shown exactly as received.
                                        balanceholdingAmount.setText("Balance Amount : "+String.format("%.2f", Float.parseFloat(jOJ.getString("TransactionAmount"))));
                                        balanceHolding.setText("Balance Holding : "+jOJ.getString("Goldweight")+" gms");
                                        bal_goldweigth.setText("Balance Gold : "+jOJ.getString("Goldweight")+" gms");
                                        balance_amount.setText("Balance Amount : "+String.format("%.2f", Float.parseFloat(jOJ.getString("TransactionAmount"))));
                                    }
                                }else{
                                    balanceAmount = 0f;
                                    balanceWeight = 0f;
                                    bal_goldweigth.setText("Balance Gold : 0.0" );
                                    balance_amount.setText("Balance Amount : 0");
                                }

                            } else {
                                Util.alertDialogShow(ctx, jObj.getString("Messages"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Chains to the account list even when the balance refresh follows a
                        // trade, so the spinner and AcntListArr are rebuilt each time.
                        CustAccountList(customercode);
                        break;

                    case "GoldCustAccountList":
                        try {
                            Log.d("RescDecry", "" + callFrom);
                            JSONObject nn = new JSONObject(result);

                            // This reply uses lowercase success and message keys, unlike the
                            // earlier replies.
                            if (nn.getString("success").equals("1")) {
                                JSONArray AcntList = nn.getJSONArray("AcntList");
                                // A new map replaces the old one, starting with Select so that it
                                // becomes spinner position 0. A repeated account number keeps one
                                // key, holding the last balance read.
                                AcntListArr = new LinkedHashMap<>();
                                AcntListArr.put("Select", "Select");
                                AcntListMobArr = new String[AcntList.length()];
                                for (int i = 0; i < AcntList.length(); i++) {
                                    JSONObject c = AcntList.getJSONObject(i);

                                    // Balances stay as text because they go straight into
                                    // Available_Balance and are parsed only when checked.
                                    AcntListArr.put(c.getString("AccountNumber"), c.getString("AvailableBalance"));
                                    AcntListMobArr[i] = c.getString("MobileNo");

                                }
                            } else {

                                Controller.Toasty(ctx, nn.getString("message"));
                                loading.dismiss();
                            }
                            // Rebuilds the spinner from the map's keys in insertion order. On a
                            // failed reply, the previous map, if any, is used.
                            setSpinners(accountNos, AcntListArr.keySet().toArray(new String[0]));

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Util.alertDialogShow(ctx, getString(R.string.something_went_wrong));
                        }
                        loading.dismiss();
                        break;
                    //Dup Buy Gold

                    case "DupBuyGold":
                        // On success, the balance is reloaded only after the user closes the
                        // success dialog; on failure, the form is reset at once.
                        loading.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(result);
                            Log.d("sessJob", callFrom);
                            if (jObj.getString("Success").equals("1")) {
                                Util.alertDialogShow(ctx, "Transaction Successfull",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                resetValues();
                                                AccountGoldBalanceDetails();
                                            }
                                        });
                            } else {
                                // Failure shows the server's message and clears the form, so the
                                // user must choose the account and amounts again.
                                Util.alertDialogShow(ctx, jObj.getString("Message"));
                                resetValues();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    //Dup Sell Gold

                    case "DupSellGold":
                        loading.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(result);
                            Log.d("sessJob", callFrom);
                            if (jObj.getString("Success").equals("1")) {
                                Util.alertDialogShow(ctx, "Transaction Successfull",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                resetValues();
                                                AccountGoldBalanceDetails();
                                            }
                                        });
                            } else {
                                Util.alertDialogShow(ctx, jObj.getString("Message"));
                                resetValues();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    //Transaction History
                    case "GoldTransactionHistory":
                        loading.dismiss();
                        try {
                            JSONObject jObj = new JSONObject(result);
                            Log.d("sessJob", callFrom);
                            if (jObj.getString("Success").equals("1")) {
                                // The list is cleared before parsing, so rows never pile up across
                                // visits to the history tab.
                                goldListItemArrayList.clear();
                                JSONArray jsonArr = jObj.getJSONArray("DateWiseBooking");
                                for (int i = 0; i < jsonArr.length(); i++) {
                                    JSONObject jOJ = jsonArr.getJSONObject(i);
                                    goldListItemArrayList.add(new GoldListItem
                                            (jOJ.getString("AccountNumber"), jOJ.getString("Goldweight"),
                                                    jOJ.getString("TransactionAmount"), jOJ.getString("Transactiondate"),
                                                    jOJ.getString("GoldRate"), jOJ.getString("PurchaseOrSale"),
                                                    jOJ.getString("TranModeAuto_Manual"), jOJ.getString("Description"),
                                                    jOJ.getString("EnteredBy"), jOJ.getString("AuthorisedBy"),
                                                    jOJ.getString("CommissionAmount")));
                                }
                                // A new adapter is attached only when rows exist; an empty reply
                                // attaches nothing.
                                if(goldListItemArrayList.size()!=0){
                                    history_recyclerView.setAdapter(new GoldTransAdapter(ctx, goldListItemArrayList));
                                }
                            } else {
                                Util.alertDialogShow(ctx, jObj.getString("Messages"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;




                    //Gold Sell Transfer OTP

                    case "GoldSellTransferOTP":
                    // GoldSellTransferOTP shares this default branch, which also takes any
                    // callFrom without its own case. Java matches case labels by value, so
                    // GoldTransferOTP and ReGenerateOTPGold still reach their own code even though
                    // they follow default.
                    default:
                        try {
                            // OTP replies are decrypted with RijndaelCrypt before parsing. On
                            // success, the returned code is kept in otp for the popup to compare
                            // against.
                            String RescDecry = RijndaelCrypt.decrypt(result);
                            JSONObject c = new JSONObject(RescDecry);

                            if (c.getString("success").equals("1")) {

                                popupWindow();
                                Controller.Toasty(ctx, c.getString("message"));
                                otp = c.getString("otp");
                            } else {

                                Util.alertDialogShow(ctx, c.getString("message"));
                            }

                        } catch (JSONException e) {
                            Util.alertDialogShow(ctx, getString(R.string.something_went_wrong));

                            e.printStackTrace();
                        }
                        loading.dismiss();
                        break;

                    //Gold Buy Transfer OTP

                    case "GoldTransferOTP":
                        try {
                            String RescDecry = RijndaelCrypt.decrypt(result);
                            JSONObject c = new JSONObject(RescDecry);

                            if (c.getString("success").equals("1")) {

                                popupWindow();
                                Controller.Toasty(ctx, c.getString("message"));
                                otp = c.getString("otp");
                            } else {

                                Util.alertDialogShow(ctx, c.getString("message"));
                            }

                        } catch (JSONException e) {
                            Util.alertDialogShow(ctx, getString(R.string.something_went_wrong));

                            e.printStackTrace();
                        }
                        loading.dismiss();
                        break;
                    // Regeneration replies for both buy and sell land here. The reopened popup
                    // reads the radio group again to decide which trade to send.
                    case "ReGenerateOTPGold":
                        try {
                            String RescDecry = RijndaelCrypt.decrypt(result);


                            JSONObject c = new JSONObject(RescDecry);
                            if (c.getString("success").equals("1")) {

                                popupWindow();

                                Controller.Toasty(ctx, c.getString("message"));
                                otp = c.getString("otp");
                            } else {

                                Util.alertDialogShow(ctx, c.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Util.alertDialogShow(ctx, getString(R.string.something_went_wrong));

                        }
                        loading.dismiss();
                        break;
                }
            }else {
                Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                loading.dismiss();

            }
        }catch (Exception e){
            e.printStackTrace();
            Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
            loading.dismiss();
        }

    }

    private void resetValues() {
        // Returns the form to its starting state after a trade. Clearing the radio group leaves
        // screenType at its last value, since the listener only changes it on a real selection.
        goldOption.clearCheck();
        enter_amount.setText("");
        description.setText("");
        enter_weight.setText("");
        Available_Balance.setText("");
        // Selecting position 0 picks the Select placeholder, whose listener leaves
        // Available_Balance alone; that is why the field is cleared explicitly above.
        accountNos.setSelection(0);
        buy_layout.setVisibility(View.GONE);
        history_layout.setVisibility(View.GONE);

    }

    @Override
    public void onError() {
        // Only the dialog is dismissed here and no next step is sent, so a load chain stops at
        // this step until refresh is chosen.
        loading.dismiss();
    }
    private void setSpinners(Spinner spr, String[] array) {


        // Builds a fresh adapter on each call with the app's spinner layouts. Setting it moves the
        // spinner's selection back to position 0.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.custom_spinner, array);
        // Specify the layout to use when the list of choices appears
        spinnerArrayAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        // Apply the adapter to the spinner
        spr.setAdapter(spinnerArrayAdapter);


    }
    @Override
    public void onClick(View v) {
        // These cases only toggle layout visibility. The mode and the rate label are set by the
        // radio group listener, which also fires for the same taps.
        switch (v.getId()){
            case R.id.buyButton:
                buy_layout.setVisibility(View.VISIBLE);
                history_layout.setVisibility(View.GONE);
                break;
            case R.id.historyButton:
                buy_layout.setVisibility(View.GONE);
                history_layout.setVisibility(View.VISIBLE);
                break;
            case R.id.sellButton:
                buy_layout.setVisibility(View.VISIBLE);
                history_layout.setVisibility(View.GONE);
                break;
            case R.id.cancelBtn:
                    // Cancel clears the inputs, the seekbar ticks and the radio selection, and
                    // hides both layouts.
                    enter_amount.setText("");
                    total_amount.setText("");
                    goldOption.clearCheck();
                    grms_indicatorSeekbar.setTickCount(0);
                    buy_layout.setVisibility(View.GONE);
                    history_layout.setVisibility(View.GONE);
                goldOption.clearCheck();
                description.setText("");
                enter_weight.setText("");
                Available_Balance.setText("");
                accountNos.setSelection(0);
                buy_layout.setVisibility(View.GONE);
                history_layout.setVisibility(View.GONE);

                break;
            case R.id.confirmBtn:
                // After validation, confirm does not trade directly. It asks for an OTP on the
                // selected account, and the popup sends the trade request once the code matches.
                if(Validate()){
                    if (goldOption.getCheckedRadioButtonId() == R.id.buyButton) {
                        if (Controller.isInternet(ctx)) {
                            String sameaccountNosStr=accountNos.getSelectedItem().toString();
                            GoldTransferOTP("first",sameaccountNosStr);
                        } else {
                            Controller.Toasty(ctx, getString(R.string.no_internet_msg));  }
                    }else if (goldOption.getCheckedRadioButtonId() == R.id.sellButton){
                        if (Controller.isInternet(ctx)) {
                            String sameaccountNosStr=accountNos.getSelectedItem().toString();
                            GoldSellTransferOTP("first",sameaccountNosStr);
                        } else {
                            Controller.Toasty(ctx, getString(R.string.no_internet_msg));  }
                    }
                }
                break;
        }

    }
    private void GoldSellTransferOTP(String type,String FromAccountNumber) {
        // Picks the method from type: first requests a new sell OTP and reGen requests a fresh
        // one. Only these two values set a name.
        String METHOD_NAME = null;
        if(type.equals("first")){
            METHOD_NAME = "GoldSellTransferOTP";
        }else if(type.equals("reGen")){
            METHOD_NAME = "ReGenerateOTPGold";
        }
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        Log.d("FundTrasfer", METHOD_NAME);
        Request.addProperty("Values",FromAccountNumber);
        Log.d("FundTransferEncry",METHOD_NAME);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(ctx, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(this, ctx).execute(Request);
    }
    private void GoldTransferOTP(String type,String FromAccountNumber) {
        // Buy counterpart of GoldSellTransferOTP. Both send the account number as Values and share
        // ReGenerateOTPGold for repeat requests.
        String METHOD_NAME = null;
        if(type.equals("first")){
            METHOD_NAME = "GoldTransferOTP";
        }else if(type.equals("reGen")){
            METHOD_NAME = "ReGenerateOTPGold";
        }
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        Log.d("FundTrasfer", METHOD_NAME);
        Request.addProperty("Values",FromAccountNumber);
        Log.d("FundTransferEncry",METHOD_NAME);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(ctx, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(this, ctx).execute(Request);
    }

    private void popupWindow() {
        LayoutInflater layoutInflater
                = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        // Inflates the OTP layout into a full-screen popup that takes focus. Each successful OTP
        // reply creates a new one.
        View popupView = layoutInflater.inflate(R.layout.custom_otp_alert, null);
        final PopupWindow popupWindow = new PopupWindow(
                popupView,
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT, true);
        popupView.setFocusable(true);

        EditText OTPCode = (EditText) popupView.findViewById(R.id.OTPCode);
        TextView regenerateOTP = (TextView) popupView.findViewById(R.id.regenerateOTP);
        cancel_actionOTP = (AppCompatButton) popupView.findViewById(R.id.cancel_action);
        confirmOTPPassword = (AppCompatButton) popupView.findViewById(R.id.confirmOTPPassword);

        confirmOTPPassword.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Controller.isInternet(ctx)) {
                    String OTPCodeStr = OTPCode.getText().toString();
                    if (!OTPCodeStr.isEmpty()) {
                        // The typed code is compared on the device with otp from the last OTP
                        // reply. A match closes the popup and sends the trade chosen by the radio
                        // group; if neither option is checked, nothing is sent.
                        if (otp.equals(OTPCodeStr)) {
                            popupWindow.dismiss();
                            if (goldOption.getCheckedRadioButtonId() == R.id.buyButton) {
                                BuyGoldAPi();
                            }else if (goldOption.getCheckedRadioButtonId() == R.id.sellButton) {
                                SellGoldAPi();
                            }
                        } else {
                            Controller.Toasty(ctx, getString(R.string.InvalidOTPPleaseenterproperOTP));
                        }
                    } else {
                        Controller.Toasty(ctx, getString(R.string.OTPfieldmandatory));
                    }

                } else {
                    Controller.Toasty(ctx, getString(R.string.no_internet_msg));
                }
            }
        });

        cancel_actionOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        regenerateOTP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup closes before the new request is sent. The reply opens a fresh popup
                // and replaces otp with the newly returned code.
                popupWindow.dismiss();
                if (Controller.isInternet(ctx)) {
                    if (goldOption.getCheckedRadioButtonId() == R.id.buyButton){
                        GoldTransferOTP("reGen",accountNos.getSelectedItem().toString());
                    }else if (goldOption.getCheckedRadioButtonId() == R.id.sellButton){
                        GoldSellTransferOTP("reGen",accountNos.getSelectedItem().toString());
                    }

                } else {
                    Controller.Toasty(ctx, getString(R.string.no_internet_msg));
                }
            }
        });

        // Shown centred in the window, with the spinner used only as the anchor view.
        popupWindow.showAtLocation(accountNos, Gravity.CENTER, 0, 0);

    }




    /**
     * Holds one transaction history row as the reply's strings. The history case of onImageLoaded
     * fills it in the constructor's parameter order.
     */
    public static class GoldListItem {
        String AccountNumber,Goldweight,TransactionAmount,Transactiondate,GoldRate,PurchaseOrSale,TranModeAuto_Manual,Description,EnteredBy,AuthorisedBy,CommissionAmount;

        public GoldListItem(String accountNumber, String goldweight, String transactionAmount,
                            String transactiondate, String goldRate, String purchaseOrSale,
                            String tranModeAuto_Manual, String description, String enteredBy,
                            String authorisedBy, String commissionAmount) {
            AccountNumber = accountNumber;
            Goldweight = goldweight;
            TransactionAmount = transactionAmount;
            Transactiondate = transactiondate;
            GoldRate = goldRate;
            PurchaseOrSale = purchaseOrSale;
            TranModeAuto_Manual = tranModeAuto_Manual;
            Description = description;
            EnteredBy = enteredBy;
            AuthorisedBy = authorisedBy;
            CommissionAmount = commissionAmount;
        }


        public String getGoldweight() {
            return Goldweight;
        }

        public String getTransactionAmount() {
            return TransactionAmount;
        }

        public String getTransactiondate() {
            return Transactiondate;
        }

        public String getGoldRate() {
            return GoldRate;
        }

        public String getPurchaseOrSale() {
            return PurchaseOrSale;
        }

        public String getDescription() {
            return Description;
        }


    }

    /**
     * Builds a pattern from the two limits and accepts an edit only when the text before that edit
     * matches.
     */
    public class DecimalDigitsInputFilter implements InputFilter {
        Pattern mPattern;

        public DecimalDigitsInputFilter(int digitsBeforeZero, int digitsAfterZero) {
            // With 9 and 2, the pattern allows up to eight digits with an optional dot and at most
            // one more digit, or an empty text, or a lone dot. Because the check runs on the
            // existing text, one more character still gets in: 12.3 accepts a fourth character to
            // give 12.34, and 12.34 then refuses anything more.
            mPattern = Pattern.compile("[0-9]{0," + (digitsBeforeZero - 1) + "}+((\\.[0-9]{0," + (digitsAfterZero - 1) + "})?)||(\\.)?");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Matches dest, the text before this edit, not the result. Returning empty drops the
            // insertion and null keeps it. Deletions still go through, since their replacement
            // text is already empty.
            Matcher matcher = mPattern.matcher(dest);
            if (!matcher.matches())
                return "";
            return null;
        }
    }



    public class LogOutTimerTask extends TimerTask {

        @Override
        public void run() {
            // Runs on the Timer's thread and only sets flags: OUT makes the next onResume log out,
            // and FINISH stops onPause from starting more timers.
            HomeActivity.LoginTimeOut = "OUT";
            TAGLOGINCHECK = ("FINISH");
        }
    }


}
