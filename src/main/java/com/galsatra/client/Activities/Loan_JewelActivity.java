/*
 * Lets a customer apply for a jewel loan: a dialog picks up to four jewel types from a fixed list,
 * text fields take quantity and weights, and a photo comes from a take-photo or library choice. On
 * confirm, the fields and session values are joined with "$" into one encrypted
 * CustomerLoanApplication SOAP request sent through AsyncForAll. Its reply comes back in
 * onImageLoaded and, routed by callFrom, goes to loanApplied. finalJewellist is shared by the
 * dialog's callbacks and the summary text in tv_jewel. onPause arms a logout timer held in
 * HomeActivity, and onResume either cancels it or, once it has fired, sends the user back to
 * login.
 */
package com.galsatra.client.Activities;

import android.annotation.TargetApi;
import android.app.AlertDialog;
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
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.galsatra.client.Adapters.JewelTypeAdapter;
import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.AsyncForAll;
import com.galsatra.client.control.Controller;
import com.galsatra.client.control.RijndaelCrypt;
import com.galsatra.client.control.Session;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.ksoap2.serialization.SoapObject;
import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * Implements AsyncForAll.Listener, so the reply to each request started here comes back through
 * onImageLoaded, or through onError on failure.
 */
public class Loan_JewelActivity extends MyBaseActivity implements AsyncForAll.Listener {

    LinearLayout insert;
    ProgressDialog loading;
    Context ctx;
    /**
     * callFrom holds the SOAP method name of the latest request, and onImageLoaded switches on it
     * to route the reply. TAGLOGINCHECK becomes "FINISH" once the logout timer has fired, and
     * onPause then stops arming new timers.
     */
    String callFrom = "", TAGLOGINCHECK = "";

    Toolbar toolbar;
    Button jewel_addBtn, jewel_confirmBtn;
    EditText tv_jewel_netweight, tv_jewel_quantity, tv_jewel_grossweight, tv_jewel;
    EditText edit_uploadimg;
    LinearLayout layout_uploadimg1;
    String usrChoosenTask;
    /**
     * "img" is the only value set in this class; onActivityResult shows the decoded bitmap in
     * jewel_image only while it equals "img".
     */
    String imgVal = "img";

    /**
     * Jewel types chosen in the dialog, at most four, in click order; that order is the order of
     * names in tv_jewel.
     */
    ArrayList<JewelTypeData> finalJewellist = new ArrayList<>();
    /*Listing jewel type*/
    ArrayList<JewelTypeData> arrayList;
    JewelTypeAdapter jewelTypeAdapter;
    /**
     * Passed to each new JewelTypeAdapter and overwritten from the adapter's select and unselect
     * callbacks, so a reopened dialog starts from the last value.
     */
    int count = 1;

    private SimpleDateFormat dateFormatter;

