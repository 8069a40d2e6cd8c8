/*
 * Contract for recording that a file was used, which may throw IOException.
 */
package com.yunos.tv.player.videoclip;

import java.io.File;
import java.io.IOException;

public interface DiskUsage {
  public void touch(File key) throws IOException;
}
