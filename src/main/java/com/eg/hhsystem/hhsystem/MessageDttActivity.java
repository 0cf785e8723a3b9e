/*
 * Shows the messages between the patient code and doctor code passed in the launching Intent, and
 * sends new ones. onCreate reads both codes, starts SyncData to load HHMessages rows into
 * itemArrayList, and wires the send button. SyncData queries on a worker thread, marks each row's
 * direction from its Done column, then builds the adapter on the UI thread. SyncData1 inserts the
 * typed text with the timestamp taken at the click. Both tasks report through the shared success
 * field, which each onPostExecute reads after its own doInBackground has set it.
 */
package com.eg.hhsystem.hhsystem;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class MessageDttActivity extends Activity {
    /**
     * Same key string as the EXTRA_MAINCODE constants in RNewActivity and StateActivity, so an
     * Intent filled through any of them is read here.
     */
    public static final String EXTRA_MAINCODE =
            "com.example.aaplication.example.EXTRA_MAINCODE";
    public static final String EXTRA_DOCTORCODE =
            "com.example.aaplication.example.EXTRA_DOCTORCODE";

    private ListView listView;
    /**
     * Written by both background tasks and read in their onPostExecute; it holds the outcome of
     * whichever task wrote it last.
     */
    private boolean success = false;

    private static final String TAG = null;

    private Calendar calendar;
    private SimpleDateFormat simpleDateFDormat;
    /**
     * Set by the send click and read later by SyncData1 on its worker thread, so it has to be
     * assigned before that task is started.
     */
    private String currentDate;
    private String date;

    /**
     * Filled by SyncData in query order; the adapter keeps this same list object, so its rows
     * follow this list.
     */
    private ArrayList<ClassBListItems> itemArrayList;

    private SyncData.MyAppAdapter myAppAdapter;
    private ListView myListView;

    private DatePickerDialog.OnDateSetListener mDateSetListener;
    private TextView mDisplayDAte;

    /**
     * Both codes come from Intent extras and are null when the launching Intent lacks them.
     */
    private String mainCode;
    private String doctorCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_dtt);

        Intent intent = getIntent();
        mainCode = intent.getStringExtra(MessageDttActivity.EXTRA_MAINCODE);
        doctorCode = intent.getStringExtra(MessageDttActivity.EXTRA_DOCTORCODE);

        listView = findViewById(R.id.ListView);


        // The list has to exist before SyncData runs, because the task appends to it.
        itemArrayList = new ArrayList<ClassBListItems>();
        // Loading starts at once; the ListView shows nothing until onPostExecute sets the adapter.
        new SyncData().execute("");

        Button buttonSend = findViewById(R.id.btnSend);
        buttonSend.setOnClickListener(new View.OnClickListener() {


            public void onClick(View v) {

                calendar = Calendar.getInstance();
                // The pattern puts the month first, then day and four-digit year, with a 24-hour
                // clock; this string is bound as the third insert value.
                simpleDateFDormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
                currentDate = simpleDateFDormat.format(calendar.getTime());

                EditText getTextVVV = findViewById(R.id.TextVVV);
                String edtText = getTextVVV.getText().toString();

                // Empty text sends nothing; text of only spaces still passes, since the check is
                // an exact empty-string test.
                if(!edtText.equals("")){
                    new SyncData1().execute("");
                }

            }

        });
    }




    /**
     * Inserts one message row; what the user sees depends on the success field, not on the
     * returned msg.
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
                // A null connection means the insert is skipped and success stays false.
                connection = connectionClass.CONN();

                if (connection == null) {
                    success = false;
                } else {

                    EditText getTextVVV = findViewById(R.id.TextVVV);
                    // The text is read from the field when the task runs, not when the button was
                    // clicked.
                    String patientText = getTextVVV.getText().toString();

                    // With no column list, the values fill the table's columns in order: mainCode,
                    // doctorCode, currentDate, the typed text, then the three fixed literals.
                    String query = "INSERT INTO HHMessages values(?, ?, ?, ?, '1', '0', '0')";
                    PreparedStatement stmt = connection.prepareStatement(query);
                    stmt.setString(1, mainCode);
                    stmt.setString(2, doctorCode);
                    stmt.setString(3, currentDate);
                    stmt.setString(4, patientText);
                    // executeUpdate returns the count of inserted rows.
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

                runOnUiThread(() -> Toast.makeText(MessageDttActivity.this, "Success", Toast.LENGTH_LONG).show());

            } catch (Exception ex) {
                ex.printStackTrace();
                success = false;
            } finally {
                // Also closes here so the connection is released when an exception skips the close
                // calls above.
                ConnectionClass.close(connection);
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String s) {
            // On failure the typed text stays in the field so it can be sent again.
            if (!success) {
                Toast.makeText(MessageDttActivity.this, "اعادة المحاوله", Toast.LENGTH_LONG).show();
                return;
            }
            TextView getTextVVV = findViewById(R.id.TextVVV);
            // The input is cleared only after a successful insert.
            getTextVVV.setText("");
            Toast.makeText(MessageDttActivity.this, "تم ارسال الرساله" , Toast.LENGTH_LONG).show();
        }
    }


    private boolean sortAscending = true;
    private boolean unSorted = true;


    /**
     * Its default msg is what the toast shows when the connection is null, since that branch never
     * changes msg.
     */
    private class SyncData extends AsyncTask<String, String, String> {
        String msg = "Internet/DB_Credentials/windows_FireWall_TurnOn Error, see Android Monitor in the bottom For datails!";
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
             // Indeterminate dialog; onPostExecute dismisses it on every outcome, because
             // doInBackground catches all exceptions.
             progress = ProgressDialog.show(MessageDttActivity.this, "Messages","Loading! please Wait...", true);
        }

        @Override
        protected String doInBackground(String... strings) {

            Connection conn = null;
            try {
                conn = new ConnectionClass().CONN();

                if (conn == null) {
                    success = false;
                } else {

                    // Both codes must match, so only messages for this patient and this doctor are
                    // listed, in the order the database returns them.
                    String query = "SELECT DateTime,PatiwntCode,DoctorCode,Text,Done FROM HHMessages WHERE PatiwntCode=? AND DoctorCode=?";
                    PreparedStatement stmt = conn.prepareStatement(query);
                    stmt.setString(1, mainCode);
                    stmt.setString(2, doctorCode);
                    ResultSet rs = stmt.executeQuery();

                    if (rs != null) {
                        while (rs.next()) {

                            try {

                                // Done "1" rows get a "=> " prefix on their time and "0" rows get
                                // "<= "; any other value, null included, adds no row. For example,
                                // Done "0" with DateTime T gives the date line "<= T".
                                if("1".equals(rs.getString("Done")))
                                {
                                    itemArrayList.add(new ClassBListItems("=> " +rs.getString("DateTime"), rs.getString("Text")));
                                }
                                else if("0".equals(rs.getString("Done")))
                                {
                                    itemArrayList.add(new ClassBListItems("<= " +rs.getString("DateTime"), rs.getString("Text")));
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        // success is true even when no row matched; the list is then just empty.
                        msg = "found";
                        success = true;
                        conn.close();
                    } else {
                        msg = "No DAta found";
                        success = false;
                    }

                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // The full stack trace becomes msg, so the toast shows the error text.
                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors)); msg = errors.toString();

                success = false;
                return msg;
            } finally {
                ConnectionClass.close(conn);
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String s) {
            progress.dismiss();
            Toast.makeText(MessageDttActivity.this, "" + s , Toast.LENGTH_LONG).show();

            // The adapter is built only after a successful load; otherwise the list keeps no
            // adapter.
            if (success == true) {
                try {
                    // Built on the UI thread after the worker has finished adding to
                    // itemArrayList.
                    myAppAdapter = new MyAppAdapter(itemArrayList, MessageDttActivity.this);
                    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    listView.setAdapter(myAppAdapter);
                } catch (Exception ex) {

                }
            }
        }


        /**
         * Binds rows of listb_content to the list passed in; itemList is that same list object,
         * not a copy.
         */
        public class MyAppAdapter extends BaseAdapter {
            public ArrayList<ClassBListItems> itemList;

            public Context context;
            ArrayList<ClassBListItems> arraylist;


            private MyAppAdapter(ArrayList<ClassBListItems> apps, Context context) {
                this.itemList = apps;
                this.context = context;
                arraylist = new ArrayList<ClassBListItems>();
                arraylist.addAll(itemList);
            }

            @Override
            public int getCount() {
                return itemList.size();
            }

            @Override
            public Object getItem(int position) {
                // Returns the position itself rather than the list entry.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                View rowView = convertView;

                // reuse views
                if (rowView == null) {
                    // A row is inflated only when no recycled view is offered; its ViewHolder is
                    // stored as the tag so later binds skip findViewById.
                    LayoutInflater inflater = getLayoutInflater();
                    rowView = inflater.inflate(R.layout.listb_content, parent, false);

                    // configure view holder
                    MyAppAdapter.ViewHolder viewHolder = new MyAppAdapter.ViewHolder();
                    viewHolder.textDate = rowView.findViewById(R.id.textDate);
                    viewHolder.textName = rowView.findViewById(R.id.textName);
                    rowView.setTag(viewHolder);
                }

                // fill data
                MyAppAdapter.ViewHolder holder = (MyAppAdapter.ViewHolder) rowView.getTag();

                // The empty-string prefix turns a null date or text into the word null.
                holder.textDate.setText("" +itemList.get(position).getDate());
                holder.textName.setText("" +itemList.get(position).getName());

                return rowView;
            }

            public class ViewHolder {

                TextView textDate;
                TextView textName;
            }
        }

    }

}