    ImageView jewel_image;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jewelloan);
        ctx = Loan_JewelActivity.this;

        try {
            // FLAG_SECURE keeps the screen out of screenshots and recordings and is set for every
            // package name except the demo one. Any exception here, including one from a null
            // package name, leaves the window without the flag.
            if ((Session.getUserObject(this, "PackageName")).equals("com.galsatra.client.demo")) {
            } else {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        toolbar = findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.bank_toolbar_logo);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // The app-specific external folder that picked images are copied into, through destFile in
        // onActivityResult. It is created when absent, and both branches ask the media scanner to
        // index it.
        file = new File(ctx.getExternalFilesDir(null), "GalsaTra-client/Images/Loan");
        if (!file.exists()) {
            file.mkdirs();
            MediaScannerConnection.scanFile(ctx, new String[]{file.toString()}, null, null);
        } else {
            MediaScannerConnection.scanFile(ctx, new String[]{file.toString()}, null, null);
        }
        // Gives image file names a timestamp down to the second.
        dateFormatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);

        // Init looks views up by id, so it must run after setContentView.
        Init();
    }

    private void Init() {

        jewel_addBtn = (Button) findViewById(R.id.jewel_addBtn);
        layout_uploadimg1 = (LinearLayout) findViewById(R.id.layout_uploadimg1);
        edit_uploadimg = (EditText) findViewById(R.id.edit_uploadimg);
        jewel_confirmBtn = (Button) findViewById(R.id.jewel_confirmBtn);
        jewel_image = (ImageView) findViewById(R.id.jewel_image);

        tv_jewel_netweight = (EditText) findViewById(R.id.tv_jewel_netweight);
        tv_jewel_quantity = (EditText) findViewById(R.id.tv_jewel_quantity);
        tv_jewel_grossweight = (EditText) findViewById(R.id.tv_jewel_grossweight);
        tv_jewel = (EditText) findViewById(R.id.tv_jewel);
        insert = (LinearLayout) findViewById(R.id.insert);

        // The add button and the insert layout both open the same selection dialog.
        jewel_addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jewelDialog();
            }
        });
        jewel_confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The vehicle loan's application record: the jewels, quantity and gross weight go in
                // its empty fields 11 to 13, and the net weight where it sends the vehicle's cost.
                // The jewel photo goes in its own LoanDocument property.
                callFrom = "CustomerLoanApplication";
                // Set before sending so that onImageLoaded passes the reply to loanApplied.
                SoapObject Request = new SoapObject("http://tempuri.org/", callFrom);
                // The whole "$"-joined record is encrypted with RijndaelCrypt and sent as the
                // single Values property. Field text goes in exactly as typed, so an empty field
                // gives an empty segment between two "$".
                Request.addProperty("Values", RijndaelCrypt.encrypt(Session.getUserObject(ctx, "customerCode") + "$0$0$0$SurityName$0$" + Session.getUserObject(ctx, "SchemeCode") + "$$LTY00001$$0$" + tv_jewel.getText() + "$" + tv_jewel_quantity.getText() + "$" + tv_jewel_grossweight.getText() + "$" + Session.getUserObject(ctx, "SecureIDFromAndroid") + "$" + Session.getUserObject(ctx, "Branchcode") + "$" + Session.getUserObject(ctx, "Bankcode") + "$$ACT00001$$" + Session.getUserObject(ctx, "ProcessingDate") + "$$$$$$0$0$0$0$0$ADD$1$1$1$" + tv_jewel_netweight.getText() + "$"));
                // encodedCust is the Base64 photo data that popUpImg also decodes.
                Request.addProperty("LoanDocument", encodedCust);
                // The non-cancelable dialog stays up until onImageLoaded or onError dismisses it.
                loading = ProgressDialog.show(ctx, getString(R.string.app_name), getString(R.string.please_wait), false, false);
                new AsyncForAll(Loan_JewelActivity.this, ctx).execute(Request);
            }
        });

        insert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jewelDialog();
            }
        });

        /*click on layout to choose a jewel image*/

        layout_uploadimg1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imgVal = "img";
                selectImage();
            }
        });

        // A long press opens the zoom popup. Returning false leaves the event unconsumed.
        jewel_image.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                if (encodedCust != null) {
                    popUpImg(encodedCust);
                } else {
                    Controller.Toasty(ctx, "Selected Image Data Empty");
                }
                return false;
            }
        });

    }

    // logout auto
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        //restart auto logout timer
        stopHandler();
        startHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // LoginTimeOut becomes "OUT" only when LogOutTimerTask runs. Otherwise the pending timer
        // is cancelled and cleared, so it cannot fire while this screen is in front.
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

    /* Show Jewel Type Dialog
     * */
    public void jewelDialog() {
        // The type list and adapter are rebuilt on every opening. finalJewellist is a field, so
        // earlier selections survive a reopen and show as selected.
        final Dialog dialog = new Dialog(this);
        // The dialog's own views are looked up through dialog.findViewById, after its layout is
        // set.
        dialog.setContentView(R.layout.dialog_listofjewel);
        RecyclerView recyclerView = (RecyclerView) dialog.findViewById(R.id.jewelList);
        Button confirm = (Button) dialog.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                if (!finalJewellist.isEmpty()) {
                    // Names are joined with ", " and the final two characters are cut off. For
                    // Anklet and Bangle this gives "Anklet, Bangle". An empty selection empties
                    // tv_jewel.
                    String all_JewelTypes = finalJewellist.get(0).getName() + ", ";
                    for (int i = 1; i < finalJewellist.size(); i++) {
                        all_JewelTypes += finalJewellist.get(i).getName() + ", ";
                    }
                    tv_jewel.setText(all_JewelTypes.substring(0, all_JewelTypes.length() - 2));
                } else {
                    tv_jewel.setText("");
                }
            }
        });

        // A fixed list of eleven types whose codes run from "1" to "11"; every match below
        // compares these codes case-insensitively.
        arrayList = new ArrayList<JewelTypeData>();
        arrayList.add(new JewelTypeData("Anklet", "1"));
        arrayList.add(new JewelTypeData("Armlet", "2"));
        arrayList.add(new JewelTypeData("Bangle", "3"));
        arrayList.add(new JewelTypeData("Bolotie", "4"));
        arrayList.add(new JewelTypeData("Brooch", "5"));
        arrayList.add(new JewelTypeData("Cameo", "6"));
        arrayList.add(new JewelTypeData("Chatelaine", "7"));
        arrayList.add(new JewelTypeData("Drops", "8"));
        arrayList.add(new JewelTypeData("Fascinator", "9"));
        arrayList.add(new JewelTypeData("Hairpin", "10"));
        arrayList.add(new JewelTypeData("Locket", "11"));
        // Marks each type whose code is already in finalJewellist, so the new adapter shows it as
        // checked. For example, with Bangle ("3") chosen earlier, the fresh Bangle entry gets
        // selected = true.
        for (JewelTypeData type : arrayList) {
            for (JewelTypeData jewel : finalJewellist) {
                if (type.getJewelTypeCode().equalsIgnoreCase(jewel.getJewelTypeCode())) type.setSelected(true);
            }
        }

        jewelTypeAdapter = new JewelTypeAdapter(ctx, arrayList, count, new JewelTypeAdapter.SelectedJewelType() {

            @Override
            public void selectedJewel(int pos, int cnt) {
                count = cnt;
                // The cap is four entries. A fifth selection only shows a toast and is not added.
                if (finalJewellist.size() < 4) {
                    finalJewellist.add(arrayList.get(pos));
                } else {
                    Controller.Toasty(ctx, "Maximum only four type of jewel can be selected at a time");
                }
            }

            @Override
            public void unselectjewel(int pos, int cnt) {
                count = cnt;
                if (!finalJewellist.isEmpty()) {
                    // Matches by code, not by object, because after a reopen arrayList holds new
                    // objects that equal the stored ones only in code.
                    for (int i = 0; i < finalJewellist.size(); i++) {
                        if (arrayList.get(pos).getJewelTypeCode().equalsIgnoreCase(finalJewellist.get(i).getJewelTypeCode())) {
                            finalJewellist.remove(i);
                        }
                    }
                }

            }
        });
        recyclerView.setAdapter(jewelTypeAdapter);
        recyclerView.setHasFixedSize(true);
        // The dialog cannot be dismissed by back or an outside tap, so Confirm is the only way
        // out, and tv_jewel is refreshed every time it closes.
        dialog.setCancelable(false);
        dialog.show();


    }

    //logout auto
    void logOutAuto() {
        // Shows an alert with only a yes button. Pressing it starts LoginActivity in a fresh task,
        // clearing the old one, closes this screen, and resets LoginTimeOut to "IN" so the next
        // onResume does not log out again.
        Controller.alertDialogShowOlyYes(getApplicationContext(), getString(R.string.timesessiontimeoutpleaseloginagain), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent it = new Intent(Loan_JewelActivity.this, LoginActivity.class);
                it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(it);
                finish();
                HomeActivity.LoginTimeOut = "IN";
            }
        });
    }

    /**
     * Runs on the Timer's background thread and only sets flags. The logout itself happens on the
     * next onResume.
     */
    public class LogOutTimerTask extends TimerTask {
        @Override
        public void run() {
            HomeActivity.LoginTimeOut = "OUT";
            TAGLOGINCHECK = "FINISH";
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause stores a new Timer in HomeActivity.timer and schedules the task
        // HomeActivity.seconds × 1000 ms later. For example, seconds = 120 fires it after 120000
        // ms.
        if (!TAGLOGINCHECK.equals("FINISH")) {
            HomeActivity.timer = new Timer();
            Log.i("account open", "Invoking logout timer");
            LogOutTimerTask logoutTimeTask = new LogOutTimerTask();
            HomeActivity.timer.schedule(logoutTimeTask, HomeActivity.seconds * 1000);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home_none, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Home/Up button closes this screen.
        if (android.R.id.home == item.getItemId()) {
            finish();
        }
        return true;
    }

    /*select image from camera or gallery*/
    public void selectImage() {
        // The handler below compares the chosen label with the English literals "Take Photo",
        // "Choose from Library" and "Cancel", so a choice acts only when the resource text equals
        // one of them.
        final CharSequence[] items = {getString(R.string.take_photo), getString(R.string.choose_galary),
                getString(R.string.cancel)};

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(getString(R.string.app_name));
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @TargetApi(Build.VERSION_CODES.M)
            @Override
            public void onClick(DialogInterface dialog, int item) {
                // The camera or gallery intent starts only when checkSecurPermission returns true.
                // Otherwise only usrChoosenTask is recorded.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, such as a cancelled pick, is ignored.
        if (resultCode == RESULT_OK) {
            // 1: image picked from gallery
            if (requestCode == 1) {
                Uri uriPhoto = data.getData();

                // The picked image is copied under a new timestamped name into the loan folder,
                // and the preview is decoded from that copy rather than from the source.
                currentImg = "img_" + dateFormatter.format(new Date()) + ".jpg";
                sourceFile = new File(getPathFromGooglePhotosUri(uriPhoto));
                destFile = new File(file, currentImg);

                Log.d("TAG", "Source File Path :" + sourceFile);
                Log.d("TAG", "Dest File Path :" + destFile);

                try {
                    // If the copy fails, the IOException is printed and jewel_image keeps its
                    // previous image.
                    Controller.copyFile(sourceFile, destFile);
                    Bitmap bmp = decodeFile(destFile);
                    Log.e("IMG clicked", imgVal);
                    if (imgVal.equalsIgnoreCase("img")) {
                        jewel_image.setImageBitmap(bmp);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }

            // 2: photo taken with camera
            } else if (requestCode == 2) {
                Bitmap bmp = decodeFile(destFile);
                Log.e("IMG clicked", imgVal);
                if (imgVal.equalsIgnoreCase("img")) {
                    jewel_image.setImageBitmap(bmp);
                }

                // Broadcasts a media scan of the captured file so that other apps can see it.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(destFile);
                mediaScanIntent.setData(contentUri);
                getApplicationContext().sendBroadcast(mediaScanIntent);
            }
        }
    }

    /*jewel image zoom*/
    void popUpImg(String encodedCust) {
        final Dialog builder = new Dialog(Loan_JewelActivity.this);
        builder.setContentView(R.layout.photo_popup);

        RelativeLayout photoPopup = (RelativeLayout) builder.findViewById(R.id.photoId);
        photoPopup.setVisibility(View.VISIBLE);

        AppCompatImageView imgPopup = (AppCompatImageView) builder.findViewById(R.id.imgPopup);
        TextView heading = (TextView) builder.findViewById(R.id.headingText);
        heading.setText("Jewel Image");

        // PhotoViewAttacher adds pinch-zoom and pan to the popup image.
        PhotoViewAttacher pAttacher = new PhotoViewAttacher(imgPopup);
        pAttacher.update();

        builder.setCancelable(true);

        // Base64 text is turned back into bytes. BitmapFactory.decodeByteArray returns null for
        // bytes it cannot decode, which leaves the popup image empty.
        byte[] mBytes = Base64.decode(encodedCust, android.util.Base64.DEFAULT);

        Bitmap bitmap = BitmapFactory.decodeByteArray(mBytes, 0, mBytes.length);

        imgPopup.setImageBitmap(bitmap);
        builder.show();
    }

    @Override
    public void onImageLoaded(String result) {

        try {
            loading.dismiss();
            // The whole reply is decrypted before any check, so a decryption exception skips to
            // the catch below.
            String RescDecry = RijndaelCrypt.decrypt(result);

            Log.d("RescDecry", "" + callFrom);

            // A null result or the literal "Failed" counts as a server failure and shows a
            // snackbar. The two deposit cases do nothing.
            if (RescDecry != null && !RescDecry.equals("Failed")) {
                Log.d("result", result);

                // Only "CustomerLoanApplication" is sent from this screen. The two deposit method
                // names, and the empty callFrom that a reply could meet before any request, fall
                // into cases that do nothing further.
                switch (callFrom) {
                    case "GetSchemesToOpenDepAcc":
                        break;
                    case "GetDepositIntCalc":
                        break;
                    case "CustomerLoanApplication":
                        loanApplied(RescDecry);
                        break;

                    default:
                        loading.dismiss();
                        break;
                }
            } else {
                Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
                loading.dismiss();
            }

        } catch (Exception e) {
            // Exceptions are only printed. The progress dialog was already dismissed at the top of
            // the try.
            e.printStackTrace();
        }
    }

    @Override
    public void onError() {
        // Only closes the progress dialog; no message is shown.
        loading.dismiss();
    }


    /*
     * Getter  Setter for Jewel Type Variable*/
    public class JewelTypeData {
        private boolean selected = false;
        int count;
        String name;
        String jewelTypeCode;

        public JewelTypeData(String name, String jewelTypeCode) {
            this.name = name;
            this.jewelTypeCode = jewelTypeCode;
        }

        public int getCount() {
            return count;
        }

        public void setCount(int count) {
            this.count = count;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public String getName() {
            return name;
        }

        public String getJewelTypeCode() {
            return jewelTypeCode;
        }
    }
}
