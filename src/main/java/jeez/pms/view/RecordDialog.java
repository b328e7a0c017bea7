/*
 * Runs a record, stop, play and pause cycle for one voice clip inside a bottom dialog and hands
 * the finished clip to the caller. Every button click and every recorder, timer and player
 * callback becomes a message for mhandler, so state changes and view updates all happen in one
 * switch on the handler's thread. Recording starts on START_RECORD, but its one-second clock only
 * starts once AudioManager reports wellPrepared; playback runs a second clock while MediaManager
 * plays the file. RECORD_COMPLETE packs the file into a Voice, adds it to the optional voices
 * list, posts it to childHandler and dismisses, and the dismiss listener then releases the
 * recorder, the player and the timers.
 */
package jeez.pms.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import jeez.pms.bean.Voice;
import jeez.pms.chat.manager.AudioManager;
import jeez.pms.chat.manager.ChatManager;
import jeez.pms.chat.manager.MediaManager;
import jeez.pms.chat.utils.SharedPrefsUtil;
import jeez.pms.chat.utils.ToastUtil;
import jeez.pms.chat.view.MyMediaPlayer;
import jeez.pms.mobilesys.R;

public class RecordDialog extends Dialog implements AudioManager.AudioStageListener {
    /**
     * Message codes handled by mhandler; all values are distinct. MSG_RECORD_FINISH is instead the
     * what of the message sent to childHandler, with the Voice as obj.
     */
    private static final int MSG_AUDIO_PREPARED = 0x110;
    private static final int PAUSE_VOICE = 0x002;
    private static final int PLAY_VOICE = 0x003;
    private static final int RECORD_CANCEL = 0x004;
    private static final int RECORD_COMPLETE = 0x005;
    protected static final int MSG_RECORD_FINISH = 0x112;
    private static final int START_RECORD = 0x001;

    private static final int REFRESH_UI = 0x006;
    private static final int TIP_MAX_LENGTH = 0x007;
    private static final int STOP_PLAY = 0x008;
    /**
     * Together with isPause this picks the branch in PAUSE_VOICE and PLAY_VOICE: isRecording true
     * means the pause button stops the recorder, and isPause true means play resumes rather than
     * restarting from the start.
     */
    private boolean isRecording = false;

    private boolean isPause = false;
    private LinearLayout ll_record_time;
    private TextView tv_slh_left;
    private TextView tv_record_time;
    private TextView tv_slh_right;
    private ImageView iv_start_record;
    private ImageView iv_pause_voice;
    private ImageView iv_play_voice;
    private TextView tv_limit_record_time;
    private LinearLayout ll_btn;
    private Button bt_record_cancel;
    private Button bt_record_complete;


