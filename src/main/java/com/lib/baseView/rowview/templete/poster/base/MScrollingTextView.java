/*
 * Single-line text view that, once started, scrolls text wider than its content area to the left
 * in an endless loop, drawing two copies a fixed gap apart. setText and onMeasure use canScroll to
 * decide whether the full text overflows. If it does, the view shows an end-ellipsized copy until
 * start is called. From then on, onDraw draws the full text itself into a layer, with optional
 * faded edges. Each draw posts ScrollRunnable, which shifts mScrollX by one pixel and invalidates,
 * so drawing and the runnable drive each other until finish resets them; foreground color spans
 * are split into colored tiles so the scrolling text keeps its colors.
 */
package com.lib.baseView.rowview.templete.poster.base;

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

import com.telvino.lib.uisdk.widget.FocusTextView;

import androidx.annotation.ColorInt;

import java.util.ArrayList;

public class MScrollingTextView extends FocusTextView {
    /**
     * Gap in pixels between the end of one copy of the text and the start of the next in the
     * scroll loop.
     */
    public static final int TEXT_DISTANCE = 100;
    /**
     * Width in pixels of each faded edge strip; the gradient itself spans FADE_LENGTH + 5.
     */
    public static final int FADE_LENGTH = 15;
    /**
     * Pixels moved per ScrollRunnable step; a negative value moves the text left.
     */
    public static final int DELTA_X = -1;
    /**
     * Pause at the start position before each loop after the first.
     */
    public static final int WAIT_MILLIS = 1000;
    public ScrollRunnable mScrollRunnable;
    public Runnable mDelayedTimeRunnable;
    public Paint mFadePaint;
    /**
     * Fade color the current mShader was built for, so setFadeColor can skip rebuilding when the
     * color is unchanged.
     */
    public int mLastColor;
    /**
     * start sets both flags and finish clears both. mScroll keeps ScrollRunnable moving, while
     * isScrolling, together with mCanScroll, selects self drawing in onDraw.
     */
    public boolean mScroll = false, isScrolling;
    public LinearGradient mShader;
    /**
     * Horizontal offset added to both text copies; ScrollRunnable lowers it and drawTexts wraps it
     * back by TEXT_DISTANCE plus the text width.
     */
    public int mScrollX;
    /**
     * End-ellipsized form of the full text, stored by canScroll when the text overflows.
     */
    public CharSequence mStaticChars;
    /**
     * True from start until the first draw at offset zero, so the first loop begins without the
     * WAIT_MILLIS pause.
     */
    public boolean mScrollImmediately = true;

