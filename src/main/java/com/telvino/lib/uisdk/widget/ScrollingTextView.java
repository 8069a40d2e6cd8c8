/*
 * Shows a single-line text that, when wider than its content area, appears ellipsized until
 * start() is called, and then draws the full text itself as a marquee moving left one pixel per
 * frame. setText and onMeasure use canScroll to decide whether scrolling is possible and hand
 * TextView the ellipsized copy. While scrolling, onDraw switches to drawTexts, which draws two
 * copies of the text TEXT_DISTANCE apart, reposts ScrollRunnable and wraps the offset so the loop
 * is seamless. ForegroundColorSpans from a SpannableStringBuilder become colored tiles drawn at
 * measured offsets, and drawFade tints or erases the edges inside a saved layer.
 */
package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import androidx.annotation.ColorInt;

import java.util.ArrayList;

public class ScrollingTextView extends FocusTextView {
    /**
     * Step in pixels per ScrollRunnable run; drawTexts reposts the runnable after every draw, so
     * the speed is one pixel per drawn frame.
     */
    public static final int DELTA_X = -1;
    public static final int FADE_LENGTH = 15;
    /**
     * Gap in pixels between the end of the first copy and the start of the second copy drawn by
     * drawTexts.
     */
    public static final int TEXT_DISTANCE = 100;
    /**
     * Pause taken whenever the offset returns to zero, except on the first pass after start().
     */
    public static final int WAIT_MILLIS = 1000;
    public boolean mScroll = false;
    /**
     * Set by start() so the first pass skips the WAIT_MILLIS pause; drawTexts clears it the first
     * time it draws at offset zero.
     */
    public boolean mScrollImmediately = true;
    public boolean mDrawFade = false;
    /**
     * Set when the offset leaves zero and cleared when drawTexts wraps it, so the left fade shows
     * only while text has slid past the left edge.
     */
    public boolean mDrawLeftFade = false;
    public int mLastColor;
    public LinearGradient mShader;
    public boolean mForceLeft = true;
    /**
     * Horizontal offset of the scrolling text; after a wrap it is positive until it counts back
     * down to zero.
     */
    public int mScrollX;
    /**
     * Ellipsized form of mText computed by canScroll; TextView holds and draws this copy when not
     * scrolling.
     */
    public CharSequence mStaticChars;
    /**
     * Full text as passed to setText; getText returns it, so every measurement here uses the
     * complete string.
     */
    public CharSequence mText;

    public Paint mFadePaint;
    public ScrollRunnable mScrollRunnable;
    public Runnable mDelayedTimeRunnable;
    public int mTextColor;
    /**
     * Set and cleared together with mScroll by start() and finish(); onDraw needs it and
     * mCanScroll to take the custom drawing path.
     */
    public boolean isScrolling;

    public boolean mCanScroll = false;

    public Object[] mSpans;

    public int[] mSpanStarts = new int[0];
    public int[] mSpanEnds = new int[0];
    public int[] mSpanFlags = new int[0];

    /**
     * Colored pieces built by handleSpannable; when empty, drawTexts draws the plain string in
     * mTextColor.
     */
    public ArrayList<SpanTile> mSpannableTiles = new ArrayList<SpanTile>();

    public ScrollingTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public ScrollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScrollingTextView(Context context) {
        super(context);
        init();
    }

    @Override
    public CharSequence getText() {
        return mText;
    }

    @Override
    public void onDetachedFromWindow() {
        // Drops any pending scroll step and delayed start so they don't run after the view leaves
        // the window.
        super.onDetachedFromWindow();
        if (mScrollRunnable != null) {
            removeCallbacks(mScrollRunnable);
        }
        if (mDelayedTimeRunnable != null) {
            removeCallbacks(mDelayedTimeRunnable);
        }
    }

    /**
     * 标题是否超长，即被...
     */
    public boolean canScroll() {
        // Compares the measured width of the full text with the content width, and as a side
        // effect caches the end-ellipsized text in mStaticChars when it overflows; before layout
        // the content width is not positive and the result is false.
        CharSequence text = getText();
        if (TextUtils.isEmpty(text)) {
            return false;
        }

        TextPaint paint = getPaint();
        int textLength = (int) paint.measureText(text.toString());
        int maxWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        if (maxWidth <= 0) {
            return false;
        }
        if (textLength > maxWidth) {
            mStaticChars = TextUtils.ellipsize(text, paint, maxWidth, TextUtils.TruncateAt.END);
            return true;
        }

        return false;
    }

