/*
 * Loads the messages addressed to one doctor and lets the user open one of them. onCreate reads
 * the doctor code from the launching Intent and starts SyncData. SyncData queries HHMessages
 * joined with HHPatentCode on a background thread, fills itemArrayList, and then attaches
 * MyAppAdapter on the UI thread. A row click passes the doctor code and the clicked row's patient
 * code and date to MessageDrtActivity. The list, the success flag and the doctor code are activity
 * fields that the task, the adapter and the click listener all share.
 */
package com.eg.hhsystem.hhsystem;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;

public class MessageDrActivity extends Activity {
    /**
     * These key strings are the same as the ones MessageDrtActivity declares, so the extras put
     * here are found there under its own constants.
     */
    public static final String EXTRA_PATIENTCODE = "com.example.aaplication.example.EXTRA_PATIENTCODE";
    public static final String EXTRA_TXTDATE = "com.example.aaplication.example.EXTRA_TXTDATE";
    public static final String EXTRA_MAINCODE = "com.example.aaplication.example.EXTRA_MAINCODE";
    private String patientCode;
    private String mainCode;
    private String txtDate;
    /**
     * SyncData sets this in doInBackground, and onPostExecute reads it to decide whether to attach
     * the adapter.
     */
    private boolean success = false;
    /**
     * Row positions in the ListView match indexes in this list, because the adapter is built over
     * this same list object.
     */
    private ArrayList<ClassMListItems> itemArrayList;
    private ListView listView;
    private SyncData.MyAppAdapter myAppAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_dr);
        Intent intent = getIntent();
        // Becomes the DoctorCode parameter of the query. If the extra is missing, it is null.
        mainCode = intent.getStringExtra(MessageDrActivity.EXTRA_MAINCODE);
        listView = findViewById(R.id.ListView);
        // This must exist before execute, because doInBackground appends to it.
        this.itemArrayList = new ArrayList<>();
        new SyncData().execute("");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes itemArrayList directly, so the clicked row's code and date
                // are the values the adapter displayed for it.
                patientCode = itemArrayList.get(position).getCode();
                txtDate = itemArrayList.get(position).getDate();
                Intent intent = new Intent(view.getContext(), MessageDrtActivity.class);

                intent.putExtra(EXTRA_MAINCODE, mainCode);
                intent.putExtra(EXTRA_TXTDATE, txtDate);
                intent.putExtra(EXTRA_PATIENTCODE, patientCode);
                // start your next activity
                startActivity(intent);

            }
        });
    }


    private class SyncData extends AsyncTask<String, String, String> {
        /**
         * If CONN returns null, msg keeps this text and success stays false, so the Toast shows it
         * and the list stays empty.
         */
        String msg = "Internet/DB_Credentials/windows_FireWall_TurnOn Error, see Android Monitor in the bottom For datails!";
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            // The dialog is indeterminate and has no cancel path. onPostExecute dismisses it.
            progress = ProgressDialog.show(MessageDrActivity.this, "Messages", "Loading! please Wait...", true);
        }

        @Override
        protected String doInBackground(String... strings) {
            Connection con = null;
            try {

                con = new ConnectionClass().CONN();     // Connect to database
                if (con == null) {
                    success = false;
                } else {
                    // Only messages for this doctor with Done = '1' and Done1 = '0' are listed.
                    // The join adds the patient name from HHPatentCode.
                    String query = "SELECT DateTime,PatiwntCode,DoctorCode,Text,Done,HHPatentName" +
                            " FROM HHMessages INNER JOIN HHPatentCode ON HHMessages.PatiwntCode=HHPatentCode.HHPatentCode" +
                            " WHERE DoctorCode=? AND Done='1' AND Done1='0'";
                    PreparedStatement stmt = con.prepareStatement(query);
                    stmt.setString(1, mainCode);
                    ResultSet rs = stmt.executeQuery();

                    if (rs != null) {
                        while (rs.next()) {
                            try {

                                // Each row becomes ClassMListItems(date, patient code, patient
                                // name). A row that throws is printed and skipped, and the loop
                                // goes on to the next row.
                                itemArrayList.add(new ClassMListItems(rs.getString("DateTime"),
                                        rs.getString("PatiwntCode"),
                                        rs.getString("HHPatentName")));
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
                // The full stack trace text becomes msg, so the Toast in onPostExecute shows it.
                ex.printStackTrace(new PrintWriter(errors));
                msg = errors.toString();
                success = false;
            } finally {
                // Runs on every path, including after the explicit close on success.
                ConnectionClass.close(con);
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg) {
            progress.dismiss();
            Toast.makeText(MessageDrActivity.this, msg + "", Toast.LENGTH_LONG).show();
            // On failure no adapter is set, so the list stays empty and only the Toast reports the
            // outcome.
            if (success == false) {

            } else {
                try {
                    myAppAdapter = new MyAppAdapter(itemArrayList, MessageDrActivity.this);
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
            public ArrayList<ClassMListItems> itemList;
            ArrayList<ClassMListItems> arraylist;

            /**
             * itemList shares the activity's list. arraylist is a separate copy of the elements
             * present at construction, and later additions to the activity's list do not reach it.
             */
            private MyAppAdapter(ArrayList<ClassMListItems> apps, Context context) {
                this.itemList = apps;
                this.context = context;
                arraylist = new ArrayList<ClassMListItems>();
                arraylist.addAll(itemList);
            }

            @Override
            public int getCount() {
                return itemList.size();
            }

            @Override
            public Object getItem(int position) {
                // Returns the position as an Integer rather than the item. Row data is read from
                // itemList by index.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }
            /**
             * Caches the three TextViews on a row, so a recycled row skips the findViewById
             * lookups.
             */
            public class ViewHolder {
                TextView textDate;
                TextView textCode;
                TextView textName;
            }

            /*
             * This function is used to inflate the layout for each item of list view.
             * position specifies the position of the view in the data array that we
             * will send in the listm_content (for each row in the listview).
             */
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder viewHolder;

                LayoutInflater inflater = getLayoutInflater();      //calls a method for the inflater by def.
                // convertView is null when no recycled row is available. A recycled row already
                // carries its holder in its tag.
                if (convertView == null) {
                    convertView = inflater.inflate(R.layout.listm_content, parent, false); //initiate a new view if it doesnot exist.
                    // configure view holder
                    viewHolder = new ViewHolder();
                    viewHolder.textDate = convertView.findViewById(R.id.textDate);
                    viewHolder.textCode = convertView.findViewById(R.id.textCode);
                    viewHolder.textName = convertView.findViewById(R.id.textName);
                    convertView.setTag(viewHolder);
                } else {
                    // view already defined, retrieve view holder
                    viewHolder = (ViewHolder) convertView.getTag();
                }

                // The "" + concatenation turns a null field into the text "null" instead of
                // passing null to setText.
                viewHolder.textDate.setText("" + itemList.get(position).getDate());
                viewHolder.textCode.setText("" + itemList.get(position).getCode());
                viewHolder.textName.setText("" + itemList.get(position).getName());
                return convertView;
            }

        }

    }
}
