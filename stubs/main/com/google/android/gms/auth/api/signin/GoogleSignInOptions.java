// Stand-in for Google's sign-in service (play-services-auth): the scopes a sign-in asks for.
package com.google.android.gms.auth.api.signin;

import com.google.android.gms.common.api.Scope;

import java.util.HashSet;
import java.util.Set;

public class GoogleSignInOptions {
  public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(Set.of("profile"));

  final Set<String> scopeUris;

  private GoogleSignInOptions(Set<String> scopeUris) {
    this.scopeUris = scopeUris;
  }

  public static final class Builder {
    private final Set<String> scopeUris;

    public Builder(GoogleSignInOptions options) {
      scopeUris = new HashSet<>(options.scopeUris);
    }

    public Builder requestEmail() {
      scopeUris.add("email");
      return this;
    }

    public Builder requestScopes(Scope scope, Scope... scopes) {
      scopeUris.add(scope.getScopeUri());
      for (final var more : scopes) {
        scopeUris.add(more.getScopeUri());
      }
      return this;
    }

    public GoogleSignInOptions build() {
      return new GoogleSignInOptions(scopeUris);
    }
  }
}
