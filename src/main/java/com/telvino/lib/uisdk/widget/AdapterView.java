package com.telvino.lib.uisdk.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.SoundEffectConstants;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;

/**
 * A view whose children come from an Adapter, with the item click and selection listeners.
 */
public abstract class AdapterView<T extends Adapter> extends ViewGroup {
    public static final int INVALID_POSITION = -1;
    public static final long INVALID_ROW_ID = Long.MIN_VALUE;

    public OnItemClickListener mOnItemClickListener;
    public OnItemSelectedListener mOnItemSelectedListener;
    public OnItemLongClickListener mOnItemLongClickListener;
    public int mFirstPosition = 0;
    public int mSelectedPosition = INVALID_POSITION;

    public AdapterView(Context context) {
        super(context);
    }

    public AdapterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdapterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public interface OnItemClickListener {
        void onItemClick(AdapterView<?> parent, View view, int position, long id);
    }

    public interface OnItemLongClickListener {
        boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id);
    }

    public interface OnItemSelectedListener {
        void onItemSelected(AdapterView<?> parent, View view, int position, long id);

        void onNothingSelected(AdapterView<?> parent);
    }

    public abstract T getAdapter();

    public abstract void setAdapter(T adapter);

    public abstract View getSelectedView();

    public abstract void setSelection(int position);

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public final OnItemClickListener getOnItemClickListener() {
        return mOnItemClickListener;
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        mOnItemSelectedListener = listener;
    }

    public final OnItemSelectedListener getOnItemSelectedListener() {
        return mOnItemSelectedListener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        mOnItemLongClickListener = listener;
    }

    public boolean performItemClick(View view, int position, long id) {
        if (mOnItemClickListener != null) {
            playSoundEffect(SoundEffectConstants.CLICK);
            mOnItemClickListener.onItemClick(this, view, position, id);
            return true;
        }
        return false;
    }

    public int getCount() {
        T adapter = getAdapter();
        return adapter == null ? 0 : adapter.getCount();
    }

    public Object getItemAtPosition(int position) {
        T adapter = getAdapter();
        return (adapter == null || position < 0) ? null : adapter.getItem(position);
    }

    public long getItemIdAtPosition(int position) {
        T adapter = getAdapter();
        return (adapter == null || position < 0) ? INVALID_ROW_ID : adapter.getItemId(position);
    }

    public int getSelectedItemPosition() {
        return mSelectedPosition;
    }

    public Object getSelectedItem() {
        return getItemAtPosition(mSelectedPosition);
    }

    public int getFirstVisiblePosition() {
        return mFirstPosition;
    }

    public int getLastVisiblePosition() {
        return mFirstPosition + getChildCount() - 1;
    }

    /**
     * The position of the item that view is or lies in, or INVALID_POSITION.
     */
    public int getPositionForView(View view) {
        View listItem = view;
        Object parent = listItem.getParent();
        while (parent != null && parent != this) {
            if (!(parent instanceof View)) {
                return INVALID_POSITION;
            }
            listItem = (View) parent;
            parent = listItem.getParent();
        }
        if (parent == null) {
            return INVALID_POSITION;
        }
        int index = indexOfChild(listItem);
        return index < 0 ? INVALID_POSITION : mFirstPosition + index;
    }

    /**
     * FocusManagerLayout offers a key to the focused adapter view first; true means the view
     * moved its own selection and the layout takes getFocusedView as the new focus.
     */
    public boolean preOnKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean preOnKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    /**
     * Told by FocusManagerLayout when focus comes into (on) or leaves this view, with the key
     * that moved it.
     */
    public void onChildFocused(boolean on, int keyCode) {
    }

    /**
     * The item that stands for this view's focus.
     */
    public View getFocusedView() {
        return getSelectedView();
    }

    /**
     * Tells the selection listener about the item now selected, or that none is.
     */
    public void fireOnSelected() {
        if (mOnItemSelectedListener == null) {
            return;
        }
        int position = mSelectedPosition;
        if (position >= 0) {
            View view = getSelectedView();
            mOnItemSelectedListener.onItemSelected(this, view, position, getItemIdAtPosition(position));
        } else {
            mOnItemSelectedListener.onNothingSelected(this);
        }
    }
}
