/*
 * Holds one comment on a program, with its author's name, avatar, score and source. toString
 * prints every field except source.
 */
package app.detail.data;

public class DetailCommentBean {

    public String programSid;
    public String comment;
    public String avatar;
    public String nickName;
    public String score;
    public String zanNum;
    public String source;

    @Override
    public String toString() {
        return "DetailCommentBean{" +
                "programSid='" + programSid + '\'' +
                ", comment='" + comment + '\'' +
                ", avatar='" + avatar + '\'' +
                ", nickName='" + nickName + '\'' +
                ", score='" + score + '\'' +
                ", zanNum='" + zanNum + '\'' +
                '}';
    }
}
