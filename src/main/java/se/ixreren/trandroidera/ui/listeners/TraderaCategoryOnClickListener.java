/*
 * Handles taps in a category list, choosing by the parent category and row position whether to
 * open a deeper category list, an auction list or the search box. A parent with id -1 maps rows
 * straight to its children, while any other parent has three fixed leading rows before its
 * children.
 */
package se.ixreren.trandroidera.ui.listeners;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import se.ixreren.trandroidera.activities.ListAuctions;
import se.ixreren.trandroidera.activities.ListCategories;
import se.ixreren.trandroidera.lib.entities.Category;

public class TraderaCategoryOnClickListener implements AdapterView.OnItemClickListener{
	
	private final static String TAG = TraderaCategoryOnClickListener.class.getSimpleName();
	
	private Category parent;
	
	private Activity caller;
	
	public TraderaCategoryOnClickListener(Category parent, Activity caller) {
		this.parent = parent;
		this.caller = caller;
	}

	@Override
	public void onItemClick(AdapterView<?> adapterView, View view,
			int position, long id) {
		//Listen for clicks on categories. Start a new activity showing the children
		Context context = view.getContext();
		
		Intent listSubCategories = new Intent(context, ListCategories.class);
		Intent listItems = new Intent(context, ListAuctions.class);
		
		// Id -1 marks the root level, where rows have no leading entries, so position indexes the
		// children directly and a tapped child always opens another category list.
		if(parent.getId() == -1){
			Log.d(TAG, "root parent");
			Category child = parent.getChildCategories().get(position);
			
			Log.d(TAG, "new parent name & id " + child.getName() + " & " + child.getId());
			
			listSubCategories.putExtra("parent", child);
			
			context.startActivity(listSubCategories);
		} else {
			// Row 0 lists all auctions of the current parent, row 1 invokes the caller activity's
			// search, and row 2 does nothing.
			if(position == 0){
				listItems.putExtra("categoryId", parent.getId());
				Log.d(TAG, "Viewing all auctions");
				context.startActivity(listItems);
			}else if(position == 1){
				//Search
				Log.d(TAG, "Bringing up the search box");
				this.caller.onSearchRequested();
			}else if(position == 2){
				//Nothing happens for this row
			}else{
				
				// Rows from 3 onward map to children shifted by the three fixed rows, e.g.
				// position 5 picks child index 2; a child whose children are null opens
				// ListAuctions with its id.
				Category potentialParent = parent.getChildCategories().get(position - 3); //Account for the
				//three leading rows
				
				if(potentialParent.getChildCategories() == null){
					//No more categories to traverse, start ListAuctions
					
					listItems.putExtra("categoryId", potentialParent.getId());
					
					context.startActivity(listItems);
				} else {
					//More categories to traverse. Display ListCategories again.
					
					Log.d(TAG, "new potential parent w/ name " + potentialParent.getName());
					// Uses the same "parent" extra key as the root case.
					listSubCategories.putExtra("parent", potentialParent);
					
					context.startActivity(listSubCategories);
				}
			}
		}
		
	}

}
