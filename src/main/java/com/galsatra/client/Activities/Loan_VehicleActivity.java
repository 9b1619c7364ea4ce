/*
 * Runs a vehicle loan application screen that talks to a SOAP service through AsyncForAll, one
 * request at a time. Every request method builds a "$"-separated record, passes it through
 * RijndaelCrypt.encrypt, writes its own name into callFrom and opens the shared loading dialog.
 * onImageLoaded then decrypts the reply and switches on callFrom, so each reply is handled as the
 * answer to whichever request was started last. Start-up chains three calls: loan schemes, then
 * the document list, then installment frequencies and loan purposes. Choosing a scheme fetches its
 * limits and rate, an EMI radio choice fetches the installment, the confirm button submits the
 * application, and document rows open an attribute dialog whose entries are gathered in jsonArray_
 * and uploaded.
 */
package com.galsatra.client.Activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.galsatra.client.Models.Versions;
import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.AsyncForAll;
import com.galsatra.client.control.Controller;
import com.galsatra.client.control.RijndaelCrypt;
import com.galsatra.client.control.Session;
import com.galsatra.client.control.Util;
import com.google.android.material.snackbar.Snackbar;
import com.pspl.widget.IndicatorSeekBar;
import com.pspl.widget.OnSeekChangeListener;
import com.pspl.widget.SeekParams;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * As AsyncForAll.Listener the activity gets each reply in onImageLoaded and is told of a failed
 * request in onError; both dismiss the loading dialog that the request methods open.
 */
public class Loan_VehicleActivity extends MyBaseActivity implements AsyncForAll.Listener {

    /**
     * loanForm_layout becomes visible only after a scheme's limits arrive, and instalment_layout
     * is hidden whenever an input that changes the installment is edited.
     */
    LinearLayout type_loans_layout,loanForm_layout,twowheeler,three_wheeler,four_wheeler,other_vehicle,layout_uploadperforminvoice,layout_attchments,instalment_layout;
    /**
     * callFrom holds the name of the request in flight and must match a case label in
     * onImageLoaded character for character; salaryType becomes "S" or "N" once a salary option is
     * chosen.
     */
    String callFrom = "",documentCategory,docname,documnetID,usrChoosenTask,salaryType;
    Context context;
    Button cancelBtn,vehicle_confirmBtn;
    /**
     * mProgressValue and mProgressText hold the last number parsed by watcher, as int and float.
     */
    public int mProgressValue;
    /**
     * ROIStr comes from the LoanAmountRequired reply and is sent back in
     * GetLoanInstAmtWithROICalc; ReduceBalanceEmi is "1" or "0" from the chosen radio and goes
     * into the application record; Loan_PurposeStr is the purpose code looked up on confirm.
     */
    String ROIStr,ReduceBalanceEmi,Loan_PurposeStr;
    public float mProgressText;
    /**
     * Parsed from the Loanschemlist value of the chosen scheme, both when the scheme is picked and
     * again on confirm.
     */
    int schemeCode;
    /**
     * edit_uploadperforminvoicedialogue lives in the document dialog and stays null until Dialogue
     * has run once.
     */
    EditText edit_costvehicle,edit_loanamt_req_progress,edit_uploadperforminvoicedialogue,tv_currentIncome;
    TextView title,tv_termOfMonth,tv_installment_Amount,tv_rate_of_intrest,txt_total_payment,txt_total_interest;
    Spinner instal_frquency,loan_purpose,loan_schemesSpinner,spAcType,spDocName,spDocAttri;
    RadioGroup emiRadioGroup;
    RadioButton emi_Radiobutton,instalAmount_Radiobuttom;
    /**
     * seekBar holds the term in months and loanamt_indicatorSeekbar the requested amount; both
     * maxima come from the scheme reply.
     */
    IndicatorSeekBar seekBar,loanamt_indicatorSeekbar;
    ListView listView,docListview;
    /**
     * Preview inside the document dialog; null until Dialogue assigns it, which is why
     * onActivityResult checks it.
     */
    ImageView imageView2;
    AppCompatImageView vehicleImage;
    Toolbar toolbar;
    /**
     * One dialog shared by all requests; each request method replaces it with a new one.
     */
    ProgressDialog loading;
    /**
     * Document entries built from the document list reply, each encoded as "name-id-category" for
     * ListDocAdapter to split.
     */
    List<Versions> list;
    ListDocAdapter listDocAdapter;
    /**
     * Attribute rows for the document dialog currently open, rebuilt on each attribute reply.
     */
    ArrayList<Item> listDocAtt;

