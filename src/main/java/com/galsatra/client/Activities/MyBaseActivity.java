package com.galsatra.client.Activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import com.galsatra.client.control.Controller;
import com.galsatra.client.control.FileUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Timer;

/**
 * Base of the signed-in screens: the idle logout handler, and taking or picking a picture into
 * the screen's image folder {@code file}.
 */
public class MyBaseActivity extends AppCompatActivity {
    /** The screen in front, for dialogs asked for with the application context. */
    public static Activity resumed;

    protected File file, destFile, sourceFile;
    protected String currentImg, encodedCust;
    protected SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US);

    private final Handler idleHandler = new Handler(Looper.getMainLooper());
    /**
     * Times the session out as the screens' background timer does, leaving a (spent) timer in
     * HomeActivity.timer for the screen's timeout dialog to cancel, then lets the screen's own
     * onResume check open that dialog.
     */
    private final Runnable idleLogout = () -> {
        if (HomeActivity.timer == null) HomeActivity.timer = new Timer();
        HomeActivity.timer.cancel();
        HomeActivity.LoginTimeOut = "OUT";
        onResume();
    };

    @Override
    protected void onResume() {
        super.onResume();
        resumed = this;
    }

    /** After HomeActivity.seconds without a touch the session times out. */
    public void startHandler() {
        idleHandler.postDelayed(idleLogout, HomeActivity.seconds * 1000L);
    }

    public void stopHandler() {
        idleHandler.removeCallbacks(idleLogout);
    }

    @Override
    protected void onPause() {
        super.onPause();
        stopHandler();
    }

    /** Request code 2; the camera writes into destFile. */
    protected void cameraIntent() {
        currentImg = "img_" + dateFormatter.format(new Date()) + ".jpg";
        file.mkdirs();
        destFile = new File(file, currentImg);
        Uri output = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", destFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        startActivityForResult(intent, 2);
    }

    /** Request code 1; the picked picture comes back as the result's data Uri. */
    protected void galleryIntent() {
        file.mkdirs();
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, 1);
    }

    /** A CustomerLoanApplication reply, shown as the vehicle loan shows it; OK after a success closes the screen. */
    protected void loanApplied(String reply) throws JSONException {
        JSONObject nn = new JSONObject(reply);
        boolean applied = nn.getString("success").equals("1");
        Controller.alertDialogShowOlyYes(this, applied ? nn.getString("message") + " Loan Appilication Code: " + nn.getString("loanapplicationcode")
                : "Applying Loan having problem , Reason: " + nn.getString("message"), (dialog, which) -> { if (applied) finish(); });
    }

    protected String getPathFromGooglePhotosUri(Uri uri) {
        return FileUtils.getPath(this, uri);
    }

    /** The picture, scaled down to about 1024 px; encodedCust gets it as JPEG in Base64. */
    protected Bitmap decodeFile(File f) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(f.getPath(), bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= 1024) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(f.getPath(), options);
        if (bitmap != null) {
            ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, jpeg);
            encodedCust = Base64.encodeToString(jpeg.toByteArray(), Base64.DEFAULT);
        }
        return bitmap;
    }
}
