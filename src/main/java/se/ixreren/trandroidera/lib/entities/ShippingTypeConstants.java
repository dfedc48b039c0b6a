/*
 * Payer codes for shipping. The adapter switches on these values, and any other code hides the
 * shipping text.
 */
package se.ixreren.trandroidera.lib.entities;

public class ShippingTypeConstants {
	public static final int BUYER_PAYS = 0;
	public static final int SELLER_PAYS = 1;
	public static final int SEE_DESCRIPTION = 2;
}
