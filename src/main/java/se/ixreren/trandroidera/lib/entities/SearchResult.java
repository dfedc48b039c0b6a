/*
 * The base for typed search results. It holds a map of string parameters and a list of results.
 * Both stay null until their setters are called, and the setters store the given references as
 * they are.
 */
package se.ixreren.trandroidera.lib.entities;

import java.util.List;
import java.util.Map;

public abstract class SearchResult<T> {
	private Map<String, String> parameters;
	private List<T> result;

	public Map<String, String> getParameters() {
		return parameters;
	}

	public List<T> getResult() {
		return result;
	}

	public void setParameters(Map<String, String> parameters) {
		this.parameters = parameters;
	}

	public void setResult(List<T> result) {
		this.result = result;
	}
	
}
