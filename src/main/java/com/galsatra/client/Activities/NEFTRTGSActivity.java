/*
 * Sends an NEFT or RTGS transfer to a saved other-bank beneficiary through TransferActivity's
 * shared form. onCreate asks for the beneficiary list with send, and the beneficiaries override
 * fills the spinner from which the transfer takes the account.
 */
package com.galsatra.client.Activities;

import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.Controller;
import com.galsatra.client.control.Session;
import com.galsatra.client.control.Util;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** NEFT or RTGS to an other-bank beneficiary, with the MPIN FundTransferActivity verified. */
public class NEFTRTGSActivity extends TransferActivity {
    Spinner beneficiaryNos;
    RadioButton NEFTRadio, RTGSRadio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_neft_rtgs);
        beneficiaryNos = findViewById(R.id.beneficiaryNos);
        NEFTRadio = findViewById(R.id.NEFTRadio);
        RTGSRadio = findViewById(R.id.RTGSRadio);
        // A flag other than "Y" hides its button; with NEFT off RTGS is checked, and with both off
        // both are hidden while RTGS stays checked and is sent.
        if (!"Y".equals(Session.getUserObject(ctx, "NEFT"))) {
            NEFTRadio.setVisibility(View.GONE);
            RTGSRadio.setChecked(true);
        }
        if (!"Y".equals(Session.getUserObject(ctx, "RTGS"))) {
            RTGSRadio.setVisibility(View.GONE);
        }
        send("GetBeneficiaryAcntList", customercode);

        transferConfirm.setOnClickListener(v -> {
            if (!Controller.isInternet(ctx)) {
                Controller.Toasty(ctx, getString(R.string.no_internet_msg));
            } else if (fromAccountNos.getSelectedItemPosition() == 0) {
                Controller.Toasty(ctx, getString(R.string.PleaseselectAccountno));
            } else if (beneficiaryNos.getSelectedItemPosition() <= 0 || transferAmountText.getText().toString().isEmpty()) {
                Controller.Toasty(ctx, getString(R.string.All_Fields_are_mandatory));
            } else {
                // The beneficiary account is the middle of "Name - Account - IFSC"; the mode is
                // RTGS only when its button is checked, else NEFT.
                send("NEFTRTGSFundTransfer", Session.getUserObject(ctx, "Enetered_MPIN") + "$" + customercode
                        + "$" + fromAccount()
                        + "$" + beneficiaryNos.getSelectedItem().toString().split(" - ")[1]
                        + "$" + transferAmountText.getText().toString() + "$" + transferRemarkText.getText().toString()
                        + "$" + (RTGSRadio.isChecked() ? "RTGS" : "NEFT"));
            }
        });
    }

    @Override
    void beneficiaries(JSONObject jObj) throws JSONException {
        ArrayList<String> list = new ArrayList<>();
        list.add("Select");
        // A Success other than "1" still fills the spinner, with just "Select".
        if (jObj.getString("Success").equals("1")) {
            JSONArray OtherBnkBeneficiaryAcntArr = jObj.getJSONArray("OtherBnkBeneficiaryAcnt");
            for (int i = 0; i < OtherBnkBeneficiaryAcntArr.length(); i++) {
                JSONObject c = OtherBnkBeneficiaryAcntArr.getJSONObject(i);
                list.add(c.getString("BeneficiaryName") + " - " + c.getString("BeneficiaryAccountNumber")
                        + " - " + c.getString("BeneficiaryBankIFSCCode"));
            }
        }
        setSpinner(beneficiaryNos, list);
        // Size 1 means only the placeholder, so the user is told to add a beneficiary.
        if (list.size() == 1) {
            Util.alertDialogShow(ctx, getString(R.string.No_Beneficiary_accounts_available_Please_add_to_list));
        }
    }
}
