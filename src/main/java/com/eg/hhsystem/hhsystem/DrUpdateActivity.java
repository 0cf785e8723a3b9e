/*
 * Updates the four nickname columns of one doctor row, keyed by the doctor code passed in the
 * launching intent. A click on the update button copies the four text fields into activity fields.
 * If the first or the last field is empty, the click ends with a toast. Otherwise it starts a
 * SyncData task, which runs a parameterized UPDATE on a worker thread and records the outcome in
 * the shared success flag. onPostExecute then reads that flag and either shows a failure toast or
 * clears the inputs.
 */
package com.eg.hhsystem.hhsystem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;

public class DrUpdateActivity extends Activity {
    /**
     * Captured on the UI thread at click time and read later by SyncData on its worker thread, so
     * the UPDATE binds what was typed when the button was pressed.
     */
    private String edtFrist, edtSecond, edtThird, edtOthers;
    /**
     * Doctor code used as the WHERE key. It is taken from the EXTRA_MAINCODE extra and is null if
     * the intent carries no such extra.
     */
    private String mainCode;
    /**
     * Written in doInBackground and read in onPostExecute; AsyncTask makes the worker's writes
     * visible to onPostExecute.
     */
    private boolean success = false;
    /**
     * Same string as MainActivity.EXTRA_MAINCODE, so either constant can be used as the extra key.
     */
    public final static String EXTRA_MAINCODE = "com.example.aaplication.example.EXTRA_MAINCODE";
    public final static String EXTRA_PASSWORD = "com.example.aaplication.example.EXTRA_PASSWORD";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dr_update);
        Intent intent = getIntent();
        mainCode = intent.getStringExtra(EXTRA_MAINCODE);
        Button btnEdit = findViewById(R.id.btnUpdate);

        btnEdit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditText edtFristT = findViewById(R.id.textFrist);
                edtFrist = edtFristT.getText().toString();
                EditText edtSecondT = findViewById(R.id.textSecond);
                edtSecond = edtSecondT.getText().toString();
                EditText edtThirdT = findViewById(R.id.textThird);
                edtThird = edtThirdT.getText().toString();
                EditText edtOthersT = findViewById(R.id.textOthers);
                edtOthers = edtOthersT.getText().toString();

                // Only the first and the fourth fields are required. For example, first "A",
                // fourth "D" and the middle two blank writes "" into the two middle columns.
                if (edtFrist.equals("")) {
                    Toast.makeText(DrUpdateActivity.this, "اعادة المحاوله", Toast.LENGTH_LONG).show();
                } else if (edtOthers.equals("")) {
                    Toast.makeText(DrUpdateActivity.this, "اعادة المحاوله", Toast.LENGTH_LONG).show();
                } else {
                    // A new task is built per click because an AsyncTask instance can be executed
                    // only once; the "" argument is not read by doInBackground.
                    SyncData orderData = new SyncData();
                    orderData.execute("");
                }
            }
        });
    }

    class SyncData extends AsyncTask<String, String, String> {
        String msg;
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            // Declared outside the try so the finally block can pass it to ConnectionClass.close
            // even when the update throws.
            Connection connection = null;
            try {

                ConnectionClass1 connectionClass = new ConnectionClass1();
                connection = connectionClass.CONN();

                // A null connection from CONN() leaves success false, so onPostExecute shows the
                // failure toast.
                if (connection == null) {
                    success = false;
                } else {
                    // Placeholders 1 to 4 take the four nickname fields in on-screen order, and 5
                    // takes the doctor code.
                    String query = "UPDATE HHDoctorCode SET DoctorNickName=?,DoctorNickName1=?,DoctorNickName2=?,DoctorNickName3=? WHERE DoctorCode=?";
                    PreparedStatement stmt = connection.prepareStatement(query);
                    stmt.setString(1, edtFrist);
                    stmt.setString(2, edtSecond);
                    stmt.setString(3, edtThird);
                    stmt.setString(4, edtOthers);
                    stmt.setString(5, mainCode);
                    // Number of rows changed; 0 when no row has this doctor code.
                    int rs = stmt.executeUpdate();
                    if (rs > 0) {
                        msg = "found";
                        success = true;
                        connection.close();
                    } else {
                        msg = "No DAta found";
                        success = false;
                    }
                    msg = "Success";
                    success = true;
                    connection.close();
                }
                connection.close();
                // Posted through runOnUiThread because a toast cannot be shown from the worker
                // thread that runs doInBackground.
                runOnUiThread(() -> Toast.makeText(DrUpdateActivity.this, "Success", Toast.LENGTH_LONG).show());

            } catch (Exception e) {
                // Any connection or SQL error ends here with success false, and the exception
                // itself is discarded.
                success = false;
            } finally {
                ConnectionClass.close(connection);
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String r) {
            // Runs on the UI thread after doInBackground, so it can touch the views directly.
            if (!success) {
                Toast.makeText(DrUpdateActivity.this, "اعادة المحاوله", Toast.LENGTH_LONG).show();
                return;
            }

            // Uses the same view ids as the click handler, so the next click is rejected until the
            // first and last fields are filled again.
            TextView tt1 = findViewById(R.id.textFrist);
            tt1.setText("");
            TextView tt2 = findViewById(R.id.textSecond);
            tt2.setText("");
            TextView tt3 = findViewById(R.id.textThird);
            tt3.setText("");
            TextView tt4 = findViewById(R.id.textOthers);
            tt4.setText("");
            Toast.makeText(DrUpdateActivity.this, "تم التعديل بنجاح", Toast.LENGTH_LONG).show();

        }
    }
}
