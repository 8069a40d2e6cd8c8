/*
 * Pairs a value with a list of ChangeListeners and fans events out to them. Each fire call builds
 * one ConfigEvent from the value, section and key and hands that same event to every listener,
 * through onChanged or onUpdated, in the list's iteration order.
 */
package unnamed;

import java.io.Serializable;

public class ObservableValue implements Serializable {

	public static final long serialVersionUID = -8017692739988399978L;
	public final ListenerList listeners = new ListenerList();
	public final Object value;

	public ObservableValue(Object value) {
		this.value = value;
	}

	public void fireChanged(final String section, final String key) {
		final ConfigEvent event = new ConfigEvent(value, section, key);
		for (ChangeListener listener : (Iterable<ChangeListener>) (Iterable) listeners) {
			listener.onChanged(event);
		}
	}

	public void fireUpdated(final int section, final String key) {
		final ConfigEvent event = new ConfigEvent(value, section, key);
		for (ChangeListener listener : (Iterable<ChangeListener>) (Iterable) listeners) {
			listener.onUpdated(event);
		}
	}

	public int getListenerCount() {
		return listeners.size();
	}
}
