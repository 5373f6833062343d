/*
 * Keeps fit data as UTF-8 text files on external storage. The one-shot calls readFromFile and
 * SavedToFit manage their own streams. OpenFile instead stores a reader or writer in shared
 * fields, which ReadLData, the two WriteData overloads, CloseRFile and CloseFile then use.
 * OpenFile first ensures the folder chain down to History/TEMP through CreatFitFolder, and
 * DeleteFiles removes a single .fit file from TEMP.
 */
package com.cn.melnevel.filesave;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * Same layout as SaveFile2SD, for fit files kept under melnevel/Data/History/TEMP. One instance
 * holds at most one open reader and one open writer.
 */
public class SaveFit2SD {
	/**
	 * Only these two values make OpenFile create a file, open a reader or open a writer.
	 */
	public static final byte READDATA = 0x01;// 读文件
	public static final byte WRITEDATA = 0x02;// 写文件

	/**
	 * Filled once by the constructor; helpers append names with no "/" between.
	 */
	private String SDPATH = null;

	/**
	 * Filled only by OpenFile and shared with the read, write and close methods.
	 */
	private OutputStreamWriter osw = null;
	private BufferedReader br = null;
	private InputStream in = null;
	File targetFit = null; // 记录文件夹中的目标文件

	public SaveFit2SD() {
		SDPATH = Environment.getExternalStorageDirectory() + "";
		System.out.println("SDPATH=" + SDPATH);
	}

	private String getSDPATH() {
		return SDPATH;
	}

	// 在SD卡上创建文件
	private File CreatSDFit(String datafName) {
		// Callers pass a name starting with "/", since none is added here.
		File fit = new File(SDPATH + datafName);
		try {
			// This returns false for an existing file; errors are printed, and the File is
			// returned anyway.
			fit.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return fit;
	}

	// 在SD卡上创建目录
	private File CreatSDDir(String datafName) {
		File dir = new File(SDPATH + datafName);
		if (!dir.exists()) {
			// mkdirs creates missing parents too.
			dir.mkdirs();
		}
		return dir;
	}

	// 判断文件是否存在
	private boolean isFileExist(String datafName) {
		File fit = new File(SDPATH + datafName);
		return fit.exists();
	}

	// 删除文件
	private boolean DeleteFile(String datafName) {
		File fit = new File(SDPATH + datafName);
		return fit.delete();
	}

	/**
	 * 删除TEMP文件夹中对应的fit文件
	 * 
	 * @param fileName
	 *            fit文件的文件名（不含扩展名）
	 */
	public void DeleteFiles(String fileName) {
		String[] Path = new String[1];
		// The name is given without extension: "run1" deletes TEMP/run1.fit, and a missing file is
		// ignored.
		Path[0] = SDPATH + "/melnevel/Data/History/TEMP/" + fileName + ".fit";
		for (String path : Path) {
			File file = new File(path);
			file.delete();
		}
	}

	public long getAvailaleSize() {
		File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// For example, 2000 free blocks of 4096 bytes give 8,192,000 bytes.
		return availableBlocks * blockSize;
	}

	public long getAllSize() {
		File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getBlockCount();
		// This multiplies all blocks, not just free ones, so it is total capacity.
		return availableBlocks * blockSize;
	}

	public String readFromFile(String foldername, String datafName,
			Context context) {
		// Content and error texts share this one return value.
		String res = "";
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {// 判断sd卡是否存在
			String folderPath = Environment.getExternalStorageDirectory()
					.getPath() + foldername;// 构建路径
			File myfolder = new File(folderPath);
			if (!myfolder.exists()) {// 文件夹不存在
				// Only the last level is created; a missing parent makes this fail without notice.
				myfolder.mkdir();// 创建文件夹
			}

			File targetFile = new File(folderPath + "/" + datafName);// 打开目标文件
			try {
				if (targetFile.exists()) {// 文件存在
					InputStream inputfile = new BufferedInputStream(
							new FileInputStream(targetFile));// 输入流
					BufferedReader tmpbr = new BufferedReader(
							new InputStreamReader(inputfile, "UTF-8"));// 接收输入内容
					String str = null;
					while ((str = tmpbr.readLine()) != null) {
						// Line ends are dropped, so two lines "x" and "y" yield "xy".
						res = res + str;
					}
					tmpbr.close();
					inputfile.close();
				} else {// 打开文件不存在
					// An empty file is left behind, so a repeated call returns "" instead.
					targetFile.createNewFile();
					res = "No File error ";
				}
			} catch (Exception e) {

				// On failure the exception text becomes the result.
				res = e.toString();

			}
		} else {
			res = "SD Card error";
		}
		return res;
	}

	/*
	 * 写文件：文件不存在时新建并写入，存在时换行后追加写入
	 */
	public void SavedToFit(String foldername, String datafName,
			Context context, String value) {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			String folderPath = Environment.getExternalStorageDirectory()
					.getPath() + foldername;// 构建目标文件夹路径
			File myfolder = new File(folderPath);
			if (!myfolder.exists())
				myfolder.mkdir();

			File targetFile = new File(folderPath + "/" + datafName);// 创建或打开目标文件
			try {
				if (!targetFile.exists()) {// 不存在，创建新文件返回流

					// The first write to a new file has no leading newline.
					targetFile.createNewFile();// 创建新文件

					OutputStreamWriter osw = new OutputStreamWriter(
							new FileOutputStream(targetFile), "utf-8");// 创建新写入流
					osw.write(value);

					osw.close();
				} else {// 打开已有文件，创建追加写入流
					OutputStreamWriter osw = new OutputStreamWriter(
							new FileOutputStream(targetFile, true), "utf-8");
					// Existing content is kept and the value starts on a new line: "a" then "b"
					// gives "a\nb".
					value = "\n" + value;
					osw.write(value);
					osw.flush();
					osw.close();
				}
			} catch (Exception e) {
				// a failed write is shown, as OpenFile shows a failed open
				Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
			}
		}
	}

