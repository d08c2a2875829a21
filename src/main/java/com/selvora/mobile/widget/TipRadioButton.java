/*
 * A RadioButton that draws a small badge (a filled circle, optionally ringed by a border and
 * optionally holding a count) over its normal content. The badge is placed in onDraw from the
 * density-scaled diam, top and right values that init sets, and these values can be changed later
 * through updateTipsSize and setTipNumberText. The badge appears only after changeTipStatus(true).
 * refresh pads the label with spaces, and setDrawableSize rescales a lone left or top compound
 * drawable.
 */
package com.selvora.mobile.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.widget.RadioButton;

/*
 * 可更新提示消息的radioButton
 */
public class TipRadioButton extends RadioButton{
	/**
	 * Set only through changeTipStatus; onDraw draws the badge only while this is true.
	 */
	private boolean showTip = false;
	
	private int color = Color.RED;
	private int borderColor = Color.WHITE;
	private int textColor = Color.WHITE;
	/**
	 * Badge radius in pixels; onDraw replaces it with the measured text width plus 2 whenever a
	 * count text is set.
	 */
	private int diam;
	private int top;
	private int textSize;
	private int border;
	
	/**
	 * Badge label built by setTipNumberText; while it is null or empty, a plain dot is drawn.
	 */
	private String text;
	private int tipNumber;
	
	private int right;
	/**
	 * Set by the first refresh that pads the label, so later refresh calls return without changing
	 * the text.
	 */
	private boolean isUpdate = false;
	static final char SBC_SPACE = '\u3000'; // 全角空格
	static final char DBC_SPACE = ' '; // 半角空格
	
	public TipRadioButton(Context context) {
		this(context, null);
	}
	
	 public TipRadioButton(Context context, AttributeSet attrs) {
		 this(context, attrs, 0);
	 }

	 public TipRadioButton(Context context, AttributeSet attrs, int defStyle) {
		 super(context, attrs, defStyle);	
		init();
	 }
	 
	 /**
	  * Returns 0 for null or empty text instead of measuring it.
	  */
	 private float getFontWidth(Paint paint, String text) {
		float result = 0f;		
		
		if(TextUtils.isEmpty(text)) {
			return result;
		}
		
		result = paint.measureText(text);
		return result;
	}

	private float getFontHeight(Paint paint) {
			
		FontMetrics fm = paint.getFontMetrics();
		return fm.descent - fm.ascent;
	}
	
	/**
	 * Converts dp to pixels, e.g. at density 2.0: diam 10, top 16, right 20, textSize 24.
	 */
	private void init() {
		DisplayMetrics dm = getContext().getResources().getDisplayMetrics();
		
		float sd = dm.density;		
		
		//控制提示消息的位置及大小
		diam = (int) (5 * sd);		
		top = (int) (8 * sd);
		right = (int) (10 * sd);
		textSize = (int) (12 * sd);
		
		setGravity(Gravity.CENTER);
	
	}

	/**
	 * Sizes the drawable and sets its bounds; the caller must pass it to setCompoundDrawables for
	 * the bounds to take effect.
	 */
	private Drawable resetDrawable(Drawable drawable, int size, int origation) {
		float xi = getFontWidth(getPaint(), getText().toString());
		getFontHeight(getPaint());
		int spi = getCompoundDrawablePadding();
		
		int iw = drawable.getIntrinsicWidth();
		int ih = drawable.getIntrinsicHeight();
		
		int nw = iw;
		int nh = ih;
	
		// Height keeps the aspect ratio, e.g. intrinsic 48x32 with size 24 gives 24x16.
		if(size >= 0) {
			nw = size;
			// 按原始宽高比缩放高度
			nh = nw * ih / iw;
		}
		
		//如果宽度不一致,(iw - size) / 2 。		
		if(iw != size) {			
			// Half the width removed is added to the padding, e.g. (48 - 24) / 2 = 12.
			spi += (iw - size) / 2;	
			setCompoundDrawablePadding(spi);
		}		
	
		int leftSpacing, rightSpacing;		
		
		if(origation == Gravity.LEFT) {
			// Centres the icon and the text together, e.g. width 200, nw 24, spi 16, text 40 gives
			// a left edge of 60 and a right edge of 84.
			leftSpacing = (int) ((getWidth() - nw - spi - xi) / 2f);
			rightSpacing = leftSpacing + nw;
	
			drawable.setBounds(leftSpacing, 0, rightSpacing, nh);
		} else if(origation == Gravity.TOP) {
			drawable.setBounds(0, 0, nw, nh);
		}
	
		return drawable;
	}
	
