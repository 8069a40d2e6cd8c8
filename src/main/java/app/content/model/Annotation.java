package app.content.model;

/**
 * A user's praise of a comment: the programme (sid), the comment (cid), the user (uid) and
 * whether the user is a signed-in account.
 */
public class Annotation {
    public String sid;
    public String cid;
    public String uid;
    public boolean isAccount;
}
