/*
 * Logon request fields on top of AccountRequestParams: dataKey and dataPath start null, dataType
 * starts as "1" and dataVersion as "2".
 */
package unnamed;

public class LogonParams extends AccountRequestParams {
	
    public String dataKey;
    public String dataType;
    public String dataVersion;
    public String dataPath;

    public LogonParams() {
        super();
        dataKey = null;
        dataType = "1";
        dataVersion = "2";
        dataPath = null;
    }
}
