/*
 * Task whose run throws a NullPointerException, as throwing null does in Java.
 */
package unnamed;

public class NullTask extends QosEvent {

    @Override
    public void run() {
        throw null;
    }
    
}
