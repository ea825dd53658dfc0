// Stand-in for Google Mobile Ads AdActivity: the full-screen ad screen, a plain Activity.
package com.google.android.gms.ads;

import android.app.Activity;

public class AdActivity extends Activity {
}
