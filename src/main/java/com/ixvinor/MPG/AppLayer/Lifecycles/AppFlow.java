/*
 * Broadcasts the four application lifecycle events of enAppFlowEvent to every attached
 * I_AppFlowEarlobe. Each broadcast is bracketed by a begun and an ended breadcrumb sent to the
 * I_FeedbackerUtils given at construction. Listeners keep attachment order: startup, resume and
 * pause reach them first to last, while shutdown reaches them last to first. The listener list has
 * no locking of its own.
 */
package com.ixvinor.MPG.AppLayer.Lifecycles;

import android.app.Activity;

import com.ixvinor.MPG.Debug.I_FeedbackerUtils;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class AppFlow
{
    private final I_FeedbackerUtils feedback;

    /**
     * A listener attached twice is called twice per event, and DetachEarlobe removes only its
     * first occurrence.
     */
    private final ArrayList<I_AppFlowEarlobe> listEarlobes = new ArrayList<I_AppFlowEarlobe>();
    private final Logger log = LoggerFactory.getLogger( this.getClass() );

    public AppFlow( final I_FeedbackerUtils feedbackerUtils )
    {
        feedback = feedbackerUtils;
    }

    public void AttachEarlobe( I_AppFlowEarlobe ear )
    {
        listEarlobes.add( ear );
    }

    public void DetachEarlobe( I_AppFlowEarlobe ear )
    {
        listEarlobes.remove( ear );
    }

    /**
     * The opening breadcrumb comes first, then the listeners, then the closing breadcrumb, so the
     * ended breadcrumb is written only after every listener has returned. An exception from a
     * listener skips it.
     */
    public void ShoutEvent( final Activity act, final enAppFlowEvent event )
    {
        RecordFeedback( event, true );

        // The count is read once before both loops, so a listener attached during this shout is
        // not called for it.
        final int numEar = listEarlobes.size();

        //  if it's shutdown then backwards
        if( event == enAppFlowEvent.APPFLOW_Shutdown )
        {
            // With A, B and C attached in that order, shutdown calls C, then B, then A. The
            // forward loop below then passes over all three without calling anything.
            for( int i = (numEar -1); i >= 0; i-- )
            {
                final I_AppFlowEarlobe ear = listEarlobes.get( i );
                ear.AppFlow_AppShutdown( act );
            }
        }

        for( int i = 0; i < numEar; i++ )
        {
            final I_AppFlowEarlobe ear = listEarlobes.get( i );
            switch( event )
            {
                case APPFLOW_Startup:
                    ear.AppFlow_AppStartup( act );
                    break;
                case APPFLOW_Shutdown:
                    //  handled above
                    break;
                case APPFLOW_Resume:
                    ear.AppFlow_AppResume( act );
                    break;
                case APPFLOW_Pause:
                    ear.AppFlow_AppPause( act );
                    break;
                default:
                    log.warn( "Unhandled event" );
                    break;
            }
        }

        RecordFeedback( event, false );
    }

    /**
     * Maps each event and phase to a fixed breadcrumb name. For example, Pause with isStartOfEvent
     * false gives AppPauseEnded. An event outside the four cases records nothing.
     */
    private void RecordFeedback( enAppFlowEvent event, boolean isStartOfEvent )
    {
        switch( event )
        {
            case APPFLOW_Startup:
                if( isStartOfEvent )
                {
                    feedback.FeedbackerUtils_TrackBreadcrumb( "AppStartupBegun" );
                }
                else
                {
                    feedback.FeedbackerUtils_TrackBreadcrumb( "AppStartupEnded" );
                }
                break;
            case APPFLOW_Shutdown:
                if( isStartOfEvent )
                {
                    feedback.FeedbackerUtils_TrackBreadcrumb( "AppShutdownBegun" );
                }
                else
                {
                    feedback.FeedbackerUtils_TrackBreadcrumb( "AppShutdownEnded" );
                }
                break;
            case APPFLOW_Resume:
                if( isStartOfEvent )
                {
                    feedback.FeedbackerUtils_TrackBreadcrumb( "AppResumeBegun" );
                }
                else
                {
                    feedback.FeedbackerUtils_TrackBreadcrumb( "AppResumeEnded" );
                }
                break;
            case APPFLOW_Pause:
                if( isStartOfEvent )
                {
                    feedback.FeedbackerUtils_TrackBreadcrumb( "AppPauseBegun" );
                }
                else
                {
                    feedback.FeedbackerUtils_TrackBreadcrumb( "AppPauseEnded" );
                }
                break;
            default:
                break;
        }

    }

}
