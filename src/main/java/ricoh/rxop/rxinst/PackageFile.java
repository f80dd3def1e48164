/*
 * Wraps one file that an install unit places on disk, together with its application type and a
 * replaceable flag. The type defaults to SERVLET unless another is given. replaceEntry rewrites
 * the file as a ZIP archive: it copies every entry except one whose name comes from the string
 * table, then appends a new entry filled from another file. On an IO failure it restores the
 * original from a temporary copy. debug writes the path, type and flag to a logger. resolvePath
 * maps one fixed name to the prefix joined with a token from HttpXmlResponse.
 */
package ricoh.rxop.rxinst;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.logging.log4j.Logger;

final class PackageFile implements Debuggable {
	private File file = null;
	private RicohJavaDeviceAppType appType = RicohJavaDeviceAppType.SERVLET;
	private boolean replaceable = false;

	/**
	 * Filled by the static initializer from the string table and read only by resolvePath.
	 */
	private static String matchName;
	private static String prefix;

	private static final String[] strings;

	// 暗号化された文字列テーブルを復号する
	static {
		String[] ss = new String[9];
		int i = 0;
		String s = "";
		int length = ""
				.length();
		char chunkLength = '\'';
		int pos = -1;
		outer: while (true) {
			pos++;
			String chunk = s.substring(pos, pos + chunkLength);
			int nextMode = -1;
			while (true) {
				int mode = nextMode;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int index = 0;
				int limit = charCount;
				char[] buffer = chars;
				int pending;
				if (charCount <= 1) {
					pending = 0;
				} else {
					pending = 1;
				}
				while (true) {
					if (pending != 0) {
						if (limit <= index) {
							String decoded = new String(buffer).intern();
							switch (mode) {
								case 0:
									{
										ss[i++] = decoded;
										if ((pos += chunkLength) < length) {
											chunkLength = s.charAt(pos);
											break;
										}
										strings = ss;
										String[] decodedStrings = PackageFile.strings;
										matchName = decodedStrings[0];
										prefix = decodedStrings[2];
										break outer;
									}
								default:
									ss[i++] = decoded;
									if ((pos += chunkLength) < length) {
										chunkLength = s.charAt(pos);
										continue outer;
									}
									s = "";
									length = "".length();
									chunkLength = '\u0014';
									pos = -1;
									break;
							}
							pos++;
							chunk = s.substring(pos, pos + chunkLength);
							nextMode = 0;
							break;
						}
						pending = 0;
						continue;
					}
					char[] target = buffer;
					int targetIndex = index;
					while (true) {
						char ch = target[targetIndex];
						int key;
						switch (index % 7) {
							case 0:
								key = 84;
								break;
							case 1:
								key = 47;
								break;
							case 2:
								key = 3;
								break;
							case 3:
								key = 86;
								break;
							case 4:
								key = 78;
								break;
							case 5:
								key = 6;
								break;
							default:
								key = 48;
								break;
						}
						target[targetIndex] = (char) (ch ^ key);
						index++;
						if (limit != 0) {
							pending = 1;
							break;
						}
						target = buffer;
						targetIndex = limit;
					}
				}
			}
		}
	}

	// コンストラクタ
	PackageFile(File file) {
		this(file,null,false);
	}

	// コンストラクタ
	PackageFile(File file, RicohJavaDeviceAppType type) {
		this(file,type,false);
	}

	// コンストラクタ
	PackageFile(File file, boolean replaceable) {
		this(file,null,replaceable);
	}

	// コンストラクタ
	PackageFile(File file, RicohJavaDeviceAppType type, boolean replaceable) {
		// A null type keeps the SERVLET default, which is how the shorter constructors say that no
		// type was given.
		int i = RicohJavaDevice.flowFlag;
		this.file = file;
		if (i == 0) {
			if (type != null) {
				this.appType = type;
			}
			this.replaceable = replaceable;
		}
	}

