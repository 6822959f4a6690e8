/*
 * Exposes an account authenticator to the Android account framework through a bound service. The
 * service builds one inner authenticator when it is created and hands that authenticator's binder
 * to whoever binds. Adding an account answers with an empty bundle and confirming credentials
 * answers with null, so neither shows any UI. The remaining overridden authenticator calls throw
 * UnsupportedOperationException.
 */
package com.privevik.yaoi.bl.sync;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

public class UpAuthService extends Service {
    /**
     * Created in onCreate; getAuthenticator creates it instead if it is still null when a bind
     * arrives.
     */
    private AccountAuthenticator authenticator;
    @Override
    public void onCreate() {
        authenticator = new AccountAuthenticator(this);
    }

    private AccountAuthenticator getAuthenticator() {
        if (authenticator == null) {
            authenticator = new AccountAuthenticator(this);
        }

        return authenticator;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return getAuthenticator().getIBinder();
    }

    class AccountAuthenticator extends AbstractAccountAuthenticator {

        public AccountAuthenticator(Context context) {
            super(context);
        }

        @Override
        public final Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType, String[] requiredFeatures, Bundle options) {
            // An empty bundle, with no intent and no account name in it, reports completion
            // without asking the user for anything.
            return new Bundle();
        }

        @Override
        public final Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
            // Null tells the account framework that the answer will arrive through the response
            // object.
            return null;
        }

        @Override
        public final Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public final Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
            throw new UnsupportedOperationException();
        }

        @Override
        public final String getAuthTokenLabel(String authTokenType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public final Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
            throw new UnsupportedOperationException();
        }

        @Override
        public final Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType, Bundle options) {
            throw new UnsupportedOperationException();
        }

    }
}
