/*
 * Lists a channel's programs and marks the one playing with a looping three-frame animation that
 * moves between rows as the user clicks. The adapter owns a single AnimationDrawable, and
 * currentItemView plus playingPosition record which row holds it. The click listener moves the
 * drawable to the clicked row, while bind restores it when the playing row scrolls back into view
 * or is rebound. Clicks and focus changes go to the menu listener with the position set at the
 * last bind.
 */
package app.livechannel.adapter;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.app.basic.play.liveChannel.LiveChannelDefine;
import com.app.basic.play.liveChannel.view.LiveChannelProgramItemView;
import com.telvino.lib.uisdk.widget.FocusRecyclerView;
import com.lib.data.model.GlobalModel;
import com.lib.util.CollectionUtil;
import com.quadarix.app.library.R;

import app.context2.ResManager;

import java.util.List;

/**
 * 节目列表适配器
 */
public class LiveChannelProgramAdapter extends FocusRecyclerView.Adapter<LiveChannelProgramAdapter.ProgramViewHolder> {
    public List<GlobalModel.RouterDetailInfo> programs;
    public AnimationDrawable playingDrawable;
    /**
     * -1 means no row is marked playing; bind compares each position against this value.
     */
    public int playingPosition = -1;
    public LiveChannelProgramItemView currentItemView;//当前播放节目的View
    public LiveChannelDefine.OnLiveChannelMenuListener menuListener;

    public LiveChannelProgramAdapter(LiveChannelDefine.OnLiveChannelMenuListener menuListener) {
        this.menuListener = menuListener;
        // Each frame lasts 150 ms and setOneShot(false) makes the animation loop, so one full
        // cycle takes 450 ms.
        playingDrawable = new AnimationDrawable();
        playingDrawable.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_1), 150);
        playingDrawable.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_2), 150);
        playingDrawable.addFrame(ResManager.getInstance().getDrawable(R.drawable.playing_gif_3), 150);
        playingDrawable.setOneShot(false);
    }

    public AnimationDrawable getPlayingDrawable() {
        return playingDrawable;
    }

    public GlobalModel.RouterDetailInfo getProgram(int position) {
        if (!CollectionUtil.isEmpty(programs) && position < programs.size() && position >= 0) {
            return programs.get(position);
        }
        return null;
    }

    /**
     * Only stores the index; rows already on screen are not redrawn until they are next bound.
     */
    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    public void setPrograms(List<GlobalModel.RouterDetailInfo> programs) {
        this.programs = programs;
        notifyDataSetChanged();
    }

    @Override
    public ProgramViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ProgramViewHolder(new LiveChannelProgramItemView(parent.getContext()));
    }

    @Override
    public int getItemCount() {
        return CollectionUtil.isEmpty(programs) ? 0 : programs.size();
    }

    @Override
    public void onBindViewHolder(ProgramViewHolder holder, int position) {
        holder.bind(position);
    }

    //--------------------------------ViewHolder-----------------------------------

    public class ProgramViewHolder extends FocusRecyclerView.ViewHolder {
        public int position;

        public ProgramViewHolder(LiveChannelProgramItemView view) {
            super(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is told first, before the playing mark moves from the previous
                    // row to this one.
                    if (menuListener != null) {
                        menuListener.onClick(itemView, position);
                    }
                    // Only one row at a time can show the shared drawable, so it is stopped and
                    // detached from the old row before being attached here.
                    if (currentItemView != null) {
                        playingDrawable.stop();
                        currentItemView.setPlayingDrawable(null);
                    }
                    // 记录播放位置并修改选中播放图片
                    playingPosition = position;
                    currentItemView = (LiveChannelProgramItemView) itemView;
                    currentItemView.setPlayingDrawable(playingDrawable);
                }
            });
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (menuListener != null) {
                        menuListener.onFocused(itemView, position, hasFocus);
                    }
                }
            });
        }

        public void bind(int position) {
            this.position = position;
            LiveChannelProgramItemView itemView = (LiveChannelProgramItemView) this.itemView;
            itemView.setData(getProgram(position));
            // A recycled view may have shown the drawable for another position, so non-playing
            // rows clear it explicitly. The matching row becomes currentItemView again so that a
            // later click can detach the drawable from it.
            if (playingPosition == position) {
                currentItemView = itemView;
                itemView.setPlayingDrawable(playingDrawable);
            } else {
                itemView.setPlayingDrawable(null);
            }
        }
    }
}
