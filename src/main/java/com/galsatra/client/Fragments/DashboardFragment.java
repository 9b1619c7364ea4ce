/*
 * Builds the home dashboard: a grid of feature tiles chosen by per-user Session flags, a language
 * picker that restarts the host activity in the chosen locale, and a set of SOAP requests whose
 * decrypted replies are cached in Session. init fills gridArray, hands it to CustomGridViewAdapter
 * and starts the GetSchemes request. A tile click opens an activity, swaps in a fragment through
 * SetFrag, or starts the open-account request chain. Every request writes the shared callFrom and
 * loading fields, so onImageLoaded learns which reply arrived from the name set just before the
 * call, and each chain step is started from the reply handler of the step before it.
 */
package com.galsatra.client.Fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.galsatra.client.Activities.CalculatorActivity;
import com.galsatra.client.Activities.DownloadActivity;
import com.galsatra.client.Activities.EnquiryActivity;
import com.galsatra.client.Activities.FundTransferActivity;
import com.galsatra.client.Activities.Loan_DashboardActivity;
import com.galsatra.client.Activities.ManageMMIDActivity;
import com.galsatra.client.Activities.OpenAccountActivity;
import com.galsatra.client.Activities.PpsDashboardActivity;
import com.galsatra.client.Activities.SameBankActivity;
import com.galsatra.client.Activities.UtilityBillPaymentActivity;
import com.galsatra.client.Models.GridItem;
import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.AsyncForAll;
import com.galsatra.client.control.RijndaelCrypt;
import com.galsatra.client.control.Session;
import com.galsatra.client.control.Util;
import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapObject;

/**
 * Receives the results of the requests it starts through the AsyncForAll.Listener callbacks
 * onImageLoaded and onError.
 */
