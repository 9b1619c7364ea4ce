package com.galsatra.client.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.io.File;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Same-bank transfer: From=Direct pays a same-bank beneficiary after FundTransferActivity verified
 * the MMID; From=Dashboard pays the account read from a QR code (as GenerateQRcodeActivity makes it).
 */
public class SameBankActivity extends MyBaseActivity implements AsyncForAll.Listener {
    Context ctx;
    private Toolbar toolbar;
    ProgressDialog loading;
    String callFrom, customercode, From, qrAccount = "", TAGLOGINCHECK = "";
    Spinner fromAccountNos, beneficiaryNos;
    Button scanQRButton, transferConfirm;
    TextView qrPayeeText;
    EditText mmidText, transferAmountText, transferRemarkText;
    JSONArray SameBnkBeneficiaryAcntArr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_same_bank);
        ctx = this;
        try {
            if (!Session.getUserObject(this, "PackageName").equals("com.galsatra.client.demo")) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        toolbar = findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.bank_toolbar_logo);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        customercode = Session.getUserObject(ctx, "customerCode");
        From = getIntent().getStringExtra("From");
        file = new File(getExternalFilesDir(null), "GalsaTra-client/Images");
        fromAccountNos = findViewById(R.id.fromAccountNos);
        beneficiaryNos = findViewById(R.id.beneficiaryNos);
        scanQRButton = findViewById(R.id.scanQRButton);
        qrPayeeText = findViewById(R.id.qrPayeeText);
        mmidText = findViewById(R.id.mmidText);
        transferAmountText = findViewById(R.id.transferAmountText);
        transferRemarkText = findViewById(R.id.transferRemarkText);
        transferConfirm = findViewById(R.id.transferConfirm);
        setSpinner(fromAccountNos, accountList(ctx));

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

    /** "Select" and the customer's accounts as "number - scheme", from the dashboard's GetSchemes. */
    static ArrayList<String> accountList(Context ctx) {
        ArrayList<String> list = new ArrayList<>();
        list.add("Select");
        try {
            JSONArray mm = new JSONArray(Session.getUserObject(ctx, "GetSchemesAccountAll"));
            for (int i = 0; i < mm.length(); i++) {
                list.add(mm.getJSONObject(i).getString("AccountNumber") + " - " + mm.getJSONObject(i).getString("SchemeName"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    void setSpinner(Spinner spr, ArrayList<String> list) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(ctx, R.layout.custom_spinner, list);
        adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        spr.setAdapter(adapter);
    }

    private void confirm() {
        String payee = "Dashboard".equals(From) ? qrAccount
                : beneficiaryNos.getSelectedItemPosition() > 0 ? beneficiaryNos.getSelectedItem().toString().split(" - ")[1] : "";
        if (fromAccountNos.getSelectedItemPosition() == 0) {
            Controller.Toasty(ctx, getString(R.string.PleaseselectAccountno));
        } else if (payee.isEmpty() || transferAmountText.getText().toString().isEmpty()
                || ("Dashboard".equals(From) && mmidText.getText().toString().isEmpty())) {
            Controller.Toasty(ctx, getString(R.string.All_Fields_are_mandatory));
        } else {
            if ("Dashboard".equals(From)) {
                Session.setUserObject(ctx, mmidText.getText().toString(), "Enetered_MMID");
            }
            String from = fromAccountNos.getSelectedItem().toString().split(" - ")[0];
            send("SameBankFundTransfer", Session.getUserObject(ctx, "Enetered_MMID") + "$" + customercode + "$" + from + "$" + payee
                    + "$" + transferAmountText.getText().toString() + "$" + transferRemarkText.getText().toString());
        }
    }

    private void GetBeneficiaryAcntList() {
        send("GetBeneficiaryAcntList", customercode);
    }

    private void send(String METHOD_NAME, String Values) {
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        Request.addProperty("Values", RijndaelCrypt.encrypt(Values));
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(ctx, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(this, ctx).execute(Request);
    }

    private void selectImage() {
        final CharSequence[] items = {getString(R.string.take_photo), getString(R.string.choose_galary), getString(R.string.cancel)};
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ctx);
        builder.setTitle(getString(R.string.app_name));
        builder.setItems(items, (dialog, item) -> {
            boolean result = Controller.checkSecurPermission(ctx);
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
        if (resultCode == RESULT_OK && (requestCode == 1 || requestCode == 2)) {
            try {
                Bitmap bmp = decodeFile(requestCode == 1 ? new File(getPathFromGooglePhotosUri(data.getData())) : destFile);
                int[] pixels = new int[bmp.getWidth() * bmp.getHeight()];
                bmp.getPixels(pixels, 0, bmp.getWidth(), 0, 0, bmp.getWidth(), bmp.getHeight());
                String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(bmp.getWidth(), bmp.getHeight(), pixels)))).getText();
                // upi://pay?pa=<account>@<IFSC>.ifsc.npci&pn=<name>
                Uri qr = Uri.parse(text);
                String pa = qr.getQueryParameter("pa");
                qrAccount = pa.substring(0, pa.indexOf('@'));
                qrPayeeText.setText(qr.getQueryParameter("pn") + "\n" + qrAccount);
            } catch (Exception e) {
                e.printStackTrace();
                qrAccount = "";
                qrPayeeText.setText("");
                Util.alertDialogShow(ctx, getString(R.string.QRcodecouldnotberead));
            }
        }
    }

    @Override
    public void onImageLoaded(String result) {
        loading.dismiss();
        String RescDecry = RijndaelCrypt.decrypt(result);
        if (RescDecry == null || RescDecry.equals("Failed")) {
            Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).show();
            return;
        }
        try {
            JSONObject jObj = new JSONObject(RescDecry);
            if (callFrom.equals("GetBeneficiaryAcntList")) {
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
                if (list.size() == 1) {
                    Util.alertDialogShow(ctx, getString(R.string.No_Beneficiary_accounts_available_Please_add_to_list));
                }
            } else if (jObj.getString("Success").equals("1")) {
                Util.alertDialogShow(ctx, jObj.getString("Message"), (dialogInterface, i) -> finish());
            } else {
                Util.alertDialogShow(ctx, jObj.getString("Message"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            Util.alertDialogShow(ctx, getString(R.string.something_went_wrong));
        }
    }

    @Override
    public void onError() {
        loading.dismiss();
        Util.alertDialogShow(ctx, getString(R.string.something_went_wrong));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        stopHandler();
        startHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (HomeActivity.LoginTimeOut.equals("OUT")) {
            logOutAuto();
        } else if (HomeActivity.timer != null) {
            HomeActivity.timer.cancel();
            HomeActivity.timer = null;
        }
    }

    void logOutAuto() {
        Controller.alertDialogShowOlyYes(ctx, getString(R.string.timesessiontimeoutpleaseloginagain), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent it = new Intent(ctx, LoginActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(it);
                finish();
                if (HomeActivity.timer != null) HomeActivity.timer.cancel();
                HomeActivity.timer = null;
                HomeActivity.LoginTimeOut = "IN";
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!TAGLOGINCHECK.equals("FINISH")) {
            HomeActivity.timer = new Timer();
            Log.i("SameBank", "Invoking logout timer");
            HomeActivity.timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    HomeActivity.LoginTimeOut = "OUT";
                    TAGLOGINCHECK = "FINISH";
                }
            }, HomeActivity.seconds * 1000);
        }
    }
}
