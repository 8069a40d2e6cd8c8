/*
 * Contract for turning request data into a network request, given a live-video flag.
 */
package com.alimm.xadsdk.request.builder;

import androidx.annotation.NonNull;

import ad.network.AdNetworkRequest;

public interface IRequestBuilder extends IRequestConst {
    AdNetworkRequest buildRequest(@NonNull final RequestInfo requestInfo, boolean isLiveVideo);
}
