/*
 * Keeps one shared instance, created the first time InstanceHolder is used, that holds a random
 * 12-character letters-and-digits token made at construction. It passes network name and type
 * queries on to the NetworkMonitor singleton, and turns the numeric type into a short label.
 */
package j.d.b.a.b.h;

import j.d.b.a.b.NetworkMonitor;

import java.util.Random;

public class NetworkInfo2 {

  public static final class InstanceHolder {

    public static final NetworkInfo2 instance = new NetworkInfo2();

    public static NetworkInfo2 getInstance() {
      return instance;
    }
  }

  public static NetworkInfo2 getInstance() {
    return InstanceHolder.getInstance();
  }

  public String token;

  public NetworkInfo2() {
    try {
      Random random = new Random();
      char[] chars = new char[12];
      String possible = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
      // Each of the 12 characters is drawn uniformly from the 62 letters and digits; if anything
      // throws, token stays null.
      for (int i = 0; i < 12; i++) {
        chars[i] = possible.charAt(random.nextInt(possible.length()));
      }
      token = new String(chars);
    } catch (Exception e) {
      e.getMessage();
    }
  }

  public String getToken() {
    return token;
  }

  public String getNetworkName() {
    return NetworkMonitor.getInstance().getNetworkName();
  }

  // Maps the monitor's numeric network type to its label
  public String getNetworkType() {
    switch (NetworkMonitor.getInstance().getNetworkType()) {
      case 1:
        return "wifi";
      case 2:
        return "2g";
      case 3:
        return "3g";
      case 4:
        return "4g";
      // Any code other than 1 to 4, such as 0 or 5, yields "unknown".
      default:
        return "unknown";
    }
  }

}
