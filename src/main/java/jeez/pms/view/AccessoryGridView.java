/*
 * Shows picture attachments as square thumbnails in four columns and opens the one tapped through
 * CommonHelper. The adapter installed by bind and the click listener both call file() to turn an
 * attachment into a local file. file() uses an existing FilePath first, and otherwise writes the
 * Base64 FileData into the cache directory. Taps do nothing until bindActivityAndHandler has
 * supplied an Activity.
 */
package jeez.pms.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import jeez.pms.bean.Accessory;
import jeez.pms.common.CommonHelper;
import jeez.pms.mobilesys.R;

/**
 * 图片附件的网格（如服务单的图片）：图片来自附件的 FileData（Base64）或本地 FilePath；点一张用系统查看。
 */
public class AccessoryGridView extends GridView {
    private List<Accessory> mList = new ArrayList<Accessory>();
    private Activity mActivity;

    public AccessoryGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNumColumns(4);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Accessory accessory = mList.get(position);
                // file() is called here and again on the next line; the second call finds the
                // cache file already written and returns it as it is.
                if (mActivity != null && file(accessory) != null) {
                    CommonHelper.openDownload(file(accessory).getPath(), mActivity, accessory.getFileType());
                }
            }
        });
    }

    /** 附件所在的界面（用来打开图片） */
    public void bindActivityAndHandler(Activity activity, Handler handler) {
        mActivity = activity;
    }

    /** 显示这些附件；此网格只供查看，canEdit 不增删图片 */
    public void bind(List<Accessory> list, boolean canEdit) throws Exception {
        // The caller's list is kept, not copied, so the adapter and the clicks read whatever it
        // holds later.
        mList = list;
        setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return mList.size();
            }

            @Override
            public Object getItem(int position) {
                return mList.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled cell is reused as an ImageView, because this adapter only ever
                // returns ImageViews.
                ImageView image = convertView == null ? new ImageView(getContext()) : (ImageView) convertView;
                // The cell is 72 dp: at density 2.0 that gives 144 pixels on each side.
                int size = (int) (72 * getResources().getDisplayMetrics().density);
                image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                File file = file(mList.get(position));
                // The file is decoded each time the cell is drawn. A missing file, or one that is
                // not an image, falls back to the placeholder drawable.
                Bitmap bitmap = file == null ? null : BitmapFactory.decodeFile(file.getPath());
                if (bitmap != null) {
                    image.setImageBitmap(bitmap);
                } else {
                    image.setImageResource(R.drawable.accessory_picture);
                }
                return image;
            }
        });
    }

    /** 附件的本地文件：FilePath 所指的文件，或把 FileData 写到缓存目录；都没有时为 null */
    private File file(Accessory accessory) {
        // An existing file at FilePath wins over FileData, so locally picked pictures never go
        // through the cache.
        if (!TextUtils.isEmpty(accessory.getFilePath()) && new File(accessory.getFilePath()).isFile()) {
            return new File(accessory.getFilePath());
        }
        if (TextUtils.isEmpty(accessory.getFileData())) {
            return null;
        }
        // The cache name puts the attachment ID before the file name, so two attachments with the
        // same name get separate files.
        File file = new File(getContext().getCacheDir(), accessory.getAccessoriesID() + "_" + accessory.getFileName());
        // A cache file that already exists is reused without being decoded or written again.
        if (!file.isFile()) {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(Base64.decode(accessory.getFileData(), Base64.DEFAULT));
            } catch (Exception e) {
                return null;
            }
        }
        return file;
    }
}
