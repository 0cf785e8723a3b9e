/*
 * Checks, under Robolectric, that the start screen builds with EditText views for the code and
 * password and with its six buttons.
 */
package com.eg.hhsystem.hhsystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startShowsCodeAndPasswordFieldsAndButtons() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(main.findViewById(R.id.editCode) instanceof EditText);
        assertTrue(main.findViewById(R.id.editpassword) instanceof EditText);
        // Each button must be visible and carry a non-empty label, so a hidden button or an empty
        // text fails the test.
        for (int id : new int[] {R.id.btnPatient, R.id.btnDoctor, R.id.btnNew, R.id.btnEdit, R.id.btnW, R.id.btn_scan}) {
            Button button = main.findViewById(id);
            assertEquals(View.VISIBLE, button.getVisibility());
            assertTrue(button.getText().length() > 0);
        }
    }
}
