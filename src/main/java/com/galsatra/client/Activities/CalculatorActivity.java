/*
 * Runs two calculators in one screen: a loan EMI computed locally from principal, annual rate and
 * years, and server-backed deposit and loan calculators picked with a radio group. The server
 * flows share one pattern: a request method builds a "$"-joined string, encrypts it with
 * RijndaelCrypt, records its own name in callFrom, shows the progress dialog and starts
 * AsyncForAll. onImageLoaded then decrypts the reply and branches on callFrom. Scheme lists
 * fetched this way fill the spinners and are kept in the session so the spinner listeners can look
 * up a scheme's settings. A loan calculation chains a second request that opens a repayment
 * schedule file, and pause/resume handling drives a shared logout timer.
 */
package com.galsatra.client.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.google.android.material.textfield.TextInputLayout;

import java.math.BigDecimal;
import java.text.Format;
import java.text.NumberFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class CalculatorActivity extends MyBaseActivity implements AsyncForAll.Listener {

    Context context;
    ProgressDialog loading;
    /**
     * Set to "FINISH" only by LogOutTimerTask. Once it is set, onPause stops scheduling new logout
     * timers for this activity.
     */
    String TAGLOGINCHECK = "";
    /**
     * Holds the selected loan scheme's ROIYN value as read from the session scheme list. "0" only
     * marks that no loan scheme has been picked yet.
     */
    String ROIYN = "0";

    EditText P, I, Y, TI, result, pay_total;
    Format format;
    Button emiCalcBtn;
    RadioGroup rdogrp;
    RadioButton depositbutton, loanButton;

    TextView headerOfTrans;
    LinearLayout depositLayout, loanLayout;
    EditText edittext_depositAmount, edittextPeriod_month, edittextPeriod_days, edittext_rateofInterest, edittext_maturity_amount, edittext_Maturity_date, edt_intrestamount,
            loan_edittext_Amount, loan_edittextPeriod_months, loan_edittext_Instalmentamt, loan_edittext_rateofInterest, edittext_Interesttype;
    Button depositcancelBTF, depositconfirmBTF, loan_repaymentscheduleBTF, loan_cancelBTF, loan_confirmBTF;
    Spinner scheme_form, emi_sp, scheme_form_loan;
    TextView tv_loan_tenure, tv_emi_Loan;
    LinearLayout intrestLayout, ROILayout, loanintrestLayout;
    String maturityDate, intrestRate, intrestAmt, meturityAmt, intrestType;
    /**
     * Name of the last request sent. onImageLoaded switches on it, so only one request can be
     * awaited at a time; a second call before the reply overwrites it and the earlier reply is
     * parsed as the later one.
     */
    String callFrom = "";
    /**
     * Filled by the deposit spinner listener from the stored scheme list and read by
     * GetDepositIntCalc. SchemeCode is also set by the loan spinner and used by
     * GetLoanInstAmtWithROICalc. IntType must be "C" or "S" for CrMonths to be non-empty.
     */
    String SchemeCode, IntType, depositCollectedMonthly, minPeriodInMonths_ShMin, minperiodInDays_ShMax;

    JSONArray SchemeJsonArray = null;
    Toolbar toolbar;

    /**
     * Map scheme names to scheme codes. Their key sets become the spinner entries, so a duplicate
     * scheme name keeps one entry with the last code put for it.
     */
    Map<String, String> itemSchemeList = null;
    Map<String, String> SchemeListArray = null;
    Map<String, String> Loanschemlist = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calculator);
        context = CalculatorActivity.this;

        // FLAG_SECURE stops screenshots and display on non-secure screens for every package name
        // except the demo one. Any exception while reading the session is only printed, and the
        // window is then left without the flag.
        try{
            if(!Session.getUserObject(context,"PackageName").equals("com.galsatra.client.demo")){
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }

        toolbar=findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.bank_toolbar_logo);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Number format of the en-IN locale, used to group the digits of deposit interest and
        // maturity amounts in the results.
        format = NumberFormat.getNumberInstance(new Locale("en", "in"));

        P = findViewById(R.id.principal);
        I = findViewById(R.id.interst);
        Y = findViewById(R.id.years);

        TI = findViewById(R.id.interest_total);
        result = findViewById(R.id.emi);
        pay_total = findViewById(R.id.pay_total);
        emiCalcBtn = (Button) findViewById(R.id.btn_calculate2);
        rdogrp = findViewById(R.id.rdogrp);
        depositbutton = (RadioButton) findViewById(R.id.depositButton);
        loanButton = (RadioButton) findViewById(R.id.loanButton);
        headerOfTrans = (TextView) findViewById(R.id.headerOfTrans);
        depositLayout = (LinearLayout) findViewById(R.id.Depositelayout);
        loanLayout = (LinearLayout) findViewById(R.id.loanlayout);
        edittext_depositAmount = findViewById(R.id.edittext_depositAmount);
        edittextPeriod_month = findViewById(R.id.edittextPeriod_months);
        edittextPeriod_days = findViewById(R.id.edittextPeriod_days);
        edittext_rateofInterest = findViewById(R.id.edittext_rateofInterest);
        edittext_maturity_amount = findViewById(R.id.edittext_maturity_amount);
        edittext_Maturity_date = findViewById(R.id.edittext_Maturity_date);
        depositcancelBTF = findViewById(R.id.depositcancelBTF);
        depositconfirmBTF = findViewById(R.id.depositconfirmBTF);
        scheme_form = findViewById(R.id.scheme_form);
        edt_intrestamount = findViewById(R.id.edittext_Interestamt);
        intrestLayout = findViewById(R.id.intrestLayout);
        edittext_Interesttype = findViewById(R.id.edittext_Interesttype);
        emi_sp = findViewById(R.id.emi_sp);
        ROILayout = findViewById(R.id.ROILayout);
        loanintrestLayout = findViewById(R.id.loanintrestLayout);
        loan_cancelBTF = findViewById(R.id.loan_cancelBTF);
        loan_confirmBTF = findViewById(R.id.loan_confirmBTF);
        loanLayout = findViewById(R.id.loanlayout);
        scheme_form_loan = findViewById(R.id.scheme_form_loan);
        loan_edittext_Amount = findViewById(R.id.loan_edittext_Amount);
        loan_edittextPeriod_months = findViewById(R.id.loan_edittextPeriod_months);
        loan_edittext_Instalmentamt = findViewById(R.id.loan_edittext_Instalmentamt);
        loan_edittext_rateofInterest = findViewById(R.id.loan_edittext_rateofInterest);
        tv_loan_tenure = findViewById(R.id.tv_loan_tenure);
        tv_emi_Loan = findViewById(R.id.tv_emi_Loan);
        loan_repaymentscheduleBTF = findViewById(R.id.loan_repaymentscheduleBTF);


        // Start empty so the maps exist before any reply. Scheme replies later replace them with
        // the maps built in onImageLoaded.
        itemSchemeList = new LinkedHashMap<String, String>();
        SchemeListArray = new LinkedHashMap<String, String>();
        Loanschemlist = new LinkedHashMap<String, String>();

        // This bank code swaps the interest wording for rent/profit wording: the labels of the value
        // fields (their TextInputLayouts), the tenure label and the loan button. The same check
        // renames the loan header in the radio listener.
        if(Session.getUserObject(context,"Bankcode").equals("BNK00062")){
            ((TextInputLayout) findViewById(R.id.Interesttype_layout)).setHint("Rent/Profit Type");
            ((TextInputLayout) findViewById(R.id.Interestamt_layout)).setHint("Rent/Profit Amount");
            ((TextInputLayout) findViewById(R.id.rateofInterest_layout)).setHint("Rent/Profit");
            ((TextInputLayout) findViewById(R.id.loan_rateofInterest_layout)).setHint("Rent/Profit * (in %)");
            tv_loan_tenure.setText("Finance Tenure");
            loanButton.setText("FINANCE");
        }

        // Reads the three local-calculator fields as raw text. EMICal does the empty checks and
        // parsing, and no network call is made.
        emiCalcBtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                String stP = P.getText().toString();
                String stI = I.getText().toString();
                String stY = Y.getText().toString();
                EMICal(stP, stI, stY);

            }
        });

        // Switching calculators: when the session flag for that calculator is "Y", the matching
        // layout is shown, the form is cleared and the scheme list is fetched (internet required).
        // With the bank code above, the loan header reads "Finance Calculator".
        rdogrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.depositButton:
                        String depCalYN = Session.getUserObject(context, "DepositEMICalculatorYN");
                        if (depCalYN.equals("Y")) {
                            headerOfTrans.setVisibility(View.VISIBLE);
                            headerOfTrans.setText(R.string.deposit_calculator);
                            loanLayout.setVisibility(View.GONE);
                            depositLayout.setVisibility(View.VISIBLE);
                            resetVal();
                            intrestLayout.setVisibility(View.GONE);
                            if (Controller.isInternet(context)) {
                                GetSchemetoOpenDepAcc();
                            } else {
                                Controller.Toasty(context, getString(R.string.no_internet_msg));
                            }
                        }
                        else {
                            // When the flag is anything other than "Y", this branch does not show
                            // the layout. It only attaches a click handler that clears the form,
                            // unchecks the group, hides both layouts and shows the not-available
                            // alert.
                            depositbutton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    resetVal();
                                    rdogrp.clearCheck();
                                    headerOfTrans.setVisibility(View.GONE);
                                    loanLayout.setVisibility(View.GONE);
                                    depositLayout.setVisibility(View.GONE);
                                    Util.alertDialogShow(context,getString(R.string.depositcalculationnotavailable));
                                }
                            });
                        }
                        break;
                    case R.id.loanButton:
                        String loanCalYN = Session.getUserObject(context, "LoanEMICalculatorYN");
                        if (loanCalYN.equals("Y")) {
                            headerOfTrans.setVisibility(View.VISIBLE);
                            if(Session.getUserObject(context,"Bankcode").equals("BNK00062")){
                                headerOfTrans.setText("Finance Calculator");
                            }else {
                                headerOfTrans.setText(R.string.loan_calculator);
                            }
                            loanLayout.setVisibility(View.VISIBLE);
                            depositLayout.setVisibility(View.GONE);
                            resetVal();
                            ROILayout.setVisibility(View.GONE);
                            loanintrestLayout.setVisibility(View.GONE);
                            if (Controller.isInternet(context)) {
                                GetSchemesToOpenLoanAcc();
                            } else {
                                Controller.Toasty(context, getString(R.string.no_internet_msg));
                            }
                        }
                        else {
                            loanButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    resetVal();
                                    rdogrp.clearCheck();
                                    headerOfTrans.setVisibility(View.GONE);
                                    loanLayout.setVisibility(View.GONE);
                                    depositLayout.setVisibility(View.GONE);
                                    Util.alertDialogShow(context,getString(R.string.loancalculationnotavailable));
                                }
                            });
                        }
                        break;

                }
            }
        });

        // Selecting a deposit scheme clears every field first. It then looks the scheme name up in
        // the list stored in the session to pull its code, interest type and period limits.
        scheme_form.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                resetVal();
                String scheme_sStr = scheme_form.getSelectedItem().toString();
                String s = itemSchemeList.get(scheme_form.getSelectedItem().toString());
                Log.e("Scheme code", "" + s);
                // Both scheme replies are stored under this same session key, so this lookup
                // searches whichever list (deposit or loan) was fetched last.
                String sarray = Session.getUserObject(context, "DepAccSchemeDetails");

                Log.e("Scheme code sarray", "" + sarray);
                // "Select" is the placeholder entry added to every scheme map, so choosing it
                // loads no scheme settings.
                if (!scheme_sStr.equalsIgnoreCase("Select")) {
                    try {
                        JSONArray jsonarray = new JSONArray(sarray);
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject c = jsonarray.getJSONObject(i);
                            if (c.getString("SchemeName").equals(scheme_sStr)) {
                                SchemeCode = c.getString("SchemeCode");
                                IntType = c.getString("InterestOnCompletedPeriod");
                                depositCollectedMonthly = c.getString("DepositCollectedMonthly");
                                minPeriodInMonths_ShMin = c.getString("MinPeriodInMonths_ShMin");
                                minperiodInDays_ShMax = c.getString("MinperiodInDays_ShMax");
                                Log.e("Scheme", IntType+ depositCollectedMonthly + minPeriodInMonths_ShMin + " " + minperiodInDays_ShMax);
                                // Maps the interest code to the label shown later in the results:
                                // "C" gives "Compound - Quarterly" and "S" gives "Simple". Any
                                // other code leaves the previous label in place.
                                if (IntType.equalsIgnoreCase("C")) {
                                    intrestType = "Compound - Quarterly";
                                } else if (IntType.equalsIgnoreCase("S")) {
                                    intrestType = "Simple";
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        // Loan scheme selection also clears the form, then copies the scheme code and ROIYN from
        // the stored list. The rate starts at "0", and the rate row is hidden and locked when
        // ROIYN is "Y" but shown and editable when it is "N".
        scheme_form_loan.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
                resetVal();
                String scheme_sStr = scheme_form_loan.getSelectedItem().toString();
                String sarray = Session.getUserObject(context, "DepAccSchemeDetails");

                Log.e("Scheme code sarray", "" + sarray);
                if (!scheme_sStr.equalsIgnoreCase("Select")) {
                    try {
                        JSONArray jsonarray = new JSONArray(sarray);
                        for (int i = 0; i < jsonarray.length(); i++) {
                            JSONObject c = jsonarray.getJSONObject(i);
                            if (c.getString("SchemeName").equals(scheme_sStr)) {
                                SchemeCode = c.getString("SchemeCode");
                                ROIYN = c.getString("ROIYN");
                                Log.e("ROIYN", ""+ROIYN);
                                loan_edittext_rateofInterest.setText("0");
                                if(ROIYN.equalsIgnoreCase("Y")){
                                    ROILayout.setVisibility(View.GONE);
                                    loan_edittext_rateofInterest.setEnabled(false);
                                }
                                else if(ROIYN.equalsIgnoreCase("N")){
                                    ROILayout.setVisibility(View.VISIBLE);
                                    loan_edittext_rateofInterest.setEnabled(true);
                                }
                            }
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        edittextPeriod_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = edittextPeriod_month.getText().toString();
                if (s.equalsIgnoreCase("")) {
                    s.equals(null);
                }
            }
        });

        edittextPeriod_days.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = edittextPeriod_days.getText().toString();

                if (s.equalsIgnoreCase("")) {
                    s.equals(null);
                }
            }
        });

        // Deposit calculation requires a scheme other than "Select", an amount and a months value.
        // Days may stay blank because GetDepositIntCalc sends "0" for them. Missing input clears
        // the form before the error toast.
        depositconfirmBTF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Controller.isInternet(context)) {
                    if ((scheme_form.getSelectedItem().toString().trim().equals("Select")) || (edittext_depositAmount.getText().toString().equalsIgnoreCase("")) || (edittextPeriod_month.getText().toString().equalsIgnoreCase(""))) {
                        resetVal();
                        Controller.Toasty(context, getString(R.string.mandetory_enter_error));
                    } else {
                        GetDepositIntCalc();
                    }
                } else {
                    Controller.Toasty(context, getString(R.string.no_internet_msg));
                }
            }
        });

        depositcancelBTF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                resetVal();
                rdogrp.clearCheck();
                headerOfTrans.setVisibility(View.GONE);
                loanLayout.setVisibility(View.GONE);
                depositLayout.setVisibility(View.GONE);
            }
        });

        // Loan calculation requires a scheme, an amount and a months value. The rate may stay "0"
        // (as set on scheme selection), and the server then returns the rate it applied in its
        // reply.
        loan_confirmBTF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Controller.isInternet(context)) {
                    if ((scheme_form_loan.getSelectedItem().toString().trim().equals("Select")) || (loan_edittext_Amount.getText().toString().equalsIgnoreCase("")) || (loan_edittextPeriod_months.getText().toString().equalsIgnoreCase(""))) {
                        resetVal();
                        Controller.Toasty(context, getString(R.string.mandetory_enter_error));
                    } else {
                        GetLoanInstAmtWithROICalc();
                    }
                } else {
                    Controller.Toasty(context, getString(R.string.no_internet_msg));
                }
            }
        });

        // Unlike resetVal, this empties the loan rate instead of setting "0", resets the scheme
        // spinner too and hides the whole calculator. The deposit fields are left as they are.
        loan_cancelBTF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loan_edittext_rateofInterest.setText("");
                loan_edittextPeriod_months.setText("");
                loan_edittext_Amount.setText("");
                loan_edittext_Instalmentamt.setText("");
                emi_sp.setSelection(0, true);
                scheme_form_loan.setSelection(0, true);
                ROILayout.setVisibility(View.GONE);
                loanintrestLayout.setVisibility(View.GONE);
                rdogrp.clearCheck();
                headerOfTrans.setVisibility(View.GONE);
                loanLayout.setVisibility(View.GONE);
                depositLayout.setVisibility(View.GONE);
            }
        });

        // These watchers cascade: emptying the amount empties the months and days fields, which
        // fires the months/days watcher in turn. Each edit of an input therefore also clears every
        // result derived from it.
        edittext_depositAmount.addTextChangedListener(textWatcheramount);
        edittextPeriod_month.addTextChangedListener(textWatchermonthdays);
        edittextPeriod_days.addTextChangedListener(textWatchermonthdays);

        loan_edittext_Amount.addTextChangedListener(textWatcherloan_amt);
        loan_edittextPeriod_months.addTextChangedListener(textWatcherloan_period);
        loan_edittext_rateofInterest.addTextChangedListener(textWatcher_roi);

        emi_sp.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                loan_edittext_Instalmentamt.setText("");
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // A flag value of "D" hides that calculator's radio button entirely, while "Y" enables it
        // and other values show the not-available alert when tapped.
        String _DepositEMICalculatorYN = Session.getUserObject(context,"DepositEMICalculatorYN");
        String _LoanEMICalculatorYN = Session.getUserObject(context,"LoanEMICalculatorYN");

        if(_DepositEMICalculatorYN.equals("D")){
            depositbutton.setVisibility(View.GONE);
        }

        if(_LoanEMICalculatorYN.equals("D")){
            loanButton.setVisibility(View.GONE);
        }

    }


    /**
     * Any change to the deposit amount clears the period and all results, so a new amount cannot
     * be shown next to results calculated for the old one.
     */
    private TextWatcher textWatcheramount = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            edittextPeriod_days.setText("");
            edittextPeriod_month.setText("");
            edittext_Interesttype.setText("");
            edittext_Maturity_date.setText("");
            edittext_rateofInterest.setText("");
            edt_intrestamount.setText("");
            edittext_maturity_amount.setText("");
        }
    };


    /**
     * Shared by the months and days fields. A period change clears only the results and hides the
     * result block, keeping the amount and scheme.
     */
    private TextWatcher textWatchermonthdays = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {

            edittext_Interesttype.setText("");
            edittext_Maturity_date.setText("");
            edittext_rateofInterest.setText("");
            edt_intrestamount.setText("");
            edittext_maturity_amount.setText("");

            intrestLayout.setVisibility(View.GONE);
        }

    };

    /**
     * A new loan amount clears the period and instalment and puts the rate back to "0". It also
     * resets the EMI option, whose own listener clears the instalment again.
     */
    private TextWatcher textWatcherloan_amt = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable ss) {
            loan_edittext_rateofInterest.setText("0");
            loan_edittextPeriod_months.setText("");
            loan_edittext_Instalmentamt.setText("");
            emi_sp.setSelection(0, true);


        }
    };

    /**
     * A new loan period resets the rate to "0", clears the instalment and resets the EMI option,
     * as the amount watcher does, but keeps the amount.
     */
    private TextWatcher textWatcherloan_period = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            loan_edittext_rateofInterest.setText("0");
            loan_edittext_Instalmentamt.setText("");
            emi_sp.setSelection(0, true);
        }


    };

    /**
     * The rate limit is checked on every keystroke. An empty or non-numeric value throws
     * NumberFormatException, which is caught and ignored, so only a parsed number of 99.99 or more
     * opens the alert.
     */
    private TextWatcher textWatcher_roi = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            try {
                String roiValue = loan_edittext_rateofInterest.getText().toString();
                // for roi value of 99.99 or more, showing alert box to user

                if (Double.parseDouble(roiValue) >= Double.parseDouble("99.99")) {
                    final AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);

                    alertDialog.setIcon(R.mipmap.ic_launcher);
                    alertDialog.setTitle(context.getResources().getString(R.string.app_name));
                    alertDialog.setMessage(getString(R.string.rateofIntrestiscantexceed)+"99.99!");
                    alertDialog.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                        // Pressing OK empties the rate field, which re-fires this watcher with an
                        // empty value; the parse then fails quietly, so the alert does not reopen.
                        public void onClick(DialogInterface dialog, int which) {
                            loan_edittext_rateofInterest.setText("");
                            dialog.dismiss();
                        }
                    });

                    AlertDialog alert = alertDialog.create();
                    alert.show();
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any rate edit empties the instalment so a stale instalment never stays next to a
            // changed rate.
            loan_edittext_Instalmentamt.setText("");
        }
    };

    /**
     * Sends scheme, amount, months, rate and the EMI choice for the server to work out the
     * instalment. Its reply in onImageLoaded fills the rate and instalment and then triggers
     * GetReportsLoanRepayment.
     */
    public void GetLoanInstAmtWithROICalc() {

        String METHOD_NAME = "GetLoanInstAmtWithROICalc";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);

        // The EMI spinner's text is turned into a flag: only the item "Yes" sends "Y", and any
        // other item sends "N".
        String val = "N";
        if (emi_sp.getSelectedItem().equals("Yes")) {
            val = "Y";
        }
        // For example, amount 100000 over 24 months with rate "0" and "Yes" gives the value
        // SchemeCode$100000$24$0$Y.
        String Value = SchemeCode + "$" + loan_edittext_Amount.getText().toString() + "$" + loan_edittextPeriod_months.getText().toString() + "$" + loan_edittext_rateofInterest.getText().toString()
                + "$" + val;
        Log.d("GetDepositIntloanCalc", Value);
        // The plain value is encrypted before it is added as the single "Values" property of the
        // SOAP request.
        String ValueEncry = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);
        Log.d("GetDepIntCaloanEncry", ValueEncry);
        callFrom = METHOD_NAME;
        // The dialog is neither indeterminate nor cancelable, so the screen stays blocked until
        // onImageLoaded or onError dismisses it.
        loading = ProgressDialog.show(context, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(this, context).execute(Request);
    }

    /**
     * Takes no parameters. The reply is handled in the "GetSchemesToOpenLoanAcc" branch of
     * onImageLoaded, which fills the loan scheme spinner.
     */
    public void GetSchemesToOpenLoanAcc() {

        String METHOD_NAME = "GetSchemesToOpenLoanAcc";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);

        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(context, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(this, context).execute(Request);
    }

    /**
     * The method name differs from the SOAP method it calls. callFrom gets the SOAP name
     * "GetSchemesToOpenDepAcc", which is the case that onImageLoaded matches.
     */
    public void GetSchemetoOpenDepAcc() {

        String METHOD_NAME = "GetSchemesToOpenDepAcc";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);

        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(context, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(this, context).execute(Request);
    }

    /**
     * Called only from the loan instalment reply, after the rate and instalment fields have been
     * filled from that reply, so it sends the server's own figures back.
     */
    public void GetReportsLoanRepayment() {

        String METHOD_NAME = "GetReportsLoanRepayment";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);

        // Eight "$"-separated parts: customer code, secure ID and processing date from the
        // session, the EMI spinner text as shown (not the Y/N flag used in the instalment
        // request), then amount, months, rate and instalment.
        String Value = Session.getUserObject(context, "customerCode") + "$" + Session.getUserObject(context, "SecureIDFromAndroid") + "$" + Session.getUserObject(context, "ProcessingDate") + "$"
                + emi_sp.getSelectedItem().toString() + "$" + loan_edittext_Amount.getText().toString() + "$" + loan_edittextPeriod_months.getText().toString() + "$"
                + loan_edittext_rateofInterest.getText().toString() + "$" + loan_edittext_Instalmentamt.getText().toString();

        String ValueEncry = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);
        Log.d("GetReportsLoanRepayEnc", ValueEncry);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(context, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(this, context).execute(Request);
    }

    /**
     * Preconditions: a deposit scheme has been selected, so SchemeCode, IntType and the period
     * limits are set, and the amount and months fields are filled; the confirm button checks those
     * inputs before calling this.
     */
    public void GetDepositIntCalc() {

        String METHOD_NAME = "GetDepositIntCalc";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);


        String CrMonths = "";
        // Compounding period in months matched to the interest type: "C" (quarterly) sends "3" and
        // "S" sends "1". Any other type sends an empty part.
        if (IntType.equals("C")) {
            CrMonths = "3";
        } else if (IntType.equals("S")) {
            CrMonths = "1";
        }

        String stringdays;
        // A blank days field is sent as "0" so the payload always has a number in that position.
        if (edittextPeriod_days.getText().toString().equalsIgnoreCase("")) {
            stringdays = "0";
        } else {
            stringdays = edittextPeriod_days.getText().toString();
        }
        // For example, 12 months, blank days and type "C" give a value starting
        // customerCode$12$0$SchemeCode$ProcessingDate$Y$3$0$C$ and then the amount and the
        // scheme's three stored settings.
        String Value = Session.getUserObject(context, "customerCode") + "$" + edittextPeriod_month.getText().toString() + "$" + stringdays + "$" + SchemeCode + "$" + Session.getUserObject(context, "ProcessingDate") + "$Y$"
                + CrMonths + "$0$" + IntType + "$" + edittext_depositAmount.getText().toString() + "$" + depositCollectedMonthly + "$" + minPeriodInMonths_ShMin + "$" + minperiodInDays_ShMax;

        Log.d("GetDepositIntCalc", Value);
        String ValueEncry = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);
        Log.d("GetDepositIntCalcEncry", ValueEncry);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(context, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(this, context).execute(Request);
    }

    /**
     * Callback for every AsyncForAll request in this activity. It dismisses the dialog, decrypts
     * the reply and routes it by callFrom. Any exception that escapes the branches, including from
     * decryption, is caught by the outer handler and only printed.
     */
    @Override
    public void onImageLoaded(String result) {

        try{

            loading.dismiss();
            String RescDecry = RijndaelCrypt.decrypt(result);

            Log.d("RescDecry", "" + RescDecry);

            // A null decryption or the literal "Failed" is treated as a failed call. No branch
            // runs, so callFrom-specific fields stay as they were.
            if(RescDecry == null || RescDecry.equals("Failed")){
                Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                loading.dismiss();
            }else {
                Log.d("result", result);

                switch (callFrom) {
                    case "GetSchemesToOpenDepAcc":
                        try {
                            JSONObject jObj = new JSONObject(RescDecry);
                            if (jObj.getString("Success").equals("1")) {
                                SchemeJsonArray = jObj.getJSONArray("DepAccSchemeDetails");
                                // The map is rebuilt from the reply and "Select" is added before
                                // the schemes, then each name is put with its code. A name already
                                // present keeps its position and takes the new code.
                                itemSchemeList = Controller.strTOArray(SchemeJsonArray.toString(), "DepAccSchemeDetails");
                                itemSchemeList.put("Select", "Select");

                                for (int i = 0; i < SchemeJsonArray.length(); i++) {
                                    JSONObject c = SchemeJsonArray.getJSONObject(i);
                                    itemSchemeList.put(c.getString("SchemeName"), c.getString("SchemeCode"));
                                    // The whole scheme array is stored in the session for the
                                    // spinner listener to search. With an empty array the loop
                                    // does not run, so the session keeps whatever list was stored
                                    // before.
                                    Session.setUserObject(context, "" + jObj.getJSONArray("DepAccSchemeDetails"), "DepAccSchemeDetails");
                                }

                                // Replacing the adapter makes the spinner select an item again,
                                // which fires its listener and so resets the form.
                                setSpinners(scheme_form, itemSchemeList.keySet().toArray(new String[0]));

                            } else {
                                Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        }
                        break;

                    case "GetDepositIntCalc":
                        try {
                            JSONObject jObj = new JSONObject(RescDecry);

                            if (jObj.getString("Success").equals("1")) {
                                // Each result row overwrites the same fields, so with several rows
                                // the last row is what remains on screen.
                                intrestLayout.setVisibility(View.VISIBLE);
                                SchemeJsonArray = jObj.getJSONArray("DepositIntCalcDetails");
                                for (int i = 0; i < SchemeJsonArray.length(); i++) {
                                    JSONObject c = SchemeJsonArray.getJSONObject(i);
                                    maturityDate = c.getString("MaturityDate");
                                    intrestRate = c.getString("IntRate");
                                    intrestAmt = c.getString("IntAmt");
                                    meturityAmt = c.getString("MaturityAmt");

                                    edittext_Interesttype.setText(intrestType);
                                    edittext_Maturity_date.setText(maturityDate);
                                    // A rate of exactly "0" is shown as "0%". Any other rate is
                                    // parsed as a double and passed through
                                    // Controller.priceWithDecimal before the percent sign.
                                    if (intrestRate.equalsIgnoreCase("0")) {
                                        edittext_rateofInterest.setText(intrestRate + "%");
                                    } else {
                                        edittext_rateofInterest.setText(Controller.priceWithDecimal(Double.valueOf(intrestRate)) + "%");
                                    }

                                    // The amounts go through BigDecimal so that the decimal text
                                    // from the server is kept as written before the locale
                                    // grouping is applied.
                                    edt_intrestamount.setText(format.format(new BigDecimal(intrestAmt)) + "      payable on maturity");
                                    Log.e("edittext_rateofInterest", "" + edittext_rateofInterest);
                                    edittext_maturity_amount.setText(format.format(new BigDecimal(meturityAmt)));

                                }

                            } else {

                                // A "Success" other than "1" carries a server message. It is shown
                                // and the form is cleared so no partial results remain.
                                String msg = jObj.getString("Message");
                                Util.alertDialogShow(context, msg);
                                intrestLayout.setVisibility(View.GONE);
                                resetVal();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        }
                        break;

                    case "GetSchemesToOpenLoanAcc":
                        try {
                            JSONObject jObj = new JSONObject(RescDecry);
                            if (jObj.getString("Success").equals("1")) {
                                // Same handling as the deposit branch but feeding the loan
                                // spinner. The loan array is read from the "DepAccSchemeDetails"
                                // key of the reply and stored under the same session key,
                                // replacing any deposit list there.
                                JSONArray loanSchemeArray = jObj.getJSONArray("DepAccSchemeDetails");
                                Loanschemlist = Controller.strTOArray(loanSchemeArray.toString(), "DepAccSchemeDetails");
                                Loanschemlist.put("Select", "Select");
                                for (int i = 0; i < loanSchemeArray.length(); i++) {
                                    JSONObject c = loanSchemeArray.getJSONObject(i);
                                    Loanschemlist.put(c.getString("SchemeName"), c.getString("SchemeCode"));
                                    Session.setUserObject(context, "" + jObj.getJSONArray("DepAccSchemeDetails"), "DepAccSchemeDetails");
                                }
                                setSpinners(scheme_form_loan, Loanschemlist.keySet().toArray(new String[0]));

                            } else {
                                Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;

                    case "GetLoanInstAmtWithROICalc":
                        try {
                            JSONObject jObj = new JSONObject(RescDecry);
                            if (jObj.getString("Success").equals("1")) {
                                ROILayout.setVisibility(View.VISIBLE);
                                loanintrestLayout.setVisibility(View.VISIBLE);

                                // Setting the rate fires the rate watcher, which clears the
                                // instalment; the instalment is therefore set only after the rate.
                                loan_edittext_rateofInterest.setText(jObj.getString("ROI"));
                                loan_edittext_Instalmentamt.setText(jObj.getString("InstAmt"));

                                // Chains the schedule request right away. The dialog closed at the
                                // top of this method is replaced by a new one from
                                // GetReportsLoanRepayment.
                                GetReportsLoanRepayment();

                            } else {
                                String msg = jObj.getString("Message");
                                Util.alertDialogShow(context, msg);
                                resetVal();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        }
                        break;

                    case "GetReportsLoanRepayment":
                        try {
                            JSONObject jObj = new JSONObject(RescDecry);
                            if (jObj.getString("Success").equals("1")) {
                                String strURL = jObj.getString("FilePath");

                                // The returned file path is opened with ACTION_VIEW, so the
                                // schedule is shown by whichever app handles that URI.
                                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(strURL));
                                startActivity(browserIntent);

                            } else {
                                Util.alertDialogShow(context, jObj.getString("Message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Util.alertDialogShow(context, getString(R.string.something_went_wrong));
                        }
                        loading.dismiss();
                        break;
                    default:
                        loading.dismiss();
                        break;
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clears both calculators at once. The deposit amount is emptied first, and its watcher clears
     * the period and results again, which is harmless.
     */
    public void resetVal() {
        edittext_depositAmount.setText("");
        edittextPeriod_days.setText("");
        edittextPeriod_month.setText("");
        edittext_Interesttype.setText("");
        edittext_Maturity_date.setText("");
        edittext_rateofInterest.setText("");
        edt_intrestamount.setText("");
        edittext_maturity_amount.setText("");

        // The loan rate is reset to "0" rather than left blank, so the rate watcher parses a valid
        // number below the limit and shows no alert.
        loan_edittext_rateofInterest.setText("0");
        loan_edittextPeriod_months.setText("");
        loan_edittext_Amount.setText("");
        loan_edittext_Instalmentamt.setText("");
        emi_sp.setSelection(0, true);

    }

    /**
     * Builds a plain string adapter with the custom row and dropdown layouts, and setting it
     * selects the first entry.
     */
    private void setSpinners(Spinner spr, String[] arry) {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this.getApplicationContext(), R.layout.custom_spinner, arry);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        spr.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Reducing-balance EMI: EMI = P·r·(1+r)^n / ((1+r)^n − 1). r is the monthly rate and n is the
     * number of months, twelve for each year in the third field. For example, P 100000 at 12% a
     * year over 1 year gives r 0.01, n 12 and (1.01)^12 ≈ 1.126825. That makes the EMI ≈ 8884.88,
     * the total paid ≈ 106618.55 and the interest ≈ 6618.55.
     */
    private void EMICal(String stP, String stI, String stY) {

        // The checks run in order, so only the first empty field gets the error and focus; nothing
        // is computed until all three are filled.
        if (TextUtils.isEmpty(stP)) {
            P.setError(getString(R.string.EnterPrincipalAmount));
            P.requestFocus();
            return;
        } else if (TextUtils.isEmpty(stI)) {
            I.setError(getString(R.string.EnterInterestRate));
            I.requestFocus();
            return;
        } else if (TextUtils.isEmpty(stY)) {
            Y.setError(getString(R.string.EnterYears));
            Y.requestFocus();
            return;
        }

        // Parsed as float, about seven significant digits, so large principals or long terms round
        // in the last digits of the results.
        float p = Float.parseFloat(stP); // Input 1
        float i = Float.parseFloat(stI);   // Input 2
        float y = Float.parseFloat(stY);  // Input  3
        float Principal = calPric(p);
        float Rate = calInt(i);
        float Months = calMonth(y);
        // A rate of 0 makes both FD and D zero, so the EMI is then the principal split evenly
        // over the months.
        float Dvdnt = calDvdnt(Rate, Months);
        float FD = calFinalDvdnt(Principal, Rate, Dvdnt);
        float D = calDivider(Dvdnt);
        float emi = Rate == 0 ? Principal / Months : calEmi(FD, D);
        float TA = calTa(emi, Months);
        float ti = calTotalInt(TA, Principal);
        // Each float goes through String.valueOf and then Controller.priceToString. Total payable
        // is shown as principal plus interest, which equals months × EMI.
        result.setText(Controller.priceToString(String.valueOf(emi)));
        TI.setText(Controller.priceToString(String.valueOf(ti)));
        pay_total.setText(Controller.priceToString(String.valueOf(Principal + ti)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar Up arrow closes this activity. Every item reports handled by returning true.
        if (android.R.id.home == item.getItemId()) {
            this.finish();
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates an empty-named menu resource, so the toolbar shows only the Up arrow and logo.
        getMenuInflater().inflate(R.menu.home_none, menu);
        return true;
    }

    /**
     * Returns the principal unchanged; it exists only to keep every EMICal step in its own method.
     */
    public float calPric(float p) {
        float Principal = p;
        return Principal;
    }

    /**
     * Converts an annual percentage to a monthly fraction: 12 becomes 12 / 12 / 100 = 0.01, and 0
     * stays 0.
     */
    public float calInt(float i) {

        float Rate = i / 12.0F / 100.0F;

        return Rate;

    }

    /**
     * Years times twelve, without rounding, so 1.5 years gives 18 months and 1.25 years gives 15.
     */
    public float calMonth(float y) {
        float Months = y * 12;
        return Months;

    }

    /**
     * Compound growth factor (1 + r)^n. With r 0.01 and n 12 it is about 1.126825, and with r 0 it
     * is exactly 1.
     */
    public float calDvdnt(float Rate, float Months) {
        float Dvdnt = (float) Math.pow((1 + Rate), Months);
        return Dvdnt;
    }

    /**
     * Numerator P·r·(1+r)^n: 100000 × 0.01 × 1.126825 ≈ 1126.83.
     */
    public float calFinalDvdnt(float Principal, float Rate, float Dvdnt) {
        float FD = Principal * Rate * Dvdnt;
        return FD;
    }

    public float calDivider(float Dvdnt) {
        // This is zero when the rate is zero, so EMICal does not call calEmi then.
        float D = Dvdnt - 1;
        return D;
    }

    /**
     * Divides the numerator by (1+r)^n − 1: 1126.83 / 0.126825 ≈ 8884.88.
     */
    public float calEmi(float FD, Float D) {
        float emi = FD / D;
        return emi;
    }

    /**
     * Total repaid is months times EMI, for example 12 × 8884.88 ≈ 106618.55.
     */
    public float calTa(float emi, Float Months) {
        float TA = Months * emi;
        return TA;
    }

    /**
     * Interest is the total repaid minus the principal, here 106618.55 − 100000 ≈ 6618.55. With a
     * zero rate it comes to zero, up to float rounding.
     */
    public float calTotalInt(float TA, float Principal) {
        float ti = TA - Principal;
        return ti;
    }

    /**
     * Any touch or key event calls stopHandler and then startHandler, in that order.
     */
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        stopHandler();
        startHandler();
    }

    /**
     * On return, "OUT" means the logout timer fired while the screen was paused, so logout is
     * forced. Otherwise any pending timer is cancelled and cleared, so returning before it fires
     * avoids the timeout.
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
     * Shows a one-button session-timeout dialog. Its button opens the login screen in a fresh task
     * with the old task cleared, finishes this activity and marks the state "IN" again.
     */
    void logOutAuto() {
        Controller.alertDialogShowOlyYes(getApplicationContext(), getString(R.string.timesessiontimeoutpleaseloginagain), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent it = new Intent(CalculatorActivity.this, LoginActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
                CalculatorActivity.this.finish();
                HomeActivity.LoginTimeOut = "IN";
            }
        });
    }

    /**
     * Each pause starts a new shared timer that fires after HomeActivity.seconds × 1000 ms (300
     * seconds gives 300000 ms). After the task has run once, TAGLOGINCHECK is "FINISH" and pauses
     * schedule no more timers.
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
     * Failure path of AsyncForAll: the dialog is closed and a generic error is shown. callFrom
     * keeps the failed request's name until the next request replaces it.
     */
    @Override
    public void onError() {
        loading.dismiss();
        Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
    }

    /**
     * Runs on the Timer's background thread. It changes no views; it only sets the flags that
     * onResume and onPause read later.
     */
    public class LogOutTimerTask extends TimerTask {

        @Override
        public void run() {
            HomeActivity.LoginTimeOut = "OUT";
            TAGLOGINCHECK = "FINISH";
        }
    }

}
