/*
 * Builds a password input row in code as a horizontal LinearLayout: a fixed icon, a single-line
 * masked EditText capped at 16 characters, and a CheckBox that switches between masked and plain
 * text. The hint and the checkbox drawable come from the WJEditText styleable attributes, so only
 * the constructors that receive an AttributeSet create the children. One internal TextWatcher is
 * attached at construction. It forwards every callback to whichever TextChangedListener was last
 * set, and after each edit it sends the full text to the IWJEditTextViewChange callback. Either
 * listener may be null or replaced at any time.
 */
package com.alrenix.userpublicnumber.widget.wanjiaview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.alrenix.userpublicnumber.R;

public class WJPwdEditText extends LinearLayout{

	protected EditText editText;

	public EditText getEditText() {
		return editText;
	}

	public void setEditText(EditText editText) {
		this.editText = editText;
	}

	/**
	 * Builds no child views, so editText, the icon and the checkbox stay null here unless
	 * setEditText supplies an EditText.
	 */
	public WJPwdEditText(Context context) {
        super(context);
    }

    public WJPwdEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }
    
    TextChangedListener editTextListener = null;
    
    /**
     * Only one listener is held: each call replaces the previous one instead of adding to it, and
     * passing null stops forwarding.
     */
    public void addTextChangedListener(TextChangedListener l){
    	this.editTextListener = l;
    }

    /**
     * defStyle is not passed on; initViews reads the attributes with no default style.
     */
    public WJPwdEditText(Context context, AttributeSet attrs, int defStyle) {
        // 两参构造函数已经调用了initViews
        this(context, attrs);
    }


	protected CheckBox mCbPwdVisible;
	
	
	//////////////////////////	密码输入框前面加个图标	//////////////////////////////
	private ImageView mIvAccount;
	/**
	 * Also stores the new view in mIvAccount; the 15 px right margin separates the icon from the
	 * edit text.
	 */
	private ImageView createLeftImageView(Context context){
		mIvAccount = new ImageView(context);
		
		LinearLayout.LayoutParams ivLp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		
		ivLp.rightMargin = 15;
		ivLp.gravity = Gravity.CENTER_VERTICAL;
		mIvAccount.setLayoutParams(ivLp);
		
		mIvAccount.setImageResource(R.drawable.ic_pwd_detail);
		mIvAccount.setVisibility(View.VISIBLE);
        
		return mIvAccount;
	}

    private void initViews(Context context, AttributeSet attrs) {
        // Reads the attributes by raw index into the WJEditText styleable. Index 0 gives the hint,
        // which is null when absent, and index 5 gives the checkbox drawable, defaulting to
        // cb_pwd_visible_selector. The finally block recycles the array even if reading throws.
        TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.WJEditText, 0, 0);

        String hintText = null;
        int pwdVisible = R.drawable.cb_pwd_visible_selector;
        try {
        	hintText = typedArray.getString(0);
        	pwdVisible = typedArray.getResourceId(5, R.drawable.cb_pwd_visible_selector);
        } finally {
            typedArray.recycle();
        }
        editText = createEditText(context, hintText);
        mCbPwdVisible = createCheckBox(context, pwdVisible);
        
        // Child order sets the layout from left to right: icon, edit text, checkbox. The edit
        // text's weight of 1 makes it take the spare width between the other two.
        mIvAccount = createLeftImageView(context);
        addView(mIvAccount);
        addView(editText);
        addView(mCbPwdVisible);
        
        editText.addTextChangedListener(txtEntered());
        
        editText.setHintTextColor(Color.WHITE);
        
        // Applied after createEditText because setSingleLine there installs a single-line
        // transformation that would otherwise leave the text unmasked; a new CheckBox starts
        // unchecked, which matches this masked state.
        editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        mCbPwdVisible.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				//如果选中，显示密码    
				if(isChecked){
					editText.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					// Puts the cursor after the last character once the display mode switches; for
					// empty text that is position 0.
					editText.setSelection(editText.getText().toString().length());
					
				}else{
					//否则隐藏密码    
					editText.setTransformationMethod(PasswordTransformationMethod.getInstance());
					editText.setSelection(editText.getText().toString().length());
					
				}
				
			}
		});
    }
    
    
    public IWJEditTextViewChange getmWJEditTextViewChange() {
		return mWJEditTextViewChange;
	}

	public void setmWJEditTextViewChange(IWJEditTextViewChange mWJEditTextViewChange) {
		this.mWJEditTextViewChange = mWJEditTextViewChange;
	}

	private IWJEditTextViewChange mWJEditTextViewChange;
    
    public interface IWJEditTextViewChange{
    	/**
    	 * 数据视图发送改变
    	 * @param newStr	返回新值
    	 */
    	public void editTextChange(String newStr);
    }

    public interface TextChangedListener extends TextWatcher{
    }
    
    /**
     * Returns a new forwarding watcher on each call, and initViews registers exactly one. Because
     * editTextListener is read inside each callback, a listener set later still receives events.
     */
    public TextWatcher txtEntered() {
		return new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(editTextListener != null){
					editTextListener.onTextChanged(s, start, before, count);
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
				if(editTextListener != null){
					editTextListener.afterTextChanged(s);
				}
				
				if(mWJEditTextViewChange != null){
					// Sends a String snapshot of the whole current text rather than the Editable.
					mWJEditTextViewChange.editTextChange(editText.getText().toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				if(editTextListener != null){
					editTextListener.beforeTextChanged(s, start, count, after);
				}
			}
		};
	}

    @SuppressLint("NewApi")
	private EditText createEditText(Context context, String hintText) {
        editText = new EditText(context);
        // setInputType on the next line replaces this raw type, so the field ends up as text class
        // with the password variation.
        editText.setRawInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE);
		editText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        
        // TableLayout.LayoutParams extends LinearLayout.LayoutParams, so this LinearLayout parent
        // honors the weight of 1.
        TableLayout.LayoutParams lp = new TableLayout.LayoutParams(
        		ViewGroup.LayoutParams.WRAP_CONTENT,
        		ViewGroup.LayoutParams.WRAP_CONTENT,
				1);
        lp.gravity = Gravity.CENTER_VERTICAL;
		editText.setLayoutParams(lp);
        editText.setHorizontallyScrolling(false);
        editText.setVerticalScrollBarEnabled(true);
		editText.setGravity(Gravity.LEFT);
		editText.setTextColor(Color.WHITE);
		editText.setBackground(null);
		// LengthFilter refuses input past 16 characters, and pasted text is cut to fit.
		editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
		editText.setSingleLine(true);
		editText.setHint(hintText);
        return editText;
    }

    private CheckBox createCheckBox(Context context, int checkBoxRes) {
        mCbPwdVisible = new CheckBox(context);
        
        LinearLayout.LayoutParams cbLp = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        // Matches the icon's layout: wrap-content size, a 15 px right margin and vertical
        // centering. checkBoxRes is the styleable value or the selector default.
        cbLp.rightMargin = 15;
        cbLp.gravity = Gravity.CENTER_VERTICAL;
        mCbPwdVisible.setLayoutParams(cbLp);
        mCbPwdVisible.setButtonDrawable(checkBoxRes);
        
        return mCbPwdVisible;
    }
}
