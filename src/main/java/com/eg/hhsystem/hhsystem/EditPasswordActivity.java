/*
 * Changes the password of a patient or a doctor after checking the current one. Both buttons copy
 * the code, new password and confirmation into fields, set userType to 1 for patient or 2 for
 * doctor, and start SyncData only when the two new-password entries are equal. SyncData selects F1
 * for the code and current password from the matching table. For each row whose F1 is "0", it
 * posts SyncData1 (patient) or SyncData2 (doctor) to the UI thread, and that task writes the new
 * password. All tasks share the activity's fields, so the update binds values captured at click
 * time and reports through the same success flag.
 */
package com.eg.hhsystem.hhsystem;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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

public class EditPasswordActivity extends Activity  {
    /**
     * edtCode and edtPassword are bound into the UPDATE by SyncData1 and SyncData2; edtPassword1
     * serves only the equality check in the click handlers.
     */
    private String edtCode, edtPassword , edtPassword1;
    /**
     * mainCode and password are filled by SyncData from the code and current-password views, and
     * are used only in its SELECT.
     */
    private String mainCode,password,password1, patientCode;
    /**
     * Shared by all three tasks. Each writes it in doInBackground, and the two update tasks read
     * it in their onPostExecute.
     */
    private boolean success = false;
    private String msg="";
    /**
     * 0 before any click, 1 for patient, 2 for doctor. SyncData picks its table from this value
     * and runs no query for 0.
     */
    private int userType=0;
    public AlertDialog.Builder builder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_password);
        Button btnPat = findViewById(R.id.btnPatient);
        btnPat.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditText edtCodeT = findViewById(R.id.textCode);
                edtCode = edtCodeT.getText().toString();
                EditText edtPasswordT = findViewById(R.id.textP2);
                edtPassword = edtPasswordT.getText().toString();
                EditText edtPassword1T = findViewById(R.id.textP3);
                edtPassword1 = edtPassword1T.getText().toString();
                // Set before the task starts so the worker thread takes the patient branch.
                userType=1;

                // Content comparison: "abc" and "abc" start verification. When the entries differ,
                // nothing is sent to the database and only a toast is shown.
                if (edtPassword.equals(edtPassword1)) {
                    // A fresh task per click, since an AsyncTask instance runs only once.
                    SyncData orderData = new SyncData();
                    orderData.execute("");
                } else if (edtPasswordT.getText().toString() != edtPassword1T.getText().toString()) {
                    Toast.makeText(EditPasswordActivity.this, "اعادة المحاوله", Toast.LENGTH_LONG).show();
                }
            }
        });
        Button btnDr = findViewById(R.id.btnDoctor);
        btnDr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                EditText edtCodeT = findViewById(R.id.textCode);
                edtCode = edtCodeT.getText().toString();
                EditText edtPasswordT = findViewById(R.id.textP2);
                edtPassword = edtPasswordT.getText().toString();
                EditText edtPassword1T = findViewById(R.id.textP3);
                edtPassword1 = edtPassword1T.getText().toString();
                // Doctor path; apart from this value it matches the patient handler.
                userType=2;

                if (edtPassword.equals(edtPassword1)) {
                    SyncData orderData = new SyncData();
                    orderData.execute("");
                } else if (edtPasswordT.getText().toString() != edtPassword1T.getText().toString()) {
                    Toast.makeText(EditPasswordActivity.this, "اعادة المحاوله", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    // Verifies the current password, then starts the matching update task
    private class SyncData extends AsyncTask<String, String, String> {
        String msg;
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
        }

        protected String doInBackground(String... strings) {
            Connection connection = null;
            try {

                // Verification connects through ConnectionClass, while SyncData1 and SyncData2
                // open their connections through ConnectionClass1.
                ConnectionClass connectionClass = new ConnectionClass();
                connection = connectionClass.CONN();

                if (connection == null) {
                    success = false;
                } else if(userType==1) {
                    // Code and current password are read from the views when the task runs, on the
                    // worker thread. The current password comes from textP1, which the click
                    // handlers do not read.
                    EditText edtMainCodeT = findViewById(R.id.textCode);
                    mainCode = edtMainCodeT.getText().toString();
                    EditText edtPasswordT = findViewById(R.id.textP1);
                    password = edtPasswordT.getText().toString();

                    // A row comes back only when both the code and the current password match. A
                    // wrong current password gives an empty result, and no update task starts.
                    String query = "SELECT F1 FROM HHPatentCode WHERE HHPatentCode=? AND Password=?";
                    PreparedStatement stmt = connection.prepareStatement(query);
                    stmt.setString(1, mainCode);
                    stmt.setString(2, password);
                    ResultSet rs = stmt.executeQuery();
                    if (rs != null) {
                        // Each returned row is checked. F1 "1" records a message and blocks the
                        // change, "0" starts the patient update, and any other value, including
                        // null, does nothing. For example, one row with F1 "0" queues exactly one
                        // SyncData1.
                        while (rs.next())
                        {
                            try {
                                if ("1".equals(rs.getString("F1"))) {
                                    msg = "برجاء الرجوع للاداره";
                                } else if ("0".equals(rs.getString("F1"))) {

                                    // AsyncTask.execute has to be called from the UI thread, so
                                    // the new task is started through runOnUiThread instead of
                                    // from this worker thread.
                                    runOnUiThread(() -> new SyncData1().execute(""));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        // Reached whenever the query ran, so success becomes true here whether or
                        // not any row matched.
                        msg = "found";
                        success = true;
                        connection.close();
                    } else {
                        msg = "No DAta found";
                        success = false;
                    }
                } else if(userType==2) {
                    EditText edtMainCodeT = findViewById(R.id.textCode);
                    mainCode = edtMainCodeT.getText().toString();
                    EditText edtPasswordT = findViewById(R.id.textP1);
                    password = edtPasswordT.getText().toString();

                    // The doctor password column is named Passwoed both here and in SyncData2's
                    // UPDATE, so the two statements must change together.
                    String query = "SELECT F1 FROM HHDoctorCode WHERE DoctorCode=? AND Passwoed=?";
                    PreparedStatement stmt = connection.prepareStatement(query);
                    stmt.setString(1, mainCode);
                    stmt.setString(2, password);
                    ResultSet rs = stmt.executeQuery();
                    if (rs != null) {
                        while (rs.next())
                        {

                            try {


                                if ("1".equals(rs.getString("F1"))) {
                                    msg = "برجاء الرجوع للاداره";
                                } else if ("0".equals(rs.getString("F1"))) {

                                    // Same hand-off as the patient branch, but it starts SyncData2
                                    // against the doctor table.
                                    runOnUiThread(() -> new SyncData2().execute(""));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        msg = "found";
                        success = true;
                        connection.close();
                    } else {
                        msg = "No DAta found";
                        success = false;
                    }
                }
            }
            catch (Exception e) {
                // Any error, including a failed SQL call, sets success false. SyncData defines no
                // onPostExecute, so nothing is shown to the user from this task.
                success = false;
            } finally {
                ConnectionClass.close(connection);
            }
            return msg;
        }
    }
    /**
     * Writes edtPassword as the new password of the patient whose code was captured at click time,
     * then reports through the shared success flag.
     */
    private class SyncData1 extends AsyncTask<String, String, String> {
        String msg;
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            Connection connection = null;
            try {

                ConnectionClass1 connectionClass = new ConnectionClass1();
                connection = connectionClass.CONN();

                if (connection == null) {
                    success = false;
                } else {
                    // Parameter 1 is the new password. Parameter 2 is edtCode from the click
                    // handler, not the mainCode that SyncData read from the view.
                    String query = "UPDATE HHPatentCode SET Password=? WHERE HHPatentCode=?";
                    PreparedStatement stmt = connection.prepareStatement(query);
                    stmt.setString(1, edtPassword);
                    stmt.setString(2, edtCode);
                    // Rows changed; 0 when no patient row has this code.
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
                runOnUiThread(() -> Toast.makeText(EditPasswordActivity.this, "Success", Toast.LENGTH_LONG).show());

            } catch (Exception e) {
                // On any error success becomes false, and onPostExecute shows the retry toast
                // instead of clearing the inputs.
                success = false;
            } finally {
                ConnectionClass.close(connection);
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String r) {
            if (!success) {
                Toast.makeText(EditPasswordActivity.this, "اعادة المحاوله", Toast.LENGTH_LONG).show();
                return;
            }

            // On success all four inputs are cleared, including the current-password field textP1.
            TextView tt1 = findViewById(R.id.textCode);
            tt1.setText("");
            TextView tt2 = findViewById(R.id.textP1);
            tt2.setText("");
            TextView tt3 = findViewById(R.id.textP2);
            tt3.setText("");
            TextView tt4 = findViewById(R.id.textP3);
            tt4.setText("");
            Toast.makeText(EditPasswordActivity.this, "تم التعديل بنجاح", Toast.LENGTH_LONG).show();

        }

    }
    /**
     * Doctor counterpart of SyncData1: it writes the new password into HHDoctorCode for edtCode
     * and reports through the shared success flag.
     */
    private class SyncData2 extends AsyncTask<String, String, String> {
        String msg;
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            Connection connection = null;
            try {

                ConnectionClass1 connectionClass = new ConnectionClass1();
                connection = connectionClass.CONN();

                if (connection == null) {
                    success = false;
                } else {
                    // Same parameter order as the patient update: new password first, then the
                    // code captured at click time.
                    String query = "UPDATE HHDoctorCode SET Passwoed=? WHERE DoctorCode=?";
                    PreparedStatement stmt = connection.prepareStatement(query);
                    stmt.setString(1, edtPassword);
                    stmt.setString(2, edtCode);
                    int rs = stmt.executeUpdate();
                    // The screen is asked to close right after the UPDATE returns, so the doctor
                    // path leaves this activity instead of clearing the inputs.
                    finish();
                    if (rs > 0) {
                        msg = "found";
                        success = true;
                        connection.close();
                    } else {
                        msg = "No DAta found";
                        success = false;
                    }                    msg = "Success";
                    success = true;
                    connection.close();
                }
                connection.close();
                runOnUiThread(() -> Toast.makeText(EditPasswordActivity.this, "Success", Toast.LENGTH_LONG).show());

            } catch (Exception e) {
                success = false;
            } finally {
                ConnectionClass.close(connection);
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String r) {
            // Only toasts, because the activity is already finishing and has no inputs left to
            // clear.
            if (!success) {
                Toast.makeText(EditPasswordActivity.this, "اعادة المحاوله", Toast.LENGTH_LONG).show();
                return;
            }

            Toast.makeText(EditPasswordActivity.this, "تم التعديل بنجاح", Toast.LENGTH_LONG).show();

        }
    }
}
