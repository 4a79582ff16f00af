/*
 * Collects crash-reporting context and sends reports to Crashlytics as JSON log lines. The
 * constructor stores itself in a static field so the static helpers can reach it, builds a shared
 * meta-info object holding the start time, and starts Crashlytics. Meta entries and the breadcrumb
 * trail go both to Crashlytics keys and into that meta object. Every report, whether a handled
 * exception, a last gasp or a Jenny report, embeds the meta object and is sent through
 * ReportEventImmediate. Of the worker hooks, only Worker_GetTag and Worker_Shutdown do anything;
 * Shutdown clears the static field.
 */
package com.ixvinor.MPG.SharedFrame.Debug.Reporting;

import android.app.Activity;
import android.util.Log;

import com.crashlytics.android.Crashlytics;
import com.ixvinor.MPG.AppLayer.Workers.I_MWorker;
import com.ixvinor.MPG.Debug.I_FeedbackerUtils;
import com.ixvinor.MPG.SharedFrame.Core.Mods.ModuleManager;
import com.ixvinor.MPG.SharedFrame.Debug.Reporting.Jenny.JennyExcepVanilla;
import com.ixvinor.MPG.Utilities.HashUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Feedbacker implements I_MWorker<ModuleManager>, I_FeedbackerUtils
{

    public static final String JKEY_META_PauseCount_int             = "PauseCount_int";
    public static final String JKEY_META_ResumeCount_int            = "ResumeCount_int";


    //
    private static final String JKEY_META_EpochStart_long       = "EpochStart_long";

    //
    private static final String JKEY_JENNY_JennyReport              = "JennyReport_jso";

    // Crash tag names
    private static final String CRASH_TAG_LastCrumb     = "LastCrumb";

    //
    public static final int         MOD_TAG = HashUtils.GenHash( Feedbacker.class.getSimpleName() );

    // Maximum number of breadcrumbs kept in the trail
    private static final int    NUM_CRUMBS = 25;
    /**
     * The constructor sets this to the newest instance and Worker_Shutdown clears it. Every static
     * Track method calls through it, so a live instance is needed.
     */
    private static Feedbacker   self;


    //
    ArrayList<String>   listBreadcrumbs = new ArrayList<String>();
    /**
     * Shared context embedded in every report. SetupMetaInfo creates it and UpdateMetaInfo adds to
     * it, including the LastCrumb trail.
     */
    private JSONObject  jsoMetaInfo;

    // Report structure categories
    private final String    JKEY_NODE_LastGasp_str              = "LastGasp_str";
    private final String    JKEY_NODE_MetaInfo_jso              = "MetaInfo_jso";
    private final String    JKEY_NODE_Crumbs_jsa                = "Crumbs_jsa";
    private final String    JKEY_NODE_FexHandledException_jso   = "FexHandledException_jso";

    private final String    JKEY_EXCEP_FexMessage_str           = "FexMessage_str";
    private final String    JKEY_EXCEP_FexMessageLocal_str      = "FexMessageLocal_str";
    private final String    JKEY_EXCEP_FexFullToStr_str         = "FexFullToStr_str";
    private final String    JKEY_EXCEP_FexThrowableInfo_str     = "FexThrowableInfo_str";
    private final String    JKEY_EXCEP_FexStdAndy_str           = "FexStdAndy_str";
    private final String    JKEY_EXCEP_FexStackEle_jsa          = "FexStackEle_jsa";

    //
    //
    private final Logger            log = LoggerFactory.getLogger( this.getClass() );

    /**
     * Pads breadcrumb indices to two digits, so index 7 becomes "07" and the keys run from
     * Order_00 to Order_24.
     */
    private final static DecimalFormat fmtCount = new DecimalFormat( "00" );

    private final static boolean INTERNAL_DEBUG = false;




    //
    //
    public Feedbacker( Activity act ) {
        // A second instance replaces the first as the target of every static Track method.
        self = this;

        SetupMetaInfo();

        Crashlytics.start( act );
    }


    @Override
    public int Worker_GetTag() {
        return MOD_TAG;
    }

    @Override
    public void Worker_Startup( ModuleManager mgrOwner )
    {
    }

    @Override
    public void Worker_Shutdown( ModuleManager mgrOwner )
    {
        self = null;
    }

    @Override
    public void Worker_Pause( ModuleManager mgrOwner )
    {
    }

    @Override
    public void Worker_Resume( ModuleManager mgrOwner )
    {
    }

    @Override
    public void Worker_Update( ModuleManager mgrOwner, float dt )
    {
    }


    //========== ========== ========== ========== ========== ==========
    // Meta Info

    /**
     * Setup the meta information object. The information is common to all calls
     * and is collected during initialization.
     */
    private void SetupMetaInfo() {
        jsoMetaInfo = new JSONObject();

        try {
            long tymEpoch = System.currentTimeMillis();

            // Basics Startup Info
            jsoMetaInfo.put( JKEY_META_EpochStart_long, tymEpoch );

            // The same start time is also set as a Crashlytics key, so it is available outside the
            // JSON reports as well.
            Crashlytics.setLong( JKEY_META_EpochStart_long, tymEpoch );
        }
        catch ( JSONException e ) {
        }
    }

    //
    //
    public static final void TrackMetaInfo( String key, String value ) {
        self.UpdateMetaInfo( key, value );
    }

    @Override
    public void FeedbackerUtils_SetMetaEntry(String key, String value)
    {
        UpdateMetaInfo( key, value );
    }


    //
    //
    private final void UpdateMetaInfo( String key, String value ) {

        // The Crashlytics key is written first, so it is set even if the JSON put fails. Repeating
        // a key overwrites its earlier value in both places.
        Crashlytics.setString( key, value );

        try {
            jsoMetaInfo.put( key, value );
        }
        catch (JSONException e) {
            log.warn( "Whoops: " +key+"/"+value );
        }

    }

    //
    //
    private synchronized void ReportEventImmediate( String msgJson ) {
        // Runs under the instance lock, so concurrent reporters submit one at a time. Each message
        // goes to the local trace log and to the Crashlytics log.
        log.trace( "Submitting message:\n" +msgJson );
        Crashlytics.log( msgJson );
    }


    //========== ========== ========== ========== ========== ==========
    // Breadcrumbs


    /**
     * Add new crumb to the breadcrumb trail.
     *
     * @param name UTF name/tag of the breadcrumb
     */
    public static final void TrackBreadcrumb( String name ) {
        self.AppendBreadcrumbs( name );
    }

    @Override
    public void FeedbackerUtils_TrackBreadcrumb(String msg)
    {
        AppendBreadcrumbs( msg );
    }


    //
    //
    private synchronized void AppendBreadcrumbs( String strCrumbName ) {

        // Drop the oldest crumb so the trail stays at a fixed size.
        if ( listBreadcrumbs.size() >= NUM_CRUMBS ) {
            // Removing index 0 shifts the rest down, so with 25 crumbs stored the 26th add drops
            // the oldest and the count stays at 25.
            listBreadcrumbs.remove(0);
        }
        listBreadcrumbs.add( strCrumbName );

        // The whole trail is rebuilt on every add and stored under LastCrumb, replacing the
        // previous value. Later reports therefore carry the newest trail of up to 25 crumbs
        // through the meta object.
        JSONObject jsoBreadcrumbs = GetCrumbTrail();
        String strBreadcrumbs = jsoBreadcrumbs.toString();

        UpdateMetaInfo( CRASH_TAG_LastCrumb, strBreadcrumbs );
    }


    //
    //
    private JSONObject GetCrumbTrail() {
        JSONObject jsoCrumbs = new JSONObject();
        JSONArray  jsaTrail = new JSONArray();
        try {
            int numCrumb = listBreadcrumbs.size();
            for( int i=0; i<numCrumb; ++i ) {
                String  strCrumb    = listBreadcrumbs.get(i);

                JSONObject jsoEntry = new JSONObject();
                jsoEntry.put( "Event", strCrumb );
                // Pairs each crumb with its position; for example, crumb "Menu" at index 3 becomes
                // {"Event":"Menu","Order_03":3}, and index 0 is the oldest.
                String strKey = "Order_" + fmtCount.format(i);
                jsoEntry.put( strKey, i );
                jsaTrail.put( jsoEntry );
            }

            // The array is placed under Crumbs_jsa, so LastCrumb holds an object rather than a
            // bare array.
            jsoCrumbs.put( JKEY_NODE_Crumbs_jsa, jsaTrail );
        }
        catch (JSONException ex ) {
            log.warn( "Crummy crumbs" );
        }
        return jsoCrumbs;
    }



    //========== ========== ========== ========== ========== ==========
    // Jenny reports

    //
    //
    public void TrackJennyReport( String strJsonJennyReport )
                                                   throws JennyExcepVanilla
    {
        JSONObject  jsoJenny  = new JSONObject();
        try {
            jsoJenny.put( JKEY_NODE_MetaInfo_jso, jsoMetaInfo );
            // The report is stored as a string value without being parsed, so it appears escaped
            // inside the outer JSON.
            jsoJenny.put( JKEY_JENNY_JennyReport, strJsonJennyReport );
        }
        catch ( JSONException e ) {
            log.warn( "Eeeek!" );
        }

        String strReport = jsoJenny.toString();
        ReportEventImmediate( strReport );
        // Always throws after sending, so callers must handle JennyExcepVanilla. It is built from
        // the same JSON string that was logged.
        throw new JennyExcepVanilla( strReport );
    }


    //========== ========== ========== ========== ========== ==========
    // Handled Exceptions


    /**
     * The dreaded caught exception. We can't ignore these outright.
     * Submit the report.
     */
    public static final void TrackHandledException( Exception ex ) {
        self.ReportHandledException( ex );
    }

    //
    //
    private final void ReportHandledException( Exception ex )
    {
        // The exception goes to logException; the JSON report below describes it and its cause.
        Crashlytics.logException( ex );
        try {
            Throwable throExCause = ex.getCause();
            String      strExLocalMessage = ex.getLocalizedMessage();
            String      strExMessage = ex.getMessage();
            StackTraceElement elzStackTrace[] = ex.getStackTrace();
            String      strExToString = ex.toString();
            String      strStdAndroidReport = Log.getStackTraceString( ex );

            // The cause is optional; only describe it when present
            String      strThrowableInfo = null;
            if ( throExCause != null ) {
                StringWriter sw = new StringWriter();
                PrintWriter  pw = new PrintWriter( sw );
                // Printing into a StringWriter captures the cause's full trace, including its own
                // causes, as one string.
                throExCause.printStackTrace( pw );
                strThrowableInfo = sw.toString();
            }

            JSONObject  jsoHandledException = new JSONObject();

            // Absent values are left out rather than stored as null, so readers must treat every
            // Fex key as optional.
            if( strExMessage != null ) {
                jsoHandledException.put( JKEY_EXCEP_FexMessage_str,     strExMessage );
            }

            if ( strExLocalMessage != null ) {
                jsoHandledException.put( JKEY_EXCEP_FexMessageLocal_str, strExLocalMessage );
            }

            if ( strExToString != null ) {
                jsoHandledException.put( JKEY_EXCEP_FexFullToStr_str,   strExToString );
            }
            if ( strStdAndroidReport != null ) {
                jsoHandledException.put( JKEY_EXCEP_FexStdAndy_str,    strStdAndroidReport );
            }

            if( strThrowableInfo != null ) {
                jsoHandledException.put( JKEY_EXCEP_FexThrowableInfo_str, strThrowableInfo );
            }

            // Each frame becomes one string at its own index; an empty trace adds no
            // FexStackEle_jsa key.
            if ( elzStackTrace != null ) {
                int numEle = elzStackTrace.length;
                if ( numEle > 0 ) {
                    JSONArray  jsaStack = new JSONArray();
                    for( int i=0; i<numEle; ++i ) {
                        StackTraceElement ele = elzStackTrace[i];
                        jsaStack.put( i, ele.toString() );
                    }
                    jsoHandledException.put(JKEY_EXCEP_FexStackEle_jsa, jsaStack);
                }
            }

            JSONObject  jsoReport = new JSONObject();
            // The exception details and the meta info sit side by side at the top level, as
            // {"FexHandledException_jso":{...},"MetaInfo_jso":{...}}.
            jsoReport.put( JKEY_NODE_FexHandledException_jso,     jsoHandledException );
            jsoReport.put( JKEY_NODE_MetaInfo_jso,  jsoMetaInfo );

            String strJsonExcepInfo = jsoReport.toString();
            ReportEventImmediate( strJsonExcepInfo );

        }
        catch (JSONException e) {
            // A JSON failure drops this report, but the logException call above has already sent
            // the exception.
            log.warn( "Useless catch encountered" );
        }
    }


    //========== ========== ========== ========== ========== ==========
    // Last Gasp

    /**
     * Sends an application last gasp report.
     * @param msgUser
     */
    @Override
    public void FeedbackerUtils_TrackFatalLastGasp( String msgUser )
    {
        // Has the same shape as a Jenny report but does not throw. On a JSON failure it still
        // sends whatever was built and logs the user message locally.
        JSONObject jsoLastGasp = new JSONObject();
        try {
            jsoLastGasp.put( JKEY_NODE_MetaInfo_jso, jsoMetaInfo );
            jsoLastGasp.put( JKEY_NODE_LastGasp_str, msgUser );
        }
        catch ( JSONException e ) {
            log.warn( "Gasp.     " + msgUser );
        }

        String strLastGasp = jsoLastGasp.toString();
        ReportEventImmediate( strLastGasp );
    }

    @Override
    public void FeedbackerUtils_TrackHandledException(Exception excep)
    {
        ReportHandledException( excep );
    }

}
