/*
 * Stand-in for the cocos2d-x engine's Java side (org.cocos2dx.lib, a customised copy of the engine's; not rebuilt
 * here): the helper between the native engine and Java. The statics the engine calls to show a dialog or to show
 * or hide the edit box go to the listener given to init. What Java hands to the engine (edit text results, cursor
 * hide) is printed as a line "native Cocos2dxHelper.<method>(<arguments>)", as the native stand-in prints its calls.
 */
package org.cocos2dx.lib;

import android.app.Activity;

public class Cocos2dxHelper {

    private static Cocos2dxHelperListener sListener;

    public interface Cocos2dxHelperListener {
        void showDialog(String pTitle, String pMessage);

        void showEditTextDialog(String pTitle, String pMessage, int pInputMode, int pInputFlag, int pReturnType,
                int pMaxLength);

        void hideEditTextDialog();

        void runOnGLThread(Runnable pRunnable);
    }

    public static void init(Activity activity, Cocos2dxHelperListener listener) {
        sListener = listener;
    }

    public static void showDialog(String pTitle, String pMessage) {
        sListener.showDialog(pTitle, pMessage);
    }

    public static void showEditTextDialog(String pTitle, String pMessage, int pInputMode, int pInputFlag,
            int pReturnType, int pMaxLength) {
        sListener.showEditTextDialog(pTitle, pMessage, pInputMode, pInputFlag, pReturnType, pMaxLength);
    }

    public static void hideEditTextDialog() {
        sListener.hideEditTextDialog();
    }

    public static void setEditTextDialogResult(String pResult, boolean pDone) {
        System.out.println("native Cocos2dxHelper.setEditTextDialogResult(" + pResult + ", " + pDone + ")");
    }

    public static void hideEditTextCursor() {
        System.out.println("native Cocos2dxHelper.hideEditTextCursor()");
    }
}
