/*
 * Fetches an attachment in the background, writes it to external storage and opens it on the UI
 * thread. doInBackground returns the file path, or null with the error text left in mError.
 * onPostExecute sends that error to the Failed listeners when there is no path. Otherwise it opens
 * the file and sends the path to the Ok listeners.
 */
package jeez.pms.asynctask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;

import jeez.pms.bean.ResponseResult;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ListenerSource;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;

import org.ksoap2.serialization.SoapObject;

/**
 * 下载单据的附件到 Jeez-cache/<DbNumber>d<附件ID>.<类型> 并打开：成功时返回文件路径，失败时返回错误信息
 */
public class DownloadAccessoriesAsync extends AsyncTask<Void, Void, String> {
    private Context mContext;
    private int mAccessoriesID;
    private String mFileName;
    private String mFileType;
    /**
     * Set only on the failure paths and read in onPostExecute.
     */
    private String mError;
    public ListenerSource OkListenerSource;
    public ListenerSource FailedListenerSource;

    public DownloadAccessoriesAsync(Context context, int accessoriesID, String fileName, String fileType) {
        mContext = context;
        mAccessoriesID = accessoriesID;
        mFileName = fileName;
        mFileType = fileType;
        OkListenerSource = new ListenerSource();
        FailedListenerSource = new ListenerSource();
    }

    @Override
    protected String doInBackground(Void... args) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        String dbNumber = CommonHelper.getConfigSingleStringKey(mContext, "DbNumber");
        hashMap.put("DbName", dbNumber);
        hashMap.put("UserID", CommonHelper.getConfigSingleIntKey(mContext, "UserID"));
        hashMap.put("AccessoriesID", mAccessoriesID);
        try {
            SoapObject result = ServiceHelper.Invoke("DownloadAccessories", hashMap, mContext);
            ResponseResult responseResult = XmlHelper.deResponseResultSerialize(result.getProperty(0).toString());
            // A failed response keeps the server's own error message instead of the generic one.
            if (!responseResult.isSuccess()) {
                mError = responseResult.getErrorMessage();
                return null;
            }
            File dir = new File(Environment.getExternalStorageDirectory(), "Jeez-cache");
            // The result is ignored; a directory that is missing or cannot be written surfaces as
            // an exception when the stream is opened.
            dir.mkdirs();
            // Database 01, ID 42 and type pdf give 01d42.pdf. The same attachment always maps to
            // the same file, which is overwritten.
            File file = new File(dir, dbNumber + "d" + mAccessoriesID + "." + mFileType);
            FileOutputStream out = new FileOutputStream(file);
            try {
                // The response payload is Base64 text of the file's bytes.
                out.write(Base64.decode(responseResult.toString(), Base64.DEFAULT));
            } finally {
                out.close();
            }
            return file.getPath();
        } catch (Exception e) {
            // Any exception, whether from the call, the decoding or the writing, replaces the
            // message with one that names the file.
            mError = "下载附件失败：" + mFileName;
            return null;
        }
    }

    @Override
    protected void onPostExecute(String path) {
        // A null path and an empty path both count as failure.
        if (TextUtils.isEmpty(path)) {
            FailedListenerSource.notifyEvent(mError);
        } else {
            CommonHelper.openDownload(path, mContext, mFileType);
            OkListenerSource.notifyEvent(path);
        }
    }
}
