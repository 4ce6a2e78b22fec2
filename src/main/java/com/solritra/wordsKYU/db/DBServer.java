/*
 * Stores logged-in users in the user table: add writes one row, find reads all rows back as User
 * objects, delete removes by id. Each call opens its own database handle from the helper and
 * closes it in finally, so no connection is held between calls.
 */
package com.solritra.wordsKYU.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.solritra.wordsKYU.entity.User;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录用户的本地存储
 */
public class DBServer {
	private DBHelper helper;

	public DBServer(Context context) {
		helper = new DBHelper(context);
	}

	/**
	 * 保存用户（同 id 则覆盖）
	 */
	public void add(User user) {
		ContentValues values = new ContentValues();
		values.put("id", user.getId());
		values.put("email", user.getEmail());
		values.put("english_name", user.getEnglish_name());
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// CONFLICT_REPLACE removes the existing row with the same id and inserts the new one,
			// so saving a user again overwrites email and name instead of failing.
			db.insertWithOnConflict(DBHelper.TABLE_USER, null, values, SQLiteDatabase.CONFLICT_REPLACE);
		} finally {
			db.close();
		}
	}

	/**
	 * 取出全部用户
	 */
	public List<User> find() {
		List<User> list = new ArrayList<User>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// No selection or order is given, so every user comes back in SQLite's own order; an empty
		// table yields an empty list, not null.
		Cursor c = db.query(DBHelper.TABLE_USER, new String[] { "id", "email", "english_name" },
				null, null, null, null, null);
		try {
			while (c.moveToNext()) {
				User user = new User();
				// Column indexes follow the projection order id, email, english_name.
				user.setId(c.getString(0));
				user.setEmail(c.getString(1));
				user.setEnglish_name(c.getString(2));
				list.add(user);
			}
		} finally {
			c.close();
			db.close();
		}
		return list;
	}

	/**
	 * 按 id 删除用户
	 */
	public void delete(String id) {
		SQLiteDatabase db = helper.getWritableDatabase();
		try {
			// The id is bound as an argument; an id that matches nothing deletes nothing and
			// raises no error.
			db.delete(DBHelper.TABLE_USER, "id = ?", new String[] { id });
		} finally {
			db.close();
		}
	}
}
