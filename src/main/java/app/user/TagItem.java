/*
 * Holds a tag's id, name and value, each starting as an empty string rather than null.
 */
package app.user;

public class TagItem 
{
	public String tagId;
	public String tagName;
	public String tagValue;
	
	public TagItem()
	{
		tagId = "";
		tagName = "";
		tagValue = "";
	}
}
