package com.eg.hhsystem.hhsystem;

/**
 * One date/text row of a message thread.
 */
public class ClassBListItems {
    public String date,name;

    public ClassBListItems(String date,String name){
        this.date = date;
        this.name=name;
    }
    public String getDate(){return date;}
    public String getName(){return name;}
}
