/*
 * Lists the dishes saved in one favourite folder, which arrives in the intent as a Favor. The
 * dishes are the singlemenu rows whose ids FavGroupUtils returns for that folder. refreshList
 * builds the query, the adapter and the view binder, and it runs again after every delete or move,
 * so the list always reflects the stored folder contents. The title's right button toggles
 * deleteMode, which getView reads to show or hide the per-row delete and move buttons and which
 * onItemClick reads to block opening a dish. onDestroy closes the cursor and database and empties
 * the picture cache.
 */
package com.ralrarex.modules.favor;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.ralrarex.R;
import com.ralrarex.base.BaseActivity;
import com.ralrarex.common.Global;
import com.ralrarex.common.utils.FavGroupUtils;
import com.ralrarex.common.utils.FileUtils;
import com.ralrarex.common.utils.ImageUtils;
import com.ralrarex.common.utils.StringUtils;
import com.ralrarex.modle.DbHelper;
import com.ralrarex.modle.Favor;
import com.ralrarex.modules.main.SingleDetailActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FolderActivity extends BaseActivity implements AdapterView.OnItemClickListener {
	private static final String[] cols = {"_id", "mainpicname", "name", "cookingtime", "heat", "keywords"};
	/**
	 * Shared by three places: the title edit button flips it, getView reads it for every row, and
	 * onItemClick ignores taps while it is true.
	 */
	private boolean deleteMode = false;
	
	private ListView mList;
	private TextView mTvName;
	private MySimpleCursorAdapter mAdapter;
	private Cursor mCur;
	private SQLiteDatabase db;
	private Favor favor;
	/**
	 * Keyed by the mainpicname value, so rows that share a picture decode it only once; it holds
	 * drawables until onDestroy clears it.
	 */
	private Map<String, Drawable> cacheDrawable;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_folder);
		cacheDrawable = new HashMap<String, Drawable>();
		findViews();
		// The extra must be present, because a null favor makes the next line throw
		// NullPointerException.
		this.favor = (Favor) this.getIntent().getSerializableExtra("favor");
		mTvName.setText(favor.getName());
		refreshList();
	}
	
	private void findViews() {
		initTitle();
		mList = (ListView) findViewById(R.id.lv_result);
		mTvName = (TextView) findViewById(R.id.tv_name);
	}
	
	private void initTitle() {
		if (getTitleLeftButton() != null) {
			final ImageButton mBtnTitleLeft = (ImageButton) getTitleLeftButton();
			mBtnTitleLeft.setImageResource(R.drawable.selector_title_back);
			mBtnTitleLeft.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		if (getTitleRightButton() != null) {
			final ImageButton mBtnTitleRight = (ImageButton) getTitleRightButton();
			mBtnTitleRight.setImageResource(R.drawable.selector_btn_edit);
			mBtnTitleRight.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(deleteMode) {
						mBtnTitleRight.setImageResource(R.drawable.selector_btn_edit);
					} else {
						mBtnTitleRight.setImageResource(R.drawable.btn_edit_selected);
					}
					// The button image shows the new state before the flag flips, and
					// notifyDataSetInvalidated makes the list rebuild its rows so getView
					// reapplies the button visibility.
					deleteMode = !deleteMode;
					if(mAdapter!=null) {
						mAdapter.notifyDataSetInvalidated();
					}
				}
			});
		}
	}
	
	/**
	 * With no ids the adapter is set to null and the list goes blank. Otherwise the ids are joined
	 * into a where clause, so {"3","7"} becomes "_id = 3 or _id = 7".
	 */
	protected void refreshList() {
		String[] strs = FavGroupUtils.getAllFavorIds(this, favor.getId());
		if(strs==null || strs.length==0) {
			mAdapter = null;
			mList.setAdapter(mAdapter);
			return;
		}
		final StringBuffer sb = new StringBuffer();
		for(int i=0; i<strs.length; i++) {
			if(i!=0) {
				sb.append(" or "); 
			}
			sb.append("_id").append(" = ").append(strs[i]);
		}
		// The database handle is replaced on every refresh, and onDestroy closes only the last
		// one.
		db = DbHelper.getDatabase(this);
		String[] cols = {"_id", "mainpicname", "name", "cookingtime", "heat"};
		mCur = db.query("singlemenu", cols, sb.toString(), null, null, null, null);
		String[] from = {"mainpicname", "name"};
		// CursorAdapter needs a column named _id, and getItemId returns that value, which the
		// delete and move dialogs pass on as the dish id. Only mainpicname and name are bound to
		// views.
		mAdapter = new MySimpleCursorAdapter(this, R.layout.layout_collection_item, mCur, from, new int[]{R.id.iv_main_pic, R.id.tv_name});
		mAdapter.setViewBinder(new MyViewBinder());
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(this);
		// The activity manages this cursor's lifecycle, so the cursor from each refresh follows
		// the activity's stop and restart.
		startManagingCursor(mCur);
	}

	private final class MyViewBinder implements SimpleCursorAdapter.ViewBinder {
		@SuppressWarnings("deprecation")
		@Override
		public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
			// Returning true for every column means the default binding never runs; an empty value
			// clears the view, so a recycled row keeps nothing of another dish.
			String value = cursor.getString(columnIndex);
			if(!StringUtils.isEmpty(value)) {
				switch (view.getId()) {
				case R.id.iv_main_pic:
					ImageView iv = (ImageView) view;
					// A cache hit skips both the path check and the decode.
					Drawable drawable = cacheDrawable.get(value);
					if(drawable!=null) {
						iv.setImageDrawable(drawable);
						break; 
					}
					String fullPath = genPicPath(value);
					if(!StringUtils.isEmpty(fullPath) && FileUtils.isFileExsit(fullPath)) {
						Bitmap bmp = null;
						try {
							InputStream is = getAssets().open(fullPath);
							// Corners are rounded with a radius of 23 before display.
							bmp = ImageUtils.getRoundedCornerBitmap(is, 23.0F);
							is.close();
						} catch (IOException e) {
						}
						// If opening or decoding fails, bmp stays null, so the view is cleared and
						// a null is cached, and the next bind retries the load.
						iv.setImageBitmap(bmp);
						cacheDrawable.put(value, iv.getDrawable());
					} else {
						iv.setImageDrawable(null);
					}
					break;
				case R.id.tv_name:
					TextView tvName = (TextView) view;
					tvName.setText(value);
					break;
				}
			} else if (view instanceof ImageView) {
				((ImageView) view).setImageDrawable(null);
			} else {
				((TextView) view).setText("");
			}
			return true;
		}

		/**
		 * The directory is the value minus its last two characters, so "beef01" maps to
		 * "QueenCooker/beef/beef01.png". Empty values and values of two characters or fewer give
		 * null, which clears the image.
		 */
		private String genPicPath(String value) {
			String s = null;
			if(StringUtils.isEmpty(value) || value.length()<=2 ) {
				return s;
			}
			String dir = value.substring(0, value.length()-2);
			s = "QueenCooker" + File.separator + dir + File.separator +  value + ".png";
			return s;
		}
	}

	private class MySimpleCursorAdapter extends SimpleCursorAdapter {
		public MySimpleCursorAdapter(Context context, int layout, Cursor c,
				String[] from, int[] to) {
			super(context, layout, c, from, to);
		}
		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// super.getView binds the row through MyViewBinder first, and the delete and move
			// buttons are then shown or hidden after that.
			View v = super.getView(position, convertView, parent);
			if(deleteMode) {
				v.findViewById(R.id.btn_delete).setVisibility(View.VISIBLE);
				// Each bind attaches new listeners holding the row's current position, so a
				// recycled view never keeps the position of another row.
				v.findViewById(R.id.btn_delete).setOnClickListener(new onDelClick(position));
				v.findViewById(R.id.btn_remove).setVisibility(View.VISIBLE);
				v.findViewById(R.id.btn_remove).setOnClickListener(new onRemoveClick(position));
			} else {
				v.findViewById(R.id.btn_delete).setVisibility(View.INVISIBLE);
				v.findViewById(R.id.btn_remove).setVisibility(View.INVISIBLE);
			}
			return v;
		}
		
		private class onDelClick implements View.OnClickListener {
			private int position;

			public onDelClick(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				showDeleteDialog(position);
			}
		}
		
		private void showDeleteDialog(final int position) {
			AlertDialog dialog = new AlertDialog.Builder(FolderActivity.this)
				.setTitle("此菜色将在你的收藏中删除")
				.setIcon(android.R.drawable.ic_dialog_info)
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int which) {
								// The id is read through the adapter at click time, and
								// refreshList then rebuilds the cursor without the removed dish.
								FavGroupUtils.delFavor(FolderActivity.this, ""+mAdapter.getItemId(position));
								refreshList();
							}
						}).setNegativeButton("取消", null).setCancelable(false)
				.create();
			dialog.show();
		}

		private class onRemoveClick implements View.OnClickListener {
			private int position;

			public onRemoveClick(int position) {
				this.position = position;
			}

			@Override
			public void onClick(View v) {
				showRemoveDialog(position);
			}

		}

		private void showRemoveDialog(final int position) {
			final List<Favor> listFavors = FavGroupUtils.getAllFolder(FolderActivity.this);
			// The list is reversed in place, and the dialog's index which refers to this reversed
			// order, so the callback must read from this same list.
			Collections.reverse(listFavors);
			String[] mItems = new String[listFavors.size()];
			for(int i=0; i<mItems.length; i++) {
				mItems[i] = listFavors.get(i).getName();
			}
			AlertDialog dialog = new AlertDialog.Builder(FolderActivity.this)
					.setTitle("选择文件夹")
					.setItems(mItems,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									// The dish moves from its current folder into the chosen one,
									// and the list is rebuilt so that it disappears from this
									// view.
									FavGroupUtils.removeFavor(FolderActivity.this, ""+mAdapter.getItemId(position), listFavors.get(which).getId());
									refreshList();
								}
							}).create();
			dialog.show();
		}
		
		private boolean deleteFavor(long id) {
			ContentValues values = new ContentValues();
			// Marks the dish with Global.UNFAVOR and reports success only when at least one row
			// was updated.
			values.put("favor", Global.UNFAVOR);
			String whereClause = "_id = ?";
			String[] whereArgs = { String.valueOf(id) };
			int i = db.update("singlemenu", values, whereClause,
					whereArgs);
			return (i != 0) ? true : false;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// In delete mode taps do nothing. Otherwise the row's _id is sent as a long under
		// "extra_id".
		if(!deleteMode) {
			Intent i = new Intent(this, SingleDetailActivity.class);
			i.putExtra("extra_id", id);
			startActivity(i);
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The checks let onDestroy run safely when refreshList never opened a cursor or database,
		// as happens when the folder is empty.
		if(mCur!=null && !mCur.isClosed()) {
			mCur.close();
		}
		if(db!=null && db.isOpen()) {
			db.close();
		}
		if(cacheDrawable!=null){
			cacheDrawable.clear();
			System.gc();
		}
	}
}
