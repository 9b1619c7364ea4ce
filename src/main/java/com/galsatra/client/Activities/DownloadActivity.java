/*
 * Lets a signed-in customer request account reports and certificates from a SOAP service and open
 * the file link that comes back. Session flags decide which buttons show. A click opens either a
 * date-range dialog (Dialogue) or an account-picker dialog (DialogueSettlment), and their Generate
 * buttons build an encrypted, '$'-joined Values string that is sent through AsyncForAll. Each
 * request stores its method name in callFrom and shows the loading dialog, and onImageLoaded reads
 * callFrom to decide whether the decrypted reply is a report result or an account list. onPause,
 * onResume and LogOutTimerTask share static state on HomeActivity so that the user is logged out
 * after time spent away.
 */
package com.galsatra.client.Activities;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.AsyncForAll;
import com.galsatra.client.control.Controller;
import com.galsatra.client.control.CustomFontButton;
import com.galsatra.client.control.RijndaelCrypt;
import com.galsatra.client.control.Session;
import com.galsatra.client.control.Util;
import com.google.android.material.snackbar.Snackbar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Serves as the AsyncForAll listener for every request it sends, so the single onImageLoaded
 * callback has to rely on callFrom to tell the replies apart.
 */
public class DownloadActivity extends MyBaseActivity implements AsyncForAll.Listener, View.OnClickListener {
    Context context;
    Toolbar toolbar;
    CustomFontButton HBAintrestBtn, depIntcertificate, savingIntrestBtn, btn15gh, tvassetliablity, tvsettlement, tvrepayment;
    ProgressDialog loading;
    Calendar startCal, endCal;
    EditText edittext_fromdate, edittext_todate;
    LinearLayout fromdatetimeInner, todatetimeInner;
    /**
     * Holds the name of the most recently sent SOAP method. All three report builders store
     * "GetReports", so their replies are handled by the same branch of onImageLoaded.
     */
    String callFrom = "";
    /**
     * Maps each account number to itself in the order the reply lists them, with the "Select"
     * placeholder first. It stays null until the first account-list reply arrives.
     */
    Map<String, String> AcntListArr;
    Spinner spinneraccountNos;
    /**
     * Holds the spinner text from the last selection event in the account dialog.
     */
    String sameaccountNosStr;
    /**
     * Set to "FINISH" once the logout timer fires. After that, onPause schedules no further timer.
     */
    String TAGLOGINCHECK = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download);
        context = this;
        try {
            // Marks the window with FLAG_SECURE, which keeps its content out of screenshots and
            // non-secure displays, unless the session package name is the demo one. If the lookup
            // throws, the exception is caught and the flag is left unset.
            if (!Session.getUserObject(DownloadActivity.this, "PackageName").equals("com.galsatra.client.demo")) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
       toolbar.setLogo(R.drawable.bank_toolbar_logo);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        try {


            Session.getUserObject(context, "YearBeginDate ");
            Session.getUserObject(context, "YearEndDate ");
            String assetyn = Session.getUserObject(context, "AssetLiabilityRegisterYN ");
            String loanDepo = Session.getUserObject(context, "HBAInterestCertificateYN ");
            String depint = Session.getUserObject(context, "DepositInterestCertificate ");
            String savingint = Session.getUserObject(context, "SavingsBankInterestCertificate ");
            String formint = Session.getUserObject(context, "Form15GYN ");
            String settlemtnt = Session.getUserObject(context, "SettlmentreportYN");
            String repayment = Session.getUserObject(context, "RepaymentReportYN");

            // The buttons have to be bound and given listeners before the visibility checks,
            // because every check acts on these fields.
            tvassetliablity = (CustomFontButton) findViewById(R.id.tvassetliablity);
            HBAintrestBtn = (CustomFontButton) findViewById(R.id.HBAintrestBtn);
            depIntcertificate = (CustomFontButton) findViewById(R.id.depIntcertificate);
            savingIntrestBtn = (CustomFontButton) findViewById(R.id.savingIntrestBtn);
            btn15gh = (CustomFontButton) findViewById(R.id.tv15gh);
            tvsettlement = (CustomFontButton) findViewById(R.id.tvsettlement);
            tvrepayment = (CustomFontButton) findViewById(R.id.tvrepayment);

            tvassetliablity.setOnClickListener(this);
            HBAintrestBtn.setOnClickListener(this);
            depIntcertificate.setOnClickListener(this);
            savingIntrestBtn.setOnClickListener(this);
            btn15gh.setOnClickListener(this);
            tvsettlement.setOnClickListener(this);
            tvrepayment.setOnClickListener(this);

            // A flag of "D", in any letter case, hides the matching button, and any other value
            // leaves it visible. If a lookup returned null, the resulting exception would end this
            // block early and leave that button and all later ones visible.
            if (assetyn.equalsIgnoreCase("D")) {
                tvassetliablity.setVisibility(View.GONE);
            }
            if (loanDepo.equalsIgnoreCase("D")) {
                HBAintrestBtn.setVisibility(View.GONE);
            }
            if (depint.equalsIgnoreCase("D")) {
                depIntcertificate.setVisibility(View.GONE);
            }
            if (savingint.equalsIgnoreCase("D")) {
                savingIntrestBtn.setVisibility(View.GONE);
            }
            if (formint.equalsIgnoreCase("D")) {
                btn15gh.setVisibility(View.GONE);
            }
            if (settlemtnt.equalsIgnoreCase("D")) {
                tvsettlement.setVisibility(View.GONE);
            }
            if (repayment.equalsIgnoreCase("D")) {
                tvrepayment.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        // Each certificate button needs its flag to equal exactly "Y", which is case-sensitive,
        // unlike the hiding check. A button that stays visible because its flag is neither "D" nor
        // "Y" therefore answers with a not-available message. The settlement and repayment buttons
        // open the account dialog with no flag check.
        switch (v.getId()) {
            case R.id.tvassetliablity:
                String assetYN = Session.getUserObject(context, "AssetLiabilityRegisterYN ");
                if (assetYN.equals("Y")) {
                    // Account type "0" is passed for every date-range report. The option type
                    // string becomes the fourth request field.
                    Dialogue("AssetLiabilityRegister", "0");
                } else {
                    Util.alertDialogShow(context, getString(R.string.AssetLiabilityRegisternotavailable));
                }
                break;
            case R.id.HBAintrestBtn:
                String loanIntYN = Session.getUserObject(context, "HBAInterestCertificateYN ");
                if (loanIntYN.equals("Y")) {
                    Dialogue("LoanInterestCertificate", "0");
                } else {
                    Util.alertDialogShow(context, getString(R.string.LoanInterestCertificatenotavailable));
                }
                break;
            case R.id.depIntcertificate:
                String depIntYN = Session.getUserObject(context, "DepositInterestCertificate ");
                if (depIntYN.equals("Y")) {
                    Dialogue("DepositInterestCertificate", "0");
                } else {
                    Util.alertDialogShow(context, getString(R.string.DepositAccountOpennotavailable));
                }
                break;
            case R.id.savingIntrestBtn:
                String sbIntYN = Session.getUserObject(context, "SavingsBankInterestCertificate ");
                if (sbIntYN.equals("Y")) {
                    Dialogue("SBInterestCertificate", "0");
                } else {
                    Util.alertDialogShow(context, getString(R.string.SBInterestCertificatenotavailable));
                }
                break;
            case R.id.tv15gh:
                String form15YN = Session.getUserObject(context, "Form15GYN ");
                if (form15YN.equals("Y")) {
                    Dialogue("15GH", "0");
                } else {
                    Util.alertDialogShow(context, getString(R.string.Form15GYNnotavailable));
                }
                break;
            case R.id.tvsettlement:
                DialogueSettlment("SettlementSheet");
                break;
            case R.id.tvrepayment:
                DialogueSettlment("RepaymentSchedule");
                break;
            default:
        }
    }

    /**
     * Requests the customer's account list, sending only the encrypted customer code. The reply is
     * handled in onImageLoaded, which fills spinneraccountNos, so that field must already be
     * assigned before this is called.
     */
    private void GetSettlementSheetAcntList() {
        String METHOD_NAME = "GetSettlementSheetAcntList";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Value = Session.getUserObject(context, "customerCode");
        Log.d("GetScheme", Value);
        String ValueEncry = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);
        callFrom = METHOD_NAME;
        // Each request creates a new non-cancelable progress dialog, and only onImageLoaded or
        // onError dismisses it.
        loading = ProgressDialog.show(context, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(this, context).execute(Request);
    }

    /**
     * Sends seven '$'-separated fields in this order: account type, customer code, device secure
     * ID, option type, processing date, then the from and to dates exactly as the text fields hold
     * them.
     */
    private void GetReports(String OptType, String AccType, String fromDate, String toDate) {
        String METHOD_NAME = "GetReports";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Value = AccType + "$" + Session.getUserObject(context, "customerCode") + "$" + Session.getUserObject(context, "SecureIDFromAndroid") + "$"
                + OptType + "$" + Session.getUserObject(context, "ProcessingDate") + "$" + fromDate + "$" + toDate;
        String ValueEncry = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);
        Log.d("GetReportsEncry", ValueEncry);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(context, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(this, context).execute(Request);
    }

    /**
     * Keeps the same seven-field layout as GetReports, but the fifth field carries the single
     * chosen date and the last two carry the session's year-begin and year-end dates.
     */
    private void GetReportsAsset(String OptType, String AccType, String input) {
        String METHOD_NAME = "GetReports";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Value = AccType + "$" + Session.getUserObject(context, "customerCode") + "$" + Session.getUserObject(context, "SecureIDFromAndroid") + "$"
                + OptType + "$" + input + "$" + Session.getUserObject(context, "YearBeginDate ") + "$" + Session.getUserObject(context, "YearEndDate ");
        String ValueEncry = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);
        Log.d("GetReportsEncry", ValueEncry);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(context, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(this, context).execute(Request);
    }

    /**
     * Puts the account number in the first field. The trailing "$$" leaves the two date fields
     * empty, so the request still has seven fields.
     */
    private void GetSettlementSheetReport(String OptType, String AccType, String input) {
        String METHOD_NAME = "GetReports";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Value = input + "$" + Session.getUserObject(context, "customerCode") + "$" + Session.getUserObject(context, "SecureIDFromAndroid") + "$"
                + OptType + "$" + Session.getUserObject(context, "ProcessingDate") + "$$";
        String ValueEncry = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);
        Log.d("GetSettlemntShReport", ValueEncry);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(context, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(this, context).execute(Request);
    }

    @Override
    public void onImageLoaded(String result) {
        try {
            loading.dismiss();
            // The reply is decrypted before any check. A null result or the literal "Failed" shows
            // a snackbar and skips the dispatch on callFrom.
            String RescDecry = RijndaelCrypt.decrypt(result);
            Log.d("RescDecry", "" + RescDecry);
            if (RescDecry == null || RescDecry.equals("Failed")) {
                Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                loading.dismiss();
            } else {
                Log.d("result", result);
                switch (callFrom) {
                    case "GetReports":
                        try {
                            JSONObject jObj = new JSONObject(RescDecry);
                            // A "Success" value of "1" means FilePath holds a URL, which is opened
                            // with ACTION_VIEW in whichever app handles it. Any other value shows
                            // the server's Message. A missing key throws JSONException, which
                            // shows the generic error.
                            if (jObj.getString("Success").equals("1")) {
                                String strURL = jObj.getString("FilePath");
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
                    case "GetSettlementSheetAcntList":
                        try {
                            JSONArray nn = new JSONArray(RescDecry);
                            // A LinkedHashMap keeps insertion order, so the placeholder stays at
                            // position 0, and an account number repeated in the reply is kept
                            // once. For example, a reply listing A1, A1, B2 gives the spinner
                            // Select, A1, B2.
                            AcntListArr = new LinkedHashMap<String, String>();
                            AcntListArr.put("Select", "Select");
                            for (int i = 0; i < nn.length(); i++) {
                                String AccountNumber = nn.getJSONObject(i).getString("AccountNumber");
                                AcntListArr.put(AccountNumber, AccountNumber);
                            }
                            setSpinners(spinneraccountNos, AcntListArr.keySet().toArray(new String[0]));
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
        } catch (Exception e) {
            // Any other exception is only logged, including one from startActivity when no app can
            // open the URL.
            e.printStackTrace();
        }
    }

    @Override
    public void onError() {
        // Assumes a request has already set loading. The user only sees the generic snackbar.
        loading.dismiss();
        Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
    }

    /**
     * Builds the date-range dialog for one report type. The date views and row layouts are
     * activity fields, so each new dialog rebinds them, and the Generate handler reads whatever
     * the text fields hold at the moment of the click.
     */
    private void Dialogue(String optionType, String AccType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(DownloadActivity.this);
        Context dialogContext = builder.getContext();
        LayoutInflater inflater = LayoutInflater.from(dialogContext);
        View alertView = inflater.inflate(R.layout.dialogue_download, null);
        builder.setView(alertView);
        final AlertDialog alertDialog = builder.create();

        fromdatetimeInner = (LinearLayout) alertView.findViewById(R.id.fromdatetimeInner);
        todatetimeInner = (LinearLayout) alertView.findViewById(R.id.todatetimeInner);

        edittext_fromdate = (EditText) alertView.findViewById(R.id.edittext_fromdate);
        edittext_todate = (EditText) alertView.findViewById(R.id.edittext_todate);

        edittext_fromdate.setText(Session.getUserObject(context, "YearBeginDate "));
        edittext_todate.setText(Session.getUserObject(context, "YearEndDate "));

        // The processing date is parsed as dd/MM/yyyy in three places below: as the asset picker's
        // upper limit, as the asset cut-off, and in every Generate click.
        String pDate = Session.getUserObject(context, "ProcessingDate");

        // Only the year is used afterwards. The month test that follows just logs which
        // April-to-March year is current.
        int year = Calendar.getInstance().get(Calendar.YEAR);
        int month = Calendar.getInstance().get(Calendar.MONTH);
        month = month + 1;
        System.out.println("Financial month : " + month);
        if (month < 3) {
            System.out.println("Financial Year : " + (year - 1) + "-" + year);
        } else {
            System.out.println("Financial Year : " + year + "-" + (year + 1));
        }
        // These lines replace the session year dates set just above, so the fields open on April 1
        // of last calendar year through March 31 of this one.
        edittext_fromdate.setText("1/4/" + (year - 1));
        edittext_todate.setText("31/3/" + (year));

        // The asset register uses a single date that starts at the processing date, so the to-date
        // row is hidden.
        if (optionType.equalsIgnoreCase("AssetLiabilityRegister")) {
            todatetimeInner.setVisibility(View.GONE);
            edittext_fromdate.setText(pDate);
        }

        // fromdate
        fromdatetimeInner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on April 1 of the current year.
                startCal = Calendar.getInstance();
                startCal.set(Calendar.MONTH, Calendar.APRIL);
                startCal.set(Calendar.DAY_OF_MONTH, 1);
                int day = startCal.get(Calendar.DAY_OF_MONTH);
                int month = startCal.get(Calendar.MONTH);
                int year = startCal.get(Calendar.YEAR);

                DatePickerDialog picker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // For the asset register, the exact pick is written as d/M/yyyy. For other
                        // reports, any pick snaps the range to a whole year: picking any day of
                        // year Y gives 1/4/Y to 31/3/(Y+1).
                        if (optionType.equalsIgnoreCase("AssetLiabilityRegister")) {
                            edittext_fromdate.setText(dayOfMonth + "/" + (monthOfYear + 1) + "/" + year);
                        } else {
                            edittext_fromdate.setText("1/4/" + (year));
                            edittext_todate.setText("31/3/" + (year + 1));
                        }
                    }
                }, year, month, day);

                // Asset picks cannot go past the processing date. If that date fails to parse, no
                // maximum is set. Other reports allow picks up to a fixed offset past the current
                // time.
                if (optionType.equalsIgnoreCase("AssetLiabilityRegister")) {
                    SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
                    long milliseconds = 0;
                    try {
                        milliseconds = f.parse(pDate).getTime();
                        picker.getDatePicker().setMaxDate(milliseconds);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                } else {
                    picker.getDatePicker().setMaxDate(System.currentTimeMillis() + 259200000);
                }
                picker.show();
            }
        });
        //to-date
        todatetimeInner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker opens on March 31 of the current year, since year here is Dialogue's
                // local taken from the current calendar.
                endCal = Calendar.getInstance();
                endCal.set(Calendar.MONTH, Calendar.MARCH);
                endCal.set(Calendar.DAY_OF_MONTH, 31);
                int day = endCal.get(Calendar.DAY_OF_MONTH);
                int month = endCal.get(Calendar.MONTH);

                DatePickerDialog picker = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year,
                                          int monthOfYear, int dayOfMonth) {
                        // Picking any day of year Y sets 1/4/(Y-1) to 31/3/Y, so this picker also
                        // always yields a whole April-to-March range.
                        edittext_fromdate.setText("1/4/" + (year - 1));
                        edittext_todate.setText("31/3/" + (year));
                    }
                }, year, month, day);
                // The latest selectable to-date is March 31 of next year.
                Calendar nextYearEnd = (Calendar) endCal.clone();
                nextYearEnd.add(Calendar.YEAR, 1);
                picker.getDatePicker().setMaxDate(nextYearEnd.getTimeInMillis());
                picker.show();
            }
        });

        Button generateBTN = (Button) alertView.findViewById(R.id.generateBTN);
        generateBTN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both fields and the processing date must parse as dd/MM/yyyy, which also accepts
                // the one-digit day and month written by the pickers. If any parse fails, the
                // exception is logged and the dialog stays open with nothing sent.
                String pattern = "dd/MM/yyyy";
                SimpleDateFormat myFormat = new SimpleDateFormat(pattern);
                String inputString1 = edittext_fromdate.getText().toString();
                String inputString2 = edittext_todate.getText().toString();
                try {
                    Date date1 = myFormat.parse(inputString1);
                    Date date2 = myFormat.parse(inputString2);
                    Date processingDate = myFormat.parse(pDate);
                    long diff = date2.getTime() - date1.getTime();
                    // Months are whole days divided by 30, so any span from 360 to 389 days counts
                    // as 12. April 1 to March 31 is 364 or 365 days, which gives 12, while a range
                    // one month short, about 334 days, gives 11.
                    long months = TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) / 30;
                    System.out.println("Days: " + TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS));
                    Log.e("Months :", months + "");
                    if (optionType.equalsIgnoreCase("AssetLiabilityRegister")) {
                        // A chosen date later than the processing date is rejected. The same day
                        // or an earlier one sends the request. The dialog closes in both cases.
                        if (date1.compareTo(processingDate) >= 0 && date1.equals(processingDate) == false) {
                            Util.alertDialogShow(context, "Select date is lesser than business date");
                            alertDialog.cancel();
                        } else {
                            System.out.println("processingDate is Greater than my date1");
                            GetReportsAsset(optionType, AccType, edittext_fromdate.getText().toString());
                            alertDialog.cancel();
                        }
                    } else {
                        // Every non-asset report needs exactly 12 counted months. Any other span
                        // shows a message and closes the dialog without a request.
                        if (months == 12) {
                            GetReports(optionType, AccType, inputString1, inputString2);
                            alertDialog.cancel();
                        } else {
                            Util.alertDialogShow(context, "Please select one complete financial year");
                            alertDialog.cancel();
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        });
        builder.setCancelable(true);
        alertDialog.show();
    }

    /**
     * Opens the account picker and requests the account list straight away, so the spinner stays
     * empty until the reply fills it.
     */
    private void DialogueSettlment(String OptionType) {
        AlertDialog.Builder builder = new AlertDialog.Builder(DownloadActivity.this);
        Context dialogContext = builder.getContext();
        LayoutInflater inflater = LayoutInflater.from(dialogContext);
        View alertView = inflater.inflate(R.layout.dialogue_settlment, null);
        builder.setView(alertView);
        final AlertDialog alertDialog = builder.create();

        spinneraccountNos = alertView.findViewById(R.id.spinneraccountNos);
        GetSettlementSheetAcntList();
        // Selecting an item only records its text in sameaccountNosStr. The request itself is sent
        // from the Generate button.
        spinneraccountNos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                sameaccountNosStr = spinneraccountNos.getSelectedItem().toString();
                if (!sameaccountNosStr.equals("Select")) {
                    if (AcntListArr != null) {
                        String input = spinneraccountNos.getSelectedItem().toString();
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        Button generatebtn = (Button) alertView.findViewById(R.id.generatebtn);
        generatebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The placeholder, or a list that has not loaded, is no account to report on.
                if (spinneraccountNos.getSelectedItem() == null || spinneraccountNos.getSelectedItem().toString().equals("Select")) {
                    Util.alertDialogShow(context, getString(R.string.PleaseselectAccountno));
                    return;
                }
                // The chosen account number becomes the first request field, and OptionType tells
                // the server which of the two report kinds to build.
                String input = spinneraccountNos.getSelectedItem().toString();
                GetSettlementSheetReport(OptionType, "0", input);
                alertDialog.cancel();
            }
        });
        builder.setCancelable(true);
        alertDialog.show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow closes this screen and returns to the previous one.
        if (android.R.id.home == item.getItemId()) {
            finish();
        }
        int id = item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true so the inflated home menu is shown.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    @Override
    public void onUserInteraction() {
        // Every touch or key event calls the base activity's stopHandler and then startHandler, in
        // that order.
        super.onUserInteraction();
        stopHandler();
        startHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the logout timer fired while the screen was away, LoginTimeOut is "OUT" and the user
        // is sent to log in. Otherwise the timer scheduled in onPause is cancelled and cleared so
        // it cannot fire.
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
     * The dialog's only button starts LoginActivity in a fresh task with the back stack cleared
     * and finishes this screen. It then cancels and clears the shared timer and resets
     * LoginTimeOut to "IN", so the next resume does not log out again.
     */
    void logOutAuto() {
        Controller.alertDialogShowOlyYes(getApplicationContext(), "Time session time out, please login again.", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent it = new Intent(DownloadActivity.this, LoginActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(it);
                finish();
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
        // Each pause schedules a new one-shot timer that fires after HomeActivity.seconds seconds
        // and replaces the static reference. Once TAGLOGINCHECK is "FINISH", no timer is
        // scheduled.
        if (!TAGLOGINCHECK.equals("FINISH")) {
            HomeActivity.timer = new Timer();
            Log.i("Dashboard", "Invoking logout timer");
            LogOutTimerTask logoutTimeTask = new LogOutTimerTask();
            HomeActivity.timer.schedule(logoutTimeTask, HomeActivity.seconds * 1000);
        }
    }

    /**
     * Fills a spinner using the custom row and drop-down layouts. The array order becomes the
     * display order.
     */
    private void setSpinners(Spinner spr, String[] array) {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.custom_spinner, array);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        spr.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Runs on the Timer's own thread and only sets flags. The actual logout happens later, in
     * onResume, on the UI thread.
     */
    public class LogOutTimerTask extends TimerTask {

        @Override
        public void run() {
            HomeActivity.LoginTimeOut = "OUT";
            TAGLOGINCHECK = "FINISH";
        }

    }
}
