/*
 * Shows the bookings for one doctor code on a day the user picks. The code arrives as an intent
 * extra. The button clears the old rows and opens a date picker set to today, and the picker's
 * listener stores the chosen day as month/day/year text in date and starts SyncData. SyncData
 * queries DoctorBooking off the main thread, appends matches to itemArrayList and sets success,
 * then onPostExecute binds that list through MyAppAdapter. The shared fields date, mainCode,
 * itemArrayList and success tie these steps together, so date has to be set before the task
 * starts.
 */
package com.eg.hhsystem.hhsystem;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class BookingActivity extends Activity {

    /**
     * Doctor1Activity puts the code under its own EXTRA_MAINCODE constant, whose string equals
     * this one, which is how getStringExtra below finds it.
     */
    public static final String EXTRA_MAINCODE = "com.example.aaplication.example.EXTRA_MAINCODE";
    public static final String EXTRA_DOCTORCODE = "com.example.aaplication.example.EXTRA_DOCTORCODE";
    private TextView mDisplayDAte;
    private DatePickerDialog.OnDateSetListener mDateSetListener;
    private static final String TAG = null;
    /**
     * date holds the picked day as unpadded month/day/year text and is bound as BookingDate in the
     * query; mainCode is bound as DoctorCode.
     */
    private String date,currentDate,mainCode;
    private ListView listView;
    private ArrayList<ClassMListItems> itemArrayList;
    private SyncData.MyAppAdapter myAppAdapter;
    private boolean success=false;
    private String patientCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking);
        Intent intent = getIntent();
        mainCode = intent.getStringExtra(BookingActivity.EXTRA_MAINCODE);
        listView = findViewById(R.id.ListView);
        itemArrayList = new ArrayList();
         Button getDate =findViewById(R.id.btnBooking);

        getDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Calendar cal = Calendar.getInstance();
                currentDate = DateFormat.getDateInstance().format(cal.getTime());
                // Clearing before the picker opens keeps rows from the previous day out of the
                // next result, because SyncData only appends.
                itemArrayList.clear();
                // The picker opens on today; Calendar.MONTH is zero-based, so March is 2, which is
                // what DatePickerDialog expects.
                Calendar cal1 = Calendar.getInstance();
                int year = cal1.get(Calendar.YEAR);
                int month = cal1.get(Calendar.MONTH);
                int day = cal1.get(Calendar.DAY_OF_MONTH);

                // mDateSetListener is read at click time, after onCreate has assigned it further
                // down, so the dialog gets the assigned listener.
                DatePickerDialog dialog = new DatePickerDialog(
                        BookingActivity.this,android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                        mDateSetListener, year, month, day);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                        Color.TRANSPARENT));
                dialog.show();
            }
        });

        mDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker datePicker, int year, int month, int day) {
                // DatePicker reports months zero-based, so this turns 0 for January into 1 before
                // the text is built.
                month=month+1;
                Log.d(TAG, "onDateSet : dd/MM/yyyy" + day + "/" + month + "/" + year);
                // No zero padding is added: month 3 and day 5 give "3/5/" followed by the
                // four-digit year, and this text is what the query compares with BookingDate.
                date=month+""+"/"+day+""+"/"+year;
                // An AsyncTask instance can run only once, so each picked day gets a new SyncData;
                // date is already set when it starts.
                new SyncData().execute("");

            }
        };
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });
    }


    /**
     * Runs the booking query for mainCode and date on a worker thread, with a progress dialog
     * shown before and dismissed after on the UI thread.
     */
    private class SyncData extends AsyncTask<String, String, String> {
        /**
         * This default text is returned when CONN() yields null, since that branch leaves msg
         * unchanged.
         */
        String msg = "Internet/DB_Credentials/windows_FireWall_TurnOn Error, see Android Monitor in the bottom For datails!";
        ProgressDialog progress;


        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(BookingActivity.this, "Booking", "Loading! please Wait...", true);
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
                    // Both values go through ? placeholders; the join supplies HHPatentName for
                    // each PatientCode, and only rows with Done '0' on the chosen day match.
                    String query = "SELECT PatientCode,BookDate,HHPatentName FROM DoctorBooking INNER JOIN HHPatentCode ON DoctorBooking.PatientCode=HHPatentCode.HHPatentCode WHERE DoctorCode=? AND Done='0' AND BookingDate=?";
                    PreparedStatement stmt = connect.prepareStatement(query);
                    stmt.setString(1, mainCode);
                    stmt.setString(2, date);
                    ResultSet rs = stmt.executeQuery();
                    // With no matching rows the loop runs zero times yet msg still becomes "found"
                    // and success true, so an empty list is shown.
                    if(rs!=null){
                        while (rs.next()){
                            // A row that fails to read is logged and skipped while later rows are
                            // still added.
                            try{
                                itemArrayList.add(new ClassMListItems(rs.getString("BookDate"),rs.getString("PatientCode"),rs.getString("HHPatentName")));
                            }catch (Exception e){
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
                // The full stack trace text becomes msg and is shown in the toast by
                // onPostExecute.
                e.printStackTrace();
                Writer writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                e.printStackTrace(printWriter);
                msg = writer.toString();
                success=false;
            } finally {
                // finally runs on every path, so connect is passed here even when CONN() returned
                // null or an exception came before it was set.
                ConnectionClass.close(connect);
            }

            return msg;
        }

        @Override
        protected void onPostExecute(String updatePH) {
            progress.dismiss();
            // The toast always appears, carrying "found", the default text or a stack trace.
            Toast.makeText(BookingActivity.this,""+updatePH,Toast.LENGTH_LONG).show();
            if(success){
                try{
                    // The adapter wraps itemArrayList itself, so its rows are exactly the ones
                    // this task added.
                    myAppAdapter = new MyAppAdapter(itemArrayList,BookingActivity.this);
                    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    listView.setAdapter(myAppAdapter);

                }catch (Exception ex){}
            }
        }

        /**
         * Binds booking rows to listm_content views. itemList is the list that was passed in.
         * arraylist is a separate list filled with its contents at construction.
         */
        public class MyAppAdapter extends BaseAdapter {
            public ArrayList<ClassMListItems> itemList;
            public Context context;
            ArrayList<ClassMListItems> arraylist;
            public class ViewHolder{
                TextView textDate;
                TextView textCode;
                TextView textName;


            }

            private MyAppAdapter(ArrayList<ClassMListItems> apps,Context context){
                itemList = apps;
                this.context = context;
                arraylist = new ArrayList<ClassMListItems>();
                arraylist.addAll(itemList);
            }
            @Override
            public int getCount() {
                // Counts the live list that was passed in, not the copy in arraylist.
                return itemList.size();
            }

            @Override
            public Object getItem(int i) {
                return i;
            }

            @Override
            public long getItemId(int i) {
                return i;
            }

            @Override
            public View getView(int i, View view, ViewGroup viewGroup) {
                final MyAppAdapter.ViewHolder holder;
                // Rows are inflated only when the ListView has no view to recycle; the holder kept
                // in the tag spares repeated findViewById lookups on reused views.
                if(view == null){
                    holder = new MyAppAdapter.ViewHolder();
                    LayoutInflater inflater = getLayoutInflater();
                    view = inflater.inflate(R.layout.listm_content,viewGroup,false);

                    holder.textDate = view.findViewById(R.id.textDate);
                    holder.textCode = view.findViewById(R.id.textCode);
                    holder.textName = view.findViewById(R.id.textName);
                    view.setTag(holder);
                }else{
                    holder=(MyAppAdapter.ViewHolder) view.getTag();
                }
                // Concatenating with "" turns a null column into the text "null" instead of
                // throwing.
                holder.textDate.setText(""+itemList.get(i).getDate());
                holder.textCode.setText(""+itemList.get(i).getCode());
                holder.textName.setText(""+itemList.get(i).getName());


                return view;

            }

        }
    }
}
