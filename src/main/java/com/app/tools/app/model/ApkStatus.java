/*
 * States a package can be in, from not installed through downloaded to unknown.
 */
package com.app.tools.app.model;

public enum ApkStatus {
	NOT_INSTALLED,
	TO_UPDATE,
	LATEST,//最新
	DOWNLOADING,
	DOWNLOADED,//已下载但未安装
	UNKNOWN
}
