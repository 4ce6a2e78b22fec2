/*
 * Stores welcome-page sentences in the welcome table: add appends one row and find returns all
 * rows as Welcome objects in rowid order. Like DBServer, every call opens its own database handle
 * and closes it in finally.
 */
package com.solritra.wordsKYU.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solritra.wordsKYU.entity.Welcome;

import java.util.ArrayList;
import java.util.List;

/**
 * 欢迎页句子的本地存储
 */
public class DBWelcomeManager {
	private DBHelper helper;

	public DBWelcomeManager(Context context) {
		helper = new DBHelper(context);
	}

	/**
	 * 保存一条句子
	 */
	public void add(Welcome welcome) {
		ContentValues values = new ContentValues();
		values.put("id", welcome.getId());
		values.put("chinese", welcome.getChinese());
		values.put("english", welcome.getEnglish());
		values.put("img_path", welcome.getImgPath());
		// The entity's updataeTime value is written to the update_time column.
		values.put("update_time", welcome.getUpdataeTime());
		values.put("upload_time", welcome.getUploadTime());
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// The table has no key, so adding the same sentence twice stores two rows.
			db.insert(DBHelper.TABLE_WELCOME, null, values);
		} finally {
			db.close();
		}
	}

	/**
	 * 按保存顺序取出全部句子
	 */
	public List<Welcome> find() {
		List<Welcome> list = new ArrayList<Welcome>();
		SQLiteDatabase db = helper.getReadableDatabase();
		Cursor c = db.query(DBHelper.TABLE_WELCOME, new String[] { "id", "chinese", "english",
				"img_path", "update_time", "upload_time" }, null, null, null, null, "rowid");
		try {
			while (c.moveToNext()) {
				Welcome welcome = new Welcome();
				// Indexes 0 to 5 follow the projection order.
				welcome.setId(c.getString(0));
				welcome.setChinese(c.getString(1));
				welcome.setEnglish(c.getString(2));
				welcome.setImgPath(c.getString(3));
				welcome.setUpdataeTime(c.getString(4));
				welcome.setUploadTime(c.getString(5));
				list.add(welcome);
			}
		} finally {
			c.close();
			db.close();
		}
		return list;
	}
}
