/*
 * Part of the bank server stand-in (see BankServer): deposit accounts, calculators and reports.
 */
package bank;

public class Deposits {
}
