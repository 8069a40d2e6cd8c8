package app.common2;

import android.view.View;
import android.widget.RelativeLayout;

import ui.layout.util.DimensionUtil;

public class ViewSwitchHelper {

    public View rootView;


    public View contentView;

    public View footerView;

    public int translationOffset = DimensionUtil.designToScreen(40);

    public boolean translationEnabled = true;

    public ViewSwitchHelper(View rootView, View batterView, View footerView) {
        this.rootView = rootView;
        this.contentView = batterView;
        this.footerView = footerView;
    }

    public void hide(int screenWidth, int screenHeight) {
        float ratio = screenWidth / (float) (1.0 * screenHeight);
        applyState(false, screenWidth, screenHeight, ratio);
    }

    public void show(int screenWidth, int screenHeight) {
        float ratio = screenWidth / (float) (1.0 * screenHeight);
        applyState(true, screenWidth, screenHeight, ratio);
    }

    public void setTranslationEnabled(boolean enabled) {
        translationEnabled = enabled;
    }

    public void adjustHeightForText(String text) {
        if (UiHelper.measureTextWidth(text, DimensionUtil.designToScreen(30)) < DimensionUtil.designToScreen(333)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            layoutParams.height = DimensionUtil.designToScreen(60);
            layoutParams.setMargins(0, DimensionUtil.designToScreen(207), 0, 0);
            contentView.setLayoutParams(layoutParams);
            translationEnabled = false;
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentView.getLayoutParams();
            layoutParams.height = DimensionUtil.designToScreen(99);
            layoutParams.setMargins(0, DimensionUtil.designToScreen(167), 0, 0);
            contentView.setLayoutParams(layoutParams);
            translationEnabled = true;
        }
    }

    private void applyState(boolean isMovie, int screenWidth, int screenHeight, float ratio) {
        if (isMovie) {
            contentView.setAlpha(1);
            if (translationEnabled) {
                footerView.setTranslationY(-translationOffset);
            }
        } else {
            contentView.setAlpha(0);
            if (translationEnabled) {
                footerView.setTranslationY(0);
            }
        }
    }

}