	/**
	 * 设置是否显示红点提示
	 */
	public void changeTipStatus(boolean isShow) {
		// postInvalidate schedules the redraw on the UI thread, so this may be called from other
		// threads.
		showTip = isShow;
		postInvalidate();
	}
	
	public boolean isShowTip() {
		return showTip;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		//draw Tip Message
		if(showTip) {
			Paint paint = getPaint();

			if(!TextUtils.isEmpty(text)) {
				// Measured with the view's own text size, before the badge textSize is applied
				// below.
				diam = (int) (paint.measureText(text) + 2);
			} 
	
			// Example: width 200, right 20, diam 10 gives a centre of (170, 26).
			float x = getWidth() - right - diam;
			float y = top + diam;
			
			Drawable [] drawables = getCompoundDrawables();
			
			Drawable topDrawable = drawables[1];
			
			if(topDrawable != null) {
				int w = topDrawable.getIntrinsicWidth();
				
				if(w > 0) {
					// With a top icon, the badge moves to the icon's right edge, e.g. width 200,
					// icon 48, diam 10 gives x = 100 + 24 - 3 = 121.
					x = getWidth() / 2 + w / 2 - diam / 3;
					
				}
				
			}
			
			// The view's own text paint is borrowed, so its colour and size are saved here and put
			// back after drawing, and the style is returned to fill; the anti-alias flag and
			// xfermode set below are not restored.
			int pc = paint.getColor();
			float pt = getPaint().getTextSize();
			
			paint.setColor(color);
			paint.setStyle(Paint.Style.FILL);
			
			if(border > 0) {
				// The fill radius is diam - border/2 and the stroke is centred on diam. For
				// example, diam 10 and border 4 fill to 8 and stroke from 8 to 12. Nothing is
				// drawn when diam is at most border/2.
				if((diam - (border / 2)) > 0) {
					float strokeWidth = paint.getStrokeWidth();		
					canvas.drawCircle(x, y, diam - (border / 2), paint);
					
					paint.setStyle(Paint.Style.STROKE);
					paint.setAntiAlias(true);
					paint.setColor(borderColor);
					paint.setStrokeWidth(border);
					canvas.drawCircle(x, y, diam, paint);
					
					paint.setStrokeWidth(strokeWidth);
					paint.setStyle(Paint.Style.FILL);
				}
			} else {
				canvas.drawCircle(x, y, diam, paint);
			}		
			
			if(!TextUtils.isEmpty(text)) {
				paint.setTextSize(textSize);
				paint.setColor(textColor);		
				paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
				
				FontMetrics fm = paint.getFontMetrics();
				
				// Centres the text on x. The baseline is top + 2 + the font height - fm.bottom.
				int xIn = (int) (x - getFontWidth(paint, text) / 2f + 1);
				int yIn = (int) (top + 2 + getFontHeight(paint) - fm.bottom);
				
				canvas.drawText(text, xIn, yIn, paint);
			}
			
			
			
			paint.setColor(pc);
			paint.setTextSize(pt);
		}

	}
	
