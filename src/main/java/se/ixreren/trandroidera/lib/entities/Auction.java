/*
 * A plain mutable holder for one auction listing. Every field is written through a setter and read
 * through a getter. No setter validates its value or links it to another field. toString returns
 * only the description.
 */
package se.ixreren.trandroidera.lib.entities;

public class Auction {
	private long id;
	private String description;
	private int maxBid;
	private String thumbnailUrl;
	private String itemUrl;
	/**
	 * An integer code that the row adapter matches against ShippingTypeConstants. Any code other
	 * than the three listed hides the shipping text.
	 */
	private int shippingPaymentTypeId;
	private boolean bold;
	private int totalBids;
	/**
	 * Shown in the row only when shippingPaymentTypeId equals BUYER_PAYS. For example, 49 is shown
	 * as "+ 49 kr".
	 */
	private int buyerPaysShippingCost;
	/**
	 * The adapter compares this with AuctionTypeConstants.AUCTION. A bid count is shown only on an
	 * exact match.
	 */
	private String auctionType;
	
	public long getId() {
		return id;
	}
	
	public String getDescription() {
		return description;
	}	
	
	public int getMaxBid() {
		return maxBid;
	}
	
	public String getThumbnailUrl() {
		return thumbnailUrl;
	}

    public String getItemUrl(){
        return itemUrl;
    }

	public int getShippingPaymentTypeId() {
		return shippingPaymentTypeId;
	}

	public int getBuyerPaysShippingCost() {
		return buyerPaysShippingCost;
	}

	public boolean isBold() {
		return bold;
	}

	public int getTotalBids() {
		return totalBids;
	}

	public String getAuctionType(){
		return auctionType;
	}

	public void setAuctionType(String auctionType){
		this.auctionType = auctionType;
	}

    public void setTotalBids(int totalBids){
        this.totalBids = totalBids;
    }

    public void setShippingPaymentTypeId(int shippingPaymentTypeId){
        this.shippingPaymentTypeId = shippingPaymentTypeId;
    }

    public void setBuyerPaysShippingCost(int buyerPaysShippingCost){
        this.buyerPaysShippingCost = buyerPaysShippingCost;
    }

    public void setBold(boolean shouldBold){
        this.bold = shouldBold;
    }

	public void setId(long id){
		this.id = id;
	}

	public void setDescription(String description){
		this.description = description;
	}

	public void setMaxBid(int maxBid){
		this.maxBid = maxBid;
	}

	public void setThumbnailUrl(String thumbnailUrl){
		this.thumbnailUrl = thumbnailUrl;
	}

	public void setItemUrl(String itemUrl){
		this.itemUrl = itemUrl;	
	}
	
	@Override
	public String toString() {
		return description;
	}

}
