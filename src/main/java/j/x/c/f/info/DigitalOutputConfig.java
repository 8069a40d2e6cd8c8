/*
 * Reads the digital_raw sysfs entry once, in the constructor, and parses it as an int into
 * digitalRawValue. The value stays -1 when the file is missing, empty or not a number. audioMode
 * is set to -1, and no shown method changes it. toParcel writes audioMode and then digitalRawValue
 * into a newly obtained Parcel, so readers must read them in that order.
 */
package j.x.c.f.info;

import android.os.Parcel;

import app.util4.AppLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Digital output config, read from the digital_raw sysfs entry.
 */
public class DigitalOutputConfig {
	public final String logTag;

	public final String hdmiName = "HDMI passthrough";
	public final String pcmName = "PCM";

	public final String ubootVarName = "ubootenv.var.digitaudiooutput";
	
	public final String digitalRawPath = "/sys/class/audiodsp/digital_raw";

	public int audioMode;
	public int digitalRawValue;

	public Parcel parcel;

	public DigitalOutputConfig() {
		this.logTag = "Ap_Core_" + DigitalOutputConfig.class.getSimpleName();

		this.audioMode = -1;
		this.digitalRawValue = -1;

		// readFile returns null only when the file is missing. A read error yields whatever was
		// read so far, possibly an empty string, which parseInt rejects.
		String tmpValue = this.readFile(digitalRawPath);
		if (tmpValue != null) {
			try {
				this.digitalRawValue = Integer.parseInt(tmpValue);
				AppLog.info(this.logTag, "digitalRawValue:"
						+ this.digitalRawValue);
			} catch (NumberFormatException e) {
				AppLog.debug(this.logTag, "NumberFormatException" + e.getMessage());
			} catch (Exception e) {
				AppLog.debug(this.logTag, "Exception" + e.getMessage());
			}

		}

	}

	
	
	/**
	 * Lines are joined with no separator, so "1" followed by a newline gives "1", but two lines
	 * "1" and "2" would give "12".
	 */
	private String readFile(String path) {

		File file = new File(path);
		StringBuffer dataBuffer = new StringBuffer();
		InputStream in = null;
		InputStreamReader isr = null;
		BufferedReader reader = null;

		if (file.exists()) {
			try {
				in = new FileInputStream(file);
				isr = new InputStreamReader(in);
				reader = new BufferedReader(isr);

				String readline = "";
				while ((readline = reader.readLine()) != null) {
					dataBuffer.append(readline);
				}
				AppLog.info(this.logTag, "dataBuffer:" + dataBuffer.toString());

			} catch (IOException ee) {
				AppLog.debug(this.logTag, "IOException" + ee.getMessage());

			} catch (Exception e) {
				AppLog.debug(this.logTag, "Exception" + e.getMessage());

			} finally {

				// Both the stream and the reader are closed, each in its own try, so a failure
				// closing one still lets the other close.
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		} else {
			AppLog.debug(this.logTag, "The digital_raw file no exists!");
			return null;
		}
		return dataBuffer.toString();

	}
	
	
	
	
	
	/**
	 * @return the digitalRawValue
	 */
	public int getDigitalRawValue() {
		return this.digitalRawValue;
	}

	public Parcel toParcel() {
		// Each call obtains a new Parcel and replaces the stored one; the same object is also
		// returned to the caller.
		this.parcel = Parcel.obtain();
		this.parcel.writeInt(this.audioMode);
		this.parcel.writeInt(this.digitalRawValue);
		return this.parcel;
	}

	/**
	 * @return the audioMode
	 */
	public int getAudioMode() {
		return this.audioMode;
	}

}
