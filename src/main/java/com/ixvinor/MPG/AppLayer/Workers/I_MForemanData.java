package com.ixvinor.MPG.AppLayer.Workers;

//! marker interface for the owner data a foreman hands to its workers
public interface I_MForemanData
{
}
