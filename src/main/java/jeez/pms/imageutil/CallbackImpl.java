/*
 * Keeps the ImageView given at construction and, when AsyncImageLoader reports a load, sets the
 * drawable only if one arrived; null changes nothing.
 */
package jeez.pms.imageutil;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * 头像下载完成后显示到列表行的 ImageView 上（没取到时保留缺省头像）
 */
public class CallbackImpl implements AsyncImageLoader.ImageCallback {
	private ImageView imageView;
	private String ID;

	public CallbackImpl(ImageView imageView, String ID) {
		this.imageView = imageView;
		this.ID = ID;
	}

	@Override
	public void ImageLoaded(Drawable drawable) {
		if (drawable != null) {
			imageView.setImageDrawable(drawable);
		}
	}
}
