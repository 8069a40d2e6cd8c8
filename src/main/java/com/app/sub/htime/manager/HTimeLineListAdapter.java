/*
 * Turns a list of RouterDetailInfo into HTimeLineItemView timeline nodes. Each node has a poster,
 * two dot icons, a time label and a badge image. A holder kept in the view's tag saves the view
 * lookups for recycled rows.
 */
package com.app.sub.htime.manager;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.sub.htime.view.FocusShortVideoPosterView;
import com.app.sub.htime.view.HTimeLineItemView;
import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.data.model.GlobalModel;
import com.lib.external.AppShareManager;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.context2.ResManager;

import java.util.List;

public class HTimeLineListAdapter extends BaseAdapter {

	public Context mContext;
	public List<GlobalModel.RouterDetailInfo> mListData;

	public HTimeLineListAdapter(Context context, List<GlobalModel.RouterDetailInfo> listData) {
		mContext = context;
		mListData = listData;
	}

	@Override
	public int getCount() {
		if (mListData == null) {
			return 0;
		}
		return mListData.size();
	}

	@Override
	public Object getItem(int position) {
		if (mListData == null) {
			return null;
		}
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GlobalModel.RouterDetailInfo detailInfo = (GlobalModel.RouterDetailInfo) getItem(position);
		TimelineItemHolder itemHolder = null;
		View contentView = convertView;
		if (contentView == null) {
			contentView = new HTimeLineItemView(mContext);
			itemHolder = new TimelineItemHolder();
			itemHolder.posterView = (FocusShortVideoPosterView) contentView
					.findViewById(R.id.htimeline_shortvideo_view);
			itemHolder.dotNormal = (FocusImageView) contentView
					.findViewById(R.id.horizontaltime_item_dot_normal);
			itemHolder.dotFocus = (FocusImageView) contentView
					.findViewById(R.id.horizontaltime_item_dot_focus);
			itemHolder.leftLine = (FocusImageView) contentView
					.findViewById(R.id.subject_horizontaltime_item_line_left);
			itemHolder.timeText = (FocusTextView) contentView
					.findViewById(R.id.horizontaltime_time_view);
			itemHolder.vipImage = (NetFocusImageView) contentView
					.findViewById(R.id.htimeline_short_video_view_vip);
			contentView.setTag(itemHolder);
		} else {
			itemHolder = (TimelineItemHolder) contentView.getTag();
		}
		// Both dot drawables are reset on every bind, whether the row is new or recycled.
		itemHolder.dotNormal.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.subject_timeline_icon_dot_normal));
		itemHolder.dotFocus.setImageDrawable(ResManager.getInstance().getDrawable(R.drawable.subject_timeline_icon_dot_focused));
		// A null item leaves the recycled row's poster, time and badge as they were.
		if (detailInfo != null) {
			// The item's sid is shown as the node's time label.
			itemHolder.timeText.setText(detailInfo.sid);
			itemHolder.posterView.setData(detailInfo);
			// The badge image comes from looking up markCode in the shared table, but whether it
			// shows depends on the raw markCode being non-empty.
			String markCode = AppShareManager.getInstance().getTableValue(detailInfo.markCode);
			if (!TextUtils.isEmpty(detailInfo.markCode)){
				itemHolder.vipImage.setVisibility(View.VISIBLE);
				itemHolder.vipImage.loadNetImg(markCode);
			}else{
				itemHolder.vipImage.setVisibility(View.INVISIBLE);
			}
		}

		// Only the first node shows the left connecting line. The visibility is set on every bind
		// so a recycled first row doesn't keep its line at a later position.
		if (position == 0) {
			itemHolder.leftLine.setVisibility(View.VISIBLE);
		} else {
			itemHolder.leftLine.setVisibility(View.INVISIBLE);
		}

		return contentView;
	}

	public class TimelineItemHolder {
		public FocusShortVideoPosterView posterView;
		public FocusImageView leftLine;
		public FocusImageView dotNormal;
		public FocusImageView dotFocus;
		public FocusTextView timeText;
		public NetFocusImageView vipImage;
	}
}
