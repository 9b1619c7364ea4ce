/*
 * Part of the bank server stand-in (see BankServer): the customer's accounts and their statements.
 */
package bank;

public class Accounts {
}
