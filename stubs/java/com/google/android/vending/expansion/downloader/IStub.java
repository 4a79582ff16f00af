// Stand-in for the APK expansion downloader library's IStub (the store's expansion-file download service, not
// rebuilt here): the receiving end of one side of the client/service link, with the Messenger that reaches it.
package com.google.android.vending.expansion.downloader;

import android.content.Context;
import android.os.Messenger;

public interface IStub {
    Messenger getMessenger();

    void connect(Context c);

    void disconnect(Context c);
}
