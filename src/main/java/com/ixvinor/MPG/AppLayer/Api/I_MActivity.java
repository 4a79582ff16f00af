/*
 * Contract that exposes a typed Android Activity together with its DialogerManager and
 * I_FeedbackerUtils, plus a set of worker modules that MAct_RegisterModules sets up and
 * MAct_GetModule returns by integer tag.
 */
package com.ixvinor.MPG.AppLayer.Api;

import android.app.Activity;

import com.ixvinor.MPG.AppLayer.Workers.I_MForemanData;
import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.Debug.I_FeedbackerUtils;
import com.ixvinor.MPG.Display.Dialogues.DialogerManager;

public interface I_MActivity<typActivity extends Activity>
{
    public typActivity MAct_GetActivityInstance();
    public DialogerManager MAct_GetDialogerManager();
    public I_FeedbackerUtils MAct_GetFeedbackerUtils();

    public void MAct_RegisterModules();
    public I_MWorker<? extends I_MForemanData> MAct_GetModule(int idTag);
}
