package com.ixvinor.MPG.AppLayer.Workers;

//! a delegated task that its owner updates step by step
public interface I_MWorkerApprentice
{
    //! advance the task, provide a status
    boolean Apprentice_Update( final float dtSec );
}
