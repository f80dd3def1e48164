/*
 * Converts between raw byte arrays and their text form for a fixed set of value formats, each held
 * as a singleton constant with an int kind. toText turns bytes into text and toBytes turns text
 * back into bytes. Both choose a branch by comparing this against the constants by identity, and
 * several branches take their byte order from the littleEndian flag. Private helpers render single
 * bytes, parse hex and reverse arrays. A static initializer fills the shared debugLabels table
 * once at class load; toText and parseHex read it for prefixes and padding.
 */
package ricoh.rxop.codec;

import java.util.StringTokenizer;

/** <B>値のデータフォーマット</B><BR>
 *  <BR>
 *  フォーマットごとに、バイト列と文字列の相互変換を行います。<BR>
 *  比較は同一インスタンスかどうかで行います。<BR>
 *  <BR>
 **/

final class DataFormat {
    /** <B>バイナリ</B><BR>
     *  <BR>
     *  ・1バイトを2進数文字列として扱う<BR>
     **/
    static final DataFormat BINARY                                = new DataFormat(0);

    /** <B>符号なし 8-bit整数</B><BR>
     *  <BR>
     **/
    static final DataFormat UNSIGNED_BYTE                         = new DataFormat(1);
    
    /** <B>符号なし 16-bit整数</B><BR>
     *  バイトの順序は引数で切り替える<BR>
     *  <BR>
     **/
    static final DataFormat UNSIGNED_SHORT_LE                     = new DataFormat(2);    

    /** <B>符号なし 32-bit整数</B><BR>
     *  バイトの順序は引数で切り替える<BR>
     *  <BR>
     **/
    static final DataFormat UNSIGNED_INT_LE                       = new DataFormat(3);

    /** <B>符号付き 16-bit整数</B><BR>
     *  バイトの順序は引数で切り替える<BR>
     *  <BR>
     **/
    static final DataFormat SIGNED_SHORT_LE                       = new DataFormat(4);    

    /** <B>小数点1位</B><BR>
     *  整数部と小数点以下1桁の数値<BR>　格納時は *10 すること。<BR>
     *  <BR>
     **/
    static final DataFormat ONE_DECIMAL                           = new DataFormat(5);

    /** <B>予約</B><BR>
     *  ・変換処理は定義されていない<BR>
     **/
    static final DataFormat RESERVED                              = new DataFormat(6);

    /** <B>小数表記</B><BR>
     *  ・2 または 4 バイトの符号なし整数<BR>
     *  ・最下位3桁は小数、それ以外は整数<BR>
     *  ・文字列への変換のみ<BR>
     *  <BR>
     **/ 
    static final DataFormat DIGIT_STRING                          = new DataFormat(7);

    /** <B>16進数文字列</B><BR>
     *  ・1バイトを16進数2桁で表す<BR>
     *  ・バイトの順序は引数で切り替える<BR>
     *  <BR>
     **/ 
    static final DataFormat DECIMAL_FRACTION                      = new DataFormat(8);

    /** <B>キャラクタテキスト</B><BR>
     *  1バイトを1文字として変換する<BR>
     *  <BR>
     **/        
    static final DataFormat CHARS                                 = new DataFormat(9);

    /** <B>キャラクタテキスト</B><BR>
     *  1オクテット目を無視して、用務「CHARS」の変換を行う<BR>
     *  <BR>
     **/        
    static final DataFormat CHARS_FROM_FIRST                      = new DataFormat(10);

    /** <B>キャラクタテキスト</B><BR>
     *  1オクテット目を無視して、0x00 が現れるまで用務「CHARS」の変換を行う<BR>
     *  <BR>
     **/        
    static final DataFormat CHARS_FROM_SECOND                     = new DataFormat(11);
    
    /** <B>4バイトの値</B><BR>
     *  各バイトを10進数で表した文字列<BR>
     *  <BR>
     **/        
    static final DataFormat CHARS_UNTIL_NUL                       = new DataFormat(12);
    
