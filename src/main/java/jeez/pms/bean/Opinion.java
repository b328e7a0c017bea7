/*
 * Maps one <List> entry of an opinion: the writer's UserID and UserName, its Content and a Date
 * string.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "List")
public class Opinion {
    /**
     * UserID is 0 when absent; UserName is carried separately, so the two are not checked against
     * each other.
     */
    @Element(name = "UserID", required = false)
    private int UserID;
    @Element(name = "UserName", required = false)
    private String UserName;
    @Element(name = "Content", required = false)
    private String Content;
    /**
     * Date stays as the text sent.
     */
    @Element(name = "Date", required = false)
    private String Date;

    public int getUserID() {
        return UserID;
    }

    public void setUserID(int UserID) {
        this.UserID = UserID;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String UserName) {
        this.UserName = UserName;
    }

    public String getContent() {
        return Content;
    }

    public void setContent(String Content) {
        this.Content = Content;
    }

    public String getDate() {
        return Date;
    }

    public void setDate(String Date) {
        this.Date = Date;
    }
}
