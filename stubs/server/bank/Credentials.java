/*
 * Part of the bank server stand-in (see BankServer): credentials and onboarding: forgotten password, user id and access PIN, sign-up, MPIN, access PIN, MMID, login mode and de-registration.
 */
package bank;

import org.json.JSONArray;
import org.json.JSONObject;

public class Credentials {

    /** A bank customer not yet signed up for mobile banking (seed-credentials.json "signupCustomers"). */
    private static JSONObject signupCustomer(String customerCode) {
        return Bank.find(Bank.data.optJSONArray("signupCustomers"), "customerCode", customerCode);
    }

    /** A new OTP kept with the customer, with the reply that carries it. */
    private static String otpReply(JSONObject c) throws Exception {
        if (c == null) return Bank.obj("success", "0", "message", "Invalid customer code").toString();
        String otp = Bank.otp();
        c.put("otp", otp);
        String mobile = c.getString("MobileNo");
        return Bank.obj("success", "1", "message", "OTP sent to mobile number ending " + mobile.substring(mobile.length() - 4),
                "otp", otp).toString();
    }

    /** The customer this device is registered to, if it is the customer named. */
    private static JSONObject onDevice(String customerCode, String secureId) {
        JSONObject c = Bank.customerByDevice(secureId);
        return c != null && c.optString("customerCode").equals(customerCode) ? c : null;
    }

    private static String result(boolean done, String message, String refused) {
        return Bank.obj("Success", done ? "1" : "0", "Message", done ? message : refused).toString();
    }

    /** Forgot password (flag N) and sign-up (flag Y): the customer's mobile and first account, and an OTP for the SMS. */
    public static String getACNTInformationForgetPWD(Req r) throws Exception {
        JSONObject c = Bank.customer(r.f(0));
        JSONObject who = c != null ? c : signupCustomer(r.f(0));
        if (who == null) return Bank.obj("success", "0", "message", "Invalid customer code").toString();
        String otp = Bank.otp();
        who.put("otp", otp);
        return Bank.obj("success", "1", "Registered", c != null ? "1" : "0",
                "message", c != null ? "Customer is registered" : "Customer code is not registered for mobile banking, please sign up",
                "mobile", who.getString("MobileNo"), "accountno", who.getJSONArray("accounts").getJSONObject(0).getString("AccountNumber"),
                "otp", otp).toString();
    }

    public static String ForgetPWSConf(Req r) throws Exception {
        return otpReply(Bank.owner(r.f(0)));
    }

    public static String UpdateForgetPassword(Req r) throws Exception {
        JSONObject c = Bank.customer(r.f(0));
        if (c == null || r.f(1).isEmpty()) return Bank.obj("success", "0", "message", "Invalid details").toString();
        c.put("password", r.f(1)).put("FirstLogin", "N");
        return Bank.obj("success", "1", "message", "Password changed successfully.").toString();
    }

    public static String getACNTInformationForgetUserID(Req r) throws Exception {
        JSONObject c = r.f(0).equals("ACNT") ? Bank.owner(r.f(1)) : Bank.customer(r.f(1));
        if (c == null) {
            boolean pending = r.f(0).equals("CUST") && signupCustomer(r.f(1)) != null;
            return Bank.obj("success", pending ? "1" : "0", "Registered", "0", "message", pending
                    ? "Customer code is not registered for mobile banking, please sign up" : "No customer found").toString();
        }
        String account = r.f(0).equals("ACNT") ? r.f(1) : c.getJSONArray("accounts").getJSONObject(0).getString("AccountNumber");
        return Bank.obj("success", "1", "Registered", "1", "message", "Customer is registered", "mobile", c.getString("MobileNo"),
                "accountno", account, "customerCode", c.getString("customerCode")).toString();
    }

    public static String ForgotUserIDConf(Req r) throws Exception {
        return otpReply(Bank.owner(r.f(0)));
    }

    /** The user id, in the message (the SMS that would carry it is not sent here). */
    public static String SendForgotUserID(Req r) throws Exception {
        JSONObject c = Bank.customer(r.f(0));
        if (c == null || c != Bank.owner(r.f(1))) return Bank.obj("success", "0", "message", "Invalid details").toString();
        return Bank.obj("success", "1", "message", "Your user ID is " + c.getString("userName")).toString();
    }

    /** Forgot access PIN: an OTP for the customer this device is registered to, with the PIN to replace. */
    public static String AccessMPINOTP(Req r) throws Exception {
        JSONObject c = Bank.customerByDevice(r.f(0));
        if (c == null || c.getString("accessPin").isEmpty()) {
            return Bank.obj("success", "0", "message", c == null ? "This device is not registered" : "Access PIN is not set").toString();
        }
        JSONObject reply = new JSONObject(otpReply(c));
        return reply.put("AccessPin", c.getString("accessPin")).put("customerCode", c.getString("customerCode")).toString();
    }

