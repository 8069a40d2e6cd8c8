package app.messagecenter;

/**
 * One row of the message centre list: a message (from GlobalModel.InfoMessage, by
 * MessageCenterTask) with its icons, or a date header (isHeader, title only).
 */
public class MessageItem {
    public String msgId;
    public int msgType;
    public String title;
    public String content;
    public String sid;
    public String personSid;
    public int liveType;
    public String linkValue;
    /** The message's link type. */
    public int flag;
    public String memberCode;
    public String link;
    public boolean clickable;
    public int iconRes;
    public int normalIcon;
    public int focusedIcon;
    public boolean isHeader;
}
