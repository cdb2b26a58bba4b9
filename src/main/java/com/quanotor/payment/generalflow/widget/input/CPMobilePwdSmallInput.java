/*
 * An input field for a short numeric password whose real text is kept invisible and painted by
 * hand. The overridden setTextColor and a span that is reapplied on every change keep the widget's
 * own glyphs transparent. onLayout sets a text scale from the view width, and onDraw uses that
 * scale to spread dots or bold digits across equal slots, then draws the tag and hint. The
 * right-hand icon loader switches masking through setPassword, which reloads the icon and redraws.
 * masked and divideLineColor survive state save and restore through SavedState.
 */
package com.quanotor.payment.generalflow.widget.input;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import com.quanotor.payment.generalflow.R;
import com.quanotor.payment.generalflow.widget.edit.CPEdit;

/**
 * 加密短信密码输入框，支持以下功能：
 * 1、加密显示，显示大圆点；
 * 2、显示指定长度的圆点
 */
public class CPMobilePwdSmallInput extends CPEdit {
	/**
	 * Set once in initView from dimension resources; leftPadding is also the x origin used by
	 * drawMaskedText and drawHint, and tagPadding is the x position of the tag text in drawTag.
	 */
	Integer rightPadding = null;
	Integer tagPadding = null;
	Integer leftPadding = null;
	
    /**
     * Sample character whose measured width stands in for one digit when onLayout computes the
     * text scale.
     */
    private String digitPlaceholder = "9";
    /**
     * True draws circles, false draws the digits themselves; flipped by the icon click and kept in
     * SavedState.
     */
    private boolean masked = true;
    /**
     * Caps input through the LengthFilter in initView, decides isComplete/isIncomplete, and
     * divides the view width into slots in onLayout.
     */
    private int maxLength = 6;
    
    private Paint textPaint = null;
    private Paint hintPaint = null;
    
    /**
     * Only stored by setDivideLineColor and carried through
     * onSaveInstanceState/onRestoreInstanceState.
     */
    private int divideLineColor = -1;
    
    private Drawable hideIcon = null;
    private Drawable showIcon = null;


    
    /**
     * Returns the hide or show drawable matching masked, loading each one on first use and caching
     * it; a disabled view gets no icon.
     */
    private RightIconLoader rightIconLoader = new RightIconLoader() {
		@Override
		public Drawable loadIcon() {
			if (isEnabled()) {
				if (masked) {
					if (hideIcon == null) {
						hideIcon = getResources().getDrawable(R.drawable.jdpay_general_password_icon_hide);
					}
					return hideIcon;
				} else {
					if (showIcon == null) {
						showIcon = getResources().getDrawable(R.drawable.jdpay_general_password_icon_show);
					}
					return showIcon;
				}
			}
			return null;
		}

		@Override
		public void onIconClick() { 
			// Flips masking; setPassword also reloads this loader's icon so the icon matches the
			// new state.
			setPassword(!masked); 
		} 
	};
	 
