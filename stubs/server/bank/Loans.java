/*
 * Part of the bank server stand-in (see BankServer): loan applications, their documents and utility bills.
 */
package bank;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

public class Loans {

    /** One scheme of each category, for the loan tiles. */
    public static String GetSchemesToOpenLoanAccMO(Req r) throws Exception {
        JSONArray schemes = Bank.data.getJSONArray("loanSchemes"), list = new JSONArray();
        Set<String> categories = new HashSet<>();
        for (int i = 0; i < schemes.length(); i++) {
            JSONObject s = schemes.getJSONObject(i);
            if (categories.add(s.getString("categorycode"))) {
                list.put(Bank.obj("categorycode", s.get("categorycode"), "SchemeCode", s.getInt("SchemeCode"), "SchemeName", s.get("SchemeName")));
            }
        }
        return Bank.obj("Success", "1", "Message", "", "DepAccSchemeDetails", list).toString();
    }

    public static String GetSubSchemesToOpenLoanAccMO(Req r) throws Exception {
        JSONArray schemes = Bank.data.getJSONArray("loanSchemes"), list = new JSONArray();
        for (int i = 0; i < schemes.length(); i++) {
            JSONObject s = schemes.getJSONObject(i);
            if (s.getString("categorycode").equals(r.f(0))) list.put(Bank.obj("SchemeName", s.get("SchemeName"), "SchemeCode", s.get("SchemeCode")));
        }
        return Bank.obj("Success", list.length() > 0 ? "1" : "0", "Message", "No loan schemes in this category", "DepAccSchemeDetails", list).toString();
    }

    /** The scheme's limits: largest amount, most instalments and its rate. */
    public static String LoanAmountRequired(Req r) throws Exception {
        JSONObject s = Bank.find(Bank.data.getJSONArray("loanSchemes"), "SchemeCode", r.f(0));
        if (s == null) return Bank.obj("Success", "0", "Message", "Invalid loan scheme").toString();
        return Bank.obj("Success", "1", "Message", "", "MaximumSanctionAmt", s.get("MaximumSanctionAmt"),
                "MaximumNoOfInstallment", s.get("MaximumNoOfInstallment"), "roi", s.get("roi")).toString();
    }

    public static String LoanInstallmentDetails(Req r) throws Exception {
        return Bank.obj("InstallmentFrequency", Bank.data.getJSONArray("loanInstallmentFrequencies"),
                "LoanPurpose", Bank.data.getJSONArray("loanPurposes")).toString();
    }

    /**
     * Records the application, with its document (invoice or jewel photo) if one is sent, under
     * "references"; its reference number is the application code.
     */
    public static String CustomerLoanApplication(Req r) throws Exception {
        JSONObject s = Bank.find(Bank.data.getJSONArray("loanSchemes"), "SchemeCode", r.f(6));
        if (Bank.customer(r.f(0)) == null || s == null) return Bank.obj("success", "0", "message", "Invalid customer or loan scheme").toString();
        if (Double.parseDouble(r.f(1)) > s.getDouble("MaximumSanctionAmt")) {
            return Bank.obj("success", "0", "message", "Loan amount exceeds the scheme's maximum of " + Bank.money(s.getDouble("MaximumSanctionAmt"))).toString();
        }
        JSONObject details = Bank.obj("SchemeCode", r.f(6), "SchemeName", s.get("SchemeName"), "LoanAmount", r.f(1), "Months", r.f(2),
                "Income", r.f(3), "PurposeCode", r.f(7), "FrequencyCode", r.f(9), "ReduceBalanceEmi", r.f(10),
                "Jewels", r.f(11), "Quantity", r.f(12), "GrossWeight", r.f(13), "Security", r.f(35), "Document", r.prop("LoanDocument"));
        String code = Bank.reference("LoanApplication", r.f(0), "Submitted", details);
        return Bank.obj("success", "1", "message", "Your loan application is submitted.", "loanapplicationcode", code).toString();
    }

    public static String DmsGetDocumentName(Req r) throws Exception {
        return Bank.obj("Success", "1", "Message", "", "GEtdoclist", Bank.data.getJSONArray("loanDocuments")).toString();
    }

