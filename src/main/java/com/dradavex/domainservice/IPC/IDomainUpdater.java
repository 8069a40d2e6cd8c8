/*
 * Contract for supplying updated domain lists keyed by group name.
 */
package com.dradavex.domainservice.IPC;

import java.util.List;
import java.util.Map;

public interface IDomainUpdater {
    Map<String, List<String>> getUpdatedDomainInfo();
}
