/*
 * Part of the bank server stand-in (see BankServer): fund transfers and beneficiaries.
 */
package bank;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

public class Transfers {

    public static String VerifyMPIN(Req r) throws Exception {
        return verify(r, "mpin", "MPIN");
    }

    public static String VerifyMMID(Req r) throws Exception {
        return verify(r, "mmid", "MMID");
    }

    private static String verify(Req r, String key, String name) throws Exception {
        boolean ok = pinOk(Bank.customer(r.f(1)), key, r.f(0));
        return Bank.obj("Success", ok ? "1" : "0", "Message", ok ? name + " verified" : "Invalid " + name).toString();
    }

    private static boolean pinOk(JSONObject c, String key, String pin) {
        return c != null && !c.optString(key).isEmpty() && c.optString(key).equals(pin);
    }

    /** The customer's beneficiaries, kept under "beneficiaries" by customer code. */
    private static JSONArray beneficiaries(String customerCode) throws Exception {
        JSONObject all = Bank.data.getJSONObject("beneficiaries");
        if (!all.has(customerCode)) all.put(customerCode, new JSONArray());
        return all.getJSONArray(customerCode);
    }

    public static String GetBeneficiaryAcntList(Req r) throws Exception {
        JSONArray same = new JSONArray(), other = new JSONArray(), list = beneficiaries(r.f(0));
        for (int i = 0; i < list.length(); i++) {
            JSONObject b = list.getJSONObject(i);
            if (b.getString("Status").equals("1")) (b.getString("IsSameBnk").equals("Y") ? same : other).put(b);
        }
        return Bank.obj("Success", same.length() + other.length() > 0 ? "1" : "0", "Message", "",
                "SameBnkBeneficiaryAcnt", same, "OtherBnkBeneficiaryAcnt", other).toString();
    }

    public static String getAccountInformation(Req r) throws Exception {
        JSONObject a = Bank.account(r.f(0));
        if (a == null) return new JSONArray().put(Bank.obj("success", "0", "message", "No account with this number in our bank")).toString();
        JSONObject c = Bank.owner(r.f(0));
        return new JSONArray().put(Bank.obj("success", "1", "message", "", "customerName", c.getString("customername"),
                "branchName", Bank.branch(c).getString("BranchName"), "BankName", Bank.data.getJSONObject("bank").getString("BankName"),
                "accountType", a.getString("SchemeName"), "MobileNo", c.getString("MobileNo"))).toString();
    }

