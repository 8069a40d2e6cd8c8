/*
 * Identifies a video by vid alone: equals and hashCode ignore label, url, live and type. Two keys
 * with the same vid, including two null vids, are therefore equal and hash alike.
 */
package player.model;

public class VideoKey {
	public String label;
	public String vid;
	public String url;
	public boolean live;
	public String type;

	@Override
	public boolean equals(Object object) {
		if(this == object)
			return true;
		if(object == null)
			return false;
		if(VideoKey.class != object.getClass())
			return false;
		VideoKey other =(VideoKey) object;
		// A null vid skips this check and is handled by the null branch below.
		if(vid != null && vid.equals( other.vid) == false)
			return false;
		if(vid == null){
			if(other.vid != null)
				return false;
		} else if(vid.equals(other.vid) == false)
			return false;
		return true;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1 ;
		// Both steps use only vid, so the hash stays consistent with equals; a null vid
		// contributes 0.
		result = prime * result + ((vid == null) ? 0 : vid.hashCode());
		result = prime * result + ((vid == null) ? 0 : vid.hashCode());
		return result;
	}
}
