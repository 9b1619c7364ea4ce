/*
 * Lets a signed-in customer pick one of their accounts and send a request about it: generate or
 * cancel an MMID, a person-to-person or person-to-account name enquiry, a transaction status
 * check, or viewing the MMID. onCreate reads feature flags from Session, init binds views and
 * listeners, and refresh loads the account list that fills all four account spinners. Each request
 * builder joins its fields with "$", encrypts the string with RijndaelCrypt, records the service
 * method name in callFrom and hands the SoapObject to AsyncForAll. Replies come back through
 * onImageLoaded or onError, and onImageLoaded uses callFrom to decide how to read the decrypted
 * JSON. The menu and the four form panels share one screen, switched by layoutVisibleHide and the
 * back flag.
 */
package com.galsatra.client.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.AsyncForAll;
import com.galsatra.client.control.Controller;
import com.galsatra.client.control.RijndaelCrypt;
import com.galsatra.client.control.Session;
import com.galsatra.client.control.Util;
import com.google.android.material.snackbar.Snackbar;

import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Passes itself to each AsyncForAll it starts, so that task can report back through onImageLoaded
 * and onError, and serves as the click listener for its menu and confirm buttons.
 */
public class ManageMMIDActivity extends MyBaseActivity implements View.OnClickListener, AsyncForAll.Listener {
    Context ctx;
    private Toolbar toolbar;

    TextView AcntNo_CustomerName, AcntNo_MobileNo, NameEnquiry_CustomerName, NameEnquiry_MobileNo, CheckStatus_CustomerName, CheckStatus_MobileNo, ViewMMID_CustomerName, ViewMMID_MobileNo, Customer_NPCIMMID;

    Button MMID_RequestConfirm, MMID_RequestCancel, Generate_MMID_Request, Cancel_MMID_Request, P2A_NAME_Request, CHECK_STATUS_Request, ViewMMID_Request, P2P_NAME_Request, NameEnquiry_RequestCancel, NameEnquiry_RequestConfirm, CheckStatus_RequestCancel, CheckStatus_RequestConfirm, ViewMMID_RequestCancel, ViewMMID_RequestConfirm;

    EditText BeneficiaryMobileNoText, BeneficiaryMMIDText, TrnsactionRefNoText, BeneficiaryAccntNoText, BeneficiaryIFSCText;

    Spinner MMID_RequestAccountNo, NameEnquiry_RequestAccountNo, CheckStatus_RequestAccountNo, ViewMMID_AccountNo;
    LinearLayout MMID_RequestContainer, NameEnquiry_RequestContainer, CheckStatus_RequestContainer, ViewMMID_RequestContainer, buttonsContainer, p2p_layout, p2a_layout;

