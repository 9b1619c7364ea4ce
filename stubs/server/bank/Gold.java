/*
 * Part of the bank server stand-in (see BankServer): digital gold. Each customer has one gold
 * account under "goldAccounts"; its holding is the sum of its deals (buys less sales).
 */
package bank;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

public class Gold {

    /** The customer's gold account, opened on first use. */
    public static String VerifyAndCreateGoldAccount(Req r) throws Exception {
        JSONObject c = Bank.customer(r.prop("CustomerCode"));
        if (c == null) return Bank.obj("Success", "0", "Message", "Invalid customer code").toString();
        JSONObject g = Bank.find(Bank.data.getJSONArray("goldAccounts"), "customerCode", c.getString("customerCode"));
        if (g == null) {
            g = Bank.obj("customerCode", c.getString("customerCode"),
                    "AccountNumber", c.getString("Branchcode") + "901" + c.getString("customerCode").substring(3), "deals", new JSONArray());
            Bank.data.getJSONArray("goldAccounts").put(g);
        }
        return Bank.obj("Success", "1", "VerifyCredentials", new JSONArray().put(Bank.obj("AccountNumber", g.getString("AccountNumber")))).toString();
    }

    public static String GetCurrentGoldRate(Req r) throws Exception {
        return Bank.obj("Success", "1", "GoldRateDetails", new JSONArray().put(Bank.data.getJSONObject("goldRate"))).toString();
    }

    /** The holding in grams and its worth at today's sell rate. */
    public static String AccountGoldBalanceDetails(Req r) throws Exception {
        JSONObject g = account(r.prop("GoldAccount"));
        if (g == null) return Bank.obj("Success", "0", "Messages", "Invalid gold account").toString();
        double grams = grams(g);
        return Bank.obj("Success", "1", "DateWiseBooking", new JSONArray().put(Bank.obj("AccountNumber", g.getString("AccountNumber"),
                "Goldweight", String.format(Locale.US, "%.5f", grams),
                "TransactionAmount", Bank.money(grams * Bank.data.getJSONObject("goldRate").getDouble("SellRate"))))).toString();
    }

    public static String GoldCustAccountList(Req r) throws Exception {
        JSONObject c = Bank.customer(r.f(0));
        if (c == null) return Bank.obj("success", "0", "message", "Invalid customer code").toString();
        JSONArray list = new JSONArray();
        JSONArray accounts = c.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            list.put(Bank.obj("AccountNumber", accounts.getJSONObject(i).getString("AccountNumber"),
                    "AvailableBalance", Bank.money(Bank.balance(accounts.getJSONObject(i))), "MobileNo", c.getString("MobileNo")));
        }
        return Bank.obj("success", "1", "message", "", "AcntList", list).toString();
    }

    /** An OTP for a buy or sale from or to the account, kept on the owner's gold account. */
    public static String GoldTransferOTP(Req r) throws Exception {
        JSONObject c = Bank.owner(r.f(0));
        JSONObject g = c == null ? null : Bank.find(Bank.data.getJSONArray("goldAccounts"), "customerCode", c.getString("customerCode"));
        if (g == null) return Bank.obj("success", "0", "message", "No gold account for this account").toString();
        g.put("otp", Bank.otp());
        String mobile = c.getString("MobileNo");
        return Bank.obj("success", "1", "message", "OTP sent to mobile number ending " + mobile.substring(mobile.length() - 4),
                "otp", g.getString("otp")).toString();
    }

    public static String GoldSellTransferOTP(Req r) throws Exception {
        return GoldTransferOTP(r);
    }

    public static String ReGenerateOTPGold(Req r) throws Exception {
        return GoldTransferOTP(r);
    }

    /** Debits the account and adds the grams. */
    public static String DupBuyGold(Req r) throws Exception {
        return deal(r, "GoldRate");
    }

    /** Takes the grams off and credits the account. */
    public static String DupSellGold(Req r) throws Exception {
        return deal(r, "Goldrate");
    }

    public static String GoldTransactionHistory(Req r) throws Exception {
        JSONObject g = account(r.prop("GoldAccount"));
        if (g == null || g.getJSONArray("deals").length() == 0) {
            return Bank.obj("Success", "0", "Messages", "No gold transactions").toString();
        }
        return Bank.obj("Success", "1", "DateWiseBooking", g.getJSONArray("deals")).toString();
    }

    private static String deal(Req r, String rateKey) throws Exception {
        JSONObject a = Bank.account(r.prop("AccountNumber")), g = account(r.prop("GoldAccount"));
        if (a == null || g == null) return Bank.obj("Success", "0", "Message", "Invalid account").toString();
        boolean sale = r.prop("PurchaseOrSale").equals("2");
        double grams = Double.parseDouble(r.prop("Goldweight")), amount = Double.parseDouble(r.prop("TransactionAmount"));
        if (sale && grams > grams(g) + 1e-9) return Bank.obj("Success", "0", "Message", "Gold balance is not sufficient").toString();
        if (!sale && amount > Bank.balance(a)) return Bank.obj("Success", "0", "Message", "Insufficient balance").toString();
        Bank.post(a, (sale ? "Gold sale " : "Gold purchase ") + r.prop("Goldweight") + " gms", sale ? amount : 0, sale ? 0 : amount);
        g.getJSONArray("deals").put(Bank.obj("AccountNumber", r.prop("AccountNumber"), "Goldweight", r.prop("Goldweight"),
                "TransactionAmount", Bank.money(amount), "Transactiondate", r.prop("TransactionDate"), "GoldRate", r.prop(rateKey),
                "PurchaseOrSale", r.prop("PurchaseOrSale"), "TranModeAuto_Manual", r.prop("TranModeAuto_Manual"),
                "Description", r.prop("Description"), "EnteredBy", "MB", "AuthorisedBy", "MB", "CommissionAmount", "0.00"));
        return Bank.obj("Success", "1", "Message", "Transaction Successfull").toString();
    }

    /** The gold account with this number, with its deals and last OTP. */
    public static JSONObject account(String goldAccount) {
        return Bank.find(Bank.data.optJSONArray("goldAccounts"), "AccountNumber", goldAccount);
    }

    /** Grams bought less grams sold. */
    private static double grams(JSONObject g) {
        double grams = 0;
        JSONArray deals = g.optJSONArray("deals");
        for (int i = 0; i < deals.length(); i++) {
            JSONObject d = deals.optJSONObject(i);
            grams += (d.optString("PurchaseOrSale").equals("2") ? -1 : 1) * d.optDouble("Goldweight", 0);
        }
        return grams;
    }
}
