/*
 * Declares an interface with no members, so implementing it adds no obligations.
 */
package com.hm.playsdk.viewModule.tips.ad;

public interface IMoretvAdPresenter {
}
