/*
 * Supplies a registered listener with live-channel data taken from the current play info, and acts
 * only when that info is a WebCastPlayInfo. dispatchLiveGroupData hands over the cached channel
 * group. selectProgram records the chosen channel and then either answers from cached programs or
 * requests the program list using the play info's sid. The reply arrives in feedback, which checks
 * currentProgram again, so a selection made after the request causes the older reply to be
 * dropped.
 */
package com.hm.playsdk.viewModule.list.live;

import android.text.TextUtils;

import com.hm.playsdk.PlaySDK;
import com.hm.playsdk.info.PlayInfoCenter;
import com.lib.data.model.GlobalModel;
import com.lib.trans.event.EventParams;
import com.lib.util.CollectionUtil;

import app.play.info.model.PlayInfo2;
import app.playback.webcast.WebCastPlayInfo;
import app.live.webcast.WebCastInfoHelper;
import app.live.webcast.model.ChannelGroup;
import app.live.webcast.model.ChannelItem;

public class LiveModel
{
    public String liveId;
    /**
     * Last item passed to selectProgram; feedback matches each reply against its stream name.
     */
    public ChannelItem currentProgram;
    public OnLiveDataListener listener;

    public void setListener(OnLiveDataListener listener)
    {
        this.listener = listener;
    }

    /**
     * Reports the group only when a listener is set, the play info is a WebCastPlayInfo and the
     * group has at least one channel; otherwise nothing is called.
     */
    public void dispatchLiveGroupData()
    {
        if(listener != null)
        {
            PlayInfo2 info = PlayInfoCenter.getPlayInfo();
            if(info != null && info instanceof WebCastPlayInfo)
            {
                WebCastPlayInfo webCastPlayInfo = (WebCastPlayInfo) info;
                if(webCastPlayInfo.channelGroup != null && !CollectionUtil.isEmpty(webCastPlayInfo.channelGroup.channels))
                {
                    listener.onGetLiveGroupData(webCastPlayInfo.channelGroup);
                }
            }
        }
    }

    public void selectProgram(ChannelItem currentProgram)
    {
        // Stored before the checks below, so even a call that returns early replaces the item that
        // feedback matches against.
        this.currentProgram = currentProgram;

        GlobalModel.ProgramInfo programInfo = PlayInfoCenter.getPlayInfo();
        if (programInfo == null || !(programInfo instanceof WebCastPlayInfo) || currentProgram == null)
        {
            return;
        }

        WebCastPlayInfo webCastPlayInfo = (WebCastPlayInfo) programInfo;
        // Cached programs are used only for items that are not live; live items, and channels with
        // no cached programs, fall through to the network request.
        if(webCastPlayInfo.channelGroup != null && !CollectionUtil.isEmpty(webCastPlayInfo.channelGroup.channels) && !this.currentProgram.isLive)
        {
            int size = webCastPlayInfo.channelGroup.channels.size();
            for (int i = 0; i < size; i++)
            {
                ChannelItem channelItem = webCastPlayInfo.channelGroup.channels.get(i);
                if(channelItem != null && TextUtils.equals(channelItem.channelCode, this.currentProgram.channelCode) && !CollectionUtil.isEmpty(channelItem.programs))
                {
                    // Type -1 marks the cached path; the request path passes on the type it
                    // receives in feedback.
                    listener.onGetProgramListData(-1, true, channelItem);
                    return;
                }
            }
        }


        // Without a sid no request is made and the listener hears nothing for this selection.
        if (!TextUtils.isEmpty(programInfo.sid))
        {
            PlaySDK.getHttpRequest().requestLiveProgramItem(programInfo.sid, this.currentProgram.channelCode, feedback);
        }
    }

    /**
     * One callback serves every requestLiveProgramItem call; it ignores failed replies, values
     * that are not ChannelItem and replies with no programs.
     */
    public EventParams.IFeedback feedback = new EventParams.IFeedback()
    {
        @Override
        public <T> void processFeedback(int type, String context, boolean state, T value)
        {
            if(state && value instanceof ChannelItem && listener != null)
            {
                ChannelItem programList = (ChannelItem) value;
                if (!CollectionUtil.isEmpty(programList.programs))
                {
                    String currentDate = programList.programs.get(0).streamName;

                    // A reply is kept only if its first program's stream name equals the current
                    // selection's; for example, a reply for stream A that arrives after stream B
                    // was picked is dropped.
                    if (currentProgram != null && TextUtils.equals(currentDate, currentProgram.streamName))
                    {
                        // Gives the reply the selection's stream name, channel name and code
                        // before updateChannelItem stores it.
                        programList.streamName = currentProgram.streamName;
                        programList.channelName = currentProgram.channelName;
                        programList.channelCode = currentProgram.channelCode;

                        WebCastInfoHelper.getInstance().updateChannelItem(programList);
                        //回看不更新当前节目
                        PlayInfo2 playInfo2 = PlayInfoCenter.getPlayInfo();
                        if(playInfo2 != null && playInfo2 instanceof WebCastPlayInfo)
                        {
                            WebCastPlayInfo webCastPlayInfo = (WebCastPlayInfo)playInfo2;
                            // Applies only outside lookBack playback and only when the reply is
                            // marked live.
                            if(!webCastPlayInfo.lookBack && programList.isLive)
                            {
                                WebCastInfoHelper.getInstance().selectCurrentItem(programList.programs);
                            }
                        }
                        // State is always true here, and type is whatever the request reported.
                        listener.onGetProgramListData(type, state, programList);
                    }
                }
            }
        }
    };

    public interface OnLiveDataListener
    {
        void onGetLiveGroupData(ChannelGroup channelGroup);

        void onGetProgramListData(int type, boolean state, ChannelItem programList);
    }
}
