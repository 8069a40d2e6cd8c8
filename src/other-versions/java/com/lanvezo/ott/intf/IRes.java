/*
 * Declares resource access: weather lookup by city code, and getting or setting the default city.
 */
package com.lanvezo.ott.intf;

import java.util.List;

public interface IRes extends IBase {
    List<Object> getWeather(String cityCode);
    String getDefaultCity();
    void setDefaultCity(String cityCode);
}