	/**
	 * 用空格填充文字，保证文字位置不变
	 * 
	 * @param offset 额外的宽度偏移
	 */
	public void refresh(int offset) {
		// Does nothing before layout, while the width is still 0.
		int with = getWidth();
		
		if(with <= 0) {
			return;
		}
		
		String text = getText().toString();
		
		int mr = getMinWidth();
		// Integer division happens before the float conversion, e.g. width 300 and minWidth 200
		// give 50, and an offset of 20 makes it 40.
		float p = (with - mr) / 2;	
		
		if(offset != 0) {
			p =  p - (offset / 2);
		}
		
		if (p != 0 &&  !isUpdate) {
			String pt = String.valueOf(DBC_SPACE);
			
			float fp = getFontWidth(getPaint(), pt);
			// The number of half-width spaces per padding unit, e.g. a 20px full-width space over
			// a 5px half-width space gives 2.
			int doubleP =(int) (getFontWidth(getPaint(), String.valueOf(SBC_SPACE)) / fp / 2);	
			
			int pi = (int) (p / fp);	
			float pws = getFontWidth(getPaint(), text);
			
			pws += (pi * fp);
			
			// Lowers the count so that the label plus the padding stays within the minimum width.
			if(pws > mr){
				pi = (int)(pi - ((pws - mr) / fp));
			}
			
			StringBuilder sb = new StringBuilder();
			
			// For example, pi 8 and doubleP 2 append 16 half-width spaces.
			for(int i = 0; i < Math.abs(pi * doubleP); i++) {				
				sb.append(pt);
			}
			
			// A positive count puts the spaces before the text, and a negative count puts them
			// after it.
			if(pi > 0) {				
				sb.append(text);
			} else {
				sb.insert(0, text);
			}
			
			isUpdate = true;
			setText(sb.toString());		
		}		
	
	}
		
	/**
	 * Returns 0 until setTipNumberText has been called.
	 */
	public int getTipNumber() {
		int r = 0;
		
		if(!TextUtils.isEmpty(text)) {			
			// The shown text may be "99+", so the stored count is returned instead of parsing it.
			r = tipNumber;
		}
		
		return r;
	}
	
	public void setBorder(int w, int bc) {
		border = w;
		borderColor = bc;
		postInvalidate();
	}
	
	public void setBorderSize(int borderSize) {
		border = borderSize;
		postInvalidate();
	}
	
	public void setDrawableSize(int size) {
		Drawable [] drawables = getCompoundDrawables();
		
		Drawable leftDrawable = drawables[0];
		Drawable topDrawable = drawables[1];
		Drawable rightDrawable = drawables[2];
		Drawable bottomDrawable = drawables[3];

		// Acts only when exactly one left or top drawable is set and the other three sides are
		// null.
		if(leftDrawable != null && topDrawable == null && rightDrawable == null && bottomDrawable == null) {
			resetDrawable(leftDrawable, size, Gravity.LEFT);
		}
		
		if(topDrawable != null && leftDrawable == null && rightDrawable == null && bottomDrawable == null) {
			resetDrawable(topDrawable, size, Gravity.TOP);
		}
		
		setCompoundDrawables(leftDrawable, topDrawable, rightDrawable, bottomDrawable);
	}
	
	/**
	 * @param diam 消息提示的大小
	 * @param top 消息提示的上边距
	 * @param right 消息提示的右边距
	 */
	public void updateTipsSize(int diam,  int top, int right) {
		// Negative values are clamped to 0. A diam set here is replaced in onDraw while a count
		// text exists.
		this.diam = diam < 0 ? 0 : diam;
		this.top = top < 0 ? 0 : top;
		this.right = right < 0 ? 0 : right;
		
		postInvalidate();
	}
	
	/**
	 * @param num 消息提示内容数字
	 * @param top 消息提示的上边距
	 * @param right 消息提示的右边距
	 */
	public void setTipNumberText(int num, int textSize, int textColor, int top, int right) {
		
		// For example, 150 is shown as "99+" but getTipNumber still returns 150. This call does
		// not turn the badge on.
		this.text = num > 99 ? "99+" : String.valueOf(num);
		this.tipNumber = num;
		
		// A textSize of 0 or less, or a textColor of 0, keeps the current value.
		if(textSize > 0) {
			this.textSize = textSize;
		}
				
		if(textColor != 0) {
			this.textColor = textColor;
		} 
		
		this.top = top < 0 ?  0 : top;
		this.right = right < 0 ?  0 : right;
		
		postInvalidate();
	
	}
}
