/*
 * A Type-J application component of the device's component list. Its identity, title, summary,
 * dates and executioner names are held as text, and its activation and validation state as two
 * flags, each with a public getter. The node goes to Component before any field is read.
 */
package ricoh.rxop.rxinst;

import org.kxml2.kdom.Node;

/**
 * A Type-J application component; the element names of its fields are hidden.
 */
public class TypeJComponent extends Component {

    /**
     * Every value, dates included, is kept as a String, so callers must parse or compare the text
     * themselves.
     */
    private String id;
    private String productId;
    private String title;
    private String updated;
    private String summary;
    private String downloadDate;
    private String downloadExecutioner;
    private String latestUpdateExecutioner;
    /**
     * A flag that is never assigned stays false, the Java default for boolean fields.
     */
    private boolean activated;
    private boolean validated;
    private String licenseUID;
    private String updatableDate;
    private String apkCategory;
    private String appEdited;

    /**
     * Java requires the super call first, so Component sees the node before this class does.
     */
    TypeJComponent(Node componentNode) {
        super(componentNode);
        throw new UnsupportedOperationException();
    }

    public String getId() {
        return id;
    }

    public String getProductId() {
        return productId;
    }

    public String getTitle() {
        return title;
    }

    public String getUpdated() {
        return updated;
    }

    public String getSummary() {
        return summary;
    }

    public String getDownloadDate() {
        return downloadDate;
    }

    public String getDownloadExecutioner() {
        return downloadExecutioner;
    }

    public String getLatestUpdateExecutioner() {
        return latestUpdateExecutioner;
    }

    public boolean isActivated() {
        return activated;
    }

    public boolean isValidated() {
        return validated;
    }

    public String getLicenseUID() {
        return licenseUID;
    }

    public String getUpdatableDate() {
        return updatableDate;
    }

    public String getApkCategory() {
        return apkCategory;
    }

    public String getAppEdited() {
        return appEdited;
    }
}
