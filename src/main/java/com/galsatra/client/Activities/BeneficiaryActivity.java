/*
 * Lets a customer list, add and disable beneficiary accounts for the same bank or another bank,
 * through encrypted SOAP calls. Every request is a SoapObject with a single "Values" property.
 * That property holds a $-joined string encrypted with RijndaelCrypt, and the method name is
 * stored in callFrom before AsyncForAll runs the request. AsyncForAll calls back onImageLoaded or
 * onError, which switch on callFrom and dismiss the shared progress dialog. The radio group picks
 * same or other bank, addBeniVisible chooses between the list and the entry form, lookups by
 * account number or IFSC prefill form fields, and validate builds the AddBeneficiary request that
 * a confirm or disable button sends. onPause and onResume share static timer state in HomeActivity
 * to log the user out after a period away.
 */
package com.galsatra.client.Activities;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galsatra.client.Adapters.ItemArrayAdapter;
import com.galsatra.client.Models.Item;
import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.AsyncForAll;
import com.galsatra.client.control.Controller;
import com.galsatra.client.control.GSNUtils;
import com.galsatra.client.control.RijndaelCrypt;
import com.galsatra.client.control.Session;
import com.galsatra.client.control.Util;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Serves as the AsyncForAll listener for every SOAP reply and as the click listener for list rows,
 * so reply handling and row selection both work on the activity's shared fields below.
 */
public class BeneficiaryActivity extends MyBaseActivity implements AsyncForAll.Listener, ItemArrayAdapter.ItemClickListener {
    private Toolbar toolbar;
    ProgressDialog loading;
    FloatingActionButton floatingAddBeniButton;
    /**
     * True while the add/update form is on screen instead of the list; the radio listener, both
     * cancel buttons and the back key read it to decide which view to restore.
     */
    boolean addBeniVisible = false;
    Context ctx;
    RecyclerView beneficiaryMangeList;
    String customercode = "";
    EditText OtherBeneficiaryNameText, OtherBeneficiaryAccNoText, OtherBeneficiaryMobNoText, OtherBeneficiaryBankNameText, OtherBeneficiaryBankBranchNameText, OtherBeneficiaryBankIFSCText, OtherBeneficiaryTransLimitText, OtherBeneficiaryEmailIDText;
    EditText SameBeneficiaryAccNoText, SameBeneficiaryMobNoText, SameBeneficiaryTransLimitText, SameBeneficiaryEmailIDText;
    /**
     * Name of the last SOAP method started; onImageLoaded switches on it to pick a parser, so it
     * must be set before each execute and reflects only the most recently started call.
     */
    String callFrom;
    TextView headerOfTrans;
    ScrollView addBeneficiaryContainer;
    LinearLayout OtherBenifiAddContainer, SameBenifiAddContainer;
    LinearLayout Other_Status_EnquiryResultContainer, same_Status_EnquiryResultContainer;
    RadioGroup rdogrp;
    RadioButton sameBankButton, otherBankButton;
    /**
     * The AddBeneficiary request built by validate and executed by a confirm or disable button;
     * the other request methods declare a local of the same name and leave this field untouched.
     */
    SoapObject Request = null;
    Button Other_Status_EnquiryCancel, Same_Status_EnquiryCancel, Other_Status_EnquiryConfirm, Other_Status_EnquiryDisable;
    Button same_Status_EnquiryConfirm, same_Status_EnquiryDisable;
    /**
     * Written into the tenth $-field of AddBeneficiary; the disable buttons set "0", resetFormVals
     * and the add button set it back to "1", and the account lookup runs only while it is "1".
     */
    String Status = "1"; //Enable
    /**
     * Name, bank and branch for the same-bank form come from the account lookup or a tapped list
     * row, not from the screen, and fill fields one, four and five of the payload.
     */
    String sameBeneficiary_Ac_Name, sameBeneficiary_Account_Type, sameBeneficiary_BankName, sameBeneficiary_Branch;
    String sameBeneficiary_Ac_No; // the account number the name, bank and branch above belong to
    /**
     * Raw beneficiary arrays from the last successful list reply; null until then, which the radio
     * listener treats as no list loaded, and indexed by row position in onItemClick.
     */
    JSONArray SameBnkBeneficiaryAcntArr = null;
    JSONArray OtherBnkBeneficiaryAcntArr = null;
    /**
     * Display items built in the same order as the JSON arrays above, so a row position in the
     * adapter is also the index into the matching array.
     */
    ArrayList<Item> itemSameList, itemOtherList;
    /**
     * Whole-string match against Android's email pattern; callers test only non-empty input, since
     * email is optional.
     */
    public static final boolean isValidEmail(CharSequence target) {
        return Patterns.EMAIL_ADDRESS.matcher(target).matches();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beneficiary);
        ctx = this;
        // Blocks screenshots and screen recording with FLAG_SECURE unless the stored package name
        // equals one particular value; any exception while reading or comparing it is only
        // printed, and the window then stays unflagged.
        try {
            String packageName = Session.getUserObject(this, "PackageName");
            if (!packageName.equals("com.galsatra.client.demo")) {
                //prevent to capture the screen
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        toolbar = findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.bank_toolbar_logo);
        setSupportActionBar(toolbar);
        // Shows the up arrow, which onOptionsItemSelected handles as android.R.id.home by
        // finishing.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
    }

