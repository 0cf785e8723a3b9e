/*
 * Displays the activity_message_dt layout when created and keeps no data or state of its own.
 */
package com.eg.hhsystem.hhsystem;

import android.app.Activity;
import android.os.Bundle;

public class MessageDtActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_dt);
    }
}
