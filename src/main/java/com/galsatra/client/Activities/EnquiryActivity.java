/*
 * Runs the account-services screen: a menu of buttons, each opening one form for a cheque book
 * request, cheque stop or revoke, cheque status, reference number status, standing instruction or
 * e-mailed statement. Each form's validate method checks its inputs, builds a value string with
 * fields joined by "$" where there are several, encrypts it with RijndaelCrypt, records the
 * service name in callFrom and returns a SoapObject that onClick hands to AsyncForAll. The reply
 * comes back through onImageLoaded, which decrypts it and picks its handler by callFrom. Feature
 * flags, dropdown lists and the customer code are read from Session, and the customer's account
 * list is fetched on start and on refresh to fill the account spinners. The back flag records
 * whether a form is open, and onPause and onResume share HomeActivity's timer and LoginTimeOut to
 * log the user out after time away.
 */
package com.galsatra.client.Activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.AsyncForAll;
import com.galsatra.client.control.Controller;
import com.galsatra.client.control.RijndaelCrypt;
import com.galsatra.client.control.Session;
import com.galsatra.client.control.Util;
import com.google.android.material.snackbar.Snackbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Acts as the click listener for the menu buttons, confirm buttons, date icons and radio buttons
 * wired in init, and as the AsyncForAll listener that receives each reply through onImageLoaded or
 * a failure through onError.
 */
