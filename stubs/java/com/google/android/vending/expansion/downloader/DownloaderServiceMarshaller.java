// Stand-in for the APK expansion downloader library's DownloaderServiceMarshaller (the store's expansion-file
// download service, not rebuilt here): carries a client's requests to the download service as Messenger messages,
// received on the main looper.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

public class DownloaderServiceMarshaller {
    private static final int MSG_REQUEST_CLIENT_UPDATE = 1;

    /** The client's handle on the service behind the given Messenger. */
    public static IDownloaderService CreateProxy(final Messenger msg) {
        return new IDownloaderService() {
            @Override
            public void onClientUpdated(Messenger clientMessenger) {
                Message m = Message.obtain(null, MSG_REQUEST_CLIENT_UPDATE);
                m.replyTo = clientMessenger;
                try {
                    msg.send(m);
                } catch (RemoteException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /** The service's receiving end: hands each request to the service. Clients connect to it, so it connects to nothing. */
    public static IStub CreateStub(final IDownloaderService itf) {
        final Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), m -> {
            if (m.what == MSG_REQUEST_CLIENT_UPDATE) {
                itf.onClientUpdated(m.replyTo);
            }
            return true;
        }));
        return new IStub() {
            @Override
            public Messenger getMessenger() {
                return messenger;
            }

            @Override
            public void connect(Context c) {
            }

            @Override
            public void disconnect(Context c) {
            }
        };
    }
}
