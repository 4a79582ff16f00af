// Stand-in for the Facebook SDK 3.x WebDialog (sign-in service, not rebuilt here): no web page here, a plain Dialog
// showing the request's title and message; when it is dismissed unsent it tells its OnCompleteListener so, with an
// error, as a cancelled dialog would.
package com.facebook.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.facebook.FacebookException;
import com.facebook.Session;

public class WebDialog extends Dialog {

	public interface OnCompleteListener {
		void onComplete(Bundle values, FacebookException error);
	}

	private WebDialog(Context context, Bundle parameters, final OnCompleteListener listener) {
		super(context);
		setTitle(parameters.getString("title"));
		TextView message = new TextView(context);
		message.setText(parameters.getString("message"));
		setContentView(message);
		setOnDismissListener(dialog -> listener.onComplete(null, new FacebookException("dialog dismissed")));
	}

	public static class RequestsDialogBuilder {

		private final Context context;
		private final Bundle parameters;
		private OnCompleteListener listener;

		public RequestsDialogBuilder(Context context, Session session, Bundle parameters) {
			this.context = context;
			this.parameters = parameters;
		}

		public RequestsDialogBuilder setOnCompleteListener(OnCompleteListener listener) {
			this.listener = listener;
			return this;
		}

		public WebDialog build() {
			return new WebDialog(context, parameters, listener);
		}
	}
}
