package ricoh.rxop.rxinst;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import org.apache.logging.log4j.Logger;

import ricoh.rxop.rxcommon.FileUtils;

public final class APZipPackage implements Debuggable, Comparable
{
	public static APZipPackage[] Load(String path) throws APZipPackageException
	{
		return Load(new File(path));
	}
	public static APZipPackage[] Load(File file) throws APZipPackageException
	{
		Vector packages = collectPackages(file);
		APZipPackage[] result = new APZipPackage[packages.size()];
		for (int i = 0; i < packages.size(); i++)
			result[i] = (APZipPackage) packages.get(i);

		return result;
	}

	boolean hasSameFile(APZipPackage other)
	{
		return file.equals(other.file);
	}

	public File getFile()
	{
		return file;
	}

	String getSourceName()
	{
		return sourceName;
	}

	String getDestinationName()
	{
		return destinationName;
	}

	public ArrayList getSupportedDevices()
	{
		return supportedDevices;
	}

	boolean isEncrypted()
	{
		return encrypted;
	}

	public String getVersion()
	{
		return version;
	}

	public boolean supportsDevice(String device)
	{
		return supportedDevices.contains(device);
	}

	@Override
	public boolean equals(Object object)
	{
		return (object instanceof APZipPackage) ? (((APZipPackage)object).file.equals(file)) : false;
	}

	@Override
	public int compareTo(Object o) {
		APZipPackage other = (APZipPackage) o;
		return this.version.compareTo(other.version);
	}

	APZipPackage()
	{
	}

	private APZipPackage(File file) throws APZipPackageException
	{
		ZipFile zipFile = null;
		try
		{
			this.file = file;
			zipFile = new ZipFile(file);
			if (hasEntry(zipFile, lookupStrings[35]))
			{
				RsaDecryptor rsaDecryptor = new RsaDecryptor(KeyDerivation.deriveKey(RsaDecryptor.getAlgorithmName()));
				byte[] encAesKey = readEntryBytes(zipFile, lookupStrings[35]);
				decryptor = new SymmetricDecryptor(rsaDecryptor.decrypt(encAesKey));
			} 
			else 
			{
				RsaDecryptor rsaDecryptor = new RsaDecryptor(XPathInstallInfo.resolveKey(RsaDecryptor.getProviderName()), true);
				byte[] encAesKey = readEntryBytes(zipFile, lookupStrings[26]);
				decryptor = new SymmetricDecryptor(rsaDecryptor.decrypt(encAesKey), true);
				encrypted = true;
			}
			byte[] encContent = readEntryBytes(zipFile, lookupStrings[12]);
			String content = new String(decryptor.decrypt(encContent));
			parseDescriptor(content);
		}
		catch (IOException ie)
		{
			throw new APZipPackageException(lookupStrings[20]+ie.getMessage());
		}
		catch (GeneralSecurityException e)
		{
			throw new APZipPackageException(lookupStrings[42]+e.getMessage());
		}
		finally
		{
			try { if (null != zipFile) zipFile.close(); } catch (IOException ignore) { }
		}
	}

	File decryptPackageFile(File workingDir, String encPackageName) throws APZipPackageException
	{
		ZipFile zipFile = null;
		File decryptedPkg = null;
		try
		{
			zipFile = new ZipFile(file);
			File encFile = extractEntryToDirectory(zipFile, sourceName, workingDir);
			decryptedPkg = new File(workingDir, replaceExtension(encFile.getName()));
			if(decryptedPkg.exists()) decryptedPkg.delete();
			decryptor.decryptFile(encFile, decryptedPkg);
			encFile.delete();
		}
		catch (IOException ie)
		{
			throw new APZipPackageException(ie.getMessage());
		}
		catch (GeneralSecurityException e)
		{
			throw new APZipPackageException(e.getMessage());
		}
		finally
		{
			try { if (null != zipFile) zipFile.close(); } catch (IOException ignore) { }
		}

		return decryptedPkg;
	}

