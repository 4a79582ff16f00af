/*
 * Empty class with no members.
 */
package com.ixvinor.MPG.MPGGoogle.GPPlus;

public class MpgGPlusSignin
{
}
