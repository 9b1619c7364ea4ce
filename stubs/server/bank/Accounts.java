/*
 * Part of the bank server stand-in (see BankServer): the customer's accounts and their statements.
 */
package bank;

import org.json.JSONArray;
import org.json.JSONObject;

public class Accounts {

    /** The account's transactions, oldest first, each with the balance after it. */
    public static String getTransactions(Req r) throws Exception {
        JSONObject a = Bank.account(r.f(0));
        JSONArray reply = new JSONArray();
        if (a == null) return reply.toString();
        String ifsc = Bank.branch(Bank.owner(r.f(0))).getString("IFSCCode");
        JSONArray t = a.getJSONArray("transactions");
        double balance = 0;
        for (int i = 0; i < t.length(); i++) {
            JSONObject row = t.getJSONObject(i);
            balance += row.optDouble("Credit", 0) - row.optDouble("Debit", 0);
            reply.put(Bank.obj("AccountNumber", a.getString("AccountNumber"), "Transactiondate", row.getString("Transactiondate"),
                    "CreditBal", row.getString("Credit"), "DebitBal", row.getString("Debit"), "Description", row.getString("Description"),
                    "Closingbal", Bank.money(balance), "DateOfActOpening", a.getString("DateOfActOpening"), "IFSC", ifsc));
        }
        return reply.toString();
    }
}
