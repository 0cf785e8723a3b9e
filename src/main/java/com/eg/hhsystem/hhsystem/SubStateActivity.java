/*
 * Shows the sub states belonging to one state chosen on an earlier screen, and opens the diagnosis
 * screen for a tapped entry. onCreate reads the main code, password and state code from its
 * intent, then starts a background task. That task queries the HHState table for rows with
 * MMMainGr=2 and MainGr equal to the state code, filling the shared item list off the UI thread.
 * On success the list is wrapped in an adapter and shown. A tap forwards the main code, password
 * and the tapped row's code to DiagnosActivity.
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
import java.util.List;

public class SubStateActivity extends Activity {
    private SyncData.MyAppAdapter myAppAdapter;
    /**
     * These keys are used both to read this screen's intent and to write the extras of the
     * DiagnosActivity intent, so both screens share the same names.
     */
    public static final String EXTRA_MAINCODE = "com.example.aaplication.example.EXTRA_MAINCODE";
    public static final String EXTRA_PASSWORD = "com.example.aaplication.example.EXTRA_PASSWORD";
    public static final String EXTRA_STATECODE = "com.example.aaplication.example.EXTRA_STATECODE";
    public static final String EXTRA_SUBSTATECODE = "com.example.aaplication.example.EXTRA_SUBSTATECODE";

    private ArrayList<ClassListItems> itemArrayList;
    private ListView listView;
    private String stateCode;
    private String substateCode;

    /**
     * Written by the background query and read in onPostExecute to decide whether the adapter gets
     * attached.
     */
    private boolean success = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sub_state);
        Intent intent = getIntent();
        final String mainCode = intent.getStringExtra(EXTRA_MAINCODE);
        final String password = intent.getStringExtra(EXTRA_PASSWORD);
        stateCode = intent.getStringExtra(EXTRA_STATECODE);

        listView = findViewById(R.id.ListView);

        itemArrayList = new ArrayList<>();

        SyncData orderData = new SyncData();
        // The string argument is not used; the query reads the stateCode field instead, which is
        // why stateCode is assigned before execute.
        orderData.execute("");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l){
                // Position i can index itemArrayList directly because the adapter shows that same
                // list object, in the same order.
                substateCode = itemArrayList.get(i).getCode();
                Intent diagnosIntent = new Intent(view.getContext(), DiagnosActivity.class);
                diagnosIntent.putExtra(EXTRA_MAINCODE, mainCode);
                diagnosIntent.putExtra(EXTRA_PASSWORD, password);
                diagnosIntent.putExtra(EXTRA_SUBSTATECODE, substateCode);
                startActivity(diagnosIntent);
            }
        });
    }

    // Loads the sub states of the selected state from the database into the list
    private class SyncData extends AsyncTask<String, String, String>
    {
        /**
         * Left unchanged when no connection is obtained, so this text is what the toast shows in
         * that case.
         */
        String msg = "Internet/DB_Credentials/windows_FireWall_TurnOn Error, see Android Monitor in the bottom For datails!";
        ProgressDialog progress;

        @Override
        protected void onPreExecute()
        {
            progress = ProgressDialog.show(SubStateActivity.this, "Sub States","Loading! please Wait...",true);
        }

        @Override
        protected String doInBackground(String... strings)
        {

            Connection conn = null;
            try
            {
                ConnectionClass connectionClass = new ConnectionClass();
                conn = connectionClass.CONN();
                if (conn == null)
                {
                    success = false;
                }
                else
                {
                    // A SQL parameter keeps the state code out of the query text; an empty result
                    // set still counts as success with no rows.
                    String query = "SELECT GrCode,GrName FROM HHState WHERE MMMainGr=2 AND MainGr=?";
                    PreparedStatement statement = conn.prepareStatement(query);
                    statement.setString(1, stateCode);
                    ResultSet resultSet = statement.executeQuery();
                    if (resultSet != null)
                    {
                        while (resultSet.next())
                        {
                            try
                            {
                                // A failure on one row is printed and skipped, so the remaining
                                // rows are still added.
                                itemArrayList.add(new ClassListItems(resultSet.getString("GrCode"), resultSet.getString("GrName")));//add connection results databas to the list form textboxes
                            }
                            catch (Exception ex)
                            {
                                ex.printStackTrace();
                            }
                        }
                        msg = "found";
                        success = true;
                        conn.close();
                    }
                    else
                    {
                        msg = "No DAta found";
                        success = false;
                    }
                }
            }
            catch (Exception ex)
            {
                ex.printStackTrace(); //if query has syntax errort the onPostexcute message will be sent this value
                StringWriter errors = new StringWriter();
                ex.printStackTrace(new PrintWriter(errors));
                // The full stack trace becomes the returned message and is shown to the user in
                // the toast.
                msg = errors.toString();
                success = false;
            }
            finally
            {
                // Runs on every path, including the null-connection and exception cases.
                ConnectionClass.close(conn);
            }
            return msg;
        }

        @Override
        protected void onPostExecute(String msg)
        {
            progress.dismiss();//after getting data thedialog [loading] will be dismissed
            Toast.makeText(SubStateActivity.this, msg + "", Toast.LENGTH_LONG).show(); //Toast will be displayed in the bottom to show the status

            // When false, the toast still appears but no adapter is set, so the list stays empty
            // and taps do nothing.
            if(success == true)
            {
                try
                {
                    myAppAdapter = new MyAppAdapter(itemArrayList, SubStateActivity.this);//the file has been found and data filled into the list
                    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    listView.setAdapter(myAppAdapter);
                } catch (Exception ignored)
                {

                }
            }
        }

        public class MyAppAdapter extends BaseAdapter
        {
            /**
             * Holds the caller's list itself, not a copy, so getCount and getView see the rows
             * doInBackground added.
             */
            public List<ClassListItems> itemList;
            public Context context;
            ArrayList<ClassListItems> arraylist;

            private MyAppAdapter(List<ClassListItems> apps2,
                                 Context context)
            {
                this.itemList = apps2;
                this.context = context;
                arraylist = new ArrayList<>();
                // A separate copy taken at construction; count and views read itemList instead.
                arraylist.addAll(itemList);
            }

            @Override
            public int getCount()
            {
                return itemList.size();
            }

            @Override
            public Object getItem(int position)
            {
                // Returns the position boxed as an Integer, not the row; code wanting the row
                // indexes the list directly, as the click listener does.
                return position;
            }

            @Override
            public long getItemId(int position)
            {
                return position;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent)
            {
                final ViewHolder viewHolder;
                if (convertView == null) {
                    // inflate the layout
                    LayoutInflater inflater = getLayoutInflater();
                    // Passing parent with attachToRoot false gives the row correct layout
                    // parameters without adding it to the list twice.
                    convertView = inflater.inflate(R.layout.list_content, parent, false); //new layout was created (list_content) that will contain the items of the listview
                    // well set up the ViewHolder
                    viewHolder = new ViewHolder();
                    viewHolder.textCode = convertView.findViewById(R.id.textCode);
                    viewHolder.textName = convertView.findViewById(R.id.textName);
                    // store the holder with the view.
                    convertView.setTag(viewHolder);
                } else {
                    // we've just avoided calling findViewById() on resource everytime
                    // just use the viewHolder
                    viewHolder = (ViewHolder) convertView.getTag();
                }
                // Concatenating with "" turns a null column value into the text "null" instead of
                // failing.
                viewHolder.textCode.setText(""+itemList.get(position).getCode()); //takes the code column
                viewHolder.textName.setText(""+itemList.get(position).getName()); //takes the name column
                return convertView;
            }

            /**
             * Caches the two text views per row so a recycled row skips the findViewById lookups.
             */
            public class ViewHolder
            {
                TextView textCode;
                TextView textName;
            }
        }
    }
}