    /** <B>アドレス</B><BR>
     *  先頭2バイトを16-bit整数、以降を1バイトずつ10進数で表す<BR>
     *  <BR>
     **/        
    static final DataFormat ADDRESS                               = new DataFormat(13);

    /** <B>1バイトの小数</B><BR>
     *  値を10で割った数値として扱う<BR>
     *  <BR>
     **/
    static final DataFormat SIGNED_SHORT_BE                       = new DataFormat(14);

    /** <B>未定義 p</B><BR>
     *  各バイトを10進数1桁として扱う<BR>
     *  <BR>
     **/
    static final DataFormat UNASSIGNED_P                          = new DataFormat(99);

    /** <B>未定義 q</B><BR>
     *  文字列への変換時にバイトの内容を出力する(debug用)<BR>
     *  <BR>
     **/    
    static final DataFormat UNASSIGNED_Q                          = new DataFormat(99);

    /**
     * UNASSIGNED_P and UNASSIGNED_Q both carry 99. equals therefore reports them equal, while
     * toText and toBytes, which test with ==, still treat them as different formats.
     */
    private final int kind;
    /**
     * Private, so the constants declared above are the only instances.
     */
    private DataFormat(int kind){
        this.kind = kind;
    }

    @Override
    public boolean equals(Object obj){

        // 
        // タイプ判定
        //
        if(!(obj instanceof DataFormat))
            return false;

        // The cast cannot fail after the instanceof test, which also returns false for null. Two
        // constants are equal when their kind numbers match.
        return kind == ((DataFormat)obj).kind;
    }

