/*
 * Stand-in for the Dropbox SDK's AndroidAuthSession (see DropboxAPI). Sign-in is a plain
 * stand-in: startAuthentication counts as a completed sign-in, and finishAuthentication then
 * gives the session a token pair of random values. No Dropbox key is made or checked.
 */
package com.dropbox.client2.android;

import android.content.Context;

import com.dropbox.client2.session.AccessTokenPair;
import com.dropbox.client2.session.AppKeyPair;
import com.dropbox.client2.session.Session;

import java.util.UUID;

public class AndroidAuthSession extends Session {

	private boolean autenticato = false;

	public AndroidAuthSession(AppKeyPair appKeyPair, AccessType accessType) {
	}

	public void startAuthentication(Context context) {
		autenticato = true;
	}

	public boolean authenticationSuccessful() {
		return autenticato;
	}

	public void finishAuthentication() {
		if (!autenticato) {
			throw new IllegalStateException("no sign-in to finish");
		}
		autenticato = false;
		setAccessTokenPair(new AccessTokenPair(UUID.randomUUID().toString(), UUID.randomUUID().toString()));
	}
}
