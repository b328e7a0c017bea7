/*
 * Builds rows for work items grouped by getGroupType. The first row of groups 0, 1 and 2 gets a
 * header reading today, yesterday or earlier, and the divider is hidden on the row just above the
 * next group's first row. Each row shows sender and department, subject, bill number in brackets,
 * a send time shortened by group, a type icon and an avatar. The avatar comes from a cached local
 * file when one exists; otherwise a default image is chosen by sex while AsyncImageLoader is asked
 * for one. Group starts are found by getPositionForType scanning from the top.
 */
package jeez.pms.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import jeez.pms.bean.SelfInfo;
import jeez.pms.bean.WorkItemInfo;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.EntityEnum;
import jeez.pms.contacts.JeezPath;
import jeez.pms.imageutil.AsyncImageLoader;
import jeez.pms.imageutil.CallbackImpl;
import jeez.pms.mobilesys.R;

/**
 * @Description:单据List 适配器
 *
 */
public class MyApplicationAdapter extends ArrayAdapter<WorkItemInfo> {
	private Context cxt;
	public List<WorkItemInfo> list;
	private boolean isshow1,isshow2,isshow3;
	private AsyncImageLoader loader =new AsyncImageLoader();

	public MyApplicationAdapter(Context context, int rid,
			List<WorkItemInfo> list) {
		super(context, rid, list);
		cxt = context;
		this.list = list;
	}

	@SuppressLint("SetTextI18n") @Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = null;
		// A new row is inflated on each call; the holder is stored under the undeal_entity_vh key,
		// so the later untagged setTag(wii) does not overwrite it.
		v = LayoutInflater.from(this.cxt).inflate(R.layout.my_work_list1, null);

		ViewHolder vh = new ViewHolder();
		vh.ivHeader = (ImageView) v.findViewById(R.id.iv_header);
		vh.ivType = (ImageView) v.findViewById(R.id.iv_info_type);
		vh.tvSender = (TextView) v.findViewById(R.id.tv_subject);
		vh.tvSendTime = (TextView) v.findViewById(R.id.tv_sendtime);
		vh.tvSubject = (TextView) v.findViewById(R.id.tv_sender);
		vh.tv_billno = (TextView) v.findViewById(R.id.tv_billno);
		vh.tv_catalog = (TextView) v.findViewById(R.id.tv_catalog);
		vh.rl_catalog = (RelativeLayout) v.findViewById(R.id.rl_catalog);

		vh.tv_line = (TextView) v.findViewById(R.id.tv_line);
		vh.tv_line1 = (TextView) v.findViewById(R.id.tv_line1);
		vh.ll = (LinearLayout) v.findViewById(R.id.rl);
		  vh.llContent=(LinearLayout)v.findViewById(R.id.ll_content);
		v.setTag(R.id.undeal_entity_vh, vh);

		vh.rl_catalog.setVisibility(View.GONE);
		if (list == null || list.isEmpty()) {
			return v;
		}
		// A position past the end falls back to the first item instead of throwing.
		if (position > (list.size() - 1)) {
			position = 0;
		}

		WorkItemInfo wii = list.get(position);
		String sendtime = wii.getSendTime();
		String billNo = wii.getBillNo();
		// Groups 0 and 1 show the last five characters of the send time, other groups the first
		// ten; e.g. a 16-character string shows characters 11 to 15 in group 0 and 0 to 9 in group
		// 2, and too-short strings show nothing.
		if(wii.getGroupType()==0||wii.getGroupType()==1)
		{
			if (!TextUtils.isEmpty(sendtime)) {
				int len = sendtime.length();
				if (len >= 5)
					vh.tvSendTime.setText(sendtime.substring(len-5,len));
				else
					vh.tvSendTime.setText("");
			} else
			{
				vh.tvSendTime.setText("");
			}
		}
		else
		{
			if (!TextUtils.isEmpty(sendtime)) {
				int len = sendtime.length();
				if (len >= 10)
					vh.tvSendTime.setText(sendtime.substring(0,10));
				else
					vh.tvSendTime.setText("");
			} else
			{
				vh.tvSendTime.setText("");
			}
		}

		int groupType = wii.getGroupType();

		// A header appears only on the first row of its group, e.g. group types [0,0,1,2] get
		// headers on rows 0, 2 and 3; types outside 0 to 2 never get one.
		if (position == getPositionForType(groupType)) {
			if(wii.getGroupType()==0) {
				vh.tv_catalog.setText("今天");
				vh.tv_catalog.setVisibility(View.VISIBLE);
				vh.rl_catalog.setVisibility(View.VISIBLE);
			}
			else if(wii.getGroupType()==1) {
				vh.tv_catalog.setText("昨天");
				vh.tv_catalog.setVisibility(View.VISIBLE);
				vh.rl_catalog.setVisibility(View.VISIBLE);
			}
			else if(wii.getGroupType()==2) {
				vh.tv_catalog.setText("更早");
				vh.tv_catalog.setVisibility(View.VISIBLE);
				vh.rl_catalog.setVisibility(View.VISIBLE);
			}
		}

