/*
 * Stores favourite artists in a local SQLite table with id, name and album URL columns. Call open
 * before any query, because the methods use the db field directly. open does nothing when already
 * open, and close clears the field so that a later open reconnects.
 */
package com.Garremex.App.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.seldarel.client.model.mobzillaservice.GarremexArtist;

import java.util.ArrayList;
import java.util.List;

public class IRadioDataBase
{

	private final String			DATABASE_NAME		= "iradio_db";
	/**
	 * Raising this value runs onUpgrade, which drops and recreates the table and discards every
	 * saved favourite.
	 */
	private final int				DATABASE_VERSION	= 1;
	private final String			TABLE_FAVORITES		= "favorites";

	private SQLiteDatabase			db					= null;
	private SQLiteOpenHelper		dbHelper;

	public IRadioDataBase( Context ctx )
	{
		this.dbHelper = new IRadioDBHelper( ctx );
	}

	public void open()
	{
		if ( this.db == null )
		{
			this.db = this.dbHelper.getWritableDatabase();
		}
	}

	public void close()
	{
		if ( this.db != null )
		{
			this.db.close();
			this.db = null;
		}
	}

	public void clearFavorites()
	{
		this.db.delete( this.TABLE_FAVORITES, null, null );
	}

	public synchronized boolean saveFavoriteArtist( GarremexArtist artist )
	{
		try
		{
			ContentValues cv = new ContentValues();
			cv.put( "id", artist.getId() );
			cv.put( "name", artist.getName() );
			cv.put( "album_url", artist.getAlbumArtUrl() );
			// Throws on a repeated id, since id is the primary key, or on a null name or album
			// URL, since those columns are not null. Either failure returns false.
			this.db.insertOrThrow( this.TABLE_FAVORITES, null, cv );
			return true;
		}
		catch ( Exception e )
		{
			return false;
		}
	}

	public List<GarremexArtist> getFavorites()
	{
		// Rows arrive sorted by name in ascending order. The cursor is closed once the rows are
		// read, and an empty table gives an empty list.
		Cursor c = this.db.query( this.TABLE_FAVORITES, null, null, null, null, null, "name ASC" );
		List<GarremexArtist> list = new ArrayList<GarremexArtist>();
		while ( c.moveToNext() )
		{
			GarremexArtist artist = new GarremexArtist(
					c.getInt( c.getColumnIndex( "id" ) ),
					c.getString( c.getColumnIndex( "name" ) ),
					c.getString( c.getColumnIndex( "album_url" ) ) );
			list.add( artist );
		}
		c.close();
		return list;
	}

	private class IRadioDBHelper extends SQLiteOpenHelper
	{

		public IRadioDBHelper( Context context )
		{
			super( context, IRadioDataBase.this.DATABASE_NAME, null, IRadioDataBase.this.DATABASE_VERSION );
		}

		@Override
		public void onCreate( SQLiteDatabase db )
		{
			db.execSQL( "create table favorites (id integer primary key,name text not null,album_url text not null);" );
		}

		@Override
		public void onUpgrade( SQLiteDatabase db, int oldVersion, int newVersion )
		{
			db.execSQL( "drop table if exists " + IRadioDataBase.this.TABLE_FAVORITES );
			this.onCreate( db );
		}

	}

}
