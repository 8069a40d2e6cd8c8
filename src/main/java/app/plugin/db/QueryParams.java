/*
 * Filter handed to PluginDbCallback.onQuery; only queryAll is read there, where true means every
 * row.
 */
package app.plugin.db;

public class QueryParams {

	public boolean queryAll;
	public String pluginName;
	public String value;

	public QueryParams(boolean queryAll){
		this.queryAll = queryAll;
	}

	public QueryParams(String pluginName, String value){
		this.pluginName = pluginName;
		this.value = value;
	}
}
