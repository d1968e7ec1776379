/*
 * Empty subclass that inherits all share callback handling from WBShareCallBackActivity unchanged.
 */
package com.garlabex.sondict;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
