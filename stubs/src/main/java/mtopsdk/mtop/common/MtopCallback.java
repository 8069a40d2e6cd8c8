package mtopsdk.mtop.common;

/** Stand-in for the maker's MTop SDK callbacks (outside SDK, not available). */
public class MtopCallback {
    /** Told when an asynchronous call has finished. */
    public interface MtopFinishListener {
        void onFinished(MtopFinishEvent event, Object context);
    }
}
