/*
 * Builds a focusable list row by inflating its layout into itself, then looks up a detail text
 * view and a user-line text view. Setup ends by giving the row a focus drawable with padding
 * converted to screen pixels and no zoom. On each focus change the base class runs first, then
 * both text views take white when focused or white_40 otherwise.
 */
package com.app.sub.vtime.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.context2.ResManager;
import app.focus.FocusDrawable;
import app.focus.FocusParams;
import ui.layout.util.DimensionUtil;

/**
 * Weibo entry row; focus brightens both the detail text and the user line together.
 */
public class VTimeWeiboListItemView  extends FocusRelativeLayout
{
  public Context mContext;
  public FocusTextView mDetailContentView;
  public FocusDrawable mFocusDrawable;
  public FocusTextView mUserDataView;
  public FocusRelativeLayout mVTimeBlogListItemLayout;

  public VTimeWeiboListItemView(Context context)
  {
    super(context);
    init(context);
  }

  public VTimeWeiboListItemView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    init(context);
  }

  public VTimeWeiboListItemView(Context context, AttributeSet attrs, int defStyleAttr)
  {
    super(context, attrs, defStyleAttr);
    init(context);
  }

  private void init(Context context)
  {
    this.mContext = context;
    // Inflating with attachToRoot true places the layout under this row, which is why the
    // findViewById lookups below find their views; moved after them, those lookups would return
    // null.
    ResManager.getInstance().inflate(R.layout.subject_vertical_time_blog_item_view, this, true);
    this.mVTimeBlogListItemLayout = ((FocusRelativeLayout)findViewById(R.id.vtime_line_bloglist_item_layout));
    this.mVTimeBlogListItemLayout.setBackgroundDrawable(ResManager.getInstance().getDrawable(R.drawable.item_btn_normal));
    this.mDetailContentView = ((FocusTextView)findViewById(R.id.verticaltime_blog_item_detail));
    // Extra spacing 0 with multiplier 1.0 sets plain single line spacing, overriding any spacing
    // in the layout.
    this.mDetailContentView.setLineSpacing(0.0F, 1.0F);
    this.mUserDataView = ((FocusTextView)findViewById(R.id.verticaltime_blog_item_user_data));
    initFocusParam();
  }

  private void initFocusParam()
  {
    setFocusable(true);
    setDrawFocusAboveContent(false);
    // The frame extends 8 on each side, 4 above and 12 below in design units, converted by
    // designToScreen so it scales with the screen.
    setFocusPadding(new Rect(DimensionUtil.designToScreen(8), DimensionUtil.designToScreen(4), DimensionUtil.designToScreen(8), DimensionUtil.designToScreen(12)));
    // Scale 1.0 in both axes keeps the row its own size when focused, so only the drawable marks
    // focus.
    this.mFocusParams = new FocusParams(1.0F, 1.0F, 0.0F, 1.0F);
    this.mFocusDrawable = new FocusDrawable(ResManager.getInstance().getDrawable(R.drawable.subject_list_item_view_focused));
    this.mFocusParams.setDrawable(this.mFocusDrawable);
  }

  /**
   * Both text views always get the same colour, so they never differ in brightness.
   */
  private void setFocusChangedState(boolean hasFocus)
  {
    int color;
    if (hasFocus)
      color = ResManager.getInstance().getColor(R.color.white);
    else
      color = ResManager.getInstance().getColor(R.color.white_40);
    this.mDetailContentView.setTextColor(color);
    this.mUserDataView.setTextColor(color);
  }

  @Override
  public void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)
  {
    super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
    // The base class handles focus drawing first; only the text colours are updated afterwards.
    setFocusChangedState(gainFocus);
  }
}
