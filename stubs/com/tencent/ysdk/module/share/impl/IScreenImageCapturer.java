/* Stand-in for Tencent YSDK (sign-in and billing service, not served by any registry here): only the members this project calls. */
package com.tencent.ysdk.module.share.impl;

import android.graphics.Bitmap;

/** Gives the SDK a picture of the game screen to share. */
public interface IScreenImageCapturer {
    Bitmap caputureImage();
}
