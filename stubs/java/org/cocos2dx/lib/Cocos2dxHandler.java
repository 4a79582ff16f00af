/*
 * Stand-in for the cocos2d-x engine's Java side (org.cocos2dx.lib, a customised copy of the engine's; not rebuilt
 * here): the UI-thread handler for the engine's requests. what 1 shows a dialog, 2 sets the edit box's options
 * and shows it, 3 hides it.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;

import com.ixvinor.MPG.CocosGuiWrapper.MPG_CocosEditBox;

public class Cocos2dxHandler extends Handler {

    private final Activity mActivity;

    public Cocos2dxHandler(Activity activity) {
        super(activity.getMainLooper());
        mActivity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1: {
            DialogMessage dialog = (DialogMessage) msg.obj;
            new AlertDialog.Builder(mActivity)
                    .setTitle(dialog.title)
                    .setMessage(dialog.message)
                    .setPositiveButton(android.R.string.ok, null)
                    .show();
            break;
        }
        case 2: {
            EditBoxMessage edit = (EditBoxMessage) msg.obj;
            edit.editBox.setEditBoxOptions(edit.content, edit.inputMode, edit.inputFlag, edit.returnType, edit.maxLength);
            edit.editBox.show();
            break;
        }
        case 3:
            ((EditBoxMessage) msg.obj).editBox.hide();
            break;
        }
    }

    public static class DialogMessage {
        public final String title;
        public final String message;

        public DialogMessage(String title, String message) {
            this.title = title;
            this.message = message;
        }
    }

    public static class EditBoxMessage {
        public MPG_CocosEditBox editBox;
        public String title;
        public String content;
        public int inputMode;
        public int inputFlag;
        public int returnType;
        public int maxLength;

        public EditBoxMessage() {
        }

        public EditBoxMessage(MPG_CocosEditBox editBox, String title, String content, int inputMode, int inputFlag,
                int returnType, int maxLength) {
            this.editBox = editBox;
            this.title = title;
            this.content = content;
            this.inputMode = inputMode;
            this.inputFlag = inputFlag;
            this.returnType = returnType;
            this.maxLength = maxLength;
        }
    }
}