    /**
     * Each map turns the display name shown in its spinner into the code sent to the service, and
     * each also gets a "Select" key that maps to itself.
     */
    Map<String, String> Loanschemlist = null;
    Map<String, String> instal_frquencyArr = null;
    Map<String, String> LoanPurpose_Arr = null;
    /**
     * jsonArray_ collects one name/value object per attribute of the document being edited and is
     * replaced by submit_document; jsonDocName and jsonDocAttName gather the names from the
     * replies.
     */
    JSONArray jsonArray_ = null,jsonDocName=null,jsonDocAttName=null,jsonDocAttvalueName=null,jsonArrayLoanscheme=null,installmentFrequencyArrary=null,LoanPurposeArrary=null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_vehicleloan);
        // Kept so that listeners, dialogs and request methods can all reach the activity as a
        // Context.
        context=this;

        // Block screenshots except on the demo build
        try {
            if (!Session.getUserObject(Loan_VehicleActivity.this, "PackageName").equals("com.galsatra.client.demo")) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        toolbar = findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.bank_toolbar_logo);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Picked and captured images are stored in this directory under the app's external files
        // area; it is created when absent and passed to the media scanner either way.
        file = new File(context.getExternalFilesDir(null), "GalsaTra-client/Images");
        if (!file.exists()) {
            file.mkdirs();
            MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null, null);
        } else{
            MediaScannerConnection.scanFile(context, new String[]{file.toString()}, null, null);
        }

        // Builds image names such as img_yyyyMMdd_HHmmss.jpg in onActivityResult; Locale.US keeps
        // the digits Western whatever the device language.
        dateFormatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        // Init looks up the views, attaches every listener and starts the first service call.
        Init();
    }

    /**
     * jsonObject and map are reset per document by submit_document; jsonObject is also reused by
     * each attribute text watcher as the entry it writes.
     */
    JSONObject jsonObject = null;
    LinkedHashMap<String, Object> map = null;
    /**
     * document_submit turns true after a successful upload or when the document list comes back
     * empty, and false whenever ListDocAdapter draws a row.
     */
    boolean valid=false,document_submit;

    /**
     * Looks up all views, sends the first request, then attaches the listeners; the request is
     * asynchronous, so the listeners are in place before its reply can fill any spinner.
     */
    private void Init() {

        twowheeler=(LinearLayout)findViewById(R.id.twowheeler);
        three_wheeler=(LinearLayout)findViewById(R.id.three_wheeler);
        four_wheeler=(LinearLayout)findViewById(R.id.four_wheeler);
        other_vehicle=(LinearLayout)findViewById(R.id.other_vehicle);

        type_loans_layout = (LinearLayout) findViewById(R.id.type_loans_layout);
        loanForm_layout=(LinearLayout)findViewById(R.id.loanForm_layout);
        layout_uploadperforminvoice=(LinearLayout)findViewById(R.id.layout_uploadperforminvoice);

        edit_costvehicle=(EditText) findViewById(R.id.edit_costvehicle);
        edit_loanamt_req_progress=(EditText) findViewById(R.id.edit_loanamt_req_progress);
        tv_termOfMonth=(TextView) findViewById(R.id.tv_termOfMonth);
        tv_currentIncome=(EditText) findViewById(R.id.tv_currentIncome);

        instal_frquency = (Spinner) findViewById(R.id.instal_frquency);
        loan_purpose = (Spinner) findViewById(R.id.loan_purpose);
        loan_schemesSpinner = (Spinner) findViewById(R.id.loan_schemesSpinner);
        title = (TextView) findViewById(R.id.title);
        txt_total_payment=(TextView)findViewById(R.id.txt_total_payment);
        txt_total_interest=(TextView)findViewById(R.id.txt_total_interest);

        vehicleImage=(AppCompatImageView)findViewById(R.id.vehicleImage);
        vehicle_confirmBtn=(Button)findViewById(R.id.vehicle_confirmBtn);
        cancelBtn=(Button) findViewById(R.id.cancelBtn);
        spAcType=(Spinner) findViewById(R.id.spsalry);
        spDocName=(Spinner) findViewById(R.id.spdocName);
        spDocAttri=(Spinner) findViewById(R.id.spdocNamevalue);
        listView=(ListView)findViewById(R.id.listView);

        instalment_layout=(LinearLayout) findViewById(R.id.instalment_layout);
        tv_installment_Amount=(TextView) findViewById(R.id.tv_installment_Amount);
        tv_rate_of_intrest=(TextView) findViewById(R.id.tv_rate_of_intrest);
        emiRadioGroup=(RadioGroup) findViewById(R.id.emiRadioGroup);
        emi_Radiobutton=(RadioButton) findViewById(R.id.emi_Radiobutton);
        instalAmount_Radiobuttom=(RadioButton) findViewById(R.id.instalAmount_Radiobuttom);


        // Starts empty so that later code can add to it without a null check.
        jsonDocAttvalueName=new JSONArray();

        // Starts the start-up chain: this reply calls GetDocumentName, and that reply calls
        // LoanInstallmentDetails.
        GetSubSchemesToOpenLoanAccMO();

        // Checking a radio runs the full emiValidate and asks the service for an installment only
        // when it passes; a failed check unchecks the radio again so no stale choice remains.
        emiRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId){
                    case R.id.emi_Radiobutton:
                        if(emiValidate()) {
                            // The reducing-balance EMI option ("Y") is allowed only with the
                            // Monthly frequency; any other frequency unchecks both radios and
                            // hides the result.
                            if(instal_frquency.getSelectedItem().toString().equalsIgnoreCase("Monthly")) {
                                emi_Radiobutton.setChecked(true);
                                GetLoanInstAmtWithROICalc("Y");
                            }else{
                                Toast.makeText(context, "EMI should be monthly payment, Please select Installment Frequency has Monthly." , Toast.LENGTH_SHORT).show();
                                emi_Radiobutton.setChecked(false);
                                instalAmount_Radiobuttom.setChecked(false);
                                instalment_layout.setVisibility(View.GONE);
                            }
                        }
                        else { emi_Radiobutton.setChecked(false); }
                        break;

                    // The plain installment option ("N") works with any frequency once emiValidate
                    // passes.
                    case R.id.instalAmount_Radiobuttom:
                    {
                        if(emiValidate()) {
                            instalAmount_Radiobuttom.setChecked(true);
                            GetLoanInstAmtWithROICalc("N");
                        }
                        else {instalAmount_Radiobuttom.setChecked(false); }
                        break;
                    }
                }
            }
        });

        seekBar=(IndicatorSeekBar) findViewById(R.id.indicatorSeekbar);
        loanamt_indicatorSeekbar =(IndicatorSeekBar) findViewById(R.id.loanamt_indicatorSeekbar);

        // Shows the bars' starting values in the text fields before the user moves either bar.
        tv_termOfMonth.setText(String.format("%s", seekBar.getProgress()));
        edit_loanamt_req_progress.setText(loanamt_indicatorSeekbar.getProgress()+"");

         // Seven characters cap the typed amount at 9999999.
         int maxLength = 7;
        edit_loanamt_req_progress.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // Puts the cursor after the last digit so typing continues at the end.
        if (edit_loanamt_req_progress.isCursorVisible()) {
            edit_loanamt_req_progress.setSelection(edit_loanamt_req_progress.getText().toString().length());
        }
        // Both fields share the watcher class, which tells them apart by their Editable.
        edit_loanamt_req_progress.addTextChangedListener(new watcher());
        edit_costvehicle.addTextChangedListener(new watcher());
        // Any movement of the term bar resets the frequency spinner to its first entry and clears
        // the EMI choice, because a new term makes the earlier installment invalid; the user must
        // choose frequency and EMI type again.
        seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                emiRadioGroup.clearCheck();
                instal_frquency.setSelection(0);
                emi_Radiobutton.setChecked(false);
                instalAmount_Radiobuttom.setChecked(false);
                instalment_layout.setVisibility(View.GONE);
                tv_termOfMonth.setText(seekParams.progress+"");

            }
            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                tv_termOfMonth.setText( seekBar.getProgress()+"" );
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {

                instalment_layout.setVisibility(View.GONE);
            }
        });

        loanamt_indicatorSeekbar.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {
                // The requested loan amount may not exceed the cost of the vehicle
                if(!edit_costvehicle.getText().toString().equalsIgnoreCase("")) {
                    // With a cost of 50000, dragging to 60000 sets the bar and the field back to
                    // 50000, while dragging to 30000 just shows 30000.
                    if (Integer.parseInt(seekParams.progress + "") >= Integer.parseInt(edit_costvehicle.getText().toString())) {
                        loanamt_indicatorSeekbar.setProgress(Float.parseFloat(edit_costvehicle.getText().toString()));
                        edit_loanamt_req_progress.setText(edit_costvehicle.getText().toString());
                        edit_loanamt_req_progress.setSelection(edit_loanamt_req_progress.getText().toString().length());
                    } else {
                        edit_loanamt_req_progress.setText(seekParams.progress + "");
                        edit_loanamt_req_progress.setSelection(edit_loanamt_req_progress.getText().toString().length());
                    }
                }else{
                    edit_loanamt_req_progress.setText(seekParams.progress + "");
                    edit_loanamt_req_progress.setSelection(edit_loanamt_req_progress.getText().toString().length());
                }
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                edit_loanamt_req_progress.setText( seekBar.getProgress()+"");
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Releasing the amount bar hides the last installment because it no longer matches
                // the amount.
                instalment_layout.setVisibility(View.GONE);
                if (emiRadioGroup.isSelected()) {emiRadioGroup.clearCheck();}

            }
        });


        // Tapping the invoice area opens the camera/gallery chooser.
        layout_uploadperforminvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        vehicle_confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Turns the chosen display names into service codes; if a map has not arrived
                    // yet the lookup throws, the exception is printed, and the earlier values are
                    // kept. installmentFreqStr is overwritten here with the code in place of the
                    // display name the frequency listener stored.
                    installmentFreqStr=instal_frquencyArr.get(instal_frquency.getSelectedItem().toString());
                    Loan_PurposeStr=LoanPurpose_Arr.get(loan_purpose.getSelectedItem().toString());
                    schemeCode=Integer.parseInt(Loanschemlist.get(loan_schemesSpinner.getSelectedItem().toString()));
                }catch (Exception e){ e.printStackTrace();}

                // Runs validate first; only a Yes in the confirmation dialog sends
                // CustomerLoanApplication.
                valid=validate();
                if(valid) {
                    new AlertDialog.Builder(context)
                            .setIcon(R.mipmap.ic_launcher)
                            .setTitle(getString(R.string.app_name))
                            .setMessage(getString(R.string.loan_app_confirm))
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    CustomerLoanApplication();
                                }
                            }).setNegativeButton(getString(R.string.no), null).show();
                }
            }
        });


        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        spAcType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // "Salaried" becomes "S" and "Non-Salaried" becomes "N"; "Select" and any other
                // label stay as the spinner text.
                salaryType = spAcType.getSelectedItem().toString();
                if (!salaryType.equalsIgnoreCase("Select")) {
                    if (salaryType.equalsIgnoreCase("Salaried") || salaryType.equals("Salaried")) {
                        salaryType = "S";
                    } else if(salaryType.equalsIgnoreCase("Non-Salaried") || salaryType.equals("Non-Salaried")) {
                        salaryType="N";
                    }
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        instal_frquency.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                int noOfMonths=0;
                // Holds the display name here; the confirm button later replaces it with the
                // matching code.
                installmentFreqStr = instal_frquency.getSelectedItem().toString();

                // The term is read only once a real frequency is chosen; with "Select" noOfMonths
                // stays 0 and none of the branches below apply.
                if(!installmentFreqStr.equalsIgnoreCase("Select")) {
                    noOfMonths = Integer.parseInt(tv_termOfMonth.getText().toString());
                }

                // The term must be a multiple of the installment period
                if (installmentFreqStr.equalsIgnoreCase("Quarterly") || installmentFreqStr.equalsIgnoreCase("Half Year") || installmentFreqStr.equalsIgnoreCase("Yearly")) {

                    // Worked cases: a term of 10 is Quarterly-checked as 10 % 3 = 1 and, being
                    // above 3, moves to 9; a term of 2 moves to 3. Half Year takes 8 to 6 and 4 to
                    // 6; Yearly takes 30 to 24 and 6 to 12. Each adjustment is followed by a popup
                    // that keeps the activity open.
                    if (installmentFreqStr.equalsIgnoreCase("Quarterly") && noOfMonths % 3 != 0) {
                        if(noOfMonths > 3)
                            seekBar.setProgress(noOfMonths-noOfMonths%3);
                        else
                            seekBar.setProgress(3);
                        call_popup(getString(R.string.quartely_installments_error_text), false);
                    }

                    if (installmentFreqStr.equalsIgnoreCase("Half Year") && noOfMonths % 6 != 0) {
                        if(noOfMonths > 6)
                            seekBar.setProgress(noOfMonths-noOfMonths%6);
                        else
                            seekBar.setProgress(6);
                        call_popup(getString(R.string.halfyearly_installments_error_txt), false);
                    }

                    if (installmentFreqStr.equalsIgnoreCase("Yearly") && noOfMonths % 12 != 0) {

                        if(noOfMonths > 12)
                            seekBar.setProgress(noOfMonths-noOfMonths%12);
                        else
                            seekBar.setProgress(12);
                        call_popup(getString(R.string.yearly_installments_error_txt), false);
                    }
                }
              // Whatever the frequency, the earlier installment result is hidden and both radios
              // unchecked, so the user must choose the EMI type again.
              instalment_layout.setVisibility(View.GONE);
                emi_Radiobutton.setChecked(false);
                instalAmount_Radiobuttom.setChecked(false);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        loan_schemesSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The spinner gets its items only when Loanschemlist is built, so the map exists
                // by the time a selection arrives.
                if(!Loanschemlist.isEmpty()) {
                    if (!loan_schemesSpinner.getSelectedItem().toString().equalsIgnoreCase("Select")) {
                        // A real scheme fetches its limits and rate; "Select" hides the form until
                        // another scheme is picked.
                        LoanAmountRequired(Loanschemlist.get(loan_schemesSpinner.getSelectedItem().toString()));
                        schemeCode=Integer.parseInt(Loanschemlist.get(loan_schemesSpinner.getSelectedItem().toString()));
                    } else {
                        loanForm_layout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    /**
     * The checks run in order and stop at the first failure: cost entered, frequency chosen, loan
     * amount entered, cost not below the loan amount, cost at least 100, loan amount from 100 up to
     * the bar's maximum, and an EMI option checked. A cost of 99 or a loan of 50 is rejected, and
     * so is a cost of 30000 with a loan of 40000.
     */
    private boolean emiValidate() {
        if ((edit_costvehicle.getText().toString().equalsIgnoreCase("") || edit_costvehicle.getText().toString().equals(""))) {
            Controller.Toasty(context, getString(R.string.enter_the_cost_of_vechicle));
            return false;
        }else if ((instal_frquency.getSelectedItem().toString().equals("Select") )) {
            Controller.Toasty(context, getString(R.string.select_instal_freaquecy));
            return false;
        }else if (edit_loanamt_req_progress.getText().toString().equals("")) {
            Controller.Toasty(context, getString(R.string.minium_loan_txy_error) + " and more than "+ loanamt_indicatorSeekbar.getMax());
            return false;
        }

        if (!edit_costvehicle.getText().toString().equalsIgnoreCase("") ) {
        if(Integer.parseInt(edit_costvehicle.getText().toString()) < Integer.parseInt(edit_loanamt_req_progress.getText().toString())){
        Controller.Toasty(context, getString(R.string.loan_amount_less));
        return false; }
        else if(Integer.parseInt(edit_costvehicle.getText().toString()) == 0 ||Integer.parseInt(edit_costvehicle.getText().toString()) < 100) {
                Controller.Toasty(context, getString(R.string.enter_the_cost_of_vechicle));
                return false;
            }
        }

        int loanAmount=Integer.parseInt(edit_loanamt_req_progress.getText().toString());

        if ( loanAmount<100 || (loanAmount>loanamt_indicatorSeekbar.getMax()) ) {
            Controller.Toasty(context, getString(R.string.minium_loan_txy_error) + " and more than "+ loanamt_indicatorSeekbar.getMax());
            return false;
        } else if(emiRadioGroup.getCheckedRadioButtonId() == -1) {
            Controller.Toasty(context, getString(R.string.emi_type_error_txt));
            return  false;
        }
        return  true;
    }

    /**
     * Checks that current income is filled before anything else, then runs emiValidate (cost,
     * frequency, amount, EMI option), then requires a purpose and a scheme. Stops at the first
     * failure with a toast, and stores the outcome in valid as well as returning it.
     */
    private boolean validate() {
        valid=true;
        if (!tv_currentIncome.getText().toString().equalsIgnoreCase("") && !tv_currentIncome.getText().toString().equals("")) {
         if(!emiValidate()) {
            valid=false;
            return false;
         }else if ((instal_frquency.getSelectedItem().toString().equals("Select"))) {
             Controller.Toasty(context, getString(R.string.mandatory_dropdown_empty));
             valid=false;
             return false;
         }else if ((loan_purpose.getSelectedItem().toString().equals("Select"))) {
             Controller.Toasty(context, getString(R.string.mandatory_dropdown_empty));
             valid=false;
             return false;
         }else if ((loan_schemesSpinner.getSelectedItem().toString().equals("Select"))) {
             Controller.Toasty(context, getString(R.string.mandatory_dropdown_empty));
             valid=false;
             return false;
         }else if(emiRadioGroup.getCheckedRadioButtonId() == -1) {
             Controller.Toasty(context, getString(R.string.emi_type_error_txt));
             valid=false;
             return false;
         }
        } else {
            Controller.Toasty(context, getString(R.string.please_enter_current_amount));
            valid=false;
            return false;
        }
        return valid;
    }


    /**
     * The record is just the scheme code and a "$", e.g. scheme "12" sends "12$". Its reply sets
     * both bar maxima and the rate, shows the form and clears the earlier inputs.
     */
    public void LoanAmountRequired(String schemeCode) {
        String METHOD_NAME = "LoanAmountRequired";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        // The parameter shadows the schemeCode field, so the field is left untouched here.
        String values=schemeCode+"$";
        Log.d("LoanAmountRequired",METHOD_NAME);
        String ValueEncry= RijndaelCrypt.encrypt(values);
        Request.addProperty("Values", ValueEncry);
        Log.d("LoanAmountRequired",ValueEncry);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(context, getString(R.string.app_name), this.getString(R.string.please_wait), false, false);
        new AsyncForAll(this, context).execute(Request);
    }

    /**
     * The record is scheme$loan$term$rate$flag, e.g. "12$50000$24$10.5$Y". The reply fills the
     * installment, total payment and total interest.
     */
    public void GetLoanInstAmtWithROICalc(String emiYN) {
        String METHOD_NAME = "GetLoanInstAmtWithROICalc";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);

        // The same choice is kept as "1"/"0" so that the application record carries it.
        if(emiYN.equalsIgnoreCase("Y"))  {ReduceBalanceEmi="1";}else { ReduceBalanceEmi="0" ;}

        String Value = schemeCode+"$"+edit_loanamt_req_progress.getText().toString() +"$"+ tv_termOfMonth.getText().toString()+"$"+ROIStr+"$"+emiYN;
        Log.d("GetDepositIntloanCalc", METHOD_NAME);
        String ValueEncry= RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);
        Log.d("GetDepIntCaloanEncry",ValueEncry);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(context, getString(R.string.app_name), this.getString(R.string.please_wait), false, false);
        new AsyncForAll(this, context).execute(Request);
    }

    /**
     * Display name from the frequency listener, or the frequency code once the confirm button has
     * run.
     */
    String installmentFreqStr;

    /**
     * Builds one long "$"-separated record from session values (customer code, device ID, branch,
     * bank, processing date), the form fields and fixed literals sent as they are. Fields are read
     * by position, so every slot, empty ones included, must stay in place. "Rs" is removed from
     * the amount and the vehicle cost is the last field before the closing "$".
     */
    private void CustomerLoanApplication() {
        String METHOD_NAME = "CustomerLoanApplication";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Value = Session.getUserObject(context, "customerCode")+"$"+edit_loanamt_req_progress.getText().toString().replaceAll("Rs","").trim()+"$"+tv_termOfMonth.getText().toString().trim()+"$"+tv_currentIncome.getText().toString()+"$SurityName$"+0+"$"+schemeCode+"$"+Loan_PurposeStr+"$LTY00001$"+installmentFreqStr+"$"+ReduceBalanceEmi+"$$$$"+ Session.getUserObject(context, "SecureIDFromAndroid") +"$"+Session.getUserObject(context, "Branchcode") +"$"+Session.getUserObject(context, "Bankcode") +"$$ACT00001$$"+Session.getUserObject(context, "ProcessingDate")+"$$$$$$0$0$0$0$0$ADD$1$1$1$"+edit_costvehicle.getText().toString()+"$";

        String ValueEncry = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);
        Log.d("CustomerLoanApply",ValueEncry);

        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(context, getString(R.string.app_name), this.getString(R.string.please_wait), false, false);
        new AsyncForAll(this, context).execute(Request);
    }

    /**
     * Sends the picked image when encodedCust holds one, and otherwise re-sends the image that
     * came with the attribute reply. A new document goes as ".jpg" with mode "ADD"; an existing
     * one keeps the reply's extension and uses "EDIT". jsonArray_ is written into the record in
     * its JSON text form.
     */
    private void DmsDocumentUpload(boolean add,String image,String extension) {
        String METHOD_NAME = "DmsDocumentUpload";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String docImage=encodedCust;
        if(docImage == null)
            docImage=image;

        String docExtension=extension;
        if(add)
            docExtension = ".jpg";

        String uploadDoc_AddEdit = "EDIT";
        if(add)
            uploadDoc_AddEdit = "ADD";

        // Layout: 0$customer$category$docID$docName$attributes$image$extension$date$$mode$, with
        // category, ID and name read back from the session keys that submit_document wrote.
        String Value = ""+0+"$"+Session.getUserObject(context, "customerCode") +"$"+Session.getUserObject(context, "documentCategory")+"$"+Session.getUserObject(context, "docID")+"$"+Session.getUserObject(context, "docName")+"$"+jsonArray_+"$"+docImage+"$"+docExtension+"$"+Session.getUserObject(context, "ProcessingDate")+"$$"+uploadDoc_AddEdit+"$";
        Log.d("UploadCustomerDoc",METHOD_NAME);
        String ValueEncry = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);
        Log.d("UploadCustomerDoc",ValueEncry);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(context, getString(R.string.app_name), this.getString(R.string.please_wait), false, false);
        new AsyncForAll(this, context).execute(Request);

    }

    /**
     * Last step of the start-up chain; sends only session identifiers, and its reply fills the
     * frequency and purpose spinners.
     */
    private void LoanInstallmentDetails() {
        String METHOD_NAME = "LoanInstallmentDetails";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Value = Session.getUserObject(context, "SecureIDFromAndroid") +"$"+Session.getUserObject(context, "Branchcode") +"$"+Session.getUserObject(context, "Bankcode") +"$";
        String ValueEncry= RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);
        Log.d("LoanInstallmentDetails",ValueEncry);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(context, getString(R.string.app_name), this.getString(R.string.please_wait), false, false);
        new AsyncForAll(this, context).execute(Request);
    }

    /**
     * Sends no Values property; the method name keeps its trailing space, which the matching case
     * label in onImageLoaded also has.
     */
    private void GetDocumentName() {
        String METHOD_NAME = "DmsGetDocumentName ";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(context, getString(R.string.app_name), this.getString(R.string.please_wait), false, false);
        new AsyncForAll(this, context).execute(Request);
    }

    private void GetattributeName(String docID,String docCategory) {
        String METHOD_NAME = "DmsGetAttributeName";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        // The record is customerCode$category$docID.
        String Value = Session.getUserObject(context, "customerCode")+"$"+docCategory+"$"+docID;
        Log.d("GetattributeName", METHOD_NAME);
        String ValueEncry= RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);
        Log.d("GetattributeName",ValueEncry);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(context, getString(R.string.app_name), this.getString(R.string.please_wait), false, false);
        new AsyncForAll(this, context).execute(Request);
    }

    /**
     * The session's category code selects which loan schemes come back.
     */
    private void GetSubSchemesToOpenLoanAccMO() {
        String METHOD_NAME = "GetSubSchemesToOpenLoanAccMO";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String value = Session.getUserObject(context, "categorycode")+"$";
        String ValueEncry= RijndaelCrypt.encrypt(value);
        Request.addProperty("Values", ValueEncry);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(context, getString(R.string.app_name), this.getString(R.string.please_wait), false, false);
        new AsyncForAll(this, context).execute(Request);
    }

    /**
     * Dismisses the loading dialog, decrypts, and treats a null result as a failure shown in a
     * snackbar. Otherwise dispatches on callFrom, so a reply is read as belonging to the request
     * most recently started. Exceptions outside the inner JSON catches, such as a missing view or
     * map, are printed and dropped.
     */
    @Override
    public void onImageLoaded(String result) {
        try {
            loading.dismiss();
            String ResDecry = RijndaelCrypt.decrypt(result);
            Log.e("ResDecry", "" + callFrom);
            if (ResDecry == null) {
                loading.dismiss();
                Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
            } else {
                switch (callFrom) {
                    // A successful upload marks document_submit; the service's message is toasted
                    // either way.
                    case "DmsDocumentUpload":
                        loading.dismiss();
                        try {
                            JSONObject nn = new JSONObject(ResDecry);
                            if (nn.getString("Success").equals("1")) {
                                document_submit=true;
                                Controller.Toasty(context, nn.getString("Message"));
                            } else {
                                Controller.Toasty(context, nn.getString("Message"));
                                loading.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Util.alertDialogShow(Loan_VehicleActivity.this, getString(R.string.something_went_wrong));
                        }
                        break;

                    case "DmsGetDocumentName ":
                        loading.dismiss();
                        try {
                            // Each entry is stored as "name-id-category" for ListDocAdapter; an
                            // empty list sets document_submit because there is nothing to upload.
                            JSONObject nn = new JSONObject(ResDecry);
                            if (nn.getString("Success").equals("1")) {
                                JSONArray relationArray = nn.getJSONArray("GEtdoclist");
                                if (relationArray.length() != 0 && !relationArray.equals(null)) {
                                    list = new ArrayList<Versions>();
                                    jsonDocName = new JSONArray();
                                    for (int i = 0; i < relationArray.length(); i++) {
                                        JSONObject c = relationArray.getJSONObject(i);
                                        jsonDocName.put(c.getString("Document_Name"));
                                        list.add(new Versions(c.getString("Document_Name") + "-" + c.getString("Document_ID") + "-" + c.getString("Document_Category")));
                                    }
                                   listDocAdapter = new ListDocAdapter(this, R.layout.list_item_row, list);
                                    listView.setAdapter(listDocAdapter);
                                }else{
                                    document_submit=true;
                                }
                            } else {
                                Controller.Toasty(context, nn.getString("Message"));
                                loading.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Util.alertDialogShow(Loan_VehicleActivity.this, getString(R.string.something_went_wrong));
                        }
                        // Runs after this reply whatever its outcome, including a JSON error, so
                        // frequencies and purposes still load.
                        LoanInstallmentDetails();
                        break;

                    case "DmsGetAttributeName":
                        loading.dismiss();
                        Log.d("Get Attritube", "" + callFrom);
                        try {
                            // Each attribute becomes an Item row with its stored value; the image
                            // and extension are handed to Dialogue, where an empty image means a
                            // new document.
                            JSONObject nn = new JSONObject(ResDecry);
                            if (nn.getString("Success").equals("1")) {
                                JSONArray relationArray = nn.getJSONArray("GetDocAttlist");
                                listDocAtt = new ArrayList<>();
                                jsonDocAttName = new JSONArray();

                                for (int i = 0; i < relationArray.length(); i++) {
                                    JSONObject c = relationArray.getJSONObject(i);
                                    jsonDocAttName.put(c.getString("Attributes"));
                                    listDocAtt.add(new Item(c.getString("Attributes"), c.getString("AttributesValue")));
                                }
                                Dialogue(listDocAtt,nn.getString("Image"),nn.getString("extension"));
                            } else {
                                Controller.Toasty(context, nn.getString("Message"));
                                loading.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Util.alertDialogShow(Loan_VehicleActivity.this, getString(R.string.something_went_wrong));
                        }
                        break;

                    case "CustomerLoanApplication":
                        loading.dismiss();
                        Log.e("CustomerLoanApplication", "" + callFrom);
                        try {
                            JSONObject nn = new JSONObject(ResDecry);
                            // This reply uses lower-case keys. "1" shows the application code and
                            // finishes the activity on OK, "0" shows the service's reason, and any
                            // other value shows a generic message, both of the latter leaving the
                            // form open.
                            if (nn.getString("success").equals("1")) {
                                call_popup(nn.getString("message")+" Loan Appilication Code: "+nn.getString("loanapplicationcode"), true);
                            } else if (nn.getString("success").equals("0")) {
                                call_popup("Applying Loan having problem , Reason: "+nn.getString("message"), false);
                            }else {
                                call_popup(getString(R.string.applying_hav_loan_prob), false);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Util.alertDialogShow(Loan_VehicleActivity.this, getString(R.string.something_went_wrong));
                        }
                        break;

                    case "LoanInstallmentDetails":
                        loading.dismiss();
                        try {
                            JSONObject li = new JSONObject(ResDecry);
                            // Each map gets "Select" first and then one name-to-code entry per
                            // reply object; the spinner items are the map's key set.
                            installmentFrequencyArrary = li.getJSONArray("InstallmentFrequency");
                            instal_frquencyArr = Controller.strTOArray(installmentFrequencyArrary.toString(), "InstallmentFrequency");
                            instal_frquencyArr.put("Select","Select");
                            for (int i = 0; i < installmentFrequencyArrary.length(); i++) {
                                JSONObject c = installmentFrequencyArrary.getJSONObject(i);
                                instal_frquencyArr.put(c.getString("InstallmentFrequencyName"), c.getString("InstallmentFrequencyCode"));
                            }
                            setSpinners(instal_frquency, instal_frquencyArr.keySet().toArray(new String[0]));

                            LoanPurposeArrary = li.getJSONArray("LoanPurpose");
                            LoanPurpose_Arr = Controller.strTOArray(LoanPurposeArrary.toString(), "LoanPurpose");
                            LoanPurpose_Arr.put("Select","Select");
                            for (int i = 0; i < LoanPurposeArrary.length(); i++) {
                                JSONObject c = LoanPurposeArrary.getJSONObject(i);
                                LoanPurpose_Arr.put(c.getString("PurposeName"), c.getString("PurposeCode"));
                            }
                            setSpinners(loan_purpose, LoanPurpose_Arr.keySet().toArray(new String[0]));

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Util.alertDialogShow(Loan_VehicleActivity.this, getString(R.string.something_went_wrong));
                        }
                        break;

                    case "GetSubSchemesToOpenLoanAccMO":
                        loading.dismiss();
                        Log.e("SubSchemesToLoan", "" + callFrom);
                        try {
                            JSONObject nn = new JSONObject(ResDecry);
                            // GetDocumentName runs after a success or an error message from the
                            // service, but not when the reply cannot be parsed as JSON.
                            if (nn.getString("Success").equals("1")) {
                                jsonArrayLoanscheme = nn.getJSONArray("DepAccSchemeDetails");
                                Loanschemlist = Controller.strTOArray(jsonArrayLoanscheme.toString(), "DepAccSchemeDetails");
                                Loanschemlist.put("Select","Select");
                                for (int i = 0; i < jsonArrayLoanscheme.length(); i++) {
                                    JSONObject c = jsonArrayLoanscheme.getJSONObject(i);
                                    Loanschemlist.put(c.getString("SchemeName"),c.getString("SchemeCode"));
                                }
                                setSpinners(loan_schemesSpinner,Loanschemlist.keySet().toArray(new String[0]));
                            } else {
                                Controller.Toasty(context, nn.getString("Message"));
                                loading.dismiss();
                            }
                            GetDocumentName();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Util.alertDialogShow(Loan_VehicleActivity.this, getString(R.string.something_went_wrong));
                        }
                        break;

                    case "LoanAmountRequired":
                        loading.dismiss();
                        Log.d("Result", "" + callFrom);
                        try {
                            JSONObject nn = new JSONObject(ResDecry);
                            if (nn.getString("Success").equals("1")) {
                                // Scheme limits become the bars' maxima, the rate is shown, and
                                // clearResults wipes earlier inputs so they are entered again
                                // under the new limits.
                                loanamt_indicatorSeekbar.setMax(nn.getLong("MaximumSanctionAmt"));
                                seekBar.setMax(Float.parseFloat(nn.getString("MaximumNoOfInstallment")));
                                ROIStr=nn.getString("roi");
                                tv_rate_of_intrest.setText(String.format(": %s", ROIStr+"%"));
                                loanForm_layout.setVisibility(View.VISIBLE);
                                clearResults();
                            } else {
                                Controller.Toasty(context, nn.getString("Message"));
                                loanForm_layout.setVisibility(View.GONE);
                                loading.dismiss();
                            }
                        }catch (JSONException e) {
                            e.printStackTrace();
                            Util.alertDialogShow(Loan_VehicleActivity.this, getString(R.string.something_went_wrong));
                        }
                        break;

                    // This case does not dismiss the loading dialog at its top; the dismiss after
                    // the try closes it on every path.
                    case "GetLoanInstAmtWithROICalc":
                        Log.d("Result", "" + callFrom);
                        try {
                            JSONObject nn = new JSONObject(ResDecry);
                            if (nn.getString("Success").equals("1")) {
                                tv_rate_of_intrest.setText(": "+nn.getString("ROI")+"%");
                                tv_installment_Amount.setText(String.format(": %s", nn.getString("InstAmt")));
                                instalment_layout.setVisibility(View.VISIBLE);
                                // Total payment is the installment times the term and total
                                // interest is that minus the loan: an installment of 2300 over 24
                                // months on 50000 gives 55200.0 and 5200.0, printed as floats with
                                // a ".0".
                                float total_payment=Float.parseFloat(nn.getString("InstAmt")) * Float.parseFloat(tv_termOfMonth.getText().toString());
                                float total_interest=total_payment-Float.parseFloat(edit_loanamt_req_progress.getText().toString());
                                if(!nn.getString("InstAmt").equalsIgnoreCase("")){
                                txt_total_payment.setText(": "+total_payment);
                                txt_total_interest.setText(": "+total_interest); }
                            } else {
                                loading.dismiss();
                                Controller.Toasty(context, nn.getString("Message"));
                                instalment_layout.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            loading.dismiss();
                            e.printStackTrace();
                            Util.alertDialogShow(Loan_VehicleActivity.this, getString(R.string.something_went_wrong));
                        }
                        loading.dismiss();
                        break;

                    // An unknown callFrom just closes the dialog and logs the name.
                    default:
                        loading.dismiss();
                        Log.d("Result", "" + callFrom);
                        break;
                    }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the form back to its starting state: empty cost and income, both bars at their minimum,
     * spinners at their first entry, no EMI choice and no installment shown.
     */
    private void clearResults() {
        edit_costvehicle.setText("");
        tv_currentIncome.setText("");
        loanamt_indicatorSeekbar.setProgress(loanamt_indicatorSeekbar.getMin());
        instal_frquency.setSelection(0);
        loan_purpose.setSelection(0);
        seekBar.setProgress(seekBar.getMin());
        instalment_layout.setVisibility(View.GONE);
        emiRadioGroup.clearCheck();
        tv_installment_Amount.setText("");
    }

    /**
     * Only closes the loading dialog; the form keeps its state.
     */
    @Override
    public void onError() {
        loading.dismiss();
    }

        /**
         * Watches both the cost and the loan amount fields; any edit hides the last installment
         * and clears the EMI choice before the typed number is applied to the amount bar.
         */
        private class watcher implements TextWatcher {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            try {
                // The field that changed is found by comparing the hash code of each field's
                // Editable with that of s.
                if (edit_costvehicle.getText().hashCode() == s.hashCode()) {
                    instalment_layout.setVisibility(View.GONE);
                    emiRadioGroup.clearCheck();
                    emi_Radiobutton.setChecked(false);
                    instalAmount_Radiobuttom.setChecked(false);
                    // Cost branch: typing 5000 while the bar stands at 3000 moves the bar to 5000;
                    // a cost below the bar's minimum only shows a toast.
                    mProgressText = Float.parseFloat(s.toString());
                    mProgressValue = (int) mProgressText;
                    if (mProgressText < loanamt_indicatorSeekbar.getMin()) {
                        Toast.makeText(context, getString(R.string.cost_vehicle_less_than_error), Toast.LENGTH_SHORT).show();
                    }
                    if (mProgressText > loanamt_indicatorSeekbar.getProgress()) {
                        loanamt_indicatorSeekbar.setProgress(mProgressValue);
                    }
                }else if(edit_loanamt_req_progress.getText().hashCode() == s.hashCode()){
                    instalment_layout.setVisibility(View.GONE);
                    emiRadioGroup.clearCheck();
                    emi_Radiobutton.setChecked(false);
                    instalAmount_Radiobuttom.setChecked(false);
                    // Amount branch: a value over the maximum first puts the bar at its maximum,
                    // then the bar is set to the typed value.
                    mProgressText = Float.parseFloat(s.toString());
                    mProgressValue = (int) mProgressText;
                    if (mProgressText < loanamt_indicatorSeekbar.getMin()) {
                        Toast.makeText(context, getString(R.string.minium_loan_txy_error), Toast.LENGTH_SHORT).show();
                    }
                    if (mProgressText > loanamt_indicatorSeekbar.getMax()){
                        loanamt_indicatorSeekbar.setProgress(loanamt_indicatorSeekbar.getMax());
                    }
                    loanamt_indicatorSeekbar.setProgress(mProgressValue);
                }
            }catch (Exception exception){
                // Any parse failure, such as an emptied field where Float.parseFloat("") throws,
                // puts the amount bar at 100.
                loanamt_indicatorSeekbar.setProgress(100);
                exception.printStackTrace();
            }
            }
        }

    /**
     * Fills a spinner with the given items using the app's custom row and drop-down layouts.
     */
    private void setSpinners(Spinner spr, String[] array) {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(getApplicationContext(), R.layout.custom_spinner, array);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        spr.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Offers camera, gallery or cancel; the choices are matched against the English literals "Take
     * Photo", "Choose from Library" and "Cancel", so a branch runs only when the string resources
     * hold exactly those texts.
     */
    private void selectImage() {
        final CharSequence[] items = {getString(R.string.take_photo), getString(R.string.choose_galary), getString(R.string.cancel)};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(this.getString(R.string.app_name));

        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            @TargetApi(Build.VERSION_CODES.M)
            public void onClick(DialogInterface dialog, int item) {
                // The picker opens only when the permission check returns true; the chosen task is
                // still recorded in usrChoosenTask.
                boolean result = Controller.checkSecurPermission(context);
                if (items[item].equals("Take Photo")) {
                    usrChoosenTask = "Take Photo";
                    if (result)
                        cameraIntent();

                } else if (items[item].equals("Choose from Library")) {
                    usrChoosenTask = "Choose from Library";
                    if (result)
                        galleryIntent();

                } else if (items[item].equals("Cancel")) {
                    dialog.dismiss();
                }
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // edit_uploadperforminvoicedialogue and imageView2 are assigned only in Dialogue, so both
        // branches fill them only once the document dialog has been opened.
        if (resultCode == RESULT_OK) {
            // 1: picked from the gallery, 2: taken with the camera
            if (requestCode == 1) {
                Uri uriPhoto = data.getData();
                // Each image gets a fresh name of the form img_yyyyMMdd_HHmmss.jpg, shown in the
                // dialog's file field.
                currentImg = "img_" + dateFormatter.format(new Date()) + ".jpg";
                if (edit_uploadperforminvoicedialogue != null)
                    edit_uploadperforminvoicedialogue.setText(currentImg);
                // The picked file is copied into the app's image directory, and the copy is what
                // gets decoded and previewed.
                File sourceFile = new File(getPathFromGooglePhotosUri(uriPhoto));
                destFile = new File(file, currentImg);
                Log.d("TAG", "Source File Path :" + sourceFile);
                Log.d("TAG", "Dest File Path :" + destFile);
                try {
                    Controller.copyFile(sourceFile, destFile);
                    Bitmap bmp = decodeFile(destFile);
                    vehicleImage.setImageBitmap(bmp);
                    if (imageView2 != null)
                        imageView2.setImageBitmap(bmp);
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (requestCode == 2) {
                currentImg = "img_" + dateFormatter.format(new Date()) + ".jpg";
                if (edit_uploadperforminvoicedialogue != null)
                    edit_uploadperforminvoicedialogue.setText(currentImg);
                // Decodes whatever file destFile currently refers to as the camera result.
                Bitmap bmp = decodeFile(destFile);
                Log.d("TAG", "Dest File Path :" + bmp);
                vehicleImage.setImageBitmap(bmp);
                if (imageView2 != null)
                    imageView2.setImageBitmap(bmp);

                // Announces the new image to the media scanner so other apps can see it.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(destFile);
                mediaScanIntent.setData(contentUri);
                getApplicationContext().sendBroadcast(mediaScanIntent);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up navigation closes the screen; every item is reported as handled.
        if(android.R.id.home == item.getItemId()) {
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
     * Stores the document's ID, name and category in the session for DmsDocumentUpload to read,
     * starts a new jsonArray_ so no attributes from another document are sent, and then requests
     * the attribute list.
     */
    private void submit_document(String docID, String docName, String docCategory) {
        String salaryType = spAcType.getSelectedItem().toString();
        if (!salaryType.equalsIgnoreCase("Select")) {
            if (salaryType.equalsIgnoreCase("Salaried") || salaryType.equals("Salaried")) {
                salaryType = "S";
            } else if(salaryType.equalsIgnoreCase("Non-Salaried") || salaryType.equals("Non-Salaried")) {
                salaryType="N";
            }
        }
            documnetID=docID;
            docname=docName;
            documentCategory=docCategory;
            Session.setUserObject(context,docID, "docID");
            Session.setUserObject(context,docName, "docName");
            Session.setUserObject(context,documentCategory, "documentCategory");
            jsonArray_ = new JSONArray();
            jsonObject = new JSONObject();
            map = new LinkedHashMap<>();
            GetattributeName(docID,docCategory);
    }

    /**
     * Shows the attribute rows of one document in a dialog with an image preview and an attachment
     * picker. A non-empty image from the reply means the document exists, so confirming asks first
     * and uploads as an edit; an empty image uploads at once as an add.
     */
    public void Dialogue(ArrayList<Item> list,String image,String extension) {
        final boolean addYN;
        final androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(this);
        Context dialogContext = builder.getContext();

        LayoutInflater inflater = LayoutInflater.from(dialogContext);
        View alertView = inflater.inflate(R.layout.dialogue_vehicleloan, null);
        builder.setView(alertView);
        builder.setCancelable(false);

        final androidx.appcompat.app.AlertDialog alertDialog = builder.create();
        docListview = alertView.findViewById(R.id.docListview);
        docListview.setItemsCanFocus(true);
        MyListDocAdapter myAdapter = new MyListDocAdapter(this, R.layout.list_view_items, list);
        docListview.setAdapter(myAdapter);

        edit_uploadperforminvoicedialogue = (EditText) alertView.findViewById(R.id.edit_uploadperforminvoice);
        layout_attchments = (LinearLayout) alertView.findViewById(R.id.layout_attchments);
        imageView2 = (ImageView) alertView.findViewById(R.id.imageView2);

        try {
            // A stored image arrives as Base64 text and is decoded straight into the preview; a
            // decoding error is printed and the preview stays empty.
            if( !image.equalsIgnoreCase("") && !image.equals("")){
                byte[] bytes = Base64.decode(image, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                imageView2.setImageBitmap(bitmap);
            }
        }catch (Exception e){e.printStackTrace();}

        layout_attchments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Takes focus off the attribute rows before the picker opens.
                docListview.clearFocus();
                selectImage();
            }
        });

        if(!image.equals("")){
            addYN=false;
        }else {
            addYN=true;
        }

        Button vehicle_confirmBtn = alertView.findViewById(R.id.vehicle_confirmBtn);
        Button vechile_cancelBtn = alertView.findViewById(R.id.vehicle_cancelBtn);
        vechile_cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.cancel();
            }
        });

        vehicle_confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            // The attribute dialog closes before the upload starts; values typed so far stay in
            // jsonArray_.
            alertDialog.cancel();
                if(!addYN) {
                    new AlertDialog.Builder(context)
                            .setIcon(R.mipmap.ic_launcher)
                            .setTitle(getString(R.string.app_name))
                            .setMessage("Are you sure want to update this document?")
                            .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    DmsDocumentUpload(false,image,extension);
                                }
                            }).setNegativeButton(getString(R.string.no), null).show();
                }
                else {
                    DmsDocumentUpload(true,image,extension);
                }
            }
        });

        builder.setCancelable(true);
        alertDialog.show();

        // Let the EditTexts inside the dialog receive focus and show the keyboard
        final Window window = alertDialog.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Keeps the keyboard showing while the dialog is open.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * One attribute row: its name is the label, its value is edited in the row, and focus marks
     * the single row that should hold the keyboard focus when the list redraws.
     */
    private static class Item {
        private boolean focus;
        String name;
        String value;

        public Item(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public boolean isFocus() {
            return focus;
        }

        public void setFocus(boolean focus) {
            this.focus = focus;
        }
    }

    /**
     * Shows a blocking message with a single OK button. With finishOnOk true, OK also finishes the
     * activity; with false it only closes the dialog. The dialog cannot be cancelled, so OK is the
     * only way out.
     */
    public void call_popup(String msg,boolean finishOnOk) {
        AlertDialog.Builder alt_bld = new AlertDialog.Builder(context);
        alt_bld.setTitle(getString(R.string.app_name));
        alt_bld.setMessage(msg);
        alt_bld.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if(finishOnOk) {
                    dialog.dismiss();
                    finish();
                }
                else {
                    dialog.dismiss();
                }
            }
        });
        alt_bld.setCancelable(false);
        alt_bld.show();
    }

    /**
     * Draws each attribute as a label and an edit field, copying typed text back into the Item and
     * into jsonArray_.
     */
    private class MyListDocAdapter extends ArrayAdapter<Item> {
        ArrayList<Item> itemArrayList = new ArrayList<Item>();

        public MyListDocAdapter(Context context, int textViewResourceId, ArrayList<Item> objects) {
            super(context, textViewResourceId, objects);
            itemArrayList = objects;
        }

        public int getCount() {
            return super.getCount();
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            // A new row is inflated on every call, so each row gets fresh listeners.
            View v = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.list_view_items, null);
            final TextView tv_text = v.findViewById(R.id.tv_text);
            final EditText editText = v.findViewById(R.id.edit_text);
            tv_text.setText(itemArrayList.get(position).getName());
            tv_text.setId(position);

            // Pre-fills the field only when the attribute already has a value.
            if (!itemArrayList.get(position).getValue().equalsIgnoreCase("") && !itemArrayList.get(position).getValue().equals("")) {
                editText.setText(itemArrayList.get(position).getValue());
                editText.setId(position);
            }

            // "Income Proof" and "Income" take digits only, "Income" being limited to 10
            // characters; "Driving Licence No" is upper-cased and limited to 20; other labels take
            // plain text.
            if (!tv_text.getText().toString().equalsIgnoreCase("") && !tv_text.getText().toString().equals("")) {
                if (tv_text.getText().toString().equalsIgnoreCase("Income Proof") || tv_text.getText().toString().equals("Income Proof")) {
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                } else if (tv_text.getText().toString().equalsIgnoreCase("Income") || tv_text.getText().toString().equals("Income")) {
                    editText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    editText.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(10)}); //Filter to 10 characters
                } else if (tv_text.getText().toString().equalsIgnoreCase("Driving Licence No") || tv_text.getText().toString().equals("Driving Licence No")) {
                    editText.setAllCaps(true);
                    editText.setFilters(new InputFilter[]{new InputFilter.AllCaps(), new InputFilter.LengthFilter(20)}); //Filter to 20 characters
                } else {
                    editText.setInputType(InputType.TYPE_CLASS_TEXT);
                }
            }

            final Item item = itemArrayList.get(position);
            // Any earlier watcher kept in the tag is removed so a row never runs two watchers.
            if (editText.getTag() instanceof TextWatcher)
                editText.removeTextChangedListener((TextWatcher) editText.getTag());
            editText.setHint("");
            if (TextUtils.isEmpty(item.getName())) {editText.setHint("");}
            else   {editText.setHint("");}

            // Focus follows the Item flag, so only the row last touched asks for focus after a
            // redraw.
            if (item.isFocus()) {
                if (!editText.isFocused())
                    editText.requestFocus();

                final CharSequence text = item.getName();
                Log.i("text value :", "" + text);
            } else {
                if ((editText.isFocused()))
                    editText.clearFocus();
            }

            editText.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // On finger up the row is marked as the focused one; if it was not already,
                    // focus is requested at once.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        boolean hadFocus = item.isFocus();
                        check(position);
                        if (!hadFocus) {
                            if (!editText.isFocused()) {
                                editText.requestFocus();
                                editText.onWindowFocusChanged(true);
                            }
                        }
                    }
                    return false;
                }
            });

            TextWatcher watcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {}

                @Override
                public void afterTextChanged(Editable s) {
                    // The typed text becomes the item's value, so a redrawn row shows it again.
                    if (TextUtils.isEmpty(s))
                        item.value = "";
                    else
                        item.value = String.valueOf(s);

                    // Replace this attribute's entry in jsonArray_, or add it if missing
                    if (!editText.getText().toString().equalsIgnoreCase("")) {
                        try {
                            jsonObject = new JSONObject();
                            // Typing "5" and then "50" in the Income row first adds an entry and
                            // then replaces it, leaving one
                            // {"BS_Doc_attribute_Name":"Income","BS_Doc_attributes":"50"}.
                            if (jsonArray_.length() != 0) {
                                boolean jpos = true;
                                for (int i = 0; i < jsonArray_.length(); i++) {
                                    JSONObject jo = jsonArray_.getJSONObject(i);
                                    if (jo.getString("BS_Doc_attribute_Name").equalsIgnoreCase(tv_text.getText().toString())) {
                                        jsonArray_.remove(i);
                                        jsonObject.put("BS_Doc_attribute_Name", tv_text.getText().toString());
                                        jsonObject.put("BS_Doc_attributes", editText.getText().toString());
                                        jsonArray_.put(jsonObject);
                                        jpos = false;
                                    }
                                }

                                if(jpos){
                                    jsonObject.put("BS_Doc_attribute_Name", tv_text.getText().toString());
                                    jsonObject.put("BS_Doc_attributes", editText.getText().toString());
                                    jsonArray_.put(jsonObject);
                                }
                            }else {
                            jsonObject.put("BS_Doc_attribute_Name", tv_text.getText().toString());
                            jsonObject.put("BS_Doc_attributes", editText.getText().toString());
                            jsonArray_.put(jsonObject); }

                        } catch (Exception e) {
                            e.printStackTrace();
                            Log.e("Json Object remove ", e.getLocalizedMessage());
                        }
                    }
                }
            };
            editText.addTextChangedListener(watcher);
            // The tag holds the watcher so a later call for this row can remove it.
            editText.setTag(watcher);
            return v;
        }

        /**
         * Clears the flag on every item and sets it on the touched one, so at most one row holds
         * focus.
         */
        private void check(int position) {
            for (Item item : itemArrayList) {
                item.setFocus(false);
            }
            itemArrayList.get(position).setFocus(true);
        }
    }

    /**
     * Lists the documents as radio rows; tapping a row opens that document's attribute dialog.
     */
    private class ListDocAdapter extends ArrayAdapter<Versions> {
        Context context;
        List<Versions> list = new ArrayList<>();
        public ListDocAdapter(Context context, int textViewResourceId, List<Versions> objects) {
            super(context, textViewResourceId, objects);
            this.context = context;
            this.list = objects;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            VersionHolder holder = new VersionHolder();
            // Every row drawn marks the documents as not yet submitted.
            document_submit=false;
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.list_item_row, null);
                holder.textView = (RadioButton) convertView.findViewById(R.id.tv_name);
                holder.mandatory = (TextView) convertView.findViewById(R.id.mandatory);

                convertView.setTag(holder);
            } else {
                holder = (VersionHolder) convertView.getTag();
            }

            Versions document = this.list.get(position);

            // Entries are "name-id-category"
            String[] parts = document.getVersion().split("-");
            // Pieces are taken by position, so an entry like "Invoice-7-C1" gives name "Invoice",
            // ID "7" and category "C1"; none of the three may contain "-".
            final String docName = parts[0];
            final String docID = parts[1];
            final String docCategory = parts[2];

            holder.textView.setText(docName);
            holder.textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping starts the attribute request for this document; the dialog opens
                    // when the reply arrives.
                    submit_document(docID, docName, docCategory);
                }
            });
            holder.textView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                }
            });
            return convertView;
        }

        /**
         * Caches the row's radio button and mandatory label so a reused row skips the lookups.
         */
        public class VersionHolder {
            public RadioButton textView;
            public TextView mandatory;
        }
    }
}
