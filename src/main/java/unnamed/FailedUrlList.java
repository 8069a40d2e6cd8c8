/*
 * Keeps URLs that failed authentication and tests membership ignoring letter case.
 */
package unnamed;

import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;

/**
 * 
 * ClassName: FailedUrlList <br/>
 * Function:  认证失败地址列表
 *
 */
public class FailedUrlList extends ArrayList<String> {
	/**
	 * 忽略大小写判断URL地址是否存在
	 * @param url 地址
	 * @return
	 */
	public boolean containsIgnoreCase(String url) {
		boolean ret = false;
		for(String url2 : this) {
			// Null entries are skipped; a null argument never matches, because equalsIgnoreCase
			// returns false for null.
			if((url2 != null) && url2.equalsIgnoreCase(url)) {
				ret = true;
				LogUtils.debug("find the same url in failed list, " + "url = " + url);
				break;
			}
		};
		
		return ret;
	}
}
