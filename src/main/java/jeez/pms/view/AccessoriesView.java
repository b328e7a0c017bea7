/*
 * Lists a bill's attachments read-only, one TextView row each, in a vertical layout. mLoadNum
 * counts the rows already added, so a later bind with a longer list only appends the new items. A
 * click opens the file path through CommonHelper, or posts a notice to the handler when the path
 * is empty.
 */
package jeez.pms.view;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.Accessory;
import jeez.pms.common.CommonHelper;
import jeez.pms.mobilesys.R;

/**
 * 单据详情的附件（只看）：每个附件一行文件名，点一下用系统里的程序打开。
 */
public class AccessoriesView extends LinearLayout {

    private Handler mHandler;
    /** 已列出的附件数，bind 从这里接着列 */
    private int mLoadNum;

    public AccessoriesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    public void setLoadNum(int loadNum) {
        mLoadNum = loadNum;
    }

    /** 列出还没列出的附件；没有文件的附件点开时 handler 收到 what=1 和提示 */
    public void bind(List<Accessory> list, Handler handler) throws Exception {
        mHandler = handler;
        // With mLoadNum 2 and a list of 5, items 2, 3 and 4 are appended and mLoadNum ends at 5. A
        // list no longer than mLoadNum adds nothing.
        for (; mLoadNum < list.size(); mLoadNum++) {
            final Accessory accessory = list.get(mLoadNum);
            TextView row = new TextView(getContext());
            row.setText(accessory.getFileName());
            row.setTextColor(getResources().getColor(R.color.view_value_text));
            row.setPadding(20, 20, 20, 20);
            row.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(accessory.getFilePath())) {
                        // mHandler is read when the row is clicked, so a later setHandler or bind
                        // changes where the message goes.
                        mHandler.obtainMessage(1, "附件不存在").sendToTarget();
                    } else {
                        CommonHelper.openDownload(accessory.getFilePath(), getContext(), accessory.getFileType());
                    }
                }
            });
            addView(row);
        }
    }
}
