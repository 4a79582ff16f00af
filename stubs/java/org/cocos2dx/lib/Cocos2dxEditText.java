/*
 * Stand-in for the cocos2d-x engine's Java side (org.cocos2dx.lib, a customised copy of the engine's; not rebuilt
 * here): the edit text the game layout inflates for the engine's text input; a plain EditText.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class Cocos2dxEditText extends EditText {

    public Cocos2dxEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
