/*
 * Hosts a KidsRhymesPlayView inside a frame layout and feeds it a list stored in PreferenceStore.
 * On message 256 it takes the selected channel's site code, reads the list stored under it for
 * this page token, and passes it to the play view, creating the view on first use. Message 263
 * clears the frame and drops the view, and 264 adds a retained view back. After a bundle restore,
 * the restored site code is used for the next 256 message instead of the channel's own.
 */
package com.app.kids.rhymes.manager;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.app.kids.rhymes.view.KidsRhymesPlayView;
import com.telvino.lib.uisdk.widget.FocusFrameLayout;
import com.lib.baseView.BasicTokenViewManager;
import com.lib.data.model.GlobalModel;

import app.common2.PreferenceStore;

import java.util.ArrayList;
import java.util.List;

/**
 * 儿歌播放器
 */
public class KidsRhymesPlayViewManager extends BasicTokenViewManager {

    public FocusFrameLayout rootLayout;
    public static final String BUNDLE_KEY_SITE_CODE = "KEY_SITE_CODE";
    public GlobalModel.ThemeInfo.ThemeItem currentChannel;
    public KidsRhymesPlayView playView;
    public String siteCode = "";
    public String biChannelType = "";
    public String biTreeSite = "";
    /**
     * Set by onRevertBundle so the next 256 message keeps the restored siteCode; that message
     * clears it, so later selections use their own site code.
     */
    public boolean restoring = false;

    @Override
    public void bindView(View view) {
        super.bindView(view);

        rootLayout = (FocusFrameLayout) view;
    }

    @Override
    public <T> void handleMessage(int messageId, T msg) {
        super.handleMessage(messageId, msg);
        switch (messageId) {

            case 256:
                currentChannel = (GlobalModel.ThemeInfo.ThemeItem) msg;
                if (!restoring) {
                    siteCode = currentChannel.siteCode;
                }
                restoring = false;

                // The list is read with siteCode as the key, e.g. a channel with site code
                // "songs_tingting" reads the entry stored under that name.
                setData(PreferenceStore.getExtra(pageToken, siteCode, List.class));
                break;

            // Dropping playView makes the next setData build a new view.
            case 263:
                if (rootLayout != null) {
                    rootLayout.removeAllViews();
                }
                playView = null;

                break;

            // Adds the retained play view to the frame at full size; does nothing once 263 has
            // dropped it.
            case 264:
                if (playView != null) {
                    rootLayout.addView(playView,
                            new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                }
                break;
        }
    }

    @Override
    public <T> void onRevertBundle(T bundle) {
        super.onRevertBundle(bundle);
        restoring = true;
        Bundle savedState = (Bundle) bundle;
        // Without a saved value, the ting ting site code is used.
        siteCode = savedState.getString(BUNDLE_KEY_SITE_CODE, KidsRhymesPageManager.KIDS_TING_TING);
    }

    @Override
    public <T> void onSaveBundle(T bundle) {
        super.onSaveBundle(bundle);
        restoring = false;
        Bundle savedState = (Bundle) bundle;
        savedState.putString(BUNDLE_KEY_SITE_CODE, siteCode);
    }

    /**
     * Stored here and passed to the play view together with the first data it receives.
     */
    public void setBIData(String type, String treeSite){
        biChannelType = type;
        biTreeSite = treeSite;
    }


    @Override
    public <T> void setData(T paramG) {
        // The play view is created once and kept until message 263 drops it.
        if (playView == null) {
            playView = new KidsRhymesPlayView(rootLayout.getContext());
            FrameLayout.LayoutParams params =
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rootLayout.addView(playView, params);
        }

        // Data is applied only while the view has no play info, so later 256 messages leave a
        // loaded view unchanged until 263 replaces it.
        if(playView.getmPlayInfo() == null){
            playView.setData((ArrayList) paramG, false, false);
            playView.setBIData(siteCode, biChannelType, biTreeSite);
        }

    }

}
