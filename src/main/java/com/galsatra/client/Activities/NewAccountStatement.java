/*
 * Lists the signed-in customer's new deposit account applications and, when one is tapped, shows a
 * detail panel for it. onCreate binds the views and calls refresh, which sends an encrypted SOAP
 * request through AsyncForAll. The decrypted JSON reply arrives in onImageLoaded, which builds one
 * row model per account, saves the raw account array in Session and installs the adapter. A row
 * tap parses that saved array again, finds the matching account, fills the detail views and hides
 * the list; the back key and the toolbar home button swap them back. onPause and onResume share
 * static timeout fields on HomeActivity with a timer task, so that a screen left in the background
 * long enough is forced back to login.
 */
package com.galsatra.client.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.AsyncForAll;
import com.galsatra.client.control.Controller;
import com.galsatra.client.control.RijndaelCrypt;
import com.galsatra.client.control.Session;
import com.galsatra.client.control.Util;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * AsyncForAll reports back through this listener: onImageLoaded receives the still-encrypted reply
 * string and onError is its failure callback.
 */
public class NewAccountStatement extends MyBaseActivity implements AsyncForAll.Listener {

    /**
     * callFrom names the request in flight so that the switch in onImageLoaded knows how to parse
     * the reply; it must be set before the task starts.
     */
    String callFrom, appliedDate, tempAccountNumber;
    ProgressDialog loading;
    Context ctx;
    Toolbar toolbar;
    GridLayoutManager gridLayoutManager;
    RecyclerView recyclerView;
    AdapterMainActivity mAdapter;
    LinearLayout layout_accdetail, LayoutNominee, layout_reference, Layout_cancle;
    TextView tv_acc_no, tv_schem_type, tv_deposit_amount, tv_periodIn_months, tv_int_type;
    TextView tv_rate_of_intrest, tv_interest_amt, tv_maturity_amt, tv_maturity_date;
    TextView tv_branch_code, tv_statusDescription, tv_cust_code, tv_cust_name, tv_cust_cont_no, tv_cust_email;
    TextView tv_trans_amt, tv_debit_acc_holdr_name, tv_trans_ac_no;
    TextView tv_nominee_name, tv_nomineedob, tv_nominee_reln, tv_nominee_address, tv_ref_no, tv_Cancel_status;
    /**
     * These fields hold the values of whichever account was parsed or tapped last; each loop pass
     * overwrites them, so they only mean something right after being set.
     */
    String schemName, status, statusDescription, schemCode, categoryCode, categoryName, intrestOnCompletedPeriod, depositCollectionMonthly, depositAmount, withdrawalType, depositType, maturityAmount;
    String rateOfIntrest, periodInMonths, periodInDays, creditInMonths, creditInDays, customerCode, customerName, dateOfAccOpening;
    String accType, noOfNominee, noOfOperators, closingBalance, accountStatus, enteredDate, branchcode, branchName;
    String debitAccountNumber, debitAcntBalance, cancelReason, CancelReason, intCalculationType, dateOfMaturity, custMobileNo, custEMailID, debitAcntHldrName, debitAcntSchemeName, interestAmount, interestType;
    String accountNumber, nomineeName, addressDetails, dateOfBirth, relationShip;
    /**
     * Both arrays are reassigned from the reply in onImageLoaded and again from the Session copy
     * in the row click handler.
     */
    JSONArray DepAcntNomineeDetailsArray;
    JSONArray DepAcntDetailsArray;
    /**
     * Parallel arrays rebuilt on each loop pass, so index i in every one of them refers to the
     * same account.
     */
    String AccNoArray[], SchemeTypeArray[], AppliedDateArray[], StatusArray[];
    /**
     * Row models shown by the adapter; row taps read this same list to learn which account was
     * chosen.
     */
    ArrayList<DataModelMainActivity> data;
    /**
     * Starts empty and becomes "FINISH" once the logout timer fires; from then on onPause
     * schedules no new timer.
     */
    String TAGLOGINCHECK = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_newaccoutstatment);
        ctx = this;
        // Any exception from the Session lookup is caught and logged, so the screen still opens,
        // just without the window flag.
        try {
            String PackageName = Session.getUserObject(this, "PackageName");

            if (!PackageName.equals("com.galsatra.client.demo")) {
                // FLAG_SECURE stops the window content from appearing in screenshots or on
                // non-secure displays; it is skipped for one named package only.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        //setting toolbar
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.bank_toolbar_logo);//setting toolbar icon
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);//to set default action bar icon
        // Init must run before refresh, because the reply handler writes to recyclerView and the
        // views that Init binds.
        Init();// widget intialization
        refresh();
    }

    private void Init() {
        recyclerView = (RecyclerView) findViewById(R.id.beneficiaryMangeList);
        layout_accdetail = (LinearLayout) findViewById(R.id.layout_accdetail);
        LayoutNominee = (LinearLayout) findViewById(R.id.LayoutNominee);
        tv_acc_no = (TextView) findViewById(R.id.tv_acc_no);
        tv_schem_type = (TextView) findViewById(R.id.tv_schem_type);
        tv_deposit_amount = (TextView) findViewById(R.id.tv_deposit_amount);
        tv_periodIn_months = (TextView) findViewById(R.id.tv_periodIn_months);
        tv_int_type = (TextView) findViewById(R.id.tv_int_type);
        tv_rate_of_intrest = (TextView) findViewById(R.id.tv_rate_of_intrest);
        tv_interest_amt = (TextView) findViewById(R.id.tv_interest_amt);
        tv_maturity_amt = (TextView) findViewById(R.id.tv_maturity_amt);
        tv_maturity_date = (TextView) findViewById(R.id.tv_maturity_date);
        tv_branch_code = (TextView) findViewById(R.id.tv_branch_code);
        tv_statusDescription = (TextView) findViewById(R.id.tv_statusDescription);
        tv_cust_code = (TextView) findViewById(R.id.tv_cust_code);
        tv_cust_name = (TextView) findViewById(R.id.tv_cust_name);
        tv_cust_cont_no = (TextView) findViewById(R.id.tv_cust_cont_no);
        tv_cust_email = (TextView) findViewById(R.id.tv_cust_email);
        tv_trans_amt = (TextView) findViewById(R.id.tv_trans_amt);
        tv_debit_acc_holdr_name = (TextView) findViewById(R.id.tv_debit_acc_holdr_name);
        tv_trans_ac_no = (TextView) findViewById(R.id.tv_trans_ac_no);

        tv_nominee_name = (TextView) findViewById(R.id.tv_nominee_name);
        tv_nomineedob = (TextView) findViewById(R.id.tv_nomineedob);
        tv_nominee_reln = (TextView) findViewById(R.id.tv_nominee_reln);
        tv_nominee_address = (TextView) findViewById(R.id.tv_nomineeaddress);
        tv_ref_no = (TextView) findViewById(R.id.tv_ref_no);
        tv_Cancel_status = (TextView) findViewById(R.id.tv_Cancel_status);
        Layout_cancle = (LinearLayout) findViewById(R.id.Layout_cancle);
        layout_reference = (LinearLayout) findViewById(R.id.layout_reference);

        // This field is declared further down in the class but is bound here with the other views.
        tv_acntOpenDate = (TextView) findViewById(R.id.tv_acntOpenDate);

        // A span count of 1 makes the grid a single-column list of rows.
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    void refresh() {
        // When there is no connection only a toast is shown; no request is sent and no progress
        // dialog is opened.
        if (Controller.isInternet(ctx)) {
            DepAcntEnquiry();
        } else {
            Controller.Toasty(ctx, getString(R.string.no_internet_msg));
        }
    }

    private void DepAcntEnquiry() {
        String METHOD_NAME = "DepAcntEnquiry";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        // The customer code and device id are joined with "$$$$" before the whole string is
        // encrypted; for example, code C1 and id X give "C1$$$$X".
        String Value = Session.getUserObject(ctx, "customerCode") + "$$$$" + Session.getUserObject(ctx, "SecureIDFromAndroid");
        String ValueEncry = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);
        Log.d("DepAcntEnquiryEncry", ValueEncry);
        // Set before the task runs so the value is already in place when the reply callback reads
        // it.
        callFrom = METHOD_NAME;
        // The dialog is shown with indeterminate and cancelable both false, so the user cannot
        // close it; the reply handler dismisses it.
        loading = ProgressDialog.show(ctx, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(this, ctx).execute(Request);
    }

    @Override
    public void onImageLoaded(String result) {
        try {
            // The reply is decrypted first; a null result or the literal text "Failed" takes the
            // else branch, which shows a snackbar.
            String ResDecry = RijndaelCrypt.decrypt(result);
            if (ResDecry != null && !ResDecry.equals("Failed")) {
                Log.d("Result", result);
                switch (callFrom) {
                    case "DepAcntEnquiry":
                        JSONObject jObj;
                        try {

                            // Four parallel lists, each gaining exactly one entry per account, so
                            // position i in each of them belongs to account i.
                            ArrayList<String> AccountNo = new ArrayList<>();
                            ArrayList<String> SchemeType = new ArrayList<>();
                            ArrayList<String> AppliedDate = new ArrayList<>();
                            ArrayList<String> Status = new ArrayList<>();


                            // data is replaced on every reply, so a repeated enquiry does not add
                            // duplicate rows to the old list.
                            data = new ArrayList<>();
                            jObj = new JSONObject(ResDecry);
                            String Success = jObj.getString("Success");
                            // Only a Success value of "1" counts as success; any other value shows
                            // the server's Message text in a dialog.
                            if (Success.equals("1")) {
                                recyclerView.setVisibility(View.VISIBLE);

                                DepAcntDetailsArray = jObj.getJSONArray("DepAcntDetails");

                                // The array is saved as its JSON string under "DepAcntDetails" so
                                // that the row click handler can parse every field of it again
                                // later.
                                Session.setUserObject(ctx, "" + jObj.getJSONArray("DepAcntDetails"), "DepAcntDetails");
                                Log.e("Lenght of Json ", "" + DepAcntDetailsArray.length());
                                if (DepAcntDetailsArray.length() > 0) {
                                    for (int i = 0; i < DepAcntDetailsArray.length(); i++) {
                                        JSONObject jsonObject = DepAcntDetailsArray.getJSONObject(i);

                                        schemName = jsonObject.getString("SchemeName");
                                        accountNumber = jsonObject.getString("AccountNumber").trim();
                                        tempAccountNumber = jsonObject.getString("TempAccountNumber");
                                        status = jsonObject.getString("Status");
                                        // The one-letter status is mapped to a label for the list:
                                        // "A" becomes Approved, "C" becomes Cancelled, and
                                        // anything else, empty included, becomes Pending.
                                        if (status.equalsIgnoreCase("A")) {
                                            status = "Approved";
                                        } else if (status.equalsIgnoreCase("C")) {
                                            status = "Cancelled";
                                        } else {
                                            status = "Pending";
                                        }
                                        appliedDate = jsonObject.getString("AppliedDate");
                                        String date = Controller.DateDDMMYYYY(appliedDate);

                                        DepAcntNomineeDetailsArray = jsonObject.getJSONArray("DepAcntNomineeDetails");

                                        // Each pass overwrites the nominee fields, so after the
                                        // loop they hold the last nominee's values; the list rows
                                        // do not use them.
                                        for (int k = 0; k < DepAcntNomineeDetailsArray.length(); k++) {
                                            JSONObject c = DepAcntNomineeDetailsArray.getJSONObject(k);

                                            nomineeName = c.getString("NomineeName");
                                            addressDetails = c.getString("AddressDetails");
                                            dateOfBirth = c.getString("DateOfBirth");
                                            relationShip = c.getString("RelationShip");
                                        }

                                        // Row label rule: with AccountNumber empty the temp number
                                        // is shown, with the temp number empty the account number
                                        // is shown, otherwise both are shown; for example, "123"
                                        // and "T9" give "123/T9".
                                        if (accountNumber.equalsIgnoreCase("")) {
                                            AccountNo.add(tempAccountNumber);
                                        } else if (tempAccountNumber.equalsIgnoreCase("")) {
                                            AccountNo.add(accountNumber);
                                        } else {
                                            AccountNo.add(accountNumber + '/' + tempAccountNumber);
                                        }

                                        // The arrays are rebuilt from the lists on every pass;
                                        // since one entry was just added to each, index i picks
                                        // the current account.
                                        AccNoArray = AccountNo.toArray(new String[AccountNo.size()]);
                                        SchemeType.add(schemName);
                                        SchemeTypeArray = SchemeType.toArray(new String[SchemeType.size()]);
                                        AppliedDate.add(date);
                                        AppliedDateArray = AppliedDate.toArray(new String[AppliedDate.size()]);
                                        Status.add(status);
                                        StatusArray = Status.toArray(new String[Status.size()]);

                                        // Each row model keeps only the label, scheme name,
                                        // formatted date and status word; the detail view gets
                                        // everything else from the saved JSON.
                                        data.add(new DataModelMainActivity(AccNoArray[i], SchemeTypeArray[i], AppliedDateArray[i], StatusArray[i]));
                                    }
                                    // The adapter is given the same list object as the data field,
                                    // which MessageViewHolder.onClick indexes by adapter position.
                                    mAdapter = new AdapterMainActivity(data, NewAccountStatement.this);
                                    recyclerView.setAdapter(mAdapter);
                                } else {
                                    // A successful reply with an empty array shows a dialog, and
                                    // the previous adapter stays in place.
                                    Util.alertDialogShow(ctx, getString(R.string.no_new_deposit_accounts));
                                }
                            } else {
                                Util.alertDialogShow(ctx, jObj.getString("Message"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed reply only shows a snackbar; the dismiss call after the
                            // catch still closes the progress dialog.
                            Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }
                        loading.dismiss();
                        break;
                    default:
                        loading.dismiss();
                        break;
                }
            } else {
                Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                loading.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError() {

    }

    @Override
    public void onUserInteraction() {
        // Each touch stops and then restarts the base activity's handler, in that order.
        super.onUserInteraction();
        // stop handler when screen tached
        stopHandler();
        // start handler again
        startHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // LoginTimeOut is a static field on HomeActivity that LogOutTimerTask sets to "OUT" once
        // the background delay has passed.
        if (HomeActivity.LoginTimeOut.equals("OUT")) {
            logOutAuto();
        } else {
            // When the user returns before the timeout, the pending timer is cancelled and cleared
            // so it cannot fire later.
            if (HomeActivity.timer != null) {
                HomeActivity.timer.cancel();
                Log.i("MainAct", "cancel timer");
                HomeActivity.timer = null;
            }
        }
    }

    void logOutAuto() {
        // The dialog offers only a yes button; its handler opens LoginActivity and resets
        // LoginTimeOut to "IN" so the next onResume does not show this dialog again.
        Controller.alertDialogShowOlyYes(getApplicationContext(),
                getString(R.string.timesessiontimeoutpleaseloginagain),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent it = new Intent(NewAccountStatement.this,
                                LoginActivity.class);
                        // CLEAR_TASK together with NEW_TASK removes every existing activity in the
                        // task before LoginActivity starts, so back cannot return to this screen.
                        it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_NEW_TASK);
                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(it);
                        finish();
                        HomeActivity.LoginTimeOut = "IN";
                    }
                });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Schedules the logout check on each pause until the timer has fired once; the delay is
        // HomeActivity.seconds in milliseconds, for example 300 seconds gives 300000 ms.
        if (!TAGLOGINCHECK.equals("FINISH")) {
            HomeActivity.timer = new Timer();
            Log.i("account open", "Invoking logout timer");
            LogOutTimerTask logoutTimeTask = new LogOutTimerTask();
            HomeActivity.timer.schedule(logoutTimeTask,
                    HomeActivity.seconds * 1000);
        }
    }

    /**
     * Runs on the Timer's own background thread and only sets flags; the visible logout happens
     * later, in onResume on the UI thread.
     */
    public class LogOutTimerTask extends TimerTask {

        @Override
        public void run() {
            HomeActivity.LoginTimeOut = "OUT";
            TAGLOGINCHECK = "FINISH";
        }

    }

    /**
     * This method is RETURN BACK ACTION BAR
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home button acts like back: while the list is showing it closes the screen,
        // otherwise it hides the detail panel and shows the list. The method returns true for any
        // item.
        if (android.R.id.home == item.getItemId()) {
            if (recyclerView.getVisibility() == View.VISIBLE) {
                finish();
                Log.e("clicke IF", "1");
            } else {
                Log.e("clicke ELSE", "2");
                layout_accdetail.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_none, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // List visibility tells which view is showing: the row click handler hides the list when
        // it shows the detail panel.
        if (recyclerView.getVisibility() == View.VISIBLE) {
            finish();
            Log.e("clicke IF", "1");
        } else {
            Log.e("clicke ELSE", "2");
            layout_accdetail.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Bound in Init together with the other detail views.
     */
    TextView tv_acntOpenDate;

    /**
     * Binds the row models to row_item layouts; a tap on a row fills and shows the detail panel of
     * the outer activity.
     */
    private class AdapterMainActivity extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private ArrayList<DataModelMainActivity> items;
        private LayoutInflater mInflater;
        private NewAccountStatement mActivity;

        public AdapterMainActivity(ArrayList<DataModelMainActivity> data, NewAccountStatement activity) {
            items = data;
            mActivity = activity;
            mInflater = LayoutInflater.from(activity);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            DataModelMainActivity model = items.get(position);
            // The cast holds because onCreateViewHolder returns only MessageViewHolder instances.
            MessageViewHolder messageHolder = (MessageViewHolder) holder;
            messageHolder.tvAccNo.setText(model.getAccNo());
            messageHolder.tvSchemeType.setText(model.getSchemeType());
            messageHolder.tvAppliedDate.setText(model.getAppliedDate());
            messageHolder.tvStaus.setText(model.getStatus());

        }

        @Override
        public int getItemViewType(int position) {
            // The default implementation returns 0 for every position, so there is a single view
            // type.
            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because RecyclerView adds the row view to the parent itself.
            View rootCategoryView = mInflater.inflate(R.layout.row_item, parent, false);
            return new MessageViewHolder(rootCategoryView, this);
        }

        /**
         * Inner class of the adapter, so it can reach the activity's fields such as data,
         * recyclerView and the detail views directly.
         */
        private class MessageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
            private TextView tvAccNo, tvSchemeType, tvAppliedDate, tvStaus;
            private CardView cardView;

            private MessageViewHolder(View itemView, final AdapterMainActivity adapter) {
                super(itemView);
                tvAccNo = (TextView) itemView.findViewById(R.id.tvAccNo);
                tvSchemeType = (TextView) itemView.findViewById(R.id.tvSchemeType);
                tvAppliedDate = (TextView) itemView.findViewById(R.id.tvAppliedDate);
                tvStaus = (TextView) itemView.findViewById(R.id.tvStaus);
                cardView = (CardView) itemView.findViewById(R.id.cardView);
                // The listener is set on the card, so a tap anywhere on the card opens that
                // account.
                cardView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                int pos = getAdapterPosition();
                // getAdapterPosition returns NO_POSITION (-1) when the holder is not bound to a
                // current position; such taps are ignored.
                if (pos >= 0) {
                    String hisAcc = data.get(pos).getAccNo();
                    recyclerView.setVisibility(View.GONE);
                    layout_accdetail.setVisibility(View.VISIBLE);

                    // The saved JSON string is parsed again instead of using the row model,
                    // because the model keeps only four display fields.
                    String sArray = Session.getUserObject(ctx, "DepAcntDetails");
                    try {
                        DepAcntDetailsArray = new JSONArray(sArray);

                        for (int k = 0; k < DepAcntDetailsArray.length(); k++) {
                            JSONObject jsonObject = DepAcntDetailsArray.getJSONObject(k);

                            accountNumber = jsonObject.getString("AccountNumber").trim();
                            tempAccountNumber = jsonObject.getString("TempAccountNumber");

                            // A record matches if the tapped label equals its account number, its
                            // "account/temp" pair, or its temp number; for example, the label
                            // "123/T9" matches through the second test.
                            if (accountNumber.equals(hisAcc) || (accountNumber + '/' + tempAccountNumber).equals(hisAcc) || tempAccountNumber.equals(hisAcc)) {
                                schemName = jsonObject.getString("SchemeName");
                                schemCode = jsonObject.getString("SchemeCode");
                                categoryCode = jsonObject.getString("categorycode");
                                categoryName = jsonObject.getString("CategoryName");
                                withdrawalType = jsonObject.getString("WithdrawalType");
                                depositType = jsonObject.getString("DepositType");
                                depositCollectionMonthly = jsonObject.getString("DepositCollectedMonthly");
                                intrestOnCompletedPeriod = jsonObject.getString("InterestOnCompletedPeriod");
                                depositAmount = jsonObject.getString("DepositAmount");
                                maturityAmount = jsonObject.getString("MaturityAmount");
                                rateOfIntrest = jsonObject.getString("RateOfInterest");
                                periodInMonths = jsonObject.getString("PeriodInMonths");
                                periodInDays = jsonObject.getString("PeriodInDays");
                                creditInMonths = jsonObject.getString("CreditInMonths");
                                creditInDays = jsonObject.getString("CreditInDays");
                                customerCode = jsonObject.getString("CustomerCode");
                                customerName = jsonObject.getString("CustomerName");
                                dateOfAccOpening = jsonObject.getString("DateOfActOpening");
                                accType = jsonObject.getString("AccountType");
                                noOfNominee = jsonObject.getString("NumOfNominee");
                                noOfOperators = jsonObject.getString("NoOfOperators");
                                closingBalance = jsonObject.getString("ClosingBalance");
                                accountStatus = jsonObject.getString("AccountStatus");
                                enteredDate = jsonObject.getString("EnteredDate");
                                branchcode = jsonObject.getString("branchcode");
                                branchName = jsonObject.getString("BranchName");
                                status = jsonObject.getString("Status");

                                debitAccountNumber = jsonObject.getString("DebitAccountNumber");
                                debitAcntBalance = jsonObject.getString("DebitAcntBalance");
                                cancelReason = jsonObject.getString("CancelReason");
                                intCalculationType = jsonObject.getString("IntCalculationType");
                                dateOfMaturity = jsonObject.getString("DateOfMaturity");
                                custMobileNo = jsonObject.getString("CustMobileNo");
                                custEMailID = jsonObject.getString("CustEMailID");
                                debitAcntHldrName = jsonObject.getString("DebitAcntHldrName");
                                debitAcntSchemeName = jsonObject.getString("DebitAcntSchemeName");
                                statusDescription = jsonObject.getString("StatusDescription");

                                appliedDate = jsonObject.getString("AppliedDate");

                                interestAmount = jsonObject.getString("InterestAmount");
                                interestType = jsonObject.getString("InterestType");
                                // Both cancel-reason fields read the same key; the cancel row
                                // below shows this capitalised one.
                                CancelReason = jsonObject.getString("CancelReason");

                                DepAcntNomineeDetailsArray = jsonObject.getJSONArray("DepAcntNomineeDetails");

                                Log.e("Nominee Detail Length", "" + DepAcntNomineeDetailsArray.length());

                                // When there are several nominees, each pass overwrites the same
                                // views, so the last nominee is the one shown; with none, the
                                // nominee section is hidden.
                                if (DepAcntNomineeDetailsArray.length() > 0) {
                                    for (int p = 0; p < DepAcntNomineeDetailsArray.length(); p++) {
                                        JSONObject c = DepAcntNomineeDetailsArray.getJSONObject(p);

                                        nomineeName = c.getString("NomineeName");
                                        addressDetails = c.getString("AddressDetails");
                                        dateOfBirth = c.getString("DateOfBirth");
                                        relationShip = c.getString("RelationShip");
                                        LayoutNominee.setVisibility(View.VISIBLE);
                                        tv_nominee_name.setText(nomineeName);

                                        String dob = Controller.DateDDMMYYYY(dateOfBirth);
                                        tv_nomineedob.setText(dob);

                                        tv_nominee_reln.setText(relationShip);

                                        tv_nominee_address.setText(addressDetails);
                                    }
                                } else {
                                    LayoutNominee.setVisibility(View.GONE);
                                }
                                tv_acc_no.setText(accountNumber);
                                tv_schem_type.setText(schemName);
                                tv_deposit_amount.setText(depositAmount);
                                tv_periodIn_months.setText(periodInMonths);
                                tv_int_type.setText(interestType);
                                tv_rate_of_intrest.setText(rateOfIntrest);
                                tv_interest_amt.setText(interestAmount);
                                tv_maturity_amt.setText(maturityAmount);
                                String maturitydate = Controller.DateDDMMYYYY(dateOfMaturity);
                                tv_maturity_date.setText(maturitydate);
                                tv_branch_code.setText(branchName);
                                tv_statusDescription.setText(statusDescription);
                                tv_cust_code.setText(customerCode);
                                tv_cust_name.setText(customerName);
                                tv_cust_cont_no.setText(custMobileNo);
                                tv_cust_email.setText(custEMailID);
                                tv_trans_amt.setText(debitAcntBalance);
                                tv_debit_acc_holdr_name.setText(debitAcntHldrName);
                                tv_trans_ac_no.setText(debitAccountNumber);
                                String Date = Controller.DateDDMMYYYY(dateOfAccOpening);

                                tv_acntOpenDate.setText(Date);
                                // Here the raw status from the saved JSON is tested, not the
                                // mapped word used in the list, so "C" (in any case) shows the
                                // cancel reason row.
                                if (status.equalsIgnoreCase("C")) {
                                    Layout_cancle.setVisibility(View.VISIBLE);
                                    tv_Cancel_status.setText(CancelReason);
                                } else {
                                    Layout_cancle.setVisibility(View.GONE);
                                }
                                // The reference row appears only when a temp account number is
                                // present, and it shows that number.
                                if (tempAccountNumber.equalsIgnoreCase("")) {
                                    layout_reference.setVisibility(View.GONE);
                                } else {
                                    layout_reference.setVisibility(View.VISIBLE);
                                    tv_ref_no.setText(tempAccountNumber);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Holds the four display strings for one list row: account label, scheme name, formatted
     * applied date and status word.
     */
    private class DataModelMainActivity {
        private String accNo, schemeType, appliedDate, status;

        public DataModelMainActivity(String accNo, String schemeType, String appliedDate, String status) {
            this.accNo = accNo;
            this.schemeType = schemeType;
            this.appliedDate = appliedDate;
            this.status = status;
        }

        public String getAccNo() {
            return accNo;
        }

        public String getSchemeType() {
            return schemeType;
        }

        public String getAppliedDate() {
            return appliedDate;
        }

        public String getStatus() {
            return status;
        }
    }
}
