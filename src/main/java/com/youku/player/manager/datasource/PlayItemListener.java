/*
 * Callback receiving a changed play item builder plus a trailer seek offset.
 */
package com.youku.player.manager.datasource;

import com.youku.player.entity.PlayItemBuilder;

public interface PlayItemListener {

	public void onPlayItemChanged(PlayItemBuilder playItemBuilder,int trailerSeekTo);

}
