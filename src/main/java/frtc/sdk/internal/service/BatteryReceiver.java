/*
 * Listens for battery change broadcasts and stores the battery temperature in whole units,
 * converted from the reported tenths, in the service's temperatureReading field.
 */
package frtc.sdk.internal.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class BatteryReceiver extends BroadcastReceiver
{
  final FRTCService service;

  BatteryReceiver(FRTCService service)
  {
    this.service = service;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    String action = intent.getAction();

    if (action.equals("android.intent.action.BATTERY_CHANGED")) {
      int level = intent.getIntExtra("level", 0);
      int scale = intent.getIntExtra("scale", 0);
      int voltage = intent.getIntExtra("voltage", 0);
      int temperature = intent.getIntExtra("temperature", 0) / 10;
      // The temperature extra is in tenths of a degree and integer division truncates, so 357
      // becomes 35; a missing extra gives -1 / 10, which is 0.
      this.service.temperatureReading = (intent.getIntExtra("temperature", -1) / 10);
      String technology = intent.getStringExtra("technology");
      int plugged = intent.getIntExtra("status", 1);
      int health = intent.getIntExtra("health", 1);
    }
  }
}