    public Handler childHandler;
    public Context context;
    //录音管理器
    private AudioManager mAudioManager;
    private Timer timer;
    private SimpleDateFormat dateFormat;
    private TimerTask timerTask;
    /**
     * Clock origin for the running timer task; for resumed playback it is backdated by the time
     * already shown.
     */
    private long startTime=0;
    private long currentTime=0;
    /**
     * Last mm:ss text produced by a timer tick, filled into format for display.
     */
    private String recordLength;
    private String format;
    /**
     * In minutes; read from shared preferences on each START_RECORD, with 10 when unset.
     */
    private int maxVoiceLen;//最大录音长度
    /**
     * Optional; only the three-argument constructor sets it, and when null the clip reaches the
     * caller only through childHandler.
     */
    public List<Voice> voices;
    private TimerTask playTask;
    /**
     * length is written by both the recording and playback tasks, while recordLen is written only
     * by the recording task, so it still holds the recorded duration after playback has
     * overwritten length.
     */
    private long length;
    private long recordLen;
    /**
     * Created during construction, so it uses the looper of the thread that builds the dialog;
     * every view change in this class goes through it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mhandler=new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_AUDIO_PREPARED:
                    // The origin is taken here rather than on START_RECORD, so time spent
                    // preparing the recorder is not counted in the clip length.
                    startTime=System.currentTimeMillis();
                    timer = new Timer();
                    timerTask=new TimerTask() {

                        @Override
                        public void run() {
                            // Runs on the Timer's own thread, so it only updates fields and posts
                            // messages; the views are changed back in mhandler.
                            currentTime=System.currentTimeMillis();
                            length = currentTime-startTime;
                            recordLen=length;
                            Log.i("BaseActivity", "length = " + length);
                            recordLength = dateFormat.format(length);
                            Log.i("BaseActivity", "recordLength = " + recordLength);
                            // With maxVoiceLen 10 the hint shows from 540000 ms (9 minutes) on
                            // every tick, and at 600000 ms PAUSE_VOICE is posted, which stops the
                            // recording because isRecording is still true.
                            if (length>=(maxVoiceLen-1)*60*1000){
                                mhandler.sendEmptyMessage(TIP_MAX_LENGTH);

                            }
                            if (length>=maxVoiceLen*60*1000){
                                mhandler.sendEmptyMessage(PAUSE_VOICE);
                            }else {
                                mhandler.sendEmptyMessage(REFRESH_UI);
                            }
                        }
                    };
                    // A delay of 0 makes the first tick show 00:00 at once, then one tick every
                    // 1000 ms.
                    timer.schedule(timerTask, 0, 1000);

                    break;
                case PAUSE_VOICE:
                    if (isRecording){
                        //录音状态
                        isRecording = false;
                        // The toast only appears when the stop came from reaching the limit, not
                        // from a tap on the pause button.
                        if (length>=maxVoiceLen*60*1000){
                            ToastUtil.toastShort(context,"录音不能超过"+maxVoiceLen+"分钟");
                        }
                        cancelTimer();
                        // The recorder is released here, yet PLAY_VOICE and RECORD_COMPLETE later
                        // read getCurrentFilePath from this same manager.
                        mAudioManager.release();
                        iv_pause_voice.setVisibility(View.GONE);
                        iv_play_voice.setVisibility(View.VISIBLE);
                        tv_record_time.setText(String.format(format, recordLength));
                        tv_slh_left.setVisibility(View.GONE);
                        tv_slh_right.setVisibility(View.GONE);
                        ll_btn.setVisibility(View.VISIBLE);
                        tv_limit_record_time.setVisibility(View.GONE);

                    }else {
                        //暂停播放
                        isPause = true;
                        // Cancelling the timer freezes the shown time, which PLAY_VOICE parses
                        // back to continue the count from there.
                        cancelTimer();
                        MediaManager.pause();
                        iv_pause_voice.setVisibility(View.GONE);
                        iv_play_voice.setVisibility(View.VISIBLE);
                        tv_record_time.setText(String.format(format, recordLength));
                        tv_slh_left.setVisibility(View.GONE);
                        tv_slh_right.setVisibility(View.GONE);
                        ll_btn.setVisibility(View.VISIBLE);

                    }
                    break;
                case PLAY_VOICE :
                    // Cancels any earlier clock first so two timer tasks never update length at
                    // the same time.
                    cancelTimer();
                    if (isPause){
                        //暂停--->播放
                        String text = tv_record_time.getText().toString().trim();
                        Log.i("BaseActivity", "text = " + text);
                        long time = 0;
                        try {
                            // The shown text is parsed back into milliseconds in UTC, e.g. 01:15
                            // gives 75000; on a ParseException time stays 0 and the count restarts
                            // from zero.
                            time = dateFormat.parse(text).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        // Backdating the origin by 75000 ms makes the next tick show 01:15 and
                        // continue from there.
                        startTime = System.currentTimeMillis()-time;
                    }else {
                        //停止--->播放
                        startTime=System.currentTimeMillis();
                    }
                    timer = new Timer();

                    playTask=new TimerTask() {
                        @Override
                        public void run() {
                            currentTime=System.currentTimeMillis();
                            length = currentTime-startTime;
                            Log.i("BaseActivity", "length = " + length);
                            recordLength = dateFormat.format(length);
                            Log.i("BaseActivity", "recordLength = " + recordLength);
                            mhandler.sendEmptyMessage(REFRESH_UI);
                        }
                    };
                    timer.schedule(playTask, 0,1000);
                    // A paused player is resumed; otherwise the recorded file is played from the
                    // start, and its completion callback posts STOP_PLAY to reset the views.
                    if (isPause){
                        Log.i("BaseActivity", "MediaManager.resume() 执行");
                        MediaManager.resume();
                    }else {
                        MediaManager.playSound(mAudioManager.getCurrentFilePath(),new MyMediaPlayer.onCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp, View view) {
                                Log.i("BaseActivity", "onCompletion 执行");
                                mhandler.sendEmptyMessage(STOP_PLAY);
                            }
                        },iv_start_record);
                    }
                    //更新界面的相应变化
                    iv_pause_voice.setVisibility(View.VISIBLE);
                    iv_start_record.setVisibility(View.GONE);
                    iv_play_voice.setVisibility(View.GONE);
                    tv_record_time.setText(String.format(format, recordLength));
                    tv_slh_left.setVisibility(View.VISIBLE);
                    tv_slh_right.setVisibility(View.VISIBLE);
                    break;
                // Returns to the same view state that init sets up, so the user can start a new
                // recording in the same dialog.
                case RECORD_CANCEL :
                    isPause = false;
                    isRecording = false;
                    mAudioManager.cancel();
                    MediaManager.release();
                    cancelTimer();
                    String text2 = String.format(format, "点击录音");
                    Log.e("tag",text2);
                    tv_record_time.setText(text2);
                    tv_slh_left.setVisibility(View.INVISIBLE);
                    tv_slh_right.setVisibility(View.INVISIBLE);
                    iv_start_record.setVisibility(View.VISIBLE);
                    iv_pause_voice.setVisibility(View.GONE);
                    iv_play_voice.setVisibility(View.GONE);
                    tv_limit_record_time.setVisibility(View.GONE);
                    ll_btn.setVisibility(View.GONE);
                    break;
                case RECORD_COMPLETE :
                    // Stops any playback still running before the file is read.
                    MediaManager.release();
                    //完成录音
                    ChatManager manager = new ChatManager();
                    String currentFilePath = mAudioManager.getCurrentFilePath();
                    // The name is the last 18 characters of the file path; a path shorter than 18
                    // characters makes substring throw.
                    String name = currentFilePath.substring(currentFilePath.length()-18,currentFilePath.length());
                    String voiceFile = manager.getVoiceFile(currentFilePath);
                    String data = manager.changeVoiceType(voiceFile);
                    Log.i("zhangjie", "base64 = " + data);
                    Voice voice = new Voice();
                    voice.setData(data);
                    voice.setName(name);
                    //时长/1000
                    voice.setLength((int) recordLen/1000);
                    voice.setFilePath(currentFilePath);
                    if (voices!=null){
                        voices.add(voice);
                    }
                    //更新父Handler
                    Message message = childHandler.obtainMessage();
                    message.what=MSG_RECORD_FINISH;
                    message.obj = voice;
                    childHandler.sendMessage(message);
                    //关闭对话框
                    dismiss();
                    break;
                case START_RECORD:
                    // Set before the recorder is prepared so that a tap on pause during recording
                    // takes the stop-recording branch.
                    isRecording=true;
                    //录音
                    String dir = Environment.getExternalStorageDirectory()+"/Jeez-cache/Audio/";
                    mAudioManager = AudioManager.getInstance(dir, context);
                    mAudioManager.setOnAudioStageListener(RecordDialog.this);
                    // The limit goes to the recorder in milliseconds, e.g. 10 minutes gives
                    // 600000.
                    maxVoiceLen = SharedPrefsUtil.getValue(context, "maxVoiceLength", 10);
                    mAudioManager.prepareAudio(maxVoiceLen*60*1000);
                    iv_start_record.setVisibility(View.GONE);
                    iv_pause_voice.setVisibility(View.VISIBLE);

                    tv_record_time.setText(String.format(format, "00:00"));
                    tv_slh_left.setVisibility(View.VISIBLE);
                    tv_slh_right.setVisibility(View.VISIBLE);
                    break;

                case REFRESH_UI:
                    //改变ui
                    tv_record_time.setText(String.format(format, recordLength));
                    break;
                case TIP_MAX_LENGTH:
                    tv_limit_record_time.setText("最长可录音"+maxVoiceLen+"分钟");
                    tv_limit_record_time.setVisibility(View.VISIBLE);
                    break;
                // Posted when playback reaches the end. recordLength is rebuilt from recordLen, so
                // the display shows the full recorded length (75400 ms gives 01:15) instead of the
                // last playback tick.
                case STOP_PLAY:
                    Log.i("BaseActivity", "STOP_PLAY 执行");
                    isPause = false;
                    isRecording = false;
                    cancelTimer();
                    MediaManager.release();
                    iv_pause_voice.setVisibility(View.GONE);
                    iv_play_voice.setVisibility(View.VISIBLE);
                    recordLength = dateFormat.format(recordLen);
                    tv_record_time.setText(String.format(format, recordLength));
                    tv_slh_left.setVisibility(View.GONE);
                    tv_slh_right.setVisibility(View.GONE);
                    ll_btn.setVisibility(View.VISIBLE);
                    break;
            }


        }



    };


    /**
     * Builds the dialog and all its views through init; childHandler receives the finished clip
     * and must be non-null before RECORD_COMPLETE runs.
     */
    public RecordDialog(Context context, Handler childHandler) {
        super(context, R.style.recordFrameWindowStyle);
        this.context = context;
        this.childHandler= childHandler;
        init();
    }

