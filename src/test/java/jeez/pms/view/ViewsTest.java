/*
 * Robolectric tests of the app's custom views and view helpers. JUnit makes a new instance per
 * test, so each test gets its own started Activity from the field initialiser. Each test builds a
 * view and drives it through attributes, bind calls, adapters, synthetic touches or clicks. It
 * then reads the result back from child views and adapter counts.
 */
package jeez.pms.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jeez.pms.adapter.SuperListAdapter;
import jeez.pms.bean.Accessory;
import jeez.pms.bean.Opinion;
import jeez.pms.helper.ReplaceViewHelper;
import jeez.pms.mobilesys.R;
import jeez.pms.mobilesys.attendance.adapter.DetailRecyclerViewAdapter;
import jeez.pms.mobilesys.attendance.bean.RePunchItem;
import jeez.pms.mobilesys.xlistview.XListView;

@RunWith(RobolectricTestRunner.class)
public class ViewsTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Both widgets get the same three attributes: a label, a 100px label width and a line type.
     * The tests pass "1", which hides the divider, and "0", which shows it.
     */
    private AttributeSet attrs(String linetype) {
        return Robolectric.buildAttributeSet()
                .addAttribute(R.attr.label, "报修方式")
                .addAttribute(R.attr.labelWidth, "100px")
                .addAttribute(R.attr.linetype, linetype).build();
    }

    @Test
    public void dropdownListAndTextBoxReadTheTextBoxAttrsByTheSameIndexes() {
        DropdownList hidden = new DropdownList(activity, attrs("1"));
        TextView title = (TextView) hidden.findViewById(R.id.tv_sp);
        assertEquals("报修方式", title.getText().toString());
        // A width given as 100px reaches the label's layout params as 100.
        assertEquals(100, title.getLayoutParams().width);
        assertEquals(View.GONE, hidden.findViewById(R.id.tv_line).getVisibility());
        // Only the line type differs from the first DropdownList, and here the divider stays
        // visible.
        assertEquals(View.VISIBLE, new DropdownList(activity, attrs("0")).findViewById(R.id.tv_line).getVisibility());

        TextBox box = new TextBox(activity, attrs("1"));
        TextView boxTitle = (TextView) box.findViewById(R.id.tv_textbox_title);
        assertEquals("报修方式", boxTitle.getText().toString());
        assertEquals(100, boxTitle.getLayoutParams().width);
        assertEquals(View.GONE, box.findViewById(R.id.tv_line).getVisibility());
    }

    private static class Counter implements XListView.IXListViewListener {
        int refresh, loadMore;

        public void onRefresh() { refresh++; }

        public void onLoadMore() { loadMore++; }
    }

    /**
     * Sends down, move and up 10 ms apart at x=10, a downward drag of toY minus fromY pixels: 50
     * for (100, 150) and 300 for (100, 400).
     */
    private static void pull(XListView list, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, fromY, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 10, toY, 0));
        list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 10, toY, 0));
    }

    @Test
    public void xListViewRefreshesOnALongPullAndLoadsMoreFromTheFooter() {
        XListView list = new XListView(activity);
        Counter counter = new Counter();
        list.setXListViewListener(counter);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, Arrays.asList("a", "b")));
        // header + 2 rows + footer: click positions are one ahead of the adapter's indexes
        assertEquals(4, list.getAdapter().getCount());

        // A 50-pixel drag is too short to refresh, while the 300-pixel one below refreshes once.
        pull(list, 100, 150);
        assertEquals(0, counter.refresh);
        pull(list, 100, 400);
        assertEquals(1, counter.refresh);
        pull(list, 100, 400); // ignored until stopRefresh
        list.stopRefresh();
        // Once stopRefresh has run, a long pull refreshes again, so the count reaches 2.
        pull(list, 100, 400);
        assertEquals(2, counter.refresh);

        View footer = list.getAdapter().getView(3, null, list);
        list.setPullLoadEnable(true);
        // The footer view fetched before load-more was enabled still starts a load on the first
        // click.
        footer.performClick();
        footer.performClick(); // ignored until stopLoadMore
        assertEquals(1, counter.loadMore);
        list.stopLoadMore();
        list.setPullLoadEnable(false);
        // With load-more disabled a click starts nothing, even after stopLoadMore, so the count
        // stays 1.
        footer.performClick();
        assertEquals(1, counter.loadMore);
    }

    @Test
    public void superListAdapterBindsEachRowThroughSetUI() {
        // The subclass supplies the row layout and setUI, which writes position plus item into the
        // platform's text1 view, e.g. 0 and "a" give "0a".
        SuperListAdapter<String> adapter = new SuperListAdapter<String>(new ArrayList<>(Arrays.asList("a", "b"))) {
            protected int getLayoutId() { return android.R.layout.simple_list_item_1; }

            protected void setUI(ViewHolder holder, String item, int position, Context context) {
                TextView text = holder.getItemView(android.R.id.text1);
                text.setText(position + item);
            }
        };
        FrameLayout parent = new FrameLayout(activity);
        View row = adapter.getView(0, null, parent);
        assertEquals("0a", ((TextView) row).getText().toString());
        // Handing the row back as convertView returns the same view, rebound by setUI for position
        // 1.
        assertSame(row, adapter.getView(1, row, parent));
        assertEquals("1b", ((TextView) row).getText().toString());
        adapter.setData(Arrays.asList("c"));
        assertEquals(1, adapter.getCount());
    }

    @Test
    public void replaceViewHelperShowsTipsInPlaceUntilTapped() {
        LinearLayout parent = new LinearLayout(activity);
        View first = new View(activity), target = new View(activity);
        parent.addView(first);
        parent.addView(target);
        final List<View> taps = new ArrayList<>();
        // The helper hides the target and inserts the inflated tips view at the target's index 1,
        // pushing the target to index 2.
        new ReplaceViewHelper(activity).toShowTipsView(target, R.layout.xlistview_footer)
                .setOnTipsClick(new ReplaceViewHelper.OnTipsClick() {
                    public void onClick(View view) { taps.add(view); }
                });
        assertEquals(View.GONE, target.getVisibility());
        View tips = parent.getChildAt(1);
        assertSame(target, parent.getChildAt(2));
        // One tap reaches the listener and takes the tips view out, leaving the two original
        // children.
        tips.performClick();
        assertEquals(1, taps.size());
        assertEquals(2, parent.getChildCount());
    }

    @Test
    public void opinionsViewListsEachOpinion() {
        Opinion o = new Opinion();
        o.setUserName("张三");
        o.setContent("同意");
        o.setDate("2024-05-06 10:00");
        // Attributes may be null here; mDataSource is set directly and bind() builds the list from
        // it.
        OpinionsView view = new OpinionsView(activity, null);
        view.mDataSource = Arrays.asList(o, new Opinion());
        view.bind();
        assertEquals(2, view.getListView().getAdapter().getCount());
        View row = view.getListView().getAdapter().getView(0, null, view.getListView());
        assertEquals("张三", ((TextView) row.findViewById(R.id.tv_opinion_name)).getText().toString());
        assertEquals("同意", ((TextView) row.findViewById(R.id.tv_opinion_content)).getText().toString());
    }

    @Test
    public void accessoryViewShowsTheListOfTheLatestBind() throws Exception {
        AccessoryView view = new AccessoryView(activity, null);
        // The list is looked up once, before any bind. The counts read from it show that each
        // bind, with one argument or with null as the second, sets the latest items.
        ListView list = (ListView) view.findViewById(R.id.lv_accessory);
        view.bind(Arrays.asList(new Accessory()));
        view.bind(Arrays.asList(new Accessory(), new Accessory()), null);
        assertEquals(2, list.getAdapter().getCount());
        view.bind(Arrays.asList(new Accessory(), new Accessory(), new Accessory()));
        assertEquals(3, list.getAdapter().getCount());
    }

    private static String header(View view) {
        return ((TextView) view.findViewById(R.id.tv_show_or_hide)).getText().toString();
    }

    @Test
    public void collapsingViewsKeepTheDefaultTitleAndCountInsertsAndRemoves() {
        // Without an adapter the header shows the default title with a count of 0.
        assertEquals("明细(0)", header(new CollapsingListView(activity)));
        CollapsingRecyclerView view = new CollapsingRecyclerView(activity);
        List<RePunchItem> items = new ArrayList<>(Arrays.asList(new RePunchItem()));
        DetailRecyclerViewAdapter adapter = new DetailRecyclerViewAdapter(activity, items);
        // Setting the adapter writes its item count into the header.
        view.setAdapter(adapter);
        assertEquals("明细(1)", header(view));
        items.add(new RePunchItem());
        // The header follows notifyItemInserted and notifyItemRemoved, so the count goes 1, 2, 1.
        adapter.notifyItemInserted(1);
        assertEquals("明细(2)", header(view));
        items.remove(0);
        adapter.notifyItemRemoved(0);
        assertEquals("明细(1)", header(view));
    }

    private static List<Integer> padding(View view) {
        return Arrays.asList(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), view.getPaddingBottom());
    }

    @Test
    public void flowInfoBoxKeepsTheTextPaddingWhenTheIconChangesAfterLayout() {
        FlowInfoBox box = new FlowInfoBox(activity);
        EditText text = box.getEditText();
        // Laying the EditText out first checks that icon changes made after layout still set its
        // padding.
        text.layout(100, 20, 400, 60);
        box.setRightIcon(false);
        assertEquals(Arrays.asList(0, 0, 0, 0), padding(text));
        box.setIVScan(true);
        // With the right icon off the text has no padding, and turning the scan icon on reserves
        // 45 pixels at its right.
        assertEquals(Arrays.asList(0, 0, 45, 0), padding(text));
    }

    @Test
    public void phoneViewShowsTheNumbersOfABindAfterAnEmptyOne() {
        PhoneView view = new PhoneView(activity, null);
        view.bind("");
        view.bind("");
        view.bind("123,456");
        // After two empty binds, the view still has one child: a visible ListView with a row for
        // each number, 123 and 456.
        assertEquals(1, view.getChildCount());
        ListView list = (ListView) view.getChildAt(0);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(2, list.getAdapter().getCount());
    }
}
