/*
 * Runs at app start: stores the app signature hash and the chosen language in Session, applies
 * that language, then checks runtime permissions before moving on to LoginActivity. On API 33 and
 * up it needs camera plus READ_MEDIA_IMAGES, on API 23 to 32 camera plus read and write external
 * storage, and below API 23 it goes straight on. Results come back through
 * onRequestPermissionsResult under request codes 100 and 200, which match requestPermission and
 * requestPermission_33. A denial that still allows a rationale shows a retry dialog; any other
 * denial leaves the user on this screen.
 */
package com.galsatra.client.Activities;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.galsatra.client.Interfaces.AppSignatureHashHelper;
import com.galsatra.client.agsBank.R;
import com.galsatra.client.control.Session;

import java.util.Locale;

public class SplashActivity extends AppCompatActivity {

    /**
     * Set to this activity in onCreate and used for the Session language lookup.
     */
    Context ctx;


    /**
     * True only when camera, read storage and write storage are all granted; onCreate uses it for
     * API 23 to 32.
     */
    public static boolean checkPermission(Context ctx) {
        int cameraResult = ContextCompat.checkSelfPermission(ctx, CAMERA);
        int readResult = ContextCompat.checkSelfPermission(ctx, READ_EXTERNAL_STORAGE);
        int writeResult = ContextCompat.checkSelfPermission(ctx, WRITE_EXTERNAL_STORAGE);
        return writeResult == PackageManager.PERMISSION_GRANTED && cameraResult == PackageManager.PERMISSION_GRANTED &&
                readResult == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * API 33+ variant: media access is checked through READ_MEDIA_IMAGES rather than the storage
     * permissions.
     */
    public static boolean checkPermission_33(Context ctx) {
        int cameraResult = ContextCompat.checkSelfPermission(ctx, CAMERA);
        int mediaResult = ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_MEDIA_IMAGES);
        return cameraResult == PackageManager.PERMISSION_GRANTED &&
                mediaResult == PackageManager.PERMISSION_GRANTED;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // FLAG_SECURE stops screenshots and screen recording of this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);

        ctx = this;

        AppSignatureHashHelper appSignatureHashHelper = new AppSignatureHashHelper(this);
        // get(0) requires the helper to return at least one hash; the first one is stored under
        // "HashKey".
        String hashkey = appSignatureHashHelper.getAppSignatures().get(0);
        Session.setUserObject(getApplication(), hashkey, "HashKey");
        // With no saved language it falls back to "en", and setLocale writes that back, so later
        // launches find a stored value.
        String lang = Session.getUserObject(ctx, "userLocalLang");
        if (lang != null) {
            setLocale(lang);
        } else {
            setLocale("en");
        }

        // The API 33 check must come first, because API 33 also satisfies the API 23 test below
        // and would otherwise ask for the wrong permissions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (checkPermission_33(getApplicationContext())) {
                Log.d("TAG-Permission: ", "Permission Granted already");
                enter();
            } else
                requestPermission_33();

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (checkPermission(getApplicationContext())) {
                Log.d("TAG-Permission: ", "Permission Granted already");
                enter();
            } else
                requestPermission();
        } else {
            // Below API 23, permissions are granted at install time, so there is nothing to
            // request.
            enter();
        }
    }


    /**
     * finish() removes the splash from the back stack, so pressing Back on the login screen does
     * not return here.
     */
    private void enter() {
        Intent i = new Intent(this, LoginActivity.class);
        i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(i);
        finish();
    }


    /**
     * Request code 100 is handled by case 100, which reads grantResults as camera, read, write in
     * this array's order.
     */
    private void requestPermission() {
        ActivityCompat.requestPermissions(this, new String[]{
                        CAMERA,
                        READ_EXTERNAL_STORAGE,
                        WRITE_EXTERNAL_STORAGE
                },
                100
        );
    }

    /**
     * Request code 200 pairs with case 200; its indices are 0 for camera and 1 for media images.
     */
    private void requestPermission_33() {
        ActivityCompat.requestPermissions(this, new String[]{
                        CAMERA,
                        Manifest.permission.READ_MEDIA_IMAGES
                },
                200
        );
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // grantResults follows the order of the request array, so each index is tied to one
        // permission. An empty array skips to break and leaves the screen as it is.
        switch (requestCode) {
            case 100:
                boolean cameraAccepted, STORAGEAccepted, WSTORAGEAccepted;
                Log.e(" Grant results length ", "" + grantResults.length);
                if (grantResults.length > 0) {
                    cameraAccepted = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    STORAGEAccepted = (grantResults[1] == PackageManager.PERMISSION_GRANTED);
                    WSTORAGEAccepted = (grantResults[2] == PackageManager.PERMISSION_GRANTED);

                    if (cameraAccepted && STORAGEAccepted && WSTORAGEAccepted) {
                        enter();
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // A rationale is offered only after a denial that is not permanent; if
                            // none applies, control falls through to break and nothing more
                            // happens.
                            if (shouldShowRequestPermissionRationale(CAMERA) || shouldShowRequestPermissionRationale(READ_EXTERNAL_STORAGE)
                                    || shouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE)) {
                                showMessageOKCancel(getString(R.string.you_need_to_allow_access_to_both),
                                        (dialog, which) -> {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                requestPermissions(new String[]{CAMERA,
                                                        READ_EXTERNAL_STORAGE,
                                                        WRITE_EXTERNAL_STORAGE}, 100);
                                            }
                                        });
                                // Returning here leaves the dialog on screen; its OK button
                                // re-requests with code 100, so the result comes back to this same
                                // case.
                                return;
                            }
                        }
                    }
                }
                break;
            // Reuses the booleans declared in case 100, since a switch shares one scope; here
            // STORAGEAccepted holds the media-images result.
            case 200:
                Log.e(" Grant results length ", "" + grantResults.length);
                if (grantResults.length > 0) {
                    cameraAccepted = (grantResults[0] == PackageManager.PERMISSION_GRANTED);
                    STORAGEAccepted = (grantResults[1] == PackageManager.PERMISSION_GRANTED);

                    if (cameraAccepted && STORAGEAccepted) {
                        enter();
                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(CAMERA) || shouldShowRequestPermissionRationale(Manifest.permission.READ_MEDIA_IMAGES)) {
                                showMessageOKCancel(getString(R.string.you_need_to_allow_access_to_both),
                                        (dialog, which) -> {
                                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                requestPermissions(new String[]{CAMERA,
                                                        Manifest.permission.READ_MEDIA_IMAGES}, 200);
                                            }
                                        });
                                return;
                            }
                        }
                    }
                }
                break;

        }
    }

    /**
     * Cancel has no listener, so it only closes the dialog and the user stays on the splash
     * screen.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new AlertDialog.Builder(SplashActivity.this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }

    /**
     * Saves the language to Session first, then swaps the locale in the resource configuration so
     * that later string lookups resolve in that language. For example, "en" selects the English
     * resources.
     */
    public void setLocale(String lang) {
        Log.i("btn called up", lang);
        Locale myLocale = new Locale(lang);
        Session.setUserObject(getBaseContext(), lang, "userLocalLang");
        Resources res = getResources();
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        conf.locale = myLocale;
        res.updateConfiguration(conf, dm);
        onConfigurationChanged(conf);
    }
}
