/*
 * Builds a themed alert dialog from one layout with an optional title, either a text message or a
 * caller's view, and up to three buttons. Builder gathers settings through chained setters, and
 * create() inflates the layout, hides the parts left empty, wires each button to a
 * DialogButtonClickListener method and applies cancelability. Every button click calls its
 * listener method and then dismisses the dialog. The built dialog keeps its message view so
 * updateMessage can change the text later.
 */
package com.mirero.smilewall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.mirero.smilewall.R;
import com.mirero.smilewall.util.common.CommunityUtils;

/**
 * @func 提示框
 * 
 */
public class CustomAlertDialog extends Dialog {

	/**
	 * Methods are called by button position: the left button runs positiveButtonClick and the
	 * middle one neutralButtonClick, while the right one runs neutralButtonClick with two buttons
	 * but negativeButtonClick with three.
	 */
	public interface DialogButtonClickListener {
		public void positiveButtonClick();

		public void neutralButtonClick();

		public void negativeButtonClick();
	}

	private TextView tv_message;

	/**
	 * The constructors are private, so dialogs come only from Builder.create(), which uses the
	 * themed one.
	 */
	private CustomAlertDialog(Context context, int theme) {
		super(context, theme);
	}

	private CustomAlertDialog(Context context) {
		super(context);
	}

	 /**
	  * Updates this dialog's own message view, and only while this dialog is showing.
	  */
	 public void updateMessage(String messge){
		 if(isShowing()){
			 tv_message.setText(messge);
		 }
	 }
	


	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private View contentView = null;
		/**
		 * Passed to setCancelable at the end of create(), and true unless the caller changes it.
		 */
		private boolean cancelable = true;
		/**
		 * Both sizes go to TextView.setTextSize, so they are in sp, and each applies only when its
		 * title or message is non-empty.
		 */
		private int titleTextSize = 20;
		private int messageTextSize = 16;
		/**
		 * Names are read by position: index 0 labels the left button, index 1 the middle or right
		 * one, and index 2 the right one; entries past the third are ignored.
		 */
		String[] buttonNames;
		DialogButtonClickListener listener;
		/**
		 * Pixel paddings are worked out once from the builder's context and reused by every
		 * create() call.
		 */
		private int pxOf10dip;
		private int pxOf15dip;
		
		
		public Builder(Context context) {
			this.context = context;
			pxOf10dip = CommunityUtils.dip2px(context, 10);
			// Integer division truncates before the multiply: with pxOf10dip = 15, 15 / 2 * 3 =
			// 21, not 22.
			pxOf15dip = pxOf10dip / 2 * 3;
		}
		

		public Builder setTitleTextSize(int size) {
			this.titleTextSize = size;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}
		
		public Builder setMessageTextSize(int size) {
			this.messageTextSize = size;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		/**
		 * A non-null view takes the message's place, so setMessage and setMessageTextSize then
		 * have no effect.
		 */
		public Builder setView(View v) {
			contentView = v;
			return this;
		}

		/**
		 * Replaces any earlier names and listener; a null or empty array builds a dialog with no
		 * buttons.
		 */
		public Builder addButton(String[] buttonNames, DialogButtonClickListener listener) {
			this.buttonNames = buttonNames;
			this.listener = listener;
			return this;
		}
		
		/**
		 * The message view of the dialog built last; create() hands it to that dialog.
		 */
		protected TextView tv_message;
		protected static AnimationDrawable rocketAnimation;
		/**
		 * Each call inflates a fresh layout and dialog, so one builder can create several dialogs
		 * with the same settings.
		 */
		public CustomAlertDialog create() {
			final CustomAlertDialog dialog = new CustomAlertDialog(context, R.style.dialog);
			View view = View.inflate(context, R.layout.dialog_custom_alerat, null);
			dialog.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			
			Button bt_left = (Button) view.findViewById(R.id.bt_left);
			
			TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
			// TextUtils.isEmpty treats null and "" alike, so an unset title hides the view instead
			// of leaving blank space.
			if(TextUtils.isEmpty(this.title))
				tv_title.setVisibility(View.GONE);
			else{
				tv_title.setTextSize(titleTextSize);
				tv_title.setText(this.title);
			}
			
			tv_message = (TextView) view.findViewById(R.id.tv_message);
			dialog.tv_message = tv_message;
			if (contentView == null) {
				if(TextUtils.isEmpty(this.message))
					tv_message.setVisibility(View.GONE);
				else{
					tv_message.setTextSize(messageTextSize);
					tv_message.setText(this.message);
				}
			} else {
				// a custom view replaces the message inside the scroll container
				ScrollView sv = (ScrollView) tv_message.getParent();
				// Relies on tv_message's parent in the layout being a ScrollView, or the cast just
				// above throws ClassCastException; the message view is dropped and contentView
				// scrolls in its place.
				sv.removeAllViews();
				sv.addView(contentView);
			}
			
			if (buttonNames != null && buttonNames.length > 0) {
				// Counts above three clamp to 3, and the cases fall through on purpose: 3 sets up
				// the middle button, then continues into 2 for the right button and into 1 for the
				// left, so every count ends by wiring the left button.
				switch (buttonNames.length > 3 ? 3 : buttonNames.length) {
				case 3:
					Button bt_mid = (Button) view.findViewById(R.id.bt_mid);
					bt_mid.setVisibility(View.VISIBLE);
					bt_mid.setText(buttonNames[1]);
					bt_mid.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// Anything the listener throws, including a NullPointerException
								// from a null listener, is caught so the dismiss below still runs.
								listener.neutralButtonClick();
							} catch (Exception e) {
							}
							try {
								dialog.dismiss();
							} catch (Exception e) {
							}

						}
					});
				case 2:
					Button bt_right = (Button) view.findViewById(R.id.bt_right);
					bt_right.setVisibility(View.VISIBLE);
					// With {"OK","Cancel"} the right button reads "Cancel"; with
					// {"OK","Later","Cancel"} it also reads "Cancel", and "Later" goes to the
					// middle button.
					bt_right.setText(buttonNames.length == 2 ? buttonNames[1] : buttonNames[2]);
					bt_right.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								// The length is checked at click time: with two names the right
								// button is the second choice and reports neutral, otherwise it
								// reports negative.
								if(buttonNames.length==2)
									listener.neutralButtonClick();
								else
									listener.negativeButtonClick();
							} catch (Exception e) {
							}
							try {
								dialog.dismiss();
							} catch (Exception e) {
							}

						}
					});
					// The left button gets the left-corner background and vertical padding only
					// when a right button sits beside it; a lone button keeps the layout's own
					// look.
					bt_left.setBackgroundResource(R.drawable.dialog_bom_left);
					bt_left.setPadding(0, pxOf10dip, 0, pxOf10dip);
				case 1:
					bt_left.setText(buttonNames[0]);
					bt_left.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							try {
								listener.positiveButtonClick();
							} catch (Exception e) {
							}
							try {
								dialog.dismiss();
							} catch (Exception e) {
							}

						}
					});
				}
			} else {
				// no buttons: hide the button row and round the whole content
				bt_left.setVisibility(View.GONE);
				LinearLayout ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
				ll_content.setBackgroundResource(R.drawable.dialog_whole);
				// pxOf15dip pads the top (for example 21px when pxOf10dip is 15), with no bottom
				// padding because no button row follows.
				ll_content.setPadding(pxOf10dip, pxOf15dip, pxOf10dip,0);
			}
			// Applied last, so back-key cancelling follows the builder's setting, which is true
			// unless setCancelable(false) was called.
			dialog.setCancelable(cancelable);
			return dialog;
		}
	}
}
