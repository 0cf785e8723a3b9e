/*
 * Holds the seven strings of one HHDoctorCode row for Doctor1Activity, which passes DoctorCode,
 * DoctorName, DoctorNickName, DoctorNickName1, DoctorNickName2, DoctorAddress and DoctorNickName3
 * in constructor order.
 */
package com.eg.hhsystem.hhsystem;

public class ClassDinfListItems {
    public String code,name,diagnos1,diagnos2,diagnos3,address,note;

    /**
     * Stores each argument as given, nulls included; the public fields and the getters expose the
     * same values.
     */
    public ClassDinfListItems(String code,String name,String diagnos1,String diagnos2,String diagnos3,
                       String address,String note){
        this.code = code;
        this.name=name;
        this.diagnos1=diagnos1;
        this.diagnos2=diagnos2;
        this.diagnos3=diagnos3;
        this.address=address;
        this.note=note;

    }
    public String getCode(){return code;}
    public String getName(){return name;}
    public String getDiagnos1(){return diagnos1;}
    public String getDiagnos2(){return diagnos2;}
    public String getDiagnos3(){return diagnos3;}
    public String getAddress(){return address;}
    public String getNote(){return note;}
}
