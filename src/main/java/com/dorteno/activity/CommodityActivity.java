package com.dorteno.activity;

import android.app.Activity;

/**
 * A screen that this code only opens; its content is not part of this code.
 */
public class CommodityActivity extends Activity {
}
