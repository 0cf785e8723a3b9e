/*
 * Holds one doctor row of code, name and address as public fields, which the getters return
 * unchanged.
 */
package com.eg.hhsystem.hhsystem;

/**
 * One code/name/address row for the doctors list.
 */
public class ClassDsListItems {
    public String code,name,address;

    public ClassDsListItems(String code,String name,String address){
        this.code = code;
        this.name=name;
        this.address=address;
    }
    public String getCode(){return code;}
    public String getName(){return name;}
    public String getAddress(){return address;}
}
