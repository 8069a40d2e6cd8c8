/*
 * A QosEvent subtype that PositionClickLog submits when constructed and that QosProxy accepts for
 * position-click reports.
 */
package unnamed;

public class PositionClickEvent extends QosEvent {
    public void submit() {
        throw null;
    }
}
