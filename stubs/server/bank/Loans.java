/*
 * Part of the bank server stand-in (see BankServer): loan applications, their documents and utility bills.
 */
package bank;

public class Loans {
}
