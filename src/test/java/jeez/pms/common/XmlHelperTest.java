/*
 * Checks that XML written by Persister from the app's beans is read back by XmlHelper. It covers a
 * bare department list, a failed ResponseResult, and a payload nested as text inside a successful
 * ResponseResult's Tag. Because write() produces the XML the way the server does, each test is a
 * round trip through both ends.
 */
package jeez.pms.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.StringWriter;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.simpleframework.xml.core.Persister;

import jeez.pms.bean.Dept;
import jeez.pms.bean.Depts;
import jeez.pms.bean.ResponseResult;
import jeez.pms.bean.material.Material;
import jeez.pms.bean.material.Materials;

@RunWith(RobolectricTestRunner.class)
public class XmlHelperTest {

    /** As the stand-in server writes a payload: the app's own bean through Persister. */
    private static String write(Object bean) throws Exception {
        StringWriter w = new StringWriter();
        // Persister escapes text content, and the Tag test depends on that for the XML it nests.
        new Persister().write(bean, w);
        return w.toString();
    }

    /** GetDepartmentList2 answers with raw Depts XML (no ResponseResult). */
    @Test
    public void readsRawDepts() throws Exception {
        Dept d = new Dept();
        d.setDeptID(5);
        d.setName("工程部");
        d.setParentID(1);
        Depts depts = new Depts();
        depts.setList(Arrays.asList(d));

        // The department list is read directly, with no ResponseResult wrapper.
        Depts read = XmlHelper.deDeptSerialize(write(depts));
        assertEquals(1, read.getList().size());
        assertEquals(5, read.getList().get(0).getDeptID());
        assertEquals("工程部", read.getList().get(0).getName());
        assertEquals(1, read.getList().get(0).getParentID());
    }

    /** A failed call carries its message and no payload: toString() is null (AsynTaskWebService's 106). */
    @Test
    public void readsFailedResponseResult() throws Exception {
        ResponseResult rr = new ResponseResult();
        // Only the message is set, so success keeps its default, which must read back as false.
        rr.setErrorMessage("密码错误");

        ResponseResult read = XmlHelper.deResponseResultSerialize(write(rr));
        assertFalse(read.isSuccess());
        assertEquals("密码错误", read.getErrorMessage());
        // toString() gives the Tag payload, as the round-trip test below uses it, so it is null
        // when no Tag was set.
        assertNull(read.toString());
    }

    /** Shape A: a payload in the Tag, read back the way SuperGetDataAsync reads it. */
    @Test
    public void payloadRoundTripsThroughResponseResult() throws Exception {
        Material m = new Material();
        m.setMaterialID(12);
        // The angle brackets and ampersand are escaped once inside the Materials XML and again
        // when that XML becomes the Tag's text. The name must survive both decodings.
        m.setName("灯管 <T8> & 支架");
        Materials materials = new Materials();
        materials.setMaterials(Arrays.asList(m));
        ResponseResult rr = new ResponseResult();
        rr.setSuccess(true);
        // The whole Materials document travels as one string in the Tag.
        rr.setTag(write(materials));

        ResponseResult read = XmlHelper.deResponseResultSerialize(write(rr));
        assertTrue(read.isSuccess());
        // The payload's type is passed in, because the ResponseResult only carries it as text.
        Materials back = XmlHelper.deCommonDataSerialize(Materials.class, read.toString());
        assertEquals(12, back.getMaterials().get(0).getMaterialID());
        assertEquals("灯管 <T8> & 支架", back.getMaterials().get(0).getName());
    }
}
