/*
 * Groups a named domain's source and backup entries with a timestamp.
 */
package domain.model;

import java.util.Vector;

public class DomainConfig2 {
    public Vector<DomainEntry> domains;
    public Vector<DomainEntry> sourceDomains;
    public Vector<DomainEntry> backupDomains;
    public String name;
    public long timestamp;

    public DomainConfig2(Vector<DomainEntry> sourceDomains, Vector<DomainEntry> backupDomains, String name, long timestamp) {
        // domains starts as its own Vector holding the source entries, so later changes to it
        // leave sourceDomains untouched. Backup entries are not added, and a null source gives an
        // empty list.
        this.domains = new Vector<>();
        this.sourceDomains = sourceDomains;
        if (sourceDomains != null) {
            this.domains.addAll(sourceDomains);
        }
        this.backupDomains = backupDomains;
        this.name = name;
        this.timestamp = timestamp;
    }
}
