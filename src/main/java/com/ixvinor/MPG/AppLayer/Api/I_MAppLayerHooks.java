/*
 * Access points for app-layer code: the I_MActivity handle and its Activity, the app Resources,
 * and the AppFlow and RenderStatusFlow broadcasters that listeners attach to.
 */
package com.ixvinor.MPG.AppLayer.Api;

import android.app.Activity;
import android.content.res.Resources;

import com.ixvinor.MPG.AppLayer.Lifecycles.AppFlow;
import com.ixvinor.MPG.AppLayer.Lifecycles.RenderStatusFlow;

public interface I_MAppLayerHooks<TypeActivity extends Activity>
{
    public I_MActivity<TypeActivity> AppHook_GetActivityHandle();
    public TypeActivity AppHook_GetActivity();
    public Resources AppHook_GetResourcesInstance();

    public AppFlow AppHook_GetAppFlow();
    public RenderStatusFlow AppHook_GetRenderStatusFlow();
}
