package mtopsdk.mtop.domain;

/** Stand-in for the maker's MTop SDK request (outside SDK, not available): holds what callers set. */
public class MtopRequest {
    public String apiName;
    public String version;
    public String data;
    public boolean needEcode;
    public boolean needSession;

    public void setApiName(String apiName) { this.apiName = apiName; }
    public void setVersion(String version) { this.version = version; }
    public void setData(String data) { this.data = data; }
    public void setNeedEcode(boolean needEcode) { this.needEcode = needEcode; }
    public void setNeedSession(boolean needSession) { this.needSession = needSession; }
}