    //    
    // テキスト変換処理
    //
    protected String toText(byte[] data, boolean littleEndian){

        // Starts empty, so a format with no branch here, such as RESERVED, returns an empty
        // string. Each branch indexes only the bytes it needs, so shorter data raises
        // ArrayIndexOutOfBoundsException.
        String result = "";
        
        if(this == BINARY) {
            // Only data[0] is read. The mask keeps the binary string to eight bits, so byte -1
            // gives "11111111" instead of 32 ones.
            result = Integer.toBinaryString(data[0] & 0xFF);
            while(result.length() < 8) {
                result = "" + result;
            }
        }else if(this == UNSIGNED_BYTE) {
            // Masked, so byte -1 prints as "255".
            result = toUnsignedString(data[0]);
        }else if(this == UNSIGNED_SHORT_LE) {  
            // With bytes {0x34, 0x12}, little-endian gives 52 + 18*256 = 4660, and big-endian
            // gives 52*256 + 18 = 13330.
            if(littleEndian) {
                // 下位バイトが先頭
                result = Integer.toString((data[0] & 0xFF) + (data[1] & 0xFF) * 256);
            }else {
                // 上位バイトが先頭
                result = Integer.toString((data[0] & 0xFF) * 256 + (data[1] & 0xFF));
            }
        }else if(this == UNSIGNED_INT_LE) {  
            // The sum wraps in int once the top byte is 0x80 or more. toUnsignedString prints it
            // back in 0..4294967295, so LE {0,0,0,0x80} gives "2147483648".
            if(littleEndian) {
                // 下位バイトが先頭
                result = Integer.toUnsignedString((data[0] & 0xFF) + (data[1] & 0xFF) * 256 + (data[2] & 0xFF) * 256 * 256 + (data[3] & 0xFF) * 256 * 256 * 256);
            }else {
                // 上位バイトが先頭
                result = Integer.toUnsignedString((data[3] & 0xFF) + (data[2] & 0xFF) * 256 + (data[1] & 0xFF) * 256 * 256 + (data[0] & 0xFF) * 256 * 256 * 256);
            }
        }else if(this == SIGNED_SHORT_LE) {  
            if(littleEndian) {
                // 下位バイトが先頭
                result = Integer.toString((0xFF & data[0]) + data[1] * 256);
            }else {
                // 上位バイトが先頭
                result = Integer.toString(data[0] * 256 + (0xFF & data[1]));
            }        
        }else if(this == SIGNED_SHORT_BE) {  
            // SIGNED_SHORT_BE reads one signed byte as tenths: byte -25 gives "-2.5" and byte 123
            // gives "12.3".
            result = String.valueOf(data[0]/10.0);
        }else if(this == ONE_DECIMAL) {
            String digit = "";
            // Joins the unsigned decimal of every byte and then splits off the last digit. {123}
            // parses to 123, giving integer part 12 and digit 3. A joined string beyond int range
            // makes parseInt throw NumberFormatException.
            for(int i = 0; i < data.length; i++) {
                digit = digit + toUnsignedString(data[i]);
            }

            // Empty data leaves digit empty, so parsing is skipped and the result stays empty.
            if(!"".equals(digit)){
                int digitInt = Integer.parseInt(digit);            
                result = result + digitInt / 10 + "" + digitInt % 10;
            }

        }else if(this == DIGIT_STRING) {
            int value;
            // Uses two bytes unless the length is exactly 4. Big-endian takes the low 16 bits from
            // the last two bytes. LE {0x39, 0x30} gives 57 + 48*256 = 12345, which is whole part
            // 12 and fraction 345.
            if(littleEndian) {
                // 下位バイトが先頭
                value = (data[0] & 0xFF) + (data[1] & 0xFF) * 256 + (data.length == 4 ? (data[2] & 0xFF) * 256 * 256 + (data[3] & 0xFF) * 256 * 256 * 256 : 0);
            }else {
                // 上位バイトが先頭
                value = (data[data.length - 1] & 0xFF) + (data[data.length - 2] & 0xFF) * 256 + (data.length == 4 ? (data[1] & 0xFF) * 256 * 256 + (data[0] & 0xFF) * 256 * 256 * 256 : 0);
            }
            // All four bytes 0xFF sum to -1, and that value produces no text.
            if(value != -1) {
                // The unsigned division and remainder keep 4-byte values above Integer.MAX_VALUE
                // positive.
                String wholePart = Integer.divideUnsigned(value, 1000) + "";
                if("".equals(wholePart)){
                    wholePart = "";
                }
                
                // 小数部の桁数に応じて先頭を補う
                String fractionPart = Integer.remainderUnsigned(value, 1000) + "";
                // A remainder below 10 has a single digit, so a debugLabels entry is put in front
                // of it; 12005 leaves remainder 5.
                if(fractionPart.length() == 1){
                    fractionPart = debugLabels[15] + fractionPart;
                }else if(fractionPart.length() == 2){
                    fractionPart = "" + fractionPart;
                }
                result = result + wholePart + "" + fractionPart;
            }
        }else if(this == DECIMAL_FRACTION) {
            // Each byte becomes hex digits via toHex. In little-endian order each new byte is
            // prepended, so {0x1A, 0xBC} gives "bc1a"; in big-endian order it gives "1abc".
            if(littleEndian) {
                // 後ろのバイトから並べる
                for(int i = 0; i < data.length; i++) {
                    result = toHex(data[i]) + result;
                }
            }else {
                for(int i = 0; i < data.length; i++) {
                    result = result + toHex(data[i]);
                }
            }
        }else if(this == CHARS) {
            for(int i = 0; i < data.length; i++) {
                // Each byte maps straight to char code 0..255 through toChar; no charset decoding
                // takes place.
                result = result + toChar(data[i]);
            }
        }else if(this == CHARS_FROM_FIRST) {
            // Skips data[0], so data of zero or one byte gives an empty string.
            for(int i = 1; i < data.length; i++) {
                result = result + toChar(data[i]);
            }   
        }else if(this == CHARS_FROM_SECOND) {
            for(int i = 1; i < data.length; i++) {
                // Also skips data[0], and stops at the first zero byte, which is left out of the
                // result.
                if(data[i] == 0x00) {
                    break;
                }
                result = result + toChar(data[i]);
            }  
        }else if(this == CHARS_UNTIL_NUL) { 
            if(littleEndian) {
                // Exactly four bytes, each printed as unsigned decimal; little-endian prints them
                // from data[3] down to data[0].
                result = toUnsignedString(data[3]) + "" + toUnsignedString(data[2]) + "" + toUnsignedString(data[1]) + "" + toUnsignedString(data[0]);
            }else {
                result = toUnsignedString(data[0]) + "" + toUnsignedString(data[1]) + "" + toUnsignedString(data[2]) + "" + toUnsignedString(data[3]);
            }   
        }else if(this == ADDRESS) { 
            // 先頭2バイトは16-bit整数として処理する
            byte[] temp = new byte[2];
            // Swaps the first two bytes for little-endian so that temp is always high-first, as
            // toShortString needs. It reads them as signed: LE {0x00, 0x80} gives -32768.
            if(littleEndian) {
                temp[0] = data[1];
                temp[1] = data[0];
            }else {
                temp[0] = data[0];
                temp[1] = data[1];
            }
            result = result +  toShortString(temp);
   
            String temp2 = "";
            // Each byte after the first two is appended as unsigned decimal.
            for(int i = 2; i < data.length ; i++){
                if((temp2 = toUnsignedString(data[i])).length() == 1){
                    temp2 = "" + temp2;
                }
                result = result + temp2;
            }  
        }else if(this == UNASSIGNED_P) { 
            for(int i = 0; i < data.length ; i++){
                // Joins the unsigned decimal of every byte.
                result = result + toUnsignedString(data[i]);
            }        
        }else if(this == UNASSIGNED_Q) { 
            // 
            // バイトの内容を出力する(debug用)
            //
            System.err.println(debugLabels[0] + data.length);
            // Writes each byte's raw, unsigned, signed, char, binary and hex forms to System.err,
            // and builds the same text that UNASSIGNED_P returns.
            for(int i = 0; i < data.length ; i++){
                System.err.println();
                System.err.println(debugLabels[11] + i + debugLabels[17] + data[i]);
                System.err.println(debugLabels[8] + i + debugLabels[1] + toUnsignedString(data[i]));        
                System.err.println(debugLabels[7] + i + debugLabels[16] + toSignedString(data[i]));     
                System.err.println(debugLabels[13] + i + debugLabels[16] + Byte.toString(data[i]));                             
                System.err.println(debugLabels[9] + i + debugLabels[16] + toChar(data[i]));             
                System.err.println(debugLabels[10] + i + debugLabels[2] + Integer.toBinaryString(data[i] & 0xFF));            
                System.err.println(debugLabels[6] + i + debugLabels[2] + Integer.toHexString(data[i] & 0xFF));                               
                result = result + toUnsignedString(data[i]);
            }  

            if(data.length > 1){
                // For two or more bytes, also prints two 16-bit readings of the first two bytes.
                // The first uses unmasked signed bytes with data[0] as the low byte; the second
                // goes through toShortString, high-first.
                System.err.println(debugLabels[4] + Integer.toString(data[0] + 256 * data[1])); 
                System.err.println(debugLabels[3] + toShortString(data));   
                System.err.println();
            }                
        }
        
        return result;
    }    