	File extractSecureEntry(File workingDir, String fallbackName) throws APZipPackageException
	{
		ZipFile zipFile = null;
		File processedFile = null;
		InstallLogFile installLog = null;
		try
		{
			zipFile = new ZipFile(file);
			File encryptedFile = extractEntryToDirectory(zipFile, destinationName, workingDir);
			File decryptedFile = new File(workingDir, replaceExtension(encryptedFile.getName()));
			if(decryptedFile.exists()) decryptedFile.delete();
			decryptor.decryptFile(encryptedFile, decryptedFile);
			encryptedFile.delete();
			KeyDerivation keyObtainer = new KeyDerivation();
			installLog = keyObtainer.obtainFromPackage(decryptedFile, fallbackName, workingDir);
			processedFile = updateZipEntry(decryptedFile, installLog.getFile());
		}
		catch (IOException ie)
		{
			throw new APZipPackageException(ie.getMessage());
		}
		catch (GeneralSecurityException e)
		{
			throw new APZipPackageException(e.getMessage());
		}
		catch (InstallException ex)
		{
			throw new APZipPackageException(ex.getMessage());
		}
		finally
		{
			try { if (null != zipFile) zipFile.close(); } catch (IOException ignore) { }
			if (null != installLog) installLog.delete();
		}

		return processedFile;
	}

	File decryptFileWithKey(File workingDir, String fallbackKeyName) throws APZipPackageException
	{
		File resultFile = null;
		InstallLogFile installLog = null;
		try
		{
			KeyDerivation keyDerivation = new KeyDerivation();
			installLog = keyDerivation.obtainByName(fallbackKeyName, workingDir);
			File packageFile = new File(workingDir, lookupStrings[7]);
			resultFile = updateZipEntry(packageFile, installLog.getFile());
		}
		catch (InstallException e)
		{
			throw new APZipPackageException(e.getMessage());
		}
		finally
		{
			if (null != installLog) installLog.delete();
		}
		return resultFile;
	}

	static boolean isValidPackageFile(File file) throws APZipPackageException
	{
		if (!file.getName().endsWith(lookupStrings[32]))
		{
			return false;
		}
		ZipFile zipFile = null;
		boolean foundSignature = false;
		boolean foundContent = false;
		boolean foundKeyfile = false;
		boolean foundMetadata = false;
		try
		{
			zipFile = new ZipFile(file);
			Enumeration e = zipFile.entries();
			while (e.hasMoreElements())
			{
				ZipEntry zipEntry = (ZipEntry) e.nextElement();
				if (lookupStrings[1].equals(zipEntry.getName()) || lookupStrings[17].equals(zipEntry.getName()))
				{
					foundSignature = true;
				}
				if (lookupStrings[3].equals(zipEntry.getName()))
				{
					foundContent = true;
				}
				if (lookupStrings[24].equals(zipEntry.getName()))
				{
					foundKeyfile = true;
				}
				if (lookupStrings[39].equals(zipEntry.getName()))
				{
					foundMetadata = true;
				}
			}
		}
		catch (IOException ie)
		{
			throw new APZipPackageException(lookupStrings[9]+ie.getMessage());
		}
		finally
		{
			try { if (null != zipFile) zipFile.close(); } catch (IOException ignore) { }
		}

		return (foundSignature && foundContent && foundKeyfile && foundMetadata);
	}

	private File updateZipEntry(File zipFile, File replacementFile) throws APZipPackageException
	{
		ZipInputStream zin = null;
		ZipOutputStream out = null;
		byte[] buf = new byte[1024];
		FileInputStream in = null;
		if (!zipFile.exists())
		{
			try
			{
				in = new FileInputStream(replacementFile);
				out = new ZipOutputStream(new FileOutputStream(zipFile));
				out.putNextEntry(new ZipEntry(replacementFile.getName()));
				int len;
				while ((len = in.read(buf)) > 0)
				{
					out.write(buf, 0, len);
				}
				out.closeEntry();
			}
			catch (IOException ie)
			{
				throw new APZipPackageException(lookupStrings[28]+ie.getMessage());
			}
			finally
			{
				try { if (null != in) in.close(); } catch (IOException ignore) { }
				try { if (null != out) out.close(); } catch (IOException ignore) { }

			}
			return zipFile;
		}
		else
		{
			try
			{
				File outputFile = File.createTempFile(stripExtension(zipFile.getName()), lookupStrings[15], 
						zipFile.getParentFile());
				zin = new ZipInputStream(new FileInputStream(zipFile));
				out = new ZipOutputStream(new FileOutputStream(outputFile));
				ZipEntry entry;
				while ((entry = zin.getNextEntry()) != null)
				{
					if (!lookupStrings[19].equals(entry.getName()))
					{
						out.putNextEntry(new ZipEntry(entry.getName()));
						int count;
						while ((count = zin.read(buf)) > 0)
						{
							out.write(buf, 0, count);
						}
					}
				}
				in = new FileInputStream(replacementFile);
				out.putNextEntry(new ZipEntry(replacementFile.getName()));
				int len;
				while ((len = in.read(buf)) > 0)
				{
					out.write(buf, 0, len);
				}
				out.closeEntry();
				// failures while closing are ignored before the copy back
				try
				{
					in.close();
					out.close();
					zin.close();
				}
				catch (IOException ignore) { }
				zipFile.delete();
				FileUtils.copyFile(outputFile, zipFile);
				outputFile.delete();
			}
			catch (IOException ie)
			{
				throw new APZipPackageException(lookupStrings[28]+ie.getMessage());
			}
			finally
			{
				try { if (null != in) in.close(); } catch (IOException ignore) { }
				try { if (null != out) out.close(); } catch (IOException ignore) { }
				try { if (null != zin) zin.close(); } catch (IOException ignore) { }
			}
		}
		return zipFile;
	}

