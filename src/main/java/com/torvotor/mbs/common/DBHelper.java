/*
 * Stores the app's list of servers and one login/settings record per server in a local SQLite
 * database, version 2, with two tables: ServerList and UserInfo, whose rows point at a server
 * through ServerId. Most public methods open the database, run one statement and close it again,
 * so each call stands alone and shares no open handle. The methods that take an SQLiteDatabase
 * argument work on the caller's open handle and do not close it. onUpgrade needs this, because it
 * runs inside the helper's own open transaction.
 */
package com.torvotor.mbs.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.torvotor.mbs.data.objects.ServerItem;
import com.torvotor.mbs.data.objects.UserInfo;

import java.util.ArrayList;

public class DBHelper extends SQLiteOpenHelper
{


	public DBHelper(Context context)
	{
		// Version 2 is the schema that has the MapSetting column. Calling getWritableDatabase at
		// once makes onCreate or onUpgrade run here, at construction, rather than on the first
		// real query.
		super(context, "MBSDataBase", null, 2);
		this.getWritableDatabase();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Column order matters: the readers below fetch columns by index (0 = Id, and so on), so
		// any new column must go at the end.
		db.execSQL("CREATE TABLE ServerList(Id  INTEGER PRIMARY KEY,AliasName TEXT,Address TEXT,IsCurrent INTEGER);");
		db.execSQL("CREATE TABLE UserInfo(Id  INTEGER PRIMARY KEY,ServerId INTEGER,IsRemember INTEGER,IsLoggedIn INTEGER,UserName TEXT,Password TEXT,UserId TEXT,DefaultFarm TEXT,DefaultGroup TEXT,DefaultSort TEXT, MapSetting INTEGER);");
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int arg1, int arg2)
	{
		// Rebuilds UserInfo to add MapSetting, since the ten existing columns are copied out, the
		// table is dropped and created again, and the rows are moved back. The same steps run
		// whatever old and new version numbers are passed in.
		db.execSQL("CREATE TABLE TempUserInfo(Id  INTEGER PRIMARY KEY,ServerId INTEGER,IsRemember INTEGER,IsLoggedIn INTEGER,UserName TEXT,Password TEXT,UserId TEXT,DefaultFarm TEXT,DefaultGroup TEXT,DefaultSort TEXT);");
		db.execSQL("INSERT INTO TempUserInfo SELECT Id, ServerId, IsRemember, IsLoggedIn, UserName, Password, UserId, DefaultFarm, DefaultGroup, DefaultSort FROM UserInfo");
		db.execSQL("DROP TABLE UserInfo");
		db.execSQL("CREATE TABLE UserInfo(Id  INTEGER PRIMARY KEY,ServerId INTEGER,IsRemember INTEGER,IsLoggedIn INTEGER,UserName TEXT,Password TEXT,UserId TEXT,DefaultFarm TEXT,DefaultGroup TEXT,DefaultSort TEXT, MapSetting INTEGER);");
		db.execSQL(TorvotorConstants.REPLACE_ITEMS_IN_NEW_TABLE);
		db.execSQL("DROP TABLE TempUserInfo");
		// Runs last, once the new table holds the copied rows, so every user row whose ServerId
		// matches an existing server gets MapSetting 1.
		updateMapSettingList(db);
	}

	/**
	 * The Id column is left out, so SQLite assigns the next INTEGER PRIMARY KEY to the new row.
	 */
	public void insertRowInServerList(ServerItem mServerItem)
	{
		SQLiteDatabase mDb = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("AliasName", mServerItem.getAliasName());
		values.put("Address", mServerItem.getAddress());
		values.put("IsCurrent", mServerItem.getIsCurrentServer());

		mDb.insert("ServerList", null, values);
		mDb.close();
	}

	/**
	 * Counts every server row. The long from simpleQueryForLong is narrowed to int.
	 */
	public int getServerItemCount()
	{
		SQLiteDatabase mDb = this.getWritableDatabase();
		long count = -1;

		String countQuery = "SELECT COUNT(0) FROM ServerList";

		SQLiteStatement mStatement = mDb.compileStatement(countQuery);
		count = mStatement.simpleQueryForLong();

		mDb.close();
		return (int) count;
	}

