/*
 * Maps one List element whose SystemProfileValue child is read as a boolean; when that child is
 * missing the field keeps false.
 */
package jeez.pms.bean.authority;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name="List")
public class SystemProfileValue {

	@Element(name="SystemProfileValue" ,required=false)
	private boolean systemProfile;

	public boolean isSystemProfile() {
		return systemProfile;
	}

	public void setSystemProfile(boolean systemProfile) {
		this.systemProfile = systemProfile;
	}

	
}
