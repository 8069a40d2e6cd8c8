/*
 * Shows match badges in a list as ReviewMatchItemView rows. setData stores the list, getCount
 * sizes from it, and getView reuses or creates a row and passes it each badge's highlight flag,
 * text and color.
 */
package com.app.basic.sport.detail.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.app.basic.sport.detail.view.ReviewMatchItemView;

import app.sport.match.model.MatchModels;
import app.sport.match.model.MatchModels.MatchBadge;

import java.util.List;

public class SportReviewMatchAdapter extends BaseAdapter {

    /**
     * Stored as the same list object passed to setData, so later changes to that list appear on
     * the next redraw.
     */
    public List<MatchModels.MatchBadge> mReviewList;

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return mReviewList == null ? 0 : mReviewList.size();
    }

    @Override
    public Object getItem(int position) {
        // Items are not exposed; getView reads the list directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        // Position serves as the id, so ids hold only while the list order is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is reused as is and must be a ReviewMatchItemView for the cast below.
        if (convertView == null) {
            convertView = new ReviewMatchItemView(parent.getContext());
        }

        // Null entries render as not-won with no text and no color.
        MatchBadge data = mReviewList.get(position);
        String text = null;
        if (data != null) {
            text = data.badgeText;
        }

        String color = null;
        if (data != null) {
            color = data.badgeColor;
        }

        boolean isWin = false;
        if (data != null) {
            isWin = data.isHighlight;
        }

        ((ReviewMatchItemView) convertView).setData(isWin, text, color);
        return convertView;
    }

    public void setData(List<MatchBadge> mReviewList) {
        this.mReviewList = mReviewList;
    }
}
