package com.ixvinor.MPG.SharedLib.Bridge.Lifecycles;

import com.ixvinor.MPG.SharedFrame.Core.Lifecycles.LifecycleRelay;
import com.ixvinor.MPG.SharedLib.I_BridgeDisposal;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/***
 * BridgeLifecycleRelay
 * 
 * 	Java JNI bridge to native code
 */
public class BridgeLifecycleRelay implements I_BridgeDisposal 
{
	// Interface BridgeDisposal:
	@Override
	public void Bridge_Dispose()
	{
		// Pairs with jniBridgeInit in the constructor. Relaying events after this is not expected.
		this.jniBridgeDone();
	}

    // Pass-through Java -> native JNI call to relay application flow events:
    
    public void AppFlowRelay(final int valAppFlowRelayEvent)
    {
        // Relay to native lifecycle interface:
        this.jniPropagateAppFlowEvent(valAppFlowRelayEvent);
    }
    
    // ------------------------------------------------------------------------
    
    // Constructor:
    public BridgeLifecycleRelay(final LifecycleRelay lifecycleRelay)
    {
    	// Assign owner:
    	this.ownerLifecycle = lifecycleRelay;

    	// Allocate and attach the native interface:
    	this.jniBridgeInit();
    }

    // Owner context:
    private final LifecycleRelay ownerLifecycle;
    
    // ------------------------------------------------------------------------
    
    // Bridge native methods:
    private final native void jniBridgeInit();
    private final native void jniBridgeDone();
    
    /**
     * No range check is done here. Any int given to AppFlowRelay reaches native as is, including
     * values outside the RELAY_APPFLOW_ set.
     */
    private final native void jniPropagateAppFlowEvent(final int valAppFlowRelayEvent);
    
    // --------------------------------------------------------------------------    

    // -- Public Constants: Application Flow
    
    public static final int RELAY_APPFLOW_Startup = 10;
    /**
     * The codes run consecutively from 10 to 13. Native reads the raw int, so renumbering here
     * needs the same change there.
     */
    public static final int RELAY_APPFLOW_Shutdown = 11;
    public static final int RELAY_APPFLOW_Pause = 12;
    public static final int RELAY_APPFLOW_Resume = 13;
    
    // --------------------------------------------------------------------------    

    // Logger:
    private final Logger log = LoggerFactory.getLogger(this.getClass());
}
