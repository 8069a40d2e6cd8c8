/*
 * Reads and writes weather data through a content provider reached from
 * AppConfig.PROVIDER_WEATHER. init must run first to set context. Before that, every call hits a
 * null context inside its try block, prints the stack trace and gives up: the setter does nothing
 * and the getters return null. Weather rows arrive as JSON in the first column and are parsed into
 * WeatherResponse.
 */
package weather;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.intf.IRes;

import app.common.AppConfig;
import app.file.JsonUtils;

import java.util.List;

public class WeatherManager implements IRes {
	public static WeatherManager instance = null;
	public Context context = null;
	
	public final Uri defaultCityUri = Uri.parse(AppConfig.PROVIDER_WEATHER + "/defaultCity");
	public final Uri weatherUri = Uri.parse(AppConfig.PROVIDER_WEATHER + "/weatherInfo");
	
	public static WeatherManager getInstance() {
		if (instance == null) {
			instance = new WeatherManager();
		}
		return instance;
	}
	
	@Override
	public void init(Context context) {
		// Keeps the application context, so the singleton does not hold on to the caller's
		// context.
		this.context = context.getApplicationContext();
	}

	@Override
	public void setDefaultCity(String city) {
		try {
			ContentValues values = new ContentValues();
			values.put("City", city);
			// The new city goes in the "City" column of an update with no selection.
			context.getContentResolver().update(defaultCityUri,  values, null, null);

		} catch (Throwable t) {
			t.printStackTrace();
		}
	}
	
	@Override
	public String getDefaultCity() {
		String city = null;

		Cursor cursor = null;
	    try {
	    	cursor = context.getContentResolver().query(defaultCityUri, null, null, null, null);
	    	if(null != cursor){
	    		// On an empty cursor moveToFirst fails and getString throws, which is caught, so
	    		// null is returned.
	    		cursor.moveToFirst();
	    		city = cursor.getString(0);
	    	}
	    } catch (Throwable t) {
			t.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return city;
	}
	
	@Override
	public List<WeatherInfo> getWeather(String city) {
		List<WeatherInfo> weatherInfos = null;

		Cursor cursor = null;
	    try {
	    	// The city is passed as the projection array, and the selection and its arguments are
	    	// left null.
	    	String[] selectionArgs = { city };
	    	cursor = context.getContentResolver().query(weatherUri, selectionArgs, null, null, null);
	    	if(null != cursor){
	    		cursor.moveToFirst();
	    		// Column 0 of the first row holds a JSON document. A failed parse, a null response
	    		// or an empty cursor leaves the result null.
	    		WeatherResponse response = JsonUtils.fromJson2(cursor.getString(0), WeatherResponse.class);
	    		if (response != null) {
	    			weatherInfos = response.weatherInfos;
	    		}
	    	}
	    } catch (Throwable t) {
			t.printStackTrace();
		} finally {
			if (null != cursor) {
				cursor.close();
			}
		}
		return weatherInfos;
	}
	
}
