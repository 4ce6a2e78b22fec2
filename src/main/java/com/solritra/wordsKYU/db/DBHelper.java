/*
 * Opens the local SQLite file and, on first use, creates a user table keyed by id and a welcome
 * table with no key; DBServer and DBWelcomeManager each build their own helper on this file.
 */
package com.solritra.wordsKYU.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 本地数据库：user（登录用户）与 welcome（欢迎页句子）两张表
 */
class DBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "wordsKYU.db";
	private static final int VERSION = 1;

	static final String TABLE_USER = "user";
	static final String TABLE_WELCOME = "welcome";

	DBHelper(Context context) {
		super(context, DB_NAME, null, VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// The primary key on id is what lets DBServer.add replace a row with the same id.
		db.execSQL("CREATE TABLE " + TABLE_USER
				+ " (id TEXT PRIMARY KEY, email TEXT, english_name TEXT)");
		// No key here, so inserting the same sentence twice keeps both rows.
		db.execSQL("CREATE TABLE " + TABLE_WELCOME
				+ " (id TEXT, chinese TEXT, english TEXT, img_path TEXT,"
				+ " update_time TEXT, upload_time TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
