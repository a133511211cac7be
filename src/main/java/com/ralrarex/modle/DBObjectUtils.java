/*
 * Reflection helpers that move data between database rows and plain objects. cursorToObject
 * creates an instance of the given class with its no-argument constructor. It then copies each
 * column of the cursor's current row into the declared field of the same name, for String, int and
 * long fields.
 */
package com.ralrarex.modle;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import java.lang.reflect.Field;

public final class DBObjectUtils {

    public static final String LOG_TAG = "DBObjectUtils";
    
    private DBObjectUtils(){
    }
    
    public static Object cursorToObject(Cursor cur, Class<?> cla){
        // The cursor must be open and positioned on a row; otherwise null is returned without
        // reading anything.
        if(cur == null || cur.isAfterLast() || cur.isBeforeFirst() || cur.isClosed()){
            return null;
        }
        
        Object obj = null;
        try {
            // Needs an accessible no-argument constructor; if creation fails the exception is only
            // logged and null is returned.
            obj = cla.newInstance();
        } catch (IllegalAccessException ex) {
            Log.i(LOG_TAG, "newInstance: " + ex);
        } catch (InstantiationException ex) {
            Log.i(LOG_TAG, "newInstancee: " + ex);
        }
        if(obj == null){
            return null;
        }
        
        // Only fields declared on this class are seen, not inherited ones; static fields such as
        // SingleCuisine.CREATOR are visited too but are skipped unless a column carries their
        // name.
        Field[] fields = cla.getDeclaredFields();
        Log.i(LOG_TAG, "Fields = " + fields);
        for(Field field : fields){
            if(field == null){
                continue;
            }
            // Lets private fields be written as well as public ones.
            field.setAccessible(true);
            String colName = field.getName();
            // Column names must equal field names exactly; e.g. field _id reads column _id, while
            // a field with no matching column gets -1 and keeps its default.
            int colIndex = cur.getColumnIndex(colName);
            if(colIndex == -1){
                continue;
            }
            
            if(field.getType().equals(String.class)){
                try {
                    field.set(obj, cur.getString(colIndex));
                } catch (IllegalArgumentException ex) {
                    Log.i(LOG_TAG, "Set value: " + ex);
                } catch (IllegalAccessException ex) {
                    Log.i(LOG_TAG, "Set value: " + ex);
                }
                continue;
            }
            
            if(field.getType().equals(int.class)){
                try {
                    field.set(obj, cur.getInt(colIndex));
                } catch (IllegalArgumentException ex) {
                    Log.i(LOG_TAG, "Set value: " + ex);
                } catch (IllegalAccessException ex) {
                    Log.i(LOG_TAG, "Set value: " + ex);
                }
                continue;
            }
            
            if(field.getType().equals(long.class)){
                try {
                    field.set(obj, cur.getLong(colIndex));
                } catch (IllegalArgumentException ex) {
                    Log.i(LOG_TAG, "Set value: " + ex);
                } catch (IllegalAccessException ex) {
                    Log.i(LOG_TAG, "Set value: " + ex);
                }
                continue;
            }
            
            // Fields of any other type, such as boolean or double, are left at their defaults.
            Log.i(LOG_TAG, "Error type: " + field.getType());
        }
        
        return obj;
    }
    
    public static ContentValues objectToContentvalues(Object obj){
        if(obj == null){
            return null;
        }
        
        ContentValues values = new ContentValues();
        Class<?> cla = obj.getClass();
        Field[] fields = cla.getDeclaredFields();
        Log.i(LOG_TAG, "Fields = " + fields);
        for(Field field : fields){
            if(field == null){
                continue;
            }
            field.setAccessible(true);
            field.getName();
        }
        
        return values;
    }
}
