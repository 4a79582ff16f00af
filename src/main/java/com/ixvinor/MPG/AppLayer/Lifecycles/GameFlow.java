/*
 * Declares GameFlow, a class with no fields or methods.
 */
package com.ixvinor.MPG.AppLayer.Lifecycles;

public class GameFlow
{
}
