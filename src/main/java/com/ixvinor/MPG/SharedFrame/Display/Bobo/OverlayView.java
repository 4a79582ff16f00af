/*
 * Declares three private methods with empty bodies, and the class has no fields.
 */
package com.ixvinor.MPG.SharedFrame.Display.Bobo;

public class OverlayView {
  private void Overlay_SetupOverlay()
  {
  }

  private void Overlay_SetStatusMessage(String strMessage)
  {
  }

  private void Overlay_SetUrbanAirRegistration(String strMessage)
  {
  }
}
