package app.home.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import app.bigdata.MatchInfo;
import app.event.http.HttpResult;

/** The home page's match list, parsed from the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class HomeVSTaskTest {

    @Test
    public void eachTeamKeepsItsOwnScore() {
        HttpResult result = new HttpResult();
        result.setStatusCode(200);
        result.setMessage("{\"status\":200,\"data\":[{\"masterTeamName\":\"Dragons\",\"mastersScore\":2,"
                + "\"slaveTeamName\":\"Tigers\",\"slaveScore\":1}]}");
        HomeVSTask task = new HomeVSTask("c1", "2024");
        task.inputs(result);
        assertTrue(task.doTask());
        List<MatchInfo> matches = task.outputs();
        assertEquals(2, matches.get(0).masterTeam.score);
        assertEquals(1, matches.get(0).slaveTeam.score);
    }
}
