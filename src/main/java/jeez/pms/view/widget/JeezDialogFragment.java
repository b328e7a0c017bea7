/*
 * Base for dialog fragments: a subclass supplies a layout id through setDialogView and fills in
 * views through initData. onCreateView inflates that layout, keeps the root and then calls
 * initData, so that findViewById calls in a subclass resolve against it. onCreateDialog builds a
 * titleless, centered, wrap-width dialog that dims the screen behind it and closes on an outside
 * touch.
 */
package jeez.pms.view.widget;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import jeez.pms.mobilesys.R;

public abstract class JeezDialogFragment extends DialogFragment {
	
	private View view;
	
	protected abstract int setDialogView();
	
	protected abstract void initData();
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(setDialogView(), container);
		// initData must run after view is assigned, because findViewById dereferences it and would
		// fail on null.
		initData();
		return view;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = new Dialog(getActivity(), R.style.CommonDialog);
		
		
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(setDialogView());
		dialog.setCanceledOnTouchOutside(true);
		
		Window dialogWindow = dialog.getWindow();
		if (dialogWindow != null) {
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			lp.gravity = Gravity.CENTER;
			lp.width = WindowManager.LayoutParams.WRAP_CONTENT;
			
			// On the 0 (no dimming) to 1 (black) scale, and it only takes effect together with
			// FLAG_DIM_BEHIND, which is added below.
			lp.dimAmount = 0.35f;
			
			dialogWindow.setAttributes(lp);
			dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		return dialog;
	}
	
	protected <T extends View> T findViewById(@IdRes int id) {
		return view.findViewById(id);
	}
}
