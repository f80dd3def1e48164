package ricoh.rxop.firmware;

import java.util.Vector;

import org.apache.logging.log4j.Logger;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

final class FirmwareCatalog extends HttpResponseSnapshot implements Debuggable {

	private RicohDeviceFirmware[] firmwares=null;
	private String productName="";
	private static final String[] strings;

	// Decodes the string table used by this class.
	static {
		String[] decoded = new String[23];
		int count = 0;
		String encoded = "";
		int encodedLength = ""
				.length();
		char chunkLength = '\u000b';
		int offset = -1;
		outer: while (true) {
			offset++;
			String chunk = encoded.substring(offset, offset + chunkLength);
			int pass = -1;
			while (true) {
				int currentPass = pass;
				char[] chars = chunk.toCharArray();
				int charCount = chars.length;
				int position = 0;
				int limit = charCount;
				char[] buffer = chars;
				int checkDone;
				if (charCount <= 1) {
					checkDone = 0;
				} else {
					checkDone = 1;
				}
				while (true) {
					if (checkDone != 0) {
						if (limit <= position) {
							String value = new String(buffer).intern();
							switch (currentPass) {
								case 0:
									decoded[count++] = value;
									if ((offset += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(offset);
										break;
									}
									strings = decoded;
									break outer;
								default:
									decoded[count++] = value;
									if ((offset += chunkLength) < encodedLength) {
										chunkLength = encoded.charAt(offset);
										continue outer;
									}
									encoded = "";
									encodedLength = ""
											.length();
									chunkLength = '\u0005';
									offset = -1;
									break;
							}
							offset++;
							chunk = encoded.substring(offset, offset + chunkLength);
							pass = 0;
							break;
						}
						checkDone = 0;
						continue;
					}
					char[] target = buffer;
					int at = position;
					while (true) {
						char ch = target[at];
						int key;
						switch (position % 7) {
							case 0:
								key = 22;
								break;
							case 1:
								key = 116;
								break;
							case 2:
								key = 34;
								break;
							case 3:
								key = 47;
								break;
							case 4:
								key = 16;
								break;
							case 5:
								key = 109;
								break;
							default:
								key = 61;
								break;
						}
						target[at] = (char) (ch ^ key);
						position++;
						if (limit != 0) {
							checkDone = 1;
							break;
						}
						target = buffer;
						at = limit;
					}
				}
			}
		}
	}

	FirmwareCatalog(HttpResponseRecord response) {
		this(response,false);
	}

	FirmwareCatalog(HttpResponseRecord response, boolean legacy) {
		super(response);

		String body=getBody();

		if (legacy) { parseText(body); return; }

		//parse the HTML response body and populate firmwares and productName
		parseHtml(body);
	}

	private void parseHtml(String body) {
		Vector catalog=new Vector();

		Document doc=Jsoup.parse(body);
		Elements rows=doc.select(strings[15]);

		for (int r=0; r < rows.size(); ++r) {
			Element row=rows.get(r);
			Elements columns=row.select(strings[1]);

			//rows whose first cell matches one of two marker values are skipped
			boolean isMarkerRow=strings[4].equalsIgnoreCase(columns.get(0).text());
			if (!isMarkerRow) {
				boolean isAltMarkerRow=strings[9].equalsIgnoreCase(columns.get(0).text());
				if (!isAltMarkerRow) {
					String partNumber=columns.get(2).text();
					String version=columns.get(1).text();
					String moduleName=columns.get(0).text();
					catalog.add(new RicohDeviceFirmware(partNumber,moduleName,version,""));
				}
			}
		}

		RicohDeviceFirmware[] found=new RicohDeviceFirmware[catalog.size()];
		for (int f=0; f < catalog.size(); ++f) {
			found[f]=(RicohDeviceFirmware)catalog.get(f);
		}
		firmwares=found;

		int start=body.indexOf(strings[12]);

		if (start==-1) return;

		int end=body.indexOf("",start);

		productName=body.substring(start+strings[11].length(),end-1);
	}

	private void parseText(String body) {
		RicohDeviceFirmware[] found=null;
		Vector catalog=new Vector();

		int next=body.indexOf(strings[22]);

		if (next!=-1) {
			String rest=body.substring(next+strings[22].length());

			//each entry holds three delimited fields: module name, version and part number
			while (next!=-1) {
				int start=rest.indexOf(strings[0]);
				int end=rest.indexOf(strings[17]);
				String moduleName=rest.substring(start+strings[0].length(), end).trim();

				rest=rest.substring(end+strings[17].length());
				start=rest.indexOf(strings[0]);
				end=rest.indexOf(strings[17]);
				String version=rest.substring(start+strings[0].length(), end).trim();

				rest=rest.substring(end+strings[17].length());
				start=rest.indexOf(strings[0]);
				end=rest.indexOf(strings[17]);
				String partNumber=rest.substring(start+strings[0].length(), end).trim();

				catalog.add(new RicohDeviceFirmware(partNumber,moduleName,version,""));

				next=rest.indexOf(strings[22]);
				rest=rest.substring(next+strings[22].length());
			}

			found=new RicohDeviceFirmware[catalog.size()];
			for (int f=0; f < catalog.size(); ++f) {
				found[f]=(RicohDeviceFirmware)catalog.get(f);
			}
		}

		if (found==null) return;

		firmwares=found;
	}

	RicohDeviceFirmware[] getFirmwares() {
		if (null!=firmwares) return firmwares;

		return new RicohDeviceFirmware[0];
	}

	String getProductName() {
		return productName;
	}

	@Override
	public void debug(Logger log) {
		if (log==null) return;
		log.debug(strings[16]);
		log.trace(strings[21]+getUri());
		log.debug(strings[20]+getHost());
		log.debug(strings[2]+getPath());
		log.debug(strings[6]+getStatusCode());
		log.debug(strings[3]+productName);
		if (firmwares!=null) {
			for (int f=0; f < firmwares.length; ++f) {
				log.debug(strings[13]);
				log.debug(strings[8]+firmwares[f].getPartNumber());
				log.debug(strings[10]+firmwares[f].getModuleName());
				log.debug(strings[19]+firmwares[f].getVersion());
				log.debug(strings[14]+firmwares[f].getAdditionalInfo());
			}
		}
	}
}
