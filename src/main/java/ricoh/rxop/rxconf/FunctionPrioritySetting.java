package ricoh.rxop.rxconf;

/**
 * Function priority setting, read as JSON.
 */
public class FunctionPrioritySetting {
}
