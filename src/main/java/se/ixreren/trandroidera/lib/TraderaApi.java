/*
 * Declares the paged item search and the category tree fetch, so a task can be handed any
 * implementation, such as TraderaApiHTTPGetWrapper.
 */
package se.ixreren.trandroidera.lib;

import se.ixreren.trandroidera.lib.entities.AuctionSearchResult;
import se.ixreren.trandroidera.lib.entities.CategorySearchResult;

/**
 * The calls the tasks make to Tradera's web services. A failed call throws an unchecked exception.
 */
public interface TraderaApi {
	AuctionSearchResult searchForItems(String query, int categoryId, int page, String order);

	CategorySearchResult getCategories();
}
