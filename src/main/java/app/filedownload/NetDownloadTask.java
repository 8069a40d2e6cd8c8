/*
 * Fetches a URL straight into memory. inputs builds a RequestInfo from the params URL, and doTask
 * runs a DomainClient with the handler below. The handler opens the URL, copies the whole body
 * into params.data, and sets status 200 only when the byte count matches the expected length. The
 * listener copies that result into downloadSuccess, which doTask returns.
 */
package app.filedownload;

import com.dradavex.client.DomainClient;
import com.dradavex.client.net.INetHandler;
import com.dradavex.client.net.RequestInfo;
import com.dradavex.client.net.RequestListener;
import com.dradavex.client.net.ResultInfo;
import com.nostra13.universalimageloader.utils.IoUtils;

import app.event.http.PipelineStep;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * 网络读取到字节线程子任务
 * @see com.dradavex.client.DomainClient
 */
public class NetDownloadTask extends PipelineStep {
    public FileTaskParams params;
    public RequestInfo requestInfo;
    public boolean downloadSuccess;

    @Override
    public boolean doTask() {
        DomainClient client = new DomainClient(handler, new RequestListener() {
            @Override
            public void onFinish(ResultInfo resultInfo) {
                if(resultInfo.getStateCode() == 200){
                    downloadSuccess = true;
                }else{
                    downloadSuccess = false;
                }
            }
        });

        client.request(requestInfo);
        return downloadSuccess;
    }

    @Override
    public <Params> void inputs(Params params) {
        this.params = (FileTaskParams) params;
        requestInfo = new RequestInfo();
        requestInfo.parseVisiableUrl(this.params.getUrl());
    }

    @Override
    public <TResult> TResult outputs() {
        return (TResult) params;
    }

    public INetHandler handler = new INetHandler() {
        @Override
        public int handle(RequestInfo request, ResultInfo result) {
            InputStream is = null;
            ByteArrayOutputStream os = null;
            // Stays 0 on any exception or length mismatch, which the listener maps to
            // downloadSuccess false.
            int status = 0;
            try {
                URL url = new URL(params.getUrl());
                is = url.openStream();
                os = new ByteArrayOutputStream();
                IoUtils.copyStream(is, os, null);
                params.setData(os.toByteArray());

                // Example: length 2048 with 2048 bytes read gives 200, while the default length -1
                // never does, so the size must be supplied.
                if (params.getLength() > 0 && params.getLength() == params.getData().length) {
                    status = 200;
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeSilently(os);
                IoUtils.closeSilently(is);
            }
            result.setStateCode(status);
            return status;
        }
    };
}
