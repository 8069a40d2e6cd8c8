/*
 * Shows the detail of one consumption record. Construction inflates the detail layout into this
 * view and caches its six text fields and background. setData then copies one record's fields into
 * them, and it can be called again on the same view to refresh it.
 */
package com.app.ucenter.consumeRecord.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.lib.view.widget.NetFocusImageView;
import com.quadarix.app.library.R;

import app.common2.DateUtil;
import app.common2.UiHelper;
import app.context2.ResManager;
import app.order.model.ConsumeRecordInfo;

public class ConsumeRecordDetailView extends FocusRelativeLayout {
	public FocusTextView mNumber; //订单号
	public FocusTextView mName; //商品名称
	public FocusTextView mPrice; //金额
	public FocusTextView mPayWay; //交易来源
	public FocusTextView mPayTime; //交易时间
	public FocusTextView mPayStatus; //交易状态

	/**
	 * Filled once in init with the shared subject background drawable, not with anything from the
	 * record.
	 */
	public NetFocusImageView mBackgroundView;

	public ConsumeRecordDetailView(Context context) {
		super(context);
		init();
	}

	public ConsumeRecordDetailView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public ConsumeRecordDetailView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		// Attaches the layout to this view (third argument true), so the findViewById lookups
		// below search the inflated children.
		ResManager.getInstance().inflate(R.layout.view_consume_record_detail, this, true);

		mBackgroundView = (NetFocusImageView) this.findViewById(R.id.consume_record_detail_bg_img);
		mBackgroundView.setImageDrawable(UiHelper.createSubjectBackground());

		mNumber = (FocusTextView) this.findViewById(R.id.consume_record_detail_number);
		mName = (FocusTextView) this.findViewById(R.id.consume_record_detail_name);
		mPrice = (FocusTextView) this.findViewById(R.id.consume_record_detail_price);
		mPayWay = (FocusTextView) this.findViewById(R.id.consume_record_detail_pay_way);
		mPayTime = (FocusTextView) this.findViewById(R.id.consume_record_detail_pay_time);
		mPayStatus = (FocusTextView) this.findViewById(R.id.consume_record_detail_pay_status);
	}

	public void setData(ConsumeRecordInfo info) {
		// A null record leaves every field showing what it showed before.
		if (info == null) {
			return;
		}

		// 设置订单号
		if (!TextUtils.isEmpty(info.orderCode)) {
			// A null or empty order code skips this block, so mNumber keeps its earlier text,
			// unlike the fields below, which are set to an empty string. Codes over 36 characters
			// are cut: a 40-character code shows its first 36 characters plus "...", 39 in all.
			if (info.orderCode.length() > 36) {
				mNumber.setText(info.orderCode.substring(0, 36) + "...");
			} else {
				mNumber.setText(info.orderCode);
			}
		}

		// 设置商品信息
		mName.setText(TextUtils.isEmpty(info.memberName) ? "" : info.memberName);

		// 设置金额
		mPrice.setText(TextUtils.isEmpty(info.price) ? "" : info.price);

		// 设置交易来源
		mPayWay.setText(TextUtils.isEmpty(info.payMethodName) ? "" : info.payMethodName);

		// 设置交易时间
		mPayTime.setText(DateUtil.formatDateTime(info.purchaseTime, "yyyy-MM-dd HH:mm:ss"));

		// 设置交易状态
		mPayStatus.setText(TextUtils.isEmpty(info.payStatus) ? "" : info.payStatus);
	}
}
