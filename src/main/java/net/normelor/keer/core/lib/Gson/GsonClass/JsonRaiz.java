/*
 * Root Gson target: the list of Results read from the "results" key.
 */
package net.normelor.keer.core.lib.Gson.GsonClass;

import java.util.List;

public class JsonRaiz {
	private List<Results> results;

	public List<Results> getResults() {
		return results;
	}
}
