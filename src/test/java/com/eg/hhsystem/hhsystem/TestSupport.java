package com.eg.hhsystem.hhsystem;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Seeds and reads the test database through the app's own connection, and drives the screens. */
final class TestSupport {
    private TestSupport() {}

    static void clearTables() throws Exception {
        update("TRUNCATE HHPatentCode, HHDoctorCode, HHState, HHPrograms, HHMessages, DoctorBooking, NewRegister");
    }

    static void insert(String table, Object... values) throws Exception {
        update("INSERT INTO " + table + " VALUES (?" + ", ?".repeat(values.length - 1) + ")", values);
    }

    /** A doctor whose other fields are made from its code. */
    static void insertDoctor(String code, String password, String f1, String state, String specialty) throws Exception {
        insert("HHDoctorCode", code, "Dr " + code, code + "-n", code + "-n1", code + "-n2", code + "-n3",
                code + " street", password, f1, state, specialty);
    }

    static void update(String sql, Object... args) throws Exception {
        try (Connection connection = new ConnectionClass().CONN();
             PreparedStatement statement = prepare(connection, sql, args)) {
            statement.execute();
        }
    }

    /** The first column of each row that the query returns. */
    static List<String> column(String sql, Object... args) throws Exception {
        List<String> values = new ArrayList<>();
        try (Connection connection = new ConnectionClass().CONN();
             PreparedStatement statement = prepare(connection, sql, args);
             ResultSet rs = statement.executeQuery()) {
            while (rs.next()) {
                values.add(rs.getString(1));
            }
        }
        return values;
    }

    private static PreparedStatement prepare(Connection connection, String sql, Object... args) throws Exception {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; i < args.length; i++) {
            statement.setObject(i + 1, args[i]);
        }
        return statement;
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Runs the main looper, where AsyncTask results arrive, until the condition holds. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /** Waits until the AsyncTasks started so far, and those they start, have run. */
    static void drainTasks() throws Exception {
        for (int round = 0; round < 2; round++) {
            awaitBackground();
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until the background work of the AsyncTasks started so far is done, without running the main looper. */
    static void awaitBackground() throws Exception {
        FutureTask<Void> marker = new FutureTask<>(() -> null);
        AsyncTask.SERIAL_EXECUTOR.execute(marker);
        marker.get(10, TimeUnit.SECONDS);
    }

    interface Steps {
        void run() throws Exception;
    }

    /** Taps the button while the app's database cannot be reached and waits for that toast. */
    static void tapWithDatabaseDown(Activity activity, int button, String toast) throws Exception {
        withDatabaseDown(() -> {
            activity.findViewById(button).performClick();
            waitForToast(toast);
        });
    }

    /** Runs the steps while the app's database cannot be reached. */
    static void withDatabaseDown(Steps steps) throws Exception {
        String url = System.getProperty("hhsystem.db.url", ConnectionClass.DEFAULT_URL);
        System.setProperty("hhsystem.db.url", "jdbc:postgresql://localhost:1/hhsystem");
        try {
            steps.run();
        } finally {
            System.setProperty("hhsystem.db.url", url);
        }
    }

    static void waitForToast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits for the screen's list to be filled, then returns the texts of each row's views. */
    static List<List<String>> listRows(Activity activity) throws Exception {
        ListView list = activity.findViewById(R.id.ListView);
        waitFor(() -> list.getAdapter() != null);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            ViewGroup row = (ViewGroup) list.getAdapter().getView(i, null, list);
            List<String> texts = new ArrayList<>();
            for (int j = 0; j < row.getChildCount(); j++) {
                texts.add(((TextView) row.getChildAt(j)).getText().toString());
            }
            rows.add(texts);
        }
        return rows;
    }

    /** Taps a row of the screen's list and returns the intent that the tap started. */
    static Intent tapRow(Activity activity, int position) {
        ListView list = activity.findViewById(R.id.ListView);
        View row = list.getAdapter().getView(position, null, list);
        list.performItemClick(row, position, position);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Taps the screen's date button and picks that day in the date dialog that opens. */
    static void pickDate(Activity activity, int year, int month, int day) {
        activity.findViewById(R.id.btnBooking).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Checks that the intent opens that screen with those extras, given as key, value pairs. */
    static void assertOpens(Intent intent, Class<? extends Activity> screen, String... extras) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i + 1], intent.getStringExtra(extras[i]));
        }
    }

    /** Types a code and password on the start screen and taps the patient or doctor button. */
    static void logIn(MainActivity main, int button, String code, String password) {
        type(main, R.id.editCode, code);
        type(main, R.id.editpassword, password);
        main.findViewById(button).performClick();
    }

    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
