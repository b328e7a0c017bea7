/*
 * A simple drawing editor over a photo. The file named by "path" is decoded into a mutable bitmap,
 * and TuyaView draws it fitted and centred. Each finger move draws a red line straight into that
 * bitmap, in bitmap pixels, so the saved image keeps the original resolution. save writes the
 * bitmap as a JPEG and returns its path to the caller. If decoding fails, the screen closes at
 * once and sets no result.
 */
package jeez.pms.mobilesys.jztuya;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Environment;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 图片涂鸦：显示 "path" 的图片，手指在上面画线；保存时把画好的图存成 Jeez-cache 里的新文件，
 * 以 "url" 带回新文件的路径（结果码不是 RESULT_OK，调用方只在那时读 6789 的结果）
 */
public class ImageTuyaActivity extends Activity {
	/** 保存后返回的结果码 */
	public static final int RESULT_SAVED = RESULT_FIRST_USER;

	private Bitmap picture;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bitmap source = BitmapFactory.decodeFile(getIntent().getStringExtra("path"));
		if (source == null) {
			Toast.makeText(this, "图片读取失败", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		// A decoded bitmap may be immutable; the mutable ARGB_8888 copy is what the touch
		// handler's Canvas draws on.
		picture = source.copy(Bitmap.Config.ARGB_8888, true);
		FrameLayout root = new FrameLayout(this);
		root.setBackgroundColor(Color.BLACK);
		root.addView(new TuyaView(this));
		Button save = new Button(this);
		save.setText("保存");
		save.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		});
		root.addView(save, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
		setContentView(root);
	}

	private void save() {
		File dir = new File(Environment.getExternalStorageDirectory(), "Jeez-cache");
		// The mkdirs result is not checked; if the folder cannot be created, opening the stream
		// throws and the failure toast appears.
		dir.mkdirs();
		// Named to the second, e.g. tuya20240101120000.jpg, so two saves within the same second
		// write the same file.
		File file = new File(dir, "tuya" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			try {
				// JPEG at quality 90; any transparency in the bitmap is not kept in the saved
				// file.
				picture.compress(Bitmap.CompressFormat.JPEG, 90, out);
			} finally {
				// The stream is closed even when compress throws; the exception then still reaches
				// the catch and the toast.
				out.close();
			}
		} catch (Exception e) {
			Toast.makeText(this, "图片保存失败", Toast.LENGTH_SHORT).show();
			return;
		}
		// RESULT_SAVED equals RESULT_FIRST_USER, which differs from both RESULT_OK and
		// RESULT_CANCELED.
		setResult(RESULT_SAVED, new Intent().putExtra("url", file.getPath()));
		finish();
	}

	/** 按比例居中显示图片；手指的轨迹换算到图片坐标后直接画在图片上 */
	private class TuyaView extends View {
		private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		private final Matrix matrix = new Matrix();
		private final Matrix inverse = new Matrix();
		private float lastX, lastY;

		TuyaView(Context context) {
			super(context);
			paint.setColor(Color.RED);
			// Width is in bitmap pixels: 1% of the picture width, at least 4. A 2000 px wide photo
			// gets 20 px strokes, whatever the screen scale.
			paint.setStrokeWidth(Math.max(4, picture.getWidth() / 100f));
			paint.setStrokeCap(Paint.Cap.ROUND);
		}

		@Override
		protected void onSizeChanged(int w, int h, int oldw, int oldh) {
			// Fits the whole picture. Example: a 1080x1920 view and a 2000x1500 picture give scale
			// min(0.54, 1.28) = 0.54. The picture then shows as 1080x810 and is shifted down by
			// (1920 - 810) / 2 = 555.
			float scale = Math.min((float) w / picture.getWidth(), (float) h / picture.getHeight());
			matrix.setScale(scale, scale);
			matrix.postTranslate((w - picture.getWidth() * scale) / 2, (h - picture.getHeight() * scale) / 2);
			// The inverse maps screen touches back to bitmap coordinates; it is valid only after
			// the first onSizeChanged.
			matrix.invert(inverse);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			canvas.drawBitmap(picture, matrix, null);
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			float[] p = {event.getX(), event.getY()};
			inverse.mapPoints(p);
			// Only MOVE draws; DOWN and UP just record the point, so a new stroke does not join
			// the end of the previous one.
			if (event.getAction() == MotionEvent.ACTION_MOVE) {
				// Drawing changes the bitmap itself; invalidate then redraws the view from it.
				new Canvas(picture).drawLine(lastX, lastY, p[0], p[1], paint);
				invalidate();
			}
			lastX = p[0];
			lastY = p[1];
			return true;
		}
	}
}
