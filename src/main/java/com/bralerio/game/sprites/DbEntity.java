package com.bralerio.game.sprites;

/*
    Class DbEntity
    This class takes a single line of the database as a string, checks it for errors
    and turns it into a single instance of database entity "DbEntity"
 */
public class DbEntity {

    public String entityLevNumber;
    public String entityLanguage;
    public String entityDialog;
    public String entityMovie;
    public String entityYear;
    public static boolean DbError=false;

    /**
     * A line must hold exactly six fields separated by '|'. Otherwise DbError is set and every
     * field stays null. The first field is skipped.
     */
    public DbEntity(String data){
        //Spliting Database entities by |
        String[] arrData = data.split("\\|");
        if(arrData.length!=6){
            System.out.printf("ERROR : Incorrect information in Line %s %d\n",data,arrData.length);
            // DbError is static and is never cleared here, so one bad line flags every later
            // check.
            DbError=true;
            return;
        }
        int i=1;
        for(String field : arrData){
            if(i==1) {}
            else if(i==2) entityLanguage=field;
            else if(i==3) entityLevNumber=field;
            else if(i==4) { entityDialog =field;
                // A dialog over 150 characters also sets DbError and stops the parse, leaving
                // movie and year null.
                if(entityDialog.length()>150){ //Checking for invalid entry length in Dialog
                    System.out.printf("ERROR : invalid length %d for %s\n",entityDialog.length(),entityDialog);
                    DbError=true;
                    return;
                }
            }
            else if(i==5) entityMovie=field;
            else if(i==6) entityYear=field;
            i+=1;
        }
    }

    public void dispose(){

    }
}
