/*
 * Downloads one image on a background thread into a folder under kusocamera on external storage,
 * and reports the outcome through a CallBackable. run first makes sure the folder exists. It then
 * names the local file after the last path segment of the URL and skips the network when that file
 * is already there. A fetched image is decoded and re-encoded as PNG before saving. The callback
 * gets "ok" for a saved or already present file, the status code for a non-200 reply, and "" for
 * the caught failures.
 */
package com.calviza.online;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import imageUtil.CallBackable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageHttpThread extends Thread{

	String httpUrl;
	CallBackable callback;
	/**
	 * Set by run before the callback; gerResult returns null until then.
	 */
	String result;
	String ImageUrl;
	String foldername;
	public String gerResult(){
		return result;
	}
	
	/**
	 * httpUrl stays unset here; run copies ImageUrl into it.
	 */
	public ImageHttpThread(CallBackable callback,String ImageUrl,String foldername){
		this.ImageUrl = ImageUrl;
		this.callback = callback;
		this.foldername=foldername;
	}
	
	
	
	public void run(){
	    String newfoldername;
		// When storage is not mounted, the folder is created under an internal path instead.
		if(android.os.Environment.getExternalStorageState().equals(    
				 android.os.Environment.MEDIA_MOUNTED))   
		{  
			newfoldername=android.os.Environment.getExternalStorageDirectory()+"/kusocamera/"+foldername;
		}else{
			newfoldername="/data/data/kusocamera/"+foldername;
		}
		try{
			 File newfolder=new File(newfoldername);
		        // mkdirs also creates missing parents; its return value is not checked.
		        if (!newfolder.isDirectory()) {
		        	newfolder.mkdirs();
				}
		}
		catch(Exception e){
			e.printStackTrace();
		}
		try {  
			
			  httpUrl = ImageUrl;
			  // Example: "…/frames/a1.png" splits on "/" into a last element "a1.png", so the file
			  // becomes kusocamera/<foldername>/a1.png.
			  String []data=httpUrl.split("/");
			  File localFile = new File(Environment.getExternalStorageDirectory(),"/kusocamera/"+foldername+ "/"+data[data.length-1]);
			  System.out.println(localFile.getPath());
			  // An existing file counts as already downloaded, so two URLs with the same last
			  // segment share one file and the second is never fetched.
			  if (!localFile.exists()) {
	              URL url = new URL(httpUrl);
	              System.out.println(url);
	              HttpURLConnection conn = (HttpURLConnection)url.openConnection();  
	              conn.setReadTimeout(10000);  
	                if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){  
	                	try {
							byte[] data1 = readInputStream(conn.getInputStream());
							Bitmap bitmap= BitmapFactory.decodeByteArray(data1, 0, data1.length);
		                    FileOutputStream out = new FileOutputStream(localFile.getPath());
		                    // Android ignores the quality value for PNG, so the file on disk is a
		                    // lossless re-encoding of the decoded bitmap, not the server's
		                    // original bytes.
		                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); 
		                    out.close();
		                    result="ok";
						} catch (Exception e) {
							// not an image, or not written: no file may stand for a download
							e.printStackTrace();
							localFile.delete();
							result="";
						}
	                  
	                }  
	                else{  
	                    System.out.println(conn.getResponseCode());  
	                    // For example, a 404 reply gives result "404" and no file.
	                    result=String.valueOf(conn.getResponseCode());  
	                }  
	              conn.disconnect();
			  }else {
				  result="ok";
				
			}
        } catch (MalformedURLException e) {  
        	System.out.println("MalformedURLException");  
        	result="";
        } catch (IOException e) {  
        	System.out.println("IOException");  
        	result="";
        }

		// Runs on this worker thread, so the callback must hand any UI work to the main thread
		// itself.
		callback.callback(result);  
	}
	
	
	
	
	/**
	 * Reads the whole stream into memory in 4096-byte chunks until read returns -1, then closes
	 * both streams.
	 */
	public static byte[] readInputStream(InputStream inStream) throws Exception{  
        ByteArrayOutputStream outSteam = new ByteArrayOutputStream();  
        byte[] buffer = new byte[4096];  
        int len = 0;  
        while( (len=inStream.read(buffer)) !=-1 ){  
            outSteam.write(buffer, 0, len);  
        }  
        outSteam.close();  
        inStream.close();  
        return outSteam.toByteArray();  
    }
}
