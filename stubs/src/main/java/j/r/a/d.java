package j.r.a;

/**
 * Stand-in for the marquee (scrolling notice) SDK's entry j.r.a.d, which is not served: at start
 * SplashActivity calls e() and f() to leave the marquee ("退出跑马灯"). No marquee SDK runs here,
 * so there is nothing to stop.
 */
public class d {

    public static void e() {
    }

    public static void f() {
    }
}
