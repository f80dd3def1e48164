package ricoh.rxop.codec;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Form part info.
 */
class FormPart {
	protected String name = null;
	protected String value = null;
	protected String fileName = null;
	protected String contentType = null;
	protected File file = null;
	final Multipart outer;
	
	/**
	 * Constructor.
	 * 
	 * @param name The name.
	 * @param value The value.
	 * @param fileName The file name.
	 * @param contentType The content/type.
	 * @param file The file. 
	 */
	protected FormPart(Multipart multipart, String name, String value, String fileName, String contentType, File file){
		this.outer = multipart;
		this.name = name;
		this.value = value;
		this.fileName = fileName;
		this.contentType = contentType;
		this.file = file;
	}
	
	/**
	 * Returns the name.
	 * 
	 * @return The name.
	 */
	String getName(){
		return this.name;
	}
	
	/**
	 * Returns the value.
	 * 
	 * @return The value.
	 */
	String getValue(){
		return this.value;
	}
	
	/**
	 * Returns the file name.
	 * 
	 * @return The file name.
	 */
	String getFileName(){
		return this.fileName;
	}
	
	/**
	 * Returns the content/type.
	 * 
	 * @return The content/type.
	 */
	String getContentType(){
		return this.contentType;
	}
	
	/**
	 * Returns the file.
	 * 
	 * @return The file.
	 */
	File getFile(){
		return this.file;
	}
	
	/**
	 * Copies the file to another file, deletes the original
	 * and uses the new file from then on.
	 * 
	 * @param destination The another file.
	 * @throws IOException
	 */
	void copyTo(File destination) throws IOException{
		FileInputStream fileInputStream = new FileInputStream(this.file);
		FileOutputStream fos = new FileOutputStream(destination);
		byte[] buffer = new byte[8192];
		
		int byteRead = fileInputStream.read(buffer);
		while (byteRead >= 0) {
			if (byteRead > 0) {
				fos.write(buffer, 0, byteRead);
			}
			byteRead = fileInputStream.read(buffer);
		}
		fileInputStream.close();
		fos.close();
		this.file.delete();
		
		this.file = destination;
	}
}
