/*
 * Declares the client contract: init takes a config, the two requesetUpsInfo overloads fetch play
 * info and answer through a listener, and the two report methods send playback log events.
 */
package com.youku.ups;

import app.stream.filter.CodecRule;
import com.youku.ups.common.AtcLogType;
import com.youku.ups.model.OnRequestUpsInfoListerner;
import com.youku.ups.model.UpsRequestCase;
import java.util.List;
import ups.params.PlayRequestParams;
import ups.params.UpsConfig;
import ups.params.UtAtcBean;


public interface UpsClient {
    public void init(UpsConfig upsConfig);



    /**
     * Both overloads take the same codec rule list and listener; they differ only in whether the
     * parameters arrive as a structured object or as one string.
     */
    public void requesetUpsInfo(PlayRequestParams playRequestParams, List<CodecRule> codecRules, OnRequestUpsInfoListerner listerner) ;

    public void requesetUpsInfo(String requestParams, List<CodecRule> codecRules, OnRequestUpsInfoListerner listerner) ;

    public void reportAtcVVLog(UpsRequestCase upsRequestCase, UtAtcBean atcBean);

    public void reportAtcLog(AtcLogType atcLogType, UtAtcBean atcBean);


}
