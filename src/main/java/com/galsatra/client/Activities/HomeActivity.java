/*
 * Runs the signed-in home screen: a navigation drawer whose items open feature screens when
 * matching session flags allow them, a header showing the customer's name, code, branch and photo,
 * and a fragment area that shows the dashboard. Each server call (customer details,
 * de-registration, login mode) is built as a SOAP request carrying one encrypted value and run
 * through AsyncForAll. Replies arrive in onImageLoaded, which picks a handler by the callFrom
 * field set just before each call. An inactivity timer armed in onPause and checked in onResume
 * forces a new login once the configured number of seconds has passed while the screen was hidden.
 */
package com.galsatra.client.Activities;

import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galsatra.client.Fragments.DashboardFragment;
import com.galsatra.client.Fragments.MyAccountFragment;
import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.AsyncForAll;
import com.galsatra.client.control.Controller;
import com.galsatra.client.control.RijndaelCrypt;
import com.galsatra.client.control.Session;
import com.galsatra.client.control.Util;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;

import java.io.ByteArrayOutputStream;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Serves as both the drawer's item listener and the AsyncForAll listener, so every server reply
 * and every drawer tap lands in this class.
 */
public class HomeActivity extends MyBaseActivity implements NavigationView.OnNavigationItemSelectedListener, AsyncForAll.Listener {
    TextView username, customerCode, branchName, profile_link;
    Toolbar toolbar;
    ImageView profile_img;
    LinearLayout nav_header_layout;

    public int CAMERAREQUESTCODE = 0;
    public int GALLERYREQUESTCODE = 1;
    View hView = null;
    /**
     * Static, so it outlives this instance: "OUT" once the logout timer fires, "IN" after the
     * logout paths reset it. onResume reads it to decide whether to force a new login.
     */
    public static String LoginTimeOut = "IN";
    Context context;
    ProgressDialog loading;
    /**
     * ServerMpinGen and cc are read from the session in onCreate. TAGLOGINCHECK becomes "FINISH"
     * when the screen is leaving for login, which stops onPause from arming a new timer.
     */
    String ServerMpinGen = "", cc = "",TAGLOGINCHECK = "";

