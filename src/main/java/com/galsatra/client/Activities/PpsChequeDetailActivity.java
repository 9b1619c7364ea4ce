/*
 * A form screen for recording a cheque's details against one of the customer's accounts. It loads
 * the account list, checks a cheque number's status when its field loses focus, and submits the
 * filled form with an optional base64 image. Each of the three calls sends an encrypted '$'-joined
 * payload through AsyncForAll. They share the `callFrom` and `loading` fields, so onImageLoaded
 * routes each reply by the name of the request sent last. An idle-logout scheme uses static
 * HomeActivity fields: onPause schedules a timer whose task marks the session "OUT", and onResume
 * acts on that mark.
 */
package com.galsatra.client.Activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.util.Base64;
import android.util.Log;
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
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;

import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.AsyncForAll;
import com.galsatra.client.control.Controller;
import com.galsatra.client.control.RijndaelCrypt;
import com.galsatra.client.control.Session;
import com.galsatra.client.control.Util;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Passing `this` as the listener to every AsyncForAll task makes onImageLoaded and onError the
 * single entry point for all three service replies.
 */
public class PpsChequeDetailActivity extends MyBaseActivity implements AsyncForAll.Listener {

    private Toolbar toolbar;
    Context ctx;
    /**
     * chk_date is bound to the fromdatetime view and filled only by updateLabel. chq_limit shows
     * the limit taken from the selected account's map value.
     */
    EditText acc_holder_name,chk_number,chk_amt,chk_date,payee_name,remark,chq_limit;
    RadioGroup actionRadioGroup;
    RadioButton passRadio,returnRadio;
    FloatingActionButton floatingAddImgButton;
    AppCompatImageView chequeImage;
    ProgressDialog loading;
    /**
     * Holds the service method name. Each request method sets it just before starting its task,
     * and the reply handler switches on it.
     */
    String callFrom;
    String customercode = "";
    Button confirmBtn,cancelBtn;
    /**
     * The cheque number as read when its field last lost focus. The confirm button reads the field
     * directly instead of this value.
     */
    String Cheque_number;
    /**
     * Becomes "FINISH" once the logout task has fired. From then on onPause stops scheduling new
     * timers.
     */
    String TAGLOGINCHECK = "";
    private String android_id = "";
    /**
     * The account number taken from the spinner key. It stays empty until an account is picked,
     * and both the status and submit payloads use it as their account part.
     */
    private   String accNO="";
    private String usrChoosenTask;
    /**
     * An insertion-ordered map whose keys become the spinner items in order, with "Select" first.
     * It stays null until a successful account-list reply.
     */
    Map<String,String> AcntListArr;
    Spinner accountNos;
    LinearLayout fromdatetimeInner;
    /**
     * Keeps the last picked date, so reopening the picker starts on that date instead of today.
     */
    Calendar myCalendar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pps_chequedetails);
        ctx = this;

        // FLAG_SECURE blocks screenshots and hides the screen in the recents list, except when the
        // stored package name equals the demo package. If reading or comparing the name throws,
        // the catch leaves the flag unset.
        try{
            String PackageName= Session.getUserObject(this,"PackageName");
            if (!PackageName.equals("com.galsatra.client.demo")) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.bank_toolbar_logo);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        customercode = Session.getUserObject(ctx, "customerCode");
        android_id = Session.getUserObject(ctx, "SecureIDFromAndroid");

        // Directory for copied cheque images under the app's own external files area. mkdirs
        // creates any missing parent levels, and the folder is passed to the media scanner in both
        // branches.
        file = new File(ctx.getExternalFilesDir(null), "GalsaTra-client/Images");
            if (!file.exists()) {
            file.mkdirs();
            MediaScannerConnection.scanFile(ctx, new String[] { file.toString() }, null, null);
        } else {
            MediaScannerConnection.scanFile(ctx, new String[] { file.toString() }, null, null);
        }


        // The pattern puts year, month and day, then hour, minute and second, into the names given
        // to picked images, so later picks get distinct file names.
        dateFormatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);
        // init must run before refresh because the account-list reply fills the spinner that init
        // looks up.
        init();
        refresh();
    }

    /**
     * Looks up every view and attaches the listeners. The views must be bound here before any
     * reply handler or resetAll touches them.
     */
    private void init() {
        accountNos = (Spinner) findViewById(R.id.accountNos);
        acc_holder_name=(EditText)findViewById(R.id.acc_holder_name);
        chk_number=(EditText)findViewById(R.id.chk_number);
        chk_amt=(EditText)findViewById(R.id.chk_amt);
        chk_date=(EditText)findViewById(R.id.fromdatetime);
        payee_name=(EditText)findViewById(R.id.payee_name);
        remark=(EditText)findViewById(R.id.chkremark);
        actionRadioGroup=(RadioGroup)findViewById(R.id.actionRadioGroup);
        passRadio=(RadioButton)findViewById(R.id.individualRadio);
        returnRadio=(RadioButton)findViewById(R.id.jointRadio);
        floatingAddImgButton=(FloatingActionButton)findViewById(R.id.floatingAddImgButton);
        chequeImage=(AppCompatImageView)findViewById(R.id.chequeImage);
        confirmBtn=(Button)findViewById(R.id.confirmBtn);
        cancelBtn=(Button)findViewById(R.id.cancelBtn);
        fromdatetimeInner=(LinearLayout)findViewById(R.id.fromdatetimeInner);
        chq_limit=(EditText)findViewById(R.id.chq_limit);

        myCalendar=Calendar.getInstance();

        floatingAddImgButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectImage();
            }
        });

        // A long press opens a zoomable popup of encodedCust. Returning false reports the long
        // press as not handled.
        chequeImage.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (encodedCust != null) {
                    popUpImg(encodedCust);

                } else {
                    Controller.Toasty(ctx, "Selected Image Data Empty");

                }

                return false;
            }
        });


        accountNos.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // Keys look like "AccountNumber - SchemeName" and values like "CustomerName -
                // PPSAmountLimit". The key is split on '-', which assumes the account number has no
                // hyphen; the value on " - ". For example, "1234 - SB" gives accNO "1234".
                String accountNo = accountNos.getSelectedItem().toString();
                // Picking the "Select" placeholder leaves the holder name and limit fields
                // unchanged.
                if (!accountNo.equals("Select")) {
                    if (AcntListArr != null) {
                        String value = AcntListArr.get(accountNo);
                        String[] separated = accountNo.split("-");
                         accNO = separated[0].trim();
                        String schemename = separated[1];

                        // The value is split on " - " with spaces, so a customer name with a plain
                        // hyphen stays whole. For example, "Ravi K - 50000" gives custName "Ravi
                        // K" and ChequeLimit "50000".
                        String[] separated_s = value.split(" - ");

                        String custName = separated_s[0].trim();
                        String ChequeLimit=separated_s[1];


                        acc_holder_name.setText(custName);
                        chq_limit.setText(ChequeLimit);

                    } else {
                        Controller.Toasty(ctx, getString(R.string.Pleaserefreshonce));
                    }

                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });


        // Runs every time the number field loses focus, so leaving it empty also clears it and
        // shows the toast.
        chk_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    Cheque_number = chk_number.getText().toString();

                    // '$' is rejected because the status payload joins the account and cheque
                    // number with it.
                    if (Cheque_number.equals("") || Cheque_number.contains("$")) {
                    chk_number.setText("");
                    Controller.Toasty(ctx, "Invalid cheque number");
                    }else {
                        if (Controller.isInternet(ctx)) {
                            PPSChequeStatus( accNO,Cheque_number);
                        } else {
                            Controller.Toasty(ctx, "No Internet, Please check the connectivity");
                        }

                    }
                }
            }
        });


        // The order is connectivity first, then validation, then reading the fields and sending.
        // Validation toasts and dialogs appear only when a connection exists.
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Controller.isInternet(ctx)) {
                    boolean valid = confirmBtnValidate();
                    if (valid) {

                        String chknum=chk_number.getText().toString();
                        String chkamt=chk_amt.getText().toString();
                        String chkdate=chk_date.getText().toString();
                        String payeename=payee_name.getText().toString();
                        String chkremark=remark.getText().toString();
                        String passRadiobutton=passRadio.getText().toString();
                        String retunRadioButton=returnRadio.getText().toString();
                        String actionRadioID="";
                        // The visible label text of the checked radio button is sent, not its id.
                        // If neither id matches, the action part of the payload is an empty
                        // string.
                        if (actionRadioGroup.getCheckedRadioButtonId() == R.id.individualRadio) {
                            actionRadioID=passRadiobutton;
                        } else if (actionRadioGroup.getCheckedRadioButtonId() == R.id.jointRadio) {
                            actionRadioID= retunRadioButton;
                        }
                        // encodedCust is passed as it is. It is null after resetAll, and it is
                        // otherwise used as the image property of the request.
                        PPSChequeDetails(customercode,accNO,chknum,chkamt,chkdate,payeename,actionRadioID,chkremark,encodedCust);
                    }
                } else {
                    Controller.Toasty(ctx, getString(R.string.no_internet_msg));
                }
            }
        });

        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               resetAll();
            }
        });


        // DatePicker months are zero-based, as are Calendar.MONTH values, so monthOfYear is stored
        // without adjustment.
        DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, monthOfYear);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }
        };

        // Taps land on the surrounding layout, not the text field, and open the picker at the
        // calendar's current date.
        fromdatetimeInner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               new DatePickerDialog(PpsChequeDetailActivity.this, date, myCalendar
                .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                   myCalendar.get(Calendar.DAY_OF_MONTH)).show();


            }
        });

    }

    /**
     * The date is shown as a zero-padded two-digit day and month with a four-digit year, and
     * Locale.US keeps the digits ASCII. This same text goes into the submit payload.
     */
    private void updateLabel() {

        String myFormat = "dd/MM/yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);

        chk_date.setText(sdf.format(myCalendar.getTime()));
    }





    /**
     * Checks run in a fixed order: account chosen, then the five text fields non-empty, then no
     * '$' in any of them. The first two checks return at once with a toast. The '$' check shows a
     * dialog instead.
     */
    private boolean confirmBtnValidate() {
        boolean isValid=true;

        String chk_numberStr=chk_number.getText().toString();
        String chk_amtStr=chk_amt.getText().toString();
        String chk_dateStr=chk_date.getText().toString();
        String payee_nameStr=payee_name.getText().toString();
        String remarkStr=remark.getText().toString();



        // getSelectedItem returns null while no adapter is set, which is the case before the
        // account list has loaded.
        if (accountNos.getSelectedItem() == null || accountNos.getSelectedItem().toString().equals("Select")) {
            Controller.Toasty(ctx, getString(R.string.PleaseselectAccountno));

            return false;
        }

        if(chk_numberStr.isEmpty() || chk_amtStr.isEmpty() || chk_dateStr.isEmpty() || payee_nameStr.isEmpty() || remarkStr.isEmpty() )
        {
            isValid=false;
            Controller.Toasty(ctx, "All fields are mandatory");

            return false;
        }

        if(passRadio.isChecked() && returnRadio.isChecked())
        {
            isValid = true;
        }


        // '$' is the field separator of the request payload
        if (chk_numberStr.contains("$") || chk_amtStr.contains("$") || chk_dateStr.contains("$")
                || payee_nameStr.contains("$") || remarkStr.contains("$")) {
            isValid = false;
           Util.alertDialogShow(ctx,getString(R.string.characternotallowed));
        }

        return isValid;
    }


    /**
     * Puts the form back to its starting state. Moving the spinner to position 0 selects "Select",
     * which the item listener ignores. Clearing encodedCust means the next submit carries no image
     * until one is set again.
     */
    private void resetAll()
    {
        accountNos.setSelection(0,true);
        acc_holder_name.setText("");
        chk_number.setText("");
        chk_amt.setText("");
        chk_date.setText("");
        payee_name.setText("");
        passRadio.setChecked(true);
        returnRadio.setChecked(false);
        remark.setText("");
        chequeImage.setVisibility(View.GONE);
        encodedCust=null;
        chq_limit.setText("");

    }

    /**
     * Runs from onCreate and from the refresh menu item. Without a connection it only toasts and
     * leaves the spinner as it is.
     */
    void refresh(){
        if (Controller.isInternet(ctx)) {

            GetCustAccountListForPPS(customercode);


        }
        else {
            Controller.Toasty(ctx,getString(R.string.no_internet_msg));

        }
    }

    /**
     * The payload is only the customer code, encrypted before being added as the "Values"
     * property.
     */
    private void GetCustAccountListForPPS(String customercode) {
        String METHOD_NAME = "GetCustAccountListForPPS";

        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Value = customercode ;
        String ValueEncry = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);
        Log.d("CustAccListEncry",ValueEncry);
        // Must be set before the task starts, or the reply would be routed to the previous
        // request's case.
        callFrom = METHOD_NAME;
        // The last two arguments make the dialog indeterminate and not cancelable. It stays until
        // a reply branch or onError dismisses it.
        loading = ProgressDialog.show(ctx, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(this, ctx).execute(Request);
    }

    private void PPSChequeStatus(String accNO,String cheque_number) {
        String METHOD_NAME = "PPSChequeStatus";

        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        // For example, account "1234" and cheque "000123" give "1234$000123" before encryption.
        String Value = accNO + "$" + cheque_number;

        String ValueEncry = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);
        Log.d("PPSChequeStatusEncry",ValueEncry);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(ctx, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(this, ctx).execute(Request);
    }

    private void PPSChequeDetails(String customercode, String accountnumber,String chequeNumber,String chequeAmount,String chequeDate,String payeeName,String actionRadioName,String remark,String base64Img) {
        String METHOD_NAME = "PPSChequeDetails";

        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        // Eight fields in a fixed order: customer code, account, cheque number, amount, date,
        // payee, action label, remark. A '$' inside any value would shift every later field, which
        // is why validation rejects it.
        String Value =customercode+"$" + accountnumber+ "$" + chequeNumber+ "$" + chequeAmount+ "$" + chequeDate+ "$" + payeeName+ "$" + actionRadioName+ "$" + remark;

        String ValueEncry = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);
        // The image travels as its own property, outside the encrypted '$'-joined value.
        Request.addProperty("ChequeImage", base64Img);
        callFrom = METHOD_NAME;

        loading = ProgressDialog.show(ctx, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(this, ctx).execute(Request);
    }

    /**
     * Decrypts the reply. A null or "Failed" result goes to the snackbar branch, and anything else
     * is parsed as JSON by the case matching callFrom. The account-list reply uses the lowercase
     * keys "success" and "message", while the other two use "Success" and "Message". Every path
     * dismisses the progress dialog.
     */
    @Override
    public void onImageLoaded(String result) {
        try {

            String RescDecry = RijndaelCrypt.decrypt(result);
            if ((RescDecry != null) && (! RescDecry.equals("Failed"))) {
                Log.d("Result", result);
                switch (callFrom) {



                    case "GetCustAccountListForPPS":
                        try {

                            JSONObject response = new JSONObject(RescDecry);
                            if (response.getString("success").equals("1")) {
                                JSONArray AcntList = response.getJSONArray("AcntList");

                                // The map is rebuilt on every successful reply, so a refresh
                                // replaces the old list. A repeated account-and-scheme key keeps
                                // its first position but takes the last value.
                                AcntListArr = new LinkedHashMap<>();
                                AcntListArr.put("Select", "Select");
                                for (int i = 0; i < AcntList.length(); i++) {
                                    JSONObject oj = AcntList.getJSONObject(i);
                                    AcntListArr.put(oj.getString("AccountNumber") + " - " + oj.getString("SchemeName"), oj.getString("CustomerName") + " - " + oj.getString("PPSAmountLimit"));
                                }
                            } else {
                                // On a non-success reply the previous map, if any, is kept, and
                                // the spinner is rebuilt from it below.
                                Controller.Toasty(ctx, response.getString("message"));
                                loading.dismiss();
                            }


                            // Setting a new adapter resets the spinner to its first item, the
                            // "Select" placeholder.
                            if (AcntListArr != null)
                                setSpinners(accountNos, AcntListArr.keySet().toArray(new String[0]));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Util.alertDialogShow(ctx, getString(R.string.something_went_wrong));
                        }
                        // Also covers the success and JSON-error paths. Dismissing a dialog that
                        // is already dismissed has no effect.
                        loading.dismiss();
                        break;
                    case "PPSChequeDetails":
                        JSONObject response;
                        try {
                            response = new JSONObject(RescDecry);
                            // On success the progress dialog is closed right away by the dismiss
                            // after the try, and the form resets only when the message dialog's
                            // button is pressed. On failure the form is reset straight away too,
                            // so a rejected submission also clears everything.
                            if (response.getString("Success").equals("1")) {

                                Util.alertDialogShow(ctx, response.getString("Message"), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        loading.dismiss();
                                        resetAll();
                                    }
                                });


                            } else {
                                Util.alertDialogShow(ctx, response.getString("Message"));
                                loading.dismiss();
                                resetAll();


                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Util.alertDialogShow(ctx, getString(R.string.something_went_wrong));
                        }
                        loading.dismiss();
                        break;

                    case "PPSChequeStatus":
                        JSONObject statusResponse;
                        try {
                            statusResponse = new JSONObject(RescDecry);
                            // A success message keeps the entered number. Any other reply clears
                            // it, so the user has to enter it again.
                            if (statusResponse.getString("Success").equals("1")) {
                                Util.alertDialogShow(ctx, statusResponse.getString("Message"));

                            } else {
                                Util.alertDialogShow(ctx, statusResponse.getString("Message"));
                                chk_number.setText("");
                                loading.dismiss();

                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Util.alertDialogShow(ctx, getString(R.string.something_went_wrong));
                        }
                        loading.dismiss();
                        break;

                    default:
                        break;
                }
            } else {
                // Reached when decryption yields null or the service answered "Failed".
                Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                loading.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                    .setAction("Action", null).show();
            loading.dismiss();
        }
    }

    /**
     * Called for a failed network task. The dialog shown by the request method is closed here.
     */
    @Override
    public void onError() {
        Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                .setAction("Action", null).show();
        loading.dismiss();
    }
    /**
     * Set in onCreate and used to build image file names in onActivityResult.
     */
    private SimpleDateFormat dateFormatter;
    /**
     * The picked option is matched by comparing the localized item text with fixed English labels,
     * so a branch runs only when the resource text equals that label. When
     * Controller.checkSecurPermission returns false, only usrChoosenTask is recorded and no intent
     * is started.
     */
    private void selectImage() {
        final CharSequence[] items = {getString(R.string.take_photo), getString(R.string.choose_galary),
                getString(R.string.cancel)};
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(ctx);
        builder.setTitle(getString(R.string.app_name));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(DialogInterface dialog, int item) {
                boolean result = Controller.checkSecurPermission(ctx);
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

    /**
     * The image view is made visible before the result code is checked, so it also shows after a
     * cancelled pick. Request code 1 copies a picked file into the image folder under a
     * timestamped name. Request code 2 decodes destFile, which must already point at the capture
     * target, and then broadcasts it to the media scanner.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        chequeImage.setVisibility(View.VISIBLE);
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                Uri uriPhoto = data.getData();
                currentImg = "img_" + dateFormatter.format(new Date()) + ".jpg";
                // The content URI is resolved to a file path so that Controller.copyFile can copy
                // it into the app's folder.
                File sourceFile = new File(getPathFromGooglePhotosUri(uriPhoto));
                destFile = new File(file, currentImg);
                Log.d("TAG", "Source File Path :" + sourceFile);
                Log.d("TAG", "Dest File Path :" + destFile);
                try {
                    Controller.copyFile(sourceFile, destFile);
                    Bitmap bmp = decodeFile(destFile);
                    chequeImage.setImageBitmap(bmp);

                } catch (IOException e) {
                    e.printStackTrace();
                    Controller.Toasty(ctx, getString(R.string.something_went_wrong));
                }

            } else if (requestCode == 2) {
                Bitmap bmp = decodeFile(destFile);
                chequeImage.setImageBitmap(bmp);

                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(destFile);
                mediaScanIntent.setData(contentUri);
                getApplicationContext().sendBroadcast(mediaScanIntent);
            }
        }
    }

    /**
     * Decodes the base64 text back into a bitmap for a cancelable dialog. PhotoViewAttacher adds
     * pinch zoom to the popup image.
     */
    void popUpImg(String encodedCust) {
        final Dialog dialog = new Dialog(ctx);
        dialog.setContentView(R.layout.photo_popup);

        RelativeLayout Rly = (RelativeLayout) dialog.findViewById(R.id.photoId);
        Rly.setVisibility(View.VISIBLE);

        AppCompatImageView imgPopup = (AppCompatImageView) dialog.findViewById(R.id.imgPopup);
        TextView headingText=(TextView)dialog.findViewById(R.id.headingText);
        headingText.setText("Cheque Image");

        PhotoViewAttacher pAttacher;
        pAttacher = new PhotoViewAttacher(imgPopup);
        pAttacher.update();
        dialog.setCancelable(true);
        byte[] imageBytes = Base64.decode(encodedCust, Base64.DEFAULT);
        Bitmap bmp = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
        imgPopup.setImageBitmap(bmp);
        dialog.show();
    }

    /**
     * Builds the adapter with the application context and custom row layouts. Replacing the
     * adapter drops the previous selection.
     */
    private void setSpinners(Spinner spr, String[] array) {
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<String>(getApplicationContext(), R.layout.custom_spinner, array);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.custom_spinner_dropdown_item);
        spr.setAdapter(spinnerArrayAdapter);
    }

    /**
     * Home finishes the screen, but the method still falls through to the refresh check and the
     * superclass call.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (android.R.id.home == item.getItemId()) {
            finish();
        }
        if (item.getItemId() == R.id.action_refresh) {
            refresh();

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


    /*----------------------CODE FOR LOGOUT SESSION ON FINISHING OR MINIMIZE ACTIVITY---------------*/


    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        stopHandler();//stopping the handler when screen touched
        startHandler();
    }

    /**
     * If the logout task fired while the screen was in the background, the session is ended here.
     * Otherwise the pending timer is cancelled, so returning within the window keeps the session
     * alive.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (HomeActivity.LoginTimeOut.equals("OUT")) {
            logOutAuto();

        } else {
            //stop the timer if it is not null
            if (HomeActivity.timer != null) {
                HomeActivity.timer.cancel();
                Log.i("MainAct", "cancel timer");
                HomeActivity.timer = null;
            }
        }

    }

    /**
     * Shows a yes-only dialog. Its button clears the task stack, opens LoginActivity, cancels the
     * shared timer and sets LoginTimeOut back to "IN" for the next login.
     */
    void logOutAuto() {

        Controller.alertDialogShowOlyYes(getApplicationContext(), "Time session time out, please login again.", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(PpsChequeDetailActivity.this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                        | Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                HomeActivity.timer.cancel();
                Log.i("MainAct", "cancel timer");
                HomeActivity.timer = null;
                HomeActivity.LoginTimeOut = "IN";

            }
        });
    }

    /**
     * Each pause puts a new Timer into the shared static field. HomeActivity.seconds is scaled to
     * milliseconds, so 300 seconds schedules the task 300000 ms later.
     */
    @Override
    protected void onPause() {
        super.onPause();

        if (!TAGLOGINCHECK.equals("FINISH")) {
        /*Starting the logout timer*/
            HomeActivity.timer = new Timer();
            Log.i("Dashboard", "Invoking logout timer");
            LogOutTimerTask logoutTimeTask = new LogOutTimerTask();
            HomeActivity.timer.schedule(logoutTimeTask, HomeActivity.seconds * 1000);
        }
    }

    /**
     * Runs on the Timer's background thread and only sets flags. The logout dialog itself is shown
     * from onResume on the UI thread.
     */
    public class LogOutTimerTask extends TimerTask {

        @Override
        public void run() {


            HomeActivity.LoginTimeOut = "OUT";
            TAGLOGINCHECK = "FINISH";
        }
    }
}