	private void parseDescriptor(String descriptor)
	{
		final String versionStr = lookupStrings[6];
		final String source = lookupStrings[33];
		final String destination = lookupStrings[27];
		final String platform = lookupStrings[11];
		StringTokenizer tokenizer = new StringTokenizer(descriptor);
		String token = null;
		token = tokenizer.nextToken();
		version = token.substring(token.indexOf(lookupStrings[16]) + lookupStrings[16].length());
		token = tokenizer.nextToken();
		sourceName = token.substring(token.indexOf(lookupStrings[4]) + lookupStrings[4].length());
		token = tokenizer.nextToken();
		destinationName = token.substring(token.indexOf(lookupStrings[22]) + lookupStrings[22].length());
		token = tokenizer.nextToken();
		supportedDevices = parseDevices(token.substring(token.indexOf(lookupStrings[8]) + lookupStrings[8].length()));
	}

	private ArrayList parseDevices(String platform)
	{
		StringTokenizer tokenizer = new StringTokenizer(platform, "");
		String model = null;
		ArrayList devices = new ArrayList();
		while (tokenizer.hasMoreTokens())
		{
			model = tokenizer.nextToken();
			devices.add(model);
		}
		return devices;
	}

	private byte[] readEntryBytes(ZipFile zipFile, String entryName) throws APZipPackageException
	{
		BufferedInputStream bis = null;
		InputStream is = null;
		final int BUFFER_SIZE = 1024;
		ByteArrayOutputStream baos = null;
		try
		{
			ZipEntry entry = zipFile.getEntry(entryName);
			is = (null == entry) ? null : zipFile.getInputStream(entry);
			if (is == null)
				throw new APZipPackageException(lookupStrings[40]);
			bis = new BufferedInputStream(is);
			baos = new ByteArrayOutputStream();
			int len;
			byte[] writeBuffer = new byte[BUFFER_SIZE];
			while ((len = bis.read(writeBuffer, 0, BUFFER_SIZE)) != -1)
			{
				baos.write(writeBuffer, 0, len);
			}
			baos.flush();
			return baos.toByteArray();
		}
		catch (IOException ie)
		{
			throw new APZipPackageException(lookupStrings[31]+entryName+" "+ie.getMessage());
		}
		finally
		{
			try { if (null != baos) baos.close(); } catch (IOException ignore) { }
			try { if (null != bis) bis.close(); } catch (IOException ignore) { }
		}
	}

	private File extractEntryToDirectory(ZipFile zipFile, String entryName, File targetDirectory) throws APZipPackageException
	{
		final int BUFFER_SIZE = 1024;
		InputStream inputStream = null;
		OutputStream outputStream = null;
		try
		{
			ZipEntry entry = zipFile.getEntry(entryName);
			inputStream = (null == entry) ? null : zipFile.getInputStream(entry);
			if (inputStream == null)
				throw new APZipPackageException(lookupStrings[38]);
			File resultFile = new File(targetDirectory, entryName);
			if (!isInsideDirectory(targetDirectory, resultFile))
				throw new APZipPackageException(lookupStrings[10] + entryName);
			outputStream = new FileOutputStream(resultFile);
			final byte[] writeBuffer = new byte[BUFFER_SIZE];
			int len;
			while ((len = inputStream.read(writeBuffer)) > 0)
			{
				outputStream.write(writeBuffer, 0, len);
			}
			return resultFile;
		}
		catch (IOException ie)
		{
			throw new APZipPackageException(lookupStrings[10] + entryName+" "+ie.getMessage());
		}
		finally
		{
			try { if (null != outputStream) outputStream.close(); } catch (IOException ignore) { }
			try { if (null != inputStream) inputStream.close(); } catch (IOException ignore) { }
		}
	}

