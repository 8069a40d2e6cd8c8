/*
 * Gives row item views a base that stores the bound item data and an image tag, finds its row's
 * data by walking up to the parent row view, and leaves the lifecycle hooks empty.
 */
package com.quadarix.daldadex.baseview;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewParent;

import com.telvino.lib.uisdk.widget.HighLightFocusRelativeLayout;
import com.quadarix.daldadex.base.IRowItemView;
import com.quadarix.daldadex.base.IRowView;
import com.quadarix.daldadex.data.IRowData;
import com.quadarix.daldadex.data.IRowItemData;
import com.quadarix.daldadex.listener.IRowItemListener;

public class RowItemView<E extends IRowItemData> extends HighLightFocusRelativeLayout implements IRowItemView<E>{
	    public E mData;
	    public String mImgRecyleTag;

	    public RowItemView(Context context) {
	        super(context);
	    }

		@Override
		public void setContentListener(IRowItemListener listener, int position) {
	        
	    }

	    @Override
	    public E getData() {
	        return mData;
	    }
	    
	    @Override
	    public void setData(E data) {
	        this.mData = data;
	    }

		@Override
		public String getImgRecyleTag() {
			return mImgRecyleTag;
		}

		@Override
		public void setImgRecyleTag(String recyleTag) {
			mImgRecyleTag = recyleTag;
		}

		/**
		 * Asks an IRowView parent for its data, or an IRowItemView parent for its row data, which
		 * allows nested item views. Returns null for any other parent.
		 */
		@Override
		public IRowData getRowData() {
			ViewParent parent = this.getParent();
			if(parent instanceof IRowView){
				return ((IRowView<IRowData,E>)parent).getData();
			}else if(parent instanceof IRowItemView){
				return ((IRowItemView<E>)parent).getRowData();
			}
			return null;
		}

		@Override
		public void onScrollState(int scrollState) {
			
		}

		@Override
		public void recycleImg() {
			
		}

	    @Override
	    public void doRelease() {
	        
	    }

		@Override
		public View getFocusView() {
			return this;
		}

		@Override
		public void initPosition(Rect previewRect) {
			
		}

	    public RowItemView(Context context, AttributeSet attrs, int defStyleAttr) {
	        super(context, attrs, defStyleAttr);
	    }

	    public RowItemView(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }

	}
