/*
 * Handles SMS Retriever broadcasts. Anything with another action, no extras, or no listener set is
 * dropped silently. The status in the extras picks one of the listener's three callbacks. The
 * listener gets the whole SMS text and must pick the OTP out of it itself.
 */
package com.galsatra.client.Interfaces;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

/**
 * Receives the SMS Retriever broadcast and hands the whole message text, a timeout or an error
 * to the listener.
 */
public class SMSReceiver extends BroadcastReceiver {
    public interface OTPReceiveListener {
        void onOTPReceived(String otp);

        void onOTPTimeOut();

        void onOTPReceivedError(String error);
    }

    /**
     * Set by setOTPListener; until then every broadcast is ignored.
     */
    private OTPReceiveListener otpListener;

    public void setOTPListener(OTPReceiveListener otpListener) {
        this.otpListener = otpListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction()) || extras == null || otpListener == null) return;
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        // SUCCESS passes the full message text, TIMEOUT means no matching SMS arrived in time, and
        // any other code passes the status message.
        switch (status.getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                otpListener.onOTPReceived(extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE));
                break;
            case CommonStatusCodes.TIMEOUT:
                otpListener.onOTPTimeOut();
                break;
            default:
                otpListener.onOTPReceivedError(status.getStatusMessage());
        }
    }
}
