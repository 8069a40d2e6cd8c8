/*
 * Single boolean check applied to a URL together with a protocol string.
 */
package com.bi.domain.domainserver.define;

public interface IDetector {
    public boolean detect(String url, String protocol);
}
