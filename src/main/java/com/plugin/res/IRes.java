/*
 * Sets out how integer resource ids are turned into colors, drawables, raw and asset streams,
 * strings, inflated views and a resource path.
 */
package com.plugin.res;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import java.io.InputStream;

public interface IRes {
	public int getColor(int resourceID);

	public Drawable getDrawable(int resourceID);
	
	public Drawable getDrawable(int resourceID, Bitmap.Config config);
	
	public InputStream openRawResource(int resourceID);
	
	/**
	 * Takes both an id and a path, so an implementation may resolve by either.
	 */
	public InputStream openAssets(Integer resourceID, String assetsPath);
	
	public String getResPath(Integer resourceID);

	public String getString(int resourceID);
	
	public View inflate(int resourceID, ViewGroup parent, boolean attachToRoot);
}
