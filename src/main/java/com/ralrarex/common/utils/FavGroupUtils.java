/*
 * Static helpers over two tables. favgroup holds folders, as an id and a name. singlemenu holds
 * recipes whose favor flag and fav_file_id record whether and where each one is saved. Folder
 * methods read, add, rename or delete favgroup rows, and deleting a folder also resets every
 * recipe filed in it. Favor methods set, clear or move one recipe's fields by its id. Each call
 * fetches the database from DbHelper; the write methods close it before returning, while the read
 * methods close only their cursors.
 */
package com.ralrarex.common.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ralrarex.common.Global;
import com.ralrarex.modle.DbHelper;
import com.ralrarex.modle.Favor;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 收藏夹及收藏的数据库操作
 */
public class FavGroupUtils {

        /**
         * 获取用户收藏夹的名字
         * @return Favor
         */
        public static List<Favor> getAllFolder(Context context) {

                List<Favor> listFavors = new ArrayList<Favor>();
                SQLiteDatabase db = DbHelper.getDatabase(context);
                String[] cols = {"_id", "favgroupname"};
                Cursor cur = db.query("favgroup", cols, null, null, null, null, null);
                // On an empty result moveToFirst leaves the cursor after the last row, so an empty
                // table yields an empty list.
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                        Favor favor = new Favor();
                        // Ids are read as strings, matching the String ids the other methods take.
                        String id = cur.getString(cur.getColumnIndex("_id"));
                        String name = cur.getString(cur.getColumnIndex("favgroupname"));
                        favor.setId(id);
                        favor.setName(name);

                        listFavors.add(favor);
                }
                cur.close();
                return listFavors;
        }

        /**
         * 在favgroup表中创建收藏夹
         * @param folderName FolderName
         */
        public static void createFolder(Context context, String folderName) {

                SQLiteDatabase db = DbHelper.getDatabase(context);
                final ContentValues values = new ContentValues();
                values.put("favgroupname", folderName);
                // Only the name is supplied; no _id value is set here.
                db.insert("favgroup", null, values);
                db.close();

        }

        /**
         * 在favgroup表中删除指定收藏夹
         * @param id FolderId
         */
        public static void delFolder(Context context, String id) {


                SQLiteDatabase db = DbHelper.getDatabase(context);

                // Define 'where' part of query.
                String selection = "_id" + " = ?";
                String[] selectionArgs = {id};
                db.delete("favgroup",selection,selectionArgs);

                // With the folder row gone, every recipe that pointed at it is unfavored by
                // writing 0 into both favor and fav_file_id, so 0 acts as the no-folder value.
                ContentValues values = new ContentValues();
                values.put("favor", Global.UNFAVOR);
                values.put("fav_file_id", Global.UNFAVOR);
                // Zero rows match when the folder was empty; that is not an error.
                db.update("singlemenu", values, "fav_file_id = ?", new String[]{id});
                db.close();
        }

        /**
         * 在favgroup表中重命名指定收藏夹
         * @param id FolderId
         */
        public static void reFolder(Context context, String id, String name) {

                SQLiteDatabase db = DbHelper.getDatabase(context);
                String selection = "_id" + " = ?";
                String[] selectionArgs = {id};

                // 保存数据
                ContentValues values = new ContentValues();
                values.put("favgroupname", name);
                // An unknown id updates nothing and reports nothing.
                db.update("favgroup", values, selection, selectionArgs);
                db.close();

        }

        /**
         * 获取指定id文件夹中所有的收藏
         * @param id FolderId
         */
        public static String[] getAllFavor(Context context, String id) {

                SQLiteDatabase db = DbHelper.getDatabase(context);
                // String.valueOf passes a String id through unchanged, but turns null into the
                // text "null" rather than a null bind argument.
                String[] cols = {"mainpicname"};

                //按收藏夹id进行筛选
                Cursor cur = db.query("singlemenu", cols, "fav_file_id = ?", new String[]{String.valueOf(id)}, null, null, null);

                //通过getCount获取Cursor中行的总数
                String[] strs = new String[cur.getCount()];
                // The array is sized from getCount, so each row fills one slot in order; a folder
                // with no recipes gives an empty array, never null.
                int i = 0;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                        // Collects picture names, not recipe ids; getAllFavorIds runs the same
                        // query for _id.
                        strs[i] = cur.getString(cur.getColumnIndex("mainpicname"));
                        i++;
                }

                cur.close();

                return strs;
        }

        /**
         * 获取指定id文件夹中所有的菜谱id
         * @param id FolderId
         */
        public static  String[] getAllFavorIds(Context context, String id) {


                SQLiteDatabase db = DbHelper.getDatabase(context);
                String[] cols = {"_id"};
                Cursor cur = db.query("singlemenu", cols, "fav_file_id = ?", new String[]{String.valueOf(id)}, null, null, null);
                // Same sizing as getAllFavor, so the index stays below getCount.
                String[] strs = new String[cur.getCount()];
                int i = 0;
                for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                        strs[i] = cur.getString(cur.getColumnIndex("_id"));
                        i++;
                }
                cur.close();

                return strs;

        }

        /**
         * Marks a recipe favored and files it under folderId in one update. Returns true when a
         * row matched foodId; an unknown foodId updates 0 rows and gives false.
         */
        public static boolean saveFavor(Context context, String foodId, String folderId){

                // 获取数据库实例
                SQLiteDatabase db = DbHelper.getDatabase(context);

                // Which row to update, based on the ID
                String selection = "_id" + " = ?";
                String[] selectionArgs = {foodId};

                ContentValues values = new ContentValues();
                values.put("favor", Global.FAVOR);
                values.put("fav_file_id", folderId);
                int count = db.update("singlemenu", values, selection, selectionArgs);

                db.close();

                // 返回更新成功与否
                return  count == 0 ? false : true;
        }

        /**
         * Reverse of saveFavor: resets favor and fav_file_id to 0 for one recipe, with the same
         * true/false rule on rows updated.
         */
        public static boolean delFavor(Context context, String foodId){

                SQLiteDatabase db = DbHelper.getDatabase(context);

                // Define 'where' part of query.
                String selection = "_id" + " = ?";
                String[] selectionArgs = {foodId};

                ContentValues values = new ContentValues();
                values.put("favor", Global.UNFAVOR);
                values.put("fav_file_id", Global.UNFAVOR);
                int count = db.update("singlemenu", values, selection, selectionArgs);

                db.close();

                return count == 0 ? false : true;
        }

        /**
         * Moves a recipe to another folder by rewriting only fav_file_id, leaving the favor flag
         * as it is; the update count is discarded.
         */
        public static void removeFavor(Context context, String foodId, String folderId) {

                SQLiteDatabase db = DbHelper.getDatabase(context);

                String selection = "_id" + " = ?";
                String[] selectionArgs = {foodId};

                ContentValues values = new ContentValues();
                values.put("fav_file_id", folderId);
                db.update("singlemenu", values, selection, selectionArgs);

                db.close();

        }

}