    public boolean mDrawFade = false;
    public boolean mDrawLeftFade = false;
    /**
     * When true, the scrolling text starts at the left padding whatever the gravity.
     */
    public boolean mForceLeft = true;
    /**
     * Full text as given to setText; getText returns this, not the possibly ellipsized text held
     * by the base class.
     */
    public CharSequence mText;
    public boolean mCanScroll = false;
    /**
     * Color for text outside any span while self drawing; setTextColor keeps it up to date.
     */
    public int mTextColor;
    public Object[] mSpans;
    public int[] mSpanStarts = new int[] {};
    public int[] mSpanEnds = new int[] {};
    public int[] mSpanFlags = new int[] {};
    /**
     * Colored runs of the current text, built by handleSpannable; when empty, the text is drawn in
     * one color.
     */
    public ArrayList<SpannableTile> mSpannableTiles = new ArrayList<>();
    public MScrollingTextView(Context context, AttributeSet attrs,
                              int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MScrollingTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MScrollingTextView(Context context) {
        super(context);
        init();
    }

    private void init() {
        // Uses one max line with end ellipsis instead of single-line mode; the setSingleLine
        // override below keeps callers from switching this back.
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
        // Starting color for unspanned text until setTextColor changes it.
        mTextColor = getCurrentTextColor();
    }

    @Override
    public CharSequence getText() {
        return this.mText;
    }

    @Override
    public void setSingleLine(boolean singleLine) {
        // Only true is honoured, and only as one max line; false is ignored so the one-line setup
        // from init stays.
        if (singleLine)
            setMaxLines(1);
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        mTextColor = color;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the scroll loop and any pending delayed start once the view leaves the window.
        if (mScrollRunnable != null) {
            removeCallbacks(mScrollRunnable);
        }
        if (mDelayedTimeRunnable != null) {
            removeCallbacks(mDelayedTimeRunnable);
        }
    }

    /**
     * currently only two color on the fade is allowed. the background and the
     * color associate with it
     */
    public void setFadeColor(@ColorInt int fadeColor) {
        // Rebuilds the shader only for a new color or when none exists yet; the fade is switched
        // on either way.
        if (fadeColor != mLastColor || mShader == null) {
            mLastColor = fadeColor;
            if (fadeColor != Color.TRANSPARENT) {
                // A unit vertical gradient from the color at full alpha to the same color at zero
                // alpha; drawFade scales and rotates it onto each edge.
                mShader = new LinearGradient(0.0f, 0.0f, 0, 1,
                        fadeColor | 0xFF000000, fadeColor & 0x00FFFFFF,
                        Shader.TileMode.CLAMP);
                mFadePaint.setShader(mShader);
                mFadePaint.setXfermode(null);
            } else {
                // For a transparent background, opaque black fading to nothing is drawn with
                // DST_OUT. This erases the text layer's alpha instead of painting a color, so
                // whatever lies behind shows through.
                mShader = new LinearGradient(0.0f, 0.0f, 0, 1,
                        0xFF000000, 0x00000000,
                        Shader.TileMode.CLAMP);
                mFadePaint.setShader(mShader);
                mFadePaint.setXfermode(new PorterDuffXfermode(
                        PorterDuff.Mode.DST_OUT));
            }
        }
        setDrawFade(true);
    }

    public void setDrawFade(boolean drawFade) {
        mDrawFade = drawFade;
        invalidate();
    }

    @Override
    public void setBackgroundColor(int color) {
        super.setBackgroundColor(color);
        // Keeps the edge fade in the background color and turns the fade on.
        setFadeColor(color);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Self drawing happens only while overflowing text is scrolling; otherwise the base class
        // draws the ellipsized or full text set in setText.
        if (mCanScroll && isScrolling) {
            // drawn by self
            int count = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
                    Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
                            | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
                            | Canvas.FULL_COLOR_LAYER_SAVE_FLAG
                            | Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            drawTexts(canvas);
            if (mDrawFade && mScroll) {
                drawFade(canvas);
            }
            canvas.restoreToCount(count);
        } else {
            // use super draw
            super.onDraw(canvas);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Re-checks overflow once the measured width is known.
        mCanScroll = canScroll();
    }

    /**
     * is current textView can scroll.
     */
    public boolean canScroll() {
        CharSequence cs = this.getText();
        if (TextUtils.isEmpty(cs)) {
            return false;
        }
        TextPaint paint = getPaint();
        // Measures the whole text with one paint, ignoring span colors, against the width inside
        // the padding. For example, 300 px of text in a 200 px content area counts as scrollable.
        int textWidth = (int) paint.measureText(cs.toString());
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        // Before the first measure the width is 0, so text never counts as scrollable then.
        if (w <= 0) {
            return false;
        } else if (textWidth > w) {
            // As a side effect, the ellipsized copy is stored for setText to show while the view
            // is not scrolling.
            mStaticChars = TextUtils.ellipsize(cs, paint, w,
                    TextUtils.TruncateAt.END);
            return true;
        }
        return false;
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // mText is stored first so that getText, which canScroll reads, already returns the new
        // text.
        this.mText = text;

        // Tiles are rebuilt for every new text so they always match it.
        handleSpannable(text);
        mCanScroll = canScroll();
        if (mCanScroll) {
            // Overflowing text is shown pre-ellipsized, and the full text stays in mText for the
            // scroll drawing.
            super.setText(mStaticChars, type);
        } else {
            super.setText(mText, type);
        }
    }

    public void finish() {
        // Resets the offset and both scroll flags, removes the pending step and redraws through
        // the base class.
        if (mScroll) {
            mScrollX = 0;
            mScroll = false;
            isScrolling = false;
            if (mScrollRunnable != null) {
                removeCallbacks(mScrollRunnable);
            }
            invalidate();
        }
        // Any pending delayed start is cancelled, even when the view is not scrolling.
        if (mDelayedTimeRunnable != null)
            removeCallbacks(mDelayedTimeRunnable);
    }

    public void start() {
        // Repeated calls while scrolling do nothing. invalidate draws the first frame, and
        // drawTexts then posts ScrollRunnable, so nothing moves unless mCanScroll is true.
        if (!mScroll) {
            mCanScroll = canScroll();
            mScroll = true;
            isScrolling = true;
            mScrollImmediately = true;
            invalidate();
        }
    }

    public void start(int delayTime) {
        if (mDelayedTimeRunnable == null) {
            mDelayedTimeRunnable = new Runnable() {
                @Override
                public void run() {
                    start();
                }
            };
        }
        // Calls start after delayTime milliseconds unless finish or detaching cancels it first; an
        // extra start that runs once mScroll is true does nothing.
        postDelayed(mDelayedTimeRunnable, delayTime);
    }

    /**
     * Splits a SpannableStringBuilder into tiles. Each ForegroundColorSpan range keeps its own
     * color, and text before, between and after spans takes the current text color; each tile's
     * offsetX is the measured width of the text before it. For example, "abcdef" with a span on
     * 2..4 gives "cd" at the width of "ab", "ef" at that width plus the width of "cd", and "ab" at
     * 0. Other text types produce no tiles.
     */
    private void handleSpannable(CharSequence text) {
        if (mSpannableTiles == null) {
            mSpannableTiles = new ArrayList<MScrollingTextView.SpannableTile>();
        }
        // Cleared on every call so tiles from earlier text never carry over.
        if (mSpannableTiles.size() > 0) {
            mSpannableTiles.clear();
        }
        if (!TextUtils.isEmpty(text) && text instanceof SpannableStringBuilder) {
            SpannableStringBuilder builder = (SpannableStringBuilder) text;
            mSpans = builder.getSpans(0, text.length(),
                    ForegroundColorSpan.class);
            if (mSpans != null && mSpans.length > 0) {
                mSpanStarts = new int[mSpans.length];
            }
            // End index of the previous span; text from here to the next span's start is an
            // unspanned gap.
            int jointEndIndex = 0;
            for (int i = 0; i < mSpans.length; i++) {
                int startIndex = builder.getSpanStart(mSpans[i]);
                int endIndex = builder.getSpanEnd(mSpans[i]);
                builder.getSpanFlags(mSpans[i]);
                SpannableTile tile = new SpannableTile();
                ForegroundColorSpan span = (ForegroundColorSpan) mSpans[i];
                TextPaint textPaint = this.getPaint();
                tile.text = text.subSequence(startIndex, endIndex);
                if (startIndex == 0) {
                    tile.offsetX = 0;
                } else {
                    tile.offsetX = textPaint.measureText(text, 0,
                            startIndex);
                }
                tile.textColor = span.getForegroundColor();
                if (i <= 0) {
                    jointEndIndex = 0;
                }
                mSpannableTiles.add(tile);
                // Stops once an earlier span has already reached the end of the text.
                if (jointEndIndex >= text.length()) {
                    break;
                }
                // After the last span, any remaining text becomes a tile placed right after that
                // span.
                if (i == mSpans.length - 1 && endIndex < text.length()) {
                    SpannableTile last = new SpannableTile();
                    last.text = text.subSequence(endIndex, text.length());
                    last.offsetX = tile.offsetX
                            + textPaint.measureText(tile.text, 0,
                            tile.text.length());
                    last.textColor = this.getCurrentTextColor();
                    mSpannableTiles.add(last);
                }
                // Fills the gap between the previous span's end, or the text start, and this span.
                if (jointEndIndex < startIndex) {
                    SpannableTile tmpTile = new SpannableTile();
                    tmpTile.text = text.subSequence(jointEndIndex,
                            startIndex);
                    tmpTile.offsetX = textPaint.measureText(text, 0,
                            jointEndIndex);
                    tmpTile.textColor = this.getCurrentTextColor();
                    mSpannableTiles.add(tmpTile);
                }
                // the gap before the next span starts where this one ends
                jointEndIndex = endIndex;
            }
        }
    }

    private void drawFade(Canvas canvas) {
        // Falls back to the transparent-background fade if no color was ever set.
        if (mShader == null) {
            setFadeColor(Color.TRANSPARENT);
        }
        Matrix matrix = new Matrix();
        int startLeft = getPaddingLeft();
        int startRight = getWidth() - getPaddingRight();
        int startTop = getPaddingTop();
        int startBottom = getHeight() - getPaddingBottom();
        if (mDrawLeftFade) {
            // The unit gradient is stretched to FADE_LENGTH + 5 pixels and turned -90 degrees, so
            // it runs from opaque at the left padding edge to clear further right. The strip drawn
            // is FADE_LENGTH wide.
            matrix.setScale(1, FADE_LENGTH + 5);
            matrix.postRotate(-90);
            matrix.postTranslate(startLeft, startTop);
            mShader.setLocalMatrix(matrix);
            mFadePaint.setShader(mShader);
            canvas.drawRect(startLeft, startTop, startLeft + FADE_LENGTH, startBottom,
                    mFadePaint);
        }

        // Turned 90 degrees instead, the gradient is opaque at the right padding edge and clears
        // toward the left.
        matrix.setScale(1, FADE_LENGTH + 5);
        matrix.postRotate(90);
        matrix.postTranslate(startRight, startTop);
        mShader.setLocalMatrix(matrix);
        mFadePaint.setShader(mShader);
        canvas.drawRect(startRight - FADE_LENGTH, startTop, startRight, startBottom,
                mFadePaint);
    }

    private float computeDrawTextX() {
        if (mForceLeft) {
            return getPaddingLeft();
        } else {
            CharSequence cs = this.getText();
            if (TextUtils.isEmpty(cs)) {
                return 0;
            }
            int textWidth = (int) getPaint().measureText(cs.toString());

            float textStartX = 0;
            int w = getWidth() - getPaddingLeft() - getPaddingRight();
            switch (getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK) {
                case Gravity.CENTER_HORIZONTAL:
                    // Halves the free space with integer division: a 200 px content area and 121
                    // px of text give 39, and the left padding is then added.
                    textStartX = (w - textWidth) / 2;
                    textStartX += getPaddingLeft();
                    break;
                case Gravity.END:
                    textStartX = getWidth() - textWidth - getPaddingRight();
                    break;
                case Gravity.LEFT:
                default:
                    textStartX = getPaddingLeft();
                    break;
            }
            return textStartX;
        }
    }

    private float computeDrawTextY() {
        Paint.FontMetrics fontMetrics = getPaint().getFontMetrics();
        float ascent = fontMetrics.ascent;
        float descent = fontMetrics.descent;
        int viewH = getHeight();
        float textStartY = 0;
        switch (getGravity() & Gravity.VERTICAL_GRAVITY_MASK) {
            case Gravity.TOP:
                textStartY = -ascent + getPaddingTop();
                break;
            case Gravity.CENTER_VERTICAL:
                // Centres the box between ascent and descent. With height 50, no padding, ascent
                // -30 and descent 8, the baseline is at (50 + 30 - 8) / 2 = 36.
                textStartY = (viewH - getPaddingBottom() - getPaddingTop() - ascent - descent) / 2;
                textStartY += getPaddingTop();
                break;
            case Gravity.BOTTOM:
                textStartY = viewH - descent - getPaddingBottom();
                break;
            default:
                textStartY = -ascent + getPaddingTop();
                break;
        }
        return textStartY;
    }

    private void drawTexts(Canvas canvas) {
        CharSequence cs = this.getText();
        if (TextUtils.isEmpty(cs)) {
            return;
        }
        TextPaint textPaint = this.getPaint();
        // The width of the whole text sets where the second copy starts and when the loop wraps.
        int textWidth = (int) textPaint.measureText(cs.toString());
        float drawX = computeDrawTextX();
        float drawY = computeDrawTextY();
        String text = String.valueOf(cs);
        canvas.save();
        textPaint.setColor(mTextColor);
        // Clipping to the padding box stops copies that move past the edges from drawing over the
        // padding.
        canvas.clipRect(getPaddingLeft(), getPaddingTop(), getWidth()
                - getPaddingRight(), getHeight() - getPaddingBottom());
        if (mSpannableTiles.size() > 0) {
            for (SpannableTile tile : mSpannableTiles) {
                if (!TextUtils.isEmpty(tile.text)) {
                    int orgColor = textPaint.getColor();
                    textPaint.setColor(tile.textColor);
                    // Each tile is drawn twice: once in the leading copy and once a full text
                    // width plus TEXT_DISTANCE further right.
                    canvas.drawText(tile.text.toString(), drawX + mScrollX
                                    + tile.offsetX,
                            drawY, textPaint);
                    canvas.drawText(tile.text.toString(), drawX + mScrollX
                                    + TEXT_DISTANCE + textWidth + tile.offsetX,
                            drawY, textPaint);
                    textPaint.setColor(orgColor);
                }
            }
        } else {
            canvas.drawText(text, drawX + mScrollX, drawY, textPaint);
            canvas.drawText(text, drawX + mScrollX + TEXT_DISTANCE
                    + textWidth, drawY, textPaint);
        }
        canvas.restore();
        // At offset zero, the first pass starts at once and each later pass waits WAIT_MILLIS
        // before moving on.
        int delay = 0;
        if (mScrollX == 0) {
            if (!mScrollImmediately) {
                delay = WAIT_MILLIS;
            } else {
                mScrollImmediately = false;
            }
        }
        // Posting from the draw keeps the loop going, because each step changes mScrollX and
        // invalidates, which draws and posts the next step. postOnAnimationDelayed ties the step
        // to the next animation frame where the platform offers it.
        if (mScroll || mScrollX != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postOnAnimationDelayed(mScrollRunnable, delay);
            } else {
                postDelayed(mScrollRunnable, delay);
            }
        }
        // Once the first copy has fully left, the offset moves right by one loop length so the
        // first copy takes the place of the second. For example, with drawX 10 and text width 300
        // the wrap happens at -310 and gives 90, which puts the first copy at 100, where the
        // second copy just was.
        if (mScrollX <= -(drawX + textWidth)) {
            mScrollX += (TEXT_DISTANCE + textWidth);
            mDrawLeftFade = false;
        }
    }

    /**
     * One scroll step moves the text DELTA_X pixels and invalidates; drawTexts then posts the next
     * step.
     */
    public class ScrollRunnable implements Runnable {
        public ScrollRunnable() {
        }

        @Override
        public void run() {
            if (mScroll) {
                if (mScrollX == 0) {
                    // Leaving the start position turns the left fade on; the wrap in drawTexts
                    // turns it off again.
                    mDrawLeftFade = true;
                }
                mScrollX = mScrollX + DELTA_X;
                invalidate();
            }
        }
    }

    /**
     * One run of text with its color and its x offset from where the text starts drawing.
     */
    public class SpannableTile {
        public CharSequence text;
        public float offsetX;
        public int textColor;
        public int startIndex;
        public int endIndex;

        public SpannableTile() {

        }

        public SpannableTile(CharSequence text, float offsetX, int startIndex,
                             int endIndex) {
            this.text = text;
            this.offsetX = offsetX;
            this.startIndex = startIndex;
            this.endIndex = endIndex;
        }
    }
}
