/*
 * Shows an action sheet anchored to the bottom of the screen. Construction reads the screen size,
 * hides the soft keyboard, builds a style from theme attributes and a view tree of a full-screen
 * mask under a vertical sheet, and starts their fade-in and slide-up animations. setTitleText and
 * setCancelText must be called before setItemsFromJson, which builds the title, item and cancel
 * rows from the values current at that moment. showSheet then puts the tree into the window.
 * Clicks pass through onClick to AspectApp and on to handleClick, which reports -1 for the mask, 0
 * for cancel and 1..n for items.
 */
package io.dcloud.appstream.actionsheet;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources.Theme;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.ScrollView;
import android.widget.TextView;

import com.solberix.sdk.AspectApp;

import io.dcloud.RInformation;
import io.dcloud.common.DHInterface.IActionSheetOnItemClickListener;

import java.util.ArrayList;
import java.util.List;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.internal.AroundClosure;
import org.aspectj.runtime.reflect.Factory;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionSheetDialog extends AlertDialog implements
		View.OnClickListener {
	private Context context;
	private View contentView;
	private View maskView;
	private List<ActionSheetItem> items;
	private ItemSelectedListener callback;
	private IActionSheetOnItemClickListener onItemClickListener;
	private LinearLayout sheetLayout;
	private boolean cancelOnTouchOutside;
	private String title = "";
	private String cancelText = "";
	private int screenWidth;
	private int screenHeight;
	/**
	 * Starts true so the first showSheet call goes through; showSheet and dismissSheet flip it.
	 */
	private boolean isDismissed = true;
	private ActionSheetStyle style;
	private boolean notifyOnDismiss = true;

	/**
	 * Set only by the themed constructor; it makes the mask semi-transparent black and adds left
	 * and right padding to the sheet.
	 */
	private boolean isDimmed = false;

	public ActionSheetDialog(Activity context) {
		super(context);
		init(context);
	}

	public ActionSheetDialog(Activity context, int theme) {
		super(context, theme);
		isDimmed = true;
		init(context);
	}

	private void init(Activity context) {
		this.context = context;

		DisplayMetrics dm = new DisplayMetrics();
		Display d = context.getWindowManager().getDefaultDisplay();
		d.getMetrics(dm);
		// screenHeight is the limit that buildButtons compares its estimated sheet height against.
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;

		// This call creates style, maskView and sheetLayout, which buildButtons and the click
		// handling rely on later.
		showWithAnimation();

		getWindow().setGravity(Gravity.BOTTOM);
		// The window background is fully transparent, so only the mask view decides whether the
		// area behind the sheet is dimmed.
		Drawable d1 = new ColorDrawable(0);
		d1.setAlpha(0);
		getWindow().setBackgroundDrawable(d1);

		// A back press or other cancel animates the sheet out and reports index -1 to both
		// listeners, the same as a mask tap.
		setOnCancelListener(new OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dismissSheet();
				if (callback != null)
					callback.onItemSelected(-1);
				if (onItemClickListener != null)
					onItemClickListener.onItemClick(-1);
				notifyOnDismiss = false;
			}

		});
	}

	public void showWithAnimation() {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Closes the soft keyboard of the focused view, if there is one, before the sheet appears.
		if (imm.isActive()) {
			View v = ((Activity) context).getCurrentFocus();
			if (v != null) {
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
			}
		}

		style = createStyleFromTheme();
		contentView = createContentView();
		maskView.startAnimation(createFadeInAnimation());
		sheetLayout.startAnimation(createSlideUpAnimation());
	}

	private Animation createSlideUpAnimation() {
		// Moves the sheet from one of its own heights below its place up to its place, over 300
		// ms.
		TranslateAnimation anim = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 1,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		anim.setDuration(300);

		return anim;
	}

	private Animation createFadeInAnimation() {
		AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(300);
		return anim;
	}

	private Animation createSlideDownAnimation() {
		TranslateAnimation anim = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 1);
		anim.setDuration(300);
		// fillAfter holds the sheet at its slid-out position once the animation ends; without it
		// the sheet would jump back into view before dismiss() runs in the end listener.
		anim.setFillAfter(true);
		return anim;
	}

	private Animation createFadeOutAnimation() {
		AlphaAnimation anim = new AlphaAnimation(1.0f, 0.0f);
		anim.setDuration(300);
		// For the same reason, the mask stays transparent after it fades out.
		anim.setFillAfter(true);
		return anim;
	}

	private View createContentView() {
		FrameLayout parent = new FrameLayout(context);
		FrameLayout.LayoutParams parentLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		parentLayoutParams.gravity = Gravity.BOTTOM;
		parent.setLayoutParams(parentLayoutParams);

        //这里设置一个参数：是否半透明。
		maskView = new View(context);
		maskView.setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.FILL_PARENT));

        if(isDimmed){
            // An alpha of 0x88 is 136/255, about 53% opaque.
            maskView.setBackgroundColor(Color.argb(0x88, 0, 0, 0));
        }

		// Id 10 marks the mask in handleClick; a tap on it cancels the sheet only when
		// cancelOnTouchOutside is set.
		maskView.setId(10);
		maskView.setOnClickListener(this);

		sheetLayout = new LinearLayout(context);
		FrameLayout.LayoutParams sheetLayoutParams = new FrameLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		sheetLayoutParams.gravity = Gravity.BOTTOM;
		sheetLayout.setLayoutParams(sheetLayoutParams);
		sheetLayout.setOrientation(LinearLayout.VERTICAL);

		// The mask is added first, so the sheet is drawn above it and gets its own clicks.
		parent.addView(maskView);
		parent.addView(sheetLayout);

		return parent;
	}

	private void buildButtons() {
		// Estimates the sheet height as the row count times the title background's intrinsic
		// height. For example, 10 items plus a title and a cancel row at 120 px each give 1440 px,
		// which on a 1280 px screen moves the items into a scroll view. A drawable with no
		// intrinsic size reports -1, which makes the total negative, so no scroll view is added.
		int addedHeight = (int) getTitleBackground().getIntrinsicHeight();
		int totalHeight = items.size() * addedHeight;

		if (!TextUtils.isEmpty(title)) {
			totalHeight += addedHeight;
		}
		if (!TextUtils.isEmpty(cancelText)) {
			totalHeight += addedHeight;
		}

		// Becomes true once a title row exists, so the first item gets a middle background instead
		// of a top one.
		boolean drawNormalItem = false;
		if (!TextUtils.isEmpty(title)) {
			TextView titleView = new TextView(context);
			titleView.setGravity(Gravity.CENTER);
			// Id 200 marks the title; handleClick ignores clicks on it.
			titleView.setId(200);
			titleView.setOnClickListener(this);
			titleView.setBackgroundDrawable(getTitleBackground());
			titleView.setText(title);
			titleView.setTextColor(style.titleButtonTextColor);
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					style.actionSheetTextSize);
			LayoutParams layoutParams = createButtonLayoutParams();
			layoutParams.topMargin = style.otherButtonSpacing;
			sheetLayout.addView(titleView, layoutParams);
			drawNormalItem = true;
		}

		ScrollView v = null;
		// Items go straight into sheetLayout unless the estimate is taller than the screen; in
		// that case they go into tmp inside a scroll view, while the title stays fixed above.
		LinearLayout tmp = sheetLayout;
		if (totalHeight > screenHeight) {
			v = new ScrollView(context);
			tmp = new LinearLayout(context);
			tmp.setOrientation(LinearLayout.VERTICAL);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			v.addView(tmp, params);
		}

		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				TextView textView = new TextView(context);
				textView.setGravity(Gravity.CENTER);
				// Item i gets id 101 + i, so handleClick reports it as i + 1; the cancel row uses
				// 100.
				textView.setId(100 + i + 1);
				textView.setOnClickListener(this);
				textView.setBackgroundDrawable(getButtonBackground(
						items.size(), i, drawNormalItem));
				textView.setText(items.get(i).title);
				// optString returns "" for a missing style, and the item constructor maps null to
				// "normal", so style is never null here; only "destructive" changes the text
				// colour.
				if (items.get(i).style.equals("destructive")) {
					textView.setTextColor(style.destructiveButtonTextColor);
				} else {
					textView.setTextColor(style.otherButtonTextColor);
				}
				textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
						style.actionSheetTextSize);
				// The first item is added with the container's default layout params and no top
				// margin; later items get full width and an otherButtonSpacing gap.
				if (i > 0) {
					LayoutParams layoutParams = createButtonLayoutParams();
					layoutParams.topMargin = style.otherButtonSpacing;
					tmp.addView(textView, layoutParams);
				} else {
					tmp.addView(textView);
				}
			}
		}
		if (!TextUtils.isEmpty(cancelText)) {
			TextView textView = new TextView(context);
			textView.setGravity(Gravity.CENTER);
			textView.getPaint().setFakeBoldText(true);
			textView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					style.actionSheetTextSize);
			// The cancel row's id 100 is reported as index 0.
			textView.setId(100);
			textView.setBackgroundDrawable(style.cancelButtonBackground);
			textView.setText(cancelText);
			textView.setTextColor(style.cancelButtonTextColor);
			textView.setOnClickListener(this);

			LayoutParams layoutParams = createButtonLayoutParams();
			layoutParams.topMargin = style.cancelButtonMarginTop;
			// The scroll view gets the screen height minus the title row and the cancel row with
			// three of its top margins, e.g. 1280 − 120 − (100 + 3×30) = 970 px.
			int maxHeight = screenHeight;
			if (totalHeight > screenHeight) {
				if (!TextUtils.isEmpty(this.title)) {
					maxHeight -= getTitleBackground().getIntrinsicHeight();
				}
				if (cancelText != null) {
					maxHeight -= style.cancelButtonBackground
							.getIntrinsicHeight()
							+ style.cancelButtonMarginTop * 3;
				}

				// The scroll view is added before the cancel button, so the cancel row stays below
				// the scrolling list.
				sheetLayout.addView(v, new LinearLayout.LayoutParams(
						LayoutParams.FILL_PARENT, maxHeight));
			}
			sheetLayout.addView(textView, layoutParams);
		} else if (totalHeight > screenHeight) {
			// With no cancel row, the scroll view takes all the height the sheet gives it.
			sheetLayout.addView(v, new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT));
		}

		sheetLayout.setBackgroundDrawable(style.actionSheetBackground);

        // A dimmed sheet is padded on all four sides; an undimmed one only at top and bottom, so
        // its rows span the full width.
        if(isDimmed){
            sheetLayout.setPadding(style.actionSheetPadding,
                    style.actionSheetPadding, style.actionSheetPadding,
                    style.actionSheetPadding);
        }else{
            sheetLayout.setPadding(0,
                    style.actionSheetPadding, 0,
                    style.actionSheetPadding);
        }
	}

	public LayoutParams createButtonLayoutParams() {
		return new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
	}

	private Drawable getTitleBackground() {
		return style.otherButtonTitleBackground;
	}

	/**
	 * Picks each row's background by its position so the rows read as one group. A single item
	 * gets the single background, or the bottom one under a title. Otherwise the first row gets
	 * top (middle under a title), the last gets bottom, and the rest get middle; e.g. 3 items with
	 * no title give top, middle, bottom. An itemNum below 1 gives null.
	 */
	private Drawable getButtonBackground(int itemNum, int index,
			boolean isTitleDrawed) {
		if (itemNum == 1) {
			if (isTitleDrawed) {
				return style.otherButtonBottomBackground;
			}
			return style.otherButtonSingleBackground;
		}

		if (itemNum == 2) {
			if (index == 0) {
				if (isTitleDrawed) {
					return style.otherButtonMiddleBackground;
				}
				return style.otherButtonTopBackground;
			} else if (index == 1) {
				return style.otherButtonBottomBackground;
			}
		}

		if (itemNum > 2) {
			if (index == 0) {
				if (isTitleDrawed) {
					return style.otherButtonMiddleBackground;
				}
			} else {
				if (index == itemNum - 1) {
					return style.otherButtonBottomBackground;
				}
				return style.getMiddleBackground();
			}
			return style.otherButtonTopBackground;
		}
		return null;
	}

	/**
	 * Does nothing while the sheet is already showing; after show(), the prebuilt tree replaces
	 * the window content.
	 */
	public void showSheet() {
		if (!isDismissed) {
			return;
		}
		show();
		getWindow().setContentView(contentView);
		isDismissed = false;
	}

	public void dismissSheet() {
		if (isDismissed) {
			return;
		}
		// isDismissed is set at once even though dismiss() waits for the animation to end, so
		// repeated calls during the 300 ms slide-out return early.
		startDismissAnimation();
		isDismissed = true;
	}

	private void startDismissAnimation() {
		Animation slideDown = createSlideDownAnimation();
		slideDown.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) {
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
				// The dialog itself is dismissed only when the slide-down finishes.
				dismiss();
			}
		});
		sheetLayout.startAnimation(slideDown);
		maskView.startAnimation(createFadeOutAnimation());
	}

	public ActionSheetDialog setCancelText(String cancelText) {
		this.cancelText = cancelText;
		return this;
	}

	public ActionSheetDialog setTitleText(String title) {
		this.title = title;
		return this;
	}

	public ActionSheetDialog setCancelableOnTouchOutside(
			boolean cancelOnTouchOutside) {
		this.cancelOnTouchOutside = cancelOnTouchOutside;
		return this;
	}

	/**
	 * Replaces the item list and builds the rows right away; a null or empty array leaves the
	 * items and rows untouched. Entries that are not JSON objects are logged and skipped, so later
	 * items move up and callbacks report positions in the built list, not JSON indices.
	 * buildButtons only appends views, so each call adds another set of rows.
	 */
	public ActionSheetDialog setItemsFromJson(JSONArray array) {
		if (array == null || array.length() == 0) {
			return this;
		}

		items = new ArrayList<ActionSheetDialog.ActionSheetItem>();
		int length = array.length();
		for (int i = 0; i < length; i++) {
			try {
				JSONObject obj = array.getJSONObject(i);
				if (obj != null) {
					String title = obj.optString("title");
					String style = obj.optString("style");
					ActionSheetItem item = new ActionSheetItem(title, style);
					items.add(item);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		buildButtons();
		return this;
	}

	public ActionSheetDialog setItemClickCallback(ItemSelectedListener callback) {
		this.callback = callback;
		return this;
	}
	
	/**
	 * Starts from the defaults and replaces each drawable only when the theme supplies one;
	 * colours and sizes fall back to the defaults passed as the getColor and getDimension default
	 * arguments.
	 */
	private ActionSheetStyle createStyleFromTheme() {
		ActionSheetStyle sheetStyle = new ActionSheetStyle(context);
		Theme theme = context.getTheme();

		TypedArray typedArray = theme.obtainStyledAttributes(null,
				RInformation.ACTS_STYLE_ACTIONSHEET, RInformation.ACTS_ATTR_SctionSheetSytle, 0);

		Drawable actionSheetBackground = typedArray
				.getDrawable(RInformation.ACTS_STYLE_actionSheetBackground);
		if (actionSheetBackground != null) {
			sheetStyle.actionSheetBackground = actionSheetBackground;
		}

		Drawable cancelButtonBackground = typedArray
				.getDrawable(RInformation.ACTS_STYLE_cancelButtonBackground);
		if (cancelButtonBackground != null) {
			sheetStyle.cancelButtonBackground = cancelButtonBackground;
		}

		Drawable otherButtonTitleBackground = typedArray
				.getDrawable(RInformation.ACTS_STYLE_otherButtonTitleBackground);
		if (otherButtonTitleBackground != null) {
			sheetStyle.otherButtonTitleBackground = otherButtonTitleBackground;
		}

		Drawable otherButtonTopBackground = typedArray
				.getDrawable(RInformation.ACTS_STYLE_otherButtonTopBackground);
		if (otherButtonTopBackground != null) {
			sheetStyle.otherButtonTopBackground = otherButtonTopBackground;
		}

		Drawable otherButtonMiddleBackground = typedArray
				.getDrawable(RInformation.ACTS_STYLE_otherButtonMiddleBackground);
		if (otherButtonMiddleBackground != null) {
			sheetStyle.otherButtonMiddleBackground = otherButtonMiddleBackground;
		}

		Drawable otherButtonBottomBackground = typedArray
				.getDrawable(RInformation.ACTS_STYLE_otherButtonBottomBackground);
		if (otherButtonBottomBackground != null) {
			sheetStyle.otherButtonBottomBackground = otherButtonBottomBackground;
		}

		Drawable otherButtonSingleBackground = typedArray
				.getDrawable(RInformation.ACTS_STYLE_otherButtonSingleBackground);
		if (otherButtonSingleBackground != null) {
			sheetStyle.otherButtonSingleBackground = otherButtonSingleBackground;
		}

		sheetStyle.cancelButtonTextColor = typedArray.getColor(
				RInformation.ACTS_STYLE_cancelButtonTextColor,
				sheetStyle.cancelButtonTextColor);
		sheetStyle.otherButtonTextColor = typedArray.getColor(
				RInformation.ACTS_STYLE_otherButtonTextColor,
				sheetStyle.otherButtonTextColor);
		sheetStyle.titleButtonTextColor = typedArray.getColor(
				RInformation.ACTS_STYLE_titleButtonTextColor,
				sheetStyle.titleButtonTextColor);
		sheetStyle.destructiveButtonTextColor = typedArray.getColor(
				RInformation.ACTS_STYLE_destructiveButtonTextColor,
				sheetStyle.destructiveButtonTextColor);

		// getDimension returns pixels as a float, and the cast truncates it, e.g. 20.7 becomes 20.
		sheetStyle.actionSheetPadding = (int) typedArray.getDimension(
				RInformation.ACTS_STYLE_actionSheetPadding,
				sheetStyle.actionSheetPadding);
		sheetStyle.otherButtonSpacing = (int) typedArray.getDimension(
				RInformation.ACTS_STYLE_otherButtonSpacing,
				sheetStyle.otherButtonSpacing);
		sheetStyle.cancelButtonMarginTop = (int) typedArray.getDimension(
				RInformation.ACTS_STYLE_cancelButtonMarginTop,
				sheetStyle.cancelButtonMarginTop);

		sheetStyle.actionSheetTextSize = typedArray.getDimensionPixelSize(
				RInformation.ACTS_STYLE_actionSheetTextSize,
				(int) sheetStyle.actionSheetTextSize);

		// recycle hands the TypedArray back to the framework; it must not be read after this.
		typedArray.recycle();

		return sheetStyle;
	}
	
	public interface ItemSelectedListener {
		public void onItemSelected(int index);
	}

	/**
	 * Non-static inner class, so each instance needs an enclosing dialog.
	 */
	public class ActionSheetItem {
		public ActionSheetItem(String title, String style) {
			if (style == null) {
				this.style = "normal";
			} else {
				this.style = style;
			}
			this.title = title;
		}

		public String style;
		public String title;
	}

	private class ActionSheetStyle {
		private Context context;

		private Drawable actionSheetBackground;
		private Drawable cancelButtonBackground;
		private Drawable otherButtonTitleBackground;

		private Drawable otherButtonTopBackground;
		private Drawable otherButtonMiddleBackground;
		private Drawable otherButtonBottomBackground;
		private Drawable otherButtonSingleBackground;

		private int cancelButtonTextColor;
		private int otherButtonTextColor;
		private int titleButtonTextColor;
		private int destructiveButtonTextColor;

		private int actionSheetPadding;
		private int otherButtonSpacing;
		private int cancelButtonMarginTop;
		private float actionSheetTextSize;

		public ActionSheetStyle(Context context) {
			this.context = context;

			actionSheetBackground = new ColorDrawable(Color.TRANSPARENT);
			cancelButtonBackground = new ColorDrawable(Color.BLACK);
			// the other button backgrounds share one drawable
			ColorDrawable gray = new ColorDrawable(Color.GRAY);
			otherButtonTopBackground = gray;
			otherButtonMiddleBackground = gray;
			otherButtonBottomBackground = gray;
			otherButtonSingleBackground = gray;
			otherButtonTitleBackground = gray;

			cancelButtonTextColor = Color.WHITE;
			otherButtonTextColor = Color.BLACK;
			titleButtonTextColor = Color.GRAY;
			destructiveButtonTextColor = Color.RED;

			// These go through dpToPx; at a density of 2.0 they are 40, 4, 20 and 32 px.
			actionSheetPadding = dpToPx(20);
			otherButtonSpacing = dpToPx(2);
			cancelButtonMarginTop = dpToPx(10);
			actionSheetTextSize = dpToPx(16);
		}

		private int dpToPx(int dp) {
			// applyDimension multiplies dp by the display density, and the cast truncates, e.g. 3
			// dp at density 1.5 is 4.5, which becomes 4.
			return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
					dp, context.getResources().getDisplayMetrics());
		}

		/**
		 * A background that is not a StateListDrawable is returned as stored. A state-list one is
		 * read again from the theme on every call and stored, so each middle row receives the
		 * result of a fresh lookup instead of the drawable an earlier row already holds.
		 */
		public Drawable getMiddleBackground() {
			if (!(otherButtonMiddleBackground instanceof StateListDrawable)) {
				return otherButtonMiddleBackground;
			}

			Theme theme = context.getTheme();

			TypedArray typedArray = theme.obtainStyledAttributes(null,
					RInformation.ACTS_STYLE_ACTIONSHEET, RInformation.ACTS_ATTR_SctionSheetSytle, 0);
			otherButtonMiddleBackground = typedArray
					.getDrawable(RInformation.ACTS_STYLE_otherButtonMiddleBackground);
			typedArray.recycle();

			return otherButtonMiddleBackground;
		}
	}

	// JoinPoint

	private static JoinPoint.StaticPart onClickJoinPoint = null;

	static {
		// Builds the click join-point description once, when the class loads.
		initJoinPoints();
	}

	private static void initJoinPoints() {
		Factory factory = new Factory("ActionSheet.java", ActionSheetDialog.class);
		// The static part describes execution of onClick with a View argument; the strings and the
		// number are passed through exactly as written.
		onClickJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1",
				"onClick", "io.dcloud.appstream.c.a", "android.view.View",
				"arg0", "", "void"), 500);
	}

	@Override
	public void onClick(View view) {
		// Instead of handling the click directly, hands AspectApp.onViewClick a closure that holds
		// this dialog, the view and the join point; handleClick runs only if that handler runs the
		// closure.
		try {
			JoinPoint joinPoint = Factory.makeJP(onClickJoinPoint, this, this, view);
			AspectApp.aspectOf().onViewClick(
					(new AroundClosure(new Object[] { this, view, joinPoint }) {
						@Override
						public Object run(Object[] args) {
							Object[] closureState = this.state;
							ActionSheetDialog.handleClick((ActionSheetDialog) closureState[0],
									(View) closureState[1], (JoinPoint) closureState[2]);
							return null;

						}
					}).linkClosureAndJoinPoint(69648));
		} catch (Throwable thrown) {
			// Whatever the handler throws, checked or not, is rethrown unchanged.
			throw sneakyThrow(thrown);
		}
	}

	// rethrows any throwable without wrapping it
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased at run time, so the original throwable propagates without
		// wrapping; the declared return type only lets callers write throw.
		throw (T) thrown;
	}

	static final void handleClick(ActionSheetDialog sheetDialog, View v,
			JoinPoint joinPoint) {
		// Ignores taps on the title (200), and on the mask (10) when cancelOnTouchOutside is
		// false; any other click dismisses the sheet first and then reports.
		if (!(v.getId() == 10 && !sheetDialog.cancelOnTouchOutside)
				&& !(v.getId() == 200)) {
			sheetDialog.dismissSheet();

			if (v.getId() != 10) {
				if (sheetDialog.callback != null) {
					// The reported index is id − 100: cancel 100 gives 0, the first item 101 gives
					// 1, the third item 103 gives 3.
					sheetDialog.callback.onItemSelected(v.getId() - 100);
				}
				if(sheetDialog.onItemClickListener!=null){
					sheetDialog.onItemClickListener.onItemClick(v.getId()-100);
				}
				sheetDialog.notifyOnDismiss = false;
			} else {
				// A mask tap with touch-outside cancelling enabled reports -1, like a back press.
				if (sheetDialog.callback != null) {
					sheetDialog.callback.onItemSelected(-1);
				}
				if(sheetDialog.onItemClickListener!=null){
					sheetDialog.onItemClickListener.onItemClick(-1);
				}
				sheetDialog.notifyOnDismiss = false;
			}
		}
	}

}
