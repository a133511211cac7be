/*
 * Lists the user's favorite folders, each shown as a FavorView with a gallery of dish pictures,
 * and lets the user create, rename, delete and open them. Folder data comes from FavGroupUtils.
 * Every change, and every onResume, goes through refreshUI, which rebuilds all views from scratch
 * and turns edit mode off. The title's right button toggles deleteMode, which shows each folder's
 * rename and delete buttons and stops folders from opening. Decoded pictures go into
 * cacheDrawable, which all gallery adapters share; onDestroy clears it and closes the database
 * opened in onCreate.
 */
package com.ralrarex.modules.favor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralrarex.R;
import com.ralrarex.base.BaseActivity;
import com.ralrarex.common.utils.FavGroupUtils;
import com.ralrarex.common.utils.FileUtils;
import com.ralrarex.common.utils.StringUtils;
import com.ralrarex.common.widget.FavorView;
import com.ralrarex.modle.DbHelper;
import com.ralrarex.modle.Favor;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class CollectionActivity extends BaseActivity {

    private ViewGroup mLayout;
    /**
     * True while the rename and delete buttons of each folder are shown; refreshUI always resets
     * it to false.
     */
    private boolean deleteMode = false;
    /**
     * Views of the folders now on screen, kept so the edit buttons can be shown or hidden on all
     * of them.
     */
    private List<FavorView> mListFavorViews = new ArrayList<FavorView>();
    /**
     * Opened in onCreate and closed in onDestroy; queryData runs its query on it.
     */
    private SQLiteDatabase db;
    /**
     * Keyed by picture name, so a picture that appears in several folders is decoded once for the
     * life of the activity.
     */
    private Map<String, Drawable> cacheDrawable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);

        db = DbHelper.getDatabase(this);
        cacheDrawable = new HashMap<String, Drawable>();
        findViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshUI();
    }

    private void findViews() {
        initTitle();
        mLayout = (ViewGroup) findViewById(R.id.layout);
    }

    private void initTitle() {
        if (getTitleLeftButton() != null) {
            final ImageButton mBtnTitleLeft = (ImageButton) getTitleLeftButton();
            mBtnTitleLeft.setImageResource(R.drawable.selector_btn_create);
            mBtnTitleLeft.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showEditDialog();
                }
            });
        }
        if (getTitleRightButton() != null) {
            final ImageButton mBtnTitleRight = (ImageButton) getTitleRightButton();
            mBtnTitleRight.setImageResource(R.drawable.selector_btn_edit);
            mBtnTitleRight.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteMode) {
                        mBtnTitleRight.setImageResource(R.drawable.selector_btn_edit);
                        hideEditBtns();
                    } else {
                        mBtnTitleRight.setImageResource(R.drawable.btn_edit_selected);
                        showEditBtns();
                    }
                    // Flipped after the icon and buttons change, so the branch above reads the old
                    // mode.
                    deleteMode = !deleteMode;
                }
            });
        }
    }

    private void refreshUI() {
        createFavorViews();
        ((ImageButton) getTitleRightButton()).setImageResource(R.drawable.selector_btn_edit);
        hideEditBtns();
        deleteMode = false;
    }

    private void showEditBtns()
    {
        for (FavorView fView : mListFavorViews) {
            fView.showBtns();
        }
    }
    
    private void hideEditBtns()
    {
        for (FavorView fView : mListFavorViews) {
            fView.hideBtns();
        }
    }
    
    private void showEditDialog() {
        final EditText et = new EditText(this);
        new AlertDialog.Builder(this).setTitle("请为此文件夹输入名称").setIcon(android.R.drawable.ic_dialog_info).setView(et)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String s = et.getText().toString().trim();
                        // The trimmed name may not be empty or 未分类 and may be at most 20
                        // characters. For example, a 21-character name is refused with a toast and
                        // no folder is created.
                        if (s.equals("") || s.equals("未分类")) {
                            Toast.makeText(CollectionActivity.this, "不能为该名称", Toast.LENGTH_LONG).show();
                        } else if (s.length() > 20) {
                            Toast.makeText(CollectionActivity.this, "名称过长", Toast.LENGTH_LONG).show();
                        } else {
                            FavGroupUtils.createFolder(CollectionActivity.this, s);
                            refreshUI();
                        }
                    }
                }).setNegativeButton("取消", null).show();
    }

    private void showRenameDialog(final String folderId, final String oldName) {
        final EditText et = new EditText(this);
        new AlertDialog.Builder(this).setTitle("请为此文件夹输入重命名名称").setIcon(android.R.drawable.ic_dialog_info).setView(et)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final String newName = et.getText().toString().trim();
                        // Renaming checks only for an empty name, not the length limit or the 未分类
                        // name that creation refuses.
                        if (newName.equals("")) {
                            Toast.makeText(CollectionActivity.this, "不能为该名称", Toast.LENGTH_LONG).show();
                        } else {
                            FavGroupUtils.reFolder(CollectionActivity.this, folderId, newName);
                            refreshUI();
                        }
                    }
                }).setNegativeButton("取消", null).show();
    }

    private void showDeleteDialog(final String folderId, final String folderName) {
        // setCancelable(false) means only the two buttons can close this dialog.
        AlertDialog dialog = new AlertDialog.Builder(this).setTitle("此文件夹将在你的收藏中删除").setIcon(android.R.drawable.ic_dialog_info)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        FavGroupUtils.delFolder(CollectionActivity.this, folderId);
                        refreshUI();
                    }
                }).setNegativeButton("取消", null).setCancelable(false).create();

        dialog.show();
    }

    /**
     * Remembers which folder its FavorView belongs to, so the rename dialog gets the right id;
     * folderName is passed on as the old name.
     */
    private class onRenameClick implements View.OnClickListener {
        private String folderId, folderName;

        public onRenameClick(String folderId, String folderName) {
            this.folderId = folderId;
            this.folderName = folderName;
        }

        @Override
        public void onClick(View v) {
            showRenameDialog(folderId, folderName);
        }
    }

    /**
     * Same pattern as onRenameClick, but for the delete dialog.
     */
    private class onDelClick implements View.OnClickListener {
        private String folderId, folderName;

        public onDelClick(String folderId, String folderName) {
            this.folderId = folderId;
            this.folderName = folderName;
        }

        @Override
        public void onClick(View v) {
            showDeleteDialog(folderId, folderName);
        }
    }
    
    /**
     * Rebuilds every folder view. The old views and the list are cleared first, so repeated
     * refreshes don't stack duplicates.
     */
    private void createFavorViews(){
        mLayout.removeAllViews();
        mListFavorViews.clear();
        final List<Favor> listFavors = FavGroupUtils.getAllFolder(this);
        // Folders appear in the reverse of the order FavGroupUtils returns them.
        Collections.reverse(listFavors);
        for (Favor favor : listFavors) {
            FavorView fView = new FavorView(this);
            fView.setName(favor.getName());
            fView.setOnDelClick(new onDelClick(favor.getId(), favor.getName()));
            fView.setOnRenameClick(new onRenameClick(favor.getId(), favor.getName()));
            fView.setOnViewClickLinstener(new onViewClick(favor));
            // A folder with no favors gets no adapter, so its gallery stays empty.
            final String[] strs = FavGroupUtils.getAllFavor(this, favor.getId());
            if (strs != null && strs.length > 0) {
                fView.setAdapter(new GalleryAdapter(strs));
            }
            mListFavorViews.add(fView);
            mLayout.addView(fView);
        }
    }

    /**
     * Holds the whole Favor, which is sent to FolderActivity as the favor extra; that putExtra
     * overload needs Favor to be Serializable or Parcelable.
     */
    private class onViewClick implements View.OnClickListener {
        private Favor favor;

        public onViewClick(Favor favor) {
            this.favor = favor;
        }

        @Override
        public void onClick(View v) {
            // Taps on a folder do nothing while deleteMode is on.
            if (!deleteMode)
                startActivity(new Intent(CollectionActivity.this, FolderActivity.class).putExtra("favor", favor));
        }
    }

    /**
     * Joins the ids into an OR clause, so [3, 7] gives "_id = 3 or _id = 7", and returns each
     * matching row's mainpicname in cursor order. Returns null for an empty list and an empty
     * array when no row matches.
     */
    private String[] queryData(List<String> list) {
        String[] str = null;
        if (list.size() != 0) {
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < list.size(); i++) {
                if (i != 0) {
                    sb.append(" or ");
                }
                sb.append("_id = ").append(list.get(i));
            }
            final String[] cols = { "_id", "name", "mainpicname" };
            Cursor cur = db.query("singlemenu", cols, sb.toString(), null, null, null, null);
            // The array length comes from the row count, and getPosition gives each row its slot.
            str = new String[cur.getCount()];
            for (cur.moveToFirst(); !cur.isAfterLast(); cur.moveToNext()) {
                str[cur.getPosition()] = cur.getString(cur.getColumnIndex("mainpicname"));
            }
            if (cur != null && !cur.isClosed()) {
                cur.close();
            }
        }
        return str;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (db != null && db.isOpen()) {
            db.close();
        }
        if (cacheDrawable != null) {
            cacheDrawable.clear();
            // Asks for a garbage collection after the cached drawables are dropped.
            System.gc();
        }
    }

    /**
     * Adapter for one folder's gallery; each entry serves both as the cache key and as the picture
     * name passed to genPicPath.
     */
    private final class GalleryAdapter extends BaseAdapter {
        private String[] mIds;
        private List<View> views = new LinkedList<View>();

        public GalleryAdapter(String[] ids) {
            this.mIds = ids;
        }

        @Override
        public int getCount() {
            return mIds.length;
        }

        @Override
        public Object getItem(int position) {
            return mIds[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View v;
            // Reuses the recycled view when one is given; each newly inflated view is also added
            // to views.
            if (convertView == null) {
                v = View.inflate(CollectionActivity.this, R.layout.layout_favor_item, null);
                views.add(v);
            } else {
                v = convertView;
            }
            final ImageView iv = (ImageView) v.findViewById(R.id.iv_pic);
            final String value = (String) getItem(position);
            // A cache hit skips the path check and the decoding.
            Drawable drawable = cacheDrawable.get(value);
            if (drawable != null) {
                iv.setImageDrawable(drawable);
            } else {
                final String fullPath = genPicPath(value);
                // The picture is read only when the path is non-empty and FileUtils reports that
                // it exists. Otherwise the image is cleared, so a recycled view does not keep
                // showing an old picture.
                if (!StringUtils.isEmpty(fullPath) && FileUtils.isFileExsit(fullPath)) {
                    Bitmap bmp = null;
                    try {
                        InputStream is = getAssets().open(fullPath);
                        bmp = BitmapFactory.decodeStream(is);
                        is.close();
                    } catch (IOException e1) {
                    }
                    iv.setImageBitmap(bmp);
                    // Caches the drawable that the ImageView built from the bitmap, under the
                    // picture name.
                    cacheDrawable.put(value, iv.getDrawable());
                } else {
                    iv.setImageDrawable(null);
                }
            }
            return v;
        }

        /**
         * Same path rule as SingleResultActivity: the name without its last two characters is the
         * folder, so ab01 gives QueenCooker/ab/ab01.png. A null or empty name, or one of two
         * characters or fewer, gives null.
         */
        private String genPicPath(String value) {
            String s = null;
            if (StringUtils.isEmpty(value) || value.length() <= 2) {
                return s;
            }
            final String dir = value.substring(0, value.length() - 2);
            s = "QueenCooker" + File.separator + dir + File.separator + value + ".png";
            return s;
        }
    }
}
