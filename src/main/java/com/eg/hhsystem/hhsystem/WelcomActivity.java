/*
 * Displays the activity_welcom layout when created and has no other behaviour.
 */
package com.eg.hhsystem.hhsystem;

import android.app.Activity;
import android.os.Bundle;

public class WelcomActivity extends Activity
{

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcom);
    }
}
