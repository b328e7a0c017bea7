package jeez.pms.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

// 不滚动的列表：在 ScrollView 中按全部行的高度显示
public class MyListView extends ListView {

    public MyListView(Context context) {
        super(context);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Measures with an AT_MOST spec of the largest size a spec can hold, so the list takes the
     * height of all its rows and the enclosing ScrollView does the scrolling.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
