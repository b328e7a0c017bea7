package jeez.pms.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Shows a tips view (e.g. "no data") in place of a view: the tips view takes the target's place
 * and size in its parent and the target is hidden. A tap on the tips view removes it again and
 * tells the listener, which shows the target and reloads; removeTipsView does the same without a tap.
 */
public class ReplaceViewHelper {
    private Context mContext;
    private View mTipsView;

    public ReplaceViewHelper(Context context) {
        this.mContext = context;
    }

    public ReplaceViewHelper toShowTipsView(View target, int layoutId) {
        ViewGroup parent = (ViewGroup) target.getParent();
        mTipsView = LayoutInflater.from(mContext).inflate(layoutId, parent, false);
        parent.addView(mTipsView, parent.indexOfChild(target), target.getLayoutParams());
        target.setVisibility(View.GONE);
        return this;
    }

    public ReplaceViewHelper setOnTipsClick(final OnTipsClick onTipsClick) {
        mTipsView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((ViewGroup) mTipsView.getParent()).removeView(mTipsView);
                onTipsClick.onClick(v);
            }
        });
        return this;
    }

    /** Takes the tips view away and shows the target again, as when a later load brings rows. */
    public void removeTipsView(View target) {
        ((ViewGroup) mTipsView.getParent()).removeView(mTipsView);
        target.setVisibility(View.VISIBLE);
    }

    public interface OnTipsClick {
        void onClick(View view);
    }
}