		// Hides this row's divider when the next row starts a group, e.g. row 1 in [0,0,1,2].
		if(position+1<list.size() && position+1==getPositionForType(list.get(position+1).getGroupType())) {
			vh.tv_line.setVisibility(View.GONE);
        }


		// 子标题的内容：[发送人]-[部门]
		if(!TextUtils.isEmpty(wii.getDeptName())) {
			vh.tvSender.setText(wii.getSender()+"-"+wii.getDeptName());
		}
		else {
			vh.tvSender.setText(wii.getSender());
		}

		// 单据编号加上半角括号
		if(!TextUtils.isEmpty(billNo)) {
			vh.tv_billno.setVisibility(View.VISIBLE);
			vh.tv_billno.setText(" ("+billNo+")");
		}
		else {
			vh.tv_billno.setVisibility(View.GONE);
		}

		vh.tvSender.setTextColor(Color.parseColor("#787878"));
		vh.tvSender.setTextSize(12);

		// tvSender, the sender and department line, is hidden when the subject is empty.
		if(TextUtils.isEmpty(wii.getSubject())) {
			vh.tvSender.setVisibility(View.GONE);
		}

		vh.tvSubject.setText(wii.getSubject());
		vh.tvSubject.setTextSize(14);
		vh.tvSubject.setTextColor(Color.parseColor("#282828"));

		int entityId = wii.getEntityID();
		// For entity ids -2 and -3 the real id is the first comma-separated field of the extend
		// data, e.g. "15,7" gives 15; empty extend data keeps the negative id.
		if (entityId == -2 || entityId == -3) {
			String extend = wii.getExtendData();
			if (!TextUtils.isEmpty(extend)) {
				String parts[] = extend.split(",");
				entityId = Integer.parseInt(parts[0]);
			}
		}
		int userid = 0;
		// Calendar and log items show the current user's avatar, all others the avatar of the
		// item's employee.
		if (entityId == EntityEnum.Calendar
				|| entityId == EntityEnum.Log) {
			userid = SelfInfo.EmployeeID;
		} else {
			userid = wii.getEmployeeID();
		}
		String dbNo = CommonHelper.getConfigSingleStringKey(this.cxt,
				"DbNumber");

		// The cached avatar path joins the local head-image folder, the configured DbNumber and
		// the user id, with the .jhi extension.
		String headerPath = JeezPath.headImageLocalPath + dbNo + userid
				+ ".jhi";
		if (new File(headerPath).exists()) {
			// Decoded as a 200 by 200 thumbnail and rounded with radius 100; a null result leaves
			// the layout's image in place.
			Bitmap imgb = CommonHelper.getImageThumbnail(headerPath, 200, 200);
			Bitmap img = CommonHelper.getRoundedCornerBitmap(imgb, 100f);
			if (img != null)
				vh.ivHeader.setImageBitmap(img);
		} else {
			// 设置缺省的头像
			if (wii.getSexID() == 2) {
				vh.ivHeader.setImageResource(R.drawable.head_female);
			} else {
				vh.ivHeader.setImageResource(R.drawable.head_male);
			}
			// The default image is set first; a drawable the loader returns at once replaces it.
			CallbackImpl callback = new CallbackImpl(vh.ivHeader, String.valueOf(userid));
			Drawable d = loader.loadDrawable(String.valueOf(userid), 0, 1, cxt,callback);
			if (d != null) {
				vh.ivHeader.setImageDrawable(d);
			}
        }

		CommonHelper.showItemTypeIcon(cxt, entityId, vh.ivType);

		v.setTag(wii);
		return v;
	}

	private class ViewHolder {
		private ImageView ivHeader;
		private ImageView ivType;
		private LinearLayout llContent;
		private TextView tvSender;
		private TextView tv2,tv_line,tv_line1,tv_catalog;
		private TextView tvSendTime;
		private TextView tvSubject;
		//单据编号
		private TextView tv_billno;
		private RelativeLayout rl_catalog;
		private LinearLayout ll;
	}

	private class UserHeader {
		private ImageView ivHeader;
		private Bitmap bitmap;

		public ImageView getIvHeader() {
			return ivHeader;
		}

		public void setIvHeader(ImageView ivHeader) {
			this.ivHeader = ivHeader;
		}

		public Bitmap getBitmap() {
			return bitmap;
		}

		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}

	}

	/**
	 * Created without a Looper argument, so it runs on the thread that built the adapter; it puts
	 * a UserHeader's bitmap on its ImageView and ignores messages with no obj.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Object obj = msg.obj;
			if (obj != null) {
				UserHeader uh = (UserHeader) obj;
				uh.getIvHeader().setImageBitmap(uh.getBitmap());
			}

		}
	};

	private int getSectionForPosition(int position) {
		return list.get(position).getGroupType();
	}

	/**
	 * 功能：根据组的类型获取组的位置
	 * @param type
	 * @return -1：list中没有这个类型
	 */
	public int getPositionForType(int type) {
		// A linear scan on every call, and getView calls it up to twice per row.
		int position = -1;
		for (int i=0;i<getCount();i++) {
			if(list.get(i).getGroupType() == type) {
				position = i;
				break;
			}
		}
		return position;
	}
}
