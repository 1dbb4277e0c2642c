/*
 * Activity that only shows the activity_receive layout when launched and holds no logic of its
 * own.
 */
package com.elnotro.english.qq;

import android.app.Activity;
import android.os.Bundle;

import com.elnotro.english.R;

public class ReceiveActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_receive);
    }
}
