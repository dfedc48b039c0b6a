/*
 * Auction type names. The adapter shows a bid count only for AUCTION.
 */
package se.ixreren.trandroidera.lib.entities;

public class AuctionTypeConstants {
	public static final String AUCTION = "Auction";
	public static final String TRADERA_DIRECT = "Tradera Direct";
}
