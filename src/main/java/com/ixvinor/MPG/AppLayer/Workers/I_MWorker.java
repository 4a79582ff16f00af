package com.ixvinor.MPG.AppLayer.Workers;

public interface I_MWorker<CTypeOwner extends I_MForemanData>
{
    //! Context for top-level, sub-classes can self-stuff and provide additional context
    int Worker_GetTag();
    void Worker_Startup( CTypeOwner context );
    void Worker_Shutdown( CTypeOwner context );
    /**
     * dtSec is elapsed seconds since the previous update, for example 0.016 for 16 ms.
     */
    void Worker_Update( CTypeOwner context, final float dtSec );

    void Worker_Pause( CTypeOwner context );
    void Worker_Resume( CTypeOwner context );

}
