/*
 * Part of the bank server stand-in (see BankServer): fund transfers and beneficiaries.
 */
package bank;

public class Transfers {
}
