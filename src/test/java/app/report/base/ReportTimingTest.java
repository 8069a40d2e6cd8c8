package app.report.base;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Timing as BIProxy forwards it.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportTimingTest {

    @Test
    public void endingAnIdNeverStartedDoesNotThrow() {
        ReportTiming.endTiming("page.never.started");
    }
}
