/*
 * Listener receiving ConfigEvents for change and for update notifications.
 */
package unnamed;

import java.util.EventListener;

public interface ChangeListener extends EventListener {
	void onChanged(ConfigEvent event);
	void onUpdated(ConfigEvent event);
}
