package app.common2;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The short-video exit list shows an item's date as month-day: a full date text is re-rendered
 * with the asked pattern, and text that is no date gives an empty string.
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
}
