/*
 * Single-line, centred toast label with a rounded solid background, sized from design units
 * through DimensionUtil.designToScreen. A shadow drawable is painted on top after normal drawing.
 * It covers a rectangle that extends past the view by scaled padding, and that rectangle is cached
 * and cleared on every size change.
 */
package com.lib.view.widget.toast;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

import ui.layout.util.DimensionUtil;
import com.quadarix.app.library.R;

import androidx.annotation.Nullable;

public class ToastTextView extends TextView{

	public Rect shadowRect;
	public Drawable mShadowDrawable;
	
	public ToastTextView(Context context) {
		super(context);
		init(context);
	}
	
	public ToastTextView(Context context, @Nullable AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ToastTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}
	
	private void init(Context context) {
		this.setGravity(Gravity.CENTER);
		this.setIncludeFontPadding(false);
		this.setSingleLine();
		// Width is held between 400 and 845 design units; padding is added only on the left and
		// right.
		this.setMaxWidth(DimensionUtil.designToScreen(845));
		this.setMinWidth(DimensionUtil.designToScreen(400));
		int padding = DimensionUtil.designToScreen(48);
		this.setPadding(padding, 0, padding, 0);
		this.setTextColor(context.getResources().getColor(R.color.white_80));
		this.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimensionUtil.designToScreen(30));
		
		mShadowDrawable = context.getResources().getDrawable(R.drawable.toast_tip_shadow);
		int bgColor = context.getResources().getColor(R.color.toast_tip_bg);
		int radis = DimensionUtil.designToScreen(48);
		// The eight values give an x and a y radius for each of the four corners, so all corners
		// share the 48-unit radius.
		float[] radii = new float[]{radis, radis, radis, radis, radis, radis, radis, radis};
		GradientDrawable gd = new GradientDrawable();
		gd.setCornerRadii(radii);
		gd.setColor(bgColor);
		this.setBackgroundDrawable(gd);
	}

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Clearing the cached rect makes the next dispatchDraw rebuild it for the new size.
        shadowRect = null;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Drawing after super places the shadow over the background and the text.
        super.dispatchDraw(canvas);
        
        if(mShadowDrawable != null){ 
            // The rect is cached after the first draw and rebuilt after the size changes.
            if(shadowRect == null){ 
            	shadowRect = getShadowFrameRect(); 
            }
            mShadowDrawable.setBounds(shadowRect);
            mShadowDrawable.draw(canvas); 
        }
    }
    
    public Rect getShadowFrameRect(){
        Rect frameRect = new Rect (0, 0, this.getWidth(), this.getHeight());	//view 的边框
        // Outsets in design units for the left, top, right and bottom edges.
        Rect padRect = new Rect(26,6,26,46);//nine-patch图的padding值
        // 按分辨率缩放 padding 值
        Rect padRect2 = new Rect(DimensionUtil.designToScreen(padRect.left), DimensionUtil.designToScreen(padRect.top),
                DimensionUtil.designToScreen(padRect.right), DimensionUtil.designToScreen(padRect.bottom));
        
        //scale nine-patch img's frame
        Rect scaledFrame = new Rect(frameRect.left-padRect2.left, frameRect.top-padRect2.top,
                frameRect.right+padRect2.right, frameRect.bottom+padRect2.bottom);
        // Example with designToScreen returning its input: a 400 x 80 view gives a rect from (-26,
        // -6) to (426, 126).
        return scaledFrame;
    }
    
    
}
