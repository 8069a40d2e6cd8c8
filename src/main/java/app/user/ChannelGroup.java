/*
 * Names a group of channels, held as a list of strings.
 */
package app.user;

import java.util.List;

public class ChannelGroup
{
	public String groupId;
	public String groupCode;
	public String groupName;
	public String groupType;

	public List<String> channels;
}
