/*
 * Walks the patient's path through the app under Robolectric: login, states, sub-states,
 * specialties, doctors, doctor details, booking and the message thread. Each test clears the
 * tables, seeds only the rows that screen reads, and launches it with the extras the previous
 * screen would pass. It then checks the list rows and the intent that a tapped row starts. Writing
 * steps are checked through stored columns and toasts, and once more with the database
 * unreachable.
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
import static com.eg.hhsystem.hhsystem.TestSupport.waitForToast;
import static com.eg.hhsystem.hhsystem.TestSupport.withDatabaseDown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PatientJobsTest {

    @Before
    public void setUp() throws Exception {
        clearTables();
    }

    @Test
    public void patientLoginOpensStatesOnlyForAnActivePatientWithTheRightPassword() throws Exception {
        insert("HHPatentCode", "P1", "Ali", "pw", "0");
        // The last value decides the login: P1 with "0" gets in, while P2 with "1" gets a
        // different toast and no screen.
        insert("HHPatentCode", "P2", "Omar", "pw", "1");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        logIn(main, R.id.btnPatient, "P1", "pw");
        // A successful login toasts the patient's name and passes both the code and the name to
        // the state list.
        waitForToast("Ali");
        assertOpens(shadowOf(main).getNextStartedActivity(), StateActivity.class,
                StateActivity.EXTRA_MAINCODE, "P1",
                StateActivity.EXTRA_MAINNAME, "Ali");

        logIn(main, R.id.btnPatient, "P2", "pw");
        waitForToast("برجاء الرجوع للاداره");
        assertNull(shadowOf(main).getNextStartedActivity());

        // A wrong password gives a third toast text and also starts nothing.
        logIn(main, R.id.btnPatient, "P1", "wrong");
        waitForToast("إعادة المحاوله");
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void statesListsTheTopLevelStatesAndATapOpensItsSubStates() throws Exception {
        // Only rows with the third value 1 are listed, so Nasr City, with 2 and parent S1, is left
        // out.
        insert("HHState", "S1", "Cairo", 1, "0");
        insert("HHState", "S11", "Nasr City", 2, "S1");
        insert("HHState", "S2", "Giza", 1, "0");
        StateActivity states = launch(StateActivity.class, new Intent()
                .putExtra(StateActivity.EXTRA_MAINCODE, "P1").putExtra(StateActivity.EXTRA_MAINNAME, "Ali"));

        assertEquals(List.of(List.of("S1", "Cairo"), List.of("S2", "Giza")), listRows(states));
        // Row 1 is Giza, so its code S2 goes on together with the patient code.
        assertOpens(tapRow(states, 1), SubStateActivity.class,
                SubStateActivity.EXTRA_STATECODE, "S2",
                SubStateActivity.EXTRA_MAINCODE, "P1");
    }

    @Test
    public void subStatesListsOnlyTheSubStatesOfTheStateAndATapOpensSpecialties() throws Exception {
        // Dokki's parent is S2, so only Nasr City and Maadi are listed for S1.
        insert("HHState", "S1", "Cairo", 1, "0");
        insert("HHState", "S11", "Nasr City", 2, "S1");
        insert("HHState", "S21", "Dokki", 2, "S2");
        insert("HHState", "S12", "Maadi", 2, "S1");
        SubStateActivity subStates = launch(SubStateActivity.class, new Intent()
                .putExtra(SubStateActivity.EXTRA_MAINCODE, "P1").putExtra(SubStateActivity.EXTRA_STATECODE, "S1"));

        assertEquals(List.of(List.of("S11", "Nasr City"), List.of("S12", "Maadi")), listRows(subStates));
        // Tapping row 1 passes Maadi's code S12 on as the sub-state.
        assertOpens(tapRow(subStates, 1), DiagnosActivity.class,
                DiagnosActivity.EXTRA_SUBSTATECODE, "S12",
                DiagnosActivity.EXTRA_MAINCODE, "P1");
    }

    @Test
    public void specialtiesListsMenuFourAndATapOpensItsDoctors() throws Exception {
        // Only rows whose first value is 4 are listed, so Reports, under 3, is left out.
        insert("HHPrograms", 4, "G1", "Cardiology");
        insert("HHPrograms", 3, "X1", "Reports");
        insert("HHPrograms", 4, "G2", "Eyes");
        DiagnosActivity specialties = launch(DiagnosActivity.class, new Intent()
                .putExtra(DiagnosActivity.EXTRA_MAINCODE, "P1").putExtra(DiagnosActivity.EXTRA_SUBSTATECODE, "S11"));

        assertEquals(List.of(List.of("G1", "Cardiology"), List.of("G2", "Eyes")), listRows(specialties));
        // The specialty screen passes on the sub-state it received, together with the tapped code
        // G2.
        assertOpens(tapRow(specialties, 1), DoctorsActivity.class,
                DoctorsActivity.EXTRA_SUBSTATECODE, "S11",
                DoctorsActivity.EXTRA_DIAGNOSCODE, "G2",
                DoctorsActivity.EXTRA_MAINCODE, "P1");
    }

    @Test
    public void doctorsListsTheSubStatesDoctorsOfTheSpecialtyAndATapOpensTheDoctor() throws Exception {
        // Only D1 has both sub-state S11 and specialty G1: D2 has G2, and D3 has S12.
        insertDoctor("D1", "pw", "0", "S11", "G1");
        insertDoctor("D2", "pw", "0", "S11", "G2");
        insertDoctor("D3", "pw", "0", "S12", "G1");
        DoctorsActivity doctors = launch(DoctorsActivity.class, new Intent()
                .putExtra(DoctorsActivity.EXTRA_MAINCODE, "P1")
                .putExtra(DoctorsActivity.EXTRA_SUBSTATECODE, "S11").putExtra(DoctorsActivity.EXTRA_DIAGNOSCODE, "G1"));

        // A doctor row shows the code, the name and the street.
        assertEquals(List.of(List.of("D1", "Dr D1", "D1 street")), listRows(doctors));
        assertOpens(tapRow(doctors, 0), DoctorInfActivity.class,
                DoctorInfActivity.EXTRA_DOCTORCODE, "D1",
                DoctorInfActivity.EXTRA_MAINCODE, "P1");
    }

    @Test
    public void doctorDetailsShowTheDoctorsRecord() throws Exception {
        insertDoctor("D1", "pw", "0", "S11", "G1");
        insertDoctor("D2", "pw", "0", "S11", "G1");
        DoctorInfActivity doctor = launch(DoctorInfActivity.class, new Intent()
                .putExtra(DoctorInfActivity.EXTRA_MAINCODE, "P1").putExtra(DoctorInfActivity.EXTRA_DOCTORCODE, "D2"));

        // Only the requested D2 is shown, with the street before the n3 field even though
        // insertDoctor stores n3 first.
        assertEquals(List.of(List.of("D2", "Dr D2", "D2-n", "D2-n1", "D2-n2", "D2 street", "D2-n3")), listRows(doctor));
    }

    @Test
    public void bookingAVisitInsertsItOnceForThatDay() throws Exception {
        insertDoctor("D1", "pw", "0", "S11", "G1");
        DoctorInfActivity doctor = launch(DoctorInfActivity.class, new Intent()
                .putExtra(DoctorInfActivity.EXTRA_MAINCODE, "P1").putExtra(DoctorInfActivity.EXTRA_DOCTORCODE, "D1"));
        String booked = "SELECT Done FROM DoctorBooking"
                + " WHERE PatientCode=? AND DoctorCode=? AND BookingDate=?";

        book(doctor);
        waitForToast("تم الحجز بنجاح");
        // Month 2 is zero-based March, so the day is stored as 3/7/2027, with Done 0.
        assertEquals(List.of("0"), column(booked, "P1", "D1", "3/7/2027"));

        // Booking the same day again gives a different toast and still leaves a single row.
        book(doctor);
        waitForToast("تم الحجز مسبقا");
        assertEquals(List.of("0"), column(booked, "P1", "D1", "3/7/2027"));

        // The toast expected here is the same text a failed login shows, not the one the message
        // screen gives below.
        withDatabaseDown(() -> {
            book(doctor);
            waitForToast("إعادة المحاوله");
        });
    }

    /**
     * Once the date is picked, a confirmation AlertDialog is the latest dialog, and its positive
     * button makes the booking.
     */
    private static void book(DoctorInfActivity doctor) {
        pickDate(doctor, 2027, 2, 7);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void patientMessagesShowTheThreadAndSendANonEmptyText() throws Exception {
        insert("HHMessages", "P1", "D1", "01-02-2027 10:00:00", "Hello", "1", "0", "0");
        insert("HHMessages", "P1", "D2", "01-02-2027 10:30:00", "Other", "1", "0", "0");
        // D2's message stays out of the thread; Hello, with Done 1, shows with =>, and Hi, with
        // Done 0, shows with <=.
        insert("HHMessages", "P1", "D1", "01-02-2027 11:00:00", "Hi", "0", "0", "0");
        MessageDttActivity thread = launch(MessageDttActivity.class, new Intent()
                .putExtra(MessageDttActivity.EXTRA_MAINCODE, "P1").putExtra(MessageDttActivity.EXTRA_DOCTORCODE, "D1"));
        String sent = "SELECT Text FROM HHMessages WHERE PatiwntCode=? AND DoctorCode=? AND Done=?";

        assertEquals(List.of(List.of("=> 01-02-2027 10:00:00", "Hello"), List.of("<= 01-02-2027 11:00:00", "Hi")),
                listRows(thread));

        // An empty field sends nothing, so only the seeded Hello has Done 1.
        thread.findViewById(R.id.btnSend).performClick();
        assertEquals(List.of("Hello"), column(sent, "P1", "D1", "1"));

        type(thread, R.id.TextVVV, "When?");
        thread.findViewById(R.id.btnSend).performClick();
        waitForToast("تم ارسال الرساله");
        // The patient's text is stored for P1 and D1 with Done 1, and the field is cleared.
        assertEquals(List.of("Hello", "When?"), column(sent, "P1", "D1", "1"));
        assertEquals("", text(thread, R.id.TextVVV));

        type(thread, R.id.TextVVV, "Today?");
        // A failed send keeps the typed text in the field.
        tapWithDatabaseDown(thread, R.id.btnSend, "اعادة المحاوله");
        assertEquals("Today?", text(thread, R.id.TextVVV));
    }
}
