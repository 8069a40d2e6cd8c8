package j.x.c.f.info;

import java.util.Arrays;

/**
 * Holds DTS stream details; every int field is -1 until it is set.
 */
public class DtsInformation {

	public int streamType;

	public int totalApre;

	public int mulAssetHint;

	public int hpsHint;

	/**
	 * Left null by the constructor; toString prints "null" until setApreArray is called.
	 */
	public int[] apreArray;

	/**
	 * -1 marks a value that has not been reported.
	 */
	public DtsInformation() {
		super();
		this.streamType = -1;
		this.totalApre = -1;
		this.mulAssetHint = -1;
		this.hpsHint = -1;
	}

	/**
	 * @param hpsHint
	 *            the hpsHint to set
	 * 
	 */
	public void setHpsHint(int hpsHint) {
		this.hpsHint = hpsHint;
	}

	/**
	 * @param mulAssetHint
	 *            the mulAssetHint to set
	 */
	public void setMulAssetHint(int mulAssetHint) {
		this.mulAssetHint = mulAssetHint;
	}

	/**
	 * @param streamType
	 *            the streamType to set
	 */
	public void setStreamType(int streamType) {
		this.streamType = streamType;
	}

	/**
	 * @return the streamType
	 */
	public int getStreamType() {
		return this.streamType;
	}

	/**
	 * @return the totalApre
	 */
	public int getTotalApre() {
		return this.totalApre;
	}

	/**
	 * @param totalApre
	 *            the totalApre to set
	 */
	public void setTotalApre(int totalApre) {
		this.totalApre = totalApre;
	}

	@Override
	public String toString() {
		return "DTSInformation [mStreamType=" + this.streamType
				+ ", mTotalApre=" + this.totalApre + ", mMulAssetHint="
				+ this.mulAssetHint + ", mHPS_hint=" + this.hpsHint
				+ ", mApreArray=" + Arrays.toString(this.apreArray) + "]";
	}

	/**
	 * Stores the caller's array reference without copying it.
	 */
	public void setApreArray(int[] apreArray) {
		this.apreArray = apreArray;
	}

	public int[] getApreArray() {
		return this.apreArray;
	}

	public int getHpsHint() {
		return this.hpsHint;
	}

	public int getMulAssetHint() {
		return this.mulAssetHint;
	}
}
