/*
 * One page of auction search results. It adds total item and page counts to the inherited result
 * list and parameters, and each count is set independently.
 */
package se.ixreren.trandroidera.lib.entities;

public class AuctionSearchResult extends SearchResult<Auction> {
	private int totalNumberOfItems;
	private int totalNumberOfPages;
	
	public int getTotalNumberOfItems() {
		return totalNumberOfItems;
	}
	public int getTotalNumberOfPages() {
		return totalNumberOfPages;
	}
	public void setTotalNumberOfItems(int totalNumberOfItems) {
		this.totalNumberOfItems = totalNumberOfItems;
	}
	public void setTotalNumberOfPages(int totalNumberOfPages) {
		this.totalNumberOfPages = totalNumberOfPages;
	}
}
