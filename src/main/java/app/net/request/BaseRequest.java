/*
 * Abstract request holder carrying an API method name, an API version that defaults to "1.0", and
 * an untyped business parameter set by the caller.
 */
package app.net.request;

/**
 * desc   : 请求信息实体类
 */
public abstract class BaseRequest {

    public String apiMethodName;
    public String apiVersion = "1.0";
    public Object bizParam;

    public void setApiMethodName(String apiMethodName) {
        this.apiMethodName = apiMethodName;
    }

    public String getApiMethodName() {
        return apiMethodName;
    }

    public String getApiVersion() {return apiVersion;}

    public Object getBizParam() {
        return bizParam;
    }

    public void setApiVersion(String apiVersion) {this.apiVersion = apiVersion; }

    public void setBizParam(Object ottOpenapiParam) {
        this.bizParam = ottOpenapiParam;
    }
}
