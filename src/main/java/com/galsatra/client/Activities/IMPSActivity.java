/*
 * Sends an IMPS transfer built from TransferActivity's shared form plus beneficiary account and
 * IFSC fields.
 */
package com.galsatra.client.Activities;

import android.os.Bundle;
import android.text.InputFilter;
import android.widget.EditText;

import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.Controller;
import com.galsatra.client.control.Session;

/** IMPS to a beneficiary given by account number and IFSC, with the MPIN FundTransferActivity verified. */
public class IMPSActivity extends TransferActivity {
    EditText BeneficiaryAccntNoText, BeneficiaryIFSCText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_imps);
        BeneficiaryAccntNoText = findViewById(R.id.BeneficiaryAccntNoText);
        BeneficiaryIFSCText = findViewById(R.id.BeneficiaryIFSCText);
        // Controller.filter is applied to the IFSC field as it is typed.
        BeneficiaryIFSCText.setFilters(new InputFilter[]{Controller.filter});

        // Checks run in order: connectivity, a from-account past spinner position 0, then
        // non-empty account, IFSC and amount; the remark may be empty.
        transferConfirm.setOnClickListener(v -> {
            if (!Controller.isInternet(ctx)) {
                Controller.Toasty(ctx, getString(R.string.no_internet_msg));
            } else if (fromAccountNos.getSelectedItemPosition() == 0) {
                Controller.Toasty(ctx, getString(R.string.PleaseselectAccountno));
            } else if (BeneficiaryAccntNoText.getText().toString().isEmpty() || BeneficiaryIFSCText.getText().toString().isEmpty()
                    || transferAmountText.getText().toString().isEmpty()) {
                Controller.Toasty(ctx, getString(R.string.All_Fields_are_mandatory));
            } else {
                // Values: stored MPIN, customer code, from-account, beneficiary account, IFSC,
                // amount and remark, "$"-joined in that order.
                send("IMPSFundTransfer", Session.getUserObject(ctx, "Enetered_MPIN") + "$" + customercode + "$" + fromAccount()
                        + "$" + BeneficiaryAccntNoText.getText().toString() + "$" + BeneficiaryIFSCText.getText().toString()
                        + "$" + transferAmountText.getText().toString() + "$" + transferRemarkText.getText().toString());
            }
        });
    }
}
