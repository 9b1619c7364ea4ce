/*
 * Shows a list of PPS cheque requests and, when a card is tapped, a detail panel with the cheque
 * image. onCreate calls refresh, which sends the encrypted customer code through AsyncForAll. Both
 * requests report back to the single onImageLoaded callback, which uses callFrom to tell a list
 * reply from a detail reply. The detail reply hides the list and shows layout_accdetail, and back
 * or Up switches those panels back before leaving. onPause arms a shared logout timer on
 * HomeActivity; onResume either cancels it or, once it has fired, forces a return to login.
 */
package com.galsatra.client.Activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import uk.co.senab.photoview.PhotoViewAttacher;

public class PpsRequestDetailActivity extends MyBaseActivity implements AsyncForAll.Listener {

    Context ctx;
    /**
     * Rows built from the latest successful list reply; the callback assigns a new list each time,
     * so a refresh replaces rows instead of adding to them.
     */
    ArrayList<DataModelMainActivity> data;
    /**
     * Assigned only by GetPPSChequeDetails; the failure paths of the callback dismiss whatever
     * dialog is stored here, including after a detail request.
     */
    ProgressDialog loading;
    GridLayoutManager gridLayoutManager;
    RecyclerView recyclerView;
    AdapterMainActivity mAdapter;
    /**
     * The "PPSCheqList" array from the last successful list reply.
     */
    JSONArray CheqRequestDetailsArray;
    LinearLayout layout_accdetail;
    /**
     * Parallel arrays rebuilt from their lists for every row of the list reply; only index i of
     * each is read when row i is created.
     */
    String[] AccNoArray, ChequeNoArray, ChequeDateArray, PayeeNameArray, RequestIDArray;
    /**
     * Hold the fields of the row being parsed, so after the loop they keep the last row's values.
     */
    String accNumber, ChqNumber, ChqDate, PayeeName, PPSChequeDetID ;
    AppCompatImageView chequeImage;
    TextView tv_acc_no, tv_PayeeName, tv_ChqNo, tv_ChqDate, tv_ChqAmount, tv_Remark, tv_Action, tv_enter_date;
    /**
     * Name of the most recently sent request; onImageLoaded switches on it, so each reply is read
     * as an answer to whichever request was sent last.
     */
    String callFrom;
    boolean back = false;
    String customercode = "";

    private Toolbar toolbar;

    /**
     * Binds the views, starts the first list request through refresh, then gives the RecyclerView
     * a one-column grid; the adapter itself is attached only when a list reply arrives.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pps_requestdetails);
        ctx = this;
        try {
            // FLAG_SECURE blocks screenshots and screen capture unless the stored package name is
            // the demo one; if the lookup throws, the flag stays unset and the screen still opens.
            if (!Session.getUserObject(this, "PackageName").equals("com.galsatra.client.demo")) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE,
                        WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.bank_toolbar_logo);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Read before refresh, which passes this code to the list request.
        customercode = Session.getUserObject(ctx, "customerCode");
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layout_accdetail = (LinearLayout) findViewById(R.id.layout_accdetail);
        tv_acc_no = (TextView) findViewById(R.id.tv_acc_no);
        tv_PayeeName = (TextView) findViewById(R.id.tv_PayeeName);
        tv_ChqNo = (TextView) findViewById(R.id.tv_ChqNo);
        tv_ChqDate = (TextView) findViewById(R.id.tv_ChqDate);
        tv_ChqAmount = (TextView) findViewById(R.id.tv_ChqAmount);
        tv_Remark = (TextView) findViewById(R.id.tv_Remark);
        tv_Action = (TextView) findViewById(R.id.tv_Action);
        tv_enter_date = (TextView) findViewById(R.id.tv_enter_date);
        chequeImage = (AppCompatImageView) findViewById(R.id.chequeImage);
        refresh();
        gridLayoutManager = new GridLayoutManager(getApplicationContext(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);
    }

    /**
     * Sends the list request only when Controller reports a connection; otherwise it shows a toast
     * and leaves the current list as it is. Also used by the refresh menu item.
     */
    void refresh() {
        if (Controller.isInternet(ctx)) {
            GetPPSChequeDetails(customercode);
        } else {
            Controller.Toasty(ctx, getString(R.string.no_internet_msg));
        }
    }

