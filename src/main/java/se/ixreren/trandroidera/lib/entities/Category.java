/*
 * Holds one node of the category tree, built by TraderaApiHTTPGetWrapper.readCategories and passed
 * between screens through Java serialization. addChildCategory appends children in call order and
 * creates the list only for the first child. setChildCategories stores the given list itself, not
 * a copy. Because toString gives the name, an adapter that renders items with toString shows each
 * category by name.
 */
package se.ixreren.trandroidera.lib.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A category and its subcategories. It travels between activities as the "parent" extra. The id is
 * -1 until set, which marks the root; the child list stays null until a child is added, which
 * marks a leaf.
 */
public class Category implements Serializable {
	private static final long serialVersionUID = 1L;

	private int id = -1;
	private String name;
	private List<Category> childCategories;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<Category> getChildCategories() {
		return childCategories;
	}

	public void setChildCategories(List<Category> childCategories) {
		this.childCategories = childCategories;
	}

	public void addChildCategory(Category child) {
		if (childCategories == null) {
			childCategories = new ArrayList<Category>();
		}
		childCategories.add(child);
	}

	/**
	 * Returns the name, which the category rows show.
	 */
	@Override
	public String toString() {
		return name;
	}
}
