/*
 * Runs a one-time setup that gathers the host app's package name, version, icon, label and
 * application context into public static fields, and checks a 24-character app key. The static
 * block fills the private string table z, which supplies every string argument used by a and b. a
 * does the work only while the AtomicBoolean j is false and sets j only after every check passes,
 * so a failed call can be retried and any call after success returns true at once. b supplies the
 * ApplicationInfo that a needs.
 */
package io.selrerix.android;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import io.selrerix.android.device.k;
import io.selrerix.android.core.a;
import io.selrerix.android.manager.SelreRixManager;

import java.util.concurrent.atomic.AtomicBoolean;

public final class a_2 {
  private static final String[] z;
  public static String f;
  public static Context d;
  public static String b;
  public static String e;
  public static int g;
  public static String h;
  public static int a_3;
  public static String c;
  public static boolean i;
  /**
   * Set to true only at the end of a successful a; guards against repeating the setup.
   */
  private static AtomicBoolean j;

  // Builds the string table by XOR-decoding each entry in turn
  static {
    // Fills the 18 slots of z in order 0 to 17: step starts at -1, so the default case stores slot
    // 0, case n stores slot n+1, and case 16 stores slot 17 and then publishes the table.
    String[] table = new String[18];
    int slot = 0;
    String encoded = "";
    int step = -1;
    decode:
    while (true) {
      char[] chars = encoded.toCharArray();
      int length = chars.length;
      int position = 0;
      int stage;
      if (length <= 1) {
        stage = 0;
      } else {
        stage = 1;
      }
      while (true) {
        if (stage == 0) {
          int keyIndex = position;
          char[] buffer = chars;
          while (true) {
            char ch = buffer[position];
            int key;
            // Each char is XORed with one of five keys picked by its index modulo 5, so the key
            // pattern repeats every five characters.
            switch (keyIndex % 5) {
              case 0:
                key = 32;
                break;
              case 1:
                key = 96;
                break;
              case 2:
                key = 101;
                break;
              case 3:
                key = 48;
                break;
              default:
                key = 107;
                break;
            }
            buffer[position] = (char) (key ^ ch);
            position = keyIndex + 1;
            if (length != 0) {
              break;
            }
            buffer = chars;
            keyIndex = position;
            position = length;
          }
          stage = 1;
          continue;
        }
        if (length <= position) {
          // Interned so equal entries share one String instance.
          String value = new String(chars).intern();
          switch (step) {
            case 0:
              table[slot] = value;
              slot = 2;
              encoded = "";
              step = 1;
              continue decode;
            case 1:
              table[slot] = value;
              slot = 3;
              encoded = "";
              step = 2;
              continue decode;
            case 2:
              table[slot] = value;
              slot = 4;
              encoded = "";
              step = 3;
              continue decode;
            case 3:
              table[slot] = value;
              slot = 5;
              encoded = "";
              step = 4;
              continue decode;
            case 4:
              table[slot] = value;
              slot = 6;
              encoded = "";
              step = 5;
              continue decode;
            case 5:
              table[slot] = value;
              slot = 7;
              encoded = "";
              step = 6;
              continue decode;
            case 6:
              table[slot] = value;
              slot = 8;
              encoded = "";
              step = 7;
              continue decode;
            case 7:
              table[slot] = value;
              slot = 9;
              encoded = "";
              step = 8;
              continue decode;
            case 8:
              table[slot] = value;
              slot = 10;
              encoded = "";
              step = 9;
              continue decode;
            case 9:
              table[slot] = value;
              slot = 11;
              encoded = "";
              step = 10;
              continue decode;
            case 10:
              table[slot] = value;
              slot = 12;
              encoded = "";
              step = 11;
              continue decode;
            case 11:
              table[slot] = value;
              slot = 13;
              encoded = "";
              step = 12;
              continue decode;
            case 12:
              table[slot] = value;
              slot = 14;
              encoded = "";
              step = 13;
              continue decode;
            case 13:
              table[slot] = value;
              slot = 15;
              encoded = "";
              step = 14;
              continue decode;
            case 14:
              table[slot] = value;
              slot = 16;
              encoded = "";
              step = 15;
              continue decode;
            case 15:
              table[slot] = value;
              slot = 17;
              encoded = "";
              step = 16;
              continue decode;
            case 16:
              table[slot] = value;
              // Runs once after the last entry: z, j, f and i get their starting values here, so
              // they are set before any method runs.
              z = table;
              j = new AtomicBoolean(false);
              f = "";
              a_2.i = false;
              break decode;
            default:
              table[slot] = value;
              slot = 1;
              encoded = "";
              step = 0;
              continue decode;
          }
        }
        stage = 0;
      }
    }
  }

