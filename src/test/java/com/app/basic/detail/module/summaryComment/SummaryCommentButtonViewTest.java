package com.app.basic.detail.module.summaryComment;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;

import com.quadarix.android.App;
import com.quadarix.app.library.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(application = App.class, qualifiers = "w1920dp-h1080dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SummaryCommentButtonViewTest {

    @Test
    public void theLabelShowsOverTheButtonsBackground() {
        SummaryCommentButtonView button = new SummaryCommentButtonView(RuntimeEnvironment.getApplication());
        button.setBtnText("影评");
        button.measure(View.MeasureSpec.makeMeasureSpec(182, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(64, View.MeasureSpec.EXACTLY));
        button.layout(0, 0, 182, 64);
        Bitmap drawn = Bitmap.createBitmap(182, 64, Bitmap.Config.ARGB_8888);
        button.draw(new Canvas(drawn));

        // some pixel of the button is the label's, not the background's
        int background = ((BitmapDrawable) RuntimeEnvironment.getApplication().getResources()
                .getDrawable(R.drawable.def_btn_normal_bg)).getBitmap().getPixel(0, 0);
        boolean label = false;
        for (int x = 0; x < 182; x++) {
            for (int y = 0; y < 64; y++) {
                label |= drawn.getPixel(x, y) != background;
            }
        }
        assertTrue(label);
    }
}
