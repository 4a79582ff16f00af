/*
 * Lets an owner pass app resume and pause events on, along with its own hooks.
 */
package com.ixvinor.MPG.CocosGuiWrapper;

public interface I_Mimic_AppFlowEarlobe
{

    public void MimicAppFlow_AppResume(I_CocosMpgHooks belovedReceiverInstance);

    public void MimicAppFlow_AppPause(I_CocosMpgHooks belovedReceiverInstance);

}
