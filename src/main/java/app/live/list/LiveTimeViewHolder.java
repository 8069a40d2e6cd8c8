/*
 * Shows one scheduled live program as a row with start time, titles, poster and a reservation
 * indicator, and lets a click toggle the reservation. bindData fills the views from a
 * LiveProgramItem and shows either the reserve or the reserved indicator. On a click, the handler
 * slides the visible indicator out and the other one in, sends the new state to ProgramLoader and
 * reports the click. isReserved is flipped as soon as the click is handled, not when the animation
 * ends.
 */
package app.live.list;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.app.basic.vod.live.LiveItem;
import com.app.basic.vod.live.LiveTimeItemView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.data.model.GlobalModel;
import com.lib.service.ServiceManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.common2.CommonUtil;
import app.common2.DateUtil;
import app.context2.ResManager;
import app.home.parser.ProgramLoader;
import app.track.VodTrackReporter;
import ui.layout.util.DimensionUtil;
import app.vod.common.TemplateHelper;

public class LiveTimeViewHolder extends LiveItemViewHolder{
    public LiveTimeItemView itemView;
    public FocusTextView timeView;
    public FocusTextView titleView;
    public NetFocusImageView imageView;
    public FocusTextView subTitleView;
    public NetFocusImageView reserveImageView;
    public NetFocusImageView reservedImageView;
    /**
     * Mirrors item.isFollowed: bindData sets it from the item, and each click writes it back.
     */
    public boolean isReserved=false;
    public LiveTimeViewHolder(View view){
        super(view);
        itemView= (LiveTimeItemView) view;
        timeView = (FocusTextView)itemView.findViewById(R.id.vod_live_time_item_time_view);
        titleView = (FocusTextView)itemView.findViewById(R.id.vod_live_time_item_title);
        imageView = (NetFocusImageView)view.findViewById(R.id.vod_live_time_item_img_view);
        subTitleView = (FocusTextView) itemView.findViewById(R.id.vod_live_time_item_sub_title);

        reserveImageView= (NetFocusImageView) itemView.findViewById(R.id.vod_live_time_item_yuyue_img_view);
        reservedImageView= (NetFocusImageView) itemView.findViewById(R.id.vod_live_time_item_yuyueed_img_view);
    }

    @Override
    public int getViewType() {
        return LiveListAdapter.CONTENT_TYPE;
    }

    @Override
    public void recycle() {
        super.recycle();
        // bindData offsets only the hidden indicator, so the shown one relies on this reset to sit
        // at zero.
        reserveImageView.setTranslationX(0);
        reservedImageView.setTranslationX(0);
        reserveImageView.setVisibility(View.INVISIBLE);
        reservedImageView.setVisibility(View.INVISIBLE);

    }
    public void bindData(LiveItem mItem, GlobalModel.ThemeInfo.ThemeItem contentConfig,int position) {
        // The cast holds for LiveProgramItem, whose getType() returns CONTENT_TYPE.
        final LiveProgramItem item = (LiveProgramItem) mItem;
        if (!TextUtils.isEmpty(item.title)) {
            subTitleView.setText(item.title);
        }
        // With tagLine "A" and note "B" the title reads "A|B"; without a tagLine it is the note
        // alone.
        if (!TextUtils.isEmpty(item.tagLine)) {
            titleView.setText(item.tagLine + "|" + item.note);
        } else {
            titleView.setText(item.note);
        }
        timeView.setText(DateUtil.formatHourMinute(item.startTime));
        // Only a non-empty imgUrl starts a load; the width comes from CommonUtil's config value.
        if (!TextUtils.isEmpty(item.imgUrl)) {
            Drawable corner = TemplateHelper.createCornerDrawable();
            int width = CommonUtil.getConfigIntValue();
            imageView.loadNetImg(item.imgUrl, width, corner, corner, corner);
        }
        // Both indicators get their drawables on every bind; which one shows depends only on
        // isReserved below.
        reserveImageView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.indicator_fixture_list_reservation));
        reservedImageView.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.indicator_fixture_list_reserved));

        long showStartTime = item.startTime;
        long currentTime = ServiceManager.getTimeService().getMillis();
        isReserved=item.isFollowed;
        // the hidden indicator is parked off to the side until it is swapped in
        if (isReserved) {
            reservedImageView.setVisibility(View.VISIBLE);
            reserveImageView.setTranslationX(DimensionUtil.designToScreen(168));
        } else {
            reserveImageView.setVisibility(View.VISIBLE);
            reservedImageView.setTranslationX(DimensionUtil.designToScreen(168));
        }
        // Each bind sets a new listener in place of the previous one, so a click acts on the item
        // and position of the latest bind.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When reserved, the reserved indicator slides out and the reserve one slides in;
                // otherwise the reverse.
                if (isReserved) {
                    animateSwap(LiveTimeViewHolder.this, getReservedImageView(LiveTimeViewHolder.this), getReserveImageView(LiveTimeViewHolder.this));
                } else {
                    animateSwap(LiveTimeViewHolder.this, getReserveImageView(LiveTimeViewHolder.this), getReservedImageView(LiveTimeViewHolder.this));
                }
                // !isReserved is the state being requested, since isReserved still holds the old
                // value until the next line flips it.
                ProgramLoader.loadLiveReservation(TemplateHelper
                        .convertToDetail(item), !isReserved, item.sid);
                isReserved = !isReserved;
                item.isFollowed = isReserved;
                VodTrackReporter.reportStationContentClickWithSid(contentConfig.siteCode, position, item.linkType,
                        item.linkValue, item.parentSid, item.sid, item.title);
            }
        });
    }
    /**
     * Static entry points that forward to the holder's private slide methods.
     */
    public static void animateSwap(final LiveTimeViewHolder holder, final View outView, final View inView) {
        holder.slideOutAndHide(outView, inView);

    }

    public static NetFocusImageView getReservedImageView(LiveTimeViewHolder holder) {
        return holder.reservedImageView;
    }
    public static NetFocusImageView getReserveImageView(LiveTimeViewHolder holder) {
        return holder.reserveImageView;
    }
    public static void animateShow(final LiveTimeViewHolder holder, View inView) {
        holder.slideInAndShow( inView);
    }
    /**
     * Moves outView from 0 to the 168-unit offset over 200 ms, then hides it and starts the
     * slide-in of inView, so the two indicators never move at the same time.
     */
    private void slideOutAndHide(final View outView, final View inView) {
        final int width = DimensionUtil.designToScreen(168);
        int scaleValue = DimensionUtil.designToScreen(0);
        final ObjectAnimator animator = ObjectAnimator.ofFloat(outView, "translationX", scaleValue, width);
        animator.setDuration(200);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                outView.setVisibility(View.INVISIBLE);
                animateShow(LiveTimeViewHolder.this, inView);
            }
        });
        animator.start();
    }

    /**
     * inView is made visible before it slides from the offset back to 0 over 200 ms, so it enters
     * from the side rather than appearing in place.
     */
    private void slideInAndShow(View inView) {
        inView.setVisibility(View.VISIBLE);

        final int scaleValue = DimensionUtil.designToScreen(0);
        final int width = DimensionUtil.designToScreen(168);
        final ObjectAnimator animator = ObjectAnimator.ofFloat(inView, "translationX", width, scaleValue);
        animator.setDuration(200);
        animator.start();
    }
}