    TextView headerOfTrans;
    private SimpleDateFormat dateFormatter;
    /**
     * callFrom holds the service method name of the last request built; onImageLoaded switches on
     * it, so it must be set before execute, and a reply is read according to whichever request set
     * it last. The flag strings hold the Session values read in onCreate.
     */
    String customercode = "", mobileNo = "", callFrom, P2PImpsNameEnquery, P2AImpsNameEnquery, P2PIMPSTransactionYN, P2PImpsChkTranStatusYN, P2AImpsChkTranStatusYN;
    /**
     * Maps each account number to its SchemeCode in server order, with "Select" inserted first; it
     * stays null until an account-list reply is parsed, and the spinner listeners treat null as
     * not loaded yet.
     */
    Map<String, String> AcntListArr = null;
    /**
     * Non-cancelable, so the back key cannot dismiss it while a request is in flight; the reply
     * paths in onImageLoaded and onError dismiss it.
     */
    ProgressDialog loading;
    /**
     * Parallel arrays indexed by spinner position: slot 0 stands for the "Select" placeholder and
     * slot j+1 for the j-th account in the reply, matching the key order of AcntListArr. The
     * request builders read the selected account's name and mobile number from here.
     */
    String CustomerName[] = null, branchCode[] = null, MobileNo[] = null;
    /**
     * generate picks the generate or cancel method for the MMID panel, NameEnquiry picks the P2P
     * form (mobile and MMID) over the P2A form (account and IFSC), and back is true while a form
     * panel is shown so back and home return to the menu instead of closing the screen.
     */
    boolean generate = true, NameEnquiry = true, back = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mmidactivity);
        ctx = this;

        // FLAG_SECURE keeps the window out of screenshots and non-secure displays; it is skipped
        // for the demo package, and any exception from the Session lookup or comparison leaves the
        // flag off and lets setup continue.
        try {
            String pkgname = Session.getUserObject(this, "PackageName");
            if (!pkgname.equals("com.galsatra.client.demo")) {
                this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        toolbar = findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.bank_toolbar_logo);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        dateFormatter = new SimpleDateFormat("dd/MM/yyyy", Locale.US);
        // Session values are read once here; the name-enquiry and check-status flags decide which
        // menu buttons init hides.
        customercode = Session.getUserObject(ctx, "customerCode");
        mobileNo = Session.getUserObject(ctx, "MobileNo");
        P2PImpsNameEnquery = Session.getUserObject(ctx, "P2PImpsNameEnquery");
        P2AImpsNameEnquery = Session.getUserObject(ctx, "P2AImpsNameEnquery");
        P2PIMPSTransactionYN = Session.getUserObject(ctx, "P2PIMPSTransactionYN");
        P2PImpsChkTranStatusYN = Session.getUserObject(ctx, "P2PImpsChkTranStatusYN");
        P2AImpsChkTranStatusYN = Session.getUserObject(ctx, "P2AImpsChkTranStatusYN");
        // init must run before refresh, because refresh shows the loading dialog that init creates
        // and the reply fills spinners that init looks up.
        init();
        refresh();
    }

    void init() {
        loading = new ProgressDialog(ctx);
        loading.setTitle(getString(R.string.app_name));
        loading.setMessage(getString(R.string.please_wait));
        loading.setIndeterminate(false);
        loading.setCancelable(false);
        MMID_RequestAccountNo = findViewById(R.id.MMID_RequestAccountNo);
        NameEnquiry_RequestAccountNo = findViewById(R.id.NameEnquiry_RequestAccountNo);
        CheckStatus_RequestAccountNo = findViewById(R.id.CheckStatus_RequestAccountNo);
        ViewMMID_AccountNo = findViewById(R.id.ViewMMID_AccountNo);
        Generate_MMID_Request = findViewById(R.id.Generate_MMID_Request);
        Cancel_MMID_Request = findViewById(R.id.Cancel_MMID_Request);
        P2P_NAME_Request = findViewById(R.id.P2P_NAME_Request);
        P2A_NAME_Request = findViewById(R.id.P2A_NAME_Request);
        CHECK_STATUS_Request = findViewById(R.id.CHECK_STATUS_Request);
        ViewMMID_Request = findViewById(R.id.ViewMMID_Request);
        buttonsContainer = findViewById(R.id.buttonsContainer);
        MMID_RequestContainer = findViewById(R.id.MMID_RequestContainer);
        NameEnquiry_RequestContainer = findViewById(R.id.NameEnquiry_RequestContainer);
        CheckStatus_RequestContainer = findViewById(R.id.CheckStatus_RequestContainer);
        ViewMMID_RequestContainer = findViewById(R.id.ViewMMID_RequestContainer);
        MMID_RequestCancel = findViewById(R.id.MMID_RequestCancel);
        MMID_RequestConfirm = findViewById(R.id.MMID_RequestConfirm);
        NameEnquiry_RequestCancel = findViewById(R.id.NameEnquiry_RequestCancel);
        NameEnquiry_RequestConfirm = findViewById(R.id.NameEnquiry_RequestConfirm);
        CheckStatus_RequestCancel = findViewById(R.id.CheckStatus_RequestCancel);
        CheckStatus_RequestConfirm = findViewById(R.id.CheckStatus_RequestConfirm);
        ViewMMID_RequestCancel = findViewById(R.id.ViewMMID_RequestCancel);
        ViewMMID_RequestConfirm = findViewById(R.id.ViewMMID_RequestConfirm);
        AcntNo_MobileNo = findViewById(R.id.AcntNo_MobileNo);
        AcntNo_CustomerName = findViewById(R.id.AcntNo_CustomerName);
        NameEnquiry_MobileNo = findViewById(R.id.NameEnquiry_MobileNo);
        NameEnquiry_CustomerName = findViewById(R.id.NameEnquiry_CustomerName);
        CheckStatus_MobileNo = findViewById(R.id.CheckStatus_MobileNo);
        CheckStatus_CustomerName = findViewById(R.id.CheckStatus_CustomerName);
        Customer_NPCIMMID = findViewById(R.id.Customer_NPCIMMID);
        ViewMMID_CustomerName = findViewById(R.id.ViewMMID_CustomerName);
        ViewMMID_MobileNo = findViewById(R.id.ViewMMID_MobileNo);
        BeneficiaryMobileNoText = findViewById(R.id.BeneficiaryMobileNoText);
        BeneficiaryMMIDText = findViewById(R.id.BeneficiaryMMIDText);
        TrnsactionRefNoText = findViewById(R.id.TrnsactionRefNoText);
        BeneficiaryAccntNoText = findViewById(R.id.BeneficiaryAccntNoText);
        BeneficiaryIFSCText = findViewById(R.id.BeneficiaryIFSCText);
        p2p_layout = findViewById(R.id.p2p_layout);
        p2a_layout = findViewById(R.id.p2a_layout);

        // The filters run in array order on each edit: Controller.filter, then AllCaps
        // upper-casing, then Controller.filter1. The input type also asks the keyboard for
        // capitals.
        BeneficiaryIFSCText.setFilters(new InputFilter[]{Controller.filter, new InputFilter.AllCaps(), Controller.filter1});  //ifsc and accountifsc String restricted
        BeneficiaryIFSCText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS);

        p2a_layout = findViewById(R.id.p2a_layout);
        p2p_layout = findViewById(R.id.p2p_layout);
        // A flag of "D" hides the button; any other value leaves it visible, and onClick opens the
        // panel only when the flag is "Y", so a value such as "N" keeps the button but answers
        // with a not-available alert.
        if ("D".equalsIgnoreCase(P2PImpsNameEnquery)) {
            P2P_NAME_Request.setVisibility(View.GONE);
        }
        if ("D".equalsIgnoreCase(P2AImpsNameEnquery)) {
            P2A_NAME_Request.setVisibility(View.GONE);
        }
        if ("D".equalsIgnoreCase(P2AImpsChkTranStatusYN)) {
            CHECK_STATUS_Request.setVisibility(View.GONE);
        }
        Generate_MMID_Request.setOnClickListener(this);
        Cancel_MMID_Request.setOnClickListener(this);
        CHECK_STATUS_Request.setOnClickListener(this);
        ViewMMID_Request.setOnClickListener(this);
        P2P_NAME_Request.setOnClickListener(this);
        P2A_NAME_Request.setOnClickListener(this);
        MMID_RequestConfirm.setOnClickListener(this);
        CHECK_STATUS_Request.setOnClickListener(this);
        NameEnquiry_RequestConfirm.setOnClickListener(this);
        CheckStatus_RequestConfirm.setOnClickListener(this);
        ViewMMID_RequestConfirm.setOnClickListener(this);
        headerOfTrans = findViewById(R.id.headerOfTrans);
        headerOfTrans.setVisibility(View.GONE);

        // Each spinner listener fills its panel's name and mobile labels from the arrays at the
        // selected position. The "Select" placeholder is skipped, which also covers the selection
        // at position 0 after setSpinners or resetAllVals. If no list has been parsed yet, it asks
        // the user to refresh.
        MMID_RequestAccountNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String sameaccountNosStr = MMID_RequestAccountNo.getSelectedItem().toString();
                if (!sameaccountNosStr.equals("Select")) {
                    String branchcode;
                    if (AcntListArr != null) {
                        branchcode = AcntListArr.get(sameaccountNosStr);
                        // The bold span 0 to 15 covers "Customer Name :", and the span 0 to 10
                        // below covers "Mobile No " before the colon. Selecting position 2 shows
                        // the second account of the reply, because slot 0 is the placeholder.
                        Spannable CustomernamePST = new SpannableString("Customer Name : " + CustomerName[MMID_RequestAccountNo.getSelectedItemPosition()]);
                        CustomernamePST.setSpan(new StyleSpan(Typeface.BOLD), 0, 15, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        AcntNo_CustomerName.setText(CustomernamePST);
                        Spannable MobileNoPST = new SpannableString("Mobile No : " + MobileNo[MMID_RequestAccountNo.getSelectedItemPosition()]);
                        MobileNoPST.setSpan(new StyleSpan(Typeface.BOLD), 0, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        AcntNo_MobileNo.setText(MobileNoPST);

                    } else {
                        Controller.Toasty(ctx, getString(R.string.Pleaserefreshonce));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Same pattern for the name-enquiry panel; the arrays are shared, so all four spinners map
        // a position to the same account.
        NameEnquiry_RequestAccountNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String sameaccountNosStr = NameEnquiry_RequestAccountNo.getSelectedItem().toString();
                if (!sameaccountNosStr.equals("Select")) {
                    String branchcode;
                    if (AcntListArr != null) {
                        branchcode = AcntListArr.get(sameaccountNosStr);
                        Spannable CustomernamePST = new SpannableString("Customer Name : " + CustomerName[NameEnquiry_RequestAccountNo.getSelectedItemPosition()]);
                        CustomernamePST.setSpan(new StyleSpan(Typeface.BOLD), 0, 15, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        NameEnquiry_CustomerName.setText(CustomernamePST);
                        Spannable MobileNoPST = new SpannableString("Mobile No : " + MobileNo[NameEnquiry_RequestAccountNo.getSelectedItemPosition()]);
                        MobileNoPST.setSpan(new StyleSpan(Typeface.BOLD), 0, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        NameEnquiry_MobileNo.setText(MobileNoPST);

                    } else {
                        Controller.Toasty(ctx, getString(R.string.Pleaserefreshonce));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        CheckStatus_RequestAccountNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String sameaccountNosStr = CheckStatus_RequestAccountNo.getSelectedItem().toString();
                if (!sameaccountNosStr.equals("Select")) {
                    String branchcode;
                    if (AcntListArr != null) {
                        branchcode = AcntListArr.get(sameaccountNosStr);
                        Spannable CustomernamePST = new SpannableString("Customer Name : " + CustomerName[CheckStatus_RequestAccountNo.getSelectedItemPosition()]);
                        CustomernamePST.setSpan(new StyleSpan(Typeface.BOLD), 0, 15, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        CheckStatus_CustomerName.setText(CustomernamePST);
                        Spannable MobileNoPST = new SpannableString("Mobile No : " + MobileNo[CheckStatus_RequestAccountNo.getSelectedItemPosition()]);
                        MobileNoPST.setSpan(new StyleSpan(Typeface.BOLD), 0, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        CheckStatus_MobileNo.setText(MobileNoPST);

                    } else {
                        Controller.Toasty(ctx, getString(R.string.Pleaserefreshonce));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        ViewMMID_AccountNo.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                String sameaccountNosStr = ViewMMID_AccountNo.getSelectedItem().toString();
                if (!sameaccountNosStr.equals("Select")) {
                    String branchcode;
                    if (AcntListArr != null) {
                        branchcode = AcntListArr.get(sameaccountNosStr);
                        Spannable CustomernamePST = new SpannableString("Customer Name : " + CustomerName[ViewMMID_AccountNo.getSelectedItemPosition()]);
                        CustomernamePST.setSpan(new StyleSpan(Typeface.BOLD), 0, 15, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        ViewMMID_CustomerName.setText(CustomernamePST);
                        Spannable MobileNoPST = new SpannableString("Mobile No : " + MobileNo[ViewMMID_AccountNo.getSelectedItemPosition()]);
                        MobileNoPST.setSpan(new StyleSpan(Typeface.BOLD), 0, 10, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                        ViewMMID_MobileNo.setText(MobileNoPST);

                    } else {
                        Controller.Toasty(ctx, getString(R.string.Pleaserefreshonce));
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Hides the menu and all four form containers, then shows only the given one, so at most one
     * panel is visible whatever was open before; passing buttonsContainer returns to the menu.
     */
    void layoutVisibleHide(LinearLayout linear) {
        buttonsContainer.setVisibility(View.GONE);
        MMID_RequestContainer.setVisibility(View.GONE);
        CheckStatus_RequestContainer.setVisibility(View.GONE);
        NameEnquiry_RequestContainer.setVisibility(View.GONE);
        ViewMMID_RequestContainer.setVisibility(View.GONE);
        linear.setVisibility(View.VISIBLE);

    }

    /**
     * Without a connection only a toast is shown, and the spinners keep whatever they held.
     */
    void refresh() {   //refresh account list
        if (Controller.isInternet(ctx)) {
            CustAccountList(customercode);
        } else {
            Controller.Toasty(ctx, getString(R.string.no_internet_msg));
        }
    }

    /**
     * The request carries only the customer code, encrypted; callFrom is set before the task
     * starts so the reply is parsed as an account list. The dialog shown here is dismissed in
     * onImageLoaded or onError.
     */
    private void CustAccountList(String customercode) {
        String METHOD_NAME = "CustAccountList";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Values = customercode;
        String ValuesEncry = RijndaelCrypt.encrypt(Values);
        Request.addProperty("Values", ValuesEncry);
        Log.d("CustAccListEncry", ValuesEncry);
        callFrom = METHOD_NAME;
        loading.show();
        new AsyncForAll(this, ctx).execute(Request);
    }

    /**
     * Menu buttons only switch panels and set the header and back; confirm buttons build a request
     * through their validator and send it only when it is not null, since null means a check
     * failed and a toast was already shown.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.Generate_MMID_Request: {
                generate = true;
                headerOfTrans.setVisibility(View.VISIBLE);
                headerOfTrans.setText("MMID Generation");
                back = true;
                layoutVisibleHide(MMID_RequestContainer);
                break;
            }
            case R.id.Cancel_MMID_Request: {
                generate = false;
                headerOfTrans.setVisibility(View.VISIBLE);
                headerOfTrans.setText("MMID Cancellation");
                back = true;
                layoutVisibleHide(MMID_RequestContainer);
                break;
            }
            case R.id.CHECK_STATUS_Request: {
                // The flag is read again from Session at click time rather than from the field;
                // only "Y", in any case, opens the panel.
                String checkstatus = Session.getUserObject(ctx, "P2AImpsChkTranStatusYN");
                if ("Y".equalsIgnoreCase(checkstatus)) {
                    headerOfTrans.setVisibility(View.VISIBLE);
                    headerOfTrans.setText("Check Transaction Status");
                    back = true;
                    layoutVisibleHide(CheckStatus_RequestContainer);
                } else {
                    Util.alertDialogShow(ctx, getString(R.string.checkstatusnotavailable));
                }
                break;
            }
            case R.id.ViewMMID_Request: {
                headerOfTrans.setVisibility(View.VISIBLE);
                headerOfTrans.setText("View MMID");
                back = true;
                layoutVisibleHide(ViewMMID_RequestContainer);
                break;
            }
            // P2P and P2A share the one name-enquiry panel; NameEnquiry records which variant is
            // open, setNameEquirylayout swaps the matching input group, and the validator later
            // picks the method from the same flag.
            case R.id.P2P_NAME_Request: {
                String nameequiry = Session.getUserObject(ctx, "P2PImpsNameEnquery");
                if ("Y".equalsIgnoreCase(nameequiry)) {
                    NameEnquiry = true;
                    headerOfTrans.setVisibility(View.VISIBLE);
                    headerOfTrans.setText("Name Enquiry Status");
                    back = true;
                    setNameEquirylayout(NameEnquiry);
                    layoutVisibleHide(NameEnquiry_RequestContainer);
                } else {
                    Util.alertDialogShow(ctx, getString(R.string.p2pnameequirynotavailable));
                }
                break;
            }
            case R.id.P2A_NAME_Request: {
                String nameequiry = Session.getUserObject(ctx, "P2AImpsNameEnquery");
                if ("Y".equalsIgnoreCase(nameequiry)) {
                    NameEnquiry = false;
                    headerOfTrans.setVisibility(View.VISIBLE);
                    headerOfTrans.setText("Name Enquiry Status");
                    back = true;
                    setNameEquirylayout(NameEnquiry);
                    layoutVisibleHide(NameEnquiry_RequestContainer);
                } else {
                    Util.alertDialogShow(ctx, getString(R.string.p2anameequirynotavailable));
                }
                break;
            }
            // The dialog is shown only when a request will actually be sent, since only a reply or
            // an error dismisses it.
            case R.id.MMID_RequestConfirm: {
                SoapObject MMID_Request = MMID_RequestValidate();
                if (MMID_Request != null) {
                    loading.show();
                    new AsyncForAll(this, ctx).execute(MMID_Request);
                }
                break;
            }
            case R.id.CheckStatus_RequestConfirm: {
                SoapObject CheckStatus_Request = CheckStatus_RequestValidate();
                if (CheckStatus_Request != null) {
                    loading.show();
                    new AsyncForAll(this, ctx).execute(CheckStatus_Request);
                }
                break;
            }
            case R.id.NameEnquiry_RequestConfirm: {
                SoapObject NameEnquiry_Request = NameEnquiry_RequestValidate();
                if (NameEnquiry_Request != null) {
                    loading.show();
                    new AsyncForAll(this, ctx).execute(NameEnquiry_Request);
                }
                break;
            }
            case R.id.ViewMMID_RequestConfirm: {
                SoapObject ViewMMID_Request = ViewMMID_RequestValidate();
                if (ViewMMID_Request != null) {
                    loading.show();
                    new AsyncForAll(this, ctx).execute(ViewMMID_Request);
                }
                break;
            }
        }
    }

    /**
     * true shows the P2P group (beneficiary mobile and MMID) and hides the P2A group (account and
     * IFSC); false does the reverse.
     */
    private void setNameEquirylayout(boolean nameEquiry) {
        if (nameEquiry) {
            p2a_layout.setVisibility(View.GONE);
            p2p_layout.setVisibility(View.VISIBLE);
        } else {
            p2a_layout.setVisibility(View.VISIBLE);
            p2p_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Checks the account choice, then only the inputs of the open variant: P2P needs mobile and an
     * MMID of at least 7 characters, P2A needs account and IFSC; the hidden group is not checked.
     * On success it sets callFrom and returns the request, and on failure it toasts and returns
     * null.
     */
    private SoapObject NameEnquiry_RequestValidate() {
        String NameEnquiry_AccountNoStr = NameEnquiry_RequestAccountNo.getSelectedItem().toString();
        if (NameEnquiry_AccountNoStr.equals("Select")) {
            Controller.Toasty(ctx, getString(R.string.All_Fields_are_mandatory));
            return null;
        } else {
            String BeneficaryMobileNoString = BeneficiaryMobileNoText.getText().toString();
            String BeneficiaryMMIDString = BeneficiaryMMIDText.getText().toString();
            String BeneficiaryAccntNoString = BeneficiaryAccntNoText.getText().toString();
            String BeneficiaryIFSCString = BeneficiaryIFSCText.getText().toString();
            String METHOD_NAME;
            if (NameEnquiry) {
                if (BeneficaryMobileNoString.isEmpty() || BeneficiaryMMIDString.isEmpty()) {
                    Controller.Toasty(ctx, getString(R.string.All_Fields_are_mandatory));
                    return null;
                } else if (BeneficiaryMMIDString.length() < 7) {
                    Controller.Toasty(ctx, getString(R.string.All_Fields_are_mandatory));
                    return null;
                }
            } else {
                if (BeneficiaryAccntNoString.isEmpty() || BeneficiaryIFSCString.isEmpty()) {
                    Controller.Toasty(ctx, getString(R.string.All_Fields_are_mandatory));
                    return null;
                }
            }
            SoapObject Request;
            if (NameEnquiry) {
                METHOD_NAME = "SarvatraP2PNameInquiry";
                Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
                String Values = MobileNo[NameEnquiry_RequestAccountNo.getSelectedItemPosition()] + "$" + NameEnquiry_AccountNoStr.trim() + "$" + CustomerName[NameEnquiry_RequestAccountNo.getSelectedItemPosition()] + "$" + BeneficaryMobileNoString.trim() + "$" + BeneficiaryMMIDString.trim();
                String ValuesEncry = RijndaelCrypt.encrypt(Values);
                Request.addProperty("Values", ValuesEncry);
                Log.d("P2PRequestEncry", ValuesEncry);
            } else {
                METHOD_NAME = "SarvatraP2ANameInquiry";
                Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
                // Same layout with the beneficiary account and IFSC in the last two slots.
                String Values = MobileNo[NameEnquiry_RequestAccountNo.getSelectedItemPosition()] + "$" + NameEnquiry_AccountNoStr.trim() + "$" + CustomerName[NameEnquiry_RequestAccountNo.getSelectedItemPosition()] + "$" + BeneficiaryAccntNoString.trim() + "$" + BeneficiaryIFSCString.trim();
                String ValuesEncry = RijndaelCrypt.encrypt(Values);
                Request.addProperty("Values", ValuesEncry);
                Log.d("P2ARequestEncry", ValuesEncry);
            }
            callFrom = METHOD_NAME;
            return Request;
        }
    }

    /**
     * Requires an account and a non-empty reference; the payload is mobile, account, name and the
     * trimmed reference joined by "$".
     */
    private SoapObject CheckStatus_RequestValidate() {
        String CheckStatus_AccountNoStr = CheckStatus_RequestAccountNo.getSelectedItem().toString();
        if (CheckStatus_AccountNoStr.equals("Select")) {
            Controller.Toasty(ctx, getString(R.string.All_Fields_are_mandatory));
            return null;
        } else {
            String TransactionRefNoString = TrnsactionRefNoText.getText().toString();
            if (TransactionRefNoString.isEmpty()) {
                Controller.Toasty(ctx, getString(R.string.All_Fields_are_mandatory));
                return null;
            }
            String METHOD_NAME = "SarvatraCheckTransactionStatus";
            SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
            String Values = MobileNo[CheckStatus_RequestAccountNo.getSelectedItemPosition()] + "$" + CheckStatus_AccountNoStr.trim() + "$" + CustomerName[CheckStatus_RequestAccountNo.getSelectedItemPosition()] + "$" + TransactionRefNoString.trim();
            String ValuesEncry = RijndaelCrypt.encrypt(Values);
            Request.addProperty("Values", ValuesEncry);
            Log.d("CheckStatusRequestEncry", ValuesEncry);
            callFrom = METHOD_NAME;
            return Request;
        }
    }

    /**
     * Needs only the account; generate decides whether the same three-field payload of mobile,
     * account and name goes to the generate or the cancel method.
     */
    private SoapObject MMID_RequestValidate() {
        String MMID_RequestAccountNoStr = MMID_RequestAccountNo.getSelectedItem().toString();
        if (MMID_RequestAccountNoStr.equals("Select")) {
            Controller.Toasty(ctx, getString(R.string.All_Fields_are_mandatory));
            return null;
        } else {
            String METHOD_NAME;
            if (generate) {
                METHOD_NAME = "SarvatraGenerateMMID";
            } else {
                METHOD_NAME = "SarvatraCancelMMID";
            }
            SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
            String Values = MobileNo[MMID_RequestAccountNo.getSelectedItemPosition()] + "$" + MMID_RequestAccountNoStr.trim() + "$" + CustomerName[MMID_RequestAccountNo.getSelectedItemPosition()];
            String ValuesEncry = RijndaelCrypt.encrypt(Values);
            Request.addProperty("Values", ValuesEncry);
            Log.d("MMIDRequestEncry", ValuesEncry);
            callFrom = METHOD_NAME;
            return Request;
        }
    }

    /**
     * Unlike the other builders, this payload takes the "SecureIDFromAndroid" Session value and
     * the account number rather than the arrays, so it does not use the per-position name and
     * mobile.
     */
    private SoapObject ViewMMID_RequestValidate() {
        String ViewMMID_AccountNoStr = ViewMMID_AccountNo.getSelectedItem().toString();
        if (ViewMMID_AccountNoStr.equals("Select")) {
            Controller.Toasty(ctx, getString(R.string.All_Fields_are_mandatory));
            return null;
        } else {
            String METHOD_NAME = "GetNPCIMMID";
            SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
            String Values = Session.getUserObject(ctx, "SecureIDFromAndroid") + "$" + ViewMMID_AccountNoStr.trim();
            String ValuesEncry = RijndaelCrypt.encrypt(Values);
            Request.addProperty("Values", ValuesEncry);
            Log.d("MMIDRequestEncry", ValuesEncry);
            callFrom = METHOD_NAME;
            return Request;
        }
    }

    /**
     * Clears every form and returns to the menu; unlike the back key, it also puts the spinners
     * back on the placeholder.
     */
    public void onClickCancel(View v) {
        back = false;
        resetAllVals();
        layoutVisibleHide(buttonsContainer);
    }

    /**
     * Back first leaves an open form panel for the menu, and only from the menu does it close the
     * activity. Field values stay as entered when a panel is left this way.
     */
    @Override
    public void onBackPressed() {
        headerOfTrans.setVisibility(View.GONE);
        if (back) {
            back = false;
            layoutVisibleHide(buttonsContainer);
        } else {
            finish();
        }
    }

    /**
     * Position 0 puts each spinner on "Select", which its listener ignores, so the labels cleared
     * after it stay empty.
     */
    void resetAllVals() {
        MMID_RequestAccountNo.setSelection(0);
        AcntNo_CustomerName.setText("");
        AcntNo_MobileNo.setText("");
        NameEnquiry_RequestAccountNo.setSelection(0);
        NameEnquiry_CustomerName.setText("");
        NameEnquiry_MobileNo.setText("");
        BeneficiaryAccntNoText.setText("");
        BeneficiaryIFSCText.setText("");
        BeneficiaryMMIDText.setText("");
        BeneficiaryMobileNoText.setText("");
        CheckStatus_RequestAccountNo.setSelection(0);
        CheckStatus_CustomerName.setText("");
        CheckStatus_MobileNo.setText("");
        TrnsactionRefNoText.setText("");
        ViewMMID_AccountNo.setSelection(0);
        ViewMMID_CustomerName.setText("");
        ViewMMID_MobileNo.setText("");
        Customer_NPCIMMID.setText("");
        headerOfTrans.setVisibility(View.GONE);
    }

    /**
     * Decrypts the reply and dispatches on callFrom. A null decrypt dismisses the dialog and shows
     * a snackbar. The account-list case rebuilds the map and arrays, fills all four spinners and
     * returns after dismissing; the other cases show the server's "Message" and reach the dismiss
     * below. Exceptions outside the JSON handlers are printed and dropped.
     */
    @Override
    public void onImageLoaded(String values) {
        try {
            String RescDecry = RijndaelCrypt.decrypt(values);
            if (RescDecry == null) {
                loading.dismiss();
                Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            } else {
                switch (callFrom) {
                    case "CustAccountList": {
                        try {
                            JSONObject response = new JSONObject(RescDecry);
                            // The map is recreated on each list reply with "Select" first, so the
                            // spinners show the placeholder at position 0 even when the reply
                            // reports failure.
                            AcntListArr = new LinkedHashMap<String, String>();
                            AcntListArr.put("Select", "Select");
                            if (response.getString("success").equals("1")) {
                                JSONArray AcntList = response.getJSONArray("AcntList");
                                // Sized length+1 to keep slot 0 for the placeholder: with 3
                                // accounts each array holds 4 entries and account j lands at j+1,
                                // the same position its number takes in the map's key order. This
                                // alignment assumes distinct account numbers.
                                CustomerName = new String[AcntList.length() + 1];
                                branchCode = new String[AcntList.length() + 1];
                                MobileNo = new String[AcntList.length() + 1];
                                CustomerName[0] = "Select";
                                branchCode[0] = "Select";
                                for (int j = 0; j < AcntList.length(); j++) {
                                    JSONObject account = AcntList.getJSONObject(j);
                                    AcntListArr.put(account.getString("AccountNumber"), account.getString("SchemeCode"));
                                    CustomerName[j + 1] = account.getString("CustomerName");
                                    MobileNo[j + 1] = account.getString("MobileNo");
                                }
                            } else {
                                // On failure the server message is toasted, except when the
                                // Session value "Bankcode" equals the code compared here.
                                if (!(Session.getUserObject(ctx, "Bankcode").equalsIgnoreCase("BNK00119"))) {
                                    Controller.Toasty(ctx, response.getString("message"));
                                }
                            }
                            // Each spinner gets its own adapter built from the same key order, so
                            // all four list the accounts identically.
                            setSpinners(MMID_RequestAccountNo, AcntListArr.keySet().toArray(new String[0]));
                            setSpinners(NameEnquiry_RequestAccountNo, AcntListArr.keySet().toArray(new String[0]));
                            setSpinners(CheckStatus_RequestAccountNo, AcntListArr.keySet().toArray(new String[0]));
                            setSpinners(ViewMMID_AccountNo, AcntListArr.keySet().toArray(new String[0]));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Util.alertDialogShow(this, getString(R.string.something_went_wrong));
                        }
                        loading.dismiss();
                        return;
                    }
                    case "SarvatraGenerateMMID":
                    case "SarvatraCancelMMID":
                    case "SarvatraCheckTransactionStatus":
                    case "SarvatraP2PNameInquiry":
                    case "SarvatraP2ANameInquiry": {
                        try {
                            JSONObject response = new JSONObject(RescDecry);
                            // Both branches show "Message", so success and failure differ only in
                            // the server's text; this reply uses the key "Success", while the
                            // account list reads "success".
                            if (response.getString("Success").equals("1")) {
                                Util.alertDialogShow(this, response.getString("Message"));
                            } else {
                                Util.alertDialogShow(this, response.getString("Message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Util.alertDialogShow(this, getString(R.string.something_went_wrong));
                        }
                        break;
                    }
                    case "GetNPCIMMID": {
                        try {
                            JSONObject response = new JSONObject(RescDecry);
                            // On success the returned value is also kept in the Customer_NPCIMMID
                            // label, which resetAllVals clears.
                            if (response.getString("Success").equals("1")) {
                                Customer_NPCIMMID.setText(response.getString("Message"));//NPCI MMID
                                Util.alertDialogShow(this, response.getString("Message"));
                            } else {
                                Util.alertDialogShow(this, response.getString("Message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Util.alertDialogShow(this, getString(R.string.something_went_wrong));
                        }
                        break;
                    }
                }
                // Reached for each case but the account list, which returned early; the dialog is
                // dismissed here even when callFrom matched no case.
                if (loading.isShowing())
                    loading.dismiss();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onError() {
        loading.dismiss();
        Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (android.R.id.home == item.getItemId()) {
            headerOfTrans.setVisibility(View.GONE);
            if (back) {
                back = false;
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

    /**
     * Uses custom layouts for the closed spinner and its dropdown rows; setting a new adapter
     * drops the previous selection.
     */
    private void setSpinners(Spinner spinner, String[] list) {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(this, R.layout.custom_spinner, list);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        spinner.setAdapter(spinnerArrayAdapter);
    }


    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        stopHandler();
        startHandler();
    }
}
