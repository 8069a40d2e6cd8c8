/*
 * Plain data holder for terminal attributes; DataCache writes it to and reads it from
 * operTerminal.json, and every field is public with a matching getter and setter.
 */
package app.cache;

import java.util.List;

public class TerminalInfo {
	public String id;
	public String region;
	public String mac;
	public String name;
	public String area;
	public String serial;
	public String token;
	public String operator;
	/**
	 * level defaults to 0 and tags to null until set or loaded.
	 */
	public int level;
	public List<String> tags;
	public long time = 0;

	public int getLevel() {
		return level;
	}

	public List<String> getTags() {
		return tags;
	}

	public String getName() {
		return name;
	}

	public String getToken() {
		return token;
	}

	public String getSerial() {
		return serial;
	}

	public String getRegion() {
		return region;
	}

	public String getOperator() {
		return operator;
	}

	public String getMac() {
		return mac;
	}

	public String getArea() {
		return area;
	}

	public String getId() {
		return id;
	}

	public long getTime() {
		return time;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public void setTags(List<String> tags) {
		this.tags = tags;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public void setId(String id) {
		this.id = id;
	}
}
