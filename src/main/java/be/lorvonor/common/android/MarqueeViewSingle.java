package be.lorvonor.common.android;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import be.lorvonor.common.Log;

/**
 * Create a Marquee like effect for long text.
 */
public class MarqueeViewSingle extends LinearLayout {
	private static final String TAG = "MarqueeViewSingle";
	/* Process constants */
	public static final int PAUSE_BETWEEN_ANIMATIONS = 0;
	/**
	 * Shared by all instances. It is read only when an animation is built, so a change applies to
	 * the next rebuild.
	 */
	public static int MS_PER_PX = 10;

	/* General */
	private TextView mTextField1;
	private ScrollView mScrollView1;
	private TranslateAnimation mMoveText1TextOut = null;
	private Runnable mAnimation1StartRunnable;
	private Paint mPaint;
	private boolean mCancelled = false;

	/* For calculation */
	private int mWidth = 1024;
	private float mText1TextWidth = 1024f;
	private float mText1Difference = 0f;
	private boolean mIsText1MarqueeNeeded = false;
	private int duration;

	public MarqueeViewSingle(Context context, int textSize) {
		super(context);
		init(context, textSize);
	}

	public MarqueeViewSingle(Context context, AttributeSet attrs, int textSize) {
		super(context, attrs);
		init(context, textSize);
	}

	/**
	 * Clamps to 1..50 ms per pixel. Every TextSpeed value already lies inside that range.
	 */
	public static void setSpeed(TextSpeed speed) {
		int ms_per_px = speed.getSpeed();
		if (ms_per_px < 1) {
			MS_PER_PX = 1;
		} else if (ms_per_px > 50) {
			MS_PER_PX = 50;
		} else {
			MS_PER_PX = ms_per_px;
		}
	}

	/**
	 * Init variables and UI elements.
	 *
	 * @param context The context of the activity.
	 */
	private void init(Context context, int textSize) {
		initView(context, textSize);

		//setup paint object for text width measuring
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(1f);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		// Each layout pass re-measures and recomputes the overflow. The animation is rebuilt only
		// if that overflow changed.
		mWidth = getMeasuredWidth();
		prepare();
	}

	@Override
	public void setOnClickListener(View.OnClickListener listener) {
		super.setOnClickListener(listener);
		// Clicks on the text field go to the same listener as the container.
		mTextField1.setOnClickListener(listener);
	}

	/**
	 * Start the marquee texts.
	 *
	 * @return The duration of the animation.
	 */
	public int startMarquee() {
		// Returns 0 when the text fits, or when the overflow is unchanged and the existing
		// animation is reused.
		int duration = prepare();
		prepareTextFields();
		startTextField1Animation();
		// Set after starting because reset(), called when no marquee is needed, sets it to true.
		mCancelled = false;
		return duration;
	}

	/**
	 * Shows the ellipsized text at rest when it fits. Otherwise posts the scroll. onAnimationEnd
	 * calls this again to loop.
	 */
	private void startTextField1Animation() {
		if (!mIsText1MarqueeNeeded) {
			reset();
		} else {
			Log.d(TAG, "Start animation");
			// Start textfield 1 animation from right to left
			setHardwareAccelerated();
			// Kept so reset() can remove a start that is still pending.
			mAnimation1StartRunnable = new Runnable() {
				@Override
				public void run() {
					mTextField1.startAnimation(mMoveText1TextOut);
				}
			};
			// (re-)run
			postDelayed(mAnimation1StartRunnable, PAUSE_BETWEEN_ANIMATIONS);
		}
	}

	/**
	 * Stop the marquee effects and restore to start state.
	 */
	public void reset() {
		Log.d(TAG, "Resetting animation.");
		// Stops onAnimationEnd from restarting the loop.
		mCancelled = true;
		if (mAnimation1StartRunnable != null) {
			removeCallbacks(mAnimation1StartRunnable);
		}

		mTextField1.clearAnimation();
		prepareTextFields();

		// By resetting the animation your view is displayed in it's standard position as long as the animation is not attached to the view.
		// Therefore clearAnimation should happen on clean up of the view.
		if (mMoveText1TextOut != null) {
			mMoveText1TextOut.reset();
		}

		// Set textfields back to view
		mScrollView1.removeView(mTextField1);
		mScrollView1.addView(mTextField1);
		mTextField1.setEllipsize(TextUtils.TruncateAt.END);
		invalidate();
	}

	public void prepareTextFields() {
		Log.d(TAG, "Prepare text fields");
		// Enable eliipsize when the animation is not running
		mTextField1.setEllipsize(TextUtils.TruncateAt.END);
		// Shrinks the field back to the view width so the end ellipsis shows again.
		cutTextView(mTextField1);
	}


