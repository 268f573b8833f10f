/*
 * Plain Activity base that DraftActivity and AppRecommend extend; it adds no behaviour.
 */
package com.melvovex.spirograph;

import android.app.Activity;

public class BaseActivity extends Activity {
}
