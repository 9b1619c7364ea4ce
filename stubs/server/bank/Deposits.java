/*
 * Part of the bank server stand-in (see BankServer): deposit accounts, calculators and reports.
 */
package bank;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class Deposits {
    private static final DateTimeFormatter DMY = DateTimeFormatter.ofPattern("dd/MM/yyyy"), PICKED = DateTimeFormatter.ofPattern("d/M/yyyy");

    public static String GetMBSchemesToOpenDepAcc(Req r) throws Exception {
        return Bank.obj("MakerChecker", Bank.data.getJSONObject("depositsSchemes").getString("MakerChecker"), "Success", "1",
                "DepAccSchemeDetails", schemes()).toString();
    }

    public static String GetSchemesToOpenDepAcc(Req r) throws Exception {
        return Bank.obj("Success", "1", "DepAccSchemeDetails", schemes()).toString();
    }

    public static String GetMBCustAccountList(Req r) throws Exception {
        JSONObject c = Bank.customer(r.f(0));
        if (c == null) return Bank.obj("success", "0", "message", "Invalid customer code").toString();
        JSONArray list = new JSONArray();
        JSONArray accounts = c.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            list.put(Bank.obj("AccountNumber", a.getString("AccountNumber"), "AvailableBalance", Bank.money(Bank.balance(a)), "AccountExpired", "N"));
        }
        return Bank.obj("success", "1", "AcntList", list).toString();
    }

    public static String GetNomineeRelationList(Req r) throws Exception {
        return Bank.obj("Success", "1", "NomineeRelation", Bank.data.getJSONArray("depositsRelations")).toString();
    }

    public static String GetCustomerAddressForNomineeForOpenDepAcnt(Req r) throws Exception {
        JSONObject c = Bank.customer(r.f(0));
        if (c == null) return fail("Invalid customer code");
        return Bank.obj("Success", "1", "CustomerAddress", c.getString("CustomerAddress")).toString();
    }

    /**
     * The debit account's balance and holders: its owner, so it is individual, unless the account
     * lists the customer codes of its "JointHolders" (none in the seed), which make it joint.
     */
    public static String GetCustAccountInfoToOpenDepAcnt(Req r) throws Exception {
        JSONObject a = Bank.account(r.f(0)), c = Bank.owner(r.f(0));
        if (a == null || !c.getString("customerCode").equals(r.f(1))) return fail("Invalid account number");
        String balance = Bank.money(Bank.balance(a));
        JSONArray holders = new JSONArray().put(Bank.obj("DefCustName", c.getString("customerCode") + "/" + c.getString("customername"),
                "CustomerCode", c.getString("customerCode"))), joint = a.optJSONArray("JointHolders");
        for (int i = 0; joint != null && i < joint.length(); i++) {
            JSONObject h = Bank.customer(joint.getString(i));
            holders.put(Bank.obj("DefCustName", h.getString("customerCode") + "/" + h.getString("customername"), "CustomerCode", h.getString("customerCode")));
        }
        return Bank.obj("Success", "1", "AcntType", joint == null ? "ACT00001" : "ACT00002", "DepFrmAcntCustDetails", holders, "ClosingBalance", balance,
                "AvailableBalance", balance, "NumberOfOperators", String.valueOf(holders.length())).toString();
    }

    public static String GetOISListForOpenDepAcnt(Req r) throws Exception {
        JSONArray list = Bank.data.getJSONObject("depositsOperatingInstructions").optJSONArray(r.f(0));
        if (list == null) return fail("Unknown account type " + r.f(0));
        return Bank.obj("Success", "1", "OISToOpenDepAccDetails", list).toString();
    }

    public static String GenerateInterestSlabForOpenDepAcnt(Req r) throws Exception {
        JSONArray slabs = Bank.data.getJSONObject("depositsSlabs").optJSONArray(r.f(0));
        if (slabs == null) return fail("No interest slabs for scheme " + r.f(0));
        return Bank.obj("Success", "1", "NewDepAcntIntSlabDetails", slabs).toString();
    }

    public static String GetDepositIntCalc(Req r) throws Exception {
        JSONObject calc = interest(r);
        if (calc.has("Message")) return fail(calc.getString("Message"));
        return Bank.obj("Success", "1", "DepositIntCalcDetails", new JSONArray().put(calc)).toString();
    }

    /**
     * Fields 0-12 as GetDepositIntCalc sends them: the rate is the scheme's slab rate for the
     * term (senior citizens' rate from 60), the interest simple, or compounded every CrMonths
     * months with simple interest for the days left over.
     */
    private static JSONObject interest(Req r) throws Exception {
        JSONObject c = Bank.customer(r.f(0)), scheme = Bank.find(schemes(), "SchemeCode", r.f(3));
        if (c == null || scheme == null) return Bank.obj("Message", "Invalid scheme");
        double amount = Double.parseDouble(r.f(9)), minimum = scheme.getDouble("MinDepositAmount_ShareValue");
        if (amount < minimum) return Bank.obj("Message", "The minimum deposit in " + scheme.getString("SchemeName") + " is " + Bank.money(minimum));
        int months = Integer.parseInt(r.f(1)), days = r.f(2).isEmpty() ? 0 : Integer.parseInt(r.f(2));
        LocalDate start = Bank.date(r.f(4)), maturity = start.plusMonths(months).plusDays(days);
        JSONObject slab = null;
        JSONArray slabs = Bank.data.getJSONObject("depositsSlabs").getJSONArray(r.f(3));
        for (int i = 0; i < slabs.length(); i++) {
            JSONObject s = slabs.getJSONObject(i);
            if (!maturity.isBefore(bound(start, s, "From")) && !maturity.isAfter(bound(start, s, "To"))) slab = s;
        }
        if (slab == null) return Bank.obj("Message", "No interest slab of " + scheme.getString("SchemeName") + " for " + months + " months " + days + " days");
        double rate = slab.getDouble(Period.between(Bank.date(c.getString("CustomerDOB")), start).getYears() >= 60 ? "ROISC" : "RateOfInterest");
        double value;
        if (scheme.getString("InterestOnCompletedPeriod").equals("C")) {
            int every = Integer.parseInt(r.f(6)), periods = months / every;
            LocalDate compounded = start.plusMonths((long) periods * every);
            value = amount * Math.pow(1 + rate * every / 1200, periods) * (1 + rate * ChronoUnit.DAYS.between(compounded, maturity) / 36500);
        } else {
            value = amount * (1 + rate * ChronoUnit.DAYS.between(start, maturity) / 36500);
        }
        double interest = round(value - amount);
        return Bank.obj("MaturityDate", maturity.format(DMY), "IntRate", Bank.money(rate), "IntAmt", Bank.money(interest),
                "MaturityAmt", Bank.money(amount + interest));
    }

    private static LocalDate bound(LocalDate start, JSONObject slab, String side) throws Exception {
        return start.plusYears(slab.getInt(side + "Years")).plusMonths(slab.getInt(side + "Months")).plusDays(slab.getInt(side + "Days"));
    }

    /**
     * Debits the deposit from the chosen account and records the application, pending, in
     * "depositApplications" (read by DepAcntEnquiry) under a new reference number.
     */
    public static String OpenDepAcc(Req r) throws Exception {
        JSONObject c = Bank.customer(r.f(0)), debit = Bank.account(r.f(38));
        if (c == null || debit == null || Bank.owner(r.f(38)) != c) return fail("Invalid debit account");
        JSONObject calc = interest(r), scheme = Bank.find(schemes(), "SchemeCode", r.f(3));
        if (calc.has("Message")) return fail(calc.getString("Message"));
        double amount = Double.parseDouble(r.f(9));
        if (amount > Bank.balance(debit)) return fail("The balance of " + r.f(38) + " is not enough for this deposit");
        JSONArray nominees = new JSONArray();
        for (int at : new int[]{22, 47}) {
            if (!r.f(at).isEmpty()) nominees.put(Bank.obj("NomineeName", r.f(at), "AddressDetails", r.f(at + 1),
                    "DateOfBirth", LocalDate.parse(r.f(at + 4), PICKED).toString(), "RelationShip", r.f(at + 2)));
        }
        String reference = Bank.reference("Deposit", c.getString("customerCode"), "P", Bank.obj("SchemeName", scheme.getString("SchemeName"),
                "DepositAmount", Bank.money(amount), "DebitAccountNumber", r.f(38)));
        Bank.post(debit, "To new " + scheme.getString("SchemeName") + " " + reference, 0, amount);
        String today = Bank.today().toString();
        JSONObject application = Bank.obj("SchemeName", scheme.getString("SchemeName"), "AccountNumber", "", "TempAccountNumber", reference,
                "Status", "P", "AppliedDate", today, "DepAcntNomineeDetails", nominees, "SchemeCode", r.f(3),
                "categorycode", scheme.getString("categorycode"), "CategoryName", scheme.getString("CategoryName"),
                "WithdrawalType", scheme.getString("WithdrawalType"), "DepositType", scheme.getString("DepositType"),
                "DepositCollectedMonthly", scheme.getString("DepositCollectedMonthly"),
                "InterestOnCompletedPeriod", scheme.getString("InterestOnCompletedPeriod"), "DepositAmount", Bank.money(amount),
                "MaturityAmount", calc.getString("MaturityAmt"), "RateOfInterest", calc.getString("IntRate"), "PeriodInMonths", r.f(1),
                "PeriodInDays", r.f(2).isEmpty() ? "0" : r.f(2), "CreditInMonths", r.f(6), "CreditInDays", r.f(7),
                "CustomerCode", c.getString("customerCode"), "CustomerName", c.getString("customername"), "DateOfActOpening", today,
                "AccountType", r.f(30), "NumOfNominee", String.valueOf(nominees.length()), "NoOfOperators", r.f(27),
                "ClosingBalance", "0.00", "AccountStatus", "Not opened", "EnteredDate", Bank.today().format(DMY),
                "branchcode", c.getString("Branchcode"), "BranchName", Bank.branch(c).getString("BranchName"),
                "DebitAccountNumber", r.f(38), "DebitAcntBalance", Bank.money(Bank.balance(debit)), "CancelReason", "",
                "IntCalculationType", scheme.getString("InterestOnCompletedPeriod"),
                "DateOfMaturity", LocalDate.parse(calc.getString("MaturityDate"), DMY).toString(), "CustMobileNo", c.getString("MobileNo"),
                "CustEMailID", c.getString("EMailID"), "DebitAcntHldrName", c.getString("customername"),
                "DebitAcntSchemeName", debit.getString("SchemeName"), "StatusDescription", "Pending for approval",
                "InterestAmount", calc.getString("IntAmt"), "InterestType", scheme.getString("InterestOnCompletedPeriod").equals("C") ? "Compound - Quarterly" : "Simple",
                "Operators", new JSONArray(r.f(44)));
        if (!Bank.data.has("depositApplications")) Bank.data.put("depositApplications", new JSONArray());
        Bank.data.getJSONArray("depositApplications").put(application);
        return Bank.obj("Success", "1", "Message", "Your " + scheme.getString("SchemeName") + " application is received, reference number "
                + reference + ". " + Bank.money(amount) + " is debited from " + r.f(38) + ".").toString();
    }

    public static String GetSchemesToOpenLoanAcc(Req r) throws Exception {
        return Bank.obj("Success", "1", "DepAccSchemeDetails", Bank.data.getJSONArray("depositsLoanSchemes")).toString();
    }

    /** The monthly instalment at the given rate (or the scheme's when it is 0): EMI for "Y", flat interest for "N". */
    public static String GetLoanInstAmtWithROICalc(Req r) throws Exception {
        double rate = Double.parseDouble(r.f(3));
        JSONObject scheme = Bank.find(Bank.data.getJSONArray("depositsLoanSchemes"), "SchemeCode", r.f(0));
        if (rate == 0 && scheme != null && !scheme.getString("ROI").isEmpty()) rate = scheme.getDouble("ROI");
        if (rate <= 0) return fail("Please enter the rate of interest");
        return Bank.obj("Success", "1", "ROI", Bank.money(rate), "InstAmt",
                Bank.money(instalment(Double.parseDouble(r.f(1)), rate, Integer.parseInt(r.f(2)), r.f(4).equals("Y")))).toString();
    }

    private static double instalment(double amount, double rate, int months, boolean emi) {
        double i = rate / 1200, growth = Math.pow(1 + i, months);
        return round(emi ? amount * i * growth / (growth - 1) : amount / months + amount * i);
    }

    /** Each month's instalment, principal, interest and balance left: reducing balance at the instalment, or flat interest. */
    private static List<double[]> schedule(double amount, double rate, int months, boolean emi, double instalment) {
        List<double[]> rows = new ArrayList<>();
        double balance = amount;
        for (int k = 1; k <= months; k++) {
            double interest = (emi ? balance : amount) * rate / 1200;
            double principal = !emi ? amount / months : k == months ? balance : instalment - interest;
            balance = k == months ? 0 : balance - principal;
            rows.add(new double[]{principal + interest, principal, interest, balance});
        }
        return rows;
    }

    private static List<double[]> schedule(JSONObject loan) throws Exception {
        double amount = loan.getDouble("SanctionAmount"), rate = loan.getDouble("RateOfInterest");
        int months = loan.getInt("Months");
        boolean emi = loan.getString("EMIYN").equals("Y");
        return schedule(amount, rate, months, emi, instalment(amount, rate, months, emi));
    }

    /** The instalments of the loan due on or before the day. */
    private static int due(JSONObject loan, LocalDate day) throws Exception {
        int k = 0;
        while (k < loan.getInt("Months") && !Bank.date(loan.getString("DisbursedDate")).plusMonths(k + 1).isAfter(day)) k++;
        return k;
    }

    private static double outstanding(JSONObject loan, LocalDate day) throws Exception {
        int k = due(loan, day);
        return k == 0 ? loan.getDouble("SanctionAmount") : schedule(loan).get(k - 1)[3];
    }

    /** The calculator's schedule from the processing date, as GetLoanInstAmtWithROICalc answered it. */
    public static String GetReportsLoanRepayment(Req r) throws Exception {
        JSONObject c = Bank.customer(r.f(0));
        if (c == null || c != Bank.customerByDevice(r.f(1))) return fail("This device is not registered for the customer");
        double amount = Double.parseDouble(r.f(4)), rate = Double.parseDouble(r.f(6)), instalment = Double.parseDouble(r.f(7));
        int months = Integer.parseInt(r.f(5));
        boolean emi = r.f(3).equals("Yes");
        List<String> lines = head(c, "LOAN REPAYMENT SCHEDULE (ESTIMATE)");
        lines.add("Loan amount " + Bank.money(amount) + ", " + months + " months at " + Bank.money(rate) + "% a year, "
                + (emi ? "EMI" : "flat interest") + " " + Bank.money(instalment));
        table(lines, schedule(amount, rate, months, emi, instalment), Bank.date(r.f(2)));
        return report("RepaymentSchedule", c, lines);
    }

    public static String GetSettlementSheetAcntList(Req r) throws Exception {
        JSONArray list = new JSONArray(), loans = loans(r.f(0));
        for (int i = 0; i < loans.length(); i++) list.put(Bank.obj("AccountNumber", loans.getJSONObject(i).getString("AccountNumber")));
        return list.toString();
    }

    public static String GetReports(Req r) throws Exception {
        JSONObject c = Bank.customer(r.f(1));
        if (c == null || c != Bank.customerByDevice(r.f(2))) return fail("This device is not registered for the customer");
        String kind = r.f(3);
        if (kind.equals("SettlementSheet") || kind.equals("RepaymentSchedule")) {
            JSONObject loan = Bank.find(loans(r.f(1)), "AccountNumber", r.f(0));
            if (loan == null) return fail("Please select a loan account");
            return report(kind, c, kind.equals("SettlementSheet") ? settlement(c, loan) : repayment(c, loan));
        }
        if (kind.equals("AssetLiabilityRegister")) return report(kind, c, register(c, LocalDate.parse(r.f(4), PICKED)));
        LocalDate from = LocalDate.parse(r.f(5), PICKED), to = LocalDate.parse(r.f(6), PICKED);
        List<String> lines = kind.equals("SBInterestCertificate") ? savingsCertificate(c, from, to)
                : kind.equals("DepositInterestCertificate") ? depositCertificate(c, from, to, "DEPOSIT INTEREST CERTIFICATE")
                : kind.equals("15GH") ? depositCertificate(c, from, to, null)
                : kind.equals("LoanInterestCertificate") ? loanCertificate(c, from, to) : null;
        if (lines == null) return fail("No accounts for this report from " + r.f(5) + " to " + r.f(6));
        return report(kind, c, lines);
    }

    /** Interest on the savings accounts' daily balances, up to the processing date. */
    private static List<String> savingsCertificate(JSONObject c, LocalDate from, LocalDate to) throws Exception {
        LocalDate end = to.isAfter(Bank.today()) ? Bank.today() : to;
        double rate = Bank.data.getDouble("depositsSavingsRate"), total = 0;
        List<String> lines = head(c, "SAVINGS BANK INTEREST CERTIFICATE");
        lines.add("Interest from " + from.format(DMY) + " to " + end.format(DMY) + " at " + Bank.money(rate) + "% a year on daily balances");
        lines.add(row("Account", "", "Interest"));
        boolean any = false;
        JSONArray accounts = c.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            if (!a.getString("schemecode").equals("SB") || Bank.date(a.getString("DateOfActOpening")).isAfter(end)) continue;
            any = true;
            double product = 0;
            for (LocalDate day = from; !day.isAfter(end); day = day.plusDays(1)) product += balanceOn(a, day);
            total += product * rate / 36500;
            lines.add(row(a.getString("AccountNumber"), "", Bank.money(product * rate / 36500)));
        }
        lines.add(row("Total", "", Bank.money(total)));
        return any ? lines : null;
    }

    /** Interest the deposits earn in the year (to the processing date), or as Form 15G/15H the year's estimate. */
    private static List<String> depositCertificate(JSONObject c, LocalDate from, LocalDate to, String title) throws Exception {
        LocalDate end = title == null || to.isBefore(Bank.today()) ? to : Bank.today();
        boolean senior = Period.between(Bank.date(c.getString("CustomerDOB")), to).getYears() >= 60;
        List<String> lines = head(c, title != null ? title : senior ? "FORM No. 15H" : "FORM No. 15G");
        if (title == null) lines.add("Declaration under section 197A of the Income-tax Act, 1961, previous year " + from.getYear() + "-" + to.getYear());
        lines.add((title == null ? "Estimated interest" : "Interest") + " from " + from.format(DMY) + " to " + end.format(DMY));
        lines.add(row("Deposit", "Amount", "Interest"));
        double total = 0;
        JSONArray deposits = Bank.data.getJSONObject("depositsAccounts").optJSONArray(c.getString("customerCode"));
        for (int i = 0; deposits != null && i < deposits.length(); i++) {
            JSONObject d = deposits.getJSONObject(i);
            LocalDate open = Bank.date(d.getString("DateOfActOpening")), maturity = Bank.date(d.getString("DateOfMaturity"));
            long days = ChronoUnit.DAYS.between(open.isAfter(from) ? open : from, maturity.isBefore(end.plusDays(1)) ? maturity : end.plusDays(1));
            if (days <= 0) continue;
            double interest = d.getDouble("DepositAmount") * d.getDouble("RateOfInterest") * days / 36500;
            total += interest;
            lines.add(row(d.getString("AccountNumber"), d.getString("DepositAmount"), Bank.money(interest)));
        }
        if (total == 0) return null;
        lines.add(row("Total", "", Bank.money(total)));
        if (title == null) lines.add("I declare that the tax on my estimated total income for the year will be nil.");
        return lines;
    }

    /** Principal and interest of the loans' instalments due in the year, up to the processing date. */
    private static List<String> loanCertificate(JSONObject c, LocalDate from, LocalDate to) throws Exception {
        LocalDate end = to.isAfter(Bank.today()) ? Bank.today() : to;
        List<String> lines = head(c, "LOAN INTEREST CERTIFICATE");
        lines.add("Instalments due from " + from.format(DMY) + " to " + end.format(DMY));
        lines.add(row("Loan account", "Principal", "Interest"));
        JSONArray loans = loans(c.getString("customerCode"));
        boolean any = false;
        for (int i = 0; i < loans.length(); i++) {
            JSONObject loan = loans.getJSONObject(i);
            List<double[]> rows = schedule(loan);
            double principal = 0, interest = 0;
            for (int k = due(loan, from.minusDays(1)); k < due(loan, end); k++) {
                principal += rows.get(k)[1];
                interest += rows.get(k)[2];
                any = true;
            }
            lines.add(row(loan.getString("AccountNumber"), Bank.money(principal), Bank.money(interest)));
        }
        return any ? lines : null;
    }

    private static List<String> register(JSONObject c, LocalDate day) throws Exception {
        List<String> lines = head(c, "ASSET AND LIABILITY REGISTER AS ON " + day.format(DMY));
        lines.add("Assets");
        double assets = 0, liabilities = 0;
        JSONArray accounts = c.getJSONArray("accounts");
        for (int i = 0; i < accounts.length(); i++) {
            JSONObject a = accounts.getJSONObject(i);
            assets += balanceOn(a, day);
            lines.add(row(a.getString("AccountNumber"), a.getString("SchemeName"), Bank.money(balanceOn(a, day))));
        }
        JSONArray deposits = Bank.data.getJSONObject("depositsAccounts").optJSONArray(c.getString("customerCode"));
        for (int i = 0; deposits != null && i < deposits.length(); i++) {
            JSONObject d = deposits.getJSONObject(i);
            if (Bank.date(d.getString("DateOfActOpening")).isAfter(day) || !Bank.date(d.getString("DateOfMaturity")).isAfter(day)) continue;
            assets += d.getDouble("DepositAmount");
            lines.add(row(d.getString("AccountNumber"), d.getString("SchemeName"), d.getString("DepositAmount")));
        }
        lines.add(row("Total assets", "", Bank.money(assets)));
        lines.add("Liabilities");
        JSONArray loans = loans(c.getString("customerCode"));
        for (int i = 0; i < loans.length(); i++) {
            JSONObject loan = loans.getJSONObject(i);
            if (Bank.date(loan.getString("DisbursedDate")).isAfter(day)) continue;
            liabilities += outstanding(loan, day);
            lines.add(row(loan.getString("AccountNumber"), loan.getString("SchemeName"), Bank.money(outstanding(loan, day))));
        }
        lines.add(row("Total liabilities", "", Bank.money(liabilities)));
        lines.add(row("Net worth", "", Bank.money(assets - liabilities)));
        return lines;
    }

    /** What closes the loan on the processing date: the principal left and interest since the last instalment. */
    private static List<String> settlement(JSONObject c, JSONObject loan) throws Exception {
        LocalDate today = Bank.today(), last = Bank.date(loan.getString("DisbursedDate")).plusMonths(due(loan, today));
        double principal = outstanding(loan, today), interest = principal * loan.getDouble("RateOfInterest") * ChronoUnit.DAYS.between(last, today) / 36500;
        List<String> lines = head(c, "LOAN SETTLEMENT SHEET AS ON " + today.format(DMY));
        lines.add(row("Loan account", loan.getString("AccountNumber"), loan.getString("SchemeName")));
        lines.add(row("Sanctioned", "", loan.getString("SanctionAmount")));
        lines.add(row("Instalments due", "", due(loan, today) + " of " + loan.getInt("Months")));
        lines.add(row("Principal outstanding", "", Bank.money(principal)));
        lines.add(row("Interest from " + last.format(DMY), "", Bank.money(interest)));
        lines.add(row("Amount to settle", "", Bank.money(principal + interest)));
        return lines;
    }

    private static List<String> repayment(JSONObject c, JSONObject loan) throws Exception {
        List<String> lines = head(c, "LOAN REPAYMENT SCHEDULE");
        lines.add(loan.getString("AccountNumber") + " " + loan.getString("SchemeName") + ", " + loan.getString("SanctionAmount") + " for "
                + loan.getString("Months") + " months at " + loan.getString("RateOfInterest") + "% a year");
        table(lines, schedule(loan), Bank.date(loan.getString("DisbursedDate")));
        return lines;
    }

    private static void table(List<String> lines, List<double[]> rows, LocalDate start) {
        lines.add(String.format(Locale.US, "%4s %-10s %12s %12s %12s %14s", "No", "Due date", "Instalment", "Principal", "Interest", "Balance"));
        for (int k = 0; k < rows.size(); k++) {
            double[] x = rows.get(k);
            lines.add(String.format(Locale.US, "%4d %-10s %12.2f %12.2f %12.2f %14.2f", k + 1, start.plusMonths(k + 1).format(DMY), x[0], x[1], x[2], x[3]));
        }
    }

    private static List<String> head(JSONObject c, String title) throws Exception {
        List<String> lines = new ArrayList<>();
        lines.add(Bank.data.getJSONObject("bank").getString("BankName") + ", " + Bank.branch(c).getString("BranchName"));
        lines.add(title);
        lines.add("");
        lines.add("Customer : " + c.getString("customername") + " (" + c.getString("customerCode") + ")");
        lines.add("PAN      : " + c.getString("PANNo"));
        lines.add("Address  : " + c.getString("CustomerAddress"));
        lines.add("");
        return lines;
    }

    private static String row(String a, String b, String c) {
        return String.format(Locale.US, "%-28s %-28s %16s", a, b, c);
    }

    /** The lines as a PDF in Bank.files, 60 to a page; answers its address. */
    private static String report(String kind, JSONObject c, List<String> lines) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < lines.size(); i += 60) {
                PDPage page = new PDPage(PDRectangle.A4);
                doc.addPage(page);
                try (PDPageContentStream text = new PDPageContentStream(doc, page)) {
                    text.beginText();
                    text.setFont(new PDType1Font(Standard14Fonts.FontName.COURIER), 8);
                    text.setLeading(12);
                    text.newLineAtOffset(36, 800);
                    for (String line : lines.subList(i, Math.min(i + 60, lines.size()))) {
                        text.showText(line);
                        text.newLine();
                    }
                    text.endText();
                }
            }
            doc.save(out);
        }
        String name = kind + "-" + c.getString("customerCode") + "-" + (Bank.files.size() + 1) + ".pdf";
        Bank.files.put(name, out.toByteArray());
        return Bank.obj("Success", "1", "Message", "", "FilePath", Bank.filesUrl + name).toString();
    }

    private static double balanceOn(JSONObject account, LocalDate day) throws Exception {
        double balance = 0;
        JSONArray t = account.getJSONArray("transactions");
        for (int i = 0; i < t.length(); i++) {
            JSONObject x = t.getJSONObject(i);
            if (!Bank.date(x.getString("Transactiondate")).isAfter(day)) balance += x.optDouble("Credit", 0) - x.optDouble("Debit", 0);
        }
        return balance;
    }

    private static JSONArray schemes() throws Exception {
        return Bank.data.getJSONObject("depositsSchemes").getJSONArray("DepAccSchemeDetails");
    }

    private static JSONArray loans(String customerCode) throws Exception {
        JSONArray loans = Bank.data.getJSONObject("depositsLoanAccounts").optJSONArray(customerCode);
        return loans == null ? new JSONArray() : loans;
    }

    private static double round(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    private static String fail(String message) {
        return Bank.obj("Success", "0", "Message", message).toString();
    }
}
