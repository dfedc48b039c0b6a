/*
 * Sort order names. The search task always passes END_DATE_ASCENDING to the search call.
 */
package se.ixreren.trandroidera.lib.entities;

public class SearchConstants {
	public static final String END_DATE_ASCENDING = "EndDateAscending";
	public static final String END_DATE_DESCENDING = "EndDateDescending";
	public static final String PRICE_ASCENDING = "PriceAscending";
	public static final String PRICE_DESCENDING = "PriceDescending";
}
