/*
 * Declares an empty class with no fields or methods.
 */
package com.ixvinor.MPG.SharedFrame.Core.XpkData;

public class XpackRepull
{

}
