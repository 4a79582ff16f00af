/*
 * Empty subclass that inherits all of AppFuselage's behaviour unchanged.
 */
package com.brivolio.outcast.Basis;

public class AppNoseCone extends AppFuselage
{
}
