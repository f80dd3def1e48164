package ricoh.rxop.rxconf;

/**
 * Listener registered on a local {@link Configurator}.
 */
public interface ConfigurationListener {
}
