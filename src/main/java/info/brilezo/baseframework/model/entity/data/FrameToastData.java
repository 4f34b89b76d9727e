/*
 * Holds the settings for one toast: its style, display time, message text, gravity with x and y
 * offsets, an image resource id and a custom view. Every setter returns the same instance, so
 * settings can be chained in one expression. The constructor calls reset, so a new instance always
 * starts from the defaults, and a reused instance can be reset and reconfigured in the same chain.
 */
package info.brilezo.baseframework.model.entity.data;

import android.view.Gravity;
import android.view.View;

public class FrameToastData{

	public static final int STYLE_DEFAULT = 1;		//默认(文字)
	public static final int STYLE_IMAGE = 2;		//图片
	public static final int STYLE_VIEW = 3;			//自定义视图

	//基础属性
	private int style;				//显示的样式
	private int time;				//显示时间

	private String message;

	private int gravity;
	private int xOffset, yOffset;

	//高级属性（多余属性设为0）
	private int imageId;

	private View view;

	public FrameToastData() {
		initialize();
	}

	private void initialize() {

		reset();
	}


	/**
	 * Defaults are text style, time 0, bottom-centre gravity shifted 100 up from the bottom edge,
	 * an empty message, image id 0 and no view. The unused image and view fields stay 0 and null.
	 */
	public FrameToastData reset() {
		this.setStyle(STYLE_DEFAULT);
		this.setTime(0);

		// Gravity flags are bit masks, so OR combines the vertical and horizontal placement into
		// one value.
		this.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		this.setxOffset(0);
		this.setyOffset(100);

		this.setMessage("");
		this.setImageId(0);
		this.setView(null);

		return this;
	}

	public int getStyle() {
		return style;
	}

	public FrameToastData setStyle(int style) {
		this.style = style;
		return this;
	}

	public int getTime() {
		return time;
	}

	public FrameToastData setTime(int time) {
		this.time = time;
		return this;
	}

	public String getMessage() {
		return message;
	}

	public FrameToastData setMessage(String message) {
		this.message = message;
		return this;
	}

	public int getGravity() {
		return gravity;
	}

	public FrameToastData setGravity(int gravity) {
		this.gravity = gravity;
		return this;
	}

	public int getxOffset() {
		return xOffset;
	}

	public FrameToastData setxOffset(int xOffset) {
		this.xOffset = xOffset;
		return this;
	}

	public int getyOffset() {
		return yOffset;
	}

	public FrameToastData setyOffset(int yOffset) {
		this.yOffset = yOffset;
		return this;
	}

	public int getImageId() {
		return imageId;
	}

	public FrameToastData setImageId(int imageId) {
		this.imageId = imageId;
		return this;
	}

	public View getView() {
		return view;
	}

	public FrameToastData setView(View view) {
		this.view = view;
		return this;
	}
}
