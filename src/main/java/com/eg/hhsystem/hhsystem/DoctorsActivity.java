/*
 * Lists the doctors that match a sub-state code and a specialty code taken from the Intent, and
 * opens DoctorInfActivity for the doctor the user taps. onCreate starts SyncData, which fills
 * itemArrayList on a background thread and then binds it to the ListView through MyAppAdapter. The
 * click listener reads from that same list and passes the patient code, password and chosen doctor
 * code on to the next screen.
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
import android.widget.AbsListView;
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

public class DoctorsActivity extends Activity {

    /**
     * DoctorInfActivity declares identical strings for EXTRA_MAINCODE and EXTRA_DOCTORCODE, so the
     * extras put here are read there.
     */
    public static final String EXTRA_MAINCODE = "com.example.aaplication.example.EXTRA_MAINCODE";
    public static final String EXTRA_PASSWORD = "com.example.aaplication.example.EXTRA_PASSWORD";
    public static final String EXTRA_SUBSTATECODE = "com.example.aaplication.example.EXTRA_SUBSTATECODE";
    public static final String EXTRA_DIAGNOSCODE = "com.example.aaplication.example.EXTRA_DIAGNOSCODE";
    public static final String EXTRA_DOCTORCODE = "com.example.aaplication.example.EXTRA_DOCTORCODE";

    private ListView listView;

    /**
     * doctorCode starts as the Intent's value and is overwritten with the tapped row's code on
     * each click.
     */
    private String doctorCode;
    private String substateCode;
    private String diagnosCode;
    private boolean success = false;

    private ArrayList<ClassDsListItems> itemArrayList;
    private SyncData.MyAppAdapter myAppAdapter;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctors);

        Intent intent = getIntent();
        // mainCode and password are locals captured by the click listener below. They are
        // effectively final, since they are never reassigned.
        String mainCode = intent.getStringExtra(DoctorsActivity.EXTRA_MAINCODE);
        String password = intent.getStringExtra(DoctorsActivity.EXTRA_PASSWORD);
        substateCode = intent.getStringExtra(DoctorsActivity.EXTRA_SUBSTATECODE);
        diagnosCode = intent.getStringExtra(DoctorsActivity.EXTRA_DIAGNOSCODE);
        doctorCode = intent.getStringExtra(DoctorsActivity.EXTRA_DOCTORCODE);

        listView = findViewById(R.id.ListView);
        // The list must exist before SyncData runs, because its doInBackground appends rows to it.
        itemArrayList = new ArrayList<ClassDsListItems>();
        SyncData orderData = new SyncData();
        orderData.execute("");

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // position indexes itemArrayList directly. This holds because the adapter's
                // itemList is that same list object.
                doctorCode = itemArrayList.get(position).getCode();
                // DoctorInfActivity reads only the main code and doctor code; the password extra
                // is put here as well.
                Intent intent = new Intent(view.getContext(), DoctorInfActivity.class);
                intent.putExtra(DoctorsActivity.EXTRA_MAINCODE, mainCode);
                intent.putExtra(DoctorsActivity.EXTRA_PASSWORD, password);
                intent.putExtra(DoctorsActivity.EXTRA_DOCTORCODE, doctorCode);

                startActivity(intent);
            }
        });



    }

    private class SyncData extends AsyncTask<String,String,String> {
        String msg = "Internet/DB_Credentials/windows_FireWall_TurnOn Error, see Android Monitor in the bottom For datails!";
        ProgressDialog progress;


        @Override
        protected void onPreExecute() {progress = ProgressDialog.show(DoctorsActivity.this, "Doctors","Loading! please Wait...",true);}

        @Override
        protected String doInBackground(String... strings)
        {
            Connection connect = null;
            try {
            ConnectionClass con = new ConnectionClass();

            connect = con.CONN();
            if (connect == null) {
                success = false;
            } else
            {
                // Both filters must match: HHDoctarState equals substateCode and
                // DoctorSpecieltyCode equals diagnosCode.
                String q = "SELECT DoctorCode,DoctorName,DoctorAddress FROM HHDoctorCode WHERE HHDoctarState=? AND DoctorSpecieltyCode=?";
                PreparedStatement stm = connect.prepareStatement(q);
                stm.setString(1, substateCode);
                stm.setString(2, diagnosCode);
                ResultSet rs = stm.executeQuery();

                // A row that fails to convert is printed and skipped. success becomes true even
                // when no rows match, so the user sees "found" above an empty list.
                if (rs != null) {
                    while (rs.next()) {
                        try {
                            itemArrayList.add(new ClassDsListItems(rs.getString("DoctorCode"), rs.getString("DoctorName"), rs.getString("DoctorAddress")));

                        }catch (Exception ex)
                        {  ex.printStackTrace(); }
                    }
                    msg = "found";
                    success = true;

                } else {
                    msg = "No DAta found";
                    success = false;
                }

            }
        } catch (Exception ex)
        {
            // On an exception, the full stack trace becomes msg, and onPostExecute shows it as the
            // toast text.
            ex.printStackTrace();
            StringWriter errors = new StringWriter();
            ex.printStackTrace(new PrintWriter(errors));
            msg = errors.toString();

            success = false;

        } finally {
            ConnectionClass.close(connect);
        }

            return msg;


        }

        @Override
        protected void onPostExecute(String s) {
            progress.dismiss();
            // The toast shows either "found", the stack trace text, or the default message when
            // the connection was null.
            Toast.makeText(DoctorsActivity.this, ""+s, Toast.LENGTH_LONG).show();
            if (success) {
                try {

                    // The adapter is given itemArrayList itself, which is why the click listener's
                    // positions line up with the rows shown.
                    myAppAdapter = new MyAppAdapter(itemArrayList,DoctorsActivity .this);
                    listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                    listView.setAdapter(myAppAdapter);
                }
                catch( Exception ex) {} }

        }



        public class MyAppAdapter extends BaseAdapter
        {
            public ArrayList<ClassDsListItems> itemList;
            public Context context;
            ArrayList<ClassDsListItems> arraylist;

            /**
             * itemList is the activity's own itemArrayList, and arraylist is a copy taken at
             * construction. Rows are always read from itemList.
             */
            private MyAppAdapter(ArrayList<ClassDsListItems> apps, Context context) {
                this.itemList = apps;
                this.context = context;
                arraylist = new ArrayList<ClassDsListItems>();
                arraylist.addAll(itemList);

            }

            @Override
            public int getCount() {
                return itemList.size();
            }

            @Override
            public Object getItem(int position) {
                // getItem returns the position rather than the row. The click listener reads rows
                // from itemArrayList instead.
                return position;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            public class ViewHolder {
                TextView textCode;
                TextView textName;
                TextView textAddress;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                View rowView = convertView;
                ViewHolder viewHolder = null;

                // Only a fresh row is inflated and has its views looked up. A recycled convertView
                // reuses the ViewHolder stored in its tag.
                if (rowView == null) {
                    LayoutInflater inflater = getLayoutInflater();
                    rowView = inflater.inflate(R.layout.listds_content, parent, false);
                    viewHolder = new ViewHolder();
                    viewHolder.textCode = rowView.findViewById(R.id.textCode);

                    viewHolder.textName = rowView.findViewById(R.id.textName);
                    viewHolder.textAddress = rowView.findViewById(R.id.textAddress);


                    rowView.setTag(viewHolder);
                }

                viewHolder = (ViewHolder) rowView.getTag();
                // Concatenating with "" shows a null column value as the text "null" instead of
                // throwing.
                viewHolder.textCode.setText("" + itemList.get(position).getCode());
                viewHolder.textName.setText("" + itemList.get(position).getName());
                viewHolder.textAddress.setText("" + itemList.get(position).getAddress());

                return rowView; }


        }}

}
