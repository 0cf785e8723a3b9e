/*
 * Lists the top-level states from HHState and opens SubStateActivity for the one tapped. onCreate
 * reads the main code and name from the Intent, starts SyncData, and sets the item click listener.
 * SyncData loads GrCode and GrName pairs into itemArrayList on a worker thread. Then, on the UI
 * thread, it shows the result toast and attaches an adapter over that same list. A tap looks up
 * its position in itemArrayList to get the code, so the click handler relies on the list and the
 * adapter sharing one order.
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
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class StateActivity extends Activity{


    public static final String EXTRA_MAINCODE =
            "com.example.aaplication.example.EXTRA_MAINCODE";
    public static final String EXTRA_MAINNAME =
            "com.example.aaplication.example.EXTRA_PASSWORD";
    /**
     * Carries the tapped row's GrCode on to SubStateActivity.
     */
    public static final String EXTRA_STATECODE =
            "com.example.aaplication.example.EXTRA_STATECODE";


    private ListView listView;
    private boolean success = false;

    /**
     * Set on each tap just before it is put into the Intent.
     */
    private String stateCode;

    private ArrayList<ClassListItems> itemArrayList;

    private SyncData.MyAppAdapter myAppAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state);

        Intent intent = getIntent();
        // Declared final so the click listener can capture them; each is null if the launching
        // Intent lacked that extra.
        final String mainCode = intent.getStringExtra(StateActivity.EXTRA_MAINCODE);
        final String mainname = intent.getStringExtra(StateActivity.EXTRA_MAINNAME);

        listView = findViewById(R.id.ListView);


        itemArrayList = new ArrayList<ClassListItems>();
        // The list has to be created before the task starts, because the task appends to it.
        new SyncData().execute("");


        // The ListView has no rows to tap until onPostExecute sets the adapter.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> AdapterView, View view, int position, long id)
            {
                // The adapter shows this same list, so the tapped position indexes the tapped row
                // directly.
                stateCode = itemArrayList.get(position).getCode();
                Intent intent = new Intent(view.getContext(), SubStateActivity.class);
                intent.putExtra(StateActivity.EXTRA_MAINCODE, mainCode);
                intent.putExtra(StateActivity.EXTRA_MAINNAME, mainname);
                intent.putExtra(StateActivity.EXTRA_STATECODE, stateCode);
                startActivity(intent);
            }
        });

    }



    private class SyncData extends AsyncTask<String, String, String> {
        /**
         * Kept as the toast text when the connection is null, because that branch leaves msg
         * unchanged.
         */
        String msg = "Internet/DB_Credentials/windows_FireWall_TurnOn Error, see Android Monitor in the bottom For datails!";
        ProgressDialog progress;

        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(StateActivity.this, "States","Loading! please Wait...", true);
        }

        @Override
        protected String doInBackground(String... strings) {


            Connection conn = null;
            try {
                conn = new ConnectionClass().CONN();

                if (conn == null) {
                    success = false;
                } else {
                    // The query has no parameters, so a plain Statement is used; only rows with
                    // MMMainGr equal to 1 are listed, in database order.
                    String query = "SELECT GrCode,GrName FROM HHState WHERE MMMainGr=1";
                    Statement stmt = conn.createStatement();
                    ResultSet rs = stmt.executeQuery(query);

                    if (rs != null) {
                        while (rs.next()) {

                            try {

                                // A row that throws here is logged and left out, so the rows after
                                // it move up one position.
                                itemArrayList.add(new ClassListItems(rs.getString("GrCode"), rs.getString("GrName")));

                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }

                        // success is true even for zero rows; the list is then empty.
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
                StringWriter errors = new StringWriter();
                // On error the stack trace text becomes msg and is what the toast shows.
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
            // Dismissed on every outcome, because doInBackground catches all exceptions.
            progress.dismiss();
            Toast.makeText(StateActivity.this, "" + s , Toast.LENGTH_LONG).show();

            if (success == true) {
                try {
                    myAppAdapter = new MyAppAdapter(itemArrayList, StateActivity.this);
                    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    listView.setAdapter(myAppAdapter);
                } catch (Exception ex) {

                }
            }
        }


        /**
         * Binds rows of list_content to the list passed in, keeping that same list object.
         */
        public class MyAppAdapter extends BaseAdapter {
            public List<ClassListItems> itemList;

            public Context context;
            ArrayList<ClassListItems> arraylist;

            private MyAppAdapter(List<ClassListItems> apps, Context context) {
                this.itemList = apps;
                this.context = context;
                arraylist = new ArrayList<ClassListItems>();
                arraylist.addAll(itemList);
            }

            @Override
            public int getCount() {
                return itemList.size();
            }

            @Override
            public Object getItem(int position) {
                // Returns the position rather than the item, so the click handler takes items from
                // itemArrayList.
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
                    // Inflates only when no recycled view is offered, and caches the two TextViews
                    // in a ViewHolder stored as the tag.
                    LayoutInflater inflater = getLayoutInflater();
                    rowView = inflater.inflate(R.layout.list_content, parent, false);

                    // configure view holder
                    MyAppAdapter.ViewHolder viewHolder = new MyAppAdapter.ViewHolder();
                    viewHolder.textCode = rowView.findViewById(R.id.textCode);
                    viewHolder.textName = rowView.findViewById(R.id.textName);
                    rowView.setTag(viewHolder);
                }

                // fill data
                MyAppAdapter.ViewHolder holder = (MyAppAdapter.ViewHolder) rowView.getTag();

                // The empty-string prefix shows a null code or name as the text null.
                holder.textCode.setText("" +itemList.get(position).getCode());
                holder.textName.setText("" +itemList.get(position).getName());

                return rowView;
            }

            public class ViewHolder {

                TextView textCode;
                TextView textName;
            }
        }
    }

}
