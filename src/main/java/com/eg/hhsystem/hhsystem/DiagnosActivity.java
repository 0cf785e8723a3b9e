/*
 * Lists HHPrograms rows with MenuId 4 and opens DoctorsActivity for the tapped one. onCreate reads
 * mainCode, password and substateCode from the intent and starts SyncData at once, which fills
 * itemArrayList with code and name pairs off the main thread and, on success, installs
 * MyAppAdapter over that same list. A tap reads the code at the tapped position from itemArrayList
 * and forwards it as EXTRA_DIAGNOSCODE together with the three incoming extras. Taps can reach
 * rows only after a successful load has set the adapter.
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
import java.io.Writer;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

public class DiagnosActivity extends Activity {
    /**
     * These key strings equal the ones in the other activities, so extras put with one class's
     * constants can be read with another's.
     */
    public static final String EXTRA_DIAGNOSCODE = "com.example.aaplication.example.EXTRA_DIAGNOSCODE";
    public static final String EXTRA_MAINCODE = "com.example.aaplication.example.EXTRA_MAINCODE";
    public static final String EXTRA_SUBSTATECODE = "com.example.aaplication.example.EXTRA_SUBSTATECODE";
    public static final String EXTRA_PASSWORD = "com.example.aaplication.example.EXTRA_PASSWORD";

    private ListView listView;
    private ArrayList<ClassListItems> itemArrayList;
    private SyncData.MyAppAdapter myAppAdapter;
    private boolean success=false;
    /**
     * Holds the code of the most recently tapped row; it is set just before being put into the
     * next intent.
     */
    private String diagnosCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_diagnos);
        Intent intent = getIntent();
        // Declared final so the anonymous click listener can capture them and pass them on
        // unchanged.
        final String mainCode = intent.getStringExtra(DiagnosActivity.EXTRA_MAINCODE);
        final String password = intent.getStringExtra(DiagnosActivity.EXTRA_PASSWORD);
        final String substateCode = intent.getStringExtra(DiagnosActivity.EXTRA_SUBSTATECODE);
        listView =findViewById(R.id.ListView);
        itemArrayList = new ArrayList();
        // The load starts before the listener is set; taps can only happen once the adapter is
        // installed, after a successful load.
        new SyncData().execute("");
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes itemArrayList directly, which holds because the adapter shows
                // that same list in the same order.
                diagnosCode = itemArrayList.get(i).getCode();
                Intent intent = new Intent(view.getContext(),DoctorsActivity.class);
                intent.putExtra(DiagnosActivity.EXTRA_MAINCODE,mainCode);
                intent.putExtra(DiagnosActivity.EXTRA_PASSWORD, password);
                intent.putExtra(DiagnosActivity.EXTRA_SUBSTATECODE,substateCode);
                intent.putExtra(DiagnosActivity.EXTRA_DIAGNOSCODE,diagnosCode);
                startActivity(intent);
            }
        });
    }




    /**
     * Loads every MenuId 4 program row into itemArrayList on a worker thread, with a progress
     * dialog around it on the UI thread.
     */
    private class SyncData extends AsyncTask<String, String, String> {
        /**
         * Returned unchanged when CONN() yields null.
         */
        String msg = "Internet/DB_Credentials/windows_FireWall_TurnOn Error, see Android Monitor in the bottom For datails!";
        ProgressDialog progress;


        @Override
        protected void onPreExecute() {
            progress = ProgressDialog.show(DiagnosActivity.this, "Diagnoses", "Loading! please Wait...", true);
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
                    // No parameters are bound, so a plain Statement is used; MenuId is fixed at 4
                    // in the text.
                    String query = "SELECT MenuId,ProgId,ProgArabicName FROM HHPrograms WHERE MenuId=4";
                    Statement stmt = connect.createStatement();
                    ResultSet rs = stmt.executeQuery(query);
                    // Zero rows still set msg to "found" and success true, leaving an empty list.
                    if(rs!=null){
                        while (rs.next()){
                            // A failing row is logged and skipped; later rows are still added.
                            try{
                                itemArrayList.add(new ClassListItems(rs.getString("ProgId"),rs.getString("ProgArabicName")));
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
                // The stack trace text replaces msg and is shown in the toast.
                e.printStackTrace();
                Writer writer = new StringWriter();
                PrintWriter printWriter = new PrintWriter(writer);
                e.printStackTrace(printWriter);
                msg = writer.toString();
                success=false;
            } finally {
                // Runs on every path, so connect can be null here.
                ConnectionClass.close(connect);
            }

            return msg;
        }

        @Override
        protected void onPostExecute(String updatePH) {
            progress.dismiss();
            // Shown whether the load succeeded or not.
            Toast.makeText(DiagnosActivity.this,""+updatePH,Toast.LENGTH_LONG).show();
            if(success){
                try{
                    // Wrapping itemArrayList itself keeps list positions in step with the lookups
                    // in onItemClick.
                    myAppAdapter = new MyAppAdapter(itemArrayList,DiagnosActivity.this);
                    listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
                    listView.setAdapter(myAppAdapter);

                }catch (Exception ex){}
            }
        }

        /**
         * Binds code/name rows to list_content views. itemList is the list that was passed in.
         * arraylist is a separate list filled with its contents at construction.
         */
        public class MyAppAdapter extends BaseAdapter {
            public List<ClassListItems> itemList;
            public Context context;
            ArrayList<ClassListItems> arraylist;
            public class ViewHolder{
                TextView textCode;
                TextView textName;

            }

            private MyAppAdapter(List<ClassListItems> apps,Context context){
                itemList = apps;
                this.context = context;
                arraylist = new ArrayList<ClassListItems>();
                arraylist.addAll(itemList);
            }
            @Override
            public int getCount() {
                // Counts the passed-in list, not the arraylist copy.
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
                // Inflates only without a recycled view; reused views bring their holder in the
                // tag.
                if(view == null){
                    holder = new MyAppAdapter.ViewHolder();
                    LayoutInflater inflater = getLayoutInflater();
                    view = inflater.inflate(R.layout.list_content,viewGroup,false);
                    holder.textCode = view.findViewById(R.id.textCode);
                    holder.textName = view.findViewById(R.id.textName);
                    view.setTag(holder);
                }else{
                    holder=(MyAppAdapter.ViewHolder) view.getTag();
                }
                // A null column prints as the text "null" through the concatenation.
                holder.textCode.setText(""+itemList.get(i).getCode());
                holder.textName.setText(""+itemList.get(i).getName());

                return view;

            }

        }

    }
}
