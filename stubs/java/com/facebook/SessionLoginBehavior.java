// Stand-in for the Facebook SDK 3.x SessionLoginBehavior (sign-in service, not rebuilt here): how a login is made.
package com.facebook;

public enum SessionLoginBehavior {
	SSO_WITH_FALLBACK
}
