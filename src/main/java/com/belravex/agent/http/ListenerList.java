/*
 * A Vector whose add(Object) ignores elements that are already present.
 */
package com.belravex.agent.http;

import java.util.Vector;

public class ListenerList extends Vector {

	@Override
	public boolean add(Object e) {
		if (indexOf(e) >= 0) {
			return false;
		} else
			return super.add(e);
	}

}
