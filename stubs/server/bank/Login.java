/*
 * Part of the bank server stand-in (see BankServer): login, device registration and the
 * customer's home data.
 */
package bank;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.Iterator;

public class Login {

    /** The rotating banners in force on the processing date, and how this device may log in. */
    public static String GetGreetingsList(Req r) throws Exception {
        JSONObject c = Bank.customerByDevice(r.f(0));
        JSONArray list = new JSONArray();
        JSONArray all = Bank.data.getJSONArray("greetings");
        LocalDate today = Bank.today();
        for (int i = 0; i < all.length(); i++) {
            JSONObject g = all.getJSONObject(i);
            if (!today.isBefore(Bank.date(g.getString("FromDate"))) && !today.isAfter(Bank.date(g.getString("ToDate")))) list.put(g);
        }
        return Bank.obj("Success", list.length() > 0 ? "1" : "0", "TotalRecords", String.valueOf(list.length()),
                "LoginBy", c == null ? "1" : c.getString("LoginBy"), "GreetingsDetails", list).toString();
    }

    public static String ServiceAuth(Req r) throws Exception {
        JSONObject c = Bank.customerByUser(r.f(0));
        if (c == null || !c.getString("password").equals(r.fields.length > 1 ? r.fields[1] : "")) {
            return Bank.obj("success", "0", "message", "Invalid user id or password").toString();
        }
        return loginReply(c);
    }

    /** Login by access PIN: the customer is the one this device is registered to. */
    public static String ServiceAuthAccessMPIN(Req r) throws Exception {
        JSONObject c = Bank.customerByDevice(r.f(0));
        if (c == null || c.getString("accessPin").isEmpty() || !c.getString("accessPin").equals(r.f(1))) {
            return Bank.obj("success", "0", "message", "Invalid access PIN").toString();
        }
        return loginReply(c);
    }

    private static String loginReply(JSONObject c) throws Exception {
        JSONObject bank = Bank.data.getJSONObject("bank");
        String otp = Bank.otp();
        c.put("otp", otp);
        JSONObject reply = Bank.obj("success", "1", "message", "Login successful",
                "customerCode", c.getString("customerCode"), "ModifiedUsrName", c.getString("userName"),
                "MPINYN", c.getString("mpin").isEmpty() ? "N" : "Y", "MMIDYN", c.getString("mmid").isEmpty() ? "N" : "Y",
                "AccessPinYN", c.getString("accessPin").isEmpty() ? "N" : "Y", "CustPhoto", c.getString("CustPhoto"),
                "MobileNo", c.getString("MobileNo"), "FirstLogin", c.getString("FirstLogin"), "otp", otp);
        for (String key : new String[]{"ProcessingDate", "BankCode", "YearBeginDate", "YearEndDate", "AgentLogOuttimeInSec",
                "NoOfChequeLeaves", "ModeOfDelivery", "Frequency", "StopChequeMode"}) {
            reply.put(key, bank.get(key));
        }
        JSONObject flags = c.getJSONObject("flags");
        for (Iterator<String> keys = flags.keys(); keys.hasNext(); ) {
            String key = keys.next();
            reply.put(key, flags.get(key));
        }
        return reply.toString();
    }

    /** A new OTP to confirm this device; the app compares it with what the customer types. */
    public static String DeRegisterandRegisterCustomerOTP(Req r) throws Exception {
        JSONObject c = Bank.customer(r.f(0));
        if (c == null) return Bank.obj("success", "0", "message", "Invalid customer code").toString();
        String otp = Bank.otp();
        c.put("otp", otp);
        String mobile = c.getString("MobileNo");
        return Bank.obj("success", "1", "message", "OTP sent to mobile number ending " + mobile.substring(mobile.length() - 4),
                "otp", otp).toString();
    }

    public static String DeRegisterandRegisterCustomerWithNewDevice(Req r) throws Exception {
        JSONObject c = Bank.customer(r.f(0));
        if (c == null || !(c.getString("MobileNo") + c.getString("customerCode")).equals(
                com.galsatra.client.control.RijndaelCrypt.decrypt(r.f(1)))) {
            return Bank.obj("Success", "0", "Message", "Device registration failed").toString();
        }
        c.put("registered", true);
        return Bank.obj("Success", "1", "Message", "This device is registered for mobile banking").toString();
    }

    public static String GetBankContactUs(Req r) throws Exception {
        JSONObject c = Bank.customer(r.f(0));
        if (c == null) return Bank.obj("Success", "0", "Message", "Invalid customer code").toString();
        JSONObject reply = new JSONObject(Bank.branch(c).toString());
        return reply.put("Success", "1").toString();
    }

    public static String GetCustomerDetails(Req r) throws Exception {
        JSONObject c = Bank.customer(r.f(0));
        JSONObject reply = Bank.obj("customercode", c.getString("customerCode"), "BankName",
                Bank.data.getJSONObject("bank").getString("BankName"), "BranchName", Bank.branch(c).getString("BranchName"));
        for (String key : new String[]{"customername", "Branchcode", "CustomerAddress", "CustomerDOB", "AadharNo", "PANNo", "EMailID", "PassportNo"}) {
            reply.put(key, c.getString(key));
        }
        return reply.put("CustomerMobileNo", c.getString("MobileNo")).toString();
    }

    /** The customer's accounts with their balances. */
    public static String GetSchemes(Req r) throws Exception {
        JSONArray accounts = Bank.customer(r.f(0)).getJSONArray("accounts");
        JSONArray reply = new JSONArray();
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            reply.put(Bank.obj("AccountNumber", a.getString("AccountNumber"), "schemecode", a.getString("schemecode"),
                    "SchemeName", a.getString("SchemeName"), "ClosingBalance", Bank.money(Bank.balance(a))));
        }
        return reply.toString();
    }
}