    public static String RegisterAccessMPIN(Req r) throws Exception {
        JSONObject c = onDevice(r.f(0), r.f(1));
        if (c != null && r.f(2).length() == 6) c.put("accessPin", r.f(2));
        return result(c != null && r.f(2).length() == 6, "Access PIN set successfully.", "Access PIN could not be set");
    }

    public static String ResetAccessMPIN(Req r) throws Exception {
        JSONObject c = onDevice(r.f(2), r.f(0));
        boolean done = c != null && c.getString("accessPin").equals(r.f(1)) && r.f(3).length() == 6;
        if (done) c.put("accessPin", r.f(3));
        return result(done, "Access PIN changed successfully.", "Old access PIN is wrong");
    }

    public static String UserNameAvailable(Req r) throws Exception {
        boolean free = !r.f(0).isEmpty() && Bank.customerByUser(r.f(0)) == null;
        return Bank.obj("success", free ? "1" : "0", "message", "User ID " + r.f(0) + (free ? " is available." : " is already taken.")).toString();
    }

    /**
     * Makes the bank customer a mobile-banking user with an initial password (FirstLogin "Y") and
     * registers this device. The mobile comes as the screen shows it, masked: its visible digits must end the number.
     */
    public static String SignUP(Req r) throws Exception {
        JSONObject c = signupCustomer(r.f(0));
        String digits = r.f(1).replaceAll("[^0-9]", "");
        String refused = Bank.customer(r.f(0)) != null ? "Customer code is already registered"
                : c == null ? "Invalid customer code"
                : digits.length() < 4 || !c.getString("MobileNo").endsWith(digits) ? "Mobile number does not match"
                : Bank.find(c.getJSONArray("accounts"), "AccountNumber", r.f(2)) == null ? "Account number does not match"
                : r.f(3).length() < 5 || Bank.customerByUser(r.f(3)) != null ? "User ID is not available"
                : !(c.getString("MobileNo") + r.f(0)).equals(com.galsatra.client.control.RijndaelCrypt.decrypt(r.f(4))) ? "Mobile number verification failed"
                : null;
        if (refused != null) return Bank.obj("success", "0", "message", refused).toString();
        c.put("userName", r.f(3)).put("password", "Ags@" + Bank.otp()).put("FirstLogin", "Y").put("registered", true);
        JSONArray pending = Bank.data.getJSONArray("signupCustomers");
        for (int i = 0; i < pending.length(); i++) if (pending.get(i) == c) pending.remove(i);
        Bank.customers().put(c);
        return Bank.obj("success", "1", "message", "Signed up; the initial password is sent to your mobile").toString();
    }

    public static String MPINOTP(Req r) throws Exception {
        return otpReply(Bank.customer(r.f(0)));
    }

    public static String ReGenOTPCforMPINOTP(Req r) throws Exception {
        return otpReply(Bank.customer(r.f(0)));
    }

    public static String CreationMPIN(Req r) throws Exception {
        JSONObject c = onDevice(r.f(1), r.f(2));
        if (c != null && !r.f(0).isEmpty()) c.put("mpin", r.f(0));
        return result(c != null && !r.f(0).isEmpty(), "MPIN set successfully.", "MPIN could not be set");
    }

    public static String MMIDOTP(Req r) throws Exception {
        return otpReply(Bank.customer(r.f(0)));
    }

    public static String ReGenOTPCforMMIDOTP(Req r) throws Exception {
        return otpReply(Bank.customer(r.f(0)));
    }

    public static String CreationMMID(Req r) throws Exception {
        JSONObject c = onDevice(r.f(1), r.f(2));
        if (c != null && !r.f(0).isEmpty()) c.put("mmid", r.f(0));
        return result(c != null && !r.f(0).isEmpty(), "MMID set successfully.", "MMID could not be set");
    }

    /** 1 user id and password, 2 access PIN, 3 both; GetGreetingsList returns it as LoginBy. */
    public static String SetUserLoginMode(Req r) throws Exception {
        JSONObject c = onDevice(r.f(0), r.f(1));
        boolean done = c != null && r.f(2).matches("[123]");
        if (done) c.put("LoginBy", r.f(2));
        return result(done, "Login mode updated.", "Login mode could not be set");
    }

    public static String DeRegisterCustomer(Req r) throws Exception {
        JSONObject c = onDevice(r.f(0), r.f(1));
        if (c != null) c.put("registered", false);
        return result(c != null, "This device is de-registered.", "This device is not registered");
    }
}
