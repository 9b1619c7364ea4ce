/*
 * Part of the bank server stand-in (see BankServer): its data, loaded from stubs/server/seed.json
 * at start and changed in memory by the operations, with the lookups they share.
 */
package bank;

import com.galsatra.client.control.RijndaelCrypt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

public class Bank {
    public static JSONObject data;
    private static final SecureRandom random = new SecureRandom();

    /** Documents the server hands out under /files/ (at filesUrl), by name. */
    static final Map<String, byte[]> files = new HashMap<>();
    static String filesUrl;

    /** Reads stubs/server/seed.json and merges in the top-level keys of every other seed-*.json there. */
    static void load() throws Exception {
        data = new JSONObject(read("stubs/server/seed.json"));
        try (DirectoryStream<Path> more = Files.newDirectoryStream(Paths.get("stubs/server"), "seed-*.json")) {
            for (Path p : more) {
                JSONObject part = new JSONObject(read(p.toString()));
                for (Iterator<String> keys = part.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    data.put(key, part.get(key));
                }
            }
        }
        files.clear();
    }

    private static String read(String path) throws Exception {
        return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
    }

    static JSONArray customers() {
        return data.optJSONArray("customers");
    }

    public static JSONObject customer(String customerCode) {
        return find(customers(), "customerCode", customerCode);
    }

    static JSONObject customerByUser(String userName) {
        return find(customers(), "userName", userName);
    }

    /** The customer whose registered device this is: the device ID is encrypt(mobile + customer code). */
    static JSONObject customerByDevice(String secureId) {
        String id = RijndaelCrypt.decrypt(secureId);
        for (int i = 0; id != null && i < customers().length(); i++) {
            JSONObject c = customers().optJSONObject(i);
            if (id.equals(c.optString("MobileNo") + c.optString("customerCode")) && c.optBoolean("registered")) return c;
        }
        return null;
    }

    static JSONObject branch(JSONObject customer) {
        return data.optJSONObject("branches").optJSONObject(customer.optString("Branchcode"));
    }

    /** The account and, in "owner", its customer. */
    public static JSONObject account(String accountNumber) {
        for (int i = 0; i < customers().length(); i++) {
            JSONObject a = find(customers().optJSONObject(i).optJSONArray("accounts"), "AccountNumber", accountNumber);
            if (a != null) return a;
        }
        return null;
    }

    static JSONObject owner(String accountNumber) {
        for (int i = 0; i < customers().length(); i++) {
            JSONObject c = customers().optJSONObject(i);
            if (find(c.optJSONArray("accounts"), "AccountNumber", accountNumber) != null) return c;
        }
        return null;
    }

    /** The balance after all of the account's transactions. */
    public static double balance(JSONObject account) {
        double balance = 0;
        JSONArray t = account.optJSONArray("transactions");
        for (int i = 0; i < t.length(); i++) {
            balance += t.optJSONObject(i).optDouble("Credit", 0) - t.optJSONObject(i).optDouble("Debit", 0);
        }
        return balance;
    }

    /** Records a transaction on the account, dated the processing date. */
    static void post(JSONObject account, String description, double credit, double debit) throws JSONException {
        account.getJSONArray("transactions").put(obj("Transactiondate", data.getJSONObject("bank").getString("ProcessingDate"),
                "Description", description, "Credit", credit > 0 ? money(credit) : "", "Debit", debit > 0 ? money(debit) : ""));
    }

    /**
     * Issues a reference number for a request or transfer and records it under "references" with
     * its kind, customer, status and details, where status enquiries find it.
     */
    public static String reference(String kind, String customerCode, String status, JSONObject details) throws JSONException {
        if (!data.has("references")) data.put("references", new JSONArray());
        JSONArray refs = data.getJSONArray("references");
        String number = String.format(Locale.US, "%s%06d", kind.substring(0, Math.min(3, kind.length())).toUpperCase(Locale.US), refs.length() + 1);
        refs.put(obj("ReferenceNo", number, "Kind", kind, "customerCode", customerCode, "Status", status,
                "Date", data.getJSONObject("bank").getString("ProcessingDate"), "Details", details));
        return number;
    }

    static JSONObject find(JSONArray list, String key, String value) {
        for (int i = 0; list != null && i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            if (o != null && o.optString(key).equals(value)) return o;
        }
        return null;
    }

    /** A fresh six-digit one-time password. */
    static String otp() {
        return String.format(Locale.US, "%06d", random.nextInt(1000000));
    }

    /** A dd/MM/yyyy date, as the service writes dates. */
    static LocalDate date(String ddMMyyyy) {
        return LocalDate.parse(ddMMyyyy, DateTimeFormatter.ofPattern("dd/MM/yyyy"));
    }

    static LocalDate today() {
        return date(data.optJSONObject("bank").optString("ProcessingDate"));
    }

    static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    /** A JSON object from key, value pairs. */
    static JSONObject obj(Object... keyValues) {
        JSONObject o = new JSONObject();
        try {
            for (int i = 0; i < keyValues.length; i += 2) o.put((String) keyValues[i], keyValues[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return o;
    }
}
