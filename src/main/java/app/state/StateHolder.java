/*
 * Mutable state record with active, ready and paused flags, an int code, a message and an untyped
 * payload, each reached through a plain getter and setter.
 */
package app.state;

public class StateHolder {
	public boolean active;
	public boolean ready;
	public boolean paused;
	public int    code;
	public Object payload;
	public String message;

	

	public Object getPayload() {
		return payload;
	}
	public int getCode() {
		return code;
	}
	public String getMessage() {
		return message;
	}
	public boolean isReady() {
		return ready;
	}
	public boolean isPaused() {
		return paused;
	}
	public boolean isActive() {
		return active;
	}

	
	
	public void setReady(boolean ready) {
		this.ready = ready;
	}
	public void setPaused(boolean paused) {
		this.paused = paused;
	}
	public void setActive(boolean active) {
		this.active = active;
	}
	public void setPayload(Object payload) {
		this.payload = payload;
	}
	public void setCode(int code) {
		this.code = code;
	}
	public void setMessage(String message) {
		this.message = message;
	}

	{
		// This instance initializer runs before any constructor body, so every new object starts
		// with all flags false, code -1, an empty message and no payload.
		active = paused = ready = false;
		code = -1;
		message = "";
		payload = null;
	}


}
