/*
 * Shows alert dialogs titled with the app name and turns text into a one-way hash. The
 * one-argument alert passes no OK listener to the three-argument form. The non-cancelable alert
 * can only be closed with OK. The cancelable one offers yes and no, and no only dismisses.
 * EncryptValNew returns SHA-256 in Base64, or null when hashing throws.
 */
package com.galsatra.client.control;

import android.content.Context;
import android.content.DialogInterface;
import android.util.Base64;

import androidx.appcompat.app.AlertDialog;

import com.galsatra.client.agsBank.R;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

public class Util {
    public static void alertDialogShow(Context ctx, String msg) {
        alertDialogShow(ctx, msg, null);
    }

    /**
     * With setCancelable(false), back and outside touches do not close the dialog. A null onOk
     * still lets OK dismiss it, with no further action.
     */
    public static void alertDialogShow(Context ctx, String msg, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(ctx)
                .setTitle(R.string.app_name)
                .setMessage(msg)
                .setCancelable(false)
                .setPositiveButton(R.string.ok, onOk)
                .show();
    }

    public static void alertDialogShowCancelable(Context ctx, String msg, DialogInterface.OnClickListener onYes) {
        new AlertDialog.Builder(ctx)
                .setTitle(R.string.app_name)
                .setMessage(msg)
                .setPositiveButton(R.string.yes, onYes)
                .setNegativeButton(R.string.no, null)
                .show();
    }

    /** One-way and deterministic: the same text always gives the same value. */
    public static String EncryptValNew(String val) {
        try {
            // The text is hashed as UTF-8. The 32-byte digest Base64-encodes to 44 characters (11
            // groups of 3 bytes, the last padded with one '='), and NO_WRAP keeps them on one
            // line.
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(val.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (Exception e) {
            // A null val throws a NullPointerException at getBytes and lands here, so callers get
            // null instead of an exception.
            return null;
        }
    }
}
