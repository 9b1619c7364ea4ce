/*
 * Part of the bank server stand-in (see BankServer): credentials and onboarding: forgotten password, user id and access PIN, sign-up, MPIN, access PIN, MMID, login mode and de-registration.
 */
package bank;

public class Credentials {
}
