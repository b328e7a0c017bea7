/*
 * Binds overtime records one per row and writes edits straight back into the records. When a row's
 * time box is enabled, it parses the typed hours into its SourceRecord and posts message 15. The
 * available hours shown include this bill's earlier hours only when setIsBill(true) and
 * setFirstTiaoXiuTimes have both been called.
 */
package jeez.pms.adapter;

import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import java.util.List;

import jeez.pms.bean.SourceRecord;
import jeez.pms.mobilesys.R;
import jeez.pms.util.LimitDecimal;

/**
 * 调休单的加班记录：日期、可调休时数和本单调休时数。可编辑时（新单或审批，editable 且 type 0/1）
 * 改一行的调休时数后给 handler 发 15，由界面重算合计
 */
public class SourceRecordAdapter extends BaseAdapter {
	public List<SourceRecord> mSource;
	private Context context;
	private boolean editable;
	private int type;
	private Handler handler;
	private boolean isBill;
	/**
	 * Hours this bill used per record, indexed by the same positions as mSource.
	 */
	private List<Float> firstTiaoXiuTimes;

	public SourceRecordAdapter(Context context, List<SourceRecord> source, boolean editable, int type, Handler handler) {
		this.context = context;
		this.mSource = source;
		this.editable = editable;
		this.type = type;
		this.handler = handler;
	}

	/** 打开的是已有单据：每条记录可调休的还要加上本单原来用的时数 */
	public void setIsBill(boolean isBill) {
		this.isBill = isBill;
	}

	public void setFirstTiaoXiuTimes(List<Float> firstTiaoXiuTimes) {
		this.firstTiaoXiuTimes = firstTiaoXiuTimes;
	}

	@Override
	public int getCount() {
		return mSource.size();
	}

	@Override
	public SourceRecord getItem(int position) {
		return mSource.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row is inflated on every call, so each row gets exactly one watcher and no
		// recycled listener writes into another record.
		View v = LayoutInflater.from(context).inflate(R.layout.item_source_record, parent, false);
		final SourceRecord record = getItem(position);
		float could = record.getKeTiaoxiu();
		// For example, 3.5 hours available plus 2 already used by this bill shows 5.5.
		if (isBill && firstTiaoXiuTimes != null) {
			could += firstTiaoXiuTimes.get(position);
		}
		((TextView) v.findViewById(R.id.tv_record_date)).setText(record.getDate());
		((TextView) v.findViewById(R.id.tv_record_ketiaoxiu)).setText(String.valueOf(could));
		EditText time = (EditText) v.findViewById(R.id.et_record_time);
		// The text is set before the watcher is added, so filling the row posts no message.
		time.setText(String.valueOf(record.getTiaoxiuTime()));
		time.setEnabled(editable && type <= 1);
		time.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				LimitDecimal.limitTwoDecimal(s);
				// An empty box stores 0. Any other text is parsed as a float after limitTwoDecimal
				// has run on it.
				record.setTiaoxiuTime(TextUtils.isEmpty(s) ? 0 : Float.parseFloat(s.toString()));
				handler.sendEmptyMessage(15);
			}
		});
		return v;
	}
}
