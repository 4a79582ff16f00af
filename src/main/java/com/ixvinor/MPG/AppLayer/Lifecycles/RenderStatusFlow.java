/*
 * Broadcasts OpenGL rendering-context status changes to attached I_RenderStatusEarlobe listeners
 * in attachment order, recording one breadcrumb per shout through the I_FeedbackerUtils given at
 * construction. Events are sent through two overloads: the four context events carry no data,
 * while the resolution change carries a width and height in pixels. Each overload records the
 * breadcrumb whatever the event. For an event meant for the other overload, it logs a warning per
 * listener instead of calling it. The listener list has no locking of its own.
 */
package com.ixvinor.MPG.AppLayer.Lifecycles;

import com.ixvinor.MPG.Debug.I_FeedbackerUtils;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

//! Event shouter thing to respond to rendering status changes
public class RenderStatusFlow
{
    private final I_FeedbackerUtils feedback;
    /**
     * Attachment order is call order. A listener attached twice gets each event twice, and detach
     * removes one occurrence.
     */
    private final ArrayList<I_RenderStatusEarlobe> earList = new ArrayList<I_RenderStatusEarlobe>();
    private final Logger log = LoggerFactory.getLogger( this.getClass() );

    public RenderStatusFlow( final I_FeedbackerUtils feedbackerUtils )
    {
        feedback = feedbackerUtils;
    }

    public void AttachEarlobe( I_RenderStatusEarlobe ear )
    {
        // The listener's class is logged before the add, so a null listener throws here rather
        // than being stored.
        log.trace( "Attaching Listener: " + ear.getClass() );
        earList.add( ear );
    }

    public void DetachEarlobe( I_RenderStatusEarlobe ear )
    {
        log.trace( "Detaching Listener: " + ear.getClass() );
        earList.remove( ear );
    }

    /**
     * Given RENDFLOW_RESOLUTION_CHANGED, this overload still records the RendResChange breadcrumb
     * but tells no listener. The warning is logged once per attached listener, so with none
     * attached only the breadcrumb remains.
     */
    public void ShoutEvent( enRendFlowEvent rendEventId )
    {
        //  takes only control type events
        RecordFeedback( rendEventId );

        // The count is read once, so a listener attached by a callback during this shout is not
        // reached until the next one.
        final int numEar = earList.size();
        for( int i = 0; i < numEar; i++ )
        {
            final I_RenderStatusEarlobe ear = earList.get( i );
            switch( rendEventId )
            {
                case RENDFLOW_FIRST_CREATION:
                    log.trace( "Shout out: Render Context First Created: #" + i );
                    ear.RendFlow_OGLContextFirstCreation();
                    break;
                case RENDFLOW_RECREATED:
                    log.trace( "Shout out: Render Context Recreated: #" + i );
                    ear.RendFlow_OGLContextRestarted();
                    break;
                case RENDFLOW_READY:
                    log.trace( "Shout out: Render Context Ready: #" + i );
                    ear.RendFlow_OGLContextReady();
                    break;
                case RENDFLOW_INVALID:
                    log.trace( "Shout out: Render Context Invalid: #" + i );
                    ear.RendFlow_OGLContextInvalid();
                    break;
                case RENDFLOW_RESOLUTION_CHANGED:
                    //  wrong shouter
                    log.warn( "Resolution size should use another shout method" );
                    break;

                default:
                    log.warn( "Unrecognized Render Lifecycle Event: " + rendEventId );
                    break;
            }

        }
    }

    /**
     * Width and height pass through unchanged. For example, 1280 and 720 become
     * RendFlow_OGLResolutionChanged(1280, 720) on every listener in attachment order.
     */
    public void ShoutEvent( enRendFlowEvent rendEventId,  int widthPixels, int heightPixels )
    {
        //  shout specific event with its size
        RecordFeedback( rendEventId );

        final int numEar = earList.size();
        for( int i = 0; i < numEar; i++ )
        {
            final I_RenderStatusEarlobe ear = earList.get( i );
            switch( rendEventId )
            {
                //  these omitted
                case RENDFLOW_FIRST_CREATION:
                case RENDFLOW_RECREATED:
                case RENDFLOW_READY:
                case RENDFLOW_INVALID:
                    //  wrong shout
                    log.warn( "Wrong shouter triggered" );
                    break;

                case RENDFLOW_RESOLUTION_CHANGED:
                    log.trace( "Shout out: Render Context Resolution Change: #" + i );
                    ear.RendFlow_OGLResolutionChanged( widthPixels, heightPixels );
                    break;

                default:
                    log.warn( "Unrecognized Render Event: " + rendEventId );
                    break;
            }

        }
    }



    /**
     * Writes one fixed breadcrumb name per event, once per shout, no matter how many listeners are
     * attached or whether the overload matched the event.
     */
    private void RecordFeedback( enRendFlowEvent rendEventId )
    {
        switch( rendEventId )
        {
            case RENDFLOW_FIRST_CREATION:
                feedback.FeedbackerUtils_TrackBreadcrumb( "RendFirstCreate" );
                break;
            case RENDFLOW_RECREATED:
                feedback.FeedbackerUtils_TrackBreadcrumb( "RendRecreated" );
                break;
            case RENDFLOW_READY:
                feedback.FeedbackerUtils_TrackBreadcrumb( "RendReady" );
                break;
            case RENDFLOW_INVALID:
                feedback.FeedbackerUtils_TrackBreadcrumb( "RendInvalid" );
                break;
            case RENDFLOW_RESOLUTION_CHANGED:
                feedback.FeedbackerUtils_TrackBreadcrumb( "RendResChange" );
                break;

            default:
                log.warn( "Unrecognized Render Event: " + rendEventId );
                break;
        }

    }

    //  specific render status changes that get shouted out to the earlobes
    public enum enRendFlowEvent
    {
        RENDFLOW_FIRST_CREATION,
        RENDFLOW_RECREATED,
        RENDFLOW_READY,
        RENDFLOW_INVALID,
        RENDFLOW_RESOLUTION_CHANGED
    }
}