	public void CloseRFile() {
		// Nothing is closed unless a READDATA open on an existing file set both fields.
		if (in == null || br == null)
			return;
		try {
			// br's close reaches the wrapped stream; in.close repeats it on that stream.
			br.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String ReadLData() {
		if (br != null) {
			try {
				// End of file, a missing reader and a read error all yield null.
				return br.readLine();
			} catch (IOException e) {
				e.printStackTrace();

			}
		}
		return null;
	}

	public void WriteData(String wData) {// 写入流
		if (osw != null) {
			try {

				osw.write(wData);

				// Each write is flushed at once, so data is on disk before CloseFile.
				osw.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 以字符数组写入流
	public void WriteData(char[] wData) {
		if (osw != null) {
			try {
				// Writes the whole array, then flushes like the String overload.
				osw.write(wData);

				osw.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 关闭流
	public void CloseFile() {
		if (osw != null) {
			try {
				// The field is not cleared after closing.
				osw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// 创建文件夹
	private void AssertFolder(File fd) {
		// One level only; parents must already exist.
		if (!fd.exists()) // 创建目标文件夹
			fd.mkdir();
	}

	/**
	 * 
	 * 创建或查找fit路径
	 * 
	 * 创建文件夹
	 * 
	 * @param ctx
	 */

	public void CreatFitFolder(Context ctx)
	{
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {

			// Parents precede children so that each one-level mkdir can succeed.
			AssertFolder(new File(SDPATH + "/melnevel"));
			AssertFolder(new File(SDPATH + "/melnevel/Data"));
			AssertFolder(new File(SDPATH + "/melnevel/Data/History"));
			AssertFolder(new File(SDPATH + "/melnevel/Data/History/TEMP"));

		}

	}

	public void OpenFile(String foldername, String datafName, Context context,
			byte flag) {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			String folderPath = Environment.getExternalStorageDirectory()

			.getPath() + foldername;// 构建目标文件夹路径

			CreatFitFolder(context);

			targetFit = new File(folderPath + "/" + datafName);// 创建或打开目标文件

			try {

				// A READDATA open of a missing file creates nothing and opens no reader, so
				// ReadLData returns null while br is null.
				if (!targetFit.exists()) {
					if (WRITEDATA == flag)
						targetFit.createNewFile();// 创建新文件
				} else {
					if (READDATA == flag) {
						in = new BufferedInputStream(
								new FileInputStream(targetFit));

						// The reader uses a 40 KB buffer (10 * 4 * 1024 chars).
						br = new BufferedReader(
								new InputStreamReader(in, "UTF-8"), 10 * 4 * 1024);

					}
				}

				// The stream is opened without append, which empties an existing file before
				// writing.
				if (WRITEDATA == flag) {

					osw = new OutputStreamWriter(new FileOutputStream(
							targetFit), "utf-8");// 创建新写入流
				}
			} catch (Exception e) {
				// 文件建立失败的处理
				Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
			}
		}
	}

}
