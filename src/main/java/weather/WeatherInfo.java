/*
 * Plain holder for one city's weather report, with all fields kept as strings.
 */
package weather;

/**
 * 天气状况
 */
public class WeatherInfo {
	
	/**
	 * Only the city code and name are set here; the other fields stay null until their setters
	 * run.
	 */
	public WeatherInfo(String cityCode, String cityName) {
		this.cityCode = cityCode;
		this.cityName = cityName;
	}

    public String cityName;
    public String weatherDesc;
    public String cityCode;
    public String temperature;
    public String windPower;
    public String windDir;
    public String updateTime;

	public String getCityName() {
		return cityName;
	}

	public String getWeatherDesc() {
		return weatherDesc;
	}

	public String getCityCode() {
		return cityCode;
	}

	public String getTemperature() {
		return temperature;
	}

	/**
	 * Returns the same raw temperature string as getTemperature, with no formatting.
	 */
	public String getTemperatureText() {
		return temperature;
	}

	public String getWindPower() {
		return windPower;
	}

	public String getWindDir() {
		return windDir;
	}

	public String getUpdateTime() {
		return updateTime;
	}
	
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public void setWeatherDesc(String weatherDesc) {
		this.weatherDesc = weatherDesc;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public void setWindPower(String windPower) {
		this.windPower = windPower;
	}

	public void setWindDir(String windDir) {
		this.windDir = windDir;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