 	/**
 	 * Created once and reused, so removeSpan can find and drop the same instance before it is set
 	 * again.
 	 */
 	private ForegroundColorSpan transparentSpan = null;
 	// 保持输入文字透明，文字由 onDraw 自行绘制
 	private TextWatcher spanResetWatcher = new TextWatcher() {
		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			Editable editable = getText();
			if (editable != null) {
				if(transparentSpan == null){
					transparentSpan = new ForegroundColorSpan(getContext().getResources().getColor(android.R.color.transparent));	
				}
				// Removing first keeps a single span, and re-setting over 0..length stretches it
				// over newly typed characters, because an EXCLUSIVE_EXCLUSIVE span does not grow
				// when text is inserted at its ends.
				editable.removeSpan(transparentSpan);
				editable.setSpan(transparentSpan, 0, editable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
		
		@Override
		public void afterTextChanged(Editable edit) {}
	};
    
    public CPMobilePwdSmallInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }
    
   public CPMobilePwdSmallInput(Context context) {
        super(context);
        initView();
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private float measureDigits(int count, float scaleX) {
        if (count <= 0) {
            return 1;
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < count; i++) {
            sb.append(digitPlaceholder);
        }
		return measureText(sb.toString(), scaleX);
    }
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public static float getViewScale(View v) {
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB){
			return 0;
		}
		
		if(PageNameProvider.enabled){
        	return PageNameProvider.getHelper(v).getScale();
		}
		
		return v.getScaleX();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	private float measureText(String text, float scaleX) {
		// A fresh default Paint sized getTextSize() * scaleX, so the width grows linearly with
		// scaleX and ignores textPaint's bold typeface.
		Paint p = new Paint();
		p.setTextSize(getTextSize() * scaleX);
		
		return p.measureText(text);
	}
	
	private void drawHint(Canvas canvas) {
		FontMetrics fontMetrics = textPaint.getFontMetrics();
        // Baseline that centres the font's box vertically in the view; getHeight()/2 is integer
        // division.
        float edY = getHeight()/2 - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top)/2f;
        // The hint is drawn only while the text is empty; initView makes the built-in hint
        // transparent, so this is the only visible hint.
        if(TextUtils.isEmpty(getText().toString())){
        	CharSequence hint = getHint();
            if (TextUtils.isEmpty(hint)) {
                return;
            }
            canvas.drawText(hint.toString(), leftPadding, edY, hintPaint);
        }else{
            canvas.drawText("", leftPadding, edY, hintPaint);
        }
	}

	// 绘制密文
    private void drawMaskedText(Canvas canvas) {
        String text = getText().toString();
        
        if (TextUtils.isEmpty(text)) {
            return;
        }
        
        FontMetrics fontMetrics = textPaint.getFontMetrics();
        float edY = getHeight()/2 - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top)/2f;

        // textWidth is the whole text at the scale set in onLayout and is split into length equal
        // slots; eachWidth / length is the average unscaled glyph width, used to centre a digit in
        // its slot.
        float textWidth = measureText(getText().toString(), getTextScaleX());
        float eachWidth = measureText(getText().toString(), 1f);
        
        int length = text.length();

        // A tenth of the height with integer division, e.g. a height of 45 gives a radius of 4.
        float radius = getHeight()/10;

        int lead = leftPadding;
        for (int i = 0; i < length; i++) {
            if (masked) {
                // Centre of slot i is lead + textWidth/length * (i + 0.5); with textWidth 200 and
                // 4 chars the slots are 50 wide and the centres sit at lead+25, 75, 125 and 175.
                canvas.drawCircle(lead + (float)(textWidth/length * (0.5 + i)), getHeight()/2, radius, textPaint);
            } else {
            	// Sets bold on the shared textPaint; drawTag resets it to DEFAULT before drawing,
            	// so the drawing order in onDraw matters.
            	textPaint.setTypeface(Typeface.DEFAULT_BOLD);

            	canvas.drawText(String.valueOf(text.charAt(i)),
            			(float)(textWidth / length * (0.5 + i) - eachWidth / length / 2) + lead, edY,
            			textPaint);
            }
        }
    }
    
    private void initView() {
    	rightPadding = (int)getContext().getResources().getDimension(R.dimen.jdpay_margin_h_xmiddle);
    	leftPadding = (int)getContext().getResources().getDimension(R.dimen.padding_input_edit_small);
    	tagPadding = (int)getContext().getResources().getDimension(R.dimen.jdpay_padding_middle);
    	this.setPadding(leftPadding, 0, rightPadding, 0);
        // Hides the built-in hint; drawHint paints it with hintPaint instead.
        setHintTextColor(getContext().getResources().getColor(android.R.color.transparent));
       
		initRightIcon();
        
        setInputType(InputType.TYPE_CLASS_NUMBER);
        setLongClickable(false);
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        
        // The setTextColor override also creates textPaint lazily, so it may already exist here.
        if (textPaint == null) {
        	textPaint = new Paint();
        }
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(getTextSize());
        // Goes through the override: the widget's own text stays transparent and this colour is
        // stored in textPaint for the hand-drawn dots.
        setTextColor(getContext().getResources().getColor(R.color.general_txt_main));
        
        if (hintPaint == null) {
        	hintPaint = new Paint();
        }
        hintPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        hintPaint.setTextSize(getTextSize());
        hintPaint.setColor(getContext().getResources().getColor(R.color.general_hint));
        
        addTextChangedListener(spanResetWatcher);
     }
    