public class DashboardFragment extends Fragment implements AsyncForAll.Listener {
    GridView gridView;
    Context context;
    TextView fab;
    TextView userDetails;
    /**
     * Progress dialog for the request in flight; each request method replaces it, and
     * onImageLoaded or onError dismisses it.
     */
    ProgressDialog loading;
    /**
     * Name of the SOAP method last sent. It is set just before each request and read in
     * onImageLoaded to choose how the reply is handled; the initial empty value falls to the
     * default branch.
     */
    String callFrom = "";
    /**
     * Tiles in display order. init fills the list, and the adapter keeps the same list object, so
     * a grid position indexes straight into it.
     */
    ArrayList<GridItem> gridArray = new ArrayList<>();
    CustomGridViewAdapter customGridAdapter;
    /**
     * Index into languages of the current language. It is set from the stored code before the
     * dialog opens and from the checked row when OK is pressed.
     */
    int selectedPosition = 0;
    TextView tv_processingDate;
    /**
     * Display names in the same order as the codes en, hi, kn and te used by both language
     * switches, so an index here is also a row position in the language dialog.
     */
    final CharSequence[] languages = {"English", "हिन्दी", "ಕನ್ನಡ","తెలుగు"};
    private Class fragmentClass = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_dashboard, container, false);
        // Taken from the parent view group; the Session reads, dialogs and request tasks below all
        // use this context.
        context = container.getContext();

        init(rootView);
        return rootView;
    }

    /**
     * Binds views, builds the tile list from Session flags, attaches the adapter, shows the
     * processing date and fires GetSchemes, so a progress dialog appears as soon as the view is
     * built.
     */
    private void init(View v) {
        userDetails = v.findViewById(R.id.userDetails);
        fab = v.findViewById(R.id.fab);
        tv_processingDate = v.findViewById(R.id.tv_processingDate);

        Button toolBarBtn = v.findViewById(R.id.showevents);
        toolBarBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String lang = Session.getUserObject(context, "userLocalLang");
                // Maps the stored language code to its index in languages. A code other than the
                // four listed matches no case, and the dialog does not open.
                switch (lang) {
                    case "en":
                        selectedPosition = 0;
                        showLanguageDialog(selectedPosition);
                        break;
                    case "hi":
                        selectedPosition = 1;
                        showLanguageDialog(selectedPosition);
                        break;
                    case "kn":
                        selectedPosition = 2;
                        showLanguageDialog(selectedPosition);
                        break;
                    case "te":
                        selectedPosition = 3;
                        showLanguageDialog(selectedPosition);
                        break;

                }
            }
        });

        // Feature flags: Y or N puts a tile in the grid and D hides it. Any other value also
        // leaves the tile out, because only Y and N add one. A tile shown for N still refuses on
        // click with a not-available alert.
        String _PPSYND = Session.getUserObject(context, "PPSYN");
        String _AllowDepAcntOpenYN = Session.getUserObject(context, "AllowDepAcntOpenYN");
        // The key includes a trailing space. The scan tile's click handler reads the same spaced
        // key, so both must be changed together.
        String _ScanQRYN = Session.getUserObject(context, "ScanQRYN ");
        String SameBankTransfer = Session.getUserObject(context, "SameBankTransfer");


        gridView = v.findViewById(R.id.gridView);

        // Every icon is decoded up front, including those whose tile ends up hidden.
        Bitmap Img_myaccount = BitmapFactory.decodeResource(getResources(), R.drawable.myaccount);
        Bitmap Img_fundtransfer = BitmapFactory.decodeResource(getResources(), R.drawable.fundtransfer);
        Bitmap Img_enquiry = BitmapFactory.decodeResource(getResources(), R.drawable.enquiry);
        Bitmap Img_calculator = BitmapFactory.decodeResource(getResources(), R.drawable.calculator);
        Bitmap Img_open_account = BitmapFactory.decodeResource(getResources(), R.drawable.open_account);
        Bitmap Img_pps_btn = BitmapFactory.decodeResource(getResources(), R.drawable.pps_btn);
        Bitmap Img_scanner = BitmapFactory.decodeResource(getResources(), R.drawable.scanner);
        Bitmap Img_bill_payment = BitmapFactory.decodeResource(getResources(), R.drawable.utility_b_logo);
        Bitmap Img_apply_loan = BitmapFactory.decodeResource(getResources(), R.drawable.applyloan);
        Bitmap Img_download = BitmapFactory.decodeResource(getResources(), R.drawable.download_reports);
        Bitmap Img_MMID = BitmapFactory.decodeResource(getResources(), R.drawable.icons_mmid);


        // The order of these adds is the display order. Hidden tiles leave no gap, so hiding one
        // shifts every later tile back one position, which also changes its background gradient.
        gridArray.add(new GridItem(Img_myaccount, getString(R.string.my_account)));

        if (SameBankTransfer.equals("Y") || SameBankTransfer.equals("N")) {
            gridArray.add(new GridItem(Img_fundtransfer, getString(R.string.fundtransfer)));
        } else if (SameBankTransfer.equals("D")) {
            //hide
        }
        gridArray.add(new GridItem(Img_enquiry, getString(R.string.request_service)));
        gridArray.add(new GridItem(Img_calculator, getString(R.string.calculator)));
        gridArray.add(new GridItem(Img_download, getString(R.string.download)));
        if (_AllowDepAcntOpenYN.equals("Y") || _AllowDepAcntOpenYN.equals("N")) {
            gridArray.add(new GridItem(Img_open_account, getString(R.string.open_account)));
        } else if (_AllowDepAcntOpenYN.equals("D")) {
            //hide
        }
        if (_PPSYND.equals("Y") || _PPSYND.equals("N")) {
            gridArray.add(new GridItem(Img_pps_btn, getString(R.string.positive_pay)));
        } else if (_PPSYND.equals("D")) {
            //hide
        }
        if (_ScanQRYN.equals("Y") || _ScanQRYN.equals("N")) {
            gridArray.add(new GridItem(Img_scanner, getString(R.string.scan_qrcode)));
        } else if (_ScanQRYN.equals("D")) {
            //hide
        }
        // The MMID tile is considered only when the stored package name matches this one, ignoring
        // case. For any other package the NPCIMMIDYN flag is not read.
        if (Session.getUserObject(context, "PackageName").equalsIgnoreCase("com.galsatra.client.mudalgi")) {
            String NPCIMMIDModule = Session.getUserObject(context, "NPCIMMIDYN");
            if (NPCIMMIDModule.equals("Y") || NPCIMMIDModule.equals("N")) {
                gridArray.add(new GridItem(Img_MMID, getString(R.string.npci_mmid)));
            } else if (NPCIMMIDModule.equals("D")) {
                //hide
            }
        }
        gridArray.add(new GridItem(Img_apply_loan, getString(R.string.apply_loan)));
        gridArray.add(new GridItem(Img_bill_payment, getString(R.string.bill_payment)));

        customGridAdapter = new CustomGridViewAdapter(requireActivity(), R.layout.recyclerview_row, gridArray);
        gridView.setAdapter(customGridAdapter);

        // The agsBank package gets three columns; any other package keeps the column count the
        // GridView already has.
        if (Session.getUserObject(context, "PackageName").equalsIgnoreCase("com.galsatra.client.agsBank")) {
            gridView.setNumColumns(3);
        }

        // Shows the localized processing-date label, then one space, then the stored
        // ProcessingDate value.
        tv_processingDate.setText(String.format(getString(R.string.processingdate) + " %s", Session.getUserObject(context, "ProcessingDate")));
        // Starts the scheme request; onImageLoaded caches its decrypted reply under
        // GetSchemesAccountAll.
        GetSchemes(Session.getUserObject(context, "customerCode"));
    }

    /**
     * Creates the fragment by reflection through its no-argument constructor and passes title as
     * the From argument. It then replaces the content of fragmentParentViewGroup in the host
     * activity, which takes this dashboard out of that container.
     */
    private void SetFrag(Class clas, String title) {

        Bundle bundle = new Bundle();
        bundle.putString("From", title);
        Fragment fragment = null;
        try {
            fragment = (Fragment) clas.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        fragment.setArguments(bundle);
        FragmentManager fragmentManager = requireActivity().getSupportFragmentManager();
        fragmentManager.beginTransaction().replace(R.id.fragmentParentViewGroup, fragment).commit();
    }

    /**
     * Opens a single-choice dialog preselected at SelectedPosition. Tapping a row only moves the
     * check, because the item listener is null; the choice takes effect when OK is pressed.
     */
    public void showLanguageDialog(int SelectedPosition) {
        new AlertDialog.Builder(requireActivity()).setSingleChoiceItems(languages, SelectedPosition, null)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                        // The checked row is read from the dialog's list view, so the index lines
                        // up with languages. For example, checking the third row gives 2 and
                        // applies kn.
                        selectedPosition = ((AlertDialog) dialog).getListView().getCheckedItemPosition();
                        String lang = Session.getUserObject(context, "userLocalLang");
                        switch (selectedPosition) {
                            case 0:
                                // setLocale is skipped when the choice equals the stored code, so
                                // picking the current language does not restart the activity.
                                if (!lang.equals("en"))
                                    setLocale("en");
                                break;
                            case 1:
                                if (!lang.equals("hi"))
                                    setLocale("hi");
                                break;
                            case 2:
                                if (!lang.equals("kn"))
                                    setLocale("kn");
                                break;
                            case 3:
                                if (!lang.equals("te"))
                                    setLocale("te");
                                break;

                        }
                    }
                }).setTitle(getString(R.string.select_language)).show();
    }

    /**
     * Saves the code, puts the new locale into the app resources configuration, then finishes the
     * host activity and starts it again with its own intent. This rebuilds the screens with
     * strings from the new locale.
     */
    public void setLocale(String lang) {

        Locale myLocale = new Locale(lang);

        // Arguments go value first, then key, as in the other setUserObject calls in this class.
        Session.setUserObject(context, lang, "userLocalLang");

        Resources res = context.getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        // The intent is read before finish, so the restart relaunches the same activity with the
        // same extras.
        Intent intent = requireActivity().getIntent();
        requireActivity().finish();
        startActivity(intent);
    }

    /**
     * Binds each GridItem to a card row and routes a card tap by the item's title.
     */
    private class CustomGridViewAdapter extends ArrayAdapter<GridItem> {
        Context context;
        int layoutResourceId;
        ArrayList<GridItem> data = new ArrayList<>();
        /**
         * Four gradients, applied round-robin by grid position.
         */
        private final int[] backgrounds = new int[]{R.drawable.red_blue_gradient_background, R.drawable.green_black_gradient_background,
                R.drawable.orange_purple_gradient_backround, R.drawable.blue_black_gradient_background};

        public CustomGridViewAdapter(Context context, int layoutResourceId, ArrayList<GridItem> data) {
            super(context, layoutResourceId, data);
            this.layoutResourceId = layoutResourceId;
            this.context = context;
            this.data = data;
        }

        @Override
        public View getView(int position, View row, ViewGroup parent) {
            RecordHolder holder = null;

            // Recycled rows carry their holder as a tag, so findViewById runs only when a row is
            // first inflated.
            if (row == null) {
                // Casts context to Activity to get its inflater; the adapter is constructed with
                // requireActivity(), so the cast holds here.
                LayoutInflater inflater = ((Activity) context).getLayoutInflater();
                row = inflater.inflate(layoutResourceId, parent, false);
                holder = new RecordHolder();
                holder.imageView = row.findViewById(R.id.imageView);
                holder.tvLoanName = row.findViewById(R.id.tvLoanName);
                holder.cardView = row.findViewById(R.id.cardView);
                holder.dashboardItem = row.findViewById(R.id.dashboardItem);

                row.setTag(holder);
            } else {
                holder = (RecordHolder) row.getTag();
            }

            final GridItem item = data.get(position);
            holder.tvLoanName.setText(item.getTitle());
            holder.imageView.setImageBitmap(item.getImage());

            // For example, position 5 gives 5 % 4 = 1, the green-black gradient, and positions 0,
            // 4 and 8 share the red-blue one.
            final int backgroundIndex = position % backgrounds.length;
            holder.dashboardItem.setBackgroundResource(backgrounds[backgroundIndex]);

            // A new listener is set on every bind and replaces the one from the row's earlier
            // position, so a recycled card always routes by the item it now shows.
            holder.cardView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Routing compares the title with localized strings. The titles were built
                    // from the same resources in the current locale, and two tiles with equal text
                    // would both take the first matching branch.
                    if (item.getTitle().equals(getString(R.string.my_account))) {
                        fragmentClass = MyAccountFragment.class;
                        SetFrag(fragmentClass, "My Account");
                    } else if (item.getTitle().equals(getString(R.string.fundtransfer))) {
                        // The flag is read again at tap time, so a Session change made after the
                        // grid was built decides the outcome.
                        String trueVal = Session.getUserObject(CustomGridViewAdapter.this.context, "SameBankTransfer");
                        if (trueVal.equals("Y")) {
                            Intent TFB = new Intent(requireActivity(), FundTransferActivity.class);
                            startActivity(TFB);
                        } else {
                            Util.alertDialogShow(CustomGridViewAdapter.this.context, getString(R.string.Fundtransfernotavailable));
                        }
                    } else if (item.getTitle().equals(getString(R.string.request_service))) {
                        Intent enquiry = new Intent(requireActivity(), EnquiryActivity.class);
                        startActivity(enquiry);
                    } else if (item.getTitle().equals(getString(R.string.calculator))) {
                        String status = Session.getUserObject(CustomGridViewAdapter.this.context, "EMICalculator");
                        if (status.equals("Y")) {
                            Intent EMI = new Intent(requireActivity(), CalculatorActivity.class);
                            startActivity(EMI);
                        } else {
                            Util.alertDialogShow(CustomGridViewAdapter.this.context, getString(R.string.EMIcalculationnotavailable));
                        }
                    } else if (item.getTitle().equals(getString(R.string.open_account))) {
                        String trueVal = Session.getUserObject(CustomGridViewAdapter.this.context, "AllowDepAcntOpenYN");
                        if (trueVal.equals("Y")) {
                            // Starts the four-request chain that ends by opening
                            // OpenAccountActivity.
                            GetSchemetoOpenDepAcc();
                        } else {
                            Util.alertDialogShow(CustomGridViewAdapter.this.context, getString(R.string.DepositAccountOpennotavailable));
                        }
                    } else if (item.getTitle().equals(getString(R.string.scan_qrcode))) {
                        String trueVal = Session.getUserObject(CustomGridViewAdapter.this.context, "ScanQRYN ");
                        if (trueVal.equals("Y")) {
                            Intent scanQR = new Intent(requireActivity(), SameBankActivity.class);
                            scanQR.putExtra("From", "Dashboard");
                            startActivity(scanQR);
                        } else {
                            Util.alertDialogShow(CustomGridViewAdapter.this.context, getString(R.string.scanQRcodenotavailable));
                        }
                    } else if (item.getTitle().equals(getString(R.string.positive_pay))) {
                        String trueVal = Session.getUserObject(CustomGridViewAdapter.this.context, "PPSYN");
                        if (trueVal.equals("Y")) {
                            Intent pps = new Intent(requireActivity(), PpsDashboardActivity.class);
                            startActivity(pps);
                        } else {
                            Util.alertDialogShow(CustomGridViewAdapter.this.context, getString(R.string.PPSnotavailable));
                        }
                    } else if (item.getTitle().equals(getString(R.string.download))) {
                        Intent download = new Intent(context, DownloadActivity.class);
                        startActivity(download);

                    } else if (item.getTitle().equals(getString(R.string.apply_loan))) {
                        Intent i = new Intent(requireActivity(), Loan_DashboardActivity.class);
                        startActivity(i);
                    } else if (item.getTitle().equals(getString(R.string.bill_payment))) {
                        // Bill payment reads no Session flag and always opens the payment screen.
                        String trueVal = "Y";
                        if (trueVal.equals("Y")) {
                            Intent billPayment = new Intent(requireActivity(), UtilityBillPaymentActivity.class);
                            startActivity(billPayment);
                        }
                    } else if (item.getTitle().equals(getString(R.string.npci_mmid))) {
                        String trueVal = Session.getUserObject(CustomGridViewAdapter.this.context, "NPCIMMIDYN");
                        if (trueVal.equals("Y")) {
                            Intent manageMMID = new Intent(requireActivity(), ManageMMIDActivity.class);
                            startActivity(manageMMID);
                        } else {
                            Util.alertDialogShow(CustomGridViewAdapter.this.context, getString(R.string.NPCInotavailable));
                        }
                    }
                }
            });

            return row;
        }

        /**
         * Holds the child views of one grid row so a recycled row can be rebound without lookups.
         */
        class RecordHolder {
            public ImageView imageView;
            public TextView tvLoanName;
            public CardView cardView;
            public LinearLayout dashboardItem;
        }
    }

    /**
     * Sends the customer code, encrypted with RijndaelCrypt, as the single Values property.
     */
    private void GetSchemes(String customercode) {
        String NAMESPACE = "http://tempuri.org/";
        String METHOD_NAME = "GetSchemes";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        String Value = customercode;
        String ValueEncry = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);
        // callFrom must be set before execute so the reply is routed to the matching case.
        callFrom = METHOD_NAME;
        // Not cancelable; it stays until onImageLoaded or onError dismisses it.
        loading = ProgressDialog.show(context, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(DashboardFragment.this, context).execute(Request);
    }

    /**
     * First step of the open-account chain; it sends no properties.
     */
    private void GetSchemetoOpenDepAcc() {
        String NAMESPACE = "http://tempuri.org/";
        String METHOD_NAME = "GetMBSchemesToOpenDepAcc";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(context, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(DashboardFragment.this, context).execute(Request);
    }

    /**
     * Second step. Caching its reply in onImageLoaded starts GetNomineeRelationList.
     */
    private void GetMBCustAccountList() {
        String NAMESPACE = "http://tempuri.org/";
        String METHOD_NAME = "GetMBCustAccountList";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);

        String Value = Session.getUserObject(context, "customerCode");
        String ValueEncry = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);

        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(context, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(DashboardFragment.this, context).execute(Request);
    }

    /**
     * Third step; it sends no properties, and its reply starts the address request.
     */
    private void GetNomineeRelationList() {
        String NAMESPACE = "http://tempuri.org/";
        String METHOD_NAME = "GetNomineeRelationList";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);
        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(context, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(DashboardFragment.this, context).execute(Request);
    }

    /**
     * Last step; caching its reply opens OpenAccountActivity.
     */
    private void GetCustomerAddressForNomineeForOpenDepAcnt() {
        String NAMESPACE = "http://tempuri.org/";
        String METHOD_NAME = "GetCustomerAddressForNomineeForOpenDepAcnt";
        SoapObject Request = new SoapObject(NAMESPACE, METHOD_NAME);


        String Value = Session.getUserObject(context, "customerCode");
        String ValueEncry = RijndaelCrypt.encrypt(Value);
        Request.addProperty("Values", ValueEncry);

        callFrom = METHOD_NAME;
        loading = ProgressDialog.show(context, getString(R.string.app_name), getString(R.string.please_wait), false, false);
        new AsyncForAll(DashboardFragment.this, context).execute(Request);
    }

    /**
     * Dismisses the dialog, decrypts the reply and dispatches on callFrom; a null decryption shows
     * a Snackbar and ends any chain. Any exception during handling is printed and swallowed, which
     * leaves a chain stopped at that step.
     */
    @Override
    public void onImageLoaded(String result) {
        try {
            // Dismissed first because the next chain step shows its own dialog and overwrites
            // loading.
            loading.dismiss();

            String ResDecry = RijndaelCrypt.decrypt(result);
            if (ResDecry == null) {
                loading.dismiss();
                Snackbar.make(tv_processingDate, getString(R.string.something_went_wrong), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            } else {
                switch (callFrom) {
                    case "GetSchemes":

                        Session.setUserObject(context, ResDecry, "GetSchemesAccountAll");
                        loading.dismiss();
                        break;
                    case "GetMBSchemesToOpenDepAcc":

                        Session.setUserObject(context, ResDecry, "GetMBSchemesToOpenDepAccALL");
                        // Caches the reply, then starts the next request, which reassigns callFrom
                        // and loading.
                        GetMBCustAccountList();
                        break;
                    case "GetMBCustAccountList":

                        Session.setUserObject(context, ResDecry, "CustAccountListALL");
                        GetNomineeRelationList();
                        break;
                    case "GetNomineeRelationList":

                        Session.setUserObject(context, ResDecry, "GetNomineeRelationListALL");
                        GetCustomerAddressForNomineeForOpenDepAcnt();
                        break;
                    case "GetCustomerAddressForNomineeForOpenDepAcnt":

                        Session.setUserObject(context, ResDecry, "GetCustomerAddressForNomineeForOpenDepAcntALL");

                        Intent openAccount = new Intent(requireActivity(), OpenAccountActivity.class);
                        startActivity(openAccount);
                        break;
                    case "GetCustomerForm15HDeatils":
                        // Expects a JSON reply with a success field. When it is 0 the server's
                        // message is shown, and a parse failure shows the generic error instead.
                        try {
                            JSONObject jObj = new JSONObject(ResDecry);
                            if (jObj.getString("success").equals("0")){
                                Util.alertDialogShow(context, jObj.getString("message"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Util.alertDialogShow(context, getString(R.string.something_went_wrong));
                        }
                        loading.dismiss();
                        break;
                    // Any other name, including the initial empty callFrom, only dismisses the
                    // dialog.
                    default:
                        loading.dismiss();
                        break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only hides the progress dialog. No message is shown, and an open-account chain stops at the
     * failed step.
     */
    @Override
    public void onError() {
        loading.dismiss();
    }
}
