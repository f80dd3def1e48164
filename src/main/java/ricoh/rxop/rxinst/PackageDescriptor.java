/*
 * Holds one package's install attributes as passed to the constructor and derives a display name
 * from the sub-application value. Every getter turns a null field into an empty string, so callers
 * never get null back. The static block builds the prefix that the constructor tests subApp
 * against.
 */
package ricoh.rxop.rxinst;

class PackageDescriptor {
    private String type = null;
    private String productId = null;
    private String subApp = null;
    private String uiExist = null;
    private String arch = null;
    private String destination = null;
    private String name = null;
    private String targetVersion = null;
    /**
     * Built once in the static block and compared against the start of subApp in the constructor.
     */
    private static final String versionPrefix;

    static {
        // Each character is XORed with keyAt of its position, and the result is interned so the
        // prefix is a shared string instance.
        char[] chars = "".toCharArray();
        for (int index = 0; index < chars.length; index++) {
            chars[index] = (char) (chars[index] ^ keyAt(index));
        }
        versionPrefix = new String(chars).intern();
    }

    /**
     * Returns the key for a position. The seven cases repeat, so positions 0 and 7 both get 118.
     */
    private static int keyAt(int index) {
        switch (index % 7) {
            case 0:
                return 118;
            case 1:
                return 108;
            case 2:
                return 117;
            case 3:
                return 81;
            case 4:
                return 107;
            case 5:
                return 2;
            default:
                return 85;
        }
    }

    public PackageDescriptor(String targetVersion, String type, String productId, String subApp, String uiExist, String arch, String destination) {
        this.targetVersion = targetVersion;
        this.type = type;
        this.productId = productId;
        this.subApp = subApp;
        this.uiExist = uiExist;
        this.arch = arch;
        this.destination = destination;
        // subApp must be non-null here, since startsWith is called on it directly. On a prefix
        // match the name is subApp without its first two characters, so a six-character subApp
        // yields a four-character name; otherwise the name equals subApp.
        if(subApp.startsWith(versionPrefix)) {
            this.name = subApp.substring(2);
        } else {
            this.name = subApp;
        }

    }

    public String getTargetVersion() {
        // A null field reads back as an empty string, and every getter below follows the same
        // rule.
        return this.targetVersion == null?"":this.targetVersion;
    }

    public String getType() {
        return this.type == null?"":this.type;
    }

    public String getProductId() {
        return this.productId == null?"":this.productId;
    }

    public String getSubApp() {
        return this.subApp == null?"":this.subApp;
    }

    public String getUiExist() {
        return this.uiExist == null?"":this.uiExist;
    }

    public String getArch() {
        return this.arch == null?"":this.arch;
    }

    public String getDestination() {
        return this.destination == null?"":this.destination;
    }

    public String getName() {
        return this.name == null?"":this.name;
    }
}
