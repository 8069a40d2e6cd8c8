/*
 * Groups four long timing values of one call in public, mutable fields, and getTotalCost returns
 * their plain sum.
 */
package ups.params;

public class CostBreakdown {

    public long dnsMs = 0L;
    public long connectMs = 0L;
    public long requestMs = 0L;
    public long responseMs = 0L;


    public CostBreakdown( long dnsMs, long connectMs, long requestMs, long responseMs ){
        this.dnsMs = dnsMs;
        this.connectMs = connectMs;
        this.requestMs = requestMs;
        this.responseMs = responseMs;
    }

    public long getTotalCost(){
        return dnsMs + connectMs + requestMs + responseMs;
    }
}
