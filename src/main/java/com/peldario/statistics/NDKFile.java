/*
 * Reads and writes app data as Data streams and opens bundled assets. Each instance holds at most
 * one stream pair, for writing or for reading. openWrite and openRead return the pair already open
 * of their own kind and return null when the other kind is open. close releases everything and
 * resets the fields so a new pair can be opened. MainActivity.getInstance must be ready before any
 * call.
 */
package com.peldario.statistics;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.peldario.leidian3d.MainActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class NDKFile extends UPFile
{
	static final private boolean SAVE_SANDBOX = true;
	static final private String SD_PATH = "/hao_tian";
 
	private DataOutputStream dos = null;
	private FileOutputStream fos = null;
	private DataInputStream dis   = null;
	private FileInputStream  fis   = null;
	@Override
	public DataOutputStream openWrite(String fileName)
	{
		// The file name is not checked: a second call gets the stream already open, even for a
		// different name.
		if(this.dos != null)
		{
			return this.dos;
		}
		
		if(this.dis != null)
		{
			return null;
		}
		
		try 
		{
			String state = Environment.getExternalStorageState();
			// While SAVE_SANDBOX is true this branch is always taken, writing into the app's
			// private files directory with MODE_PRIVATE, which replaces an existing file of that
			// name.
			if (SAVE_SANDBOX || !state.equals(Environment.MEDIA_MOUNTED)) 
			{
				this.fos = MainActivity.getInstance().openFileOutput(fileName, Context.MODE_PRIVATE);
				this.dos = new DataOutputStream(this.fos);
			}
		} 
		catch (IOException e) 
		{
			// dos stays null on failure, so the caller receives null.
			e.printStackTrace();
		}
		
		return this.dos;
	}
	
	@Override
	public DataInputStream openRead(String fileName)
	{
		if(this.dis != null)
		{
			return this.dis;
		}
		
		if(this.dos != null)
		{
			return null;
		}
		
		try 
		{
			String state = Environment.getExternalStorageState();
			if (SAVE_SANDBOX || !state.equals(Environment.MEDIA_MOUNTED)) 
			{ 
				 this.fis = MainActivity.getInstance().openFileInput(fileName);
				 this.dis = new DataInputStream(fis);
			} 
		}
		catch (IOException e) 
		{ 
			e.printStackTrace(); 
		}
		
		return this.dis;
	}
	
	@Override
	public void close() 
	{	
		try 
		{
			// If one close throws, the catch skips the later closes and the resets, so those
			// fields keep their streams.
			if(this.dos != null) this.dos.close();
			if(this.fos != null) this.fos.close();
			if(this.dis != null) this.dis.close();
			if(this.fis != null) this.fis.close();
			this.dos = null;
			this.fos = null;
			this.dis = null;
			this.fis = null;
		}
		catch (IOException e) 
		{
			e.printStackTrace();
		}
	}
	
	
	public static InputStream getInputStream(String path)
	{
		InputStream ins = null;
		try 
		{
			String temp = path;
			// Asset paths are relative, so one leading slash is dropped: "/maps/a.dat" becomes
			// "maps/a.dat"; null is returned when the asset cannot be opened.
			if(path.startsWith("/"))temp = path.substring(1);

			AssetManager am = MainActivity.getInstance().getAssets();
			ins = am.open(temp);
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
		return ins;
	}
}
