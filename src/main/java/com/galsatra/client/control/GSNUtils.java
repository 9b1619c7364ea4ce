/*
 * Shows a short toast with the given message.
 */
package com.galsatra.client.control;

import android.content.Context;
import android.widget.Toast;

public class GSNUtils {
    public static void ToastMsg(Context ctx, String msg) {
        Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show();
    }
}
