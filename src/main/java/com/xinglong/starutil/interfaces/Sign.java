/*
 * Declares sign4, which turns a SignParam into a signature string.
 */
package com.xinglong.starutil.interfaces;

import android.content.Context;

import com.xl.signCheck.model.SignParam;

public interface Sign {
    String sign4(Context context, SignParam signParam);
}
