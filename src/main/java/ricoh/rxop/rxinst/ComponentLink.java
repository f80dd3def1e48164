package ricoh.rxop.rxinst;

import org.apache.logging.log4j.Logger;

/**
 * A link of the device's component list: its three attribute values.
 */
class ComponentLink {

    private final String first;
    private final String second;
    private final String third;

    ComponentLink(String first, String second, String third) {
        this.first = first;
        this.second = second;
        this.third = third;
    }

    /**
     * Writes each value as its own debug line, in constructor order.
     */
    void debug(Logger log) {
        log.debug(first);
        log.debug(second);
        log.debug(third);
    }
}