    /**
     * Sends the encrypted customer code as "Values". The blocking progress dialog opened here is
     * dismissed in onImageLoaded or onError.
     */
    private void GetPPSChequeDetails(String customercode) {
        String METHOD_NAME = "GetPPSChequeDetails";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Value = customercode;
        Log.d("GetPPSChequeDetails", METHOD_NAME);
        // Only the encrypted form goes into the SOAP property "Values".
        String ValueEncry = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);
        Log.d("GetPPSCheqDetaEncry", ValueEncry);
        // Set before execute so that the callback parses the reply as a list reply.
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(ctx, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(this, ctx).execute(Request);
    }

    /**
     * Requests details for one cheque, sending the encrypted PPSChequeDetID of the tapped card as
     * "Values". No progress dialog is opened here, and because callFrom is overwritten, the next
     * reply to arrive is parsed as a detail reply.
     */
    private void PPSChequeRequestDetailsInfo(String requestID) {
        String METHOD_NAME = "PPSChequeRequestDetailsInfo";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Value = requestID;
        Log.d("PPSCheqReqDetInfo", METHOD_NAME);
        String ValueEncry = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);
        Log.d("PPSCheqRequestDetEncry", ValueEncry);
        callFrom = METHOD_NAME;
        new AsyncForAll(this, ctx).execute(Request);
    }

    /**
     * Up behaves like onBackPressed: it leaves only while the list is visible, and otherwise hides
     * the detail panel and shows the list again. The refresh item reloads the list, and every item
     * is reported as handled.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (android.R.id.home == item.getItemId()) {
            if (recyclerView.getVisibility() == View.VISIBLE) {
                finish();
                Log.e("clicke IF", "1");
            } else {
                Log.e("clicke ELSE", "2");
                layout_accdetail.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
        if (id == R.id.action_refresh) {
            refresh();
            return true;
        }
        return true;
    }

    /**
     * super is not called, so back from the detail panel returns to the list instead of finishing
     * the activity.
     */
    @Override
    public void onBackPressed() {
        if (recyclerView.getVisibility() == View.VISIBLE) {
            finish();
            Log.e("clicke IF", "1");
        } else {
            Log.e("clicke ELSE", "2");
            layout_accdetail.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }

    /**
     * Each touch or key restarts the idle handler, stopping it first and then starting it again.
     */
    public void onUserInteraction() {
        super.onUserInteraction();
        stopHandler();//stop first and then start
        startHandler();
    }

    /**
     * If the timer armed in onPause fired while the screen was away, LoginTimeOut reads "OUT" and
     * the user is sent to login. Otherwise the pending timer is cancelled and cleared so it cannot
     * fire while this screen is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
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

    /**
     * Shows a dialog with only a yes button. On confirm it starts LoginActivity, finishes this
     * screen, cancels and clears the shared timer, and sets LoginTimeOut back to "IN" so the next
     * resume does not log out again.
     */
    void logOutAuto() {
        Controller.alertDialogShowOlyYes(getApplicationContext(),
                "Time session time out, please login again.",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent it = new Intent(PpsRequestDetailActivity.this,
                                com.galsatra.client.Activities.LoginActivity.class);
                        // NEW_TASK together with CLEAR_TASK removes every activity in the task
                        // before LoginActivity starts, so back cannot return to screens from the
                        // timed-out session.
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TASK
                                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(it);
                        finish();
                        HomeActivity.timer.cancel();
                        Log.i("MainAct", "cancel timer");
                        HomeActivity.timer = null;
                        HomeActivity.LoginTimeOut = "IN";

                    }
                });

    }

    /**
     * Each pause schedules a new Timer on HomeActivity. HomeActivity.seconds is multiplied by 1000
     * because schedule takes milliseconds; for example, 300 seconds becomes 300000 ms. Once the
     * task has run, TAGLOGINCHECK is "FINISH" and this instance arms no more timers.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!TAGLOGINCHECK.equals("FINISH")) {
            HomeActivity.timer = new Timer();
            Log.i("Dashboard", "Invoking logout timer");
            LogOutTimerTask logoutTimeTask = new LogOutTimerTask();
            HomeActivity.timer.schedule(logoutTimeTask, HomeActivity.seconds * 1000); // auto logout
        }
    }

    /**
     * Runs on the Timer's own thread and only sets flags; the logout itself happens in onResume
     * when it sees "OUT".
     */
    public class LogOutTimerTask extends TimerTask {

        @Override
        public void run() {

            HomeActivity.LoginTimeOut = "OUT";
            TAGLOGINCHECK = "FINISH";
        }

    }

    /**
     * Per-instance flag that the timer task sets to "FINISH"; onPause stops scheduling timers once
     * it is set.
     */
    String TAGLOGINCHECK = "";

    /**
     * Single callback for both requests. A null or "Failed" decrypted reply shows a snackbar, and
     * so does any other exception.
     */
    @Override
    public void onImageLoaded(String result) {
        try {
            // Every reply is decrypted first, and both branches parse this decrypted text as JSON.
            String RescDecry = RijndaelCrypt.decrypt(result);
            Log.d("RescDecry", "" + callFrom);
            if (RescDecry == null || RescDecry.equals("Failed")) {
                Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                loading.dismiss();
            } else {
                Log.d("Result", result);
                // callFrom, not the content of the reply, decides how the text is read.
                switch (callFrom) {
                    case "GetPPSChequeDetails":
                        try {
                            ArrayList<String> accNoList = new ArrayList<String>();
                            ArrayList<String> chequeNoList = new ArrayList<String>();
                            ArrayList<String> chequeDateList = new ArrayList<String>();
                            ArrayList<String> payeeNameList = new ArrayList<String>();
                            ArrayList<String> requestIDList = new ArrayList<String>();
                            data = new ArrayList<DataModelMainActivity>();
                            JSONObject jObj = new JSONObject(RescDecry);
                            String MsgStatus = jObj.getString("Success");
                            // Success is compared as the string "1"; any other value shows the
                            // server's Message as a toast.
                            if (MsgStatus.equals("1")) {
                                recyclerView.setVisibility(View.VISIBLE);
                                CheqRequestDetailsArray = jObj.getJSONArray("PPSCheqList");

                                // An empty PPSCheqList only shows an alert and leaves the previous
                                // adapter and rows on screen.
                                if (CheqRequestDetailsArray.length() > 0) {

                                    for (int i = 0; i < CheqRequestDetailsArray.length(); i++) {

                                        JSONObject jsonObject = CheqRequestDetailsArray.getJSONObject(i);
                                        accNumber = jsonObject.getString("AccountNumber");
                                        ChqNumber = jsonObject.getString("ChequeNo");
                                        ChqDate = jsonObject.getString("ChequeDate");
                                        PayeeName = jsonObject.getString("PayeeName");
                                        PPSChequeDetID = jsonObject.getString("PPSChequeDetID");
                                        accNoList.add(accNumber);
                                        // Each pass rebuilds every array from its list, so after
                                        // row i each array has i+1 entries and index i holds the
                                        // row just read. With three rows, AccNoArray is 1, then 2,
                                        // then 3 entries long.
                                        AccNoArray = accNoList.toArray(new String[accNoList.size()]);
                                        chequeNoList.add(ChqNumber);
                                        ChequeNoArray = chequeNoList.toArray(new String[chequeNoList.size()]);
                                        chequeDateList.add(ChqDate);
                                        ChequeDateArray = chequeDateList.toArray(new String[chequeDateList.size()]);
                                        payeeNameList.add(PayeeName);
                                        PayeeNameArray = payeeNameList.toArray(new String[payeeNameList.size()]);
                                        requestIDList.add(PPSChequeDetID);
                                        RequestIDArray = requestIDList.toArray(new String[requestIDList.size()]);
                                        // Rows keep the order of the reply, so adapter position i
                                        // is the i-th object of PPSCheqList.
                                        data.add(new DataModelMainActivity(
                                                AccNoArray[i],
                                                ChequeNoArray[i],
                                                ChequeDateArray[i],
                                                PayeeNameArray[i],
                                                RequestIDArray[i]
                                        ));
                                    }
                                    // The card click handler looks up rows by position in the
                                    // list of the adapter it belongs to.
                                    mAdapter = new AdapterMainActivity(data, this);
                                    // Replaces any earlier adapter, which removes the old rows
                                    // from the view.
                                    recyclerView.setAdapter(mAdapter);
                                }
                                else {
                                    Util.alertDialogShow(ctx, "No Cheque detail is registered");
                                }

                            } else {
                                Controller.Toasty(ctx, jObj.getString("Message"));
                                loading.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Util.alertDialogShow(ctx, getString(R.string.something_went_wrong));
                        }
                        // Closes the dialog on every outcome of the list branch, including the
                        // alert paths, which do not close it themselves.
                        loading.dismiss();
                        break;
                    case "PPSChequeRequestDetailsInfo":
                        try {
                            JSONObject c = new JSONObject(RescDecry);
                            String MsgStatus = c.getString("Success");
                            if (MsgStatus.equals("1")) {

                                // Declared final so the long-press listener below can hand the
                                // same Base64 text to the popup.
                                final String PhotoStr = c.getString("ChequeImage");
                                // setImg shows the ic_profile icon when the image string is empty.
                                setImg(chequeImage, PhotoStr);
                                // This switch of panels is what makes back and Up return to the
                                // list instead of leaving the screen.
                                recyclerView.setVisibility(View.GONE);
                                layout_accdetail.setVisibility(View.VISIBLE);
                                tv_acc_no.setText(c.getString("AccountNumber").trim());
                                tv_PayeeName.setText(c.getString("PayeeName"));
                                tv_ChqNo.setText(c.getString("ChequeNo"));
                                tv_ChqDate.setText(c.getString("ChequeDate"));
                                tv_ChqAmount.setText(c.getString("ChequeAmount"));
                                tv_Remark.setText(c.getString("Remark"));
                                tv_Action.setText(c.getString("Action"));
                                tv_enter_date.setText(c.getString("EnterDate"));
                                chequeImage.setOnLongClickListener(new View.OnLongClickListener() {
                                    @Override
                                    public boolean onLongClick(View arg0) {
                                        popUpImg(PhotoStr);
                                        // Returning false reports the long press as not consumed.
                                        return false;
                                    }
                                });

                            } else {
                                Controller.Toasty(ctx, c.getString("Message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Util.alertDialogShow(ctx, getString(R.string.something_went_wrong));
                        }
                        // This branch never dismisses the dialog, because the detail request opens
                        // none.
                        break;
                }
            }
        } catch (Exception e) {
            // Catches anything the JSONException handlers do not, such as an error thrown while
            // decrypting or while updating views.
            e.printStackTrace();
            Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
            loading.dismiss();
        }
    }

    /**
     * Failure callback of the listener; it shows a snackbar and dismisses the stored progress
     * dialog.
     */
    public void onError() {
        Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
        loading.dismiss();
    }

    /**
     * Binds DataModelMainActivity rows to row_item_chq cards. It keeps the list it was given
     * rather than a copy, so it shows whatever that list holds.
     */
    private class AdapterMainActivity extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater mInflater;
        private ArrayList<DataModelMainActivity> items;
        private PpsRequestDetailActivity mActivity;

        public AdapterMainActivity(ArrayList<DataModelMainActivity> allFeedsData,
                                   PpsRequestDetailActivity activity) {
            items = allFeedsData;
            mActivity = activity;
            mInflater = LayoutInflater.from(activity);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * The casts hold because onCreateViewHolder only ever creates MessageViewHolder.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            DataModelMainActivity model = items.get(position);
            ((MessageViewHolder) holder).tvAccNo.setText(model.getAccNo());
            ((MessageViewHolder) holder).tvpayeeName.setText(model.getPayeeName());
            ((MessageViewHolder) holder).tvchqNo.setText(model.getChqNo());
            ((MessageViewHolder) holder).tvchqDate.setText(model.getChqDate());
            ((MessageViewHolder) holder).tvreqID.setText(model.getRequestID());
        }

        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                          int viewType) {
            View rootCategoryView = mInflater.inflate(
                    R.layout.row_item_chq, parent, false);
            return new MessageViewHolder(rootCategoryView, this);
        }

        /**
         * An inner class, so its click handler can call the activity's PPSChequeRequestDetailsInfo
         * directly.
         */
        private class MessageViewHolder extends RecyclerView.ViewHolder {
            private TextView tvAccNo,tvpayeeName,tvchqNo,tvchqDate,tvreqID;
            private CardView cardView;

            private MessageViewHolder(View itemView, final AdapterMainActivity adapter) {
                super(itemView);

                tvAccNo = (TextView) itemView.findViewById(R.id.tvAccNo);
                tvpayeeName = (TextView) itemView.findViewById(R.id.tvpayeeName);
                tvchqNo = (TextView) itemView.findViewById(R.id.tvchqNo);
                tvchqDate = (TextView) itemView.findViewById(R.id.tvchqDate);
                tvreqID = (TextView) itemView.findViewById(R.id.tvreqID);
                cardView= (CardView) itemView.findViewById(R.id.cardView);

                cardView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getAdapterPosition returns NO_POSITION (-1) while the row is being
                        // removed or laid out again; the check ignores such clicks instead of
                        // reading index -1.
                        final int pos = getAdapterPosition();
                        if (pos >= 0) {
                            // Reads from the adapter given to this holder, so the ID comes from
                            // the list that produced this row.
                            String get_item = adapter.items.get(pos).getRequestID();
                            Log.e("Account number",""+pos);
                            PPSChequeRequestDetailsInfo(get_item);
                        }
                    }
                });
            }
        }
    }

    /**
     * One row of the list: the five strings from one PPSCheqList entry, with no setters. The
     * request ID is what a card click sends for the detail request.
     */
    private class DataModelMainActivity {
        private String accNo, chqNo, chqDate, payeeName, requestID;

        public DataModelMainActivity(String accNo, String chqNo, String chqDate, String payeeName, String requestID) {
            this.accNo = accNo;
            this.chqNo = chqNo;
            this.chqDate = chqDate;
            this.payeeName = payeeName;
            this.requestID = requestID;
        }

        public String getAccNo() {
            return accNo;
        }

        public String getChqNo() {
            return chqNo;
        }

        public String getChqDate() {
            return chqDate;
        }

        public String getPayeeName() {
            return payeeName;
        }
        public String getRequestID() {
            return requestID;
        }
    }


    /**
     * Decodes the Base64 cheque image again and shows it in a cancelable dialog, where
     * PhotoViewAttacher adds pinch zoom. Opened by a long press on the detail image.
     */
    void popUpImg(String encodedCust) {
        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.photo_popup);
        RelativeLayout photoId = (RelativeLayout) dialog
                .findViewById(R.id.photoId);
        photoId.setVisibility(View.VISIBLE);
            AppCompatImageView imgPopup = (AppCompatImageView) dialog
                    .findViewById(R.id.imgPopup);

        TextView headingText = (TextView) dialog
                .findViewById(R.id.headingText);
        headingText.setText("Cheque Image");

        PhotoViewAttacher pAttacher = new PhotoViewAttacher(imgPopup);
        pAttacher.update();
        dialog.setCancelable(true);
        byte[] bytes = Base64.decode(encodedCust, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        imgPopup.setImageBitmap(bitmap);
        dialog.show();
        Log.e("IMG SIZ : ", "" + bytes.length);
    }

    /**
     * Shows the ic_profile icon when the string is null or empty; otherwise it decodes the Base64
     * text to bytes and then to a bitmap. Used for the cheque image in the detail reply.
     */
    public void setImg(ImageView image, String encodedCust) {
        if (encodedCust == null || encodedCust.equals("")) {
            image.setImageResource(R.drawable.ic_profile);
        } else {
            byte[] imageBytes = Base64.decode(encodedCust, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);
            image.setImageBitmap(bitmap);
        }
    }
}