    /** Bank and branch names are searched by what they contain, the IFSC exactly. */
    public static String GetIFSCBankList(Req r) throws Exception {
        JSONArray all = Bank.data.getJSONArray("ifscBanks"), found = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            JSONObject b = all.getJSONObject(i);
            if (r.f(2).isEmpty() ? contains(b.getString("BANK"), r.f(0)) && contains(b.getString("BRANCH"), r.f(1))
                    : b.getString("IFSC").equalsIgnoreCase(r.f(2))) found.put(b);
        }
        return Bank.obj("Success", found.length() > 0 ? "1" : "0", "Message", "", "BankListing", found).toString();
    }

    private static boolean contains(String text, String part) {
        return text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    /** Adds a beneficiary (or enables it again); Status 0 disables it. */
    public static String AddBeneficiary(Req r) throws Exception {
        JSONArray list = beneficiaries(r.f(7));
        JSONObject b = Bank.find(list, "BeneficiaryAccountNumber", r.f(1));
        if (r.f(9).equals("0")) {
            if (b == null) return Bank.obj("Success", "0", "Message", "No such beneficiary").toString();
            b.put("Status", "0");
            return Bank.obj("Success", "1", "Message", "Beneficiary " + b.getString("BeneficiaryName") + " disabled").toString();
        }
        JSONObject owner = Bank.owner(r.f(1));
        if (r.f(8).equals("Y") && owner == null) return Bank.obj("Success", "0", "Message", "No account with this number in our bank").toString();
        if (b == null) list.put(b = new JSONObject());
        b.put("BeneficiaryName", r.f(0)).put("BeneficiaryAccountNumber", r.f(1)).put("BeneficiaryMobileNumber", r.f(2))
                .put("BeneficiaryBankName", r.f(3)).put("BeneficiaryBankbranchName", r.f(4))
                .put("BeneficiaryBankIFSCCode", r.f(8).equals("Y") ? Bank.branch(owner).getString("IFSCCode") : r.f(5).toUpperCase(Locale.ROOT))
                .put("BeneficiarytransactionLimit", r.f(6)).put("IsSameBnk", r.f(8)).put("Status", "1").put("Email", r.f(10));
        return Bank.obj("Success", "1", "Message", "Beneficiary " + r.f(0) + " added").toString();
    }

    /** MMID$customerCode$fromAccount$toAccount$amount$remark; the payee is an account of this bank. */
    public static String SameBankFundTransfer(Req r) throws Exception {
        JSONObject c = Bank.customer(r.f(1));
        if (!pinOk(c, "mmid", r.f(0))) return fail("Invalid MMID");
        if (Bank.account(r.f(3)) == null) return fail("No account with this number in our bank");
        return transfer("SameBank", c, r.f(2), r.f(3), null, r.f(4), r.f(5));
    }

    /** MPIN$customerCode$fromAccount$toAccount$amount$remark$NEFT|RTGS */
    public static String NEFTRTGSFundTransfer(Req r) throws Exception {
        JSONObject c = Bank.customer(r.f(1));
        if (!pinOk(c, "mpin", r.f(0))) return fail("Invalid MPIN");
        return transfer(r.f(6).equals("RTGS") ? "RTGS" : "NEFT", c, r.f(2), r.f(3), null, r.f(4), r.f(5));
    }

    /** MPIN$customerCode$fromAccount$toAccount$IFSC$amount$remark */
    public static String IMPSFundTransfer(Req r) throws Exception {
        JSONObject c = Bank.customer(r.f(1));
        if (!pinOk(c, "mpin", r.f(0))) return fail("Invalid MPIN");
        return transfer("IMPS", c, r.f(2), r.f(3), r.f(4), r.f(5), r.f(6));
    }

    /**
     * Checks the balance and the beneficiary's limit (a same-bank payee need not be a beneficiary,
     * e.g. one paid by QR code), then debits the payer and credits the payee where its account is in this bank.
     */
    private static String transfer(String kind, JSONObject c, String from, String to, String ifsc, String amountText, String remark) throws Exception {
        JSONObject a = Bank.find(c.getJSONArray("accounts"), "AccountNumber", from);
        if (a == null) return fail("Invalid debit account");
        double amount = amountText.matches("\\d+(\\.\\d+)?") ? Double.parseDouble(amountText) : 0;
        if (amount <= 0) return fail("Invalid amount");
        JSONObject b = Bank.find(beneficiaries(c.getString("customerCode")), "BeneficiaryAccountNumber", to);
        if (b != null && (!b.getString("Status").equals("1") || ifsc != null && !ifsc.equalsIgnoreCase(b.getString("BeneficiaryBankIFSCCode")))) b = null;
        if (b == null && !kind.equals("SameBank")) return fail("Beneficiary not registered");
        if (amount > Bank.balance(a)) return fail("Insufficient balance in account " + from);
        double limit = b == null ? amount : Double.parseDouble(b.getString("BeneficiarytransactionLimit"));
        if (amount > limit) return fail("Amount exceeds the beneficiary's transaction limit of " + Bank.money(limit));
        JSONObject payee = b == null || b.getString("IsSameBnk").equals("Y") ? Bank.account(to) : null;
        Bank.post(a, kind + " to " + to + (remark.isEmpty() ? "" : " " + remark), 0, amount);
        if (payee != null) Bank.post(payee, kind + " from " + from + (remark.isEmpty() ? "" : " " + remark), amount, 0);
        String ref = Bank.reference(kind, c.getString("customerCode"), "Success", Bank.obj("From", from, "To", to,
                "IFSC", b == null ? "" : b.getString("BeneficiaryBankIFSCCode"), "Amount", Bank.money(amount), "Remark", remark));
        return Bank.obj("Success", "1", "Message", "Transfer of " + Bank.money(amount) + " successful. Reference No. " + ref).toString();
    }

    private static String fail(String message) {
        return Bank.obj("Success", "0", "Message", message).toString();
    }
}
