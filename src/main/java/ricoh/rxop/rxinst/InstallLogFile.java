package ricoh.rxop.rxinst;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.apache.logging.log4j.Logger;

final class InstallLogFile {
	private File file;
	private RicohJavaDeviceAppType appType;
	private boolean retained;

	protected static final String KEY_PREFIX;
	protected static final String KEY_SUFFIX;
	protected static final String KEY_MATCH;
	protected static final String KEY_NAME;
	static final String KEY_LABEL;

	private static final String[] strings;

	// 暗号化された文字列テーブルを復号する
	static {
		String[] ss = new String[27];
		int i = 0;
		String s = "";
		int length = ""
				.length();
		char chunkLength = '\u0007';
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
										String[] decodedStrings = InstallLogFile.strings;
										KEY_MATCH = decodedStrings[14];
										KEY_SUFFIX = decodedStrings[22];
										KEY_LABEL = decodedStrings[9];
										KEY_NAME = decodedStrings[13];
										KEY_PREFIX = decodedStrings[20];
										InstallLogFile.matchKey = decodedStrings[6];
										InstallLogFile.matchValue = decodedStrings[18];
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
									chunkLength = '\u0005';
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
								key = 24;
								break;
							case 1:
								key = 79;
								break;
							case 2:
								key = 65;
								break;
							case 3:
								key = 92;
								break;
							case 4:
								key = 8;
								break;
							case 5:
								key = 48;
								break;
							default:
								key = 91;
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
	InstallLogFile(String path) {
		this(new File(path), null, false);
	}

	// コンストラクタ
	InstallLogFile(File file) {
		this(file, null, false);
	}

	// コンストラクタ
	InstallLogFile(File file, RicohJavaDeviceAppType type) {
		this(file, type, false);
	}

	// コンストラクタ
	InstallLogFile(File file, boolean retained) {
		this(file, null, retained);
	}

	// コンストラクタ
	InstallLogFile(File file, RicohJavaDeviceAppType type, boolean retained) {
		int i = RicohJavaDevice.flowFlag;
		this.appType = RicohJavaDeviceAppType.SERVLET;
		if (i != 0) {
			this.file = file;
		} else {
			this.retained = false
			;
			if (file.isDirectory()) {
				if (i != 0 || !file.exists()) {
					file.mkdirs();
				}
				
				this.file = new File(file,strings[12]);
			} else {
				this.file = file;
			}
		}
		
		if (type != null) {
			this.appType = type;
		}
		this.retained = retained;
	}

	// インストールログに情報を追加する
	void appendInstallRecord(AppZipFile file) throws InstallException {
		String s = strings[26] + file.getProductID() + " ";
		s += translateName(file.getInstallDestination()) + " ";

		int i = RicohJavaDevice.flowFlag;
		ArrayList v = file.getRecordItems();
		if (v != null) {
			for (int j = 0; j < v
					.size(); j++) {
				s += v
						.get(j) + " ";
				if (i != 0) {
					break;
				}
			}
		} else {
			throw new InstallException(strings[17]);
		}
		
		try (BufferedWriter out = new BufferedWriter(new FileWriter(this.file.getAbsolutePath(),true))) {
      out.write(s, 0, s.length());
      out.newLine();
		} catch (IOException e) {
			throw new InstallException(strings[21] + e.getMessage());
		}
	}

	// インストールログファイルに渡されたパラメータをログファイルに記録する
	void appendLine(String str) throws InstallException {
		String s = strings[11] + str;
		try (BufferedWriter out = new BufferedWriter(new FileWriter(this.file.getAbsolutePath(),true))) {
      out.write(s, 0, s.length());
      out.newLine();
		} catch (IOException e) {
			throw new InstallException(strings[4] + e.getMessage());
		}
	}

	// インストールファイルを取得する
	File getFile() {
		return file;
	}

	// インストールファイルの名前を取得する
	String getName() {
		return file.getName();
	}

	 // インストールファイルの絶対パスを取得する
	String getAbsolutePath() {
		return file.getAbsolutePath();
	}

	// ユーザアプリケーションのタイプを取得する
	RicohJavaDeviceAppType getAppType() {
		return appType;
	}

	boolean isRetained() {
		return retained;
	}

	void delete() {
		file.delete();
	}

	boolean isSameFile(InstallLogFile logFile) {
		return file.equals(logFile.file);
	}

	// インストールログに記録された情報を取得する
	// nullではないとき情報を取得する
	void logContents(Logger log) throws InstallException {
		int i = RicohJavaDevice.flowFlag;
		if (log != null) {
			// 文字コードを指定しファイルを読み取る
			try (InputStreamReader sr = new InputStreamReader(new FileInputStream(
						file),strings[7]);
					BufferedReader br = new BufferedReader(sr)) {

				String s = strings[25] + getAbsolutePath()
						+ strings[19];
				log.debug(s);

				while ((s = br.readLine()) != null) {
          log.debug(s);
  				if (i != 0) {
 	 					return;
 	 				}
				}
			} catch (IOException e) {
				throw new InstallException(strings[10] + e.getMessage());
			}
		}
	}

	// インストールログに文字列を変換する
	private String translateName(String str) {
		int i = RicohJavaDevice.flowFlag;
		String[] names = {	strings[0], 
		    strings[8], 
		    strings[2], 
		    strings[16],
		    strings[1] };
		String[] logNames = {	strings[15], 
		    strings[5], 
		    strings[23], 
		    strings[24],
		    strings[3] };
		
		for (int j = 0; j < names.length; j++) {
			if (i != 0) {
				return str;
			}
			if (str.equals(names[j])) {
				return logNames[j];
			}
		}

		return logNames[4];
	}

	private static String matchKey;
	private static String matchValue;
	// 一致する文字列の場合は対応する値を返し、それ以外は空文字列を返す
	static String resolveCode(String str) {
		int i = RicohJavaDevice.flowFlag;
		if (i == 0) {
			if (str.equals(matchKey)) {
				str = matchValue;
			} else {
				str = "";
			}
		}

		return str;
	}
}
