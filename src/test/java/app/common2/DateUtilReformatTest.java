package app.common2;

import static org.junit.Assert.assertEquals;

import com.lib.service.ITimeService;
import com.lib.service.ServiceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.TimeZone;

/**
 * The short-video exit list shows an item's date as month-day: a full date text is re-rendered
 * with the asked pattern, and text that is no date gives an empty string. Relative-day labels
 * (the sport schedule's days) count from the device's local midnight.
 */
@RunWith(RobolectricTestRunner.class)
public class DateUtilReformatTest {

    @Test
    public void dateTextBecomesMonthDay() {
        String full = DateUtil.reformatDate("2026-03-07 21:15:00", "yyyy-MM-dd HH:mm:ss");
        assertEquals("2026-03-07 21:15:00", full);
        assertEquals("03-07", DateUtil.reformatDate(full, "MM-dd"));
    }

    @Test
    public void textThatIsNoDateGivesEmpty() {
        assertEquals("", DateUtil.reformatDate("next week", "MM-dd"));
        assertEquals("", DateUtil.reformatDate("", "MM-dd"));
    }

    /** At 07:00 in Shanghai (23:00 UTC the day before), the present moment is labelled today. */
    @Test
    public void earlyMorningEastOfUtcIsToday() {
        TimeZone zone = TimeZone.getDefault();
        ServiceManager.IService time = ServiceManager.getService(ServiceManager.SERVICE_TIME);
        final long now = 1772838000000L;
        try {
            TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
            ServiceManager.registerService(ServiceManager.SERVICE_TIME, new ITimeService() {
                @Override
                public void registerWeakListener(IMinuteTick listener) {
                }

                @Override
                public long getMillis() {
                    return now;
                }
            });
            assertEquals("今天", DateUtil.formatRelativeDay(now));
        } finally {
            TimeZone.setDefault(zone);
            if (time != null) {
                ServiceManager.registerService(ServiceManager.SERVICE_TIME, time);
            }
        }
    }
}
