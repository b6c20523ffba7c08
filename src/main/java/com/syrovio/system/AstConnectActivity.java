/*
 * Concrete activity that supplies the log file name and sharing authority the base exports need,
 * and opens the system Wi-Fi settings.
 */
package com.syrovio.system;

import android.content.Intent;
import android.provider.Settings;

public class AstConnectActivity extends AstActivity {
  @Override
  protected String getLogFileName() {
    return "astconnect.txt";
  }

  @Override
  protected String getSharingFileProviderAuthority() {
    return "com.syrovio.system.connect.sharing";
  }

  public void launchNetworkSetup() {
    startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
  }
}
