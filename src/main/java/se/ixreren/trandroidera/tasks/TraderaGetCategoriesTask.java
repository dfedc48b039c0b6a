/*
 * Fetches categories on a background task and reports the outcome to a listener.
 * doCheckedInBackground calls api.getCategories, and its result goes to after, which hands it to
 * transactionSuccessful. handleError logs the exception and hands it to transactionFailed.
 * Separately, getCategories builds a CategorySearchResult by parsing the bundled raw categories
 * XML with DOM. It walks the root's children and recurses into nested elements through
 * getCategory.
 */
package se.ixreren.trandroidera.tasks;

import android.content.Context;
import android.util.Log;

import com.github.droidfu.concurrent.BetterAsyncTask;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import se.ixreren.trandroidera.R;
import se.ixreren.trandroidera.lib.TraderaApi;
import se.ixreren.trandroidera.lib.entities.Category;
import se.ixreren.trandroidera.lib.entities.CategorySearchResult;
import se.ixreren.trandroidera.tasks.listeners.TraderaSearchCompleteListener;

public class TraderaGetCategoriesTask extends
		BetterAsyncTask<Void, Void, CategorySearchResult> {

	private static final String TAG = TraderaGetCategoriesTask.class
			.getSimpleName();
	private TraderaApi api = null;
	private TraderaSearchCompleteListener<CategorySearchResult> transactionCompleteListener = null;
	/**
	 * Kept so that getCategories can open the raw resource.
	 */
	private Context context;

	public TraderaGetCategoriesTask(Context context, TraderaApi api,
			TraderaSearchCompleteListener<CategorySearchResult> transactionCompleteListener) {
		super(context);
		this.context = context;
		this.api = api;
		this.transactionCompleteListener = transactionCompleteListener;
	}

	@Override
	public CategorySearchResult doCheckedInBackground(Context c,
			Void... params) {
		return api.getCategories();
	}
	@Override
	protected void after(Context c, CategorySearchResult result){
		// The listener given to the constructor must be non-null, because it is called without a
		// check.
		transactionCompleteListener.transactionSuccessful(result);
	}
	
	@Override
	protected void handleError(Context c, Exception e){
		Log.d(TAG, "error when getting categories", e);
		transactionCompleteListener.transactionFailed(e);
	}
	

    public CategorySearchResult getCategories(){
    	List<Category> categories = new ArrayList<Category>();
    	
    	DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
    	DocumentBuilder documentBuilder = null;
    	// If the builder cannot be created, the exception is swallowed and documentBuilder stays
    	// null. The parse call below then throws, and the catch-all logs it.
    	try {
    		documentBuilder = documentBuilderFactory.newDocumentBuilder();
    	} catch (ParserConfigurationException e){
    		
    	}
     
		
		Document response = null;
		try {
			InputStream categoriesXml = context.getResources().openRawResource(R.raw.categories);
			try {
				response = documentBuilder.parse(categoriesXml);
			} finally {
				// Closes the stream in the finally block, so it is closed whether the parse
				// succeeds or throws.
				categoriesXml.close();
			}
		} catch (Exception e){
			Log.d(TAG, "parseing categories.xml failed", e);
		}

        Log.d(TAG, "getCategories");
		
        // response is still null if opening, building or parsing failed. In that case this line
        // throws NullPointerException out of getCategories.
        Element root = response.getDocumentElement();
        NodeList listOfCategories = root.getChildNodes();
        
        // Covers only the root's direct children. Non-element nodes, such as whitespace text
        // between elements, make getCategory return null and are skipped.
        for(int i = 0; i < listOfCategories.getLength(); i++){
        	Category c = getCategory(listOfCategories.item(i));
        	if (c != null){
        		categories.add(c);
        	}
        }

        CategorySearchResult result = new CategorySearchResult();
        result.setResult(categories);

        return result;
    }
    
    /**
     * Recursive descent. Each element becomes a Category whose children are the categories built
     * from its own child elements, in document order. Nesting depth in the XML equals recursion
     * depth.
     */
    private Category getCategory(Node categoryArg){
    	Category c = null;
    	if (categoryArg.getNodeType() == Node.ELEMENT_NODE){
    		NamedNodeMap attrs = categoryArg.getAttributes();
    		if (attrs != null){
    			c = new Category();
    			try {
    				// A missing or non-numeric Id attribute is swallowed and leaves the id unset,
    				// while the name and children are still read.
    				c.setId(Integer.parseInt(((Attr)attrs.getNamedItem("Id")).getValue()));
    			} catch (Exception e){
    				//tycker inte mycket om det här...
    			}
    			// Name is not guarded. getNamedItem returns null when the attribute is absent, so
    			// a category without Name throws NullPointerException here.
    			c.setName(((Attr)attrs.getNamedItem("Name")).getValue());
    			
    			NodeList children = categoryArg.getChildNodes();
    			
    			for (int i = 0; i < children.getLength(); i++){
    				Category cc = getCategory(children.item(i));
    				if (cc != null){
    					c.addChildCategory(cc);
    				}
    			}
    		}
    	}
    	return c; 
    }
}
