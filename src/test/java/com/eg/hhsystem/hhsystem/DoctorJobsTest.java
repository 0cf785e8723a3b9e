/*
 * Drives the doctor's screens under Robolectric against the test database. Each test clears the
 * tables, seeds rows through TestSupport, launches a screen with its extras, and checks the list
 * rows, the started intents, the toasts or the stored columns. Background database work is awaited
 * by running the main looper until the expected toast, list or column value appears. Writing
 * screens are also tapped with the database unreachable, to check that a failure keeps the typed
 * text.
 */
package com.eg.hhsystem.hhsystem;

import static com.eg.hhsystem.hhsystem.TestSupport.assertOpens;
import static com.eg.hhsystem.hhsystem.TestSupport.clearTables;
import static com.eg.hhsystem.hhsystem.TestSupport.column;
import static com.eg.hhsystem.hhsystem.TestSupport.insert;
import static com.eg.hhsystem.hhsystem.TestSupport.insertDoctor;
import static com.eg.hhsystem.hhsystem.TestSupport.launch;
import static com.eg.hhsystem.hhsystem.TestSupport.listRows;
import static com.eg.hhsystem.hhsystem.TestSupport.logIn;
import static com.eg.hhsystem.hhsystem.TestSupport.pickDate;
import static com.eg.hhsystem.hhsystem.TestSupport.tapRow;
import static com.eg.hhsystem.hhsystem.TestSupport.tapWithDatabaseDown;
import static com.eg.hhsystem.hhsystem.TestSupport.text;
import static com.eg.hhsystem.hhsystem.TestSupport.type;
import static com.eg.hhsystem.hhsystem.TestSupport.waitFor;
import static com.eg.hhsystem.hhsystem.TestSupport.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DoctorJobsTest {

    @Before
    public void setUp() throws Exception {
        // Every test reads and writes the same database, so truncating first keeps one test's
        // seeded rows out of the next test's lists.
        clearTables();
    }

    @Test
    public void doctorLoginOpensTheDoctorsHomeOnlyForAnActiveDoctorWithTheRightPassword() throws Exception {
        // The third argument decides the login: D1 with "0" gets in, while D2 with "1" gets a
        // different toast and no screen.
        insertDoctor("D1", "pw", "0", "S11", "G1");
        insertDoctor("D2", "pw", "1", "S11", "G1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        logIn(main, R.id.btnDoctor, "D1", "pw");
        waitForToast("found");
        // getNextStartedActivity takes the intent off the queue, so the later null checks prove
        // that the following logins start nothing new.
        assertOpens(shadowOf(main).getNextStartedActivity(), Doctor1Activity.class, Doctor1Activity.EXTRA_MAINCODE, "D1");

        logIn(main, R.id.btnDoctor, "D2", "pw");
        waitForToast("برجاء الرجوع للاداره");
        assertNull(shadowOf(main).getNextStartedActivity());

        // A wrong password for an active doctor gives yet another toast text and also opens
        // nothing.
        logIn(main, R.id.btnDoctor, "D1", "wrong");
        waitForToast("إعادة المحاوله");
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void doctorsHomeShowsTheRecordAndItsButtonsOpenInboxBookingsAndUpdate() throws Exception {
        insertDoctor("D1", "pw", "0", "S11", "G1");
        insertDoctor("D2", "pw", "0", "S11", "G1");
        Doctor1Activity home = launch(Doctor1Activity.class,
                new Intent().putExtra(Doctor1Activity.EXTRA_MAINCODE, "D1"));

        // Only D1's record appears, as one row whose street value comes before the n3 field, even
        // though insertDoctor stores n3 first.
        assertEquals(List.of(List.of("D1", "Dr D1", "D1-n", "D1-n1", "D1-n2", "D1 street", "D1-n3")), listRows(home));
        // Each button passes the same doctor code on, under its own screen's extra key.
        home.findViewById(R.id.btnMessages).performClick();
        assertOpens(shadowOf(home).getNextStartedActivity(), MessageDrActivity.class,
                MessageDrActivity.EXTRA_MAINCODE, "D1");
        home.findViewById(R.id.btnBooking).performClick();
        assertOpens(shadowOf(home).getNextStartedActivity(), BookingActivity.class, BookingActivity.EXTRA_MAINCODE, "D1");
        home.findViewById(R.id.btnUpdate).performClick();
        assertOpens(shadowOf(home).getNextStartedActivity(), DrUpdateActivity.class, DrUpdateActivity.EXTRA_MAINCODE, "D1");
    }

    @Test
    public void inboxListsOnlyTheDoctorsUnansweredPatientMessagesAndATapOpensTheThread() throws Exception {
        insert("HHPatentCode", "P1", "Ali", "pw", "0");
        insert("HHMessages", "P1", "D1", "01-02-2027 09:00:00", "Answered", "1", "1", "0");
        insert("HHMessages", "P1", "D1", "01-02-2027 09:30:00", "Reply", "0", "0", "0");
        insert("HHMessages", "P1", "D2", "01-02-2027 09:40:00", "Other", "1", "0", "0");
        // Hello is the only row listed: Reply differs from it only by its fifth value 0, Answered
        // only by its sixth value 1, and Other belongs to D2.
        insert("HHMessages", "P1", "D1", "01-02-2027 10:00:00", "Hello", "1", "0", "0");
        MessageDrActivity inbox = launch(MessageDrActivity.class,
                new Intent().putExtra(MessageDrActivity.EXTRA_MAINCODE, "D1"));

        // The row shows the message date, the patient code and that patient's name from
        // HHPatentCode, here Ali for P1.
        assertEquals(List.of(List.of("01-02-2027 10:00:00", "P1", "Ali")), listRows(inbox));
        // The tapped row's patient code and date go to the thread screen together with the doctor
        // code.
        assertOpens(tapRow(inbox, 0), MessageDrtActivity.class,
                MessageDrtActivity.EXTRA_PATIENTCODE, "P1",
                MessageDrtActivity.EXTRA_TXTDATE, "01-02-2027 10:00:00",
                MessageDrtActivity.EXTRA_MAINCODE, "D1");
    }

    @Test
    public void replyShowsTheThreadThenSendsANonEmptyTextAndMarksTheMessageAnswered() throws Exception {
        insert("HHMessages", "P1", "D1", "01-02-2027 10:00:00", "Hello", "1", "0", "0");
        // P2's message to the same doctor must stay out of the thread, which holds only P1 and D1
        // rows.
        insert("HHMessages", "P2", "D1", "01-02-2027 10:02:00", "Other", "1", "0", "0");
        insert("HHMessages", "P1", "D1", "01-02-2027 10:05:00", "Hi", "0", "0", "0");
        MessageDrtActivity thread = launch(MessageDrtActivity.class, new Intent()
                .putExtra(MessageDrtActivity.EXTRA_MAINCODE, "D1").putExtra(MessageDrtActivity.EXTRA_PATIENTCODE, "P1")
                .putExtra(MessageDrtActivity.EXTRA_TXTDATE, "01-02-2027 10:00:00"));
        // Done1 starts at 0 for Hello, and a successful reply is expected to turn it to 1.
        String answered = "SELECT Done1 FROM HHMessages WHERE Text=?";

        // Hello, with fifth value 1, shows with a => prefix, and Hi, with 0, shows with <=.
        assertEquals(List.of(List.of("=> 01-02-2027 10:00:00", "Hello"), List.of("<= 01-02-2027 10:05:00", "Hi")),
                listRows(thread));

        // Sending with an empty field writes nothing: Hello stays unanswered and the table keeps
        // its three rows.
        thread.findViewById(R.id.btnSend).performClick();
        assertEquals(List.of("0"), column(answered, "Hello"));
        assertEquals(3, column("SELECT Text FROM HHMessages").size());

        type(thread, R.id.TextVVV, "Rest a day");
        thread.findViewById(R.id.btnSend).performClick();
        // The send finishes on the main looper, so waitFor runs it until the toast shows and then
        // until Hello's Done1 becomes 1.
        waitFor(() -> ShadowToast.showedToast("تم ارسال الرساله"));
        waitFor(() -> column(answered, "Hello").equals(List.of("1")));
        // The doctor's reply is stored with Done 0, the value the thread shows with <=.
        assertEquals(List.of("0"), column("SELECT Done FROM HHMessages WHERE PatiwntCode=? AND DoctorCode=? AND Text=?",
                "P1", "D1", "Rest a day"));
        // A successful send clears the field, while the failed one below keeps the typed text for
        // another try.
        assertEquals("", text(thread, R.id.TextVVV));

        type(thread, R.id.TextVVV, "Call me");
        tapWithDatabaseDown(thread, R.id.btnSend, "اعادة المحاوله");
        assertEquals("Call me", text(thread, R.id.TextVVV));
    }

    @Test
    public void bookingsOfADayListTheDoctorsOpenBookingsOnThatDate() throws Exception {
        insert("HHPatentCode", "P1", "Ali", "pw", "0");
        insert("HHPatentCode", "P2", "Omar", "pw", "0");
        // Only the last booking matches: the first has its fifth value 1, the second is on
        // 3/17/2027, and the third belongs to D2.
        insert("DoctorBooking", "P2", "D1", "12-01-2026 09:00:00", "3/7/2027", "1", "0", "0");
        insert("DoctorBooking", "P2", "D1", "12-01-2026 09:10:00", "3/17/2027", "0", "0", "0");
        insert("DoctorBooking", "P2", "D2", "12-01-2026 09:20:00", "3/7/2027", "0", "0", "0");
        insert("DoctorBooking", "P1", "D1", "12-01-2026 09:30:00", "3/7/2027", "0", "0", "0");
        BookingActivity bookings = launch(BookingActivity.class,
                new Intent().putExtra(BookingActivity.EXTRA_MAINCODE, "D1"));

        // pickDate takes a zero-based month, so 2 is March, and the picked day matches the stored
        // text 3/7/2027 in month/day/year order.
        pickDate(bookings, 2027, 2, 7);
        // The row shows when the booking was made, the patient code and that patient's name.
        assertEquals(List.of(List.of("12-01-2026 09:30:00", "P1", "Ali")), listRows(bookings));
    }

    @Test
    public void profileUpdateWritesTheFieldsOnlyWithTheFirstAndOthersFilled() throws Exception {
        insertDoctor("D1", "pw", "0", "S11", "G1");
        DrUpdateActivity update = launch(DrUpdateActivity.class,
                new Intent().putExtra(DrUpdateActivity.EXTRA_MAINCODE, "D1"));
        // concat_ws joins the four profile fields with |, so one string shows them all in column
        // order.
        String profile = "SELECT concat_ws('|', DoctorNickName, DoctorNickName1, DoctorNickName2, DoctorNickName3)"
                + " FROM HHDoctorCode WHERE DoctorCode=?";

        // Each of these two taps leaves First or Others empty, so neither writes and the seeded
        // D1-n values stay.
        type(update, R.id.textSecond, "Surgery");
        type(update, R.id.textThird, "Kids");
        type(update, R.id.textOthers, "Sat-Mon");
        update.findViewById(R.id.btnUpdate).performClick();
        type(update, R.id.textFrist, "Cardio");
        type(update, R.id.textOthers, "");
        update.findViewById(R.id.btnUpdate).performClick();
        // The assertions run right after the taps with no waiting: two toasts have shown, the
        // latest with the text a database failure also gives.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("اعادة المحاوله", ShadowToast.getTextOfLatestToast());
        assertEquals(List.of("D1-n|D1-n1|D1-n2|D1-n3"), column(profile, "D1"));

        type(update, R.id.textOthers, "Sat-Mon");
        update.findViewById(R.id.btnUpdate).performClick();
        waitForToast("تم التعديل بنجاح");
        // First, Second, Third and Others map in order to DoctorNickName through DoctorNickName3;
        // Second and Third keep the text typed before the refused taps.
        assertEquals(List.of("Cardio|Surgery|Kids|Sat-Mon"), column(profile, "D1"));
        // Success clears First and Others, while the failed tap below keeps both.
        assertEquals("", text(update, R.id.textFrist) + text(update, R.id.textOthers));

        type(update, R.id.textFrist, "Eyes");
        type(update, R.id.textOthers, "Sun");
        tapWithDatabaseDown(update, R.id.btnUpdate, "اعادة المحاوله");
        assertEquals("EyesSun", text(update, R.id.textFrist) + text(update, R.id.textOthers));
    }
}
