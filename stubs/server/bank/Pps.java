/*
 * Part of the bank server stand-in (see BankServer): positive pay and the NPCI MMID / IMPS enquiries.
 */
package bank;

public class Pps {
}