public class EnquiryActivity extends MyBaseActivity implements View.OnClickListener, AsyncForAll.Listener {
    private Toolbar toolbar;
    /**
     * Menu, form and result containers. layoutVisibleHide switches between buttonsContainer and
     * the seven form containers, while the statement radio group toggles only the by-date and
     * by-month containers inside the statement form.
     */
    LinearLayout buttonsContainer, Reference_Num_statusContainer, AccountStatement_InEmailContainer, Cheque_Status_EnquiryContainer, Cheque_Stop_PaymentContainer, Cheque_Book_RequestContainer, Cheque_RevokeStop_PaymentContainer, Standing_InstructionsContainer, Reference_Num_ResultContainer, Standing_InstructionsResultContainer, Cheque_RevokeStop_PaymentResultContainer, Cheque_Stop_PaymentResultContainer, Cheque_Book_RequestResultContainer, Cheque_Status_EnquiryResultContainer, statementBydateContainer, statementByMonthContainer;
    Context ctx;
    RadioGroup rdogrp, rdoForgrpStatement;
    RadioButton ChequeRequestRadio, ChequeStopPaymentRadio, ChequeRevokeRadio;
    TextView headerOfTrans, typeStatementText;
    /**
     * True while a form is shown instead of the menu; onBackPressed and the toolbar home button
     * use it to return to the menu rather than finish, and onClickCancel clears it.
     */
    boolean back = false;
    /**
     * TAGLOGINCHECK becomes "FINISH" once LogOutTimerTask runs, after which onPause stops
     * scheduling new logout timers; customercode is read once in onCreate and sent with
     * CustAccountList and the reference status request.
     */
    String TAGLOGINCHECK = "", customercode = "";
    /**
     * Text-to-value maps from meSetArray and meSetMonthOrYearArray; each starts with a "Select"
     * entry so spinner position 0 is the placeholder, and validators look up the value to send by
     * the selected text.
     */
    Map<String, String> NoOfChequeLeavesArr = null, ModeOfDeliveryArr = null, FrequencyArr = null, meSetMonthOrYearArr = null, StopChequeModeArr = null;
    /**
     * Issued-cheque list from the last GetLastTwochequesIssued reply, paired with
     * ChequeDetailsAccount below; together they form a one-entry cache shared by the cheque status
     * and stop payment forms, keyed by account number.
     */
    JSONArray ChequeDetails = null;
    String ChequeDetailsAccount = "";
    /**
     * Account number to scheme code from the CustAccountList reply, in reply order after a leading
     * "Select". Its keys fill five account spinners, so a spinner position is also an index into
     * CustomerName and branchCode.
     */
    Map<String, String> AcntListArr = null;
    /**
     * Parallel to AcntListArr: index 0 holds "Select" and index i+1 holds the name and branch of
     * the i-th account in the reply, so Standing_InstructionsValidate can read them by spinner
     * position.
     */
    String[] CustomerName = null, branchCode = null;
    /**
     * Serves the start-date icons of both the standing-instruction and date-wise statement forms,
     * as toDatePickerDialog does for the end dates.
     */
    private DatePickerDialog fromDatePickerDialog;
    /**
     * Pattern dd/MM/yyyy is used both to write picked dates into the fields and to parse them back
     * in CheckDates, so the two sides share one format.
     */
    private SimpleDateFormat dateFormatter;
    ImageView Standing_InstructionsStartDateImg, Standing_InstructionsEndDateImg, dateWiseStatementEndDateImg, dateWiseStatementStartDateImg;
    ProgressDialog loading;
    EditText referenceNumberText, Cheque_Status_EnquiryChequeText, ChequeNumber_Stop_PaymentText, Standing_InstructionsAmtText, Standing_InstructionsStartDate, Standing_InstructionsEndDate, Cheque_Stop_PaymentAmtText, Cheque_RevokeStop_PaymentText, Standing_InstructionsToAccountNo, ChequeRequestNoLeaves, dateWiseStatementStartDate, dateWiseStatementEndDate;
    /**
     * Index 0 is the placeholder, so getSelectedItemPosition gives the month number directly:
     * JANUARY is 1 and DECEMBER is 12.
     */
    String[] MonthsArr = {"Select", "JANUARY", "FEBRUARY", "MARCH", "APRIL", "MAY", "JUNE", "JULY", "AUGUST", "SEPTEMBER", "OCTOBER", "NOVEMBER", "DECEMBER"};
    Button Reference_Num_status, AccountStatement_InEmail, Cheque_Status_Enquiry, Cheque_Book_Request, Cheque_Stop_Payment, Cheque_RevokeStop_Payment, Standing_Instruction, referenceNumberConfirm, Cheque_Status_EnquiryConfirm, Cheque_Book_RequestConfirm, Cheque_Stop_PaymentConfirm, Cheque_RevokeStop_PaymentConfirm, Standing_InstructionsConfirm, Cheque_Status_EnquiryIssuedCheques, Cheque_Stop_PaymentIssuedCheques, AccountStatement_InEmailConfirm, Bill_enquiry_status;
    Spinner Cheque_RequestAccountNo, Cheque_RequestModeDelivery, Cheque_Stop_PaymentMode, Cheque_Stop_PaymentAccountNo, Cheque_RevokeStop_PaymentAccountNo, Standing_InstructionsFromAccountNo, Standing_InstructionsFrequency, StatementAccountNo, Cheque_EnquiryAccountNo, monthWiseStatementYear, monthWiseStatementMonth;
    Button newAccount_statement;
    Button Contcat_us;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_enquiry);
        ctx = this;

        // FLAG_SECURE keeps the window out of screenshots and non-secure displays; it is skipped
        // only when the stored package name equals the demo package string, and any exception here
        // leaves the window unflagged.
        try {
            if (!Session.getUserObject(this, "PackageName").equals("com.galsatra.client.demo")) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.bank_toolbar_logo);
        setSupportActionBar(toolbar);
        // Enables the up arrow, which arrives in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Locale.US keeps the day, month and year digits in ASCII whatever the device locale is,
        // so formatting and parsing match.
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);

        customercode = Session.getUserObject(ctx, "customerCode");
        // Order matters: setUpAllAccList fills AcntListForStatementArr before the CustAccountList
        // reply reads it, init finds the views and creates the loading dialog that refresh shows,
        // and setDateTimeField uses date fields that init found. A NullPointerException in any
        // step is printed and skips the remaining steps, leaving the screen partly set up.
        try {
            String GetSchemesAccountAll = Session.getUserObject(ctx, "GetSchemesAccountAll");
            setUpAllAccList(GetSchemesAccountAll);
            init();
            refresh();
            setDateTimeField();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Account number to scheme code for the statement spinner, built from the GetSchemesAccountAll
     * Session value rather than the CustAccountList reply; it stays null if that value fails to
     * parse before the map is created.
     */
    Map<String, String> AcntListForStatementArr = null;

    /**
     * Parses a JSON array of account objects, reading "AccountNumber" and the lowercase
     * "schemecode" key. On a parse error partway through, the map keeps the entries added so far.
     */
    void setUpAllAccList(String result) {
        try {
            // Getting JSON Array node
            JSONArray mm = new JSONArray(result);

            // looping through all accounts
            AcntListForStatementArr = new LinkedHashMap<>();
            AcntListForStatementArr.put("Select", "Select");
            for (int i = 0; i < mm.length(); i++) {
                // JSON null elements stringify as "null", so they are skipped before getJSONObject
                // is tried on them.
                if (!mm.get(i).toString().equals("null")) {
                    JSONObject c = mm.getJSONObject(i);
                    AcntListForStatementArr.put(c.getString("AccountNumber"), c.getString("schemecode"));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds every view, wires the listeners, fills the fixed dropdowns from Session lists and
     * hides menu buttons whose feature flag is "D"; it must run before refresh, which shows the
     * loading dialog created here.
     */
    void init() {

        // One dialog shared by every request. It cannot be cancelled by the user, so each reply
        // and error path has to dismiss it.
        loading = new ProgressDialog(ctx);
        loading.setTitle(getString(R.string.app_name));
        loading.setMessage(getString(R.string.please_wait));
        loading.setIndeterminate(false);
        loading.setCancelable(false);

        buttonsContainer = (LinearLayout) findViewById(R.id.buttonsContainer);
        Reference_Num_statusContainer = (LinearLayout) findViewById(R.id.Reference_Num_statusContainer);
        AccountStatement_InEmailContainer = (LinearLayout) findViewById(R.id.AccountStatement_InEmailContainer);
        Cheque_Status_EnquiryContainer = (LinearLayout) findViewById(R.id.Cheque_Status_EnquiryContainer);
        Cheque_Stop_PaymentContainer = (LinearLayout) findViewById(R.id.Cheque_Stop_PaymentContainer);
        Cheque_Book_RequestContainer = (LinearLayout) findViewById(R.id.Cheque_Book_RequestContainer);
        Cheque_RevokeStop_PaymentContainer = (LinearLayout) findViewById(R.id.Cheque_RevokeStop_PaymentContainer);
        Standing_InstructionsContainer = (LinearLayout) findViewById(R.id.Standing_InstructionsContainer);
        Standing_InstructionsResultContainer = (LinearLayout) findViewById(R.id.Standing_InstructionsResultContainer);
        Cheque_RevokeStop_PaymentResultContainer = (LinearLayout) findViewById(R.id.Cheque_RevokeStop_PaymentResultContainer);
        Cheque_Stop_PaymentResultContainer = (LinearLayout) findViewById(R.id.Cheque_Stop_PaymentResultContainer);
        Cheque_Book_RequestResultContainer = (LinearLayout) findViewById(R.id.Cheque_Book_RequestResultContainer);
        Cheque_Status_EnquiryResultContainer = (LinearLayout) findViewById(R.id.Cheque_Status_EnquiryResultContainer);
        Reference_Num_ResultContainer = (LinearLayout) findViewById(R.id.Reference_Num_ResultContainer);
        statementBydateContainer = (LinearLayout) findViewById(R.id.statementBydateContainer);
        statementByMonthContainer = (LinearLayout) findViewById(R.id.statementByMonthContainer);
        rdogrp = (RadioGroup) findViewById(R.id.rdogrp);
        rdoForgrpStatement = (RadioGroup) findViewById(R.id.rdoForgrpStatement);
        headerOfTrans = (TextView) findViewById(R.id.headerOfTrans);
        typeStatementText = (TextView) findViewById(R.id.typeStatementText);
        // The header stays hidden on the menu and is shown with a title only when a form opens.
        headerOfTrans.setVisibility(View.GONE);

        dateWiseStatementStartDate = (EditText) findViewById(R.id.dateWiseStatementStartDate);
        dateWiseStatementEndDate = (EditText) findViewById(R.id.dateWiseStatementEndDate);
        referenceNumberText = (EditText) findViewById(R.id.referenceNumberText);
        Cheque_Status_EnquiryChequeText = (EditText) findViewById(R.id.Cheque_Status_EnquiryChequeText);
        ChequeNumber_Stop_PaymentText = (EditText) findViewById(R.id.ChequeNumber_Stop_PaymentText);
        Standing_InstructionsAmtText = (EditText) findViewById(R.id.Standing_InstructionsAmtText);
        Standing_InstructionsStartDate = (EditText) findViewById(R.id.Standing_InstructionsStartDate);
        Standing_InstructionsEndDate = (EditText) findViewById(R.id.Standing_InstructionsEndDate);
        Cheque_Stop_PaymentAmtText = (EditText) findViewById(R.id.Cheque_Stop_PaymentAmtText);
        Cheque_RevokeStop_PaymentText = (EditText) findViewById(R.id.Cheque_RevokeStop_PaymentText);
        Standing_InstructionsToAccountNo = (EditText) findViewById(R.id.Standing_InstructionsToAccountNo);
        ChequeRequestNoLeaves = (EditText) findViewById(R.id.ChequeRequestNoLeaves);
        Standing_InstructionsStartDateImg = (ImageView) findViewById(R.id.Standing_InstructionsStartDateImg);
        Standing_InstructionsEndDateImg = (ImageView) findViewById(R.id.Standing_InstructionsEndDateImg);
        dateWiseStatementEndDateImg = (ImageView) findViewById(R.id.dateWiseStatementEndDateImg);
        dateWiseStatementStartDateImg = (ImageView) findViewById(R.id.dateWiseStatementStartDateImg);

        Reference_Num_status = (Button) findViewById(R.id.Reference_Num_status);
        AccountStatement_InEmail = (Button) findViewById(R.id.AccountStatement_InEmail);
        Cheque_Status_Enquiry = (Button) findViewById(R.id.Cheque_Status_Enquiry);
        Cheque_Book_Request = (Button) findViewById(R.id.Cheque_Book_Request);
        Cheque_Stop_Payment = (Button) findViewById(R.id.Cheque_Stop_Payment);
        Cheque_RevokeStop_Payment = (Button) findViewById(R.id.Cheque_RevokeStop_Payment);
        Standing_Instruction = (Button) findViewById(R.id.Standing_Instruction);
        monthWiseStatementYear = (Spinner) findViewById(R.id.monthWiseStatementYear);
        monthWiseStatementMonth = (Spinner) findViewById(R.id.monthWiseStatementMonth);
        Cheque_EnquiryAccountNo = (Spinner) findViewById(R.id.Cheque_EnquiryAccountNo);
        Cheque_RequestAccountNo = (Spinner) findViewById(R.id.Cheque_RequestAccountNo);
        Cheque_RequestModeDelivery = (Spinner) findViewById(R.id.Cheque_RequestModeDelivery);
        Cheque_Stop_PaymentAccountNo = (Spinner) findViewById(R.id.Cheque_Stop_PaymentAccountNo);
        Cheque_Stop_PaymentMode = (Spinner) findViewById(R.id.Cheque_Stop_PaymentMode);
        Cheque_RevokeStop_PaymentAccountNo = (Spinner) findViewById(R.id.Cheque_RevokeStop_PaymentAccountNo);
        Standing_InstructionsFromAccountNo = (Spinner) findViewById(R.id.Standing_InstructionsFromAccountNo);
        StatementAccountNo = (Spinner) findViewById(R.id.StatementAccountNo);
        Standing_InstructionsFrequency = (Spinner) findViewById(R.id.Standing_InstructionsFrequency);
        referenceNumberConfirm = (Button) findViewById(R.id.referenceNumberConfirm);
        Cheque_Status_EnquiryConfirm = (Button) findViewById(R.id.Cheque_Status_EnquiryConfirm);
        Cheque_Book_RequestConfirm = (Button) findViewById(R.id.Cheque_Book_RequestConfirm);
        Cheque_Stop_PaymentConfirm = (Button) findViewById(R.id.Cheque_Stop_PaymentConfirm);
        Cheque_RevokeStop_PaymentConfirm = (Button) findViewById(R.id.Cheque_RevokeStop_PaymentConfirm);
        Standing_InstructionsConfirm = (Button) findViewById(R.id.Standing_InstructionsConfirm);
        Cheque_Status_EnquiryIssuedCheques = (Button) findViewById(R.id.Cheque_Status_EnquiryIssuedCheques);
        Cheque_Stop_PaymentIssuedCheques = (Button) findViewById(R.id.Cheque_Stop_PaymentIssuedCheques);
        AccountStatement_InEmailConfirm = (Button) findViewById(R.id.AccountStatement_InEmailConfirm);
        Contcat_us = (Button) findViewById(R.id.Contact_us);
        newAccount_statement = (Button) findViewById(R.id.newAccount_statement);
        Bill_enquiry_status = (Button) findViewById(R.id.Bill_enquiry_status);

        ChequeRequestRadio = (RadioButton) findViewById(R.id.ChequeRequestRadio);
        ChequeStopPaymentRadio = (RadioButton) findViewById(R.id.ChequeStopPaymentRadio);
        ChequeRevokeRadio = (RadioButton) findViewById(R.id.ChequeRevokeRadio);

        Reference_Num_status.setOnClickListener(this);
        AccountStatement_InEmail.setOnClickListener(this);
        Cheque_Status_Enquiry.setOnClickListener(this);
        Cheque_Book_Request.setOnClickListener(this);
        Cheque_Stop_Payment.setOnClickListener(this);
        Cheque_RevokeStop_Payment.setOnClickListener(this);
        Standing_Instruction.setOnClickListener(this);
        Contcat_us.setOnClickListener(this);
        newAccount_statement.setOnClickListener(this);
        Bill_enquiry_status.setOnClickListener(this);

        referenceNumberConfirm.setOnClickListener(this);
        Cheque_Status_EnquiryConfirm.setOnClickListener(this);
        Cheque_Book_RequestConfirm.setOnClickListener(this);
        Cheque_Stop_PaymentConfirm.setOnClickListener(this);
        Cheque_RevokeStop_PaymentConfirm.setOnClickListener(this);
        Standing_InstructionsConfirm.setOnClickListener(this);
        AccountStatement_InEmailConfirm.setOnClickListener(this);
        Cheque_Status_EnquiryIssuedCheques.setOnClickListener(this);
        Cheque_Stop_PaymentIssuedCheques.setOnClickListener(this);

        Standing_InstructionsStartDateImg.setOnClickListener(this);
        Standing_InstructionsEndDateImg.setOnClickListener(this);
        dateWiseStatementStartDateImg.setOnClickListener(this);
        dateWiseStatementEndDateImg.setOnClickListener(this);
        ChequeRequestRadio.setOnClickListener(this);
        ChequeStopPaymentRadio.setOnClickListener(this);
        ChequeRevokeRadio.setOnClickListener(this);

        // Switches the statement form between by-date and by-month inputs. clearCheck in
        // resetAllVals reports -1, which matches neither case, so resetAllVals hides both
        // containers itself.
        rdoForgrpStatement.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.dateWiseStatementRadio:
                        statementBydateContainer.setVisibility(View.VISIBLE);
                        statementByMonthContainer.setVisibility(View.GONE);
                        typeStatementText.setText("BY DATE");
                        break;

                    case R.id.monthWiseStatementRadio:
                        statementByMonthContainer.setVisibility(View.VISIBLE);
                        statementBydateContainer.setVisibility(View.GONE);
                        typeStatementText.setText("BY MONTH");

                        break;

                }
            }
        });

        // Each value is a JSON array string stored in Session by another screen's login flow or
        // setup and read here as-is.
        String NoOfChequeLeaves = Session.getUserObject(ctx, "NoOfChequeLeaves"), ModeOfDelivery = Session.getUserObject(ctx, "ModeOfDelivery"), Frequency = Session.getUserObject(ctx, "Frequency"), StopChequeMode = Session.getUserObject(ctx, "StopChequeMode");
        // Leaves and stop mode use the same field for key and value, so those maps send the shown
        // text unchanged; delivery mode and frequency map shown text to a separate value.
        NoOfChequeLeavesArr = meSetArray(NoOfChequeLeaves, "Leaves", "Leaves");
        ModeOfDeliveryArr = meSetArray(ModeOfDelivery, "Text", "Value");
        FrequencyArr = meSetArray(Frequency, "Text", "Value");
        StopChequeModeArr = meSetArray(StopChequeMode, "Text", "Text");
        // Years only; the month spinner uses MonthsArr instead.
        meSetMonthOrYearArr = meSetMonthOrYearArray("Y");

        // Spinners show the map keys in insertion order, starting with "Select".
        setSpinners(Cheque_RequestModeDelivery, ModeOfDeliveryArr.keySet().toArray(new String[0]));
        setSpinners(Standing_InstructionsFrequency, FrequencyArr.keySet().toArray(new String[0]));
        setSpinners(Cheque_Stop_PaymentMode, StopChequeModeArr.keySet().toArray(new String[0]));
        setSpinners(monthWiseStatementYear, meSetMonthOrYearArr.keySet().toArray(new String[0]));
        setSpinners(monthWiseStatementMonth, MonthsArr);

        // Feature flags: "D" hides the menu button here, while onClick opens a form only for "Y".
        // Any other value, such as "N", leaves the button visible but shows a service-disabled
        // alert when tapped.
        String _ChequeBookRequestYN = Session.getUserObject(ctx, "ChequeBookRequest");
        String _ChequeStopPaymentYN = Session.getUserObject(ctx, "ChequeStopPayment");
        String _ChequeRemoveStopPaymentYN = Session.getUserObject(ctx, "ChequeRemoveStopPayment");
        String _ChequeStatusEnquiryYN = Session.getUserObject(ctx, "ChequeStatusEnquiry");
        String _StandingInstructionYN = Session.getUserObject(ctx, "StandingInstruction");
        String _GetAccountStatementToEmailYN = Session.getUserObject(ctx, "GetAccountStatementToEmail");
        String _ReferenceNumberStatusYN = Session.getUserObject(ctx, "ReferenceNumberStatus");
        String _AllowDepAcntOpenYN = Session.getUserObject(ctx, "AllowDepAcntOpenYN");

        if (_ChequeBookRequestYN.equals("D"))
            Cheque_Book_Request.setVisibility(View.GONE);
        if (_ChequeStopPaymentYN.equals("D"))
            Cheque_Stop_Payment.setVisibility(View.GONE);
        if (_ChequeRemoveStopPaymentYN.equals("D"))
            Cheque_RevokeStop_Payment.setVisibility(View.GONE);
        if (_ChequeStatusEnquiryYN.equals("D"))
            Cheque_Status_Enquiry.setVisibility(View.GONE);
        if (_StandingInstructionYN.equals("D"))
            Standing_Instruction.setVisibility(View.GONE);
        if (_GetAccountStatementToEmailYN.equals("D"))
            AccountStatement_InEmail.setVisibility(View.GONE);
        if (_ReferenceNumberStatusYN.equals("D"))
            Reference_Num_status.setVisibility(View.GONE);
        if (_AllowDepAcntOpenYN.equals("D"))
            newAccount_statement.setVisibility(View.GONE);
    }

    /**
     * Builds an ordered text-to-value map from a JSON array of objects, using keyName for the
     * shown text and valueName for the sent value, after a leading "Select" entry. A repeated key
     * keeps its first position but takes the later value. On a JSON error the entries read so far
     * are returned, at least "Select". Example: [{"Text":"Post","Value":"P"}] with
     * ("Text","Value") gives Select to Select, then Post to P.
     */
    private Map<String, String> meSetArray(String listStr, String keyName, String valueName) {
        Map<String, String> listArr = new LinkedHashMap<>();
        listArr.put("Select", "Select");
        try {
            // Getting JSON Array node
            JSONArray list = new JSONArray(listStr);

            for (int i = 0; i < list.length(); i++) {
                JSONObject c = list.getJSONObject(i);
                listArr.put(c.getString(keyName), c.getString(valueName));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return listArr;
    }

    /**
     * Only "Y" is handled: it adds the current year and the 29 years before it, newest first,
     * after "Select", for 31 entries in all. Any other argument returns the map with only
     * "Select".
     */
    private Map<String, String> meSetMonthOrYearArray(String monthOrYear) {
        Map<String, String> listArr = new LinkedHashMap<>();
        listArr.put("Select", "Select");


        final Calendar c = Calendar.getInstance();
        int Year = c.get(Calendar.YEAR);

        if (monthOrYear.equals("Y")) {
            // With current year Y, i from 0 to 29 gives keys Y, Y-1 and so on down to Y-29; the
            // empty-string concatenation turns the int into its decimal text.
            for (int i = 0; i < 30; i++) {
                listArr.put(Year - i + "", Year - i + "");
            }
        }

        return listArr;
    }

    /**
     * Home mirrors onBackPressed: with a form open it clears inputs and returns to the menu,
     * otherwise it finishes the activity. Refresh reloads the account list and drops the cached
     * issued cheques.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int id = item.getItemId();
        if (android.R.id.home == item.getItemId()) {
            headerOfTrans.setVisibility(View.GONE);
            if (back) {
                back = false;
                resetAllVals();
                layoutVisibleHide(buttonsContainer);
            } else {
                finish();
            }
        }

        if (id == R.id.action_refresh) {
            refresh();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    /**
     * Has the signature of a layout onClick handler; it leaves the open form the same way back
     * does, except that headerOfTrans is not hidden.
     */
    public void onClickCancel(View v) {
        back = false;
        resetAllVals();
        layoutVisibleHide(buttonsContainer);
    }

    /**
     * Registers the four date fields with onClick and builds the from and to pickers, both
     * starting at the current date.
     */
    private void setDateTimeField() {
        Standing_InstructionsStartDate.setOnClickListener(this);
        Standing_InstructionsEndDate.setOnClickListener(this);
        dateWiseStatementStartDate.setOnClickListener(this);
        dateWiseStatementEndDate.setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();
        // One from picker serves both start-date icons, so a pick writes the same date into the
        // standing-instruction and the statement start fields.
        fromDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // Calendar months are 0-based, matching the monthOfYear the picker passes, so no
                // adjustment is needed before formatting.
                newDate.set(year, monthOfYear, dayOfMonth);

                Standing_InstructionsStartDate.setText(dateFormatter.format(newDate.getTime()));
                dateWiseStatementStartDate.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // Same arrangement for end dates: a pick fills the end field of both forms.
        toDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                newDate.set(year, monthOfYear, dayOfMonth);

                Standing_InstructionsEndDate.setText(dateFormatter.format(newDate.getTime()));
                dateWiseStatementEndDate.setText(dateFormatter.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    /**
     * Without a connection it only shows a toast, keeping the current spinners and the cached
     * cheque list.
     */
    void refresh() {

        if (Controller.isInternet(ctx)) {
            CustAccountList(customercode);
            ChequeDetails = null;
        } else {
            Controller.Toasty(ctx, getString(R.string.no_internet_msg));
        }
    }

    /**
     * End-date counterpart of fromDatePickerDialog, built in setDateTimeField.
     */
    private DatePickerDialog toDatePickerDialog;

    /**
     * Name of the last service prepared by a validate method or CustAccountList; onImageLoaded
     * switches on it to choose the reply handler, so it must be set before the request is
     * executed.
     */
    String callFrom;

    @Override
    public void onClick(View v) {
        // Menu buttons open a form only when their Session flag is "Y". Confirm buttons call the
        // matching validate method and send the request only on a non-null result, since null
        // means a toast has already explained what is missing.
        switch (v.getId()) {
            case R.id.Reference_Num_status:
                if (Session.getUserObject(ctx, "ReferenceNumberStatus").equals("Y")) {
                    headerOfTrans.setVisibility(View.VISIBLE);
                    // Hides the reference type for each cheque service whose flag is "N" or "D" so
                    // it cannot be chosen; nothing in this screen makes those radios visible
                    // again.
                    if (Session.getUserObject(ctx, "ChequeBookRequest").equals("N") || Session.getUserObject(ctx, "ChequeBookRequest").equals("D"))
                        ChequeRequestRadio.setVisibility(View.GONE);
                    if (Session.getUserObject(ctx, "ChequeStopPayment").equals("N") || Session.getUserObject(ctx, "ChequeStopPayment").equals("D"))
                        ChequeStopPaymentRadio.setVisibility(View.GONE);
                    if (Session.getUserObject(ctx, "ChequeRemoveStopPayment").equals("N") || Session.getUserObject(ctx, "ChequeRemoveStopPayment").equals("D"))
                        ChequeRevokeRadio.setVisibility(View.GONE);
                    headerOfTrans.setText(R.string.REFERENCENUMBERSTATUS);
                    // Setting back before switching containers means the next back press returns
                    // to the menu instead of closing the screen.
                    back = true;
                    layoutVisibleHide(Reference_Num_statusContainer);
                } else
                    Util.alertDialogShow(ctx, getString(R.string.reference_NumstatusdisabledPleasecontactbranch));
                break;
            case R.id.AccountStatement_InEmail:
                if (Session.getUserObject(ctx, "GetAccountStatementToEmail").equals("Y")) {
                    headerOfTrans.setVisibility(View.VISIBLE);
                    headerOfTrans.setText(R.string.GENERATE_STATEMENT);
                    back = true;
                    layoutVisibleHide(AccountStatement_InEmailContainer);
                } else
                    Util.alertDialogShow(ctx, getString(R.string.AccountStatementInEmaildisabledPleasecontactbranch));
                break;
            case R.id.Cheque_Status_Enquiry:
                if (Session.getUserObject(ctx, "ChequeStatusEnquiry").equals("Y")) {
                    headerOfTrans.setVisibility(View.VISIBLE);
                    headerOfTrans.setText(R.string.CHEQUESTATUSENQUIRY);
                    back = true;
                    layoutVisibleHide(Cheque_Status_EnquiryContainer);
                } else
                    Util.alertDialogShow(ctx, getString(R.string.ChequeStatusEnquirydisabledPleasecontactbranch));
                break;
            case R.id.Cheque_Book_Request:
                if (Session.getUserObject(ctx, "ChequeBookRequest").equals("Y")) {
                    headerOfTrans.setVisibility(View.VISIBLE);
                    headerOfTrans.setText(R.string.REQUESTFORCHEQUEBOOK);
                    back = true;
                    layoutVisibleHide(Cheque_Book_RequestContainer);
                } else
                    Util.alertDialogShow(ctx, getString(R.string.ChequeBookRequestdisabledPleasecontactbranch));
                break;
            case R.id.Cheque_Stop_Payment:
                if (Session.getUserObject(ctx, "ChequeStopPayment").equals("Y")) {
                    headerOfTrans.setVisibility(View.VISIBLE);
                    headerOfTrans.setText(R.string.REQUESTFORSTOPPAYMENT);
                    back = true;
                    layoutVisibleHide(Cheque_Stop_PaymentContainer);
                } else
                    Util.alertDialogShow(ctx, getString(R.string.ChequeStopPaymentdisabledPleasecontactbranch));
                break;
            case R.id.Cheque_RevokeStop_Payment:
                if (Session.getUserObject(ctx, "ChequeRemoveStopPayment").equals("Y")) {
                    headerOfTrans.setVisibility(View.VISIBLE);
                    headerOfTrans.setText(R.string.REVOKESTOPPAYMENT);
                    back = true;
                    layoutVisibleHide(Cheque_RevokeStop_PaymentContainer);
                } else
                    Util.alertDialogShow(ctx, getString(R.string.ChequeRevokeStopPaymentdisabledPleasecontactbranch));
                break;
            case R.id.Standing_Instruction:
                if (Session.getUserObject(ctx, "StandingInstruction").equals("Y")) {
                    headerOfTrans.setVisibility(View.VISIBLE);
                    headerOfTrans.setText(R.string.STANDINGINSTRUCTIONS);
                    back = true;
                    layoutVisibleHide(Standing_InstructionsContainer);
                } else
                    Util.alertDialogShow(ctx, getString(R.string.StandingInstructiondisabledPleasecontactbranch));
                break;
            case R.id.referenceNumberConfirm:
                SoapObject referenceNumber = referenceNumberValidate();
                if (referenceNumber != null) {
                    // The loading dialog is shown only after validation passes, so a rejected form
                    // never leaves it open.
                    loading.show();
                    new AsyncForAll(EnquiryActivity.this, ctx).execute(referenceNumber);
                }
                break;
            case R.id.Cheque_Status_EnquiryConfirm:
                SoapObject Cheque_Status_Enquiry = Cheque_Status_EnquiryValidate();
                if (Cheque_Status_Enquiry != null) {
                    loading.show();
                    new AsyncForAll(EnquiryActivity.this, ctx).execute(Cheque_Status_Enquiry);
                }
                break;
            case R.id.Cheque_Book_RequestConfirm:
                SoapObject Cheque_Book_Request = Cheque_Book_RequestValidate();
                if (Cheque_Book_Request != null) {
                    loading.show();
                    new AsyncForAll(EnquiryActivity.this, ctx).execute(Cheque_Book_Request);
                }
                break;
            case R.id.Cheque_Stop_PaymentConfirm:
                SoapObject Cheque_Stop_Payment = Cheque_Stop_PaymentValidate();
                if (Cheque_Stop_Payment != null) {
                    loading.show();
                    new AsyncForAll(EnquiryActivity.this, ctx).execute(Cheque_Stop_Payment);
                }
                break;
            case R.id.Cheque_RevokeStop_PaymentConfirm:
                SoapObject Cheque_RevokeStop_Payment = Cheque_RevokeStop_PaymentValidate();
                if (Cheque_RevokeStop_Payment != null) {
                    loading.show();
                    new AsyncForAll(EnquiryActivity.this, ctx).execute(Cheque_RevokeStop_Payment);
                }
                break;
            case R.id.Standing_InstructionsConfirm:
                SoapObject Standing_Instructions = Standing_InstructionsValidate();
                if (Standing_Instructions != null) {
                    loading.show();
                    new AsyncForAll(EnquiryActivity.this, ctx).execute(Standing_Instructions);
                }
                break;
            case R.id.AccountStatement_InEmailConfirm:
                SoapObject AccountStatement_InEmail = GetAccountStatement_InEmailValidate();
                if (AccountStatement_InEmail != null) {
                    loading.show();
                    new AsyncForAll(EnquiryActivity.this, ctx).execute(AccountStatement_InEmail);
                }
                break;
            // Opens a separate screen only when deposit account opening is allowed; the menu
            // button was already hidden for "D".
            case R.id.newAccount_statement:
                if (Session.getUserObject(ctx, "AllowDepAcntOpenYN").equals("Y")) {
                    Intent ii = new Intent(getApplicationContext(),
                            NewAccountStatement.class);
                    startActivity(ii);
                } else {
                    Util.alertDialogShow(ctx, getString(R.string.DepositAccountstatementOpennotavailable));
                }
                break;

            case R.id.Contact_us:

                Intent i = new Intent(getApplicationContext(), ContactUsActivity.class);
                startActivity(i);
                break;
            // The statement icons and the standing-instruction icons share the two pickers built
            // in setDateTimeField.
            case R.id.dateWiseStatementStartDateImg:
                fromDatePickerDialog.show();
                break;
            case R.id.dateWiseStatementEndDateImg:
                toDatePickerDialog.show();
                break;
            case R.id.Cheque_Status_EnquiryIssuedCheques:
                // Issued cheques are fetched once per account and then shown from ChequeDetails.
                // refresh() sets it back to null so the next tap fetches again.
                if (ChequeDetails == null || !ChequeDetailsAccount.equals(Cheque_EnquiryAccountNo.getSelectedItem().toString())) {
                    SoapObject Cheque_Status_EnquiryIssued = Cheque_Status_EnquiryIssuedChequesValidate(0);
                    if (Cheque_Status_EnquiryIssued != null) {
                        loading.show();
                        new AsyncForAll(EnquiryActivity.this, ctx).execute(Cheque_Status_EnquiryIssued);
                    }
                } else {
                    selectIssuedChequeOptions(ChequeDetails);
                }
                break;
            case R.id.Cheque_Stop_PaymentIssuedCheques:
                // Same cache as the status form, compared against the stop payment spinner's
                // account; the argument 1 tells the validator which spinner to read.
                if (ChequeDetails == null || !ChequeDetailsAccount.equals(Cheque_Stop_PaymentAccountNo.getSelectedItem().toString())) {
                    SoapObject Cheque_Status_EnquiryIssued = Cheque_Status_EnquiryIssuedChequesValidate(1);
                    if (Cheque_Status_EnquiryIssued != null) {
                        loading.show();
                        new AsyncForAll(EnquiryActivity.this, ctx).execute(Cheque_Status_EnquiryIssued);
                    }
                } else {
                    selectIssuedChequeOptions(ChequeDetails);
                }
                break;
            case R.id.Standing_InstructionsStartDateImg:
                fromDatePickerDialog.show();
                break;
            case R.id.Standing_InstructionsEndDateImg:
                toDatePickerDialog.show();
                break;
            case R.id.Bill_enquiry_status:
                Intent j = new Intent(getApplicationContext(),
                        BillComplaintStatus.class);
                startActivity(j);
                break;
        }
    }

    /**
     * Sends the encrypted customer code and shows the loading dialog itself, unlike the confirm
     * paths where onClick shows it; the reply fills the account spinners in onImageLoaded.
     */
    private void CustAccountList(String customercode) {
        String METHOD_NAME = "CustAccountList";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Values = customercode;
        Log.d("CustAccList", METHOD_NAME);
        // The customer code alone is the value, so there is no "$" separator in this request.
        String ValuesEncry = RijndaelCrypt.encrypt(Values);
        Request.addProperty("Values", ValuesEncry);
        Log.d("CustAccListEncry", ValuesEncry);
        callFrom = METHOD_NAME;
        loading.show();
        new AsyncForAll(EnquiryActivity.this, ctx).execute(Request);
    }

    /**
     * Requires an account and a mode; by date needs both dates with the start not after the end,
     * by month needs a year and a month. The request carries six "$"-separated fields in a fixed
     * order and includes both the date fields and the month and year whichever mode is chosen.
     * Example: month mode with MARCH and year Y selected gives
     * "MONTH$<account>$<start>$<end>$3$Y", where start and end are whatever the date fields hold,
     * often empty.
     */
    private SoapObject GetAccountStatement_InEmailValidate() {
        String rdogrpStr = "";

        String StatementAccountNoStr = StatementAccountNo.getSelectedItem().toString(),
                dateWiseStatementStartDateStr = dateWiseStatementStartDate.getText().toString(),
                dateWiseStatementEndDateStr = dateWiseStatementEndDate.getText().toString(),
                monthWiseStatementYearStr = monthWiseStatementYear.getSelectedItem().toString();
        // Uses position rather than text: with MonthsArr, 0 means nothing chosen and 1 to 12 are
        // the months.
        int monthWiseStatementMonthStr = monthWiseStatementMonth.getSelectedItemPosition();

        if (StatementAccountNoStr.equals("Select")) {
            Controller.Toasty(ctx, getString(R.string.PleaseselectAccountno));
            return null;
        }
        // A checked id other than the two radios or -1 leaves rdogrpStr empty, which the final
        // else branch below rejects.
        switch (rdoForgrpStatement.getCheckedRadioButtonId()) {
            case R.id.dateWiseStatementRadio:
                rdogrpStr = "DATE";
                break;
            case R.id.monthWiseStatementRadio:
                rdogrpStr = "MONTH";
                break;
            case -1:
                Controller.Toasty(ctx, getString(R.string.PleaseselectTypeofReference));
                return null;
        }

        if (rdogrpStr.equals("DATE")) {
            if (dateWiseStatementStartDateStr.isEmpty() || dateWiseStatementEndDateStr.isEmpty()) {
                Controller.Toasty(ctx, getString(R.string.PleaseselectFromandToDates));
                return null;
            }

            // CheckDates also returns false when a date cannot be parsed, so such input gets the
            // same start-after-end message.
            if (!CheckDates(dateWiseStatementStartDateStr, dateWiseStatementEndDateStr)) {
                Controller.Toasty(ctx, getString(R.string.StartDateshouldbelesserorequaltotheEndDate));
                return null;
            }

        } else if (rdogrpStr.equals("MONTH")) {
            if (monthWiseStatementYearStr.equals("Select") || monthWiseStatementMonthStr == 0) {
                Controller.Toasty(ctx, getString(R.string.PleaseselectYearandMonth));
                return null;
            }
        } else {
            Controller.Toasty(ctx, getString(R.string.PleaseselectTypeofReference));
            return null;
        }

        String METHOD_NAME = "GetAccountStatement_InEmail";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Values = rdogrpStr + "$" + StatementAccountNoStr + "$" + dateWiseStatementStartDateStr + "$" + dateWiseStatementEndDateStr + "$" +monthWiseStatementMonthStr+ "$" +monthWiseStatementYearStr;
        Log.d("GetAccStatemail", METHOD_NAME);
        String ValueEncry = RijndaelCrypt.encrypt(Values);
        Request.addProperty("Values", ValueEncry);
        Log.d("GetAccStatemailEncry", ValueEncry);
        callFrom = METHOD_NAME;
        return Request;
    }

    /**
     * The argument selects the account spinner: 0 for the status form and any other value for the
     * stop payment form. Both spinners' selections are read before the branch, so both need the
     * adapter the CustAccountList reply sets.
     */
    private SoapObject Cheque_Status_EnquiryIssuedChequesValidate(int i) {
        String METHOD_NAME, Cheque_RequestAccountNoStr = Cheque_EnquiryAccountNo.getSelectedItem().toString(), Cheque_Stop_PaymentAccountNoStr = Cheque_Stop_PaymentAccountNo.getSelectedItem().toString(), Cheque_RequestAccountNoStrBoth;
        if (i == 0) {
            if (Cheque_RequestAccountNoStr.equals("Select")) {
                Controller.Toasty(ctx, getString(R.string.PleaseselectAccountnotoviewIssuedCheques));
                return null;
            } else Cheque_RequestAccountNoStrBoth = Cheque_RequestAccountNoStr;
        } else {
            if (Cheque_Stop_PaymentAccountNoStr.equals("Select")) {
                Controller.Toasty(ctx, getString(R.string.PleaseselectAccountnotoviewIssuedCheques));
                return null;
            } else {
                Cheque_RequestAccountNoStrBoth = Cheque_Stop_PaymentAccountNoStr;
            }
        }
        METHOD_NAME = "GetLastTwochequesIssued";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Values = Cheque_RequestAccountNoStrBoth;
        Log.d("GetlastTwocheck", METHOD_NAME);
        String ValueEncry = RijndaelCrypt.encrypt(Values);
        Request.addProperty("Values", ValueEncry);
        Log.d("GetLastTwocheckEncry", ValueEncry);
        callFrom = METHOD_NAME;
        // The cache is cleared and the account recorded now, before the reply, so a tap for the
        // same account while this request is pending finds ChequeDetails null and sends another
        // request.
        ChequeDetails = null;
        ChequeDetailsAccount = Cheque_RequestAccountNoStrBoth;
        return Request;
    }


    /**
     * Needs an account, a delivery mode and a leaf count up to 100; the mode's shown text is
     * swapped for its value from ModeOfDeliveryArr. Example: account A, 25 leaves and a mode whose
     * value is V give "A$25$V".
     */
    private SoapObject Cheque_Book_RequestValidate() {

        String Cheque_RequestAccountNoStr = Cheque_RequestAccountNo.getSelectedItem().toString(),
                ChequeRequestNoLeavesStr = ChequeRequestNoLeaves.getText().toString(),
                Cheque_RequestModeDeliveryStr = Cheque_RequestModeDelivery.getSelectedItem().toString();

        if (Cheque_RequestAccountNoStr.equals("Select") || Cheque_RequestModeDeliveryStr.equals("Select") || ChequeRequestNoLeavesStr.isEmpty()) {
            Controller.Toasty(ctx, getString(R.string.All_Fields_are_mandatory));
            return null;
        }
        // 101 is the first rejected count, so 100 passes and 101 shows the below-100 message.
        if (Integer.parseInt(ChequeRequestNoLeavesStr) >= 101) {
            Controller.Toasty(ctx, getString(R.string.PleaseEnterNoofleavesBelow100));
            return null;
        }
        String METHOD_NAME = "ChequeBookRequest";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Values = Cheque_RequestAccountNoStr + "$" + ChequeRequestNoLeavesStr + "$" + ModeOfDeliveryArr.get(Cheque_RequestModeDeliveryStr);
        Log.d("ChequebookaRequest", METHOD_NAME);
        String ValuesEncry = RijndaelCrypt.encrypt(Values);
        Request.addProperty("Values", ValuesEncry);
        Log.d("ChequebookRequestEncry", ValuesEncry);
        callFrom = METHOD_NAME;
        return Request;
    }

    /**
     * Needs the account, stop mode, cheque number and amount, sent as account$cheque$mode$amount.
     * The mode text itself is sent because StopChequeModeArr maps each text to itself.
     */
    private SoapObject Cheque_Stop_PaymentValidate() {

        String Cheque_Stop_PaymentAccountNoStr = Cheque_Stop_PaymentAccountNo.getSelectedItem().toString(), Cheque_Stop_PaymentModeStr = Cheque_Stop_PaymentMode.getSelectedItem().toString(), ChequeNumber_Stop_PaymentTextStr = ChequeNumber_Stop_PaymentText.getText().toString(), Cheque_Stop_PaymentAmtTextStr = Cheque_Stop_PaymentAmtText.getText().toString();
        if (Cheque_Stop_PaymentAccountNoStr.equals("Select") || Cheque_Stop_PaymentModeStr.equals("Select")) {
            Controller.Toasty(ctx, getString(R.string.All_Fields_are_mandatory));
            return null;
        }
        if (ChequeNumber_Stop_PaymentTextStr.isEmpty() || Cheque_Stop_PaymentAmtTextStr.isEmpty()) {
            Controller.Toasty(ctx, getString(R.string.All_Fields_are_mandatory));
            return null;
        }
        String METHOD_NAME = "ChequeBookStopPayment";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Values = Cheque_Stop_PaymentAccountNoStr + "$" + ChequeNumber_Stop_PaymentTextStr + "$" + Cheque_Stop_PaymentModeStr + "$" + Cheque_Stop_PaymentAmtTextStr;
        Log.d("CheckbookStopPaymnt", METHOD_NAME);
        String ValueEncry = RijndaelCrypt.encrypt(Values);
        Request.addProperty("Values", ValueEncry);
        Log.d("CheckbookStopPaymntEncr", ValueEncry);
        callFrom = METHOD_NAME;
        return Request;
    }

    /**
     * Needs the account and the cheque number, sent as account$cheque.
     */
    private SoapObject Cheque_RevokeStop_PaymentValidate() {
        String Cheque_RevokeStop_PaymentAccountNoStr = Cheque_RevokeStop_PaymentAccountNo.getSelectedItem().toString(), Cheque_RevokeStop_PaymentTextStr = Cheque_RevokeStop_PaymentText.getText().toString();
        if (Cheque_RevokeStop_PaymentAccountNoStr.equals("Select") || Cheque_RevokeStop_PaymentTextStr.isEmpty()) {
            Controller.Toasty(ctx, getString(R.string.All_Fields_are_mandatory));
            return null;
        }
        String METHOD_NAME = "RevokeStopChequePayment";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Values = Cheque_RevokeStop_PaymentAccountNoStr + "$" + Cheque_RevokeStop_PaymentTextStr;
        Log.d("RevokeStopCheckpymnt", METHOD_NAME);
        String ValueEncry = RijndaelCrypt.encrypt(Values);
        Request.addProperty("Values", ValueEncry);
        Log.d("RevokStopCheckpymntEncr", ValueEncry);
        callFrom = METHOD_NAME;
        return Request;
    }

    /**
     * Maps the chosen reference type to a code from "0" to "4" and appends the reference and the
     * customer code. Example: the stop payment type with reference 123 gives "1$123$" followed by
     * the customer code.
     */
    private SoapObject referenceNumberValidate() {
        String rdogrpStr = "";
        switch (rdogrp.getCheckedRadioButtonId()) {
            case R.id.ChequeRequestRadio:
                rdogrpStr = "0";
                break;
            case R.id.ChequeStopPaymentRadio:
                rdogrpStr = "1";
                break;
            case R.id.ChequeRevokeRadio:
                rdogrpStr = "2";
                break;
            case R.id.ChequeNEFTorRTGSRadio:
                rdogrpStr = "3";
                break;
            case R.id.FundTransRadio:
                rdogrpStr = "4";
                break;
            // RadioGroup reports -1 when nothing in the group is checked.
            case -1:
                Controller.Toasty(ctx, getString(R.string.PleaseselectTypeofReference));
                return null;
        }
        String referenceNumberTextStr = referenceNumberText.getText().toString();

        if (referenceNumberTextStr.isEmpty()) {
            Controller.Toasty(ctx, getString(R.string.PleaseselectEnterReferenceNumber));
            return null;
        }
        String METHOD_NAME = "CheckReferenceNoStatus";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Values = rdogrpStr + "$" + referenceNumberTextStr + "$" + customercode;
        Log.d("CheckReferenceNoStatus", METHOD_NAME);
        String ValueEncry = RijndaelCrypt.encrypt(Values);
        Request.addProperty("Values", ValueEncry);
        Log.d("CheckRefrncNoSttusEncry", ValueEncry);
        callFrom = METHOD_NAME;
        return Request;
    }

    /**
     * Needs the account and the cheque number, sent as account$cheque.
     */
    private SoapObject Cheque_Status_EnquiryValidate() {

        String Cheque_EnquiryAccountNoStr = Cheque_EnquiryAccountNo.getSelectedItem().toString(), Cheque_Status_EnquiryChequeTextStr = Cheque_Status_EnquiryChequeText.getText().toString();
        if (Cheque_EnquiryAccountNoStr.equals("Select") || Cheque_Status_EnquiryChequeTextStr.isEmpty()) {
            Controller.Toasty(ctx, getString(R.string.All_Fields_are_mandatory));
            return null;
        }
        String METHOD_NAME = "GetchequeWiseStatus";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Value = Cheque_EnquiryAccountNoStr + "$" + Cheque_Status_EnquiryChequeTextStr;
        Log.d("GetchequeWiseStatus", METHOD_NAME);
        String ValueEncry = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);
        Log.d("GetchequeWiseStatusEncr", ValueEncry);
        callFrom = METHOD_NAME;
        return Request;
    }

    /**
     * Parses both strings with dateFormatter and returns true when the start is before or equal to
     * the end. Equal dates pass; a start one day after the end fails; a ParseException leaves the
     * result false.
     */
    private boolean CheckDates(String d1, String d2) {
        boolean b = false;
        try {
            if (dateFormatter.parse(d1).before(dateFormatter.parse(d2))) {
                b = true;//If start date is before end date
            } else if (dateFormatter.parse(d1).equals(dateFormatter.parse(d2))) {
                b = true;//If two dates are equal
            } else {
                b = false; //If start date is after the end date
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return b;
    }

    /**
     * Checks that the source account and frequency are chosen, the text fields are filled, the
     * typed destination differs from the source and the dates are in order. The request has nine
     * "$"-separated fields: source, its scheme code from AcntListArr, destination, amount, start,
     * end, frequency value, customer name and branch. Name and branch are read by spinner
     * position: with two accounts, position 2 picks CustomerName[2] and branchCode[2], the second
     * account's.
     */
    private SoapObject Standing_InstructionsValidate() {
        String Standing_InstructionsFromAccountNoStr = Standing_InstructionsFromAccountNo.getSelectedItem().toString(), Standing_InstructionsToAccountNoStr = Standing_InstructionsToAccountNo.getText().toString(), Standing_InstructionsFrequencyStr = Standing_InstructionsFrequency.getSelectedItem().toString(), Standing_InstructionsAmtTextStr = Standing_InstructionsAmtText.getText().toString(), Standing_InstructionsStartDateStr = Standing_InstructionsStartDate.getText().toString(), Standing_InstructionsEndDateStr = Standing_InstructionsEndDate.getText().toString();

        if (Standing_InstructionsFromAccountNoStr.equals("Select") || Standing_InstructionsFrequencyStr.equals("Select")) {
            Controller.Toasty(ctx, getString(R.string.All_Fields_are_mandatory));
            return null;
        }
        if (Standing_InstructionsAmtTextStr.isEmpty() || Standing_InstructionsToAccountNoStr.isEmpty() || Standing_InstructionsEndDateStr.isEmpty() || Standing_InstructionsStartDateStr.isEmpty()) {
            Controller.Toasty(ctx, getString(R.string.All_Fields_are_mandatory));
            return null;
        }

        // Compares the typed account with the chosen one as plain strings, so only an exact
        // textual match is rejected.
        if (Standing_InstructionsFromAccountNoStr.equals(Standing_InstructionsToAccountNoStr)) {
            Controller.Toasty(ctx, getString(R.string.PleaseenterFromToBothdifferentaccountnumbers));
            return null;
        }

        // Checks if start date is before or equal to end date
        if (!CheckDates(Standing_InstructionsStartDateStr, Standing_InstructionsEndDateStr)) {
            Controller.Toasty(ctx, getString(R.string.StartDateshouldbelesserorequaltotheEndDate));
            return null;
        }

        String METHOD_NAME = "StandingInstruction";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Values = Standing_InstructionsFromAccountNoStr + "$" + AcntListArr.get(Standing_InstructionsFromAccountNoStr) + "$" + Standing_InstructionsToAccountNoStr + "$" + Standing_InstructionsAmtTextStr + "$" + Standing_InstructionsStartDateStr + "$" + Standing_InstructionsEndDateStr + "$" + FrequencyArr.get(Standing_InstructionsFrequencyStr) + "$" + CustomerName[Standing_InstructionsFromAccountNo.getSelectedItemPosition()] + "$" + branchCode[Standing_InstructionsFromAccountNo.getSelectedItemPosition()];
        Log.d("StandingInstruction", METHOD_NAME);
        String ValueEncry = RijndaelCrypt.encrypt(Values);
        Request.addProperty("Values", ValueEncry);
        Log.d("StandingInstrctionEncry", ValueEncry);
        callFrom = METHOD_NAME;
        return Request;
    }

    /**
     * Hides the menu and all seven form containers, then shows the one given; passing
     * buttonsContainer returns to the menu. Result containers and the statement sub-containers are
     * left as they are.
     */
    void layoutVisibleHide(LinearLayout container) {
        buttonsContainer.setVisibility(View.GONE);
        Reference_Num_statusContainer.setVisibility(View.GONE);
        Cheque_Status_EnquiryContainer.setVisibility(View.GONE);
        Cheque_Stop_PaymentContainer.setVisibility(View.GONE);
        Cheque_Book_RequestContainer.setVisibility(View.GONE);
        Cheque_RevokeStop_PaymentContainer.setVisibility(View.GONE);
        Standing_InstructionsContainer.setVisibility(View.GONE);
        AccountStatement_InEmailContainer.setVisibility(View.GONE);
        container.setVisibility(View.VISIBLE);
    }

    /**
     * Setting a new adapter puts the spinner back on its first item, which is "Select" for each
     * list used in this screen.
     */
    private void setSpinners(Spinner spr, String[] array) {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner, array);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        spr.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Turns each cheque-book record into a four-line item of account, issue date and starting and
     * ending numbers, then shows them in a list dialog. An empty array gives a dialog with a title
     * and no items; a record missing a field raises a JSONException and no dialog is shown.
     */
    private void selectIssuedChequeOptions(JSONArray nnInner) {
        try {
            String[] items = new String[nnInner.length()];
            for (int i = 0; i < nnInner.length(); i++) {
                items[i] = "Account No: " + nnInner.getJSONObject(i).getString("AccountNumber") + "\nDate Of Issue: " + nnInner.getJSONObject(i).getString("DateOfIssue") + "\nStarting No: " + nnInner.getJSONObject(i).getString("StartingNumber") + "\nEnding No: " + nnInner.getJSONObject(i).getString("EndingNumber") + "\n";
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(EnquiryActivity.this);
            builder.setTitle(getString(R.string.IssuedChequeDetails));
            builder.setItems(items, new DialogInterface.OnClickListener() {

                public void onClick(DialogInterface dialog, int item) {
                    // The list is informational only
                }
            });
            builder.show();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * AsyncForAll's reply callback. The raw reply is decrypted first, and a null or "Failed"
     * result ends with a snackbar. Otherwise callFrom picks the handler, and each listed case
     * dismisses the loading dialog after its work. An exception outside the inner handlers is only
     * printed.
     */
    @Override
    public void onImageLoaded(String result) {
        try {
            String RescDecry = RijndaelCrypt.decrypt(result);
            Log.d("RescDecry", "" + callFrom);
            if (RescDecry == null || RescDecry.equals("Failed")) {
                loading.dismiss();
                Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                return;
            }
            Log.d("Result", result);
            switch (callFrom) {
                case "CustAccountList":

                    try {
                        // This reply is read with the lowercase "success" and "message" keys,
                        // unlike the other replies here.
                        JSONObject nn = new JSONObject(RescDecry);
                        // The map is rebuilt on each reply, so a refresh replaces the account list
                        // rather than adding to it.
                        AcntListArr = new LinkedHashMap<>();
                        AcntListArr.put("Select", "Select");

                        if (nn.getString("success").equals("1")) {
                            JSONArray AcntList = nn.getJSONArray("AcntList");

                            // The arrays are one longer than the list so index 0 lines up with the
                            // "Select" spinner entry. Example: three accounts give length 4, with
                            // the accounts at indexes 1 to 3.
                            CustomerName = new String[AcntList.length() + 1];
                            branchCode = new String[AcntList.length() + 1];

                            CustomerName[0] = "Select";
                            branchCode[0] = "Select";
                            // looping through all accounts
                            for (int i = 0; i < AcntList.length(); i++) {
                                JSONObject c = AcntList.getJSONObject(i);
                                AcntListArr.put(c.getString("AccountNumber"), c.getString("SchemeCode"));
                                CustomerName[i + 1] = c.getString("CustomerName");
                                branchCode[i + 1] = c.getString("branchcode");
                            }


                        } else if (!Session.getUserObject(ctx, "Bankcode").equalsIgnoreCase("BNK00119")) {
                            Controller.Toasty(ctx, nn.getString("message"));
                        }
                        // Rebuilding the adapters returns each spinner to "Select", so a refresh
                        // discards any account chosen in an open form. The statement spinner uses
                        // the Session list, not this reply.
                        setSpinners(Cheque_RequestAccountNo, AcntListArr.keySet().toArray(new String[0]));
                        setSpinners(Cheque_Stop_PaymentAccountNo, AcntListArr.keySet().toArray(new String[0]));
                        setSpinners(Cheque_RevokeStop_PaymentAccountNo, AcntListArr.keySet().toArray(new String[0]));
                        setSpinners(Cheque_EnquiryAccountNo, AcntListArr.keySet().toArray(new String[0]));
                        setSpinners(Standing_InstructionsFromAccountNo, AcntListArr.keySet().toArray(new String[0]));
                        setSpinners(StatementAccountNo, AcntListForStatementArr.keySet().toArray(new String[0]));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Util.alertDialogShow(ctx, getString(R.string.something_went_wrong));
                    }

                    loading.dismiss();
                    break;
                case "GetLastTwochequesIssued":
                    try {
                        JSONObject nn = new JSONObject(RescDecry);
                        // "1" shows the list, "0" shows the server's Message, and any other value
                        // gets the generic error.
                        if (nn.getString("Success").equals("1")) {

                            // The list is stored in ChequeDetails and shown in the same step, so
                            // later taps for the same account reuse it without a request.
                            selectIssuedChequeOptions(ChequeDetails = nn.getJSONArray("ChequeDetails"));

                        } else if (nn.getString("Success").equals("0"))
                            Util.alertDialogShow(ctx, nn.getString("Message"));
                        else
                            Util.alertDialogShow(ctx, getString(R.string.something_went_wrong));
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Util.alertDialogShow(ctx, getString(R.string.something_went_wrong));
                    }
                    loading.dismiss();
                    break;
                // These seven replies share resResultForCommon, which reads the "Success" and
                // "Message" keys.
                case "ChequeBookRequest":
                    resResultForCommon(RescDecry);
                    loading.dismiss();
                    break;
                case "ChequeBookStopPayment":
                    resResultForCommon(RescDecry);
                    loading.dismiss();
                    break;
                case "RevokeStopChequePayment":
                    resResultForCommon(RescDecry);
                    loading.dismiss();
                    break;
                case "CheckReferenceNoStatus":
                    resResultForCommon(RescDecry);
                    loading.dismiss();
                    break;
                case "GetchequeWiseStatus":
                    resResultForCommon(RescDecry);
                    loading.dismiss();
                    break;
                case "StandingInstruction":
                    resResultForCommon(RescDecry);
                    loading.dismiss();
                    break;
                case "GetAccountStatement_InEmail":
                    resResultForCommon(RescDecry);
                    loading.dismiss();
                    break;
                // A callFrom value not listed above gets the generic error.
                default:
                    if (loading.isShowing())
                        loading.dismiss();
                    Util.alertDialogShow(ctx, getString(R.string.something_went_wrong));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Failure callback from AsyncForAll; it ends the loading dialog and shows the same snackbar as
     * an undecryptable reply.
     */
    @Override
    public void onError() {
        loading.dismiss();
        Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    /**
     * "1" clears every form through resetAllVals while the current form stays open, then shows the
     * server message; "0" shows the message and keeps the input for correction; any other value or
     * unparseable JSON shows the generic error.
     */
    void resResultForCommon(String result) {
        try {
            JSONObject nn = new JSONObject(result);
            switch (nn.getString("Success")) {
                case "1":
                    resetAllVals();
                    Util.alertDialogShow(ctx, nn.getString("Message"));
                    break;
                case "0":
                    Util.alertDialogShow(ctx, nn.getString("Message"));
                    break;
                default:
                    Util.alertDialogShow(ctx, getString(R.string.something_went_wrong));
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Util.alertDialogShow(ctx, getString(R.string.something_went_wrong));
        }
    }

    /**
     * Returns spinners to "Select", empties text fields and clears both radio groups. The by-date
     * and by-month containers are hidden here because clearCheck's callback handles neither case.
     */
    void resetAllVals() {
        Cheque_RequestAccountNo.setSelection(0);
        ChequeRequestNoLeaves.setText("");
        Cheque_RequestModeDelivery.setSelection(0);
        Cheque_Stop_PaymentAccountNo.setSelection(0);
        Cheque_Stop_PaymentMode.setSelection(0);
        ChequeNumber_Stop_PaymentText.setText("");
        Cheque_Stop_PaymentAmtText.setText("");
        Cheque_RevokeStop_PaymentAccountNo.setSelection(0);
        Cheque_RevokeStop_PaymentText.setText("");
        rdogrp.clearCheck();
        referenceNumberText.setText("");
        Standing_InstructionsFromAccountNo.setSelection(0);
        Standing_InstructionsToAccountNo.setText("");
        Standing_InstructionsFrequency.setSelection(0);
        Standing_InstructionsAmtText.setText("");
        Standing_InstructionsStartDate.setText("");
        Standing_InstructionsEndDate.setText("");
        rdoForgrpStatement.clearCheck();
        // Restores the prompt that the statement radio listener replaced with "BY DATE" or "BY
        // MONTH".
        typeStatementText.setText("Please select Date/Month wise");
        dateWiseStatementStartDate.setText("");
        dateWiseStatementEndDate.setText("");
        StatementAccountNo.setSelection(0);
        monthWiseStatementYear.setSelection(0);
        monthWiseStatementMonth.setSelection(0);
        statementBydateContainer.setVisibility(View.GONE);
        statementByMonthContainer.setVisibility(View.GONE);
    }

    /**
     * With a form open it clears inputs and returns to the menu; on the menu it finishes. The
     * header is hidden in both cases.
     */
    @Override
    public void onBackPressed() {
        headerOfTrans.setVisibility(View.GONE);
        if (back) {
            back = false;
            resetAllVals();
            layoutVisibleHide(buttonsContainer);
        } else {
            finish();
        }
    }

    @Override
    public void onUserInteraction() {
        // Runs on each touch or key event the activity receives.
        super.onUserInteraction();
        stopHandler();//stop first and then start
        startHandler();
    }

    /**
     * If the pause timer already fired, LoginTimeOut is "OUT" and the user is logged out;
     * otherwise the pending timer is cancelled and dropped so it cannot fire while this screen is
     * in use.
     */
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
     * The dialog's only button opens LoginActivity as the root of a new task, closes this screen
     * and sets LoginTimeOut back to "IN" so later onResume checks no longer see the timeout.
     */
    void logOutAuto() {
        Controller.alertDialogShowOlyYes(getApplicationContext(), getString(R.string.timesessiontimeoutpleaseloginagain), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent it = new Intent(EnquiryActivity.this, LoginActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
                finish();
                HomeActivity.LoginTimeOut = "IN";
            }
        });
    }

    /**
     * Starts a fresh HomeActivity.timer; seconds is multiplied by 1000 because schedule takes
     * milliseconds, so a value of 300 fires after 300000 ms. Nothing is scheduled once
     * TAGLOGINCHECK is "FINISH".
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!TAGLOGINCHECK.equals("FINISH")) {
            HomeActivity.timer = new Timer();
            Log.i("Dashboard", "Invoking logout timer");
            LogOutTimerTask logoutTimeTask = new LogOutTimerTask();
            HomeActivity.timer.schedule(logoutTimeTask, HomeActivity.seconds * 1000);
        }
    }

    /**
     * Runs on the Timer's background thread and only sets flags, leaving the logout itself to
     * onResume on the UI thread.
     */
    public class LogOutTimerTask extends TimerTask {
        @Override
        public void run() {
            HomeActivity.LoginTimeOut = "OUT";
            TAGLOGINCHECK = "FINISH";
        }
    }
}
