/*
 * Maps a <LoginInfo> root with two nested sections and one boolean, each optional and read
 * independently.
 */
package jeez.pms.bean;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * 登录（UserLogin）返回的内容：用户的个人资料、系统参数和是否需要先选择工作流
 */
@Root(name = "LoginInfo")
public class LoginInfo {
    /**
     * PersonalData and SysProfile are null when their elements are absent, so callers must check
     * before reading them.
     */
    @Element(name = "PersonalData", required = false)
    private PersonalData PersonalData;
    @Element(name = "SysProfile", required = false)
    private SysProfile SysProfile;
    /**
     * False when the element is missing, the same value a reply stating false would give.
     */
    @Element(name = "NotWfWorkFlowDefID", required = false)
    private boolean NotWfWorkFlowDefID;

    public PersonalData getPersonalData() {
        return PersonalData;
    }

    public void setPersonalData(PersonalData PersonalData) {
        this.PersonalData = PersonalData;
    }

    public SysProfile getSysProfile() {
        return SysProfile;
    }

    public void setSysProfile(SysProfile SysProfile) {
        this.SysProfile = SysProfile;
    }

    public boolean isNotWfWorkFlowDefID() {
        return NotWfWorkFlowDefID;
    }

    public void setNotWfWorkFlowDefID(boolean NotWfWorkFlowDefID) {
        this.NotWfWorkFlowDefID = NotWfWorkFlowDefID;
    }
}