	private void drawTag(Canvas canvas) {
		// The view's tag, as a string, is drawn at tagPadding on the same baseline as the dots; a
		// null or empty tag draws nothing.
		Object tag = getTag();
		String tagString = null;
		if (tag != null) {
			tagString = tag.toString();
		}
		if (TextUtils.isEmpty(tagString)) {
			return;
		}

		FontMetrics fontMetrics = textPaint.getFontMetrics();
		float edY = getHeight()/2 - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top)/2f;
		textPaint.setTypeface(Typeface.DEFAULT);
		canvas.drawText(tagString, tagPadding, edY, textPaint);
	}
    private void initRightIcon() {
		setRightIconLoader(rightIconLoader);
	}
	@Override
    public boolean hasSelection() {
        return false;
    }
	  @Override
	  public boolean isIncomplete() {
	        // True when the text is null or its length differs from maxLength; with maxLength 6,
	        // "12345" is incomplete and "123456" is complete.
	        return getText() == null || getText().toString().length() != maxLength;
	    }
	    
	    @Override
	    public boolean isComplete() {
	        return getText() != null && getText().toString().length() == maxLength;
	    }
  
    
    
    
    public String getCvvText(){
    	return String.valueOf(super.getText());
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
    	// super draws the transparent text, cursor and compound icon first; the custom drawing
    	// lands on top.
    	super.onDraw(canvas);
        drawMaskedText(canvas);
        drawTag(canvas);
        drawHint(canvas);
    } 
    
  
    
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		
		int width = getWidth();
		// Width of one placeholder character at the view's scale, truncated to a whole pixel.
		float eachWidth = (int)measureDigits(1, getViewScale(this));
		// width / maxLength is integer division; e.g. width 600, maxLength 6 and eachWidth 20 give
		// 100 / 20 / 2 = 2.5, the scale drawMaskedText reads back through getTextScaleX.
		float rs = width / maxLength / eachWidth / 2f;
		setTextScaleX(rs);
	}

    @Override
    public void onRestoreInstanceState(Parcelable state) {
    	// Casts without a check, so state must be the SavedState produced by onSaveInstanceState.
    	SavedState savedState = (SavedState) state;
    	masked = savedState.masked;
    	
    	divideLineColor = savedState.divideLineColor;
    	
        super.onRestoreInstanceState(savedState.getSuperState());
    }
    
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.masked = masked;
        
        savedState.divideLineColor = divideLineColor;
        
        return savedState;
    }
    
    @Override
    public boolean onTextContextMenuItem(int id) {
        // Select all, cut, copy and paste are swallowed by returning true without calling super;
        // every other id goes to super.
        switch (id) {
        case android.R.id.selectAll:
        case android.R.id.cut:
        case android.R.id.copy:
        case android.R.id.paste:
            break;
        default:
            return super.onTextContextMenuItem(id);
        }
        
        return true;
    }
    
    public void setDivideLineColor(int color) {
    	divideLineColor = color;
    }

    public void setPassword(boolean masked) {
        this.masked = masked;
        // Reloads the right drawable from the loader so the icon follows masked, then redraws the
        // dots or digits.
        setCompoundDrawablesWithIntrinsicBounds(null, null, 
        		(getRightIconLoader() != null)? getRightIconLoader().loadIcon(): null, null);
        invalidate();
    }

    /**
     * Parcel layout is masked as int 1/0, then divideLineColor; the Parcel constructor must read
     * them in the same order.
     */
    public static class SavedState extends BaseSavedState {
        boolean masked;

        int divideLineColor = 0;
        
        private SavedState(Parcel in) {
            super(in);
            masked = (in.readInt() != 0);
            
            divideLineColor = in.readInt();
        }

        SavedState(Parcelable superState) {
            super(superState);
        }
        
        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt((masked)?1:0);
            
            out.writeInt(divideLineColor);
        }

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }
            
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    @Override
    public void setTextColor(int color) {
    	// The widget's own text always stays transparent; the requested colour goes only to
    	// textPaint, which draws the visible characters.
    	super.setTextColor(getContext().getResources().getColor(android.R.color.transparent));
        if (textPaint == null) {
        	textPaint = new Paint();
        }

        textPaint.setColor(color);
        invalidate();
    }
}
