/*
 * Declares resource queries: weather entries for a named city, and a stored default city.
 */
package com.lanvezo.ott.intf;

import weather.WeatherInfo;

import java.util.List;

/**
 * 资源接口定义
 */

public interface IRes extends IBase {
    public List<WeatherInfo> getWeather(String city);
    public void setDefaultCity(String city);
    public String getDefaultCity();
}
