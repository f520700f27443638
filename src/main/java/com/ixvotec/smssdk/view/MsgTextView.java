/*
 * TextView that draws with a font loaded from the app's assets, falling back to Typeface.DEFAULT,
 * ends overflowing text with an ellipsis, and renders String text as HTML. Each constructor calls
 * initView, which loads the typeface once through getTypeface and caches it.
 */
package com.ixvotec.smssdk.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

public class MsgTextView extends TextView {
	private String fontPath = "fonts/Futura condensed.ttf";
	private Typeface typeface;
	private Context context;

	public MsgTextView(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public MsgTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}

	public MsgTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	private void initView() {
		// getTypeface() loads the asset font into the typeface field.
		setTypeface(getTypeface());
		this.setEllipsize(TextUtils.TruncateAt.END);
		
	}

	/**
	 * Loads the asset font on the first call and returns the cached Typeface on later calls;
	 * DEFAULT is used if no typeface was produced.
	 */
	@Override
	public Typeface getTypeface() {
		if( typeface == null) {
			
			if (!TextUtils.isEmpty(fontPath)) {
				typeface = Typeface.createFromAsset(this.context.getApplicationContext()
						.getAssets(), fontPath);
				
			}
			if (typeface == null) {
				typeface = Typeface.DEFAULT;
			}

			
		}
		return typeface;
	}
	
	
	/**
	 * This overloads setText(CharSequence) rather than overriding it, so only calls whose argument
	 * is statically typed String go through Html.fromHtml.
	 */
	public void setText(String msg)
	{
		super.setText(Html.fromHtml(msg));
	}
}
