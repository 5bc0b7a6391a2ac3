/*
 * Wraps two private preference files. The "BabySign" file holds plain string pairs through put and
 * get. The MEMBER_BEAN file holds one Java-serialized object, Base64-encoded under
 * MEMBER_BEAN_INFO, through saveObject and getObject. That single slot is overwritten on each
 * save, and getObject returns null when nothing readable is stored.
 */
package com.calrorex.sweetbaby.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.StreamCorruptedException;

public class SharedPreferencesUtils {
	
	public static final String MEMBER_BEAN = "MEMBER_BEAN";
	public static final String MEMBER_BEAN_INFO = "MEMBER_BEAN_INFO";

	
	/**
	 * A null value ends up stored as the text "null", because String.valueOf(Object) turns null
	 * into that string. commit writes at once and blocks the calling thread.
	 */
	public static void put(String key, String value,Context context) {
		SharedPreferences sp = initSharedPreferences(context);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString(key, String.valueOf(value));
		editor.commit();
	}

	public static String get(String key,Context context) {
		SharedPreferences sp = initSharedPreferences(context);
		// A key that is missing reads as "", never null.
		return sp.getString(key, "");
	}
	public static SharedPreferences initSharedPreferences(Context context) {
		return context.getSharedPreferences("BabySign",Context.MODE_PRIVATE);
	}
	
	/* 除了基本数据类型（int、float、boolean、long和String）以外，SharedPreferences
	 * 还支持其他复杂数据类型的操作，但需要对数据进行序列化

	 * 为了方便，我们需要写两个方法：
	 * 1.存储方法：将对象序列化后，Base64编码成字符串，保存在SharedPreferences中
	 * 2.读取方法：将SharedPrerences中对应的键的值，Base64解码并反序列化*/
	//1.存储方法：将对象序列化后，Base64编码成字符串，保存在SharedPreferences中
	public static void saveObject(Object object,Context context) {
		// Uses a file separate from "BabySign" and only one key in it, so each save replaces the
		// object stored before.
		SharedPreferences sharedPreferences = context.getSharedPreferences(MEMBER_BEAN, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		//创建字节输出流
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// An object that cannot be serialized throws an IOException, which is caught here, and
		// then nothing is written.
		try {
			//创建字节对象输出流
			ObjectOutputStream oos = new ObjectOutputStream(baos);
			//序列化
			oos.writeObject(object);
			// Base64.DEFAULT adds line breaks, which the DEFAULT decode in getObject accepts.
			String  encoded = new String(Base64.encode(baos.toByteArray(),Base64.DEFAULT));//字符编码
			editor.putString(MEMBER_BEAN_INFO, encoded);
			editor.commit();
			oos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			try {
				baos.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
	
	//2.读取方法：将SharedPrerences中对应的键的值，Base64解码并反序列化
	 public static Object getObject(Context context) {
		 SharedPreferences sharedPreferences = context.getSharedPreferences(MEMBER_BEAN, Context.MODE_PRIVATE);
		 // When nothing was saved, "" decodes to zero bytes, the ObjectInputStream constructor
		 // throws EOFException, and the method returns null.
		 String message = sharedPreferences.getString(MEMBER_BEAN_INFO,"");
		 byte[] bytes = Base64.decode(message.getBytes(), Base64.DEFAULT);//解码
	     ByteArrayInputStream bais = new ByteArrayInputStream(bytes);
	     try {
	    	 ObjectInputStream ois = new ObjectInputStream(bais);
	    	 // The caller must cast the result; a stored class that can no longer be loaded gives
	    	 // ClassNotFoundException, and so null.
	    	 Object object = ois.readObject();
	    	 ois.close();
	    	 return object;
	     } catch (StreamCorruptedException e) {
	    	 e.printStackTrace();
	    } catch (IOException e) {
	    	 e.printStackTrace();
	    } catch (ClassNotFoundException e) {
	    	 e.printStackTrace();
	    } finally {
	    	 try {
	    		 bais.close();
	    	 } catch (IOException e) {
	    		 e.printStackTrace();
	    	 }
	  	}
	     return null;
	}
}
