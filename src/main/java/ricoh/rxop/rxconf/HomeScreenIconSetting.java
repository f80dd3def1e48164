package ricoh.rxop.rxconf;

/**
 * Home screen icon setting, read as JSON.
 */
public class HomeScreenIconSetting {
}
