/*
 * Shows a menu header row that cannot take focus: an optional 36-unit icon, with the title text
 * laid out to its right. The row is filled from a MenuItem in setData; the status and listener
 * callbacks are empty. When the item has no icon, setIconRes hides the icon and drops the title's
 * left margin so the title sits flush left.
 */
package com.hm.playsdk.viewModule.menu.universal.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.telvino.lib.uisdk.widget.FocusImageView;
import com.telvino.lib.uisdk.widget.FocusRelativeLayout;
import com.telvino.lib.uisdk.widget.FocusTextView;
import com.quadarix.app.library.R;

import app.util.view.ViewIdGenerator;
import app.play.menu.item.MenuItem;
import play.ui.PlayViewHelper;
import app.context2.ResManager;
import ui.layout.util.DimensionUtil;

public class PlayMenuTitleView extends FocusRelativeLayout implements IUniversalMenuItemView {
    public FocusImageView mIconView;
    public FocusTextView mTitleView;
    public MenuItem mItemInfo;

    public PlayMenuTitleView(Context context) {
        super(context);
        initView(context);
    }

    public PlayMenuTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public PlayMenuTitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Not focusable, so key navigation cannot land on the header.
        setFocusable(false);
        setClipChildren(false);
        setClipToPadding(false);
        // mIconView
        {
            mIconView = new FocusImageView(context);
            // A generated id is needed because the title's RIGHT_OF rule refers to the icon by id.
            mIconView.setId(ViewIdGenerator.generateId());
            mIconView.setScaleType(ImageView.ScaleType.FIT_XY);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                DimensionUtil.designToScreen(36),
                DimensionUtil.designToScreen(36)
            );
            layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
            addView(mIconView, layoutParams);
        }
        //mTitleView
        {
            mTitleView = PlayViewHelper.createTextView(
                context,
                ResManager.getInstance().getColor(R.color.white),
                "",
                DimensionUtil.designToScreen(36)
            );
            mTitleView.setId(ViewIdGenerator.generateId());
            mTitleView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            );
            layoutParams.addRule(RelativeLayout.RIGHT_OF, mIconView.getId());
            layoutParams.leftMargin = DimensionUtil.designToScreen(14);
            addView(mTitleView, layoutParams);
        }
    }

    @Override
    public void setContentListener(IUniversalMenuListener menuListener) {
        // nothing
    }

    @Override
    public MenuItem getItemInfo() {
        return mItemInfo;
    }

    @Override
    public void setData(Object item, int pos) {
        // Non-MenuItem data is ignored and the row keeps its previous content.
        if (!(item instanceof MenuItem)) return;
        mItemInfo = (MenuItem) item;
        mTitleView.setText(mItemInfo.title);
        setIconRes(mItemInfo.iconRes);
        setTag(mItemInfo.key);
    }

    @Override
    public void changeViewForStatus(int status) {
        //nothing
    }

    @Override
    public void setSelectStatus() {
        // nothing
    }

    @Override
    public void resetStatus() {
        // nothing
    }

    private void setIconRes(int iconRes) {
        RelativeLayout.LayoutParams titleViewLayout = (RelativeLayout.LayoutParams) mTitleView.getLayoutParams();
        // Resource id 0 means no icon: the icon is hidden and the 14-unit gap before the title is
        // removed.
        if (iconRes == 0) {
            mIconView.setVisibility(GONE);
            titleViewLayout.leftMargin = 0;
        } else {
            mIconView.setVisibility(VISIBLE);
            mIconView.setImageDrawable(ResManager.getInstance().getDrawable(iconRes));
            titleViewLayout.leftMargin = DimensionUtil.designToScreen(14);
        }

        // Setting the params again makes the changed margin request a new layout; mutating them
        // alone does not.
        mTitleView.setLayoutParams(titleViewLayout);
    }

    /**
     * Returns the same item as getItemInfo.
     */
    public MenuItem getData() {
        return mItemInfo;
    }
}
