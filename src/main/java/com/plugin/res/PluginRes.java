/*
 * Serves drawables, raw files and assets from a plugin directory on disk. Subclasses map ids to
 * relative file names by overriding getDrawablePath and getRawPath; any id lookup a subclass does
 * not override throws a RuntimeException naming the id. init and setPluginFile must run before
 * file lookups, because every path is built from pluginFile. Decoded drawables are also stored in
 * the shared ResManager cache under their id.
 */
package com.plugin.res;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import app.context2.DrawableUtil;
import app.context2.ResManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public abstract class PluginRes implements IRes {

	public Context context;
	public String pluginFile;
	
	public Resources resources;

	public final static int rootTypeAbsolute = 1;
	public final static int rootTypeRelative = 2;
	public final static int rootTypeFrame = 3;
	public final static int rootTypeLinear = 4;
	public final static int rootTypeOther = 5;

	/**
	 * Resolves fileName under pluginFile; a missing or unreadable file is logged and yields null
	 * instead of throwing.
	 */
	private InputStream openFile(String fileName) {
		InputStream inputStream = null;

		File file = new File(this.pluginFile + File.separator + fileName);
		try {
			inputStream = new FileInputStream(file);
		} catch (Exception e) {
			e.printStackTrace();
			inputStream = null;
		}

		return inputStream;
	}

	/**
	 * The instanceof order matters for subclasses: a ScrollView extends FrameLayout and yields
	 * rootTypeFrame, while a ViewGroup outside all four, such as GridLayout, yields rootTypeOther.
	 */
	public int detectRootType(ViewGroup root) {
		if (root instanceof AbsoluteLayout) {
			return rootTypeAbsolute;
		} else if (root instanceof RelativeLayout) {
			return rootTypeRelative;
		} else if (root instanceof FrameLayout) {
			return rootTypeFrame;
		} else if (root instanceof LinearLayout) {
			return rootTypeLinear;
		} else {
			return rootTypeOther;
		}
	}
	
	@Override
	public int getColor(int resourceID) {
		throw new RuntimeException("can not find color resource by value " + resourceID);
	}

	@Override
	public Drawable getDrawable(int resourceID) {
		return getDrawable(resourceID, null);
	}
	
	
	@Override
	public Drawable getDrawable(int resourceID, Bitmap.Config config) {
		Drawable drawable = null;
		// With the base getDrawablePath this throws before any file is opened; a subclass that
		// returns empty or null gets a null drawable and nothing is cached.
		if (!TextUtils.isEmpty(getDrawablePath(resourceID))) {
			InputStream is = openFile(getDrawablePath(resourceID));
			drawable = DrawableUtil.decodeStreamDrawable(is, config);
			ResManager.getInstance().cacheDrawable(resourceID, drawable);
		}
		
		return drawable;
	}

	@Override
	public InputStream openRawResource(int resourceID) {
		return openFile(getRawPath(resourceID));
	}
	
	@Override
	public InputStream openAssets(Integer resourceID, String assetsPath) {
		// resourceID is ignored; the asset path is taken relative to pluginFile.
		return openFile(assetsPath);
	}
	
	@Override
	public String getResPath(Integer resourceID) {
		// Returns the plugin directory whatever the id.
		return pluginFile;
	}

	@Override
	public View inflate(int resourceID, ViewGroup parent, boolean attachToRoot) {
		throw new RuntimeException("can not find layout resource by value " + resourceID);
	}

	@Override
	public String getString(int resourceID) {
		throw new RuntimeException("can not find string resource by value " + resourceID);
	}
	
	public void init(Context context, Resources resources) {
		this.context = context;
		this.resources = resources;
	}
	
	public void setPluginFile(String pluginFile) {
		// An empty or null argument keeps the earlier value.
		if (!TextUtils.isEmpty(pluginFile)) {
			this.pluginFile = pluginFile;
		}
	}
	
	public String getRawPath(int resourceID) {
		throw new RuntimeException("can not find raw resource by value " + resourceID);
	}
	
	public String getDrawablePath(int resourceID) {
		throw new RuntimeException("can not find drawable resource by value " + resourceID);
	}
}
