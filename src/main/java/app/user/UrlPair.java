/*
 * Holds four URL strings with plain getters and setters; there is no constructor, so each field is
 * null until its setter runs or it is assigned directly.
 */
package app.user;

public class UrlPair
{
    public String firstUrl;
    public String secondUrl;
    public String thirdUrl;
	public String fourthUrl;

    public String getFourthUrl() {
		return fourthUrl;
	}
	public String getThirdUrl() {
		return thirdUrl;
	}
	public String getFirstUrl() {
        return firstUrl;
    }
    public String getSecondUrl() {
        return secondUrl;
    }
    public void setFourthUrl(String fourthUrl) {
		this.fourthUrl = fourthUrl;
	}
	public void setThirdUrl(String thirdUrl) {
		this.thirdUrl = thirdUrl;
	}
	public void setFirstUrl(String firstUrl) {
        this.firstUrl = firstUrl;
    }
    public void setSecondUrl(String secondUrl) {
        this.secondUrl = secondUrl;
    }
}
