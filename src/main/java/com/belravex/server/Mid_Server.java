/*
 * Runs a single local HTTP server that hands each request to a callback registered under an action
 * name. getInstance builds the one instance, and its private constructor attaches it as the
 * HTTPServer's request listener. init stores the Context, creates the action map and starts the
 * server, trying a range of ports. Each incoming request reaches httpRequestRecieved, which asks
 * GetResponse to pick a callback by the "Action" query parameter, or the "index" entry when there
 * are no parameters, and posts the result or a 404 page. The action map and the Context are static
 * and shared by all callers.
 */
package com.belravex.server;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.belravex.agent.http.HTTPRequest;
import com.belravex.agent.http.HTTPRequestListener;
import com.belravex.agent.http.HTTPResponse;
import com.belravex.agent.http.HTTPServer;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class Mid_Server implements HTTPRequestListener{
    public interface HttpRequestCallback {
        HTTPResponse getResponse(HTTPRequest httpReq);
    }

    private static  Mid_Server instance = null;
    private HTTPServer httpServer_ = null ;
    /**
     * First port that init asks Start to try; Start counts downward from it.
     */
    private static int defaultBindPort  =  12580;
    private String bindIp_ = "";
    /**
     * Port actually bound, read back from the server after a successful start; GetMyAddr builds
     * the address from it.
     */
    public static int bindPort_ = 0;
    private boolean isStart = false;
    /**
     * Number of ports Start tries: with 20 and 12580 it tries 12580 down to 12561.
     */
    private static int retryOpenCount_ = 20;
    private static final String INDEX_ACTION = "index";
    private static final String BODY_404 = "<h1>Warnning : 404 File Not Found</h1>";
    private static final String TAG = "Mid_Server";


    public static final int HTPPMSG_PLAY_SID = 1;
    public static final int HTPPMSG_PLAY_URL = 2;
    public static final int HTPPMSG_KEYDOWN = 3;

    /**
     * Maps an action name to its callback. It is static, so registrations survive a stop and
     * restart, and either init or regiestAction creates it on first use.
     */
    private static Map<String, HttpRequestCallback> mRequests;

    private static Context mContext;

    public static synchronized Mid_Server getInstance(){
        if (instance == null) {
            instance = new Mid_Server();
        }
        return instance;
    }

    private Mid_Server() {
        // Registering this object as listener routes every request the server receives into
        // httpRequestRecieved.
        httpServer_ = new HTTPServer(TAG);//Mid_Server
        httpServer_.addRequestListener(this);

    }

    /**
     * Stores the context that isOnLineNet needs, so unInit must not run before init. Starts the
     * server unless it is running; calls made while it runs see isStart and skip it.
     */
    public void init(Context mContext)
    {
        this.mContext = mContext;
        if (mRequests == null) {
            mRequests  = new HashMap<String, Mid_Server.HttpRequestCallback>();
        }

        boolean isOpen = IsOpen();
        if (!isOpen) {
            Log.i(TAG, "Server start ...");
            Start(defaultBindPort);
        }
    }

    private boolean Start(int bindPort) {
        Log.i(TAG,"Start At =======>"+bindPort);

        int numOfTry = 0;
        // numOfTry runs 0, -1, ... -19, so each failed open or start moves one port lower; after
        // 20 failures the loop ends and Start returns false.
        while(numOfTry > -retryOpenCount_) {
            // A server that is already running ends the loop at once, so a second Start keeps the
            // current port.
            if (isStart) {
                Log.i(TAG, "already Start At =======> Ip["+bindIp_+"]: port["+bindPort_+"]");
                break;
            }
            isStart = httpServer_.open(bindPort+numOfTry);
            if(isStart) {
                // open only binds the port; isStart stays true only if start also succeeds.
                isStart = httpServer_.start();
            }

            if (isStart) {
                bindPort_ = httpServer_.getBindPort();
                bindIp_= "127.0.0.1";
                Log.i(TAG,"Start At =======> Ip["+bindIp_+"]: port["+bindPort_+"]... :Success");
                break;
            } else {
                Log.i(TAG,"Start At =======> Ip["+bindIp_+"]: port["+bindPort_+"]... :Fail then will retry next port");
            }
            numOfTry--;
        }
        return isStart;
    }

    /**
     * stop() is followed by clearing isStart, so IsOpen reports closed and init can start the
     * server again.
     */
    private void Stop() {
        if (!isStart) {
            return;
        }

        Log.i(TAG, "Server Stop");
        httpServer_.stop();
        isStart = false;
    }

    public boolean IsOpen() {
        return isStart;
    }

    public void unInit() {

        // Stop runs only when an active network is reported and the server is open.
        boolean isOpen = isOnLineNet();
        if (isOpen) {
            boolean isContain = IsOpen();
            if (isContain) {
                Stop();
            }
        }
    }

    public String GetMyAddr() {
        String myAddr = "http://";
        myAddr+= bindIp_;
        myAddr+=":";
        myAddr+=bindPort_;
        myAddr+="/";
        return myAddr;
    }

    @Override
    public void httpRequestRecieved(HTTPRequest httpReq) {
        LogDug.d(TAG,"httpRequestRecieved start ======================= ");
        // A null response means either no "index" callback exists for a request without
        // parameters, or the chosen callback returned null; both cases get the 404 page.
        HTTPResponse resp = GetResponse(httpReq);
        if (resp != null) {
            httpReq.post(resp);
            // The response's content stream is closed only after post has sent the response.
            InputStream responseStream = resp.getContentInputStream();
            if (responseStream != null) {
                try {
                    responseStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } else {
            HTTPResponse response = new HTTPResponse();
            response.setStatusCode(404);
            response.setContent(BODY_404);
            httpReq.post(response);
        }
        LogDug.d(TAG,"httpRequestRecieved end ======================= ");
    }

    private static HTTPResponse GetResponse(HTTPRequest req) {
        HTTPResponse response = null;

        // Requests without query parameters go to the "index" callback. Otherwise the "Action"
        // parameter chooses the callback, with 400 when it is missing and 403 when no callback is
        // registered for it.
        if (req.getParameterList().size() == 0) {
            if (mRequests.containsKey(INDEX_ACTION)) {
                response = mRequests.get(INDEX_ACTION).getResponse(req);
            } else {
                response = null;
            }
        } else {
            String actionValue = req.getParameterValue("Action");

            LogDug.d(TAG, "GetResponse && get action is "+actionValue);
            if(actionValue == null) {
                response = new HTTPResponse();
                response.setStatusCode(400);
                response.setContent("No Action Received");
            } else if (mRequests.containsKey(actionValue)) {
                response = mRequests.get(actionValue).getResponse(req);
            } else {
                response = new HTTPResponse();
                response.setStatusCode(403);
                response.setContent(BODY_404);
            }
        }
        return response;
    }

    /**
     * Returns 0 when the callback is added, 1 when the action already exists (the earlier callback
     * stays), and -1 for a null or empty action.
     */
    public int regiestAction(String action, HttpRequestCallback callBack) {
        int result = 0;
        if (mRequests == null) {
            mRequests = new HashMap<String, Mid_Server.HttpRequestCallback>();
        }

        if (action != null && !action.equals("")) {
            if (mRequests.containsKey(action)) {
                result = 1;
            } else {
                mRequests.put(action, callBack);
                Log.d(TAG, "regiest result is success");
                result = 0;
            }
        } else {
            result = -1;
        }

        return result;
    }

    public void unRegiestAction(String action) {
        if (action != null && mRequests.containsKey(action)) {
            mRequests.remove(action);
        }
    }

    /**
     * True only when ConnectivityManager reports an active network that is available; it reads the
     * static Context that init sets.
     */
    public static boolean isOnLineNet() {
        boolean isActive = false;

        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if(networkInfo != null && networkInfo.isAvailable()) {
            isActive = true;
        }
        return isActive;
    }

}
