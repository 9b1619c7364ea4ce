/*
 * Stand-in for the ksoap2-android SOAP 1.1 envelope: writes the request SoapObject as a SOAP
 * body (an operation name is sent trimmed) and reads the text of the operation's Result element.
 */
package org.ksoap2.serialization;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.IOException;
import java.io.StringReader;

public class SoapSerializationEnvelope {
    public static final int VER11 = 110;
    public boolean dotNet;
    private SoapObject bodyOut;
    private Object response;

    /**
     * This stub ignores the version and always writes a SOAP 1.1 envelope; ksoap2 uses the version
     * to choose the envelope namespaces.
     */
    public SoapSerializationEnvelope(int version) {
    }

    public void setOutputSoapObject(SoapObject request) {
        bodyOut = request;
    }

    /**
     * Here this is the Result element's text as a String, where ksoap2 usually gives a
     * SoapPrimitive.
     */
    public Object getResponse() {
        return response;
    }

    public String write() {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>");
        String op = bodyOut.getName().trim();
        xml.append('<').append(op).append(" xmlns=\"").append(escape(bodyOut.getNamespace())).append("\">");
        for (int i = 0; i < bodyOut.propertyNames.size(); i++) {
            String name = bodyOut.propertyNames.get(i);
            Object value = bodyOut.propertyValues.get(i);
            xml.append('<').append(name).append('>').append(value == null ? "" : escape(value.toString()))
                    .append("</").append(name).append('>');
        }
        return xml.append("</").append(op).append("></soap:Body></soap:Envelope>").toString();
    }

    /** Takes the reply's Result text; a SOAP fault is an IOException. */
    public void parse(String reply) throws Exception {
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        parser.setInput(new StringReader(reply));
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event != XmlPullParser.START_TAG) continue;
            if (parser.getName().equals("Fault")) throw new IOException("SOAP fault: " + reply);
            if (parser.getName().endsWith("Result")) {
                response = parser.nextText();
                return;
            }
        }
        throw new IOException("No result in reply");
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
