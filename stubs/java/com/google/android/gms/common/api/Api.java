// Stand-in for Google Play services' Api (not rebuilt here): names one service API a client asks for, with options
// of type O.
package com.google.android.gms.common.api;

public final class Api<O> {

	private final String name;

	public Api(String name) {
		this.name = name;
	}

	@Override
	public String toString() {
		return name;
	}
}
