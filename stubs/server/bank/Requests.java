/*
 * Part of the bank server stand-in (see BankServer): service requests and enquiries.
 */
package bank;

import org.json.JSONArray;
import org.json.JSONObject;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.Locale;

public class Requests {
    /** The reference kinds each type of the reference status enquiry covers, by type number. */
    private static final String[][] REFERENCE_KINDS = {{"ChequeBook"}, {"StopPayment"}, {"RevokeStop"}, {"NEFT", "RTGS"}, {"SameBank", "IMPS"}};

    /** The customer's accounts for the request forms. */
    public static String CustAccountList(Req r) throws Exception {
        JSONObject c = Bank.customer(r.f(0));
        if (c == null) return Bank.obj("success", "0", "message", "Invalid customer code").toString();
        JSONArray accounts = c.getJSONArray("accounts"), list = new JSONArray();
        for (int i = 0; i < accounts.length(); i++) {
            list.put(Bank.obj("AccountNumber", accounts.getJSONObject(i).getString("AccountNumber"), "SchemeCode",
                    accounts.getJSONObject(i).getString("schemecode"), "CustomerName", c.getString("customername"),
                    "branchcode", c.getString("Branchcode"), "MobileNo", c.getString("MobileNo")));
        }
        return Bank.obj("success", "1", "message", "", "AcntList", list).toString();
    }

    public static String ChequeBookRequest(Req r) throws Exception {
        JSONObject owner = Bank.owner(r.f(0));
        int leaves = r.f(1).matches("\\d{1,3}") ? Integer.parseInt(r.f(1)) : 0;
        JSONObject mode = Bank.find(Bank.data.getJSONObject("bank").getJSONArray("ModeOfDelivery"), "Value", r.f(2));
        if (owner == null) return reply("0", "Invalid account number " + r.f(0));
        if (leaves < 1 || leaves > 100) return reply("0", "The number of leaves must be from 1 to 100");
        if (mode == null) return reply("0", "Invalid mode of delivery " + r.f(2));
        String ref = Bank.reference("ChequeBook", owner.getString("customerCode"), "Pending with the branch",
                Bank.obj("AccountNumber", r.f(0), "Leaves", leaves, "ModeOfDelivery", r.f(2)));
        return reply("1", "Cheque book of " + leaves + " leaves requested for account " + r.f(0) + " (" + mode.getString("Text") + "). Reference No " + ref);
    }

    /** The account's last two issued cheques. */
    public static String GetLastTwochequesIssued(Req r) throws Exception {
        JSONArray all = Bank.data.getJSONObject("cheques").optJSONArray(r.f(0)), list = new JSONArray();
        if (all == null || all.length() == 0) return reply("0", "No cheques issued on account " + r.f(0));
        for (int i = Math.max(0, all.length() - 2); i < all.length(); i++) {
            JSONObject c = all.getJSONObject(i);
            list.put(Bank.obj("AccountNumber", r.f(0), "DateOfIssue", c.getString("Date"),
                    "StartingNumber", c.getString("ChequeNumber"), "EndingNumber", c.getString("ChequeNumber")));
        }
        return Bank.obj("Success", "1", "Message", "", "ChequeDetails", list).toString();
    }

    public static String ChequeBookStopPayment(Req r) throws Exception {
        JSONObject cheque = cheque(r.f(0), r.f(1));
        if (cheque == null) return reply("0", "Cheque " + r.f(1) + " is not issued on account " + r.f(0));
        String status = cheque.getString("Status");
        if (!status.equals("Not presented") && !status.equals("Revoked")) {
            return reply("0", "Cheque " + r.f(1) + " is already " + status.toLowerCase(Locale.US));
        }
        cheque.put("Status", "Stopped");
        String ref = Bank.reference("StopPayment", Bank.owner(r.f(0)).getString("customerCode"), "Stopped",
                Bank.obj("AccountNumber", r.f(0), "ChequeNumber", r.f(1), "Mode", r.f(2), "Amount", r.f(3)));
        return reply("1", "Payment of cheque " + r.f(1) + " stopped (" + r.f(2) + "). Reference No " + ref);
    }

    public static String RevokeStopChequePayment(Req r) throws Exception {
        JSONObject cheque = cheque(r.f(0), r.f(1));
        if (cheque == null) return reply("0", "Cheque " + r.f(1) + " is not issued on account " + r.f(0));
        if (!cheque.getString("Status").equals("Stopped")) return reply("0", "Payment of cheque " + r.f(1) + " is not stopped");
        cheque.put("Status", "Revoked");
        String ref = Bank.reference("RevokeStop", Bank.owner(r.f(0)).getString("customerCode"), "Revoked",
                Bank.obj("AccountNumber", r.f(0), "ChequeNumber", r.f(1)));
        return reply("1", "Stop payment of cheque " + r.f(1) + " revoked. Reference No " + ref);
    }

    public static String GetchequeWiseStatus(Req r) throws Exception {
        JSONObject c = cheque(r.f(0), r.f(1));
        if (c == null) return reply("0", "Cheque " + r.f(1) + " is not issued on account " + r.f(0));
        return reply("1", "Cheque " + r.f(1) + " of " + c.getString("Date") + " for Rs " + c.getString("Amount") + ": " + c.getString("Status"));
    }

