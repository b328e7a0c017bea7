package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Envelope of most web-method answers: IsSuccess, ErrorMessage and the payload in Tag.
 */
@Root(name = "ResponseResult")
public class ResponseResult {
    @Element(name = "IsSuccess", required = false)
    private boolean IsSuccess;
    @Element(name = "ErrorMessage", required = false)
    private String ErrorMessage;
    /**
     * The payload (XML or JSON text), carried as CDATA; toString() returns it.
     */
    @Element(name = "Tag", required = false, data = true)
    private String Tag;

    public boolean isSuccess() {
        return IsSuccess;
    }

    public void setSuccess(boolean IsSuccess) {
        this.IsSuccess = IsSuccess;
    }

    public String getErrorMessage() {
        return ErrorMessage;
    }

    public void setErrorMessage(String ErrorMessage) {
        this.ErrorMessage = ErrorMessage;
    }

    public String getTag() {
        return Tag;
    }

    public void setTag(String Tag) {
        this.Tag = Tag;
    }

    @Override
    public String toString() {
        return Tag;
    }
}