    private void init() {
        // Elapsed milliseconds are shown as minutes and seconds, so minutes wrap back to 00 after
        // 59.
        dateFormat = new SimpleDateFormat("mm:ss");
        // 时长按 UTC 格式化，避免非整点时区造成分钟偏移
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        View view = LayoutInflater.from(context).inflate(R.layout.voice_dialog, null);
        super.setContentView(view, new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT));
        Window window = getWindow();
        window.setWindowAnimations(R.style.main_menu_animstyle);//Dialog 进出动画
        // x is 0 and y is the display height, with full width and wrapped height, so the dialog is
        // placed along the bottom edge of the screen.
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.x = 0;
        layoutParams.y = getWindow().getWindowManager().getDefaultDisplay().getHeight();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        super.onWindowAttributesChanged(layoutParams);
        setCanceledOnTouchOutside(false);//Cancel off 时，点击外部无法 dismiss
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isPause = false;
                isRecording = false;
                cancelTimer();
                if (mAudioManager!=null){
                    mAudioManager.release();
                    mAudioManager=null;
                }
                MediaManager.release();
            }
        });

        ll_record_time = (LinearLayout) view.findViewById(R.id.ll_record_time);
        tv_slh_left = (TextView) view.findViewById(R.id.tv_slh_left);
        tv_record_time = (TextView) view.findViewById(R.id.tv_record_time);
        tv_slh_right = (TextView) view.findViewById(R.id.tv_slh_right);
        iv_start_record = (ImageView) view.findViewById(R.id.iv_start_record);
        iv_pause_voice = (ImageView) view.findViewById(R.id.iv_pause_voice);
        iv_play_voice = (ImageView) view.findViewById(R.id.iv_play_voice);
        tv_limit_record_time = (TextView) view.findViewById(R.id.tv_limit_record_time);
        ll_btn = (LinearLayout) view.findViewById(R.id.ll_btn);
        bt_record_cancel = (Button) view.findViewById(R.id.bt_record_cancel);
        bt_record_complete = (Button) view.findViewById(R.id.bt_record_complete);
        tv_slh_left.setVisibility(View.INVISIBLE);
        tv_slh_right.setVisibility(View.INVISIBLE);
        // format takes one string argument and is used both for the prompt text and for the
        // elapsed time.
        format = context.getResources().getString(R.string.record_time);
        String text = String.format(format, "点击录音");
        Log.e("tag",text);
        tv_record_time.setText(text);
        iv_start_record.setVisibility(View.VISIBLE);
        iv_pause_voice.setVisibility(View.GONE);
        iv_play_voice.setVisibility(View.GONE);
        tv_limit_record_time.setVisibility(View.GONE);
        ll_btn.setVisibility(View.GONE);
        // Each button only posts a message; the switch in mhandler holds all the logic, so clicks
        // and timer events are handled in the order they arrive.
        iv_start_record.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mhandler.sendEmptyMessage(START_RECORD);
            }
        });
        iv_pause_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mhandler.sendEmptyMessage(PAUSE_VOICE);

            }
        });
        iv_play_voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mhandler.sendEmptyMessage(PLAY_VOICE);
            }
        });
        bt_record_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mhandler.sendEmptyMessage(RECORD_CANCEL);
            }
        });
        bt_record_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mhandler.sendEmptyMessage(RECORD_COMPLETE);
            }
        });
        // Releases the recorder, the player and the timers whenever the dialog closes, including
        // after RECORD_COMPLETE, and resets the state so a reopened dialog starts afresh.
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                isPause = false;
                isRecording = false;
                if (mAudioManager!=null){
                    mAudioManager.release();
                }
                MediaManager.release();
                cancelTimer();
            }
        });

    }

    /**
     * Same as the two-argument constructor, but also adds each completed Voice to the given list.
     */
    public RecordDialog(Context context, List<Voice> voices, Handler childHandler) {
        this(context,childHandler);
        this.voices = voices;
    }

    /**
     * 录音准备就绪
     */
    @Override
    public void wellPrepared() {
        // Recorder callback; posting the message means the recording clock always starts on
        // mhandler's thread, whatever thread reports that the recorder is ready.
        mhandler.sendEmptyMessage(MSG_AUDIO_PREPARED);

    }

    /**
     * 取消计时器
     */
    private void cancelTimer() {
        // Cancels the recording task, the playback task and the timer, then nulls each one, so
        // calling this again does nothing and the next clock always starts on a new Timer.
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
        if (playTask != null) {
            playTask.cancel();
            playTask = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }

    }
}
