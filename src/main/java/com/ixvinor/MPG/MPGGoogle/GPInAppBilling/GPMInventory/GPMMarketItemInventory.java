/*
 * Declares an empty public class with no fields or methods.
 */
package com.ixvinor.MPG.MPGGoogle.GPInAppBilling.GPMInventory;

public class GPMMarketItemInventory {
}
