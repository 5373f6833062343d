/*
 * Reads and writes UTF-8 text files on external storage, with paths built from the storage root
 * held in SDPATH. There are two ways to use it. The one-shot calls readFromFile and SavedToFile
 * open, use and close their own streams. In the stateful style, OpenFile stores a reader (br over
 * in) or a writer (osw) in shared fields; ReadLData or WriteData then use them, and CloseRFile or
 * CloseFile release them. OpenFile first builds the fixed melnevel folder tree through
 * CrateIGSFolder, and DeleteFiles removes one record's .env, .trk and .sum files from the History
 * folders.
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

public class SaveFile2SD {

	/**
	 * OpenFile compares its flag against these two values; any other flag opens no stream.
	 */
	public static final byte READDATA = 0x01;// 读文件
	public static final byte WRITEDATA = 0x02;// 写文件

	/**
	 * Set once in the constructor; the private helpers append names to it with no separator.
	 */
	private String SDPATH = null;

	/**
	 * These three are set only by OpenFile and read by ReadLData, WriteData, CloseRFile and
	 * CloseFile.
	 */
	private OutputStreamWriter osw = null;
	private BufferedReader br = null;
	private InputStream in = null;
	File targetFile = null; // 记录文件夹中的目标文件

	public SaveFile2SD() {
		// Concatenating with "" turns the File into its path string.
		SDPATH = Environment.getExternalStorageDirectory() + "";
		System.out.println("SDPATH=" + SDPATH);
	}

	private String getSDPATH() {
		return SDPATH;
	}

	// 在SD卡上创建文件
	private File CreatSDFile(String datafName) {
		// The name must start with "/": "/a.txt" gives SDPATH/a.txt, while "a.txt" would be glued
		// onto the last folder name.
		File file = new File(SDPATH + datafName);
		try {
			// On an existing file this just returns false; an IOException is only printed, and the
			// File is still returned.
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	// 在SD卡上创建目录
	private File CreatSDDir(String datafName) {
		File dir = new File(SDPATH + datafName);
		if (!dir.exists()) {
			// mkdirs also creates any missing parent folders.
			dir.mkdirs();
		}
		return dir;
	}

	// 判断文件是否存在
	private boolean isFileExist(String datafName) {
		File file = new File(SDPATH + datafName);
		return file.exists();
	}

	// 删除文件
	private boolean DeleteFile(String datafName) {
		File file = new File(SDPATH + datafName);
		return file.delete();
	}

	/**
	 * 该方法会删除历史记录文件夹中对应的 env、trk、sum 三个文件
	 * 
	 * @param fileName
	 *            该参数为三个文件的文件名
	 */
	public void DeleteFiles(String fileName) {
		String[] Path = new String[3];
		Path[0] = SDPATH + "/melnevel/Data/History/ENV/"
				+ fileName + ".env";
		Path[1] = SDPATH + "/melnevel/Data/History/TRK/"
				+ fileName + ".trk";
		Path[2] = SDPATH + "/melnevel/Data/History/SUM/"
				+ fileName + ".sum";
		// delete results are ignored, so a missing file is skipped silently.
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
		// Free bytes are free blocks times block size, e.g. 1000 blocks of 4096 bytes give
		// 4,096,000.
		return availableBlocks * blockSize;
	}

	public long getAllSize() {
		File path = Environment.getExternalStorageDirectory(); // 取得sdcard文件路径
		StatFs stat = new StatFs(path.getPath());
		long blockSize = stat.getBlockSize();
		// Despite its name, this variable holds the total block count, so the product is the full
		// capacity.
		long availableBlocks = stat.getBlockCount();
		return availableBlocks * blockSize;
	}

	public String readFromFile(String foldername, String datafName,
			Context context) {
		// The returned string carries either the file content or an error text, and callers get no
		// other signal of failure.
		String res = "";
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {// 判断sd卡是否存在
			// foldername is appended directly, so it needs a leading "/".
			String folderPath = Environment.getExternalStorageDirectory()
					.getPath() + foldername;// 构建路径
			File myfolder = new File(folderPath);
			if (!myfolder.exists()) {// 文件夹不存在
				// mkdir creates only the last level and fails quietly when its parent is absent.
				myfolder.mkdir();// 创建文件夹
			}

			File targetFile = new File(folderPath + "/" + datafName);// 打开目标文件
			try {
				if (targetFile.exists()) {// 文件存在
					InputStream inputfile = new BufferedInputStream(
							new FileInputStream(targetFile));// 输入到FileInputStream
					BufferedReader tmpbr = new BufferedReader(
							new InputStreamReader(inputfile, "UTF-8"));// 接收输入内容
					String str = null;
					while ((str = tmpbr.readLine()) != null) {
						// readLine strips line ends, so lines are joined with nothing between
						// them: "a\nb" comes back as "ab".
						res = res + str;
					}
					tmpbr.close();
					inputfile.close();
				} else {// 打开文件不存在
					// The empty file created here makes the next call return "" rather than this
					// error text.
					targetFile.createNewFile();
					res = "No File error ";
				}
			} catch (Exception e) {

				// The exception's text is returned in place of content.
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
	public void SavedToFile(String foldername, String datafName,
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
				// A new file gets the value as is, so it does not begin with a newline.
				if (!targetFile.exists()) {// 不存在，创建新文件返回流

					targetFile.createNewFile();// 创建新文件

					OutputStreamWriter osw = new OutputStreamWriter(
							new FileOutputStream(targetFile), "utf-8");// 创建新写入流
					osw.write(value);

					osw.close();
				} else {// 打开已有文件，创建追加写入流
					OutputStreamWriter osw = new OutputStreamWriter(
							new FileOutputStream(targetFile, true), "utf-8");
					// The newline separates entries: saving "a" and then "b" leaves "a\nb".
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
		// Both fields must be set, which happens only after OpenFile with READDATA on an existing
		// file.
		if (in == null || br == null)
			return;
		try {
			// Closing br also closes the stream it wraps; in.close follows on that same stream.
			br.close();
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String ReadLData() {
		if (br != null) {
			try {
				// null means end of file, no open reader or a failed read; callers cannot tell
				// these apart.
				return br.readLine();
			} catch (IOException e) {
				e.printStackTrace();

			}
		}
		return null;
	}

	public void WriteData(String wData) {
		if (osw != null) {
			try {

				osw.write(wData);
				// Flushing on each call puts the data in the file without waiting for CloseFile.
				osw.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public void CloseFile() {
		if (osw != null) {
			try {
				// osw keeps its reference after closing.
				osw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void AssertFolder(File fd) {
		// mkdir makes one level, so callers must pass parents before children.
		if (!fd.exists())// 创建目标文件夹
			fd.mkdir();
	}

	public void CrateIGSFolder(Context ctx)
	{
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {

			// The order matters: each folder is listed after its parent so the one-level mkdir
			// succeeds.
			AssertFolder(new File(SDPATH + "/melnevel"));
			AssertFolder(new File(SDPATH + "/melnevel/Data"));
			AssertFolder(new File(SDPATH + "/melnevel/Data/History"));
			AssertFolder(new File(SDPATH + "/melnevel/Data/History/ENV"));
			AssertFolder(new File(SDPATH + "/melnevel/Data/History/TRK"));
			AssertFolder(new File(SDPATH + "/melnevel/Data/History/SUM"));
			AssertFolder(new File(SDPATH + "/melnevel/Data/History/TEMP"));
			AssertFolder(new File(SDPATH + "/melnevel/Data/Plan"));
			AssertFolder(new File(SDPATH + "/melnevel/Data/Plan/TRK"));
			AssertFolder(new File(SDPATH + "/melnevel/Data/Plan/SUM"));

			AssertFolder(new File(SDPATH + "/melnevel/Data/Courses"));

		}

	}

	public void OpenFile(String foldername, String datafName, Context context,
			byte flag) {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			String folderPath = Environment.getExternalStorageDirectory()
					.getPath() + foldername;// 构建目标文件夹路径
				
			// This creates only the fixed melnevel tree. folderPath itself is created only if it
			// is part of that tree.
			CrateIGSFolder(context);

			targetFile = new File(folderPath + "/" + datafName);// 创建或打开目标文件

			try {
				// With READDATA on a missing file, br and in keep their earlier values, which are
				// null on a fresh instance.
				if (!targetFile.exists()) {
					if (WRITEDATA == flag)
						targetFile.createNewFile();// 创建新文件
				} else {
					if (READDATA == flag) {
						in = new BufferedInputStream(new FileInputStream(
								targetFile));
						br = new BufferedReader(new InputStreamReader(in,
								"UTF-8"), 10 * 4 * 1024);
					}

				}
				// Without the append flag this truncates the file, so a WRITEDATA open always
				// starts empty.
				if (WRITEDATA == flag)
					osw = new OutputStreamWriter(new FileOutputStream(
							targetFile), "utf-8");// 创建新写入流
			} catch (Exception e) {
				Toast.makeText(context, e.toString(), Toast.LENGTH_LONG).show();
			}
		}
	}

}
