package com.yunos.tv.player.ad.video;

public enum ClickTag {
    // ott click event
    click_trial_vip,            //点击广告对应的正片试看情形下开通VIP (第三方VIP)点击与过期广告点击
    click_trial_text,           //点击英雄试看情形下右下标开通VIP点击

}
