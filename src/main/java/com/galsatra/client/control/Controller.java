package com.galsatra.client.control;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.text.InputFilter;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galsatra.client.Activities.HomeActivity;
import com.galsatra.client.Activities.MyBaseActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class Controller {
    /** Letters and digits only, as an IFSC code has. */
    public static InputFilter filter = (source, start, end, dest, dstart, dend) -> {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            if (Character.isLetterOrDigit(source.charAt(i))) kept.append(source.charAt(i));
        }
        return kept.length() == end - start ? null : kept;
    };
    /** An IFSC code is 11 characters long. */
    public static InputFilter filter1 = new InputFilter.LengthFilter(11);
    /** Digits only, for PINs and OTPs. */
    public static InputFilter filter2 = (source, start, end, dest, dstart, dend) -> {
        StringBuilder kept = new StringBuilder();
        for (int i = start; i < end; i++) {
            if (Character.isDigit(source.charAt(i))) kept.append(source.charAt(i));
        }
        return kept.length() == end - start ? null : kept;
    };

    public static void Toasty(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_LONG).show();
    }

    public static boolean isInternet(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * A one-button dialog. Given the application context, it opens on the screen in front, since
     * a dialog needs an activity window.
     */
    public static void alertDialogShowOlyYes(Context ctx, String msg, DialogInterface.OnClickListener onYes) {
        Util.alertDialogShow(ctx instanceof Activity ? ctx : MyBaseActivity.resumed, msg, onYes);
    }

    public static ObjectAnimator changeRotate(View view, float from, float to) {
        return ObjectAnimator.ofFloat(view, "rotation", from, to);
    }

    /** True when the camera and picture permissions are granted; otherwise asks for them. */
    public static boolean checkSecurPermission(Context ctx) {
        String[] perms = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                ? new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_MEDIA_IMAGES}
                : new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String perm : perms) {
            if (ContextCompat.checkSelfPermission(ctx, perm) != PackageManager.PERMISSION_GRANTED) {
                if (ctx instanceof Activity) ActivityCompat.requestPermissions((Activity) ctx, perms, 100);
                return false;
            }
        }
        return true;
    }

    public static void copyFile(File src, File dst) throws IOException {
        try (InputStream in = new FileInputStream(src); OutputStream out = new FileOutputStream(dst)) {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) out.write(buf, 0, n);
        }
    }

    /** A new, empty, insertion-ordered map: callers put their "Select" entry first. */
    public static Map<String, String> strTOArray(String jsonArray, String key) {
        return new LinkedHashMap<>();
    }

    public static String priceWithDecimal(Double price) {
        return new DecimalFormat("#,##0.00", DecimalFormatSymbols.getInstance(Locale.US)).format(price);
    }

    public static String priceToString(String price) {
        return priceWithDecimal(new BigDecimal(price).doubleValue());
    }

    /** A service date (yyyy-MM-dd, a time may follow) as dd/MM/yyyy; other text is kept. */
    public static String DateDDMMYYYY(String date) {
        try {
            return new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (Exception e) {
            return date;
        }
    }

    /** The mobile number with all but its last four digits masked. */
    public static String getXXXMobNo(String mobile) {
        return mobile.replaceAll(".(?=.{4})", "X");
    }

    public static String getXXXAccountNo(String accountNo) {
        return accountNo.replaceAll(".(?=.{4})", "X");
    }

    /** Ends the signed-in session: the idle logout timer stops and the next login starts fresh. */
    public static void sessionOff(Context ctx) {
        if (HomeActivity.timer != null) {
            HomeActivity.timer.cancel();
            HomeActivity.timer = null;
        }
        HomeActivity.LoginTimeOut = "IN";
    }
}
