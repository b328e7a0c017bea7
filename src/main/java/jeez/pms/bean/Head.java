/*
 * Maps a <Head> element holding an update time as text and a picture as Base64 text.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Head")
public class Head {
    @Element(name = "Updatetime", required = false)
    private String Updatetime;
    /**
     * Base64 of the picture.
     */
    @Element(name = "Picdata", required = false)
    private String Picdata;

    public String getUpdatetime() {
        return Updatetime;
    }

    public void setUpdatetime(String Updatetime) {
        this.Updatetime = Updatetime;
    }

    /**
     * Returns the Base64 text undecoded; turning it into image bytes is left to the caller.
     */
    public String getPicdata() {
        return Picdata;
    }

    public void setPicdata(String Picdata) {
        this.Picdata = Picdata;
    }
}
