// Stand-in for the Facebook SDK 3.x SessionDefaultAudience (sign-in service, not rebuilt here): who sees what the
// app posts.
package com.facebook;

public enum SessionDefaultAudience {
	FRIENDS
}