  public static boolean a(Context context) {
    boolean result = true;
    // Once j is true, the whole setup is skipped and true is returned.
    if (!j.get()) {
      try {
        // If a.f returns true for this context, the setup stops and false is returned without
        // setting j.
        if (a.f(context)) {
          result = false;
        } else {
          k.a(z[3], z[4]);
          ApplicationInfo info = b(context);
          if (info == null) {
            k.b(z[3], z[7]);
            result = false;
          } else {
            try {
              PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
              g = packageInfo.versionCode;
              h = packageInfo.versionName;
              // Keeps the first 30 characters, so a 35-character version name loses its last 5.
              if (h.length() > 30) {
                h = h.substring(0, 30);
              }
            } catch (Exception e) {
              // A failed package lookup is passed to k.a and the setup goes on with g and h
              // unchanged.
              k.a(z[3], z[9]);
            }

            d = context.getApplicationContext();
            b = context.getPackageName();
            a_3 = info.icon;
            // An icon of 0 is passed to k.b but does not stop the setup.
            if (a_3 == 0) {
              k.b(z[3], z[10]);
            }

            c = context.getPackageManager().getApplicationLabel(info).toString();

            Bundle metaData;
            try {
              // Flag 128 is PackageManager.GET_META_DATA, which makes metaData available on the
              // result.
              ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
              if (applicationInfo != null) {
                metaData = applicationInfo.metaData;
              } else {
                k.b(z[3], z[6]);
                metaData = null;
              }
            } catch (PackageManager.NameNotFoundException e) {
              k.a(z[3], z[16], e);
              metaData = null;
            }

            if (metaData != null) {
              // The manifest value read under key z[0] comes first; SelreRixManager.AppKey is only
              // used when io.selrerix.android.a.a_2.a returns true for that value.
              f = metaData.getString(z[0]);
              if (io.selrerix.android.a.a_2.a(f)) {
                f = SelreRixManager.AppKey;
              }

              if (io.selrerix.android.a.a_2.a(f)) {
                k.b(z[3], z[13]);
                return false;
              }

              // Keys must be exactly 24 characters; a 23-character key returns false here, leaving
              // j false so a later call tries again.
              if (f.length() != 24) {
                k.b(z[3], (new StringBuilder(z[12])).append(f).append(z[15]).toString());
                return false;
              }

              k.a(z[3], (new StringBuilder(z[2])).append(f).toString());
            } else {
              // Without metadata, f keeps the value it already held before the AppKey fallback is
              // tried.
              if (io.selrerix.android.a.a_2.a(f)) {
                f = SelreRixManager.AppKey;
              }

              if (io.selrerix.android.a.a_2.a(f)) {
                k.b(z[3], z[8]);
                return false;
              }

              if (f.length() != 24) {
                k.b(z[3], (new StringBuilder(z[12])).append(f).append(z[15]).toString());
                return false;
              }

              k.a(z[3], (new StringBuilder(z[2])).append(f).toString());
            }

            // API level 8 alone gets two system properties set from the table.
            if (Build.VERSION.SDK_INT == 8) {
              System.setProperty(z[14], z[11]);
              System.setProperty(z[5], z[1]);
            }

            j.set(true);
          }
        }
      } catch (Exception e) {
        // Any other exception makes the result false without setting j.
        result = false;
      }
    }
    return result;
  }

  /**
   * Returns the app's ApplicationInfo without metadata, or null after passing the lookup failure
   * to k.b; a then stops with false.
   */
  private static ApplicationInfo b(Context context) {
    ApplicationInfo applicationInfo;
    try {
      applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
    } catch (PackageManager.NameNotFoundException e) {
      k.b(z[3], z[17], e);
      applicationInfo = null;
    }

    return applicationInfo;
  }
}
