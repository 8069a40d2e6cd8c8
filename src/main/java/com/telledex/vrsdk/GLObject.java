/*
 * Base for GL resources: each instance registers itself with GLObjectManager when constructed and
 * carries a created flag that its subclasses set and clear.
 */
package com.telledex.vrsdk;

public class GLObject {

	public boolean mCreated = false;

	public GLObject() {
		GLObjectManager.addObject(this);
	}

	public boolean isCreated() {
		return mCreated;
	}

	public void removeObject() {
		GLObjectManager.removeObject(this);
	}

	public void resetCreated() {
		mCreated = false;
	}

	public void setCreated() {
		mCreated = true;
	}
}