    //    
    // BIN変換処理
    //
    protected byte[] toBytes(String txl, boolean littleEndian){
        // Stays null for formats without a branch here (RESERVED, DIGIT_STRING and UNASSIGNED_Q).
        // Text that does not parse throws NumberFormatException.
        byte[] result = null;
        
        if(this == BINARY) {
            result = new byte[1];
            // Parses base 2, so "10000001" gives 129 and the stored byte -127. Bits above the low
            // eight are masked off.
            int value = Integer.parseInt(txl, 2) & 0xFF;
            result[0] = (byte)(value);
        }else if(this == UNSIGNED_BYTE) { 
            int value = Integer.parseInt(txl);        
            result = new byte[1];
            // The cast keeps the low 8 bits: "255" stores -1 and "256" stores 0.
            result[0] = (byte)(value);
        }else if(this == UNSIGNED_SHORT_LE) {
            int value = Integer.parseInt(txl);
            result = new byte[2];
            
            // "4660" splits into low 52 (0x34) and high 18 (0x12), giving LE {0x34, 0x12} or BE
            // {0x12, 0x34}. High values above 255 are cut to 8 bits by the cast.
            if(littleEndian) {
                // 下位バイトが先頭
                int low = (value % (256));       // 下位
                int high = (value / (256));      // 上位                

                result[0] = (byte)(low);
                result[1] = (byte)(high);
            }else {            
                // 上位バイトが先頭
                int high = (value / (256));      // 上位
                int low = (value % (256));       // 下位  

                result[0] = (byte)(high);
                result[1] = (byte)(low);
            }
        }else if(this == UNSIGNED_INT_LE) { 
            // parseInt accepts at most 2147483647, so larger unsigned text throws. Bytes are
            // peeled off by division and remainder by powers of 256.
            int value = Integer.parseInt(txl);
            result = new byte[4];
            
            if(littleEndian) {
                // 下位バイトが先頭
                int low24 = (value % (256*256*256));
                int low16 = (low24 % (256*256));
                int low8  = (low16 % (256));

                int _1 = (value / (256*256*256));    // 位数
                int _2 = (low24 / (256*256));        // 位数
                int _3 = (low16 / (256));            // 位数
                int _4 = (low8);                     // 位数                

                // "305419896" (0x12345678) gives _1..._4 = 0x12, 0x34, 0x56, 0x78, stored here
                // from _4 to _1: {0x78, 0x56, 0x34, 0x12}.
                result[0] = (byte)(_4);
                result[1] = (byte)(_3);
                result[2] = (byte)(_2);
                result[3] = (byte)(_1);
            }else {
                // 上位バイトが先頭
                int low24 = (value % (256*256*256));
                int low16 = (low24 % (256*256));
                int low8  = (low16 % (256));

                int _1 = (value / (256*256*256));    // 位数
                int _2 = (low24 / (256*256));        // 位数
                int _3 = (low16 / (256));            // 位数
                int _4 = (low8);                     // 位数                

                // The same digits, stored most significant first: {0x12, 0x34, 0x56, 0x78}.
                result[0] = (byte)(_1);
                result[1] = (byte)(_2);
                result[2] = (byte)(_3);
                result[3] = (byte)(_4);
            }
        }else if(this == SIGNED_SHORT_BE) { 
            result = new byte[1];

            // Multiplies by 10 and truncates toward zero into one byte: "-2.5" gives -25 and "1.5"
            // gives 15.
            result[0] = (byte)(int)(Double.parseDouble(txl) * 10.0);
        }else if(this == SIGNED_SHORT_LE) {  
            int value = Integer.parseInt(txl);                
       
            if(littleEndian) {
                // 下位バイトが先頭
                byte[] temp = new byte[]{(byte)(value >> 8), (byte)(value)};
                result = new byte[temp.length];
                for(int i = 0; i < result.length; i++) {
                    result[i] = temp[(result.length - 1) - i];
                }
            }else {
                // 上位バイトが先頭
                result = new byte[]{(byte)(value >> 8), (byte)(value)};
            }
        }else if(this == ONE_DECIMAL) { 
            result = new byte[1];            
            int index       = txl.indexOf("");
            int beforePoint;
            int afterPoint;     
            if(index != -1) {
                beforePoint = Integer.parseInt(txl.substring(0,index)) * 10;
                afterPoint  = Integer.parseInt(txl.substring(index+1));
            }else {
                // 区切りがない場合は整数部のみとして扱う
                beforePoint = Integer.parseInt(txl) * 10;
                afterPoint = 0;
            }
            
            // Stores integer part times ten plus the digit after the separator, so 12 and 3 give
            // 123. Sums above 127 wrap in the byte cast.
            result[0] = (byte)(beforePoint + afterPoint);            
        }else if(this == DECIMAL_FRACTION) {
            // The mirror of toText: "1abc" gives {0x1A, 0xBC}, reversed to {0xBC, 0x1A} for
            // little-endian.
            result = parseHex(txl);

            if(littleEndian) {
                result = reverse(result);
            }

        }else if(this == CHARS) {
            // getBytes uses the platform default charset, so non-ASCII text need not round-trip
            // through toChar.
            result = txl.getBytes();
        }else if(this == CHARS_FROM_FIRST) {
            byte[] temp = txl.getBytes();
            // Adds one leading zero byte, which toText skips.
            result = new byte[temp.length + 1];   
            result[0] = 0x00;
            for(int i = 0; i < temp.length; i++) {
                result[i+1] = temp[i];
            }
        }else if(this == CHARS_FROM_SECOND) {
            byte[] temp = txl.getBytes();
            // Two bytes longer than the text: 0x02 first, the text from index 1, and 0x00 last.
            // toText starts at index 1 and stops at that zero.
            result = new byte[temp.length + 2];   
            result[0] = 0x02;
            for(int i = 0; i < temp.length; i++) {
                result[i+1] = temp[i];
            }
            result[result.length - 1] = 0x00;   
        }else if(this == CHARS_UNTIL_NUL) {
            result = new byte[4];    
            // Exactly four tokens are read; fewer make nextToken throw NoSuchElementException.
            // Each value is cut to 8 bits by its cast.
            StringTokenizer tokenizer = new StringTokenizer(txl,"");            
            int value;
            if(littleEndian) {
                // 最後の値を先頭に並べる
                int _1 = Integer.parseInt(tokenizer.nextToken());
                int _2 = Integer.parseInt(tokenizer.nextToken());
                int _3 = Integer.parseInt(tokenizer.nextToken());
                value  = Integer.parseInt(tokenizer.nextToken());

                // Little-endian puts the last token at index 0, the mirror of toText.
                result[0] = (byte)value;
                result[1] = (byte)_3;
                result[2] = (byte)_2;
                result[3] = (byte)_1;

            }else {
                value  = Integer.parseInt(tokenizer.nextToken());
                int _1 = Integer.parseInt(tokenizer.nextToken());
                int _2 = Integer.parseInt(tokenizer.nextToken());
                int _3 = Integer.parseInt(tokenizer.nextToken());

                result[0] = (byte)value;
                result[1] = (byte)_1;
                result[2] = (byte)_2;
                result[3] = (byte)_3;                
            }

        }else if(this == UNASSIGNED_P) {
            // One byte per character, each a single decimal digit: "907" gives {9, 0, 7}, and any
            // non-digit throws NumberFormatException.
            result = new byte[txl.length()];

            for(int i = 0; i < txl.length(); i++) {
                result[i] = (byte) Integer.parseInt(Character.toString(txl.charAt(i)));
            }  
        }else if(this == ADDRESS) {
            // Always 12 bytes: two from the first four characters, then one from each further
            // pair. Text shorter than four characters throws, and text that would fill more than
            // 12 bytes overruns the array. Unused trailing bytes stay 0.
            result = new byte[12];

            // 先頭4文字を16-bit整数として扱う
            String value = txl.substring(0, 4);

            int value_int = Integer.parseInt(value);

            int index = 0;                                         // 符号なし8-bit配列のインデックス
            if(littleEndian) {
                // 下位バイトが先頭
                result[index++] = (byte)(value_int % 256);
                // "0258" parses to 258, giving LE {2, 1} or BE {1, 2}.
                result[index++] = (byte)(value_int / 256);
            }else {      
                // 上位バイトが先頭
                result[index++] = (byte)(value_int / 256);
                result[index++] = (byte)(value_int % 256);
            }                   
    
            // 以降は2文字ずつ1バイトに変換する
            for(int i = 4; i < txl.length(); i += 2) {

                // An odd number of characters after the first four makes substring throw
                // StringIndexOutOfBoundsException.
                value_int = Integer.parseInt(txl.substring(i, i+2));
                result[index++] = (byte)(value_int);
            }
        }     

        return result;
    }