    /** The document's attributes with the values, image and extension the customer last uploaded. */
    public static String DmsGetAttributeName(Req r) throws Exception {
        JSONObject doc = Bank.find(Bank.data.getJSONArray("loanDocuments"), "Document_ID", r.f(2));
        if (doc == null) return Bank.obj("Success", "0", "Message", "Invalid document").toString();
        JSONObject upload = uploads(r.f(0)).optJSONObject(r.f(2));
        if (upload == null) upload = Bank.obj("values", new JSONObject(), "Image", "", "extension", "");
        JSONArray names = doc.getJSONArray("Attributes"), list = new JSONArray();
        for (int i = 0; i < names.length(); i++) {
            list.put(Bank.obj("Attributes", names.get(i), "AttributesValue", upload.getJSONObject("values").optString(names.getString(i))));
        }
        return Bank.obj("Success", "1", "Message", "", "GetDocAttlist", list, "Image", upload.get("Image"), "extension", upload.get("extension")).toString();
    }

    /** Keeps the document's image and the attribute values sent, over those uploaded before. */
    public static String DmsDocumentUpload(Req r) throws Exception {
        if (Bank.find(Bank.data.getJSONArray("loanDocuments"), "Document_ID", r.f(3)) == null) {
            return Bank.obj("Success", "0", "Message", "Invalid document").toString();
        }
        JSONObject old = uploads(r.f(1)).optJSONObject(r.f(3));
        JSONObject values = old == null ? new JSONObject() : old.getJSONObject("values");
        JSONArray sent = new JSONArray(r.f(5));
        for (int i = 0; i < sent.length(); i++) {
            values.put(sent.getJSONObject(i).getString("BS_Doc_attribute_Name"), sent.getJSONObject(i).getString("BS_Doc_attributes"));
        }
        uploads(r.f(1)).put(r.f(3), Bank.obj("values", values, "Image", r.f(6).equals("null") ? "" : r.f(6), "extension", r.f(7)));
        return Bank.obj("Success", "1", "Message", r.f(4) + " uploaded").toString();
    }

    private static JSONObject uploads(String customerCode) throws Exception {
        JSONObject all = Bank.data.getJSONObject("loanUploads");
        if (!all.has(customerCode)) all.put(customerCode, new JSONObject());
        return all.getJSONObject(customerCode);
    }

    /** The supplier's bill due for the consumer number, and the customer's accounts to pay it from. */
    public static String GetBillDetails(Req r) throws Exception {
        JSONObject bill = dueBill(r.f(1), r.f(2));
        if (bill == null) return Bank.obj("Success", "0", "Message", "No bill is due for consumer number " + r.f(2) + " with " + r.f(1)).toString();
        JSONArray accounts = Bank.customer(r.f(0)).getJSONArray("accounts"), list = new JSONArray();
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            list.put(Bank.obj("AccountNumber", a.get("AccountNumber"), "SchemeName", a.get("SchemeName"), "AvailableBalance", Bank.money(Bank.balance(a))));
        }
        return new JSONObject(bill.toString()).put("Success", "1").put("Message", "").put("Accounts", list).toString();
    }

    /** Pays the due bill from one of the device's customer's accounts. */
    public static String PayBill(Req r) throws Exception {
        JSONObject c = Bank.customerByDevice(r.f(1)), bill = dueBill(r.f(3), r.f(4));
        JSONObject account = c == null || !c.getString("customerCode").equals(r.f(0)) ? null : Bank.find(c.getJSONArray("accounts"), "AccountNumber", r.f(2));
        if (account == null || bill == null) return Bank.obj("Success", "0", "Message", "No bill is due for this consumer number from this account").toString();
        double amount = bill.getDouble("BillAmount");
        if (Bank.balance(account) < amount) return Bank.obj("Success", "0", "Message", "Insufficient balance in account " + r.f(2)).toString();
        Bank.post(account, "Bill " + bill.getString("BillNumber") + " " + r.f(3), 0, amount);
        bill.put("Status", "Paid");
        String ref = Bank.reference("BillPayment", r.f(0), "Paid", Bank.obj("AccountNumber", r.f(2), "Supplier", r.f(3), "ConsumerId", r.f(4), "Amount", Bank.money(amount)));
        return Bank.obj("Success", "1", "Message", "Bill of Rs " + Bank.money(amount) + " paid to " + r.f(3) + ". Reference No: " + ref).toString();
    }

    private static JSONObject dueBill(String supplier, String consumerId) throws Exception {
        JSONObject bill = Bank.find(Bank.data.getJSONArray("bills"), "ConsumerId", consumerId);
        return bill != null && bill.getString("Supplier").equals(supplier) && bill.getString("Status").equals("Due") ? bill : null;
    }
}
