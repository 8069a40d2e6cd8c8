/*
 * Supplies cached and updated domain data, each map going from a key to a list of strings.
 */
package com.bi.domain.domainserver.define;

import java.util.List;
import java.util.Map;

public interface IDomainUpdater {

    Map<String, List<String>> getDomainCache();
    
    Map<String, List<String>> getUpdatedDomainInfo();

}
