package ricoh.rxop.rxconf;

/**
 * Device settings read from a web page that is hidden by the owner.
 */
public final class InterfaceSettings {
}
