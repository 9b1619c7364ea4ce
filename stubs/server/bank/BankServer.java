/*
 * Stand-in for the bank's SOAP service (service1.asmx), which can't be had here: a plain HTTP
 * server on 127.0.0.1 that reads SOAP 1.1 requests, decrypts their "Values" field with the app's
 * RijndaelCrypt, calls the operation of the same name on its in-memory data (seeded from
 * stubs/server/seed.json) and answers the operation's result, encrypted as the app expects.
 *
 * Start it alone with:  mvn -q test-compile exec:java   (port 18080, as URL_VAL says)
 */
package bank;

import com.galsatra.client.control.RijndaelCrypt;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.io.OutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

public class BankServer {
    /** Operations whose request and reply travel in clear. */
    static final List<String> PLAIN_REQUEST = Arrays.asList("GoldCustAccountList", "GoldTransferOTP", "GoldSellTransferOTP", "ReGenerateOTPGold");
    static final List<String> PLAIN_REPLY = Arrays.asList("VerifyAndCreateGoldAccount", "GetCurrentGoldRate", "AccountGoldBalanceDetails",
            "GoldCustAccountList", "DupBuyGold", "DupSellGold", "GoldTransactionHistory");
    /** The classes that hold the operations, one static method each, named as the operation. */
    static final Class<?>[] OPERATIONS = {Login.class, Credentials.class, Accounts.class, Transfers.class,
            Requests.class, Deposits.class, Pps.class, Loans.class, Gold.class};

    private final HttpServer http;

    public BankServer(int port) throws Exception {
        Bank.load();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/service1.asmx", this::soap);
        http.createContext("/files/", this::file);
        Bank.filesUrl = "http://127.0.0.1:" + port + "/files/";
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public static void main(String[] args) throws Exception {
        new BankServer(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Bank server stand-in on http://127.0.0.1:" + (args.length > 0 ? args[0] : "18080") + "/service1.asmx");
    }

    private void soap(HttpExchange exchange) throws java.io.IOException {
        String reply;
        int status = 200;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Element envelope = factory.newDocumentBuilder().parse(exchange.getRequestBody()).getDocumentElement();
            Element operation = firstChild(firstChild(envelope, "Body"), null);
            String name = operation.getLocalName().trim();
            Map<String, String> props = new HashMap<>();
            for (Node n = operation.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) props.put(n.getLocalName(), n.getTextContent());
            }
            String values = props.get("Values");
            if (values != null && !PLAIN_REQUEST.contains(name)) values = RijndaelCrypt.decrypt(values);
            String result = call(name, new Req(props, values == null ? new String[0] : values.split("\\$", -1)));
            if (!PLAIN_REPLY.contains(name)) result = RijndaelCrypt.encrypt(result);
            reply = "<" + name + "Response xmlns=\"http://tempuri.org/\"><" + name + "Result>" + escape(result)
                    + "</" + name + "Result></" + name + "Response>";
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = "<soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(String.valueOf(e)) + "</faultstring></soap:Fault>";
        }
        byte[] body = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
                + reply + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /** A document from Bank.files, as a PDF. */
    private void file(HttpExchange exchange) throws java.io.IOException {
        byte[] body = Bank.files.get(exchange.getRequestURI().getPath().substring("/files/".length()));
        if (body == null) {
            exchange.sendResponseHeaders(404, -1);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", "application/pdf");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static String call(String name, Req req) throws Exception {
        for (Class<?> group : OPERATIONS) {
            try {
                Method m = group.getMethod(name, Req.class);
                synchronized (Bank.class) {
                    return (String) m.invoke(null, req);
                }
            } catch (NoSuchMethodException ignored) {
            } catch (InvocationTargetException e) {
                throw (Exception) e.getCause();
            }
        }
        throw new NoSuchMethodException("No operation " + name);
    }

    private static Element firstChild(Element parent, String localName) {
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && (localName == null || localName.equals(n.getLocalName()))) return (Element) n;
        }
        throw new IllegalArgumentException("No " + localName + " in " + parent.getLocalName());
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