    void init() {
        // Customer code from the session; it is the entire payload of the list request and the
        // eighth field of every AddBeneficiary payload.
        customercode = Session.getUserObject(ctx, "customerCode");
        rdogrp = (RadioGroup) findViewById(R.id.rdogrp);
        sameBankButton = (RadioButton) findViewById(R.id.sameBankButton);
        otherBankButton = (RadioButton) findViewById(R.id.otherBankButton);
        addBeneficiaryContainer = (ScrollView) findViewById(R.id.addBeneficiaryContainer);
        beneficiaryMangeList = (RecyclerView) findViewById(R.id.beneficiaryMangeList);
///////////Other Layout///////////
        OtherBenifiAddContainer = (LinearLayout) findViewById(R.id.OtherBenifiAddContainer);
        SameBenifiAddContainer = (LinearLayout) findViewById(R.id.SameBenifiAddContainer);
        Other_Status_EnquiryResultContainer = (LinearLayout) findViewById(R.id.Other_Status_EnquiryResultContainer);
        same_Status_EnquiryResultContainer = (LinearLayout) findViewById(R.id.same_Status_EnquiryResultContainer);

        floatingAddBeniButton = (FloatingActionButton) findViewById(R.id.floatingAddBeniButton);
        headerOfTrans = (TextView) findViewById(R.id.headerOfTrans);
////////Other Other Edittext Ids
        OtherBeneficiaryNameText = (EditText) findViewById(R.id.OtherBeneficiaryNameText);
        OtherBeneficiaryAccNoText = (EditText) findViewById(R.id.OtherBeneficiaryAccNoText);
        OtherBeneficiaryMobNoText = (EditText) findViewById(R.id.OtherBeneficiaryMobNoText);
        OtherBeneficiaryEmailIDText = (EditText) findViewById(R.id.OtherBeneficiaryEmailIDText);
        OtherBeneficiaryBankNameText = (EditText) findViewById(R.id.OtherBeneficiaryBankNameText);
        OtherBeneficiaryBankBranchNameText = (EditText) findViewById(R.id.OtherBeneficiaryBankBranchNameText);
        OtherBeneficiaryBankIFSCText = (EditText) findViewById(R.id.OtherBeneficiaryBankIFSCText);
        OtherBeneficiaryBankIFSCText.setFilters(new InputFilter[] { Controller.filter });
        OtherBeneficiaryTransLimitText = (EditText) findViewById(R.id.OtherBeneficiaryTransLimitText);
//////////////////////SameBenificaryIds

        SameBeneficiaryAccNoText = (EditText) findViewById(R.id.SameBeneficiaryAccNoText);
        SameBeneficiaryMobNoText = (EditText) findViewById(R.id.SameBeneficiaryMobNoText);
        SameBeneficiaryTransLimitText = (EditText) findViewById(R.id.SameBeneficiaryTransLimitText);
        SameBeneficiaryEmailIDText = (EditText) findViewById(R.id.SameBeneficiaryEmailIDText);

        Other_Status_EnquiryCancel = (Button) findViewById(R.id.Other_Status_EnquiryCancel);
        Other_Status_EnquiryConfirm = (Button) findViewById(R.id.Other_Status_EnquiryConfirm);
        Same_Status_EnquiryCancel = (Button) findViewById(R.id.Same_Status_EnquiryCancel);
        same_Status_EnquiryConfirm = (Button) findViewById(R.id.same_Status_EnquiryConfirm);
        same_Status_EnquiryDisable = (Button) findViewById(R.id.same_Status_EnquiryDisable);
        Other_Status_EnquiryDisable = (Button) findViewById(R.id.Other_Status_EnquiryDisable);

        // Connectivity is checked once here; the account-number focus listener captures this
        // value, so later changes in connectivity are not seen there.
        boolean inter = Controller.isInternet(ctx);
        if (inter) {
            GetAllBeneficiaryCall();  //Get AllBenificiar
        } else {
            // Without internet the list is never requested and both arrays stay null, so switching
            // radio buttons shows the no-beneficiary alert.
            Controller.Toasty(ctx, getString(R.string.no_internet_msg));
        }
/////////////////////////////////****Other BankLayout*///////////
        OtherBeneficiaryBankIFSCText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Looks up bank and branch when the IFSC field loses focus; only a trimmed length
                // of exactly 11 is sent, as "$$" followed by the code, and any other length,
                // including empty, just shows a toast.
                if (!hasFocus) {
                    String ifsc = OtherBeneficiaryBankIFSCText.getText().toString().trim();
                    if (ifsc.length() == 11) { //bank,branch,ifscode,
                        GetIFSCBankList("", "",ifsc);
                    } else {
                        GSNUtils.ToastMsg(ctx, getString(R.string.Please_enter_valid_IFSC_CODE));
                    }
                }
            }
        });

        OtherBeneficiaryBankBranchNameText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // On leaving the branch field, searches by bank and branch name; both must be
                    // non-empty after trimming, the bank is checked first, and the IFSC part is
                    // left empty, so bank X and branch Y send "X$Y$".
                    String BnkNm = OtherBeneficiaryBankNameText.getText().toString().trim();
                    String BrnchNm = OtherBeneficiaryBankBranchNameText.getText().toString().trim();
                    if (!BnkNm.isEmpty()) {
                        if (!BrnchNm.isEmpty()) {
                            GetIFSCBankList(BnkNm, BrnchNm,"");
                        } else {
                            GSNUtils.ToastMsg(ctx, getString(R.string.Please_enter_Branch_Name));
                        }
                    } else {
                        GSNUtils.ToastMsg(ctx,  getString(R.string.Please_enter_Bank_Name_First));
                    }
                }
            }
        });
////////////==********Same Bank Layout**////////////////////////
        SameBeneficiaryAccNoText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    // The lookup needs at least 8 characters and Status "1"; the length test alone
                    // already rejects empty input. With Status "0" nothing happens and no toast is
                    // shown.
                    String acNo = SameBeneficiaryAccNoText.getText().toString();
                    if (inter) {
                        if (!acNo.isEmpty() && acNo.length() >= 8) {
                            if (Status.equals("1")) { // Enable
                                getAccountInformation(acNo);
                            }
                        } else {
                            GSNUtils.ToastMsg(ctx, getString(R.string.Please_enter_proper_account_no));
                        }
                    } else {
                        Controller.Toasty(ctx, getString(R.string.no_internet_msg));
                    }
                }
            }
        });
