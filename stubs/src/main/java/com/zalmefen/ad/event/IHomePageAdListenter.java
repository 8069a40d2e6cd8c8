// Stand-in for the ad SDK's home page ad listener (com.zalmefen.ad.event), which is not served:
// the click that the program's HomePageAdController hands on (type, url, url flag, ad index).
package com.zalmefen.ad.event;

public interface IHomePageAdListenter {
    void onAdClick(int type, String url, int clickType, int adIndex);
}
