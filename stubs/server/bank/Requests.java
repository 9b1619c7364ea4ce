/*
 * Part of the bank server stand-in (see BankServer): service requests and enquiries.
 */
package bank;

public class Requests {
}