	// ファイルにEntryを追加する
	void replaceEntry(File newFile) throws FileOperationException {
		// The file is first moved to a temp name in its own folder, and the archive is rebuilt at
		// the original path from that copy, so reading and writing use different files.
		int i = RicohJavaDevice.flowFlag;
		byte[] b = new byte[1024];
		File renameFile = null;
		ZipInputStream in = null;
		ZipOutputStream zo = null;
		FileInputStream fin = null;
		try {
			// 現在ファイルを処理用に退避
			renameFile = File.createTempFile(this.file.getName(), null,this.file.getParentFile());
			// createTempFile reserves a unique name by creating an empty file, and deleting it
			// frees that name for renameTo.
			renameFile.delete();
			this.file.renameTo(renameFile);
			// Zip入力処理用
			in = new ZipInputStream(new FileInputStream(renameFile));
			zo = new ZipOutputStream(new FileOutputStream(this.file));
			ZipEntry zipInEntry = null;
			ZipEntry ze = null;

			// 退避ファイルからEntryをZipに展開する
			// 該当するEntryは書き出さない（後で新規作成するため）
			while ((zipInEntry = in.getNextEntry()) != null) {
				// Entryは展開しない
				if (!strings[5].equals(zipInEntry.getName())) {
					// Zipエントリを展開
					ze = new ZipEntry(zipInEntry.getName());
					// Only the name is carried over, so sizes, times and compression are set
					// afresh. putNextEntry also closes the previous entry.
					zo.putNextEntry(ze);

					// 入力ストリームをZipに出力
					int len;
					// read returns data of the current entry only, and -1 at its end, so this loop
					// copies one entry.
					while ((len = in.read(b)) > 0) {
						zo.write(b, 0, len);
						if (i != 0) {
							break;
						}
					}
				}
			}
			// 退避ファイルをクローズ
			in.close();

			// 該当するEntryをZipに追加
			fin = new FileInputStream(newFile);

			// Zipエントリを展開
			ze = new ZipEntry(strings[8]);
			// The replacement entry goes last. A 3000-byte file is copied in reads of 1024, 1024
			// and 952 bytes.
			zo.putNextEntry(ze);

			// 入力ストリームをZipに出力
			int len;
			while ((len = fin.read(b)) > 0) {
				zo.write(b, 0, len);
				if (i != 0) {
					return;
				}
			}
			// Zipエントリを閉じる
			zo.closeEntry();
			fin.close();
			// Zipストリームを閉じる
			zo.close();
			// テンポラリファイルを削除
			renameFile.delete();
		} catch (IOException exception) {
			// ストリームを閉じ、退避ファイルを元に戻す
			try { if (null != fin) fin.close(); } catch (IOException ignore) { }
			try { if (null != in) in.close(); } catch (IOException ignore) { }
			try { if (null != zo) zo.close(); } catch (IOException ignore) { }
			// If the temp copy exists, the partly written archive is deleted and the copy is
			// renamed back before the failure is rethrown as FileOperationException.
			if (null != renameFile && renameFile.exists()) {
				this.file.delete();
				renameFile.renameTo(this.file);
			}
			throw new FileOperationException(strings[6]
			                  + exception.getMessage());
		}
	}

	void deleteFile() {
		file.delete();
	}

	File getFile() {
		return file;
	}

	RicohJavaDeviceAppType getAppType() {
		return appType;
	}

	boolean isReplaceable() {
		return replaceable;
	}

	long getLength() {
		return file.length();
	}

	boolean isSameFile(PackageFile packageFile) {
		return file.equals(packageFile.file);
	}

  @Override
  public void debug(Logger log)
	{
    int i = RicohJavaDevice.flowFlag;

   	// A null logger logs nothing.
   	if (i == 0) {
			if (log == null) {
				return;
			}
    	log.debug(strings[7]);
   		log.debug(strings[3] + file.getAbsolutePath());
  		log.debug(strings[1] + appType);
  	}
   	log.debug(strings[4] + replaceable);
	}

	// 一致する場合は接頭辞とトークンを連結した文字列を返し、それ以外は空文字列を返す
	static String resolvePath(String script) {
		int i = RicohJavaDevice.flowFlag;
		if (i != 0) {
			return script;
		}
		// The comparison is case-sensitive, and a null script throws NullPointerException. Any
		// other name yields an empty string.
		if (script.equals(matchName)) {
			// Returns prefix followed by the token that HttpXmlResponse.tokenFor returns for that
			// same prefix.
			return prefix + HttpXmlResponse.tokenFor(prefix);
		} else {
			return "";
		}
	}
}
