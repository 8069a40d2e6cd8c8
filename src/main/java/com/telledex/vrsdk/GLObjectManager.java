/*
 * Keeps a static set of every constructed GLObject until it is removed; invalidate clears each
 * one's created flag, so later create, compile or recreate calls rebuild it.
 */
package com.telledex.vrsdk;

import java.util.HashSet;
import java.util.Set;

public class GLObjectManager {

	public static Set<GLObject> mObjects = new HashSet<GLObject>();

	public static void addObject(GLObject obj) {
		mObjects.add(obj);
	}

	public static void removeObject(GLObject obj) {
		mObjects.remove(obj);
	}

	public static void invalidate() {
		for (GLObject obj : mObjects) {

			obj.resetCreated();
		}
	}

}
