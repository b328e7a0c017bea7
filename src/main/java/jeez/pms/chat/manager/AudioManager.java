/*
 * Records microphone audio into timestamp-named .aac files inside one directory, through a single
 * shared instance. A caller gets it with getInstance, registers a listener, then calls
 * prepareAudio, which releases any old recorder, builds and starts a new MediaRecorder, and fires
 * wellPrepared only after start succeeds. While recording, getVoiceLevel scales the recorder's
 * amplitude into a level. release stops recording and keeps the file, while cancel stops it and
 * deletes the file. The recorder, the current path and the isPrepared flag are shared by all these
 * calls, and none of the methods synchronise on them.
 */
package jeez.pms.chat.manager;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaRecorder;
import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.UUID;

public class AudioManager {
	/**
	 * Built on the first getInstance call; later calls return it and ignore their dir and context
	 * arguments.
	 */
	private static AudioManager mInstance;
	
	private MediaRecorder mRecorder;
	private String mDirString;
	private String mCurrentFilePathString;
	/**
	 * Cleared at the start of each prepareAudio and set only after start succeeds; release leaves
	 * it set, so getVoiceLevel then depends on its catch to return 1.
	 */
	private boolean isPrepared;
	public AudioStageListener mListener;
	/**
	 * Used to build the permission dialog and start the settings activity, so it needs to be a
	 * context that can show a dialog, such as an Activity.
	 */
	private Context context;
	

	/**
	 * 单例，私有构造
	 * @param dirString 录音文件保存目录
	 */
	private AudioManager(String dirString,Context context) {
		mDirString = dirString;
		this.context = context;
	}
	
	public static AudioManager getInstance(String dir,Context context){
		if (mInstance == null) {
			// The second null check inside the class lock makes sure only one thread creates the
			// instance, and the outer check skips the lock once it exists.
			synchronized (AudioManager.class) {
				if (mInstance == null) {
					mInstance = new AudioManager(dir,context);
				}
			}
		}
		return mInstance;
	}
	/**
	 *回调准备完毕
	 */
	public interface AudioStageListener{
		public void wellPrepared();
	}
	public void setOnAudioStageListener(AudioStageListener mListener){
		this.mListener = mListener;
	}
	
	public void prepareAudio(){
		try {
			isPrepared = false;
			// A recorder left from an earlier start, even one that failed, is released first.
			release();
			File dirFile = new File(mDirString);
			if (!dirFile.exists()) {
				// The result of mkdirs is not checked here.
				dirFile.mkdirs();
			}
			// The yyyyMMddHHmmss pattern gives fourteen digits plus .aac, so two starts within the
			// same second get the same path.
			String fileNameString = timeToFileName();
			File newFile = new File(dirFile, fileNameString);
			mCurrentFilePathString = newFile.getAbsolutePath();
			mRecorder = new MediaRecorder();
			//设置文件保存目录
			mRecorder.setOutputFile(newFile.getAbsolutePath());
			//设置采样来源  有多种可选  一般用MIC  不过要在Mainfest加权限
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			//保存成什么格式
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
			//设置编码格式
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			// Caps recording at 50000 ms, and this overload uses the DEFAULT output format, while
			// the other overload uses AAC_ADTS.
			mRecorder.setMaxDuration(50000);
			//严格遵守顺序  
			mRecorder.prepare();
			mRecorder.start();
			// Reached only after start returns, so a failed prepare or start leaves isPrepared
			// false and no callback fires.
			isPrepared = true;
			if (mListener!=null) {
				mListener.wellPrepared();
			}
		} catch (IllegalStateException e) {
			// Either failure can leave mRecorder allocated but not started; the next prepareAudio
			// or release frees it.
			e.printStackTrace();
		} catch (IOException e) {
			// An IOException from prepare leads to a dialog that offers to open the system
			// settings screen.
			e.printStackTrace();
			//提示打开权限管理页面
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("提示").setMessage("请确认是否打开权限管理页面").setPositiveButton("确定", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
					openRightPage();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				
				public void onClick(DialogInterface dialog, int which) {
				
				}
			}).show();
		}
	}
	
	/**
	 * Same sequence as the no-argument overload, but the limit is the caller's value in
	 * milliseconds and an IOException is swallowed with no dialog.
	 */
	public void prepareAudio(int durationTime){
		try {
			isPrepared = false;
			release();
			File dirFile = new File(mDirString);
			if (!dirFile.exists()) {
				dirFile.mkdirs();
			}
			String fileNameString = timeToFileName();
			File newFile = new File(dirFile, fileNameString);
			mCurrentFilePathString = newFile.getAbsolutePath();
			mRecorder = new MediaRecorder();
			//设置文件保存目录
			mRecorder.setOutputFile(newFile.getAbsolutePath());
			//设置采样来源  有多种可选  一般用MIC  不过要在Mainfest加权限
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			//保存成什么格式
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AAC_ADTS);
			//设置编码格式
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setMaxDuration(durationTime);
			//严格遵守顺序  
			mRecorder.prepare();
			mRecorder.start();
			isPrepared = true;
			if (mListener!=null) {
				mListener.wellPrepared();
			}
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
		}
	}
	/**
	 * 跳转到相应权限界面
	 */
	private void openRightPage() {
		// Opens the system list of installed applications, not a page for this app alone.
		Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
		context.startActivity(intent);
	}
	/**
	 *  随机生成文件名
	 */
	private String generalFileName() {
		return UUID.randomUUID().toString()+".aac";
	}
	
	private String timeToFileName(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		long currentTimeMillis = System.currentTimeMillis();
		String fileName = sdf.format(new Date(currentTimeMillis));
		return fileName+".aac";
	}
	
	/**
	 * Maps the peak amplitude since the previous call, 0 to 32767, onto 1 to maxLevel; for
	 * example, maxLevel 7 and amplitude 16384 give 7*16384/32768+1 = 3+1 = 4. An unprepared state
	 * or any exception gives 1.
	 */
	public int getVoiceLevel(int maxLevel){
		if (isPrepared) {
			try {
				//主要是getMaxAmplitude
				return maxLevel * mRecorder.getMaxAmplitude()/32768+1;   
			} catch (Exception e) { 
				return 1;
			}
		}
		return 1;
	}
	
	/**
	 * The recorder is released and cleared even when stop throws, as after a very short recording.
	 */
	public void release() {
	    if (mRecorder != null) {
	    	mRecorder.setOnErrorListener(null);
	        mRecorder.setPreviewDisplay(null);
	    }
	 
	    if (mRecorder != null) {
	        try {
	            mRecorder.stop();
	        } catch (IllegalStateException e) {
	            Log.w("Yixia", "stopRecord", e);
	        }
	        catch (RuntimeException e) {
	            Log.w("Yixia", "stopRecord", e);
	        }
	        catch (Exception e) {
	            Log.w("Yixia", "stopRecord", e);
	        } finally {
	            if (mRecorder != null) {
	                mRecorder.release();
	                mRecorder = null;
	            }
	        }
	    }
	}
    /**
     * Stops the recorder first so the file is closed, then deletes it and clears the path, so
     * getCurrentFilePath returns null until the next prepareAudio.
     */
    public void cancel() {
        release();
        if (mCurrentFilePathString != null) {
        	new File(mCurrentFilePathString).delete();
        	mCurrentFilePathString = null;
        }
    }
    /**
     * The path is kept after release; it is null before the first prepareAudio and after cancel.
     */
    public String getCurrentFilePath(){
    	return mCurrentFilePathString;
    }
}
