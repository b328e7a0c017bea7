/*
 * Loads a round-cornered picture for an ID, first from an in-memory cache and otherwise on a
 * background thread that calls a SOAP service, decodes the Base64 data and saves the raw bytes to
 * a local file. loadDrawable returns a cached drawable at once, or null, and later delivers the
 * result through ImageCallback on the thread that called it. The cache is keyed by ID alone, so
 * flag and accessoriesID do not separate entries.
 */
package jeez.pms.imageutil;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.SoftReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import jeez.pms.bean.Head;
import jeez.pms.common.CommonHelper;
import jeez.pms.common.ServiceHelper;
import jeez.pms.common.XmlHelper;
import jeez.pms.contacts.JeezPath;

import org.ksoap2.serialization.SoapObject;
import org.xmlpull.v1.XmlPullParserException;

public class AsyncImageLoader
{
  /**
   * Synchronized because worker threads write while callers read; soft references let the garbage
   * collector reclaim drawables, and a cleared entry stays in the map.
   */
  private Map<String, SoftReference<Drawable>> imageCache = Collections.synchronizedMap(new HashMap());

  public Drawable loadDrawable(final String ID, final int accessoriesID, final int flag, final Context context, final ImageCallback imageCallback)
  {
       Handler handler;
    if (this.imageCache.containsKey(ID))
    {
      SoftReference<Drawable> softReference = this.imageCache
        .get(ID);
      // A key whose reference was cleared, or that holds null, falls through to a fresh load.
      if (softReference.get() != null) {
        return softReference.get();
      }
    }
     // Created on the calling thread, so that thread needs a Looper and the callback runs there.
     handler = new Handler() {
      public void handleMessage(Message message) {
        imageCallback.ImageLoaded((Drawable)message.obj);
      }
    };
   
    new Thread() {
      public void run() {
        Drawable drawable = loadImageFromUrl(ID, accessoriesID, flag , context);
        // Failed loads store a reference to null, so later calls for that ID load again.
        AsyncImageLoader.this.imageCache.put ( ID, new SoftReference(drawable));
        Message message = handler.obtainMessage(0, drawable);
        handler.sendMessage(message);
      }
    }
    .start();
    // Null means the image is pending; each uncached call starts its own thread, even for an ID
    // already loading.
    return null;
  }

  protected Drawable loadImageFromUrl(String ID, int accessoriesID, int flag, Context context)
  {
    SoapObject resultSoapObject = null;
    String result = null;
    try
    {
      // Flag 1 queries by employee ID, flag 2 by accessoriesID; any other flag leaves
      // resultSoapObject null and returns null.
      if (flag == 1) {
        if (TextUtils.isEmpty(ID)) return null;
        HashMap mainrequestparams = new HashMap();
        mainrequestparams.put("DbName", CommonHelper.getConfigSingleStringKey (context, "DbNumber"));
        mainrequestparams.put("UserID", CommonHelper.getConfigSingleIntKey(context, "UserID"));
        mainrequestparams.put("UpdateTime","1799/1/2 00:00:00");
        mainrequestparams.put("EmployeeID", ID);
        resultSoapObject = ServiceHelper.Invoke("GetNewHead", mainrequestparams, context);
      }
      else if (flag == 2) {
        HashMap mainrequestparams = new HashMap();
        mainrequestparams.put("DbName", CommonHelper.getConfigSingleStringKey (context, "DbNumber"));
        mainrequestparams.put("UserID", CommonHelper.getConfigSingleIntKey(context, "UserID"));
        mainrequestparams.put("UpdateTime","1799/1/2 00:00:00");
        mainrequestparams.put("AccessoriesID", String.valueOf(accessoriesID));
        resultSoapObject = ServiceHelper.Invoke("GetNewHead2", mainrequestparams, context);
      }
      if (resultSoapObject == null) return null;

      // The first property carries the XML that deHeadSerialize parses below.
      result = resultSoapObject.getProperty(0).toString();
      if (TextUtils.isEmpty(result)) return null;
     Log.i("newhead",result);
    }
    catch (XmlPullParserException e) {
      e.printStackTrace();
      return null;
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
    byte[] bytes = null;
    Drawable drawable = null;
    try {
      Head head = XmlHelper.deHeadSerialize(result);
      String picdata = head.getPicdata();
      if (TextUtils.isEmpty(picdata)) {
        return null;
      }
      // The decoded bytes are kept for the file write after the drawable is built.
      bytes = Base64.decode(picdata, Base64.DEFAULT);
      Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0,
        bytes.length);
      bitmap = CommonHelper.zoomBitmap(bitmap, 60, 60);
      bitmap = CommonHelper.getRoundedCornerBitmap(bitmap, 100.0F);
      drawable = new BitmapDrawable(bitmap);
    } catch (Exception e) {
      e.printStackTrace();
      // drawable is assigned only as the last step, so this path always returns null.
      return drawable;
    }

    // Keep a local copy of the downloaded image data
    try {
      String dir = JeezPath.headImageLocalPath;
      makeRootDirectory( dir);
      String path = "";
      // For DbNumber "01" and ID "7", flag 1 writes "017.jhi" and flag 2 writes "01c7.jpg".
      if (flag == 1)
        path = CommonHelper.getConfigSingleStringKey(context, "DbNumber") + ID + ".jhi";
      else if (flag == 2) {
        path = CommonHelper.getConfigSingleStringKey(context, "DbNumber") + "c" + ID + ".jpg";
      }
      FileOutputStream fos = new FileOutputStream(dir + path);
      fos.write(bytes);
      fos.close();
    }
    catch (Exception e)
    {
      // A failed save is only logged; the decoded drawable is still returned.
      e.printStackTrace();
    }
    return drawable;
  }

  /**
   * mkdir creates only the last path level; errors are ignored and surface when the file is
   * opened.
   */
  private void makeRootDirectory(String filePath)
  {
    try {
      File file = new File(filePath);
      if (!file.exists())
        file.mkdir();
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Called once per background load, with null when loading failed.
   */
  public interface ImageCallback
  {
    void ImageLoaded(Drawable drawable);
  }
}
