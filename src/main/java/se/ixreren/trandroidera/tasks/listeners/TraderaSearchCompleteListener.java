/*
 * A callback pair that a task uses to report either its finished search result or the exception
 * that stopped it.
 */
package se.ixreren.trandroidera.tasks.listeners;

import se.ixreren.trandroidera.lib.entities.SearchResult;

public interface TraderaSearchCompleteListener<T extends SearchResult> {
	void transactionSuccessful(T result);
	void transactionFailed(Exception e);
}
