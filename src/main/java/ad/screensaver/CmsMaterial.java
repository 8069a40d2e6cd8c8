/*
 * Holds one CMS screensaver item filled in by CmsParser: the constructor fixes the URL, duration
 * and cache file name, and the public fields carry the md5, creative id and jump target. expose
 * logs a view at most once until clearExposeFlag resets it, and click routes to the jump target
 * before logging the click; both logs send creative_id and add null "alg" and "biz" entries when a
 * current page route exists. buildRouterInfo maps linkType to router fields.
 */
package ad.screensaver;

import android.graphics.drawable.Drawable;

import com.lib.data.model.GlobalModel;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.quadarix.android.service.impl.screen.saver.IMaterial;

import app.analytics.BiLogHelper;
import app.common2.CommonUtil;
import app.files.HashUtils;

import java.io.File;
import java.util.Map;

public class CmsMaterial implements IMaterial {
	/**
	 * Seconds as parsed; getDuration returns milliseconds.
	 */
	private long duration;
	private String url;
	private String fileName;
	/**
	 * Set through setReady when CmsManager finds the file in the cache or finishes downloading it.
	 */
	private boolean ready;

	public String md5;
	public String creativeId;

	private boolean exposed;

	public boolean jumpable;
	public String jumpTip;
	public int linkType;
	public String linkValue;
	public String parentSid;
	public String contentType;
	public String packageName;
	public String jumpParameter;
	public GlobalModel.ProgramInfo virtualProgram;  //cache 计算结果

	public CmsMaterial(String url, long dur) {
		this.url = url;
		this.duration = dur;

		String[] parts = getUrl().split("/");
		fileName = String.format("cms_%s_%s", HashUtils.hashString(getUrl()), parts[parts.length - 1]);
	}

	@Override
	public boolean isReady() {
		return ready;
	}

	@Override
	public void setReady() {
		ready = true;
	}

	@Override
	public long getDuration() {
		// duration is a long, so the product is computed in long; 15 becomes 15000.
		return duration * 1000;
	}

	@Override
	public String getUrl() {
		return url;
	}

	@Override
	public String getFileName() {
		return fileName;
	}

	@Override
	public String getMd5() {
		return md5;
	}

	@Override
	public boolean canJump() {
		return jumpable;
	}

	@Override
	public String getJumpTip() {
		return jumpTip;
	}

	@Override
	public Drawable loadAsDrawable(File root) {
		String path = new File(root, fileName).getAbsolutePath();
		return MaterialPool.loadFromPath(path);
	}

	@Override
	public void expose() {
		//防止一屏上图片中出现的同一材料 重复发生曝光事件
		if (exposed) return;
		exposed = true;

		//log
		Map<String, String> params = BiLogHelper.getInstance().newParamMap();
		if (AppRouterUtil.getCurrPageRouteUri() != null) {
			params.put("alg", null);
			params.put("biz", null);
		}
		params.put("creative_id", creativeId);
		BiLogHelper.getInstance().reportLog("ad_screensaver_view", false, params);
	}

	@Override
	public void clearExposeFlag() {
		// Called through CmsManager.clearExposeFlags so the next expose reports again.
		exposed = false;
	}

	@Override
	public void click() {
		// Routing is tried first; the click log is sent whether or not a route was built.
		BasicRouterInfo routeInfo = buildRouterInfo();
		if (routeInfo != null) {
			AppRouterUtil.routerTo(CommonUtil.getAppContext(), routeInfo);
		}

		Map<String, String> params = BiLogHelper.getInstance().newParamMap();
		if (AppRouterUtil.getCurrPageRouteUri() != null) {
			params.put("alg", null);
			params.put("biz", null);
		}
		params.put("creative_id", creativeId);
		BiLogHelper.getInstance().reportLog("ad_screensaver_click", false, params);
	}

	private BasicRouterInfo buildRouterInfo() {
		BasicRouterInfo.Builder builder = new BasicRouterInfo.Builder();
		builder.setLinkType(linkType);
		switch (linkType) {
			case 12:
				builder.setSid(linkValue);
				break;
			case 1:
				builder.setLinkValue(linkValue);
				builder.setSid(linkValue);
				builder.setContentType(contentType);
				break;
			case 86: //virtual program
				// Without a picked program there is no sid, so null is returned and click only
				// logs.
				if (virtualProgram == null) {
					ServiceManager.getLogService().publish("CmsMaterial", "004-015-0005-parse virtual list failed");
					return null;
				}
				// Rewritten to 1 so the route carries the same fields as the case 1 branch, taken
				// from the picked program.
				builder.setLinkType(1);
				builder.setSid(virtualProgram.sid);
				builder.setLinkValue(virtualProgram.sid);
				builder.setContentType(virtualProgram.contentType);
				break;
			case 4:
			case 35:
			case 58:
				builder.setLinkValue(linkValue);
				break;
			case 64:
				builder.setSid(linkValue);
				break;
			// CmsParser already turns 65 into 64 when the package is not installed, so items it
			// produced reach this branch only for installed packages.
			case 65:
				builder.setSid(linkValue);
				builder.setPackageName(packageName);
				break;
			// Unlisted types are not rejected: every generic field is filled from linkValue,
			// contentType and packageName.
			default:
				builder.setLinkValue(linkValue);
				builder.setTitle(linkValue);
				builder.setSid(linkValue);
				builder.setContentType(contentType);
				builder.setPackageName(packageName);
				break;
		}
		return builder.build();
	}
}
