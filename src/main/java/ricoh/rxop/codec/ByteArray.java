package ricoh.rxop.codec;

/** Byte array holding the raw value of a service program. */

public class ByteArray {
    private final byte[] array;

    public ByteArray(byte[] array){
        // Keeps the caller's array itself, not a copy, so later changes to it show here.
        this.array = array;
    }

    public byte[] getArray(){
        return array;
    }

} // end of class ByteArray
