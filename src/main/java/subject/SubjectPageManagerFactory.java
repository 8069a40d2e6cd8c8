/*
 * Chooses the page manager for a subject page. createPageManager loads and parses the subject
 * config list and picks the first entry whose type and subType both equal the arguments. It builds
 * the manager for the type only when that entry exists and is enabled. It returns null when the
 * config can't be parsed, no entry matches, the entry is disabled, or the type has no case.
 */
package subject;

import com.app.sub.bigsvideo.manager.LargeWindowSubjectPageManager;
import com.app.sub.htime.manager.HTimeLinePageManager;
import com.app.sub.rank.manager.RankSubjectPageManager;
import com.app.sub.svideo.manager.ShortVideoSubjectPageManager;
import com.app.sub.trailer.manager.TrailerSubjectPageManager;
import com.app.sub.vtime.manager.VTimeLinePageManager;
import com.lib.data.model.GlobalModel;
import com.lib.trans.page.bus.BasePageManager;
import com.module.subject.config.SubjectConfigParser;
import com.quadarix.android.App;
import unnamed.ConfigException;

import java.util.ArrayList;

public class SubjectPageManagerFactory {


    public static BasePageManager createPageManager(String code, int type , int subtype){

        BasePageManager pageManager = null;

        String configJson = SubjectConfigParser.loadConfig(App.context);
        ArrayList<GlobalModel.SubjectConfig>  subjectList = null;

        // A ConfigException is only printed. subjectList then stays null, so no config is found
        // and the method returns null for any type.
        try {
             subjectList = SubjectConfigParser.parseConfigList(configJson);

        } catch (ConfigException e) {
            e.printStackTrace();
        }

        GlobalModel.SubjectConfig subjectConfig = null;
        if (subjectList != null){
            for (int i=0; i< subjectList.size(); i++){
                // The subtype must match for every type, not just type 2, so a type 1 config with
                // subType 0 is not used for a call with subtype 1.
                if (type == subjectList.get(i).type && subtype == subjectList.get(i).subType){
                    subjectConfig = subjectList.get(i);
                    break;
                }
            }
        }

        switch (type) {
            case 1:
                if (subjectConfig != null && subjectConfig.enabled){
                    pageManager = new RankSubjectPageManager(code);
                }

                break;
            //VTimeLinePageManager
            case 7:
                if (subjectConfig != null && subjectConfig.enabled){
                    pageManager = new VTimeLinePageManager(code);
                }
                break;

            //HTimeLinePageManager
            case 4:
                if (subjectConfig != null && subjectConfig.enabled){
                    pageManager = new HTimeLinePageManager(code);
                }
                break;

            //TrailerSubjectPageManager
            case 8:
                if (subjectConfig != null && subjectConfig.enabled){
                    pageManager = new TrailerSubjectPageManager(code);
                }
                break;

            case 2:
                if (subjectConfig != null && subjectConfig.enabled){
                    // Type 2 also needs subTypeEnabled. Subtype 1 gives the short-video manager,
                    // subtype 0 gives the large-window one, and any other subtype leaves null.
                    if (subtype == 1 && subjectConfig.subTypeEnabled) {
                        //ShortVideoSubjectPageManager
                        pageManager = new ShortVideoSubjectPageManager(code);
                    } else if (subtype == 0 && subjectConfig.subTypeEnabled) {
                        //大窗宽图
                        pageManager = new LargeWindowSubjectPageManager(code);
                    }
                }
                break;

        }

        return pageManager;
    }
}