	/**
	 * Matches the row by the item's server Id and overwrites all three data columns. No row
	 * changes if that Id is absent.
	 */
	public void updateServerItem(ServerItem mServerItem)
	{
		SQLiteDatabase mDb = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("AliasName", mServerItem.getAliasName());
		values.put("Address", mServerItem.getAddress());
		values.put("IsCurrent", mServerItem.getIsCurrentServer());

		mDb.update("ServerList", values,
				"Id = ?",
				new String[]
				{ String.valueOf(mServerItem.getServerId()) });
		mDb.close();
	}

	/**
	 * Returns null when no row has this Id. Otherwise it builds the item from columns 0 to 3 in
	 * table order, parsing Id and IsCurrent from their text form.
	 */
	public ServerItem getServerItem(int serverId)
	{
		ServerItem serverItem = null;
		SQLiteDatabase mDb = this.getWritableDatabase();
		String selectQuery = "SELECT  * FROM ServerList WHERE Id = " + serverId;

		Cursor mCursor = mDb.rawQuery(selectQuery, null);

		if (mCursor.moveToFirst())
		{
			serverItem = new ServerItem(Integer.parseInt(mCursor.getString(0)),
					mCursor.getString(1), mCursor.getString(2),
					Integer.parseInt(mCursor.getString(3)));
		}
		mCursor.close();
		mDb.close();

		return serverItem;
	}

	/**
	 * Deletes the server together with every UserInfo row that points at it, so no login record is
	 * left for a missing server.
	 */
	public void deleteServerItem(int serverId)
	{
		SQLiteDatabase mDb = this.getWritableDatabase();

		mDb.delete("ServerList", "Id = ?", new String[]
		{ String.valueOf(serverId) });

		mDb.delete("UserInfo", "ServerId = ?", new String[]
		{ String.valueOf(serverId) });

		mDb.close();
	}

	/**
	 * Returns an empty list, not null, when the table has no rows.
	 */
	public ArrayList<ServerItem> getAllServerItem()
	{
		ArrayList<ServerItem> listServerItem = new ArrayList<ServerItem>();

		SQLiteDatabase mDb = this.getWritableDatabase();

		String selectQuery = "SELECT  * FROM ServerList";

		Cursor mCursor = mDb.rawQuery(selectQuery, null);

		if (mCursor.moveToFirst())
		{
			do
			{
				ServerItem serverItem = new ServerItem(Integer.parseInt(mCursor.getString(0)),
						mCursor.getString(1), mCursor.getString(2),
						Integer.parseInt(mCursor.getString(3)));
				listServerItem.add(serverItem);
			}
			while (mCursor.moveToNext());

		}

		mCursor.close();
		mDb.close();
		return listServerItem;
	}

	/**
	 * Uses the caller's open database and closes only the cursor, because onUpgrade calls it while
	 * the database is being upgraded.
	 */
	public ArrayList<Integer> getAllServerId(SQLiteDatabase mDb)
	{
		ArrayList<Integer> serverId = new ArrayList<Integer>();
		String selectQuery = "SELECT  * FROM ServerList";

		Cursor mCursor = mDb.rawQuery(selectQuery, null);

		if (mCursor.moveToFirst())
		{
			do
			{

				serverId.add(Integer.parseInt(mCursor.getString(0)));

			}
			while (mCursor.moveToNext());

		}

		mCursor.close();
		return serverId;
	}

	/**
	 * Sets MapSetting to 1 for each server Id in turn, through the overload that does not close
	 * the shared handle.
	 */
	public void updateMapSettingList(SQLiteDatabase mDb)
	{
		ArrayList<Integer> listServerId = getAllServerId(mDb);
		if (listServerId != null && listServerId.size() > 0)
		{
			for (int i = 0; i < listServerId.size(); i++)
			{

				updateColumnData(listServerId.get(i).intValue(), "MapSetting", "1", mDb);
			}
		}
	}

	/**
	 * Leaves out DefaultFarm, DefaultGroup and DefaultSort, so they start as NULL in the new row.
	 */
	public void insertRowInUserInfo(UserInfo mUserInfo)
	{
		SQLiteDatabase mDb = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("ServerId", mUserInfo.getServerId());
		values.put("IsRemember", mUserInfo.isRemember());
		values.put("IsLoggedIn", mUserInfo.isLoggedIn());
		values.put("UserName", mUserInfo.getUserName());
		values.put("Password", mUserInfo.getPassWord());
		values.put("UserId", mUserInfo.getUserId());
		values.put("MapSetting", mUserInfo.isMapOn());

		mDb.insert("UserInfo", null, values);
		mDb.close();
	}

