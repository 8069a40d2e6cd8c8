// Stand-in for the ad SDK's HTTP response callback (com.zalmefen.ad), which is not served: the
// two outcomes that the program's ad HTTP client reports.
package com.zalmefen.ad.http.async;

public interface IResponseHandler {
    void onSuccess(int statusCode, String data);

    void onFailure(int statusCode, String message);
}
