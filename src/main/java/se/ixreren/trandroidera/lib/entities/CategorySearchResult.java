/*
 * A search result whose list holds categories and which has no fields of its own.
 */
package se.ixreren.trandroidera.lib.entities;

public class CategorySearchResult extends SearchResult<Category> {
}
