/*
 * Wraps an ad server answer as an IMaterial: the URL and md5 come from the material field,
 * duration and jump settings from sequence. getFileName returns null until computeFileName has
 * run, so that call is needed once material is set. click routes to the jump target when one can
 * be built and reports the click through AdAccess either way; expose also reports through
 * AdAccess.
 */
package ad.screensaver;

import android.graphics.drawable.Drawable;

import com.lib.ad.util.AdAccess;
import com.lib.ad.util.AdItemStruct;
import com.lib.ad.util.NewAdStruct;
import com.lib.router.AppRouterUtil;
import com.lib.router.BasicRouterInfo;
import com.lib.service.ServiceManager;
import com.quadarix.android.service.impl.screen.saver.IMaterial;

import app.common2.CommonUtil;
import app.files.HashUtils;

import java.io.File;

public class AmsMaterial implements IMaterial {
	private static final String TAG = "AmsMaterial";
	/**
	 * Set only through setReady, for example by AmsManager when a cached file with this name
	 * exists.
	 */
	private boolean ready;
	private String fileName;
	public NewAdStruct adStruct;
	public AdItemStruct adItem;
	public NewAdStruct.Seq sequence;
	public NewAdStruct.Material material;

	@Override
	public boolean isReady() {
		return ready;
	}

	@Override
	public void setReady() {
		ready = true;
	}

	public void computeFileName() {
		String[] parts = getUrl().split("/");
		fileName = String.format("ams_%s_%s", HashUtils.hashString(getUrl()), parts[parts.length - 1]);
	}

	@Override
	public String getFileName() {
		return fileName;
	}

	@Override
	public long getDuration() {
		// The server value is in seconds and is scaled to milliseconds, so 5 becomes 5000.
		return sequence.adDuration * 1000;
	}

	@Override
	public String getUrl() {
		return material.adMaterialUrl;
	}

	@Override
	public String getMd5() {
		return material.md5;
	}

	@Override
	public Drawable loadAsDrawable(File root) {
		String path = new File(root, fileName).getAbsolutePath();
		return MaterialPool.loadFromPath(path);
	}

	@Override
	public boolean canJump() {
		return sequence.jumpInfo.jumpStatus;
	}

	@Override
	public String getJumpTip() {
		return sequence.jumpInfo.jumpWarn;
	}

	@Override
	public void expose() {
		AdAccess.ins().actionScreenSaverExpose(this);
	}

	@Override
	public void clearExposeFlag() {
		//unsupported
	}

	@Override
	public void click() {
		BasicRouterInfo routeInfo = buildRouterInfo();
		if (routeInfo != null) {
			AppRouterUtil.routerTo(CommonUtil.getAppContext(), routeInfo);
		}
		// The click is reported even when no route could be built.
		AdAccess.ins().actionScreenSaverClick(this);
	}

	private BasicRouterInfo buildRouterInfo() {
		BasicRouterInfo.Builder builder = new BasicRouterInfo.Builder();
		// The link type is copied first; the virtual program case overwrites it with 1, giving the
		// same fields as the case 1 branch but taken from virtualProgram.
		builder.setLinkType(sequence.jumpInfo.linkType);
		switch (sequence.jumpInfo.linkType) {
			case 12:
				builder.setSid(sequence.jumpInfo.linkValue);
				break;
			case 1:
				builder.setSid(sequence.jumpInfo.linkValue);
				builder.setLinkValue(sequence.jumpInfo.linkValue);
				builder.setContentType(sequence.jumpInfo.contentType);
				break;
			case 86: //virtual program
				// Without a picked virtual program there is no sid to route to, so null is
				// returned and click skips routing.
				if (sequence.jumpInfo.virtualProgram == null) {
					ServiceManager.getLogService().publish(TAG, "004-015-0005-parse virtual list failed");
					return null;
				}
				builder.setLinkType(1);
				builder.setSid(sequence.jumpInfo.virtualProgram.sid);
				builder.setLinkValue(sequence.jumpInfo.virtualProgram.sid);
				builder.setContentType(sequence.jumpInfo.virtualProgram.contentType);
				break;
			case 4:
				builder.setLinkValue(sequence.jumpInfo.linkValue);
				break;
			case 58:
				builder.setLinkValue(sequence.jumpInfo.linkValue);
				break;
			case 27:
				builder.setSid(sequence.jumpInfo.linkValue);
				builder.setLiveType(sequence.jumpInfo.liveType);
				builder.setLiveType2(sequence.jumpInfo.liveType2);
				break;
			case 64:
				builder.setSid(sequence.jumpInfo.linkValue);
				break;
			case 65:
				builder.setSid(sequence.jumpInfo.linkValue);
				builder.setPackageName(sequence.jumpInfo.packageName);
				builder.setJumpParameter(sequence.jumpInfo.jumpParameter);
				break;
			// Unknown link types are logged and yield null instead of a partial route.
			default:
				ServiceManager.getLogService().publish(TAG, String.format("004-015-0005-does not support link type %d", sequence.jumpInfo.linkType));
				return null;
		}
		return builder.build();
	}
}