    //
    // その他ユーティリティ
    //
    private byte[] reverse(byte[] data) {
        // Writes into a new array and leaves the input unchanged.
        byte[] result = new byte[data.length];
        for(int i = 0; i < data.length; i++){
            result[i] = data[(result.length - 1) - i];
        }

        return result;
    }

    private char toChar(byte data){
        // The mask keeps byte -1 as char 255 instead of a sign-extended value.
        return (char)(data & 0xFF);
    }

    private String toUnsignedString(byte data){
        return Integer.toString(data & 0xFF);
    }

    private String toHex(byte data){
        // toHexString gives lowercase digits.
        String result = Integer.toHexString(data & 0xFF);
        if(result.length() == 1){
            result = "" + result;
        }
        return result;
    }    

    private String toSignedString(byte data){
        return Integer.toString(data);
    }    

    private String toShortString(byte[] data){
        // Reads the first two bytes high-first as a signed 16-bit value: {0xFF, 0xFE} gives -2.
        return Integer.toString((short)((0xFF & data[0]) << 8 | (0xFF & data[1])));
    }        

    private byte[] parseHex(String txl){
        if(txl.length() % 2 != 0) {
            txl = "" + txl;
        }

        //        
        // バイト数に応じて先頭を補う
        //
        if(((txl.length()) / 2) == 3){
            txl = debugLabels[12] + txl;
        }

        if(((txl.length()) / 2) == 5){
            txl = debugLabels[5] + txl;
        }     
        
        if(((txl.length()) / 2) == 6){
            txl = debugLabels[14] + txl;
        }  
        
        if(((txl.length()) / 2) == 7){
            txl = debugLabels[12] + txl;
        }

        byte[] result    = new byte[txl.length() / 2];  // 符号なし8-bit配列               

        for(int i = 0; i < txl.length(); i +=2) {
          // Each pair of hex characters forms one byte, high digit first: "1abc" gives {0x1A,
          // 0xBC}.
          result[i / 2] = (byte) ((Character.digit(txl.charAt(i), 16) << 4)
                         + Character.digit(txl.charAt(i + 1), 16));
        }
        return result;
    }  

