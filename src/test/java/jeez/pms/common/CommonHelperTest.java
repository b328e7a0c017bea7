/*
 * Tests three CommonHelper routines: distance between two points in metres, sizing a ListView to
 * its full content, and writing a warehouse bill as XML. The XML is parsed back with the JDK's DOM
 * and XPath, so the checks are on element paths and unescaped values, not on the raw text.
 */
package jeez.pms.common;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.io.StringReader;
import java.util.Collections;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.xpath.XPathFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import jeez.pms.bean.Accessory;
import jeez.pms.bean.WareHouseBill;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CommonHelperTest {

    /** Longitude comes first: one degree of longitude at 60°N is about 55.66 km, not the 111 km of a degree of latitude. */
    @Test
    public void getDistanceTakesLongitudeFirstAndGivesMetres() {
        // One degree spans 111.32 km at the equator, and cos 60° = 0.5 halves that to 55.66 km.
        // With the arguments read as latitude first, the same call would give about 111 km.
        assertEquals(55659.2, CommonHelper.getDistance(116.0, 60.0, 117.0, 60.0), 0.5);
        assertEquals(0.0, CommonHelper.getDistance(116.4, 39.9, 116.4, 39.9), 1e-9);
    }

    /** The list's height is the sum of its rows plus the dividers between them. */
    @Test
    public void setListViewHeightSumsRowsAndDividers() {
        final Application app = RuntimeEnvironment.getApplication();
        ListView listView = new ListView(app);
        // The height of 10 must be overwritten; the assertion reads the height back from these
        // same layout params.
        listView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 10));
        listView.setDividerHeight(2);
        listView.setAdapter(new BaseAdapter() {
            public int getCount() { return 3; }
            public Object getItem(int i) { return i; }
            public long getItemId(int i) { return i; }
            public View getView(int i, View convertView, ViewGroup parent) {
                View row = new View(app);
                // The minimum heights are 40, 50 and 60 for rows 0, 1 and 2.
                row.setMinimumHeight(40 + i * 10);
                return row;
            }
        });
        CommonHelper.setListViewHeight(listView);
        // 40 + 50 + 60 = 150 for the rows, plus two dividers of 2 between three rows, gives 154.
        assertEquals(40 + 50 + 60 + 2 * 2, listView.getLayoutParams().height);
    }

    /** UserList and Images are not in the bill's annotations, yet they must travel in the bill XML. */
    @Test
    public void createWareHouseBillCarriesUserListAndImages() throws Exception {
        WareHouseBill bill = new WareHouseBill();
        bill.setWareHouseID(7);
        bill.setUserList("3,5");
        Accessory image = new Accessory();
        // The ampersand must be escaped in the written XML and come back intact through the
        // parser.
        image.setFileName("a&b.jpg");
        bill.setImages(Collections.singletonList(image));

        String xml = CommonHelper.createWareHouseBill(bill);

        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new InputSource(new StringReader(xml)));
        // Each XPath expects a root Bill element; the images are nested as Images/List/FileName.
        assertEquals("7", XPathFactory.newInstance().newXPath().evaluate("/Bill/WareHouseID", doc));
        assertEquals("3,5", XPathFactory.newInstance().newXPath().evaluate("/Bill/UserList", doc));
        assertEquals("a&b.jpg", XPathFactory.newInstance().newXPath().evaluate("/Bill/Images/List/FileName", doc));
    }
}
