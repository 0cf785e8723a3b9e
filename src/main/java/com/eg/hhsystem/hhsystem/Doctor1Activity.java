/*
 * Shows the HHDoctorCode record for the code received as EXTRA_MAINCODE and offers buttons that
 * open MessageDrActivity, BookingActivity and DrUpdateActivity. onCreate starts SyncData right
 * away; it selects rows matching mainCode into itemArrayList as ClassDinfListItems and, on
 * success, binds them to the ListView through MyAppAdapter. Each button passes the same mainCode
 * and password extras on. The buttons are independent of the load, so they work while it runs or
 * after it fails.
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
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;

public class Doctor1Activity extends Activity {
    /**
     * Same key strings as the constants in BookingActivity, so the code put here is what
     * BookingActivity reads as mainCode.
     */
    public static final String EXTRA_MAINCODE = "com.example.aaplication.example.EXTRA_MAINCODE";
    public static final String EXTRA_PASSWORD = "com.example.aaplication.example.EXTRA_PASSWORD";
    private ListView listView;
    private ArrayList<ClassDinfListItems> itemArrayList;
    private SyncData.MyAppAdapter myAppAdapter;
    private boolean success=false;
    /**
     * A field rather than a local because doInBackground binds it into the query and the button
     * listeners forward it.
     */
    private String mainCode;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor1);
        Intent intent = getIntent();
        mainCode = intent.getStringExtra(Doctor1Activity.EXTRA_MAINCODE);
        // Captured by the three listeners and forwarded only; the query does not use it.
        final String password = intent.getStringExtra(Doctor1Activity.EXTRA_PASSWORD);
        listView =findViewById(R.id.ListView);
        itemArrayList = new ArrayList();
        // Loading starts before the buttons are wired, and the buttons do not wait for it.
        new SyncData().execute("");
        Button Messages=findViewById(R.id.btnMessages);
        Button Booking=findViewById(R.id.btnBooking);
        Button Update = findViewById(R.id.btnUpdate);
        // Each button builds a fresh intent with the same two extras, so every target screen
        // receives the same doctor code and password.
        Messages.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Doctor1Activity.this,MessageDrActivity.class);
                intent.putExtra(Doctor1Activity.EXTRA_MAINCODE,mainCode);
                intent.putExtra(Doctor1Activity.EXTRA_PASSWORD, password);
                startActivity(intent);
            }
        });
        Booking.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Doctor1Activity.this,BookingActivity.class);
                intent.putExtra(Doctor1Activity.EXTRA_MAINCODE,mainCode);
                intent.putExtra(Doctor1Activity.EXTRA_PASSWORD, password);
                startActivity(intent);
            }
        });
        Update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Doctor1Activity.this,DrUpdateActivity.class);
                intent.putExtra(Doctor1Activity.EXTRA_MAINCODE,mainCode);
                intent.putExtra(Doctor1Activity.EXTRA_PASSWORD, password);
                startActivity(intent);
            }
        });

    }

    /**
     * Loads the doctor row for mainCode on a worker thread, with a progress dialog shown before
     * and dismissed after on the UI thread; each instance runs once.
     */
    class SyncData extends AsyncTask<String, String, String> {
        /**
         * Stays as the result when CONN() yields null, and also when an exception is caught before
         * msg is reassigned, since that catch block does not change it.
         */
        String msg = "Internet/DB_Credentials/windows_FireWall_TurnOn Error, see Android Monitor in the bottom For datails!";
        ProgressDialog progress;


        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(Doctor1Activity.this, "Doctor INF", "Loading! please Wait...", true);
        }

        @Override
        protected String doInBackground(String... strings) {
            Connection connect = null;
            try {

              ConnectionClass connectionClass = new ConnectionClass();
                connect =connectionClass.CONN();
                if (connect == null) {
                    success = false;
                } else {
                    // The single placeholder is bound to mainCode, so only rows whose DoctorCode
                    // equals it are returned.
                    String query = "SELECT DoctorCode,DoctorName,DoctorNickName,DoctorNickName1,DoctorNickName2,DoctorAddress,DoctorNickName3 FROM HHDoctorCode WHERE DoctorCode=?";
                    PreparedStatement stmt = connect.prepareStatement(query);
                    stmt.setString(1, mainCode);
                    ResultSet rs = stmt.executeQuery();
                    // No matching row still gives "found" and success true, and the list shows
                    // nothing.
                    if(rs!=null){
                        while (rs.next()){
                            try{
                                // Columns map by position: DoctorNickName, DoctorNickName1 and
                                // DoctorNickName2 fill diagnos1 to diagnos3, DoctorAddress fills
                                // address and DoctorNickName3 fills note.
                                itemArrayList.add(new ClassDinfListItems(rs.getString("DoctorCode"),
                                        rs.getString("DoctorName"),
                                        rs.getString("DoctorNickName"),
                                        rs.getString("DoctorNickName1"),
                                        rs.getString("DoctorNickName2"),
                                        rs.getString("DoctorAddress"),
                                        rs.getString("DoctorNickName3")));


                            }catch (Exception e){
                                // A failing row is logged and skipped; later rows are still read.
                                e.printStackTrace();
                            }
                        }
                        msg="found";
                        success=true;
                        connect.close();
                    }else{
                        msg = "No DAta found";
                        success=false;
                    }
                }
            } catch (Exception e) {
                // Only the flag is reset here; nothing is logged or copied into msg, so the toast
                // shows whatever msg held when the exception happened.
                success=false;
            } finally {
                // Runs on every path, so connect may be null when passed.
                ConnectionClass.close(connect);
            }

            return msg;
        }

        @Override
        protected void onPostExecute(String updatePH) {
            progress.dismiss();

            // The toast appears on both success and failure.
            Toast.makeText(Doctor1Activity.this,""+updatePH,Toast.LENGTH_LONG).show();
            if(success){
                try{
                    // The adapter wraps itemArrayList itself, so it shows exactly the rows this
                    // task added.
                    myAppAdapter = new MyAppAdapter(itemArrayList,Doctor1Activity.this);
                    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    listView.setAdapter(myAppAdapter);

                }catch (Exception ex){}
            }
        }

        /**
         * Binds doctor rows to listdinf_content views. itemList is the list that was passed in.
         * arraylist is a separate list filled with its contents at construction.
         */
        public class MyAppAdapter extends BaseAdapter {
            public List<ClassDinfListItems> itemList;
            public Context context;
            ArrayList<ClassDinfListItems> arraylist;

            public class ViewHolder{
                TextView textCode;
                TextView textName;
                TextView textDiagnos1;
                TextView textDiagnos2;
                TextView textDiagnos3;
                TextView textAddress;
                TextView textNote;


            }

            private MyAppAdapter(ArrayList<ClassDinfListItems> apps, Context context){
                itemList = apps;
                this.context = context;
                arraylist = new ArrayList<ClassDinfListItems>();
                arraylist.addAll(itemList);
            }
            @Override
            public int getCount() {
                // Counts the passed-in list, not the copy in arraylist.
                return itemList.size();
            }

            @Override
            public Object getItem(int i) {
                // Returns the position as an Integer.
                return i;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                final MyAppAdapter.ViewHolder holder;
                // Inflates listdinf_content only when no view is recycled; its seven TextViews are
                // looked up once and kept in the holder tag.
                if(view == null){
                    holder = new MyAppAdapter.ViewHolder();
                    LayoutInflater inflater = getLayoutInflater();
                    view = inflater.inflate(R.layout.listdinf_content,viewGroup,false);
                    holder.textCode = view.findViewById(R.id.textCode);
                    holder.textName = view.findViewById(R.id.textName);
                    holder.textDiagnos1 = view.findViewById(R.id.textDiagnos1);
                    holder.textDiagnos2 = view.findViewById(R.id.textDiagnos2);
                    holder.textDiagnos3 = view.findViewById(R.id.textDiagnos3);
                    holder.textAddress = view.findViewById(R.id.textAddress);
                    holder.textNote = view.findViewById(R.id.textNote);


                    view.setTag(holder);
                }else{
                    holder=(MyAppAdapter.ViewHolder) view.getTag();
                }

                // Each field is concatenated with "", so a null column shows the text "null"; the
                // seven views follow the item's fields in constructor order.
                holder.textCode.setText(""+itemList.get(i).getCode());
                holder.textName.setText(""+itemList.get(i).getName());
                holder.textDiagnos1.setText(""+itemList.get(i).getDiagnos1());
                holder.textDiagnos2.setText(""+itemList.get(i).getDiagnos2());
                holder.textDiagnos3.setText(""+itemList.get(i).getDiagnos3());
                holder.textAddress.setText(""+itemList.get(i).getAddress());
                holder.textNote.setText(""+itemList.get(i).getNote());


                return view;

            }

        }

    }
}
