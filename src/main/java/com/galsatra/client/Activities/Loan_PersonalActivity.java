/*
 * Lets a customer apply for a loan, using an amount and a tenure chosen on two seek bars and an
 * optional file sent as Base64. At start, Init sends a LoanAmountRequired request for the
 * session's scheme, and its reply sets the two bars' maximums. Confirm sends an encrypted
 * CustomerLoanApplication request carrying the bar values and the file. request() sets callFrom
 * and shows the progress dialog for every call, and onImageLoaded routes each reply by callFrom,
 * which holds only the latest method name. Picking a file first checks the runtime storage
 * permission, then opens a system content picker, and the file it returns is read and encoded in
 * onActivityResult.
 */
package com.galsatra.client.Activities;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.AsyncForAll;
import com.galsatra.client.control.Controller;
import com.galsatra.client.control.FileUtils;
import com.galsatra.client.control.RijndaelCrypt;
import com.galsatra.client.control.Session;
import com.galsatra.client.control.Util;
import com.pspl.widget.IndicatorSeekBar;
import com.pspl.widget.OnSeekChangeListener;
import com.pspl.widget.SeekParams;

import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Personal loan screen, also for the business, housing, deposit and other loan tiles. It has seek
 * bars for tenure in months and for the requested amount in Rs, up to the scheme's limits, plus a
 * file picker for a proforma invoice, and applies for the loan with them.
 */