//////////*****************Radio group selection***************///////////////////////////////////////////////

        rdogrp.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Clearing the form on every switch keeps values typed for one bank type from
                // being sent for the other, and also returns Status to "1".
                resetFormVals();
                switch (checkedId) {
                    case R.id.sameBankButton:
                        if (addBeniVisible) {
                            headerOfTrans.setText(R.string.Add_New_Beneficiary_for_SameBank);
                            SameBenifiAddContainer.setVisibility(View.VISIBLE);
                            OtherBenifiAddContainer.setVisibility(View.GONE);
                        } else {
                            headerOfTrans.setText(R.string.SameBank_Beneficiary_List);
                            // A null array means no list reply has succeeded yet, so an alert
                            // invites adding one; an empty array from a successful reply just
                            // hides the list.
                            if (SameBnkBeneficiaryAcntArr != null) {
                                if (SameBnkBeneficiaryAcntArr.length() > 0) {
                                    setRecycleVals(itemSameList);
                                } else {
                                    beneficiaryMangeList.setVisibility(View.GONE);
                                }
                            } else {
                                Util.alertDialogShow(ctx, getString(R.string.No_Beneficiary_accounts_available_Please_add_to_list));
                            }
                        }
                        break;

                    case R.id.otherBankButton:
                        if (addBeniVisible) {
                            headerOfTrans.setText(R.string.Add_New_Beneficiary_for_OtherBank);
                            SameBenifiAddContainer.setVisibility(View.GONE);
                            OtherBenifiAddContainer.setVisibility(View.VISIBLE);
                        } else {
                            headerOfTrans.setText(R.string.OtherBank_Beneficiary_List);
                            if (OtherBnkBeneficiaryAcntArr != null) {
                                if (OtherBnkBeneficiaryAcntArr.length()>0) {
                                    setRecycleVals(itemOtherList);
                                } else {
                                    beneficiaryMangeList.setVisibility(View.GONE);
                                }
                            } else {
                                Util.alertDialogShow(ctx, getString(R.string.No_Beneficiary_accounts_available_Please_add_to_list));
                            }
                        }
                        break;
                }
            }
        });

        floatingAddBeniButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("RestrictedApi")
            @Override
            public void onClick(View v) {
                // Enters add mode: the form for the checked bank type is shown, the list and this
                // button are hidden, and only Confirm is offered because Disable is shown only for
                // rows opened from the list.
                addBeniVisible = true;
                resetFormVals();
                Status = "1";
                floatingAddBeniButton.setVisibility(View.GONE);
                beneficiaryMangeList.setVisibility(View.GONE);
                addBeneficiaryContainer.setVisibility(View.VISIBLE);
                if (rdogrp.getCheckedRadioButtonId() == R.id.sameBankButton) {
                    sameBankButton.setChecked(true);
                    otherBankButton.setChecked(false);
                    SameBenifiAddContainer.setVisibility(View.VISIBLE);
                    OtherBenifiAddContainer.setVisibility(View.GONE);
                } else if (rdogrp.getCheckedRadioButtonId() == R.id.otherBankButton) {
                    otherBankButton.setChecked(true);
                    sameBankButton.setChecked(false);
                    OtherBenifiAddContainer.setVisibility(View.VISIBLE);
                    SameBenifiAddContainer.setVisibility(View.GONE);
                }
                same_Status_EnquiryConfirm.setVisibility(View.VISIBLE);
                Other_Status_EnquiryConfirm.setVisibility(View.VISIBLE);
                same_Status_EnquiryDisable.setVisibility(View.GONE);
                Other_Status_EnquiryDisable.setVisibility(View.GONE);
            }
        });
/////////////////////////////////****Same Account CallBacks*///////////
        same_Status_EnquiryConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // validate both checks the form and fills the Request field, so the request is
                // sent only when it returns true; on false, the toasts it raised explain why.
                if (validate("same")) {
                    // The dialog cannot be cancelled, so it stays on screen until onImageLoaded
                    // or onError dismisses it.
                    loading = ProgressDialog.show(ctx, getString(R.string.app_name), getString(R.string.please_wait), false, false);
                    new AsyncForAll(BeneficiaryActivity.this, ctx).execute(Request);
                }
            }
        });

        same_Status_EnquiryDisable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(ctx)
                        .setIcon(R.mipmap.ic_launcher)
                        .setTitle(R.string.app_name)
                        .setMessage(getString(R.string.Are_you_sure_want_to_Disable_Account))
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Status becomes "0" before validate so the disable flag lands in
                                // the payload; if validation fails it stays "0" until
                                // resetFormVals or the add button restores it.
                                Status = "0";
                                if (validate("same")) {
                                    loading = ProgressDialog.show(ctx, getString(R.string.app_name), getString(R.string.please_wait), false, false);
                                    new AsyncForAll(BeneficiaryActivity.this, ctx).execute(Request);
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.no), null).show();
            }
        });

        Same_Status_EnquiryCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Returns from the form to the list of the checked bank type; typed values are
                // kept until the next reset.
                if (addBeniVisible) {
                    addBeniVisible = false;
                    resetLayouts();// beni show
                }
            }
        });
/////////////////////////////////****Other Account CallBacks*///////////
        Other_Status_EnquiryCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (addBeniVisible) {
                    addBeniVisible = false;
                    resetLayouts();// beni show
                }
            }
        });

        Other_Status_EnquiryDisable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(ctx)
                        .setIcon(R.mipmap.ic_launcher)
                        .setTitle(R.string.app_name)
                        .setMessage(getString(R.string.Are_you_sure_want_to_Disable_Account))
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Same disable path as the same-bank button, but validating and
                                // sending the other-bank form.
                                Status = "0";
                                if (validate("other")) {
                                    loading = ProgressDialog.show(ctx, getString(R.string.app_name), getString(R.string.please_wait), false, false);
                                    new AsyncForAll(BeneficiaryActivity.this, ctx).execute(Request);
                                }
                            }
                        })
                        .setNegativeButton(getString(R.string.no), null).show();
            }
        });

        Other_Status_EnquiryConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the other-bank form only after validate has filled Request; a false result
                // leaves the previous Request unsent.
                if (validate("other")) {
                    loading = ProgressDialog.show(ctx, getString(R.string.app_name), getString(R.string.please_wait), false, false);
                    new AsyncForAll(BeneficiaryActivity.this, ctx).execute(Request);
                }
            }
        });

    }
