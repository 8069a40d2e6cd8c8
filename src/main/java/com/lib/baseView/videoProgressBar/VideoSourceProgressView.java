/*
 * Progress strip inflated from a layout into this rounded container: a moving image whose width
 * tracks a 0 to 100 value, and a highlight image shown until the value reaches 100. It starts at 0
 * on construction.
 */
package com.lib.baseView.videoProgressBar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quadarix.app.library.R;

/**
 * 视频源进度条
 */
public class VideoSourceProgressView extends RoundLayoutView{

    public ImageView mImage;
    public ImageView mHighImage;

    public VideoSourceProgressView(Context context) {
        super(context);
        initView();
    }

    public VideoSourceProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public VideoSourceProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView(){
        LayoutInflater.from(getContext()).inflate(R.layout.view_videosource_progress,this);
        mImage = (ImageView)findViewById(R.id.progress_image_move);
        mHighImage = (ImageView)findViewById(R.id.progress_image_highlight);
        mImage.setBackgroundResource(R.drawable.settings_playset_sort_progress);
        mHighImage.setBackgroundResource(R.drawable.settings_playset_sort_progress_highlight);
        setValue(0);
    }

    /**
     *
     * @param value 值从0-100
     */
    public void setValue(int value){
        // Reuses the image's existing RelativeLayout params, creating wrap-content by match-parent
        // ones if the layout gave none.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)mImage.getLayoutParams();
        if(params==null){
            params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
        }
        // Only exactly 100 hides the highlight; any other value, including one above 100, shows
        // it.
        if (100 == value) {
            mHighImage.setVisibility(INVISIBLE);
        } else {
            mHighImage.setVisibility(VISIBLE);
        }
        // Width scales linearly and truncates: 50 gives 241, 100 gives 482.
        params.width = (int) (value*4.82);
        mImage.setLayoutParams(params);
    }
}