    /**
     * Filled once by the static initializer with 18 interned strings, which are read only by
     * index.
     */
    private static final String[] debugLabels;
    static{
        // 
        // 暗号化された文字列の復号
        // 区切られた各部分を XOR で復号する
        //
        String[] result = new String[18];
        int count = 0;
        String packed = "";
        int packedLength = "".length();
        // The first chunk is 11 characters long. After that, each chunk's length is the char value
        // that follows the previous chunk.
        int chunkLength = 11;
        int index = -1;
        boolean lastPart = false;
        while(true) {
            // Incremented before each read, so the char holding the chunk length is passed over.
            index++;
            char[] chars = packed.substring(index, index + chunkLength).toCharArray();
            for(int i = 0; i < chars.length; i++) {
                int key;
                // The key cycles through seven values by position within the chunk, so characters
                // 0 and 7 share a key.
                switch(i % 7) {
                    case 0:
                        key = 86;
                        break;
                    case 1:
                        key = 66;
                        break;
                    case 2:
                        key = 13;
                        break;
                    case 3:
                        key = 41;
                        break;
                    case 4:
                        key = 18;
                        break;
                    case 5:
                        key = 16;
                        break;
                    default:
                        key = 30;
                        break;
                }
                chars[i] = (char)(chars[i] ^ key);
            }
            // Each chunk fills the next slot in order.
            result[count++] = new String(chars).intern();

            // While packed text remains, its next char sets the length of the following chunk.
            if((index += chunkLength) < packedLength) {
                chunkLength = packed.charAt(index);
                continue;
            }
            if(lastPart) {
                break;
            }
            // When the first text is used up, switches once to a second text with two-character
            // chunks; lastPart ends the loop after that.
            packed = "";
            packedLength = "".length();
            chunkLength = 2;
            index = -1;
            lastPart = true;
        }
        debugLabels = result;
    }   

} // end of class DataFormat
