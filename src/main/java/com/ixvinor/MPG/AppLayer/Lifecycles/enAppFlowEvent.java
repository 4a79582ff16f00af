/*
 * The four application lifecycle events that AppFlow broadcasts to listeners.
 */
package com.ixvinor.MPG.AppLayer.Lifecycles;

public enum enAppFlowEvent
{
APPFLOW_Startup,
APPFLOW_Shutdown,
APPFLOW_Resume,
APPFLOW_Pause
}
