/*
 * Registers a new person from a form of five text fields into the NewRegister table. The button
 * handler copies every field and the current date into activity fields, then starts SyncData1 only
 * when name and telephone are both non-empty. SyncData1 inserts those values on a worker thread
 * and sets the success field. Its onPostExecute then either clears the form or shows the failure
 * toast.
 */
package com.eg.hhsystem.hhsystem;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class RNewActivity extends Activity {

    public static final String EXTRA_MAINCODE =
            "com.example.aaplication.example.EXTRA_MAINCODE";
    public static final String EXTRA_DOCTORCODE =
            "com.example.aaplication.example.EXTRA_DOCTORCODE";

    private ListView listView;
    private boolean success = false;

    private static final String TAG = null;

    /**
     * Copies of the form taken at the click; SyncData1 reads these fields, not the views.
     */
    private String edtName;
    private String edtTel;
    private String edtId;
    private String edtAddress;
    private String edtNotes;

    private Calendar calendar;
    private SimpleDateFormat simpleDateFDormat;
    /**
     * Date only, in the device locale's default date style, formatted when the button is clicked.
     */
    private String currentDate;

    private ArrayList<ClassDinfListItems> itemArrayList;

    private DatePickerDialog.OnDateSetListener mDateSetListener;
    private TextView mDisplayDAte;

    private String mainCode;

    private int userType = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rnew);

        userType=1;
        Button buttonSend = findViewById(R.id.btnRnew);
        buttonSend.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {

                Calendar c = Calendar.getInstance();
                DateFormat df = DateFormat.getDateInstance();
                // No time part is kept, so two registrations on the same day get the same date
                // string.
                currentDate = df.format(c.getTime());

                EditText getName = findViewById(R.id.textName);
                edtName = getName.getText().toString();

                EditText getTel = findViewById(R.id.textTel);
                edtTel = getTel.getText().toString();

                EditText getId = findViewById(R.id.textId);
                edtId = getId.getText().toString();

                EditText getAddress = findViewById(R.id.textAddress);
                edtAddress = getAddress.getText().toString();

                EditText getNotes = findViewById(R.id.textNotes);
                edtNotes = getNotes.getText().toString();

                // Name and telephone are required; ID, address and notes may be empty and are then
                // inserted as empty strings.
                if(!getName.getText().toString().isEmpty() && !getTel.getText().toString().isEmpty()){
                    new SyncData1().execute("");
                }

            }

        });
    }




    /**
     * Writes one NewRegister row from the values captured at the click.
     */
    class SyncData1 extends AsyncTask<String, String, String> {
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
                // A null connection skips the insert and leaves success false.
                connection = connectionClass.CONN();

                if (connection == null) {
                    success = false;
                } else {

                    // With no column list, the six values fill the table's columns in the bound
                    // order: name, telephone, ID, date, address, notes.
                    String query = "INSERT INTO NewRegister values(?, ?, ?, ?, ?, ?)";
                    PreparedStatement stmt = connection.prepareStatement(query);
                    stmt.setString(1, edtName);
                    stmt.setString(2, edtTel);
                    stmt.setString(3, edtId);
                    stmt.setString(4, currentDate);
                    stmt.setString(5, edtAddress);
                    stmt.setString(6, edtNotes);
                    int rs = stmt.executeUpdate();

                    runOnUiThread(() -> Toast.makeText(RNewActivity.this,"لقد تم التسجيل" , Toast.LENGTH_LONG).show());

                    connection.close();

                    if (rs > 0) {
                        runOnUiThread(() -> Toast.makeText(RNewActivity.this,"لقد تم التسجيل" , Toast.LENGTH_LONG).show());
                        msg = "found";
                        success = true;

                    } else {
                        msg = "No DAta found";
                        success = false;

                        connection.close();
                    }

                    msg = "Success";
                    success = true;
                    connection.close();
                }

                connection.close();

                runOnUiThread(() -> Toast.makeText(RNewActivity.this, "Success", Toast.LENGTH_LONG).show());

            } catch (Exception ex) {
                // Any exception leaves success false, so onPostExecute shows the failure toast.
                success = false;
            } finally {
                ConnectionClass.close(connection);
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String s) {
            // On failure the form keeps its text for another try.
            if (!success) {
                Toast.makeText(RNewActivity.this, "اعادة المحاوله", Toast.LENGTH_LONG).show();
                return;
            }
            // Each of the five fields is cleared only after a successful insert.
            TextView getName = findViewById(R.id.textName);
            getName.setText("");

            TextView getTel = findViewById(R.id.textTel);
            getTel.setText("");

            TextView getId = findViewById(R.id.textId);
            getId.setText("");

            TextView getAddress = findViewById(R.id.textAddress);
            getAddress.setText("");

            TextView getNotes = findViewById(R.id.textNotes);
            getNotes.setText("");

            Toast.makeText(RNewActivity.this, "تم التسجيل بنجاح" , Toast.LENGTH_LONG).show();
        }
    }



}
