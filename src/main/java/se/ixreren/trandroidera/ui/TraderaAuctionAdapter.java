/*
 * Binds Auction items to row views. getView notifies an optional end-of-list listener when the
 * last row is bound, then reuses or inflates a row. It fills the row through formatView and
 * attaches click and context-menu listeners for that auction. formatView shows price, thumbnail,
 * shipping and auction type, and greys the description when the visited-auctions database contains
 * the auction's id. That database is opened in the constructor and closed only by onDestroy.
 */
package se.ixreren.trandroidera.ui;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.github.droidfu.widgets.WebImageView;

import java.util.List;

import se.ixreren.trandroidera.R;
import se.ixreren.trandroidera.db.VisitedAuctionsDatabaseAdapter;
import se.ixreren.trandroidera.lib.entities.Auction;
import se.ixreren.trandroidera.lib.entities.AuctionTypeConstants;
import se.ixreren.trandroidera.lib.entities.ShippingTypeConstants;
import se.ixreren.trandroidera.ui.listeners.EndOfListReachedListener;
import se.ixreren.trandroidera.ui.listeners.TraderaAuctionContextMenuListener;
import se.ixreren.trandroidera.ui.listeners.TraderaAuctionOnClickListener;

public class TraderaAuctionAdapter extends ArrayAdapter<Auction> {

    private int viewResourceId;
    private Context context;
    /**
     * getView indexes this list directly by position, so it must stay in step with the adapter's
     * count.
     */
    private List<Auction> items;
    private static final String TAG = "TraderaAuctionAdapter";

    private EndOfListReachedListener endOfListReachedListener;
    private VisitedAuctionsDatabaseAdapter visitedAuctionsDatabaseAdapter;

    public TraderaAuctionAdapter(Context context, int textViewResourceId,
            List<Auction> objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        this.items = objects;
        this.viewResourceId = textViewResourceId;
        // Opened once for each adapter instance. The owner must call onDestroy to close it.
        this.visitedAuctionsDatabaseAdapter = new VisitedAuctionsDatabaseAdapter(context).open();
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        // Fires on every bind of the last row, so scrolling back to the end fires it again. For
        // example, with 20 items, position 19 triggers it. With an empty list, getCount() - 1 is
        // -1 and it never fires.
        if (position == super.getCount() - 1){ 
        	Log.d(TAG, "last position found");
            if (endOfListReachedListener != null){
                endOfListReachedListener.endOfListReached();
            }
        }
        // A recycled convertView is reused. Otherwise a row is inflated from the resource id given
        // to the constructor.
        if (v == null) {
            LayoutInflater vi = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(this.viewResourceId, null);
        }

        Auction auction = items.get(position);
        formatView(v, auction);

        // Both listeners are replaced on each bind, so that a recycled row acts on the auction it
        // now shows.
        v.setOnClickListener(new TraderaAuctionOnClickListener(v.getContext(), auction.getItemUrl(), auction.getId(), visitedAuctionsDatabaseAdapter));
        v.setOnCreateContextMenuListener(new TraderaAuctionContextMenuListener(context, auction));
        return v;
    }

    public void formatView(View v, Auction a) {
        WebImageView thumbnail = (WebImageView) v.findViewById(R.id.thumbnail);
        TextView description = (TextView) v.findViewById(R.id.description);
        TextView maxbid = (TextView) v.findViewById(R.id.maxbid);
        TextView shipping = (TextView) v.findViewById(R.id.shipping);
        TextView auctiontype = (TextView) v.findViewById(R.id.auctiontype);

        maxbid.setText(a.getMaxBid() + " kr");
        description.setText(a.getDescription());

        String thumbnailUrl = a.getThumbnailUrl();
        // A null URL makes the image INVISIBLE, so it still takes up its space. VISIBLE is set
        // again for recycled rows.
        if (thumbnailUrl != null){
            thumbnail.setVisibility(View.VISIBLE);
            thumbnail.setImageUrl(thumbnailUrl);
            thumbnail.loadImage();
        } else {
            thumbnail.setVisibility(View.INVISIBLE);
        }

        // Reset first, because a recycled row may have been set GONE by the default branch on an
        // earlier bind.
        shipping.setVisibility(View.VISIBLE);
        switch(a.getShippingPaymentTypeId()){
            case ShippingTypeConstants.BUYER_PAYS:
                shipping.setText("+ " + a.getBuyerPaysShippingCost() + " kr");
                break;
            case ShippingTypeConstants.SELLER_PAYS:
                shipping.setText(R.string.shipper_pays);
                break;
            case ShippingTypeConstants.SEE_DESCRIPTION:
                shipping.setText(R.string.see_description);
                break;
            default:
                shipping.setVisibility(View.GONE);
                break;

        }

        // equals is called on the constant, so a null auction type falls to the buy-now text
        // instead of throwing.
        if (AuctionTypeConstants.AUCTION.equals(a.getAuctionType())){
            auctiontype.setText(a.getTotalBids() + " bud");
        } else {
            auctiontype.setText(R.string.buy_now);
        }

        // Queries the database on every bind. Both colors are set explicitly so that a recycled
        // row does not keep the previous auction's color.
        if (visitedAuctionsDatabaseAdapter.contains(a.getId())){
            description.setTextColor(Color.GRAY);
        } else {
            description.setTextColor(Color.BLACK);
        }
    }
    
    public void setEndOfListReachedListener(EndOfListReachedListener endOfListReachedListener){
        this.endOfListReachedListener = endOfListReachedListener;
    }

    /**
     * Closes the database opened in the constructor. The adapter's owner must call it.
     */
    public void onDestroy(){
        visitedAuctionsDatabaseAdapter.close();
    }
}
