package ups.params;

/** What one play-address request reports to the anti-theft (ATC) log: who asked, for what, and whether the key was made. */
public class UtAtcBean {
    public int logType;
    public String vid;
    public String clientId;
    public String ccode;
    public String ckey;
    public String psid;
    public String uid;
    public String utdid;
    public String clientNetIp;
    public int vip;
    public boolean hasError;
    public String errorMessage;
}
