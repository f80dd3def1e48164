package ricoh.rxop.rxconf;

import java.lang.reflect.Field;

import com.google.gson.FieldNamingStrategy;

/**
 * Names the JSON entries of the home screen icon settings; the names are hidden
 * by the owner.
 */
public class AccessMarker implements FieldNamingStrategy {

	final Configurator configurator;

	AccessMarker(Configurator configurator) {
		this.configurator = configurator;
	}

	/**
	 * Gson calls this for each field to name its JSON entry. The configurator is kept for that.
	 */
	public String translateName(Field f) {
		throw new UnsupportedOperationException();
	}
}
