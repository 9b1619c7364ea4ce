/*
 * Stand-in for the ksoap2-android HTTP transport: posts a SOAP 1.1 envelope to the service URL
 * with its SOAPAction header and hands the reply to the envelope.
 */
package org.ksoap2.transport;

import org.ksoap2.serialization.SoapSerializationEnvelope;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class HttpTransportSE {
    private final String url;

    public HttpTransportSE(String url) {
        this.url = url;
    }

    public void call(String soapAction, SoapSerializationEnvelope envelope) throws Exception {
        byte[] body = envelope.write().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setConnectTimeout(30000);
        con.setReadTimeout(60000);
        con.setDoOutput(true);
        con.setRequestMethod("POST");
        con.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
        // This stub always wraps the action in quotes; ksoap2 sends the given string as it is and
        // uses empty quotes only for a null action.
        con.setRequestProperty("SOAPAction", "\"" + soapAction + "\"");
        try (OutputStream out = con.getOutputStream()) {
            out.write(body);
        }
        int status = con.getResponseCode();
        InputStream in = status < 400 ? con.getInputStream() : con.getErrorStream();
        ByteArrayOutputStream reply = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; in != null && (n = in.read(buf)) > 0; ) reply.write(buf, 0, n);
        con.disconnect();
        envelope.parse(reply.toString("UTF-8"));
    }
}
