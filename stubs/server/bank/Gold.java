/*
 * Part of the bank server stand-in (see BankServer): digital gold.
 */
package bank;

public class Gold {
}
