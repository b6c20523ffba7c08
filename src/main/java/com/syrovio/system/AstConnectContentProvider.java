/*
 * Ties the shared favorites provider to this app's sync authority.
 */
package com.syrovio.system;

public class AstConnectContentProvider extends FavoritesContentProvider {
  @Override
  protected String getAuthority() {
    return "com.syrovio.system.connect.sync";
  }
}
