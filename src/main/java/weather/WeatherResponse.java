/*
 * JSON wrapper whose list field receives parsed weather entries.
 */
package weather;

import java.util.List;

public class WeatherResponse {
    
    public List<WeatherInfo> weatherInfos = null;

}
