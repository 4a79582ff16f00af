// Stand-in for the APK expansion downloader library's DownloaderClientMarshaller (the store's expansion-file
// download service, not rebuilt here). The expansion files come from the store's servers behind the licence, which
// always refuses here, so no file is ever delivered: startDownloadServiceIfRequired always answers DOWNLOAD_REQUIRED
// and starts the service. The client stub binds to the service and receives its state and progress as Messenger
// messages on the main looper.
package com.google.android.vending.expansion.downloader;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class DownloaderClientMarshaller {
    public static final int NO_DOWNLOAD_REQUIRED = 0;
    public static final int LVL_CHECK_REQUIRED = 1;
    public static final int DOWNLOAD_REQUIRED = 2;

    private static final int MSG_ONDOWNLOADSTATE_CHANGED = 10;
    private static final int MSG_ONDOWNLOADPROGRESS = 11;
    private static final String PARAM_NEW_STATE = "newState";
    private static final String PARAM_OVERALL_TOTAL = "overallTotal";
    private static final String PARAM_OVERALL_PROGRESS = "overallProgress";

    /**
     * Starts the download service and answers DOWNLOAD_REQUIRED: nothing is ever delivered without a licence.
     * notificationClient would be the intent of the download notification, which this stand-in does not show.
     */
    public static int startDownloadServiceIfRequired(Context context, Intent notificationClient, Class<?> serviceClass)
            throws PackageManager.NameNotFoundException {
        context.startService(new Intent(context, serviceClass));
        return DOWNLOAD_REQUIRED;
    }

    /** The service's handle on a client behind the given Messenger. */
    public static IDownloaderClient CreateProxy(final Messenger msg) {
        return new IDownloaderClient() {
            @Override
            public void onServiceConnected(Messenger m) {
                // Told on the client's own side, by its stub; never sent over.
            }

            @Override
            public void onDownloadStateChanged(int newState) {
                Bundle params = new Bundle();
                params.putInt(PARAM_NEW_STATE, newState);
                send(MSG_ONDOWNLOADSTATE_CHANGED, params);
            }

            @Override
            public void onDownloadProgress(DownloadProgressInfo progress) {
                Bundle params = new Bundle();
                params.putLong(PARAM_OVERALL_TOTAL, progress.mOverallTotal);
                params.putLong(PARAM_OVERALL_PROGRESS, progress.mOverallProgress);
                send(MSG_ONDOWNLOADPROGRESS, params);
            }

            private void send(int method, Bundle params) {
                Message m = Message.obtain(null, method);
                m.setData(params);
                try {
                    msg.send(m);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * The client's receiving end: connect binds to the download service and tells the client its Messenger once
     * bound; the service's messages reach the client on the main looper.
     */
    public static IStub CreateStub(final IDownloaderClient client, final Class<?> downloaderService) {
        final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), m -> {
            Bundle params = m.getData();
            if (m.what == MSG_ONDOWNLOADSTATE_CHANGED) {
                client.onDownloadStateChanged(params.getInt(PARAM_NEW_STATE));
            } else if (m.what == MSG_ONDOWNLOADPROGRESS) {
                client.onDownloadProgress(new DownloadProgressInfo(params.getLong(PARAM_OVERALL_TOTAL),
                        params.getLong(PARAM_OVERALL_PROGRESS)));
            }
            return true;
        }));
        final ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                client.onServiceConnected(new Messenger(service));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The service's process went away; the system binds again when it comes back.
            }
        };
        return new IStub() {
            private boolean bound = false;

            @Override
            public Messenger getMessenger() {
                return messenger;
            }

            @Override
            public void connect(Context c) {
                bound = c.bindService(new Intent(c, downloaderService), connection, Context.BIND_AUTO_CREATE);
            }

            @Override
            public void disconnect(Context c) {
                if (bound) {
                    c.unbindService(connection);
                    bound = false;
                }
            }
        };
    }
}
