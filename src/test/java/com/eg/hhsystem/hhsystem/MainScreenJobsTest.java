/*
 * Taps the start screen's scan, welcome, registration and password buttons and follows each into
 * its screen under Robolectric. setUp clears the tables and builds a fresh start screen, and tap
 * clicks one of its buttons and takes the intent that click started. The registration and password
 * tests type into forms, wait for toasts and read the stored rows back through TestSupport. Each
 * of them ends by repeating a write with the database unreachable.
 */
package com.eg.hhsystem.hhsystem;

import static com.eg.hhsystem.hhsystem.TestSupport.assertOpens;
import static com.eg.hhsystem.hhsystem.TestSupport.awaitBackground;
import static com.eg.hhsystem.hhsystem.TestSupport.clearTables;
import static com.eg.hhsystem.hhsystem.TestSupport.column;
import static com.eg.hhsystem.hhsystem.TestSupport.drainTasks;
import static com.eg.hhsystem.hhsystem.TestSupport.insert;
import static com.eg.hhsystem.hhsystem.TestSupport.insertDoctor;
import static com.eg.hhsystem.hhsystem.TestSupport.launch;
import static com.eg.hhsystem.hhsystem.TestSupport.logIn;
import static com.eg.hhsystem.hhsystem.TestSupport.tapWithDatabaseDown;
import static com.eg.hhsystem.hhsystem.TestSupport.text;
import static com.eg.hhsystem.hhsystem.TestSupport.type;
import static com.eg.hhsystem.hhsystem.TestSupport.waitForToast;
import static com.eg.hhsystem.hhsystem.TestSupport.withDatabaseDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;

import com.google.zxing.client.android.Intents;
import com.journeyapps.barcodescanner.CaptureActivity;

