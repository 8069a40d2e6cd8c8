package com.dradavex.params;

import android.text.TextUtils;

import com.dradavex.domainservice.IPC.IDetector;
import com.dradavex.external.DomainExternalManager;
import com.dradavex.network.Response;
import com.dradavex.network.UrlConnectionHelp;
import com.dradavex.util.DomainLog;

public class DomainDetector implements IDetector{

	public static final String TAG = "DomainDetector";
	
	@Override
	public boolean detect(String accessDomain, String url) {
		
		//网络判断.如果当前没有网络，则不探测
		if(!DomainExternalManager.getInstance().isNetWorkOn()){
			// When the host reports no network, the probe is skipped and the domain counts as
			// reachable.
			return true;
		}
		
		if(TextUtils.isEmpty(url)){
			return false;
		}
		
		String tempUrl = url;
		//当传入的域名是不带协议的情况下，拼接协议头
		if(!tempUrl.startsWith("http")){
			if("member".equals(accessDomain)){
				tempUrl = "https://" + url;
			}else{
				tempUrl = "http://" + url;
			}
		}
		
		//针对httpdns的探测
		if("httpdns".equals(accessDomain)){
			tempUrl = tempUrl + "/d?dn=tv.video.qq.com&ttl=1";
			
			DomainLog.d(TAG, "tempUrl : " + tempUrl);
			
			String result = getDataByUrlConn(tempUrl);
			if(!TextUtils.isEmpty(result)){
				DomainLog.d(TAG, "url : " + url + " result : " + result);
				return true;
			}
		}else{
			tempUrl = tempUrl + "/monitor";
			String result = getDataByUrlConn(tempUrl);
			DomainLog.d(TAG, "detect url is :"+tempUrl+"--=>accessDomain : " + accessDomain + 
				"  " + url+ " >> " +result);
			if(!TextUtils.isEmpty(result)){
				if("{\"status\":\"200\"}".equals(result)) {
					return true;
				}
			}
		}
		
		
		return false;
	}

    public String getDataByUrlConn(String url) {
        Response response = UrlConnectionHelp.sendGet(url, null);

        // Only a status of 200 yields the body. A null response or any other status gives null,
        // which detect treats as a failure.
        if (response != null && response.getStatus() == 200) {
            return response.getMsg();
        } else {
            return null;
        }
    }
}
