/*
 * Shows one doctor's details from the database and lets the patient message that doctor or book a
 * day with them. onCreate reads the patient code (mainCode) and the doctor code from the Intent,
 * then runs SyncData, which loads the doctor's row into itemArrayList and binds it through
 * MyAppAdapter. The booking button opens a date picker. Choosing a date and confirming runs
 * SyncData2, which looks for an existing DoctorBooking entry; only when nothing blocks the booking
 * does it start SyncData1 to insert one. All three tasks share the activity fields success, date
 * and currentDate, so their order of use matters.
 */
package com.eg.hhsystem.hhsystem;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DoctorInfActivity extends Activity {

    /**
     * These key strings are identical to the ones DoctorsActivity declares, so extras that
     * DoctorsActivity puts under its own constants are read here.
     */
    public static final String EXTRA_MAINCODE = "com.example.aaplication.example.EXTRA_MAINCODE";
    public static final String EXTRA_DOCTORCODE = "com.example.aaplication.example.EXTRA_DOCTORCODE";

    private ListView listView;

    private String mainCode;
    private String doctorCode;

    /**
     * success is reused by all three background tasks: each writes it in doInBackground and reads
     * it in its own onPostExecute, so its value reflects only the task that ran last.
     */
    private boolean success = false;
    private boolean successIs = false;

    private ArrayList<ClassDinfListItems> itemArrayList;

    private TextView mDisplayDAte ;
    private Calendar calendar ;
    private SimpleDateFormat simpleDateFDormat ;
    /**
     * date holds the picked day as month/day/year, with a 1-based month and no zero padding.
     * SyncData2 compares this exact string and SyncData1 stores it.
     */
    private String date;
    /**
     * currentDate is the moment the booking button was pressed, formatted as MM-dd-yyyy HH:mm:ss.
     * SyncData1 stores it alongside the chosen date.
     */
    private String currentDate;
    private String bookingDate;
    private DatePickerDialog.OnDateSetListener mDateSetListener;
    private static final String TAG=null;
    private SyncData.MyAppAdapter myAppAdapter;
    private int userType = 0;





    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_doctor_inf);

        userType = 1;
            Intent intent = getIntent();
            mainCode = intent.getStringExtra(DoctorInfActivity.EXTRA_MAINCODE);
            doctorCode = intent.getStringExtra(DoctorInfActivity.EXTRA_DOCTORCODE);

            listView = findViewById(R.id.ListView);

            // The list must exist before SyncData starts, because its doInBackground appends rows
            // to it.
            itemArrayList = new ArrayList<ClassDinfListItems>();
            SyncData orderData = new SyncData();
            // The doctor's row loads asynchronously, so the ListView stays empty until SyncData's
            // onPostExecute sets the adapter.
            orderData.execute("");
             Button messageButton = findViewById(R.id.btnMessage);
             Button bookingButton = findViewById(R.id.btnBooking);

        messageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Forwards the patient and doctor codes under the same extra keys this activity
                // reads.
                Intent intent = new Intent(DoctorInfActivity.this, MessageDttActivity.class);
                intent.putExtra(DoctorInfActivity.EXTRA_MAINCODE, mainCode);
                intent.putExtra(DoctorInfActivity.EXTRA_DOCTORCODE, doctorCode);

                startActivity(intent);

            }
        });

        bookingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentDate is captured when the button is pressed, not when the booking is
                // later confirmed in the alert dialog.
                calendar =Calendar.getInstance();
                simpleDateFDormat = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
                currentDate = simpleDateFDormat.format(calendar.getTime());


                Calendar cal = Calendar.getInstance();
                int year = cal.get(Calendar.YEAR);
                int month = cal.get(Calendar.MONTH);
                int dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
                // The picker opens on today's date. mDateSetListener is read here at click time.
                // onCreate assigns it further down, and that assignment always runs before any
                // click can happen, so the dialog receives a non-null listener.
                DatePickerDialog dialog = new DatePickerDialog(
                        DoctorInfActivity.this,
                        android.R.style.Theme_Holo_Light_Dialog_MinWidth,
                        mDateSetListener,
                        year, month, dayOfMonth);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                dialog.show();
            }
        });
        mDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int day) {
                // DatePicker months are 0-based, so adding 1 gives the calendar month; for
                // example, a picker value of 0 becomes 1 for January.
                month = month + 1;
                Log.d(TAG,"onDateSet : dd/mm/yyyy"+day+"/"+month+"/"+ year);
                // For month 1 and day 5 this gives "1/5/" followed by the year. The same string is
                // shown in the confirmation dialog, queried by SyncData2 and inserted by
                // SyncData1.
                date = month+"/"+day+"/"+ year;


                new AlertDialog.Builder(DoctorInfActivity.this).setMessage("هل تريد الحجز يوم ؟ "+date).setIcon(android.R.drawable.stat_notify_error).setTitle("Booking")
                        .setPositiveButton("Yes",new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // success must be reset here. SyncData2 only sets it when it finds
                                // a row, so a true value left over from SyncData's load would
                                // otherwise make SyncData2 skip the insert even when no booking
                                // exists.
                                success = false;
                                SyncData2 orderData2 = new SyncData2();
                                orderData2.execute("");

                            }
                        }).setNegativeButton("No",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {}
                })
                        .show();
            }
        };
    }


    /**
     * Loads the doctor rows whose DoctorCode equals doctorCode on a background thread, then binds
     * them to the ListView on the UI thread.
     */
    class SyncData extends AsyncTask<String,String,String> {
        /**
         * This default text is what gets returned when the connection is null or an exception is
         * thrown, because neither path overwrites msg.
         */
        String msg = "Internet/DB_Credentials/windows_FireWall_TurnOn Error, see Android Monitor in the bottom For datails!";
        ProgressDialog progress;


        @Override
        protected void onPreExecute() {progress = ProgressDialog.show(DoctorInfActivity.this, "Doctor INF  ","Loading! please Wait...",true);}

        @Override
        protected String doInBackground(String... strings) {  Connection connect = null; try {
            ConnectionClass con = new ConnectionClass();

            connect = con.CONN();
            // A null connection leaves msg at its default and success false, so onPostExecute only
            // shows the toast.
            if (connect == null) {
                success = false;
            } else
            {
                String q = "SELECT DoctorCode,DoctorName,DoctorNickName,DoctorNickName1,DoctorNickName2,DoctorAddress,DoctorNickName3 FROM HHDoctorCode WHERE DoctorCode=?";
                PreparedStatement stm = connect.prepareStatement(q);
                stm.setString(1, doctorCode);
                ResultSet rs = stm.executeQuery();

                // A row that fails to convert is printed and skipped while the others are still
                // added. success becomes true even with zero rows, so an unknown code shows
                // "found" with an empty list.
                if (rs != null) {
                    while (rs.next()) {
                        try {
                            itemArrayList.add(new ClassDinfListItems(rs.getString("DoctorCode"), rs.getString("DoctorName"), rs.getString("DoctorNickName"), rs.getString("DoctorNickName1"), rs.getString("DoctorNickName2"),rs.getString("DoctorAddress"),rs.getString("DoctorNickName3")));

                        }catch (Exception ex)
                        {  ex.printStackTrace(); }
                    }
                    msg = "found";
                    success = true;
                    connect.close();
                } else {
                    msg = "No DAta found";
                    success = false;
                }

            }
        } catch (Exception ex)
        {
            success = false;

        } finally {
            ConnectionClass.close(connect);
        }

            return msg;

        }

        @Override
        protected void onPostExecute(String s) {progress.dismiss();
            // The toast shows either "found" or the default connection-error text.
            Toast.makeText(DoctorInfActivity.this, ""+s, Toast.LENGTH_LONG).show();
            if (success) {
                try {

                    // The adapter wraps the same itemArrayList object that doInBackground filled,
                    // not a copy.
                    myAppAdapter = new MyAppAdapter(itemArrayList,DoctorInfActivity .this);

                    listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                    listView.setAdapter(myAppAdapter);
                }
                catch( Exception ex) {} }

        }



        public class MyAppAdapter extends BaseAdapter
        {
            public List<ClassDinfListItems> itemList;
            public Context context;
            ArrayList<ClassDinfListItems> arraylist;

            /**
             * itemList is the caller's list itself, and every count and row is read from it.
             * arraylist is a separate copy taken at construction.
             */
            private MyAppAdapter(ArrayList<ClassDinfListItems> apps, Context context) {

                this.itemList = apps;
                this.context = context;
                arraylist = new ArrayList<ClassDinfListItems>();
                arraylist.addAll(itemList);

            }

            @Override
            public int getCount() {

                return itemList.size();
            }

            @Override
            public Object getItem(int position) {

                // getItem returns the position itself, not the row, so row data must be read from
                // itemList.
                return position;
            }

            @Override
            public long getItemId(int position) {

                return position;
            }

            public class ViewHolder {

                TextView textCode;
                TextView textName;
                TextView textDiagnos1;
                TextView textDiagnos2;
                TextView textDiagnos3;
                TextView textAddress;
                TextView textNote;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {

                View rowView = convertView;
                ViewHolder viewHolder = null;

                // Only a fresh row is inflated and has its views looked up. A recycled row reuses
                // the ViewHolder stored in its tag.
                if (rowView == null) {

                    LayoutInflater inflater = getLayoutInflater();
                    rowView = inflater.inflate(R.layout.listdinf_content, parent, false);
                    // configure view holder
                    viewHolder = new ViewHolder();
                    viewHolder.textCode = rowView.findViewById(R.id.textCode);
                    viewHolder.textName = rowView.findViewById(R.id.textName);
                    viewHolder.textDiagnos1 = rowView.findViewById(R.id.textDiagnos1);
                    viewHolder.textDiagnos2 = rowView.findViewById(R.id.textDiagnos2);
                    viewHolder.textDiagnos3 = rowView.findViewById(R.id.textDiagnos3);
                    viewHolder.textAddress = rowView.findViewById(R.id.textAddress);
                    viewHolder.textNote = rowView.findViewById(R.id.textNote);

                    rowView.setTag(viewHolder);
                }

                viewHolder = (ViewHolder) rowView.getTag();

                // Concatenating with "" turns a null column value into the text "null" instead of
                // throwing.
                viewHolder.textCode.setText(""+itemList.get(position).getCode());
                viewHolder.textName.setText(""+itemList.get(position).getName());
                viewHolder.textDiagnos1.setText(""+itemList.get(position).getDiagnos1());
                viewHolder.textDiagnos2.setText(""+itemList.get(position).getDiagnos2());
                viewHolder.textDiagnos3.setText(""+itemList.get(position).getDiagnos3());
                viewHolder.textAddress.setText(""+itemList.get(position).getAddress());
                viewHolder.textNote.setText(""+itemList.get(position).getNote());

                return rowView; }


        }}



    // Checks for an existing booking on the chosen date; if none is found the booking is inserted
    private class SyncData2 extends AsyncTask<String,String,String> {
        /**
         * This message is returned unchanged when no row matches, when the connection is null or
         * when an exception is thrown.
         */
        String msg = "إعادة المحاوله";
        ProgressDialog progress;


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {

            Connection connect = null;
            try {
            ConnectionClass con = new ConnectionClass();

            connect = con.CONN();
            if (connect == null) {
                success = false;
            } else
            {
                // A row only matches when patient, doctor and the exact date string all agree, so
                // a booking stored with a different date form is not found.
                String q = "SELECT PatientCode FROM DoctorBooking WHERE PatientCode=? AND DoctorCode=? AND BookingDate=?";
                PreparedStatement stm = connect.prepareStatement(q);
                stm.setString(1, mainCode);
                stm.setString(2, doctorCode);
                stm.setString(3, date);
                ResultSet rs = stm.executeQuery();

                if (rs != null) {
                    // When several rows match, the last one processed decides msg and success.
                    while (rs.next()) {
                        try {

                            // A PatientCode of "1" gets the refer-to-administration message.
                            // Setting success true shows it and stops the insert.
                            if ("1".equals(rs.getString("PatientCode")))
                            {
                                msg = "برجاء الرجوع للاداره";
                                success = true;

                            }
                            else if (rs.getString("PatientCode")!=null)
                            {
                                msg = "تم الحجز مسبقا";
                                successIs = true;
                                success = true;

                            }
                            else
                            {
                                // A null PatientCode leaves success false, so onPostExecute goes
                                // on to the insert.
                                success = false;
                            }


                        }catch (Exception ex)
                        {  ex.printStackTrace(); }
                    }

                    connect.close();
                } else {
                    msg = "No DAta found";
                    success = false;
                }

            }
        } catch (Exception ex)
        {
            // An exception, like a null connection, leaves success false, so onPostExecute still
            // starts SyncData1.
            success = false;

        } finally {
            ConnectionClass.close(connect);
        }

            return msg;
        }

        @Override
        protected void onPostExecute(String s) {
            // success true means a booking already exists or the patient is referred to the
            // administration, so only its message is shown. Any other outcome starts the insert,
            // which therefore only runs after the check has finished.
            if (success) {
                Toast.makeText(DoctorInfActivity.this, s, Toast.LENGTH_LONG).show();
            }
            else
            {

                try {
                SyncData1 orderData = new SyncData1();
                orderData.execute("");}
                catch( Exception ex) {}
            }}}

    /**
     * Inserts the booking for mainCode and doctorCode with the creation time and chosen date. It
     * is started only from SyncData2's onPostExecute.
     */
    class SyncData1 extends AsyncTask<String,String,String> {

        String msg;

        ProgressDialog progress;


        @Override
        protected void onPreExecute() {

        }

        @Override
        protected String doInBackground(String... strings) {
            Connection connect = null;
            try {
            // This task opens its connection through ConnectionClass1, while the finally block
            // releases it through ConnectionClass.close.
            ConnectionClass1 con = new ConnectionClass1();

            connect = con.CONN();
            if (connect == null) {
                success = false;
            } else
            {
                // There is no column list, so the four bound values and the three literal '0'
                // values are matched to DoctorBooking's columns by their order in the table.
                String q = "INSERT INTO DoctorBooking values"+"(?, ?, ?, ?, '0', '0', '0')";

                PreparedStatement stm = connect.prepareStatement(q);
                stm.setString(1, mainCode);
                stm.setString(2, doctorCode);
                // currentDate was set when the booking button was pressed, and date was set when
                // the day was picked.
                stm.setString(3, currentDate);
                stm.setString(4, date);
                int rs = stm.executeUpdate();

                if (rs > 0) {
                    msg = "found";
                    success = true;
                    connect.close();
                } else
                {
                    msg = "No DAta found";
                    success = false;
                    connect.close();
                }

                // These lines run after either branch above, so msg and success end up as
                // "Success" and true whenever the insert statement returned without throwing.
                msg = "Success";
                success = true;
                connect.close();

            }
            connect.close();
            // Toast must run on the UI thread, so this is posted from the background thread. It
            // appears in addition to the toast from onPostExecute.
            runOnUiThread(() -> Toast.makeText(DoctorInfActivity.this, "Success", Toast.LENGTH_LONG).show());
        } catch (Exception ex)
        {
            // An exception sets success false, so onPostExecute shows the same text as SyncData2's
            // default message.
            success = false;

        } finally {
            ConnectionClass.close(connect);
        }

            return msg;
        }

        @Override
        protected void onPostExecute(String s) {
            if (!success) {
                Toast.makeText(DoctorInfActivity.this, "إعادة المحاوله", Toast.LENGTH_LONG).show();
                return;
            }

            Toast.makeText(DoctorInfActivity.this, "تم الحجز بنجاح", Toast.LENGTH_LONG).show();
        }
    }
}
