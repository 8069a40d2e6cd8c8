/*
 * Pairs one host with a start and end time, stored as given without checks.
 */
package domain.model;

public class DomainEntry {
    public String host;
    public long startTime;
    public long endTime;

    public DomainEntry(String host, long startTime, long endTime) {
        this.host = host;
        this.startTime = startTime;
        this.endTime = endTime;
    }
}
