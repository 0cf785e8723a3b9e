package com.eg.hhsystem.hhsystem;

/**
 * One date/code/name row for the doctor's inbox and bookings lists.
 */
public class ClassMListItems {
    public String date,code,name;

    public ClassMListItems(String date,String code,String name){
        this.date = date;
        this.code = code;
        this.name=name;
    }
    public String getDate(){return date;}
    public String getCode(){return code;}
    public String getName(){return name;}
}
