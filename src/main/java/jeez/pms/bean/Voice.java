/*
 * Maps a Voice element into a name, a file path, the recording itself as text and its length,
 * which Simple XML reads from matching children.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Voice")
public class Voice {
    @Element(name = "Name", required = false)
    private String Name;
    @Element(name = "FilePath", required = false)
    private String FilePath;
    /**
     * Base64 of the recording.
     */
    @Element(name = "Data", required = false)
    private String Data;
    /**
     * Seconds.
     */
    @Element(name = "Length", required = false)
    private int Length;

    public String getName() {
        return Name;
    }

    public void setName(String Name) {
        this.Name = Name;
    }

    public String getFilePath() {
        return FilePath;
    }

    public void setFilePath(String FilePath) {
        this.FilePath = FilePath;
    }

    /**
     * Returns the encoded text as is. Decoding it to bytes and writing it to FilePath are left to
     * callers.
     */
    public String getData() {
        return Data;
    }

    public void setData(String Data) {
        this.Data = Data;
    }

    /**
     * Length is an int, so fractions of a second are not kept.
     */
    public int getLength() {
        return Length;
    }

    public void setLength(int Length) {
        this.Length = Length;
    }
}
