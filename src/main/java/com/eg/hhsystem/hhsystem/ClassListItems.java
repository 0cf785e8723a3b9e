package com.eg.hhsystem.hhsystem;

/**
 * One code/name row for the state, sub-state and specialty lists.
 */
public class ClassListItems {
    public String code,name;

    public ClassListItems(String code,String name){
        this.code = code;
        this.name=name;
    }
    public String getCode(){return code;}
    public String getName(){return name;}
}
