/*
 * Shows the loan schemes that can be opened as a grid of tiles, fetched from a SOAP service, and
 * sends each tapped tile to a loan application screen. On creation the activity secures the window
 * and sets up the toolbar. It then sends a GetSchemesToOpenLoanAccMO request through AsyncForAll
 * while a progress dialog blocks the screen. The response arrives in onImageLoaded, is decrypted
 * and parsed, and each recognised scheme becomes a GridItem drawn by the inner adapter. Tapping a
 * tile writes the scheme's code, name and category into Session before starting the matching
 * activity. An inactivity logout shares state with HomeActivity: onPause schedules a timer that
 * marks LoginTimeOut as OUT, and onResume either logs out or cancels that timer.
 */
package com.galsatra.client.Activities;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.galsatra.client.Models.GridItem;
import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.AsyncForAll;
import com.galsatra.client.control.Controller;
import com.galsatra.client.control.RijndaelCrypt;
import com.galsatra.client.control.Session;
import com.galsatra.client.control.Util;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

public class Loan_DashboardActivity extends MyBaseActivity implements AsyncForAll.Listener {
    GridView gridView;
    CustomGridViewAdapter customGridAdapter;
    Context context;
    Toolbar toolbar;

    ProgressDialog loading;
    /**
     * Holds the method name of the last request sent, so onImageLoaded can tell which response it
     * is handling; while it is still empty, a response falls to the default branch.
     */
    String callFrom = "";
    /**
     * Backing list that the grid adapter reads by position; it is never cleared here, so each
     * successful response adds its tiles to any already present.
     */
    ArrayList<GridItem> gridArray = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_dashboard);
        context = this;
        // FLAG_SECURE blocks screenshots and screen recording for every package name except the
        // demo one; any exception while reading the session is printed and the window stays
        // unsecured.
        try {
            if (!Session.getUserObject(Loan_DashboardActivity.this, "PackageName").equals("com.galsatra.client.demo")) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.bank_toolbar_logo);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        Init();
    }

    private void Init() {
        gridView = (GridView) findViewById(R.id.gridView);
        GetSchemesToOpenLoanAcc();
    }
    public void GetSchemesToOpenLoanAcc() {
        final String METHOD_NAME = "GetSchemesToOpenLoanAccMO";
        final SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        // callFrom must be set before execute so that the callback picks the right case.
        callFrom = METHOD_NAME;
        // The last two arguments make the dialog not indeterminate and not cancelable, so it stays
        // until onImageLoaded or onError dismisses it.
        loading = ProgressDialog.show(Loan_DashboardActivity.this, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(this, Loan_DashboardActivity.this).execute(Request);
    }
    //this override the implemented method from asyncToAll
    @Override
    public void onImageLoaded(String response) {
        try {
            loading.dismiss();
            // A null result from decrypt is treated as a failed call, and only a snackbar is
            // shown.
            String ResDecry = RijndaelCrypt.decrypt(response);
            Log.e("ResDecry", "" + callFrom);
            if (ResDecry == null) {
                loading.dismiss();
                Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
            } else {
                switch (callFrom) {
                    case "GetSchemesToOpenLoanAccMO":
                        Log.d("Loan ", "" + callFrom);
                        try {
                            JSONObject jsonObject = new JSONObject(ResDecry);
                            // Success is compared as the string "1"; any other value shows the
                            // server's Message as a toast instead of building tiles.
                            if (jsonObject.getString("Success").equals("1")) {
                                JSONArray jsonArray = jsonObject.getJSONArray("DepAccSchemeDetails");
                                // The five bitmaps are decoded once, outside the loop, so all
                                // tiles of one category share one Bitmap; business (2) and deposit
                                // (5) tiles share the deposit image, and other (6) and PERSONAL
                                // LOAN tiles share the personal image.
                                Bitmap Img_goldloan = BitmapFactory.decodeResource(getResources(), R.drawable.goldloan);
                                Bitmap Img_fourwheeler = BitmapFactory.decodeResource(getResources(), R.drawable.fourwheeler);
                                Bitmap Img_housingloan = BitmapFactory.decodeResource(getResources(), R.drawable.housingloan);
                                Bitmap Img_personalloan = BitmapFactory.decodeResource(getResources(), R.drawable.personalloan);
                                Bitmap Img_depositloan = BitmapFactory.decodeResource(getResources(), R.drawable.depositloan);

                                // Each categorycode is tested against seven values. Codes 1 to 6
                                // get a fixed localized title, while "PERSONAL LOAN" uses the
                                // trimmed SchemeName. A code that matches none, say "7", adds no
                                // tile, and a code can match at most one of these checks.
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject scheme = jsonArray.getJSONObject(i);
                                    if (scheme.getString("categorycode").equalsIgnoreCase("1")) {
                                        gridArray.add(new GridItem(scheme.getInt("SchemeCode"),
                                                getString(R.string.jewelLoan),
                                                scheme.getString("categorycode"),
                                                Img_goldloan));
                                    }
                                    // Only this check trims first, so a code of " 2 " gets a tile
                                    // while " 3 " does not; the untrimmed code is what is stored
                                    // in the GridItem.
                                    if (scheme.getString("categorycode").trim().equalsIgnoreCase("2")) {
                                        gridArray.add(new GridItem(scheme.getInt("SchemeCode"),
                                                getString(R.string.businessLoan),
                                                scheme.getString("categorycode"),
                                                Img_depositloan));
                                    }
                                    if (scheme.getString("categorycode").equalsIgnoreCase("3")) {
                                        gridArray.add(new GridItem(scheme.getInt("SchemeCode"),
                                                getString(R.string.housingLoan),
                                                scheme.getString("categorycode"),
                                                Img_housingloan));
                                    }
                                    if (scheme.getString("categorycode").equalsIgnoreCase("4")) {
                                        gridArray.add(new GridItem(scheme.getInt("SchemeCode"),
                                                getString(R.string.vehicleLoan),
                                                scheme.getString("categorycode"),
                                                Img_fourwheeler));
                                    }
                                    if (scheme.getString("categorycode").equalsIgnoreCase("5")) {
                                        gridArray.add(new GridItem(scheme.getInt("SchemeCode"),
                                                getString(R.string.depositLoan),
                                                scheme.getString("categorycode"),
                                                Img_depositloan));
                                    }
                                    if (scheme.getString("categorycode").equalsIgnoreCase("6")) {
                                        gridArray.add(new GridItem(scheme.getInt("SchemeCode"),
                                                getString(R.string.otherLoan),
                                                scheme.getString("categorycode"),
                                                Img_personalloan));
                                    }
                                    if (scheme.getString("categorycode").equalsIgnoreCase("PERSONAL LOAN")) {
                                        gridArray.add(new GridItem(scheme.getInt("SchemeCode"),
                                                scheme.getString("SchemeName").trim(),
                                                scheme.getString("categorycode"),
                                                Img_personalloan));
                                    }
                                    // The adapter is rebuilt and set after every scheme rather
                                    // than once after the loop; with three schemes it is created
                                    // three times, and the last one, covering all three items,
                                    // stays on the grid. An empty array sets no adapter, so the
                                    // grid stays empty.
                                    customGridAdapter = new CustomGridViewAdapter(this, R.layout.recyclerview_row, gridArray);
                                    gridView.setAdapter(customGridAdapter);
                                }
                            } else {
                                Controller.Toasty(context, jsonObject.getString("Message"));
                                loading.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed JSON or a missing key shows an alert; tiles added before
                            // the failing scheme stay in gridArray.
                            Util.alertDialogShow(context, getString(R.string.something_went_wrong));
                        }

                        loading.dismiss();
                        break;
                    default:
                        loading.dismiss();
                }
            }
        } catch (Exception e) {
            // Any other exception is only printed and otherwise ignored.
            e.printStackTrace();
        }
    }
    @Override
    public void onError() {
        // Dismissing here keeps the non-cancelable dialog from blocking the screen after a failed
        // call; no message is shown to the user.
        loading.dismiss();
    }

    /**
     * Adapter over the activity's own gridArray list, with a holder per row to cache its child
     * views.
     */
    private class CustomGridViewAdapter extends ArrayAdapter<GridItem> {

        Context context;
        int layoutResourceId;
        ArrayList<GridItem> data = new ArrayList<GridItem>();

        public CustomGridViewAdapter(Activity context, int layoutResourceId, ArrayList<GridItem> data) {
            super(context, layoutResourceId, data);
            this.layoutResourceId = layoutResourceId;
            this.context = context;
            this.data = data;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View row = convertView;
            final RecordHolder holder;

            // Rows are inflated only when the grid has none to recycle; the holder kept as the
            // row's tag saves the findViewById lookups when a row is reused.
            if (row == null) {
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new RecordHolder();
                holder.imageView = (ImageView) row.findViewById(R.id.imageView);
                holder.tvLoanName = (TextView) row.findViewById(R.id.tvLoanName);
                holder.cardView = (CardView) row.findViewById(R.id.cardView);
                row.setTag(holder);
            } else {
                holder = (RecordHolder) row.getTag();
            }

            final GridItem item = data.get(position);
            holder.tvLoanName.setText(item.getSchemeName());
            holder.imageView.setImageBitmap(item.getImage());
            // The listener is set on every bind and replaces the one left from the row's previous
            // item, so a recycled card always opens the item it now shows.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Every loan tile passes the scheme code, name and category on through Session
                    // before starting the next screen.
                    Session.setUserObject(context, String.valueOf(item.getSchemeCode()), "SchemeCode");
                    Session.setUserObject(context, item.getSchemeName(), "SchemeName");
                    Session.setUserObject(context, item.getCategorycode(), "categorycode");
                    // Category "1" is compared with equals, while "2" and "PERSONAL LOAN" ignore
                    // case; a code that none of these match still stores the Session values but
                    // opens nothing.
                    if (item.getCategorycode().equals("1")) {
                        Intent i = new Intent(getApplicationContext(), Loan_JewelActivity.class);
                        startActivity(i);
                    } else if (item.getCategorycode().equalsIgnoreCase("2")) {
                        Intent i = new Intent(getApplicationContext(), Loan_PersonalActivity.class);
                        startActivity(i);

                    } else if (item.getCategorycode().equals("3")) {
                        Intent i = new Intent(getApplicationContext(), Loan_PersonalActivity.class);
                        startActivity(i);

                    } else if (item.getCategorycode().equals("4")) {
                        // Category 4 alone opens the vehicle loan screen.
                        Intent i = new Intent(getApplicationContext(), Loan_VehicleActivity.class);
                        startActivity(i);
                    } else if (item.getCategorycode().equals("5")) {
                        // Categories 2, 3, 5, 6 and "PERSONAL LOAN" all open the same personal loan
                        // screen.
                        Intent i = new Intent(getApplicationContext(), Loan_PersonalActivity.class);
                        startActivity(i);
                    } else if (item.getCategorycode().equals("6")) {
                        Intent i = new Intent(getApplicationContext(), Loan_PersonalActivity.class);
                        startActivity(i);

                    } else if (item.getCategorycode().equalsIgnoreCase("PERSONAL LOAN")) {
                        Intent i = new Intent(getApplicationContext(), Loan_PersonalActivity.class);
                        startActivity(i);
                    }
                }
            });
            return row;
        }

        class RecordHolder {
            public ImageView imageView;
            public TextView tvLoanName;
            public CardView cardView;
        }
    }

    /*if user press the home hard key with out logout we redirect the login page*/
    /*when userinteact the screen stop the timer and restart it*/
    @Override
    public void onUserInteraction() {
        super.onUserInteraction();
        stopHandler();//stop first and then start
        startHandler();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // LoginTimeOut is a shared flag on HomeActivity, set to OUT by the timer task once the app
        // has stayed paused past the timeout.
        if (HomeActivity.LoginTimeOut.equals("OUT")) {
            logOutAuto();
        } else if (HomeActivity.timer != null) {
            // Coming back in time cancels the pending task and clears the shared reference before
            // the next onPause creates a new timer.
            HomeActivity.timer.cancel();
            Log.i("MainAct", "cancel timer");
            HomeActivity.timer = null;
        }
    }

    void logOutAuto() {
        // notify user you are logged out
        Controller.alertDialogShowOlyYes(getApplicationContext(), getString(R.string.timesessiontimeoutpleaseloginagain),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface arg0, int arg1) {
                        Intent it = new Intent(Loan_DashboardActivity.this, LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK removes every activity in the back stack, so
                        // Back from the login screen cannot return here.
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(it);
                        finish();
                        // Resetting the flag to IN keeps the next resumed screen from logging out
                        // again.
                        HomeActivity.LoginTimeOut = "IN";
                    }
                });
    }
    /**
     * Set to FINISH by the timer task; once that happens, later pauses of this instance schedule
     * no new timer.
     */
    String TAGLOGINCHECK = "";

    @Override
    protected void onPause() {
        super.onPause();
        if (!TAGLOGINCHECK.equals("FINISH")) {
            HomeActivity.timer = new Timer();
            Log.i("account open", "Invoking logout timer");
            LogOutTimerTask logoutTimeTask = new LogOutTimerTask();
            // The delay is HomeActivity.seconds converted to milliseconds; with seconds at 300,
            // the task fires five minutes after the pause unless onResume cancels it first.
            HomeActivity.timer.schedule(logoutTimeTask, HomeActivity.seconds * 1000);
        }
    }

    /**
     * Runs on the Timer's own background thread and only sets flags; the logout itself happens in
     * the next onResume that sees OUT.
     */
    public class LogOutTimerTask extends TimerTask {
        @Override
        public void run() {
            HomeActivity.LoginTimeOut = "OUT";
            TAGLOGINCHECK = "FINISH";
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the toolbar's up arrow finishes the activity, but true is returned for every item,
        // marking all of them as handled.
        if (android.R.id.home == item.getItemId()) {
            finish();
        }
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_none, menu);
        return true;
    }

    @Override
    public void onBackPressed() {
        // finish is called directly instead of super.onBackPressed, which closes only this screen.
        finish();
    }

}
