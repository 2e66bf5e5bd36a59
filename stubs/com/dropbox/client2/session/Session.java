/*
 * Stand-in for the Dropbox SDK's Session (see DropboxAPI): it holds the access token pair.
 */
package com.dropbox.client2.session;

public abstract class Session {

	public enum AccessType {
		DROPBOX, APP_FOLDER
	}

	private AccessTokenPair accessTokenPair;

	public AccessTokenPair getAccessTokenPair() {
		return accessTokenPair;
	}

	public void setAccessTokenPair(AccessTokenPair accessTokenPair) {
		this.accessTokenPair = accessTokenPair;
	}
}
