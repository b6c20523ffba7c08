// Stand-in for Google's sign-in service (play-services-auth): a signed-in account and its scopes.
package com.google.android.gms.auth.api.signin;

import android.accounts.Account;

import com.google.android.gms.common.api.Scope;

import java.util.HashSet;
import java.util.Set;

/**
 * Holds only an account and its scopes, with none of the real class's profile data.
 */
public class GoogleSignInAccount {
  private final Account account;
  private final Set<Scope> grantedScopes = new HashSet<>();

  GoogleSignInAccount(String name, Set<String> scopeUris) {
    account = new Account(name, "com.google");
    for (final var scopeUri : scopeUris) {
      grantedScopes.add(new Scope(scopeUri));
    }
  }

  public Account getAccount() {
    return account;
  }

  public Set<Scope> getGrantedScopes() {
    return grantedScopes;
  }
}