	private static boolean isInsideDirectory(File directory, File candidate) throws IOException
	{
		String base = (directory == null ? new File("") : directory).getCanonicalPath();
		if (!base.endsWith(File.separator))
			base = base + File.separator;
		return candidate.getCanonicalPath().startsWith(base);
	}

	private boolean hasEntry(ZipFile zipFile, String entryName)
	{
		return (zipFile.getEntry(entryName) != null);
	}

	private String replaceExtension(String filename)
	{
		int dotIndex = filename.lastIndexOf("");
		return filename.substring(0,dotIndex) + lookupStrings[15];
	}

	private String stripExtension(String filename)
	{
		return filename.substring(0,filename.lastIndexOf(""));
	}

	@Override
	public void debug(Logger logger)
	{
		if (null == logger) return;
		logger.debug(lookupStrings[18]);
		logger.debug(lookupStrings[0]+file.getAbsolutePath());
		logger.debug(lookupStrings[36]+version);
		logger.debug(lookupStrings[25]+sourceName);
		logger.debug(lookupStrings[14]+destinationName);
		logger.debug(lookupStrings[30]+encrypted);
		Iterator iterator = supportedDevices.iterator();
		logger.debug(lookupStrings[37]);
		while (iterator.hasNext())
		{
			logger.debug(lookupStrings[23]+iterator.next());
		}
		logger.debug(lookupStrings[5]);
	}

	private static Vector collectPackages(File file) throws APZipPackageException
	{
		Vector packages = new Vector();
		if (file.isDirectory())
		{
			File[] files = file.listFiles();
			if (files == null)
				return packages;
			for (int i = 0; i < files.length; i++)
			{
				if (files[i].isDirectory())
				{
					packages.addAll(collectPackages(files[i]));
					continue;
				}
				if (isValidPackageFile(files[i]))
				{
					packages.add(new APZipPackage(files[i]));
					continue;
				}
			}
			return packages;
		}
		if (file.isFile())
		{
			if (isValidPackageFile(file))
			{
				packages.add(new APZipPackage(file));
			}
			return packages;
		}
		return packages;
	}

	private File file = null;
	private SymmetricDecryptor decryptor = null;

	private static final String versionEntryName;
	private static final String metadataEntryName;

	static final String signatureEntryName;
	static final String certificateEntryName;

	private static final String contentEntryName;
	private static final String keyEntryName;

	private static final String tempFileSuffix;

	// Descriptor fields
	private String version = null;
	private String sourceName = null;
	private String destinationName = null;
	private ArrayList supportedDevices = null;
	private boolean encrypted = false;

	private static final String[] lookupStrings;

	// Unpacks the string table: two packed sections, each a run of length-prefixed parts
	static
	{
		String[] s = new String[43];
		int strIdx = 0;
		String lookupStr = "";
		int lookupStrTerminatorPos = lookupStr.length();
		char lookupStrDivider = '\u0005';
		int partStart = -1;
		boolean firstSection = true;
		while (true)
		{
			partStart++;
			char[] charLookupStr = lookupStr.substring(partStart, partStart + lookupStrDivider).toCharArray();
			int pos = 0;
			do
			{
				int mask;
				switch (pos % 7)
				{
					case 0:
						mask = 2;
						break;
					case 1:
						mask = 85;
						break;
					case 2:
						mask = 70;
						break;
					case 3:
						mask = 54;
						break;
					case 4:
						mask = 6;
						break;
					case 5:
						mask = 58;
						break;
					default:
						mask = 77;
						break;
				}
				charLookupStr[pos] = (char) (charLookupStr[pos] ^ mask);
				pos++;
			}
			while (pos < charLookupStr.length);
			s[strIdx++] = new String(charLookupStr).intern();
			if ((partStart += lookupStrDivider) < lookupStrTerminatorPos)
			{
				lookupStrDivider = lookupStr.charAt(partStart);
				continue;
			}
			if (!firstSection)
			{
				break;
			}
			firstSection = false;
			lookupStr = "";
			lookupStrTerminatorPos = lookupStr.length();
			lookupStrDivider = '\u0003';
			partStart = -1;
		}
		lookupStrings = s;
		signatureEntryName = lookupStrings[21];
		contentEntryName = lookupStrings[41];
		tempFileSuffix = lookupStrings[15];
		certificateEntryName = lookupStrings[13];
		metadataEntryName = lookupStrings[34];
		keyEntryName = lookupStrings[29];
		versionEntryName = lookupStrings[2];
	}
}
