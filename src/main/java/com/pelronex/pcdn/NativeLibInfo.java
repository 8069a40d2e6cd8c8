/*
 * Serializable holder of a bundle name, URL and MD5 with a local file and path.
 */
package com.pelronex.pcdn;

import java.io.File;
import java.io.Serializable;

@SuppressWarnings("serial")
public class NativeLibInfo implements Serializable {

	public String bundleName;
	public String url;
	public String md5;
	public File localFile;
	public String path;
}