    /**
     * 标题正常居中或居右或居左以及被...后的绘制起始位置X
     */
    private float computeDrawTextX() {
        float x;
        // mForceLeft starts true, so the gravity branches run only after it is cleared.
        if (mForceLeft) {
            x = getPaddingLeft();
        } else {
            CharSequence text = getText();
            if (TextUtils.isEmpty(text)) {
                return 0.0f;
            }
            TextPaint paint = getPaint();
            int textLength = (int) paint.measureText(text.toString());
            int width = getWidth();
            switch (getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.CENTER_HORIZONTAL:
                    // Center the text horizontally
                    int availableWidth = width - getPaddingLeft() - getPaddingRight();
                    // Example: width 300, padding 10 on each side, text 200 wide gives available
                    // 280, (280 - 200) / 2 = 40 by integer division, plus 10, so x = 50.
                    x = (availableWidth - textLength) / 2 + getPaddingLeft();
                    break;
                case Gravity.END:
                    // Align the text to the end
                    x = width - textLength - getPaddingRight();
                    break;
                case Gravity.LEFT:
                default:
                    // Align the text to the left
                    x = getPaddingLeft();
                    break;
            }
        }
        return x;
    }

    /**
     * 标题正常居中或居上或居下以及被...后的绘制起始位置Y
     */
    private float computeDrawTextY() {
        float y;
        TextPaint textPaint = getPaint();
        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float top = fontMetrics.ascent;
        float bottom = fontMetrics.descent;

        int height = getHeight();
        switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.CENTER_VERTICAL:
                // Center the text vertically
                y = (height - getPaddingBottom() - getPaddingTop() - top - bottom) / 2 + getPaddingTop();
                break;
            case Gravity.BOTTOM:
                // Align the text to the bottom
                y = height - bottom - getPaddingBottom();
                break;
            case Gravity.TOP:
            default:
                // Align the text to the top
                y = -top + getPaddingTop();
                break;
        }
        return y;
    }

    private void drawFade(Canvas canvas) {
        // Builds the default erase-mode shader when no fade color has been set yet.
        if (mShader == null) {
            setFadeColor(Color.TRANSPARENT);
        }

        Matrix matrix = new Matrix();
        int left = getPaddingLeft();
        int right = getWidth() - getPaddingRight();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        if (mDrawLeftFade) {
            // The shader is a one-pixel vertical gradient; scaling by 20 stretches it, and
            // rotating by -90 maps (0,20) to (20,0), so after the translate it runs from opaque at
            // the left edge to clear 20 pixels inward, of which a 15-pixel strip is painted.
            matrix.setScale(1, 20f);
            matrix.postRotate(-90f);
            matrix.postTranslate(left, top);
            mShader.setLocalMatrix(matrix);
            mFadePaint.setShader(mShader);
            int fadeLeftRight = left + FADE_LENGTH;
            canvas.drawRect(left, top, fadeLeftRight, bottom, mFadePaint);
        }

        // setScale replaces the whole matrix, so the left-side rotation does not carry over;
        // rotating by 90 maps (0,20) to (-20,0), making the right fade opaque at the right edge.
        matrix.setScale(1, 20f);
        matrix.postRotate(90f);
        matrix.postTranslate(right, top);
        mShader.setLocalMatrix(matrix);
        mFadePaint.setShader(mShader);
        int fadeRightLeft = right - FADE_LENGTH;
        canvas.drawRect(fadeRightLeft, top, right, bottom, mFadePaint);
    }

    private void drawTexts(Canvas canvas) {
        // Draws one marquee frame and schedules the next; the second copy fills in as the first
        // slides out.
        CharSequence text = getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }

        TextPaint textPaint = getPaint();
        int textLength = (int) textPaint.measureText(text.toString());

        float x = computeDrawTextX();
        float y = computeDrawTextY();

        String str = String.valueOf(text);
        int wait = 0;

        canvas.save();

        textPaint.setColor(mTextColor);
        // Clipping to the padding box keeps both copies out of the padding while they slide.
        canvas.clipRect(getPaddingLeft(), getPaddingTop(),
                getWidth() - getPaddingRight(), getHeight() - getPaddingBottom());

        if (mSpannableTiles.size() > 0) {
            for (SpanTile spanTile : mSpannableTiles) {
                if (TextUtils.isEmpty(spanTile.text)) {
                    continue;
                }
                // Each tile is drawn at its own offset within both copies, and the paint color is
                // restored afterwards.
                int originColor = textPaint.getColor();
                textPaint.setColor(spanTile.color);
                canvas.drawText(spanTile.text.toString(), x + mScrollX + spanTile.offsetX, y, textPaint);
                canvas.drawText(spanTile.text.toString(),
                        x + mScrollX + textLength + TEXT_DISTANCE + spanTile.offsetX, y, textPaint);
                textPaint.setColor(originColor);
            }
        } else {
            canvas.drawText(str, x + mScrollX, y, textPaint);
            canvas.drawText(str, x + mScrollX + textLength + TEXT_DISTANCE, y, textPaint);
        }

        canvas.restore();

        // The pause is taken each time the offset comes back to zero; right after start() the flag
        // skips it once and is cleared here.
        if (mScrollX == 0 && mScrollImmediately == false) {
            wait = WAIT_MILLIS;
        } else if (mScrollX == 0) {
            mScrollImmediately = false;
        }

        // Reposting from inside draw forms the animation loop; once finish() clears mScroll and
        // zeroes the offset, no further step is queued.
        if (mScroll || mScrollX != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postOnAnimationDelayed(mScrollRunnable, wait);
            } else {
                postDelayed(mScrollRunnable, wait);
            }
        }

        // Example: x = 10, text 400 wide: at offset -410 the first copy has left the view, and
        // adding 400 + 100 gives 90, putting the first copy at 100, exactly where the second copy
        // was just drawn.
        if (mScrollX <= -(x + textLength)) {
            mScrollX += (textLength + TEXT_DISTANCE);
            mDrawLeftFade = false;
        }
    }

    private void handleSpannable(CharSequence text) {
        // Rebuilds the tiles for each new text; only a SpannableStringBuilder with
        // ForegroundColorSpans produces any, so other text leaves the list empty.
        if (mSpannableTiles == null) {
            mSpannableTiles = new ArrayList<SpanTile>();
        }
        if (mSpannableTiles.size() > 0) {
            mSpannableTiles.clear();
        }
        if (TextUtils.isEmpty(text)) {
            return;
        }
        if (text instanceof SpannableStringBuilder) {
            SpannableStringBuilder styled = (SpannableStringBuilder) text;
            mSpans = styled.getSpans(0, text.length(), ForegroundColorSpan.class);
            if (mSpans != null && mSpans.length > 0) {
                mSpanStarts = new int[mSpans.length];
            }
            int preEndIndex = 0;
            // Example: "abcdef" with one span on 2..4 gives the span tile "cd" at width("ab"), the
            // tail "ef" at that offset plus width("cd"), and the gap tile "ab" at 0.
            for (int i = 0; i < mSpans.length; i++) {
                int start = styled.getSpanStart(mSpans[i]);
                int end = styled.getSpanEnd(mSpans[i]);
                int flags = styled.getSpanFlags(mSpans[i]);
                ForegroundColorSpan colorSpan = (ForegroundColorSpan) mSpans[i];
                //处理开头
                SpanTile spanTile = new SpanTile();
                spanTile.text = text.subSequence(start, end);
                TextPaint paint = getPaint();
                if (start == 0) {
                    spanTile.offsetX = 0;
                } else {
                    // The offset is the measured width of everything before the span, so tiles
                    // line up with the unsplit string.
                    spanTile.offsetX = paint.measureText(text, 0, start);
                }
                spanTile.color = colorSpan.getForegroundColor();
                preEndIndex = i > 0 ? preEndIndex : 0;
                mSpannableTiles.add(spanTile);
                if (preEndIndex >= text.length()) {
                    break;
                }
                //处理末尾
                if (i == mSpans.length - 1 && end < text.length()) {
                    SpanTile lastTile = new SpanTile();
                    lastTile.text = text.subSequence(end, text.length());
                    CharSequence preText = spanTile.text;
                    float preWidth = paint.measureText(preText, 0, preText.length());
                    lastTile.offsetX = spanTile.offsetX + preWidth;
                    // Uncolored pieces take the color current at this call; a later setTextColor
                    // leaves existing tiles unchanged.
                    lastTile.color = getCurrentTextColor();
                    mSpannableTiles.add(lastTile);
                }
                //处理中间部分
                if (preEndIndex < start) {
                    SpanTile middleTile = new SpanTile();
                    middleTile.text = text.subSequence(preEndIndex, start);
                    middleTile.offsetX = paint.measureText(text, 0, preEndIndex);
                    middleTile.color = getCurrentTextColor();
                    mSpannableTiles.add(middleTile);
                }
                preEndIndex = end;
            }
        }
    }

    private void init() {
        // Calls TextView's own setSingleLine, bypassing the override below, then limits the text
        // to one line with end ellipsis.
        super.setSingleLine(false);
        setMaxLines(1);

        setEllipsize(TextUtils.TruncateAt.END);
        setIncludeFontPadding(false);
        mScrollRunnable = new ScrollRunnable();
        mDelayedTimeRunnable = new Runnable() {
            @Override
            public void run() {
                start();
            }
        };
        mFadePaint = new Paint();
        mTextColor = getCurrentTextColor();
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (mCanScroll && isScrolling) {
            // The offscreen layer confines the DST_OUT fade to the drawn text, so erasing does not
            // cut through the view's background.
            int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
                    Canvas.ALL_SAVE_FLAG);
            drawTexts(canvas);

            if (mDrawFade && mScroll) {
                drawFade(canvas);
            }

            canvas.restoreToCount(saveCount);
        } else {
            super.onDraw(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Content width can change between measures, so overflow is checked again each time.
        mCanScroll = canScroll();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // Tints the fade with the background color so the edges blend into it.
        setFadeColor(color);
    }

    public void setDrawFade(boolean v) {
        mDrawFade = v;
        invalidate();
    }

    public void setFadeColor(@ColorInt int color) {
        // Rebuilds only when the color changes or no shader exists, but every call turns fading
        // on.
        if (color != mLastColor || mShader == null) {
            mLastColor = color;
            if (color != Color.TRANSPARENT) {
                // Example: 0x80336699 becomes 0xFF336699 at the edge and 0x00336699 inward.
                int opaqueColor = color | 0xFF000000;
                int transparentColor = color & 0x00FFFFFF;

                mShader = new LinearGradient(0, 0, 0, 1, opaqueColor, transparentColor, Shader.TileMode.CLAMP);
                mFadePaint.setShader(mShader);

                mFadePaint.setXfermode(null);
            } else {
                // For a transparent color the gradient serves only as an alpha mask; with DST_OUT
                // it erases text in proportion to that alpha instead of painting a color.
                mShader = new LinearGradient(0, 0, 0, 1, 0xFF000000, 0x00000000, Shader.TileMode.CLAMP);
                mFadePaint.setShader(mShader);

                mFadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            }
        }
        setDrawFade(true);
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        // Only ever caps the view at one line; false is ignored.
        if (singleLine) {
            setMaxLines(1);
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Stored before the width check so getText and mCheckRunnable see the full text.
        mText = text;
        // Before layout canScroll cannot measure, so the full text is shown and the check is
        // retried after layout through mCheckRunnable.
        if (getWidth() <= 0) {
            mCanScroll = false;
            super.setText(text, type);
            post(mCheckRunnable);
            return;
        }
        handleSpannable(text);
        // On overflow TextView gets the ellipsized copy, while mText keeps the full text for
        // scrolling.
        if ((mCanScroll = canScroll())) {
            super.setText(mStaticChars, type);
        } else {
            super.setText(text, type);
        }
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        // drawTexts paints with mTextColor, so it has to follow the color set here.
        mTextColor = color;
    }

    public Runnable mCheckRunnable = new Runnable() {
        @Override
        public void run() {
            if (getWidth() > 0 && !TextUtils.isEmpty(mText)) {
                // setText(CharSequence) re-enters setText(CharSequence, BufferType), now with a
                // measurable width.
                setText(mText);
            }
        }
    };

    public class ScrollRunnable implements Runnable {
        public ScrollRunnable() {
        }

        @Override
        public void run() {
            if (mScroll) {
                // Marks the left fade on the step that leaves zero.
                if (mScrollX == 0) {
                    mDrawLeftFade = true;
                }
                mScrollX += DELTA_X;
                invalidate();
            }
        }
    }

    /**
     * 开始滚动
     */
    public void start() {
        // Ignored while already scrolling, so repeated calls don't reset the offset.
        if (!mScroll) {
            mCanScroll = canScroll();
            mScroll = true;
            isScrolling = true;
            mScrollImmediately = true;
            invalidate();
        }
    }

    public void start(int delayMilles) {
        if (mDelayedTimeRunnable == null) {
            mDelayedTimeRunnable = new Runnable() {
                @Override
                public void run() {
                    start();
                }
            };
        }
        // Each call posts another delayed start; any that arrive while scrolling do nothing,
        // because start() checks mScroll.
        postDelayed(mDelayedTimeRunnable, delayMilles);
    }

    /**
     * 结束滚动
     */
    public void finish() {
        if (mScroll) {
            // With mScroll false and the offset zero, drawTexts stops reposting the step.
            mScrollX = 0;
            mScroll = false;
            isScrolling = false;
            if (mScrollRunnable != null) {
                removeCallbacks(mScrollRunnable);
            }
            invalidate();
        }
        // Cancels a pending delayed start even when not scrolling.
        if (mDelayedTimeRunnable != null) {
            removeCallbacks(mDelayedTimeRunnable);
        }
    }

    /**
     * One colored run of text and its horizontal offset from the text start; handleSpannable fills
     * text, offsetX and color through the no-argument constructor.
     */
    public class SpanTile {
        public CharSequence text;
        public float offsetX;
        public int startIndex;
        public int endIndex;
        public int color;

        public SpanTile() {

        }

        public SpanTile(CharSequence text, float offsetX, int start, int end) {
            this.text = text;
            this.offsetX = offsetX;
            this.startIndex = start;
            this.endIndex = end;
        }
    }
}
