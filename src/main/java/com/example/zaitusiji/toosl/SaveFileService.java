/*
 * Reads, writes, appends, checks and deletes text files, either in the app's private files
 * directory through a Context or under external storage through Environment. The Context lives in
 * a static field set by the constructor, so an instance must be built before the private-storage
 * methods run, and each new instance replaces the context seen by all others. Strings are turned
 * into bytes and back with the platform default charset.
 */
package com.example.zaitusiji.toosl;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SaveFileService {

	 /**
	  * Static, so all instances share it, and it stays null until the first constructor call.
	  */
	 private static Context context=null;
	/**
	 * 一个接受context为参数的构造函数。
	 * 
	 * @param context
	 */
	public SaveFileService(Context context) {
		this.context = context;
	}

	/**
	 * 保存文件
	 * 
	 * @throws IOException
	 *             文件不存在异常
	 */
	public void saveFile(String fileName, String fileContent) throws IOException {
		// 以私有的、可读写的模式创建一个文件，保存后的文件路径：/data/data/包名/files/fileName
		FileOutputStream fos = context.openFileOutput(fileName, context.MODE_PRIVATE);
		fos.write(fileContent.getBytes()); // 将String转化为byte[]
		fos.close();
	}

	/**
	 * 再追加一些数据
	 * 
	 * @throws IOException
	 *             文件不存在异常
	 */
	public void saveFilezhui(String fileName, String fileContent) throws IOException {
		// 以追加模式写入文件，保存后的文件路径：/data/data/包名/files/fileName
		FileOutputStream fos = context.openFileOutput(fileName, context.MODE_APPEND);
		fos.write(fileContent.getBytes()); // 将String转化为byte[]
		fos.close();
	}

	/**************************************************************************
	 * 一个输入字符串为文件名称的方法，用来从文件中读取数据，并把结果保存到一个字符串中后返回
	 */
	public String readFile(String fileName) {
		FileInputStream inStream;
		// Stays empty when the file is missing or a read fails, so callers cannot tell an empty
		// file from an error.
		String result = "";
		try {
			inStream = context.openFileInput(fileName);
			byte[] buffer = new byte[1024];
			ByteArrayOutputStream outStream = new ByteArrayOutputStream();
			int len;
			// read returns -1 only at end of stream, and only len bytes of each chunk are copied,
			// so a 2500-byte file is gathered as 1024 + 1024 + 452.
			while ((len = inStream.read(buffer)) != -1) {
				outStream.write(buffer, 0, len);
			}
			inStream.close();
			byte[] data = outStream.toByteArray();
			result = new String(data);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
		}

		return result;

	}

	/**************************************************************************
	 * 一个输入字符串为文件名称的方法，用来删除文件
	 */

	@SuppressLint("SdCardPath")
	public void deleteFiles(String fileName) {
		// The path is fixed to this package's private files directory, where openFileOutput
		// writes. The boolean from delete is ignored, so a missing file is skipped silently.
		File file = new File("/data/data/com.example.zaitusiji/files/" + fileName);
		file.delete();
	}

	/**************************************************************************
	 * 一个输入字符串为文件名称的方法，用来判断文件是否存在
	 */

	@SuppressLint("SdCardPath")
	public boolean fileIsExists(String fileName) {
		try {
			File f = new File("/data/data/com.example.zaitusiji/files/" + fileName);
			if (!f.exists()) {
				return false;
			}

		} catch (Exception e) {
			return false;

		}
		return true;
	}

	// 存到sdcard上
	public void saveToSdCard(String filename, String content) throws IOException {
		File file = new File(Environment.getExternalStorageDirectory(), filename);
		// Append mode creates the file if it is absent and otherwise adds to its end.
		FileOutputStream outputStream = new FileOutputStream(file, true); // 第二个参数意味着是否以append方式添加内容
		outputStream.write(content.getBytes()); // 将String字符串以字节流的形式写入到输出流中
		outputStream.close(); // 关闭输出流
	}
	// 存到sdcard上

	public void saveToSdCard0(String filename, String content) throws IOException {

		// The gps directory is not created here, so it must already exist or the stream
		// constructor throws FileNotFoundException.
		File file = new File(Environment.getExternalStorageDirectory() + "/gps", filename);
		FileOutputStream outputStream = new FileOutputStream(file, true); // 第二个参数意味着是否以append方式添加内容
		outputStream.write(content.getBytes()); // 将String字符串以字节流的形式写入到输出流中
		outputStream.close(); // 关闭输出流
	}

	// 从sdcard中读取
	public String readContentForSdcard(String filename) throws IOException {
		File sdcard = new File(Environment.getExternalStorageDirectory(), filename);
		// Unlike readFile, a missing file or a read error is thrown to the caller instead of
		// giving an empty string.
		FileInputStream sdstream = new FileInputStream(sdcard); // 打开指定文件对应的输入流
		byte[] buffer = new byte[1024]; // 创建byte数组，长度为1024，作为byte数组输出流的缓存
		ByteArrayOutputStream byteArrayOS = new ByteArrayOutputStream();
		int len;
		while ((len = sdstream.read(buffer)) != -1) { // 将sdcard上的内容读取到输出流中
			byteArrayOS.write(buffer, 0, len);
		}
		sdstream.close();
		byte[] sdContent = byteArrayOS.toByteArray(); // 将输出流转化为String返回
		return new String(sdContent);
	}

}
