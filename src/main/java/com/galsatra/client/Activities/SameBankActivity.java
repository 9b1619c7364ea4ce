/*
 * Pays another account of the same bank in one of two modes chosen by the From extra. Dashboard
 * hides the beneficiary spinner and takes the payee from a QR code photographed or picked through
 * MyBaseActivity's camera and gallery helpers, along with a typed MMID. Any other value loads the
 * saved beneficiaries and uses the MMID stored earlier. confirm validates the form and sends
 * SameBankFundTransfer through TransferActivity's send.
 */
package com.galsatra.client.Activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.Controller;
import com.galsatra.client.control.Session;
import com.galsatra.client.control.Util;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Same-bank transfer: From=Direct pays a same-bank beneficiary after FundTransferActivity verified
 * the MMID; From=Dashboard pays the account read from a QR code (as GenerateQRcodeActivity makes it).
 */
public class SameBankActivity extends TransferActivity {
    /**
     * qrAccount holds the account read from the last QR code and is emptied when reading fails.
     */
    String From, qrAccount = "";
    Spinner beneficiaryNos;
    Button scanQRButton;
    TextView qrPayeeText;
    EditText mmidText;
    JSONArray SameBnkBeneficiaryAcntArr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setUp(R.layout.activity_same_bank);
        From = getIntent().getStringExtra("From");
        // The folder cameraIntent and galleryIntent create, and the one the camera writes into.
        file = new File(getExternalFilesDir(null), "GalsaTra-client/Images");
        beneficiaryNos = findViewById(R.id.beneficiaryNos);
        scanQRButton = findViewById(R.id.scanQRButton);
        qrPayeeText = findViewById(R.id.qrPayeeText);
        mmidText = findViewById(R.id.mmidText);

        // Only the literal "Dashboard" selects QR mode; any other value, null included, loads the
        // beneficiary list.
        if ("Dashboard".equals(From)) {
            beneficiaryNos.setVisibility(View.GONE);
            scanQRButton.setVisibility(View.VISIBLE);
            mmidText.setVisibility(View.VISIBLE);
        } else {
            GetBeneficiaryAcntList();
        }
        scanQRButton.setOnClickListener(v -> selectImage());
        transferConfirm.setOnClickListener(v -> {
            if (Controller.isInternet(ctx)) {
                confirm();
            } else {
                Controller.Toasty(ctx, getString(R.string.no_internet_msg));
            }
        });
    }

    private void confirm() {
        // QR mode pays qrAccount; list mode takes the account after the first " - " of "Name -
        // Account", or empty at the placeholder, so the check below rejects it.
        String payee = "Dashboard".equals(From) ? qrAccount
                : beneficiaryNos.getSelectedItemPosition() > 0 ? beneficiaryNos.getSelectedItem().toString().split(" - ")[1] : "";
        if (fromAccountNos.getSelectedItemPosition() == 0) {
            Controller.Toasty(ctx, getString(R.string.PleaseselectAccountno));
        } else if (payee.isEmpty() || transferAmountText.getText().toString().isEmpty()
                || ("Dashboard".equals(From) && mmidText.getText().toString().isEmpty())) {
            Controller.Toasty(ctx, getString(R.string.All_Fields_are_mandatory));
        } else {
            if ("Dashboard".equals(From)) {
                // The typed MMID is stored under Enetered_MMID so the single read below serves
                // both modes.
                Session.setUserObject(ctx, mmidText.getText().toString(), "Enetered_MMID");
            }
            // Values: MMID, customer code, from-account, payee, amount and remark, "$"-joined in
            // that order.
            send("SameBankFundTransfer", Session.getUserObject(ctx, "Enetered_MMID") + "$" + customercode + "$" + fromAccount() + "$" + payee
                    + "$" + transferAmountText.getText().toString() + "$" + transferRemarkText.getText().toString());
        }
    }

    private void GetBeneficiaryAcntList() {
        send("GetBeneficiaryAcntList", customercode);
    }

    private void selectImage() {
        final CharSequence[] items = {getString(R.string.take_photo), getString(R.string.choose_galary), getString(R.string.cancel)};
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ctx);
        builder.setTitle(getString(R.string.app_name));
        builder.setItems(items, (dialog, item) -> {
            boolean result = Controller.checkSecurPermission(ctx);
            // Items are matched by these literal texts, so only strings reading exactly so start
            // the camera or gallery, and neither starts unless the permission check passes.
            if (items[item].equals("Take Photo")) {
                if (result) cameraIntent();
            } else if (items[item].equals("Choose from Library")) {
                if (result) galleryIntent();
            } else {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the gallery and 2 the camera; a cancelled pick returns no RESULT_OK
        // and changes nothing.
        if (resultCode == RESULT_OK && (requestCode == 1 || requestCode == 2)) {
            try {
                // The gallery Uri is turned into a file path first; decodeFile then scales the
                // picture to about 1024 px.
                Bitmap bmp = decodeFile(requestCode == 1 ? new File(getPathFromGooglePhotosUri(data.getData())) : destFile);
                int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
                bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
                // ZXing reads the luminance of the ARGB pixels and throws when no code is found,
                // which the catch handles.
                String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), pixels)))).getText();
                // upi://pay?pa=<account>@<IFSC>.ifsc.npci&pn=<name>
                Uri qr = Uri.parse(text);
                String pa = qr.getQueryParameter("pa");
                qrAccount = pa.substring(0, pa.indexOf('@'));
                qrPayeeText.setText(qr.getQueryParameter("pn") + "\n" + qrAccount);
            } catch (Exception e) {
                e.printStackTrace();
                // Any failure clears the payee, so confirm refuses to send until a code is read.
                qrAccount = "";
                qrPayeeText.setText("");
                Util.alertDialogShow(ctx, getString(R.string.QRcodecouldnotberead));
            }
        }
    }

    @Override
    void beneficiaries(JSONObject jObj) throws JSONException {
        ArrayList<String> list = new ArrayList<>();
        list.add("Select");
        if (jObj.getString("Success").equals("1")) {
            SameBnkBeneficiaryAcntArr = jObj.getJSONArray("SameBnkBeneficiaryAcnt");
            for (int i = 0; i < SameBnkBeneficiaryAcntArr.length(); i++) {
                JSONObject c = SameBnkBeneficiaryAcntArr.getJSONObject(i);
                list.add(c.getString("BeneficiaryName") + " - " + c.getString("BeneficiaryAccountNumber"));
            }
        }
        setSpinner(beneficiaryNos, list);
        // Only the placeholder means no beneficiaries, so the user is told to add one.
        if (list.size() == 1) {
            Util.alertDialogShow(ctx, getString(R.string.No_Beneficiary_accounts_available_Please_add_to_list));
        }
    }
}
