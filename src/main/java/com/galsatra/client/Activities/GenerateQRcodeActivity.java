package com.galsatra.client.Activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;

import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.Controller;
import com.galsatra.client.control.Session;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.ArrayList;
import java.util.Collections;

/** The QR code of one of the customer's accounts, for others to scan and pay (SameBankActivity From=Dashboard). */
public class GenerateQRcodeActivity extends MyBaseActivity {
    Context ctx;
    Spinner accountNos;
    ImageView qrImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_generate_qrcode);
        ctx = this;
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.bank_toolbar_logo);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        accountNos = findViewById(R.id.accountNos);
        qrImage = findViewById(R.id.qrImage);
        // Entry 0 of accountList is removed, so the first account is selected at once and, since a
        // Spinner reports its initial selection, its code is drawn without a tap.
        ArrayList<String> list = TransferActivity.accountList(ctx);
        list.remove(0);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(ctx, R.layout.custom_spinner, list);
        adapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        accountNos.setAdapter(adapter);
        accountNos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The account is the text before the first " - " of the entry: "A - B" gives "A".
                qrImage.setImageBitmap(qrCode(accountNos.getSelectedItem().toString().split(" - ")[0]));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    /** upi://pay?pa=<account>@<IFSC>.ifsc.npci&pn=<name>, as SameBankActivity reads it. */
    private Bitmap qrCode(String account) {
        String text = new Uri.Builder().scheme("upi").authority("pay")
                .appendQueryParameter("pa", account + "@" + Session.getUserObject(ctx, "BankIFSCcode") + ".ifsc.npci")
                .appendQueryParameter("pn", Session.getUserObject(ctx, "customername")).build().toString();
        try {
            // A 400 by 400 matrix at error correction level M, which tolerates roughly 15% damage
            // to the printed code.
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 400, 400,
                    Collections.singletonMap(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M));
            // Row-major ARGB pixels: the cell at column x, row y sits at y times width plus x,
            // black for a set cell and white otherwise.
            int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
            for (int y = 0; y < matrix.getHeight(); y++) {
                for (int x = 0; x < matrix.getWidth(); x++) {
                    pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        } catch (WriterException e) {
            e.printStackTrace();
            // On a WriterException the bitmap is null, which clears the image view.
            return null;
        }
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
        // Each touch reposts the idle logout, so the session times out HomeActivity.seconds after
        // the last touch.
        super.onUserInteraction();
        stopHandler();
        startHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // When LoginTimeOut is "OUT", the only button opens login with the task cleared, finishes
        // this screen and sets the flag back to "IN".
        if (HomeActivity.LoginTimeOut.equals("OUT")) {
            Controller.alertDialogShowOlyYes(ctx, getString(R.string.timesessiontimeoutpleaseloginagain), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    Intent it = new Intent(ctx, LoginActivity.class);
                    it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(it);
                    finish();
                    HomeActivity.LoginTimeOut = "IN";
                }
            });
        }
    }
}