////////////////Get Account Information
    private void getAccountInformation(String Values) {
        // The payload is the typed account number alone, encrypted.
        final String METHOD_NAME = "getAccountInformation";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        Log.d("getAccountInfo", METHOD_NAME);
        String ValueEncry = RijndaelCrypt.encrypt(Values);
        Request.addProperty("Values", ValueEncry);
        Log.d("getAccountInfoEncry", ValueEncry);
        callFrom = METHOD_NAME;
        // Clearing this first means validate rejects the typed number until a successful reply
        // records it again, so details from an earlier lookup cannot be paired with a newly typed
        // number.
        sameBeneficiary_Ac_No = null;
        loading = ProgressDialog.show(ctx, getString(R.string.app_name), " Please wait...", false, false);
        new AsyncForAll(BeneficiaryActivity.this, ctx).execute(Request);
    }

    private void GetIFSCBankList(String Bank, String Branch, String IFSC) {
        final String METHOD_NAME = "GetIFSCBankList";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        // Payload is Bank$Branch$IFSC with unused parts empty, so an IFSC search looks like "$$"
        // followed by the code, and a name search like "X$Y$".
        String Values = Bank + "$" + Branch + "$" + IFSC;
        Log.d("GetIFSCBankLink", METHOD_NAME);
        String ValueEncry = RijndaelCrypt.encrypt(Values);
        Request.addProperty("Values", ValueEncry);
        Log.d("GetIFSCBankListEncry", ValueEncry);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(ctx, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(BeneficiaryActivity.this, ctx).execute(Request);
    }

    /**
     * Builds a fresh adapter and layout manager on every call, registers this activity for row
     * clicks so taps reach onItemClick, then makes the list visible.
     */
    void setRecycleVals(ArrayList<Item> itemList) {
        ItemArrayAdapter mItemArrayAdapter = new ItemArrayAdapter(R.layout.list_items, itemList);
        mItemArrayAdapter.setClickListener(this);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        beneficiaryMangeList.setLayoutManager(mLayoutManager);
        beneficiaryMangeList.setItemAnimator(new DefaultItemAnimator());
        beneficiaryMangeList.setAdapter(mItemArrayAdapter);
        beneficiaryMangeList.setVisibility(View.VISIBLE);
    }

    private void GetAllBeneficiaryCall() {
        final String METHOD_NAME = "GetBeneficiaryAcntList";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        // The whole payload is the customer code read in init.
        String Values = customercode;
        Log.d("GetAllBenificiaryCall", METHOD_NAME);
        String ValueEncry = RijndaelCrypt.encrypt(Values);
        Request.addProperty("Values", ValueEncry);
        Log.d("GetAllBenifiCallEncry", ValueEncry);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(ctx, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(BeneficiaryActivity.this, ctx).execute(Request);
    }

    /**
     * Returns false and shows a toast for each failed check, but keeps going, so several toasts
     * can appear; it always replaces the Request field and sets callFrom to AddBeneficiary, even
     * when it fails.
     */
    boolean validate(String type) {
        boolean val = true;
        final String METHOD_NAME = "AddBeneficiary";
        Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        callFrom = METHOD_NAME;
        if (type.equals("same")) {
            String SameBeneficiaryAccNoTextStr = SameBeneficiaryAccNoText.getText().toString();
            String SameBeneficiaryMobNoTextStr = SameBeneficiaryMobNoText.getText().toString();
            String SameBeneficiaryTransLimitTextStr = SameBeneficiaryTransLimitText.getText().toString();
            String SameBeneficiaryEmailIDTextStr = SameBeneficiaryEmailIDText.getText().toString();

            // Email is optional; only a non-empty value is checked against the pattern.
            if (!SameBeneficiaryEmailIDTextStr.isEmpty()) {
                if (!isValidEmail(SameBeneficiaryEmailIDTextStr)) {
                    GSNUtils.ToastMsg(ctx, getString(R.string.invalidemailiD));
                    val = false;
                }
            }

            // The name, bank and branch sent are those looked up or listed for this very number.
            if (!SameBeneficiaryAccNoTextStr.isEmpty() && !SameBeneficiaryAccNoTextStr.equals(sameBeneficiary_Ac_No)) {
                GSNUtils.ToastMsg(ctx, getString(R.string.Please_enter_proper_account_no));
                val = false;
            }

            // Account, mobile and limit must all be non-empty; an empty account number is caught
            // here rather than by the match check above.
            if (!SameBeneficiaryAccNoTextStr.isEmpty() && !SameBeneficiaryMobNoTextStr.isEmpty() && !SameBeneficiaryTransLimitTextStr.isEmpty()) {
                //Name$Account$MobNo$BankName$BankBranch$BankType$TransLimit$CustomerId$IsSameBnk$Status $Emailid
                String Values = sameBeneficiary_Ac_Name + "$" + SameBeneficiaryAccNoTextStr + "$" + SameBeneficiaryMobNoTextStr + "$" + sameBeneficiary_BankName + "$" + sameBeneficiary_Branch + "$" + "SAMEBANK" + "$" + SameBeneficiaryTransLimitTextStr + "$" + customercode + "$" + "Y" + "$" + Status + "$" + SameBeneficiaryEmailIDTextStr;
                Log.d("SameBenificiary", METHOD_NAME);
                // For name N, account 12345678, mobile 9876543210, bank B, branch Br, limit 5000,
                // customer C1, Status 1 and no email, the string encrypted here is
                // N$12345678$9876543210$B$Br$SAMEBANK$5000$C1$Y$1$ with an empty trailing email
                // field.
                String ValuesEncry = RijndaelCrypt.encrypt(Values);
                Request.addProperty("Values", ValuesEncry);
                Log.d("SameBenificiaryEncry", ValuesEncry);
            } else {
                GSNUtils.ToastMsg(ctx, getString(R.string.All_Fields_are_mandatory));
                val = false;
            }
        } else {
            // The other-bank form takes every value from the screen, including name, bank, branch
            // and IFSC; email stays optional and the other seven fields are all required.
            String OtherBeneficiaryNameTextStr = OtherBeneficiaryNameText.getText().toString();
            String OtherBeneficiaryAccNoTextStr = OtherBeneficiaryAccNoText.getText().toString();
            String OtherBeneficiaryMobNoTextStr = OtherBeneficiaryMobNoText.getText().toString();
            String OtherBeneficiaryBankNameTextStr = OtherBeneficiaryBankNameText.getText().toString();
            String OtherBeneficiaryBankBranchNameTextStr = OtherBeneficiaryBankBranchNameText.getText().toString();
            String OtherBeneficiaryBankIFSCTextStr = OtherBeneficiaryBankIFSCText.getText().toString();
            String OtherBeneficiaryTransLimitTextStr = OtherBeneficiaryTransLimitText.getText().toString();
            String OtherBeneficiaryEmailIDTextStr = OtherBeneficiaryEmailIDText.getText().toString();
            if (!OtherBeneficiaryEmailIDTextStr.isEmpty()) {
                if (!isValidEmail(OtherBeneficiaryEmailIDTextStr)) {
                    GSNUtils.ToastMsg(ctx, getString(R.string.invalidemailiD));
                    val = false;
                }
            }
            if (!OtherBeneficiaryNameTextStr.isEmpty() && !OtherBeneficiaryAccNoTextStr.isEmpty() && !OtherBeneficiaryMobNoTextStr.isEmpty() && !OtherBeneficiaryBankNameTextStr.isEmpty() && !OtherBeneficiaryBankBranchNameTextStr.isEmpty() && !OtherBeneficiaryBankIFSCTextStr.isEmpty() && !OtherBeneficiaryTransLimitTextStr.isEmpty()) {
                //Name$Account$MobNo$BankName$BankBranch$IFSC$TransLimit$CustomerId$IsSameBnk$Status $Emailid
                String Values = OtherBeneficiaryNameTextStr + "$" + OtherBeneficiaryAccNoTextStr + "$" + OtherBeneficiaryMobNoTextStr + "$" + OtherBeneficiaryBankNameTextStr + "$" + OtherBeneficiaryBankBranchNameTextStr + "$" + OtherBeneficiaryBankIFSCTextStr + "$" + OtherBeneficiaryTransLimitTextStr + "$" + customercode + "$" + "N" + "$" + Status + "$" + OtherBeneficiaryEmailIDTextStr;
                Log.d("OtherBenificiary", METHOD_NAME);  //IsSameBnk=N
                // Here the sixth field is the IFSC instead of SAMEBANK and the ninth is N, e.g.
                // N$98765432$9876543210$B$Br$IF$5000$C1$N$1$ for IFSC IF and no email.
                String ValueEncry = RijndaelCrypt.encrypt(Values);
                Request.addProperty("Values", ValueEncry);
                Log.d("OtherBenifiEncry", ValueEncry);
            } else {
                GSNUtils.ToastMsg(ctx, getString(R.string.All_Fields_are_mandatory));
                val = false;
            }
        }
        return val;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home case finishes but still falls through to the refresh check and the superclass
        // call.
        if (android.R.id.home == item.getItemId()) {
            finish();
        }
        if (item.getItemId() == R.id.action_refresh) {
            // Refresh re-fetches the list without the connectivity check that init performs.
            GetAllBeneficiaryCall();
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
     * Public with a single View argument, the shape Android needs for an onClick handler named in
     * layout XML; unlike the cancel buttons, it also clears the form.
     */
    public void onClickCancel(View v) {
        resetLayouts();
        resetFormVals();
    }

    @Override
    public void onBackPressed() {
        // Back leaves form mode for the list first; only from the list does it close the activity.
        if (addBeniVisible) {
            addBeniVisible = false;
            resetLayouts();// beni show
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Shows the list for whichever radio button is checked, rebuilding the adapter from the cached
     * item list; it clears neither form values nor Status.
     */
    void resetLayouts() { //for Cancel back beni btns
        addBeniVisible = false;
        if (rdogrp.getCheckedRadioButtonId() == R.id.sameBankButton) {
            sameBankButton.setChecked(true);
            otherBankButton.setChecked(false);
            headerOfTrans.setText(getString(R.string.SameBank_Beneficiary_List));
            setRecycleVals(itemSameList);
        } else if (rdogrp.getCheckedRadioButtonId() == R.id.otherBankButton) {
            otherBankButton.setChecked(true);
            sameBankButton.setChecked(false);
            headerOfTrans.setText(getString(R.string.OtherBank_Beneficiary_List));
            setRecycleVals(itemOtherList);
        }
        floatingAddBeniButton.setVisibility(View.VISIBLE);
        beneficiaryMangeList.setVisibility(View.VISIBLE);
        addBeneficiaryContainer.setVisibility(View.GONE);
    }

    void resetFormVals() { // Reset the vals while change selection and cancel
        SameBeneficiaryAccNoText.setText("");
        SameBeneficiaryMobNoText.setText("");
        SameBeneficiaryTransLimitText.setText("");
        SameBeneficiaryEmailIDText.setText("");
        // Re-enabling is needed because onItemClick and a successful account lookup lock fields,
        // and without it a new entry could not be typed.
        SameBeneficiaryAccNoText.setEnabled(true);
        SameBeneficiaryMobNoText.setEnabled(true);
        SameBeneficiaryTransLimitText.setEnabled(true);
        SameBeneficiaryEmailIDText.setEnabled(true);
        ///////OtherBank Values/////
        OtherBeneficiaryNameText.setText("");
        OtherBeneficiaryAccNoText.setText("");
        OtherBeneficiaryMobNoText.setText("");
        OtherBeneficiaryBankNameText.setText("");
        OtherBeneficiaryBankBranchNameText.setText("");
        OtherBeneficiaryBankIFSCText.setText("");
        OtherBeneficiaryTransLimitText.setText("");
        OtherBeneficiaryEmailIDText.setText("");
        OtherBeneficiaryNameText.setEnabled(true);
        OtherBeneficiaryAccNoText.setEnabled(true);
        OtherBeneficiaryMobNoText.setEnabled(true);
        OtherBeneficiaryBankNameText.setEnabled(true);
        OtherBeneficiaryBankBranchNameText.setEnabled(true);
        OtherBeneficiaryBankIFSCText.setEnabled(true);
        OtherBeneficiaryTransLimitText.setEnabled(true);
        OtherBeneficiaryEmailIDText.setEnabled(true);
        // Restoring "1" and the Confirm label undoes a previous disable attempt or update view.
        Status = "1";
        same_Status_EnquiryConfirm.setText(getString(R.string.confirm));
        Other_Status_EnquiryConfirm.setText(getString(R.string.confirm));
    }

    @Override
    public void onImageLoaded(String result) {
        try {
            // Decrypts the reply; a null result or the text Failed goes to the snackbar branch,
            // otherwise callFrom picks the parser, and each branch dismisses the progress dialog
            // after handling.
            String RescDecry = RijndaelCrypt.decrypt(result);
            Log.d("RescDecry", "" + callFrom);
            if (RescDecry != null && !RescDecry.equals("Failed")) {
                Log.d("Result", result);
                switch (callFrom) {
                    case "AddBeneficiary":
                        try {
                            JSONObject nn = new JSONObject(RescDecry);
                            // On success, the alert's OK handler reloads the list and returns to
                            // it, so a new or disabled entry appears only after the server's list
                            // reply.
                            if (nn.getString("Success").equals("1")) {
                                Util.alertDialogShow(ctx, nn.getString("Message"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        GetAllBeneficiaryCall();
                                        resetLayouts();// beni show
                                        resetFormVals();
                                    }
                                });
                            } else {
                                Util.alertDialogShow(ctx, nn.getString("Message"));
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            Util.alertDialogShow(ctx, getString(R.string.something_went_wrong));
                        }
                        loading.dismiss();
                        break;
////////////////Get Beneficiary List////////////
                    case "GetBeneficiaryAcntList":
                        try {
                            JSONObject nn = new JSONObject(RescDecry);
                            if (nn.getString("Success").equals("1")) {
                                // Both arrays are replaced together and the item lists rebuilt
                                // from scratch, so item order matches array order for onItemClick.
                                SameBnkBeneficiaryAcntArr = nn.getJSONArray("SameBnkBeneficiaryAcnt");
                                OtherBnkBeneficiaryAcntArr = nn.getJSONArray("OtherBnkBeneficiaryAcnt");

                                itemSameList = new ArrayList<Item>();
                                itemOtherList = new ArrayList<Item>();
                                //Same Bank List
                                for (int i = 0; i < SameBnkBeneficiaryAcntArr.length(); i++) {
                                    JSONObject c = SameBnkBeneficiaryAcntArr.getJSONObject(i);
                                    itemSameList.add(new Item(c.getString("BeneficiaryName"),
                                            new String[]{c.getString("BeneficiaryAccountNumber")}
                                    ));
                                }
                                //Other Bank List
                                for (int j = 0; j < OtherBnkBeneficiaryAcntArr.length(); j++) {
                                    JSONObject c = OtherBnkBeneficiaryAcntArr.getJSONObject(j);
                                    itemOtherList.add(new Item(c.getString("BeneficiaryName"),
                                            new String[]{c.getString("BeneficiaryAccountNumber")}
                                    ));
                                }
                                // Redraws the list for the checked bank type; if neither button is
                                // checked, nothing is drawn.
                                if (rdogrp.getCheckedRadioButtonId() == R.id.sameBankButton) {
                                    sameBankButton.setChecked(true);
                                    otherBankButton.setChecked(false);
                                    headerOfTrans.setText(getString(R.string.SameBank_Beneficiary_List));
                                    setRecycleVals(itemSameList);
                                } else if (rdogrp.getCheckedRadioButtonId() == R.id.otherBankButton) {
                                    otherBankButton.setChecked(true);
                                    sameBankButton.setChecked(false);
                                    headerOfTrans.setText(getString(R.string.OtherBank_Beneficiary_List));
                                    setRecycleVals(itemOtherList);
                                }
                            } else if (nn.getString("Success").equals("0")) {
                                Util.alertDialogShow(ctx, getString(R.string.No_beneficiary_found_Please_Add_and_refresh));
                            } else {
                                Util.alertDialogShow(ctx, getString(R.string.Couldn_load_List_beneficiary_Please_refresh_again));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Util.alertDialogShow(ctx, getString(R.string.something_went_wrong));
                        }
                        loading.dismiss();
                        break;
//////////GetIFSCBank List/////////////
                    case "GetIFSCBankList":
                            try {
                                JSONObject nn =new JSONObject(RescDecry);
                                if(nn.getString("Success").equals("1")){
                                   JSONArray nnInner = nn.getJSONArray("BankListing");
                                   // Exactly one match fills bank, IFSC and branch directly; zero
                                   // or several matches go to selectIFSCoptions, which for zero
                                   // shows a chooser with no entries.
                                   if(nnInner.length()==1){
                                       OtherBeneficiaryBankNameText.setText(nnInner.getJSONObject(0).getString("BANK"));
                                       OtherBeneficiaryBankIFSCText.setText(nnInner.getJSONObject(0).getString("IFSC"));
                                       OtherBeneficiaryBankBranchNameText.setText(nnInner.getJSONObject(0).getString("BRANCH"));
                                   }else {
                                       selectIFSCoptions(nnInner);
                                   }
                                } else{
                                    Util.alertDialogShow(ctx, getString(R.string.Couldnt_load_OtherBank_Details_Please_refresh_again));
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Util.alertDialogShow(ctx, getString(R.string.something_went_wrong));
                            }
                        loading.dismiss();
                        break;
///////////getAccountBankInformation/////
                    case "getAccountInformation":
                            try {
                                // Unlike the other replies this one is a JSON array, and its
                                // lowercase success key is checked on each entry; a success entry
                                // records the number now in the field as sameBeneficiary_Ac_No and
                                // locks the mobile field with the returned number.
                                JSONArray nn = new JSONArray(RescDecry);
                                for (int j = 0; j < nn.length(); j++) {
                                    JSONObject c = nn.getJSONObject(j);
                                    if (c.getString("success").equals("1")) {
                                        sameBeneficiary_Ac_Name = c.getString("customerName");
                                        sameBeneficiary_Branch = c.getString("branchName");
                                        sameBeneficiary_BankName = c.getString("BankName");
                                        sameBeneficiary_Account_Type = c.getString("accountType");
                                        sameBeneficiary_Ac_No = SameBeneficiaryAccNoText.getText().toString();

                                        SameBeneficiaryMobNoText.setText(c.getString("MobileNo"));
                                        SameBeneficiaryMobNoText.setEnabled(false);
                                    } else if (c.getString("success").equals("0")) {
                                        // On success "0" the account field is cleared as well, so
                                        // the user must type another number, and leaving the field
                                        // then starts a new lookup.
                                        sameBeneficiary_Ac_Name = "";
                                        sameBeneficiary_Branch = "";
                                        sameBeneficiary_BankName = "";
                                        SameBeneficiaryMobNoText.setText("");
                                        SameBeneficiaryAccNoText.setText("");
                                        SameBeneficiaryMobNoText.setEnabled(true);

                                        Util.alertDialogShow(ctx, c.getString("message"));
                                    } else {
                                        Util.alertDialogShow(ctx, getString(R.string.something_went_wrong));
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Util.alertDialogShow(ctx, getString(R.string.something_went_wrong));
                            }

                        loading.dismiss();
                        break;
                    default:
                        // A reply for any other callFrom value is ignored apart from dismissing
                        // the dialog.
                        loading.dismiss();
                        break;
                }
            } else {
                // Covers a null decryption or the Failed marker; the snackbar is anchored on the
                // toolbar.
                Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                loading.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError() {
        // Called when the request itself fails; it only reports and dismisses, leaving all lists
        // and form fields unchanged.
        Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
        loading.dismiss();
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onItemClick(View view, int position) {
        // Opens the tapped beneficiary read-only: every field is disabled and Confirm is hidden,
        // leaving Disable as the only action, which sends the row's values with Status "0".
        try {
            Log.d("onclickOlng", "onClickLong " + position + " ");
            if (sameBankButton.isChecked()) {
                same_Status_EnquiryConfirm.setText(getString(R.string.update));
                same_Status_EnquiryConfirm.setVisibility(View.GONE);
                headerOfTrans.setText(R.string.UpdateSelectedBeneficiaryforSameBank);
                addBeniVisible = true;
                floatingAddBeniButton.setVisibility(View.GONE);
                beneficiaryMangeList.setVisibility(View.GONE);
                addBeneficiaryContainer.setVisibility(View.VISIBLE);
                SameBenifiAddContainer.setVisibility(View.VISIBLE);
                OtherBenifiAddContainer.setVisibility(View.GONE);
                same_Status_EnquiryDisable.setVisibility(View.VISIBLE);
                // position indexes SameBnkBeneficiaryAcntArr directly, which relies on
                // itemSameList having been built in array order.
                String SameBeneficiaryAccNoTextStr = SameBnkBeneficiaryAcntArr.getJSONObject(position).getString("BeneficiaryAccountNumber");
                String SameBeneficiaryMobNoTextStr = SameBnkBeneficiaryAcntArr.getJSONObject(position).getString("BeneficiaryMobileNumber");
                String SameBeneficiaryTransLimitTextStr = SameBnkBeneficiaryAcntArr.getJSONObject(position).getString("BeneficiarytransactionLimit");
                sameBeneficiary_Ac_Name = SameBnkBeneficiaryAcntArr.getJSONObject(position).getString("BeneficiaryName");
                sameBeneficiary_BankName = SameBnkBeneficiaryAcntArr.getJSONObject(position).getString("BeneficiaryBankName");
                sameBeneficiary_Branch = SameBnkBeneficiaryAcntArr.getJSONObject(position).getString("BeneficiaryBankbranchName");
                // Recording the number here lets validate's account match pass for this row
                // without a lookup.
                sameBeneficiary_Ac_No = SameBeneficiaryAccNoTextStr;

                SameBeneficiaryAccNoText.setText(SameBeneficiaryAccNoTextStr);
                SameBeneficiaryMobNoText.setText(SameBeneficiaryMobNoTextStr);
                SameBeneficiaryAccNoText.setEnabled(false);
                SameBeneficiaryMobNoText.setEnabled(false);
                SameBeneficiaryTransLimitText.setText(SameBeneficiaryTransLimitTextStr);
                SameBeneficiaryTransLimitText.setEnabled(false);
                SameBeneficiaryEmailIDText.setEnabled(false);

            } else if (otherBankButton.isChecked()) {
                Other_Status_EnquiryConfirm.setText(getString(R.string.update));
                Other_Status_EnquiryConfirm.setVisibility(View.GONE);

                headerOfTrans.setText(R.string.UpdateSelectedBeneficiaryforOtherBank);
                addBeniVisible = true;
                floatingAddBeniButton.setVisibility(View.GONE);
                beneficiaryMangeList.setVisibility(View.GONE);
                addBeneficiaryContainer.setVisibility(View.VISIBLE);
                SameBenifiAddContainer.setVisibility(View.GONE);
                OtherBenifiAddContainer.setVisibility(View.VISIBLE);
                Other_Status_EnquiryDisable.setVisibility(View.VISIBLE);

                // Other-bank rows fill the form fields themselves, because validate reads every
                // other-bank value from the screen; setting text this way does not fire the focus
                // listeners.
                OtherBeneficiaryNameText.setText(OtherBnkBeneficiaryAcntArr.getJSONObject(position).getString("BeneficiaryName"));
                OtherBeneficiaryAccNoText.setText(OtherBnkBeneficiaryAcntArr.getJSONObject(position).getString("BeneficiaryAccountNumber"));
                OtherBeneficiaryMobNoText.setText(OtherBnkBeneficiaryAcntArr.getJSONObject(position).getString("BeneficiaryMobileNumber"));
                OtherBeneficiaryBankNameText.setText(OtherBnkBeneficiaryAcntArr.getJSONObject(position).getString("BeneficiaryBankName"));
                OtherBeneficiaryBankBranchNameText.setText(OtherBnkBeneficiaryAcntArr.getJSONObject(position).getString("BeneficiaryBankbranchName"));
                OtherBeneficiaryBankIFSCText.setText(OtherBnkBeneficiaryAcntArr.getJSONObject(position).getString("BeneficiaryBankIFSCCode"));
                OtherBeneficiaryTransLimitText.setText(OtherBnkBeneficiaryAcntArr.getJSONObject(position).getString("BeneficiarytransactionLimit"));

                OtherBeneficiaryNameText.setEnabled(false);
                OtherBeneficiaryAccNoText.setEnabled(false);
                OtherBeneficiaryMobNoText.setEnabled(false);
                OtherBeneficiaryBankNameText.setEnabled(false);
                OtherBeneficiaryBankBranchNameText.setEnabled(false);
                OtherBeneficiaryBankIFSCText.setEnabled(false);
                OtherBeneficiaryTransLimitText.setEnabled(false);
                OtherBeneficiaryEmailIDText.setEnabled(false);

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /*******From here-Auto Logout*******/
    @Override
    public void onUserInteraction() {
        // Android calls this for every key, touch or trackball event on the activity, so the
        // restart happens on each interaction.
        super.onUserInteraction();
        stopHandler();//stop first and then start
        startHandler();
    }

    private void selectIFSCoptions(JSONArray nnInner){
        try{
            // Each entry shows bank, branch and IFSC on separate lines; the index Android passes
            // back on a tap selects the same JSON entry, whose three values are copied into the
            // form.
            final CharSequence[] items = new String[nnInner.length()];
            for(int i = 0; i<nnInner.length(); i++){
                items[i] = nnInner.getJSONObject(i).getString("BANK")+"\n"+
                nnInner.getJSONObject(i).getString("BRANCH")+"\n"+
                nnInner.getJSONObject(i).getString("IFSC")+"\n";
            }
            AlertDialog.Builder builder = new AlertDialog.Builder(BeneficiaryActivity.this);
            builder.setTitle(getString(R.string.SelectOption));
            builder.setItems(items, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    try{
                        OtherBeneficiaryBankNameText.setText(nnInner.getJSONObject(item).getString("BANK"));
                        OtherBeneficiaryBankIFSCText.setText(nnInner.getJSONObject(item).getString("IFSC"));
                        OtherBeneficiaryBankBranchNameText.setText(nnInner.getJSONObject(item).getString("BRANCH"));
                    } catch(JSONException e){
                        e.printStackTrace();
                    }
                }
            });
            builder.show();
        } catch(JSONException e){
            e.printStackTrace();
        }
    }

    /******Here***Check Timer Expired*****/
    @Override
    protected void onResume() {
        // If the pause timer fired while the user was away, LoginTimeOut is OUT and the logout
        // dialog appears; otherwise the pending timer from onPause is cancelled and cleared so it
        // cannot fire while the screen is in use.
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

    void logOutAuto() {
        // The dialog's only button starts LoginActivity in a new, cleared task, finishes this
        // screen, then cancels the shared timer and sets LoginTimeOut back to IN so the next
        // screen does not log out again.
        Controller.alertDialogShowOlyYes(ctx, getString(R.string.timesessiontimeoutpleaseloginagain), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                    Intent it = new Intent(ctx, LoginActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(it);
                    BeneficiaryActivity.this.finish();
                HomeActivity.timer.cancel();
                Log.i("MainAct", "cancel timer");
                HomeActivity.timer = null;
                HomeActivity.LoginTimeOut = "IN";
            }
        });
    }
    /**
     * Set to FINISH by the timer task; once set, onPause stops scheduling logout timers for this
     * activity instance.
     */
    String TAGLOGINCHECK = "";

    @Override
    protected void onPause() {
        super.onPause();
        // Schedules a one-shot task after HomeActivity.seconds seconds, e.g. 300 gives 300000 ms;
        // each pause replaces the static Timer, and onResume cancels it if the user returns in
        // time.
        if (!TAGLOGINCHECK.equals("FINISH")) {
            HomeActivity.timer = new Timer();
            Log.i("Dashboard", "Invoking logout timer");
            LogOutTimerTask logoutTimeTask = new LogOutTimerTask();
            HomeActivity.timer.schedule(logoutTimeTask, HomeActivity.seconds * 1000);
        }
    }

    /**
     * Runs on the Timer's background thread and only changes flags: LoginTimeOut becomes OUT for
     * onResume to act on, and TAGLOGINCHECK becomes FINISH to stop further scheduling.
     */
    public class LogOutTimerTask extends TimerTask {
        @Override
        public void run() {
            HomeActivity.LoginTimeOut = "OUT";
            TAGLOGINCHECK = "FINISH";
        }
    }
}