public class Loan_PersonalActivity extends MyBaseActivity implements AsyncForAll.Listener {
    IndicatorSeekBar seekBar;
    IndicatorSeekBar loanamt_indicatorSeekbar;
    Toolbar toolbar;
    Context context;
    LinearLayout layout_uploadperforminvoice;
    EditText edit_uploadperforminvoice;
    Button personal_confirmBtn;
    ProgressDialog loading;
    /**
     * strFileContentsByBase64 stays null until a picked file has been read; confirm sends whatever
     * it holds at that moment.
     */
    String callFrom, strFileContentsByBase64;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personalloan);
        context = Loan_PersonalActivity.this;
        try {
            if ((Session.getUserObject(this, "PackageName")).equals("com.galsatra.client.demo")) {
            } else {
                // FLAG_SECURE keeps the screen out of screenshots and recordings for every package
                // name except the demo one. An exception here, such as one from a null package
                // name, leaves the window without the flag.
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        toolbar = findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.bank_toolbar_logo);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Init();
    }

    private void Init() {
        seekBar = (IndicatorSeekBar) findViewById(R.id.indicatorSeekbar);
        loanamt_indicatorSeekbar = (IndicatorSeekBar) findViewById(R.id.loanamt_indicatorSeekbar);
        layout_uploadperforminvoice = (LinearLayout) findViewById(R.id.layout_uploadperforminvoice);
        edit_uploadperforminvoice = (EditText) findViewById(R.id.edit_uploadperforminvoice);

        final TextView states = (TextView) findViewById(R.id.states);
        // states and from_user show the tracking state of the tenure bar only; the amount bar
        // updates only its own "Rs" label.
        states.setText("states: ");

        final TextView progress = (TextView) findViewById(R.id.progress);
        // These first texts read the bars before the scheme limits arrive, so they show the
        // layout's initial progress.
        progress.setText(seekBar.getProgress() + " Months");

        final TextView tv_loanamt_req_progress = (TextView) findViewById(R.id.tv_loanamt_req_progress);
        tv_loanamt_req_progress.setText(loanamt_indicatorSeekbar.getProgress() + " Rs");

        final TextView progress_float = (TextView) findViewById(R.id.progress_float);
        progress_float.setText(seekBar.getProgressFloat() + " Months");

        final TextView from_user = (TextView) findViewById(R.id.from_user);
        from_user.setText("from_user: ");

        seekBar.setOnSeekChangeListener(new OnSeekChangeListener() {

            @Override
            public void onSeeking(SeekParams seekParams) {
                states.setText("states: onSeeking");
                // progress shows the whole-number value and progress_float the fractional one,
                // both in months.
                progress.setText(seekParams.progress + " Months");
                progress_float.setText(seekParams.progressFloat + " Months");
                from_user.setText("from_user: " + seekParams.fromUser);
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                states.setText("states: onStart");
                progress.setText(seekBar.getProgress() + " Months");
                progress_float.setText(seekBar.getProgressFloat() + " Months");
                // Start and stop set from_user to fixed text instead of reading SeekParams, which
                // only onSeeking receives.
                from_user.setText("from_user: true");
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                states.setText("states: onStop");
                progress.setText(seekBar.getProgress() + " Months");
                progress_float.setText(seekBar.getProgressFloat() + " Months");
                from_user.setText("from_user: false");
            }
        });

        loanamt_indicatorSeekbar.setOnSeekChangeListener(new OnSeekChangeListener() {

            @Override
            public void onSeeking(SeekParams seekParams) {
                tv_loanamt_req_progress.setText(seekParams.progress + " Rs");
            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                tv_loanamt_req_progress.setText(seekBar.getProgress() + " Rs");
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                tv_loanamt_req_progress.setText(seekBar.getProgress() + " Rs");
            }
        });

        /*click on layout to open file browser*/

        layout_uploadperforminvoice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askPermissionAndBrowseFile();
            }
        });

        // The vehicle loan's application record with the amount and tenure from the bars; the
        // invoice goes in its own LoanDocument property.
        personal_confirmBtn = (Button) findViewById(R.id.personal_confirmBtn);
        personal_confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // request() also sets callFrom and shows the progress dialog before the send. The
                // amount bar's value goes in the second "$" segment and the tenure bar's in the
                // third, both as integers from getProgress. For example, amount 50000 and tenure
                // 24 give "<customerCode>$50000$24$0$SurityName...".
                SoapObject Request = request("CustomerLoanApplication", Session.getUserObject(context, "customerCode") + "$" + loanamt_indicatorSeekbar.getProgress() + "$" + seekBar.getProgress() + "$0$SurityName$0$" + Session.getUserObject(context, "SchemeCode") + "$$LTY00001$$0$$$$" + Session.getUserObject(context, "SecureIDFromAndroid") + "$" + Session.getUserObject(context, "Branchcode") + "$" + Session.getUserObject(context, "Bankcode") + "$$ACT00001$$" + Session.getUserObject(context, "ProcessingDate") + "$$$$$$0$0$0$0$0$ADD$1$1$1$0$");
                // When no file has been read, this sends a null LoanDocument.
                Request.addProperty("LoanDocument", strFileContentsByBase64);
                new AsyncForAll(Loan_PersonalActivity.this, context).execute(Request);
            }
        });
        // The scheme's limits, as the vehicle loan asks for them.
        new AsyncForAll(this, context).execute(request("LoanAmountRequired", Session.getUserObject(context, "SchemeCode") + "$"));
    }

    /**
     * For example, request("LoanAmountRequired", "SC1$") sets callFrom to "LoanAmountRequired",
     * builds a SOAP call of that name in the tempuri.org namespace with Values = encrypt("SC1$"),
     * and shows a non-cancelable wait dialog. It creates UI, so it must be called on the main
     * thread.
     */
    private SoapObject request(String method, String values) {
        callFrom = method;
        SoapObject Request = new SoapObject("http://tempuri.org/", method);
        Request.addProperty("Values", RijndaelCrypt.encrypt(values));
        loading = ProgressDialog.show(context, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        return Request;
    }

    @Override
    public void onImageLoaded(String result) {
        // Dismissed first, so a decryption or JSON failure below cannot leave the dialog on
        // screen.
        loading.dismiss();
        try {
            String ResDecry = RijndaelCrypt.decrypt(result);
            switch (callFrom) {
                case "LoanAmountRequired":
                    // The reply is JSON with Success, Message, MaximumSanctionAmt and
                    // MaximumNoOfInstallment. For example, MaximumSanctionAmt 500000 and
                    // MaximumNoOfInstallment "60" let the amount bar reach 500000 and the tenure
                    // bar 60.0.
                    JSONObject nn = new JSONObject(ResDecry);
                    if (nn.getString("Success").equals("1")) {
                        // The scheme's limits become the maximums of the two bars.
                        loanamt_indicatorSeekbar.setMax(nn.getLong("MaximumSanctionAmt"));
                        seekBar.setMax(Float.parseFloat(nn.getString("MaximumNoOfInstallment")));
                    } else {
                        Controller.Toasty(context, nn.getString("Message"));
                    }
                    break;
                case "CustomerLoanApplication":
                    loanApplied(ResDecry);
                    break;
            }
        } catch (Exception e) {
            // Any exception, including bad JSON or a missing key, ends in the generic alert.
            e.printStackTrace();
            Util.alertDialogShow(context, getString(R.string.something_went_wrong));
        }
    }

    @Override
    public void onError() {
        loading.dismiss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Only the file-picker request code is handled; any other result is ignored.
            case MY_REQUEST_CODE:
                if (resultCode == RESULT_OK) {
                    // Get the Uri of the selected file
                    Uri fileUri = data.getData();
                    Log.i("LOG_TAG", "Uri: " + fileUri);

                    String filePath = null;

                    try {
                        // FileUtils.getPath turns the picked content Uri into a file path. If that
                        // path cannot be opened, the FileNotFoundException branch clears filePath.
                        filePath = FileUtils.getPath(getApplicationContext(), fileUri);

                        try (FileInputStream objFileIS = new FileInputStream(filePath)) {

                            ByteArrayOutputStream objByteArrayOS = new ByteArrayOutputStream();

                            // The file is read in 1 KB chunks. For example, a 2500-byte file is
                            // read as 1024, 1024 and 452 bytes, and then read returns -1.
                            byte[] buffer = new byte[1024];
                            int readNum;

                            while ((readNum = objFileIS.read(buffer)) != -1) {
                                objByteArrayOS.write(buffer, 0, readNum);
                                System.out.println("read " + readNum + " bytes,");
                            }
                            // Base64.DEFAULT wraps output lines at 76 characters, and n input
                            // bytes become about 4n/3 characters plus line breaks.
                            byte[] byteBinaryData = android.util.Base64.encode(objByteArrayOS.toByteArray(), Base64.DEFAULT);

                            // Base64 output is ASCII only, so building the String with the
                            // platform charset does not change it.
                            strFileContentsByBase64 = new String(byteBinaryData);
                        }

                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                        filePath = null;
                    } catch (Exception e) {
                        Log.e("LOG_TAG", "Error: " + e);
                        Toast.makeText(getApplicationContext(), "Error: " + e, Toast.LENGTH_SHORT).show();
                        filePath = null;
                    }


                    // The path is shown only when it resolved and the file was read.
                    if (filePath != null && !filePath.equals("")) {
                        edit_uploadperforminvoice.setText(filePath);
                    } else {
                        Toast.makeText(this, "Cannot upload file to server", Toast.LENGTH_SHORT).show();
                    }
                }
                break;

            default:
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home/Up button closes this screen.
        if (android.R.id.home == item.getItemId()) {
            finish();
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_none, menu);
        return true;
    }

    /**
     * Matched in onActivityResult to recognise the file picker's result.
     */
    private static final int MY_REQUEST_CODE = 2000;

    /**
     * Matched in onRequestPermissionsResult to recognise the storage-permission answer.
     */
    private static final int PERMISSION_REQUEST_CODE = 1000;

    // From Android 6.0 (API 23) the storage permission has to be requested at runtime.
    public void askPermissionAndBrowseFile() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permisson = ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.READ_EXTERNAL_STORAGE);

            // Without the permission, the picker is not opened here; it opens from
            // onRequestPermissionsResult once the user grants it.
            if (permisson != PackageManager.PERMISSION_GRANTED) {

                String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE};

                // Show a dialog asking the user to allow the application to access the storage.
                requestPermissions(permissions, PERMISSION_REQUEST_CODE);
                return; // The callback method gets the result of the request.
            }
        }
        // Below Android 6.0 the permission is granted at install time.
        this.doBrowseFile();
    }

    // Directs the user to the file browser
    private void doBrowseFile() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("application/*");

        startActivityForResult(intent, MY_REQUEST_CODE);
    }


    // When you have the request results
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only PERMISSION_REQUEST_CODE is handled. A grant opens the file browser at once, so the
        // user does not need to tap again.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSION_REQUEST_CODE: {

                // Note: If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Log.i("LOG_TAG", "Permission granted!");

                    Toast.makeText(getApplicationContext(), "Permission granted!", Toast.LENGTH_SHORT).show();
                    this.doBrowseFile();
                }
                // Cancelled or denied.
                else {
                    Log.i("LOG_TAG", "Permission denied!");
                    Toast.makeText(getApplicationContext(), "Permission denied!", Toast.LENGTH_SHORT).show();
                }

                break;
            }
        }
    }

}
