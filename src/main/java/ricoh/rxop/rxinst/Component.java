package ricoh.rxop.rxinst;

import org.apache.logging.log4j.Logger;
import org.kxml2.kdom.Node;

/**
 * A component of the device's component list; subclasses read their fields.
 */
public abstract class Component {

    protected ComponentType componentType;

    /**
     * The node is not read here; each subclass must set componentType, else it stays null.
     */
    Component(Node componentNode) {
    }

    public ComponentType getComponentType() {
        return componentType;
    }

    public void debug(Logger log) {
        log.debug(componentType);
    }
}
