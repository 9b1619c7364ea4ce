/*
 * On a worker thread it wraps the first request in a SOAP 1.1 envelope, posts it to the URL stored
 * under baseIp and returns the response as text. Any exception sets failed and returns null.
 * onPostExecute then runs on the main thread and uses failed to choose between onError and
 * onImageLoaded.
 */
package com.galsatra.client.control;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;

/**
 * Sends one SOAP request to the service at Session "baseIp" and hands the operation's result
 * text to the listener on the main thread; a failed call reaches onError().
 */
public class AsyncForAll extends AsyncTask<SoapObject, Void, String> {
    public interface Listener {
        void onImageLoaded(String result);

        void onError();
    }

    private final Listener listener;
    private final Context ctx;
    /**
     * This is written in doInBackground and read in onPostExecute, and AsyncTask runs them in that
     * order.
     */
    private boolean failed;

    public AsyncForAll(Listener listener, Context ctx) {
        this.listener = listener;
        this.ctx = ctx;
    }

    @Override
    protected String doInBackground(SoapObject... requests) {
        SoapObject request = requests[0];
        SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(SoapSerializationEnvelope.VER11);
        // In .NET mode ksoap2 encodes the request the way .NET services expect.
        envelope.dotNet = true;
        envelope.setOutputSoapObject(request);
        try {
            // The SOAPAction is the namespace followed by the trimmed operation name, for example
            // the namespace plus "GetBeneficiaryAcntList".
            new HttpTransportSE(Session.getUserObject(ctx, "baseIp")).call(request.getNamespace() + request.getName().trim(), envelope);
            // A missing response makes toString throw; the catch handles it, and the call counts
            // as failed.
            return envelope.getResponse().toString();
        } catch (Exception e) {
            Log.e("AsyncForAll", request.getName(), e);
            failed = true;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        if (failed) {
            listener.onError();
        } else {
            listener.onImageLoaded(result);
        }
    }
}
