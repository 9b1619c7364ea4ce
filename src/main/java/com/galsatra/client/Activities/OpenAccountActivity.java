/*
 * Runs a single screen that opens a deposit account funded from one of the customer's existing
 * accounts. At creation, cached JSON replies from Session fill the scheme, source-account and
 * nominee-relation spinners and the customer address; after that, each network step is a SOAP
 * request built from one '$'-joined, encrypted string. Every request method sets callFrom and
 * loading before executing, and onImageLoaded switches on callFrom to route the decrypted reply.
 * Picking a source account chains GetCustAccountInfoToOpenDepAcnt and then
 * GetOISListForOpenDepAcnt. Amount, period and frequency fields drive GetDepositIntCalc, and
 * confirm runs validate() and then OpenDepAcc. The onPause/onResume pair shares static timer state
 * with HomeActivity to force a logout after the screen has been away too long.
 */
package com.galsatra.client.Activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.galsatra.client.Models.CustomerDetails;
import com.galsatra.client.Models.IntSlabDetails;
import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.AsyncForAll;
import com.galsatra.client.control.Controller;
import com.galsatra.client.control.GSNUtils;
import com.galsatra.client.control.RijndaelCrypt;
import com.galsatra.client.control.Session;
import com.galsatra.client.control.Util;
import com.google.android.material.snackbar.Snackbar;

import java.text.DateFormat;
import java.text.Format;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Implementing AsyncForAll.Listener lets each request pass this activity to AsyncForAll, which
 * calls back onImageLoaded with the reply or onError on failure.
 */
public class OpenAccountActivity extends MyBaseActivity implements AsyncForAll.Listener {
    TextView fromdatetimeText, addnomineeLink, brief_schemes;
    /**
     * callFrom holds the method name of the request sent most recently and selects the branch in
     * onImageLoaded; its initial "" falls to the default branch. selectedAccNum is the source
     * account picked in sameaccountNos and is sent in OpenDepAcc.
     */
    String selectedAccNum, callFrom = "";
    /**
     * relationName and relationCode belong to the first nominee and are set only by
     * sp_nominiRelationship. relationListStr is shared scratch for both relationship listeners.
     * MakerChecker comes from the scheme reply and fills a fixed slot in the OpenDepAcc string.
     */
    String relationName, relationCode, relationListStr, MakerChecker;
    String relationName1, relationCode1;
    /**
     * Both values are read from the selected scheme only inside the package-specific branch of the
     * scheme listener, and both must parse as integers there.
     */
    String AllowToModify, DefaultIntCreditFrequency;
    Context context;
    /**
     * Holds the scheme array after setSchemesToOpenDepAcc, then is overwritten by the
     * DepositIntCalcDetails array of each interest-calculation reply.
     */
    JSONArray SchemeJsonArray = null;
    /**
     * Ages are whole years from getAge. They stay 0 while no date of birth has been parsed, so
     * validate treats a missing date as a minor. NomineeAge and NomineeAge2 keep their last
     * computed value between validate calls.
     */
    int customerAge, NomineeAge, NomineeAge2;
    /**
     * The single progress dialog. Each request method replaces it, and onImageLoaded or onError
     * dismisses whichever dialog is current.
     */
    ProgressDialog loading;
    Spinner scheme_form, sameaccountNos, sp_nominiRelationship, spOperatingInstruction, spCustDetails, spIntrestFreq, sp_nominiRelationship1;
    EditText edittext_depositAmount, edittextPeriod_months, edittextPeriod_days, edittext_Acctype, edittext_Interesttype,
            edittext_rateofInterest, edittext_maturity_amount, edittext_Maturity_date, edittext_nomineeDob1,
            edittext_nomineeName, edittext_nomineeDob, edittext_nomineeAddress, edittext_nomineeName1,
            edt_intrestamount, sameAvailable_Balance, sameClosing_Balance, edittext_nomineeAddress1, edittext_NoOperator;
    LinearLayout fromdatetimeInner, intrestLayout, layout_nominee, layout_nominee1, fromdatetimeInner1;
    RadioGroup actionRadioGroup;
    RadioButton individualRadio, jointRadio;
    Toolbar toolbar;
    CheckBox chkbox_autorenewal, chkbox_trsfanftoSB, chkbox_trsfanftoSBonMaturity, chkbox_nomineeAdress, chkbox_nomineeAdress1;
    String OperatingInstructionValue, OperatingInstruction, operatingInstructionStr;
    String custAddress, sameaccountNosStr;
    String TAGLOGINCHECK = "";
    String customercode = "";
    Button depositconfirmBTF, depositcancelBTF, btn_viewSlab, btn_add;
    /**
     * Maps a scheme name to its scheme code. The scheme listener only logs a lookup into it; the
     * scheme details it actually uses come from the DepAccSchemeDetails session entry.
     */
    Map<String, String> itemSchemeList = null;
    IntSlabDetails intSlabDetails;
    /**
     * Recreated with one entry on each Add click; the existing comment in the spinner listener
     * describes how it is used.
     */
    ArrayList<CustomerDetails> customerDetailsArrayList;
    /**
     * Slab rows for the interest slab dialog, rebuilt on each slab reply with the header row at
     * index 0.
     */
    ArrayList<IntSlabDetails> slabList;
    TableLayout tableLayout1;

    /**
     * Display-text-to-value maps that back the spinners, each with "Select" -> "Select" inserted
     * first. AcntListArr maps an account number to "balance-expiredFlag". OISListArr and
     * relationListArr map a name to a code. DepFrmAcntCustDetailsListArr maps a "code/name" label
     * to a customer code.
     */
    Map<String, String> AcntListArr, OISListArr, relationListArr, DepFrmAcntCustDetailsListArr;

    Format format;
    /**
     * Copied from the selected scheme by the scheme listener and placed into the GetDepositIntCalc
     * and OpenDepAcc strings. They stay null until a scheme has matched. The calculation reply
     * fills intrestRate, intrestAmt, meturityAmt and maturityDate.
     */
    String intrestType,
            SchemeCode,
            SchemeName,
            IntType,
            WithdrawalType,
            DepositType,
            DepositFrequency,
            custarraySize = "", MinDepositAmount_ShareValue, depositCollectedMonthly,
            minPeriodInMonths_ShMin, minperiodInDays_ShMax, categorycode, intrestRate, intrestAmt, meturityAmt, maturityDate;
    /**
     * Operator customers as {CustomerCode, CustomerName} objects. Its toString() becomes one '$'
     * field of OpenDepAcc. It is replaced by a new array in onCreate, in resetVal and on each
     * account-info reply, and rows leave it when tapped in MyListAdapter.
     */
    JSONArray jsonArray = null;
    /**
     * Labels of the operators shown in the listView. MyListAdapter holds this same list, so rows
     * it removes also leave this field, which the Add listener then uses to trim addedCustList.
     */
    ArrayList custlistArray = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before InitUI, whose findViewById calls return views only from
        // the inflated layout.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_openaccount);
        context = this;

        try {
            if (!Session.getUserObject(this, "PackageName").equals("com.galsatra.client.demo")) {
                // FLAG_SECURE stops screenshots and screen recording of this window. It is applied
                // for every PackageName except one fixed value, and any exception while reading
                // the session only skips the flag.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.bank_toolbar_logo);
        setSupportActionBar(toolbar);
        // getSupportActionBar() is non-null here because setSupportActionBar was just called with
        // the toolbar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Every view field is null until InitUI binds it, so the session parsing and listener
        // setup below depend on this call running first.
        InitUI();
        customercode = Session.getUserObject(context, "customerCode");
        // The stored date of birth is read as "dd/MM/yyyy". For example, "05/08/2000" becomes a
        // timestamp that getAge turns into whole years. An empty value or a parse failure leaves
        // customerAge at 0, which makes validate demand an adult nominee.
        if (Session.getUserObject(context, "CustomerDOB").length() != 0) {
            SimpleDateFormat sdfe = new SimpleDateFormat("dd/MM/yyyy");
            try {
                Date date = sdfe.parse(Session.getUserObject(context, "CustomerDOB"));
                long timestamp = date.getTime();
                customerAge = getAge(timestamp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //Setting dynamic data to the spinner
        //strings must be stored in array before we can set it into spinner
        try {
            // Each cached reply is parsed in order. A NullPointerException raised while setting
            // one list skips the lists after it, because a single catch wraps all four calls.
            String schemeJson = Session.getUserObject(context, "GetMBSchemesToOpenDepAccALL");
            setSchemesToOpenDepAcc(schemeJson);
            String cuserlistJson = Session.getUserObject(context, "CustAccountListALL");
            setCustAccountList(cuserlistJson);
            String NomineeListJson = Session.getUserObject(context, "GetNomineeRelationListALL");
            setNomineeList(NomineeListJson);
            String NomineeAddressListJson = Session.getUserObject(context, "GetCustomerAddressForNomineeForOpenDepAcntALL");
            setNomineeAddressList(NomineeAddressListJson);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }


        format = NumberFormat.getNumberInstance(new Locale("en", "in"));

        itemSchemeList = new LinkedHashMap<>();

        // Opens a date picker starting at today. The chosen date is written as day/month/year
        // without zero padding; for example, day 5 of month 3 in year 2010 gives "5/3/2010", which
        // the "dd/MM/yyyy" parser in validate still accepts.
        fromdatetimeInner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get Current Date
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                //date picker dialog
                DatePickerDialog picker = new DatePickerDialog(OpenAccountActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // DatePicker months are 0-based, hence the +1; March arrives as 2
                                // and is written as 3.
                                edittext_nomineeDob.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                                // A new first-nominee date can change whether a second nominee is
                                // needed, so the second nominee form is hidden and emptied.
                                // validate shows it again if the rule still applies.
                                layout_nominee1.setVisibility(View.GONE);
                                edittext_nomineeName1.setText("");
                                edittext_nomineeDob1.setText("");
                                edittext_nomineeAddress1.setText("");
                                sp_nominiRelationship1.setSelection(0, true);
                            }
                        }, year, month, day);
                picker.show();
            }
        });

