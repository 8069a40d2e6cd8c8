/*
 * Contract for probing whether a URL under a named access domain responds.
 */
package com.dradavex.domainservice.IPC;

public interface IDetector {
	boolean detect(String accessDomain, String url);
}
