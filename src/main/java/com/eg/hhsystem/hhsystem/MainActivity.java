/*
 * Login screen for patients and doctors, with a QR scanner that fills the code field and buttons
 * that open other screens. The scan button starts a ZXing scan, and its result comes back through
 * onActivityResult into the code field. The patient and doctor buttons set userType to 1 or 2 and
 * run SyncData, which reads the code and password views on a worker thread and looks up F1 in the
 * matching table. For a row whose F1 is "0" it opens StateActivity or Doctor1Activity with the
 * code as an extra. The task's msg is returned and shown as a toast in onPostExecute.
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
import android.widget.ListView;
import android.widget.Toast;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class MainActivity extends Activity {
    Button scan_btn;
    /**
     * Key under which the opened screen receives the entered code; EXTRA_PASSWORD carries the
     * patient name for StateActivity but the entered password for Doctor1Activity.
     */
    public static final String EXTRA_MAINCODE = "com.example.aaplication.example.EXTRA_MAINCODE";
    public static final String EXTRA_PASSWORD = "com.example.aaplication.example.EXTRA_PASSWORD";
    private String mainCode, password;
    private boolean success = false;
    /**
     * 0 until a login button is pressed. SyncData runs a query only for 1 or 2, so with 0 it
     * returns the default message.
     */
    private int userType = 0;
    private ListView listView;
    /**
     * Static, and reassigned in every onCreate, so it refers to the code field of the most
     * recently created instance.
     */
    public static EditText resultTextView;
    private ArrayList<ClassListItems> itemArrayList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Button btnPt = findViewById(R.id.btnPatient);
        Button btnDr = findViewById(R.id.btnDoctor);
        Button btnNew = findViewById(R.id.btnNew);
        Button btnEd = findViewById(R.id.btnEdit);
        Button btnW = findViewById(R.id.btnW);

        resultTextView = findViewById(R.id.editCode);
        scan_btn = findViewById(R.id.btn_scan);

        // Inside the anonymous listener, this would be the listener itself, so the activity is
        // captured here for IntentIntegrator.
        final Activity activity = this;

        scan_btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                IntentIntegrator intentIntegrator = new IntentIntegrator(activity);
                // Restricts the scanner to QR formats, uses camera index 0 and turns the beep off.
                intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.QR_CODE_TYPES);
                intentIntegrator.setPrompt("SCAN");
                intentIntegrator.setCameraId(0);
                intentIntegrator.setBeepEnabled(false);
                // Returns at once; the scan result arrives later in onActivityResult.
                intentIntegrator.initiateScan();
            }
        });
        btnW.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(MainActivity.this, WelcomActivity.class);
                startActivity(intent);
            }
        });
        btnEd.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, EditPasswordActivity.class);
                startActivity(intent);
            }
        });
        btnNew.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, RNewActivity.class);
                startActivity(intent);
            }
        });
        btnPt.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Set before execute so the worker thread takes the patient branch.
                userType = 1;
                SyncData orderData = new SyncData();
                orderData.execute("");
            }
        });
        btnDr.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                userType = 2;
                SyncData orderData = new SyncData();
                orderData.execute("");
            }
        });

    }

    //Get the scan result
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // parseActivityResult gives null for results that are not from a scan. Null contents mean
        // the user cancelled the scan.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (result.getContents() == null) {
                Toast.makeText(this, "you cancelled scan", Toast.LENGTH_LONG).show();

            } else {
                // Same view as resultTextView and editCode; SyncData later reads the login code
                // from it.
                EditText edit = findViewById(R.id.editCode);
                edit.setText(result.getContents());
                Toast.makeText(this, result.getContents(), Toast.LENGTH_LONG).show();

            }
        } else {
            Toast.makeText(this, result.getContents(), Toast.LENGTH_LONG).show();
        }


        super.onActivityResult(requestCode, resultCode, data);
    }


    // Logs a patient (userType == 1) or a doctor (userType == 2) in and opens the matching screen
    private class SyncData extends AsyncTask<String, String, String> {
        /**
         * Returned unchanged when no row sets another value. For example, a wrong password returns
         * no rows, a null connection runs no query, and userType 0 skips both branches, so this
         * text is toasted in each case.
         */
        String msg = "إعادة المحاوله";
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
        }

        protected String doInBackground(String... strings) {
            Connection connection = null;
            try {

                ConnectionClass connectionClass = new ConnectionClass();
                connection = connectionClass.CONN();

                if (connection == null) {
                    success = false;
                } else if (userType == 1) {
                    // The views are read when the task runs, on the worker thread, so edits made
                    // after the click but before the query are picked up.
                    EditText edtMainCodeT = findViewById(R.id.editCode);
                    mainCode = edtMainCodeT.getText().toString();
                    EditText edtPasswordT = findViewById(R.id.editpassword);
                    password = edtPasswordT.getText().toString();

                    // Name and F1 come back only when the code and password both match.
                    String query = "SELECT HHPatentName,F1 FROM HHPatentCode WHERE HHPatentCode=? AND Password=?";
                    PreparedStatement stmt = connection.prepareStatement(query);
                    stmt.setString(1, mainCode);
                    stmt.setString(2, password);
                    ResultSet rs = stmt.executeQuery();
                    if (rs != null) {
                        while (rs.next())
                        {
                            try {
                                // F1 "1" keeps the user here with a message, "0" opens the patient
                                // screen, and null sets a different message. Any other value keeps
                                // the default text.
                                if ("1".equals(rs.getString("F1"))) {
                                    msg = "برجاء الرجوع للاداره";
                                } else if ("0".equals(rs.getString("F1"))) {

                                    Intent intent = new Intent(MainActivity.this, StateActivity.class);
                                    intent.putExtra(EXTRA_MAINCODE, mainCode);
                                    // Under EXTRA_PASSWORD this extra carries the patient name,
                                    // not the password.
                                    intent.putExtra(EXTRA_PASSWORD, rs.getString("HHPatentName"));
                                    startActivity(intent);
                                    // On a successful patient login the toast shows the patient's
                                    // name.
                                    msg = rs.getString("HHPatentName");
                                    success = true;
                                } else if (rs.getString("F1") == null) {
                                    msg = "برجاء إعادة المحاوله";
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        connection.close();
                    } else {
                        msg = "No DAta found";
                        success = false;
                    }
                } else if (userType == 2) {
                    EditText edtMainCodeT = findViewById(R.id.editCode);
                    mainCode = edtMainCodeT.getText().toString();
                    EditText edtPasswordT = findViewById(R.id.editpassword);
                    password = edtPasswordT.getText().toString();

                    // The doctor password column is Passwoed, the same name EditPasswordActivity
                    // uses.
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
                                    // For doctors, EXTRA_PASSWORD carries the password that was
                                    // entered, and the toast shows "found".
                                    Intent intent = new Intent(MainActivity.this, Doctor1Activity.class);
                                    intent.putExtra(EXTRA_MAINCODE, mainCode);
                                    intent.putExtra(EXTRA_PASSWORD, password);
                                    startActivity(intent);
                                    msg = "found";
                                    success = true;

                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                        connection.close();
                    } else {
                        msg = "No DAta found";
                        success = false;
                    }
                }
            } catch (Exception e) {
                // After an error the stack trace is printed and msg keeps its last value, so the
                // toast shows the default text or whatever an earlier row set.
                e.printStackTrace();
                success = false;
            } finally {
                ConnectionClass.close(connection);
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String r) {

            // r is the msg returned by doInBackground. Every login attempt, successful or not,
            // ends in this toast on the UI thread.
            Toast.makeText(MainActivity.this, r, Toast.LENGTH_LONG).show();

        }


    }
}