        fromdatetimeInner1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Get Current Date
                final Calendar cldr = Calendar.getInstance();
                int day = cldr.get(Calendar.DAY_OF_MONTH);
                int month = cldr.get(Calendar.MONTH);
                int year = cldr.get(Calendar.YEAR);
                // date picker dialog
                DatePickerDialog picker = new DatePickerDialog(OpenAccountActivity.this,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth) {
                                // Only the date is written here; the first nominee's fields are
                                // not touched.
                                edittext_nomineeDob1.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);

                            }
                        }, year, month, day);
                picker.show();
            }
        });

        addnomineeLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the first-nominee form and hides the link. resetVal reverses both, and
                // validate checks all four nominee fields only while this form is visible.
                layout_nominee.setVisibility(View.VISIBLE);
                addnomineeLink.setVisibility(View.GONE);
            }
        });

        scheme_form.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(final AdapterView<?> parent, View view, int position, long id) {

                // Every value derived from the previous scheme is cleared. Clearing the deposit
                // amount also fires textWatcheramount, which clears the periods and results again.
                edittextPeriod_days.setText("");
                edittextPeriod_months.setText("");
                edittext_Interesttype.setText("");
                edittext_Maturity_date.setText("");
                edittext_rateofInterest.setText("");
                edt_intrestamount.setText("");
                edittext_maturity_amount.setText("");

                edittext_depositAmount.setText("");
                sameAvailable_Balance.setText("");
                // Puts the source account back on its placeholder. At "Select" the account
                // listener does nothing, so sameAvailable_Balance stays empty until an account is
                // picked again.
                sameaccountNos.setSelection(0, true);

                String scheme_sStr = scheme_form.getSelectedItem().toString();
                String s = itemSchemeList.get(scheme_form.getSelectedItem().toString());
                Log.e("Scheme code", "" + s);

                // This is the scheme array that setSchemesToOpenDepAcc wrote to the session. The
                // spinner text is matched against each entry's SchemeName.
                String sarray = Session.getUserObject(context, "DepAccSchemeDetails");
                Log.e("Scheme code sarray", "" + sarray);

                try {
                    JSONArray jsonarray = new JSONArray(sarray);
                    // The loop does not stop at a match, so if two schemes share a name the last
                    // one wins. "Select" matches nothing, which leaves every scheme field at its
                    // previous value.
                    for (int i = 0; i < jsonarray.length(); i++) {
                        JSONObject c = jsonarray.getJSONObject(i);
                        if (c.getString("SchemeName").equals(scheme_sStr)) {
                            SchemeName = c.getString("SchemeName");
                            SchemeCode = c.getString("SchemeCode");
                            IntType = c.getString("InterestOnCompletedPeriod");
                            depositCollectedMonthly = c.getString("DepositCollectedMonthly");
                            minPeriodInMonths_ShMin = c.getString("MinPeriodInMonths_ShMin");
                            minperiodInDays_ShMax = c.getString("MinperiodInDays_ShMax");
                            categorycode = c.getString("categorycode");
                            WithdrawalType = c.getString("WithdrawalType");
                            DepositType = c.getString("DepositType");
                            MinDepositAmount_ShareValue = c.getString("MinDepositAmount_ShareValue");

                            // DepositFrequency only mirrors DepositCollectedMonthly; the request
                            // strings use depositCollectedMonthly directly.
                            DepositFrequency = depositCollectedMonthly;
                            // "C" shows "Compound - Quarterly" and "S" shows "Simple". Any other
                            // code leaves intrestType at its previous text.
                            if (IntType.equalsIgnoreCase("C")) {
                                intrestType = "Compound - Quarterly";
                            } else if (IntType.equalsIgnoreCase("S")) {
                                intrestType = "Simple";
                            }

                            // This block applies only when the stored PackageName equals one fixed
                            // value; for other builds the frequency spinner stays as it is and
                            // brief_schemes is not shown.
                            if (Session.getUserObject(context, "PackageName").equals("com.galsatra.client.agsBank")) {
                                brief_schemes.setVisibility(View.VISIBLE);

                                AllowToModify = c.getString("AllowToModify");
                                DefaultIntCreditFrequency = c.getString("DefaultIntCreditFrequency");

                                // The summary text is chosen by scheme name, ignoring case. Any
                                // other name keeps the text from the previous scheme.
                                if (SchemeName.equalsIgnoreCase("FIXED DEPOSIT")) {
                                    brief_schemes.setText("Fixed Deposit – Simple Interest Scheme with periodic interest withdrawal option.");
                                } else if (SchemeName.equalsIgnoreCase("RECURRING DEPOSIT")) {
                                    brief_schemes.setText("Recurring Deposit – Monthly Investment Scheme with Interest  on Maturity.");
                                } else if (SchemeName.equalsIgnoreCase("MONEY MULTIPLE CERTIFICATE")) {
                                    brief_schemes.setText("Money Multiple Certificate – Compounded Interest Scheme with Interest on Maturity.");
                                }

                                // AllowToModify 0 locks the frequency spinner on its third item
                                // (index 2). Any other number unlocks it and returns it to the
                                // placeholder. A non-numeric value throws NumberFormatException,
                                // which is caught below, so the remaining fields of this match are
                                // not set.
                                if (Integer.parseInt(AllowToModify) == 0) {
                                    spIntrestFreq.setSelection(2);
                                    spIntrestFreq.setEnabled(false);
                                } else {
                                    spIntrestFreq.setEnabled(true);
                                    spIntrestFreq.setSelection(0);
                                }

                                // Runs after the lock check, so a default of 3 selects index 2
                                // even when modification is allowed; the spinner then stays
                                // enabled.
                                if (Integer.parseInt(DefaultIntCreditFrequency) == 3) {
                                    spIntrestFreq.setSelection(2);
                                }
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

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sp_nominiRelationship.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // A later choice of "Select" leaves the previous relationName and relationCode in
                // place, because only real entries overwrite them.
                relationListStr = sp_nominiRelationship.getSelectedItem().toString();
                if (!relationListStr.equals("Select")) {
                    if (relationListArr != null) {
                        relationCode = relationListArr.get(sp_nominiRelationship.getSelectedItem().toString());
                        relationName = sp_nominiRelationship.getSelectedItem().toString();
                        Log.d("Relation Code", relationCode + relationName + " ");
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        sp_nominiRelationship1.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Same rule as the first relationship spinner, but it fills relationName1 and
                // relationCode1, which go into the trailing second-nominee slots of OpenDepAcc.
                relationListStr = sp_nominiRelationship1.getSelectedItem().toString();
                if (!relationListStr.equals("Select")) {
                    if (relationListArr != null) {
                        relationCode1 = relationListArr.get(sp_nominiRelationship1.getSelectedItem().toString());
                        relationName1 = sp_nominiRelationship1.getSelectedItem().toString();
                        Log.d("Relation Code", relationCode1 + " " + relationName1 + " ");
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        edittextPeriod_months.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Leaving the months field recalculates only while the days field is empty. With
                // days filled, the days field's own focus and Done handlers send the request
                // instead. The request needs a scheme, an amount, months and a frequency.
                if (!hasFocus) {
                    if (Controller.isInternet(context)) {
                        if (edittextPeriod_days.getText().toString().equalsIgnoreCase("")) {
                            if (!scheme_form.getSelectedItem().toString().trim().equals("Select") &&
                                    !edittext_depositAmount.getText().toString().equalsIgnoreCase("") &&
                                    !edittextPeriod_months.getText().toString().equalsIgnoreCase("") &&
                                    !spIntrestFreq.getSelectedItem().toString().trim().equals("Select")) {
                                GetDepositIntCalc();
                            } else {
                                Controller.Toasty(context, getString(R.string.mandetory_enter_error));
                            }
                        }
                    } else {
                        Controller.Toasty(context, getString(R.string.no_internet_msg));
                    }
                }
            }
        });


        edittextPeriod_days.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Months are required here even though this is the days field, so leaving days
                // with months empty shows the mandatory-fields toast instead of sending.
                if (!hasFocus) {
                    if (Controller.isInternet(context)) {
                        if (!scheme_form.getSelectedItem().toString().trim().equals("Select") &&
                                !edittext_depositAmount.getText().toString().equalsIgnoreCase("") &&
                                !edittextPeriod_months.getText().toString().equalsIgnoreCase("") &&
                                !spIntrestFreq.getSelectedItem().toString().trim().equals("Select")) {
                            GetDepositIntCalc();
                        } else {
                            Controller.Toasty(context, getString(R.string.mandetory_enter_error));
                        }
                    } else {
                        Controller.Toasty(context, getString(R.string.no_internet_msg));
                    }
                }
            }
        });


        edittextPeriod_days.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done on the keyboard runs the same check as focus loss. Returning true consumes
                // the action; any other action returns false so the default handling runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    if (Controller.isInternet(context)) {
                        if (!scheme_form.getSelectedItem().toString().trim().equals("Select") &&
                                !edittext_depositAmount.getText().toString().equalsIgnoreCase("") &&
                                !edittextPeriod_months.getText().toString().equalsIgnoreCase("") &&
                                !spIntrestFreq.getSelectedItem().toString().trim().equals("Select")) {
                            GetDepositIntCalc();
                        } else {
                            Controller.Toasty(context, getString(R.string.mandetory_enter_error));
                        }
                    } else {
                        Controller.Toasty(context, getString(R.string.no_internet_msg));
                    }

                    return true;
                } else {
                    return false;
                }
            }
        });


        depositconfirmBTF.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // An exception thrown in validate or while building the request stops before
                // AsyncForAll executes and is only printed; no dialog opens.
                try {
                    if (Controller.isInternet(context)) {
                        if (validate()) {
                            OpenDepAcc();
                        }
                    } else {
                        Controller.Toasty(context, getString(R.string.no_internet_msg));
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });


        depositcancelBTF.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Cancel only clears the form; no request is sent.
                resetVal();
            }
        });


        sameaccountNos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
                sameaccountNosStr = sameaccountNos.getSelectedItem().toString();
                if (!sameaccountNosStr.equals("Select")) {
                    if (AcntListArr != null) {
                        // The value has the form "balance-expiredFlag"; for example, "2500.50-N"
                        // gives a shown balance of 2500.50 and flag "N". setCustAccountList stores
                        // only unexpired accounts, so the flag passed on is "N".
                        String AccBal = AcntListArr.get(sameaccountNosStr);
                        selectedAccNum = sameaccountNos.getSelectedItem().toString().trim();
                        String[] separated_s = AccBal.split("-");
                        String accBal = separated_s[0].trim();
                        String accExpYN = separated_s[1];

                        sameAvailable_Balance.setText(Controller.priceWithDecimal(Double.valueOf(accBal)));
                        // The account-info reply replaces the available balance shown here with
                        // the server's value and sets up the operators for this account.
                        GetCustAccountInfoToOpenDepAcnt(selectedAccNum, accExpYN);
                    } else {
                        Controller.Toasty(context, getString(R.string.Pleaserefreshonce));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView adapterView) {

            }
        });


        spOperatingInstruction.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
                operatingInstructionStr = spOperatingInstruction.getSelectedItem().toString();
                if (!operatingInstructionStr.equals("Select")) {
                    if (OISListArr != null) {
                        // Fills the name and code sent in OpenDepAcc. The OIS reply selects item 1
                        // for non-joint accounts, which reaches this listener without user input.
                        OperatingInstructionValue = OISListArr.get(spOperatingInstruction.getSelectedItem().toString());
                        OperatingInstruction = spOperatingInstruction.getSelectedItem().toString();
                        Log.d("OperatingInstruction", OperatingInstructionValue + OperatingInstruction + " ");
                    } else {
                        Controller.Toasty(context, getString(R.string.Pleaserefreshonce));
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView adapterView) {

            }
        });


        // Changing the amount clears both periods and all results, and changing the months clears
        // the results. Together they keep a stale calculation from staying on screen after its
        // inputs change.
        edittext_depositAmount.addTextChangedListener(textWatcheramount);
        edittextPeriod_months.addTextChangedListener(textWatchermonthdays);


        btn_viewSlab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sends the current SchemeCode and processing date; the reply opens the slab
                // dialog.
                GenerateInterestSlabForOpenDepAcnt();
            }
        });


        chkbox_autorenewal.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Exactly one transfer box is shown at a time. The hidden box keeps its checked
                // state, and OpenDepAcc sends the checked state of both boxes.
                if (isChecked) {
                    chkbox_trsfanftoSB.setVisibility(View.VISIBLE);
                    chkbox_trsfanftoSBonMaturity.setVisibility(View.GONE);
                } else {
                    chkbox_trsfanftoSBonMaturity.setVisibility(View.VISIBLE);
                    chkbox_trsfanftoSB.setVisibility(View.GONE);
                }
            }
        });

        // Lives for the whole activity and gathers every added label, including repeats. Each Add
        // click trims it against custlistArray, then derives the shown list from it.
        final ArrayList addedCustList = new ArrayList();

        jsonArray = new JSONArray();


        spCustDetails.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView adapterView, View view, int i, long l) {
                final String str = spCustDetails.getSelectedItem().toString();
                if (!str.equals("Select")) {
                    if (DepFrmAcntCustDetailsListArr != null) {
                        String s = DepFrmAcntCustDetailsListArr.get(str);
                        // The label is split on "/"; for example, "C001/ABC" gives code "C001" and
                        // name "ABC". Only the code is trimmed, so spaces around the name stay. A
                        // label without "/" throws ArrayIndexOutOfBoundsException.
                        String[] separated_s = str.split("/");
                        final String strcustCode = separated_s[0].trim();
                        final String strcustName = separated_s[1];

                        Log.e("ACC List size:", "" + DepFrmAcntCustDetailsListArr.size());
                        final String s_size = edittext_NoOperator.getText().toString();

                        // The click listener is replaced on every customer selection, so it always
                        // adds the customer selected last. customerDetailsArrayList is recreated
                        // per click and holds one entry. jsonArray gains it on an accepted click
                        // unless it holds that customer already.
                        btn_add.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                ListView lv = (ListView) OpenAccountActivity.this.findViewById(R.id.listView);
                                lv.setVisibility(View.VISIBLE);
                                customerDetailsArrayList = new ArrayList<>();
                                CustomerDetails customerDetails = new CustomerDetails();
                                customerDetails.setStrCustomerCode(strcustCode);
                                customerDetails.setStrCustomerName(strcustName);
                                customerDetailsArrayList.add(customerDetails);
                                // Rows removed from the shown list, or dropped by a reset or
                                // another account, leave the gathered list too.
                                if (custlistArray != null) {
                                    addedCustList.retainAll(custlistArray);
                                }
                                addedCustList.add(str);

                                //Removing duplicate entry
                                LinkedHashSet<String> uniqueCustomers = new LinkedHashSet<String>(addedCustList);
                                String[] newArray = uniqueCustomers.toArray(new String[uniqueCustomers.size()]);

                                custlistArray = new ArrayList<>(Arrays.asList(newArray));
                                // A new adapter is built on every click. It holds custlistArray
                                // itself, so rows tapped away shrink that same list.
                                MyListAdapter arrayAdapter = new MyListAdapter(context, custlistArray);
                                lv.setAdapter(arrayAdapter);

                                // s_size is read when the customer is selected, not when Add is
                                // clicked. The "Select" placeholder is not counted: with two
                                // customers an operator count of "2" passes, and "3" or an empty
                                // count (after a reset) shows the warning.
                                if (s_size.length() != 0 && Integer.parseInt(s_size) <= DepFrmAcntCustDetailsListArr.size() - 1) {
                                    // customerDetailsArrayList always holds exactly one entry
                                    // here, so the loop runs once.
                                    for (int j = 0; j < customerDetailsArrayList.size(); j++) {
                                        JSONObject jsonObject = new JSONObject();
                                        try {
                                            jsonObject.put("CustomerCode", customerDetailsArrayList.get(j).getStrCustomerCode());
                                            jsonObject.put("CustomerName", customerDetailsArrayList.get(j).getStrCustomerName());
                                            // A customer added again is sent once, as the list
                                            // shows it once.
                                            if (!jsonArray.toString().contains(jsonObject.toString())) {
                                                jsonArray.put(jsonObject);
                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                } else {
                                    Controller.Toasty(context, getString(R.string.NoofOperatorshouldbesame));
                                }


                            }
                        });

                    } else {
                        Controller.Toasty(context, getString(R.string.Pleaserefreshonce));
                    }
                }

            }

            @Override
            public void onNothingSelected(AdapterView adapterView) {

            }
        });

        // Account type is not taken from this group's events; the account-info reply checks the
        // radios and locks them for individual accounts.
        actionRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
            }
        });

        chkbox_nomineeAdress.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Checking copies the customer address from the session reply and locks the field.
                // Unchecking unlocks it and clears whatever was typed or copied.
                if (isChecked) {
                    edittext_nomineeAddress.setEnabled(false);
                    try {
                        edittext_nomineeAddress.setText(custAddress);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    edittext_nomineeAddress.setEnabled(true);
                    edittext_nomineeAddress.setText("");
                }
            }

        });

        chkbox_nomineeAdress1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Second-nominee copy of the same rule, filling edittext_nomineeAddress1 from the
                // same custAddress.
                if (isChecked) {
                    edittext_nomineeAddress1.setEnabled(false);
                    try {
                        edittext_nomineeAddress1.setText(custAddress);
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    edittext_nomineeAddress1.setEnabled(true);
                    edittext_nomineeAddress1.setText("");
                }
            }
        });
    }

    private boolean validate() {
        // Every check runs even after one fails, so several toasts can queue. The method returns
        // true only when no check set valid to false, and it can show the second-nominee form as a
        // side effect.
        boolean valid = true;
        // The shown balance is formatted with grouping commas, so they are stripped before
        // parsing; for example, "12,500.00" becomes "12500.00".
        String AvaliableBalance_After_removeComma = sameAvailable_Balance.getText().toString().replaceAll(",", "");
        String AvaliableBalance;
        String EnteredAmount = edittext_depositAmount.getText().toString();
        AvaliableBalance = AvaliableBalance_After_removeComma;
        if (scheme_form.getSelectedItem().toString().trim().equals("Select") ||
                edittext_depositAmount.getText().toString().equalsIgnoreCase("") ||
                edittextPeriod_months.getText().toString().equalsIgnoreCase("") ||
                sameaccountNos.getSelectedItem().toString().trim().equals("Select") ||
                sameAvailable_Balance.getText().toString().equalsIgnoreCase("") ||
                spOperatingInstruction.getSelectedItem().toString().trim().equals("Select") ||
                spIntrestFreq.getSelectedItem().toString().trim().equals("Select")) {
            Controller.Toasty(context, getString(R.string.mandetory_enter_error));
            valid = false;
        }
        if (actionRadioGroup.getCheckedRadioButtonId() == -1) {
            Controller.Toasty(context, getString(R.string.mandatory_radio_buttonempty));
            valid = false;
        }
        // The amount must be strictly below the balance: with a balance of 5000, an amount of 5000
        // fails here even though textWatcheramount allows it.
        if (Double.parseDouble(AvaliableBalance) <= Double.parseDouble(EnteredAmount)) {
            Controller.Toasty(context, getString(R.string.entered_amount_is_greaterthan_acbalance));
            valid = false;
        }

        String nomineeDOB = edittext_nomineeDob.getText().toString();
        // NomineeAge is recomputed only when a date is entered. With an empty date it keeps its
        // previous value, or 0 if none was computed.
        if (nomineeDOB.length() != 0) {
            DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
            try {
                Date date = format.parse(nomineeDOB);
                long timestamp = date.getTime();
                NomineeAge = getAge(timestamp);
            } catch (ParseException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }

        // For a customer under 18, including one with no usable date of birth, the first-nominee
        // details are compulsory and the nominee must be 18 or older.
        if (customerAge < 18) {
            if (edittext_nomineeName.getText().toString().equalsIgnoreCase("") ||
                    edittext_nomineeDob.getText().toString().equalsIgnoreCase("") ||
                    edittext_nomineeAddress.getText().toString().equalsIgnoreCase("") ||
                    sp_nominiRelationship.getSelectedItem().toString().trim().equals("Select")) {
                Controller.Toasty(context, getString(R.string.providenomineedetails));
                valid = false;
            }

            if (NomineeAge < 18) {
                Controller.Toasty(context, "The nominee cannot be a minor.");
                valid = false;
            }
        }

        // '$' separates the request's fields, so typed nominee text may not hold it.
        if ((edittext_nomineeName.getText().toString() + edittext_nomineeAddress.getText().toString()
                + edittext_nomineeName1.getText().toString() + edittext_nomineeAddress1.getText().toString()).contains("$")) {
            Controller.Toasty(context, getString(R.string.characternotallowed));
            valid = false;
        }

        // An opened nominee form must be complete even for an adult customer; a closed form leaves
        // the nominee fields optional.
        if (layout_nominee.getVisibility() == View.VISIBLE) {
            if (edittext_nomineeName.getText().toString().equalsIgnoreCase("") ||
                    edittext_nomineeDob.getText().toString().equalsIgnoreCase("") ||
                    edittext_nomineeAddress.getText().toString().equalsIgnoreCase("") ||
                    sp_nominiRelationship.getSelectedItem().toString().trim().equals("Select")) {
                Controller.Toasty(context, getString(R.string.providenomineedetails));
                valid = false;
            }
        }

        // Package-specific rule: an adult customer whose first nominee is a minor must add a
        // second, adult nominee. For example, a customer aged 30 with a nominee aged 10 has
        // layout_nominee1 shown and must fill all four second-nominee fields with an age of 18 or
        // more.
        if (Session.getUserObject(context, "PackageName").equals("com.galsatra.client.agsBank")) {
            String nominee_DOB = edittext_nomineeDob1.getText().toString();
            if (nominee_DOB.length() != 0) {
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                try {
                    Date date = sdf.parse(nominee_DOB);
                    long timestamp = date.getTime();
                    NomineeAge2 = getAge(timestamp);
                } catch (ParseException e) {
                    e.printStackTrace();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            // The rule applies only when a first-nominee date is present. NomineeAge2 stays 0
            // until a second date parses, so an empty second date always fails the adult check.
            if (!edittext_nomineeDob.getText().toString().equalsIgnoreCase("")) {
                if (!(NomineeAge >= 18)) {
                    if (customerAge >= 18) {
                        layout_nominee1.setVisibility(View.VISIBLE);

                        if (NomineeAge2 < 18) {
                            Controller.Toasty(context, "Please add the nominee's details, who is a major");
                            valid = false;
                        }

                        if (edittext_nomineeName1.getText().toString().equalsIgnoreCase("") ||
                                edittext_nomineeDob1.getText().toString().equalsIgnoreCase("") ||
                                edittext_nomineeAddress1.getText().toString().equalsIgnoreCase("") ||
                                sp_nominiRelationship1.getSelectedItem().toString().trim().equals("Select")) {
                            Controller.Toasty(context, getString(R.string.providenomineedetails));
                            valid = false;
                        }
                    }
                }
            }
        }

        return valid;
    }

    private void InitUI() {
        // Binds every view field used by the listeners and request builders. The operator list
        // view is not kept in a field and is looked up by id on each use.
        scheme_form = (Spinner) findViewById(R.id.scheme_form);
        edittext_depositAmount = (EditText) findViewById(R.id.edittext_depositAmount);
        edittextPeriod_months = (EditText) findViewById(R.id.edittextPeriod_months);
        edittextPeriod_days = (EditText) findViewById(R.id.edittextPeriod_days);
        edittext_Acctype = (EditText) findViewById(R.id.edittext_Acctype);
        edittext_Interesttype = (EditText) findViewById(R.id.edittext_Interesttype);
        edittext_rateofInterest = (EditText) findViewById(R.id.edittext_rateofInterest);
        edittext_maturity_amount = (EditText) findViewById(R.id.edittext_maturity_amount);
        edittext_Maturity_date = (EditText) findViewById(R.id.edittext_Maturity_date);
        edittext_nomineeName = (EditText) findViewById(R.id.edittext_nomineeName);
        edittext_nomineeDob = (EditText) findViewById(R.id.edittext_nomineeDob);
        edittext_nomineeAddress = (EditText) findViewById(R.id.edittext_nomineeAddress);
        edt_intrestamount = (EditText) findViewById(R.id.edittext_Interestamt);
        depositcancelBTF = (Button) findViewById(R.id.depositcancelBTF);
        depositconfirmBTF = (Button) findViewById(R.id.depositconfirmBTF);
        fromdatetimeInner = (LinearLayout) findViewById(R.id.fromdatetimeInner);
        fromdatetimeText = (TextView) findViewById(R.id.fromdatetimeText);
        addnomineeLink = (TextView) findViewById(R.id.addnomineeLink);
        layout_nominee = (LinearLayout) findViewById(R.id.layout_nominee);
        sp_nominiRelationship = (Spinner) findViewById(R.id.sp_nominiRelationship);
        sameaccountNos = (Spinner) findViewById(R.id.sameaccountNos);
        sameAvailable_Balance = (EditText) findViewById(R.id.sameAvailable_Balance);
        sameClosing_Balance = (EditText) findViewById(R.id.sameClosing_Balance);
        intrestLayout = (LinearLayout) findViewById(R.id.intrestLayout);
        actionRadioGroup = (RadioGroup) findViewById(R.id.actionRadioGroup);
        individualRadio = (RadioButton) findViewById(R.id.individualRadio);
        jointRadio = (RadioButton) findViewById(R.id.jointRadio);
        spOperatingInstruction = (Spinner) findViewById(R.id.spOperatingInstruction);
        spCustDetails = (Spinner) findViewById(R.id.spCustDetails);
        edittext_NoOperator = (EditText) findViewById(R.id.edittext_NoOperator);
        spIntrestFreq = (Spinner) findViewById(R.id.spIntrestFreq);
        chkbox_autorenewal = (CheckBox) findViewById(R.id.chkbox_autorenewal);
        chkbox_trsfanftoSB = (CheckBox) findViewById(R.id.chkbox_trsfanftoSB);
        chkbox_trsfanftoSBonMaturity = (CheckBox) findViewById(R.id.chkbox_trsfanftoSBonMaturity);
        chkbox_nomineeAdress = (CheckBox) findViewById(R.id.chkbox_nomineeAdress);
        btn_viewSlab = (Button) findViewById(R.id.btn_viewSlab);
        btn_add = (Button) findViewById(R.id.btn_add);
        tableLayout1 = (TableLayout) findViewById(R.id.tableLayout1);
        brief_schemes = (TextView) findViewById(R.id.brief_schemes);

        layout_nominee1 = (LinearLayout) findViewById(R.id.layout_nominee1);
        edittext_nomineeName1 = (EditText) findViewById(R.id.edittext_nomineeName1);
        edittext_nomineeDob1 = (EditText) findViewById(R.id.edittext_nomineeDob1);
        edittext_nomineeAddress1 = (EditText) findViewById(R.id.edittext_nomineeAddress1);
        chkbox_nomineeAdress1 = (CheckBox) findViewById(R.id.chkbox_nomineeAdress1);
        sp_nominiRelationship1 = (Spinner) findViewById(R.id.sp_nominiRelationship1);
        fromdatetimeInner1 = (LinearLayout) findViewById(R.id.fromdatetimeInner1);
    }


    public void OpenDepAcc() {
        // Builds the full account-opening request, encrypts it and sends it. The interest credit
        // period CrMonths/CrDays is derived first, and the reply resets the form on both success
        // and failure.
        String METHOD_NAME = "OpenDepAcc";

        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);

        String CrMonths = "", AcctTypeValue = "", AccType = "";
        String CrDays = "0";

        // Compound schemes always credit every 3 months, whatever the spinner shows. For simple
        // schemes, "On Maturity" credits once over the whole deposit period; for example, 12
        // months with no days gives "12" and "0". The other labels give fixed 1, 3, 6 or 12
        // months. An unmatched label leaves CrMonths "" and CrDays "0".
        if (IntType.equalsIgnoreCase("C")) {
            CrMonths = "3";
            CrDays = "0";
        } else if (IntType.equalsIgnoreCase("S")) {
            if (spIntrestFreq.getSelectedItem().equals("On Maturity")) {
                CrMonths = edittextPeriod_months.getText().toString();
                CrDays = edittextPeriod_days.getText().toString();

                // An empty days field becomes "0" for the credit period, but the raw days text
                // still fills the third slot of the request.
                if (CrDays.equalsIgnoreCase("")) {
                    CrDays = "0";
                }
            } else if (spIntrestFreq.getSelectedItem().equals("Monthly")) {
                CrMonths = "1";
                CrDays = "0";
            } else if (spIntrestFreq.getSelectedItem().equals("Quarterly")) {
                CrMonths = "3";
                CrDays = "0";
            } else if (spIntrestFreq.getSelectedItem().equals("Half yearly")) {
                CrMonths = "6";
                CrDays = "0";
            } else if (spIntrestFreq.getSelectedItem().equals("Yearly")) {
                CrMonths = "12";
                CrDays = "0";
            }
        }

        // The maturity amount is sent without grouping commas; for example, "1,10,250.00" becomes
        // "110250.00".
        String maturity_After_removeComma = edittext_maturity_amount.getText().toString().replaceAll(",", "");
        String NoOfNominee;
        // The count becomes "1" when the first nominee has a name and "2" whenever the second has
        // one, even if the first name is empty.
        if (!(edittext_nomineeName.getText().toString().equals(null) || edittext_nomineeName.getText().toString().equalsIgnoreCase(""))) {
            NoOfNominee = "1";
        } else {
            NoOfNominee = "0";
        }

        if (!edittext_nomineeName1.getText().toString().equalsIgnoreCase("")) {
            NoOfNominee = "2";
        }

        // These hints change only what an emptied address field shows afterwards; the value sent
        // is the separate Y/N flag below.
        if (chkbox_nomineeAdress1.isChecked()) {
            edittext_nomineeAddress1.setHint("Same as Account holder");
        } else {
            edittext_nomineeAddress1.setHint("Enter nominee address");
        }

        if (chkbox_nomineeAdress.isChecked()) {
            edittext_nomineeAddress.setHint("Same as Account holder");
        } else {
            edittext_nomineeAddress.setHint("Enter nominee address");
        }
        String AutoRenewalYN;
        // Each checkbox becomes a "Y" or "N" field in the request.
        if (chkbox_autorenewal.isChecked()) {
            AutoRenewalYN = "Y";
        } else {
            AutoRenewalYN = "N";
        }
        String NomineeAddrSameAsAccountHolder;
        if (chkbox_nomineeAdress.isChecked()) {
            NomineeAddrSameAsAccountHolder = "Y";
        } else {
            NomineeAddrSameAsAccountHolder = "N";
        }
        String chkTransferIntAmtToSBYN;
        if (chkbox_trsfanftoSB.isChecked()) {
            chkTransferIntAmtToSBYN = "Y";
        } else {
            chkTransferIntAmtToSBYN = "N";
        }
        String chkTransferAmtToSBOnMatYN;
        if (chkbox_trsfanftoSBonMaturity.isChecked()) {
            chkTransferAmtToSBOnMatYN = "Y";
        } else {
            chkTransferAmtToSBOnMatYN = "N";
        }

        // Individual sends ACT00001 and Joint sends ACT00002, each with its label. With neither
        // radio checked both fields stay empty, which validate refuses beforehand.
        if (individualRadio.isChecked()) {
            AcctTypeValue = "ACT00001";
            AccType = "Individual Account";
        } else if (jointRadio.isChecked()) {
            AcctTypeValue = "ACT00002";
            AccType = "Joint Account";
        }

        // The request body is one '$'-joined string whose field order is its layout. Adding,
        // removing or reordering a field shifts every later position, as would a '$' typed into a
        // nominee name or address, which validate() refuses. ProcessingDate is sent twice, and the
        // "Y", "0", "0" and "" literals hold fixed slots.
        String Value = Session.getUserObject(context, "customerCode") + "$" + edittextPeriod_months.getText().toString()
                + "$" + edittextPeriod_days.getText().toString() + "$" + SchemeCode + "$" +
                Session.getUserObject(context, "ProcessingDate") + "$" + "Y" + "$" + CrMonths + "$" + CrDays + "$" + IntType
                + "$" + edittext_depositAmount.getText().toString() + "$" + depositCollectedMonthly + "$" + minPeriodInMonths_ShMin
                + "$" + minperiodInDays_ShMax + "$" + Session.getUserObject(context, "Bankcode") + "$"
                + categorycode + "$" + WithdrawalType + "$" + DepositType + "$" + "0" + "$" + "0" + "$" +
                edittext_Maturity_date.getText().toString() + "$" + Session.getUserObject(context, "ProcessingDate") +
                "$" + Session.getUserObject(context, "customername") + "$" + edittext_nomineeName.getText().toString() + "$"
                + edittext_nomineeAddress.getText().toString() + "$" + relationName + "$" + relationCode
                + "$" + edittext_nomineeDob.getText().toString() + "$" + edittext_NoOperator.getText().toString() + "$"
                + NoOfNominee + "$" + AcctTypeValue + "$" + AccType + "$" + MinDepositAmount_ShareValue + "$" +
                OperatingInstruction + "$" + OperatingInstructionValue + "$" + "" + "$" + maturity_After_removeComma +
                "$" + Session.getUserObject(context, "Branchcode") + "$" + intrestRate + "$" + selectedAccNum + "$" +
                MakerChecker + "$" + SchemeName + "$" + Session.getUserObject(context, "BranchName") + "$" + AutoRenewalYN
                + "$" + NomineeAddrSameAsAccountHolder + "$" + jsonArray + "$" + chkTransferIntAmtToSBYN + "$" + chkTransferAmtToSBOnMatYN + "$"
                + edittext_nomineeName1.getText().toString() + "$" + edittext_nomineeAddress1.getText().toString() + "$"
                + relationName1 + "$" + relationCode1 + "$" + edittext_nomineeDob1.getText().toString();

        // The whole string is encrypted and sent as the single "Values" property; only the
        // encrypted text is logged.
        String ValueEncry = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);
        Log.d("OpenDepAccEncry", ValueEncry);
        // callFrom must be set before execute so that the reply reaches the "OpenDepAcc" branch of
        // onImageLoaded.
        callFrom = METHOD_NAME;
        // The final false makes the dialog non-cancelable, so it stays up until onImageLoaded or
        // onError dismisses it.
        loading = ProgressDialog.show(context, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(this, context).execute(Request);
    }


    public void GetDepositIntCalc() {
        // Sends the first thirteen fields of the OpenDepAcc layout, in the same order, to get the
        // rate, interest, maturity amount and maturity date for the current inputs.
        String METHOD_NAME = "GetDepositIntCalc";

        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String CrMonths = "", CrDays = "";

        // The credit period follows the same rules as OpenDepAcc, except that "On Maturity" passes
        // the raw days text as CrDays, so an empty days field sends an empty CrDays here.
        if (IntType.equalsIgnoreCase("C")) {
            CrMonths = "3";
            CrDays = "0";
        } else if (IntType.equalsIgnoreCase("S")) {
            if (spIntrestFreq.getSelectedItem().equals("On Maturity")) {
                CrMonths = edittextPeriod_months.getText().toString();
                CrDays = edittextPeriod_days.getText().toString();

            } else if (spIntrestFreq.getSelectedItem().equals("Monthly")) {
                CrMonths = "1";
                CrDays = "0";
            } else if (spIntrestFreq.getSelectedItem().equals("Quarterly")) {
                CrMonths = "3";
                CrDays = "0";
            } else if (spIntrestFreq.getSelectedItem().equals("Half yearly")) {
                CrMonths = "6";
                CrDays = "0";
            } else if (spIntrestFreq.getSelectedItem().equals("Yearly")) {
                CrMonths = "12";
                CrDays = "0";
            }
        }

        String stringdays;
        // The days slot is never empty: an untouched days field sends "0", so 6 months and no days
        // gives "6$0" in those two slots.
        if (edittextPeriod_days.getText().toString().equalsIgnoreCase("")) {
            stringdays = "0";
        } else {
            stringdays = edittextPeriod_days.getText().toString();
        }
        String Value = Session.getUserObject(context, "customerCode") + "$" + edittextPeriod_months.getText().toString()
                + "$" + stringdays + "$" + SchemeCode + "$" +
                Session.getUserObject(context, "ProcessingDate") + "$" + "Y" + "$" + CrMonths + "$" + CrDays + "$" + IntType
                + "$" + edittext_depositAmount.getText().toString() + "$" + depositCollectedMonthly + "$" + minPeriodInMonths_ShMin
                + "$" + minperiodInDays_ShMax;

        String ValueEncry = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);
        Log.d("GetDepositIntCalcEncry", ValueEncry);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(context, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(this, context).execute(Request);
    }

    public void GetCustAccountInfoToOpenDepAcnt(String AccNo, String AccountExpireYN) {
        String METHOD_NAME = "GetCustAccountInfoToOpenDepAcnt";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);

        // Four fields in order: account number, customer code, bank code and the account's expired
        // flag.
        String Value = AccNo + "$" + customercode + "$" + Session.getUserObject(context, "Bankcode") + "$" + AccountExpireYN;

        String ValueEncry = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);
        Log.d("CustAccListEncry", ValueEncry);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(context, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(this, context).execute(Request);
    }

    public void GenerateInterestSlabForOpenDepAcnt() {
        String METHOD_NAME = "GenerateInterestSlabForOpenDepAcnt";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);

        // Two fields: the selected scheme code and the session's processing date.
        String Value = SchemeCode + "$" + Session.getUserObject(context, "ProcessingDate");

        String ValueEncry = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);
        Log.d("CustAccListEncry", ValueEncry);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(context, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(this, context).execute(Request);
    }

    public void GetOISListForOpenDepAcnt(String AcnType) {
        String METHOD_NAME = "GetOISListForOpenDepAcnt";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        // The account type code from the account-info reply, ACT00001 or ACT00002, is the whole
        // request body.
        String Value = AcnType;
        String ValueEncry = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);
        Log.d("GetOISLstOpnDpAcntEncry", ValueEncry);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(context, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(this, context).execute(Request);
    }

    @Override
    public void onImageLoaded(String result) {
        String RescDecry;
        String DefCustNamestr = "";
        try {
            // The dialog is dismissed before decrypting, so it closes even if decryption or
            // parsing throws. Each branch dismisses it again, unless it chained a request.
            loading.dismiss();
            RescDecry = RijndaelCrypt.decrypt(result);
            // A null decryption or the literal "Failed" skips all parsing and shows the generic
            // error snackbar below.
            if (RescDecry != null && !RescDecry.equals("Failed")) {
                Log.d("result", result);
                // The branch is chosen by the request sent most recently, not by the reply's
                // content.
                switch (callFrom) {
                    case "GetDepositIntCalc":
                        try {
                            JSONObject jObj = new JSONObject(RescDecry);
                            if (jObj.getString("Success").equals("1")) {
                                SchemeJsonArray = jObj.getJSONArray("DepositIntCalcDetails");
                                // Each entry overwrites the same fields and views, so with several
                                // entries the last one is what stays on screen and what OpenDepAcc
                                // sends as intrestRate.
                                for (int i = 0; i < SchemeJsonArray.length(); i++) {
                                    JSONObject c = SchemeJsonArray.getJSONObject(i);
                                    maturityDate = c.getString("MaturityDate");
                                    intrestRate = c.getString("IntRate");
                                    intrestAmt = c.getString("IntAmt");
                                    meturityAmt = c.getString("MaturityAmt");

                                    intrestLayout.setVisibility(View.VISIBLE);
                                    if (IntType.equalsIgnoreCase("C")) {
                                        intrestType = "Compound - Quarterly";
                                    } else if (IntType.equalsIgnoreCase("S")) {
                                        intrestType = "Simple";
                                    }
                                    edittext_Interesttype.setText(intrestType);
                                    edittext_Maturity_date.setText(maturityDate);

                                    // A rate of "0" is shown as "0%" without formatting; other
                                    // rates go through priceWithDecimal before "%" is added.
                                    if (intrestRate.equalsIgnoreCase("0")) {
                                        edittext_rateofInterest.setText(intrestRate + "%");
                                    } else {
                                        edittext_rateofInterest.setText(Controller.priceWithDecimal(Double.valueOf(intrestRate)) + "%");
                                    }
                                    // A zero interest amount, "0" or "0.00", is shown exactly as
                                    // sent; other amounts are formatted.
                                    if (!intrestAmt.equalsIgnoreCase("0") && !intrestAmt.equalsIgnoreCase("0.00")) {
                                        edt_intrestamount.setText(Controller.priceWithDecimal(Double.valueOf(intrestAmt)));
                                    } else {
                                        edt_intrestamount.setText(intrestAmt);
                                    }

                                    edittext_maturity_amount.setText(Controller.priceWithDecimal(Double.valueOf(meturityAmt)));

                                    // The server's literal text "null" for the maturity date
                                    // clears the field that was just filled.
                                    if (maturityDate.equalsIgnoreCase("null")) {
                                        edittext_Maturity_date.setText("");
                                    }

                                    if (intrestRate.equalsIgnoreCase("null")) {
                                        edittext_rateofInterest.setText("");
                                    }

                                    if (intrestAmt.equalsIgnoreCase("null")) {
                                        edt_intrestamount.setText("");
                                    }
                                    if (meturityAmt.equalsIgnoreCase("null")) {
                                        edittext_maturity_amount.setText("");
                                    }

                                }
                            } else {
                                // A failed calculation shows the server's message both as a
                                // snackbar and as a toast, and leaves the earlier result fields as
                                // they were.
                                String msg = jObj.getString("Message");
                                Snackbar.make(toolbar, msg, Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                                GSNUtils.ToastMsg(context, msg);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loading.dismiss();
                        break;
                    case "OpenDepAcc":
                        try {
                            JSONObject jObj = new JSONObject(RescDecry);
                            // Both outcomes show the server message and clear the whole form, so a
                            // failed attempt must be re-entered from the start.
                            if (jObj.getString("Success").equals("1")) {
                                Util.alertDialogShow(context, jObj.getString("Message"));
                                resetVal();
                            } else {
                                Util.alertDialogShow(context, jObj.getString("Message"));
                                resetVal();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A reply that is not valid JSON keeps the form filled and only shows
                            // the generic error.
                            Util.alertDialogShow(context, getString(R.string.something_went_wrong));
                        }
                        loading.dismiss();
                        break;
                    case "GetCustAccountInfoToOpenDepAcnt":
                        try {
                            JSONObject jsonObject = new JSONObject(RescDecry);
                            // A successful reply rebuilds the operator choices for the picked
                            // account, shows its balances and operator count, applies its account
                            // type and then chains the operating-instruction request.
                            if (jsonObject.getString("Success").equals("1")) {
                                String acntType = jsonObject.getString("AcntType");
                                final JSONArray DepFrmAcntCustDetailsList = jsonObject.getJSONArray("DepFrmAcntCustDetails");
                                if (DepFrmAcntCustDetailsList != null) {
                                    DepFrmAcntCustDetailsListArr = new LinkedHashMap<>();
                                    // The operators gathered for a previously picked account are
                                    // dropped with its holders.
                                    jsonArray = new JSONArray();
                                    custlistArray = new ArrayList();
                                    findViewById(R.id.listView).setVisibility(View.GONE);
                                    DepFrmAcntCustDetailsListArr.put("Select", "Select");
                                    for (int i = 0; i < DepFrmAcntCustDetailsList.length(); i++) {
                                        JSONObject c = DepFrmAcntCustDetailsList.getJSONObject(i);
                                        // Labels become the map keys, so two holders with the same
                                        // label collapse into one entry. DefCustNamestr ends as
                                        // the last holder's label, which the individual branch
                                        // adds as the sole operator.
                                        DepFrmAcntCustDetailsListArr.put(c.getString("DefCustName"), c.getString("CustomerCode"));
                                        DefCustNamestr = c.getString("DefCustName");
                                    }

                                    sameClosing_Balance.setText(Controller.priceWithDecimal(Double.valueOf(jsonObject.getString("ClosingBalance"))));
                                    // The server's available balance replaces the one taken from
                                    // the account list, and validate and textWatcheramount compare
                                    // amounts against this new value.
                                    sameAvailable_Balance.setText(Controller.priceWithDecimal(Double.valueOf(jsonObject.getString("AvailableBalance"))));
                                    // This count is what the Add button's operator-count check
                                    // reads, through the s_size snapshot taken when a customer is
                                    // selected.
                                    edittext_NoOperator.setText(jsonObject.getString("NumberOfOperators"));

                                    setSpinners(spCustDetails, DepFrmAcntCustDetailsListArr.keySet().toArray(new String[0]));

                                    // An individual account has fixed settings: its radios are
                                    // locked, Add is disabled and the spinner is set to its first
                                    // real holder. That holder goes straight into jsonArray, so no
                                    // Add click is needed before confirming.
                                    if (acntType.equals("ACT00001")) {//Individual
                                        individualRadio.setChecked(true);
                                        jointRadio.setChecked(false);
                                        individualRadio.setClickable(false);
                                        jointRadio.setClickable(false);
                                        btn_add.setEnabled(false);
                                        spCustDetails.setSelection(1);
                                        spCustDetails.setEnabled(false);
                                        JSONObject jo = new JSONObject();
                                        try {
                                            String[] separated_s = DefCustNamestr.split("/");
                                            final String strcustCode = separated_s[0].trim();
                                            final String strcustName = separated_s[1];
                                            jo.put("CustomerCode", strcustCode);
                                            jo.put("CustomerName", strcustName);
                                            jsonArray.put(jo);

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        } catch (NullPointerException e) {
                                            e.printStackTrace();
                                        }

                                    } else if (acntType.equals("ACT00002")) {
                                        jointRadio.setChecked(true);
                                        individualRadio.setChecked(false);
                                        individualRadio.setClickable(true);
                                        jointRadio.setClickable(true);
                                        btn_add.setEnabled(true);
                                        spCustDetails.setEnabled(true);
                                    }

                                    // This call replaces callFrom and loading before returning,
                                    // which is what the check after the catch relies on.
                                    GetOISListForOpenDepAcnt(acntType);

                                } else {
                                    Util.alertDialogShow(context, getString(R.string.something_went_wrong));
                                }

                            } else {
                                // A reply whose Success is not "1" leaves the previous account's
                                // operator list and balances in place.
                                Controller.Toasty(context, getString(R.string.Pleaserefreshonce));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Util.alertDialogShow(context, getString(R.string.something_went_wrong));
                        }
                        // The chained GetOISListForOpenDepAcnt keeps its own dialog up until its
                        // reply.
                        if (!callFrom.equals("GetOISListForOpenDepAcnt")) {
                            loading.dismiss();
                        }
                        break;
                    case "GenerateInterestSlabForOpenDepAcnt":
                        try {
                            // Row 0 of slabList is the header built from string resources. Server
                            // rows follow from index 1, so slabList and the JSON array are offset
                            // by one.
                            slabList = new ArrayList<IntSlabDetails>();
                            intSlabDetails = new IntSlabDetails();
                            intSlabDetails.setStrFromYrs(getString(R.string.FromYears));
                            intSlabDetails.setStrFromMonths(getString(R.string.FromMonths));
                            intSlabDetails.setStrFromDays(getString(R.string.FromDays));
                            intSlabDetails.setStrToYrs(getString(R.string.ToYears));
                            intSlabDetails.setStrToMonths(getString(R.string.ToMonths));
                            intSlabDetails.setStrToDays(getString(R.string.ToDays));
                            intSlabDetails.setStrROI(getString(R.string.ROI));
                            intSlabDetails.setStrStaffROI(getString(R.string.StaffROI));
                            intSlabDetails.setStrSeniorcitizenROI(getString(R.string.SeniorCitizenROI));
                            intSlabDetails.setStrOthersROI(getString(R.string.OthersROI));
                            slabList.add(intSlabDetails);

                            JSONObject jObj = new JSONObject(RescDecry);
                            if (jObj.getString("Success").equals("1")) {
                                // This local jsonArray hides the operator field of the same name,
                                // so loading slabs never touches the gathered operators.
                                JSONArray jsonArray = jObj.getJSONArray("NewDepAcntIntSlabDetails");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonData = jsonArray.getJSONObject(i);
                                    intSlabDetails = new IntSlabDetails();

                                    // A FromYears of "null" is shown as "0"; every other column is
                                    // shown exactly as sent.
                                    if (jsonData.getString("FromYears").equals(null) || jsonData.getString("FromYears").equalsIgnoreCase("null")) {
                                        intSlabDetails.setStrFromYrs("" + "0");
                                    } else {
                                        intSlabDetails.setStrFromYrs("" + jsonData.getString("FromYears"));
                                    }

                                    intSlabDetails.setStrFromMonths("" + jsonData.getString("FromMonths"));
                                    intSlabDetails.setStrFromDays("" + jsonData.getString("FromDays"));
                                    intSlabDetails.setStrToYrs("" + jsonData.getString("ToYears"));
                                    intSlabDetails.setStrToMonths("" + jsonData.getString("ToMonths"));
                                    intSlabDetails.setStrToDays("" + jsonData.getString("ToDays"));
                                    intSlabDetails.setStrROI("" + jsonData.getString("RateOfInterest"));
                                    intSlabDetails.setStrStaffROI("" + jsonData.getString("ROIStaff"));
                                    intSlabDetails.setStrSeniorcitizenROI("" + jsonData.getString("ROISC"));
                                    intSlabDetails.setStrOthersROI("" + jsonData.getString("ROIOthers"));

                                    slabList.add(intSlabDetails);

                                    Log.e("TAG : ", slabList.get(i).getStrROI());

                                }
                                // The dialog is built only after every server row has been added
                                // after the header.
                                dialogTable();
                            } else {
                                Util.alertDialogShow(context, jObj.getString("Message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Util.alertDialogShow(context, getString(R.string.something_went_wrong));
                        }
                        loading.dismiss();
                        break;
                    case "GetOISListForOpenDepAcnt":
                        try {
                            JSONObject jObj = new JSONObject(RescDecry);
                            if (jObj.getString("Success").equals("1")) {
                                JSONArray OISToOpenDepAccDetailsList = jObj.getJSONArray("OISToOpenDepAccDetails");
                                // The map is rebuilt with "Select" first, then one name-to-code
                                // entry per instruction in reply order.
                                OISListArr = new LinkedHashMap<>();
                                OISListArr.put("Select", "Select");
                                for (int i = 0; i < OISToOpenDepAccDetailsList.length(); i++) {
                                    JSONObject c = OISToOpenDepAccDetailsList.getJSONObject(i);
                                    OISListArr.put(c.getString("Name"), c.getString("Code"));
                                }

                                setSpinners(spOperatingInstruction, OISListArr.keySet().toArray(new String[0]));

                                // A joint account leaves the placeholder selected and the spinner
                                // enabled so the user must choose. An individual account selects
                                // index 1, the first instruction, and locks it; that selection
                                // fires the spinner listener, which fills the values OpenDepAcc
                                // sends.
                                if (jointRadio.isChecked()) {
                                    spOperatingInstruction.setSelection(0);
                                    spOperatingInstruction.setEnabled(true);
                                } else {
                                    spOperatingInstruction.setSelection(1);
                                    spOperatingInstruction.setEnabled(false);
                                }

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
                        // Reached when callFrom names no known request, such as its initial empty
                        // value; the dialog is still dismissed.
                        loading.dismiss();
                        break;
                }
            } else {
                // The reply failed to decrypt or came back "Failed"; callFrom keeps its value and
                // nothing on the form changes.
                Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                loading.dismiss();
            }
        } catch (Exception e) {
            // Exceptions escaping a branch are only printed. The dialog was already dismissed at
            // the top of the try, unless a chained request has opened a new one.
            e.printStackTrace();
        }
    }

    @Override
    public void onError() {
        // A transport failure closes the current dialog and shows the generic error; callFrom and
        // the form are unchanged, so the user can retry.
        loading.dismiss();
        Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
    }

    public void resetVal() {
        // Returns the form to its opening state. Spinners are set to their placeholders with
        // setSelection(…, true), and their listeners do nothing at "Select", except the scheme
        // listener, which clears the calculation fields again.
        edittext_depositAmount.setText("");
        edittextPeriod_days.setText("");
        edittextPeriod_months.setText("");
        edittext_Interesttype.setText("");
        edittext_Maturity_date.setText("");
        edittext_rateofInterest.setText("");
        edt_intrestamount.setText("");
        edittext_maturity_amount.setText("");
        sameAvailable_Balance.setText("");
        sameaccountNos.setSelection(0, true);
        edittext_nomineeName.setText("");
        edittext_nomineeDob.setText("");
        edittext_nomineeAddress.setText("");
        sp_nominiRelationship.setSelection(0, true);

        layout_nominee.setVisibility(View.GONE);

        sameClosing_Balance.setText("");
        spOperatingInstruction.setSelection(0, true);
        spIntrestFreq.setSelection(0, true);

        // The customer spinner keeps its adapter of the previous account's holders; only the
        // selection and the gathered operators are dropped.
        spCustDetails.setSelection(0, true);
        custlistArray = new ArrayList();
        findViewById(R.id.listView).setVisibility(View.GONE);
        // A new jsonArray drops the operators gathered for the previous attempt, so they are not
        // sent with the next one. The shown list above is emptied and hidden with it.
        jsonArray = new JSONArray();

        edittext_NoOperator.setText("");

        edittext_nomineeName1.setText("");
        edittext_nomineeDob1.setText("");
        edittext_nomineeAddress1.setText("");
        sp_nominiRelationship1.setSelection(0, true);

        layout_nominee1.setVisibility(View.GONE);

        // The scheme is reset last. Because "Select" matches no scheme, the scheme fields keep the
        // last scheme's values until another is picked.
        scheme_form.setSelection(0, true);
        addnomineeLink.setVisibility(View.VISIBLE);

        // Hides the scheme summary; for the matching build, the scheme listener shows it again on
        // the next match.
        brief_schemes.setVisibility(View.GONE);
    }

    private void setSpinners(Spinner spr, String[] array) {
        // The spinner lists the keys in the array's order. Listeners detect the placeholder by its
        // "Select" text, not by its position.
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.custom_spinner, array);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        spr.setAdapter(spinnerArrayAdapter);
    }

    private final TextWatcher textWatchermonthdays
            = new TextWatcher() {

        public void beforeTextChanged(CharSequence s,
                                      int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s,
                                  int start, int before, int count) {
        }

        // Any edit of the months field, including clearing it, empties the five result fields so a
        // stale calculation cannot be confirmed.
        public void afterTextChanged(Editable s) {
            edittext_Interesttype.setText("");
            edittext_Maturity_date.setText("");
            edittext_rateofInterest.setText("");
            edt_intrestamount.setText("");
            edittext_maturity_amount.setText("");
        }
    };


    private final TextWatcher textWatcheramount
            = new TextWatcher() {

        public void beforeTextChanged(CharSequence s,
                                      int start, int count, int after) {
        }

        public void onTextChanged(CharSequence s,
                                  int start, int before, int count) {
            // Checks every keystroke against the shown balance. For example, a balance of
            // "10,000.00" parses as 10000, so an amount of 10001 opens the warning while 10000
            // passes. An empty amount or balance throws NumberFormatException, which is caught, so
            // no warning appears.
            try {
                String AvailableBalance_After_removeComma = sameAvailable_Balance.getText().toString().replaceAll(",", "");
                String AvailableBalance;
                String EnteredAmount = edittext_depositAmount.getText().toString();
                AvailableBalance = AvailableBalance_After_removeComma;
                if (Double.parseDouble(EnteredAmount) <= Double.parseDouble(AvailableBalance)) {

                } else {
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
                    alertDialog.setIcon(R.mipmap.ic_launcher);
                    alertDialog.setTitle(context.getResources().getString(R.string.app_name));
                    alertDialog.setMessage(getString(R.string.Enteredamountisgreaterthenavailableaccountbalance));
                    alertDialog.setNegativeButton(getString(R.string.ok),
                            new DialogInterface.OnClickListener() {
                                public void onClick(final DialogInterface dialog, int which) {
                                    // Clearing the amount fires this watcher again with empty
                                    // text. That parse fails and is caught, so no second warning
                                    // opens from it.
                                    edittext_depositAmount.setText("");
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

        public void afterTextChanged(Editable s) {
            // Any change to the amount empties both periods and all results, so the amount must be
            // entered before the periods.
            edittextPeriod_days.setText("");
            edittextPeriod_months.setText("");
            edittext_Interesttype.setText("");
            edittext_Maturity_date.setText("");
            edittext_rateofInterest.setText("");
            edt_intrestamount.setText("");
            edittext_maturity_amount.setText("");
        }
    };


    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        // Every touch or key press restarts the inactivity handler from MyBaseActivity.
        stopHandler();//stop first and then start
        startHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // An "OUT" set while the screen was paused forces the logout dialog. Otherwise the timer
        // scheduled in onPause, or by another screen, is cancelled and cleared so it cannot fire
        // while this screen is in use.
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
        Controller.alertDialogShowOlyYes(getApplicationContext(), getString(R.string.timesessiontimeoutpleaseloginagain),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // NEW_TASK together with CLEAR_TASK starts login in a fresh task with
                        // nothing behind it. Setting LoginTimeOut back to "IN" keeps the next
                        // onResume from logging out again.
                        Intent it = new Intent(OpenAccountActivity.this, LoginActivity.class);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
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
        // Each pause schedules a task that marks the session timed out after HomeActivity.seconds
        // seconds; for example, 300 gives a 300000 ms delay. Once the task has set TAGLOGINCHECK
        // to "FINISH", later pauses schedule nothing.
        if (!TAGLOGINCHECK.equals("FINISH")) {
            HomeActivity.timer = new Timer();
            Log.i("account open", "Invoking logout timer");
            LogOutTimerTask logoutTimeTask = new LogOutTimerTask();
            HomeActivity.timer.schedule(logoutTimeTask, HomeActivity.seconds * 1000);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up button acts, by closing this screen; every item is reported as
        // handled.
        if (android.R.id.home == item.getItemId()) {
            finish();
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_none, menu);
        return true;
    }


    /**
     * Runs on the Timer's own thread and only sets flags; the logout itself happens on the next
     * onResume.
     */
    public class LogOutTimerTask extends TimerTask {

        @Override
        public void run() {

            HomeActivity.LoginTimeOut = "OUT";
            TAGLOGINCHECK = "FINISH";
        }
    }

    /**
     * Lists the gathered operator labels. It stores the list passed in, custlistArray, so taps on
     * a row change that shared list.
     */
    private class MyListAdapter extends BaseAdapter {
        private Context context;
        private ArrayList<String> arrayList;
        private TextView tt;
        private Button btn;

        public MyListAdapter(Context context, ArrayList<String> arrayList) {
            this.context = context;
            this.arrayList = arrayList;
        }

        @Override
        public int getCount() {
            // Tracks the list as rows are tapped away, because getView removes them from this same
            // list.
            return arrayList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            View view = LayoutInflater.from(context).inflate(R.layout.dialogue_custdetail, parent, false);
            tt = view.findViewById(R.id.tt);
            btn = view.findViewById(R.id.btn);
            // Each row shows one "code/name" label exactly as it was chosen in spCustDetails.
            tt.setText(arrayList.get(position));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping a row removes it from the displayed list and its operator from
                    // jsonArray.
                    String strcustCode = arrayList.get(position).split("/")[0].trim();
                    for (int j = 0; j < jsonArray.length(); j++) {
                        if (jsonArray.optJSONObject(j).optString("CustomerCode").equals(strcustCode)) {
                            jsonArray.remove(j);
                        }
                    }
                    // notifyDataSetChanged rebinds every visible row, so each row's captured
                    // position matches the shortened list again.
                    arrayList.remove(position);
                    notifyDataSetChanged();
                }
            });
            return view;
        }
    }

    /**
     * The dialog builds one TableRow per slabList entry, header first, with ten equal-weight cells
     * per row.
     */
    private void dialogTable() {
        //Instantiate builder variable
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        //get layout inflater
        LayoutInflater inflater = LayoutInflater.from(builder.getContext());
        //inflate and set the layout for the dialog
        //pass null as the parent view because its going in the dialog layout
        View alertView = inflater.inflate(R.layout.table_dialog_intslab, null);
        builder.setView(alertView);
        // This local table comes from the dialog layout and hides the screen's tableLayout1 field;
        // rows are added only to the dialog.
        TableLayout tableLayout1 = (TableLayout) alertView.findViewById(R.id.tableLayout1);
        Log.e("SIZE :", "" + slabList.size());
        for (int i = 0; i < slabList.size(); i++) {

            TableRow tableRow = new TableRow(builder.getContext());
            tableRow.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            tableRow.setOrientation(TableRow.VERTICAL);
            tableRow.setGravity(Gravity.CENTER);
            // One params object is shared by all ten cells, and its weight of 1 makes them equal
            // width.
            TableRow.LayoutParams params = new TableRow.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);

            TextView textView = new TextView(builder.getContext());
            // Cells follow the header order: from years, months and days; to years, months and
            // days; rate; staff rate; senior-citizen rate; others' rate.
            textView.setText(slabList.get(i).getStrFromYrs());
            textView.setLayoutParams(params);
            textView.setBackgroundResource(R.drawable.cell_shape);
            textView.setPadding(5, 5, 5, 5);
            textView.setGravity(Gravity.CENTER);
            tableRow.addView(textView);

            TextView textView1 = new TextView(builder.getContext());
            textView1.setText(slabList.get(i).getStrFromMonths());
            textView1.setLayoutParams(params);
            textView1.setBackgroundResource(R.drawable.cell_shape);
            textView1.setPadding(5, 5, 5, 5);
            textView1.setGravity(Gravity.CENTER);
            tableRow.addView(textView1);

            TextView textView2 = new TextView(builder.getContext());
            textView2.setText(slabList.get(i).getStrFromDays());
            textView2.setLayoutParams(params);
            textView2.setBackgroundResource(R.drawable.cell_shape);
            textView2.setPadding(5, 5, 5, 5);
            textView2.setGravity(Gravity.CENTER);
            tableRow.addView(textView2);


            TextView textView3 = new TextView(builder.getContext());
            textView3.setText(slabList.get(i).getStrToYrs());
            textView3.setLayoutParams(params);
            textView3.setBackgroundResource(R.drawable.cell_shape);
            textView3.setPadding(5, 5, 5, 5);
            textView3.setGravity(Gravity.CENTER);
            tableRow.addView(textView3);

            TextView textView4 = new TextView(builder.getContext());
            textView4.setText(slabList.get(i).getStrToMonths());
            textView4.setLayoutParams(params);
            textView4.setBackgroundResource(R.drawable.cell_shape);
            textView4.setPadding(5, 5, 5, 5);
            textView4.setGravity(Gravity.CENTER);
            tableRow.addView(textView4);

            TextView textView5 = new TextView(builder.getContext());
            textView5.setText(slabList.get(i).getStrToDays());
            textView5.setLayoutParams(params);
            textView5.setBackgroundResource(R.drawable.cell_shape);
            textView5.setPadding(5, 5, 5, 5);
            textView5.setGravity(Gravity.CENTER);
            tableRow.addView(textView5);

            TextView textView6 = new TextView(builder.getContext());
            textView6.setText(slabList.get(i).getStrROI());
            textView6.setLayoutParams(params);
            textView6.setBackgroundResource(R.drawable.cell_shape);
            textView6.setPadding(5, 5, 5, 5);
            textView6.setGravity(Gravity.CENTER);
            tableRow.addView(textView6);

            TextView textView7 = new TextView(builder.getContext());
            textView7.setText(slabList.get(i).getStrStaffROI());
            textView7.setLayoutParams(params);
            textView7.setBackgroundResource(R.drawable.cell_shape);
            textView7.setPadding(5, 5, 5, 5);
            textView7.setGravity(Gravity.CENTER);
            tableRow.addView(textView7);

            TextView textView8 = new TextView(builder.getContext());
            textView8.setText(slabList.get(i).getStrSeniorcitizenROI());
            textView8.setLayoutParams(params);
            textView8.setBackgroundResource(R.drawable.cell_shape);
            textView8.setPadding(5, 5, 5, 5);
            textView8.setGravity(Gravity.CENTER);
            tableRow.addView(textView8);

            TextView textView9 = new TextView(builder.getContext());
            textView9.setText(slabList.get(i).getStrOthersROI());
            textView9.setLayoutParams(params);
            textView9.setBackgroundResource(R.drawable.cell_shape);
            textView9.setPadding(5, 5, 5, 5);
            textView9.setGravity(Gravity.CENTER);
            tableRow.addView(textView9);

            tableLayout1.addView(tableRow);
        }
        // The dialog closes on back or an outside tap, and a new table is built on each slab
        // reply.
        builder.setCancelable(true);
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    private void setSchemesToOpenDepAcc(String schemeJson) {
        // MakerChecker is read before the Success check, so a reply without that key throws
        // JSONException and leaves the scheme spinner empty.
        try {
            JSONObject jObj = new JSONObject(schemeJson);
            MakerChecker = jObj.getString("MakerChecker");
            if (jObj.getString("Success").equals("1")) {
                SchemeJsonArray = jObj.getJSONArray("DepAccSchemeDetails");
                itemSchemeList = Controller.strTOArray(SchemeJsonArray.toString(), "DepAccSchemeDetails");
                itemSchemeList.put("Select", "Select");
                for (int i = 0; i < SchemeJsonArray.length(); i++) {
                    JSONObject c = SchemeJsonArray.getJSONObject(i);
                    itemSchemeList.put(c.getString("SchemeName"), c.getString("SchemeCode"));
                    // The same array is written on every pass; with an empty array nothing is
                    // written, and the scheme listener reads whatever value was stored before.
                    Session.setUserObject(context, "" + jObj.getJSONArray(("DepAccSchemeDetails")), "DepAccSchemeDetails");
                }
                // The spinner shows the map's keys in insertion order, which depends on what
                // Controller.strTOArray returned before "Select" was added.
                setSpinners(scheme_form, itemSchemeList.keySet().toArray(new String[0]));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
        }
    }

    private void setCustAccountList(String cuserlistJson) {
        try {
            JSONObject nn = new JSONObject(cuserlistJson);
            // This reply uses the lower-case key "success", unlike the other cached replies. On
            // failure AcntListArr stays null, the spinner gets no adapter, and the account
            // listener's null check applies.
            if (nn.getString("success").equals("1")) {
                JSONArray AcntList = nn.getJSONArray("AcntList");
                AcntListArr = new LinkedHashMap<>();
                AcntListArr.put("Select", "Select");
                for (int i = 0; i < AcntList.length(); i++) {
                    JSONObject c = AcntList.getJSONObject(i);
                    String AccExpiredYN = c.getString("AccountExpired");
                    // Only accounts flagged "N" (not expired) become choices, stored as
                    // "balance-N"; for example, 2500.50 is stored as "2500.50-N".
                    if (AccExpiredYN.equals("N")) {

                        AcntListArr.put(c.getString("AccountNumber"), c.getString("AvailableBalance") + "-" + AccExpiredYN);
                    }
                }
            } else {
                Util.alertDialogShow(context, getString(R.string.something_went_wrong));
            }
            if (AcntListArr != null) {
                setSpinners(sameaccountNos, AcntListArr.keySet().toArray(new String[0]));
            }

        } catch (JSONException e) {
            e.printStackTrace();
            Util.alertDialogShow(context, getString(R.string.something_went_wrong));
        }

    }

    private void setNomineeList(String nomineeListJson) {
        try {
            Log.d("nomineeListJson", nomineeListJson);
            JSONObject jObj = new JSONObject(nomineeListJson);
            if (jObj.getString("Success").equals("1")) {
                JSONArray relationArray = jObj.getJSONArray("NomineeRelation");
                relationListArr = new LinkedHashMap<>();
                relationListArr.put("Select", "Select");
                for (int i = 0; i < relationArray.length(); i++) {
                    JSONObject c = relationArray.getJSONObject(i);
                    relationListArr.put(c.getString("Name"), c.getString("Code"));
                }
                // One map feeds both relationship spinners, so the first and second nominee choose
                // from the same relations and share relationListArr for the code lookup.
                setSpinners(sp_nominiRelationship, relationListArr.keySet().toArray(new String[0]));
                setSpinners(sp_nominiRelationship1, relationListArr.keySet().toArray(new String[0]));
            } else {
                Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setNomineeAddressList(String nomineeAddressListJson) {
        try {
            JSONObject jObj = new JSONObject(nomineeAddressListJson);
            if (jObj.getString("Success").equals("1")) {
                // Kept for the "same as account holder" checkboxes; on failure custAddress stays
                // null and the server's message is shown.
                custAddress = jObj.getString("CustomerAddress");
            } else {
                Util.alertDialogShow(context, jObj.getString("Message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Util.alertDialogShow(context, getString(R.string.something_went_wrong));
        }
    }

    private int getAge(long selectedMilli) {
        // Counts whole years from the birth date to today and subtracts one if this year's
        // birthday has not yet come. For example, with the birth month and day one month later
        // than today's, a difference of 18 calendar years gives 17.
        Date dateOfBirth = new Date(selectedMilli);
        Calendar dob = Calendar.getInstance();
        dob.setTime(dateOfBirth);
        Calendar today = Calendar.getInstance();
        int age = today.get(Calendar.YEAR) - dob.get(Calendar.YEAR);
        if (today.get(Calendar.MONTH) < dob.get(Calendar.MONTH)) {
            age--;
        } else if (today.get(Calendar.MONTH) == dob.get(Calendar.MONTH)
                && today.get(Calendar.DAY_OF_MONTH) < dob.get(Calendar.DAY_OF_MONTH)) {
            age--;
        }
        return age;
    }
}
