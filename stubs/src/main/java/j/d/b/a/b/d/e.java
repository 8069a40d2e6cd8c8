package j.d.b.a.b.d;

/**
 * Stand-in for an event record of the Aliyun HTTP-DNS SDK's internals (outside SDK, not
 * available). The program names only the type (com.alibaba.sdk.android.httpdns.b.f_2).
 */
public class e {
}
