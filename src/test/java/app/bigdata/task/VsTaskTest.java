package app.bigdata.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.lib.control.PageRecord;
import com.lib.control.page.PageActivity;
import com.quadarix.android.App;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import app.bigdata.MatchInfo;
import app.control.PageManager;
import app.event.http.HttpResult;

/**
 * The match list of a "VS" row: each team keeps the score of its own field.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = App.class)
public class VsTaskTest {

    @Test
    public void eachTeamKeepsItsOwnScore() {
        PageManager.getInstance().pageControl.pageStack.push(new PageRecord(PageActivity.class));
        HttpResult reply = new HttpResult();
        reply.setStatusCode(200);
        reply.setMessage("{\"status\":200,\"data\":[{\"masterTeamName\":\"A\",\"mastersScore\":3,"
                + "\"slaveTeamName\":\"B\",\"slaveScore\":1}]}");
        VsTask task = new VsTask("sports");
        task.inputs(reply);

        assertTrue(task.doTask());
        List<MatchInfo> matches = task.outputs();
        assertEquals(3, matches.get(0).masterTeam.score);
        assertEquals(1, matches.get(0).slaveTeam.score);
        PageManager.getInstance().pageControl.pageStack.pop();
    }
}