    /**
     * Inactivity limit in seconds, replaced in onCreate from the stored setting; static like
     * timer, so every instance of this screen shares one value and one pending timer.
     */
    public static int seconds = 60;
    public static Timer timer;
    /**
     * Name of the last started server method; onImageLoaded routes the reply by whatever value
     * this holds when it arrives, so each request method sets it before executing.
     */
    String callFrom;
    /**
     * Code sent to the server for the chosen login mode: "1", "2" or "3" for the first, second or
     * third entry of listItems.
     */
    String setLoginMode;
    PopupWindow popupWindow = null;
    /**
     * Choices shown by showLoginModeDialog; their order decides the mode code sent to the server.
     */
    String[] listItems = {"Username and Password", "Access-PIN","Both"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        context = this;
        try {
            // When the stored package name differs from the one value checked here, FLAG_SECURE
            // keeps the window out of screenshots and non-secure displays. A missing value makes
            // equals throw inside the try, so the flag is then left unset.
            String packageNAme = Session.getUserObject(this, "PackageName");
            if (!(packageNAme.equals("com.galsatra.client.demo"))) {
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setLogo(R.drawable.bank_toolbar_logo);
        setSupportActionBar(toolbar);

        // A missing setting falls back to 60. Example: a stored "120" gives seconds = 120, so
        // onPause later schedules the logout task 120000 ms ahead.
        String val = Session.getUserObject(context, "AgentLogOuttimeInSec");
        if (val == null) val = "60";
        seconds = Integer.parseInt(val);
        Log.d("seconds", seconds + "");

        cc = Session.getUserObject(context, "customerCode");

         ServerMpinGen =Session.getUserObject(context, "MPINYN");

        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.setItemIconTintList(null);
        // Marks the home item as selected; the dashboard itself is shown only once the customer
        // details reply arrives.
        navigationView.setCheckedItem(R.id.homeMe);
        hView = navigationView.getHeaderView(0);
        // Binds the header views first, because refresh and the photo code below use those fields.
        setNavFind(hView);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // Links the toolbar's drawer button to the drawer; syncState sets the icon to match the
        // drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
                R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(toggle);
        toggle.syncState();

        // Starts the customer details request; its reply fills the header and loads the dashboard,
        // so without a connection no dashboard appears from here.
        refresh();

        // The photo is stored as Base64 text, decoded to a Bitmap and drawn as a circle. Any
        // failure, such as a missing or malformed value, is caught and leaves the header's default
        // image in place.
        String imageString = Session.getUserObject(context, "CustPhoto");
        try {
            ByteArrayOutputStream byteArrayBitmapStream = new ByteArrayOutputStream();

            byte[] byteArray = Base64.decode(imageString, Base64.DEFAULT);

            Bitmap decodedImage = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);

            profile_img.setScaleType(ImageView.ScaleType.FIT_XY);

            RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(getResources(), decodedImage);
            roundDrawable.setCircular(true);
            profile_img.setImageDrawable(roundDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The header layout, the photo and the underlined link all open the same profile screen.
        nav_header_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(HomeActivity.this, ProfileActivity.class);
                startActivity(i);
            }
        });
        profile_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(HomeActivity.this, ProfileActivity.class);
                startActivity(i);
            }
        });
        //call Profile
        profile_link.setPaintFlags(profile_link.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        profile_link.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(HomeActivity.this, ProfileActivity.class);
                startActivity(i);
            }
        });
    }

    /**
     * Without a connection only a toast is shown and no request is made.
     */
    void refresh() {
        if (Controller.isInternet(context)) {
            GetCustomerDetails(cc);
        } else {
            Controller.Toasty(context, getString(R.string.no_internet_msg));
        }
    }

    /**
     * Looks up the header widgets inside the given navigation header view and keeps them in fields
     * used by onCreate, the details reply and the reset-password item.
     */
    private void setNavFind(View hView) {
        ImageView view = (ImageView) hView.findViewById(R.id.imageView);
        username = (TextView) hView.findViewById(R.id.username);
        customerCode = (TextView) hView.findViewById(R.id.customerCode);
        branchName = (TextView) hView.findViewById(R.id.branchName);
        profile_img = (ImageView) hView.findViewById(R.id.imageView1);
        nav_header_layout = (LinearLayout) hView.findViewById(R.id.nav_header_layout);
        profile_link = (TextView) hView.findViewById(R.id.profile_link);
    }

    /**
     * Encrypts the customer code with RijndaelCrypt and sends it as the single "Values" property
     * of a GetCustomerDetails request. The progress dialog cannot be cancelled by the user and is
     * closed by onImageLoaded or onError.
     */
    private void GetCustomerDetails(String customercode) {
        String METHOD_NAME = "GetCustomerDetails";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Value = customercode;
        String ValueEncrypt = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncrypt);
        Log.d("CustmerDetailEncry : ", ValueEncrypt);

        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(context, getString(R.string.app_name),
                getString(R.string.please_wait), false, false);
        (new AsyncForAll(this, context)).execute(Request);
    }

    /**
     * Back closes the open drawer first. With the drawer closed, back asks for logout confirmation
     * instead of leaving the screen directly.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            onLogOut();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.home, menu);
        return true;
    }
    /**
     * The refresh action re-fetches customer details, which also rebuilds the dashboard when the
     * reply comes back.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_refresh) {
            refresh();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Creates the fragment by reflection through its no-argument constructor, passes From as its
     * only argument, and replaces whatever is in the fragment container.
     */
    private void SetFrag(Class fragmentClass, String From) {
        Bundle bundle = new Bundle();
        bundle.putString("From", From);

        Fragment fragment = null;
        try {
            fragment = (Fragment) fragmentClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.fragmentParentViewGroup, fragment).commit();
    }

    /**
     * Class last shown through callHomeFrag, which is the only place in this class that assigns
     * it.
     */
    private Class fragmentClass = null;

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        switch (item.getItemId()) {
            case R.id.homeMe:
                // fragmentClass is only ever null or DashboardFragment here, so this check passes
                // each time and the dashboard is rebuilt.
                if (fragmentClass != MyAccountFragment.class) {
                    callHomeFrag();
                }
                break;
            case R.id.mpinSetting:
                // The MPIN, MMID and fund transfer screens all open only when the NEFTEnable
                // setting is exactly "1"; otherwise an alert explains why.
                String mpinAllowed = Session.getUserObject(context, "NEFTEnable");
                if (mpinAllowed.equals("1")) {
                    Intent mpinSet = new Intent(context, MpinGenActivity.class);
                    mpinSet.putExtra("From", "HOME");
                    startActivity(mpinSet);
                } else {
                    Util.alertDialogShow(context, getString(R.string.MpinNotavailable));
                }
                break;
            case R.id.mmidSetting: {
                String mmidAllowed = Session.getUserObject(context, "NEFTEnable");
                if (mmidAllowed.equals("1")) {
                    Intent mmidSet = new Intent(context, MmidGenActivity.class);
                    mmidSet.putExtra("From", "HOME");
                    startActivity(mmidSet);
                } else {
                    Util.alertDialogShow(context, getString(R.string.MMIDSettingavailableonlyafterFundTransferEnabled));
                }
                break;
            }

            case R.id.accessPinSetting: {
                String accessPinAllowed = Session.getUserObject(context, "AccessPINYN");
                // Access-PIN setup opens when the setting is "Y" or when LoginActivity flags a
                // first login.
                if (accessPinAllowed.equals("Y") || LoginActivity.FirstLogin.equals("Yes")) {
                    Intent accessPinSet = new Intent(context, AccessPinGenActivity.class);
                    accessPinSet.putExtra("From", "HOME");
                    startActivity(accessPinSet);
                } else {
                    Util.alertDialogShow(context, getString(R.string.AccessPINnotavailable));
                }
                break;
            }
            case R.id.fundTransfer:
                String trueVal = Session.getUserObject(context, "NEFTEnable");
                if (trueVal.equals("1")) {
                    Intent TFB = new Intent(HomeActivity.this, FundTransferActivity.class);
                    startActivity(TFB);
                } else {
                    Util.alertDialogShow(context, getString(R.string.Fundtransfernotavailable));
                }
                break;
            case R.id.beneficiaryMange:
                // Beneficiary management opens only when the ManageBeneficiary setting is "Y".
                String statusBenificiay = Session.getUserObject(context, "ManageBeneficiary");
                if (statusBenificiay.equals("Y")) {
                    Intent BeneMng = new Intent(context, BeneficiaryActivity.class);
                    startActivity(BeneMng);
                } else {
                    Util.alertDialogShow(context, getString(R.string.ManageBenificiarynotavailable));
                }
                break;
            case R.id.generateQRcode:
                String val = Session.getUserObject(context, "ScanQRYN ");
                if (val.equals("Y")) {
                    Intent GQ = new Intent(context, GenerateQRcodeActivity.class);
                    startActivity(GQ);
                } else {
                    Util.alertDialogShow(context, getString(R.string.scanQRnotavailable));
                }
                break;
            case R.id.resetPass:
                String resetPassAllowed = Session.getUserObject(context, "ResetPassword");
                if (resetPassAllowed.equals("Y")) {
                    Intent CP = new Intent(HomeActivity.this, ChangePassActivity.class);
                    // Passes the code shown in the header, which is filled in only after the
                    // details reply has arrived.
                    CP.putExtra("customerCode", customerCode.getText().toString());
                    CP.putExtra("From", "restPass");
                    startActivity(CP);
                } else {
                    Util.alertDialogShow(context, getString(R.string.ResetPasswordnotavailable));
                }
                break;
            case R.id.setLoginMode:
                // Lets the customer pick a login mode; the choice is sent to the server by
                // SetUserLoginMode.
                showLoginModeDialog();
                break;
            case R.id.emi_calci:
                String status = Session.getUserObject(context, "EMICalculator");
                if (status.equals("Y")) {
                    Intent EMI = new Intent(context, CalculatorActivity.class);
                    startActivity(EMI);
                } else {
                    Util.alertDialogShow(context, getString(R.string.EMIcalculationnotavailable));
                }
                break;
            case R.id.enquiry:
                Intent enquiry = new Intent(this, EnquiryActivity.class);
                startActivity(enquiry);
                break;
            case R.id.nav_logout:
                onLogOut();
                break;

            case R.id.deregister:
                // Asks for confirmation first. On yes, with a connection, the de-registration
                // request is sent. The package lookup only logs the package name, and its checked
                // exception is why the try block is here.
                new AlertDialog.Builder(this)
                        .setIcon(R.mipmap.ic_launcher)
                        .setTitle(R.string.app_name)
                        .setMessage(getString(R.string.deregisterwiththisdevice))
                        .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                try {
                                    PackageInfo pInfo = context.getPackageManager().getPackageInfo(getPackageName(), 0);
                                    Log.e("Package Name", pInfo.packageName);

                                    if (Controller.isInternet(context)) {
                                        DeRegisterCustomer();
                                    } else {
                                        Controller.Toasty(context, getString(R.string.no_internet_msg));
                                    }
                                }catch (PackageManager.NameNotFoundException e){
                                    e.printStackTrace();
                                }catch (ActivityNotFoundException e){
                                    e.printStackTrace();
                                }
                            }
                        }).setNegativeButton(getString(R.string.no), null)
                        .show();
                break;
            default:
                break;
        }

        // Every item, including those that only show an alert, closes the drawer and reports the
        // tap as handled.
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onImageLoaded(String result) {
        try {
            String ResDecry = RijndaelCrypt.decrypt(result);
            if (ResDecry == null) {
                loading.dismiss();
                Snackbar.make(toolbar, getString(R.string
                        .something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null)
                        .show();
            } else {
                Log.d("Result", result);

                switch (callFrom) {
                    case "GetCustomerDetails":

                        try {
                            // Fields are read with getString, so a missing key throws
                            // JSONException. That skips the storing and the header update, but the
                            // dialog is still closed and the dashboard still loaded below.
                            JSONObject jObj = new JSONObject(ResDecry);
                            String customercode = jObj.getString("customercode").trim();
                            String customername = jObj.getString("customername").trim();
                            String BankName = jObj.getString("BankName").trim();
                            String BranchName = jObj.getString("BranchName").trim();
                            String Branchcode = jObj.getString("Branchcode").trim();
                            String CustomerAddress = jObj.getString("CustomerAddress");
                            String CustomerMobileNo = jObj.getString("CustomerMobileNo");
                            String CustomerDOB = jObj.getString("CustomerDOB");
                            String AadharNo = jObj.getString("AadharNo");
                            String PANNo = jObj.getString("PANNo");
                            String EMailID = jObj.getString("EMailID");
                            String Passport = jObj.getString("PassportNo");

                            // Removes each character in the class from the name. For example,
                            // "A.B-C" becomes "ABC"; the trailing hyphen in the class is taken
                            // literally.
                            Pattern regex = Pattern.compile("[$&+,:;=\\\\?@#|/'<>.^*()%!-]");
                            if(regex.matcher(customername).find()) {
                                Log.e("Found","Special charector");
                                customername = regex.matcher(customername).replaceAll("");
                            }

                            // Session.setUserObject takes the value first and the key second; the
                            // stored customer code replaces the one read in onCreate.
                            Session.setUserObject(context, customername, "customername");

                            Session.setUserObject(context, customercode, "customerCode");
                            Session.setUserObject(context, BranchName, "BranchName");
                            Session.setUserObject(context, BankName, "BankName");
                            Session.setUserObject(context, Branchcode, "Branchcode");
                            Session.setUserObject(context, CustomerAddress, "CustomerAddress");
                            Session.setUserObject(context, CustomerMobileNo, "CustomerMobileNo");
                            Session.setUserObject(context, CustomerDOB, "CustomerDOB");
                            Session.setUserObject(context, AadharNo, "AadharNo");
                            Session.setUserObject(context, PANNo, "PANNo");
                            Session.setUserObject(context, EMailID, "EMailID");
                            Session.setUserObject(context, Passport, "Passport");

                            username.setText(customername);
                            customerCode.setText(customercode);
                            branchName.setText(BranchName);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loading.dismiss();
                        // The dashboard is loaded after every details reply that decrypts, even
                        // when parsing failed.
                        callHomeFrag();
                        break;
                    case "VerifyMPIN":
                        try {
                            JSONObject jObj = new JSONObject(ResDecry);
                            String Success = jObj.getString("Success");
                            // A "Success" of "1" opens fund transfer; any other value shows the
                            // server's Message.
                            if (Success.equals("1")) {
                                if (popupWindow.isShowing()) {
                                    popupWindow.dismiss();
                                }
                                Intent TFB = new Intent(HomeActivity.this, FundTransferActivity.class);
                                startActivity(TFB);
                            } else {
                                Util.alertDialogShow(context, jObj.getString("Message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Snackbar.make(toolbar, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        }
                        loading.dismiss();
                        break;
                    case "DeRegisterCustomer":

                        try {
                            JSONObject jObj = new JSONObject(ResDecry);
                            String Success = jObj.getString("Success");
                            // On success the stored device ID is cleared and the system uninstall
                            // prompt for this app's own package is opened; the "package:" URI
                            // names the app to remove.
                            if (Success.equals("1")) {
                                Util.alertDialogShow(context, jObj.getString("Message"));
                                Session.setUserObject(context,null, "SecureIDFromAndroid");
                                Intent intent =
                                        new Intent(Intent.ACTION_DELETE);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivity(intent);
                            }else {
                                Util.alertDialogShow(context, jObj.getString("Message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loading.dismiss();
                        break;

                    case "SetUserLoginMode":
                        try {
                            JSONObject jObj = new JSONObject(ResDecry);
                            String Success = jObj.getString("Success");
                            // Both outcomes just show the server's Message, so success and failure
                            // differ only in the text.
                            if (Success.equals("1")) {
                                Util.alertDialogShow(context, jObj.getString("Message"));
                            }else {
                                Util.alertDialogShow(context, jObj.getString("Message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        loading.dismiss();
                        break;
                    default:
                        loading.dismiss();
                        break;
                }

            }
        }catch (NullPointerException e){
            e.printStackTrace();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Records the dashboard as current and shows it with the home label as its From argument.
     */
    void callHomeFrag() {
        fragmentClass = DashboardFragment.class;
        SetFrag(DashboardFragment.class, getString(R.string.homeString));
    }

    /**
     * A failed request only closes the progress dialog created by the last request.
     */
    @Override
    public void onError() {
        loading.dismiss();
    }

    /**
     * A confirmed logout ends the session through Controller and resets the timeout flag. It also
     * marks TAGLOGINCHECK so the onPause that follows finish does not arm a new timer. The login
     * screen then starts in a fresh task with the old one cleared.
     */
    private void onLogOut() {
        Log.d("FROM_Man_LOGOUT", "HOMESCREEN");
        new AlertDialog.Builder(this)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(R.string.app_name)
                .setMessage(getString(R.string.AreyousurewanttoLogout))
                .setPositiveButton(getString(R.string.yes), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Controller.sessionOff(context);
                        LoginTimeOut = "IN";
                        Log.d("MainAct", "TImeOut-YES");
                        TAGLOGINCHECK = "FINISH";
                        Intent intent = new Intent(HomeActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                        finish();
                    }
                }).setNegativeButton(getString(R.string.no), null)
                .show();
    }

    /**
     * Shown from onResume after the timer has fired. Its only button cancels the shared timer,
     * starts login in a cleared task, and closes this screen. It also resets LoginTimeOut to "IN"
     * so the next home screen does not time out at once.
     */
    void logOutAuto() {
        Controller.alertDialogShowOlyYes(context,
                getString(R.string.timesessiontimeoutpleaseloginagain)
                , new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        timer.cancel();
                        Intent it = new Intent(HomeActivity.this, LoginActivity.class);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(it);
                        finish();
                        LoginTimeOut = "IN";
                    }
                });
    }

    /**
     * Runs on the Timer's background thread and only sets flags; the forced logout happens when
     * onResume next sees "OUT".
     */
    public class LogOutTimerTask extends TimerTask {

        @Override
        public void run() {
            LoginTimeOut = "OUT";
            Log.d("MainAct", "TImeOut-YES");
            // FINISH keeps the onPause that follows the forced logout from arming another timer.
            TAGLOGINCHECK = "FINISH";
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Back within the limit, the pending timer is cancelled and cleared so the countdown
        // restarts on the next pause.
        if (LoginTimeOut.equals("OUT")) {
            logOutAuto();
        } else {
            if (timer != null) {
                timer.cancel();
                Log.i("MainAct", "cancel timer");
                timer = null;
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Each pause outside a logout path starts a fresh one-shot timer. Example: with seconds =
        // 60, the task runs 60000 ms later unless onResume cancels it first.
        if (TAGLOGINCHECK.equals("FINISH")) {
        } else {
            timer = new Timer();
            Log.i("MainAct", "Invoking logout timer");
            LogOutTimerTask logoutTimeTask = new LogOutTimerTask();
            timer.schedule(logoutTimeTask, (seconds * 1000)); //auto logout after the configured number of seconds
        }
    }


    /**
     * Sends the customer code and stored device ID joined by "$", such as "C1$D9", encrypted as
     * the single Values property. The reply is handled in the DeRegisterCustomer case.
     */
    private void DeRegisterCustomer() {
        String METHOD_NAME = "DeRegisterCustomer";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Value = Session.getUserObject(context, "customerCode") + "$" + Session.getUserObject(context,
                "SecureIDFromAndroid");
        String ValueEncrypt = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncrypt);
        Log.d("DeRegistrCustEncry : ", ValueEncrypt);

        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(context, getString(R.string.app_name),
                getString(R.string.please_wait), false, false);
        (new AsyncForAll(this, context)).execute(Request);
    }

    //SetLoginMode
    public void showLoginModeDialog(){

        // Initialize dialog
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        // set title
        builder.setTitle(R.string.setLoginMode);

        // set Single choice items
        builder.setSingleChoiceItems(listItems, 0, new DialogInterface.OnClickListener() {
            // A tap does nothing; the checked position is read when OK is pressed.
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        });

        // set the positive button
        builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int position){
                AlertDialog alertDialog = (AlertDialog) dialog;
                // Maps positions 0, 1 and 2 to codes "1", "2" and "3". Position 0 is checked when
                // the dialog opens.
                int selectedPosition = (alertDialog).getListView().getCheckedItemPosition();

                if(selectedPosition==0){
                    setLoginMode = "1";
                }else if (selectedPosition==1){
                    setLoginMode = "2";
                }else if (selectedPosition==2){
                    setLoginMode = "3";
                }
                SetUserLoginMode();

                dialog.dismiss();
            }
        });
        // create dialog
        AlertDialog dialog = builder.create();

        //show Dialog
       dialog.show();
    }
    /**
     * Sends the customer code, device ID and mode code joined by "$", such as "C1$D9$2" for
     * Access-PIN, encrypted as one Values property. The reply is handled in the SetUserLoginMode
     * case.
     */
    private void SetUserLoginMode() {
        String METHOD_NAME = "SetUserLoginMode";
        SoapObject Request = new SoapObject("http://tempuri.org/", METHOD_NAME);
        String Value = Session.getUserObject(context, "customerCode") + "$" + Session.getUserObject(context,
                "SecureIDFromAndroid") + "$" + setLoginMode;
        String ValueEncrypt = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncrypt);
        Log.d("SetLoginModeEncry : ", ValueEncrypt);

        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(context, getString(R.string.app_name),
                getString(R.string.please_wait), false, false);
        (new AsyncForAll(this, context)).execute(Request);
    }
}
