/*
 * Part of the bank server stand-in (see BankServer): positive pay and the NPCI MMID / IMPS enquiries.
 * Data: "ppsLimits" (account -> limit), "ppsCheques" (the submitted cheques, image included) and
 * "npciMmids" (account -> {MobileNo, MMID}).
 */
package bank;

import org.json.JSONArray;
import org.json.JSONObject;

public class Pps {

    /** The customer's accounts with their positive-pay limits ("0.00" when not registered). */
    public static String GetCustAccountListForPPS(Req r) throws Exception {
        JSONObject c = Bank.customer(r.f(0));
        if (c == null) return Bank.obj("success", "0", "message", "Invalid customer code").toString();
        JSONArray list = new JSONArray();
        JSONArray accounts = c.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            list.put(Bank.obj("AccountNumber", a.getString("AccountNumber"), "SchemeName", a.getString("SchemeName"),
                    "PPSAmountLimit", limits().optString(a.getString("AccountNumber"), "0.00"), "CustomerName", c.getString("customername")));
        }
        return Bank.obj("success", "1", "message", "", "AcntList", list).toString();
    }

    public static String PPSRegisteration(Req r) throws Exception {
        JSONObject c = Bank.owner(r.f(1));
        double limit = r.f(2).matches("\\d+(\\.\\d+)?") ? Double.parseDouble(r.f(2)) : 0;
        if (c == null || !c.getString("customerCode").equals(r.f(0))) return fail("Invalid account number");
        if (limit <= 0) return fail("Invalid limit amount");
        boolean update = limits().has(r.f(1));
        limits().put(r.f(1), Bank.money(limit));
        return ok("Positive pay limit of Rs. " + Bank.money(limit) + " " + (update ? "updated" : "registered") + " for account " + r.f(1));
    }

    public static String PPSChequeStatus(Req r) throws Exception {
        String refused = chequeRefusal(r.f(0), r.f(1));
        return refused != null ? fail(refused) : ok("Cheque No " + r.f(1) + " can be registered for positive pay");
    }

    public static String PPSChequeDetails(Req r) throws Exception {
        JSONObject c = Bank.owner(r.f(1));
        if (c == null || !c.getString("customerCode").equals(r.f(0))) return fail("Invalid account number");
        String refused = chequeRefusal(r.f(1), r.f(2));
        if (refused != null) return fail(refused);
        if (!Bank.data.has("ppsCheques")) Bank.data.put("ppsCheques", new JSONArray());
        String id = String.valueOf(Bank.data.getJSONArray("ppsCheques").length() + 1);
        String image = r.prop("ChequeImage");
        Bank.data.getJSONArray("ppsCheques").put(Bank.obj("PPSChequeDetID", id, "customerCode", r.f(0), "AccountNumber", r.f(1),
                "ChequeNo", r.f(2), "ChequeAmount", r.f(3), "ChequeDate", r.f(4), "PayeeName", r.f(5), "Action", r.f(6),
                "Remark", r.f(7), "EnterDate", Bank.data.getJSONObject("bank").getString("ProcessingDate"),
                "ChequeImage", image == null ? "" : image.trim()));
        return ok("Cheque No " + r.f(2) + " registered for positive pay, request ID " + id);
    }

    public static String GetPPSChequeDetails(Req r) throws Exception {
        JSONArray list = new JSONArray();
        JSONArray all = Bank.data.optJSONArray("ppsCheques");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject q = all.getJSONObject(i);
            if (!q.getString("customerCode").equals(r.f(0))) continue;
            list.put(Bank.obj("AccountNumber", q.get("AccountNumber"), "ChequeNo", q.get("ChequeNo"), "ChequeDate", q.get("ChequeDate"),
                    "PayeeName", q.get("PayeeName"), "PPSChequeDetID", q.get("PPSChequeDetID")));
        }
        return Bank.obj("Success", "1", "Message", "", "PPSCheqList", list).toString();
    }

    public static String PPSChequeRequestDetailsInfo(Req r) throws Exception {
        JSONObject q = Bank.find(Bank.data.optJSONArray("ppsCheques"), "PPSChequeDetID", r.f(0));
        if (q == null) return fail("No cheque detail with request ID " + r.f(0));
        return new JSONObject(q.toString()).put("Success", "1").put("Message", "").toString();
    }

    public static String SarvatraGenerateMMID(Req r) throws Exception {
        String refused = holderRefusal(r);
        if (refused != null) return fail(refused);
        JSONObject mmid = mmids().optJSONObject(r.f(1));
        if (mmid != null) return fail("MMID " + mmid.getString("MMID") + " is already generated for account " + r.f(1));
        String number = "9" + Bank.otp();
        mmids().put(r.f(1), Bank.obj("MobileNo", r.f(0), "MMID", number));
        return ok("MMID " + number + " generated for account " + r.f(1) + " and mobile " + r.f(0));
    }

    public static String SarvatraCancelMMID(Req r) throws Exception {
        String refused = holderRefusal(r);
        if (refused != null) return fail(refused);
        if (mmids().remove(r.f(1)) == null) return fail("No MMID is generated for account " + r.f(1));
        return ok("MMID of account " + r.f(1) + " cancelled");
    }

    /** The MMID itself is the message. */
    public static String GetNPCIMMID(Req r) throws Exception {
        JSONObject c = Bank.customerByDevice(r.f(0));
        if (c == null || Bank.find(c.getJSONArray("accounts"), "AccountNumber", r.f(1)) == null) return fail("Invalid account number");
        JSONObject mmid = mmids().optJSONObject(r.f(1));
        return mmid == null ? fail("No MMID is generated for account " + r.f(1)) : ok(mmid.getString("MMID"));
    }

    /** The holder of the account with this mobile and MMID. */
    public static String SarvatraP2PNameInquiry(Req r) throws Exception {
        String refused = holderRefusal(r);
        if (refused != null) return fail(refused);
        for (java.util.Iterator<String> it = mmids().keys(); it.hasNext(); ) {
            String account = it.next();
            JSONObject m = mmids().getJSONObject(account);
            if (m.getString("MobileNo").equals(r.f(3)) && m.getString("MMID").equals(r.f(4))) {
                return ok("Beneficiary Name : " + Bank.owner(account).getString("customername"));
            }
        }
        return fail("No beneficiary found for mobile " + r.f(3) + " and MMID " + r.f(4));
    }

    /** The holder of the account, if the IFSC is its branch's. */
    public static String SarvatraP2ANameInquiry(Req r) throws Exception {
        String refused = holderRefusal(r);
        if (refused != null) return fail(refused);
        JSONObject c = Bank.owner(r.f(3));
        if (c == null || !Bank.branch(c).getString("IFSCCode").equalsIgnoreCase(r.f(4))) {
            return fail("No beneficiary found for account " + r.f(3) + " and IFSC " + r.f(4));
        }
        return ok("Beneficiary Name : " + c.getString("customername"));
    }

    /** An IMPS transfer of the account holder, from the references the transfers record. */
    public static String SarvatraCheckTransactionStatus(Req r) throws Exception {
        String refused = holderRefusal(r);
        if (refused != null) return fail(refused);
        JSONObject ref = Bank.find(Bank.data.optJSONArray("references"), "ReferenceNo", r.f(3));
        if (ref == null || !ref.getString("Kind").equals("IMPS") || !ref.getString("customerCode").equals(Bank.owner(r.f(1)).getString("customerCode"))) {
            return fail("No IMPS transaction found with reference number " + r.f(3));
        }
        return ok("IMPS transaction " + r.f(3) + " of " + ref.getString("Date") + " : " + ref.getString("Status"));
    }

    /** Why the account (field 1) and mobile (field 0) do not belong together, or null. */
    private static String holderRefusal(Req r) throws Exception {
        JSONObject c = Bank.owner(r.f(1));
        if (c == null) return "Invalid account number";
        return c.getString("MobileNo").equals(r.f(0)) ? null : "Mobile number " + r.f(0) + " is not registered for account " + r.f(1);
    }

    /** A cheque number is entered once per account, and only on an account registered for positive pay. */
    private static String chequeRefusal(String account, String chequeNo) throws Exception {
        if (!limits().has(account)) return "Account " + account + " is not registered for positive pay";
        JSONArray all = Bank.data.optJSONArray("ppsCheques");
        for (int i = 0; all != null && i < all.length(); i++) {
            JSONObject q = all.getJSONObject(i);
            if (q.getString("AccountNumber").equals(account) && q.getString("ChequeNo").equals(chequeNo)) {
                return "Cheque No " + chequeNo + " is already registered on " + q.getString("EnterDate");
            }
        }
        return null;
    }

    private static JSONObject limits() throws Exception {
        if (!Bank.data.has("ppsLimits")) Bank.data.put("ppsLimits", new JSONObject());
        return Bank.data.getJSONObject("ppsLimits");
    }

    private static JSONObject mmids() throws Exception {
        if (!Bank.data.has("npciMmids")) Bank.data.put("npciMmids", new JSONObject());
        return Bank.data.getJSONObject("npciMmids");
    }

    private static String ok(String message) {
        return Bank.obj("Success", "1", "Message", message).toString();
    }

    private static String fail(String message) {
        return Bank.obj("Success", "0", "Message", message).toString();
    }
}
