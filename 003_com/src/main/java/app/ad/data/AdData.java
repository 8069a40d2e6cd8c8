package app.ad.data;

public class AdData {
    public static class AdCallback {
    }

    public static class AdExposureInfo {
    }

    public static class HomeAdInfo {
    }

    public static class AdExtraInfo {
    }

    public static class AdContentInfo {
    }

    public static class AdMonitor {
    }
}
