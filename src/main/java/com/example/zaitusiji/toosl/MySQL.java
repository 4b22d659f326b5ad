/*
 * Stores GPS points in a local SQLite table and returns the ones not yet read, marking them read
 * as it goes. insert and query share a lock so they do not interleave. The isread column holds the
 * text 'true' or 'false', and query returns only rows whose value is 'false'.
 */
package com.example.zaitusiji.toosl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MySQL extends SQLiteOpenHelper {
	private static final String SHUJUKUMING = "gpsxin.db";
	private static final String BIAOMING = "gps";
	private static final int BANHBENHAO = 1;
	Lock lock = new ReentrantLock();// 锁对象
	public MySQL(Context context) {
		super(context, SHUJUKUMING, null, BANHBENHAO);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Only _id has a declared type. The other columns are typeless, so SQLite keeps each value
		// with the type it was given: lat as REAL, isread as TEXT.
		String sq1 = "create table " + BIAOMING
				+ "(_id integer primary key autoincrement,"
				+ "lat,lon,time,datastatus,isread" + ")";
		db.execSQL(sq1);// 执行创建表的指令

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

	}

	/**
	 * query returns this point only if isread is exactly the string 'false'.
	 */
	public void insert(Double lat, Double lon, String time, int datastatus,
			String isread) {
		lock.lock();
		try {
			SQLiteDatabase db = getWritableDatabase();
			ContentValues cv = new ContentValues();
			cv.put("lat", lat);
			cv.put("lon", lon);
			cv.put("time", time);
			cv.put("datastatus", datastatus);
			cv.put("isread", isread);
			db.insert(BIAOMING, null, cv);
		} finally {
			lock.unlock();
		}
	}

	public ArrayList<GPSXin> query() {
		lock.lock();
		ArrayList<GPSXin> arrayList = new ArrayList<GPSXin>();
		try {
			SQLiteDatabase Database = getReadableDatabase();
			Cursor cursor = Database
					.rawQuery("SELECT * FROM " + BIAOMING + " where isread='false'", null);
			// Each row is marked 'true' by its time as soon as it is read, so a second query
			// returns only points inserted after the first.
			while (cursor.moveToNext()) {
				GPSXin gpsXin = new GPSXin();
				double lat = cursor.getDouble(cursor.getColumnIndex("lat"));
				double lon = cursor.getDouble(cursor.getColumnIndex("lon"));
				String time = cursor.getString(cursor.getColumnIndex("time"));
				int datastatus = cursor.getInt(cursor
						.getColumnIndex("datastatus"));
				String isread = cursor.getString(cursor
						.getColumnIndex("isread"));
				gpsXin.setLat(lat);
				gpsXin.setLon(lon);
				gpsXin.setTime(time);
				gpsXin.setDatastatus(datastatus);
				gpsXin.setIsread(isread);
				arrayList.add(gpsXin);
				updata(time, "true");
			}
			cursor.close();
		} finally {
			lock.unlock();
		}
		return arrayList;
	}

	/**
	 * 删除表中所有数据
	 */
	public void delete() {
		SQLiteDatabase Database = getReadableDatabase();
		String sql = "delete from " + BIAOMING;
		Database.execSQL(sql);
	}

	/**
	 * 删除数据库中指定时间的元素
	 * 
	 * @param time
	 */
	public void delete(String time) {
		SQLiteDatabase Database = getReadableDatabase();
		// Removes every row with exactly this time string.
		Database.delete(BIAOMING, "time=?", new String[] { time });
		Database.close();
	}

	/**
	 * Updates every row whose time equals the argument, so two points that share a timestamp are
	 * marked together.
	 */
	public void updata(String time,String isread) {
		SQLiteDatabase Database = getReadableDatabase();
		ContentValues values = new ContentValues();
		values.put("isread", isread);
		Database.update(BIAOMING, values, "time=?", new String[] { time });
		Database.close();
	}
}
