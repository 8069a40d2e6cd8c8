/*
 * Picks the page manager for a subject page from its template type and template code, but only if
 * the locally stored page-version config marks that template as supported. The config string is
 * parsed into template versions, and the first entry matching both type and code is taken. The
 * switch then builds the manager for that type. Every other outcome returns null, which callers
 * must handle.
 */
package subject;

import com.app.sub.bigsvideo.manager.LargeWindowSubjectPageManager;
import com.app.sub.blockbusters.manager.BlockBustersSubjectPageManager;
import com.app.sub.htime.manager.HTimeLinePageManager;
import com.app.sub.rank.manager.RankSubjectPageManager;
import com.app.sub.svideo.manager.ShortVideoSubjectPageManager;
import com.app.sub.trailer.manager.TrailerSubjectPageManager;
import com.app.sub.vtime.manager.VTimeLinePageManager;
import com.lib.data.model.GlobalModel;
import com.lib.trans.page.bus.BasePageManager;
import com.module.subject.config.PageVersionConfig;
import com.quadarix.android.App;
import unnamed.ConfigException;

import java.util.ArrayList;

public class PageManagerFactory {
	
	public static BasePageManager createPageManager(String code,int templateType,int mTemplateCode) {
		
		BasePageManager pageManager = null;
		
		// 获得根据模版code取的的模版type，用于跳转模板
		ArrayList<GlobalModel.TemplateVersion> versionList = null;
		String localPageVersion = PageVersionConfig.getLocalPageVersion(App.context);
		// On a ConfigException the list stays null, so no version entry is found and the method
		// returns null for every template type.
		try {
			versionList = PageVersionConfig.parseTemplateVersions(localPageVersion);
		} catch (ConfigException e) {
			e.printStackTrace();
		}
		
		GlobalModel.TemplateVersion versionObject = null;
		if (versionList != null) {
			for (int i = 0; i < versionList.size(); i++) {
				if (templateType == versionList.get(i).templateType && mTemplateCode == versionList.get(i).templateCode) {
					versionObject = versionList.get(i);
					break;
				}
			}
		}
		
		
		// Types other than 1, 2, 4, 7, 8 and 14 fall through and return null, even when a
		// supported entry exists for them.
		switch (templateType) {
		
		case 1://排行榜 window
			if(versionObject != null && versionObject.isSupported){
				pageManager = new RankSubjectPageManager(code);
			}
			break;

		case 2://全屏+window
	
			if(versionObject != null && versionObject.isSupported){
				 // Type 2 also needs isSubTypeSupported and then splits on the code. For example,
				 // type 2 with code 1 gives a short-video manager, code 0 gives a large-window
				 // manager, and any other code returns null.
				 if(mTemplateCode == 1 && versionObject.isSubTypeSupported){
					 pageManager = new ShortVideoSubjectPageManager(code); 
				} else if(mTemplateCode == 0 && versionObject.isSubTypeSupported){
					 pageManager = new LargeWindowSubjectPageManager(code); 
				}
			} 
			break;	
		case 4://横向时间轴
			if(versionObject != null && versionObject.isSupported){
				pageManager = new HTimeLinePageManager(code);
			} 
			break;
			
		case 7://纵向时间轴
	        if(versionObject != null && versionObject.isSupported){
				pageManager = new VTimeLinePageManager(code);
			} 
	        break;	
	        
		case 8: //预告片  Trailer 
			if(versionObject != null && versionObject.isSupported){
				pageManager = new TrailerSubjectPageManager(code);
			} 
			break;	
			
		case 14: //巨幕大片 BlockBusters
			if (versionObject != null && versionObject.isSupported) {
				pageManager = new BlockBustersSubjectPageManager(code);
			}
			break;
			
		}
		
		return pageManager;
	}

}
