package ricoh.rxop.codec;

/**
 * SP value
 *
 */
public class SPValue {
	/**
	 * Service program
	 */
	private ServiceProgram serviceProgram = null;
	/**
	 * Byte array
	 */
	private ByteArray byteArray = null;
	/**
	 * Exception collected while get SP 
	 */
	private Exception exception = null;
	/**
	 * Data type
	 */
	private String dataType = "";
	/**
	 * Raw data mode
	 */
	private boolean raw = false;
	
	/**
	 * Constructor
	 * 
	 * @param serviceProgram Service program
	 * @param byteArray byte arry
	 * @param dataType Data type
	 * @param raw Raw data mode
	 * @param sopDataType Data type
	 */
	SPValue(ServiceProgram serviceProgram, ByteArray byteArray, String dataType, boolean raw, String sopDataType){
		this.serviceProgram = serviceProgram;
		this.byteArray = byteArray;
		this.dataType = dataType.toUpperCase();
		this.raw = raw;
		this.serviceProgram.setSopDataType(sopDataType);
	}
	
	/**
	 * Constructor
	 * 
	 * @param serviceProgram Service program
	 * @param exception Exception
	 */
	SPValue(ServiceProgram serviceProgram, Exception exception){
		this.serviceProgram = serviceProgram;
		this.exception = exception;
	}
	
	/**
	 * Returns service program
	 * 
	 * @return Service program
	 */
	public ServiceProgram getServiceProgram(){
		return this.serviceProgram;
	}
	
	/**
	 * Returns byte array
	 * 
	 * @return Byte array 
	 */
	public ByteArray getByteArray(){
		return this.byteArray;
	}
	
	/**
	 * Sets byte array
	 * 
	 * @param byteArray Byte array
	 */
	public void setByteArray(ByteArray byteArray){
		this.byteArray = byteArray;
	}
	
	/**
	 * Returns exception 
	 * 
	 * @return Exception
	 */
	public Exception getException(){
		return this.exception;
	}
	
	/**
	 * Returns success status
	 * 
	 * @return SP success status
	 */
	public boolean isSuccess(){
		return this.exception == null;
	}
	
	/**
	 * Returns "raw" flag
	 * 
	 * @return "raw" flag
	 */
	boolean isRaw(){
		return this.raw;
	}
	
	/**
	 * Returns SP value as string
	 * 
	 * @return SP value as string
	 */
	@Override
	public String toString(){
		if(this.byteArray != null){
			return this.serviceProgram.bytesToString(this.byteArray.getArray(), this.raw);
		}else 
			return "";
	}
	
	/**
	 * Returns display string
	 * 
	 * @return Display string
	 */
	public String toDisplayString(){
		String string = toString();
		String displayString = "";
		if (!"".equals(string)) {
			String returnString = ServiceProgramLookup.lookup(serviceProgram, string, dataType);
			if ("".equals(returnString)) {
				displayString = string;
			} else {
				displayString = returnString;
			}
		}
		return displayString;
	}
	
	/**
	 * Sets string value as SP
	 * 
	 * @param value String value
	 */
	public void setValue(String value) {
		this.byteArray = new ByteArray(this.serviceProgram.stringToBytes(value, this.raw));
	}
}