	/**
	 * Matches on the UserInfo row Id, not on ServerId. MapSetting and the Default columns are not
	 * written here, so their stored values stay as they are.
	 */
	public void updateUserInfo(UserInfo mUserInfo)
	{
		SQLiteDatabase mDb = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		values.put("ServerId", mUserInfo.getServerId());
		values.put("IsRemember", mUserInfo.isRemember());
		values.put("IsLoggedIn", mUserInfo.isLoggedIn());
		values.put("UserName", mUserInfo.getUserName());
		values.put("Password", mUserInfo.getPassWord());
		values.put("UserId", mUserInfo.getUserId());

		mDb.update("UserInfo", values,
				"Id = ?",
				new String[]
				{ String.valueOf(mUserInfo.getUserInfoRowId()) });
		mDb.close();
	}

	/**
	 * The column name is joined into the SQL text, so it must be a real UserInfo column. Only the
	 * value is bound as a parameter. Every row for the server is updated.
	 */
	public void updateColumnData(int serverId, String columnName, String columnValue)
	{
		SQLiteDatabase mDb = this.getWritableDatabase();

		String query = "UPDATE UserInfo SET " + columnName + " = ?"
				+ " WHERE ServerId = " + serverId;

		Log.e("TAG", "Update Query : " + query);

		mDb.execSQL(query, new Object[] { columnValue });
		mDb.close();
	}
	/**
	 * Same update, but it runs on the caller's handle and does not close it, so it can be used
	 * during onUpgrade.
	 */
	public void updateColumnData(int serverId, String columnName, String columnValue, SQLiteDatabase mDb)
	{
	

		String query = "UPDATE UserInfo SET " + columnName + " = ?"
				+ " WHERE ServerId = " + serverId;

		Log.e("TAG", "Update Query : " + query);

		mDb.execSQL(query, new Object[] { columnValue });
		
	}

	/**
	 * A DISTINCT query on one column. It returns the first value found for the server, or null
	 * when the server has no UserInfo row.
	 */
	public String getColumnData(int serverId, String columnName)
	{
		SQLiteDatabase mDb = this.getWritableDatabase();

		Cursor cursor = mDb.query(true, "UserInfo", new String[]
		{ columnName }, "ServerId=" + serverId, null, null, null, null, null);
		String columnData = null;
		if (cursor != null && cursor.moveToFirst())
		{
			columnData = cursor.getString(0);
		}
		cursor.close();
		mDb.close();
		return columnData;
	}

	/**
	 * Reads only the first matching row and maps columns 0 to 10 by position, following the CREATE
	 * TABLE order. It returns null when the server has no row.
	 */
	public UserInfo getUserInfo(int serverId)
	{
		UserInfo mUserInfo = null;
		SQLiteDatabase mDb = this.getWritableDatabase();
		String selectQuery = "SELECT  * FROM UserInfo WHERE ServerId = " + serverId;
		Cursor cursor = mDb.rawQuery(selectQuery, null);

		if (cursor != null && cursor.getCount() > 0)
		{
			cursor.moveToFirst();
			mUserInfo = new UserInfo(Integer.parseInt(cursor.getString(0)),
					Integer.parseInt(cursor.getString(1)),
					Integer.parseInt(cursor.getString(2)),
					Integer.parseInt(cursor.getString(3)),
					cursor.getString(4),
					cursor.getString(5),
					cursor.getString(6),
					cursor.getString(7),
					cursor.getString(8),
					cursor.getString(9),
					Integer.parseInt(cursor.getString(10)));

		}
		cursor.close();
		mDb.close();
		return mUserInfo;
	}

	/**
	 * Counts login rows across all servers, not only for one server.
	 */
	public int getUserInfoCount()
	{
		SQLiteDatabase mDb = this.getWritableDatabase();
		long count = -1;

		String countQuery = "SELECT COUNT(*) FROM UserInfo";

		SQLiteStatement mStatement = mDb.compileStatement(countQuery);
		count = mStatement.simpleQueryForLong();
		mDb.close();
		return (int) count;
	}

}
