/*
 * Drives the cocos2d-x edit text as a hidden input field that is typed into through the soft
 * keyboard. The constructor takes the EditText from the GL surface view, hides it and installs
 * listeners. setEditBoxOptions turns the cocos mode, flag and return-type codes into an Android
 * input type and IME options, and show then focuses the field and forces the keyboard up. Each
 * text change, and a Send action, hands the current text to
 * Cocos2dxHelper.setEditTextDialogResult. onPause and onResume toggle a paused flag that stops the
 * cursor-hide request from being posted while paused.
 */
package com.ixvinor.MPG.CocosGuiWrapper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MPG_CocosEditBox
{
    private Logger log = LoggerFactory.getLogger(getClass());

    private Activity mActivity;

    /**
     * Mode codes 0 to 6 are compared against pInputMode in setEditBoxOptions; a code outside this
     * range matches no case.
     */
    private final int kEditBoxInputModeAny = 0;
    private final int kEditBoxInputModeEmailAddr = 1;
    private final int kEditBoxInputModeNumeric = 2;
    private final int kEditBoxInputModePhoneNumber = 3;
    private final int kEditBoxInputModeUrl = 4;
    private final int kEditBoxInputModeDecimal = 5;
    private final int kEditBoxInputModeSingleLine = 6;

    /**
     * Flag codes are compared against pInputFlag; Password shares the value 0 with
     * kEditBoxInputModeAny and kKeyboardReturnTypeDefault, but each set is only tested against its
     * own argument.
     */
    private final int kEditBoxInputFlagPassword = 0;
    private final int kEditBoxInputFlagSensitive = 1;
    private final int kEditBoxInputFlagInitialCapsWord = 2;
    private final int kEditBoxInputFlagInitialCapsSentence = 3;
    private final int kEditBoxInputFlagInitialCapsAllCharacters = 4;

    /**
     * Return-type codes select the IME action; Send (2) also makes show() give the field a height
     * of 1 instead of 0.
     */
    private final int kKeyboardReturnTypeDefault = 0;
    private final int kKeyboardReturnTypeDone = 1;
    private final int kKeyboardReturnTypeSend = 2;
    private final int kKeyboardReturnTypeSearch = 3;
    private final int kKeyboardReturnTypeGo = 4;

    /**
     * This is the EditText that the cocos surface view holds, not one created here; every listener
     * and option is applied to that shared view.
     */
    private EditText mInputEditText;

    /**
     * Both constraint fields are only assigned by a matching switch case, so an unknown mode or
     * flag code keeps the value from the previous setEditBoxOptions call.
     */
    private int mInputFlagConstraints;
    private int mInputMode;
    private int mInputFlag;
    private int mInputModeContraints;
    private boolean mIsMultiline;
    /**
     * Starts at 0, so a first call with pMaxLength 20 installs LengthFilter(20), while a later
     * call that also passes 20 leaves the filter as it is; a first call with 0 installs no filter.
     */
    private int mMaxLength;
    private int mReturnType;
    private String mMessage;

    /**
     * Set by onPause and cleared by onResume; hideCursor reads it to decide whether to post to
     * cocos.
     */
    private boolean mIsPaused = false;

    /**
     * Needs Cocos2dxGLSurfaceView.getInstance() to already hold an edit text; the wrapper attaches
     * it with setCocos2dxEditText before it builds this object. Alpha 0 keeps the field invisible
     * even after show() makes it VISIBLE, so the user only sees the keyboard.
     */
    @SuppressLint("NewApi")
    public MPG_CocosEditBox(Activity act)
    {
        this.mActivity = act;
        this.mInputEditText = Cocos2dxGLSurfaceView.getInstance().getCocos2dxEditText();
        this.mInputEditText.setVisibility(View.GONE);
        this.mInputEditText.setAlpha(0);
        this.setListeners();
    }

    private void setListeners(){
        this.mInputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                log.trace("MPG_CocosEditBox.onFocusChange() called");
                // Only focus loss on the shared field asks cocos to hide its cursor; gaining focus
                // does nothing.
                if(v == mInputEditText) {
                    if(!hasFocus) {
                        log.trace("MPG_CocosEditBox.onFocusChange() changed focus");
                        hideCursor();
                    }
                }
            }
        });

        // Send reports the final text with true and then closes the keyboard. Any other action, or
        // IME_NULL carried by a key-down event, closes the keyboard without a final report.
        // IME_ACTION_DONE takes the second branch and returns true, while IME_NULL with a key-up
        // event returns false and so is left to default handling.
        this.mInputEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean isHandled = false;

                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    Cocos2dxHelper.setEditTextDialogResult(mInputEditText.getText().toString(), true);

                    closeKeyboard();
                    isHandled = true;
                } else if (actionId != EditorInfo.IME_NULL
                        || (event != null && event.getAction() == KeyEvent.ACTION_DOWN)) {
                    closeKeyboard();
                    isHandled = true;
                }
                return isHandled;
            }
        });

        this.mInputEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The full current text is resent with false on every edit, so cocos always holds
                // the latest text even if Send is never pressed.
                Cocos2dxHelper.setEditTextDialogResult(mInputEditText.getText().toString(), false);
            }

            @Override
            public void afterTextChanged(Editable s) { }
        });
    }

    /**
     * The message is written into the field before the length filter below is replaced.
     */
    public void setEditBoxOptions(String pMessage, int pInputMode,int pInputFlag,int pReturnType , int pMaxLength) {
        this.mMessage = pMessage;
        this.mInputMode = pInputMode;
        this.mInputFlag = pInputFlag;
        this.mReturnType = pReturnType;

        this.mInputEditText.setText(this.mMessage);
        if(this.mMaxLength != pMaxLength) {
            android.text.InputFilter[] FilterArray = new android.text.InputFilter[1];
            FilterArray[0] = new android.text.InputFilter.LengthFilter(pMaxLength);
            this.mInputEditText.setFilters(FilterArray);
            this.mMaxLength = pMaxLength;
        }

        // Any adds the multi-line flag, whereas SingleLine is the bare text class; Numeric and
        // Decimal both allow a sign.
        switch (mInputMode) {
        case        kEditBoxInputModeAny:
                    mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE;
                    break;

        case        kEditBoxInputModeEmailAddr:
                    mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
                    break;

        case        kEditBoxInputModeNumeric:
                    mInputModeContraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
                    break;

        case        kEditBoxInputModePhoneNumber:
                    mInputModeContraints = InputType.TYPE_CLASS_PHONE;
                    break;

        case        kEditBoxInputModeUrl:
                    mInputModeContraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
                    break;

        case        kEditBoxInputModeDecimal:
                    mInputModeContraints = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                    break;

        case        kEditBoxInputModeSingleLine:
                    mInputModeContraints = InputType.TYPE_CLASS_TEXT;
                    break;

        default:    break;
        }

        if (mIsMultiline) {
            mInputModeContraints |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }


        // Password is the only flag case that includes a class (TYPE_CLASS_TEXT); the other cases
        // are bare flags that rely on the class chosen by the mode switch.
        switch (mInputFlag) {
        case        kEditBoxInputFlagPassword:
                    mInputFlagConstraints = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
                    break;

        case        kEditBoxInputFlagSensitive:
                    mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                    break;

        case        kEditBoxInputFlagInitialCapsWord:
                    mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
                    break;

        case        kEditBoxInputFlagInitialCapsSentence:
                    mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_SENTENCES;
                    break;

        case        kEditBoxInputFlagInitialCapsAllCharacters:
                    mInputFlagConstraints = InputType.TYPE_TEXT_FLAG_CAP_CHARACTERS;
                    break;

        default:    break;
        }

        // The mode and flag bits are ORed together, e.g. Numeric (2) with InitialCapsWord (2)
        // gives TYPE_CLASS_NUMBER | TYPE_NUMBER_FLAG_SIGNED | TYPE_TEXT_FLAG_CAP_WORDS.
        this.mInputEditText.setInputType(mInputFlagConstraints | mInputModeContraints);

        // Each branch adds IME_FLAG_NO_EXTRACT_UI so the keyboard does not open its full-screen
        // editor over the game; an unknown code behaves like Default and uses IME_ACTION_NONE.
        switch (mReturnType) {

        case        kKeyboardReturnTypeDefault:
                    this.mInputEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NONE);
                    break;

        case        kKeyboardReturnTypeDone:
                    this.mInputEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
                    break;

        case        kKeyboardReturnTypeSend:
                    this.mInputEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEND);
                    break;

        case        kKeyboardReturnTypeSearch:
                    this.mInputEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_SEARCH);
                    break;

        case        kKeyboardReturnTypeGo:
                    this.mInputEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_GO);
                    break;

        default:
                    this.mInputEditText.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_NONE);
                    break;
        }
    }

    /**
     * The field must be VISIBLE and focused before the keyboard is requested. The caret is put
     * after the last character so typing appends to the preset message.
     */
    public void show() {
        if(this.mReturnType == kKeyboardReturnTypeSend){
            this.mInputEditText.setHeight(1);
        }else{
            this.mInputEditText.setHeight(0);
        }

        this.mInputEditText.setVisibility(View.VISIBLE);
        this.mInputEditText.setFocusable(true);
        this.mInputEditText.requestFocus();

        int position = this.mInputEditText.getText().length();
        this.mInputEditText.setSelection(position);

        this.openKeyboard();
    }

    /**
     * closeKeyboard also sets GONE, so the visibility change here is repeated there.
     */
    public void hide() {
        this.mInputEditText.setVisibility(View.GONE);
        this.closeKeyboard();
    }

    /**
     * SHOW_FORCED asks for the keyboard even though the field itself is transparent and at most
     * one pixel high.
     */
    private void openKeyboard() {
        log.trace("MPG_CocosEditBox.openKeyboard()");
        InputMethodManager imm = (InputMethodManager)this.mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mInputEditText,InputMethodManager.SHOW_FORCED);
    }

    /**
     * Hiding the view here means every path that closes the keyboard (an editor action, hide,
     * onPause) also leaves the field GONE.
     */
    private void closeKeyboard() {
        log.trace("MPG_CocosEditBox.closeKeyboard()");

        mInputEditText.setVisibility(View.GONE);
        InputMethodManager imm = (InputMethodManager)this.mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mInputEditText.getWindowToken(), 0);
    }

    /**
     * Called from the focus listener; while paused it only logs.
     */
    public void hideCursor()
    {
        log.trace("MPG_CocosEditBox hideCursor() called, mIsPaused = " + mIsPaused);

        // only post if not in paused state
        if(!mIsPaused)
            Cocos2dxHelper.hideEditTextCursor();
    }

    public void onResume()
    {
        log.trace("MPG_CocosEditBox onResume() called");
        mIsPaused = false;
    }

    /**
     * The flag is set before the keyboard is closed, so if hiding the field drops its focus, the
     * resulting focus callback already sees the paused state and posts nothing.
     */
    public void onPause()
    {
        log.trace("MPG_CocosEditBox onPause() called");
        mIsPaused = true;
        closeKeyboard();
    }

}