	private int setupAnimation() {
		Log.d(TAG, "Setting up marquee");
		// Marquee animation: Translate X axis
		duration = (int) ((mText1Difference + mWidth * 2) * MS_PER_PX);
		Log.d(TAG, "Set up marquee duration = " + duration);

		// Starts fully off the right edge. It ends with the text's right end 5 px past the left
		// edge, since text = difference - 5 + width.
		mMoveText1TextOut = new TranslateAnimation(
				mWidth, -mText1Difference - mWidth, 0, 0
		);

		// Adjust animation length
		mMoveText1TextOut.setDuration(duration);
		// use calculated duration for fixed speed = duration per px / no fill

		LinearInterpolator lInterpolator = new LinearInterpolator();

		// Set linear interpolator for constant speed and add interpolator to textfield1 out animation
		mMoveText1TextOut.setInterpolator(lInterpolator);

		mMoveText1TextOut.setAnimationListener(new TranslateAnimation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
				// Widened only while moving, so the whole text is drawn instead of an ellipsis.
				expandTextView(mTextField1);
			}

			@Override
			public void onAnimationRepeat(Animation animation) {

			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// Keeps looping until reset() cancels.
				if (!mCancelled) {
					startTextField1Animation();
				}
			}
		});


		return duration;
	}

	private int prepare() {
		int duration = 0;
		Log.d(TAG, "Prepare");
		// Compared below so the animation is rebuilt only when the overflow changes.
		float oldDifference = mText1Difference;

		mPaint.setTextSize(mTextField1.getTextSize());
		mPaint.setTypeface(mTextField1.getTypeface());


		// Set text length to textboxes
		mText1TextWidth = mPaint.measureText(mTextField1.getText().toString());

		// Set length of textboxes
		// Check if text 1 needs to be animated
		mIsText1MarqueeNeeded = mText1TextWidth > mWidth;
		// Set length of white text field (Original text length - max visible pixel)
		mText1Difference = 5 + Math.abs(mText1TextWidth - mWidth);

		// Skips building the debug strings when logging is off.
		if (Log.LOG_ENABLED) {
			Log.d(TAG, "mText1TextWidth: " + mText1TextWidth);
			Log.d(TAG, "getMeasuredWidth: " + mWidth);
			Log.d(TAG, "mIsText1MarqueeNeeded: " + mIsText1MarqueeNeeded);
			Log.d(TAG, "mText1Difference: " + mText1Difference);
		}

		if (mIsText1MarqueeNeeded && oldDifference != mText1Difference) {
			duration = setupAnimation();
		} else {
			this.duration = 0;
		}
		return duration;
	}

	/**
	 * Init GUI elements.
	 *
	 * @param context The context of the activity.
	 */
	private void initView(Context context, int textSize) {
		Log.d(TAG, "InitView");

		this.setOrientation(LinearLayout.VERTICAL);
		this.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 3));
		this.setPadding(5, 0, 0, 0);

		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.LEFT;

		mScrollView1 = new ScrollView(context);
		mTextField1 = new TextView(context);

		mTextField1.setTextSize(textSize);
		mTextField1.setGravity(Gravity.CENTER_HORIZONTAL);
		mTextField1.setSingleLine(true);
		mTextField1.setTextColor(Color.LTGRAY);
		mTextField1.setEllipsize(TextUtils.TruncateAt.END);

		// At construction the difference is 0 and mWidth is 1024, so the field starts 1024 px wide
		// until the first layout.
		FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(((int) (mText1Difference + mWidth)), LinearLayout.LayoutParams.WRAP_CONTENT);

		mScrollView1.addView(mTextField1, params1);
		addView(mScrollView1, params);
	}

	/**
	 * Only logs the acceleration state and never changes it. The catch covers platforms without
	 * the query.
	 */
	public void setHardwareAccelerated() {
		// log whether hardware acceleration is in use
		// isHardwareAccelerated only exists on Android Level >= 11
		try {
			Log.d(TAG, "Hardware accelerated scroll " + mScrollView1.isHardwareAccelerated());

			Log.d(TAG, "Hardware accelerated text " + mTextField1.isHardwareAccelerated());
		} catch (Exception e) {
			Log.d(TAG, "Android version too low to use hardware acceleration");
			// ignore - too low android level does not support hardware acceleration
		}
	}

	/**
	 * Returns the new animation's duration in ms, or 0 as described for startMarquee.
	 */
	public int setText1(String txt) {
		Log.d(TAG, "Setting text");
		mTextField1.setText(txt);
		return startMarquee();
	}


	private void expandTextView(TextView txtView) {
		Log.d(TAG, "Expand text");
		ViewGroup.LayoutParams lParams = txtView.getLayoutParams();

		// When the text overflows, this is the text width plus 5 px, so nothing is cut off.
		lParams.width = (int) (mText1Difference + mWidth);
		txtView.setLayoutParams(lParams);
	}

	private void cutTextView(TextView txtView) {
		Log.d(TAG, "Cut text " + txtView.getWidth() + " " + mWidth);

		// Avoids a layout request when the width already matches.
		if (txtView.getWidth() != mWidth) {
			ViewGroup.LayoutParams lParams = txtView.getLayoutParams();
			lParams.width = mWidth;
			txtView.setLayoutParams(lParams);
		}
	}
}