    /** The status of a reference number of the given type issued to the customer. */
    public static String CheckReferenceNoStatus(Req r) throws Exception {
        JSONObject ref = Bank.find(Bank.data.optJSONArray("references"), "ReferenceNo", r.f(1).toUpperCase(Locale.US));
        if (ref == null || !r.f(0).matches("[0-4]") || !ref.getString("customerCode").equals(r.f(2))
                || !Arrays.asList(REFERENCE_KINDS[Integer.parseInt(r.f(0))]).contains(ref.getString("Kind"))) {
            return reply("0", "No request of this type has reference number " + r.f(1));
        }
        return reply("1", "Reference No " + ref.getString("ReferenceNo") + " of " + ref.getString("Date") + ": " + ref.getString("Status"));
    }

    /** Registers a periodic transfer to another account of the bank. */
    public static String StandingInstruction(Req r) throws Exception {
        JSONObject owner = Bank.owner(r.f(0));
        JSONObject frequency = Bank.find(Bank.data.getJSONObject("bank").getJSONArray("Frequency"), "Value", r.f(6));
        if (owner == null) return reply("0", "Invalid account number " + r.f(0));
        if (Bank.account(r.f(2)) == null) return reply("0", "Account " + r.f(2) + " is not an account of this bank");
        if (Double.parseDouble(r.f(3)) <= 0 || frequency == null) return reply("0", "Invalid amount or frequency");
        if (Bank.date(r.f(4)).isBefore(Bank.today())) return reply("0", "The start date must not be before " + Bank.data.getJSONObject("bank").getString("ProcessingDate"));
        String ref = Bank.reference("StandingInstruction", owner.getString("customerCode"), "Active", Bank.obj("FromAccount", r.f(0),
                "ToAccount", r.f(2), "Amount", r.f(3), "StartDate", r.f(4), "EndDate", r.f(5), "Frequency", r.f(6)));
        return reply("1", "Standing instruction registered: Rs " + Bank.money(Double.parseDouble(r.f(3))) + " " + frequency.getString("Text").toLowerCase(Locale.US)
                + " from " + r.f(0) + " to " + r.f(2) + ", " + r.f(4) + " to " + r.f(5) + ". Reference No " + ref);
    }

    /** Checks the account and period and answers what would be mailed (nothing is mailed). */
    public static String GetAccountStatement_InEmail(Req r) throws Exception {
        JSONObject account = Bank.account(r.f(1));
        if (account == null) return reply("0", "Invalid account number " + r.f(1));
        LocalDate from, to, today = Bank.today();
        if (r.f(0).equals("MONTH")) {
            YearMonth month = YearMonth.of(Integer.parseInt(r.f(5)), Integer.parseInt(r.f(4)));
            from = month.atDay(1);
            to = month.atEndOfMonth();
        } else {
            from = Bank.date(r.f(2));
            to = Bank.date(r.f(3));
        }
        DateTimeFormatter ddMMyyyy = DateTimeFormatter.ofPattern("dd/MM/yyyy");
        if (from.isAfter(to) || from.isAfter(today)) return reply("0", "There is no statement for a period starting " + from.format(ddMMyyyy));
        if (to.isAfter(today)) to = today;
        int count = 0;
        JSONArray t = account.getJSONArray("transactions");
        for (int i = 0; i < t.length(); i++) {
            LocalDate d = Bank.date(t.getJSONObject(i).getString("Transactiondate"));
            if (!d.isBefore(from) && !d.isAfter(to)) count++;
        }
        return reply("1", "The statement of account " + r.f(1) + " from " + from.format(ddMMyyyy) + " to " + to.format(ddMMyyyy) + " ("
                + count + " transactions) will be mailed to " + Bank.owner(r.f(1)).getString("EMailID"));
    }

    /** The customer's deposit-account applications; the device must be the customer's. */
    public static String DepAcntEnquiry(Req r) throws Exception {
        JSONObject c = Bank.customerByDevice(r.f(4));
        if (c == null || !c.getString("customerCode").equals(r.f(0))) return reply("0", "This device is not registered for the customer");
        JSONArray all = Bank.data.getJSONArray("depositApplications"), list = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (all.getJSONObject(i).getString("CustomerCode").equals(r.f(0))) list.put(all.getJSONObject(i));
        }
        return Bank.obj("Success", "1", "Message", "", "DepAcntDetails", list).toString();
    }

    /** Values: complaint reference $ customerCode. */
    public static String BillComplaintStatusEnquiry(Req r) throws Exception {
        JSONObject c = Bank.find(Bank.data.getJSONArray("billComplaints"), "ComplaintNo", r.f(0).toUpperCase(Locale.US));
        if (c == null || !c.getString("customerCode").equals(r.f(1))) return reply("0", "No bill complaint has reference number " + r.f(0));
        return Bank.obj("Success", "1", "Message", "", "ComplaintNo", c.getString("ComplaintNo"), "Biller", c.getString("Biller"),
                "ComplaintDate", c.getString("Date"), "Status", c.getString("Status")).toString();
    }

    private static JSONObject cheque(String accountNumber, String chequeNumber) {
        return Bank.find(Bank.data.optJSONObject("cheques").optJSONArray(accountNumber), "ChequeNumber", chequeNumber);
    }

    private static String reply(String success, String message) {
        return Bank.obj("Success", success, "Message", message).toString();
    }
}
