/*
 * Each search walks up from a view through getParent, testing the view itself first, and returns
 * the nearest match: exact class name, IFocusMemoryTag, RowView or IFocusMemory. The walk recurses
 * once per level and returns null for a null view or when the parent is not a View.
 */
package app.detail.stat;

import android.view.View;
import android.view.ViewParent;

import com.app.basic.detail.DetailDefine;
import com.quadarix.daldadex.baseview.RowView;

public class ViewTreeUtils {
	public static View findAncestorOfClass(View view, Class clazzName) {
		if (view == null)
			return null;

		// Class names must match exactly, so a subclass does not match, unlike the instanceof
		// tests in the other searches.
		if (view.getClass().getName().equals(clazzName.getName())) {
			return view;
		}

		ViewParent parent = view.getParent();
		if (parent instanceof View) {
			return findAncestorOfClass((View) parent, clazzName);
		}

		return null;
	}

	public static View findFocusMemoryTagParent(View view) {
		if (view == null)
			return null;

		if (view instanceof DetailDefine.IFocusMemoryTag) {
			return view;
		}

		ViewParent parent = view.getParent();
		if (parent instanceof View) {
			return findFocusMemoryTagParent((View) parent);
		}

		return null;
	}

	public static View findRowViewParent(View view) {
		if (view == null)
			return null;

		if (view instanceof RowView) {
			return view;
		}

		ViewParent parent = view.getParent();
		if (parent instanceof View) {
			return findRowViewParent((View) parent);
		}

		return null;
	}
	public static View findFocusMemoryParent(View view){
		if (view == null)
			return null;

		if (view instanceof DetailDefine.IFocusMemory) {
			return view;
		}

		ViewParent parent = view.getParent();
		if (parent instanceof  View) {
			return findFocusMemoryParent((View) parent);
		}
		return null;
	}
}
