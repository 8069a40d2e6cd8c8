/*
 * A single row that shows an information name next to its value. Each constructor inflates the
 * same layout and caches the two text views, which callers fill through the public fields.
 */
package com.app.newsetting.view;

import android.content.Context;
import android.util.AttributeSet;

import app.context2.ResManager;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

public class DeviceInfoListItemView extends FocusRelativeLayout {

	public FocusTextView mDeviceInfoNameView;
	public FocusTextView mDeviceInfoValueView;

	public DeviceInfoListItemView(Context context) {
		super(context);
		init();
	}

	public DeviceInfoListItemView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public DeviceInfoListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// The layout is attached to this view, so its text views become children and the
		// findViewById calls below can find them.
		ResManager.getInstance().inflate(R.layout.view_feedback_deviceinfo_list_itemview, this, true);
		mDeviceInfoNameView = (FocusTextView) this.findViewById(R.id.view_info_name_txt);
		mDeviceInfoValueView = (FocusTextView) this.findViewById(R.id.view_info_value_txt);
	}

}
