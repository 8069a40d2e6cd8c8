/*
 * Provides two network checks: isReachable only asks DNS to resolve a name, while ping runs the
 * system ping command and judges the result by its exit status. Neither method throws. Resolution
 * or process failures are printed or logged and reported as false.
 */
package tools.net;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.UnknownHostException;

public class PingUtils {

    /**
     * 判断域名是否能解析
     */
    public static boolean isReachable(String host) {

        try {
            // Success means the name resolved. An IP literal is accepted as is, without a lookup,
            // so it counts as reachable.
            String ip = InetAddress.getByName(host).getHostAddress();
            if (ip != null) {
                return true;
            }
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 判断是否网络连接,ping某地址，是否返回0
     */
    public static boolean ping(String ip) {
        Log.e("--ping--", "ip==" + ip);

        boolean result = false;
        Process p = null;
        String str = null;
        try {
            // 参数c是ping的次数,w是请求包的丢包时间设置
            p = Runtime.getRuntime().exec(new String[]{"ping", "-c", "3", "-W", "10", String.valueOf(ip)});
            InputStream input = p.getInputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(input));
            StringBuilder stringBuffer = new StringBuilder();
            String content = "";
            // Output is read to the end before waitFor so the process cannot stall on a full
            // output pipe. Lines are joined without separators and used only for logging.
            while ((content = in.readLine()) != null) {
                stringBuffer.append(content);
            }
            Log.e("--ping--", "ping--result==" + stringBuffer.toString());
            try {
                // ping的状态
                int status = p.waitFor();
                // Exit status 0 means at least one reply came back. Any other status, an interrupt
                // or an IOException yields false.
                if (status == 0) {
                    str = "success";
                    result = true;
                } else {
                    str = "failed";
                    result = false;
                }
            } catch (InterruptedException e) {
                str = "InterruptedException";
                result = false;
                e.printStackTrace();
            }
        } catch (IOException e) {
            str = "IOException";
            result = false;
            e.printStackTrace();
        } finally {
            Log.e("--ping--", "result-->" + str);
        }
        return result;
    }

}
