/*
 * Mutable holder for one ping's target, resolved address, output lines, last-line summary and
 * error code.
 */
package tools.net;

import java.util.List;

public class PingInfo {
    // ping请求的网址
    public String address;
    // 请求网址的ip地址(域名)
    public String host;
    // 请求网址的ip地址
    public String ip;
    // ping请求后返回的多行结果
    public List<String> lines;
    // ping请求后，返回的内容中的最后一行内容
    public String summary;
    // 错误代码
    public int errorCode;
}
