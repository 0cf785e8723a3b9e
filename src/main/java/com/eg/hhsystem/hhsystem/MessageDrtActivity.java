/*
 * Shows the conversation between one patient and one doctor and sends a new message into it.
 * onCreate reads the doctor code, patient code and message timestamp from the Intent, then
 * SyncData loads the matching rows into itemArrayList and attaches MyAppAdapter. The Send button
 * stamps the current time and, if the text box is not empty, starts SyncData1 to insert the typed
 * text and then SyncData2 to set Done1 = '1' on the opened message. All three tasks write the
 * shared success field. SyncData1 depends on currentDate being set in the click handler before it
 * starts.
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

public class MessageDrtActivity extends Activity {

    /**
     * These key strings are the same as MessageDrActivity's constants, so the extras it puts are
     * read back here.
     */
    public static final String EXTRA_MAINCODE = "com.example.aaplication.example.EXTRA_MAINCODE";
    public static final String EXTRA_TXTDATE = "com.example.aaplication.example.EXTRA_TXTDATE";
    public static final String EXTRA_PATIENTCODE = "com.example.aaplication.example.EXTRA_PATIENTCODE";

    private String patientCode;
    private String mainCode;
    /**
     * The DateTime of the message opened in MessageDrActivity. SyncData2 uses it, together with
     * the two codes, to find that message.
     */
    private String txtDate;
    private boolean sortAscending = true;
    /**
     * SyncData, SyncData1 and SyncData2 all write this field, so its value reflects whichever task
     * wrote last.
     */
    private boolean success = false;
    private ArrayList<ClassBListItems> itemArrayList;
    private ListView listView;
    private SyncData.MyAppAdapter myAppAdapter;
    private static final String TAG = null;
    private SimpleDateFormat simpleDateFDormat;
    /**
     * Set in the Send handler just before SyncData1 starts, and read by its doInBackground as the
     * new row's DateTime.
     */
    private String currentDate;
    private Calendar calendar;

    private TextView mDisplayDAte;
    private DatePickerDialog.OnDateSetListener mDateSetListener;
    private String date;
    private ListView myListView;
    private boolean unSorted = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_drt);

        Intent intent = getIntent();
        mainCode = intent.getStringExtra(MessageDrtActivity.EXTRA_MAINCODE);
        patientCode = intent.getStringExtra(MessageDrtActivity.EXTRA_PATIENTCODE);
        txtDate = intent.getStringExtra(MessageDrtActivity.EXTRA_TXTDATE);

        listView = findViewById(R.id.ListView);

        // Read from SQL DB
        this.itemArrayList = new ArrayList<>();
        new SyncData().execute("");

        Button btnSend = findViewById(R.id.btnSend);
        btnSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                calendar = Calendar.getInstance();
                // The pattern gives month-day-year followed by 24-hour time. For example, 2:05:09
                // PM formats as 14:05:09.
                simpleDateFDormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
                currentDate = simpleDateFDormat.format(calendar.getTime());

                // If the text box is empty, neither task starts and nothing is written.
                if (!((EditText) findViewById(R.id.TextVVV)).getText().toString().equals("")) {

                    // The insert is started before the update. With AsyncTask's default serial
                    // executor, the two run one after the other in this order.
                    new SyncData1().execute("");
                    new SyncData2().execute("");
                }
            }
        });
    }

    /**
     * Marks the opened message as answered, which drops it from both screens' queries, since both
     * filter on Done1 = '0'.
     */
    class SyncData2 extends AsyncTask<String, String, String> {
        String msg;
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected String doInBackground(String... strings) {
            Connection con = null;
            try {
                con = new ConnectionClass1().CONN();     // Connect to database
                if (con == null) {
                    success = false;
                } else {
                    String query = "UPDATE HHMessages SET Done1='1' WHERE PatiwntCode=? AND DoctorCode=? AND DateTime=?";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, patientCode);
                    stmt.setString(2, mainCode);
                    stmt.setString(3, txtDate);
                    // rs is the number of rows updated. It is 0 when no message matches the
                    // patient, doctor and timestamp.
                    int rs = stmt.executeUpdate();

                    if (rs > 0) {

                        msg = "found";
                        success = true;
                        con.close();
                    } else {
                        msg = "No DAta found";
                        success = false;
                    }
                    // Once the UPDATE returns without an exception, msg ends as "Success" and
                    // success ends true, whatever rs was.
                    msg = "Success";
                    success = true;
                    con.close();
                }
                con.close();
                // doInBackground runs off the UI thread, so the Toast is posted back with
                // runOnUiThread.
                runOnUiThread(() -> Toast.makeText(MessageDrtActivity.this, "Success", Toast.LENGTH_LONG).show());

            } catch (Exception ex) {
                // After an exception msg is still null, and no Toast appears for this task.
                success = false;
            } finally {
                ConnectionClass.close(con);
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {

        }
    }

    /**
     * Inserts the typed text as a new HHMessages row for this patient and doctor. onPostExecute
     * clears the text box only when the insert succeeded.
     */
    class SyncData1 extends AsyncTask<String, String, String> {
        String msg;
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(String msg) {
            // The task's own result, as the mark-answered task that runs next also sets success
            if (!"Success".equals(msg)) {
                // Any result other than "Success" ends here, including the null returned after an
                // exception. The typed text is kept so it can be sent again.
                Toast.makeText(MessageDrtActivity.this, "اعادة المحاوله", Toast.LENGTH_LONG).show();
                return;
            }
            ((TextView) findViewById(R.id.TextVVV)).setText("");
            Toast.makeText(MessageDrtActivity.this, "تم ارسال الرساله", Toast.LENGTH_LONG).show();
        }

        @Override
        protected String doInBackground(String... strings) {
            Connection con = null;
            try {
                con = new ConnectionClass1().CONN();     // Connect to database
                if (con == null) {
                    success = false;
                } else {
                    // The text is read when the task runs, not when the button was pressed.
                    String message = ((EditText) findViewById(R.id.TextVVV)).getText().toString();
                    // Values are positional: patient code, doctor code, timestamp and text, then
                    // three literal '0' values for the remaining columns.
                    String query = "INSERT INTO HHMessages values(?, ?, ?, ?, '0', '0', '0')";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, patientCode);
                    stmt.setString(2, mainCode);
                    stmt.setString(3, currentDate);
                    stmt.setString(4, message);
                    int rs = stmt.executeUpdate();

                    if (rs > 0) {

                        msg = "found";
                        success = true;
                        con.close();
                    } else {
                        msg = "No DAta found";
                        success = false;
                    }
                    msg = "Success";
                    success = true;
                    con.close();
                }
                con.close();
                // Like SyncData2, this posts its own Toast from the background thread through
                // runOnUiThread.
                runOnUiThread(() -> Toast.makeText(MessageDrtActivity.this, "Success", Toast.LENGTH_LONG).show());

            } catch (Exception ex) {
                success = false;
            } finally {
                ConnectionClass.close(con);
            }
            return msg;
        }
    }


    private class SyncData extends AsyncTask<String, String, String> {
        /**
         * If CONN returns null, msg keeps this text, so the Toast shows it and no adapter is set.
         */
        String msg = "Internet/DB_Credentials/windows_FireWall_TurnOn Error, see Android Monitor in the bottom For datails!";
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(MessageDrtActivity.this, "Messages", "Loading! please Wait...", true);
        }

        @Override
        protected String doInBackground(String... strings) {
            Connection con = null;
            try {

                con = new ConnectionClass().CONN();     // Connect to database
                if (con == null) {
                    success = false;
                } else {
                    // Loads every not-yet-answered message (Done1 = '0') between this patient and
                    // this doctor, in the order the database returns them.
                    String query = "SELECT DateTime,PatiwntCode,DoctorCode,Text,Done" +
                            " FROM HHMessages" +
                            " WHERE PatiwntCode=? AND DoctorCode=? AND Done1='0'";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, patientCode);
                    stmt.setString(2, mainCode);
                    ResultSet rs = stmt.executeQuery();

                    if (rs != null) {
                        while (rs.next()) {
                            try {
                                // Done = '1' rows get the prefix "=> " and Done = '0' rows get "<=
                                // ". A row with any other Done value, or null, is left out of the
                                // list.
                                if ("1".equals(rs.getString("Done"))) {
                                    itemArrayList.add(new ClassBListItems("=> " + rs.getString("DateTime"),
                                            rs.getString("Text")));
                                } else if ("0".equals(rs.getString("Done"))) {
                                    itemArrayList.add(new ClassBListItems("<= " + rs.getString("DateTime"),
                                            rs.getString("Text")));
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        msg = "found";
                        success = true;
                        con.close();
                    } else {
                        msg = "No DAta found";
                        success = false;
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                // Return the stack trace as the message
                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
                // The stack trace text is returned as msg, so onPostExecute shows it in the Toast.
                msg = errors.toString();
                success = false;
            } finally {
                ConnectionClass.close(con);
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            progress.dismiss();
            Toast.makeText(MessageDrtActivity.this, msg + "", Toast.LENGTH_LONG).show();
            // On failure no adapter is attached, so the list stays empty.
            if (success == false) {

            } else {
                try {
                    myAppAdapter = new MyAppAdapter(itemArrayList, MessageDrtActivity.this);
                    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    listView.setAdapter(myAppAdapter);
                } catch (Exception ex) {
                }
            }
        }

        /*
         * It is the Class to put the data in the Listview
         */
        public class MyAppAdapter extends BaseAdapter {
            public Context context;
            public ArrayList<ClassBListItems> itemList;
            ArrayList<ClassBListItems> arraylist;

            /**
             * itemList is the activity's own list. arraylist is a separate copy of the elements
             * present at construction.
             */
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
                // Returns the position as an Integer, not the ClassBListItems. Rows are read
                // through itemList.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            /**
             * Caches the date and text views of a listb_content row for reuse when the row is
             * recycled.
             */
            public class ViewHolder {
                TextView textDate;
                TextView textName;
            }

            /*
             * This function is used to inflate the layout for each item of list view.
             * position specifies the position of the view in the data array that we
             * will send in the listb_content (for each row in the listview).
             */
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                MyAppAdapter.ViewHolder viewHolder;

                LayoutInflater inflater = getLayoutInflater();      //calls a method for the inflater by def.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.listb_content, parent, false); //initiate a new view if it doesnot exist.
                    // configure view holder
                    viewHolder = new MyAppAdapter.ViewHolder();
                    viewHolder.textDate = convertView.findViewById(R.id.textDate);
                    viewHolder.textName = convertView.findViewById(R.id.textName);

                    convertView.setTag(viewHolder);
                } else {
                    // view already defined, retrieve view holder
                    viewHolder = (MyAppAdapter.ViewHolder) convertView.getTag();
                }

                // The date already carries its "=> " or "<= " prefix from SyncData. Concatenating
                // with "" shows a null value as "null".
                viewHolder.textDate.setText("" + itemList.get(position).getDate());
                viewHolder.textName.setText("" + itemList.get(position).getName());
                return convertView;
            }

        }

    }
}
