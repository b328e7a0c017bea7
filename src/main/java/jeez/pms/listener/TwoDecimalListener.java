/*
 * Watches an amount field and, after each change, passes the Editable to
 * LimitDecimal.limitTwoDecimal; the before and during callbacks do nothing.
 */
package jeez.pms.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import jeez.pms.util.LimitDecimal;

/**
 * 金额输入：小数点后最多两位，以 "." 开头时补 "0"
 */
public class TwoDecimalListener implements TextWatcher {

	private EditText editText;

	public TwoDecimalListener(EditText editText) {
		this.editText = editText;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Any edit limitTwoDecimal makes to s calls this watcher again.
		LimitDecimal.limitTwoDecimal(s);
	}
}