import java.text.DateFormat;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest {
    /**
     * Rebuilt before each test, so intents and field text from one test do not carry into the
     * next.
     */
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        clearTables();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Returns null when the click starts no screen, since started intents are taken off the queue
     * one at a time.
     */
    private Intent tap(int button) {
        main.findViewById(button).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private static boolean showsItsLayout(Activity activity) {
        // The content frame holds exactly one child once the screen has set its layout.
        return ((ViewGroup) activity.findViewById(android.R.id.content)).getChildCount() == 1;
    }

    @Test
    public void scanAsksForAQrCodeAndPutsTheResultInTheCodeField() {
        Intent scan = tap(R.id.btn_scan);
        assertOpens(scan, CaptureActivity.class,
                Intents.Scan.FORMATS, "QR_CODE",
                Intents.Scan.PROMPT_MESSAGE, "SCAN");
        // The defaults -1 and true would come back if the extras were absent, so 0 and false prove
        // that the camera id was set and the beep turned off.
        assertEquals(0, scan.getIntExtra(Intents.Scan.CAMERA_ID, -1));
        assertFalse(scan.getBooleanExtra(Intents.Scan.BEEP_ENABLED, true));

        // A successful scan puts its result text, here P77, into the code field.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra(Intents.Scan.RESULT, "P77"));
        assertEquals("P77", text(main, R.id.editCode));

        // A cancelled scan only shows a toast and leaves the earlier P77 in place.
        shadowOf(main).receiveResult(tap(R.id.btn_scan), Activity.RESULT_CANCELED, null);
        assertEquals("you cancelled scan", ShadowToast.getTextOfLatestToast());
        assertEquals("P77", text(main, R.id.editCode));
    }

    @Test
    public void welcomeOpensAndShowsItsLayout() {
        Intent welcome = tap(R.id.btnW);
        assertOpens(welcome, WelcomActivity.class);
        assertTrue(showsItsLayout(launch(WelcomActivity.class, welcome)));
    }

    @Test
    public void messageDtOpensOnAnExplicitIntentAndShowsItsLayout() {
        // Started directly with an explicit intent, since no start-screen button is used to open
        // it here.
        assertTrue(showsItsLayout(launch(MessageDtActivity.class, new Intent(main, MessageDtActivity.class))));
    }

    @Test
    public void newRegistrationNeedsANameAndATelephoneThenStoresTheFormAndClearsIt() throws Exception {
        Intent form = tap(R.id.btnNew);
        assertOpens(form, RNewActivity.class);
        RNewActivity register = launch(RNewActivity.class, form);
        String registered = "SELECT concat_ws('|', Name, Tel, IdNumber, RegisterDate, Address, Notes) FROM NewRegister";

        type(register, R.id.textName, "Sara");
        // A name alone, and then a telephone alone, both store nothing.
        register.findViewById(R.id.btnRnew).performClick();
        type(register, R.id.textName, "");
        type(register, R.id.textTel, "0100");
        register.findViewById(R.id.btnRnew).performClick();
        assertEquals(List.of(), column(registered));

        // The telephone 0100 typed earlier is still in its field, so this tap has both a name and
        // a telephone.
        type(register, R.id.textName, "Sara");
        type(register, R.id.textId, "2900");
        type(register, R.id.textAddress, "Giza");
        type(register, R.id.textNotes, "none");
        register.findViewById(R.id.btnRnew).performClick();
        waitForToast("تم التسجيل بنجاح");
        // The stored register date is today's date in the default DateFormat date style.
        String today = DateFormat.getDateInstance().format(new Date());
        assertEquals(List.of("Sara|0100|2900|" + today + "|Giza|none"), column(registered));
        // Success clears name, telephone and notes, while the failure below keeps what was typed.
        assertEquals("", text(register, R.id.textName) + text(register, R.id.textTel) + text(register, R.id.textNotes));

        type(register, R.id.textName, "Omar");
        type(register, R.id.textTel, "0111");
        tapWithDatabaseDown(register, R.id.btnRnew, "اعادة المحاوله");
        assertEquals("Omar0111", text(register, R.id.textName) + text(register, R.id.textTel));
    }

    /**
     * Fills the code, the old password and the new one twice, then taps the patient or doctor
     * button.
     */
    private static void change(EditPasswordActivity edit, int button, String code, String old, String p2, String p3) {
        type(edit, R.id.textCode, code);
        type(edit, R.id.textP1, old);
        type(edit, R.id.textP2, p2);
        type(edit, R.id.textP3, p3);
        edit.findViewById(button).performClick();
    }

    @Test
    public void changePasswordNeedsTheOldOneAndTheSameNewOneTwice() throws Exception {
        insert("HHPatentCode", "P1", "Ali", "old", "0");
        insertDoctor("D1", "old", "0", "S11", "G1");
        Intent form = tap(R.id.btnEdit);
        assertOpens(form, EditPasswordActivity.class);
        EditPasswordActivity edit = launch(EditPasswordActivity.class, form);
        String patientPassword = "SELECT Password FROM HHPatentCode WHERE HHPatentCode=?";

        change(edit, R.id.btnPatient, "P1", "old", "new", "nwe");
        // The mismatch toast is read with no waiting, so it is decided before any database work.
        assertEquals("اعادة المحاوله", ShadowToast.getTextOfLatestToast());
        change(edit, R.id.btnPatient, "P1", "bad", "new", "new");
        // drainTasks runs two rounds to cover work started from a task's result; the wrong old
        // password leaves the stored one unchanged.
        drainTasks();
        assertEquals(List.of("old"), column(patientPassword, "P1"));

        change(edit, R.id.btnPatient, "P1", "old", "new", "new");
        waitForToast("تم التعديل بنجاح");
        assertEquals(List.of("new"), column(patientPassword, "P1"));
        // Logging in with the new password proves the change: the patient's name is toasted and
        // the state list opens.
        logIn(main, R.id.btnPatient, "P1", "new");
        waitForToast("Ali");
        assertOpens(shadowOf(main).getNextStartedActivity(), StateActivity.class);

        // The doctor button changes D1's password, which is checked by logging in as a doctor.
        change(edit, R.id.btnDoctor, "D1", "old", "new", "new");
        waitForToast("تم التعديل بنجاح");
        logIn(main, R.id.btnDoctor, "D1", "new");
        waitForToast("found");
        assertOpens(shadowOf(main).getNextStartedActivity(), Doctor1Activity.class);

        change(edit, R.id.btnPatient, "P1", "new", "newer", "newer");
        // Only background work started so far runs with the database up; the password is still
        // "new" afterwards, so the write comes in work started from that result, which meets the
        // database down.
        awaitBackground();
        withDatabaseDown(() -> waitForToast("اعادة المحاوله"));
        assertEquals(List.of("new"), column(patientPassword, "P1"));
        // The new password stays in its field after the failure.
        assertEquals("newer", text(edit, R.id.textP2));
    }
}
