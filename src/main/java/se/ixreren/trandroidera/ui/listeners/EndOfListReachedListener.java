/*
 * Single no-argument callback for implementers to run when a list's end is reached.
 */
package se.ixreren.trandroidera.ui.listeners;

public interface EndOfListReachedListener {
	public void endOfListReached();
}
